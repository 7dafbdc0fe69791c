/*
 * Base for every app test. Before each test it makes sure the StandInServer is running, points the
 * app at it through a system property and gives the package manager a billing service backed by a
 * new PlayBillingStandIn. The static helpers drive the main looper the way a phone's would:
 * waitUntil underlies alertMessage, signIn and home. signIn runs the splash flow, and home builds
 * the screen the splash queued.
 */
package com.app.twinhorsesaudiotherapy;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import com.app.twinhorsesaudiotherapy.activity.HomeNewActivity;
import com.app.twinhorsesaudiotherapy.activity.SplashActivity;
import com.app.twinhorsesaudiotherapy.common.Constants;
import com.app.twinhorsesaudiotherapy.common.Preferences;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import backend.StandInServer;
import playstore.PlayBillingStandIn;

/**
 * Runs the app as a phone would, against the backend stand-in started once in this JVM.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /**
     * Static, so it survives across tests in one JVM and is started only once.
     */
    protected static StandInServer server;
    /**
     * A new one is made for each test, so purchases and buy requests never carry over.
     */
    protected PlayBillingStandIn playStore;

    @Before
    public void startServer() throws IOException {
        if (server == null) {
            server = StandInServer.start(0);
            // Retrofit posts its callbacks to the main thread only on a phone's VM.
            System.setProperty("java.vm.name", "Dalvik");
        }
        // Each Robolectric sandbox has its own stand-in; the app classes of this one read this.
        System.setProperty("app.server", server.getAddress());
        installPlayStore();
    }

    /** The phone's package manager finds the Play Store's billing service and binds to it; here, to its stand-in. */
    private void installPlayStore() {
        playStore = new PlayBillingStandIn();
        Application app = RuntimeEnvironment.getApplication();
        Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        ResolveInfo resolve = new ResolveInfo();
        resolve.serviceInfo = new ServiceInfo();
        resolve.serviceInfo.packageName = "com.android.vending";
        resolve.serviceInfo.name = "com.android.vending.billing.InAppBillingService";
        // Lets a query for the bind Intent resolve to the billing service's package and class.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(bind, resolve);
        ComponentName component = new ComponentName(resolve.serviceInfo.packageName, resolve.serviceInfo.name);
        // The binding is matched on an Intent that names the component, so binding with that
        // explicit component hands back playStore.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(bind).setComponent(component), component, playStore);
    }

    /** Runs the main looper until the condition holds, as the phone's looper would. */
    public static void waitUntil(BooleanSupplier condition) {
        // A wall-clock limit of ten seconds. The condition is checked first, so a condition that
        // already holds returns at once without idling.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            // Runs everything posted to the main thread, such as Retrofit callbacks. The sleep
            // below gives network threads time to answer before the next check.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** The message of the alert shown last, once one is showing (the progress dialog is none). */
    public static String alertMessage() {
        // ProgressDialog is an AlertDialog subclass with a message view of its own, so it is
        // excluded explicitly. Otherwise a loading spinner's text could be returned.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog)
                && ShadowDialog.getLatestDialog().findViewById(android.R.id.message) != null);
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        return message.getText().toString();
    }

    /** Starts the activity that the given one started last, as the phone would. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Fails with the actual Intent, or null, in the message when the screen started nothing or
        // something else.
        if (intent == null || !intent.getComponent().getClassName().equals(type.getName())) {
            fail("expected " + type.getSimpleName() + " but got " + intent);
        }
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Registers a new device as the first launch does (SplashActivity); returns its user id. */
    public static String signIn(String deviceId) {
        // Robolectric's device has no ANDROID_ID; a phone has one.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, deviceId);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Consumes the splash delay. The Intent the splash starts stays queued on the application
        // for home to take.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Constants.SPLASH_TIME_OUT));
        waitUntil(splash::isFinishing);
        return Preferences.getStringName("USER_ID");
    }

    /** Registers a new device and opens the home screen that SplashActivity moves on to. */
    public static HomeNewActivity home(String deviceId) {
        signIn(deviceId);
        return Robolectric.buildActivity(HomeNewActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
    }

    public static String text(int id) {
        // Resolves against the application's resources, so it works without an activity.
        return RuntimeEnvironment.getApplication().getString(id);
    }
}
