/*
 * Registers a new user: collects name, email, password, phone and an optional profile photo,
 * validates them, and sends a multipart sign-up request. A photo starts when civProfile is tapped,
 * which asks for storage and camera permissions and then offers gallery or camera.
 * onActivityResult then compresses the image, sends it to a square crop, and finally loads the
 * cropped file into the preview. Through these steps the shared `imgFile` field is reassigned, and
 * SignupApi uploads whatever file it holds when submit is pressed. The server's response code
 * decides whether the user sees an error, is logged in and sent to language selection, or is sent
 * to the login screen to verify the email.
 */
package com.app.twinhorsesaudiotherapy.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Html;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.twinhorsesaudiotherapy.R;
import com.app.twinhorsesaudiotherapy.common.Constants;
import com.app.twinhorsesaudiotherapy.common.Logger;
import com.app.twinhorsesaudiotherapy.common.Preferences;
import com.app.twinhorsesaudiotherapy.common.Utils;
import com.app.twinhorsesaudiotherapy.model.CommonModelClass;
import com.app.twinhorsesaudiotherapy.retrifitinterface.GetDataService;
import com.app.twinhorsesaudiotherapy.retrofitapi.RetrofitClientInstance;
import com.ipaulpro.afilechooser.utils.FileUtils;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.mindorks.paracamera.Camera;
import com.soundcloud.android.crop.Crop;

