/*
 * Each start command reads the toolbar setting through AppHelper, then either starts
 * ToolbarService as a foreground service or ends this service. START_NOT_STICKY keeps the system
 * from recreating it after it is killed, so only a new start request, such as the one
 * AppHelper.startToolbar sends, runs it again.
 */
package catholic.bible.daily.readings.components;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.core.content.ContextCompat;

import catholic.bible.daily.readings.helpers.AppHelper;

/**
 * Starts the toolbar notification service when the toolbar setting is on. ToolbarService stops
 * this service once its notification is up; with the setting off it stops itself.
 */
public class ToolbarStarterService extends Service {

    /**
     * Binding is not offered. Returning null means the service only runs through start requests.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (AppHelper.instance.isToolbarEnabled(this))
            // ToolbarService goes to the foreground as soon as it is created.
            ContextCompat.startForegroundService(this, new Intent(this, ToolbarService.class));
        else
            stopSelf();
        return START_NOT_STICKY;
    }
}
