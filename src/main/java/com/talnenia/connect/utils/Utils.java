/*
 * Gathers helpers that read the session from Prefs, show toasts, snackbars and dialogs, start
 * screens, and check input and connectivity. Session values such as the token and the user, org
 * and course ids are read from Prefs again on every call, so they follow Prefs at once, and
 * logoutUser empties that store along with Hawk and the local database. Toasts use the context
 * kept by the constructor, while dialogs, snackbars and screen starts take the caller's own
 * context or view.
 */
package com.talnenia.connect.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Patterns;
import android.widget.Toast;

import com.pixplicity.easyprefs.library.Prefs;

/**
 * App-wide helpers: fonts, messages, navigation and input checks. Messages are shown as toasts
 * on the application's context, so callers need no view.
 */
public class Utils {
    /**
     * The application context where one exists, so that toasts shown through it keep no reference
     * to a screen.
     */
    private final Context context;

    public Utils(Context context, Activity activity) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** The session's token as the Authorization header wants it. */
    public String getToken() {
        return "Bearer " + Prefs.getString(Constants.TOKEN, "");
    }

    public String getUserId() {
        // Empty when nothing is stored under "user_id"; getChatId builds its id from this value.
        return Prefs.getString("user_id", "");
    }

    public String getCurrentQuizId() {
        return Prefs.getString("quiz_id", "");
    }

    public String getCurrentAttemptId() {
        return Prefs.getString("attempt_id", "");
    }

    /** The device's maker and model, e.g. "Google Pixel 7". */
    public String getDeviceName() {
        return android.os.Build.MANUFACTURER + " " + android.os.Build.MODEL;
    }

    public Typeface getBoldFont() {
        return Typeface.DEFAULT_BOLD;
    }

    public Typeface getRegularFont() {
        return Typeface.DEFAULT;
    }

    /** Whether the app may read the device's storage (to pick files to upload). */
    public boolean checkPermission() {
        // Only checks the grant; it never asks the user for it.
        return androidx.core.content.ContextCompat.checkSelfPermission(context,
                android.Manifest.permission.READ_EXTERNAL_STORAGE) == android.content.pm.PackageManager.PERMISSION_GRANTED;
    }

    public void showError(String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    public void showMessage(String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public void showSnack(String message, android.view.View view) {
        // Snackbar.make looks for a parent starting from the view, so the view must be attached to
        // a layout.
        com.google.android.material.snackbar.Snackbar.make(view, message, com.google.android.material.snackbar.Snackbar.LENGTH_SHORT).show();
    }

    public void startNewActivity(Context from, Bundle bundle, Class<?> to) {
        Intent intent = new Intent(from, to);
        // A null bundle starts the screen with no extras.
        if (bundle != null) intent.putExtras(bundle);
        from.startActivity(intent);
    }

    public void showProgress(android.view.View progress) {
        progress.setVisibility(android.view.View.VISIBLE);
    }

    public void hideProgress(android.view.View progress) {
        progress.setVisibility(android.view.View.GONE);
    }

    /** A server timestamp in UTC as local time, e.g. "21 Oct 2020, 04:30 PM". */
    public String parseTimeFromString(String time) {
        return TimeUtility.Companion.getLocalFromUTC(time);
    }

    @SuppressWarnings("deprecation")
    public boolean isConnectedToInternet() {
        // A missing service and having no active network both give false; a network counts only
        // once its connection is established.
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public boolean isValidEmail(String text) {
        return Patterns.EMAIL_ADDRESS.matcher(text).matches();
    }

    /** Ten digits, optionally after a +91 or 0 prefix. */
    public boolean isValidMobile(String text) {
        // String.matches needs the whole text to fit: "09876543210" and "+919876543210" pass,
        // while "919876543210" fails, because its 91 has no plus and the twelve digits are too
        // many.
        return text.matches("(\\+91|0)?[0-9]{10}");
    }

    /** Ends the session on this device: stored settings and data are cleared and the log-in screen opens afresh. */
    public void logoutUser(Context from, Activity activity, com.talnenia.connect.persistance.dao.ApplicationDao applicationDao) {
        // Prefs is cleared first, so the getters return empty values from here on; CLEAR_TASK then
        // drops every screen of the task, so Back cannot lead to a signed-in screen.
        Prefs.clear();
        com.orhanobut.hawk.Hawk.deleteAll();
        applicationDao.deleteAllData();
        Intent intent = new Intent(from, com.talnenia.connect.ui.login.AuthActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        from.startActivity(intent);
        activity.finish();
    }

    /** Plain text as a small HTML page, each line break kept. */
    public String getHtmlString(String text) {
        // Escaping happens before the line breaks are added, or the "<br/>" tags would be escaped
        // too: "a<b\nc" gives "<html><body>a&lt;b<br/>c</body></html>".
        return "<html><body>" + android.text.TextUtils.htmlEncode(text).replace("\n", "<br/>") + "</body></html>";
    }

    /** The course the student studies now (Practice and challenges). */
    public String getCourseId() {
        return Prefs.getString("course_id", "");
    }

    /** The institute the user works in now. */
    public String getOrgId() {
        return Prefs.getString("my_organization", "");
    }

    /** Whether the text carries TeX, inline ($...$, \\(...\\)) or display ($$...$$, \\[...\\]). */
    public boolean isLatex(String text) {
        // Only the opening markers are checked for, and null gives false.
        return text != null && (text.contains("$") || text.contains("\\(") || text.contains("\\["));
    }

    // Live classes and Zoom lectures.
    /** Asks the user to turn on automatic date and time, which the live-class times rely on. */
    public void showTimeDialog(Context from) {
        // The single button opens the system date settings; otherwise the dialog is closed with
        // Back or a tap outside it.
        new androidx.appcompat.app.AlertDialog.Builder(from)
                .setTitle("Automatic date and time is off")
                .setMessage("Live classes follow the network time. Please turn on automatic date and time.")
                .setPositiveButton("Settings", (dialog, which) -> from.startActivity(new android.content.Intent(android.provider.Settings.ACTION_DATE_SETTINGS)))
                .show();
    }

    // Chat and notifications.
    /** The conversation of the signed-in user with another: the same id on both sides. */
    public String getChatId(String otherUserId) {
        String me = getUserId();
        // The lexical order of the two ids sets their order, so both users get the same id: "b7"
        // with "a3" gives "a3_b7" on either side.
        return me.compareTo(otherUserId) < 0 ? me + "_" + otherUserId : otherUserId + "_" + me;
    }

    // Fee statistics, pending fees and revenue.
    /** Whole rupees with Indian digit grouping: "1234567" gives "12,34,567". */
    public String rupeeFormat(String amount) {
        // Long.parseLong accepts only an optional sign and digits, so "12.50", "1,000" or an empty
        // amount throws NumberFormatException.
        return TextUtils.INSTANCE.getIndianCurrencyFormat(Long.parseLong(amount));
    }
}
