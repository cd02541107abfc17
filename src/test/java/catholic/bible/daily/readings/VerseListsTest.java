/*
 * Tests the actions a user can take on a verse, in the reader (ChapterActivity on Genesis 1) and
 * in the favourites, highlights and notes lists. Each action goes through the colour sheet or the
 * context menu, and its effect is checked through VerseRepository, the clipboard, started intents
 * and the row views. open() builds a screen, watches its content view to collect snackbar texts
 * into snacks, and waits until its list has laid out enough rows. Loaders query off the main
 * thread, so until() alternates short looper idles with real sleeps. A note dialog reports its
 * result by starting the owning screen again with a single-top intent, and the tests deliver that
 * intent through newIntent as the system would.
 */
package catholic.bible.daily.readings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.android.internal.view.menu.ContextMenuBuilder;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.IntStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import adapters.VerseCursorAdapter;
import catholic.bible.daily.readings.activities.ChapterActivity;
import catholic.bible.daily.readings.activities.FavoritesActivity;
import catholic.bible.daily.readings.activities.HighlightsActivity;
import catholic.bible.daily.readings.helpers.AppHelper;
import catholic.bible.daily.readings.helpers.VerseRepository;
import catholic.bible.daily.readings.thronyuver.AbroaComin;
import catholic.bible.daily.readings.ui.NotesActivity;

/**
 * Acting on a verse in the reader (Genesis 1, verse 3 at list position 2) and in the
 * favourites, highlights and notes lists (verse 3 at position 1, under the header), and the lists.
 */
@RunWith(RobolectricTestRunner.class)
public class VerseListsTest {

    /**
     * The text of Genesis 1:3, matched against clipboard contents, share text and the extras of
     * the image screen.
     */
    private static final String VERSE3 = "And God said: Be light made. And light was made.";

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Tests write favourites, notes and marks through this repository and read them back through
     * it to check what a screen stored.
     */
    private final VerseRepository repo = VerseRepository.getInstance(app);
    // Texts of the snackbars the opened screens have shown
    private final List<String> snacks = new ArrayList<>();

    @Test
    public void readerColourSheetMarksInTheChosenColourAndATapOnAMarkedVerseUnmarksIt() {
        ChapterActivity reader = reader().get();
        // Tapping unmarked verse 3 opens the sheet, and pressing yellow must store a nonzero mark.
        sheet(list(reader), 2, R.id.yellow);
        assertNotEquals(0, mark(3));
        assertSnack(R.string.lprayProhib);

        // The stored mark comes back as the chosen colour; an unmarked verse keeps the page colour.
        ListView list = list(reader().get());
        // A rebuilt reader paints the marked row in the smatteNaboth colour, which is the colour
        // the yellow button stores.
        assertEquals(color(R.color.smatteNaboth), background(row(list, 2)));
        assertEquals(color(R.color.bforgiviPleaset), background(row(list, 1)));

        // A plain tap on a verse that is already marked clears its mark back to 0 instead of
        // opening the sheet.
        list.performItemClick(row(list, 2), 2, list.getItemIdAtPosition(2));
        assertEquals(0, mark(3));
        assertEquals(color(R.color.bforgiviPleaset), background(row(list(reader().get()), 2)));
    }

    @Test
    public void favouriteInTheSheetTogglesOnThenOff() {
        ChapterActivity reader = reader().get();
        // The same sheet button turns the favourite on and then off, with a different snackbar
        // each time.
        sheet(list(reader), 2, R.id.dglorioFought);
        assertTrue(repo.isFavorite("3"));
        assertSnack(R.string.knvqjdHighmi);
        sheet(list(reader), 2, R.id.dglorioFought);
        assertFalse(repo.isFavorite("3"));
        assertSnack(R.string.bwakingUxpbn);
    }

