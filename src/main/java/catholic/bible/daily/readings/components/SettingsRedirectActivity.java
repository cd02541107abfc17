package catholic.bible.daily.readings.components;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatDelegate;

import catholic.bible.daily.readings.BaseActivity;
import catholic.bible.daily.readings.helpers.Analytics;

/**
 * Активити-переходник: применяет сохранённый ночной режим и открывает экран настроек.
 */
public class SettingsRedirectActivity extends BaseActivity {

    int nightMode;


    /**
     * При системной кнопке "Назад" просто закрываем активити, не запуская стандартное поведение
     */
    @Override
    public void onBackPressed() {
        // Finishes without calling super.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Defaults to MODE_NIGHT_NO when nothing is saved. The mode is applied before starting
        // settings, so that screen opens in it.
        nightMode = preferences.getInt("modType", AppCompatDelegate.MODE_NIGHT_NO);
        // Применяем сохранённый ночной режим
        AppCompatDelegate.setDefaultNightMode(nightMode);

        // Событие для аналитики: настройки открыты из уведомления
        Analytics.instance.logEvent(this, "Settings", "Open", "From notification");

        Intent settingsIntent = new Intent(this, SettingsActivity.class);
        // NO_HISTORY keeps the settings screen out of the back stack once the user leaves it.
        settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);

        // Открываем экран настроек.
        startActivity(settingsIntent);
    }

}
