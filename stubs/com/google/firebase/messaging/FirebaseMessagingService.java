// Stand-in for com.google.firebase.messaging.FirebaseMessagingService of Firebase Cloud Messaging:
// the service base a push receiver extends. No push service can be reached here; a message arrives
// when the host (a test) calls onMessageReceived, a new token when it calls onNewToken.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage message) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
