// Stand-in for the common library of the test agent that loads launchers: date helpers.
package com.zenrano.xcommon.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class CCalendarUtils
{
  /** Date and time with no character that a file name can't hold, e.g. 20261212_085707. */
  public static String calendarToStringForFileName(Calendar calendar)
  {
    return new SimpleDateFormat("yyyyMMdd_HHmmss").format(calendar.getTime());
  }
}
