/*
 * Runs the app's home screen: a swipeable pager of three catalogue tabs, a navigation drawer whose
 * entries depend on which playback foreground service is running, an overflow popup menu and a
 * server sign-out flow. onCreate sets up the toolbar, then the drawer and pager, then cancels
 * pending push notifications. setSideMenu builds the drawer list first from initComponents and
 * again two seconds after every onResume, so a service that started or stopped elsewhere adds or
 * removes the Playing Now entry. onResume also reads and resets static flags set by the three tab
 * fragments and, when any is set, makes the pager re-instantiate its pages. The index of the
 * current page is kept in a public static field.
 */
package com.app.twinhorsesaudiotherapy.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.app.twinhorsesaudiotherapy.R;
import com.app.twinhorsesaudiotherapy.adapter.SideMenuAdapter;
import com.app.twinhorsesaudiotherapy.common.Logger;
import com.app.twinhorsesaudiotherapy.common.Preferences;
import com.app.twinhorsesaudiotherapy.common.Utils;
import com.app.twinhorsesaudiotherapy.fragment.BioresonanceFrequencyFragment;
import com.app.twinhorsesaudiotherapy.fragment.BrainwaveEntertainmentFragment;
import com.app.twinhorsesaudiotherapy.fragment.SubLiminalRecordingsFragment;
import com.app.twinhorsesaudiotherapy.model.CommonModelClass;
import com.app.twinhorsesaudiotherapy.model.SideMenuModel;
import com.app.twinhorsesaudiotherapy.retrifitinterface.GetDataService;
import com.app.twinhorsesaudiotherapy.retrofitapi.RetrofitClientInstance;
import com.app.twinhorsesaudiotherapy.service.ForegroundService;
import com.app.twinhorsesaudiotherapy.service.FrequencyForegroundService;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Relies on BaseActivity for showProgressDialog and hideProgressDialog, which bracket the logout
 * request.
 */
public class HomeNewActivity extends BaseActivity {

