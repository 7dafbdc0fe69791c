/*
 * Shows one of four web pages, picked by the "type" intent extra, under a matching header title.
 * Each page URL is a base address plus "?ln=" and the stored language short name. A progress
 * dialog is shown before loading, and the WebViewClient hides it when a page finishes. Links load
 * in the same WebView, and Back steps through that history before leaving the screen. The overflow
 * menu is shown only when a stored USER_ID is non-empty, and it opens the saved or subliminal
 * lists.
 */
package com.app.twinhorsesaudiotherapy.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;

import com.app.twinhorsesaudiotherapy.R;
import com.app.twinhorsesaudiotherapy.common.Preferences;
import com.app.twinhorsesaudiotherapy.common.Utils;
import com.app.twinhorsesaudiotherapy.retrofitapi.RetrofitClientInstance;

public class WebViewActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Set to this activity in onCreate and used as the Context for strings, dialogs, the popup
     * menu and intents.
     */
    Activity activity = null;
    WebView webView1;
    /**
     * Holds the "type" extra, which is null when the extra is absent, so every use checks
     * Utils.isValidationEmpty before calling equalsIgnoreCase.
     */
    String type = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.enter, R.anim.exit);
        setContentView(R.layout.activity_web_view);
        activity = this;
        // Must run before initToolbar and initComponents, because both branch on type.
        getIntentData();
        initToolbar();
        initComponents();
    }

    /**
     * getIntentData()
     */
    private void getIntentData() {
        type = getIntent().getStringExtra("type");
    }

    /**
     * initToolbar()
     */
    private void initToolbar() {
        TextView tvHeader = findViewById(R.id.tvHeader);
        tvHeader.setVisibility(View.VISIBLE);
        // Matching ignores case, so "About" gets the about title; an empty or unrecognised type
        // falls back to the app name.
        if (Utils.isValidationEmpty(type)) {
            tvHeader.setText(activity.getString(R.string.app_name));
        } else if (type.equalsIgnoreCase("instruction")) {
            tvHeader.setText(activity.getString(R.string.how_to));
        } else if (type.equalsIgnoreCase("about")) {
            tvHeader.setText(activity.getString(R.string.about));
        } else if (type.equalsIgnoreCase("privacypolicy")) {
            tvHeader.setText(activity.getString(R.string.privacy_policy));
        } else if (type.equalsIgnoreCase("terms_conditions")) {
            tvHeader.setText(activity.getString(R.string.terms_conditions));
        } else {
            tvHeader.setText(activity.getString(R.string.app_name));
        }

        findViewById(R.id.ivBack).setVisibility(View.VISIBLE);
        findViewById(R.id.ivBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // With no stored USER_ID the button is GONE, so the listener attached below never fires.
        if (Utils.isValidationEmpty(Preferences.getStringName("USER_ID"))) {
            findViewById(R.id.ivMore).setVisibility(View.GONE);
        } else {
            findViewById(R.id.ivMore).setVisibility(View.VISIBLE);
        }
        findViewById(R.id.ivMore).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openPopupMenu();
            }
        });
    }

    /**
     * openPopupMenu()
     */
    private void openPopupMenu() {
        // Initializing the popup menu and giving the reference as current context
        PopupMenu popupMenu = new PopupMenu(activity, findViewById(R.id.ivMore));

        // Inflating popup menu from mymenu.xml file
        popupMenu.getMenuInflater().inflate(R.menu.mymenu, popupMenu.getMenu());
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem menuItem) {
                // Items other than these two do nothing, but the listener still returns true and
                // so consumes every click.
                if (menuItem.getItemId() == R.id.savedList) {
                    startActivity(new Intent(activity, SavedFrequencyActivity.class));
                } else if (menuItem.getItemId() == R.id.subliminals) {
                    startActivity(new Intent(activity, SubLiminalRecordingsActivity.class).putExtra("is_my", "1"));
                }
                return true;
            }
        });
        // Showing the popup menu
        popupMenu.show();
    }

    @Override
    public void onClick(View view) {
    }

    /**
     * initComponents()
     */
    private void initComponents() {
        webView1 = findViewById(R.id.webView1);
        // When this returns false, no dialog is shown and nothing is loaded.
        if (Utils.isNetworkAvailable(activity, true, false)) {
            showProgressDialog(activity);

            webView1.getSettings().setJavaScriptEnabled(true);
            webView1.getSettings().setPluginState(WebSettings.PluginState.ON);
            webView1.getSettings().setDomStorageEnabled(true);
            webView1.getSettings().setAllowUniversalAccessFromFileURLs(true);
            webView1.getSettings().setLoadWithOverviewMode(true);
            webView1.getSettings().setUseWideViewPort(true);
            webView1.getSettings().setBuiltInZoomControls(true);
            webView1.getSettings().setAllowContentAccess(true);

            // The client is set before any loadUrl, so onPageFinished is there to hide the
            // progress dialog.
            webView1.setWebViewClient(new myWebClient());
            if (Utils.isValidationEmpty(type)) {
                Utils.AlertOkWithCustomListenerDialog(activity, activity.getString(R.string.please_try_again));
                Utils.setAlertOkEventListener(new Utils.AlertOkEventListener() {
                    @Override
                    public void onOkClick() {
                        onBackPressed();
                    }
                });
            } else if (type.equalsIgnoreCase("instruction")) {
                // For example, with a stored short name of "en" the URL is BASE_INSTRUCTION
                // followed by "?ln=en".
                webView1.loadUrl(RetrofitClientInstance.BASE_INSTRUCTION + "?ln=" + Preferences.getStringName("SELECT_LANGUAGE_Short_Name"));
            } else if (type.equalsIgnoreCase("about")) {
                webView1.loadUrl(RetrofitClientInstance.BASE_ABOUT + "?ln=" + Preferences.getStringName("SELECT_LANGUAGE_Short_Name"));
            } else if (type.equalsIgnoreCase("privacypolicy")) {
                webView1.loadUrl(RetrofitClientInstance.BASE_PRIVACY_POLICY + "?ln=" + Preferences.getStringName("SELECT_LANGUAGE_Short_Name"));
            } else if (type.equalsIgnoreCase("terms_conditions")) {
                webView1.loadUrl(RetrofitClientInstance.BASE_DISCLAIMER+"?ln="+Preferences.getStringName("SELECT_LANGUAGE_Short_Name"));
            } else {
                Utils.AlertOkWithCustomListenerDialog(activity, activity.getString(R.string.please_try_again));
                Utils.setAlertOkEventListener(new Utils.AlertOkEventListener() {
                    @Override
                    public void onOkClick() {
                        onBackPressed();
                    }
                });
            }
        }
    }

    /**
     * myWebClient
     */
    public class myWebClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        /**
         * Loads every followed link in this WebView and returns true, so links never leave the app
         * and each one adds to the history that onBackPressed walks.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }

        /**
         * Fires for each finished load, including later link navigations, and closes the dialog
         * opened in initComponents.
         */
        @Override
        public void onPageFinished(WebView view, final String url) {
            super.onPageFinished(view, url);
            hideProgressDialog();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        // The back icon and the alert's OK also come here. webView1 is set in onCreate, so this
        // check can run once onCreate has finished.
        if (webView1.canGoBack()) {
            webView1.goBack();
        } else {
            super.onBackPressed();
            overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
        }
    }
}
