/*
 * Robolectric tests that drive the app's screens end to end. Each test builds an activity from an
 * Intent through start or daily, taps views with click, and checks the Intent the shadow
 * application records as started next. The shared preferences from AppHelper carry state such as
 * isPurchased and numRun from setup into the screens under test. Writes use commit so they are
 * stored before an activity reads them. Every helper idles the main looper after acting, so posted
 * work has run before assertions read views, toasts, alarms or logs.
 */
package catholic.bible.daily.readings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.speech.tts.TextToSpeech;
import android.speech.tts.Voice;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.preference.EditTextPreference;
import androidx.preference.ListPreference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceScreen;

import com.anjlab.android.iab.v3.PurchaseInfo;

import java.io.InputStream;
import java.util.Calendar;
import java.util.Locale;
import java.util.Set;
import java.util.stream.IntStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import catholic.bible.daily.readings.activities.ChapterActivity;
import catholic.bible.daily.readings.activities.LaunchActivity;
import catholic.bible.daily.readings.activities.SubscriptionActivity;
import catholic.bible.daily.readings.components.SettingsActivity;
import catholic.bible.daily.readings.components.SettingsRedirectActivity;
import catholic.bible.daily.readings.components.SimplePreference;
import catholic.bible.daily.readings.components.ToolbarStarterService;
import catholic.bible.daily.readings.helpers.AppHelper;
import catholic.bible.daily.readings.helpers.VerseRepository;
import catholic.bible.daily.readings.thronyuver.AbroaComin;