    /*widgets*/
    public static int viewPagerPosition = 0;
    /**
     * ivMenu and ivMore are looked up in initToolBar; the drawer header views are looked up in
     * initComponents.
     */
    ImageView ivMenu, ivProfile, ivMore;
    TextView tvName, tvEmail;
    /*declaration*/
    Activity activity = null;
    /**
     * Opened by the menu icon and closed by back press or by any drawer item click, so it must be
     * assigned in initComponents before any of those listeners can fire.
     */
    DrawerLayout mDrawerLayout;
    ListView lvMenu;
    /**
     * Backing list for the drawer adapter; setSideMenu clears and refills it on each call, so
     * repeated calls don't stack entries.
     */
    ArrayList<SideMenuModel> sideMenuModelArrayList = new ArrayList<>();
    CommonModelClass getFrequencyModel = null;
    /**
     * Kept so onResume can call notifyDataSetChanged; null only until initComponents runs.
     */
    MyPagerAdapter adapterViewPager = null;
    ViewPager vpFrequencyTab = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.enter, R.anim.exit);
        setContentView(R.layout.activity_home_new);
        this.activity = this;

        // The toolbar listeners use mDrawerLayout, which initComponents assigns on the next line;
        // this works because clicks cannot arrive until onCreate returns.
        initToolBar();
        initComponents();
        initClicks();
        // Cancels outstanding push notifications each time this screen is created.
        Utils.cancelAllPushNotificationFinal(activity);
    }

    private void initToolBar() {
        // Shows the two toolbar icons that this screen uses for the drawer and the overflow menu.
        findViewById(R.id.ivMenu).setVisibility(View.VISIBLE);
        findViewById(R.id.ivMore).setVisibility(View.VISIBLE);
        ivMenu = findViewById(R.id.ivMenu);
        ivMore = findViewById(R.id.ivMore);
        ivMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Gravity.START opens the drawer on the leading edge, so it follows right-to-left
                // layouts.
                mDrawerLayout.openDrawer(Gravity.START);
            }
        });
        findViewById(R.id.ivMore).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPopupMenu();
            }
        });
    }

    private void openPopupMenu() {
        // Anchored to ivMore so the menu drops from the overflow icon; a new PopupMenu is built on
        // every click.
        PopupMenu popup = new PopupMenu(activity, ivMore);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.mymenu, popup.getMenu());
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                // The subliminals entry sends is_my as the string "1", so the receiving screen
                // must read it as a string extra.
                if (item.getItemId() == R.id.savedList) {
                    startActivity(new Intent(activity,SavedFrequencyActivity.class));
                } else if (item.getItemId() == R.id.subliminals) {
                    startActivity(new Intent(activity,SubLiminalRecordingsActivity.class).putExtra("is_my","1"));

                }
                // Returns true for every item, including ids matched by neither branch, which
                // marks the click as handled.
                return true;
            }
        });
        popup.show();
    }

    private void initComponents() {
        // Initialize the views

        mDrawerLayout = findViewById(R.id.mDrawerLayout);
        ivProfile = findViewById(R.id.ivProfile);
        tvName = findViewById(R.id.tvName);
        tvEmail = findViewById(R.id.tvEmail);
        lvMenu = findViewById(R.id.lvMenu);
        // Built before the pager so the drawer list is filled as soon as the screen appears;
        // onResume rebuilds it later.
        setSideMenu();


        vpFrequencyTab = findViewById(R.id.vpFrequencyTab);
        TabLayout tabLayout = findViewById(R.id.tabLayout);
        // Set up the ViewPager with the sections adapter.
        adapterViewPager = new MyPagerAdapter(getSupportFragmentManager());
        vpFrequencyTab.setAdapter(adapterViewPager);
        // Tab titles come from MyPagerAdapter.getPageTitle, and tapping a tab moves the pager.
        tabLayout.setupWithViewPager(vpFrequencyTab);
        vpFrequencyTab.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // onPageScrolled fires repeatedly during a swipe and reports the page at the left
                // edge, so when swiping from tab 0 toward tab 1 the field stays 0 until the scroll
                // settles on 1.
                viewPagerPosition = position;
                Logger.debugOnLog("vpFrequencyTab_position", viewPagerPosition);

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    private void setSideMenu() {
        sideMenuModelArrayList.clear();
        // Service state is read once per call and captured as finals, so the click listener below
        // uses the same state as the list it was built with, even if a service stops before the
        // next rebuild.
        final boolean isFrequencyServiceRunning = Utils.isForgroundServiceRunning(activity, FrequencyForegroundService.class);
        final boolean isSubliminalServiceRunning = Utils.isForgroundServiceRunning(activity, ForegroundService.class);
        if (isFrequencyServiceRunning) {
            // Both running-service branches produce six entries with Playing Now at index 1; the
            // idle branch produces five and moves Settings to index 1.
            sideMenuModelArrayList.add(new SideMenuModel(R.drawable.ic_menu, activity.getString(R.string.home)));
            sideMenuModelArrayList.add(new SideMenuModel(R.drawable.ic_menu, getString(R.string.playing_now)));
            sideMenuModelArrayList.add(new SideMenuModel(R.drawable.ic_menu, activity.getString(R.string.settings)));
            sideMenuModelArrayList.add(new SideMenuModel(R.drawable.ic_menu, activity.getString(R.string.about)));
            sideMenuModelArrayList.add(new SideMenuModel(R.drawable.ic_menu, activity.getString(R.string.how_to)));
            sideMenuModelArrayList.add(new SideMenuModel(R.drawable.ic_rating, getString(R.string.rating_us)));
        } else if (isSubliminalServiceRunning) {
            sideMenuModelArrayList.add(new SideMenuModel(R.drawable.ic_menu, activity.getString(R.string.home)));
            sideMenuModelArrayList.add(new SideMenuModel(R.drawable.ic_menu, getString(R.string.playing_now)));
            sideMenuModelArrayList.add(new SideMenuModel(R.drawable.ic_menu, activity.getString(R.string.settings)));
            sideMenuModelArrayList.add(new SideMenuModel(R.drawable.ic_menu, activity.getString(R.string.about)));
            sideMenuModelArrayList.add(new SideMenuModel(R.drawable.ic_menu, activity.getString(R.string.how_to)));
            sideMenuModelArrayList.add(new SideMenuModel(R.drawable.ic_rating, getString(R.string.rating_us)));
        } else {
            sideMenuModelArrayList.add(new SideMenuModel(R.drawable.ic_menu, activity.getString(R.string.home)));
            sideMenuModelArrayList.add(new SideMenuModel(R.drawable.ic_menu, activity.getString(R.string.settings)));
            sideMenuModelArrayList.add(new SideMenuModel(R.drawable.ic_menu, activity.getString(R.string.about)));
            sideMenuModelArrayList.add(new SideMenuModel(R.drawable.ic_menu, activity.getString(R.string.how_to)));
            sideMenuModelArrayList.add(new SideMenuModel(R.drawable.ic_rating, getString(R.string.rating_us)));
        }
        // A new adapter is installed on each call instead of notifying the old one, so the list
        // always shows this snapshot.
        SideMenuAdapter sideMenuAdapter = new SideMenuAdapter(activity, sideMenuModelArrayList);
        lvMenu.setAdapter(sideMenuAdapter);
        // Each branch below maps positions in the same order as the matching branch of the list
        // built above, from the service state that built it, so Frequency takes precedence when
        // both services run.
        lvMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The drawer is closed before navigating so it is not left open when the user
                // returns.
                mDrawerLayout.closeDrawers();
                if (isFrequencyServiceRunning) {
                    if (position == 0) {
                        // Home reloads this screen by finishing it and restarting it with its own
                        // launch intent.
                        finish();
                        startActivity(getIntent());
                    } else if (position == 1) {
                        // Rebuilds the detail screen's launch extras from the values stored in
                        // Preferences under the CurrentPlaying keys, plus currentPlaying set to
                        // the string "1".
                        startActivity(new Intent(activity, RifeFrequenciesDetailsNew2Activity.class)
                                .putExtra("frequencyDetails", Preferences.getCurrentPlayingObject())
                                .putExtra("type", Preferences.getStringName("CurrentPlayingType"))
                                .putExtra("isSubscribe", Preferences.getStringName("CurrentPlayingIsSubscribe"))
                                .putExtra("from", Preferences.getStringName("CurrentPlayingFrom"))
                                .putExtra("currentPlaying", "1")
                        );

                    } else if (position == 2) {
                        startActivity(new Intent(activity, SettingsActivity.class));
                    } else if (position == 3) {
                        startActivity(new Intent(activity, WebViewActivity.class).putExtra("type", "about"));
                    } else if (position == 4) {
                        startActivity(new Intent(activity, WebViewActivity.class).putExtra("type", "instruction"));
                    } else if (position == 5) {
                        // In the six-entry list, index 5 is Rating Us, which opens the store
                        // listing.
                        Utils.OpenPlayStore(activity);
                    } else if (position == 6) {
                        // One listener handles both dialog buttons and branches on the button
                        // constant passed as i.
                        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                switch (i) {
                                    case DialogInterface.BUTTON_POSITIVE:
                                        dialogInterface.cancel();
                                        // Logout is requested only when Utils.isNetworkAvailable
                                        // reports a connection; otherwise nothing more happens in
                                        // this listener.
                                        if (!Utils.isNetworkAvailable(activity, true, false)) {
                                        } else if (!Utils.isNetworkAvailable(activity, true, false)) {
                                        } else {
                                            CallLogOutApi();
                                        }

                                        break;
                                    case DialogInterface.BUTTON_NEGATIVE:
                                        dialogInterface.cancel();
                                        break;
                                }
                            }
                        };
                        new AlertDialog.Builder(activity)
                                .setMessage(activity.getString(R.string.alert_sign_out_description))
                                .setPositiveButton(activity.getString(R.string.yes), listener)
                                .setNegativeButton(activity.getString(R.string.no), listener).show();
                    }
                } else if (isSubliminalServiceRunning) {
                    if (position == 0) {
                        finish();
                        startActivity(getIntent());
                    } else if (position == 1) {
                        // The subliminal Playing Now entry passes only the saved current object,
                        // under subliminalRecordingDetails, and currentPlaying, while the
                        // frequency branch also passes type, subscription and source.
                        activity.startActivity(new Intent(activity, URLMediaPlayerNewActivity.class)
                                .putExtra("subliminalRecordingDetails", Preferences.getCurrentPlayingObject())
                                .putExtra("currentPlaying", "1"));
                    } else if (position == 2) {
                        startActivity(new Intent(activity, SettingsActivity.class));
                    } else if (position == 3) {
                        startActivity(new Intent(activity, WebViewActivity.class).putExtra("type", "about"));
                    } else if (position == 4) {
                        startActivity(new Intent(activity, WebViewActivity.class).putExtra("type", "instruction"));
                    } else if (position == 5) {
                        Utils.OpenPlayStore(activity);
                    } else if (position == 6) {
                        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                switch (i) {
                                    case DialogInterface.BUTTON_POSITIVE:
                                        dialogInterface.cancel();
                                        if (!Utils.isNetworkAvailable(activity, true, false)) {
                                        } else if (!Utils.isNetworkAvailable(activity, true, false)) {
                                        } else {
                                            CallLogOutApi();
                                        }

                                        break;
                                    case DialogInterface.BUTTON_NEGATIVE:
                                        dialogInterface.cancel();
                                        break;
                                }
                            }
                        };
                        new AlertDialog.Builder(activity)
                                .setMessage(activity.getString(R.string.alert_sign_out_description))
                                .setPositiveButton(activity.getString(R.string.yes), listener)
                                .setNegativeButton(activity.getString(R.string.no), listener).show();
                    }
                } else {
                    if (position == 0) {
                        finish();
                        startActivity(getIntent());
                    } else if (position == 1) {
                        // With no service running there is no Playing Now entry, so each later
                        // destination sits one index lower than in the two branches above.
                        startActivity(new Intent(activity, SettingsActivity.class));
                    } else if (position == 2) {
                        startActivity(new Intent(activity, WebViewActivity.class).putExtra("type", "about"));
                    } else if (position == 3) {
                        startActivity(new Intent(activity, WebViewActivity.class).putExtra("type", "instruction"));
                    } else if (position == 4) {
                        Utils.OpenPlayStore(activity);
                    } else if (position == 5) {
                        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                switch (i) {
                                    case DialogInterface.BUTTON_POSITIVE:
                                        dialogInterface.cancel();
                                        if (!Utils.isNetworkAvailable(activity, true, false)) {
                                        } else if (!Utils.isNetworkAvailable(activity, true, false)) {
                                        } else {
                                            CallLogOutApi();
                                        }

                                        break;
                                    case DialogInterface.BUTTON_NEGATIVE:
                                        dialogInterface.cancel();
                                        break;
                                }
                            }
                        };
                        new AlertDialog.Builder(activity)
                                .setMessage(activity.getString(R.string.alert_sign_out_description))
                                .setPositiveButton(activity.getString(R.string.yes), listener)
                                .setNegativeButton(activity.getString(R.string.no), listener).show();
                    }
                }
            }
        });

    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer and leaves the screen only when the drawer is already
        // closed.
        if (mDrawerLayout.isDrawerOpen(Gravity.START)) {
            mDrawerLayout.closeDrawer(Gravity.START);
        } else {
            super.onBackPressed();
            // Set right after super.onBackPressed finishes the activity, so the slide-right
            // transition applies to leaving this screen.
            overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flags are static fields that the fragments set; they are reset before the refresh so
        // one change causes one reload.
        if (BioresonanceFrequencyFragment.isUpdatedFromDetails || BrainwaveEntertainmentFragment.isUpdatedFromDetails || SubLiminalRecordingsFragment.isUpdatedSubliminal) {
            BioresonanceFrequencyFragment.isUpdatedFromDetails = false;
            BrainwaveEntertainmentFragment.isUpdatedFromDetails = false;
            SubLiminalRecordingsFragment.isUpdatedSubliminal = false;
            if (adapterViewPager != null) {
                // Because getItemPosition returns POSITION_NONE, this makes the pager drop and
                // re-add every page so the tabs rebuild their views.
                adapterViewPager.notifyDataSetChanged();
            }
            // In both branches the drawer is rebuilt 2000 ms after resuming, through a Handler on
            // the main thread, from whichever services are running at that moment.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    setSideMenu();
                }
            }, 2000);
        } else {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    setSideMenu();
                }
            }, 2000);
        }

    }

    /**
     * call Log_Out API
     */
    public void CallLogOutApi() {
        // The progress dialog shown here is hidden in each callback: on success, on an HTTP error
        // and on failure.
        showProgressDialog(activity);
        // The Retrofit client carries the stored Login_Token, and the logout call identifies the
        // user by the stored USER_ID.
        GetDataService service = RetrofitClientInstance.ApiClient(Preferences.getStringName("Login_Token")).create(GetDataService.class);
        Call<CommonModelClass> call = service.apiLogout(Preferences.getStringName("USER_ID"));

        // enqueue runs the request asynchronously; Retrofit on Android delivers these callbacks on
        // the main thread, so they can update the UI directly.
        call.enqueue(new Callback<CommonModelClass>() {
            @Override
            public void onResponse(Call<CommonModelClass> call, Response<CommonModelClass> response) {
                hideProgressDialog();
                if (response.isSuccessful()) {
                    // A responseCode of 1 is the only success value; any other code shows the
                    // server's responseMsg in an alert.
                    if (response.body().getResponseCode() == 1) {
                        // Stored session data is cleared first, then Splash is started with
                        // NEW_TASK and CLEAR_TASK, which discards the whole back stack so Back
                        // cannot return to signed-in screens.
                        Utils.clearPreferenceLogout();
                        startActivity(new Intent(activity, SplashActivity.class)
                                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK));
                        finish();
                    } else {
                        Utils.showAlert(activity, getString(R.string.app_name), response.body().getResponseMsg());
                    }
                } else {
                    // A non-2xx HTTP status gets a generic retry message instead of server text.
                    Utils.showAlert(activity, getString(R.string.app_name), getString(R.string.please_try_again));
                }
            }

            @Override
            public void onFailure(Call<CommonModelClass> call, Throwable t) {
                Logger.e("17/07 ====> ", "Unable to submit post to API.");
                hideProgressDialog();
                Utils.showAlert(activity, getString(R.string.app_name), getString(R.string.please_try_again));
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void initClicks() {

    }

    public class MyPagerAdapter extends FragmentPagerAdapter {
        /**
         * Three tabs; getItem and getPageTitle handle exactly indexes 0 to 2, so their null
         * fallbacks are not reached while this stays 3.
         */
        private int NUM_ITEMS = 3;

        public MyPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        // Returns total number of pages
        @Override
        public int getCount() {
            return NUM_ITEMS;
        }

        // Returns the fragment to display for that page
        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls getItem only when no fragment for that position already
            // exists in the FragmentManager, so these factories run once per position while the
            // fragments stay attached.
            switch (position) {
                case 0:
                    return BioresonanceFrequencyFragment.newInstance(0, activity.getString(R.string.rife_frequencies));
                case 1:
                    return BrainwaveEntertainmentFragment.newInstance(1, activity.getString(R.string.brainwave_entertainment));
                case 2:
                    return SubLiminalRecordingsFragment.newInstance(1, activity.getString(R.string.subliminal_recordings));
                default:
                    return null;
            }
        }

        // Returns the page title for the top indicator
        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return activity.getString(R.string.rife_frequencies);
                case 1:
                    return activity.getString(R.string.brainwave_entertainment);
                case 2:
                    return activity.getString(R.string.subliminal_recordings);
            }
            return null;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE tells the pager that every page is stale whenever notifyDataSetChanged
            // is called, which is how onResume forces the tabs to reload.
            return POSITION_NONE;
        }
    }
}
