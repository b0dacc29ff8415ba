package co.in.valvadex.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import co.in.valvadex.debug.DebugLog;

/**
 * Bitmap helpers.
 */
public class BitmapUtil {

    /**
     * Decodes the image file at the given path, subsampled by a power of two
     * so that it stays at least as large as the requested size.
     *
     * @return the bitmap, or null when the file cannot be decoded
     */
    public static Bitmap decodeSampledBitmapFromURI(String path, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the image size and allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);

        int inSampleSize = 1;
        // Example: a 4000x3000 image for 500x500 tries 2 (2000x1500) and 4 (1000x750). 8 would
        // give a height of 375, so the sample is 4.
        while (options.outWidth / (inSampleSize * 2) >= reqWidth
                && options.outHeight / (inSampleSize * 2) >= reqHeight) {
            inSampleSize *= 2;
        }
        DebugLog.d("decode " + path + " " + options.outWidth + "x" + options.outHeight + " sample=" + inSampleSize);

        // The second pass decodes the pixels at the chosen sample.
        options.inJustDecodeBounds = false;
        options.inSampleSize = inSampleSize;
        return BitmapFactory.decodeFile(path, options);
    }
}
