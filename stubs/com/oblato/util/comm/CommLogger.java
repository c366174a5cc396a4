// Stand-in for the appliance maker's communication library (com.oblato.util.comm): the log hook
// through which the library's replacement writes its communication log.
package com.oblato.util.comm;

public class CommLogger {

    /** What the program's logger implements to receive the library's output. */
    public interface Logger {
        void logPrintln(String head, String msg);
        void logPrint(String head, String msg);
        void logDebug(String tag, String msg);
        void logPrintStackTrace(Throwable t);
    }

    private static Logger logger;

    public static void setLogger(Logger l) {
        logger = l;
    }

    /** Writes one line of the communication log, when a logger is set. */
    public static void println(String head, String msg) {
        if (logger != null)
            logger.logPrintln(head, msg);
    }
}
