package co.in.valvadex.widget;

import android.content.Context;
import android.widget.Toast;

import co.in.valvadex.debug.DebugLog;

/**
 * Short toast messages.
 */
public class UIToastMessage {

    /**
     * Shows the message in a short toast.
     */
    public static void show(Context context, String message) {
        DebugLog.d("Toast: " + message);
        // A toast must be created on a thread with a Looper, normally the main thread.
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
