package com.melnevan.contact;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.ContactsContract;

import co.in.valvadex.debug.DebugLog;
import co.in.valvadex.settings.AppSettings;

import com.melnevan.utils.AppUtility;

import java.util.ArrayList;

/**
 * Reads the phone book in the background and stores its numbers, reduced to 10 digits, comma-separated in PREF_USER_CONTACT_BOOK.
 * Used in India.
 */
public class ContactBackgroundJob extends AsyncTask<String, Void, String> {

    private Context mContext;
    private ArrayList<String> contactArray = new ArrayList<String>();

    public ContactBackgroundJob(Context context) {
        mContext = context;
    }

    @Override
    protected void onPreExecute() {
    }

    /**
     * Runs off the main thread, where the contact queries must stay. Returns the collected numbers
     * with duplicates removed, comma-separated.
     */
    protected String doInBackground(String... str) {
        Cursor cur = mContext.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI,
                null, null, null, null);
        // An empty phone book skips reading and goes straight to building the result from an empty
        // list.
        int contactsCount = cur.getCount();
        if (contactsCount > 0) {
            while (cur.moveToNext()) {
                String id = cur.getString(cur.getColumnIndex(ContactsContract.Contacts._ID));

                // The phone table is queried only for contacts flagged as having a number.
                if (Integer.parseInt(cur.getString(cur.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER))) > 0) {
                    Cursor pCur = mContext.getContentResolver().query(
                            ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                            null,
                            ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
                            new String[]{id}, null);
                    while (pCur.moveToNext()) {
                        int phoneType = pCur.getInt(pCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE));
                        String phoneNo = pCur.getString(pCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                        // Spaces are removed so the length checks count the remaining characters,
                        // e.g. "98765 43210" becomes 10 characters. Other separators stay.
                        phoneNo = phoneNo.trim();
                        phoneNo = phoneNo.replace(" ", "");

                        // Mobile, home, work, work mobile and other numbers are all treated alike.
                        // Any other type is skipped.
                        switch (phoneType) {
                            case ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE:

                                // Over 10 characters, the result of isValidMobileNumber is stored.
                                // Exactly 10 are stored as they are, and shorter ones are dropped.
                                // The checks exclude each other, so a number adds one entry at
                                // most.
                                if (!phoneNo.isEmpty() && phoneNo.length() > 10) {
                                    contactArray.add(AppUtility.isValidMobileNumber(phoneNo));
                                }

                                if (!phoneNo.isEmpty() && phoneNo.length() == 10) {
                                    contactArray.add(phoneNo);
                                }
                                break;
                            case ContactsContract.CommonDataKinds.Phone.TYPE_HOME:

                                if (!phoneNo.isEmpty() && phoneNo.length() > 10) {
                                    contactArray.add(AppUtility.isValidMobileNumber(phoneNo));
                                }

                                if (!phoneNo.isEmpty() && phoneNo.length() == 10) {
                                    contactArray.add(phoneNo);
                                }
                                break;
                            case ContactsContract.CommonDataKinds.Phone.TYPE_WORK:

                                if (!phoneNo.isEmpty() && phoneNo.length() > 10) {
                                    contactArray.add(AppUtility.isValidMobileNumber(phoneNo));
                                }

                                if (!phoneNo.isEmpty() && phoneNo.length() == 10) {
                                    contactArray.add(phoneNo);
                                }
                                break;
                            case ContactsContract.CommonDataKinds.Phone.TYPE_WORK_MOBILE:

                                if (!phoneNo.isEmpty() && phoneNo.length() > 10) {
                                    contactArray.add(AppUtility.isValidMobileNumber(phoneNo));
                                }

                                if (!phoneNo.isEmpty() && phoneNo.length() == 10) {
                                    contactArray.add(phoneNo);
                                }
                                break;
                            case ContactsContract.CommonDataKinds.Phone.TYPE_OTHER:

                                if (!phoneNo.isEmpty() && phoneNo.length() > 10) {
                                    contactArray.add(AppUtility.isValidMobileNumber(phoneNo));
                                }

                                if (!phoneNo.isEmpty() && phoneNo.length() == 10) {
                                    contactArray.add(phoneNo);
                                }
                                break;
                        }


                    }
                    pCur.close();
                }

            }
            cur.close();
        }
        // The same number under two contacts is kept once.
        return AppUtility.componentSepratedByComma(AppUtility.removeDuplicateContact(contactArray));

    }

    @Override
    protected void onPostExecute(String result) {
        DebugLog.d("contactArray------------" + result);
        // Runs on the main thread. A null or empty result leaves the previously saved contact book
        // in place.
        if (result != null && result.length() > 0) //save user contact book
            AppSettings.setValue(mContext, AppSettings.PREF_USER_CONTACT_BOOK, result);

    }

    @Override
    protected void onProgressUpdate(Void... values) {
    }
}
