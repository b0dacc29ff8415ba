package com.melnevan;

import android.app.Application;

import co.in.valvadex.debug.DebugLog;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * The Application of the app: keeps its instance for code that needs a
 * Context, initialises Fresco, and hands out the Universal Image Loader.
 */
public class AppDelegate extends Application {

    private static AppDelegate mInstance;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, so getInstance returns this object from here on. It is null before
        // Application.onCreate runs.
        mInstance = this;
        DebugLog.d("AppDelegate onCreate");
        // Fresco must be initialised before any Drawee view is inflated, and this runs before any
        // activity.
        Fresco.initialize(this);
    }

    /**
     * @return the running Application
     */
    public static AppDelegate getInstance() {
        return mInstance;
    }

    /**
     * Universal Image Loader, initialised on the first call.
     *
     * @return the ImageLoader instance
     */
    public ImageLoader initImageLoaders() {
        ImageLoader imageLoader = ImageLoader.getInstance();
        // init runs only once. Later calls return the loader already set up.
        if (!imageLoader.isInited()) {
            imageLoader.init(ImageLoaderConfiguration.createDefault(this));
            DebugLog.d("ImageLoader initialised");
        }
        return imageLoader;
    }
}
