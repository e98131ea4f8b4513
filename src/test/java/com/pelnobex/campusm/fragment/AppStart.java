/*
 * Prints the signed-in week as text and saves a screenshot to target/screen.png, with the calendar
 * stub running on the port of baseURL.
 */
package com.pelnobex.campusm.fragment;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;

import java.io.FileOutputStream;
import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/** The start (README), not a test suite: the app against the stand-in on the settings' port. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends CalendarTestBase
{
  @Override
  int stubPort()
  {
    // Using baseURL's own port keeps the app's configured address valid without rewriting it.
    return Uri.parse(app.defaults.getProperty("baseURL")).getPort();
  }

  @Test
  public void start() throws Exception
  {
    ArrayList<String> rows = rows(openSignedIn());
    System.out.println(holder.getSupportActionBar().getTitle() + "\n" + week.titleView.getText());
    for (String row : rows)
    {
      // Rows that start with a digit are events with times and are indented under their day
      // headers; line breaks become | separators.
      System.out.println((Character.isDigit(row.charAt(0)) ? "    " : "  ") + row.trim().replace("\n", " | "));
    }
    View screen = holder.getWindow().getDecorView().getRootView();
    // NATIVE graphics mode makes draw produce real pixels for the PNG.
    Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
    screen.draw(new Canvas(bitmap));
    FileOutputStream out = new FileOutputStream("target/screen.png");
    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    out.close();
  }
}
