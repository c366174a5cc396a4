/*
 * Static logging facade that copies each message to up to two CpmLog sinks: an optional file sink
 * and a screen sink created when the class loads. Until startLogger runs, output goes only to the
 * screen sink. startLogger creates the file sink, may drop the screen sink, and sets a level of 7
 * or -1 on whichever sinks remain. At class load, one instance is registered with CommLogger, so
 * its instance methods route CommLogger calls into these same static printers. Tagged debug output
 * is written only when the tag is in debugTagList and some sink's level is not -1.
 */
package com.welnofen.cpm.util;

import com.oblato.util.comm.CommLogger;

import java.util.Date;

/**
 * Convinient class to initialize CpmLog 
 * to get the logging done
 */
public class EZLogger implements CommLogger.Logger{
	private static CpmLog outF    = null;
	private static CpmLog outS    = new CpmLog(); // to screen
	private static EZLogger _logger = new EZLogger();
	
	static {
		// Static initializers run in textual order, so _logger is already non-null when it is
		// registered here.
		CommLogger.setLogger(_logger);
	}
	
	/**
	 * Tags enabled for debug output:
	 *  Module    : Main,  RSServer,
	 */
	private static String[] debugTagList = {
	    "Main", 
	    "RSServer",
	    "ENDOFLIST"
	    };
	
	/**
	 * Starts the log facility. 
	 * @param baseDir
	 * @param name base name of the log file
	 * @param maxSize Maximum number of bytes allowed.
	 * @param toFile logs to a file when true
	 * @param toScreen keeps the screen output when true
	 */
	public static void startLogger(String baseDir, String name, int maxSize, boolean toFile, 
								    boolean toScreen){
		if ( toFile){
			outF = new CpmLog(baseDir, name, maxSize, true);  
		}
		
		// outS is created only at class load, so once it is set to null here, no later call brings
		// screen output back.
		if (!toScreen){
			outS = null;
		}

		// For example, toFile=false and toScreen=false yields "off", and this message then reaches
		// no sink unless an earlier call left outF set.
		println("Trace Logger opened, logging " +  (toFile && toScreen ? "to file and screen" : 
			  (  (toFile  && !toScreen  ? "to file" : (  (!toFile  && toScreen  ? "to screen" : "off" ) ) ) ) )  );
		// A level of -1 makes isDebugging return false, which silences tprint and tprintln.
		setLogLevel((toFile || toScreen)?7:-1);
	}
	public static void println(String head, String msg){
		if ( outF != null ){
			outF.println( head + " : " + msg);
		}
		if ( outS != null ){
			outS.println( head + " : " +  msg );
		}
	}
	public static void println(String msg){
		if ( outF != null ){
			outF.println( msg );
		}
		if ( outS != null ){
			outS.println( msg );
		}
	}  
	/**
	 * A null obj throws NullPointerException whenever at least one sink is set.
	 */
	public static void println(Object obj){
		if ( outF != null ){
			outF.println( obj.toString() );
		}
		if ( outS != null ){
			outS.println( obj.toString() );
		}
	}   
	public static void print(String head, String msg){
		if ( outF != null ){
			outF.print( head + " : " +msg);
		}
		if ( outS != null ){
			outS.print( head + " : " +msg);
		}
	}	
	public static void print(String msg){
		if ( outF != null ){
			outF.print( msg);
		}
		if ( outS != null ){
			outS.print( msg);
		}
	}	
	public static void print(Object obj){
		if ( outF != null ){
			outF.print( obj.toString());
		}
		if ( outS != null ){
			outS.print( obj.toString());
		}
	}   
	public static void printStackTrace(Throwable e) {
	    if ( outF != null ){
	        outF.printStackTrace(e);
	    }
		if ( outS != null ){
		    outS.printStackTrace(e);
		}
	  }
    public static void printStackTrace(String reason) {
        if ( outF != null ){
            outF.printStackTrace(reason);
        }
        if ( outS != null ){
            outS.printStackTrace(reason);
        }
      }
	/**
	 * The exception is thrown and caught at once only to print a stack trace prefixed "[assert]"
	 * to each sink; the caller keeps running.
	 */
	public static void cpmassert (boolean assertion, String msg){
		if (!assertion){
			try{
				throw new Exception("[assert]" + msg);
			}catch(Exception e){
				if (outF != null)
					e.printStackTrace(outF.getFacility());
				if (outS != null)
					e.printStackTrace(outS.getFacility());
			}
		}
	}
	/**
	 * The tag must equal a list entry exactly, so "Main" passes and "main" does not; a null tag
	 * returns false.
	 */
	public static boolean isDebugging(String tag){
		if (
			 ((outF != null)&&(outF.getLogLevel() != -1)) ||
			 ((outS != null)&&(outS.getLogLevel() != -1))
			){
				for (int i = 0; i < debugTagList.length; i++){
					if  (debugTagList[i].equals(tag))
						return true;
				}
		}
		return false;
	}
	public static void tprintln(String dtag, String msg){
		if (isDebugging(dtag)){
			if ( outF != null ){
				outF.println( msg);
			}
			if ( outS != null ){
				outS.println( msg );
			}
		}
	}   
	public static void tprint(String dtag, String msg){
		if (isDebugging(dtag)){
			if ( outF != null ){
				outF.print( msg);
			}
			if ( outS != null ){
				outS.print( msg);
			}
		}
	}
	
	private static long startTime;
	private static long prevTime;
	/**
	 * If timeReset has not been called, startTime is 0 and the first elapsed figure counts from
	 * the epoch.
	 */
	public static void timeReset(String str){
		startTime = (new Date()).getTime();
		prevTime = startTime;
		EZLogger.println("Timing", "TimeReset:" + str + "=" + startTime + "---- 0");
	}
	
	/**
	 * For example, after a reset at 1000 ms, a watch at 3500 prints 2.5 and 2.5, and a next watch
	 * at 4000 prints 3.0 and 0.5.
	 */
	public static void timeWatch(String str){
		long curTime = (new Date()).getTime();
		EZLogger.println("Timing", "TimeWatch:" + str + "=" + curTime + 
								   "---- " + ((float)(curTime -startTime)/1000) + 
								   "--- " + ((float)(curTime -prevTime)/1000)
						);
		prevTime = curTime;
	}
	
	public static void setLogLevel(int level){
		if ( outF != null ){
			outF.setLogLevel(level);
		}
		if ( outS != null ){
			outS.setLogLevel(level);
		}
	}
	
	public static void dump(Object obj){
	    EZLogger.println(ObjectAnalyzer.toString(obj));
	}

    public void logPrintln(String head, String str)
    {
        // A null head selects the one-argument println, so no " : " separator is written.
        if (head != null)
        {
            EZLogger.println(head, str);
        }
        else
        {
            EZLogger.println(str);
        }   
    }

  public void logPrint(String head, String str)
  {
      if (head != null)
      {
          EZLogger.print(head, str);
      }
      else
      {
          EZLogger.print(str);
      }   
  }
    public void logDebug(String tag, String str)
    {
        // A null tag writes nothing.
        if (tag != null)
        {
            EZLogger.tprintln(tag, str);
        }     
    }
    public void logPrintStackTrace(Throwable e)
    {
        EZLogger.printStackTrace(e);
    }
}
