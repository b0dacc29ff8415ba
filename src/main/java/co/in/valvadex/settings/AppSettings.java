/*
 * Stores and reads app settings as strings and string sets in one private SharedPreferences file,
 * keyed by the PREF_ constants, and finds an email-shaped account name on the device. Every
 * accessor reopens the file from the given Context and keeps it in the static prefs field, so no
 * separate setup call is needed before use. getUserName builds on getValue: it reads the saved
 * profile JSON and returns the display name of its first entry.
 */
package co.in.valvadex.settings;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Patterns;

import co.in.valvadex.debug.DebugLog;

import com.melnevan.models.profile.ProfileModel;

import java.util.HashSet;
import java.util.Set;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppSettings {

    /**
     * Shared Preferences instance
     */
    private static SharedPreferences prefs = null;
    /**
     * Name of the preferences file that every getter and setter uses; changing it leaves data
     * saved under the old name unreachable.
     */
    private static final String APP_SHARED_PREFERENCE_NAME = "com.melnevan.sharedpreference";

    public static final String PREF_USER_CONTACT_BOOK = "PREF_USER_CONTACT_BOOK";
    public static final String PREF_USER_LOGIN_DATA = "PREF_USER_LOGIN_DATA";
    public static final String PREF_USER_MOBILE = "PREF_USER_MOBILE";
    public static final String PREF_USER_ID = "PREF_USER_ID";
    public static final String PREF_REGISTER_DONE = "PREF_REGISTER_DONE";
    public static final String PREF_IS_REGISTER_USER = "PREF_IS_REGISTER_USER";
    public static final String PREF_IS_USER_LOGGED_IN = "PREF_IS_USER_LOGGED_IN";
    public static final String PREF_USER_COUNTRY = "PREF_USER_COUNTRY";
    public static final String PREF_USER_PROFILE_PIC = "PREF_USER_PROFILE_PIC";
    public static final String PREF_USER_PROFILE_PIC80 = "PREF_USER_PROFILE_PIC80";
    public static final String PREF_USER_PROFILE_PIC500 = "PREF_USER_PROFILE_PIC500";
    public static final String PREF_MY_PROFILE = "PREF_MY_PROFILE";
    public static final String PREF_POST_FILE_NAME = "PREF_POST_FILE_NAME";

    public static final String PREF_IS_FB_USER_LOGGED_IN = "PREF_IS_FB_USER_LOGGED_IN";
    public static final String PREF_CURRENT_COUNTRY  ="PREF_CURRENT_COUNTRY";
    public static final String PREF_CURRENT_STATE  ="PREF_CURRENT_STATE";
    public static final String PREF_CURRENT_CITY  ="PREF_CURRENT_CITY";

    public static final String PREF_CHANGE_LANGUAGE = "PREF_CHANGE_LANGUAGE";

    // cache
    public static final String PREF_MEDIA_LANDING_CACHE = "PREF_MEDIA_LANDING_CACHE";
    public static final String PREF_MEDIA_LANDING_FEED_CACHE = "PREF_MEDIA_LANDING_FEED_CACHE";


    public static final String PREF_ADVENTURE_MY_PROFILE_CACHE = "PREF_ADVENTURE_MY_PROFILE_CACHE";

    public static final String PREF_ADVENTURE_LANDING_CACHE = "PREF_ADVENTURE_LANDING_CACHE";

    public static final String PREF_IS_EMAIL_LOGGED_IN = "PREF_IS_EMAIL_LOGGED_IN";

    public static final String PREF_LOGGED_IN_EMAIL = "PREF_LOGGED_IN_EMAIL";


    public static final String SMS_ORIGIN = "DZ-HIFOTU";
    public static final String OTP_DELIMITER = "Enter";



    /**
     * Returns the first account name, in the order AccountManager lists them, that matches the
     * Android email pattern, or null if there are no accounts or none matches.
     */
    public static String userPrimaryEmail(Context context) {
        String email = null;
        Pattern emailPattern = Patterns.EMAIL_ADDRESS;
        Account[] accounts = AccountManager.get(context).getAccounts();

        for (Account account : accounts) {
            if (emailPattern.matcher(account.name).matches()) {
                email = account.name;
                DebugLog.d("User Primary Email:="+email);
                break;
            }
        }
        return email;
    }


    public static String getValue(final Context context, final String name, final String def) {
        prefs = context.getSharedPreferences(APP_SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
        return prefs.getString(name, def);
    }

    public static void setValue(final Context context, final String name, final String val) {
        // A null value or context makes this a no-op, so passing null cannot clear a key; the
        // stored value stays as it was.
        if(val == null || context == null){
            return;
        }
        prefs = context.getSharedPreferences(APP_SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
        final SharedPreferences.Editor edit = prefs.edit();
        edit.putString(name, val);
        // commit() writes synchronously on the calling thread, so the value is persisted by the
        // time setValue returns.
        edit.commit();

    }

    public static Set<String> getAutoCompletionData(Context mContext, String key){

        prefs = mContext.getSharedPreferences(APP_SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
        // A missing key yields a new empty HashSet rather than null.
        return prefs.getStringSet(key,new HashSet<String>());
    }

    public static void setAutoCompletionData(Context mContext, String key, Set<String> history) {
        prefs = mContext.getSharedPreferences(APP_SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
        final SharedPreferences.Editor edit = prefs.edit();
        edit.putStringSet(key, history);
        edit.commit();
    }

    public static String getUserId(Context mContext ){
        prefs = mContext.getSharedPreferences(APP_SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
        // When no id is stored, the key name itself is returned as the default, so callers detect
        // a missing id by comparing with PREF_USER_ID, not with null.
        return prefs.getString(PREF_USER_ID,PREF_USER_ID);
    }


    public static String getUserMobile(Context mContext ){
        prefs = mContext.getSharedPreferences(APP_SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
        // Same convention as getUserId: a missing mobile number comes back as the string
        // PREF_USER_MOBILE.
        return prefs.getString(PREF_USER_MOBILE,PREF_USER_MOBILE);
    }


    public static String getUserName(Context mContext) {
        String userName = "";
        // The key name serves as a sentinel default: if getValue returns it, no profile was saved
        // and the empty string is returned.
        String defaultValue  = PREF_MY_PROFILE;
        String userInfo = AppSettings.getValue(mContext,PREF_MY_PROFILE,defaultValue);
        if(userInfo != null && !userInfo.equalsIgnoreCase(defaultValue)) {
            try {

                // The saved profile is read as a JSON array and only element 0 is used; malformed
                // JSON or an empty array throws JSONException, which is printed, and the empty
                // string is returned.
                JSONObject infoJsonObject  = new JSONArray(userInfo).getJSONObject(0);
                ProfileModel model = new ProfileModel(infoJsonObject);
                userName = model.getDisplayName();
                return userName;


            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return userName;
    }
}
