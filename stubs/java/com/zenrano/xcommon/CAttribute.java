// Stand-in for the common library of the test agent that loads launchers: an attribute of a test, as the agent
// hands it to preRun. Type 1 is a list of strings.
package com.zenrano.xcommon;

import java.util.Vector;

public class CAttribute
{
  private final String name;
  private final int type;
  private final Vector<String> stringValues;


  public CAttribute(String name, int type, Vector<String> stringValues)
  {
    this.name=name;
    this.type=type;
    this.stringValues=stringValues;
  }

  public String getName()
  {
    return name;
  }

  public int getType()
  {
    return type;
  }

  public Vector<String> getStringValues()
  {
    return stringValues;
  }
}
