package catholic.bible.daily.readings.components;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import catholic.bible.daily.readings.FormerRobber;
import catholic.bible.daily.readings.R;

import catholic.bible.daily.readings.helpers.Analytics;
import catholic.bible.daily.readings.helpers.AppHelper;

/**
 * Сервис с постоянным уведомлением, в котором есть кнопки для открытия разных разделов приложения
 */
public class ToolbarService extends Service {

    // Помощник настроек и аналитики
    private final AppHelper appHelper = AppHelper.instance;
    private final Analytics analytics = Analytics.instance;
    /**
     * Set only after startForeground succeeds, so a failed attempt repeats the whole setup on the
     * next onStartCommand.
     */
    private boolean foregroundStarted = false; // чтобы не дублировать поднятие foreground
    public String channelId; // айди канала уведомлений

    @Override
    public IBinder onBind(Intent intent) {
        // Мы не используем bind-варианта
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Сразу поднимаем foreground-уведомление и кнопки тулбара
        startForegroundNotification(this);
    }

    // Основной момент — создание foreground-уведомления с RemoteViews и навешиваем pending-intent.
    private void startForegroundNotification(Context context) {

        // Everything below also marks the service running and stops ToolbarStarterService. It
        // reruns on every call until foreground succeeds.
        if (!foregroundStarted) {

            // Создаём канал (для API 26+), чтобы Android мог показывать уведомление
            //  ID канала — пакет + ".toolbarService"
            channelId = this.getPackageName() + ".toolbarService";
            // On API 26+ the channel must exist before startForeground uses channelId.
            createChannel();

            // Главный экран чтения, куда поведём при нажатии на само уведомление
            Intent intent = new Intent(context, FormerRobber.class);

            int layout;
            // Layout by API level: one for S and above, one for Lollipop through R, one below
            // Lollipop.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                layout = R.layout.wildern_discipl;

            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    layout = R.layout.certai_cleans;
                } else {
                    layout = R.layout.place_rememb;
                }
            }
            // RemoteViews — кастомный макет уведомления с кнопками "Bible, Daily, Favorites, Notes..."
            RemoteViews remoteViews = new RemoteViews(context.getPackageName(), layout);

            // Готовим Intent для запуска ToolbarActionService с разными action.
            // ToolbarActionService — IntentService: получает action и открывает нужный экран.
            Intent bibleIntent = new Intent(this, ToolbarActionService.class);
            // One Intent per button, each with its own action. Together with the distinct request
            // codes 0–5, this keeps the PendingIntents from replacing each other under
            // FLAG_UPDATE_CURRENT.
            Intent favoritesIntent = new Intent(this, ToolbarActionService.class);
            Intent notesIntent = new Intent(this, ToolbarActionService.class);
            Intent dailyIntent = new Intent(this, ToolbarActionService.class);
            Intent randomIntent = new Intent(this, ToolbarActionService.class);
            Intent settingsIntent = new Intent(this, ToolbarActionService.class);

            // На каждую кнопку проставляем "действие" (строка, которую ToolbarActionService интерпретирует)
            bibleIntent.setAction("Bible");
            favoritesIntent.setAction("Favorites");
            notesIntent.setAction("Notes");
            dailyIntent.setAction("Daily");
            randomIntent.setAction("Random");
            settingsIntent.setAction("Settings");


            // Привязываем каждую кнопку в RemoteViews к своему PendingIntent.
            // PendingIntent нужно для запуска сервиса из другого процесса (панель/шторка).
            // Обрати внимание: используем getService(...) для сервисов, не getActivity(...).

