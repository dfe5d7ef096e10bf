// Stand-in for the test agent that loads launchers: the status and the steps that a launcher's call returns.
package com.zenrano.xagent.launcher;

import java.util.Vector;

public class CReturnStatus
{
  private final short status;
  private final Vector<CExecutionStep> steps;


  public CReturnStatus(short status)
  {
    this(status, new Vector<CExecutionStep>());
  }

  public CReturnStatus(short status, Vector<CExecutionStep> steps)
  {
    this.status=status;
    this.steps=steps;
  }

  public short getStatus()
  {
    return status;
  }

  public Vector<CExecutionStep> getSteps()
  {
    return steps;
  }
}
