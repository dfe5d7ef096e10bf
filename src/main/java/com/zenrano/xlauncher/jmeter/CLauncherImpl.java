/*
 * Runs JMeter load tests for an agent launcher. initialize reads the General and JMeter
 * parameters, builds a java command line and starts a JMeter server process, which stays up until
 * terminate kills it. preRun records the test identifier and resolves the test's .jmx, .jtl and
 * .log paths under the test root. run then starts the JMeter client in non-GUI mode on those
 * paths, and if a .jtl file appears, parseResults reads it to count samples and failures, compute
 * averages and a top-N maximum, and render a PNG chart that it attaches with the logs. postRun
 * deletes the per-test .jtl and .log, so calls must come in the order initialize, preRun, run,
 * postRun, terminate, because each step uses fields set by the earlier ones.
 */
package com.zenrano.xlauncher.jmeter;

import com.zenrano.xagent.launcher.CExecutionStep;
import com.zenrano.xagent.launcher.CLauncher;
import com.zenrano.xagent.launcher.CReturnStatus;
import com.zenrano.xagent.launcher.runner.CRunner;
import com.zenrano.xcommon.CAttribute;
import com.zenrano.xcommon.IConstantsResults;
import com.zenrano.xcommon.type.CParam;
import com.zenrano.xcommon.type.CParamParsingException;
import com.zenrano.xcommon.utils.CCalendarUtils;
import com.zenrano.xcommon.utils.CFileUtils;
import com.zenrano.xcommon.utils.CUtils;

import java.awt.Color;
import java.awt.geom.Ellipse2D;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Vector;

import javax.imageio.ImageIO;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.annotations.XYTextAnnotation;
import org.jfree.chart.axis.AxisLocation;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.StandardXYItemRenderer;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.chart.ui.Align;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;

/**
 * One instance holds a single JMeter server for its whole lifetime, plus per-test file paths and
 * result fields that each preRun and run overwrite, so it serves one test at a time.
 */
public class CLauncherImpl extends CLauncher implements IConstantsResults
{
  static final String TRACE_HEADER="{jmeter        }  ";

  static final String JAVA_INTERPRETER_EXE= CUtils.getExecutableName("java");
  static final String JMETER_SERVER_LOG_NAME="jmeter-server.log";

  /**
   * Starts ApacheJMeter.jar from the bin directory (execDir, the runner's working directory) in
   * server mode (-s) with its log in jmeter-server.log, the file serverLogFile points at. The
   * remaining options fix heap and GC sizes, and -XX:+IgnoreUnrecognizedVMOptions lets the JVM
   * start even when it does not know some of them.
   */
  static final String JMETER_SERVER_ARGUMENTS="-XX:+IgnoreUnrecognizedVMOptions -XX:+HeapDumpOnOutOfMemoryError"
      +" -Xms512m -Xmx512m -XX:NewSize=128m -XX:MaxNewSize=128m -XX:SurvivorRatio=8 "
    	+"-XX:TargetSurvivorRatio=50 -XX:MaxTenuringThreshold=2 -XX:MaxLiveObjectEvacuationRatio=20 "
      +"-Dsun.rmi.dgc.client.gcInterval=600000 -Dsun.rmi.dgc.server.gcInterval=600000 "
      +"-XX:PermSize=64m -XX:MaxPermSize=64m -jar \"ApacheJMeter.jar\" -s -j "+JMETER_SERVER_LOG_NAME;

  /**
   * The client script in bin; whether it exists decides whether run executes anything and whether
   * postRun deletes files.
   */
  static final String JMETER_CLIENT_NAME=CUtils.getBatchName("jmeter");


  private String jmeterServerCommandLine;
  private String javaInstallPath;
  private String testRootPath;
  private String conf1Path;
  private String conf2Path;
  
  File jmxFile;
  File jtlFile;
  File logFile;
  File confFile1;
  File confFile2;


  // Server
  private CRunner jmeterServer=null;
  private File jmeterServerTraceFile;


  private int timeoutRequest;
  private int timeoutConnection;
  private Float acceptableFailureRate;

  private int timeToReachMaxLoad;
  private int nbSimulatedUsers;
  private int nbRequestsPerUser;

  /**
   * How many of the largest sample durations parseResults averages to produce the reported
   * maximum.
   */
  private int nbValuesToComputeMaxTime;

