/*
 * STAND-IN for the calendar service and its SSO, CMAUTH and OAuth sign-in (the first user is approved at once),
 * for the tests and the start: a JDK HTTP server answering retrieveCalendar from calendar-data.txt.
 */
package calendarstub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.DayOfWeek;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

public class CalendarStub implements HttpHandler
{
  static final String[] FIELDS = { "calDate", "desc1", "desc2", "desc3", "duration", "durationUnit", "start", "end", "legendCol",
      "locAdd1", "locAdd2", "locAddPostCode", "locCode", "locWorkTel", "teacherEmail", "teacherName", "eventRef", "refDate",
      "attendanceExclude" };
  static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssXXX");

  final Map<String, String[]> users = new LinkedHashMap<String, String[]>();
  final List<Map<String, String>> events = new ArrayList<Map<String, String>>();
  /** code or refresh token -> user; access token -> { user, expiry } */
  final Map<String, String> grants = new HashMap<String, String>();
  final Map<String, Object[]> accessTokens = new HashMap<String, Object[]>();
  final long tokenLifetime;
  final HttpServer server;
  public int authorizations;

  /** Starts on localhost at port (0: a free one); access tokens live tokenLifetime ms. */
  public CalendarStub(int port, String dataFile, long tokenLifetime) throws IOException
  {
    for (String line : Files.readAllLines(Paths.get(dataFile)))
    {
      String[] parts = line.split("\\|");
      if (parts[0].equals("user"))
      {
        users.put(parts[1], parts);
      }
      else if (parts[0].equals("event"))
      {
        events.add(form(line.substring(6).replace('|', '&')));
      }
    }
    this.tokenLifetime = tokenLifetime;
    server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
    server.createContext("/", this);
    server.start();
  }

  public int port()
  {
    return server.getAddress().getPort();
  }

  public void stop()
  {
    server.stop(0);
  }