    @Test
    public void copyInTheSheetPutsTheVerseOnTheClipboard() {
        ChapterActivity reader = reader().get();
        // Copy puts only the verse text on the clipboard, without a reference.
        sheet(list(reader), 2, R.id.fdoethResti);
        ClipboardManager clipboard = app.getSystemService(ClipboardManager.class);
        assertEquals(VERSE3, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertSnack(R.string.bremembeVnidx);
    }

    @Test
    public void shareInTheSheetOffersTheReferenceAndTheText() {
        // Share wraps an ACTION_SEND in a chooser, and the sent text must contain both "Genesis
        // 1:3" and the verse.
        sheet(list(reader().get()), 2, R.id.gbahuriGenp);
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertVerse3(send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void whatsappInTheMenuSendsTheVerseToWhatsapp() {
        // Installs a package under that name so the menu item has a target to address. The send
        // intent must name it as its package.
        PackageInfo whatsapp = new PackageInfo();
        whatsapp.packageName = "com.whatsapp";
        shadowOf(app.getPackageManager()).installPackage(whatsapp);
        ChapterActivity reader = reader().get();
        // Calls onContextItemSelected directly with an item that carries the row's menu info, in
        // place of a real long press.
        assertTrue(reader.onContextItemSelected(item(R.id.whats, list(reader), 2)));
        Intent sent = shadowOf(app).getNextStartedActivity();
        assertEquals("com.whatsapp", sent.getPackage());
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertVerse3(sent.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void shareAsImageInTheSheetOpensTheVerseImageScreenWithTheVerse() {
        // The image screen receives the verse text and the numbers traced from the reader: verse
        // 3, chapter 1, book id 1 and 50 chapters.
        sheet(list(reader().get()), 2, R.id.asadduUykxq);
        Intent image = shadowOf(app).getNextStartedActivity();
        assertEquals(AbroaComin.class.getName(), image.getComponent().getClassName());
        assertEquals("Verse", image.getStringExtra("sexecutElphaa"));
        assertEquals(VERSE3, image.getStringExtra("v_text"));
        assertEquals("Genesis", image.getStringExtra("b_name"));
        assertEquals(3, image.getIntExtra("v_number", 0));
        assertEquals(1, image.getIntExtra("c_number", 0));
        assertEquals(1, image.getIntExtra("b_id", 0));
        assertEquals(50, image.getIntExtra("ChapQuant", 0));
    }

    @Test
    public void noteWrittenFromTheReaderIsSavedAndReportedBackToTheReader() {
        ActivityController<ChapterActivity> controller = reader();
        ChapterActivity reader = controller.get();
        // The note button opens the note dialog, and its positive button saves the text under
        // verse 3.
        sheet(list(reader), 2, R.id.jwindsWalk);
        answerNote("Light first", DialogInterface.BUTTON_POSITIVE);
        assertEquals("Light first", repo.getUserNote(3));

        // Saving starts ChapterActivity again with result 1. Handing that intent to the running
        // reader must show the saved snackbar and reload, so the row shows the note.
        Intent report = reported(ChapterActivity.class, 1);
        controller.newIntent(report);
        assertSnack(R.string.gprayiFeare);
        ListView list = list(reader);
        until(() -> "Light first".equals(text(row(list, 2), R.id.verse_note)));
        assertEquals("Light first", text(row(list, 2), R.id.verse_note));
    }

    @Test
    public void favouriteVerseIsListedAndItsRowOpensTheReaderAtIt() {
        // Favourites are keyed by the verse number as a string, while notes take it as an int.
        repo.toggleFavorite("3");
        repo.toggleFavorite("26");
        repo.saveNote(26, "Our image");
        FavoritesActivity favorites = open(FavoritesActivity.class, 2).get();
        ListView list = list(favorites);
        assertEquals(VERSE3, verseText(row(list, 1)));
        assertEquals("Genesis", ((VerseCursorAdapter.VerseViewHolder) row(list, 1).getTag()).book.getText().toString());
        // Verse 3 in the row scrolled away from verse 26 offers neither verse 26's commentary nor its note.
        View recycled = list.getAdapter().getView(1, list.getAdapter().getView(2, null, list), list);
        ContextMenuBuilder menu = new ContextMenuBuilder(favorites);
        // The menu info names position 1 and id 3, so the menu has to follow the verse it is bound
        // to, not what the reused view showed before.
        favorites.onCreateContextMenu(menu, list, new AdapterView.AdapterContextMenuInfo(recycled, 1, 3));
        assertFalse(menu.findItem(R.id.copycom).isVisible());
        assertNull(menu.findItem(7777));

        // Tapping a favourite row opens the reader at book 1, chapter 1, verse 3, with 50
        // chapters.
        row(list, 1).performClick();
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(ChapterActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(1, open.getIntExtra("Book", 0));
        assertEquals(1, open.getIntExtra("Chap", 0));
        assertEquals(3, open.getIntExtra("Ver", 0));
        assertEquals(50, open.getIntExtra("ChapQuant", 0));
        assertEquals("Genesis", open.getStringExtra("BookName"));
    }

    @Test
    public void listsMarkAVerseThroughTheSameColourSheet() {
        repo.toggleFavorite("3");
        FavoritesActivity favorites = open(FavoritesActivity.class, 2).get();
        ListView list = list(favorites);
        // In the lists, the long-press mark item opens the same sheet. A mark made there appears
        // in the highlight colour in a newly opened HighlightsActivity.
        assertTrue(favorites.onContextItemSelected(item(R.id.mark, list, 1)));
        ShadowDialog.getLatestDialog().findViewById(R.id.yellow).performClick();
        assertNotEquals(0, mark(3));
        assertSnack(R.string.lprayProhib);
        assertEquals(color(R.color.smatteNaboth), background(row(list(open(HighlightsActivity.class, 2).get()), 1)));
    }

    @Test
    public void sheetLabelsActAsTheirIconsInFavouritesAndNotes() {
        repo.toggleFavorite("3");
        repo.saveNote(3, "Light first");
        ClipboardManager clipboard = app.getSystemService(ClipboardManager.class);
        for (Class<? extends Activity> type : List.of(FavoritesActivity.class, NotesActivity.class)) {
            // Verse 3 is both a favourite and a noted verse, so it sits at position 1 in both
            // lists.
            Activity screen = open(type, 2).get();
            screen.onContextItemSelected(item(R.id.mark, list(screen), 1));
            View close = ShadowDialog.getLatestDialog().findViewById(R.id.wwellEliasap);
            // Favorite, Note, Copy, Share and Image each show their own image
            assertEquals(5, IntStream.of(R.id.dglorioFought, R.id.jwindsWalk, R.id.fdoethResti, R.id.gbahuriGenp, R.id.asadduUykxq)
                    .mapToObj(id -> ((ImageView) close.getRootView().findViewById(id)).getDrawable().getConstantState()).distinct().count());
            // The close button's parent holds the "Close" text as its first child.
            assertEquals("Close", ((TextView) ((ViewGroup) close.getParent()).getChildAt(0)).getText().toString());
            close.performClick();
            // Clearing first makes the copied text come from this screen's label tap and not from
            // the previous pass.
            clipboard.clearPrimaryClip();
            label(screen, R.id.txt_copy);
            assertEquals(VERSE3, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
            label(screen, R.id.ishadowsThirs);
            assertEquals(Intent.ACTION_CHOOSER, shadowOf(app).getNextStartedActivity().getAction());
            label(screen, R.id.txt_img);
            assertEquals(AbroaComin.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
            label(screen, R.id.txt_note);
            assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.note_text) != null);
            // The favourite label toggles, so comparing before and after works whatever state the
            // first pass left.
            boolean favourite = repo.isFavorite("3");
            label(screen, R.id.txt_favorites);
            assertNotEquals(favourite, repo.isFavorite("3"));
        }
    }

    @Test
    public void markedVersesAreListedInTheirColoursAndUnmarkingRemovesTheRow() {
        // Marks are stored as colour indexes looked up by colour name, and verses 3 and 4 appear
        // at positions 1 and 2 in their own colours.
        repo.setMark("3", AppHelper.instance.getColorIndex("smatteNaboth"));
        repo.setMark("4", AppHelper.instance.getColorIndex("eebxuzErvaw"));
        HighlightsActivity highlights = open(HighlightsActivity.class, 3).get();
        ListView list = list(highlights);
        assertEquals(VERSE3, verseText(row(list, 1)));
        assertEquals(color(R.color.smatteNaboth), background(row(list, 1)));
        assertEquals(color(R.color.eebxuzErvaw), background(row(list, 2)));

        // In the highlights list the mark item removes the mark directly, with no sheet, and shows
        // its own snackbar.
        assertTrue(highlights.onContextItemSelected(item(R.id.mark, list, 1)));
        assertEquals(0, mark(3));
        assertSnack(R.string.mdesolaDivided);
        // Removing the mark drops the row, so the list falls from a header plus two verses to a
        // header plus verse 4.
        until(() -> list.getCount() == 2);
        assertEquals(2, list.getCount());
        assertNotEquals(VERSE3, verseText(row(list, 1)));
    }

    @Test
    public void notesListEditsAndDeletesANoteAndReportsEachResult() {
        repo.saveNote(3, "Light first");
        repo.saveNote(4, "Light is good");
        ActivityController<NotesActivity> controller = open(NotesActivity.class, 3);
        NotesActivity notes = controller.get();
        ListView list = list(notes);
        assertEquals("Light first", text(row(list, 1), R.id.qforbeaRestore));

        // Positive stores the edited text and reports result 1, and the list row then shows the
        // new text.
        notes.onContextItemSelected(item(R.id.note, list, 1));
        answerNote("Light on the first day", DialogInterface.BUTTON_POSITIVE);
        controller.newIntent(reported(NotesActivity.class, 1));
        assertSnack(R.string.gprayiFeare);
        until(() -> "Light on the first day".equals(text(row(list, 1), R.id.qforbeaRestore)));
        assertEquals("Light on the first day", text(row(list, 1), R.id.qforbeaRestore));

        notes.onContextItemSelected(item(R.id.note, list, 1));
        // Neutral deletes the note and reports result 2, leaving only the header and verse 4's
        // note.
        answerNote(null, DialogInterface.BUTTON_NEUTRAL);
        controller.newIntent(reported(NotesActivity.class, 2));
        assertSnack(R.string.brefusedPlough);
        until(() -> list.getCount() == 2);
        assertEquals(2, list.getCount());
        assertNull(repo.getUserNote(3));
        assertEquals("Light is good", text(row(list, 1), R.id.qforbeaRestore));
    }

    // ---- helpers

    private ActivityController<ChapterActivity> reader() {
        // Genesis chapter 1 with 50 chapters, opened from the reader's own source tag "Chap".
        // Three rows covers verse 3 at position 2.
        Intent intent = new Intent(app, ChapterActivity.class).putExtra("Book", 1).putExtra("Chap", 1)
                .putExtra("ChapQuant", 50).putExtra("BookName", "Genesis").putExtra("sexecutElphaa", "Chap");
        return open(intent, ChapterActivity.class, 3);
    }

    private <T extends Activity> ActivityController<T> open(Class<T> type, int children) {
        return open(new Intent(app, type), type, children);
    }

    // Starts the screen, records its snackbars and waits until its list has laid out that many children
    private <T extends Activity> ActivityController<T> open(Intent intent, Class<T> type, int children) {
        // The listener below is attached after setup, so only snackbars added afterwards are
        // recorded.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        ((ViewGroup) controller.get().findViewById(android.R.id.content)).setOnHierarchyChangeListener(
                new ViewGroup.OnHierarchyChangeListener() {
                    @Override
                    public void onChildViewAdded(View parent, View child) {
                        // A snackbar is added as a child of the content view, and any child
                        // holding a snackbar_text view is taken as one. Other children give null
                        // and are ignored.
                        String text = text(child, R.id.snackbar_text);
                        if (text != null) {
                            snacks.add(text);
                        }
                    }

                    @Override
                    public void onChildViewRemoved(View parent, View child) {
                    }
                });
        ListView list = list(controller.get());
        // Continues on timeout, but the assertion that follows then fails with a clear message.
        until(() -> list.getChildCount() >= children);
        assertTrue(list.getChildCount() >= children);
        return controller;
    }

    private static ListView list(Activity activity) {
        // The reader uses the platform's list id, while the other screens use their own list id.
        return activity.findViewById(activity instanceof ChapterActivity ? android.R.id.list : R.id.tdiminiManser);
    }

    private static View row(ListView list, int position) {
        // Turns an adapter position into a child index by subtracting the first visible position.
        // It gives null for a row scrolled out of view.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    // Taps the unmarked verse and then the button of the colour sheet that opens
    private static void sheet(ListView list, int position, int button) {
        // Works only on an unmarked verse, because a tap on a marked one unmarks it and opens no
        // sheet.
        list.performItemClick(row(list, position), position, list.getItemIdAtPosition(position));
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        sheet.findViewById(button).performClick();
        idle();
    }

    // The context menu item as Android hands it over for the row at the list position
    private static MenuItem item(int id, ListView list, int position) {
        // The menu info holds the row view, its position and its adapter id, as a long press on
        // that row would.
        ContextMenu.ContextMenuInfo info = new AdapterView.AdapterContextMenuInfo(row(list, position), position,
                list.getItemIdAtPosition(position));
        // The override is what hands the activity the row's menu info.
        return new RoboMenuItem(id) {
            @Override
            public ContextMenu.ContextMenuInfo getMenuInfo() {
                return info;
            }
        };
    }

    // Opens the colour sheet of the verse at list position 1 from the long-press menu and taps the label
    private static void label(Activity screen, int label) {
        screen.onContextItemSelected(item(R.id.mark, list(screen), 1));
        ShadowDialog.getLatestDialog().findViewById(label).performClick();
        idle();
    }

    // Types the note (when given) into the open note dialog and presses the button
    private static void answerNote(String note, int button) {
        // The cast to the androidx AlertDialog gives access to getButton for the positive and
        // neutral buttons.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        if (note != null) {
            ((EditText) dialog.findViewById(R.id.note_text)).setText(note);
        }
        dialog.getButton(button).performClick();
        idle();
    }

    // The screen the note dialog started to report its result
    private Intent reported(Class<? extends Activity> screen, int result) {
        Intent report = shadowOf(app).getNextStartedActivity();
        assertEquals(screen.getName(), report.getComponent().getClassName());
        // The report must be single-top, so it reaches the screen that is already running, and the
        // int extra carries the result code.
        assertTrue((report.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0);
        assertEquals(result, report.getIntExtra("sexecutElphaa", 0));
        return report;
    }

    private int mark(int verse) {
        // The cursor holds Genesis 1 in verse order, so verse n is at position n-1. For example,
        // verse 3 is at position 2.
        try (Cursor cursor = repo.queryVerses(1, 1)) {
            assertTrue(cursor.moveToPosition(verse - 1));
            return cursor.getInt(cursor.getColumnIndexOrThrow("mark"));
        }
    }

    private int color(int id) {
        return ContextCompat.getColor(app, id);
    }

    private static int background(View row) {
        // Expects the row background to be a plain colour. Any other drawable throws
        // ClassCastException.
        return ((ColorDrawable) row.getBackground()).getColor();
    }

    private static String text(View row, int id) {
        // Returns null for a missing row or view, so polling conditions can call it before the row
        // exists.
        TextView view = row == null ? null : row.findViewById(id);
        return view == null ? null : view.getText().toString();
    }

    private static String verseText(View row) {
        // Reads through the view holder kept in the row's tag, not through a view id.
        return ((VerseCursorAdapter.VerseViewHolder) row.getTag()).verseText.getText().toString();
    }

    private static void assertVerse3(String text) {
        assertTrue(text, text.contains("Genesis 1:3") && text.contains(VERSE3));
    }

    private void assertSnack(int message) {
        String expected = app.getString(message);
        // The snackbar may appear only after a loader finishes, so this waits for it before
        // asserting. The failure message lists every snackbar seen.
        until(() -> snacks.contains(expected));
        assertTrue(snacks + " lacks " + expected, snacks.contains(expected));
    }

    private static void idle() {
        // A 10 ms step keeps each round of polling short.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
    }

    // Lets the loaders' background queries and the main looper run until done or ten seconds pass
    private static void until(BooleanSupplier done) {
        // Ten seconds of real time. On timeout it returns quietly and leaves the failure to the
        // caller's assertion.
        long end = System.nanoTime() + 10_000_000_000L;
        while (!done.getAsBoolean() && System.nanoTime() < end) {
            idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                // An interrupt fails the test instead of being ignored.
                throw new AssertionError(e);
            }
        }
    }
}
