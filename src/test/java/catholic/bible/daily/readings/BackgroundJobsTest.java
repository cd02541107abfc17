/*
 * Runs the app's background entry points under Robolectric and follows each one to the screen it
 * opens. These are ThousMezaa broadcasts, boot and update broadcasts, the toolbar services,
 * PushMessagingService, and token registration against a local RegistrationServer. Screens are
 * traced by popping started activities one at a time. A tap starts LaunchActivity, building
 * LaunchActivity starts FormerRobber, and building FormerRobber starts the final screen, which the
 * helpers return.
 */
package catholic.bible.daily.readings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import androidx.preference.PreferenceManager;

import com.google.firebase.messaging.RemoteMessage;

import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowLooper;

import catholic.bible.daily.readings.activities.ChapterActivity;
import catholic.bible.daily.readings.activities.FavoritesActivity;
import catholic.bible.daily.readings.activities.LaunchActivity;
import catholic.bible.daily.readings.components.SettingsActivity;
import catholic.bible.daily.readings.components.ToolbarActionService;
import catholic.bible.daily.readings.components.ToolbarService;
import catholic.bible.daily.readings.components.ToolbarStarterService;
import catholic.bible.daily.readings.helpers.AppHelper;
import catholic.bible.daily.readings.helpers.VerseRepository;
import catholic.bible.daily.readings.messaging.PushMessagingService;
import catholic.bible.daily.readings.thronyuver.AbroaComin;
import catholic.bible.daily.readings.ui.NotesActivity;
import catholic.bible.daily.readings.woodlaselahi.ThousMezaa;
import registration.RegistrationServer;

