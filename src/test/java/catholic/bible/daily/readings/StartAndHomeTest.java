/*
 * Drives the app's start path and Home screen under Robolectric. Robolectric only records the
 * activities an activity starts, so launch() builds LaunchActivity from a launcher intent and
 * returns the intent it started, and each test then builds that target itself. Steps share state
 * through the "BiblePreferences" shared preferences, where numRun, ExtraData, lastTab and the last
 * chapter per book are read back to check what each screen stored. Grids fill from loaders that
 * query on another thread, so rows() keeps running the main looper and sleeping in real time until
 * the expected count shows. The last test queries the content provider directly to check how its
 * three book URIs divide the ids.
 */
package catholic.bible.daily.readings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import catholic.bible.daily.readings.activities.ChapterActivity;
import catholic.bible.daily.readings.activities.ChapterListActivity;
import catholic.bible.daily.readings.activities.FavoritesActivity;
import catholic.bible.daily.readings.activities.HighlightsActivity;
import catholic.bible.daily.readings.activities.IntroActivity;
import catholic.bible.daily.readings.activities.LaunchActivity;
import catholic.bible.daily.readings.components.BibleContentProvider;

/** The start, Home, the chapter list, the intro, and the provider's book ranges. */
@RunWith(RobolectricTestRunner.class)
public class StartAndHomeTest {

