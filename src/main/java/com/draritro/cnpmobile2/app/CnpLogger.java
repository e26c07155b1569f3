/*
 * Static logging front end that writes every message twice: once through SLF4J with the tag folded
 * into the text, and once to Android's logcat under the tag. In both cases the tag is cut or
 * space-padded to exactly 23 characters, so SLF4J lines line up. A lazily created singleton holds
 * the SLF4J logger. The one-letter methods only forward to the named level methods.
 */
package com.draritro.cnpmobile2.app;

import android.util.Log;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CnpLogger {
    private static final int MAX_TAG_LENGTH = 23;
    private static CnpLogger instance;

    public static CnpLogger init() {
        instance = new CnpLogger();
        return instance;
    }

    public static CnpLogger getInstance() {
        if (instance == null) {
            CnpLogger.init();
        }
        return instance;
    }

    /**
     * Example: "ACRA" (4 chars) gets 19 trailing spaces, and a 30-char tag keeps only its first
     * 23. A null tag throws NullPointerException.
     */
    private static String cutPadTag(String tag) {
        if (tag.length() >= MAX_TAG_LENGTH) {
            tag = tag.substring(0, MAX_TAG_LENGTH);
        } else {
            final StringBuilder sb = new StringBuilder();
            sb.append(tag);
            while (sb.length() < MAX_TAG_LENGTH) {
                sb.append(' ');
            }
            tag = sb.toString();
        }
        return tag;
    }

    /**
     * Named after CnpMainActivity, so every line from this logger appears under that one logger
     * name whatever tag is passed.
     */
    private final Logger LOG = LoggerFactory.getLogger(CnpMainActivity.class);

    public static void info(String logTag, String message) {
        CnpLogger.getInstance().LOG.info(CnpLogger.cutPadTag(logTag) + " -- " + message);
        Log.i(CnpLogger.cutPadTag(logTag), message);
    }

    public static void debug(String logTag, String message) {
        CnpLogger.getInstance().LOG.debug(CnpLogger.cutPadTag(logTag) + " -- " + message);
        Log.d(CnpLogger.cutPadTag(logTag), message);
    }

    public static void warn(String logTag, String message) {
        CnpLogger.getInstance().LOG.warn(CnpLogger.cutPadTag(logTag) + " -- " + message);
        Log.w(CnpLogger.cutPadTag(logTag), message);
    }

    public static void error(String logTag, String message) {
        CnpLogger.getInstance().LOG.error(CnpLogger.cutPadTag(logTag) + " -- " + message);
        Log.e(CnpLogger.cutPadTag(logTag), message);
    }

    /**
     * The SLF4J copy goes out at debug level with a "wtf" prefix, while logcat gets Log.wtf.
     */
    public static void wtf(String logTag, String message) {
        CnpLogger.getInstance().LOG.debug(CnpLogger.cutPadTag(logTag) + " -- wtf " + message);
        Log.wtf(CnpLogger.cutPadTag(logTag), message);
    }


    public static void i(String logTag, String message) {
        CnpLogger.info(logTag, message);
    }

    public static void w(String logTag, String message) {
        CnpLogger.warn(logTag, message);
    }

    public static void d(String logTag, String message) {
        CnpLogger.debug(logTag, message);
    }

    public static void e(String logTag, String message) {
        CnpLogger.error(logTag, message);
    }

}