            int flags = PendingIntent.FLAG_UPDATE_CURRENT;
            // From S onward a PendingIntent must declare its mutability. The flags are distinct
            // bits, so += gives the same result as |.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                flags += PendingIntent.FLAG_IMMUTABLE;
            }
            remoteViews.setOnClickPendingIntent(R.id.xpkqwjJealous, PendingIntent.getService(this, 0, bibleIntent, flags));
            remoteViews.setOnClickPendingIntent(R.id.dglorioFought, PendingIntent.getService(this, 1, favoritesIntent, flags));
            remoteViews.setOnClickPendingIntent(R.id.udgkwaDie, PendingIntent.getService(this, 2, notesIntent, flags));
            remoteViews.setOnClickPendingIntent(R.id.szhqdrLoud, PendingIntent.getService(this, 3, dailyIntent, flags));
            remoteViews.setOnClickPendingIntent(R.id.abrancheFurther, PendingIntent.getService(this, 4, randomIntent, flags));
            remoteViews.setOnClickPendingIntent(R.id.jlargerTempest, PendingIntent.getService(this, 5, settingsIntent, flags));


            // Теперь строим сам Notification. Это именно то, что показывается в шторке уведомлений
            PendingIntent pendingIntent;
            // The tap intent is explicitly mutable on S+; below S it carries no flags.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                pendingIntent =
                        PendingIntent.getActivity(
                                context,
                                0,
                                intent,
                                PendingIntent.FLAG_MUTABLE);
            } else {
                pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
            }
            //  setContentTitle(...) — заголовок уведомления
            //  setSmallIcon(...) — маленькая иконка в строке статуса
            //  setContentIntent(pi) — куда идти по тапу на само уведомление
            //  setSound(null) — отключаем звук
            //  setPriority(PRIORITY_DEFAULT) — обычная приоритетность
            //  setContent(remoteViews) — подставляем RemoteViews (наши кнопки)
            //  setStyle(BigText...) — для расширенного вида (когда потянут шторку)
            // Также у уведомления есть два "вида":
            //  contentView — сжатый вид (в свёрнутой шторке)
            //  bigContentView — расширенный (здесь тот же макет с кнопками)
            Notification notification = new NotificationCompat.Builder(context, channelId)
                    .setContentTitle(getResources().getString(R.string.iupbraidYizen))
                    .setSmallIcon(R.drawable.ic_notification)
                    .setContentIntent(pendingIntent)
                    .setSound(null)
                    .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                    .setContent(remoteViews)
                    .setStyle(new NotificationCompat.BigTextStyle()
                            .bigText(getResources().getString(R.string.iupbraidYizen)))
                    .setContentIntent(pendingIntent)
                    .build();
            // Set directly so the expanded notification shows the same button layout as the
            // collapsed one.
            notification.bigContentView = remoteViews;

            // Uses notification id 1. On failure the error is logged and foregroundStarted stays
            // false.
            try {
                // Поднимаем foreground: это требуется, чтобы сервис не убивали при нехватке памяти.
                // id=1 — просто идентификатор уведомления
                    startForeground(1, notification);
                foregroundStarted = true;
            } catch (Exception e) {
                analytics.logEvent(context, "Tool service", "User country", "Error: " + e);
            }

            // Помечаем, что сервис запущен
            appHelper.setServiceRunning(getApplicationContext(), true);

            // Останавливаем ToolbarStarterService
            stopService(new Intent(this, ToolbarStarterService.class));
        }
    }

    /**
     * Создание канала уведомлений (обязательно для Android 8.0+, иначе уведомление может не показаться)
     */
    public void createChannel() {
        // Channels exist only on API 26+. IMPORTANCE_LOW shows the notification without sound.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel =
                    new NotificationChannel(channelId,
                            getPackageName() + ".service",
                            NotificationManager.IMPORTANCE_LOW);
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(notificationChannel);
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Каждый раз при старте убеждаемся, что foreground поднят
        startForegroundNotification(this);
        // The system redelivers a sticky service with a null intent. Returning NOT_STICKY then
        // stops further automatic restarts.
        if (intent == null) {
            // NOT_STICKY — при убийстве сервис не перезапускается
            return START_NOT_STICKY;
        } else {
            // STICKY — если сервис убили, система попытается его перезапустить
            return START_STICKY;
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Помечаем, что сервис выключен
        appHelper.setServiceRunning(getApplicationContext(), false);
    }

    /**
     * Если пользователь смахнул приложение из списка последних — помечаем сервис выключенным
     * и дополнительно выключаем флаг "тулбар включён" в настройках
     */
    @Override
    public void onTaskRemoved(Intent rootIntent) {
        // Swiping the task away turns off both the running flag and the saved toolbar setting.
        appHelper.setServiceRunning(getApplicationContext(), false);
        appHelper.setToolbarEnabled(getApplicationContext(), false);
    }
}
