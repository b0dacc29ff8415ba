package com.melnevan.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Patterns;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import co.in.valvadex.debug.DebugLog;

import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;

/**
 * Static helpers used across the app.
 */
public class AppUtility {

    private static final String UTF_8 = "UTF-8";

    /**
     * Country of the device as an upper-case ISO code such as "IN": from the
     * SIM, else from the network, else from the default locale.
     */
    public static String getDeviceCountryName(Context context) {
        String country = null;
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            // The SIM and the network give lower-case codes such as "in"; they are upper-cased on
            // return.
            country = telephonyManager.getSimCountryIso();
            if (TextUtils.isEmpty(country)) {
                country = telephonyManager.getNetworkCountryIso();
            }
        }
        if (TextUtils.isEmpty(country)) {
            // Can be "" when the locale has no country; the result is then "".
            country = Locale.getDefault().getCountry();
        }
        DebugLog.d("device country=" + country);
        // Locale.US keeps "in" as "IN" under any device locale; a Turkish default would give a
        // dotted capital I.
        return country == null ? "" : country.toUpperCase(Locale.US);
    }

    /**
     * Logs the hash of the app signing key (Base64 of its SHA digest), as
     * registered with the social login.
     */
    public static void printHashKey(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_SIGNATURES);
            if (info.signatures != null) {
                for (Signature signature : info.signatures) {
                    // "SHA" is SHA-1, a 20-byte digest, which Base64 writes as 28 characters.
                    MessageDigest md = MessageDigest.getInstance("SHA");
                    md.update(signature.toByteArray());
                    // NO_WRAP keeps the hash on one log line.
                    DebugLog.d("KeyHash: " + Base64.encodeToString(md.digest(), Base64.NO_WRAP));
                }
            }
        } catch (Exception e) {
            DebugLog.e("printHashKey failed " + e);
        }
    }

    /**
     * Focuses the field and shows the soft keyboard for it.
     */
    public static void showKeyboard(Activity activity, EditText editText) {
        if (activity == null || editText == null) {
            return;
        }
        // The keyboard is shown for the focused view, so focus comes first.
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Hides the soft keyboard shown for the field.
     */
    public static void hideKeyboard(Activity activity, EditText editText) {
        if (activity == null || editText == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    /**
     * @return true when the text is a well-formed email address
     */
    public static boolean isValidEmail(CharSequence target) {
        return !TextUtils.isEmpty(target) && Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    /**
     * Indian mobile number as typed on the sign-up screen (the country code
     * is not typed): 10 digits, the first one 6 to 9.
     */
    public static boolean isValidCallingNumber(String number) {
        // "9876543210" passes; "5876543210", "987654321" and "+919876543210" fail.
        return number != null && number.matches("[6-9][0-9]{9}");
    }

    /**
     * Reduces a phone book number (e.g. "+91-98765 43210") to its digits and,
     * when longer, to its last 10 digits (the national mobile number).
     */
    public static String isValidMobileNumber(String number) {
        // The number must not be null. "+91-98765 43210" gives "919876543210", then "9876543210";
        // ten digits or fewer are returned as they are, e.g. "12345".
        String digits = number.replaceAll("[^0-9]", "");
        if (digits.length() > 10) {
            digits = digits.substring(digits.length() - 10);
        }
        return digits;
    }

    /**
     * @return the strings joined with commas, "" for an empty list
     */
    public static String componentSepratedByComma(List<String> list) {
        StringBuilder builder = new StringBuilder();
        for (String item : list) {
            // Commas go only between items: ["a", "b"] gives "a,b".
            if (builder.length() > 0) {
                builder.append(",");
            }
            builder.append(item);
        }
        return builder.toString();
    }

    /**
     * @return the numbers without repeats, in their first order
     */
    public static ArrayList<String> removeDuplicateContact(ArrayList<String> contactList) {
        // Numbers are equal only when the strings match exactly, so "+919876543210" and
        // "9876543210" both stay.
        return new ArrayList<String>(new LinkedHashSet<String>(contactList));
    }

    /**
     * URL-encodes the text in UTF-8, so any character (emoji included) goes
     * through as ASCII. Undone by decodeStringWithURLDecoder.
     */
    public static String encodeStringWithURLEncoder(String text) {
        if (text == null) {
            return null;
        }
        try {
            // Spaces become "+" and other signs become percent codes: "a b&é" gives
            // "a+b%26%C3%A9".
            return URLEncoder.encode(text, UTF_8);
        } catch (UnsupportedEncodingException e) {
            DebugLog.e("encode failed " + e);
            return text;
        }
    }

    /**
     * Decodes text made by encodeStringWithURLEncoder; text that is not
     * URL-encoded comes back unchanged.
     */
    public static String decodeStringWithURLDecoder(String text) {
        if (text == null) {
            return null;
        }
        try {
            return URLDecoder.decode(text, UTF_8);
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            DebugLog.e("decode failed " + e);
            return text;
        }
    }

    /**
     * Joins the "UserId" of each tagged-user JSON object with commas.
     */
    public static String componentSepratedByCommaWithJosnData(List<Object> list) {
        List<String> userIds = new ArrayList<String>();
        for (Object item : list) {
            if (item instanceof JSONObject) {
                // Items that are not JSONObjects are skipped. An object without "UserId" adds "",
                // so [{"UserId":5}, {}] gives "5,".
                userIds.add(((JSONObject) item).optString("UserId"));
            }
        }
        return componentSepratedByComma(userIds);
    }

    /**
     * @return the versionName of the app, "" if unknown
     */
    public static String appVerionNumber(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            DebugLog.e("version not found " + e);
            return "";
        }
    }
}