  private Vector<Vector<String>> httpRequestVector;
  
  private String uniqueIdentifier;


  /**
   * Results of the last parseResults call: mean duration in ms, top-N mean, and failure
   * percentage.
   */
  private float average=0.0f;
  private float maximum=0.0f;
  private float measuredFailureRate=0;


  private Vector<String> additionStatusExpected;


  // Other members
  private File workingDir;
  private File serverLogFile;
  private File execFile;
  private File execDir;


  public CLauncherImpl()
  {
    // The header is passed up so that every trace line from this launcher carries the jmeter
    // prefix.
    super(TRACE_HEADER);
  }




  /*==========================================================================*/
  /* Implementation of initialize method                                      */
  /*==========================================================================*/
  public CReturnStatus initialize(int nbInstances, String execName, String execVersion)
  {
    setSutDetails(nbInstances, execName, execVersion);
    printConfiguration();
    Vector returnMessage=new Vector();

    // Read all launcher parameters parameter
    try
    {
      javaInstallPath = getStringParamValue("General", "Java install path");
      testRootPath = getStringParamValue("General", "Test root path");
      conf1Path = getStringParamValue("JMeter", "Configuration file 1");
      conf2Path = getStringParamValue("JMeter", "Configuration file 2");
      nbValuesToComputeMaxTime = getIntegerParamValue("JMeter", "Number of values to compute max time");

      // All three paths come from the JMeter install directory parameter; bin is the working
      // directory of both the server and client runners.
      execDir=new File(getStringParamValue("JMeter", "JMeter install directory") + "/bin");
      serverLogFile=new File(getStringParamValue("JMeter", "JMeter install directory") + "/bin/" + JMETER_SERVER_LOG_NAME);
      execFile = new File(getStringParamValue("JMeter", "JMeter install directory") + "/bin/" + JMETER_CLIENT_NAME);
      // Both configuration files are resolved against the test root. The server gets them with -S
      // as system property files and user.dir set to the test root; the client gets them with -q
      // as extra property files.
      confFile1 = new File(testRootPath+"/"+conf1Path);
      confFile2 = new File(testRootPath+"/"+conf2Path);

      // Create JMeter Command with some parameter
      jmeterServerCommandLine =
        CFileUtils.quoteFilePath(javaInstallPath + "/bin/" + JAVA_INTERPRETER_EXE)
        +" "+JMETER_SERVER_ARGUMENTS
        +" "+"-Duser.dir=" +CFileUtils.quoteFilePath(testRootPath)
        +" "+"-S "+CFileUtils.quoteFilePath(confFile1.getPath())
        +" "+"-S "+CFileUtils.quoteFilePath(confFile2.getPath());

    }
    catch (CParamParsingException e)
    {
      // A missing or malformed parameter ends initialize here, before any file or process is
      // touched: a dialog is shown and status 6 is returned.
      traceln((short) 1, "parsing error during initialization");
      returnMessage.add(new CExecutionStep((short) 2, "Exception during initialize: "+e.getMessage()));
      CUtils.showErrorMessage(null,
          "Error: Outdated configuration",
          "At least one launcher is requiring some missing configuration parameters.<br/>"
          + "This may happen when a launcher is updated and needs new or modified parameters.",
          "Please go to the <b>Configuration</b> tab and create a new configuration for the indicated category<br/>"
          + "(and of course select this new configuration)",
          0);
      return new CReturnStatus((short) 6, returnMessage);
    }

    // Creation of the server trace file
    jmeterServerTraceFile=new File("jmeter_server_traces.txt");
    // The trace file sits in the current working directory and is recreated empty on each
    // initialize, so it holds only this server's output.
    if (jmeterServerTraceFile.exists())
      jmeterServerTraceFile.delete();
    try
    {
      jmeterServerTraceFile.createNewFile();
    }
    catch (IOException e)
    {
      traceln((short) 1, "Could not create file "+jmeterServerTraceFile);
      returnMessage.add(new CExecutionStep((short) 6, "Could not create file "+jmeterServerTraceFile));
      return new CReturnStatus((short) 6, returnMessage);
    }

    // The old server log is removed before launch so the server writes a fresh one.
    if(serverLogFile.exists())
        serverLogFile.delete();
      jmeterServer = new CRunner("[JMeter Server] ", jmeterServerCommandLine , execDir);

    // Only a return value of 1 counts as a successful launch; any other value ends initialize with
    // status 6.
    if (jmeterServer.requestAction((short) 0, (short) -1, jmeterServerTraceFile)==1)
    {
      traceln((short) 3, "jmeter server launched successfully");
      returnMessage.add(new CExecutionStep((short) 1, "initialize: jmeter server successfully launched!"));
      // Waits three seconds before returning, so the first run does not start right after the
      // process is launched.
      CUtils.sleep(3000);
    }
    else
    {
      traceln((short) 1, "couldn't run jmeter server!");
      returnMessage.add(new CExecutionStep((short) 2, "initialize: couldn't run jmeter server! Maybe a server is already running"));
      return new CReturnStatus((short) 6, returnMessage);
    }

    return new CReturnStatus((short) 1, returnMessage);
  }