    /**
     * The application Robolectric creates for the current test, so preferences and the queue of
     * started activities begin empty in every test.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void launcherOpensIntroOnFirstRunAndHomeOnceARunIsCounted() {
        // No run has been counted on a fresh application, so the launcher is expected to route to
        // IntroActivity.
        Intent intro = launch(null);
        assertEquals(IntroActivity.class.getName(), intro.getComponent().getClassName());
        // The Intro must receive all seven flag extras, and Perm_Location reads false because no
        // location permission is granted in this environment.
        for (String key : new String[]{"Perm_Location", "Perm_State", "Perm_Overlay", "Perm_Chinese",
                "Perm_Xiaomi", "Is_Chinese", "Is_Xiaomi"})
            assertTrue(key, intro.hasExtra(key));
        assertFalse(intro.getBooleanExtra("Perm_Location", true));

        // Building Home with the source "IntroActivity" is what counts the first run, taking
        // numRun from 0 to 1.
        Robolectric.buildActivity(FormerRobber.class, home("IntroActivity")).setup();
        assertEquals(1, prefs().getInt("numRun", 0));
        // Drops whatever Home started during setup, so the next launch() returns only the
        // launcher's own target.
        shadowOf(app).clearNextStartedActivities();

        // With numRun now at 1 the launcher skips the Intro, opens Home and tags it with the
        // source "Splash".
        Intent home = launch(null);
        assertEquals(FormerRobber.class.getName(), home.getComponent().getClassName());
        assertEquals("Splash", home.getStringExtra("sexecutElphaa"));
    }

    @Test
    public void actionIsStoredAndHomeJumpsToItOnce() {
        // The launcher saves the "Action" extra under ExtraData before starting Home, so Home can
        // act on it after it is created.
        Intent home = launch("Favorites");
        assertEquals(FormerRobber.class.getName(), home.getComponent().getClassName());
        assertEquals("Favorites", prefs().getString("ExtraData", null));

        ActivityController<FormerRobber> controller = Robolectric.buildActivity(FormerRobber.class, home).setup();
        // Runs Home's posted work, which is where it reads ExtraData and starts the matching
        // screen.
        idle();
        assertEquals(FavoritesActivity.class.getName(), next().getComponent().getClassName());
        // Once used, ExtraData is overwritten with an empty string rather than removed, and the
        // assertion below shows this is what stops the jump from repeating.
        assertEquals("", prefs().getString("ExtraData", null));
        shadowOf(app).clearNextStartedActivities();
        // Pausing and resuming runs Home's resume path again, and with ExtraData empty nothing new
        // may start.
        controller.pause().resume();
        idle();
        assertNull(next());
    }

    @Test
    public void homeTabsSwipeBookTapMenuAndExit() {
        FormerRobber activity = Robolectric.buildActivity(FormerRobber.class, home("Splash")).setup().get();
        GridView grid = activity.findViewById(R.id.wdrunkeIcpjg);
        // Home opens on the tab that lists all 73 books.
        assertEquals(73, rows(grid, 73));
        // A swipe of 300 pixels to the left moves to the tab with 46 books, and that tab's key is
        // saved as lastTab.
        swipe(grid, -300);
        assertEquals(46, rows(grid, 46));
        assertEquals("sriverVwzdg", prefs().getString("lastTab", null));
        // The two tab buttons switch tabs directly, first to the 27-book list and then back to the
        // 73-book one.
        activity.findViewById(R.id.hfifteComfor).performClick();
        assertEquals(27, rows(grid, 27));
        activity.findViewById(R.id.vphctgRhpkv).performClick();
        assertEquals(73, rows(grid, 73));
        // A swipe to the right from the 73-book list lands on the 27-book list, which is the
        // neighbour on the other side from the 46-book list.
        swipe(grid, 300);
        assertEquals(27, rows(grid, 27));

        shadowOf(app).clearNextStartedActivities();
        // The first cell of the 27-book grid must carry book id 47, one past the last id of the
        // 46-book list.
        View cell = grid.getChildAt(0);
        grid.performItemClick(cell, 0, grid.getItemIdAtPosition(0));
        Intent chapters = next();
        assertEquals(ChapterListActivity.class.getName(), chapters.getComponent().getClassName());
        assertEquals(47, chapters.getIntExtra("Book", 0));
        assertEquals(((TextView) cell.findViewById(R.id.ovexatLovers)).getText().toString(),
                chapters.getStringExtra("BookName"));
        // The chapter list receives the book id, the cell's label as BookName, and "Main" as its
        // source.
        assertEquals("Main", chapters.getStringExtra("sexecutElphaa"));

        shadowOf(activity).clickMenuItem(R.id.menu_high);
        assertEquals(HighlightsActivity.class.getName(), next().getComponent().getClassName());

        // Back does not finish Home at once. It shows a confirmation dialog, and only that
        // dialog's yes button finishes the activity.
        activity.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        exit.findViewById(R.id.yes).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void chapterListMarksLastReadOpensChapterAndBookPopup() {
        // The key is "last" followed by the book name, and chapter 3 is stored as the last one
        // read in Genesis.
        prefs().edit().putString("lastGenesis", "3").apply();
        Intent intent = new Intent(app, ChapterListActivity.class).putExtra("Book", 1)
                .putExtra("BookName", "Genesis").putExtra("sexecutElphaa", "Main");
        ChapterListActivity activity = Robolectric.buildActivity(ChapterListActivity.class, intent).setup().get();
        GridView grid = activity.findViewById(R.id.rbranchCharity);
        // Genesis shows 50 chapters, and position 2 (chapter 3) is the checked item.
        assertEquals(50, rows(grid, 50));
        assertEquals(2, grid.getCheckedItemPosition());
        // Only the last-read chapter's label turns white; chapter 5 keeps another colour.
        assertEquals(Color.WHITE, text(cell(grid, "3")).getCurrentTextColor());
        View five = cell(grid, "5");
        assertFalse(Color.WHITE == text(five).getCurrentTextColor());

        int position = grid.getPositionForView(five);
        // Tapping chapter 5 opens the reader with the book, the chapter and the chapter count, and
        // replaces lastGenesis with "5".
        grid.performItemClick(five, position, grid.getItemIdAtPosition(position));
        Intent chapter = next();
        assertEquals(ChapterActivity.class.getName(), chapter.getComponent().getClassName());
        assertEquals(1, chapter.getIntExtra("Book", 0));
        assertEquals(5, chapter.getIntExtra("Chap", 0));
        assertEquals(50, chapter.getIntExtra("ChapQuant", 0));
        assertEquals("Genesis", chapter.getStringExtra("BookName"));
        assertEquals("5", prefs().getString("lastGenesis", null));

        // The button in the action bar's custom view opens a book picker with 46 entries. Picking
        // index 1 opens the chapter list again for book id 2, titled with that entry's text.
        activity.getSupportActionBar().getCustomView().findViewById(R.id.qpuresSerpen).performClick();
        idle();
        ListView books = ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals(46, books.getAdapter().getCount());
        books.performItemClick(books.getChildAt(1), 1, books.getItemIdAtPosition(1));
        Intent other = next();
        assertEquals(ChapterListActivity.class.getName(), other.getComponent().getClassName());
        assertEquals(2, other.getIntExtra("Book", 0));
        assertEquals(books.getAdapter().getItem(1).toString(), other.getStringExtra("BookName"));
    }

    @Test
    public void introPagesFollowPermissionsAndFinishOpensHome() {
        // The "find" preference is set to 1 before the Intro is built. With it set and no location
        // permission, the pager holds three pages.
        prefs().edit().putInt("find", 1).apply();
        Activity intro = Robolectric.buildActivity(IntroActivity.class, launch(null)).setup().get();
        ViewPager pager = intro.findViewById(R.id.knwvmqExcept);
        assertEquals(3, pager.getAdapter().getCount());
        View button = intro.findViewById(R.id.button);
        // The first two taps only page forward and start nothing.
        button.performClick();
        button.performClick();
        idle();
        assertNull(next());
        // The tap on the last page starts Home with the source "IntroActivity" and finishes the
        // Intro.
        button.performClick();
        idle();
        Intent home = next();
        assertEquals(FormerRobber.class.getName(), home.getComponent().getClassName());
        assertEquals("IntroActivity", home.getStringExtra("sexecutElphaa"));
        assertTrue(intro.isFinishing());

        // Once coarse location is granted, the Intro drops one page and shows two.
        shadowOf(app).grantPermissions("android.permission.ACCESS_COARSE_LOCATION");
        intro = Robolectric.buildActivity(IntroActivity.class, launch(null)).setup().get();
        assertEquals(2, ((ViewPager) intro.findViewById(R.id.knwvmqExcept)).getAdapter().getCount());
    }

    @Test
    public void providerSplitsBooksAtTheLastOldTestamentBook() {
        // The boundary id comes from a string resource, so the test follows whatever value the
        // resources hold.
        int last = Integer.parseInt(app.getString(R.string.rthoughDesired));
        BibleContentProvider provider = BibleContentProvider.getInstance();
        // Every book spans ids 1 to 73. The first range ends at the boundary and the second starts
        // just after it, so together they cover each id once.
        assertIds(provider.booksUri, 1, 73);
        assertIds(provider.booksOldUri, 1, last);
        assertIds(provider.booksNewUri, last + 1, 73);
    }

    /**
     * Only the first and last rows are compared besides the count, so this relies on the provider
     * returning rows ordered by _id. For example, 1 to 73 needs 73 rows, with _id 1 first and 73
     * last.
     */
    private void assertIds(Uri uri, int first, int last) {
        try (Cursor cursor = app.getContentResolver().query(uri, null, null, null, null)) {
            assertEquals(last - first + 1, cursor.getCount());
            cursor.moveToFirst();
            assertEquals(first, cursor.getInt(cursor.getColumnIndexOrThrow("_id")));
            cursor.moveToLast();
            assertEquals(last, cursor.getInt(cursor.getColumnIndexOrThrow("_id")));
        }
    }

