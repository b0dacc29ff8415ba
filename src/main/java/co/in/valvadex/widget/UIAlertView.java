package co.in.valvadex.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import co.in.valvadex.debug.DebugLog;

/**
 * Simple alert dialogs.
 */
public class UIAlertView {

    /**
     * Shows an alert with a title, a message and an OK button that closes it.
     */
    public static void showWithTitle(Context context, String title, String message) {
        DebugLog.d("Alert: " + title + " - " + message);
        // The dialog needs a context that can show a window, such as an Activity. The application
        // context cannot show it.
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // OK only closes the dialog and runs nothing else.
                        dialog.dismiss();
                    }
                })
                .show();
    }
}
