// Stand-in for the test agent that loads launchers: the base class of every launcher. Only the members that
// CLauncherImpl calls are here, and the two that the agent's side (the example and the tests) uses.
package com.zenrano.xagent.launcher;

import com.zenrano.xcommon.CAttribute;
import com.zenrano.xcommon.type.CParam;
import com.zenrano.xcommon.type.CParamParsingException;

import java.io.File;
import java.util.Properties;
import java.util.TreeSet;
import java.util.Vector;

public abstract class CLauncher
{
  private final String traceHeader;
  private Properties configuration=new Properties();
  private final Vector<File> attachments=new Vector<File>();


  public CLauncher(String traceHeader)
  {
    this.traceHeader=traceHeader;
  }


  public abstract CReturnStatus initialize(int nbInstances, String execName, String execVersion);

  public abstract CReturnStatus preRun(int testId, String dirOfTest, String nameOfTest,
                                       Vector<CAttribute> attributes, String launcherId);

  public abstract CReturnStatus run(int testId, String startDirPath, String oneTestDirPath,
                                    int idStart, int idStop, String nameOfTest,
                                    Vector<CParam> params, String launcherID);

  public abstract CReturnStatus postRun(int testId, String startPath, String testPath);

  public abstract CReturnStatus terminate();


  /** The agent hands in the configuration, keyed "Category/Parameter name". */
  public void setConfiguration(Properties configuration)
  {
    this.configuration=configuration;
  }

  /** The files attached so far, for the agent to report with the result. */
  public Vector<File> getAttachments()
  {
    return attachments;
  }


  protected void setSutDetails(int nbInstances, String execName, String execVersion)
  {
    traceln((short) 3, "system under test: "+execName+" "+execVersion+", "+nbInstances+" instance(s)");
  }

  protected void printConfiguration()
  {
    for (String key : new TreeSet<String>(configuration.stringPropertyNames()))
      traceln((short) 3, "configuration "+key+" = "+configuration.getProperty(key));
  }

  protected String getStringParamValue(String category, String name) throws CParamParsingException
  {
    String value=configuration.getProperty(category+"/"+name);
    if (value==null)
      throw new CParamParsingException("missing parameter "+category+"/"+name);
    return value;
  }

  protected int getIntegerParamValue(String category, String name) throws CParamParsingException
  {
    String value=getStringParamValue(category, name);
    try
    {
      return Integer.parseInt(value.trim());
    }
    catch (NumberFormatException e)
    {
      throw new CParamParsingException("parameter "+category+"/"+name+" is not a whole number: "+value);
    }
  }

  protected void traceln(short level, String message)
  {
    System.out.println(traceHeader+message);
  }

  protected void printAttributes(Vector<CAttribute> attributes)
  {
    if (attributes==null)
      return;
    for (CAttribute attribute : attributes)
      traceln((short) 3, "attribute "+attribute.getName()+" = "+attribute.getStringValues());
  }

  protected void addAttachment(File file)
  {
    attachments.add(file);
  }
}
