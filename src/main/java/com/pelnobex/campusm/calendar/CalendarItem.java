/*
 * Serializable event record. cmApp writes lists of it to a private file as its week cache, and the
 * week list passes one in a Bundle to the detail view. Items sort by start time. The text fields
 * feed the list row, the calendar insert intent, the check-in notification and the test that picks
 * which events get reminders.
 */
package com.pelnobex.campusm.calendar;

import java.io.Serializable;
import java.util.Date;

/** An event; text fields start empty. */
public class CalendarItem implements Serializable, Comparable<CalendarItem>
{
  /**
   * start and end must be set before sorting, drawing a row or building the calendar intent, since
   * all of these read them without a null check.
   */
  private Date calDate;
  private Date start;
  private Date end;
  /**
   * With no serialVersionUID, the stream form follows the declared fields, so changing them can
   * make a cache written earlier unreadable; cmApp.onCreate then only logs it and keeps empty
   * maps.
   */
  private String calendarName = "";
  private String desc1 = "";
  private String desc2 = "";
  private String desc3 = "";
  private String duration = "";
  private String durationUnit = "";
  /**
   * Empty means no colour; otherwise it must be a string Color.parseColor accepts, such as
   * "#3366CC".
   */
  private String legendCol = "";
  private String locAdd1 = "";
  private String locAdd2 = "";
  private String locAddPostCode = "";
  private String locCode = "";
  private String locWorkTel = "";
  private String teacherEmail = "";
  private String teacherName = "";
  /**
   * Non-empty marks a check-in event; cmApp stores and sets alarms only for these.
   */
  private String eventRef = "";
  private String refDate = "";
  /**
   * Any text here, even one character, keeps the event out of check-in reminders.
   */
  private String attendanceExclude = "";
  private int startOffset;

  /**
   * Compares start only, so two events at the same time compare as 0, and a stable sort keeps
   * their order.
   */
  public int compareTo(CalendarItem other)
  {
    return start.compareTo(other.start);
  }

  public void setCalDate(Date calDate) { this.calDate = calDate; }
  public Date getStart() { return start; }
  public void setStart(Date start) { this.start = start; }
  public Date getEnd() { return end; }
  public void setEnd(Date end) { this.end = end; }
  public void setCalendarName(String calendarName) { this.calendarName = calendarName; }
  public String getDesc1() { return desc1; }
  public void setDesc1(String desc1) { this.desc1 = desc1; }
  public String getDesc2() { return desc2; }
  public void setDesc2(String desc2) { this.desc2 = desc2; }
  public String getDesc3() { return desc3; }
  public void setDesc3(String desc3) { this.desc3 = desc3; }
  public void setDuration(String duration) { this.duration = duration; }
  public void setDurationUnit(String durationUnit) { this.durationUnit = durationUnit; }
  public String getLegendCol() { return legendCol; }
  public void setLegendCol(String legendCol) { this.legendCol = legendCol; }
  public String getLocAdd1() { return locAdd1; }
  public void setLocAdd1(String locAdd1) { this.locAdd1 = locAdd1; }
  public String getLocAdd2() { return locAdd2; }
  public void setLocAdd2(String locAdd2) { this.locAdd2 = locAdd2; }
  public String getLocAddPostCode() { return locAddPostCode; }
  public void setLocAddPostCode(String locAddPostCode) { this.locAddPostCode = locAddPostCode; }
  public String getLocCode() { return locCode; }
  public void setLocCode(String locCode) { this.locCode = locCode; }
  public String getLocWorkTel() { return locWorkTel; }
  public void setLocWorkTel(String locWorkTel) { this.locWorkTel = locWorkTel; }
  public String getTeacherEmail() { return teacherEmail; }
  public void setTeacherEmail(String teacherEmail) { this.teacherEmail = teacherEmail; }
  public String getTeacherName() { return teacherName; }
  public void setTeacherName(String teacherName) { this.teacherName = teacherName; }
  public String getEventRef() { return eventRef; }
  public void setEventRef(String eventRef) { this.eventRef = eventRef; }
  public void setRefDate(String refDate) { this.refDate = refDate; }
  public String getAttendanceExclude() { return attendanceExclude; }
  public void setAttendanceExclude(String attendanceExclude) { this.attendanceExclude = attendanceExclude; }
  public void setStartOffset(int startOffset) { this.startOffset = startOffset; }
}
