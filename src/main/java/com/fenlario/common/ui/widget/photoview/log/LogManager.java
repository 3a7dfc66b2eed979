package com.fenlario.common.ui.widget.photoview.log;

public final class LogManager {

    /**
     * Starts as LoggerDefault. setLogger swaps it for every later getLogger caller.
     */
    private static Logger logger = new LoggerDefault();

    public static void setLogger(Logger logger) {
        LogManager.logger = logger;
    }

    public static Logger getLogger() {
        return logger;
    }
}
