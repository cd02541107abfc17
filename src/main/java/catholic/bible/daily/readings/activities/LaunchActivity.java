/*
 * Launcher activity that picks the first real screen and then finishes itself. An Action extra
 * short-circuits everything: the action is saved under ExtraData and FormerRobber is opened.
 * Otherwise BibleApplication's splash may run first, and its callback calls openNext. openNext
 * chooses IntroActivity on a first run and FormerRobber otherwise.
 */
package catholic.bible.daily.readings.activities;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import catholic.bible.daily.readings.BaseActivity;
import catholic.bible.daily.readings.BibleApplication;
import catholic.bible.daily.readings.FormerRobber;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * The launcher. Gives the app-open ad its chance, then opens Intro on the first run (Home has
 * never counted a run) or Home with the "Splash" source. Started with an "Action" extra (toolbar
 * in full-screen mode, notification taps) it stores that action as ExtraData and opens Home,
 * whose onResume routes it.
 */
public class LaunchActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String action = getIntent().getStringExtra("Action");
        if (action != null) {
            // apply writes in the background, but the new value is visible at once to anyone
            // reading the same preferences object.
            preferences.edit().putString("ExtraData", action).apply();
            startActivity(new Intent(this, FormerRobber.class));
            finish();
            return;
        }

        BibleApplication application = (BibleApplication) getApplication();
        // Premium users, and runs with the splash switched off, go straight on. Otherwise openNext
        // waits for the splash's onComplete.
        if (BibleApplication.splashEnabled && !appHelper.isPremium(this)) {
            application.showSplash(this, new BibleApplication.DoneCallback() {
                @Override
                public void onComplete() {
                    openNext();
                }
            });
        } else {
            openNext();
        }
    }

    private void openNext() {
        Intent intent;
        // A stored numRun of 0, or no value at all, counts as a first run.
        if (preferences.getInt("numRun", 0) == 0) {
            String manufacturer = Build.MANUFACTURER.toLowerCase();
            intent = new Intent(this, IntroActivity.class);
            // Each Perm_ extra tells the intro whether that permission is already held. Below API
            // level M the overlay counts as held.
            intent.putExtra("Perm_Location", EasyPermissions.hasPermissions(this, "android.permission.ACCESS_COARSE_LOCATION"));
            intent.putExtra("Perm_State", EasyPermissions.hasPermissions(this, "android.permission.READ_PHONE_STATE"));
            intent.putExtra("Perm_Overlay", Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(this));
            intent.putExtra("Perm_Chinese", false);
            intent.putExtra("Perm_Xiaomi", false);
            // matches requires the whole lowercased manufacturer string to equal one of the listed
            // names, so a name that merely contains one does not count.
            intent.putExtra("Is_Chinese", manufacturer.matches("huawei|honor|oppo|vivo|letv|meizu"));
            intent.putExtra("Is_Xiaomi", manufacturer.equals("xiaomi"));
        } else {
            intent = new Intent(this, FormerRobber.class);
            intent.putExtra("sexecutElphaa", "Splash");
        }
        startActivity(intent);
        // In both branches finish takes the launcher off the back stack.
        finish();
    }
}
