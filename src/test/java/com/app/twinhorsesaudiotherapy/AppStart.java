/*
 * Drives the first launch end to end. It sets an ANDROID_ID, builds the splash screen, runs its
 * timeout, waits for registration, then checks what was stored in Preferences against the server's
 * record. Next it opens the home screen from the Intent the splash started, collects its shown
 * texts and saves a screenshot. A second launch without a device id proves the stored user skips
 * registration. A separate test shows that a refused registration leaves an alert and nothing
 * stored.
 */
package com.app.twinhorsesaudiotherapy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.twinhorsesaudiotherapy.activity.HomeNewActivity;
import com.app.twinhorsesaudiotherapy.activity.SplashActivity;
import com.app.twinhorsesaudiotherapy.common.Constants;
import com.app.twinhorsesaudiotherapy.common.Preferences;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts the app as the phone does: the launcher activity, then the screen it moves on to, whose
 * visible text is printed and whose screenshot goes to target/start.png. It is also the first
 * launch's test.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTest {

    /**
     * GraphicsMode NATIVE on the class makes view drawing produce real pixels, which the
     * screenshot relies on.
     */
    @Test
    public void firstLaunchRegistersTheDeviceAndOpensHome() throws IOException {
        // Robolectric's device has no ANDROID_ID; a phone has one.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "start-device");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The language default is checked right after setup, before the splash timeout runs, so it
        // is stored on creation.
        assertEquals("en", Preferences.getStringName("SELECT_LANGUAGE_Short_Name"));
        // Advances the looper's clock by the splash delay so its delayed work runs without a real
        // wait.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Constants.SPLASH_TIME_OUT));
        // The registration answer arrives from a network thread, so the test keeps idling the
        // looper until the splash finishes.
        waitUntil(splash::isFinishing);
        String userId = server.user("start-device").get("user_id");
        assertEquals(userId, Preferences.getStringName("USER_ID"));
        assertEquals(userId, Preferences.getUserObject().getUserId());
        assertEquals("0", Preferences.getStringName("IS_Purchase"));
        assertTrue(!Preferences.getStringName("Login_Token").isEmpty());
        // Builds home from the Intent the splash queued on the application, as the phone would
        // start it.
        HomeNewActivity home = Robolectric.buildActivity(HomeNewActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        // Runs work the new screen posted, so its texts are in place before they are collected.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> texts = new ArrayList<>();
        visibleText(home.getWindow().getDecorView(), texts);
        System.out.println("Screen " + home.getClass().getSimpleName() + ": " + String.join(" | ", texts));
        assertTrue(texts.contains(home.getString(R.string.rife_frequencies)));
        assertTrue(texts.contains(home.getString(R.string.brainwave_entertainment)));
        assertTrue(texts.contains(home.getString(R.string.subliminal_recordings)));
        screenshot(home, "target/start.png");

        // A later launch with the stored user goes straight on: with no device id the server
        // would refuse, so reaching home proves no call was made.
        Settings.Secure.putString(home.getContentResolver(), Settings.Secure.ANDROID_ID, "");
        SplashActivity again = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Constants.SPLASH_TIME_OUT));
        // The next screen is read from this activity's own queue, which is separate from the
        // Intent consumed from the application above.
        assertEquals(HomeNewActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        assertEquals(userId, Preferences.getStringName("USER_ID"));
    }

    @Test
    public void serverRefusalShowsItsMessageAndStays() {
        // A device with no id: the server answers code 0 and its message shows.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Constants.SPLASH_TIME_OUT));
        assertTrue(!alertMessage().isEmpty());
        // No Intent was queued, so the refusal kept the user on the splash screen.
        assertEquals(null, shadowOf(splash).getNextStartedActivity());
        assertEquals("", Preferences.getStringName("USER_ID"));
    }

    /**
     * Walks the tree depth first and skips a hidden view together with all its children. Empty
     * TextViews add nothing, so the list keeps only visible text in layout order.
     */
    static void visibleText(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                visibleText(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /**
     * Bitmap.createBitmap throws for a zero width or height, so the activity must already be laid
     * out. The PNG quality argument is ignored. FileOutputStream throws if the directory does not
     * exist.
     */
    static void screenshot(Activity activity, String path) throws IOException {
        View view = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