/** Alarms and their notifications, the toolbar, push messages and the push token. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundJobsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Records the app writes are read back through the same AppHelper preferences.
     */
    private final SharedPreferences prefs = AppHelper.instance.getPrefs(app);

    @Test
    public void dailyVerseNotificationOpensThatVerse() throws Exception {
        // Action "1" makes ThousMezaa post the daily-verse notification.
        new ThousMezaa().onReceive(app, new Intent("1"));
        Notification notification = onlyNotification();
        // Path: notification tap, then LaunchActivity, then FormerRobber, then the verse screen.
        Intent screen = openThroughHome(tap(notification));
        assertEquals(AbroaComin.class.getName(), screen.getComponent().getClassName());
        // The notification text must be rebuilt exactly from the screen's extras, which proves the
        // two name the same verse.
        assertEquals(notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString(), verseLine(screen));
        VerseRepository rep = VerseRepository.getInstance(app);
        assertEquals(rep.getBookName(screen.getIntExtra("b_id", 0)), screen.getStringExtra("b_name"));
        assertEquals(rep.getChapterCount(screen.getIntExtra("b_id", 0)), screen.getIntExtra("ChapQuant", 0));
        // Building the screen from these extras alone must show a reference containing the book
        // name.
        Activity verseScreen = Robolectric.buildActivity(AbroaComin.class, screen).setup().get();
        String reference = ((android.widget.TextView) verseScreen.findViewById(R.id.tgreatIslan)).getText().toString();
        assertTrue(reference, reference.contains(screen.getStringExtra("b_name")));
    }

    @Test
    public void reminderOpensTheLastReadChapter() throws Exception {
        // What the reader records on leaving a chapter: the book, and the chapter under "last" + name
        prefs.edit().putInt("lastBook", 2).putString("lastExodus", "3").commit();
        // Action "3" makes ThousMezaa post the reminder, whose text is built from the two records
        // above.
        new ThousMezaa().onReceive(app, new Intent("3"));
        Notification notification = onlyNotification();
        assertTrue(notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString().contains("Exodus 3"));
        Intent screen = openThroughHome(tap(notification));
        assertEquals(ChapterActivity.class.getName(), screen.getComponent().getClassName());
        assertEquals(2, screen.getIntExtra("Book", 0));
        assertEquals(3, screen.getIntExtra("Chap", 0));
        // The reminder opens the chapter at verse 1, and 40 is the chapter count expected for book
        // 2.
        assertEquals(1, screen.getIntExtra("Ver", 0));
        assertEquals(40, screen.getIntExtra("ChapQuant", 0));
        assertEquals("Exodus", screen.getStringExtra("BookName"));
    }

    @Test
    public void bootAndUpdateRearmTheAlarms() {
        AlarmManager alarmManager = app.getSystemService(AlarmManager.class);
        // Both broadcasts must rearm the same two alarms.
        for (String action : new String[]{Intent.ACTION_BOOT_COMPLETED, Intent.ACTION_MY_PACKAGE_REPLACED}) {
            // A restart drops every alarm and its pending intent
            for (ScheduledAlarm alarm : shadowOf(alarmManager).getScheduledAlarms()) {
                // Cancelling both the alarm and its PendingIntent means any alarm found afterwards
                // was set by this broadcast, not left over from the earlier round.
                alarmManager.cancel(alarm.operation);
                alarm.operation.cancel();
            }
            app.sendBroadcast(new Intent(action));
            // Delivers the broadcast queued on the main looper.
            ShadowLooper.idleMainLooper();
            // Hour 8 for code "1" and hour 20 for code "3"; alarmHour also checks that each
            // repeats daily.
            assertEquals(action, 8, alarmHour(alarmManager, "1"));
            assertEquals(action, 20, alarmHour(alarmManager, "3"));
        }
    }

    @Test
    public void toolbarButtonsOpenTheirScreens() throws Exception {
        // A daily verse is posted first, so the toolbar's Daily button can be checked against its
        // line.
        new ThousMezaa().onReceive(app, new Intent("1"));
        String dailyLine = onlyNotification().extras.getCharSequence(Notification.EXTRA_TEXT).toString();
        // Enabling the toolbar chains two services. Once run, the starter service starts
        // ToolbarService, which posts a foreground notification.
        AppHelper.instance.setToolbarEnabled(app, true);
        Intent starter = shadowOf(app).getNextStartedService();
        assertEquals(ToolbarStarterService.class.getName(), starter.getComponent().getClassName());
        Robolectric.buildService(ToolbarStarterService.class, starter).create().startCommand(0, 1);
        Intent toolbar = shadowOf(app).getNextStartedService();
        assertEquals(ToolbarService.class.getName(), toolbar.getComponent().getClassName());
        ToolbarService service = Robolectric.buildService(ToolbarService.class, toolbar).create().startCommand(0, 1).get();
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertNotNull(notification);
        // Inflating the notification's RemoteViews gives real views whose clicks fire their
        // PendingIntents.
        View bar = notification.contentView.apply(app, new FrameLayout(app));

        // The three arrays are parallel: button i sends action i to ToolbarActionService, which
        // opens screen i. Daily and Random both lead to AbroaComin.
        int[] buttons = {R.id.xpkqwjJealous, R.id.dglorioFought, R.id.udgkwaDie, R.id.szhqdrLoud, R.id.abrancheFurther, R.id.jlargerTempest};
        String[] actions = {"Bible", "Favorites", "Notes", "Daily", "Random", "Settings"};
        Class<?>[] screens = {FormerRobber.class, FavoritesActivity.class, NotesActivity.class, AbroaComin.class, AbroaComin.class, SettingsActivity.class};
        shadowOf(app).grantPermissions("android.permission.POST_NOTIFICATIONS");
        for (int i = 0; i < buttons.length; i++) {
            bar.findViewById(buttons[i]).performClick();
            Intent action = shadowOf(app).getNextStartedService();
            assertEquals(actions[i], action.getAction());
            Robolectric.buildService(ToolbarActionService.class, action).create().startCommand(0, 1);
            // Every looper is idled, not only the main one, so work handed to other loopers
            // finishes before the started activity is read.
            for (Looper looper : ShadowLooper.getAllLoopers()) shadowOf(looper).idle();
            Intent screen = shadowOf(app).getNextStartedActivity();
            assertEquals(actions[i], screens[i].getName(), screen.getComponent().getClassName());
            if (actions[i].equals("Daily")) {
                assertEquals(dailyLine, verseLine(screen));
                // Back from it opens Home, which jumps nowhere
                Robolectric.buildActivity(AbroaComin.class, screen).setup().get().onBackPressed();
                // null means FormerRobber started nothing further.
                assertNull(openHome(shadowOf(app).getNextStartedActivity()));
            } else if (actions[i].equals("Settings")) {
                // A launcher start after it shows Home, which jumps nowhere
                Robolectric.buildActivity(SettingsActivity.class, screen).setup();
                prefs.edit().putInt("numRun", 1).commit();
                // Again nothing may start beyond FormerRobber.
                assertNull(openThroughHome(new Intent(app, LaunchActivity.class)));
            }
        }
    }

    @Test
    public void pushMessageOpensItsScreen() throws Exception {
        Bundle data = new Bundle();
        data.putString("Title", "Lent");
        data.putString("Description", "Your saved verses");
        data.putString("Extra", "Favorites");
        // With no link and Extra "Favorites", the tap goes through LaunchActivity to the
        // favourites screen.
        Robolectric.buildService(PushMessagingService.class).create().get().onMessageReceived(new RemoteMessage(data));
        Notification notification = onlyNotification();
        assertEquals("Lent", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Your saved verses", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Intent screen = openThroughHome(tap(notification));
        assertEquals(FavoritesActivity.class.getName(), screen.getComponent().getClassName());
    }

    @Test
    public void registerTokenStoresItAndTheServerReceivesIt() throws Exception {
        RegistrationServer server = new RegistrationServer();
        // Port 0 asks for any free port; start returns the one actually bound, which goes into the
        // server preference.
        int port = server.start(0);
        try {
            PreferenceManager.getDefaultSharedPreferences(app).edit()
                    .putString("pref_registration_server", "http://127.0.0.1:" + port + RegistrationServer.PATH).commit();
            PushMessagingService.getInstance().registerToken(app);
            // Runs queued main-looper work so the token is stored before it is read.
            ShadowLooper.idleMainLooper();
            String token = prefs.getString("registration_id", null);
            assertNotNull(token);
            // The upload is not waited for directly, so this polls up to 200 times at 50 ms, about
            // 10 s, until a registration arrives.
            for (int i = 0; i < 200 && server.getRegistrations().isEmpty(); i++) Thread.sleep(50);
            List<RegistrationServer.Registration> received = server.getRegistrations();
            assertEquals(1, received.size());
            // The server must receive the same token that was stored locally, along with the app's
            // package name.
            assertEquals(token, received.get(0).token);
            assertEquals(app.getPackageName(), received.get(0).packageName);
            ShadowLooper.idleMainLooper();
        } finally {
            // Stops the server even when an assertion fails.
            server.stop();
        }
    }

    /** The readers' guard: an absent or empty record opens the screen without a verse. */
    @Test
    public void missingRecordsOpenTheScreensWithoutAVerse() throws Exception {
        // An empty stored verse must act like no verse at all.
        prefs.edit().putString("rememberVerse", "").commit();
        for (String action : new String[]{"Daily", "Remember"}) {
            Intent screen = openThroughHome(new Intent(app, LaunchActivity.class).putExtra("Action", action));
            Class<? extends Activity> type = action.equals("Daily") ? AbroaComin.class : ChapterActivity.class;
            assertEquals(type.getName(), screen.getComponent().getClassName());
            // There are no extras at all: neither a verse nor anything left from an earlier start.
            assertNull(action, screen.getExtras());
            // After FormerRobber acts on the stored action, ExtraData is left empty.
            assertEquals("", prefs.getString("ExtraData", null));
            // Building each screen checks that it copes with the missing verse.
            Robolectric.buildActivity(type, screen).setup();
        }
        // The toolbar's Daily path must also open the screen without a verse text.
        Robolectric.buildService(ToolbarActionService.class, new Intent(app, ToolbarActionService.class).setAction("Daily"))
                .create().startCommand(0, 1);
        for (Looper looper : ShadowLooper.getAllLoopers()) shadowOf(looper).idle();
        Intent screen = shadowOf(app).getNextStartedActivity();
        assertEquals(AbroaComin.class.getName(), screen.getComponent().getClassName());
        assertFalse(screen.hasExtra("v_text"));
        Robolectric.buildActivity(AbroaComin.class, screen).setup();
    }

    private Notification onlyNotification() {
        List<Notification> all = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
        // Exactly one notification is expected, because each test starts with a fresh application;
        // a second one would mean a double post.
        assertEquals(1, all.size());
        return all.get(0);
    }

    /** Sends the notification's tap intent and returns the activity it starts. */
    private Intent tap(Notification notification) throws Exception {
        // Sending the contentIntent records its activity start, which is then popped.
        notification.contentIntent.send();
        return shadowOf(app).getNextStartedActivity();
    }

    /** Starts LaunchActivity with its "Action", then Home, and returns the screen Home opens. */
    private Intent openThroughHome(Intent launch) {
        // The route must begin at LaunchActivity; any other target fails here.
        assertEquals(LaunchActivity.class.getName(), launch.getComponent().getClassName());
        Robolectric.buildActivity(LaunchActivity.class, launch).setup();
        return openHome(shadowOf(app).getNextStartedActivity());
    }

    /** Starts Home with this intent and returns the screen it opens. */
    private Intent openHome(Intent home) {
        assertEquals(FormerRobber.class.getName(), home.getComponent().getClassName());
        Robolectric.buildActivity(FormerRobber.class, home).setup();
        // Drains the main looper in case FormerRobber posts its jump there, before the next start
        // is read.
        ShadowLooper.idleMainLooper();
        // Returns null when FormerRobber started nothing.
        return shadowOf(app).getNextStartedActivity();
    }

    /** The verse as the daily notification writes it: Book chapter:verse "text". */
    private static String verseLine(Intent screen) {
        // For example, John, 3, 16 and "For God so loved..." give John 3:16 "For God so loved...".
        return screen.getStringExtra("b_name") + " " + screen.getIntExtra("c_number", 0) + ":"
                + screen.getIntExtra("v_number", 0) + " \"" + screen.getStringExtra("v_text") + "\"";
    }

    /** Hour of day of the repeating daily alarm that broadcasts code to ThousMezaa. */
    private static int alarmHour(AlarmManager alarmManager, String code) {
        for (ScheduledAlarm alarm : shadowOf(alarmManager).getScheduledAlarms()) {
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            // Only an alarm aimed at ThousMezaa with this action counts.
            if (intent.getComponent().getClassName().equals(ThousMezaa.class.getName()) && code.equals(intent.getAction())) {
                assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);
                Calendar calendar = Calendar.getInstance();
                // The hour is read in the JVM's default time zone.
                calendar.setTimeInMillis(alarm.triggerAtTime);
                return calendar.get(Calendar.HOUR_OF_DAY);
            }
        }
        // -1 never equals an expected hour, so a missing alarm fails the caller's assertion.
        return -1;
    }
}