  /*==========================================================================*/
  /* Implementation of preRun method                                          */
  /*==========================================================================*/
  public CReturnStatus preRun(int testId, String dirOfTest, String nameOfTest, 
                              Vector<CAttribute> attributes, String launcherId)
  {
    traceln((short) 3, "preRun testId="+testId+" testPath="+dirOfTest+" ["+nameOfTest+"]...");
    // For example, test "login" with id 7 gives "login_7", which is used in the chart title and
    // the PNG file name.
    uniqueIdentifier=nameOfTest+"_"+testId;

    // Get the agent variation attributes
    printAttributes(attributes);
    // Reset on every preRun so codes from a previous test do not carry over. The list is replaced
    // only by a type-1 attribute whose name matches, ignoring case.
    additionStatusExpected = new Vector<String>();
    if(attributes!=null){
      for (int i=0; i<attributes.size(); i++)
      {
        CAttribute attribute = attributes.get(i);
        String attrName=attribute.getName();

        // type 1: list of strings
        if (attribute.getType()==1)
        {
          if (attrName.equalsIgnoreCase("JMeter list of additional HTTP status codes authorized" ))
          {
            additionStatusExpected = attribute.getStringValues();
            traceln((short) 3, "additional HTTP status codes authorized: " + additionStatusExpected+"...");
          }
        }

      }
    }

    // Delete files in directory execDir
    if (execDir.isDirectory()) {
    // The isDirectory guard matters because listFiles returns null for a path that is not a
    // directory.
    File[] files = execDir.listFiles();

    for (int i=0;i<files.length;i++) {
        // Only this test's own result and log files are deleted, so JMeter's files stay.
        if (files[i].getName().equals(nameOfTest+".jtl") || files[i].getName().equals(nameOfTest+".log")) {
        traceln((short) 3,"deleting file "+ files[i] +"...");
        files[i].delete();
      }
    }
    }

    // Test names, used for the name of the .jmx, .jtl and .log files
    jmxFile=new File(testRootPath+"/"+dirOfTest+"/"+nameOfTest+".jmx");
    // All three per-test files live in testRootPath/dirOfTest. For example, root /t, dir web and
    // name login give /t/web/login.jtl. These are not the bin files deleted above.
    jtlFile=new File(testRootPath+"/"+dirOfTest+"/"+nameOfTest+".jtl");
    logFile=new File(testRootPath+"/"+dirOfTest+"/"+nameOfTest+".log");

    return new CReturnStatus((short) 1);
  }

    

