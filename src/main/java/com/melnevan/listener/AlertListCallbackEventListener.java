/*
 * Callback reporting which string item was chosen, along with a TextView.
 */
package com.melnevan.listener;

import android.widget.TextView;

public interface AlertListCallbackEventListener {
    void didSelectAlertViewListItem(TextView textView, String item);
}
