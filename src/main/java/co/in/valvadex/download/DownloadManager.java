package co.in.valvadex.download;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;

import co.in.valvadex.debug.DebugLog;

import com.melnevan.listener.SystemBackButtonEvent;
import com.melnevan.utils.AppConstants;

import org.greenrobot.eventbus.EventBus;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * Downloads a sticker image into the sticker folder of the app
 * (MAIN_FOLDER/STICKER_FOLDER on external storage) and then posts
 * SystemBackButtonEvent("finish") so the sticker screen closes.
 */
public class DownloadManager extends AsyncTask<String, Void, String> {

    private Context mContext;

    public DownloadManager(Context context) {
        mContext = context;
    }

    /**
     * @param urls the image url at index 0
     * @return the path of the saved file, or null when the download failed
     */
    @Override
    protected String doInBackground(String... urls) {
        InputStream input = null;
        OutputStream output = null;
        try {
            URL url = new URL(urls[0]);
            DebugLog.d("download url=" + url);
            File folder = new File(new File(Environment.getExternalStorageDirectory(), AppConstants.MAIN_FOLDER),
                    AppConstants.STICKER_FOLDER);
            if (!folder.exists()) {
                folder.mkdirs();
            }
            // The file is named after the last path segment of the url, so downloading the same
            // url again overwrites the earlier file.
            String fileName = Uri.parse(urls[0]).getLastPathSegment();
            // A url with no path segment gives null or an empty name, so a time-stamped .png name
            // is used instead.
            if (fileName == null || fileName.length() == 0) {
                fileName = "sticker_" + System.currentTimeMillis() + ".png";
            }
            File file = new File(folder, fileName);

            URLConnection connection = url.openConnection();
            // Both timeouts are in milliseconds. A connect or read that stalls past them throws,
            // and the method returns null.
            connection.setConnectTimeout(AppConstants.DEFAULT_TIMEOUT);
            connection.setReadTimeout(AppConstants.DEFAULT_TIMEOUT);
            input = new BufferedInputStream(connection.getInputStream());
            output = new FileOutputStream(file);
            // Copied in 4096-byte chunks. Only count bytes of each read are written, and read
            // gives -1 only at end of stream.
            byte[] data = new byte[4096];
            int count;
            while ((count = input.read(data)) != -1) {
                output.write(data, 0, count);
            }
            output.flush();
            return file.getAbsolutePath();
        } catch (Exception e) {
            DebugLog.e("sticker download failed " + e);
            return null;
        } finally {
            try {
                // Each stream is closed only if it was opened before a failure.
                if (output != null) {
                    output.close();
                }
                if (input != null) {
                    input.close();
                }
            } catch (Exception e) {
                DebugLog.e("close failed " + e);
            }
        }
    }

    @Override
    protected void onPostExecute(String path) {
        DebugLog.d("sticker saved at " + path);
        // Posted on the main thread even when path is null, so the sticker screen closes whether
        // or not the download worked.
        EventBus.getDefault().post(new SystemBackButtonEvent("finish"));
    }
}
