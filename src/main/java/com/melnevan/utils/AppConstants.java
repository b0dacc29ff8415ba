package com.melnevan.utils;

/**
 * <h>App Constants</h>
 * AppConstants class is used to store
 * all the String, numeric values that are
 * used in a project.
 * <p/>
 * Do not create an instance of this class.
 * Do not override this class.
 * Configure all the based keys here.
 */
public interface AppConstants {

    /*App Folder*/
    String MAIN_FOLDER = "Fotu";
    /**
     * These are subfolder names. MAIN_FOLDER is the folder under external storage that
     * AppHelperClass lists, counts and clears.
     */
    String PROFILE_FOLDER = "profile";
    String STICKER_FOLDER = "sticker";

    /*Default Profile Picture*/
    String PROFILE_PIC_NAME = "profile_pic";

    /*CAMERA FRAGMENT*/
    String GALLERY_CONSTANT = "gallery";
    String CAMERA_CONSTANT = "camera";
    String GALLERY_KEY = "GALLERY_KEY";

    /* Time out timer to handle api requests connection time out*/
    int DEFAULT_TIMEOUT = 160 * 1000;
    int IMAGE_UPLOAD_TIMEOUT = 200 * 1000;

    /* URL and Key Constants */
    String URL_BASE = "https://photo-service.example/";
    /**
     * All requests in UserNameActivity go to this endpoint. The requestAction parameter selects
     * the operation.
     */
    String AUTH_API = URL_BASE + "fotu_api.php";

    /*Feedback Email*/
    String FEEDBACK_EMAIL = "support@photo-service.example";

    /*Group Default Background URL*/
    String GROUP_BG_URL = URL_BASE + "default_images/ic_group_default_bg.png";
    /*Group Dummy Background URL*/
    String GROUP_DUMMY_BG_URL = URL_BASE + "bitchy/dummy_group/";
    /*Profile Default Background URL*/
    String PROFILE_BG_URL = URL_BASE + "default_images/ic_profile_default_bg.png";

    /*Advance NOTIFICATION*/
    String ADV_NOTI_FOLLOWERS = "FOLLOWERS";
    String ADV_NOTI_LIKES = "LIKES";
    String ADV_NOTI_COMMENTS = "COMMENTS";

    /*WHO CAN FOLLOW*/
    String WC_FOLLOW_PUBLIC = "PUBLIC";
    String WC_FOLLOW_TRUST_CONTACT = "TRUSTED_COTNACTS";



    String POST_TYPE_IMAGE = "IMAGE";
    String POST_TYPE_VIDEO = "VIDEO";

    /*DEFAULT SET REMOVE Constant*/
    String DEFAULT_CONSTANT = "Set Default";
    /**
     * DEFAULT_CONSTANT also serves as the display name of the first entry in
     * deleteOrUpdateMyProfileImageJsonArray.
     */
    String  REMOVE_CONSTANT= "remove";

    String  COMMON_STICKER= "common";


}
