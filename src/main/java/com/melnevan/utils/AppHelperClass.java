/*
 * Static helpers for the app's folder on external storage, simple name splitting, and fixed menu
 * definitions. The three storage helpers each resolve the same folder under the external storage
 * root and catch any exception, falling back to an empty or zero result. The menu builders each
 * return a new JSONArray of name/id entries, some with an icon key, whose string ids are numbered
 * in insertion order. The singleton accessor hands out one shared instance, although all other
 * methods shown are static and keep no state.
 */
package com.melnevan.utils;

import android.os.Environment;

import co.in.valvadex.debug.DebugLog;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppHelperClass {

    /**
     * Shared instance, created lazily by getInstance; it holds no data.
     */
    private static AppHelperClass appHelperClass;

    public AppHelperClass() {
    }

    public static AppHelperClass getInstance() {

        if (appHelperClass == null) {
            appHelperClass = new AppHelperClass();
        }
        return appHelperClass;
    }

    /**
     * The below method deletes all the files
     * in the app folder on external storage
     */
    public static final void deleteAllImageFromDirectory() {

        try {
            // Resolves to the folder named by AppConstants.MAIN_FOLDER directly under the external
            // storage root.
            File appDir = new File(Environment.getExternalStorageDirectory(), AppConstants.MAIN_FOLDER);

            String[] fileList = appDir.list();

            // list returns null when the folder is missing or unreadable, in which case nothing is
            // deleted.
            if (fileList != null) {
                for (int i = 0; i < fileList.length; i++) {

                    File tempFile = new File(appDir, fileList[i]);

                    // File.delete removes a subdirectory only if it is empty, so files nested in
                    // subfolders are left in place.
                    tempFile.delete();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The method calculate number of images available in Fotu folder
     *
     * @return Integer value
     */
    public static final int getCountOfAllCameraCaptureImages() {

        int imageCount = 0;
        try {
            File appDir = new File(Environment.getExternalStorageDirectory(), AppConstants.MAIN_FOLDER);

            ArrayList<String> imagePathArrayList = new ArrayList<String>();

            // If the folder is missing, listFiles returns null and the loop throws; the catch
            // leaves imageCount at 0.
            File[] filesList = appDir.listFiles();
            for (File file : filesList) {
                // Only regular files are counted and subdirectories are skipped, so three images
                // and one folder give 3.
                if (file.isFile()) {
                    String pathName = file.toString();
                    imagePathArrayList.add(pathName);
                }
            }

            // The list is never null here, and an empty folder leaves the count at 0.
            if (imagePathArrayList != null && imagePathArrayList.size() > 0) {
                imageCount = imagePathArrayList.size();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return imageCount;
    }


    /**
     * Currently does nothing.
     */
    public static final void removeAllICacheFromAppDirectory() {
    }

    /**
     * The method lists the file names available in Fotu folder
     *
     * @return ArrayList String value
     */
    public static final ArrayList<String> getImageNameFromDirectory() {
        ArrayList<String> imageList = new ArrayList<>();

        try {
            File appDir = new File(Environment.getExternalStorageDirectory(), AppConstants.MAIN_FOLDER);

            // Unlike the count method, list includes directory names too. A missing folder yields
            // null, which makes the loop throw, so an empty list is returned.
            String[] fileList = appDir.list();

            for (int i = 0; i < fileList.length; i++) {
                String imgName = fileList[i];
                imageList.add(imgName);
                DebugLog.d("====>" + imgName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return imageList;

    }

    /**
     * The first image name from a comma separated list
     *
     * @return String value
     */
    public static final String getFirstImageFromCommaSeprated(String images) {
        // split returns at least one element for any non-null input, so index 0 exists. For
        // example, "a.jpg, b.jpg" gives "a.jpg", and " b.jpg" trims to "b.jpg".
        String[] imageList = images.split(",");

        String imageName = "";
        try {
            imageName = imageList[0];
        } catch (Exception e) {
            e.printStackTrace();
        }

        return imageName.trim();
    }

    /**
     * The first name from the full name
     *
     * @return String value
     */
    public static final String getFirstName(String fullName) {
        // Splits on single spaces without trimming. "Ann Lee" gives "Ann", but " Ann" gives an
        // empty string because the leading space produces an empty first token.
        String[] nameList = fullName.split(" ");

        String firstName = "";
        try {
            firstName = nameList[0];
        } catch (Exception e) {
            e.printStackTrace();
        }

        return firstName;
    }

    /**
     * The last name from the full name of the user
     *
     * @return String value
     */
    public static final String getLastName(String fullName) {
        String[] nameList = fullName.split(" ");

        String lastName = "";
        try {
            // Keeps the last token after the loop. "Ann Lee Roy" gives "Roy", and a one-word name
            // returns that same word, so first and last name can coincide.
            for (int i = 0; i < nameList.length; i++) {
                lastName = nameList[i];
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return lastName;
    }


    /**
     * Account menu with four entries whose ids run from 0 to 3 in insertion order.
     */
    public static final JSONArray getMyAccountJsonArray() {
        JSONArray dataArray = new JSONArray();
        try {
            JSONObject obj2 = new JSONObject();
            obj2.put("name", "Invite Friends");
            obj2.put("icon", "ic_invite_users");
            obj2.put("id", "0");

            JSONObject obj3 = new JSONObject();
            obj3.put("name", "Change Number");
            obj3.put("icon", "ic_change_number");
            obj3.put("id", "1");

            JSONObject obj4 = new JSONObject();
            obj4.put("name", "Blocked Contacts");
            obj4.put("icon", "ic_blocked_24dp");
            obj4.put("id", "2");

            JSONObject obj5 = new JSONObject();
            obj5.put("name", "Delete Account");
            obj5.put("icon", "ic_delete");
            obj5.put("id", "3");


            dataArray.put(obj2);
            dataArray.put(obj3);
            dataArray.put(obj4);
            dataArray.put(obj5);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return dataArray;
    }

    /**
     * Same account menu without Change Number. The ids are renumbered 0 to 2, so Blocked Contacts
     * is 1 here but 2 in getMyAccountJsonArray; callers must use the id set of the list they
     * showed.
     */
    public static final JSONArray getMyAccountWithoutChangeNumberJsonArray() {
        JSONArray dataArray = new JSONArray();
        try {

            JSONObject obj2 = new JSONObject();
            obj2.put("name", "Invite Friends");
            obj2.put("icon", "ic_invite_users");
            obj2.put("id", "0");

            JSONObject obj4 = new JSONObject();
            obj4.put("name", "Blocked Contacts");
            obj4.put("icon", "ic_blocked_24dp");
            obj4.put("id", "1");

            JSONObject obj5 = new JSONObject();
            obj5.put("name", "Delete Account");
            obj5.put("icon", "ic_delete");
            obj5.put("id", "2");
            dataArray.put(obj2);
            dataArray.put(obj4);
            dataArray.put(obj5);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return dataArray;
    }


    /**
     * Hide/Unfollow options with ids starting at 1, unlike the account and settings menus, which
     * start at 0.
     */
    public static final JSONArray getAdventureOtherJsonArray() {
        JSONArray dataArray = new JSONArray();
        try {
            JSONObject object1 = new JSONObject();
            object1.put("name", "Hide");
            object1.put("id", "1");

            JSONObject object2 = new JSONObject();
            object2.put("name", "Unfollow");
            object2.put("id", "2");


            dataArray.put(object1);
            dataArray.put(object2);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return dataArray;
    }


    /**
     * Edit/Delete options with ids 1 and 2. The same ids mean Hide/Unfollow in
     * getAdventureOtherJsonArray, so a handler must know which list was shown.
     */
    public static final JSONArray getAdventureOwnJsonArray() {
        JSONArray dataArray = new JSONArray();
        try {
            JSONObject object2 = new JSONObject();
            object2.put("name", "Edit");
            object2.put("id", "1");

            JSONObject object3 = new JSONObject();
            object3.put("name", "Delete");
            object3.put("id", "2");


            dataArray.put(object2);
            dataArray.put(object3);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return dataArray;
    }

    /**
     * Three share options with ids 1 to 3 in the order they are added.
     */
    public static final JSONArray getAdventureShareJsonArray() {
        JSONArray dataArray = new JSONArray();
        try {
            JSONObject obj = new JSONObject();
            obj.put("name", "Re-Share");
            obj.put("id", "1");

            JSONObject obj2 = new JSONObject();
            obj2.put("name", "Share");
            obj2.put("id", "2");

            JSONObject obj3 = new JSONObject();
            obj3.put("name", "Copy URL");
            obj3.put("id", "3");


            dataArray.put(obj);
            dataArray.put(obj2);
            dataArray.put(obj3);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return dataArray;
    }

    /**
     * Gallery is 1 and Camera is 2 here, while deleteOrUpdateMyProfileImageJsonArray shifts them
     * to 2 and 3 by putting the default option first.
     */
    public static final JSONArray updateMyProfileImageJsonArray() {
        JSONArray dataArray = new JSONArray();
        try {
            JSONObject obj2 = new JSONObject();
            obj2.put("name", "Gallery");
            obj2.put("id", "1");

            JSONObject obj3 = new JSONObject();
            obj3.put("name", "Camera");
            obj3.put("id", "2");

            dataArray.put(obj2);
            dataArray.put(obj3);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return dataArray;
    }

    public static final JSONArray deleteOrUpdateMyProfileImageJsonArray() {
        JSONArray dataArray = new JSONArray();
        try {
            JSONObject obj = new JSONObject();
            // The first entry's label comes from AppConstants.DEFAULT_CONSTANT rather than a
            // literal.
            obj.put("name", AppConstants.DEFAULT_CONSTANT);
            obj.put("id", "1");
            JSONObject obj2 = new JSONObject();
            obj2.put("name", "Gallery");
            obj2.put("id", "2");

            JSONObject obj3 = new JSONObject();
            obj3.put("name", "Camera");
            obj3.put("id", "3");

            JSONObject obj4 = new JSONObject();
            obj4.put("name", "Remove");
            obj4.put("id", "4");

            dataArray.put(obj);
            dataArray.put(obj2);
            dataArray.put(obj3);
            dataArray.put(obj4);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return dataArray;
    }

    /**
     * Settings menu whose entries carry an icon key alongside name and id, with ids 0 to 4 in
     * insertion order.
     */
    public static final JSONArray getMoreSettingsJsonArray() {
        JSONArray dataArray = new JSONArray();
        try {
            JSONObject obj2 = new JSONObject();
            obj2.put("name", "Notifications");
            obj2.put("icon", "ic_notifications_none_24dp");
            obj2.put("id", "0");

            JSONObject obj3 = new JSONObject();
            obj3.put("name", "Data Usage");
            obj3.put("icon", "ic_swap_vert_24dp");
            obj3.put("id", "1");

            JSONObject obj4 = new JSONObject();
            obj4.put("name", "Media Storage");
            obj4.put("icon", "ic_sd_storage_24dp");
            obj4.put("id", "2");


            JSONObject obj5 = new JSONObject();
            obj5.put("name", "Legal Terms");
            obj5.put("icon", "ic_legal");
            obj5.put("id", "3");

            JSONObject obj6 = new JSONObject();
            obj6.put("name", "Contact Us");
            obj6.put("icon", "ic_sms");
            obj6.put("id", "4");

            dataArray.put(obj2);
            dataArray.put(obj3);
            dataArray.put(obj4);
            dataArray.put(obj5);
            dataArray.put(obj6);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return dataArray;
    }

}
