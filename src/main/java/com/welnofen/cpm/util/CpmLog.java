package com.welnofen.cpm.util;

import com.welnofen.cpm.RuntimeEnv;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * To write the log record to the designated facility with log severity support. The default
 * log level is LOG_DEBUG.
 * 
 */
public class CpmLog {
	/** no log at all. */
	public static final int LOG_NONE = -1;
	/** Log emergency level.. */
	public static final int LOG_EMERG = 1;
	/** Log critical level.. */
	public static final int LOG_CRIT = 2;
	/** Log error level.. */
	public static final int LOG_ERR = 3;
	/** Log warning level.. */
	public static final int LOG_WARN = 4;
	/** Log admin level.. */
	public static final int LOG_ADMIN = 5;
	/** Log info level.. */
	public static final int LOG_INFO = 6;
	/** Log debug level.. */
	public static final int LOG_DEBUG = 7;

	/** Default file name. */
	private static final String DEFAULT_FILE_NAME_HEAD = "cpm";
	/** lowest maximum logging file size. */
	private static final int LOWEST_MAX_SIZE = 1000;	
	/** timestamp format. */
	private static SimpleDateFormat formatter = new SimpleDateFormat("MM/dd/yy HH:mm:ss"); 
	/** log file name . */
	private String logFileName;
	/** old file name . */
	private String oldFileName;
	/** maximum size of a logging file. */
	private int maxSize;
	/** log output stream. */
	private PrintStream facility;
	/** log file. */
	private File logFile;
	/** old log file. */
	private File oldFile;
	/** the value of current logLevel.*/
	private int logLevel;
	


	/**
	 * Constructs CpmLog object with System.out as the log facility
	 */
	public CpmLog() {
		initLogLevel();
		facility = System.out;
	}

	/**
	 * Constructs CpmLog object with the supplied PrintStream object as the log facility
	 */
	public CpmLog(PrintStream ps) {
		initLogLevel();
	    // A null stream falls back to System.out.
	    facility = ps == null ? System.out : ps;
	}
	
	/**
	 * Constructs CpmLog object with a file as the log facility
	 *
	 * @param fileNameHead the file to be the log destination.
	 * @param maxSize the numbere of bytes before being rolled over
	 * @param append whether to append to an existing log file
	 */
	public CpmLog(String fileNameHead, int maxSize, boolean append) {
		this(RuntimeEnv.getCpmDir() + File.separator + "log", fileNameHead, maxSize, append);
	}	
	
	/**
	 * Constructs CpmLog object with a file as the log facility
	 *
	 * @param fileNameDir the path to the file to be the log destination.
	 * @param fileNameHead the name of the log file.
	 * @param maxSize the numbere of bytes before being rolled over
	 * @param append whether to append to an existing log file
	 */
	public CpmLog(String fileNameDir, String fileNameHead, int maxSize, boolean append) {
		initLogLevel();
		// A null fileNameHead throws here, before any fallback applies.
		if (fileNameHead.length() == 0)
			fileNameHead = DEFAULT_FILE_NAME_HEAD;
		logFileName = fileNameHead + ".log";
		oldFileName = fileNameHead + ".old";
		// Values below 1000 bytes are raised to 1000.
		this.maxSize = maxSize < LOWEST_MAX_SIZE ? LOWEST_MAX_SIZE : maxSize;
		try {
			File logDir = new File(fileNameDir);
			// mkdir creates only the last directory level and its result is not checked. If the
			// path is a file, the CPM directory is used instead.
			if (!logDir.exists()) 
				logDir.mkdir();
			else 
			if (!logDir.isDirectory()) 
				logDir = new File(RuntimeEnv.getCpmDir());

			logFile = new File(logDir, logFileName);
			oldFile = new File(logDir, oldFileName);
			FileOutputStream fos = new FileOutputStream(logFile.getCanonicalPath(), append);
			facility = new PrintStream(fos, true);
		} 
		catch (Exception e) {
			// Any failure logs to System.out, with logFile possibly still set, so rotate may still
			// act.
			facility = System.out;
		}
	}	

	public PrintStream getFacility() {
		return facility;
	}	
	
	/**
	 * Sets log level, if the log level to be set is > LOG_DEBUG, use LOG_DEBUG
	 * If the log level to be set is < LOG_NONE, use LOG_NONE
	 *
	 * @param level the log level to be set.
	 */
	public void setLogLevel(int level) {
		if (level > LOG_DEBUG) {
			logLevel = LOG_DEBUG;
		} else if (level < LOG_NONE) {
			logLevel = LOG_NONE;
		} else {
			logLevel = level;
		}
	}

	/**
	 * Sends a log record of specified severity to the the corresponding facility.
	 *
	 * @param level the log level of the record.
	 * @param info the log entry to be logged.
	 */
	public synchronized void log(int level, String info) {
		// Only levels 1 to 7 are written. LOG_NONE or an unknown level drops the record.
		if (level > LOG_DEBUG || level < LOG_EMERG)
			return;
		if (level > logLevel) 
			return;
		// Rotating first means the record goes to the fresh file once the limit is passed.
		rotate();
		logHead(level);
		facility.println(info);
		
	}
	
