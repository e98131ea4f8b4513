/*
 * Keeps calendar items in a SQLite file, each CalendarItem serialized whole into a blob beside the
 * columns that queries filter on: week, ref and ends. Rows are written by storeCalendarItem and
 * read back by their id.
 */
package com.pelnobex.campusm.util;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.pelnobex.campusm.calendar.CalendarItem;
import com.pelnobex.campusm.cmApp;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Arrays;

/** The check-in events of each week (items) and the check-in history. */
public class DataHelper extends SQLiteOpenHelper
{
  final cmApp app;

  public DataHelper(cmApp app)
  {
    // At version 1, onCreate runs only when the database file does not exist yet.
    super(app, "campusm.db", null, 1);
    this.app = app;
  }

  @Override
  public void onCreate(SQLiteDatabase db)
  {
    db.execSQL("CREATE TABLE items (_id INTEGER PRIMARY KEY AUTOINCREMENT, week TEXT, ref TEXT, ends INTEGER, item BLOB)");
    db.execSQL("CREATE TABLE history (ref TEXT PRIMARY KEY, item BLOB)");
  }

  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
  {
  }

  /** No language pack is part of this code: the text itself. */
  public static String getDatabaseString(String text)
  {
    return text;
  }

  public boolean haveMenuItemWithCode(String profileId, String code)
  {
    // Entries are split on bare commas and compared exactly, so spaces around a code stop it from
    // matching.
    return Arrays.asList(app.defaults.getProperty("menu." + profileId, "").split(",")).contains(code);
  }

  public int storeCalendarItem(String week, CalendarItem item) throws IOException
  {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    ObjectOutputStream out = new ObjectOutputStream(bytes);
    out.writeObject(item);
    out.close();
    ContentValues values = new ContentValues();
    values.put("week", week);
    // ref joins the event reference to its start in milliseconds, so the same event at another
    // time gets another ref; for example, LEC1 starting at 1000 gives LEC1:1000.
    values.put("ref", item.getEventRef() + ":" + item.getStart().getTime());
    values.put("ends", item.getEnd().getTime());
    values.put("item", bytes.toByteArray());
    // The returned id is -1 when the row cannot be written.
    return (int) getWritableDatabase().insert("items", null, values);
  }

  public CalendarItem getCalendarItem(int id)
  {
    Cursor c = getReadableDatabase().rawQuery("SELECT item FROM items WHERE _id = ?", new String[] { String.valueOf(id) });
    try
    {
      // A missing row, or a blob that will not deserialize, gives null.
      return c.moveToFirst() ? (CalendarItem) new ObjectInputStream(new ByteArrayInputStream(c.getBlob(0))).readObject() : null;
    }
    catch (Exception e)
    {
      return null;
    }
    finally
    {
      c.close();
    }
  }
}
