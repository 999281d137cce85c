// Stand-in for the game server's logger: writes to standard error, apart from the console's output.
package com.hypixel.hytale.logger;

import java.util.logging.Level;

public class HytaleLogger {
    private final String name;

    public HytaleLogger(String name) { this.name = name; }

    public static HytaleLogger forEnclosingClass() {
        return new HytaleLogger(StackWalker.getInstance(StackWalker.Option.RETAIN_CLASS_REFERENCE).getCallerClass().getSimpleName());
    }

    public Api atInfo() { return at(Level.INFO); }

    public Api at(Level level) { return new Api(level); }

    public class Api {
        private final Level level;
        private Throwable cause;

        private Api(Level level) { this.level = level; }

        public Api withCause(Throwable cause) {
            this.cause = cause;
            return this;
        }

        public void log(String message) {
            System.err.println("[" + level + " " + name + "] " + message + (cause != null ? ": " + cause : ""));
        }

        public void log(String format, Object argument) { log(String.format(format, argument)); }
    }
}