	/**
	 * Sends a log record of severity LOG_DEBUG to the the corresponding facility.
	 *
	 * @param info the log entry to be logged.
	 */
	public void log(String info) {
		log(LOG_DEBUG, info);
	}

	/**
	 * Sends a log record with current timestamp to the the corresponding facility.
	 *
	 * @param info the log entry to be logged.
	 */
	public synchronized void print(String info) {
		// print, println and printStackTrace ignore severity and stop only when the level is
		// LOG_NONE.
		if (logLevel <= LOG_NONE)
			return;
		rotate();
		logTimeAndThread();
		facility.print(info);
	}

    /**
     * Sends a log record with current timestamp to the the corresponding facility.
     *
     * @param info the log entry to be logged.
	 */
	public synchronized void println(String info) {
		if (logLevel <= LOG_NONE)
			return;
		rotate();
        logTimeAndThread();
        facility.println(info);
    }
	
    /**
     * Sends a log record about the stack trace to the the corresponding facility.
     *
     * @param reason the message about the exception triggered the logging.
	 */
	public synchronized void printStackTrace(String reason) {
		try {
			// Throwing and catching the exception captures the caller's stack for the log.
			throw new Exception(reason);
		}
		catch (Exception e) {
			printStackTrace(e);
		}
	}
	
    /**
     * Sends a log record about the stack trace to the the corresponding facility.
     *
     * @param e the exception to be logged.
	 */
	public synchronized void printStackTrace(Throwable e) {
		if (logLevel <= LOG_NONE)
			return;
	  	 rotate();
        logTimeAndThread();
        e.printStackTrace(facility);
    }
    
    public void setRemote(String ip, int port) {
    }

	/**
	 * Uses LOG_DEBUG unless the JAVA system property LOG_LEVEL holds a valid number
	 */
	private void initLogLevel() {
		int level = LOG_DEBUG;
		String sLevel = System.getProperty("LOG_LEVEL");
		if (sLevel != null) {
			try {
				// A value that is not a number keeps LOG_DEBUG; values out of range are clamped by
				// setLogLevel.
				level = Integer.parseInt(sLevel);
			} catch (Exception e) {}
		}
		setLogLevel(level);	
	}

	/**
	 * return log level.
	 * 
	 * @return the current log level.
	 */
	public int getLogLevel() {
		return logLevel;
	}	
	
	/**
	* Sends the timestamp plus the thread string to the the corresponding facility.
	*/
	private void logTimeAndThread() {
		Date date = new Date();
		// SimpleDateFormat is not thread-safe and this formatter is shared by all instances.
		// Access is serialised on the formatter itself.
		String dateString;
		synchronized (formatter) {
			dateString = formatter.format(date);
		}
		String threadString = Thread.currentThread().getName();
		threadString = "[" + trimThreadString(threadString) + "] ";
		facility.print(dateString + threadString);
	}
	
    /**
     * trims the name of a thread so it stays short.
     *
     * @param orig the tread string to be trimmed.
     */
	private String trimThreadString(String orig) {
		if (orig.length() <= 17) return orig;
		// Keeps "RMI" and everything from the first '-'. A long RMI name without '-' makes indexOf
		// return -1, and substring(-1) throws.
		if (orig.startsWith("RMI")) return "RMI" + orig.substring(orig.indexOf("-"));
		// Keeps the last 15 characters, so the output is 17 characters with the "..".
		return ".." + orig.substring(orig.length() - 15);
	}

    /**
     * Sends the textual log level to the the corresponding facility.
     *
     * @param level the log level to be logged.
	 */	
	private void logHead(int level) {
        logTimeAndThread();
        String sev;
		switch (level) {
			case LOG_EMERG : sev = " emerg "; break;
			case LOG_CRIT : sev = " crit "; break;
			case LOG_ERR : sev = " err "; break;
			case LOG_WARN : sev = " warn "; break;
			case LOG_ADMIN : sev = " notice "; break;
			case LOG_INFO : sev = " info "; break;
			default : sev = " debug ";
		}
		facility.print(sev);
	}	
	
	/**
	 * create a new log file when the maximum size is reached.
	 */
	public synchronized void rotate() {
		// Only file-backed logs rotate, and only after the file has grown past maxSize.
		if (logFile == null || facility == System.out || logFile.length() <= maxSize) return;
		try {
			facility.close();
			// Only one older file is kept; each rotation overwrites it.
			if (oldFile.isFile()) oldFile.delete();
			if (!logFile.renameTo(oldFile)) throw new IOException("cannot rename " + logFileName);
			FileOutputStream fos = new FileOutputStream(logFile);
			facility = new PrintStream(fos, true);
		} 
		catch (IOException e) {
			// If rename fails, facility is already closed and this message is lost. Logging then
			// stays off until setLogLevel is called.
			facility.println("Fail to rotate, tracing is turned off. Reason=" + e.toString());
			logLevel = LOG_NONE;
		}

	}	


}
