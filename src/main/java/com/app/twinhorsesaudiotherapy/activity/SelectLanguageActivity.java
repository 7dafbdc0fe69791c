/*
 * Lets the user pick the app language from a fixed list of twelve entries and remembers the choice
 * in Preferences as a short code and a display title. onCreate fills the list, binds it to a
 * LanguageListAdapter, then marks the row matching the stored code as selected, falling back to
 * English when nothing is stored. Tapping a row stores the new language, applies it through
 * Utils.setLanguage and restarts HomeNewActivity in a cleared task. The header's menu icon opens a
 * popup leading to the saved-frequency and subliminal screens.
 */
package com.app.twinhorsesaudiotherapy.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import com.app.twinhorsesaudiotherapy.R;
import com.app.twinhorsesaudiotherapy.adapter.LanguageListAdapter;
import com.app.twinhorsesaudiotherapy.common.Preferences;
import com.app.twinhorsesaudiotherapy.common.Utils;
import com.app.twinhorsesaudiotherapy.model.AllDetailsObjectsModel;

import java.util.ArrayList;

public class SelectLanguageActivity extends BaseActivity implements View.OnClickListener {
    Activity activity = null;
    RecyclerView rvLanguage;
    LanguageListAdapter languageListAdapter = null;
    TextView tvNoDataFound;
    ArrayList<AllDetailsObjectsModel> selectLanguageArrayList = new ArrayList<>();
    /**
     * The current choice as code and title; both start as English and are overwritten from the
     * stored code or from a tapped row.
     */
    String select_language_short_name = "en", select_language_full_name = "English";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.enter, R.anim.exit);
        setContentView(R.layout.activity_language);
        activity = this;

        // The list must be filled before initComponents hands it to the adapter and before the
        // selection logic below reads it.
        setLanguageArray();

        initToolbar();
        initComponents();
        initClickListener();

        // With no stored code, English is saved as both code and title, and index 0, which holds
        // the English row, is marked selected.
        if (Utils.isValidationEmpty(Preferences.getStringName("SELECT_LANGUAGE_Short_Name"))) {
            select_language_short_name = "en";
            select_language_full_name = "English";
            Preferences.setStringName("SELECT_LANGUAGE_Short_Name", "en");
            Preferences.setStringName("SELECT_LANGUAGE", select_language_full_name);
            if (selectLanguageArrayList != null && selectLanguageArrayList.size() > 0)
                selectLanguageArrayList.get(0).setSelected(true);
            if (languageListAdapter != null)
                languageListAdapter.notifyDataSetChanged();
        } else {
            // Matching ignores case, so a stored "FR" selects the "fr" row and is rewritten as
            // "fr" with that row's title. A stored code that matches no row leaves every row
            // unselected, leaves the preferences untouched and keeps the English field defaults.
            if (selectLanguageArrayList != null && selectLanguageArrayList.size() > 0) {
                for (int i = 0; i < selectLanguageArrayList.size(); i++) {
                    if (selectLanguageArrayList.get(i).getLangaugeShortName().equalsIgnoreCase(Preferences.getStringName("SELECT_LANGUAGE_Short_Name"))) {
                        select_language_short_name = selectLanguageArrayList.get(i).getLangaugeShortName();
                        select_language_full_name = selectLanguageArrayList.get(i).getLangaugeTitle();
                        Preferences.setStringName("SELECT_LANGUAGE_Short_Name", select_language_short_name);
                        Preferences.setStringName("SELECT_LANGUAGE", select_language_full_name);
                        selectLanguageArrayList.get(i).setSelected(true);
                    }
                }
                if (languageListAdapter != null)
                    languageListAdapter.notifyDataSetChanged();
            }
        }
    }

    //set language Array
    private void setLanguageArray() {
        // Clearing first means a repeated call rebuilds the twelve rows instead of appending more.
        // Each row is a title, a short code and an unselected flag. English must stay first
        // because the default branch in onCreate selects it by index.
        selectLanguageArrayList.clear();
        selectLanguageArrayList.add(new AllDetailsObjectsModel("English", "en", false));
        selectLanguageArrayList.add(new AllDetailsObjectsModel("Arabic    إفتونز", "ar", false));
        selectLanguageArrayList.add(new AllDetailsObjectsModel("Korean   한국어", "ko", false));
        selectLanguageArrayList.add(new AllDetailsObjectsModel("French    français", "fr", false));
        selectLanguageArrayList.add(new AllDetailsObjectsModel("German   Deutsch", "de", false));
        selectLanguageArrayList.add(new AllDetailsObjectsModel("Italian     italiano", "it", false));
        selectLanguageArrayList.add(new AllDetailsObjectsModel("Japanese   日本語", "ja", false));
        selectLanguageArrayList.add(new AllDetailsObjectsModel("Malay     Bahasa Melayu", "ms", false));
        selectLanguageArrayList.add(new AllDetailsObjectsModel("Portuguese   Português", "pt", false));
        selectLanguageArrayList.add(new AllDetailsObjectsModel("Russian   Русский язык", "ru", false));
        selectLanguageArrayList.add(new AllDetailsObjectsModel("Spanish    español", "es", false));
        selectLanguageArrayList.add(new AllDetailsObjectsModel("Swedish    svenska", "sv", false));
    }

    private void initToolbar() {
        findViewById(R.id.ivBack).setVisibility(View.VISIBLE);
        findViewById(R.id.ivBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // The save icon stays invisible but keeps its space, while the menu icon is shown here,
        // unlike on the saved-frequency screen.
        findViewById(R.id.ivSave).setVisibility(View.INVISIBLE);
        findViewById(R.id.ivMore).setVisibility(View.VISIBLE);
        findViewById(R.id.ivMore).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openPopupMenu();
            }
        });
    }

    private void openPopupMenu() {
        // The popup is anchored to the menu icon and built from R.menu.mymenu; an item other than
        // the two handled ids just closes it.
        PopupMenu popup = new PopupMenu(activity, findViewById(R.id.ivMore));
        popup.getMenuInflater().inflate(R.menu.mymenu, popup.getMenu());
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == R.id.savedList) {
                    startActivity(new Intent(activity, SavedFrequencyActivity.class));
                } else if (item.getItemId() == R.id.subliminals) {
                    startActivity(new Intent(activity, SubLiminalRecordingsActivity.class).putExtra("is_my", "1"));
                }
                // Returning true marks every item click as handled.
                return true;
            }
        });
        popup.show();
    }

    private void initComponents() {
        tvNoDataFound = findViewById(R.id.tvNoDataFound);
        tvNoDataFound.setVisibility(View.GONE);

        rvLanguage = findViewById(R.id.rvLanguage);
        Utils.recyclerViewVerticalSet(activity, rvLanguage);

        languageListAdapter = new LanguageListAdapter(activity, selectLanguageArrayList);
        rvLanguage.setAdapter(languageListAdapter);

        languageListAdapter.setClickListener(new LanguageListAdapter.ClickListener() {
            @Override
            public void onClickSelectLanguage(int position, AllDetailsObjectsModel selectCategoryModel) {
                // The tapped row's code and title become the stored choice that onCreate will
                // match on the next visit.
                select_language_short_name = selectCategoryModel.getLangaugeShortName();
                select_language_full_name = selectCategoryModel.getLangaugeTitle();
                Preferences.setStringName("SELECT_LANGUAGE", selectCategoryModel.getLangaugeTitle());
                Preferences.setStringName("SELECT_LANGUAGE_Short_Name", selectCategoryModel.getLangaugeShortName());
                Utils.setLanguage(activity);
                // NEW_TASK combined with CLEAR_TASK removes every activity in the current task, so
                // HomeNewActivity starts as the only screen and no earlier screen stays on the
                // back stack; finish closes this one as well.
                startActivity(new Intent(activity, HomeNewActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK));
                finish();
            }
        });
    }

    private void initClickListener() {
    }


    @Override
    public void onClick(View view) {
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
}
