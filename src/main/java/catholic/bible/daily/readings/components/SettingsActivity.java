/*
 * Settings screen hosting one preference fragment built from R.xml.pref. Most rows persist to the
 * default preferences. The notify and toolbar switches are redirected to a PreferenceDataStore
 * that reads and writes through AppHelper. The voice list is filled asynchronously from a
 * text-to-speech engine. The fragment listens for default-preference changes only while resumed,
 * refreshes alarms when the verse time changes, and updates the permission summaries on every
 * resume and after each permission result.
 */
package catholic.bible.daily.readings.components;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
import android.speech.tts.Voice;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceDataStore;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.SwitchPreferenceCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import catholic.bible.daily.readings.R;
import catholic.bible.daily.readings.helpers.AppHelper;

/**
 * The settings screen: every row is declared in R.xml.pref. The verse time and the reading voice
 * are kept in the default preferences; the notifications and toolbar choices live in the
 * BiblePreferences file, where the screens read them, and are stored there through a data store
 * that also applies them. The permission rows ask for their permission when tapped.
 */
public class SettingsActivity extends AppCompatActivity {

    /**
     * Each key must match a row key in R.xml.pref. findPreference returns null for an unknown key,
     * and the calls made on it then throw.
     */
    private static final String KEY_NOTIFY = "notify";
    private static final String KEY_TOOLBAR = "toolbar";
    private static final String KEY_VERSE_TIME = "verTime";
    private static final String KEY_PERM_LOCATION = "pref_perm_location";
    private static final String KEY_PERM_STATE = "pref_perm_state";
    private static final String KEY_PERM_OVERLAY = "pref_perm_overlay";
    private static final String KEY_VOICES = "pref_audio_voices";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.settings_title);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null)
            actionBar.setDisplayHomeAsUpEnabled(true);
        // Added only on the first creation. After recreation the fragment manager restores the
        // fragment itself, so adding it again would stack a second copy.
        if (savedInstanceState == null)
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new SettingsFragment())
                    .commit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // "ExtraData" is cleared on every resume.
        AppHelper.instance.getPrefs(this).edit().putString("ExtraData", "").apply();
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    public static class SettingsFragment extends PreferenceFragmentCompat
            implements SharedPreferences.OnSharedPreferenceChangeListener {

        /**
         * Needed only while the voices are listed; onInit shuts the engine down once the list is
         * filled.
         */
        private TextToSpeech speech;

        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            setPreferencesFromResource(R.xml.pref, rootKey);
            // The switches were read from the default preferences when the rows were inflated
            BibleStore store = new BibleStore(requireContext());
            for (String key : new String[]{KEY_NOTIFY, KEY_TOOLBAR}) {
                SwitchPreferenceCompat preference = findPreference(key);
                // The store is set first, so the checked state is read from BiblePreferences and
                // any write goes there rather than to the default file.
                preference.setPreferenceDataStore(store);
                preference.setChecked(store.getBoolean(key, false));
            }

            // The speech engine's voices, each stored as the record the reader parses:
            // name;language_COUNTRY;quality;latency;requiresNetwork;[features]. "None" stores "".
            final ListPreference voices = findPreference(KEY_VOICES);
            // Starts with only the None entry, so the list can be shown before the engine answers;
            // onInit appends to it.
            voices.setEntries(new CharSequence[]{getString(R.string.pref_voice_none)});
            voices.setEntryValues(new CharSequence[]{""});
            // Bound to the engine package given as the last argument. onInit runs later, so the
            // list changes after the screen is already built.
            speech = new TextToSpeech(requireContext().getApplicationContext(), new TextToSpeech.OnInitListener() {
                @Override
                public void onInit(int status) {
                    List<CharSequence> names = new ArrayList<>(Arrays.asList(voices.getEntries()));
                    List<CharSequence> records = new ArrayList<>(Arrays.asList(voices.getEntryValues()));
                    // A failed init leaves only the None entry.
                    Set<Voice> all = status == TextToSpeech.SUCCESS ? speech.getVoices() : null;
                    if (all != null) {
                        for (Voice voice : all) {
                            Locale locale = voice.getLocale();
                            // The reader needs a country in the locale
                            if (locale.getCountry().isEmpty())
                                continue;
                            names.add(voice.getName());
                            // For example, voice v1 with locale en_US, quality 400, latency 200,
                            // no network need and features a and b is stored as
                            // v1;en_US;400;200;false;[a,b]. The feature order follows the set's
                            // iteration.
                            records.add(voice.getName() + ";" + locale.getLanguage() + "_" + locale.getCountry()
                                    + ";" + voice.getQuality() + ";" + voice.getLatency() + ";"
                                    + voice.isNetworkConnectionRequired() + ";[" + TextUtils.join(",", voice.getFeatures()) + "]");
                        }
                    }
                    voices.setEntries(names.toArray(new CharSequence[0]));
                    voices.setEntryValues(records.toArray(new CharSequence[0]));
                    // The engine is used only to read voices, so it is released here on both the
                    // success and the failure path.
                    speech.shutdown();
                }
            }, "com.google.android.tts");
        }

        // The permission rows: a granted permission opens the app's system settings, where it can
        // be withdrawn; otherwise it is asked for.
        @Override
        public boolean onPreferenceTreeClick(Preference preference) {
            // Only rows of type SimplePreference are treated as permission rows. The click is
            // still passed to super afterwards.
            if (preference instanceof SimplePreference)
                askPermission(preference.getKey());
            return super.onPreferenceTreeClick(preference);
        }

        @Override
        public void onResume() {
            super.onResume();
            // Only writes to the default preferences arrive here. The two switches backed by
            // BibleStore never trigger this listener.
            getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
            showPermissions();
        }

        @Override
        public void onPause() {
            // Unregistered here to match the registration in onResume, so changes made while the
            // screen is not resumed are not handled.
            getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
            super.onPause();
        }

        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            // The daily alarms follow the new time.
            if (KEY_VERSE_TIME.equals(key))
                AppHelper.instance.performUpdate(requireContext());
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                               @NonNull int[] grantResults) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            // Request codes are not checked: every result simply refreshes the three summaries.
            showPermissions();
        }

        /**
         * Any key other than the location and phone state keys takes the overlay branch. Below API
         * level M the overlay counts as granted, so that path opens the app details instead.
         */
        private void askPermission(String key) {
            String packageName = requireContext().getPackageName();
            if (isGranted(key))
                startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.parse("package:" + packageName)));
            else if (KEY_PERM_LOCATION.equals(key))
                requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, 1);
            else if (KEY_PERM_STATE.equals(key))
                requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, 2);
            else
                startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + packageName)));
        }

        /**
         * Any key other than the overlay and location keys is checked as phone state.
         */
        private boolean isGranted(String key) {
            Context context = requireContext();
            if (KEY_PERM_OVERLAY.equals(key))
                return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
            return ContextCompat.checkSelfPermission(context, KEY_PERM_LOCATION.equals(key)
                    ? Manifest.permission.ACCESS_COARSE_LOCATION
                    : Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
        }

        private void showPermissions() {
            // Shows granted or denied as the summary of each of the three rows. A row missing from
            // the XML would throw here.
            for (String key : new String[]{KEY_PERM_LOCATION, KEY_PERM_STATE, KEY_PERM_OVERLAY})
                findPreference(key).setSummary(isGranted(key) ? R.string.intro_granted : R.string.pref_summary_denied);
        }
    }

    /**
     * Keeps the notifications and toolbar choices in BiblePreferences. Turning the
     * toolbar on or off starts or stops it; the notification choice sets or clears the alarms.
     */
    private static class BibleStore extends PreferenceDataStore {

        private final Context context;
        private final AppHelper appHelper = AppHelper.instance;

        BibleStore(Context context) {
            // Keeps the application context, which outlives the fragment that created the store.
            this.context = context.getApplicationContext();
        }

        @Override
        public boolean getBoolean(String key, boolean defValue) {
            // defValue is never used. The toolbar key reads the toolbar state, and every other
            // key, notify included, reads the notify state.
            if (KEY_TOOLBAR.equals(key))
                return appHelper.isToolbarEnabled(context);
            return appHelper.isNotifyEnabled(context);
        }

        @Override
        public void putBoolean(String key, boolean value) {
            // Toolbar changes go through setToolbarEnabled. Any other key is written under its own
            // name in BiblePreferences, and performUpdate then brings the alarms in line with it.
            if (KEY_TOOLBAR.equals(key)) {
                appHelper.setToolbarEnabled(context, value);
            } else {
                appHelper.getPrefs(context).edit().putBoolean(key, value).apply();
                appHelper.performUpdate(context);
            }
        }
    }
}