    /**
     * Returns the launcher's first started intent, or null if it started nothing. The "Action"
     * extra is added only when an action is given.
     */
    private Intent launch(String action) {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        if (action != null) intent.putExtra("Action", action);
        Robolectric.buildActivity(LaunchActivity.class, intent).setup();
        idle();
        return next();
    }

    private Intent home(String source) {
        // Intent for Home carrying the source tag that these tests pass as sexecutElphaa.
        return new Intent(app, FormerRobber.class).putExtra("sexecutElphaa", source);
    }

    private Intent next() {
        // Each call takes one intent off the queue of recorded starts, so a test that skips an
        // intent must clear the queue before relying on the next one.
        return shadowOf(app).getNextStartedActivity();
    }

    private SharedPreferences prefs() {
        return app.getSharedPreferences("BiblePreferences", Context.MODE_PRIVATE);
    }

    private static void idle() {
        // Moves the main looper's clock forward 600 ms, which also runs work posted with a delay
        // inside that window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    // The loaders query on a background thread: wait until the grid holds the expected rows.
    private static int rows(GridView grid, int expected) {
        // Gives up after 250 rounds of idling plus a 20 ms real sleep, about five seconds of wall
        // time. It returns the actual count either way, so a timeout shows up as a failed
        // assertEquals in the caller.
        for (int i = 0; i < 250 && (grid.getAdapter() == null || grid.getAdapter().getCount() != expected); i++) {
            idle();
            SystemClock.sleep(20);
        }
        idle();
        return grid.getAdapter().getCount();
    }

    private static View cell(GridView grid, String text) {
        // Searches only the children that are laid out, so the wanted cell must be on screen. It
        // throws AssertionError if no label matches.
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (text(grid.getChildAt(i)).getText().toString().equals(text)) return grid.getChildAt(i);
        }
        throw new AssertionError("no cell " + text);
    }

    private static TextView text(View cell) {
        return cell.findViewById(R.id.ukxpAtten);
    }

    private static void swipe(View view, float dx) {
        // Dispatches down, move and up at y 200, starting at x 400 and reaching 400 plus dx over
        // 40 ms, with the move at the halfway point. A negative dx swipes left.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 400, 200, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 400 + dx / 2, 200, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 400 + dx, 200, 0));
    }
}
