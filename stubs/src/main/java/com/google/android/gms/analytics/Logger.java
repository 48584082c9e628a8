// Stand-in for the Google Analytics library's logger: keeps the level it is given.
package com.google.android.gms.analytics;

public final class Logger {
    public static final class LogLevel {
        public static final int VERBOSE = 0;

        private LogLevel() {
        }
    }

    private int logLevel = LogLevel.VERBOSE;

    Logger() {
    }

    public void setLogLevel(int level) {
        logLevel = level;
    }
}
