/*
 * Shows the signed-in user's subscription start and end dates, taken from the user object held in
 * Preferences. Also gives entry points to change the language and to open the saved-frequency and
 * subliminal screens. onCreate loads the user object, wires the toolbar and views, then fills the
 * two date fields. The toolbar's more button opens the same popup menu as the inactivity-timer
 * screen.
 */
package com.app.twinhorsesaudiotherapy.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;

import com.app.twinhorsesaudiotherapy.R;
import com.app.twinhorsesaudiotherapy.common.Preferences;
import com.app.twinhorsesaudiotherapy.common.Utils;
import com.app.twinhorsesaudiotherapy.model.AllDetailsObjectsModel;

public class MyAccountActivity extends BaseActivity implements View.OnClickListener {

    Activity activity = null;
    TextView tvSubscriptionStartedOn, tvSubscriptionEndsOn;
    AllDetailsObjectsModel userallDetailsObjectsModel = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.enter, R.anim.exit);
        setContentView(R.layout.activity_my_account);
        activity = MyAccountActivity.this;

        userallDetailsObjectsModel = new AllDetailsObjectsModel();
        // Replaces the new model with the stored one, which LoginActivity saves on a code-1
        // sign-in. The null check below covers the case where nothing is stored.
        userallDetailsObjectsModel = Preferences.getUserObject();

        initToolbar();
        initComponents();
        initClickListener();

        // Runs after initComponents, which assigns the two TextViews. With no user object the
        // fields keep their layout text.
        if (userallDetailsObjectsModel != null) {
            // Each stored date string is passed through
            // Utils.Convert_Date_yyyy_MM_dd_To_MMM_dd_yyyy before display.
            tvSubscriptionStartedOn.setText(Utils.Convert_Date_yyyy_MM_dd_To_MMM_dd_yyyy(userallDetailsObjectsModel.getSubscriptionStartDate()));
            tvSubscriptionEndsOn.setText(Utils.Convert_Date_yyyy_MM_dd_To_MMM_dd_yyyy(userallDetailsObjectsModel.getSubscriptionEndDate()));
        }
    }

    private void initClickListener() {
        findViewById(R.id.llChangeLanguage).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the language picker on top of this screen, so Back returns here, unlike
                // the cleared-task launch after login.
                startActivity(new Intent(activity, SelectLanguageActivity.class));
            }
        });
    }

    private void initToolbar() {
        findViewById(R.id.ivBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        ((TextView) findViewById(R.id.tvHeader)).setText(activity.getString(R.string.my_account));
        // GONE removes the save icon and its space, whereas the inactivity-timer screen keeps that
        // space with INVISIBLE.
        findViewById(R.id.ivSave).setVisibility(View.GONE);
        findViewById(R.id.ivMore).setVisibility(View.VISIBLE);
        findViewById(R.id.ivMore).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPopupMenu();
            }
        });
    }

    private void openPopupMenu() {

        /* Instantiating PopupMenu class */
        PopupMenu popup = new PopupMenu(activity, findViewById(R.id.ivMore));
        /* Inflating the Popup using xml file */
        popup.getMenuInflater().inflate(R.menu.mymenu, popup.getMenu());
        /* registering popup with OnMenuItemClickListener */
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {

                if (item.getItemId() == R.id.savedList) {
                    startActivity(new Intent(activity, SavedFrequencyActivity.class));
                } else if (item.getItemId() == R.id.subliminals) {
                    // Both menu items push a new screen over this one; the subliminal screen also
                    // receives "is_my" set to "1".
                    startActivity(new Intent(activity, SubLiminalRecordingsActivity.class).putExtra("is_my", "1"));
                }
                return true;
            }
        });

        popup.show(); /* showing popup menu */
    }

    private void initComponents() {
        tvSubscriptionStartedOn = findViewById(R.id.tvSubscriptionStartedOn);
        tvSubscriptionEndsOn = findViewById(R.id.tvSubscriptionEndsOn);
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Applied after the activity finishes, so the slide-right animation replaces the default
        // exit transition.
        overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
    }

    @Override
    public void onClick(View v) {
    }

}
