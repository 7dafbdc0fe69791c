/*
 * Shows a fixed list of inactivity-timer durations in a RecyclerView and keeps one choice in the
 * "SelectTime" integer preference, in minutes. onCreate builds the toolbar and views, then
 * setTimeArray fills the list, marks the entry matching the stored value and attaches the adapter.
 * The adapter's click callback clears every flag, marks the tapped row and writes its minutes back
 * to the preference. The toolbar's more button opens a popup menu leading to the saved-frequency
 * and subliminal screens.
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
import com.app.twinhorsesaudiotherapy.adapter.InActivityTimerListAdapter;
import com.app.twinhorsesaudiotherapy.common.Preferences;
import com.app.twinhorsesaudiotherapy.common.Utils;
import com.app.twinhorsesaudiotherapy.model.AllDetailsObjectsModel;

import java.util.ArrayList;

public class InActivityTimerActivity extends BaseActivity implements View.OnClickListener {

    Activity activity = null;
    RecyclerView rvInActivityTimer;
    TextView tvNoDataFound;

    ArrayList<AllDetailsObjectsModel> timeArrayList = new ArrayList<AllDetailsObjectsModel>();
    InActivityTimerListAdapter inActivityTimerListAdapter = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.enter, R.anim.exit);
        setContentView(R.layout.activity_inactivity_timer);
        // Set before initToolbar because that method calls activity.getString, which would fail on
        // a null activity.
        activity = InActivityTimerActivity.this;

        initToolbar();
        initComponents();
        initClickListener();
        // Runs last because it uses the RecyclerView that initComponents finds.
        setTimeArray();
    }

    /**
     * Clears the list before adding entries, so calling it again never duplicates rows; each entry
     * holds its minutes as a string for parsing plus a display label.
     */
    private void setTimeArray() {
        timeArrayList.clear();

        timeArrayList.add(new AllDetailsObjectsModel(false, "10", "10 min"));
        timeArrayList.add(new AllDetailsObjectsModel(false, "15", "15 min"));
        timeArrayList.add(new AllDetailsObjectsModel(false, "20", "20 min"));
        timeArrayList.add(new AllDetailsObjectsModel(false, "30", "30 min"));
        timeArrayList.add(new AllDetailsObjectsModel(false, "45", "45 min"));
        timeArrayList.add(new AllDetailsObjectsModel(false, "60", "1 hr"));
        timeArrayList.add(new AllDetailsObjectsModel(false, "90", "1 hr 30 min"));
        timeArrayList.add(new AllDetailsObjectsModel(false, "120", "2 hr"));

        // A stored value flagged by Utils.isValidationEmptyWithZero, or not above zero, falls back
        // to the first entry, so with nothing stored yet "10 min" is selected and 10 is saved.
        if (Utils.isValidationEmptyWithZero(String.valueOf(Preferences.getInteger("SelectTime"))) || Preferences.getInteger("SelectTime") <= 0) {
            timeArrayList.get(0).setSelected(true);
            Preferences.setInteger("SelectTime", Integer.parseInt(timeArrayList.get(0).getTime()));
        } else {
            if (Utils.isValidationEmptyWithZero(String.valueOf(Preferences.getInteger("SelectTime")))) {
                timeArrayList.get(0).setSelected(true);
                Preferences.setInteger("SelectTime", Integer.parseInt(timeArrayList.get(0).getTime()));
            } else {
                // Picks the entry whose minutes equal the stored value, e.g. a stored 45 matches
                // index 4 ("45 min"). A stored value matching no entry, such as 25, leaves every
                // row unselected and the preference unchanged.
                for (int i = 0; i < timeArrayList.size(); i++) {
                    if (Preferences.getInteger("SelectTime") == Integer.parseInt(timeArrayList.get(i).getTime())) {
                        timeArrayList.get(i).setSelected(true);
                        Preferences.setInteger("SelectTime", Integer.parseInt(timeArrayList.get(i).getTime()));
                        break;
                    }
                }
            }
        }

        inActivityTimerListAdapter = new InActivityTimerListAdapter(activity, timeArrayList);
        rvInActivityTimer.setAdapter(inActivityTimerListAdapter);
        inActivityTimerListAdapter.setClickListener(new InActivityTimerListAdapter.ClickListener() {
            @Override
            public void onClickSelect(int position, boolean value) {
                // Single select: every flag is cleared before the tapped row takes the passed
                // value. The preference gets that row's minutes even when value is false.
                if (timeArrayList != null && timeArrayList.size() > 0) {
                    for (int i = 0; i < timeArrayList.size(); i++) {
                        timeArrayList.get(i).setSelected(false);
                    }
                }

                timeArrayList.get(position).setSelected(value);
                Preferences.setInteger("SelectTime", Integer.parseInt(timeArrayList.get(position).getTime()));

                // notifyDataSetChanged redraws every row, so the previously selected row also
                // loses its mark.
                if (inActivityTimerListAdapter != null)
                    inActivityTimerListAdapter.notifyDataSetChanged();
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
        ((TextView) findViewById(R.id.tvHeader)).setText(activity.getString(R.string.inactivity_timer));
        // INVISIBLE rather than GONE keeps the save icon's space in the toolbar layout.
        findViewById(R.id.ivSave).setVisibility(View.INVISIBLE);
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

                // Other item ids fall through, and returning true marks every click as handled.
                if (item.getItemId() == R.id.savedList) {
                    startActivity(new Intent(activity, SavedFrequencyActivity.class));
                } else if (item.getItemId() == R.id.subliminals) {
                    startActivity(new Intent(activity, SubLiminalRecordingsActivity.class).putExtra("is_my", "1"));
                }
                return true;
            }
        });

        popup.show(); /* showing popup menu */
    }

    private void initComponents() {
        rvInActivityTimer = findViewById(R.id.rvInActivityTimer);
        Utils.recyclerViewVerticalSet(activity, rvInActivityTimer);
        tvNoDataFound = findViewById(R.id.tvNoDataFound);
        tvNoDataFound.setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    private void initClickListener() {

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Called after super.onBackPressed has finished the activity, so the slide-right animation
        // replaces the default exit transition.
        overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
    }

    @Override
    public void onClick(View v) {
    }

}
