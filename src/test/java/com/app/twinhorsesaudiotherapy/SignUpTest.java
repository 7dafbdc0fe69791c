/*
 * Tests SignUpActivity: choosing a profile picture from the gallery or the camera and through the
 * crop screen, each form check with its alert, and the account the server stores along with the
 * picture's size. The outside screens (gallery, camera and crop) are played by writing the files
 * they would write and delivering their results with receiveResult. choosePicture grants the
 * storage and camera permissions before the profile tap. submit and shownAlert are shared with
 * SignInTest and SignOutTest.
 */
package com.app.twinhorsesaudiotherapy;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;

import com.app.twinhorsesaudiotherapy.activity.LoginActivity;
import com.app.twinhorsesaudiotherapy.activity.SignUpActivity;
import com.soundcloud.android.crop.Crop;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class SignUpTest extends AppTest {

    @Test
    public void signUpWithGalleryPictureThenLoginWithResendLink() throws IOException {
        // The positive button of the picture dialog chooses the gallery.
        SignUpActivity signUp = choosePicture(DialogInterface.BUTTON_POSITIVE);
        Intent pick = shadowOf(signUp).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The gallery answers with a picture on the phone.
        File picture = new File(signUp.getFilesDir(), "face.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // A 40x30 PNG; its width of 40 identifies it later in the profile view.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The gallery returns the file's URI as the result data, and the activity answers by
        // starting the crop screen.
        shadowOf(signUp).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        Intent crop = shadowOf(signUp).getNextStartedActivity();
        Uri output = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The crop screen writes its square into the output it was given.
        Files.copy(picture.toPath(), new File(output.getPath()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        // The crop result hands the output URI back, and the profile view then shows the 40-wide
        // bitmap.
        shadowOf(signUp).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, output));
        assertEquals(40, ((BitmapDrawable) ((ImageView) signUp.findViewById(R.id.civProfile)).getDrawable()).getBitmap().getWidth());

        String email = "picture@example.com";
        submit(signUp, "Ann", "Lee", email, "Secret12", "Secret12", true);
        // This alert is left open because its positive button is what leads on to LoginActivity.
        assertEquals("Please confirm your email: we have sent a link to " + email, shownAlert(false));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idles so that the button's handler has started LoginActivity before next reads it.
        shadowOf(Looper.getMainLooper()).idle();
        // The server records the uploaded picture's size, which must equal the byte length of the
        // cropped file.
        assertEquals("" + new File(output.getPath()).length(), server.user(email).get("profile"));
        LoginActivity login = next(signUp, LoginActivity.class);
        // The new login screen offers the resend link at once, since the account is not yet
        // confirmed.
        assertEquals(View.VISIBLE, login.findViewById(R.id.tvResendConfirmationLink).getVisibility());
    }

    @Test
    public void signUpWithCameraPicture() throws IOException {
        // The negative button of the picture dialog chooses the camera.
        SignUpActivity signUp = choosePicture(DialogInterface.BUTTON_NEGATIVE);
        ShadowActivity.IntentForResult capture = shadowOf(signUp).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        assertEquals(1, capture.requestCode);
        // The phone's camera app writes its photo into the file that the content address names.
        Uri photo = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The photo target is a content URI, so the test maps it to a file. It drops the first
        // path segment and resolves the rest under the external files directory; for example
        // "/a/b.jpg" becomes "/b.jpg" in that directory.
        assertEquals("content", photo.getScheme());
        File photoFile = new File(signUp.getExternalFilesDir(null), photo.getPath().substring(photo.getPath().indexOf('/', 1)));
        try (FileOutputStream out = new FileOutputStream(photoFile)) {
            Bitmap.createBitmap(60, 50, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The camera result carries no data. The activity then reads the photo from the file it
        // named and asks for a crop with Crop.REQUEST_CROP.
        shadowOf(signUp).receiveResult(capture.intent, Activity.RESULT_OK, new Intent());
        ShadowActivity.IntentForResult crop = shadowOf(signUp).getNextStartedActivityForResult();
        assertEquals(Crop.REQUEST_CROP, crop.requestCode);
        Uri output = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The crop output is a plain file path, written directly as a 50x50 square.
        try (FileOutputStream out = new FileOutputStream(output.getPath())) {
            Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(signUp).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, output));
        // The profile view now shows the 50-wide cropped square, not the 60x50 photo.
        assertEquals(50, ((BitmapDrawable) ((ImageView) signUp.findViewById(R.id.civProfile)).getDrawable()).getBitmap().getWidth());

        String email = "camera@example.com";
        submit(signUp, "Cam", "Era", email, "Secret12", "Secret12", true);
        assertEquals("Please confirm your email: we have sent a link to " + email, shownAlert(true));
        assertEquals("" + new File(output.getPath()).length(), server.user(email).get("profile"));
    }

    @Test
    public void eachFormMistakeHasItsAlert() {
        SignUpActivity signUp = Robolectric.buildActivity(SignUpActivity.class).setup().get();
        submit(signUp, "", "", "", "", "", false);
        assertEquals(text(R.string.alert_enter_first_name), shownAlert(true));
        submit(signUp, "Bo", "", "", "", "", false);
        assertEquals(text(R.string.alert_enter_last_name), shownAlert(true));
        submit(signUp, "Bo", "Ray", "", "", "", false);
        assertEquals(text(R.string.alert_email_address), shownAlert(true));
        submit(signUp, "Bo", "Ray", "bo@ray", "", "", false);
        assertEquals(text(R.string.alert_valid_email_address), shownAlert(true));
        submit(signUp, "Bo", "Ray", "taken@example.com", "", "", false);
        assertEquals(text(R.string.alert_password), shownAlert(true));
        submit(signUp, "Bo", "Ray", "taken@example.com", "pass1", "", false);
        assertEquals(text(R.string.alert_confirm_password), shownAlert(true));
        submit(signUp, "Bo", "Ray", "taken@example.com", "pass1", "pass2", false);
        assertEquals(text(R.string.alert_password_confirm_password_doesnt_match), shownAlert(true));
        submit(signUp, "Bo", "Ray", "taken@example.com", "pass1", "pass1", false);
        assertEquals(text(R.string.alert_select_terms_condition), shownAlert(true));
        submit(signUp, "Bo", "Ray", "taken@example.com", "pass1", "pass1", true);
        assertEquals("Please confirm your email: we have sent a link to taken@example.com", shownAlert(true));
        SignUpActivity again = Robolectric.buildActivity(SignUpActivity.class).setup().get();
        // A second form with the same email passes every local check and is then refused by the
        // server.
        submit(again, "Cy", "Ray", "taken@example.com", "pass2", "pass2", true);
        assertEquals("This email is already registered", shownAlert(true));
    }

    /** Opens sign-up, grants the permissions that the picture asks for and picks gallery or camera in its dialog. */
    static SignUpActivity choosePicture(int button) {
        SignUpActivity signUp = Robolectric.buildActivity(SignUpActivity.class).setup().get();
        // Permissions are granted on the application before the profile tap.
        shadowOf(signUp.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        signUp.findViewById(R.id.civProfile).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        // Idles so that the chosen button's handler has started its intent before the caller reads
        // it.
        shadowOf(Looper.getMainLooper()).idle();
        return signUp;
    }

    /**
     * Sets every field, empty ones included, so each call fully replaces what an earlier call left
     * in the same form. A confirm value is required, so it works for SignUpActivity's layout.
     */
    static void submit(Activity form, String first, String last, String email, String password, String confirm, boolean terms) {
        ((EditText) form.findViewById(R.id.etFName)).setText(first);
        ((EditText) form.findViewById(R.id.etLName)).setText(last);
        ((EditText) form.findViewById(R.id.etEmail)).setText(email);
        ((EditText) form.findViewById(R.id.etPassword)).setText(password);
        ((EditText) form.findViewById(R.id.etConfirmPassword)).setText(confirm);
        ((CheckBox) form.findViewById(R.id.cbPrivacyPolicy)).setChecked(terms);
        form.findViewById(R.id.btnSubmit).performClick();
    }

    /** The message of the alert that follows the last action, once any server call is answered. */
    static String shownAlert(boolean dismiss) {
        // Pass false when the caller still needs the dialog's buttons; true dismisses it, so the
        // next alert is the latest dialog.
        String message = alertMessage();
        if (dismiss) {
            ShadowDialog.getLatestDialog().dismiss();
        }
        return message;
    }
}
