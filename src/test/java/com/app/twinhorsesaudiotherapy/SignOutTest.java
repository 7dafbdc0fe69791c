package com.app.twinhorsesaudiotherapy;

import static com.app.twinhorsesaudiotherapy.SignUpTest.shownAlert;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.provider.Settings;

import com.app.twinhorsesaudiotherapy.activity.HomeNewActivity;
import com.app.twinhorsesaudiotherapy.activity.SplashActivity;
import com.app.twinhorsesaudiotherapy.common.Constants;
import com.app.twinhorsesaudiotherapy.common.Preferences;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

public class SignOutTest extends AppTest {

    @Test
    public void signOutClearsUserAndOpensSplash() {
        // Robolectric's device has no ANDROID_ID; a phone has one.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "signout-device");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Constants.SPLASH_TIME_OUT));
        waitUntil(splash::isFinishing);
        HomeNewActivity home = next(splash, HomeNewActivity.class);
        home.CallLogOutApi();
        waitUntil(home::isFinishing);
        assertEquals("", Preferences.getStringName("USER_ID"));
        assertEquals("", Preferences.getStringName("Login_Token"));
        assertNull(Preferences.getUserObject());
        assertEquals(SplashActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void refusedSignOutKeepsUser() {
        Preferences.setStringName("USER_ID", "no-such-user");
        HomeNewActivity home = Robolectric.buildActivity(HomeNewActivity.class).setup().get();
        home.CallLogOutApi();
        assertEquals("Unknown user", shownAlert(true));
        assertEquals("no-such-user", Preferences.getStringName("USER_ID"));
        assertFalse(home.isFinishing());
    }
}
