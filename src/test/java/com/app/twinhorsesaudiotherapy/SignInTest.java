/*
 * Tests LoginActivity with accounts created through the sign-up form (SignUpTest.submit), reading
 * alerts with SignUpTest.shownAlert. The main test follows one account from registration through
 * the refusal while it is unconfirmed, the resend link, confirmation by opening the server's link,
 * a wrong password and a successful sign-in. It then checks what Preferences hold and where
 * sign-in leads with and without a stored language. The private signIn fills email and password
 * and clicks Sign in; ask does the same for the forgot-password form and returns its alert.
 */
package com.app.twinhorsesaudiotherapy;

import static com.app.twinhorsesaudiotherapy.SignUpTest.shownAlert;
import static com.app.twinhorsesaudiotherapy.SignUpTest.submit;
import static org.junit.Assert.assertEquals;

import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;

import com.app.twinhorsesaudiotherapy.activity.ForgotPasswordActivity;
import com.app.twinhorsesaudiotherapy.activity.HomeNewActivity;
import com.app.twinhorsesaudiotherapy.activity.LoginActivity;
import com.app.twinhorsesaudiotherapy.activity.SelectLanguageActivity;
import com.app.twinhorsesaudiotherapy.activity.SignUpActivity;
import com.app.twinhorsesaudiotherapy.common.Preferences;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.IOException;
import java.net.URL;
import java.util.Map;

public class SignInTest extends AppTest {

    @Test
    public void signUpConfirmAndSignIn() throws IOException {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText password = login.findViewById(R.id.etPassword);
        // The eye icon toggles the password between shown and hidden; a second click restores the
        // hidden form.
        login.findViewById(R.id.ivEyePassword).performClick();
        assertEquals(HideReturnsTransformationMethod.getInstance(), password.getTransformationMethod());
        login.findViewById(R.id.ivEyePassword).performClick();
        assertEquals(PasswordTransformationMethod.getInstance(), password.getTransformationMethod());
        login.findViewById(R.id.btnNewAccount).performClick();
        String email = "signin@example.com";
        // Password and confirmation match and the terms box is ticked, so the form is sent to the
        // server.
        submit(next(login, SignUpActivity.class), "Ann", "Lee", email, "Secret12", "Secret12", true);
        shownAlert(true);
        // The stand-in keeps what the app sent: the MD5 of "Secret12".
        assertEquals("982025d0c726bc2a0bcabd347c790056", server.user(email).get("password"));

        // The resend link stays hidden until a sign-in is refused because the email is
        // unconfirmed.
        assertEquals(View.GONE, login.findViewById(R.id.tvResendConfirmationLink).getVisibility());
        signIn(login, email, "Secret12");
        // The right password is refused until the account is confirmed, and the refusal reveals
        // the resend link.
        assertEquals("Please confirm your email first", shownAlert(true));
        assertEquals(View.VISIBLE, login.findViewById(R.id.tvResendConfirmationLink).getVisibility());
        login.findViewById(R.id.tvResendConfirmationLink).performClick();
        assertEquals("We have sent the confirmation link again", shownAlert(true));
        // The user opens the link in the mail.
        new URL(server.confirmLink(email)).openStream().close();
        signIn(login, email, "Secret13");
        // Once the account is confirmed, a wrong password gets the server's credential message and
        // not the confirmation one.
        assertEquals("Wrong email or password", shownAlert(true));
        signIn(login, email, "Secret12");
        // On success LoginActivity finishes, and the stored user id, user object and token all
        // come from the server's record. IS_Purchase starts at "0".
        waitUntil(login::isFinishing);
        Map<String, String> user = server.user(email);
        assertEquals(user.get("user_id"), Preferences.getStringName("USER_ID"));
        assertEquals(user.get("user_id"), Preferences.getUserObject().getUserId());
        assertEquals(user.get("token"), Preferences.getStringName("Login_Token"));
        assertEquals("0", Preferences.getStringName("IS_Purchase"));
        // With no language stored, sign-in leads to the language picker.
        next(login, SelectLanguageActivity.class);

        // With a language stored (as SplashActivity stores it), sign-in goes home.
        Preferences.setStringName("SELECT_LANGUAGE", "English");
        // A new LoginActivity is built because the first one has finished.
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        signIn(again, email, "Secret12");
        waitUntil(again::isFinishing);
        next(again, HomeNewActivity.class);
    }

    /**
     * The screen's own checks run in order: an empty email, an invalid email, then a password of
     * only a space, which counts as missing.
     */
    @Test
    public void signInAlerts() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        signIn(login, "", "");
        assertEquals(text(R.string.alert_email_address), shownAlert(true));
        signIn(login, "ann@", "");
        assertEquals(text(R.string.alert_valid_email_address), shownAlert(true));
        signIn(login, "ann@example.com", " ");
        assertEquals(text(R.string.alert_password), shownAlert(true));
    }

    @Test
    public void forgotPassword() {
        // Registers the account first, so that the reset request names a known email.
        submit(Robolectric.buildActivity(SignUpActivity.class).setup().get(), "Di", "Fox", "forgot@example.com", "pw", "pw", true);
        shownAlert(true);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tvForgotPassword).performClick();
        ForgotPasswordActivity forgot = next(login, ForgotPasswordActivity.class);
        // ask returns the alert for each email: empty, invalid, then the server's answer naming
        // the address.
        assertEquals(text(R.string.alert_email_address), ask(forgot, ""));
        assertEquals(text(R.string.alert_valid_email_address), ask(forgot, "forgot@"));
        assertEquals("We have sent a password reset link to forgot@example.com", ask(forgot, "forgot@example.com"));
    }

    /**
     * Sets both fields before clicking, so a call overwrites whatever an earlier call left on the
     * same screen.
     */
    private static void signIn(LoginActivity login, String email, String password) {
        ((EditText) login.findViewById(R.id.etEmail)).setText(email);
        ((EditText) login.findViewById(R.id.etPassword)).setText(password);
        login.findViewById(R.id.btnSignIn).performClick();
    }

    private static String ask(ForgotPasswordActivity forgot, String email) {
        ((EditText) forgot.findViewById(R.id.etEmail)).setText(email);
        forgot.findViewById(R.id.btnSubmit).performClick();
        return shownAlert(true);
    }
}
