package com.melnevan;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import backendstub.Backend;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Base of the app's tests: the backend replacement runs on this machine, its state is new for
 * each test, and {@link #waitUntil} pumps the main looper while a request is under way.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    @BeforeClass
    public static void startBackend() {
        // Runs once per test class, before the per-test reset.
        Backend.ensureStarted();
    }

    @Before
    public void resetBackend() {
        Backend.reset();
    }

    /**
     * Each test ends with its screens' requests answered, so none reaches the next test's backend;
     * each of them went over https.
     */
    @After
    public void settleRequests() throws Exception {
        // Waits first so that requests still under way are counted in the check below.
        waitForRequests();
        assertEquals("actions sent over plain http", new ArrayList<String>(), Backend.plainHttpActions());
    }

    /**
     * Runs the main looper until the screens' requests have been answered and handled, and the
     * answers' own requests too: the backend has served nothing for the last 300 ms.
     */
    public static void waitForRequests() throws Exception {
        long start = System.currentTimeMillis();
        // The second condition pumps for at least 300 ms even when the backend was already quiet
        // before the last step, so a request still queued on the looper gets sent.
        waitUntil(() -> Backend.quietMillis() > 300 && System.currentTimeMillis() - start > 300);
    }

    /** Runs the main looper until the condition holds; fails after thirty seconds. */
    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 30000;
        while (true) {
            // Runs the queued main-thread tasks, where answers are handled and new requests start.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("condition not met in time");
            }
            // Lets the backend and background threads move on between checks.
            Thread.sleep(10);
        }
    }

    /** The texts of the visible TextViews (buttons included) under a view, in order. */
    public static List<String> textsOf(View view) {
        List<String> texts = new ArrayList<>();
        // A hidden view hides the texts of all its children too.
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(textsOf(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
