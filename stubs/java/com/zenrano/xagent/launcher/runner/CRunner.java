// Stand-in for the test agent that loads launchers: runs a command line as a process. The command line is split
// at spaces outside double quotes, and the quotes are dropped.
package com.zenrano.xagent.launcher.runner;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Vector;

public class CRunner
{
  private final String name;
  private final String commandLine;
  private final File workingDir;
  private Process process;


  public CRunner(String name, String commandLine, File workingDir)
  {
    this.name=name;
    this.commandLine=commandLine;
    this.workingDir=workingDir;
  }

  public short requestAction(short action, short wait)
  {
    return requestAction(action, wait, null);
  }

  /**
   * Action 0 starts the command line in the working directory. Wait -1 returns once the process has started,
   * -2 when it has ended. The output is appended to traceFile, or traced with the runner's name when it is null.
   *
   * @return 1 if the process started, 6 otherwise
   */
  public short requestAction(short action, short wait, File traceFile)
  {
    ProcessBuilder builder=new ProcessBuilder(split(commandLine)).directory(workingDir).redirectErrorStream(true);
    if (traceFile!=null)
      builder.redirectOutput(ProcessBuilder.Redirect.appendTo(traceFile));
    try
    {
      process=builder.start();
    }
    catch (IOException e)
    {
      System.out.println(name+" couldn't start: "+e.getMessage());
      return 6;
    }
    // With a trace file the process's own stream is empty, so this ends at once.
    final BufferedReader output=new BufferedReader(new InputStreamReader(process.getInputStream()));
    Thread tracer=new Thread(() ->
    {
      try
      {
        String line;
        while ((line=output.readLine())!=null)
          System.out.println(name+" "+line);
      }
      catch (IOException e)
      {}
    });
    tracer.start();
    if (wait==-2)
      waitForEnd(tracer);
    return 1;
  }

  /** Ends the process that this runner started, and waits for its end. */
  public void killProcess()
  {
    if (process==null)
      return;
    process.destroy();
    waitForEnd(null);
  }

  private void waitForEnd(Thread tracer)
  {
    try
    {
      process.waitFor();
      if (tracer!=null)
        tracer.join();
    }
    catch (InterruptedException e)
    {
      Thread.currentThread().interrupt();
    }
  }

  private static Vector<String> split(String commandLine)
  {
    Vector<String> words=new Vector<String>();
    StringBuilder word=new StringBuilder();
    boolean quoted=false;
    for (char c : (commandLine+" ").toCharArray())
    {
      if (c=='"')
        quoted=!quoted;
      else if (c==' ' && !quoted)
      {
        if (word.length()>0)
          words.add(word.toString());
        word.setLength(0);
      }
      else
        word.append(c);
    }
    return words;
  }
}
