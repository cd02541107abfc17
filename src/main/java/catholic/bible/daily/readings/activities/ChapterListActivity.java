/*
 * Shows the chapters of one book as a grid and opens the chosen chapter for reading. onCreate
 * reads the book id, name, daily flag and source from the intent extras, starts a cursor loader
 * keyed on the book id, and builds a grid adapter that highlights the last chapter read for that
 * book. The loader callbacks fill the adapter and record the chapter count. A tap saves the
 * chapter as the book's last one and passes it, with that count, to ChapterActivity. Depending on
 * run counters in prefs, it may also show a prompt dialog or request a shortcut. The options menu
 * opens other screens, shares the app and toggles night mode.
 */
package catholic.bible.daily.readings.activities;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CursorAdapter;
import android.widget.GridView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.ContextCompat;
import androidx.core.view.MenuCompat;
import androidx.loader.app.LoaderManager;

import catholic.bible.daily.readings.BaseActivity;
import catholic.bible.daily.readings.BibleApplication;
import catholic.bible.daily.readings.FormerRobber;
import catholic.bible.daily.readings.R;
import catholic.bible.daily.readings.components.SettingsActivity;
import catholic.bible.daily.readings.components.BibleContentProvider;
import catholic.bible.daily.readings.thronyuver.AbroaComin;
import catholic.bible.daily.readings.ui.NotesActivity;

import java.util.ArrayList;

import adapters.ChapterAdapter;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import popups.BookPopup;

public class ChapterListActivity extends BaseActivity implements LoaderManager.LoaderCallbacks<Cursor>{

    /**
     * Grid adapter whose cursor comes from the loader; the loader callbacks and onDestroy swap it
     * in and out.
     */
    private ChapterAdapter cursorAdapter;
    /**
     * Row count of the last usable cursor. It stays null until the first load finishes and is
     * passed on as ChapQuant when a chapter is tapped.
     */
    private Integer chapterCount;
    /**
     * The adapter binds column "capitulo" to the text view at the same index in viewIds, so both
     * arrays must keep the same length and order.
     */
    String[] projection = new String[]{"capitulo"};
    int[] viewIds = {R.id.ukxpAtten};
    private TextView selectedTextView;
    /**
     * Both come from the extras; getInt yields 0 for a missing key, so an absent "Daily" means not
     * daily mode.
     */
    private Integer bookId,dailyMode;
    /**
     * selectedChapter holds the remembered chapter as text and is compared with each cell's text;
     * source names the screen that opened this one.
     */
    private String bookName,selectedChapter, source;
    private TextView titleView;
    private ChapterAdapter.ViewHolder viewHolder;
    private int nightMode, fontSize;
    private GridView gridView;
    private Dialog dialog;
    /**
     * Set once the book popup has been shown, so onStop and onDestroy know to dismiss it.
     */
    private boolean popupShown;
    /**
     * Self reference used by the night toggle to recreate this screen.
     */
    private AppCompatActivity activity;

