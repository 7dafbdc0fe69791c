/*
 * Keeps the screen on for every subclassed activity and manages one shared, non-cancelable "please
 * wait" dialog through a static field: showProgressDialog creates and shows it when none is
 * visible, and hideProgressDialog dismisses it.
 */
package com.app.twinhorsesaudiotherapy.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.app.twinhorsesaudiotherapy.R;

public class BaseActivity extends AppCompatActivity {
    /**
     * One dialog shared by every activity; it keeps the last dialog created.
     */
    public static ProgressDialog progressDialog;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keep the screen on while the activity is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    public static void showProgressDialog(Activity context) {
        // Skips creation while a dialog is showing, so repeated calls don't stack dialogs.
        if (progressDialog == null || !progressDialog.isShowing()) {
            try {
                progressDialog = new ProgressDialog(context);
                progressDialog.setMessage(context.getResources().getString(R.string.lbl_please_wait));
                progressDialog.setCancelable(false);
                progressDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void hideProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
