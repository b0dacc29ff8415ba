package co.in.valvadex.font;

import android.content.Context;
import android.graphics.Typeface;

import co.in.valvadex.debug.DebugLog;

/**
 * Typefaces of the app, read from the font files in assets/fonts.
 * Each typeface is created once and then handed out from a cache, since
 * creating it reads the whole font file.
 */
public class FontUtils {

    private static final String HELVETICA_MEDIUM_PATH = "fonts/HelveticaNeue-Medium.ttf";
    private static final String DIGITAL7_PATH = "fonts/digital-7.ttf";

    /**
     * Cached for the life of the process and null until the first call.
     */
    private static Typeface mHelveticaMedium;
    private static Typeface mDigital7;

    /**
     * Body font used on nearly every screen.
     */
    public static synchronized Typeface getHelveticaMedium(Context context) {
        // Synchronized, so two threads making the first call at once still create the typeface
        // only once.
        if (mHelveticaMedium == null) {
            DebugLog.d("Loading typeface " + HELVETICA_MEDIUM_PATH);
            // Assets come from the application context, so the cached typeface keeps no reference
            // to the calling activity.
            mHelveticaMedium = Typeface.createFromAsset(context.getApplicationContext().getAssets(), HELVETICA_MEDIUM_PATH);
        }
        return mHelveticaMedium;
    }

    /**
     * Seven-segment font used for the remaining time of a post.
     */
    public static synchronized Typeface getDigital7(Context context) {
        if (mDigital7 == null) {
            DebugLog.d("Loading typeface " + DIGITAL7_PATH);
            mDigital7 = Typeface.createFromAsset(context.getApplicationContext().getAssets(), DIGITAL7_PATH);
        }
        return mDigital7;
    }
}
