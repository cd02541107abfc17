// Stand-in for com.google.firebase.messaging.RemoteMessage of Firebase Cloud Messaging: a push
// message, built from the Bundle it arrives in; its data map holds the Bundle's string entries.
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {

    private final Map<String, String> data = new HashMap<>();

    public RemoteMessage(Bundle bundle) {
        // Keeps every string entry, where the SDK's getData leaves out reserved keys such as from.
        for (String key : bundle.keySet()) {
            String value = bundle.getString(key);
            if (value != null) {
                data.put(key, value);
            }
        }
    }

    public Map<String, String> getData() {
        return data;
    }
}
