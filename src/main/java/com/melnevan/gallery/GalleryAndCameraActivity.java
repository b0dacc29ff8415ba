package com.melnevan.gallery;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;

import co.in.valvadex.debug.DebugLog;
import co.in.valvadex.settings.AppSettings;

import com.melnevan.adventure.PostPreviewAdventureActivity;
import com.melnevan.listener.GalleryEvent;
import com.melnevan.models.gallery.ActionGalleryModel;
import com.melnevan.utils.AppConstants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.greenrobot.eventbus.EventBus;

/**
 * Lets the user pick a picture from the device's gallery (the system picker) and saves it.
 * With "GALLERY_KEY" = "profile_pic" it saves the picture and 80 px and 500 px copies in the
 * profile folder, tells the sign-up screens through GalleryEvent and closes with RESULT_OK.
 * With any other key it saves the picture in the app folder and opens the new-post preview.
 * It has no layout of its own.
 */
public class GalleryAndCameraActivity extends AppCompatActivity {

    /**
     * Checked in onActivityResult so that results of other requests are ignored.
     */
    private static final int PICK_IMAGE_REQUEST_CODE = 100;

    private String galleryKey;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The key is read from the intent on every create, so it is there again after the activity
        // is recreated while the picker is open.
        initializeViews();
        defaultConfiguration(savedInstanceState);
    }

    private void initializeViews() {
        galleryKey = getIntent().getStringExtra(AppConstants.GALLERY_KEY);
    }

    private void defaultConfiguration(Bundle savedInstanceState) {
        // A recreated activity already has the picker open, and starting it again would show a
        // second one. Its result still arrives in onActivityResult.
        if (savedInstanceState != null) {
            return;
        }
        // Any other action closes the activity without showing anything.
        if (ActionGalleryModel.ACTION_PICK.equals(getIntent().getAction())) {
            Intent pickIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(pickIntent, PICK_IMAGE_REQUEST_CODE);
        } else {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != PICK_IMAGE_REQUEST_CODE) {
            return;
        }
        // A cancelled pick closes without saving or setting a result, so the caller gets
        // RESULT_CANCELED.
        if (resultCode != RESULT_OK || data == null || data.getData() == null) {
            finish();
            return;
        }
        try {
            Bitmap bitmap = decodeBitmap(data.getData());
            // A null key does not match and takes the post branch.
            if (AppConstants.PROFILE_PIC_NAME.equalsIgnoreCase(galleryKey)) {
                saveProfilePicture(bitmap);
                // Posted only after the three files and their paths are stored, so receivers read
                // the new paths.
                EventBus.getDefault().post(new GalleryEvent("profile_pic_selected"));
                setResult(RESULT_OK);
            } else {
                savePostPicture(bitmap);
                Intent previewIntent = new Intent(this, PostPreviewAdventureActivity.class);
                startActivity(previewIntent);
            }
        } catch (Exception e) {
            DebugLog.d("GalleryAndCameraActivity " + e.toString());
            e.printStackTrace();
        }
        finish();
    }

    /**
     * Saves the picture with its 80 px and 500 px copies under
     * MAIN_FOLDER/PROFILE_FOLDER and stores their paths.
     */
    private void saveProfilePicture(Bitmap bitmap) throws IOException {
        File profileDir = new File(Environment.getExternalStorageDirectory(),
                AppConstants.MAIN_FOLDER + File.separator + AppConstants.PROFILE_FOLDER);
        profileDir.mkdirs();
        // Fixed names, so each profile pick overwrites the previous files.
        File file = new File(profileDir, AppConstants.PROFILE_PIC_NAME + ".jpg");
        File file80 = new File(profileDir, AppConstants.PROFILE_PIC_NAME + "80.jpg");
        File file500 = new File(profileDir, AppConstants.PROFILE_PIC_NAME + "500.jpg");

        saveBitmap(bitmap, file);
        saveBitmap(scaleBitmap(bitmap, 80), file80);
        saveBitmap(scaleBitmap(bitmap, 500), file500);

        AppSettings.setValue(this, AppSettings.PREF_USER_PROFILE_PIC, file.getAbsolutePath());
        AppSettings.setValue(this, AppSettings.PREF_USER_PROFILE_PIC80, file80.getAbsolutePath());
        AppSettings.setValue(this, AppSettings.PREF_USER_PROFILE_PIC500, file500.getAbsolutePath());
    }

    /**
     * Saves the picture of a new post under MAIN_FOLDER and stores its path.
     */
    private void savePostPicture(Bitmap bitmap) throws IOException {
        File appDir = new File(Environment.getExternalStorageDirectory(), AppConstants.MAIN_FOLDER);
        appDir.mkdirs();
        // The time in the name gives each post its own file, and earlier ones stay.
        File file = new File(appDir, "post_" + System.currentTimeMillis() + ".jpg");
        saveBitmap(bitmap, file);
        AppSettings.setValue(this, AppSettings.PREF_POST_FILE_NAME, file.getAbsolutePath());
    }

    private void saveBitmap(Bitmap bitmap, File file) throws IOException {
        FileOutputStream fOut = new FileOutputStream(file);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
            fOut.flush();
        } finally {
            // Closed in finally so the file is released even when compress throws.
            fOut.close();
        }
    }

    /**
     * A copy whose longest side is the given size, keeping the proportions.
     */
    private Bitmap scaleBitmap(Bitmap bitmap, int size) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        if (width >= height) {
            // Integer division rounds down: 4000 x 3000 at 500 gives 500 x 375. A very thin
            // picture, 5000 x 10 at 80, would give 0 and is kept at 1 px. A smaller picture is
            // enlarged: 60 x 40 at 80 gives 80 x 53.
            height = Math.max(1, height * size / width);
            width = size;
        } else {
            width = Math.max(1, width * size / height);
            height = size;
        }
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /**
     * Decodes the picked picture.
     */
    private Bitmap decodeBitmap(Uri uri) throws IOException {
        InputStream inputStream = getContentResolver().openInputStream(uri);
        try {
            Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
            // decodeStream returns null for data it cannot decode; throwing sends that case to the
            // caller's catch.
            if (bitmap == null) {
                throw new IOException("Cannot decode " + uri);
            }
            return bitmap;
        } finally {
            inputStream.close();
        }
    }
}
