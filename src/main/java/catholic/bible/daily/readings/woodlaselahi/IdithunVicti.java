package catholic.bible.daily.readings.woodlaselahi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import catholic.bible.daily.readings.BibleApplication;

import catholic.bible.daily.readings.helpers.AppHelper;

public class IdithunVicti extends BroadcastReceiver {
	
    @Override
    public void onReceive(Context context, Intent intent)
    {
		String intentAction = intent.getAction();
		// Any non-null action triggers the same work: a pending update first, then a toolbar restart
		// if notifications are enabled.
		if (intentAction != null)
		{
			AppHelper appHelper = AppHelper.instance;
			appHelper.setAppContext(BibleApplication.getAppContext());
			if (appHelper.hasPendingUpdate(context)) appHelper.performUpdate(context);
			if (appHelper.isNotifyEnabled(context)) appHelper.ensureToolbarRunning(context);
		}
    }
}
