/*
 * Writes debug and error lines to Android's log while logging is enabled, with the prefixes the
 * static settings ask for. The one-argument methods use the shared tag. The settings are static
 * fields written at once by Builder's setters, so every Builder instance edits the same global
 * state. format adds the border mark, the thread name and the first call site outside this class.
 */
package com.elrerix.sdk.oversea.core.utils;

import android.util.Log;

/**
 * The SDK's log. Its settings are changed through a Builder, whose setters apply at once; the
 * Builder's toString() describes the settings then in force.
 */
public class LogUtils {
    private static String tag = "tuling";
    private static boolean enabled = true;
    private static boolean threadInfo = false;
    private static boolean border = false;
    private static boolean stackTrace = false;

    public static void d(String msg) {
        d(tag, msg);
    }

    public static void d(String tag, String msg) {
        // Checked before formatting, so disabled logging skips the string building and the stack
        // walk.
        if (enabled) {
            Log.d(tag, format(msg));
        }
    }

    public static void e(String msg) {
        e(tag, msg);
    }

    public static void e(String tag, String msg) {
        if (enabled) {
            Log.e(tag, format(msg));
        }
    }

    private static String format(String msg) {
        StringBuilder sb = new StringBuilder();
        // The prefix order is fixed: border, thread, call site, then the message; with border and
        // thread on, "hi" logged on main gives "│ [main] hi".
        if (border) {
            sb.append("│ ");
        }
        if (threadInfo) {
            sb.append('[').append(Thread.currentThread().getName()).append("] ");
        }
        if (stackTrace) {
            // [0] getStackTrace, [1] format, [2] d or e, [3] the one-argument d or e or the caller
            for (StackTraceElement element : Thread.currentThread().getStackTrace()) {
                String cls = element.getClassName();
                // Skips Thread's own frames and LogUtils' frames, so the first frame left is the
                // code that called d or e. A frame without a file name prints as null:line.
                if (!cls.equals(LogUtils.class.getName()) && !cls.equals(Thread.class.getName())) {
                    sb.append(element.getFileName()).append(':').append(element.getLineNumber()).append(' ');
                    // Only the first outside frame is used.
                    break;
                }
            }
        }
        return sb.append(msg).toString();
    }

    /**
     * Has no state of its own; each setter writes a static field of LogUtils and returns this for
     * chaining.
     */
    public static class Builder {

        public Builder showThreadInfo(boolean show) {
            threadInfo = show;
            return this;
        }

        public Builder tag(String t) {
            tag = t;
            return this;
        }

        public Builder showBorder(boolean show) {
            border = show;
            return this;
        }

        public Builder showStackTrace(boolean show) {
            stackTrace = show;
            return this;
        }

        public Builder enabled(boolean on) {
            enabled = on;
            return this;
        }

        /**
         * Reads the current static values, so it shows changes made through any Builder.
         */
        @Override
        public String toString() {
            return "LogUtils{tag=" + tag + ", enabled=" + enabled + ", threadInfo=" + threadInfo
                    + ", border=" + border + ", stackTrace=" + stackTrace + "}";
        }
    }
}
