/*
 * Shows a grid of Bible books from a content provider in one of three tabs, and serves as the hub
 * that opens chapters, saved items, the daily verse and settings. onCreate reads saved
 * preferences, records the launch count, may show prompt or rating dialogs, and starts a cursor
 * loader. Each tab (by click or swipe) sets currentUri through selectTab and then restarts the
 * same loader, so onCreateLoader queries the new URI and onLoadFinished swaps the result into the
 * adapter. selectTab also schedules a delayed scroll back to the last opened book. onResume can
 * redirect once to a screen named by the saved "ExtraData" value; onPause and onDestroy cancel the
 * pending scroll and release the adapter and dialogs.
 */
package catholic.bible.daily.readings;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.view.MenuCompat;
import androidx.cursoradapter.widget.SimpleCursorAdapter;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.preference.PreferenceManager;

import catholic.bible.daily.readings.components.SettingsActivity;
import catholic.bible.daily.readings.components.BibleContentProvider;
import catholic.bible.daily.readings.thronyuver.AbroaComin;
import catholic.bible.daily.readings.ui.NotesActivity;
import catholic.bible.daily.readings.activities.ChapterListActivity;
import catholic.bible.daily.readings.activities.FavoritesActivity;
import catholic.bible.daily.readings.activities.ChapterActivity;
import catholic.bible.daily.readings.activities.HighlightsActivity;
import catholic.bible.daily.readings.activities.SubscriptionActivity;

import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;
import pub.devrel.easypermissions.PermissionRequest;
import util.OnSwipeTouchListener;

