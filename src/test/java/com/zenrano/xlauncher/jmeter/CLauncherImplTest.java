package com.zenrano.xlauncher.jmeter;

import static org.junit.Assert.assertEquals;

import com.zenrano.xagent.launcher.CReturnStatus;

import java.util.Properties;

import org.junit.Test;

public class CLauncherImplTest
{
  /** The configuration that the agent hands in, as the example builds it. */
  private static Properties configuration(String testRoot, String installDir)
  {
    Properties configuration=new Properties();
    configuration.setProperty("General/Java install path", System.getProperty("java.home"));
    configuration.setProperty("General/Test root path", testRoot);
    configuration.setProperty("JMeter/JMeter install directory", installDir);
    configuration.setProperty("JMeter/Configuration file 1", "rmi.properties");
    configuration.setProperty("JMeter/Configuration file 2", "results.properties");
    configuration.setProperty("JMeter/Number of values to compute max time", "2");
    return configuration;
  }

  @Test
  public void initializeWithAMissingParameterReturns6AndStartsNoServer()
  {
    CLauncherImpl launcher=new CLauncherImpl();
    Properties configuration=configuration("tests", "jmeter");
    configuration.remove("JMeter/Configuration file 2");
    launcher.setConfiguration(configuration);

    CReturnStatus status=launcher.initialize(1, "JMeter", "5.6.3");

    assertEquals(6, status.getStatus());
    assertEquals("Exception during initialize: missing parameter JMeter/Configuration file 2",
                 status.getSteps().get(0).getMessage());
    assertEquals(0, ProcessHandle.current().children().count());
  }
}
