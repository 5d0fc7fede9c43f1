/*
 * Central store for the app's user settings and the screen that edits them. Static getters and
 * setters read and write the default SharedPreferences, use string resources as keys, and commit
 * each write synchronously; several getters write a default back the first time they find no
 * value. The activity loads the preference layout, initializes the recognizer on a private
 * directory and its flags through WritePadFlagManager, and shows the package version. Between
 * onResume and onPause it listens for preference changes and copies each recognizer checkbox into
 * its WritePadAPI flag bit, so the recognizer follows the stored settings while the screen is
 * open.
 */
package com.alvovan.writepadsip;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.util.Log;

import com.alvovan.writepadsip.preference.WritePadFlagManager;

public class MainSettings extends PreferenceActivity implements
        SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Stored by constant name through setKeyboardState and read back with valueOf, so renaming a
     * constant leaves saved values that no longer parse.
     */
    public enum KeyboardState {
        sip,
        Shifted,
        Digits,
        Internet,
        keyboard
    }

    public static void enableInkSort(
            Context c,
            boolean isEnabled) {
        setCheckBoxPreference(
                c,
                R.string.preference_inksort_key,
                isEnabled);
    }

    /**
     * Returns the stored boolean when the key exists and defaultValue otherwise; nothing is
     * written, so the default is never saved.
     */
    private static boolean getCheckBoxPreference(
            Context c,
            Resources r,
            int id,
            boolean defaultValue) {
        boolean b = defaultValue;
        SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(c);

        String r_id = r.getString(id);
        if (p.contains(r_id)) {
            b = p.getBoolean(r_id, false);
        } else {
            b = defaultValue;
        }
        return b;
    }

    /**
     * Unlike the boolean getters, a missing value is written back, so the first call fixes
     * defaultValue as the stored time and later calls return that value whatever default they
     * pass.
     */
    public static long getCuinterTime(Context c,
            long defaultValue) {
        long tmark = 0;
        SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(c);

        String r_id = c.getResources().getString(R.string.preference_counter_key);
        if (p.contains(r_id)) {
            tmark = p.getLong(r_id, 0);
        } else {
            tmark = defaultValue;
            SharedPreferences.Editor e = p.edit();
            e.putLong(c.getResources().getString(
                    R.string.preference_counter_key), tmark);
            e.commit();
        }
        return tmark;
    }

    /**
     * Falls back to sip when nothing is stored; a stored name that matches no constant makes
     * valueOf throw IllegalArgumentException.
     */
    public static KeyboardState getKeyboardState(Context c) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(c);
        String r_id = c.getResources().getString(R.string.keyboard_state);
        KeyboardState s = KeyboardState.sip;
        if (pref.contains(r_id)) {
            s = KeyboardState.valueOf(pref.getString(r_id, s.toString()));
        } else {
            s = KeyboardState.valueOf(pref.getString(r_id, s.toString()));
        }
        return s;
    }

    /**
     * Zero serves as the unset marker: when the stored value is 0 or absent, the default color
     * from resources is saved and returned, so a stored 0 is always replaced by the default.
     */
    public static int getLinesColor(Context c) {
        SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(c);
        int i = p.getInt(c.getResources().getString(
                R.string.preference_lines_color_key), 0);

        int d = c.getResources().getInteger(R.color.default_lines_color);
        boolean x = (i == 0 ? true : false);
        if (x) {
            // store the default color
            setLinesColor(c, d);
        }
        return (x ? d : i);
    }

    public static int getMarkerPosition(Context c) {
        SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(c);
        return p.getInt(c.getResources().getString(
                R.string.preference_insert_marker_position_key), 0);
    }

    public static PackageInfo getPackageInfo(Context c)
            throws PackageManager.NameNotFoundException {
        final PackageManager packageManager = c.getPackageManager();

        return packageManager.getPackageInfo(c.getPackageName(), 0);
    }

    /**
     * Follows the same zero-as-unset rule as getLinesColor, with the panel default.
     */
    public static int getPanelColor(Context c) {
        SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(c);
        int i = p.getInt(c.getResources().getString(
                R.string.preference_panel_color_key), 0);

        int d = c.getResources().getInteger(R.color.default_panel_color);
        boolean x = (i == 0 ? true : false);
        if (x) {
            // store the default color
            setPanelColor(c, d);
        }
        return (x ? d : i);
    }

    /**
     * Follows the same zero-as-unset rule, with the default pen color written back.
     */
    public static int getStrokeColor(Context c) {
        SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(c);
        int i = p.getInt(c.getResources().getString(R.string.preference_pen_color_key), 0);

        int d = c.getResources().getInteger(R.color.default_pen_color);
        boolean x = (i == 0 ? true : false);
        if (x) {
            setStrokeColor(c, d);
        }
        return (x ? d : i);
    }

    /**
     * Here presence, not zero, decides the result: a missing width is saved as 2 and returned,
     * while a stored 0 is returned as 0.
     */
    public static int getStrokeWidth(Context c) {
        SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(c);
        String r_id = c.getResources().getString(R.string.preference_pen_width_key);

        int w = 0;
        if (p.contains(r_id)) {
            w = p.getInt(r_id, 0);
        } else {
            w = 2;
            setStrokeWidth(c, w);
        }
        return w;
    }

    /**
     * Defaults to true; onSharedPreferenceChanged sets FLAG_NOSPACE from the inverse of this
     * value.
     */
    public static boolean isAddSpaceEnabled(Context c) {

        Resources r = c.getResources();
        return getCheckBoxPreference(c,
                r,
                R.string.preference_recognizer_add_space_key,
                true);
    }

    /**
     * Defaults to false, so the app counts as unlicensed until setAppLicensed stores true, which
     * Main does after a positive license check.
     */
    public static boolean isAppLicensed(Context c) {

        Resources r = c.getResources();
        return getCheckBoxPreference(c,
                r, R.string.preference_alvovan_key, false);
    }

    public static boolean isAutoCorrectorEnabled(Context c) {
        Resources res = c.getResources();
        return MainSettings.getCheckBoxPreference(c,
                res,
                R.string.preference_recognizer_autocorrector_key,
                true);
    }

    public static boolean isAutoInsertResultsEnabled(Context c) {

        Resources r = c.getResources();
        return getCheckBoxPreference(c,
                r,
                R.string.preference_recognizer_auto_insert_result_key,
                true);
    }

    public static boolean isAutoLearnerEnabled(Context c) {

        Resources r = c.getResources();
        return getCheckBoxPreference(c,
                r,
                R.string.preference_recognizer_auto_learner_key,
                true);
    }

    /**
     * Reads the key that enableInkSort writes, and returns true while it is unset.
     */
    public static boolean isInkSortEnabled(Context c) {
        Resources r = c.getResources();
        return getCheckBoxPreference(c,
                r,
                R.string.preference_inksort_key,
                true);
    }

    public static boolean isLinesEnabled(Context c) {

        Resources r = c.getResources();
        return getCheckBoxPreference(c,
                r,
                R.string.preference_panel_lines_key,
                true);
    }

    /**
     * Defaults to false, whereas isUserDictionaryEnabled defaults to true; both keys map to
     * dictionary flags in onSharedPreferenceChanged.
     */
    public static boolean isOnlyWordEnabled(Context c) {

        Resources r = c.getResources();
        return getCheckBoxPreference(c,
                r,
                R.string.preference_dictionary_only_known_words_key,
                false);
    }

    public static boolean isSeparateLetterModeEnabled(Context c) {
        Resources r = c.getResources();

        return getCheckBoxPreference(c,
                r, R.string.preference_recognizer_separate_letters_key, false);
    }

    public static boolean isSingleWordEnabled(Context c) {
        Resources r = c.getResources();
        return getCheckBoxPreference(c,
                r,
                R.string.preference_recognizer_single_word_only_key,
                false);
    }

    public static boolean isUserDictionaryEnabled(Context c) {

        Resources res = c.getResources();
        return MainSettings.getCheckBoxPreference(c,
                res,
                R.string.preference_dictionary_user_dictionary_key,
                true);
    }

    public static void setAppLicensed(Context c, boolean is) {
        setCheckBoxPreference(c, R.string.preference_alvovan_key, is);
    }

    /**
     * Reads the changed boolean from the given preferences, false if absent, merges it into the
     * recognizer's current flags with WritePadFlagManager.setRecoFlag, and writes the result back.
     */
    private void setBooleanSDKPreference(SharedPreferences p, String key,
            int value) {
        int flags = WritePadAPI.recoGetFlags();
        flags = WritePadFlagManager.setRecoFlag(flags, p.getBoolean(key, false),
                value);
        WritePadAPI.recoSetFlags(flags);
    }

    /**
     * Commits synchronously; while the settings screen is registered, the commit also reaches
     * onSharedPreferenceChanged.
     */
    private static void setCheckBoxPreference(Context c, int resid,
            boolean value) {
        SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(c);

        SharedPreferences.Editor editor = p.edit();
        editor.putBoolean(c.getResources().getString(resid), value);
        editor.commit();
    }

    /**
     * Stores the constant's name, which is the form getKeyboardState parses back.
     */
    public static void setKeyboardState(Context c, KeyboardState s) {
        SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(c);

        SharedPreferences.Editor editor = p.edit();
        editor.putString(c.getResources().getString(R.string.keyboard_state),
                s.toString());
        editor.commit();
    }

    public static void setLinesColor(Context c, int value) {
        SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(c);

        SharedPreferences.Editor editor = p.edit();
        editor.putInt(
                c.getResources().getString(R.string.preference_lines_color_key), value);
        editor.commit();

    }

    public static void setMarkerPosition(Context c, int id) {
        SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(c);

        SharedPreferences.Editor editor = p.edit();
        editor.putInt(c.getResources().getString(
                R.string.preference_insert_marker_position_key), id);
        editor.commit();

    }

    public static void setPanelColor(Context c, int value) {
        SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(c);

        SharedPreferences.Editor editor = p.edit();
        editor.putInt(
                c.getResources().getString(R.string.preference_panel_color_key),
                value);
        editor.commit();
    }

    /**
     * Stores the preference and updates the live flag with the same flag, FLAG_SEPLET, that
     * onSharedPreferenceChanged uses. The two must stay in step.
     */
    public static void setSeparateLetterMode(Context c,
            boolean value) {
        MainSettings.setCheckBoxPreference(c,
                R.string.preference_recognizer_separate_letters_key, value);
        // Applies the flag directly as well, so the recognizer changes even when the settings
        // screen's listener is not registered.
        int flags = WritePadAPI.recoGetFlags();
        flags = WritePadFlagManager.setRecoFlag(flags, value,
                WritePadAPI.FLAG_SEPLET);
        WritePadAPI.recoSetFlags(flags);
    }

    /**
     * Same pattern with FLAG_SINGLEWORDONLY, which must match the single-word branch in
     * onSharedPreferenceChanged.
     */
    public static void setSingleWordOnlyMode(Context c,
            boolean value) {
        MainSettings.setCheckBoxPreference(c,
                R.string.preference_recognizer_single_word_only_key, value);
        int flags = WritePadAPI.recoGetFlags();
        flags = WritePadFlagManager.setRecoFlag(flags, value,
                WritePadAPI.FLAG_SINGLEWORDONLY);
        WritePadAPI.recoSetFlags(flags);
    }

    public static void setStrokeColor(Context c, int value) {
        SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(c);
        SharedPreferences.Editor editor = p.edit();

        editor.putInt(c.getResources().getString(R.string.preference_pen_color_key), value);
        editor.commit();
    }

    public static void setStrokeWidth(Context c, int value) {
        SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(c);
        SharedPreferences.Editor editor = p.edit();

        editor.putInt(c.getResources().getString(R.string.preference_pen_width_key), value);
        editor.commit();
    }

    /**
     * Shows the version name as the summary of the title preference; if the package info cannot be
     * found, an error is logged and the summary is left as it was.
     */
    private void setVersion() {

        try {
            PackageInfo info = getPackageInfo(getApplicationContext());

            Preference p = super.findPreference(getResources()
                    .getString(R.string.preference_title_key));
            p.setSummary(String.format("version: %s", info.versionName));

        } catch (PackageManager.NameNotFoundException e) {
            Log.e("WritePadSIP", "Failed to locate package information!");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // apply custom layout to preferences ...
        addPreferencesFromResource(R.layout.preferences);

        // changes to preferences that are used in SDK
        // will be applied automatically via listener
        WritePadAPI.recoInit(getDir(UI.USER,
                Context.MODE_PRIVATE).getAbsolutePath());

        // Runs after recoInit has opened the recognizer on the app-private directory named by
        // UI.USER, and before onResume registers the listener.
        WritePadFlagManager.initialize(getBaseContext());

        setVersion();

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Because the listener is unregistered on pause and registered again on resume, flags
        // update only while this screen is in the foreground; edits made elsewhere in the meantime
        // do not reach the recognizer by this path.
        getPreferenceScreen().getSharedPreferences()
                .unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        getPreferenceScreen().getSharedPreferences()
                .registerOnSharedPreferenceChangeListener(this);
    }

    /**
     * Maps each preference key to its recognizer flag, each a distinct bit. Keys not listed, such
     * as colors, width, ink sort or auto insert, are ignored.
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sp, String key) {

        // Each comparison looks up the key string from resources again; the first match wins, so
        // at most one flag changes per event.
        if (key.equals(this.getResources().getString(R.string.preference_recognizer_autocorrector_key))) {
            setBooleanSDKPreference(sp, key, WritePadAPI.FLAG_CORRECTOR);
        } else
        if (key.equals(this.getResources().getString(R.string.preference_recognizer_separate_letters_key))) {
            setBooleanSDKPreference(sp, key, WritePadAPI.FLAG_SEPLET);
        } else
        if (key.equals(this.getResources().getString(R.string.preference_recognizer_single_word_only_key))) {
            setBooleanSDKPreference(sp, key, WritePadAPI.FLAG_SINGLEWORDONLY);
        } else
        if (key.equals(this.getResources().getString(R.string.preference_recognizer_auto_learner_key))) {
            setBooleanSDKPreference(sp, key, WritePadAPI.FLAG_ANALYZER);
        } else
        if (key.equals(this.getResources().getString(R.string.preference_dictionary_only_known_words_key))) {
            setBooleanSDKPreference(sp, key, WritePadAPI.FLAG_ONLYDICT);
        } else
        if (key.equals(this.getResources().getString(R.string.preference_dictionary_user_dictionary_key))) {
            setBooleanSDKPreference(sp, key, WritePadAPI.FLAG_USERDICT);
        } else
        if (key.equals(this.getResources().getString(R.string.preference_recognizer_add_space_key))) {
            // This bit is set when adding a space is off, as in WritePadFlagManager.initialize.
            WritePadAPI.recoSetFlags(WritePadFlagManager.setRecoFlag(WritePadAPI.recoGetFlags(),
                    !sp.getBoolean(key, false), WritePadAPI.FLAG_NOSPACE));
        }
    }
}
