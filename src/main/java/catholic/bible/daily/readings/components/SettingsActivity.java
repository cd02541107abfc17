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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceDataStore;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceScreen;
import androidx.preference.SwitchPreferenceCompat;

import catholic.bible.daily.readings.R;
import catholic.bible.daily.readings.helpers.AppHelper;

/**
 * The settings screen. R.xml.pref holds the settings kept in the default preferences (verse time
 * and the reading voice); the permission switches home writes are kept there too. The text size,
 * notifications and toolbar choices live in the BiblePreferences file, where the screens read
 * them, and are stored there through a data store that also applies them.
 */
public class SettingsActivity extends AppCompatActivity {

    private static final String KEY_FONT_SIZE = "fontSize";
    private static final String KEY_NOTIFY = "notify";
    private static final String KEY_TOOLBAR = "toolbar";
    private static final String KEY_VERSE_TIME = "verTime";
    private static final String KEY_PERM_LOCATION = "pref_perm_location";
    private static final String KEY_PERM_STATE = "pref_perm_state";
    private static final String KEY_PERM_OVERLAY = "pref_perm_overlay";
    private static final int SIZES = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.settings_title);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null)
            actionBar.setDisplayHomeAsUpEnabled(true);
        if (savedInstanceState == null)
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new SettingsFragment())
                    .commit();
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    public static class SettingsFragment extends PreferenceFragmentCompat
            implements SharedPreferences.OnSharedPreferenceChangeListener {

        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            setPreferencesFromResource(R.xml.pref, rootKey);
            Context context = requireContext();
            PreferenceScreen screen = getPreferenceScreen();
            BibleStore store = new BibleStore(context);

            // Same sizes as the reader's text size dialog: the screens scale by "1." + fontSize.
            String[] labels = new String[SIZES];
            String[] values = new String[SIZES];
            for (int i = 0; i < SIZES; i++) {
                labels[i] = context.getString(R.string.text_size_item, 100 + i * 10);
                values[i] = String.valueOf(i);
            }
            ListPreference fontSize = findPreference(KEY_FONT_SIZE);
            if (fontSize == null) {
                fontSize = new ListPreference(context);
                fontSize.setKey(KEY_FONT_SIZE);
                fontSize.setTitle(R.string.pref_title_font_size);
                fontSize.setDialogTitle(R.string.pref_title_font_size);
                fontSize.setEntries(labels);
                fontSize.setEntryValues(values);
                fontSize.setSummaryProvider(ListPreference.SimpleSummaryProvider.getInstance());
                fontSize.setPreferenceDataStore(store);
                screen.addPreference(fontSize);
            } else {
                fontSize.setPreferenceDataStore(store);
            }

            addSwitch(screen, store, KEY_NOTIFY, R.string.pref_title_notify);
            addSwitch(screen, store, KEY_TOOLBAR, R.string.pref_title_toolbar);

            // The permission switches show whether each permission is granted; flipping one
            // asks for it or opens the app's system settings.
            Preference.OnPreferenceChangeListener permissionListener = new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    askPermission(preference.getKey(), (Boolean) newValue);
                    return false;
                }
            };
            addSwitch(screen, null, KEY_PERM_LOCATION, R.string.pref_title_perm_location)
                    .setOnPreferenceChangeListener(permissionListener);
            addSwitch(screen, null, KEY_PERM_STATE, R.string.pref_title_perm_state)
                    .setOnPreferenceChangeListener(permissionListener);
            addSwitch(screen, null, KEY_PERM_OVERLAY, R.string.pref_title_perm_overlay)
                    .setOnPreferenceChangeListener(permissionListener);
        }

        /**
         * The switch with this key from R.xml.pref, or a new one added to the screen. A null
         * store keeps it in the default preferences.
         */
        private SwitchPreferenceCompat addSwitch(PreferenceScreen screen, @Nullable PreferenceDataStore store,
                                                 String key, int title) {
            SwitchPreferenceCompat preference = findPreference(key);
            if (preference == null) {
                preference = new SwitchPreferenceCompat(requireContext());
                preference.setKey(key);
                preference.setTitle(title);
                preference.setPreferenceDataStore(store);
                screen.addPreference(preference);
            } else if (store != null) {
                preference.setPreferenceDataStore(store);
            }
            return preference;
        }

        @Override
        public void onResume() {
            super.onResume();
            getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
            showPermissions();
        }

        @Override
        public void onPause() {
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
            showPermissions();
        }

        private void askPermission(String key, boolean enable) {
            String packageName = requireContext().getPackageName();
            if (!enable)
                startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.parse("package:" + packageName)));
            else if (KEY_PERM_LOCATION.equals(key))
                requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, 1);
            else if (KEY_PERM_STATE.equals(key))
                requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, 2);
            else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + packageName)));
        }

        private void showPermissions() {
            Context context = requireContext();
            setChecked(KEY_PERM_LOCATION, ContextCompat.checkSelfPermission(context,
                    Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED);
            setChecked(KEY_PERM_STATE, ContextCompat.checkSelfPermission(context,
                    Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED);
            setChecked(KEY_PERM_OVERLAY, Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                    || Settings.canDrawOverlays(context));
        }

        private void setChecked(String key, boolean checked) {
            SwitchPreferenceCompat preference = findPreference(key);
            if (preference != null)
                preference.setChecked(checked);
        }
    }

    /**
     * Keeps the text size, notifications and toolbar choices in BiblePreferences. Turning the
     * toolbar on or off starts or stops it; the notification choice sets or clears the alarms.
     */
    private static class BibleStore extends PreferenceDataStore {

        private final Context context;
        private final AppHelper appHelper = AppHelper.instance;

        BibleStore(Context context) {
            this.context = context.getApplicationContext();
        }

        @Nullable
        @Override
        public String getString(String key, @Nullable String defValue) {
            int fontSize = appHelper.getPrefs(context).getInt(key,
                    Integer.parseInt(context.getString(R.string.xmovedZhfjq)));
            return String.valueOf(fontSize);
        }

        @Override
        public void putString(String key, @Nullable String value) {
            if (value != null)
                appHelper.getPrefs(context).edit().putInt(key, Integer.parseInt(value)).apply();
        }

        @Override
        public boolean getBoolean(String key, boolean defValue) {
            if (KEY_TOOLBAR.equals(key))
                return appHelper.isToolbarEnabled(context);
            return appHelper.isNotifyEnabled(context);
        }

        @Override
        public void putBoolean(String key, boolean value) {
            if (KEY_TOOLBAR.equals(key)) {
                appHelper.setToolbarEnabled(context, value);
            } else {
                appHelper.getPrefs(context).edit().putBoolean(key, value).apply();
                appHelper.performUpdate(context);
            }
        }
    }
}
