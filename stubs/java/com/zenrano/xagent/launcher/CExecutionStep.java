// Stand-in for the test agent that loads launchers: one step of a launcher's call, a status and a message.
package com.zenrano.xagent.launcher;

public class CExecutionStep
{
  private final short status;
  private final String message;


  public CExecutionStep(short status, String message)
  {
    this.status=status;
    this.message=message;
  }

  public short getStatus()
  {
    return status;
  }

  public String getMessage()
  {
    return message;
  }
}
