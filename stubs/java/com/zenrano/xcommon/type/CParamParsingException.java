// Stand-in for the common library of the test agent that loads launchers: a configuration parameter that is
// missing or can't be read.
package com.zenrano.xcommon.type;

public class CParamParsingException extends Exception
{
  public CParamParsingException(String message)
  {
    super(message);
  }
}
