package com.pelnobex.campusm.calendar;

/** Outer of the week list's rows. */
public class ListItemHelper
{
}