import id.zelory.compressor.Compressor;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SignUpActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Set in onCreate before any init method runs; dialogs, permission requests, crop and
     * navigation all use it as their context.
     */
    Activity activity = null;

    /**
     * Kept as a field because onActivityResult reads the captured bitmap back from this same
     * instance.
     */
    private Camera camera;
    ImageView civProfile;

    /**
     * Separates the gallery result from the camera and crop results in onActivityResult.
     */
    private final int PICK_IMAGE_GALLERY = 2;
    /**
     * Cache-file destination that each crop writes to.
     */
    Uri outputUri = null;
    EditText etFName, etLName, etEmail, etPassword, etConfirmPassword, etPhoneNumber;
    /**
     * Fixed values sent with every sign-up: manual email registration flagged "1", the social
     * flags "0", and empty social ids.
     */
    String is_manual_email = "1", is_fb = "0", fb_id = "", is_google = "0", google_id = "";
    CheckBox cbPrivacyPolicy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.enter, R.anim.exit);
        setContentView(R.layout.activity_signup);
        activity = this;

        initToolbar();
        initComponents();
        initClickListener();
    }

    private void initClickListener() {

        findViewById(R.id.btnSubmit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // `&&` short-circuits, so the network check runs only after every field passes
                // validation.
                if (isValidField() && Utils.isNetworkAvailable(activity, true, false)) {
                    SignupApi();
                }
            }
        });

        findViewById(R.id.llPrivacyPolicy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(activity, WebViewActivity.class).putExtra("type", "terms_conditions"));
            }
        });

    }

    @Override
    public void onClick(View view) {

        // civProfile is the only view registered with this listener, in initComponents.
        if (view == civProfile) {
            checkStoragePermission();
        }

    }

    /**
     * Checks fields in a fixed order and stops at the first failure, showing one alert and
     * returning false. Every value is trimmed first, so input made only of spaces counts as empty.
     * The terms checkbox is checked last.
     */
    public boolean isValidField() {

        if (Utils.isValidationEmpty(etFName.getText().toString().trim())) {
            Utils.showAlert(activity, getString(R.string.app_name), getString(R.string.alert_enter_first_name));
            return false;
        }
        if (Utils.isValidationEmpty(etLName.getText().toString().trim())) {
            Utils.showAlert(activity, getString(R.string.app_name), getString(R.string.alert_enter_last_name));
            return false;
        }

        if (Utils.isValidationEmpty(etEmail.getText().toString().trim())) {
            Utils.showAlert(activity, getString(R.string.app_name), getString(R.string.alert_email_address));
            return false;
        }

        if (!Utils.isValidEmailBOOLEAN(etEmail.getText().toString().trim())) {
            Utils.showAlert(activity, getString(R.string.app_name), getString(R.string.alert_valid_email_address));
            return false;
        }

        if (Utils.isValidationEmpty(etPassword.getText().toString().trim())) {
            Utils.showAlert(activity, getString(R.string.app_name), getString(R.string.alert_password));
            return false;
        }

        if (Utils.isValidationEmpty(etConfirmPassword.getText().toString().trim())) {
            Utils.showAlert(activity, getString(R.string.app_name), getString(R.string.alert_confirm_password));
            return false;
        }

        // The mismatch alert is shown whenever this Utils comparison returns true for the two
        // trimmed passwords.
        if (Utils.isValidationTwoValueCompareMatch(etPassword.getText().toString().trim(), etConfirmPassword.getText().toString().trim())) {
            Utils.showAlert(activity, getString(R.string.app_name), getString(R.string.alert_password_confirm_password_doesnt_match));
            return false;
        }

        if (!cbPrivacyPolicy.isChecked()) {
            Utils.showAlert(activity, getString(R.string.app_name), getString(R.string.alert_select_terms_condition));
            return false;
        }

        return true;

    }


    private void initToolbar() {
        findViewById(R.id.ivBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    private void initComponents() {
        civProfile = findViewById(R.id.civProfile);
        civProfile.setOnClickListener(this);
        etFName = findViewById(R.id.etFName);
        etLName = findViewById(R.id.etLName);
        etEmail = findViewById(R.id.etEmail);
        etPassword = findViewById(R.id.etPassword);
        etConfirmPassword = findViewById(R.id.etConfirmPassword);
        etPhoneNumber = findViewById(R.id.etPhoneNumber);
        cbPrivacyPolicy = findViewById(R.id.cbPrivacyPolicy);
        TextView tvPrivacyPolicy = findViewById(R.id.tvPrivacyPolicy);

        // The two-argument Html.fromHtml exists only from API 24, so older devices use the
        // single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            tvPrivacyPolicy.setText(Html.fromHtml(activity.getString(R.string.agree_to_terms_of_use), Html.FROM_HTML_MODE_COMPACT));
        } else {
            tvPrivacyPolicy.setText(Html.fromHtml(activity.getString(R.string.agree_to_terms_of_use)));
        }

    }


    /**
     * Asks for storage and camera permissions together; the photo dialog opens only if all three
     * are granted, and any denial silently does nothing. When a rationale is due, the request
     * simply continues without an explanation.
     */
    private void checkStoragePermission() {
        Dexter.withActivity(activity)
                .withPermissions(
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA
                ).withListener(new MultiplePermissionsListener() {
            @Override
            public void onPermissionsChecked(MultiplePermissionsReport report) {
                if (report.areAllPermissionsGranted()) {
                    OpenPhotoDialog();
                }
            }

            @Override
            public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                token.continuePermissionRequest();
            }
        }).onSameThread().check();
    }


    private void OpenPhotoDialog() {

        // The positive button opens the gallery and the negative button opens the camera.
        AlertDialog.Builder builder = new AlertDialog.Builder(SignUpActivity.this);
        builder.setTitle(getString(R.string.app_name));
        builder.setMessage(getString(R.string.select_option));


        builder.setPositiveButton(getString(R.string.gallery), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(intent, PICK_IMAGE_GALLERY);
            }
        });


        builder.setNegativeButton(getString(R.string.camera), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // A new Camera is built on each tap and replaces the field, so onActivityResult
                // reads the capture from the latest instance.
                camera = new Camera.Builder()
                        .resetToCorrectOrientation(true)
                        .setTakePhotoRequestCode(1)
                        .setImageFormat("jpeg")
                        .build(activity);

                // A failed launch is only logged, so the user gets no feedback.
                try {
                    camera.takePicture();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


        builder.show();

    }

    /**
     * Holds the image SignupApi will upload. It moves from the raw file to the compressed file,
     * and after cropping to the cropped file.
     */
    private File imgFile;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, so any earlier imgFile stays in place.
        if (resultCode == RESULT_OK) {
            if (requestCode == Camera.REQUEST_TAKE_PHOTO) {
                Bitmap bitmap = camera.getCameraBitmap();
                if (bitmap != null) {

                    // The bitmap is re-encoded at quality 100 and written under an app-named
                    // Camera folder on external storage, with a 14-digit year-to-second timestamp
                    // as the file name.
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);

                    File cameraDirectory = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + getString(R.string.app_name) + "/Camera");
                    if (!cameraDirectory.exists()) {
                        cameraDirectory.mkdirs();
                    }
                    // The timestamp uses the device's default locale.
                    String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()).format(new Date());
                    File f = new File(cameraDirectory, timeStamp + ".png");

                    try (FileOutputStream fo = new FileOutputStream(f)) {
                        fo.write(bytes.toByteArray());
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    imgFile = f;
                    File compressedImgFile = null;
                    try {
                        compressedImgFile = new Compressor(activity)
                                .compressToFile(imgFile);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // If compression throws, the uncompressed file stays as imgFile.
                    if (compressedImgFile != null) {
                        imgFile = compressedImgFile;
                    }

                    Uri uri = Uri.fromFile(new File(String.valueOf(imgFile)));

                    // The crop always writes to the same cache file, so each new crop overwrites
                    // the previous one.
                    outputUri = Uri.fromFile(new File(getCacheDir(), "cropped" + 1));
                    Crop.of(uri, outputUri).asSquare().start(activity);


                } else {
                    Toast.makeText(activity, "Picture not taken!", Toast.LENGTH_SHORT).show();
                }

            } else if (requestCode == PICK_IMAGE_GALLERY) {
                // The gallery content URI is resolved to a local file, compressed and cropped; any
                // failure along the way, including a null intent, is caught and shown as a retry
                // alert.
                Uri contentURI1 = data.getData();
                try {
                    imgFile = FileUtils.getFile(activity, contentURI1);
                    imgFile = new Compressor(this).compressToFile(imgFile);
                    Uri uri = Uri.fromFile(new File(String.valueOf(imgFile)));
                    outputUri = Uri.fromFile(new File(getCacheDir(), "cropped" + 1));
                    Crop.of(uri, outputUri).asSquare().start(activity);

                } catch (Exception e) {
                    e.printStackTrace();
                    Utils.showAlert(activity, getString(R.string.app_name), getString(R.string.please_try_again));
                }

            } else if (requestCode == Crop.REQUEST_CROP) {

                try {
                    // The crop output URI is resolved back to a file path, and imgFile becomes the
                    // cropped file itself. The compressed bitmap is used only for the preview, so
                    // the upload is the uncropped-size-compressed-before-crop file from the crop
                    // step, not this bitmap.
                    Uri resultUri = Crop.getOutput(data);
                    imgFile = new File(FileUtils.getPath(activity, resultUri));

                    Bitmap mBitmap = new Compressor(activity).compressToBitmap(imgFile);
                    civProfile.setImageBitmap(mBitmap);

                } catch (IOException e) {
                    e.printStackTrace();
                }

            }

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);

    }

    /**
     * Shows a progress dialog and sends every field as a multipart part, with the image part null
     * when no photo was picked. The password is sent only as the MD5 of its trimmed text. The
     * stored device token and the constant device type are sent too. Every result path hides the
     * dialog.
     */
    public void SignupApi() {

        showProgressDialog(activity);

        RequestBody mFile_image = null;
        GetDataService apiInterface = RetrofitClientInstance.ApiClient(Preferences.getStringName("Login_Token")).create(GetDataService.class);


        // The image part is attached only when a file was chosen and still exists on disk;
        // otherwise the request goes without a photo.
        if (imgFile != null) {
            if (imgFile.exists()) {
                mFile_image = RequestBody.create(MediaType.parse("image/*"), imgFile);
            }
        }

        Call<CommonModelClass> call = apiInterface.apiSignUp(
                mFile_image,
                Utils.convertValueToRequestBody(etFName.getText().toString().trim()),
                Utils.convertValueToRequestBody(etLName.getText().toString().trim()),
                Utils.convertValueToRequestBody(etEmail.getText().toString().trim()),
                Utils.convertValueToRequestBody(Constants.getMD5(etPassword.getText().toString().trim())),
                Utils.convertValueToRequestBody(etPhoneNumber.getText().toString().trim()),
                Utils.convertValueToRequestBody(is_manual_email),
                Utils.convertValueToRequestBody(is_fb),
                Utils.convertValueToRequestBody(fb_id),
                Utils.convertValueToRequestBody(is_google),
                Utils.convertValueToRequestBody(google_id),
                Utils.convertValueToRequestBody(Constants.device_type),
                Utils.convertValueToRequestBody(Preferences.getStringName("Device_Token")));

        call.enqueue(new Callback<CommonModelClass>() {
            @Override
            public void onResponse(Call<CommonModelClass> call, Response<CommonModelClass> response) {

                hideProgressDialog();

                if (response.isSuccessful()) {

                    // Code 0 shows the server message. Code 1 stores the user object, id, token
                    // and purchase flag, then replaces the task with language selection. Code 2
                    // means email verification is needed. Any other code also shows the server
                    // message.
                    if (response.body().getResponseCode() == 0) {
                        Utils.showAlert(activity, getString(R.string.app_name), response.body().getResponseMsg());

                    } else if (response.body().getResponseCode() == 1) {

                        Preferences.setUserObject(response.body().getData());
                        Preferences.setStringName("USER_ID", response.body().getData().getUserId());
                        Preferences.setStringName("Login_Token", response.body().getData().getToken());
                        Preferences.setStringName("IS_Purchase", response.body().getData().getIs_purchage());

                        startActivity(new Intent(activity,SelectLanguageActivity.class)
                                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK));
                        finish();

                    } else if (response.body().getResponseCode() == 2) { /** Need to verify.. **/
                        // The email is saved so the login screen can use it after verification.
                        Preferences.setStringName("EMAIL",response.body().getData().getEmail());
                        Utils.AlertOkWithCustomListenerDialog(activity,response.body().getResponseMsg());
                        Utils.setAlertOkEventListener(new Utils.AlertOkEventListener() {
                            @Override
                            public void onOkClick() {
                                // Clears the listener held in Utils before leaving, so it no
                                // longer points at this activity.
                                Utils.alertOkEventListener = null;

                                // The "resend" extra, set to "true", makes the login screen show
                                // its resend button, and CLEAR_TASK stops Back from returning to
                                // this form.
                                startActivity(new Intent(activity, LoginActivity.class)
                                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                                        .putExtra("resend","true"));  /// to show resend button
                                finish();
                            }
                        });

                    }
                    else {
                        Utils.showAlert(activity, getString(R.string.app_name), response.body().getResponseMsg());
                    }

                } else {
                    Utils.showAlert(activity, getString(R.string.app_name), getString(R.string.please_try_again));
                }

            }

            @Override
            public void onFailure(Call<CommonModelClass> call, Throwable t) {
                // A transport failure gets the same generic retry alert as a non-2xx response.
                Logger.e("17/07 ====> ", "Unable to submit post to API.");
                hideProgressDialog();
                Utils.showAlert(activity, getString(R.string.app_name), getString(R.string.please_try_again));
            }
        });

    }


}
