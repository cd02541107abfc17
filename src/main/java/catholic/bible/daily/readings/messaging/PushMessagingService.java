/*
 * Turns incoming push data messages into local notifications and registers the device's messaging
 * token. onMessageReceived copies five optional data keys into strings and passes them to
 * NotificationHelper. registerToken works asynchronously: it asks FirebaseMessaging for the token,
 * saves it with the app version in prefs, then hands it to TokenRegistrar. Either outcome is
 * logged, and the registrar is released afterwards.
 */
package catholic.bible.daily.readings.messaging;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import java.util.Objects;

import notifications.NotificationHelper;
import catholic.bible.daily.readings.helpers.AppHelper;
import catholic.bible.daily.readings.helpers.Analytics;

public class PushMessagingService extends FirebaseMessagingService {

    /**
     * getInstance creates this on its first call, without locking.
     */
    private static PushMessagingService instance;
    private final AppHelper appHelper = AppHelper.instance;
    private final Analytics analytics = Analytics.instance;

    public static PushMessagingService getInstance(){
        if (instance == null) instance =  new PushMessagingService();
        return instance;
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Each value starts empty, so a key missing from the data map reaches the helper as an
        // empty string, not null.
        String vTitle = "";
        String vDescription = "";
        String vLink = "";
        String vExtra = "";
        String vBigImg = "";
        if(remoteMessage.getData().get("Title") != null) {
            vTitle = remoteMessage.getData().get("Title");
        }
        if(remoteMessage.getData().get("Description") != null) {
            vDescription = remoteMessage.getData().get("Description");
        }
        if(remoteMessage.getData().get("Link") != null) {
            vLink = remoteMessage.getData().get("Link");
        }
        if(remoteMessage.getData().get("Extra") != null) {
            vExtra = remoteMessage.getData().get("Extra");
        }
        if(remoteMessage.getData().get("BigImg") != null) {
            vBigImg = remoteMessage.getData().get("BigImg");
        }
        NotificationHelper.INSTANCE.show(this,vTitle, vDescription, vLink, vExtra, vBigImg);
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
    }

    public void registerToken(Context appContext) {
        SharedPreferences prefs;
        // Prefs are fetched before the asynchronous call, so the completion listener can write to
        // them later.
        prefs = appHelper.getPrefs(appContext);

        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(
                new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(Task<String> task) {
                        if (!task.isSuccessful()) {
                            // Logs the exception text; requireNonNull throws if a failed task
                            // carries no exception.
                            analytics.logEvent(
                                    appContext,"Register FCM","Fail", Objects.requireNonNull(task.getException()).toString());
                            return;
                        }

                        // Get the FCM token
                        final String token = task.getResult();
                        int appVersion = appHelper.getAppVersion(appContext);

                        // Save the token
                        SharedPreferences.Editor editor = prefs.edit();
                        // The token and the current app version are stored together under
                        // "registration_id" and "appVersion".
                        editor.putString("registration_id", token);
                        editor.putInt("appVersion", appVersion);
                        editor.apply();

                        // Register the token
                        TokenRegistrar.INSTANCE.register(token, new RegistrationCallback() {
                                    @Override
                                    public void onFailure(String error) {
                                        analytics.logEvent(
                                                appContext,"Register FCM","Fail", error);
                                        // The registrar is released on failure here and on success
                                        // below, so every attempt frees it whatever the result.
                                        TokenRegistrar.INSTANCE.release();
                                    }

                            @Override
                            public void onSuccess(String response) {
                                analytics.logEvent(
                                        appContext,"Register FCM","Ok", "Fine");
                                    TokenRegistrar.INSTANCE.release();
                            }
                                });
                    }
                });
    }

}
