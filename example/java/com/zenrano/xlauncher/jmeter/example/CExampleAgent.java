// The example agent run: plays the part of the test agent that loads launchers (not part of this project) for one
// session of tests, and prints what each call returns.
package com.zenrano.xlauncher.jmeter.example;

import com.zenrano.xagent.launcher.CExecutionStep;
import com.zenrano.xagent.launcher.CReturnStatus;
import com.zenrano.xcommon.CAttribute;
import com.zenrano.xcommon.type.CParam;
import com.zenrano.xlauncher.jmeter.CLauncherImpl;

import java.io.File;
import java.util.Properties;
import java.util.Vector;

public class CExampleAgent
{
  /**
   * Runs one session against a CLauncherImpl. It builds the configuration from the arguments,
   * calls initialize, then calls preRun, run and postRun for each test in turn, and calls
   * terminate at the end, printing each returned status with its steps.
   */
  public static void main(String[] args)
  {
    // Five settings come before the tests, so at least one test is needed. Six arguments is the
    // minimum.
    if (args.length<6)
    {
      System.err.println("arguments: <test root path> <JMeter install directory> <configuration file 1>"
                         +" <configuration file 2> <number of values to compute max time> <test dir>/<test name>...");
      return;
    }
    // The same absolute path is passed both as the configured test root and as run's and postRun's
    // start path. That makes the launcher and the calls agree on one directory.
    String testRoot=new File(args[0]).getAbsolutePath();
    Properties configuration=new Properties();
    // The Java install path is not an argument; it comes from the JVM running this example.
    configuration.setProperty("General/Java install path", System.getProperty("java.home"));
    configuration.setProperty("General/Test root path", testRoot);
    configuration.setProperty("JMeter/JMeter install directory", new File(args[1]).getAbsolutePath());
    configuration.setProperty("JMeter/Configuration file 1", args[2]);
    configuration.setProperty("JMeter/Configuration file 2", args[3]);
    configuration.setProperty("JMeter/Number of values to compute max time", args[4]);

    CLauncherImpl launcher=new CLauncherImpl();
    launcher.setConfiguration(configuration);
    // Any status other than 1 ends main at once, so no test runs and terminate is not called.
    if (print("initialize", launcher.initialize(1, "web server", "1"))!=1)
      return;

    Vector<String> codes=new Vector<String>();
    codes.add("404");
    Vector<CAttribute> attributes=new Vector<CAttribute>();
    // Type 1 marks the attribute as a list of strings, here the single code 404. The same
    // attributes vector is handed to every preRun.
    attributes.add(new CAttribute("JMeter list of additional HTTP status codes authorized", 1, codes));
    // Test ids run from 1 to args.length-5, and each takes args[4+testId]. For example, with 7
    // arguments, test 1 is args[5] and test 2 is args[6].
    for (int testId=1; testId<=args.length-5; testId++)
    {
      String test=args[4+testId];
      // Each test argument must hold a '/'. For example, web/home splits into directory web and
      // name home; a/b/c gives a/b and c.
      String dir=test.substring(0, test.lastIndexOf('/'));
      String name=test.substring(test.lastIndexOf('/')+1);
      print("preRun "+test, launcher.preRun(testId, dir, name, attributes, "1"));
      print("run "+test, launcher.run(testId, testRoot, dir, 1, 1, name, new Vector<CParam>(), "1"));
      for (File attachment : launcher.getAttachments())
        System.out.println("  attachment: "+attachment);
      // Attachments are added to one list in the shown base class, so clearing it here keeps each
      // test's listing to the files from its own run.
      launcher.getAttachments().clear();
      print("postRun "+test, launcher.postRun(testId, testRoot, dir));
    }
    print("terminate", launcher.terminate());
  }

  /**
   * Returns the status as well as printing it, so main can test initialize's result.
   */
  private static short print(String call, CReturnStatus status)
  {
    System.out.println(call+": status "+status.getStatus());
    for (CExecutionStep step : status.getSteps())
      System.out.println("  step "+step.getStatus()+": "+step.getMessage());
    return status.getStatus();
  }
}
