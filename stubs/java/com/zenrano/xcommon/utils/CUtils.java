// Stand-in for the common library of the test agent that loads launchers: platform and user interface helpers.
package com.zenrano.xcommon.utils;

import java.awt.Component;

public class CUtils
{
  private static final boolean WINDOWS=System.getProperty("os.name").startsWith("Windows");


  public static String getExecutableName(String name)
  {
    return WINDOWS ? name+".exe" : name;
  }

  public static String getBatchName(String name)
  {
    return WINDOWS ? name+".bat" : name;
  }

  /** The agent shows a dialog; this prints it to standard error, as a modal dialog would hang an unattended run. */
  public static void showErrorMessage(Component parent, String title, String message, String solution, int option)
  {
    System.err.println((title+"\n"+message+"\n"+solution).replaceAll("<br/>", "\n").replaceAll("<[^>]+>", ""));
  }

  public static void sleep(long milliseconds)
  {
    try
    {
      Thread.sleep(milliseconds);
    }
    catch (InterruptedException e)
    {
      Thread.currentThread().interrupt();
    }
  }
}
