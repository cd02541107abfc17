package catholic.bible.daily.readings.components;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import catholic.bible.daily.readings.FormerRobber;
import catholic.bible.daily.readings.thronyuver.AbroaComin;
import catholic.bible.daily.readings.ui.NotesActivity;
import catholic.bible.daily.readings.activities.LaunchActivity;
import catholic.bible.daily.readings.activities.FavoritesActivity;
import catholic.bible.daily.readings.activities.ChapterListActivity;

import java.util.ArrayList;

import catholic.bible.daily.readings.helpers.Analytics;
import catholic.bible.daily.readings.helpers.AppHelper;

public class ToolbarActionService extends IntentService {

    // Логгер (для аналитики действий) и помощник настроек
    private final Analytics analytics = Analytics.instance;
    private final AppHelper prefs = AppHelper.instance;

    // Имя рабочего потока IntentService
    public ToolbarActionService() {
        // The name of the IntentService worker thread.
        super("notificationIntentService");
    }

    // Вызывается по действиям пользователя из уведомления (intent может быть null)
    @Override
    protected void onHandleIntent(Intent intent) {

        Context context = getApplicationContext();

        // Читаем action из Intent и логируем его
        String action = null;
        // With a null intent, action stays null. The ExtraData write below still runs and stores
        // null, and no screen opens.
        if (intent != null) {
            action = intent.getAction();
            analytics.logEvent(context, "Toolbar", "Action", action);
        }

        // Сохраняем action в настройки
        prefs.getPrefs(context).edit().putString("ExtraData", action).apply();

        // Далее решаем, какой экран открыть (или ничего не делать, если action == null)
        if (action != null) {
            // При этом условии действие передаётся в LaunchActivity
            boolean fullScreenQuit = !prefs.isPremium(context) && prefs.isFullScreenMode(context);

            Intent activityIntent = null;
            // For non-premium users in full-screen mode, every action goes to
            // LaunchActivity, carried in the "Action" extra, and the switch is skipped.
            if (fullScreenQuit) {
                // Открываем LaunchActivity и прокидываем исходный action дальше
                activityIntent = new Intent(context, LaunchActivity.class);
                activityIntent.putExtra("Action", action);
            } else {
                // An action with no matching case leaves activityIntent null, so nothing is
                // launched.
                switch (action) {
                    case "Bible":
                        // Открыть главный экран чтения
                        activityIntent = new Intent(context, FormerRobber.class);
                        break;

                    case "Daily":
                        // Показ "стиха дня" из сохранённого списка параметров
                        activityIntent = new Intent(context, AbroaComin.class);

                        ArrayList<String> dailyArray = prefs.getStringList(context,"dailyVerse");
                        // A non-empty list must hold at least eight entries, with integers at
                        // indices 0, 2, 4, 5 and 7, or get/parseInt throws. Index 6 is not read.
                        // An empty list opens AbroaComin without extras.
                        if (dailyArray.size() > 0) {
                            // Парсим заранее сохранённые параметры стиха дня
                            int chapterCount = Integer.parseInt(dailyArray.get(0));
                            String verseText = dailyArray.get(1);
                            int bookId = Integer.parseInt(dailyArray.get(2));
                            String bookName = dailyArray.get(3);
                            int verseNumber = Integer.parseInt(dailyArray.get(4));
                            int chapterNumber = Integer.parseInt(dailyArray.get(5));
                            int backgroundIndex = Integer.parseInt(dailyArray.get(7));
                            activityIntent.putExtra("ChapQuant", chapterCount);
                            activityIntent.putExtra("v_text", verseText);
                            activityIntent.putExtra("b_name", bookName);
                            activityIntent.putExtra("v_number", verseNumber);
                            activityIntent.putExtra("c_number", chapterNumber);
                            activityIntent.putExtra("b_id", bookId);
                            activityIntent.putExtra("imgBg", backgroundIndex);
                            // Метка откуда открыто — из уведомления "Daily"
                            activityIntent.putExtra("sexecutElphaa", "Daily");
                        }
                        break;

                    case "Random":
                        // Открыть экран стиха
                        activityIntent = new Intent(context, AbroaComin.class);
                        break;

                    case "Favorites":
                        // Раздел избранного
                        activityIntent = new Intent(context, FavoritesActivity.class);
                        break;

                    case "Notes":
                        // Раздел заметок
                        activityIntent = new Intent(context, NotesActivity.class);
                        break;

                    case "Remember":
                        activityIntent = new Intent(context, ChapterListActivity.class);
                        break;

                    case "Settings":
                        // Экран настроек
                        activityIntent = new Intent(context, SettingsActivity.class);
                        break;
                }
            }

            if (activityIntent != null){
                // Если целевой экран уже есть в таске — закрываем экраны над ним
                activityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                // Запуск из сервиса требует нового таска
                activityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                // Activities launched from a service need FLAG_ACTIVITY_NEW_TASK. CLEAR_TOP reuses
                // the target if it is already in the task.
                startActivity(activityIntent);
            }

        }
    }
}
