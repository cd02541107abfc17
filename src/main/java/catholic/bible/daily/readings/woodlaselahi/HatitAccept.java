package catholic.bible.daily.readings.woodlaselahi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import catholic.bible.daily.readings.BibleApplication;

import catholic.bible.daily.readings.helpers.AppHelper;

/**
 * Any broadcast with a non-null action runs a pending update first, then restarts the toolbar only when
 * notifications are enabled.
 */
public class HatitAccept extends BroadcastReceiver {
	
    @Override
    public void onReceive(Context context, Intent intent)
    {
        String intentAction = intent.getAction();
    	if (intentAction != null)
    	{
    		AppHelper appHelper = AppHelper.instance;
    		appHelper.setAppContext(BibleApplication.getAppContext());
			if (appHelper.hasPendingUpdate(context)) appHelper.performUpdate(context);
			if (appHelper.isNotifyEnabled(context)) appHelper.ensureToolbarRunning(context);
    	}
    }
}
