// Stand-in for the common library of the test agent that loads launchers: file helpers.
package com.zenrano.xcommon.utils;

public class CFileUtils
{
  /** The path in double quotes, so that a command line keeps it whole. */
  public static String quoteFilePath(String path)
  {
    return "\""+path+"\"";
  }
}
