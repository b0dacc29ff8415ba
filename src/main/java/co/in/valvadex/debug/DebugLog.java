/*
 * Wraps android.util.Log so each message carries one fixed tag and starts with the calling
 * thread's name in brackets. Every method writes only when the compile-time flag isLoggingEnabled
 * is set. Because that flag is false, all of them return without logging anything.
 */
package co.in.valvadex.debug;

import android.os.Build;
import android.util.Log;

/**
 * Debug Logging
 */
public class DebugLog {
    /**
     * Constant gate checked by every method; being a static final false, the logging branches
     * never run until it is changed here.
     */
    private static final boolean isLoggingEnabled = false;
    private static final String LOGTAG = "valvadex.co.in";
    /**
     * Error Message
     */
    public final static void e(String nMessage) {
        if (isLoggingEnabled) {
            Log.e(LOGTAG, "[" + Thread.currentThread().getName() + "]:" + nMessage);
            // On API 18 and later, e() logs the message a second time under the tag with an "-E"
            // suffix, attaching a newly created exception so that Log.e prints the current stack
            // trace.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                Exception tr = new IllegalStateException();
                if (tr != null) {
                    Log.e(LOGTAG + "-E", "[" + Thread.currentThread().getName() + "]:" + nMessage, tr);
                }
            }
        }
    }

    /**
     * Warning Message
     */
    public final static void w(String nMessage) {
        if (isLoggingEnabled) {
            Log.w(LOGTAG, "[" + Thread.currentThread().getName() + "]:" + nMessage);
        }
    }

    /**
     * Debug Message
     */
    public final static void d(String nMessage) {
        if (isLoggingEnabled) {
            Log.d(LOGTAG, "[" + Thread.currentThread().getName() + "]:" + nMessage);
        }
    }

    /**
     * Information Message
     */
    public final static void i(String nMessage) {
        if (isLoggingEnabled) {
            Log.i(LOGTAG, "[" + Thread.currentThread().getName() + "]:" + nMessage);
        }
    }

    /**
     * Verbose Message
     */
    public final static void v(String nMessage) {
        if (isLoggingEnabled) {
            Log.v(LOGTAG, "[" + Thread.currentThread().getName() + "]:" + nMessage);
        }
    }

    /**
     * Console screen print
     */
    public static final void console(String message) {
        if (isLoggingEnabled) {
            // console() routes through e(), so the thread prefix appears twice and, on API 18 and
            // later, a stack-trace entry follows as well.
            DebugLog.e("[" + Thread.currentThread().getName() + "]:" + message);
        }
    }
}