/** The verse image, removing ads, settings, the ads shown, and the purchase check. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    /**
     * The Robolectric application, which the cast in purchaseCheckStaysInForce treats as a
     * BibleApplication; JUnit builds a new test instance per method, so this field and prefs are
     * fetched again for each test.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The same preferences store the screens read, so tests seed it here before starting an
     * activity.
     */
    private final SharedPreferences prefs = AppHelper.instance.getPrefs(app);

    /**
     * Verse text fed to the daily screens. Assertions look for it quoted on the image and inside
     * shared text, and nine copies of it build the long verse.
     */
    private static final String TEXT = "For God so loved the world";

    // The extras ThousMezaa's record gives the daily screen (through FormerRobber)
    private <T extends Activity> T daily(Class<T> type) {
        // One set of extras serves both the AbroaComin image and the ChapterActivity reader, so
        // this helper starts either one. Book 50, Chap 3 and v_number 16 are what the reader link
        // must pass on, and John 3:16 is the reference the image shows.
        Intent intent = new Intent(app, type).putExtra("sexecutElphaa", "Daily").putExtra("v_text", TEXT)
                .putExtra("b_name", "John").putExtra("v_number", 16).putExtra("c_number", 3)
                .putExtra("b_id", 50).putExtra("ChapQuant", 21).putExtra("imgBg", 2)
                .putExtra("Book", 50).putExtra("Chap", 3).putExtra("BookName", "John");
        return start(type, intent);
    }

    private <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup() runs create, start, postCreate, resume and visible. The main looper is then
        // idled so work the activity posted during startup has run before the test reads the
        // screen.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private Intent click(Activity activity, int id) {
        // Cleared first so the return value is the activity this click started, or null if it
        // started none, rather than one queued by an earlier step; the buy test relies on that
        // null.
        shadowOf(app).clearNextStartedActivities();
        activity.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
        return shadowOf(app).getNextStartedActivity();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void dailyVerseImageShowsTheVerseChangesBackgroundOpensVerseAndHome() {
        AbroaComin screen = daily(AbroaComin.class);
        // The verse is shown wrapped in double quotes, and the reference is built from b_name,
        // c_number and v_number.
        assertEquals("\"" + TEXT + "\"", text(screen, R.id.qgoodlMountai));
        assertEquals("John 3:16", text(screen, R.id.tgreatIslan));

        View background = screen.findViewById(R.id.zsayingPerson);
        Drawable before = background.getBackground();
        // Tapping hrejecBecomin must replace the background drawable object while leaving the
        // reference text unchanged.
        click(screen, R.id.hrejecBecomin);
        assertNotSame(before, background.getBackground());
        assertEquals("John 3:16", text(screen, R.id.tgreatIslan));

        // Tapping the verse opens ChapterActivity at the verse's position, with the chapter count
        // and the sexecutElphaa source passed through unchanged.
        Intent reader = click(screen, R.id.qgoodlMountai);
        assertEquals(ChapterActivity.class.getName(), reader.getComponent().getClassName());
        assertEquals(50, reader.getIntExtra("Book", 0));
        assertEquals(3, reader.getIntExtra("Chap", 0));
        assertEquals(16, reader.getIntExtra("Ver", 0));
        assertEquals(21, reader.getIntExtra("ChapQuant", 0));
        assertEquals("Daily", reader.getStringExtra("sexecutElphaa"));
        assertEquals(FormerRobber.class.getName(), click(screen, R.id.bburiedRaphaim).getComponent().getClassName());

        // A short verse and the longest the data holds (230 characters quoted) stay readable
        Intent longest = new Intent(app, AbroaComin.class).putExtra("sexecutElphaa", "Daily")
                .putExtra("v_text", TEXT.repeat(9).substring(0, 228));
        // getTextSize returns pixels, so dividing by scaledDensity turns it back into scaled
        // pixels whatever the test density. The floor is 12 for both texts: TEXT is 26 characters,
        // nine copies make 234, cut to 228, and the two quotes bring it to 230.
        for (Activity shown : new Activity[] {screen, start(AbroaComin.class, longest)}) {
            TextView verse = shown.findViewById(R.id.qgoodlMountai);
            assertTrue(verse.getTextSize() / app.getResources().getDisplayMetrics().scaledDensity >= 12);
        }
    }

    @Test
    public void randomVerseImageDrawsANewVerseOnTapAndOpensItWithItsBooksChapterCount() {
        // Even with no extras at all, the image still shows a reference of the form book
        // chapter:verse.
        assertTrue(text(start(AbroaComin.class, new Intent(app, AbroaComin.class)), R.id.tgreatIslan).matches(".+ \\d+:\\d+"));

        AbroaComin screen = start(AbroaComin.class, new Intent(app, AbroaComin.class).putExtra("sexecutElphaa", "Random"));
        // Keeps only the book part by stripping the trailing " c:v"; for example "John 3:16"
        // becomes "John".
        String first = text(screen, R.id.tgreatIslan).replaceAll(" \\d+:\\d+$", "");
        // Taps ycountLoave up to 40 times until the book changes. The cap keeps the loop finite if
        // draws keep landing in the same book; in that case the assertion below fails.
        for (int i = 0; i < 40 && text(screen, R.id.tgreatIslan).startsWith(first + " "); i++) {
            click(screen, R.id.ycountLoave);
        }
        assertFalse(text(screen, R.id.tgreatIslan).startsWith(first + " "));
        // Tapping the reference opens the reader. Its ChapQuant must equal VerseRepository's
        // chapter count for the drawn book, not a fixed value.
        Intent reader = click(screen, R.id.tgreatIslan);
        int book = reader.getIntExtra("Book", 0);
        assertEquals(VerseRepository.getInstance(app).getChapterCount(book), reader.getIntExtra("ChapQuant", 0));
    }

    @Test
    public void shareButtonsSendTheImageAsJpegOrPlainTextWithoutAnImageApp() throws Exception {
        AbroaComin screen = daily(AbroaComin.class);
        // Share, Facebook, WhatsApp, Instagram and Home each show their own image
        assertEquals(5, IntStream.of(R.id.gbahuriGenp, R.id.wamongstEternit, R.id.jcaathStandet, R.id.rgunitePasse, R.id.lgrievoEminen)
                .mapToObj(id -> ((ImageView) screen.findViewById(id)).getDrawable().getConstantState()).distinct().count());
        // Before any app that accepts images is registered, the share button falls back to a
        // text/plain send with no stream that carries the verse text. The chooser wraps that send
        // in EXTRA_INTENT.
        Intent send = click(screen, R.id.gbahuriGenp).getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals("text/plain", send.getType());
        assertNull(send.getParcelableExtra(Intent.EXTRA_STREAM, Uri.class));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(TEXT));

        String[] packages = {"com.other.app", "com.facebook.katana", "com.whatsapp", "com.instagram.android"};
        for (String pkg : packages) {
            ComponentName share = new ComponentName(pkg, pkg + ".Share");
            shadowOf(app.getPackageManager()).addActivityIfNotPresent(share);
            IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            filter.addDataType("image/*");
            shadowOf(app.getPackageManager()).addIntentFilterForActivity(share, filter);
        }
        int[] buttons = {R.id.gbahuriGenp, R.id.wamongstEternit, R.id.jcaathStandet, R.id.rgunitePasse};
        // Buttons pair with packages by index. The generic share button at index 0 sets no
        // package, and the others must target packages[i].
        for (int i = 0; i < buttons.length; i++) {
            Intent chooser = click(screen, buttons[i]);
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
            assertEquals(i == 0 ? null : packages[i], send.getPackage());
            assertEquals("image/jpeg", send.getType());
            Uri image = send.getParcelableExtra(Intent.EXTRA_STREAM, Uri.class);
            // The image goes out as a content Uri whose provider reports image/jpeg. Its stream
            // must start with 0xFF 0xD8, the JPEG start-of-image marker.
            assertEquals("content", image.getScheme());
            assertEquals("image/jpeg", app.getContentResolver().getType(image));
            // Left open: closing it needs java.io opened to Robolectric (--add-opens)
            InputStream in = app.getContentResolver().openInputStream(image);
            assertEquals(0xFF, in.read());
            assertEquals(0xD8, in.read());
        }
    }

    @Test
    public void buyEndsInTheErrorToastAndTheLinkOpensTheSubscriptionPage() {
        // Needs no extras. With isPurchased unset, the buy button starts enabled.
        SubscriptionActivity screen = start(SubscriptionActivity.class, new Intent());
        assertTrue(screen.findViewById(R.id.buy).isEnabled());
        // Buying starts no activity under the test runner and ends in the wknowestWrite toast.
        assertNull(click(screen, R.id.buy));
        assertEquals(screen.getString(R.string.wknowestWrite), ShadowToast.getTextOfLatestToast());
        Intent page = click(screen, R.id.nvpetcSerpe);
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        // The link is an ACTION_VIEW whose data string names this app's package.
        assertTrue(page.getDataString().contains("package=" + app.getPackageName()));
    }

    @Test
    public void purchaseCheckStaysInForce() {
        SubscriptionActivity screen = start(SubscriptionActivity.class, new Intent());
        // A purchase for the vtakeGrave product handed straight to onProductPurchased must leave
        // isPurchased false and show the wknowestWrite toast again.
        screen.onProductPurchased(screen.getString(R.string.vtakeGrave), new PurchaseInfo(
                "{\"orderId\":\"GPA.1\",\"purchaseToken\":\"t\",\"purchaseTime\":1,\"purchaseState\":0}", "sig"));
        assertFalse(prefs.getBoolean("isPurchased", false));
        assertEquals(screen.getString(R.string.wknowestWrite), ShadowToast.getTextOfLatestToast());

        // Seeds isPurchased directly, then checks each place that reads it: launch, application
        // startup, the buy button, the reader's ad view and web banner, and the ad events logged
        // under Analytics.
        prefs.edit().putBoolean("isPurchased", true).commit();
        // Cleared so the log check below sees only what happens after the flag is set.
        ShadowLog.clear();
        start(LaunchActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        ((BibleApplication) app).onCreate();
        assertFalse(BibleApplication.splashEnabled);
        assertFalse(start(SubscriptionActivity.class, new Intent()).findViewById(R.id.buy).isEnabled());
        ChapterActivity reader = daily(ChapterActivity.class);
        // A purchased reader hides apoolVnsyr and never loads any URL into the web banner.
        assertEquals(View.GONE, reader.findViewById(R.id.apoolVnsyr).getVisibility());
        assertNull(shadowOf((WebView) reader.findViewById(R.id.jovershAdonia)).getLastLoadedUrl());
        // No app-open or full-screen ad was asked for (each request here ends in a logged no-fill)
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Analytics"))
            assertFalse(item.msg, item.msg.startsWith("event: Admob"));
    }

    @Test
    public void everyAdFailsSoReaderAndVerseImageEndInTheWebBanner() {
        // Expected banner address: the vcaldronShould base, then "a/", the package name and
        // ".banner.html".
        String url = app.getString(R.string.vcaldronShould) + "a/" + app.getPackageName() + ".banner.html";
        // Both the reader and the verse image must end with the web banner visible and pointed at
        // that address.
        for (Activity screen : new Activity[]{daily(ChapterActivity.class), daily(AbroaComin.class)}) {
            WebView banner = screen.findViewById(R.id.jovershAdonia);
            assertEquals(View.VISIBLE, banner.getVisibility());
            assertEquals(url, shadowOf(banner).getLastLoadedUrl());
        }
    }

    @Test
    public void appOpenAdChanceContinuesToHome() {
        // numRun 1, with splashEnabled still true, sets up the launch path. Launch must go on to
        // FormerRobber with sexecutElphaa "Splash" and finish itself.
        prefs.edit().putInt("numRun", 1).commit();
        assertTrue(BibleApplication.splashEnabled);
        Activity launch = start(LaunchActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        Intent home = shadowOf(app).getNextStartedActivity();
        assertEquals(FormerRobber.class.getName(), home.getComponent().getClassName());
        assertEquals("Splash", home.getStringExtra("sexecutElphaa"));
        assertTrue(launch.isFinishing());
    }

    @Test
    public void settingsOpensFromHomeAndSystemAndItsChangesTakeEffect() {
        prefs.edit().putInt("numRun", 1).commit();
        // Starts home as it is entered after the splash, with the same numRun seed.
        Activity home = start(FormerRobber.class, new Intent().putExtra("sexecutElphaa", "Splash"));
        shadowOf(app).clearNextStartedActivities();
        shadowOf(home).clickMenuItem(R.id.menu_settings);
        assertEquals(SettingsActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // The system's notification-settings entry is ACTION_MAIN with
        // INTENT_CATEGORY_NOTIFICATION_PREFERENCES, limited to this package, and it must resolve
        // to SettingsRedirectActivity.
        Intent system = new Intent(Intent.ACTION_MAIN).addCategory(Notification.INTENT_CATEGORY_NOTIFICATION_PREFERENCES)
                .setPackage(app.getPackageName());
        ActivityInfo redirect = app.getPackageManager().resolveActivity(system, 0).activityInfo;
        assertEquals(SettingsRedirectActivity.class.getName(), redirect.name);
        // Left out of history, so Up from Settings leaves no blank screen behind
        assertTrue((redirect.flags & ActivityInfo.FLAG_NO_HISTORY) != 0);
        // Starting the redirect with the resolved class must forward to SettingsActivity. That
        // forwarded Intent is then reused to start the settings screen.
        start(SettingsRedirectActivity.class, system.setClassName(app, redirect.name));
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), opened.getComponent().getClassName());

        SettingsActivity settings = start(SettingsActivity.class, opened);
        PreferenceFragmentCompat fragment = (PreferenceFragmentCompat)
                settings.getSupportFragmentManager().findFragmentById(android.R.id.content);
        PreferenceScreen shown = fragment.getPreferenceScreen();
        // Inflating R.xml.pref afresh gives the declared list. The shown screen must match it in
        // count, key and class at every position, so code adds, drops or swaps no preference.
        PreferenceScreen declared = fragment.getPreferenceManager().inflateFromResource(settings, R.xml.pref, null);
        assertEquals(declared.getPreferenceCount(), shown.getPreferenceCount());
        for (int i = 0; i < shown.getPreferenceCount(); i++) {
            assertEquals(declared.getPreference(i).getKey(), shown.getPreference(i).getKey());
            assertEquals(declared.getPreference(i).getClass(), shown.getPreference(i).getClass());
        }
        // verTime defaults to 08:00. Location starts with the denied summary, and clicking it must
        // request ACCESS_COARSE_LOCATION.
        assertEquals("08:00", fragment.findPreference("verTime").getSummary());
        SimplePreference location = fragment.findPreference("pref_perm_location");
        assertEquals(settings.getString(R.string.pref_summary_denied), location.getSummary());
        location.performClick();
        assertEquals(Manifest.permission.ACCESS_COARSE_LOCATION, shadowOf(settings).getLastRequestedPermission().requestedPermissions[0]);

        // A voice picked from the engine's list reaches the reader's speech
        Voice voice = new Voice("en-gb-x-rjs-local", Locale.UK, Voice.QUALITY_HIGH, Voice.LATENCY_NORMAL, false, Set.of("local"));
        // The voice is registered, then the settings screen's TextToSpeech init is completed with
        // SUCCESS so the voice list fills. Before any pick, the entry is pref_voice_none, and
        // index 1 is taken as the added voice.
        ShadowTextToSpeech.addVoice(voice);
        shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        ListPreference voices = fragment.findPreference("pref_audio_voices");
        assertEquals(settings.getString(R.string.pref_voice_none), voices.getEntry());
        voices.setValue(voices.getEntryValues()[1].toString());
        ((EditTextPreference) fragment.findPreference("verTime")).setText("21:30");
        shadowOf(app).clearStartedServices();
        fragment.findPreference("toolbar").performClick();
        ShadowLooper.idleMainLooper();

        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        // Keeps the trigger time of the alarm whose saved Intent has action "1". If none has it,
        // daily stays at the current time and the hour check fails.
        Calendar daily = Calendar.getInstance();
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            if ("1".equals(shadowOf(alarm.operation).getSavedIntent().getAction())) {
                daily.setTimeInMillis(alarm.triggerAtTime);
            }
        }
        // The trigger must fall at 21:30 local time.
        assertEquals(21, daily.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, daily.get(Calendar.MINUTE));
        assertTrue(AppHelper.instance.isToolbarEnabled(app));
        assertEquals(ToolbarStarterService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());

        // Tapping sound in the reader creates a new TextToSpeech. Once it initialises, its current
        // voice must be the one picked in settings.
        daily(ChapterActivity.class).findViewById(R.id.sound).performClick();
        ShadowLooper.idleMainLooper();
        ShadowTextToSpeech speech = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        speech.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertEquals(voice, speech.getCurrentVoice());
    }
}