  /*==========================================================================*/
  /* Implementation of run method                                  */
  /*==========================================================================*/
  public CReturnStatus run(int testId, String startDirPath, String oneTestDirPath, 
                           int idStart,int idStop, String nameOfTest, 
                           Vector<CParam> params, String launcherID)
  {
    traceln((short) 3, "run testId="+testId+" Test:"+startDirPath+"/"+oneTestDirPath+" testcaseIndex="+idStop+"...");

    //Reset the log file
    if(serverLogFile.exists())
      serverLogFile.delete();

    Vector returnMessage=new Vector();

    // Execute the .jmx file
    if (execFile.exists())
    {
      // Client options: -n runs without the GUI, -t gives the test plan, -j the log, -l the
      // results file, -r starts the remote servers named in the properties, and each -q adds a
      // property file. The runner label combines testId, both paths and idStop.
      CRunner jmeterClient=new CRunner("["+testId+"] "+startDirPath+":"+oneTestDirPath+"."+idStop,
          CFileUtils.quoteFilePath(execFile.getPath()) +" -n -t \""+ jmxFile.getPath() +"\" -j \""+logFile.getPath()+"\" -l \""+jtlFile.getPath()+"\" -r "
          + " -q \""+confFile1.getPath()+"\" -q \""+confFile2.getPath()+"\"", execDir);
      // The return value is ignored; the outcome is judged only by whether the .jtl file exists
      // afterwards.
      jmeterClient.requestAction((short) 0, (short) -2);

      if (jtlFile.exists())
      {
        short qualificationJtl;
        try
        {
          // A NumberFormatException from a bad duration is not caught here and leaves run
          // unhandled.
          qualificationJtl = parseResults(returnMessage);
          // parseResults returns 2 only if the .jtl is gone when it starts. Counted failures do
          // not change the status returned here.
          if (qualificationJtl == 2)
          {
            returnMessage.add(new CExecutionStep((short) 6,"Execution failed"));
            return new CReturnStatus((short) 2, returnMessage);
          }
          else
          {
            return new CReturnStatus((short) 1,returnMessage);
          }
        }
        catch(FileNotFoundException e)
        {
          traceln((short) 1, "couldn't find the result file");
          returnMessage.add(new CExecutionStep((short) 6,"Couldn't find the result file"));
          return new CReturnStatus((short) 6, returnMessage);
        }
        catch(IOException e)
        {
          // Reached when reading a .jtl line fails; the other read and write errors in
          // parseResults are handled inside it.
          traceln((short) 1, "couldn't read the result file");
          returnMessage.add(new CExecutionStep((short) 6,"Couldn't read the result file"));
          return new CReturnStatus((short) 6, returnMessage);
        }
      }
      else
      {
        // No result file means status 2 with no execution steps.
        return new CReturnStatus((short) 2,returnMessage);
      }
    }
    else
    {
      traceln((short) 1, "Could not find JMeter binary. Please, check it is correctly installed in "+execDir.toString());
      returnMessage.add(new CExecutionStep((short) 6, "Could not find JMeter binary. Please, check it is correctly installed in "+execDir.toString()));
      return new CReturnStatus((short) 6, returnMessage);
    }

  }


  /*==========================================================================*/
  /* Implementation of postRun method                                  */
  /*==========================================================================*/
  public CReturnStatus postRun(int testId, String startPath, String testPath)
  {
    Vector returnMessage=new Vector();
    // Deletion happens only when the client script exists, the same condition under which run
    // produced these files. A failed delete is traced, but status 1 is still returned.
    if (execFile.exists())
    {
    traceln((short) 3, "deleting temp files...");
    if (!jtlFile.delete())
    {
      traceln((short) 1, "Couldn't delete file "+jtlFile);
    }
    if (!logFile.delete())
    {
      traceln((short) 1, "Couldn't delete file "+logFile);
    }
    }

    return new CReturnStatus((short) 1, returnMessage);
  }


  /*==========================================================================*/
  /* Implementation of terminate method                                      */
  /*==========================================================================*/
  public CReturnStatus terminate()
  {
    traceln((short) 3, "terminate killing jmeter server...");
    // Kills the server process started by initialize.
    jmeterServer.killProcess();
    
    Vector returnMessage=new Vector();
    returnMessage.add(new CExecutionStep((short) 1,"Terminate"));
    
    return new CReturnStatus((short) 1,returnMessage);
  }