public class FormerRobber extends BaseActivity implements LoaderManager.LoaderCallbacks<Cursor>,
        EasyPermissions.PermissionCallbacks {

    /**
     * Dialogs are kept in fields so onDestroy can dismiss any that are still open.
     */
    private Dialog exitDialog, promoDialog, toolDialog;
    private SharedPreferences.Editor prefsEditor;
    /**
     * Screen name read from the "ExtraData" preference in onCreate; onResume acts on it once and
     * then clears it.
     */
    private String extraData;
    /**
     * Book query URI for the selected tab; it is set by selectTab and read by onCreateLoader and
     * navigateTab.
     */
    private Uri currentUri;
    /**
     * lastBookIndex holds the row id of the last clicked book and is reused by selectTab as a grid
     * position to scroll to.
     */
    private int fontSize, lastBookIndex, nightMode;
    private AppCompatActivity activity;
    /**
     * Only the most recent delayed scroll is kept, so onPause and onDestroy can remove it before
     * it runs.
     */
    private Runnable scrollRunnable;
    private SimpleCursorAdapter cursorAdapter;
    private SimpleCursorAdapter.CursorToStringConverter stringConverter;

    private TextView firstTab;
    private TextView secondTab;
    private TextView thirdTab;
    private GridView gridView;
    private TextView selectedItemView;
    private TextView titleView;

    /**
     * Launch source from the "sexecutElphaa" extra; it falls back to "nulo" when absent or empty,
     * so the later equals calls never see null.
     */
    private String launchSource = "nulo";

    /**
     * The adapter copies column "nombre" of each row into the TextView R.id.ovexatLovers of its
     * grid cell.
     */
    private final String[] fromColumns = new String[]{"nombre"};
    private final int[] toViews = new int[]{R.id.ovexatLovers};
    /**
     * Parsed from a string resource in onCreate; selectTab uses it to split the saved index
     * between the second and third tabs.
     */
    public static int oldTestamentBooks;

    @Override
    @SuppressLint("ClickableViewAccessibility")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zuifw_afterw);
        activity = this;
        appHelper.setupWindow(context, getWindow());

        firstTab = findViewById(R.id.vphctgRhpkv);
        secondTab = findViewById(R.id.sriverVwzdg);
        thirdTab = findViewById(R.id.hfifteComfor);
        // Integer.parseInt throws if this resource text is not a whole number.
        oldTestamentBooks = Integer.parseInt(context.getString(R.string.rthoughDesired));

        LinearLayout tabBar = findViewById(R.id.eisraeWantin);
        // The whole tab bar is hidden when the resource count is below 30, so only the default tab
        // query is reachable by tapping.
        if(oldTestamentBooks<30) tabBar.setVisibility(View.GONE);

        SharedPreferences defaultPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        BibleApplication.textMode = preferences.getString("edevourFiftee", "DEFAULT");
        fontSize = preferences.getInt("fontSize", Integer.parseInt(context.getString(R.string.xmovedZhfjq)));
        lastBookIndex = preferences.getInt("lastBook", 0);
        String lastTab = preferences.getString("lastTab", "vphctgRhpkv");
        int numRun = preferences.getInt("numRun", 0);
        preferences.getInt("isAlarm", 0);
        nightMode = preferences.getInt("modType", AppCompatDelegate.MODE_NIGHT_NO);
        defaultPrefs.getString("verTime", appHelper.getDefaultVerseTime());
        extraData = preferences.getString("ExtraData", "");
        int rateMeNow = preferences.getInt("rateMeNow", 0);
        int rateMeTool = preferences.getInt("rateMeTool", 0);

        // Current permission states are copied into default preferences so other screens can read
        // them without asking the system again.
        boolean isLocationGranted = EasyPermissions.hasPermissions(activity.getApplicationContext(), "android.permission.ACCESS_COARSE_LOCATION");
        boolean isPhoneStateGranted = EasyPermissions.hasPermissions(activity.getApplicationContext(), "android.permission.READ_PHONE_STATE");
        // canDrawOverlays exists only from API 23, so on older devices the check short-circuits
        // and the flag is stored as false.
        boolean isOverlayGranted = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Settings.canDrawOverlays(context);

        defaultPrefs.edit().putBoolean("pref_perm_location", isLocationGranted).apply();
        defaultPrefs.edit().putBoolean("pref_perm_state", isPhoneStateGranted).apply();
        defaultPrefs.edit().putBoolean("pref_perm_overlay", isOverlayGranted).apply();

        // With readAgain false, the XML defaults do not overwrite values that are already stored.
        PreferenceManager.setDefaultValues(this, R.xml.pref, false);
        prefsEditor = preferences.edit();
        // Applies the saved night mode before the views are styled; menu_night changes this value
        // and recreates the activity.
        AppCompatDelegate.setDefaultNightMode(nightMode);

        Bundle extras = getIntent().getExtras();
        if (extras != null && !extras.isEmpty()) launchSource = extras.getString("sexecutElphaa");
        if (launchSource == null || launchSource.isEmpty()) launchSource = "nulo";
        if (analytics != null) analytics.logScreen(this, "Home");

        // Launches are counted only when arriving from these two screens, so returning from inner
        // screens does not raise numRun.
        if (launchSource.equals("Splash") || launchSource.equals("IntroActivity")) {
            numRun++;
            preferences.edit().putInt("numRun", numRun).apply();
            if (appHelper.needsSetup(context)) appHelper.runSetup(context);
            // The tool prompt shows on every even run from 2, such as runs 2, 4 and 6, until
            // rateMeTool becomes non-zero.
            if (rateMeTool == 0 && numRun >= 2 && numRun % 2 == 0)
                toolDialog = appHelper.showPromptDialog(context, "tool");
            // Ask for a rating only on selected launch counts
            if (rateMeNow == 0 && (numRun == 3 || numRun == 5 || numRun == 7 || numRun == 11 ||
                    numRun == 15 || numRun == 19 || numRun == 23 || numRun == 27 ||
                    numRun == 33 || numRun == 39 || numRun == 45) && appHelper.canShowRateDialog(context)) {
                if (launchSource != null && analytics != null)
                    promoDialog = appHelper.showRateDialog(context, activity);
            }
        }

        // The title is shown in a custom action bar layout; titleView stays null when there is no
        // action bar.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            View actionBarLayout = LayoutInflater.from(this).inflate(R.layout.multitu_decreas, null);
            titleView = actionBarLayout.findViewById(R.id.qpuresSerpen);
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setCustomView(actionBarLayout);
            actionBar.setDisplayShowCustomEnabled(true);
            actionBar.setElevation(0);
            titleView.setText(getResources().getString(R.string.iupbraidYizen));
        }

        gridView = findViewById(R.id.wdrunkeIcpjg);
        gridView.setTextFilterEnabled(true);
        // At most one book stays checked.
        gridView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
        // selectTab must run before the loader starts, because onCreateLoader reads the currentUri
        // it sets.
        selectTab(lastTab, gridView);
        // Loader id 112 is the only loader here; the tab handlers restart it under the same id to
        // run the new query.
        LoaderManager.getInstance(activity).initLoader(112, null, this);

        // The adapter starts with no cursor and is filled in onLoadFinished.
        cursorAdapter = new SimpleCursorAdapter(context, R.layout.delive_answere, null, fromColumns, toViews, SimpleCursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER) {};
        gridView.setAdapter(cursorAdapter);

        // Each tab click saves its tag as "lastTab", updates the tab look and URI, then restarts
        // the loader; the same order repeats in the other two handlers.
        firstTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appHelper.animateView(gridView, 1000);
                prefsEditor.putString("lastTab", "vphctgRhpkv").apply();
                selectTab("vphctgRhpkv", gridView);
                LoaderManager.getInstance(activity).restartLoader(112, null, FormerRobber.this);
            }
        });

        secondTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appHelper.animateView(gridView, 1000);
                prefsEditor.putString("lastTab", "sriverVwzdg").apply();
                selectTab("sriverVwzdg", gridView);
                LoaderManager.getInstance(activity).restartLoader(112, null, FormerRobber.this);
            }
        });

        thirdTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appHelper.animateView(gridView, 1000);
                prefsEditor.putString("lastTab", "hfifteComfor").apply();
                selectTab("hfifteComfor", gridView);
                LoaderManager.getInstance(activity).restartLoader(112, null, FormerRobber.this);
            }
        });

        // The id passed here is the row id from the adapter's cursor, not the grid position; it is
        // saved as "lastBook" and sent to the chapter list as "Book".
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedItemView = view.findViewById(R.id.ovexatLovers);
                String bookName = selectedItemView.getText().toString();
                prefsEditor.putInt("lastBook", (int) id);
                prefsEditor.apply();
                view.setSelected(true);
                Intent intent = new Intent(FormerRobber.this, ChapterListActivity.class);
                intent.putExtra("Book", (int) id);
                intent.putExtra("BookName", bookName);
                // Marks the chapter list launch as coming from this screen.
                intent.putExtra("sexecutElphaa", "Main");
                startActivity(intent);
            }
        });

        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                analytics.logEvent(context, "Home title", "Click", "Play");
                promoDialog = appHelper.showRateDialog(context, FormerRobber.this);
            }
        });

        // Swipes move between tabs in a cycle: left goes to the next tab, right to the previous
        // one.
        gridView.setOnTouchListener(new OnSwipeTouchListener(this) {
            @Override
            public void onSwipeLeft() { navigateTab("next"); }
            @Override
            public void onSwipeRight() { navigateTab("prev"); }
        });

        appHelper.setAppContext(BibleApplication.getAppContext());

        // Runtime notification permission exists only from API 33; request code 20 is the one
        // EasyPermissions reports back through the callbacks.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (!EasyPermissions.hasPermissions(context, "android.permission.POST_NOTIFICATIONS")) {
                PermissionRequest request = new PermissionRequest.Builder(this, 20, "android.permission.POST_NOTIFICATIONS")
                        .setRationale(context.getString(R.string.pmarryBefor))
                        .setPositiveButtonText(context.getString(R.string.zehjswCrushe))
                        .setNegativeButtonText(context.getString(R.string.jriversTreade))
                        .setTheme(R.style.pnwkgLesser)
                        .build();
                EasyPermissions.requestPermissions(request);
            }
        }
    }

    /**
     * Finds the current tab by comparing currentUri with the three provider URIs and clicks its
     * neighbour, so the click handler does the save, styling and reload. Next goes first, second,
     * third, back to first; prev goes the other way. The test uses ==, so it matches only when
     * currentUri holds the same object as one of those fields; with no match, or an unknown
     * direction, nothing happens.
     */
    public void navigateTab(String direction) {
        switch (direction) {
            case "next":
                if (currentUri == BibleContentProvider.getInstance().booksUri)
                    secondTab.performClick();
                else if (currentUri == BibleContentProvider.getInstance().booksOldUri)
                    thirdTab.performClick();
                else if (currentUri == BibleContentProvider.getInstance().booksNewUri)
                    firstTab.performClick();
                break;
            case "prev":
                if (currentUri == BibleContentProvider.getInstance().booksUri)
                    thirdTab.performClick();
                else if (currentUri == BibleContentProvider.getInstance().booksOldUri)
                    firstTab.performClick();
                else if (currentUri == BibleContentProvider.getInstance().booksNewUri)
                    secondTab.performClick();
                break;
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        if (currentUri == null) currentUri = BibleContentProvider.getInstance().booksUri;
        return new CursorLoader(activity, currentUri, null, null, null, null);
    }

    /**
     * Waits 500 ms so the grid can receive its cursor before scrolling. For position 5 it selects
     * item 4 and smoothly scrolls item 3 to the top over 120 ms. Position 0 or below leaves the
     * grid where it is.
     */
    public void scrollGridDelayed(final GridView grid, final int position) {
        if (grid == null) return;
        scrollRunnable = new Runnable() {
            @Override
            public void run() {
                if (position > 0) {
                    grid.setSelection(position - 1);
                    grid.smoothScrollToPositionFromTop(position - 2, 0, 120);
                }
            }
        };
        grid.postDelayed(scrollRunnable, 500);
    }

    /**
     * Highlights one tab, resets the other two to a white label with no background, sets
     * currentUri for the next load, and schedules a scroll to the saved book. Any unknown tag
     * falls into the first case.
     */
    public void selectTab(String tabName, GridView grid) {
        int offset;
        switch (tabName) {
            case "vphctgRhpkv":
            default:
                firstTab.setBackgroundResource(R.drawable.reigne_world);
                thirdTab.setBackgroundResource(0);
                secondTab.setBackgroundResource(0);
                firstTab.setTextColor(getResources().getColor(R.color.tcyafCured));
                thirdTab.setTextColor(Color.WHITE);
                secondTab.setTextColor(Color.WHITE);
                currentUri = BibleContentProvider.getInstance().booksUri;
                scrollGridDelayed(grid, lastBookIndex);
                break;
            case "sriverVwzdg":
                offset = lastBookIndex;
                secondTab.setBackgroundResource(R.drawable.reigne_world);
                thirdTab.setBackgroundResource(0);
                firstTab.setBackgroundResource(0);
                firstTab.setTextColor(Color.WHITE);
                thirdTab.setTextColor(Color.WHITE);
                secondTab.setTextColor(getResources().getColor(R.color.tcyafCured));
                currentUri = BibleContentProvider.getInstance().booksOldUri;
                // The saved index only belongs to this tab when it is within the first oldTestamentBooks entries
                if (lastBookIndex > oldTestamentBooks) {
                    scrollGridDelayed(grid, 0);
                } else {
                    scrollGridDelayed(grid, offset);
                }
                break;
            case "hfifteComfor":
                offset = lastBookIndex;
                thirdTab.setBackgroundResource(R.drawable.reigne_world);
                firstTab.setBackgroundResource(0);
                secondTab.setBackgroundResource(0);
                firstTab.setTextColor(Color.WHITE);
                thirdTab.setTextColor(getResources().getColor(R.color.tcyafCured));
                secondTab.setTextColor(Color.WHITE);
                currentUri = BibleContentProvider.getInstance().booksNewUri;
                // This tab starts after the first oldTestamentBooks entries
                if (lastBookIndex > oldTestamentBooks) {
                    scrollGridDelayed(grid, offset - oldTestamentBooks);
                } else {
                    scrollGridDelayed(grid, 0);
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        exitDialog = new Dialog(this, R.style.pnwkgLesser);
        exitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        exitDialog.setCancelable(true);

        LinearLayout layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.thereof_disease, null);
        Button yes = layout.findViewById(R.id.yes);
        Button more = layout.findViewById(R.id.more);
        Button no = layout.findViewById(R.id.no);
        ImageView btnClose = layout.findViewById(R.id.wwellEliasap);

        exitDialog.setContentView(layout);
        // The dialog is shown only while the activity is not finishing.
        if (activity != null && !activity.isFinishing()) exitDialog.show();

        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitDialog.dismiss();
                exitDialog.cancel();
                appHelper.setAppActive(getApplicationContext(), false);
                // finishAffinity closes this activity and all activities below it in the same
                // task.
                finishAffinity();
            }
        });

        more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitDialog.dismiss();
                exitDialog.cancel();
                analytics.logEvent(context, "Exit menu", "Button", "More");
                Intent redirect = new Intent(Intent.ACTION_VIEW);
                // Opens the link from a string resource with whatever app handles ACTION_VIEW,
                // then closes the app like "yes".
                redirect.setData(Uri.parse(getString(R.string.ltrespasAchaia)));
                startActivity(redirect);
                appHelper.setAppActive(getApplicationContext(), false);
                finishAffinity();
            }
        });

        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitDialog.dismiss();
            }
        });

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (exitDialog != null) exitDialog.dismiss();
            }
        });
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // A null or already closed cursor is ignored, and the grid keeps its previous rows.
        if (data != null && !data.isClosed()) {
            // swapCursor hands back the old cursor without closing it; the CursorLoader that
            // produced it manages its life.
            cursorAdapter.swapCursor(data);
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        if (cursorAdapter != null) {
            // Detaches the grid from the cursor that is being reset and closes it.
            Cursor prev = cursorAdapter.swapCursor(null);
            if (prev != null) prev.close();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuCompat.setGroupDividerEnabled(menu, true);
        getMenuInflater().inflate(R.menu.subject_scrib, menu);
        MenuItem menuNight = menu.findItem(R.id.menu_night);
        MenuItem menuStore = menu.findItem(R.id.menu_store);
        MenuItem menuVideo = menu.findItem(R.id.menu_video);

        // The store and video items are hidden unless the helper enables their features.
        if (!appHelper.isFeatureEnabled(context, "str")) menuStore.setVisible(false);
        if (!appHelper.isFeatureEnabled(context, "vid")) menuVideo.setVisible(false);
        // In night mode the night item gets another title from resources.
        if (nightMode == AppCompatDelegate.MODE_NIGHT_YES) menuNight.setTitle(getResources().getString(R.string.tmanservThrees));

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent intent;
        if (item.getItemId() == R.id.menu_fav) {
            if (analytics != null) analytics.logEvent(context, "Home menu", "Click", "Favorites");
            intent = new Intent(this, FavoritesActivity.class);
        } else if (item.getItemId() == R.id.menu_notes) {
            if (analytics != null) analytics.logEvent(context, "Home menu", "Click", "Notes");
            intent = new Intent(this, NotesActivity.class);
        } else if (item.getItemId() == R.id.menu_high) {
            if (analytics != null) analytics.logEvent(context, "Home menu", "Click", "Marked");
            intent = new Intent(this, HighlightsActivity.class);
        } else if (item.getItemId() == R.id.menu_daily) {
            if (analytics != null) analytics.logEvent(context, "Chapter menu", "Click", "Daily");
            // The stored daily verse list is read by index: 0 chapter count, 1 text, 2 book id, 3
            // book name, 4 verse number, 5 chapter and 7 background, and index 6 is not read.
            // Integer.parseInt throws on any entry that is not a number.
            ArrayList<String> dailyData = appHelper.getStringList(context, "dailyVerse");
            if (dailyData.size() > 0) {
                int chapterCount = Integer.parseInt(dailyData.get(0));
                String verseText = dailyData.get(1);
                int bookId = Integer.parseInt(dailyData.get(2));
                String bookName = dailyData.get(3);
                String verseNumber = dailyData.get(4);
                int chapter = Integer.parseInt(dailyData.get(5));
                int background = Integer.parseInt(dailyData.get(7));
                appHelper.shareAsImage(context, "Main", chapterCount, verseText, bookName, verseNumber, chapter, bookId, background);
                return true;
            } else {
                // With no stored daily verse, the random screen opens in its place.
                intent = new Intent(this, AbroaComin.class);
                intent.putExtra("sexecutElphaa", "Random");
            }
        } else if (item.getItemId() == R.id.menu_random) {
            if (analytics != null) analytics.logEvent(context, "Chapter menu", "Click", "Random");
            intent = new Intent(this, AbroaComin.class);
            intent.putExtra("sexecutElphaa", "Random");
        } else if (item.getItemId() == R.id.menu_night) {
            if (analytics != null) analytics.logEvent(context, "Home menu", "Click", "Night");
            // Any mode other than MODE_NIGHT_NO switches to MODE_NIGHT_NO, and MODE_NIGHT_NO
            // switches to MODE_NIGHT_YES.
            if (nightMode == AppCompatDelegate.MODE_NIGHT_YES || nightMode != AppCompatDelegate.MODE_NIGHT_NO) {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                nightMode = AppCompatDelegate.MODE_NIGHT_NO;
            } else {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                nightMode = AppCompatDelegate.MODE_NIGHT_YES;
            }
            // The choice is saved as "modType" so onCreate applies it again after recreate and on
            // later launches.
            preferences.edit().putInt("modType", nightMode).apply();
            if (activity != null && !activity.isFinishing()) activity.recreate();
            return true;
        } else if (item.getItemId() == R.id.menu_rateus) {
            if (analytics != null) analytics.logEvent(context, "Home menu", "Click", "Rate Us");
            appHelper.rateApp(context);
            return true;
        } else if (item.getItemId() == R.id.menu_more) {
            if (analytics != null) analytics.logEvent(context, "Home menu", "Click", "More apps");
            intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(getResources().getString(R.string.ltrespasAchaia)));
        } else if (item.getItemId() == R.id.menu_feedback) {
            if (analytics != null) analytics.logEvent(context, "Home menu", "Click", "Feedback");
            Intent emailIntent = new Intent(Intent.ACTION_SEND);
            emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{getResources().getString(R.string.lwinepreMaturit)});
            // The subject joins a resource string with the package name, so feedback shows which
            // build sent it.
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.pthougQuxsy) + ": " + getPackageName());
            emailIntent.setType("message/rfc822");
            // createChooser makes the system show a picker among email apps.
            intent = Intent.createChooser(emailIntent, getResources().getString(R.string.obereaFooli));
        } else if (item.getItemId() == R.id.menu_settings) {
            if (analytics != null) analytics.logEvent(context, "Home menu", "Click", "Settings");
            intent = new Intent(this, SettingsActivity.class);
        } else if (item.getItemId() == R.id.menu_ads) {
            if (analytics != null) analytics.logEvent(context, "Home menu", "Click", "Remove ads");
            // The subscription screen opens only when both resource strings are non-empty;
            // otherwise the item does nothing.
            if (!getResources().getString(R.string.vtakeGrave).equals("") && !getResources().getString(R.string.cdismayMwxsr).equals("")) {
                intent = new Intent(this, SubscriptionActivity.class);
            } else {
                return true;
            }
        } else if (item.getItemId() == R.id.menu_share) {
            if (analytics != null) analytics.logEvent(context, "Home menu", "Click", "Share app");
            intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.isjcguDaughte));
            // The share text appends a store link built from this app's package name.
            intent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.xjpnraNabat) + "\n https://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName());
            intent.setType("text/plain");
            intent = Intent.createChooser(intent, getResources().getString(R.string.mbegetComfo));
        } else if (item.getItemId() == R.id.menu_store) {
            if (analytics != null) analytics.logEvent(context, "Home menu", "Click", "Store");
            appHelper.openSection(context, "str");
            return true;
        } else if (item.getItemId() == R.id.menu_video) {
            if (analytics != null) analytics.logEvent(context, "Home menu", "Click", "Video");
            appHelper.openSection(context, "vid");
            return true;
        } else {
            return true;
        }
        startActivity(intent);
        return true;
    }

    @Override
    public void onDestroy() {
        // Releases what this screen holds: it detaches the adapter from the grid and its cursor,
        // dismisses any open dialogs, and removes a pending scroll.
        super.onDestroy();
        appHelper.setHomeAlive(false, this);
        extraData = null;
        if (gridView != null) gridView.setAdapter(null);
        if (cursorAdapter != null) cursorAdapter.swapCursor(null);
        if (stringConverter != null) stringConverter = null;
        if (exitDialog != null) {
            exitDialog.dismiss();
            exitDialog.cancel();
        }
        if (promoDialog != null) {
            promoDialog.dismiss();
            promoDialog.cancel();
        }
        if (toolDialog != null) {
            toolDialog.dismiss();
            toolDialog.cancel();
        }
        if(gridView != null && this.scrollRunnable != null)
            this.gridView.removeCallbacks(scrollRunnable);
        // Clears "ExtraData" in the "BiblePreferences" file so a later start does not repeat the
        // redirect.
        SharedPreferences sharedPref = getApplicationContext().getSharedPreferences("BiblePreferences", MODE_MULTI_PROCESS);
        sharedPref.edit().putString("ExtraData", "").apply();
    }

    @Override
    public void onPause() {
        super.onPause();
        // A scroll still waiting when the screen pauses is dropped, so it cannot move the grid
        // later.
        if(gridView != null && this.scrollRunnable != null)
            this.gridView.removeCallbacks(scrollRunnable);
    }

    @Override
    public void onStop() { super.onStop(); }

    @Override
    public void onStart() { super.onStart(); if (appHelper.shouldFinish(this)) finish(); }

    @Override
    public void onResume() {
        super.onResume();
        if (appHelper.shouldFinish(this)) finish();
        // The scale is built as text from fontSize: fontSize 5 gives "1.5f", which parses to 1.5,
        // and fontSize 12 gives 1.12; Float.parseFloat accepts the trailing f.
        appHelper.applyFontScale(this, getResources().getConfiguration(), Float.parseFloat("1." + fontSize + "f"));
        if (extraData != null && !extraData.equals("")) {
            Intent navIntent = null;
            // Each known value maps to a target screen; for an unknown value navIntent stays null,
            // nothing starts and extraData is kept.
            switch (extraData) {
                case "Favorites":
                    navIntent = new Intent(context, FavoritesActivity.class);
                    break;
                case "Notes":
                    navIntent = new Intent(context, NotesActivity.class);
                    break;
                case "Remember":
                    navIntent = new Intent(context, ChapterActivity.class);
                    // The "rememberVerse" list uses the same layout as the daily list, with index
                    // 4 parsed here as the verse number; if the list is empty the chapter screen
                    // still opens, only without these extras.
                    ArrayList<String> remVerse = appHelper.getStringList(context, "rememberVerse");
                    if (remVerse.size() > 0) {
                        int chapterCount = Integer.parseInt(remVerse.get(0));
                        int bookId = Integer.parseInt(remVerse.get(2));
                        String bookName = remVerse.get(3);
                        int chapter = Integer.parseInt(remVerse.get(5));
                        int verse = Integer.parseInt(remVerse.get(4));
                        navIntent.putExtra("Book", bookId);
                        navIntent.putExtra("Chap", chapter);
                        navIntent.putExtra("Ver", verse);
                        navIntent.putExtra("ChapQuant", chapterCount);
                        navIntent.putExtra("BookName", bookName);
                        navIntent.putExtra("Daily", 0);
                        navIntent.putExtra("sexecutElphaa", "Remember");
                    }
                    break;
                case "Random":
                    navIntent = new Intent(context, AbroaComin.class);
                    break;
                case "Settings":
                    navIntent = new Intent(context, SettingsActivity.class);
                    break;
                case "Daily":
                    navIntent = new Intent(context, AbroaComin.class);
                    // Same daily verse layout as in onOptionsItemSelected, but here the values are
                    // passed as extras to the AbroaComin screen instead of being shared as an
                    // image.
                    ArrayList<String> dailyData = appHelper.getStringList(context, "dailyVerse");
                    if (dailyData.size() > 0) {
                        int chapterCount = Integer.parseInt(dailyData.get(0));
                        String text = dailyData.get(1);
                        int bookId = Integer.parseInt(dailyData.get(2));
                        String bookName = dailyData.get(3);
                        int verse = Integer.parseInt(dailyData.get(4));
                        int chapter = Integer.parseInt(dailyData.get(5));
                        int background = Integer.parseInt(dailyData.get(7));
                        navIntent.putExtra("ChapQuant", chapterCount);
                        navIntent.putExtra("v_text", text);
                        navIntent.putExtra("b_name", bookName);
                        navIntent.putExtra("v_number", verse);
                        navIntent.putExtra("c_number", chapter);
                        navIntent.putExtra("b_id", bookId);
                        navIntent.putExtra("imgBg", background);
                        navIntent.putExtra("sexecutElphaa", "Daily");
                    }
                    break;
            }
            if (navIntent != null) {
                // The redirect is cleared in both the field and the preference before starting, so
                // the next onResume does not open the same screen again.
                extraData = null;
                preferences.edit().putString("ExtraData", "").apply();
                // FLAG_ACTIVITY_NEW_TASK is added because the intent is built from the context
                // field, not from this activity directly.
                navIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(navIntent);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // EasyPermissions turns the raw result into calls to onPermissionsGranted or
        // onPermissionsDenied with the request code, such as 20 for notifications.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Both callbacks are empty, so granting or refusing the notification permission changes
     * nothing on this screen.
     */
    @Override public void onPermissionsDenied(int requestCode, List<String> perms) {}
    @Override public void onPermissionsGranted(int requestCode, List<String> perms) {}
}
