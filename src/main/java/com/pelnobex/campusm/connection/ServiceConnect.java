/*
 * Posts the XML payload to a service, either straight to url or through a proxy URL that is told
 * the real target in headers. Optional basic or bearer authorization goes in a header. valueOf
 * turns the XML answer into nested strings, lists and maps. The public fields must be set before
 * callService; dom4jpayload and url at least are read on every call.
 */
package com.pelnobex.campusm.connection;

import android.util.Base64;

import com.pelnobex.campusm.cmApp;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Posts an XML payload to a service and reads its XML answer into maps.
 */
public class ServiceConnect
{
  public cmApp app;
  public Document dom4jpayload;
  public String url;
  public String proxyAddress;
  public String proxyKey;
  public String proxyUrl;
  public boolean uniProxy;
  public String basicAuthUser;
  public String basicAuthPassword;
  public String bearerToken;

  /** The answer's root element under its name, and each child of the root under its name too. */
  public HashMap<String, Object> callService() throws IOException, DocumentException
  {
    // Proxied only when uniProxy is set and proxyUrl is non-empty; otherwise the three proxy
    // fields are not sent.
    boolean proxied = uniProxy && proxyUrl != null && !proxyUrl.equals("");
    HttpURLConnection conn = (HttpURLConnection) new URL(proxied ? proxyUrl : url).openConnection();
    conn.setRequestMethod("POST");
    conn.setDoOutput(true);
    conn.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
    if (proxied)
    {
      conn.setRequestProperty("url", url);
      conn.setRequestProperty("proxyAddress", proxyAddress);
      conn.setRequestProperty("proxyKey", proxyKey);
    }
    // A bearer token wins when both kinds are set. Basic sends user:password in Base64 on one
    // line, e.g. "u" and "p" give "Basic dTpw".
    if (basicAuthUser != null || bearerToken != null)
    {
      conn.setRequestProperty("Authorization", bearerToken != null ? "Bearer " + bearerToken
          : "Basic " + Base64.encodeToString((basicAuthUser + ":" + basicAuthPassword).getBytes("UTF-8"), Base64.NO_WRAP));
    }
    OutputStream out = conn.getOutputStream();
    // UTF-8 bytes, matching the charset in the Content-Type header.
    out.write(dom4jpayload.asXML().getBytes("UTF-8"));
    out.close();
    // getInputStream throws an IOException when the server answers with an error status, so
    // nothing is parsed then.
    Element root = new SAXReader().read(conn.getInputStream()).getRootElement();
    HashMap<String, Object> result = new HashMap<String, Object>();
    // The root and each of its children are both top-level keys, so a child named like the root
    // replaces the root's entry.
    result.put(root.getName(), valueOf(root));
    for (Element child : root.elements())
    {
      result.put(child.getName(), valueOf(child));
    }
    return result;
  }

  /**
   * A leaf gives its text. Two or more children that all share one name give a list, e.g.
   * <r><a>1</a><a>2</a></r> gives ["1", "2"]. Anything else gives a map by child name: a single
   * <a> gives {a=1}, not a list, and in mixed children a repeated name keeps only its last value.
   */
  static Object valueOf(Element element)
  {
    List<Element> children = element.elements();
    if (children.isEmpty())
    {
      return element.getText();
    }
    if (children.size() > 1 && element.elements(children.get(0).getName()).size() == children.size())
    {
      ArrayList<Object> list = new ArrayList<Object>();
      for (Element child : children)
      {
        list.add(valueOf(child));
      }
      return list;
    }
    HashMap<String, Object> map = new HashMap<String, Object>();
    for (Element child : children)
    {
      map.put(child.getName(), valueOf(child));
    }
    return map;
  }
}
