package com.melnevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import co.in.valvadex.settings.AppSettings;

import com.melnevan.signup.EmailActivity;
import com.melnevan.signup.MobileActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * The app's start: LoginActivity, the launcher, shows its choices. Also the README's start
 * command: it prints the screen's texts and saves target/login.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LoginLaunchTest extends AppTestCase {

    @Test
    public void launcherShowsChoicesAndOpensMobileAndEmail() throws Exception {
        // The launcher reads this flag as a string; "false" keeps it on the choice screen.
        AppSettings.setValue(RuntimeEnvironment.getApplication(), AppSettings.PREF_REGISTER_DONE, "false"); // logged out
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Runs posted work so the screen is laid out before its texts and size are read.
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();

        List<String> texts = textsOf(root);
        System.out.println("LoginActivity shows: " + texts);
        // Native graphics mode makes draw() paint real pixels; the bitmap is the decor view's
        // size, 720 x 1280 px for 360 x 640 dp at xhdpi.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The target directory must already exist, or opening the file throws.
        try (FileOutputStream out = new FileOutputStream(new File("target", "login.png"))) {
            // PNG is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved to target/login.png");

        assertTrue(texts.contains(activity.getString(R.string.login_mobile)));
        assertTrue(texts.contains(activity.getString(R.string.login_email)));

        activity.findViewById(R.id.mobileLinearLayout).performClick();
        assertEquals(MobileActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.emailLinearLayout).performClick();
        assertEquals(EmailActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void signedInLaunchOpensTheFeed() throws Exception {
        AppSettings.setValue(RuntimeEnvironment.getApplication(), AppSettings.PREF_REGISTER_DONE, "true");
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(AdventureLandingActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The launcher finishes itself once it has started the feed.
        assertTrue(activity.isFinishing());
    }
}
