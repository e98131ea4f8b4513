/*
 * Two small helpers: a connectivity check, and a dom4j builder step that writes request payloads.
 */
package com.pelnobex.campusm.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.dom4j.Element;
import org.dom4j.QName;

public class NetworkHelper
{
  public static boolean isNetworkConnected(Context context)
  {
    NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
    // No active network at all counts as not connected.
    return info != null && info.isConnected();
  }

  /**
   * Adds to parent a child of that name, in the parent's namespace, holding text.
   */
  public static Element createdom4jElementWithContent(Element parent, String name, String text)
  {
    // Returns the new child so calls can chain; taking the parent's namespace keeps the child from
    // having none.
    return parent.addElement(QName.get(name, parent.getNamespace())).addText(text);
  }
}
