/*
 * Drives ChapterActivity under Robolectric with the bundled text and checks what it shows. It also
 * covers navigation, the menu switches, text size, night mode, the back-press exit dialog and
 * text-to-speech. Each test opens the reader through open, which waits in settle until the verses
 * have loaded. Navigation is checked with assertReader, which pops the next started activity and
 * compares its extras. Speech goes through Robolectric's TextToSpeech shadow, whose init has to be
 * completed by hand in startEngine.
 */
package catholic.bible.daily.readings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.speech.tts.Voice;
import android.view.ContextMenu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.loader.app.LoaderManager;

import com.android.internal.view.menu.ContextMenuBuilder;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import adapters.VerseAdapter;
import catholic.bible.daily.readings.activities.ChapterActivity;
import catholic.bible.daily.readings.helpers.VerseRepository;

/** Reading a chapter and listening, started with the extras ChapterListActivity sends. */
@RunWith(RobolectricTestRunner.class)
public class ReaderTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void reset() {
        // The counter is static and survives from one test to the next, so it is cleared before
        // each; the back-press tests then set it explicitly.
        BibleApplication.backPressCount = 0;
    }

    @Test
    public void readsGenesisOneWithHeadingsAndCommentary() {
        ChapterActivity a = open(1, 1, 50, "Genesis").get();
        // The chapter title reads the book name and the chapter number.
        assertNotNull(find(a.getWindow().getDecorView(), TextView.class, "Genesis 1"));
        ListView list = a.findViewById(android.R.id.list);
        // Genesis 1 has 31 verses, one list row each, numbered 1 to 31 in order.
        assertEquals(31, list.getAdapter().getCount());
        for (int i = 0; i < 31; i++)
            assertEquals(String.valueOf(i + 1), text(row(list, i).number));
        VerseAdapter.ViewHolder first = row(list, 0);
        assertEquals("In the beginning God created heaven, and earth.", text(first.text));
        assertEquals("The creation of the world", text(first.heading));
        assertEquals(View.VISIBLE, first.comment.getVisibility());
        assertTrue(text(first.comment).startsWith("In the beginning: God alone"));
        // Verse 2 has neither heading nor commentary, so both views are GONE rather than shown
        // empty.
        assertEquals(View.GONE, row(list, 1).heading.getVisibility());
        assertEquals(View.GONE, row(list, 1).comment.getVisibility());
        // Row 25 is verse 26, which carries the chapter's second heading.
        assertEquals("The creation of man", text(row(list, 25).heading));
        assertTrue(text(row(list, 30).text).endsWith("the sixth day."));
        // Each bottom-bar control has its own word and art; a row's share and menu differ
        Set<Object> words = new HashSet<>(), art = new HashSet<>();
        // Each control's label is taken as the first child of the icon's parent.
        for (int id : new int[] {R.id.home, R.id.prev, R.id.sound, R.id.comments, R.id.notes, R.id.numbers, R.id.text, R.id.next}) {
            ImageView icon = a.findViewById(id);
            words.add(text((TextView) ((ViewGroup) icon.getParent()).getChildAt(0)));
            art.add(icon.getDrawable().getConstantState());
        }
        // Sets drop duplicates, so a size of 8 means no two controls share a label or a drawable.
        assertEquals(8, words.size());
        assertEquals(8, art.size());
        // A row actually laid out in the list is checked here, not one built by getView.
        View shown = list.getChildAt(0);
        assertNotEquals(((ImageView) shown.findViewById(R.id.verse_share)).getDrawable().getConstantState(),
                ((ImageView) shown.findViewById(R.id.verse_menu)).getDrawable().getConstantState());
    }

    @Test
    public void nextAndPreviousCrossBooksStopAtGenesisOneAndSwipesMoveTheBar() {
        ChapterActivity malachi = open(46, 4, 4, "Malachi").get();
        // Next from Malachi 4, the last chapter of book 46, crosses into book 47 at chapter 1.
        malachi.findViewById(R.id.next).performClick();
        Intent next = assertReader(47, 1, 28, "Matthew");
        // The chapter reached is recorded under "last" plus the book name.
        assertEquals("1", prefs().getString("lastMatthew", null));

        ChapterActivity matthew = Robolectric.buildActivity(ChapterActivity.class, next).setup().get();
        settle(matthew);
        // A 500 px swipe to the right goes to the previous chapter, back across the book boundary.
        swipe(matthew.findViewById(android.R.id.list), 500, 0);
        assertReader(46, 4, 4, "Malachi");
        assertEquals("4", prefs().getString("lastMalachi", null));

        ChapterActivity genesis = open(1, 1, 50, "Genesis").get();
        // At Genesis 1 neither the button nor the swipe may start anything. getNextStartedActivity
        // pops the first recorded start, so one null covers both.
        genesis.findViewById(R.id.prev).performClick();
        swipe(genesis.findViewById(android.R.id.list), 500, 0);
        assertNull(shadowOf(app).getNextStartedActivity());
        // Swiping up hides the bottom bar, and swiping down shows it again.
        swipe(genesis.findViewById(android.R.id.list), 0, -500);
        assertEquals(View.GONE, genesis.findViewById(R.id.oeunuchSaints).getVisibility());
        swipe(genesis.findViewById(android.R.id.list), 0, 500);
        assertEquals(View.VISIBLE, genesis.findViewById(R.id.oeunuchSaints).getVisibility());
        genesis.findViewById(R.id.next).performClick();
        // Next within a book keeps the book and its chapter count.
        assertReader(1, 2, 50, "Genesis");
    }

    @Test
    public void searchShowsAllForOneCharacterAndFiltersFromTwo() {
        ChapterActivity a = open(1, 1, 50, "Genesis").get();
        Toolbar bar = find(a.getWindow().getDecorView(), Toolbar.class, null);
        // Expanding the search item creates the SearchView, which is then found in the view tree.
        bar.getMenu().findItem(R.id.nrdvpDishono).expandActionView();
        SearchView search = find(a.getWindow().getDecorView(), SearchView.class, null);
        search.setQuery("whales", false);
        // Only verse 21 contains "whales".
        assertEquals(1, rows(a));
        ListView list = a.findViewById(android.R.id.list);
        assertEquals("21", text(row(list, 0).number));
        // "No verses found" lies under the opaque list while verses match, and shows once none does.
        View empty = a.findViewById(android.R.id.empty);
        ViewGroup frame = (ViewGroup) list.getParent();
        // A lower child index is drawn first, so the empty view lies beneath the list.
        assertTrue(list.isShown() && frame.indexOfChild(empty) < frame.indexOfChild(list));
        assertEquals(PixelFormat.OPAQUE, list.getBackground().getOpacity());
        search.setQuery("zebra", false);
        assertEquals(0, rows(a));
        assertTrue(empty.isShown() && !list.isShown());
        // A one-character query filters nothing, so all 31 rows come back.
        search.setQuery("q", false);
        assertEquals(31, rows(a));
        search.setQuery("fifth day", false);
        assertEquals(1, rows(a));
        search.setQuery("", false);
        // Clearing the query reloads the list, so the test waits before counting.
        settle(a);
        assertEquals(31, rows(a));
    }

    @Test
    public void menuTogglesCommentaryNotesAndNumbers() {
        // The note is stored as title and body split by '|', and the row shows the title part.
        VerseRepository.getInstance(app).saveNote(1, "My title|my note");
        ChapterActivity a = open(1, 1, 50, "Genesis").get();
        ListView list = a.findViewById(android.R.id.list);
        assertEquals("My title", text(row(list, 0).note));
        // Verse 8 in the row scrolled away from verse 1 offers neither verse 1's commentary nor its note.
        View recycled = list.getAdapter().getView(7, list.getAdapter().getView(0, null, list), list);
        ContextMenuBuilder menu = new ContextMenuBuilder(a);
        a.onCreateContextMenu(menu, list, new AdapterView.AdapterContextMenuInfo(recycled, 7, 8));
        assertFalse(menu.findItem(R.id.copycom).isVisible());
        assertNull(menu.findItem(7777));
        // Each switch hides its part at once and stores false under its own key.
        shadowOf(a).clickMenuItem(R.id.comen);
        settle(a);
        assertEquals(View.GONE, row(list, 0).comment.getVisibility());
        assertFalse(prefs().getBoolean("showComments", true));

        shadowOf(a).clickMenuItem(R.id.note);
        settle(a);
        assertEquals(View.GONE, row(list, 0).note.getVisibility());
        assertFalse(prefs().getBoolean("showNotes", true));

        shadowOf(a).clickMenuItem(R.id.numbers);
        settle(a);
        // INVISIBLE still takes layout space, unlike GONE used for commentary and notes.
        assertEquals(View.INVISIBLE, row(list, 0).number.getVisibility());
        assertFalse(prefs().getBoolean("showNumbers", true));
    }

    @Test
    public void textSizeReopensTheSamePlaceScaledAndPickerOpensTheChapter() {
        ChapterActivity a = open(1, 1, 50, "Genesis").get();
        a.findViewById(R.id.text).performClick();
        ShadowLooper.idleMainLooper();
        ListView sizes = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Item 3 means scale 1.3, since the screens use "1." + fontSize.
        sizes.performItemClick(sizes.getChildAt(3), 3, 3);
        assertEquals(3, prefs().getInt("fontSize", 0));
        // The old reader finishes, and a new one opens the same chapter.
        assertTrue(a.isFinishing());
        Intent again = assertReader(1, 1, 50, "Genesis");
        ChapterActivity b = Robolectric.buildActivity(ChapterActivity.class, again).setup().get();
        // The new reader applies the stored size through the configuration's font scale.
        assertEquals(1.3f, b.getResources().getConfiguration().fontScale, 0.0001f);

        // Tapping the title opens the chapter grid, where item 2 is chapter 3.
        find(b.getWindow().getDecorView(), TextView.class, "Genesis 1").performClick();
        ShadowLooper.idleMainLooper();
        GridView grid = ShadowDialog.getLatestDialog().findViewById(R.id.chapters_grid);
        grid.performItemClick(grid.getChildAt(2), 2, 2);
        assertReader(1, 3, 50, "Genesis");
        assertEquals("3", prefs().getString("lastGenesis", null));
    }

    @Test
    public void nightModeToggles() {
        ActivityController<ChapterActivity> c = open(1, 1, 50, "Genesis");
        shadowOf(c.get()).clickMenuItem(R.id.menu_night);
        ShadowLooper.idleMainLooper();
        // Night is stored as 2 and day as 1 in modType, next to AppCompat's default night mode.
        assertEquals(2, prefs().getInt("modType", 0));
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        // The night bit of uiMode shows that the activity's resources really switched.
        assertEquals(Configuration.UI_MODE_NIGHT_YES,
                c.get().getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK);
        shadowOf(c.get()).clickMenuItem(R.id.menu_night);
        ShadowLooper.idleMainLooper();
        assertEquals(1, prefs().getInt("modType", 0));
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode());
    }

    @Test
    public void tenthBackShowsTheExitDialog() {
        // With 8 earlier presses, the ninth back only finishes the reader.
        BibleApplication.backPressCount = 8;
        ChapterActivity ninth = open(1, 1, 50, "Genesis").get();
        ninth.onBackPressed();
        assertTrue(ninth.isFinishing());
        ChapterActivity tenth = open(1, 1, 50, "Genesis").get();
        // The tenth press shows the exit dialog and keeps the reader open.
        tenth.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        assertFalse(tenth.isFinishing());
        // The label beside the close mark reads Cancel.
        assertEquals("Cancel", text((TextView) ((ViewGroup) exit.findViewById(R.id.wwellEliasap).getParent()).getChildAt(0)));
        // The close mark dismisses the dialog and starts the count again, staying in the reader
        exit.findViewById(R.id.wwellEliasap).performClick();
        assertFalse(exit.isShowing());
        assertEquals(0, BibleApplication.backPressCount);
        assertFalse(tenth.isFinishing());
        // Setting 9 makes the next press the tenth again.
        BibleApplication.backPressCount = 9;
        tenth.onBackPressed();
        exit = ShadowDialog.getLatestDialog();
        // The no button also clears the count, but it finishes the reader.
        exit.findViewById(R.id.no).performClick();
        assertEquals(0, BibleApplication.backPressCount);
        assertTrue(tenth.isFinishing());
    }

    @Test
    public void listensToChapterThenVerseWithSavedVoiceSpeedAndPitch() {
        // The voice record is a semicolon-separated string that the reader must turn into a Voice.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("pref_audio_lang", "en")
                .putString("pref_audio_voices", "en-gb-x-female_2;en_GB;400;200;false;[local]")
                .putInt("pref_audio_speed", 15).putInt("pref_audio_voice", 5).apply();
        ChapterActivity a = open(50, 3, 21, "John").get();
        a.findViewById(R.id.sound).performClick();
        // Speech starts only after the engine reports a successful init, which startEngine fakes.
        ShadowTextToSpeech tts = startEngine();
        List<String> spoken = tts.getSpokenTextList();
        assertEquals("John 3", spoken.get(0));
        assertEquals("Jesus and Nicodemus", spoken.get(1));
        assertEquals("And there was a man of the Pharisees, named Nicodemus, a ruler of the Jews.", spoken.get(2));
        assertTrue(spoken.contains("The last witness of John the Baptist"));
        // The 36 verses of John 3 plus the chapter title and two headings make 39 utterances, the
        // last at index 38.
        assertEquals(36 + 3, spoken.size());
        assertTrue(spoken.get(38).endsWith("abideth on him."));
        assertEquals("en", tts.getCurrentLanguage().getLanguage());
        Voice voice = tts.getCurrentVoice();
        assertEquals("en-gb-x-female_2", voice.getName());
        assertEquals("GB", voice.getLocale().getCountry());
        assertTrue(voice.getFeatures().contains("female"));
        assertFalse(voice.getFeatures().contains("male"));
        Bundle params = ReflectionHelpers.getField(ShadowTextToSpeech.getLastTextToSpeechInstance(), "mParams");
        // Stored speed 15 and voice 5 become rate 150 and pitch 50, ten times each.
        assertEquals(150, params.getInt(TextToSpeech.Engine.KEY_PARAM_RATE));
        assertEquals(50, params.getInt(TextToSpeech.Engine.KEY_PARAM_PITCH));

        // Then one verse, on the same engine
        ListView list = a.findViewById(android.R.id.list);
        View row = list.getAdapter().getView(15, null, list);
        // The anonymous RoboMenuItem supplies the row position a real context menu would carry.
        AdapterView.AdapterContextMenuInfo info = new AdapterView.AdapterContextMenuInfo(row, 15, list.getItemIdAtPosition(15));
        a.onContextItemSelected(new RoboMenuItem(R.id.listen) {
            @Override
            public ContextMenu.ContextMenuInfo getMenuInfo() {
                return info;
            }
        });
        ShadowLooper.idleMainLooper();
        spoken = tts.getSpokenTextList();
        // The single verse is announced as book, chapter and verse, then read. Both utterances
        // follow the 39 chapter utterances on the same engine.
        assertEquals(List.of("John 3 16", "For God so loved the world, as to give his only begotten Son; that whosoever"
                + " believeth in him, may not perish, but may have life everlasting."), spoken.subList(39, spoken.size()));
    }

    @Test
    public void resumedListeningStartsAtTheNextVerseAndAnUtteranceErrorShowsItsToast() throws Exception {
        ChapterActivity a = open(50, 3, 21, "John").get();
        a.findViewById(R.id.sound).performClick();
        ShadowLooper.idleMainLooper();
        ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        // The engine reports the header, its pause, then twenty verses with their pauses
        UtteranceProgressListener listener = tts.getUtteranceProgressListener();
        listener.onDone("Header");
        listener.onDone("Silence");
        // Twenty finished verses leave verse 21, which is row 20, as the place to resume.
        for (int i = 0; i < 20; i++) {
            listener.onDone("Chapter");
            listener.onDone("Silence");
        }
        int spoken = tts.getSpokenTextList().size();
        // A second press resumes, so the first new utterance must be verse 21's text.
        a.findViewById(R.id.sound).performClick();
        ListView list = a.findViewById(android.R.id.list);
        assertEquals(text(row(list, 20).text), tts.getSpokenTextList().get(spoken));

        // Engine callbacks come off the main thread
        Throwable[] thrown = new Throwable[1];
        Thread engine = new Thread(() -> {
            try {
                // An error reported off the main thread must not throw; the toast appears only
                // after the main looper runs.
                listener.onError("Chapter");
            } catch (Throwable t) {
                thrown[0] = t;
            }
        });
        engine.start();
        engine.join();
        assertNull(thrown[0]);
        ShadowLooper.idleMainLooper();
        // The toast shows the first entry of that string array.
        assertEquals(app.getResources().getStringArray(R.array.hforgottOjamq)[0], ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void listenStartsANewEngineOnceTheOldOneIsReleasedAndShutsDownTheOneItReplaces() {
        ActivityController<ChapterActivity> john = open(50, 3, 21, "John");
        john.get().findViewById(R.id.sound).performClick();
        ShadowTextToSpeech first = startEngine();
        // The exit dialog's Back releases the engine; its close keeps the reader open
        BibleApplication.backPressCount = 9;
        john.get().onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.wwellEliasap).performClick();
        // This press must create a fresh engine instead of reusing the released one.
        john.get().findViewById(R.id.sound).performClick();
        ShadowTextToSpeech second = startEngine();
        assertNotEquals(first, second);
        assertEquals("John 3", second.getSpokenTextList().get(0));

        // Another reader's engine replaces this one, which is shut down, and its Back releases it
        ChapterActivity genesis = open(1, 1, 50, "Genesis").get();
        genesis.findViewById(R.id.sound).performClick();
        ShadowTextToSpeech third = startEngine();
        // Starting Genesis's engine shut down John's.
        assertTrue(second.isShutdown());
        genesis.onBackPressed();
        // John is brought back through a full stop and restart, and a press must still create a
        // new engine.
        john.pause().stop().restart().start().resume();
        john.get().findViewById(R.id.sound).performClick();
        ShadowTextToSpeech fourth = startEngine();
        assertNotEquals(third, fourth);
        assertEquals("John 3", fourth.getSpokenTextList().get(0));
    }

    private ShadowTextToSpeech startEngine() {
        // Lets the reader construct its engine before the instance is fetched.
        ShadowLooper.idleMainLooper();
        ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        // Reports a successful init, then idles so the speech queued in response runs.
        tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        ShadowLooper.idleMainLooper();
        return tts;
    }

    private ActivityController<ChapterActivity> open(int book, int chap, int quant, String name) {
        Intent intent = new Intent(app, ChapterActivity.class).putExtra("Book", book).putExtra("Chap", chap)
                .putExtra("ChapQuant", quant).putExtra("BookName", name).putExtra("sexecutElphaa", "Chap");
        ActivityController<ChapterActivity> c = Robolectric.buildActivity(ChapterActivity.class, intent).setup();
        // Verses load asynchronously; without this wait the list would still be empty.
        settle(c.get());
        return c;
    }

    private Intent assertReader(int book, int chap, int quant, String name) {
        // Idles first, so starts queued on the main looper are recorded before the pop.
        ShadowLooper.idleMainLooper();
        Intent next = shadowOf(app).getNextStartedActivity();
        // null means no reader was started.
        assertNotNull(next);
        assertEquals(ChapterActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(book, next.getIntExtra("Book", 0));
        assertEquals(chap, next.getIntExtra("Chap", 0));
        assertEquals(quant, next.getIntExtra("ChapQuant", 0));
        assertEquals(name, next.getStringExtra("BookName"));
        return next;
    }

    private static void swipe(View view, float dx, float dy) {
        long t = SystemClock.uptimeMillis();
        // Presses at (100, 600), moves halfway after 20 ms and releases at the full offset after
        // 40 ms. A 500 px move therefore takes 40 ms, about 12,500 px/s.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 600, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100 + dx / 2, 600 + dy / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 100 + dx, 600 + dy, 0));
        ShadowLooper.idleMainLooper();
    }

    private SharedPreferences prefs() {
        return app.getSharedPreferences("BiblePreferences", Context.MODE_PRIVATE);
    }

    private static void settle(Activity a) {
        // Ready means the list has rows and no loader is still running, so a reload after a switch
        // has also finished.
        waitFor(() -> rows(a) > 0 && !LoaderManager.getInstance((ChapterActivity) a).hasRunningLoaders());
    }

    private static int rows(Activity a) {
        ListView list = a.findViewById(android.R.id.list);
        // 0 until an adapter is set.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
    }

    private static VerseAdapter.ViewHolder row(ListView list, int position) {
        // A fresh row built by getView with no convertView, not a laid-out child; its tag holds
        // the ViewHolder.
        return (VerseAdapter.ViewHolder) list.getAdapter().getView(position, null, list).getTag();
    }

    private static String text(TextView view) {
        return view.getText().toString();
    }

    private static void waitFor(BooleanSupplier done) {
        // At most 300 rounds of about 10 ms each, roughly 3 s, idling the main looper every round.
        // The final assertion fails if the condition is still false.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // Turned into a test failure so the interrupt is not silently swallowed.
                throw new AssertionError(e);
            }
        }
        assertTrue(done.getAsBoolean());
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T find(View view, Class<T> type, String text) {
        // Searches depth-first and returns the first match. When text is given, the view is cast
        // to TextView, so type must then be a TextView kind.
        if (type.isInstance(view) && (text == null || text.equals(((TextView) view).getText().toString())))
            return (T) view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type, text);
                if (found != null)
                    return found;
            }
        return null;
    }
}
