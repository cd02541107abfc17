package catholic.bible.daily.readings;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.ViewConfiguration;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

import java.lang.reflect.Field;
import java.util.Date;
import java.util.List;

import catholic.bible.daily.readings.helpers.Analytics;
import catholic.bible.daily.readings.helpers.AppHelper;

// Класс приложения: отслеживает жизненный цикл, показывает рекламу при открытии приложения
// и хранит глобальные флаги и счётчики
public class BibleApplication extends androidx.multidex.MultiDexApplication implements Application.ActivityLifecycleCallbacks, LifecycleObserver {

    // Колбэк, вызываемый после показа рекламы (или сразу, если показывать нечего)
    public interface DoneCallback {
        void onComplete();
    }

    // Логгер событий и помощник настроек
    private final Analytics logger = Analytics.instance;
    private final AppHelper prefs = AppHelper.instance;

    // === Глобальные флаги и переменные состояния (используются по всему приложению) ===
    public static boolean ratingShown;
    public static boolean networkReady;
    public static String textMode;
    public static boolean premiumUser;
    public static boolean adsEnabled;
    public static boolean logEnabled;
    private static Context appContext;       // контекст приложения (используем везде)
    public static boolean debugMode;
    public static boolean firstLaunch;
    public static boolean admobAdsEnabled;
    public static boolean facebookAdsEnabled;
    public static int timeoutSeconds;
    public static boolean cacheReady;
    public static boolean readerActive;
    public static int maxRetries;
    public static boolean splashEnabled;      // включена ли реклама при открытии (настройка "splash")
    public static int launchDelay;
    public static int readerOpenCount;
    public static int backPressCount;
    public static int chapterLimit;
    public static boolean splashAdCreated;    // контроллер рекламы создан
    public static boolean fullScreenShown;    // полноэкранная реклама была показана
    public static boolean adLoadFinished;     // true после окончания загрузки (успешной или нет), false после показа
    public static int bannerWidth;
    public static int bannerHeight;
    public static int lastOrientation;

    // Контроллер рекламы при открытии приложения
    public SplashAdController splashAd;
    // Текущий активити, на котором можно показать рекламу (когда приложение вышло из бэкграунда)
    private Activity currentActivity;

    @Override
    public void onCreate() {
        super.onCreate();
        // разрешаем векторные ресурсы AppCompat
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        // подписываемся на события жизненного цикла всех Activity
        registerActivityLifecycleCallbacks(this);

        // appContext is static and set only here, so getAppContext() returns null until this
        // onCreate has run.
        appContext = this.getApplicationContext();

        // Настраиваем физический каталог WebView для процессов (на Android9+ если процесс не основной)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // WebView data directories cannot be shared between processes, so each non-main
            // process gets its own suffix. This must happen before that process creates any
            // WebView.
            String processName = findProcessName(this);
            if (!getPackageName().equals(processName)) {
                WebView.setDataDirectorySuffix(processName);
            }
        }

        // Эта инициализация выполняется только в основном процессе
        if (findProcessName(this).equals(appContext.getPackageName())) {
            prefs.initStorage(appContext.getApplicationContext());
            prefs.initNetwork(appContext.getApplicationContext());
        }

        // Читаем локальную настройку сплеша с фолбэком на дефолт из ресурсов
        splashEnabled = appContext.getSharedPreferences("BiblePreferences", Context.MODE_PRIVATE)
                .getInt("splash", Integer.parseInt(getString(R.string.jascenOurselv))) != 0 && !prefs.isPremium(appContext);

        prefs.initRemoteConfig(appContext);

        // The process observer and splashAd are created only in this branch, so splashAd stays
        // null when the setting is off. onActivityStarted and onMoveToForeground check
        // splashEnabled before using it.
        if (splashEnabled) {
            // Подписываемся на события ЖЦ процесса, чтобы показывать рекламу при возврате из фона
            ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
            splashAd = new SplashAdController();
        }

