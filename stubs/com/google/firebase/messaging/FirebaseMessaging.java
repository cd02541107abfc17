// Stand-in for com.google.firebase.messaging.FirebaseMessaging of Firebase Cloud Messaging: no push
// service can be reached here, so the token is made on the device, once (a random UUID), and kept in
// its own SharedPreferences file; getToken completes with it. The Task comes from the served
// play-services-tasks library, so completion listeners run on the main thread as with the real one.
package com.google.firebase.messaging;

import android.app.ActivityThread;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.UUID;

public class FirebaseMessaging {

    private static final String PREFS_NAME = "com.google.firebase.messaging";
    private static final String KEY_TOKEN = "token";
    private static FirebaseMessaging instance;

    public static synchronized FirebaseMessaging getInstance() {
        if (instance == null) {
            instance = new FirebaseMessaging();
        }
        return instance;
    }

    public Task<String> getToken() {
        TaskCompletionSource<String> source = new TaskCompletionSource<>();
        // The task is already complete when it is returned, and the preferences read and any first
        // write happen on the caller's thread; the SDK fetches the token in the background.
        source.setResult(storedToken());
        return source.getTask();
    }

    /**
     * The real library gets the application from a provider merged into the manifest; here it
     * takes the running application.
     */
    private synchronized String storedToken() {
        Context context = ActivityThread.currentApplication();
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String token = prefs.getString(KEY_TOKEN, null);
        if (token == null) {
            token = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_TOKEN, token).commit();
        }
        return token;
    }
}
