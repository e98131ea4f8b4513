/*
 * Reads a string array as calendar type at index 0 and description at index 1.
 */
package com.pelnobex.campusm.calendar;

public class CalendarRootPageData
{
  final String[] data;

  public CalendarRootPageData(String[] data)
  {
    this.data = data;
  }

  public String getCalType()
  {
    return data[0];
  }

  public String getDesc()
  {
    return data[1];
  }
}