  /**
   * Parses the .jtl result file, computes the statistics and attaches a chart of the request durations.
   *
   * @param returnMessage the execution steps to complete
   * @return 1 if the result file was found, 2 otherwise
   * @throws java.io.FileNotFoundException
   * @throws java.io.IOException
   */
  private short parseResults(Vector<CExecutionStep> returnMessage)throws FileNotFoundException, IOException
  {
    int nbRequests=0;
    int nbFailures=0;
    int totalTimeTest=0;
    int timeMaxValue = 0;

    Vector<Float> maxValues=new Vector<Float>();
    Vector<Number> time1Request=new Vector<Number>();
    Vector<Number> averageTime=new Vector<Number>();
    float maxTime=0.0f;

    // Returns 2 at the end when the file is missing; otherwise the method always returns 1, even
    // if opening the file fails below.
    if (jtlFile.exists())
    {
      traceln((short) 3, "Result file "+ jtlFile+" opened");
      returnMessage.add(new CExecutionStep((short) 6, "Result file Found: "+ jtlFile));

      // Attached before parsing, so both files travel with the result even if parsing fails later.
      addAttachment(jtlFile);
      addAttachment(logFile);

      BufferedReader input;
      try
      {
        FileReader fileReader=new FileReader(jtlFile);
        input=new BufferedReader(fileReader);
        String rawLine;
        // Each sample must lie on one line that contains "<httpSample"; all other lines are
        // skipped.
        while ((rawLine=input.readLine())!=null)
        {
          // The line is re-encoded with the platform default charset and decoded as UTF-8, which
          // leaves it unchanged when the platform default is UTF-8.
          String line=new String(rawLine.getBytes(),"UTF-8");
          if( line.contains("<httpSample") )
          {
            nbRequests++;
            // Extracts the rm attribute. For example, rm="Not Found" counts as a failure. If the
            // line has no rm="..." followed by a space, replaceAll returns the whole line, which
            // is not "OK", so that also counts as a failure.
            String temp=line.replaceAll("^.*?rm=\"(.*?)\" .*?$","$1");
            if (!temp.equals("OK"))
            {
              nbFailures++;
            }
            // The same regex extracts t="..." as the sample duration in milliseconds. The sum below
            // parses it with Integer.parseInt, so a non-integer value raises NumberFormatException
            // out of this method.
            temp=line.replaceAll("^.*?t=\"(.*?)\" .*?$","$1");
            if (Double.parseDouble(temp)>timeMaxValue)
            {
              maxValues.add(Float.parseFloat(temp));
            }
            // Creation of the list to encode the graph
            time1Request.add(Double.parseDouble(temp));
            totalTimeTest+=Integer.parseInt(temp);
            // Running mean after each sample: durations 100, 300 and 200 give averages 100, 200
            // and 200.
            averageTime.add(((float)totalTimeTest)/nbRequests);
          }

        }

        // Compute the maximum
        float[] values=new float[time1Request.size()];
        // The durations are copied into a float array for sorting, so time1Request keeps file
        // order for the chart.
        for (int idx1=0;idx1<time1Request.size();idx1++)
          values[idx1]=time1Request.get(idx1).floatValue();
        Arrays.sort(values);
        float sumValeurMax=0;
        // The count is capped at the number of samples. With no samples, size is 0 and the
        // maximum is 0.
        int size=( values.length>nbValuesToComputeMaxTime ? nbValuesToComputeMaxTime : values.length );
        // Sums the size largest values from the end of the sorted array. For example, values
        // {5,10,20,40} with N=2 give (40+20)/2 = 30. A zero or negative N skips the loop and
        // yields 0.
        for (int idx2=values.length-1;idx2>(values.length-1)-size;idx2--)
          sumValeurMax+=values[idx2];
        maxTime=(size>0 ? sumValeurMax/size : 0);

        maximum=maxTime;
        traceln((short) 3, "Maximum = "+maximum);

        input.close();
        fileReader.close();

        // Creation of the serie
        XYSeries durationSeries=new XYSeries("Execution time per request (1 dot = 1 request)");
        XYSeries averageSeries=new XYSeries("Trend of the average execution time of 1 request");
        for (int idx=0; idx<time1Request.size();idx++)
        {
          // The x value is the sample's index in file order; y is its duration or the running mean
          // at that point.
          durationSeries.add(idx, time1Request.get(idx));
          averageSeries.add(idx, averageTime.get(idx));
        }
        XYSeriesCollection seriesCollection=new XYSeriesCollection();
        // The order the series are added is important
        seriesCollection.addSeries(averageSeries);
        // The average is series 0 and the durations are series 1, matching renderer1 below: series
        // 0 as a red line without shapes, series 1 as small blue dots without lines.
        seriesCollection.addSeries(durationSeries);

        // Creation of the axes
        NumberAxis xAxis=new NumberAxis("Time (ms)");
        NumberAxis yAxis=new NumberAxis("Requests (#)");
        StandardXYItemRenderer renderer=new StandardXYItemRenderer();
        XYPlot plot=new XYPlot(seriesCollection, yAxis, xAxis,renderer);
        plot.setRangeAxisLocation(AxisLocation.BOTTOM_OR_LEFT);

        // Creation of the graph
        JFreeChart chart=ChartFactory.createXYLineChart("Trend of the duration and averages for the test "+uniqueIdentifier, "Requests #",
                                                        "Time (ms)", seriesCollection,
                                                        PlotOrientation.VERTICAL, true, true, true);
        chart.setBackgroundPaint(Color.white);
        XYPlot plot1=(XYPlot)chart.getPlot();
        // This renderer replaces the chart's default one just before the image is drawn.
        XYLineAndShapeRenderer renderer1=new XYLineAndShapeRenderer();
        renderer1.setSeriesLinesVisible(0, true);
        renderer1.setSeriesShapesVisible(0, false);
        renderer1.setSeriesPaint(0, Color.red);
        renderer1.setSeriesLinesVisible(1, false);
        renderer1.setSeriesShape(1, new Ellipse2D.Float(0, 0, 1, 2));
        renderer1.setSeriesShapesVisible(1, true);
        renderer1.setSeriesPaint(1, Color.blue);

        // Without any httpSample line the average is 0.
        String average=(averageTime.isEmpty() ? "0" : averageTime.lastElement().toString());
        // The text is cut at the decimal point for the label: "123.45" gives 123. A value with no
        // dot, such as "0", gets one appended first, so substring always finds it.
        if(!average.contains("."))
          average=average+".";
        String averageFinal=average.substring(0,average.indexOf("."));
        String text="Average = "+Integer.parseInt(averageFinal)+"ms";
        // The label is placed at 90% of the request count on x and 10% above the mean on y; the
        // max label sits 2% above maxTime.
        plot1.addAnnotation(new XYTextAnnotation(text, nbRequests*0.90, Float.parseFloat(average)*1.10) );
        text="Max ("+nbValuesToComputeMaxTime+" biggest values) = "+maxTime+"ms";
        plot1.addAnnotation(new XYTextAnnotation(text, nbRequests*0.90, maxTime*1.02) );

        // Add the background
        plot1.setBackgroundAlpha(0.2f);
        try
        {
          // The image path is relative to the working directory. Any failure to load it is
          // ignored, and the chart is drawn without a background image.
          chart.setBackgroundImage(ImageIO.read(new File("export/resources/images/zenrano_thumbnail_graphics.gif")));
          chart.setBackgroundImageAlpha(0.8f);
          chart.setBackgroundImageAlignment(Align.TOP_LEFT);
        }
        catch (Exception e)
        {}

        // Display the graph
        plot1.setRenderer(renderer1);
        // Renders the chart as a 1024x768 image that is then written to a PNG file.
        BufferedImage buffImg=chart.createBufferedImage(1024, 768);

        Calendar cal=Calendar.getInstance();
        File file=null;
        // The file is named from the test identifier and the current time, for example login_7_
        // followed by the formatted time and .png, and is stored in testRootPath.
        String fileName = uniqueIdentifier + "_" + CCalendarUtils.calendarToStringForFileName(cal) + ".png";
        try
          {
          file=new File(testRootPath + "/" + fileName);
          ImageIO.write(buffImg, "png", file);

          // The chart and the server log are attached only if the write succeeds; on any exception
          // a step is added and parsing still completes.
          addAttachment(file);
          addAttachment(serverLogFile);
         }
        catch (Exception e)
        {
          traceln((short) 1, "Couldn't save "+file);
          returnMessage.add(new CExecutionStep((short) 6, "Couldn't save "+file));
        }
      }
      catch (FileNotFoundException e)
      {
        traceln((short) 1, "Couldn't find " + jtlFile);
        returnMessage.add(new CExecutionStep((short) 6, "Couldn't find " + jtlFile));
      }

      // Integer total over count: a total of 600 ms over 3 requests gives 200.0. With no samples
      // the mean is 0.
      if (nbRequests>0)
        average=((float)totalTimeTest)/nbRequests;
      else
        average=0;

      // Failures as a percentage of the configured users times requests per user. For example, 5
      // failures with 10 users and 20 requests each gives 2.5.
      measuredFailureRate=nbFailures * 100f / (nbRequestsPerUser * nbSimulatedUsers);

      return 1;
    }
    traceln((short) 3, "Result file "+ jtlFile+" not opened !!!");
    returnMessage.add(new CExecutionStep((short) 6, "Result filenot Found!!!!!: "+ jtlFile));
    return 2;
  }
}