        // До Android 12 сбрасываем системный флаг аппаратной кнопки меню
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            // Setting the cached field to false makes this ViewConfiguration report no hardware
            // menu key. Any reflection failure is swallowed so startup continues.
            try {
                ViewConfiguration config = ViewConfiguration.get(this);
                Field menuKeyField = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
                menuKeyField.setAccessible(true);
                menuKeyField.setBoolean(config, false);
            } catch (Exception e) {
                // игнорируем
            }
        }
    }

    // Пытаемся понять имя текущего процесса (нужно для корректной установки каталога WebView)
    private String findProcessName(Context context) {
        // Returns null for a null context, or when no running process has this pid.
        if (context == null) {
            return null;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> list;
        if (am != null) {
            list = am.getRunningAppProcesses();
            for (ActivityManager.RunningAppProcessInfo info : list) {
                if (info.pid == android.os.Process.myPid()) {
                    return info.processName;
                }
            }
        }
        return null;
    }

    // ---- Callbacks ЖЦ Activity: нужны, чтобы запомнить стартовавшую Activity для показа рекламы

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // не используется
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // как только стартует какая-то Activity — считаем её подходящей для показа полноэкр. рекламы
        if (splashEnabled && !splashAd.showing) {
            currentActivity = activity;
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // не используется
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // не используется
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // не используется
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        // не используется
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // не используется
    }

    // ---- ProcessLifecycleOwner: сработает при возвращении приложения на передний план (ON_START)

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    protected void onMoveToForeground() {
        // The activity is cleared after every attempt so a later foreground event cannot reuse a
        // stale one. currentActivity can also be null here if no activity was recorded.
        if (splashEnabled) {
            // когда приложение вернулось на экран — показываем полноэкранную рекламу (если уже подготовлена)
            splashAd.showAd(currentActivity);
            // после показа (или попытки) текущую Activity больше не используем
            currentActivity = null;
        }
    }

    /**
     * Stored for callers only; nothing in this class reads it.
     */
    private int activityStage;

    public void setActivityStage(int stage) {
        this.activityStage = stage;
    }

    public int getActivityStage() {
        return activityStage;
    }

    /**
     * The callback runs immediately when no fresh ad is cached, and a load starts. Otherwise it
     * runs after the ad is dismissed or fails to show. If an ad is already showing, this returns
     * and the callback is never called.
     */
    public void showSplash(Activity activity, DoneCallback callback) {
        // показать рекламу и вызвать callback после её закрытия
        splashAd.showAdThen(activity, callback);
    }

    // Отдаём кому нужен общий контекст приложения (использовать аккуратно)
    public static Context getAppContext() {
        return appContext;
    }

    /**
     * Контроллер рекламы при открытии приложения: загрузка объекта AppOpenAd и его показ.
     * Кэширует загруженную рекламу, проверяет её свежесть, показывает с колбэком или без (showAdThen / showAd).
     */
    private class SplashAdController {

        // ID рекламного блока из ресурсов
        private final String adUnitId = appContext.getResources().getString(R.string.nhimselReprove);

        private AppOpenAd fullScreenAd = null; // подготовленный объект рекламы
        private boolean loadingFlag = false; // идёт ли загрузка в данный момент
        private boolean showing = false;     // показываем ли сейчас (защита от двойного показа)
        private long loadedAt = 0;           // в какое время объект был подготовлен

        public SplashAdController() {
            // splashAdCreated means the controller was constructed, not that an ad was displayed.
            splashAdCreated = true; // сигнал, что контроллер проинициализирован
        }

        // Проверка "свежести" рекламы: загружена не раньше, чем указанное число часов назад
        private boolean isFresh(long hours) {
            // hours is a long, so the product is computed in long without overflow. isFresh(4)
            // allows 4 × 3,600,000 = 14,400,000 ms. While loadedAt is still 0, the difference is
            // the whole epoch time, so the ad is never fresh.
            return (new Date().getTime() - loadedAt) < DateUtils.HOUR_IN_MILLIS * hours;
        }

        // Есть ли уже готовая и свежая (не старше 4 часов) реклама
        private boolean hasFreshAd() {
            return fullScreenAd != null && isFresh(4);
        }

        // Загрузка новой рекламы (если нет свежей и мы уже не грузим)
        private void loadAd(Context context) {
            // Only one load is in flight at a time, and none starts while a fresh ad is cached.
            if (!loadingFlag && !hasFreshAd()) {
                loadingFlag = true;

                AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
                // A 10,000 ms HTTP timeout, i.e. 10 seconds.
                adRequestBuilder.setHttpTimeoutMillis(10000);

                AppOpenAd.load(context, adUnitId, adRequestBuilder.build(), AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, new AppOpenAd.AppOpenAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        logger.logEvent(context, "Admob", "Splash", "Error: " + loadAdError.getMessage());
                        loadingFlag = false;
                        // adLoadFinished becomes true on failure as well as success, so it means "a
                        // load attempt finished", not "an ad is available".
                        adLoadFinished = true;
                    }

                    @Override
                    public void onAdLoaded(AppOpenAd ad) {
                        fullScreenAd = ad;   // сохранили рекламу
                        loadingFlag = false; // загрузка завершена
                        adLoadFinished = true;
                        // loadedAt changes only on success, which starts the 4-hour freshness
                        // window.
                        loadedAt = new Date().getTime(); // фиксируем момент подготовки
                    }
                });
            }
        }

        // Короткий вариант показа: без колбэка (используется при возврате приложения на передний план)
        private void showAd(Activity activity) {
            showAdThen(activity, new DoneCallback() {
                @Override
                public void onComplete() {
                    // сюда ничего не нужно
                }
            });
        }

        // Основной метод: показать рекламу (если готова), а после её закрытия вызвать callback
        private void showAdThen(Activity activity, DoneCallback callback) {

            // чтобы не было двойного открытия — если уже показываем, просто выходим
            if (showing) return;

            // Если рекламы ещё нет/протухла — сразу вызываем callback и подгружаем новую
            if (!hasFreshAd()) {
                // The callback runs before the load starts, so the caller continues without
                // waiting for the network.
                callback.onComplete();
                loadAd(activity);
                return;
            }

            // Вешаем слушатели на события полноэкранной рекламы
            fullScreenAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdShowedFullScreenContent() {
                    // Реклама показана — выставляем флаги
                    fullScreenShown = true;
                    adLoadFinished = false;
                }

                @Override
                public void onAdDismissedFullScreenContent() {
                    // Реклама закрыта — чистим состояние
                    fullScreenAd = null;
                    // Clearing fullScreenAd makes the next showAdThen start a fresh load.
                    // Resetting showing allows the next show.
                    showing = false;
                    adLoadFinished = false;
                    callback.onComplete(); // можно продолжить ход приложения (открыть нужный экран и т.п.)
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    // Ошибка показа — тоже завершим ожидание, чтобы сценарий не «завис»
                    fullScreenAd = null;
                    showing = false;
                    callback.onComplete();
                    adLoadFinished = false;
                    logger.logEvent(appContext, "Admob", "FullScreen", "Error: " + adError.getMessage());
                }
            });

            // Сам показ: помечаем флагом, чтобы не лезть второй раз
            showing = true;
            fullScreenAd.show(activity); // реклама отрисуется поверх Activity
        }
    }
}