  public synchronized void handle(HttpExchange exchange) throws IOException
  {
    String path = exchange.getRequestURI().getPath();
    String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
    if (path.endsWith("/oauth/authorize"))
    {
      String code = UUID.randomUUID().toString();
      authorizations++;
      grants.put(code, users.keySet().iterator().next());
      // The redirect carries only the code and drops any state parameter, whereas OAuth 2.0
      // requires the server to return state when the client sent one; client_id, scope and the
      // redirect_uri are not checked.
      exchange.getResponseHeaders().add("Location", form(exchange.getRequestURI().getRawQuery()).get("redirect_uri") + "?code=" + code);
      reply(exchange, 302, "");
    }
    else if (path.endsWith("/oauth/token"))
    {
      Map<String, String> grant = form(body);
      // Codes and refresh tokens share the grants map, so either one is accepted in the other's
      // place, and grant_type and client_id are ignored.
      String user = grants.remove(grant.get(grant.containsKey("code") ? "code" : "refresh_token"));
      String access = UUID.randomUUID().toString();
      String refresh = UUID.randomUUID().toString();
      if (user != null)
      {
        accessTokens.put(access, new Object[] { user, System.currentTimeMillis() + tokenLifetime });
        grants.put(refresh, user);
      }
      // The success reply has no token_type, which OAuth 2.0 makes required, and no expires_in; an
      // invalid grant gets 400 with invalid_grant, as the standard asks.
      reply(exchange, user == null ? 400 : 200, user == null ? "{\"error\":\"invalid_grant\"}" : "{\"access_token\":\"" + access + "\",\"refresh_token\":\"" + refresh + "\"}");
    }
    else
    {
      try
      {
        Document request = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(body.getBytes(StandardCharsets.UTF_8)));
        reply(exchange, 200, retrieveCalendar(request, String.valueOf(exchange.getRequestHeaders().getFirst("Authorization"))));
      }
      catch (Exception e)
      {
        reply(exchange, 200, "<Fault><faultcode>Client</faultcode><faultstring>" + e.getMessage() + "</faultstring></Fault>");
      }
    }
  }

  String retrieveCalendar(Document request, String authorization) throws Exception
  {
    String calType = text(request, "calType");
    OffsetDateTime start;
    OffsetDateTime end;
    try
    {
      start = OffsetDateTime.parse(text(request, "start"), TIME);
      end = OffsetDateTime.parse(text(request, "end"), TIME);
    }
    catch (RuntimeException e)
    {
      throw new Exception("Cannot read the dates of the request");
    }
    String user = text(request, "username");
    String password = text(request, "password");
    if (user == null && authorization.startsWith("Basic "))
    {
      String[] pair = new String(Base64.getDecoder().decode(authorization.substring(6)), StandardCharsets.UTF_8).split(":", 2);
      user = pair[0];
      password = pair[1];
    }
    if (authorization.startsWith("Bearer "))
    {
      Object[] token = accessTokens.get(authorization.substring(7));
      boolean live = token != null && (Long) token[1] > System.currentTimeMillis();
      user = live ? (String) token[0] : null;
      password = live ? users.get(user)[2] : "-";
    }
    String[] account = users.get(user);
    String known = "";
    for (String[] other : users.values())
    {
      known += "," + other[3];
    }
    if (password == null || password.isEmpty())
    {
      return status("E", "password is empty");
    }
    if (account == null || !account[2].equals(password))
    {
      return status("E", "Not authorised");
    }
    if (!Arrays.asList(known.split(",")).contains(calType))
    {
      return status("I", "There is no calendar of type " + calType);
    }
    if (!Arrays.asList(account[3].split(",")).contains(calType))
    {
      return status("E", "You have no " + calType + " calendar");
    }
    StringBuilder items = new StringBuilder();
    for (Map<String, String> event : events)
    {
      for (LocalDate day = start.toLocalDate(); !day.isAfter(end.toLocalDate()); day = day.plusDays(1))
      {
        OffsetDateTime from = day.atTime(LocalTime.parse(event.get("from"))).atZone(ZoneId.systemDefault()).toOffsetDateTime();
        OffsetDateTime to = day.atTime(LocalTime.parse(event.get("to"))).atZone(ZoneId.systemDefault()).toOffsetDateTime();
        if (event.get("calType").equals(calType) && day.getDayOfWeek() == DayOfWeek.valueOf(event.get("day"))
            && !day.isBefore(LocalDate.parse(event.get("first"))) && !day.isAfter(LocalDate.parse(event.get("last")))
            && !from.isBefore(start) && from.isBefore(end))
        {
          Map<String, String> item = new HashMap<String, String>(event);
          item.put("calDate", TIME.format(day.atStartOfDay(ZoneId.systemDefault())));
          item.put("start", TIME.format(from));
          item.put("end", TIME.format(to));
          item.put("duration", String.valueOf(Duration.between(from, to).toMinutes()));
          item.put("durationUnit", "minutes");
          item.put("refDate", day.toString());
          items.append("<calitem>");
          for (String field : FIELDS)
          {
            items.append("<" + field + ">" + item.getOrDefault(field, "").replace("&", "&amp;") + "</" + field + ">");
          }
          items.append("</calitem>");
        }
      }
    }
    return items.length() == 0 ? status("S", "No events in this week")
        : "<retrieveCalendarResponse><calendar>" + items + "</calendar></retrieveCalendarResponse>";
  }

  static String status(String type, String desc)
  {
    return "<retrieveCalendarResponse><returnStatus><type>" + type + "</type><desc>" + desc + "</desc></returnStatus></retrieveCalendarResponse>";
  }

  static String text(Document document, String name)
  {
    return document.getElementsByTagName(name).getLength() == 0 ? null : document.getElementsByTagName(name).item(0).getTextContent();
  }

  static Map<String, String> form(String encoded)
  {
    Map<String, String> values = new HashMap<String, String>();
    for (String pair : encoded.split("&"))
    {
      values.put(URLDecoder.decode(pair.substring(0, pair.indexOf('=')), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(pair.indexOf('=') + 1), StandardCharsets.UTF_8));
    }
    return values;
  }

  static void reply(HttpExchange exchange, int code, String body) throws IOException
  {
    byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
    exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
    exchange.getResponseBody().write(bytes);
    exchange.close();
  }
}
