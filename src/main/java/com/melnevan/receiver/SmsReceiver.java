/*
 * Listens for incoming SMS broadcasts and rebuilds each message from the intent's PDU array. For
 * messages whose sender contains the configured origin, it extracts a five-character code and
 * posts it on the default EventBus. Any exception in the handler is caught and only logged,
 * including a missing PDU array or a message too short for the code.
 */
package com.melnevan.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;

import co.in.valvadex.debug.DebugLog;
import co.in.valvadex.settings.AppSettings;

import com.melnevan.listener.SystemBackButtonEvent;

import org.greenrobot.eventbus.EventBus;

public class SmsReceiver extends BroadcastReceiver {

    public SmsReceiver() {
        DebugLog.d("==============message SmsReceiver");
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        try {
            if (bundle != null) {
                //---retrieve the SMS message received---
                Object[] pdusObj = (Object[]) bundle.get("pdus");
                // Each PDU is parsed, filtered and searched for a code on its own.
                for (Object aPdusObj : pdusObj) {
                    SmsMessage currentMessage = SmsMessage.createFromPdu((byte[]) aPdusObj);
                    String senderAddress = currentMessage.getDisplayOriginatingAddress();
                    String message = currentMessage.getDisplayMessageBody();
                    DebugLog.d("Received SMS: " + message + ", Sender: " + senderAddress);

                    // The sender is matched as a case-insensitive substring. The first
                    // non-matching PDU returns from onReceive, so later PDUs in the same broadcast
                    // are skipped.
                    if (!senderAddress.toLowerCase().contains(AppSettings.SMS_ORIGIN.toLowerCase())) {
                        DebugLog.d("SMS is not for our app!");
                        return;
                    }

                    // verification code from sms
                    String verificationCode = getVerificationCode(message);
                    DebugLog.d("OTP received: " + verificationCode);
                    // The event is posted even when no delimiter was found, and then it carries a
                    // null code.
                    EventBus.getDefault().post(new SystemBackButtonEvent(verificationCode));
                }
            }
        } catch (Exception e) {
            DebugLog.d("Exception: " + e.getMessage());
        }
    }

    /**
     * Takes the five characters that start five positions after the first delimiter match. With
     * the delimiter at index 10, the code is characters 15 to 19. If fewer characters follow,
     * substring throws and the catch in onReceive logs it.
     */
    private String getVerificationCode(String message) {
        DebugLog.d("==============message" + message);
        String code = null;
        int index = message.indexOf(AppSettings.OTP_DELIMITER);

        if (index != -1) {
            // the 5-character code directly follows the word "Enter"
            int start = index + 5;
            int length = 5;
            code = message.substring(start, start + length);
            return code;
        }

        return code;
    }
}
