/*
 * Callback reporting a chosen drop-down string together with its anchor TextView.
 */
package com.melnevan.listener;

import android.widget.TextView;

public interface DropDownCallbackEventListener {
    void didSelectDropDownItem(TextView anchorView, String item);
}