    @Override
    public Loader<Cursor> onCreateLoader(int i, final Bundle bundle) {
        // The book id goes in the sort order argument, so the provider learns which book's
        // chapters to return through that parameter rather than through a selection.
        return new CursorLoader(this, BibleContentProvider.getInstance().chaptersUri, null, null, null, String.valueOf(bookId));
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // Null or closed cursors are ignored, so the adapter keeps its current rows and
        // chapterCount is not updated.
        if (cursor != null && !cursor.isClosed()) {
            cursorAdapter.swapCursor(cursor);
            chapterCount = cursor.getCount();
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        if(cursorAdapter  != null){
            // swapCursor hands back the previous cursor without closing it, so it is closed here.
            Cursor oldCursor = cursorAdapter.swapCursor(null);
            if(oldCursor != null){
                oldCursor.close();
            }
        }
    }

    @Override
    public void onBackPressed(){
        super.onBackPressed();
        // super.onBackPressed has already finished this screen. When it was opened from
        // "Remember", FormerRobber is started so Back lands there.
        if(source != null && source.equals("Remember")){
            Intent intent = new Intent(this, FormerRobber.class);
            intent.putExtra("sexecutElphaa", "Remember");
            startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.abundan_appare);
        this.activity = this;

        appHelper.setupWindow(context,getWindow());
        // Resets the counter kept on the application class, so back presses are counted afresh
        // from this screen.
        BibleApplication.backPressCount = 0;
        ActionBar actionBar = getSupportActionBar();
        if (analytics != null)
            analytics.logScreen(this,"Chapters");

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            bookId = extras.getInt("Book");
            bookName = extras.getString("BookName");
            dailyMode = extras.getInt("Daily");
            source = extras.getString("sexecutElphaa");
            // Loader id 112 identifies this screen's chapter query; forceLoad starts it at once,
            // and the rows arrive in onLoadFinished.
            LoaderManager.getInstance(this).initLoader(112, null, this).forceLoad();
            selectedChapter = appHelper.getLastChapter(context, bookName);
            nightMode = prefs.getInt("modType", AppCompatDelegate.MODE_NIGHT_NO);
            // The default size is parsed from a string resource; the value is used in onResume to
            // build the font scale.
            fontSize = prefs.getInt("fontSize",Integer.parseInt(context.getString(R.string.xmovedZhfjq)));
            int shortcutInstalled = prefs.getInt("ShorcutInstalled",0);
            int numRun = prefs.getInt("numRun", 0);
            int rateMeCall = prefs.getInt("rateMeCall", 0);

            // Runs only when opened with source "Main" and the helper reports the action as due.
            if(this.source != null && this.source.equals("Main")
                    && appHelper.isMainEntryActionDue(context))
                appHelper.runMainEntryAction(context);

            // Only from the second run on. Even runs with rateMeCall 0 show the prompt dialog, and
            // all other runs check the shortcut. Example: numRun 4 shows the dialog, numRun 5
            // checks the shortcut.
            if(numRun >= 2){
                if (numRun % 2 == 0 && rateMeCall == 0) {
                    dialog = appHelper.showPromptDialog(context,"dial");
                }
                else
                    if(shortcutInstalled != appHelper.getShortcutVersion(context))
                        if(appHelper.canRequestShortcut(context)) appHelper.requestShortcut(context);
            }


            if(actionBar != null){
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setDisplayShowHomeEnabled(true);
                actionBar.setDisplayShowTitleEnabled(false);
                // A custom header replaces the title; its text view shows the book name and later
                // opens the book popup.
                View viewHeaderCustom = LayoutInflater.from(this).inflate(R.layout.multitu_decreas, null);
                titleView = viewHeaderCustom.findViewById(R.id.qpuresSerpen);
                actionBar.setCustomView(viewHeaderCustom);
                actionBar.setDisplayShowCustomEnabled(true);

                if(titleView != null){
                    titleView.setText(bookName);
                }
            }

            gridView = findViewById(R.id.rbranchCharity);
            // Single choice mode lets getView mark the remembered chapter as the checked item.
            gridView.setChoiceMode(GridView.CHOICE_MODE_SINGLE);
            cursorAdapter = new ChapterAdapter(this, R.layout.galilee_levites, null, projection, viewIds, CursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER) {
                @Override
                public View getView(int pos, View inView, ViewGroup parent) {
                    View v = super.getView(pos, inView, parent);
                    // The tag is the holder set by ChapterAdapter; a view without one is returned
                    // unstyled.
                    viewHolder = (ChapterAdapter.ViewHolder) v.getTag();
                    if (viewHolder != null) {
                        TextView chapterView = viewHolder.text;
                        // Both branches set the background and colour because grid cells are
                        // recycled; without the else, a reused cell would keep another chapter's
                        // highlight. Example: with selectedChapter "3", only the cell showing 3 is
                        // checked and drawn with white text.
                        if (chapterView.getText().toString().equals(selectedChapter)) {
                            gridView.setItemChecked(pos, true);
                            chapterView.setBackground(ContextCompat.getDrawable(context,R.drawable.wgpoq_parabl));
                            chapterView.setTextColor(getResources().getColor(android.R.color.white));
                        }else{
                            chapterView.setBackground(ContextCompat.getDrawable(context,R.drawable.assyria_xwevu));
                            chapterView.setTextColor(getResources().getColor(R.color.kbeyonHumili));
                        }
                    }
                    return v;
                }
            };

            gridView.setAdapter(cursorAdapter);

            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    selectedTextView = view.findViewById(R.id.ukxpAtten);
                    // The cell text is the chapter number; Integer.valueOf throws if the text is
                    // not numeric.
                    Integer chapter = Integer.valueOf(selectedTextView.getText().toString());
                    // important set selected row
                    view.setSelected(true);
                    // Gives instant visual feedback on the tapped cell before the next screen
                    // opens.
                    selectedTextView.setBackgroundResource(R.drawable.infirmi_writte);
                    selectedTextView.setTextColor(getResources().getColor(android.R.color.white));

                    SharedPreferences.Editor editor = prefs.edit();
                    // The key is "last" plus the book name, so each book remembers its own
                    // chapter; for a book named Ruth and chapter 2 the stored pair is "lastRuth"
                    // with "2".
                    editor.putString("last"+bookName, String.valueOf(chapter));
                    editor.apply();

                    Intent intent = new Intent(ChapterListActivity.this, ChapterActivity.class);
                    intent.putExtra("Book",bookId);
                    intent.putExtra("Chap",chapter);
                    intent.putExtra("ChapQuant",chapterCount);
                    intent.putExtra("BookName", bookName);
                    intent.putExtra("sexecutElphaa","Chap");
                    // In daily mode this screen finishes before ChapterActivity starts, so it is
                    // no longer on the back stack.
                    if(dailyMode != 0) finish();
                    startActivity(intent);
                }
            });

        }

        // This is outside the extras check; titleView is only set when extras and an action bar
        // both exist.
        if(titleView != null){
            titleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    BookPopup.INSTANCE.show(context, bookId);
                    popupShown = true;
                }
            });
        }

        if( selectedChapter != null){
            // gridView is non-null here because selectedChapter is only set in the extras branch
            // that also sets the grid. post defers the scroll until after onCreate returns, and
            // the chapter number is used directly as the grid position.
            gridView.post(new Runnable() {
                @Override
                public void run() {
                    gridView.setSelection(Integer.parseInt(selectedChapter));
                }
            });
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuCompat.setGroupDividerEnabled(menu, true);
        getMenuInflater().inflate(R.menu.subject_scrib, menu);
        MenuItem nightMenuItem = menu.findItem(R.id.menu_night);
        MenuItem homeMenuItem = menu.findItem(R.id.menu_home);
        MenuItem storeMenuItem = menu.findItem(R.id.menu_store);
        MenuItem videoMenuItem = menu.findItem(R.id.menu_video);

        homeMenuItem.setVisible(true);

        // The store and video items are hidden unless the helper reports the matching feature key
        // as enabled.
        if(!appHelper.isFeatureEnabled(context,"str"))
            storeMenuItem.setVisible(false);
        if(!appHelper.isFeatureEnabled(context,"vid")){
            videoMenuItem.setVisible(false);
        }

        // In night mode the toggle item gets a different title; otherwise it keeps the title from
        // the menu resource.
        if(nightMode == AppCompatDelegate.MODE_NIGHT_YES){
            nightMenuItem.setTitle(getResources().getString(R.string.tmanservThrees));
        }
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the adapter's cursor and detaches it from the grid when the screen is
        // destroyed.
        if(cursorAdapter != null) cursorAdapter.swapCursor(null);
        if(gridView != null) gridView.setAdapter(null);
        if(viewHolder != null) viewHolder = null;
        if(popupShown) BookPopup.INSTANCE.dismiss();

        if (dialog != null) {
            dialog.dismiss();
            dialog.cancel();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each branch either handles the action and returns, or sets intent, which the single
        // startActivity at the end launches; unknown ids go to super.
        int itemId = item.getItemId();
        Intent intent;
        if (itemId == R.id.menu_home) {
            if (analytics != null)
                analytics.logEvent(context, "Chapter menu", "Click", "Home");

            intent = new Intent(this, FormerRobber.class);
        } else if (itemId == R.id.menu_fav) {
            if (analytics != null)
                analytics.logEvent(context, "Chapter menu", "Click", "Favorites");

            intent = new Intent(this, FavoritesActivity.class);
        } else if (itemId == R.id.menu_notes) {
            if (analytics != null)
                analytics.logEvent(context, "Chapter menu", "Click", "Notes");

            intent = new Intent(this, NotesActivity.class);
        } else if (itemId == R.id.menu_high) {
            if (analytics != null)
                analytics.logEvent(context, "Chapter menu", "Click", "Marked");

            intent = new Intent(this, HighlightsActivity.class);
        } else if (itemId == R.id.menu_daily) {
            if (analytics != null)
                analytics.logEvent(context, "Chapter menu", "Click", "Daily");

            // Reads the saved daily verse by fixed positions: 0 chapter count, 1 text, 2 book id,
            // 3 book name, 4 verse number, 5 chapter and 7 background. Position 6 is not read, so
            // a non-empty list needs at least eight entries.
            ArrayList<String> verseArray = appHelper.getStringList(context, "dailyVerse");
            if(verseArray.size() > 0){
                // These locals shadow the fields chapterCount, bookId and bookName, so the fields
                // keep their values.
                int chapterCount = Integer.parseInt(verseArray.get(0));
                String verseText = verseArray.get(1);
                int bookId = Integer.parseInt(verseArray.get(2));
                String bookName = verseArray.get(3);
                String verseNumber = verseArray.get(4);
                int chapter = Integer.parseInt(verseArray.get(5));
                int background = Integer.parseInt(verseArray.get(7));
                appHelper.shareAsImage(context,"Chap", chapterCount, verseText,bookName,verseNumber, chapter, bookId, background);
            }
            return true;
        } else if (itemId == R.id.menu_random) {
            if (analytics != null)
                analytics.logEvent(context, "Chapter menu", "Click", "Random");

            intent = new Intent(this, AbroaComin.class);
            intent.putExtra("sexecutElphaa","Random");
        } else if (itemId == R.id.menu_night) {
            if (analytics != null)
                analytics.logEvent(context, "Chapter menu", "Click", "Night");

            // Any mode other than NO, including follow-system (-1), switches to NO; only NO
            // switches to YES.
            if (nightMode == AppCompatDelegate.MODE_NIGHT_YES || nightMode != AppCompatDelegate.MODE_NIGHT_NO) {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                nightMode = AppCompatDelegate.MODE_NIGHT_NO;
            } else {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                nightMode = AppCompatDelegate.MODE_NIGHT_YES;
            }

            // Saved so that onCreate reads the new mode back after the recreate.
            prefs.edit().putInt("modType", nightMode).apply();
            // Recreating applies the new mode at once, unless the screen is already finishing.
            if(activity != null)
                if(!activity.isFinishing())
                    activity.recreate();

            return true;
        }else if (itemId == R.id.menu_rateus) {
            if (analytics != null)
                analytics.logEvent(context, "Chapter menu", "Click", "Rate Us");

            appHelper.rateApp(context);
            return true;
        }else if (itemId == R.id.menu_more) {
            if (analytics != null)
                analytics.logEvent(context, "Chapter menu", "Click", "More apps");

            intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(getResources().getString(R.string.ltrespasAchaia)));
        } else if (itemId == R.id.menu_feedback) {
            if (analytics != null)
                analytics.logEvent(context, "Chapter menu", "Click", "Feedback");

            Intent i = new Intent(Intent.ACTION_SEND);
            // Builds a feedback mail: recipient and subject text come from resources, with the
            // package name appended to the subject; type message/rfc822 targets apps that handle
            // mail.
            i.putExtra(Intent.EXTRA_EMAIL,new String[]{getResources().getString(R.string.lwinepreMaturit)});
            i.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.pthougQuxsy)+": "+getPackageName() );
            i.setType("message/rfc822");
            intent = Intent.createChooser(i, getResources().getString(R.string.obereaFooli));
        } else if (itemId == R.id.menu_settings) {
            if (analytics != null)
                analytics.logEvent(context, "Chapter menu", "Click", "Settings");
            intent = new Intent(this, SettingsActivity.class);
        } else if (itemId == R.id.menu_ads) {
            if (analytics != null)
                analytics.logEvent(context, "Chapter menu", "Click", "Remove ads");


            // SubscriptionActivity opens only when both resource strings are non-empty; otherwise
            // the item is consumed with no action.
            if(context.getResources().getString(R.string.vtakeGrave).equals("")){
                return true;
            }else{
                if(context.getResources().getString(R.string.cdismayMwxsr).equals("")){
                    return true;
                }
            }

            intent = new Intent(this, SubscriptionActivity.class);
        } else if (itemId == R.id.menu_store) {
            if (analytics != null)
                analytics.logEvent(context, "Chapter menu", "Click", "Store");

            appHelper.openSection(context, "str");
            return true;
        } else if (itemId == R.id.menu_video) {
            if (analytics != null)
                analytics.logEvent(context, "Chapter menu", "Click", "Video");

            appHelper.openSection(context, "vid");
            return true;
        }else if (itemId == R.id.menu_share) {
            if (analytics != null)
                analytics.logEvent(context, "Chapter menu", "Click", "Share app");

            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.isjcguDaughte));
            // The share text ends with a Play Store link built from this app's package name.
            sendIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.xjpnraNabat)+"\n https://play.google.com/store/apps/details?id=" +getApplicationContext().getPackageName());
            sendIntent.setType("text/plain");
            intent = Intent.createChooser(sendIntent,getResources().getString(R.string.mbegetComfo));
        } else if (itemId == android.R.id.home) {
            // Up behaves like Back, including the redirect to FormerRobber when the screen was
            // opened from "Remember".
            onBackPressed();
            return super.onOptionsItemSelected(item);
        } else {
            return super.onOptionsItemSelected(item);
        }
        startActivity(intent);
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRestart()
    {
        super.onRestart();
        // Coming back from the stopped state finishes this instance and starts a new one with the
        // same intent, so onCreate runs again and re-reads prefs and the last chapter.
        finish();
        startActivity(getIntent());
    }

    @Override
    public void onResume() {
        super.onResume();
        // The scale is built as text: fontSize 5 gives "1.5f", parsed as 1.5, and fontSize 12
        // gives 1.12; parseFloat accepts the trailing f.
        appHelper.applyFontScale(this, getResources().getConfiguration(), Float.parseFloat("1."+fontSize+"f"));
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        // The popup is dismissed when leaving the screen, but only if it was shown.
        if(popupShown) BookPopup.INSTANCE.dismiss();
    }
}
