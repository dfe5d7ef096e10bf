/*
 * Drives CLauncherImpl through the calls an agent makes, using the JMeter install under
 * stubs/jmeter. The tests check statuses, step messages, attachments and which files remain
 * afterwards. Each test builds its configuration with configuration() and most run on a copy of
 * example/tests in a fresh temporary folder. A session test needs initialize before preRun, run
 * and postRun, and calls terminate in a finally block. Whether a server was started is judged only
 * by whether something accepts a connection on local port 1099.
 */
package com.zenrano.xlauncher.jmeter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;
import com.zenrano.xagent.launcher.CReturnStatus;
import com.zenrano.xcommon.type.CParam;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Properties;
import java.util.Vector;
import java.util.stream.Stream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CLauncherImplTest
{
  /**
   * A relative File resolves against the working directory, so the tests must run from the project
   * root, where stubs/jmeter lies.
   */
  private static final String INSTALL=new File("stubs/jmeter").getAbsolutePath();

  /**
   * JUnit creates a new folder before each test and deletes it afterwards, so files a test writes
   * don't reach the next one.
   */
  @Rule
  public TemporaryFolder folder=new TemporaryFolder();

  /** The configuration that the agent hands in, as the example builds it. */
  private static Properties configuration(String testRoot, String installDir)
  {
    // Keys take the form "Category/Parameter name". The two configuration files are given as bare
    // names, and the max-time count is 2, which the durations test relies on.
    Properties configuration=new Properties();
    configuration.setProperty("General/Java install path", System.getProperty("java.home"));
    configuration.setProperty("General/Test root path", testRoot);
    configuration.setProperty("JMeter/JMeter install directory", installDir);
    configuration.setProperty("JMeter/Configuration file 1", "rmi.properties");
    configuration.setProperty("JMeter/Configuration file 2", "results.properties");
    configuration.setProperty("JMeter/Number of values to compute max time", "2");
    return configuration;
  }

  /** A copy of the example test root, as the test root of a session, in a path that holds a space. */
  private String testRoot() throws IOException
  {
    // The space in "test root" checks that paths holding spaces reach JMeter whole.
    Path root=folder.newFolder("test root").toPath();
    Path example=Paths.get("example/tests");
    // Files.walk is depth-first and lists a directory before its entries, so each directory exists
    // before files are copied into it. The exists check skips the example root itself, which
    // newFolder already created.
    try (Stream<Path> files=Files.walk(example))
    {
      for (Path file : (Iterable<Path>) files::iterator)
        if (!Files.exists(root.resolve(example.relativize(file))))
          Files.copy(file, root.resolve(example.relativize(file)));
    }
    return root.toString();
  }

  private static CLauncherImpl launcher(Properties configuration)
  {
    CLauncherImpl launcher=new CLauncherImpl();
    launcher.setConfiguration(configuration);
    return launcher;
  }

  /**
   * A plain TCP connect that is closed at once. A refused connection gives false.
   */
  private static boolean serverAnswers()
  {
    try (Socket socket=new Socket("127.0.0.1", 1099))
    {
      return true;
    }
    catch (IOException e)
    {
      return false;
    }
  }

  @Test
  public void initializeWithAMissingParameterReturns6AndStartsNoServer()
  {
    Properties configuration=configuration("tests", INSTALL);
    configuration.remove("JMeter/Configuration file 2");

    CReturnStatus status=launcher(configuration).initialize(1, "JMeter", "5.6.3");

    assertEquals(6, status.getStatus());
    assertEquals("Exception during initialize: missing parameter JMeter/Configuration file 2",
                 status.getSteps().get(0).getMessage());
    // Counts only direct children of this JVM, so it shows initialize launched no process before
    // failing.
    assertEquals(0, ProcessHandle.current().children().count());
  }

  @Test
  public void sessionRunsThePlanOnTheServerAndCleansUp() throws IOException
  {
    String root=testRoot();
    // Answers 200 for the path "/" and 404 for any other path, with -1 meaning no body. The 404
    // code is also what the example agent authorizes.
    HttpServer web=HttpServer.create(new InetSocketAddress("127.0.0.1", 8089), 0);
    web.createContext("/", exchange ->
    {
      exchange.sendResponseHeaders(exchange.getRequestURI().getPath().equals("/") ? 200 : 404, -1);
      exchange.close();
    });
    web.start();
    // An install directory whose path holds a space.
    String install=Files.createSymbolicLink(folder.getRoot().toPath().resolve("JMeter 5"), Paths.get(INSTALL)).toString();
    CLauncherImpl launcher=launcher(configuration(root, install));
    try
    {
      assertEquals(1, launcher.initialize(1, "JMeter", "5.6.3").getStatus());
      assertTrue(serverAnswers());
      assertEquals(1, launcher.preRun(1, "web", "home", null, "1").getStatus());

      CReturnStatus run=launcher.run(1, root, "web", 1, 1, "home", new Vector<CParam>(), "1");

      File jtl=new File(root+"/web/home.jtl");
      File log=new File(root+"/web/home.log");
      assertEquals(1, run.getStatus());
      assertEquals("Result file Found: "+jtl, run.getSteps().get(0).getMessage());
      Vector<File> attachments=launcher.getAttachments();
      // Four attachments in a fixed order: the .jtl, the .log, a non-empty .png placed directly in
      // the test root, and the server log in the install's bin.
      assertEquals(4, attachments.size());
      assertEquals(jtl, attachments.get(0));
      assertEquals(log, attachments.get(1));
      assertEquals(new File(root), attachments.get(2).getParentFile());
      assertTrue(attachments.get(2).getName().endsWith(".png") && attachments.get(2).length()>0);
      assertEquals(new File(install+"/bin/jmeter-server.log"), attachments.get(3));

      assertEquals(1, launcher.postRun(1, root, "web").getStatus());
      assertFalse(jtl.exists() || log.exists());
    }
    finally
    {
      // Terminating in finally stops the server even when an assertion above fails. The check that
      // follows then expects port 1099 to be closed.
      assertEquals(1, launcher.terminate().getStatus());
      web.stop(0);
    }
    assertFalse(serverAnswers());
  }

  @Test
  public void runGives2WithoutResultsAndParsesTheMaxFromAnExistingJtl() throws IOException
  {
    String root=testRoot();
    CLauncherImpl launcher=launcher(configuration(root, INSTALL));
    PrintStream out=System.out;
    ByteArrayOutputStream trace=new ByteArrayOutputStream();
    try
    {
      assertEquals(1, launcher.initialize(1, "JMeter", "5.6.3").getStatus());
      launcher.preRun(1, "web", "absent", null, "1");
      // No plan named absent exists, so run gives status 2.
      assertEquals(2, launcher.run(1, root, "web", 1, 1, "absent", new Vector<CParam>(), "1").getStatus());

      // No .jmx: JMeter stops before it writes the .jtl, so run parses the one already there.
      StringBuilder jtl=new StringBuilder();
      // Four samples with durations 10, 40, 30 and 50. The expected Maximum = 45.0 is the mean of
      // the two largest, 50 and 40, matching the configured count of 2.
      for (int duration : new int[] {10, 40, 30, 50})
        jtl.append("<httpSample t=\""+duration+"\" lt=\"0\" rm=\"OK\" lb=\"page\">\n");
      Files.write(Paths.get(root, "web", "durations.jtl"), jtl.toString().getBytes());
      launcher.preRun(2, "web", "durations", null, "1");
      // Output is captured only from this point, so the trace holds runs 2 and 3; autoflush keeps
      // it current.
      System.setOut(new PrintStream(trace, true));
      assertEquals(1, launcher.run(2, root, "web", 1, 1, "durations", new Vector<CParam>(), "1").getStatus());

      // A .jtl without samples
      Files.write(Paths.get(root, "web", "empty.jtl"), "<testResults version=\"1.2\">\n</testResults>\n".getBytes());
      launcher.preRun(3, "web", "empty", null, "1");
      assertEquals(1, launcher.run(3, root, "web", 1, 1, "empty", new Vector<CParam>(), "1").getStatus());
    }
    finally
    {
      // System.out is put back even on failure, so later tests print normally.
      System.setOut(out);
      launcher.terminate();
    }
    assertTrue(trace.toString().contains("Maximum = 45.0"));
  }

  @Test
  public void anInstallWithoutJMeterGives6AndPreRunDeletesOnlyTheTestsFiles() throws IOException
  {
    // The empty temporary folder serves as both install and test root. It has no bin/jmeter, so
    // initialize gives 6.
    String install=folder.getRoot().getPath();
    CLauncherImpl launcher=launcher(configuration(folder.getRoot().getPath(), install));

    assertEquals(6, launcher.initialize(1, "JMeter", "5.6.3").getStatus());
    File properties=folder.newFolder("bin").toPath().resolve("jmeter.properties").toFile();
    File jtl=new File(install+"/bin/jmeter.jtl");
    assertTrue(properties.createNewFile() && jtl.createNewFile());
    // preRun is called with name jmeter. It removes bin/jmeter.jtl from the install, which is also
    // the start path here, but keeps bin/jmeter.properties.
    launcher.preRun(1, "web", "jmeter", null, "1");
    assertTrue(properties.exists());
    assertFalse(jtl.exists());
    // run is still called after initialize failed, and reports the missing binary with status 6
    // and a step naming install/bin.
    CReturnStatus run=launcher.run(1, install, "web", 1, 1, "jmeter", new Vector<CParam>(), "1");

    assertEquals(6, run.getStatus());
    assertEquals("Could not find JMeter binary. Please, check it is correctly installed in "+install+"/bin",
                 run.getSteps().get(0).getMessage());
  }
}
