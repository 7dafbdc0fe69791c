/*
 * Static helper set shared across the app's screens: string and number checks, alert dialogs, a
 * network check, date and number formatting, currency and locale lookups, list setup, and stopping
 * audio playback. Shared state sits in static fields: two alert listener slots that their dialogs
 * read at click time, and a currency-to-locale map built once when the class loads. The currency
 * helpers write a symbol into Constants, and setLanguage changes the process default locale, which
 * the date and currency helpers read afterwards. The stop helpers act on static fields and methods
 * of the player activities and foreground services rather than on instances passed in.
 */
package com.app.twinhorsesaudiotherapy.common;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.twinhorsesaudiotherapy.R;
import com.app.twinhorsesaudiotherapy.activity.RifeFrequenciesDetailsNewActivity;
import com.app.twinhorsesaudiotherapy.activity.URLMediaPlayerActivity;
import com.app.twinhorsesaudiotherapy.service.ForegroundService;
import com.app.twinhorsesaudiotherapy.service.FrequencyForegroundService;

import java.io.File;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Currency;
import java.util.Locale;
import java.util.SortedMap;
import java.util.TreeMap;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class Utils {
    public static ProgressDialog progressDialog = null;
    /**
     * Single process-wide slot for the OK dialog. The click handler reads it only when the button
     * is pressed, so whichever listener was set last before the click receives it. It stays set
     * after use until it is replaced.
     */
    public static AlertOkEventListener alertOkEventListener;
    /**
     * Shared slot for the yes/no dialog, read at click time in the same way as the OK listener;
     * one listener gets both the yes and the no callbacks.
     */
    public static AlertYesNoEventListener alertYesNoEventListener;
    /**
     * Ordered by the ISO 4217 code string because Currency does not implement Comparable; a
     * TreeMap without this comparator would throw on the first put.
     */
    public static SortedMap<Currency, Locale> currencyLocaleMap = new TreeMap<>(new Comparator<Currency>() {
        public int compare(Currency c1, Currency c2) {
            return c1.getCurrencyCode().compareTo(c2.getCurrencyCode());
        }
    });

    static {
        // Each currency keeps only the last locale seen for it, because put replaces the value for
        // an existing key; with many locales sharing one currency, the stored locale depends on
        // the order returned by getAvailableLocales.
        for (Locale locale : Locale.getAvailableLocales()) {
            try {
                Currency currency = Currency.getInstance(locale);
                currencyLocaleMap.put(currency, locale);
            } catch (Exception e) {
                // Currency.getInstance throws for locales with no country, such as language-only
                // ones; catching here skips just that locale so the rest of the map still fills.
                e.printStackTrace();
            }

        }
    }

    /**
     * The path is relative to the app's assets folder, and each call creates a new Typeface from
     * the file.
     */
    public static Typeface SetCustomFontTypeface(String path, Context context) {
        return Typeface.createFromAsset(context.getAssets(), path);
    }

    /**
     * Same asset lookup as SetCustomFontTypeface, kept as a second entry point.
     */
    public static Typeface SetCustomFont(String path, Context context) {
        return Typeface.createFromAsset(context.getAssets(), path);
    }

    /**
     * Shows for the short duration; call it from a thread with a Looper, normally the UI thread,
     * since Toast needs one.
     */
    public static void ShowToastNormal(Context context, String str_Message) {
        Toast.makeText(context, str_Message, Toast.LENGTH_SHORT).show();
    }

    public static boolean isEmpty(CharSequence str) {
        // Treats null, zero length and the literal text "null" in any case as empty, so "NULL"
        // gives true while " " gives false.
        return TextUtils.isEmpty(str) || str.toString().equalsIgnoreCase("null");
    }

    /**
     * Same rule as isEmpty: null, empty, or "null" ignoring case.
     */
    public static boolean isEmptyABoolean(CharSequence str) {
        return TextUtils.isEmpty(str) || str.toString().equalsIgnoreCase("null");
    }

    public static final boolean isValidEmailBOOLEAN(CharSequence target) {
        // Returns false for null or empty before the pattern runs, so the matcher never sees a
        // null target.
        if (TextUtils.isEmpty(target)) {
            return false;
        } else {
            return Patterns.EMAIL_ADDRESS.matcher(target).matches();
        }
    }

    public static void hideKeyBoard(View view, Activity activity) {
        // Uses the window token of the given view, so the view must be attached to a window for
        // the hide request to reach the right input connection.
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void showKeyBoard(View view, Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, 0);
    }

    /**
     * Returns true only when the mobile or the Wi-Fi network is connected or connecting. When
     * there is no connection, show_alert is set and the context is an Activity, it also posts an
     * alert; with isFinish true, OK on that alert closes the Activity. A null context returns
     * false with no alert.
     */
    public static boolean isNetworkAvailable(final Context context, boolean show_alert, final boolean isFinish) {
        boolean isNetworkAvailable = false;
        if (context != null) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm != null) {
                // Only these two legacy network types are checked, so any other transport counts
                // as no network.
                NetworkInfo mobileNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                NetworkInfo wiFiNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                boolean isMobileAvailable = mobileNetwork != null && mobileNetwork.isAvailable();
                boolean isWiFiAvailable = wiFiNetwork != null && wiFiNetwork.isAvailable();

                boolean isMobileConnect = false, isWiFiConnect = false;

                // Connection state is read only when at least one network reports itself
                // available; otherwise both flags stay false and the result is false.
                if (isWiFiAvailable || isMobileAvailable) {
                    isMobileConnect = mobileNetwork != null && mobileNetwork.isConnectedOrConnecting();
                    isWiFiConnect = wiFiNetwork != null && wiFiNetwork.isConnectedOrConnecting();
                }

                if (isMobileConnect || isWiFiConnect)
                    isNetworkAvailable = true;
            }
            // Applied to every non-null context, whether or not a network was found and whether or
            // not an alert follows.
            context.setTheme(R.style.AppTheme);
            if (!isNetworkAvailable && show_alert) {
                Log.v("TAG", "context : " + context.toString());
                // The alert needs an Activity window; runOnUiThread lets this method be called
                // from a background thread while the dialog is still built on the UI thread.
                if (context instanceof Activity) {
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            showAlertWithFinis((Activity) context, context.getString(R.string.app_name), context.getString(R.string.lbl_network_alert), isFinish);
                        }
                    });

                }
            }
        }
        // The result is decided before the posted alert runs, so callers can act on it at once.
        return isNetworkAvailable;
    }

    /**
     * OK-only dialog that cannot be dismissed by back or outside touch; when isFinish is true, OK
     * also finishes the Activity.
     */
    public static void showAlertWithFinis(Activity activity, String title, String msg, final boolean isFinish) {
        // Final local copy so the anonymous click listener can reach the Activity.
        final Activity activity_local = activity;
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.CustomAppCompatAlertDialogStyle);
        builder.setTitle(title)
                .setMessage(msg)
                .setCancelable(false)
                .setPositiveButton(activity.getString(R.string.lbl_ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Dismissing before finish lets the dialog leave its window before the
                        // Activity is torn down.
                        if (isFinish) {
                            dialog.dismiss();
                            activity_local.finish();
                        } else {
                            dialog.dismiss();
                        }
                    }
                })
                .show();
    }

    /**
     * Plain dialog with default cancelable behaviour; the OK button has no listener, so pressing
     * it only closes the dialog.
     */
    public static void showAlert(Activity activity, String title, String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.CustomAppCompatAlertDialogStyle);
        builder.setTitle(title)
                .setMessage(msg)
                .setPositiveButton(activity.getString(R.string.lbl_ok), null)
                .show();
    }

    /**
     * Like showAlertWithFinis but with a different dialog style and the OK string resource. When
     * isFinish is true and the Activity is already finishing, pressing OK does nothing.
     */
    public static void showAlertWithFinish(final Activity activity, String title, String msg, final boolean isFinish) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.AppCompatAlertDialogStyle);
        builder.setTitle(title)
                .setCancelable(false)
                .setMessage(msg)
                .setPositiveButton(activity.getString(R.string.ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        if (isFinish) {
                            // Guards against calling finish on an Activity that is already
                            // closing.
                            if (!activity.isFinishing()) {
                                dialog.dismiss();
                                activity.finish();
                            }
                        } else {
                            dialog.dismiss();
                        }


                    }
                })
                .show();
    }


    /**
     * Despite taking no title argument, the dialog is titled with the app name.
     */
    public static void showAlertWithoutTitle(Activity activity, String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.CustomAppCompatAlertDialogStyle);
        builder.setTitle(activity.getString(R.string.app_name))
                .setMessage(msg)
                .setPositiveButton(activity.getString(R.string.lbl_ok), null)
                .show();
    }

    /**
     * Boxed Boolean with the same rule as isEmpty: null, "", or "null" in any case give true.
     */
    public static Boolean isValidationEmpty(String value) {

        if (value == null || value.isEmpty() || value.equalsIgnoreCase("null") || value.equalsIgnoreCase("") || value.length() == 0) {
            return true;
        } else
            return false;

    }

    /**
     * Like isValidationEmpty but "null" must be lowercase, and the exact strings "0" and "0.0"
     * also count as empty. "0.00" and " " return false because only these literal forms are
     * tested.
     */
    public static Boolean isValidationEmptyWithZero(String value) {
        Logger.e("29/03 value ----> ", "" + value);
        if (value == null || value.isEmpty() || value.equals("null") || value.equalsIgnoreCase("0") || value.equalsIgnoreCase("0.0")) {
            Logger.e("29/03 return true ----> ", "true");
            return true;
        } else {
            Logger.e("29/03 return false ----> ", "false");
            return false;
        }

    }

    /**
     * True when the value is not a usable positive frequency. After the literal checks the text is
     * parsed, so "0.00" gives 0.0f and returns true, "-5" returns true, and "7.83" returns false.
     */
    public static Boolean isInValidFrequency(String value) {
        Logger.e("29/03 value ----> ", "" + value);

        Boolean isEmptyFrequency = false;
        if (value == null || value.isEmpty() || value.equals("null") || value.length() <= 0 || value.equalsIgnoreCase("0") || value.equalsIgnoreCase("0.0")) {
            isEmptyFrequency = true;
        } else {
            // Non-numeric text such as "abc" passes the literal checks and makes parseFloat throw
            // NumberFormatException out of this method.
            float frequency = Float.parseFloat(value);
            if (frequency > 0.0f) {
                isEmptyFrequency = false;
            } else {
                isEmptyFrequency = true;
            }

        }
        return isEmptyFrequency;
    }

    /**
     * Only null and the empty string count as blank here; " " and "null" both return false.
     */
    public static boolean CheckNullOrBlank(String strValue) {

        if (strValue == null || strValue.equalsIgnoreCase("") || strValue.length() == 0) {

            return true;
        } else {

            return false;
        }

    }

    /**
     * Decides by the system MIME map: true only when the type for the last extension starts with
     * "video/". For example "clip.MP4" becomes "mp4", then "video/mp4", and returns true.
     */
    public static Boolean IsVideoFile(Context context, String filenm) {
        Boolean returnVal = false;
        // The dot is escaped because split takes a regular expression. A name with no dot yields
        // itself as the only element, so the whole name is looked up as an extension.
        String[] arr = filenm.split("\\.");
        String ext = arr[arr.length - 1];
        if (ext != null) {
            // Lowercased because the MIME map lookup uses lowercase extensions.
            String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext.toLowerCase());
            if (mimeType == null) {
                returnVal = false;
            } else if (mimeType.startsWith("video/")) {
                returnVal = true;
            }
        }
        return returnVal;
    }

    /**
     * Non-cancelable OK dialog built with the framework AlertDialog. It reports the press through
     * the static alertOkEventListener, so call setAlertOkEventListener before the user can press
     * OK.
     */
    public static void AlertOkWithCustomListenerDialog(final Activity mActivity, final String strMessage) {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(mActivity);
        builder.setTitle(mActivity.getString(R.string.app_name));
        builder.setMessage(strMessage)
                .setCancelable(false)
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        dialog.dismiss();
                        // Null check allows the dialog to be shown with no listener registered;
                        // the press then only closes it.
                        if (alertOkEventListener != null)
                            alertOkEventListener.onOkClick();
                    }
                })
        ;
        android.app.AlertDialog alert = builder.create();
        alert.setTitle(mActivity.getString(R.string.app_name));
        alert.show();
    }

    public static void setAlertOkEventListener(AlertOkEventListener alertOkEventListener) {
        Utils.alertOkEventListener = alertOkEventListener;
    }

    /**
     * Non-cancelable yes/no dialog; both buttons dismiss first and then call the matching method
     * on the shared alertYesNoEventListener if one is set.
     */
    public static void AlertYesNoWithCustomListenerDialog(final Activity mActivity, final String strMessage) {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(mActivity);
        builder.setTitle(mActivity.getString(R.string.app_name));
        builder.setMessage(strMessage)
                .setCancelable(false)
                .setPositiveButton(mActivity.getString(R.string.yes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        if (alertYesNoEventListener != null) {
                            alertYesNoEventListener.onYesClick();
                        }
                    }
                })
                .setNegativeButton(mActivity.getString(R.string.no), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        if (alertYesNoEventListener != null) {
                            alertYesNoEventListener.onNoClick();
                        }
                    }
                });
        android.app.AlertDialog alert = builder.create();
        alert.setTitle(mActivity.getString(R.string.app_name));
        alert.show();
    }

    public static void setAlertYesNoEventListener(AlertYesNoEventListener alertYesNoEventListener) {
        Utils.alertYesNoEventListener = alertYesNoEventListener;
    }

    /**
     * Callback for the OK dialog; one instance at a time is held in the static slot.
     */
    public interface AlertOkEventListener {
        void onOkClick();
    }

    /**
     * Callback pair for the yes/no dialog; both methods go to the same registered instance.
     */
    public interface AlertYesNoEventListener {
        void onYesClick();

        void onNoClick();
    }

    /**
     * Logs the locale's currency details to Logger and stdout, then returns its symbol. The symbol
     * is rendered for the default locale, so the same currency can show different symbols under
     * different defaults.
     */
    public static String displayCurrencyInfoForLocaleSymbol(Locale locale) {

        System.out.println("Locale: " + locale.getDisplayName());

        // Throws IllegalArgumentException for a locale without a country, since no currency can be
        // derived.
        Currency currency = Currency.getInstance(locale);

        Logger.e("27/11 Currency Code: ----> ", currency.getCurrencyCode());
        Logger.e("27/11 Symbol: ----> ", currency.getSymbol());
        Logger.e("27/11 Default Fraction Digits: ----> ", currency.getDefaultFractionDigits());

        System.out.println("Currency Code: " + currency.getCurrencyCode());
        System.out.println("Symbol: " + currency.getSymbol());
        System.out.println("Default Fraction Digits: "
                + currency.getDefaultFractionDigits());

        System.out.println();

        return currency.getSymbol();

    }

    /**
     * Same lookup and logging as displayCurrencyInfoForLocaleSymbol, but returns the three-letter
     * ISO 4217 code, such as "EUR".
     */
    public static String displayCurrencyInfoForLocaleCurrencyCode(Locale locale) {

        System.out.println("Locale: " + locale.getDisplayName());

        Currency currency = Currency.getInstance(locale);

        Logger.e("27/11 Currency Code: ----> ", currency.getCurrencyCode());
        Logger.e("27/11 Symbol: ----> ", currency.getSymbol());
        Logger.e("27/11 Default Fraction Digits: ----> ", currency.getDefaultFractionDigits());

        System.out.println("Currency Code: " + currency.getCurrencyCode());
        System.out.println("Symbol: " + currency.getSymbol());
        System.out.println("Default Fraction Digits: "
                + currency.getDefaultFractionDigits());

        System.out.println();

        return currency.getCurrencyCode();

    }


    public static String DecimalFormat(double mValue) {
        // Up to two fraction digits with trailing zeros dropped and no grouping: 3.14159 gives
        // "3.14" and 2.0 gives "2".
        DecimalFormat precision = new DecimalFormat("##.##");
        return precision.format(mValue);
    }

    /**
     * Today's date in the default time zone, such as "2024-01-31" in form; a new formatter per
     * call avoids sharing SimpleDateFormat, which is not thread-safe.
     */
    public static String CurrentDateTime_yyyy_MM_dd() {
        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        return df.format(c.getTime());
    }

    /**
     * Current date and 24-hour time in the default time zone, day first.
     */
    public static String CurrentDateTime_dd_MM_yyyy_HH_mm_ss() {
        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
        return df.format(c.getTime());
    }

    /**
     * The output is month abbreviation, day, year ("MMM dd yyyy"). Empty values, anything
     * containing "0000" and unparseable text all return "". Month names follow the default locale.
     */
    public static String Convert_Date_yyyy_MM_dd_To_MMM_dd_yyyy(String old_date) {
        String str = "";
        if (isValidationEmpty(old_date) || old_date.contains("0000"))
            return "";
        SimpleDateFormat myformat = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat mFormat = new SimpleDateFormat("MMM dd yyyy");
        try {
            // On a parse failure str keeps its initial "", which is what the method returns.
            str = mFormat.format(myformat.parse(old_date));
            Logger.e("09/11 CurrentDateTime_dd_MM_yyyy_To_MMMM_dd_h_mm_a str ------> ", "" + str);
        } catch (ParseException eeee) {
            eeee.printStackTrace();
            Logger.e("09/11 CurrentDateTime_dd_MM_yyyy_To_MMMM_dd_h_mm_a eeee ------> ", eeee.getMessage());
        }

        return str;
    }

    /**
     * Turns the text form of java.util.Date, like "EEE MMM dd HH:mm:ss zzz yyyy", into
     * "yyyy-MM-dd". Empty input, input containing "0000", and unparseable text all return "".
     */
    public static String Convert_Subscription_Date_EEE_MMM_dd_HH_mm_ss_zzz_yyyy_To_dd_MM_yyyy(String old_date) {
        String str = "";
        if (isValidationEmpty(old_date) || old_date.contains("0000"))
            return "";
        // Day and month names are parsed in the default locale, so English names fail to parse
        // after the default changes to another language, and the method returns "".
        SimpleDateFormat myformat = new SimpleDateFormat("EEE MMM dd HH:mm:ss zzz yyyy");
        SimpleDateFormat mFormat = new SimpleDateFormat("yyyy-MM-dd");
        try {
            str = mFormat.format(myformat.parse(old_date));
            Logger.e("09/11 CurrentDateTime_dd_MM_yyyy_To_MMMM_dd_h_mm_a str ------> ", "" + str);
        } catch (ParseException eeee) {
            eeee.printStackTrace();
            Logger.e("09/11 CurrentDateTime_dd_MM_yyyy_To_MMMM_dd_h_mm_a eeee ------> ", eeee.getMessage());
        }

        return str;
    }

    /**
     * Parses the text as a double and formats it with exactly two decimals. "5" gives "5.00" and
     * "3.456" gives "3.46"; non-numeric text throws NumberFormatException.
     */
    public static String twoDecimalPointValues(String value) {
        double d = Double.parseDouble(value);
        // The pattern forces two fraction digits but no integer digit, so values below one have no
        // leading zero.
        DecimalFormat twoDForm = new DecimalFormat(".00");
        String decimalStr = twoDForm.format(d);
        System.out.print(decimalStr + "\n");
        return decimalStr;
    }

    /**
     * The whole number in value, or 0 when value is null, empty or not a whole number. For
     * example, "120" gives 120 and "" gives 0.
     */
    public static int getIntegerFromString(String value) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * A new LayoutManager is made on each call because a LayoutManager can be attached to only one
     * RecyclerView.
     */
    public static void recyclerViewVerticalSet(Activity activity, RecyclerView mRecyclerView) {
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(activity);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    /**
     * number is the span count: the number of columns in the vertical grid.
     */
    public static void recyclerViewGridSet(Activity activity, RecyclerView mRecyclerView, int number) {
        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(activity, number);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    /**
     * Horizontal list laid out left to right, because reverseLayout is false.
     */
    public static void recyclerViewHorizontalSet(Activity activity, RecyclerView mRecyclerView) {
        RecyclerView.LayoutManager mLayoutManagerHorizontal =
                new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
        mRecyclerView.setLayoutManager(mLayoutManagerHorizontal);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    /**
     * Returns "" for null, empty or "null" input, otherwise the first char as a String; "Anna"
     * gives "A".
     */
    public static String getFirstCharacterFromString(String name) {
        if (isValidationEmpty(name)) {
            return "";
        } else {
            return "" + name.charAt(0);
        }
    }

    /**
     * Wraps the string as a text/plain OkHttp body so it can be sent as a plain field in a
     * multipart request.
     */
    public static RequestBody convertValueToRequestBody(String mValue) {
        return RequestBody.create(MediaType.parse("text/plain"), mValue);
    }

    /**
     * Logout clears the stored user object and blanks the id, token and purchase flag to "" rather
     * than removing the keys.
     */
    public static void clearPreferenceLogout() {
        Preferences.setUserObject(null);
        Preferences.setStringName("USER_ID", "");
        Preferences.setStringName("Login_Token", "");
        Preferences.setStringName("IS_Purchase", "");
    }

    /**
     * Order: cancel notifications, release the detail screen's players if that screen is running,
     * then cancel its countdown timer. The timer field is set to null and its flag to false so
     * later checks see no active timer.
     */
    public static void stopFrequencyAudio(Activity mContext) {

        cancelAllPushNotification(mContext);
        if (RifeFrequenciesDetailsNewActivity.isRunning)
            RifeFrequenciesDetailsNewActivity.clearAudioPlayerBoth(mContext);

        // Cancels only when a timer exists and its running flag is set; a timer whose flag is
        // already false is left as is.
        if (RifeFrequenciesDetailsNewActivity.myCountDownTimer != null && RifeFrequenciesDetailsNewActivity.isRunningCT) {
            RifeFrequenciesDetailsNewActivity.myCountDownTimer.cancel();
            RifeFrequenciesDetailsNewActivity.myCountDownTimer = null;
            RifeFrequenciesDetailsNewActivity.isRunningCT = false;
        }
    }

    /**
     * Same sequence as stopFrequencyAudio for the URL player screen; both the player stop and the
     * timer stop depend on that screen's isRunningCT flag.
     */
    public static void stopSubliminalAudio(Activity mContext) {

        cancelAllPushNotification(mContext);

        if (URLMediaPlayerActivity.isRunningCT)
            URLMediaPlayerActivity.clearorstopMpPlayer(mContext);

        if (URLMediaPlayerActivity.myCountDownTimer != null && URLMediaPlayerActivity.isRunningCT) {
            URLMediaPlayerActivity.myCountDownTimer.cancel();
            URLMediaPlayerActivity.myCountDownTimer = null;
            URLMediaPlayerActivity.isRunningCT = false;
        }
    }

    /**
     * Stops the audio foreground service only if it is listed as running. Playback is paused first
     * through a static call, and then the service is stopped.
     */
    public static void stopSubliminalService(Activity mContext) {

        cancelAllPushNotification(mContext);
        if (Utils.isForgroundServiceRunning(mContext, ForegroundService.class)) {
            ForegroundService.PauseMediaPlayer();
            mContext.stopService(new Intent(mContext, ForegroundService.class));
        }
    }

    /**
     * Frequency counterpart of stopSubliminalService: it clears both players through the service's
     * static method before stopping the service.
     */
    public static void stopFrequencyService(Activity mContext) {
        cancelAllPushNotification(mContext);

        if (Utils.isForgroundServiceRunning(mContext, FrequencyForegroundService.class)) {
            FrequencyForegroundService.clearAudioPlayerBoth();
            mContext.stopService(new Intent(mContext, FrequencyForegroundService.class));
        }
    }

    /**
     * Compares the fully qualified class name with each running service and returns on the first
     * match. On recent Android versions getRunningServices lists only the caller's own services,
     * which covers the app's own services checked here.
     */
    public static boolean isForgroundServiceRunning(Activity activity, Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for every running entry so the list is not cut short.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true when the two strings differ and false when they are equal, by exact
     * case-sensitive comparison. value1 must not be null.
     */
    public static Boolean isValidationTwoValueCompareMatch(String value1, String value2) {
        if (value1.equals(value2))
            return false;
        else
            return true;
    }

    /**
     * Applies the language code saved in preferences to this Activity's resources and to the
     * process default locale. Resources loaded after the call use the new language, and views
     * already inflated keep their text.
     */
    public static void setLanguage(Activity mActivity) {
        // The locale has a language only and no country, so Currency.getInstance on it after
        // setDefault will throw.
        Locale myLocale = new Locale(Preferences.getStringName("SELECT_LANGUAGE_Short_Name"));
        Resources res = mActivity.getResources();
        // Works on a copy so the live configuration object is not edited in place.
        Configuration conf = new Configuration(res.getConfiguration());
        // Also changes the default used by SimpleDateFormat, DecimalFormat and the currency
        // helpers in this class.
        Locale.setDefault(myLocale);
        conf.setLocale(myLocale);
        mActivity.getBaseContext().getResources().updateConfiguration(conf, mActivity.getBaseContext().getResources().getDisplayMetrics());
    }

    /**
     * Looks up the MIME type from the URL's file extension and returns it lowercased; a URL ending
     * in "track.mp3" gives "audio/mpeg".
     */
    public static String getMimeTypeFromUrl(Activity mActivity, String url) {
        String type = null;
        // For a URL with no recognizable extension this gives an empty string, the map then
        // returns null, and the fallback below applies.
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        if (extension != null) {
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        }
        // Unknown types are treated as audio
        if (isValidationEmpty(type)) {
            return "audio";
        }
        // Lowercased so callers can compare prefixes like "audio/" or "video/" without caring
        // about case.
        type = type.toLowerCase();
        Logger.e("13/02 getMimeTypeFromUrl -----------> ", "" + type);
        return type;
    }

    /**
     * Replaces every literal occurrence of oldValue with newValue. Null, empty or "null" input
     * returns "" instead of being processed.
     */
    public static String ReplaceValue(String oldValue, String newValue, String value) {
        if (isValidationEmpty(value)) {
            return "";
        } else {
            return value.replace(oldValue, newValue);
        }
    }

    /**
     * Builds an app-named Audio folder under the root of external storage and returns its path.
     * The path is returned whether or not mkdirs succeeded.
     */
    public static String createDirectory(Activity mActivity) {
        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/"
                + mActivity.getString(R.string.app_name) + "/Audio";
        File dir = new File(path);
        if (!dir.exists()) {
            // mkdirs also creates the app-named parent folder when it is missing.
            dir.mkdirs();
        }
        return dir.toString();
    }

    /**
     * Opens this app's store page through the market: scheme.
     */
    public static void OpenPlayStore(Activity mActivity) {
        Uri uri = Uri.parse("market://details?id=" + mActivity.getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            mActivity.startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            // Reached when no installed app handles the market: URI; the user sees a retry message
            // instead of a crash.
            showAlertWithoutTitle(mActivity, mActivity.getString(R.string.please_try_again));
        }
    }

    /**
     * Logs details of the default locale's currency and returns its ISO 4217 code, such as "USD"
     * for en_US, not its symbol. It throws when the default locale has no country, such as after
     * setLanguage.
     */
    public static String getCurrencySymbol() {
        Locale thisLocale = Locale.getDefault();

        Logger.e("22/05 Locale:", thisLocale.getDisplayName());
        System.out.println("Locale: " + thisLocale.getDisplayName());

        Currency currency = Currency.getInstance(thisLocale);

        Logger.e("22/05 Currency Code::", currency.getCurrencyCode());
        System.out.println("Currency Code: " + currency.getCurrencyCode());

        Logger.e("22/05 Symbol: ", currency.getSymbol());
        System.out.println("Symbol: " + currency.getSymbol());

        Logger.e("22/05 Default Fraction Digits:: ", currency.getDefaultFractionDigits());
        System.out.println("Default Fraction Digits: "
                + currency.getDefaultFractionDigits());
        System.out.println();

        return currency.getCurrencyCode();
    }

    /**
     * Returns the default locale's currency code and stores its symbol in Constants, with and
     * without a trailing space. For en_US that stores "$" and "$ " and returns "USD". Any
     * exception, such as a language-only default locale, falls back to the same dollar values.
     */
    public static String getCurrencyCodeInfoForLocale(Activity mActivity) {

        try {

            Locale thisLocale = Locale.getDefault();

            Logger.e("21/05 Locale getDisplayName:  =-=-=-=-=-=-=-=-=-> ", thisLocale.getDisplayName());

            Currency currency = Currency.getInstance(thisLocale);

            Logger.e("21/05 Currency Code:  =-=-=-=-=-=-=-=-=-> ", currency.getCurrencyCode());
            Logger.e("21/05 Symbol:  =-=-=-=-=-=-=-=-=-> ", currency.getSymbol());

            // A Currency always has a non-empty code, so the dollar fallback after this block is
            // reached only if that lookup ever yields an empty code.
            if (!isValidationEmpty(currency.getCurrencyCode())) {

                Constants.CurrencySymbol_Space = currency.getSymbol() + " ";
                Constants.CurrencySymbol = currency.getSymbol();

                return currency.getCurrencyCode();

            }

            Constants.CurrencySymbol_Space = "$ ";
            Constants.CurrencySymbol = "$";
            return "USD";


        } catch (Exception e) {

            Logger.e("21/05 Exception e =-=-=-=-=-=-> ", e.getMessage());
            Logger.e("21/05 Exception e getLocalizedMessage =-=-=-=-=-=-> ", e.getLocalizedMessage());
            // Same fallback as the normal path so Constants always hold a symbol after this call
            // returns.
            Constants.CurrencySymbol_Space = "$ ";
            Constants.CurrencySymbol = "$";
            return "USD";
        }

    }

    /**
     * Returns the primary locale of the Activity's configuration as Locale.toString, for example
     * "en_US", despite the country-based name.
     */
    public static String getCountryInfoForLocale(Activity mActivity) {

        Locale country = null;
        // From Android N the configuration holds a LocaleList; the first entry is the user's top
        // preference. Older versions expose a single locale field.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            country = mActivity.getResources().getConfiguration().getLocales().get(0);
        } else {
            country = mActivity.getResources().getConfiguration().locale;
        }

        Logger.e("23/05 localelocalelocalelocalelocalelocalelocalelocalelocalelocalelocale=-=-=-=-=-=-> ", country.getDisplayCountry() + "");
        Logger.e("23/05 localelocalelocalelocalelocalelocalelocalelocalelocalelocalelocale=-=-=-=-=-=-> ", country.getCountry() + "");
        Logger.e("23/05 localelocalelocalelocalelocalelocalelocalelocalelocalelocalelocale=-=-=-=-=-=-> ", country.getDisplayCountry() + "");

        return country + "";
    }

    /**
     * Returns the two-letter country ISO of the current mobile network when one is reported,
     * without touching Constants. Otherwise, including no telephony service, an empty code or an
     * exception, it sets the dollar symbols and returns "USD".
     */
    public static String getCountryCodeUsingTelephony(Activity mActivity) {


        try {
            TelephonyManager tm = (TelephonyManager) mActivity.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                // Can be empty with no SIM or no network registration, which falls through to the
                // dollar default.
                String countryCode = tm.getNetworkCountryIso();
                if (!TextUtils.isEmpty(countryCode))
                    return countryCode;
            }
        } catch (Exception exception) {
            exception.printStackTrace();

            Constants.CurrencySymbol_Space = "$ ";
            Constants.CurrencySymbol = "$";
            return "USD";
        }

        Constants.CurrencySymbol_Space = "$ ";
        Constants.CurrencySymbol = "$";
        return "USD";
    }

    public static void cancelAllPushNotification(Activity mActivity) {
    }

    public static void cancelAllPushNotificationFinal(Activity mActivity) {
    }

    /**
     * Only works for a BitmapDrawable; any other Drawable type, such as a vector, throws
     * ClassCastException at the cast.
     */
    public static Bitmap getBitmapFromDrawable(Drawable drawable) {
        return ((BitmapDrawable) drawable).getBitmap();
    }

    /**
     * Maps a zero-based index to the matching "selected" number image: index 0 gives one_selected
     * and index 9 gives ten_selected.
     */
    public static int SelectedImageNumber(Activity activity, int index) {
        int mPosition = index + 1;
        if (mPosition == 1) {
            return R.drawable.one_selected;
        } else if (mPosition == 2) {
            return R.drawable.two_selected;
        } else if (mPosition == 3) {
            return R.drawable.three_selected;
        } else if (mPosition == 4) {
            return R.drawable.four_selected;
        } else if (mPosition == 5) {
            return R.drawable.five_selected;
        } else if (mPosition == 6) {
            return R.drawable.six_selected;
        } else if (mPosition == 7) {
            return R.drawable.seven_selected;
        } else if (mPosition == 8) {
            return R.drawable.eight_selected;
        } else if (mPosition == 9) {
            return R.drawable.nine_selected;
        } else if (mPosition == 10) {
            return R.drawable.ten_selected;
        } else {
            return R.drawable.one_selected;
        }
    }

    /**
     * Unselected counterpart of SelectedImageNumber with the same zero-based mapping and the same
     * fallback to the first image for indexes outside 0 to 9.
     */
    public static int unSelectImageNumber(Activity activity, int index) {
        int mPosition = index + 1;
        if (mPosition == 1) {
            return R.drawable.one;
        } else if (mPosition == 2) {
            return R.drawable.two;
        } else if (mPosition == 3) {
            return R.drawable.three;
        } else if (mPosition == 4) {
            return R.drawable.four;
        } else if (mPosition == 5) {
            return R.drawable.five;
        } else if (mPosition == 6) {
            return R.drawable.six;
        } else if (mPosition == 7) {
            return R.drawable.seven;
        } else if (mPosition == 8) {
            return R.drawable.eight;
        } else if (mPosition == 9) {
            return R.drawable.nine;
        } else if (mPosition == 10) {
            return R.drawable.ten;
        } else {
            return R.drawable.one;
        }
    }

}
