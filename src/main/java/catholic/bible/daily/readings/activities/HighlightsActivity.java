/*
 * Shows the verses the user has highlighted. A CursorLoader (id 112) reads all rows from the
 * content provider's highlights URI and hands them to a VerseCursorAdapter, whose overridden
 * getView colours each row by its mark, italicises flagged verses and adds an optional note and
 * preview line. A non-selectable title header sits at list position 0, so list positions run one
 * ahead of cursor rows. The context menu reads the texts already shown in a row's view holder to
 * share, copy, favourite, annotate, unmark or share the verse as an image. Favourite and unmark
 * changes restart loader 112 so the list requeries. The cursor field and currentHolder are shared
 * between getView, the menu handler and onDestroy.
 */
package catholic.bible.daily.readings.activities;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.view.MenuCompat;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import catholic.bible.daily.readings.BibleApplication;
import catholic.bible.daily.readings.BaseActivity;
import catholic.bible.daily.readings.FormerRobber;
import catholic.bible.daily.readings.R;
import catholic.bible.daily.readings.components.SettingsActivity;
import catholic.bible.daily.readings.components.BibleContentProvider;
import catholic.bible.daily.readings.ui.NotesActivity;

import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;

import adapters.VerseCursorAdapter;
import dialogs.NoteDialog;

public class HighlightsActivity
        extends BaseActivity
        implements LoaderManager.LoaderCallbacks<Cursor> {

    // Cursor-adapted Views
    private ListView listView;
    /**
     * Read once from the provider singleton when the activity object is built; it is both the
     * loader's query URI and the URI notified after a mark is removed.
     */
    @Nullable
    private final Uri contentUri = BibleContentProvider.getInstance().highlightsUri;
    /**
     * Holds this activity so listeners and the menu handler can call LoaderManager.getInstance on
     * it.
     */
    private AppCompatActivity activity;
    /**
     * Last cursor taken from the adapter, by getView or onContextItemSelected; onDestroy closes
     * it.
     */
    private Cursor cursor;
    /**
     * View holder of the row most recently built by getView; cleared in onDestroy.
     */
    private VerseCursorAdapter.VerseViewHolder currentHolder;
    /**
     * Background for unmarked rows. onCreateContextMenu compares a row's background to it to tell
     * marked rows from unmarked ones.
     */
    private int defaultBackgroundColor;
    private RelativeLayout loadingLayout;
    /**
     * List position from the "Ver" extra. When it is nonzero the list scrolls there after layout,
     * and that position counts the header.
     */
    private int verseIndex;
    /**
     * Read from prefs in onCreate; onResume turns it into a font scale by text, so 2 gives "1.2f",
     * which is 1.2.
     */
    private int fontSize;
    private ViewGroup contentRoot;
    /**
     * Set once a NoteDialog is shown from this screen, so onDestroy knows to dismiss it.
     */
    private boolean notesOpened;
    private VerseCursorAdapter adapter;
    private TextView titleView;
    /**
     * These are matched by index with viewIds: "texto" fills the first id, "numero" fills
     * the second and "capitulo" fills the third. Both arrays must keep the same order and
     * length.
     */
    String[] columnNames = new String[]{"texto", "numero", "capitulo"};
    int[] viewIds = new int[]{R.id.yconsuPatienc, R.id.boftenLebon, R.id.emannerConfin};


    // Cursor Loader
    @NonNull
    @Override
    public Loader<Cursor> onCreateLoader(int i, @Nullable Bundle bundle) {
        // A null projection, selection, arguments and sort order ask for every column of every
        // highlighted row, in the provider's own order.
        return new CursorLoader(context, contentUri, null, null, null, null);
    }

    @Override
    public void onLoadFinished(@NonNull Loader<Cursor> loader, @Nullable Cursor cursor) {

        // The loading overlay is hidden even when the cursor is null or closed, so the spinner
        // never outlives a load.
        loadingLayout.setVisibility(View.INVISIBLE);

        if (cursor != null && !cursor.isClosed()) {
            // The loader keeps ownership of the delivered cursor, so the adapter only swaps it in.
            // A query that returns no rows still clears the old rows before the snackbar below is
            // shown.
            adapter.swapCursor(cursor);
            if (cursor.getCount() == 0) {
                // Nothing highlighted yet
                appHelper.showSnackbar(context, contentRoot, String.valueOf(getResources().getText(R.string.no_highlights)), "LONG", 0);
            }
        }

    }

    @Override
    public void onLoaderReset(@NonNull Loader<Cursor> loader) {
        // A reset can arrive after the adapter is gone, hence the null check. Detaching the cursor
        // first stops list rows from reading data that is being released.
        if (adapter != null) {
            Cursor oldCursor = adapter.swapCursor(null);
            if (oldCursor != null) {
                oldCursor.close();
            }
        }
    }


    /**
     * Only delegates. The toolbar's Up item also routes through here.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Handles every context-menu choice for a row. The row's displayed texts come from its view
     * holder, and the book number comes from the cursor row behind it.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Cast the menu info as AdapterContextMenuInfo (includes the adapter View of the menu)
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        // The position includes the header view added in onCreate, so the first verse arrives as
        // position 1.
        int position = info.position;
        // Query the cursor (remember there is an offset of +1 for position)
        cursor = adapter.getCursor();
        // Subtracting one maps the list position to the cursor row. For example, position 3 is
        // cursor row 2, which is the row the share-as-image branch reads "libro" from.
        cursor.moveToPosition(position - 1);

        if (cursor.getCount() == 0 || cursor == null) {
            return super.onContextItemSelected(item);
        } else {
            // The values are read back from the views that getView filled, so they are the
            // displayed forms: the book name, the chapter with its colon and the formatted verse
            // text.
            VerseCursorAdapter.VerseViewHolder holder = (VerseCursorAdapter.VerseViewHolder) info.targetView.getTag();
            TextView numberView = holder.verseNumber;
            TextView textView = holder.verseText;
            TextView noteView = holder.note;
            TextView prevView = holder.extra;
            TextView chapterView = holder.chapter;
            TextView bookView = holder.book;


            // The row id the ListView reports for this row serves as the verse key for favourites,
            // marks and notes.
            String verseId = String.valueOf(info.id);
            String verseNum = String.valueOf(numberView.getText());
            // getView shows the chapter with a trailing colon, such as "16:". The colon is
            // stripped here so Integer.parseInt in the share-as-image branch gets "16".
            String chapterNum = String.valueOf(chapterView.getText()).replace(":", "");
            String verseText = String.valueOf(textView.getText());
            String verseBook = String.valueOf(bookView.getText());
            String verseNote = String.valueOf(noteView.getText());
            String versePrev = String.valueOf(prevView.getText());

            // Three share texts are built up front, one for each channel tag, whichever item was
            // chosen.
            final String fbText = appHelper.buildShareText(context, "FB", verseBook, chapterNum, verseNum, verseText);

            final String textToShare = appHelper.buildShareText(context, "Other", verseBook, chapterNum, verseNum, verseText);

            final String whatsText = appHelper.buildShareText(context, "WA", verseBook, chapterNum, verseNum, verseText);

            final int menuItemId = item.getItemId();

            if (menuItemId == R.id.fav) {
                // toggleFavorite's result picks which of the two messages is shown. The loader
                // restart then requeries so the list reflects the change.
                if (bibleDb.toggleFavorite(verseId)) {
                    appHelper.showSnackbar(context, contentRoot, String.valueOf(getResources().getText(R.string.knvqjdHighmi)), "SHORT", 1);
                } else {
                    appHelper.showSnackbar(context, contentRoot, String.valueOf(getResources().getText(R.string.bwakingUxpbn)), "SHORT", 1);
                }
                // Loader id 112 matches the one from onCreate, so restarting it drops the old
                // query and runs a fresh one through the same callbacks.
                LoaderManager.getInstance(activity).restartLoader(112, null, this);
                return true;

            } else if (menuItemId == R.id.share) {
                // A plain-text ACTION_SEND wrapped in a chooser lets the user pick any app that
                // can receive text.
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.yokvDiscree));
                shareIntent.putExtra(Intent.EXTRA_TEXT, textToShare);
                shareIntent.setType("text/plain");
                startActivity(
                        Intent.createChooser(shareIntent, getResources().getString(R.string.zindignAbdena))
                );

                return true;

            } // Whatsapp specific
            else if (menuItemId == R.id.whats) {
                // When WhatsApp is not installed, nothing is sent, yet the item still counts as
                // handled.
                if (appHelper.isWhatsappInstalled(context)) {
                    try {
                        if (analytics != null) {
                            analytics.logEvent(context, "Chapter", "Menu", "Whatsapp");
                        }
                        Intent whatsappIntent;
                        whatsappIntent = new Intent();
                        whatsappIntent.setAction(Intent.ACTION_SEND);
                        // setPackage limits the intent to that one app. If it has no matching
                        // activity, the exception below is swallowed.
                        whatsappIntent.setPackage("com.whatsapp");
                        whatsappIntent.putExtra(Intent.EXTRA_TEXT, whatsText);
                        whatsappIntent.setType("text/plain");
                        startActivity(whatsappIntent);
                    } catch (ActivityNotFoundException waNotInstalled) {
                        // No WhatsApp activity to handle the intent; ignore
                    }
                }

                return true;

            } // Facebook specific
            else if (menuItemId == R.id.face) {
                if (analytics != null) {
                    analytics.logEvent(context, "Chapter", "Menu", "Facebook");
                }
                // The Facebook dialog posts the verse as a quote together with a store link for
                // this package, with the package name repeated in the referrer parameters.
                ShareLinkContent content = new ShareLinkContent.Builder()
                        .setQuote(fbText)
                        .setContentUrl(Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName() + "&referrer=utm_source%3Dapp%26utm_medium%3Dfb%26utm_term%3D" + getPackageName()))
                        .build();
                ShareDialog fb = new ShareDialog(this);
                fb.show(content);

                return true;

            } // Add Note specific
            else if (menuItemId == R.id.note) {
                // The verse id is parsed back to an int for the dialog. The row id it comes from
                // is a number, so the parse succeeds.
                NoteDialog.INSTANCE.show(context, Integer.parseInt(verseId), 3);
                // Marks that a note was opened from this screen, so onDestroy dismisses
                // NoteDialog.
                notesOpened = true;
                return true;

            } // copy specific
            else if (menuItemId == R.id.copy) {
                // The clipboard entry is labelled with the app name and holds the same text as the
                // generic share.
                final ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                if (clipboard != null) {
                    ClipData clip = ClipData.newPlainText(getResources().getText(R.string.app_name), textToShare);
                    clipboard.setPrimaryClip(clip);

                    appHelper.showSnackbar(context, contentRoot, String.valueOf(getResources().getText(R.string.bremembeVnidx)), "SHORT", 0);
                }
                return true;

            } // copy comment specific
            else if (menuItemId == R.id.copycom) {
                // An empty note copies nothing, but the item still counts as handled.
                if (!verseNote.equals("")) {
                    final ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    if (clipboard != null) {
                        ClipData clip = ClipData.newPlainText(getResources().getText(R.string.app_name), verseNote);
                        clipboard.setPrimaryClip(clip);

                        appHelper.showSnackbar(context, contentRoot, String.valueOf(getResources().getText(R.string.bremembeVnidx)), "SHORT", 0);
                    }
                }
                return true;

            }
            //Copy Preview
            else if (menuItemId == 7777) {
                final ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                if (clipboard != null) {
                    ClipData clip = ClipData.newPlainText(getResources().getText(R.string.app_name), versePrev);
                    clipboard.setPrimaryClip(clip);

                    appHelper.showSnackbar(context, contentRoot, String.valueOf(getResources().getText(R.string.bremembeVnidx)), "SHORT", 0);
                }
                return true;

            } // Remove specific
            else if (menuItemId == R.id.mark) {
                // Setting the mark to 0 removes the highlight, since getView treats "0" as
                // unmarked. The provider URI is notified and the loader restarted so the row
                // leaves this list.
                bibleDb.setMark(verseId, 0);
                appHelper.showSnackbar(context, contentRoot, String.valueOf(getResources().getText(R.string.mdesolaDivided)), "SHORT", 0);
                context.getContentResolver().notifyChange(contentUri, null);
                LoaderManager.getInstance(activity).restartLoader(112, null, this);
                return true;
            } //Share as img
            else if (menuItemId == R.id.share_as_img) {
                if (analytics != null) {
                    analytics.logEvent(context, "Chapter", "Menu", "Share with img");
                }
                // The book number comes from the cursor row chosen above, because the view only
                // shows the book name. The chapter parse works because the colon was stripped
                // earlier.
                int bookNo = Integer.parseInt(cursor.getString(cursor.getColumnIndexOrThrow("libro")));
                appHelper.shareAsImage(context, "Verse", bibleDb.getChapterCount(bookNo), verseText, verseBook, verseNum, Integer.parseInt(chapterNum), bookNo, appHelper.getRandomBackground(context));
                return true;
            } else {
                return super.onContextItemSelected(item);
            }
        }
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Shared services such as appHelper, prefs, bibleDb, analytics and context are members
        // inherited from BaseActivity.
        setContentView(R.layout.betray_showers);
        activity = this;

        appHelper.setupWindow(context, getWindow());

        // Setup toolbar
        ActionBar ab = getSupportActionBar();
        // The custom toolbar view supplies titleView, which is given the highlights title further
        // down.
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setDisplayShowHomeEnabled(true);
            ab.setDisplayShowTitleEnabled(false);

            // Get View Title
            View customNav = LayoutInflater.from(this).inflate(R.layout.multitu_decreas, null);
            titleView = customNav.findViewById(R.id.qpuresSerpen);
            ab.setCustomView(customNav);
            ab.setDisplayShowCustomEnabled(true);
        }

        // Resets the app-wide back-press counter whenever this screen is created.
        BibleApplication.backPressCount = 0;

        if (analytics != null) {
            analytics.logScreen(this, "Highlighted");
        }
        titleView.setText(getResources().getString(R.string.highlights_title));

        // Retrieve preferences
        fontSize = prefs.getInt("fontSize", Integer.parseInt(context.getString(R.string.xmovedZhfjq)));
        // The value read under this key is passed to formatVerseText for every row in getView, so
        // it is loaded before the loader is initialised.
        BibleApplication.textMode = prefs.getString("edevourFiftee", "DEFAULT");
        //Initialize cursor
        LoaderManager.getInstance(this).initLoader(112, null, this).forceLoad();

        //get default color
        defaultBackgroundColor = getResources().getColor(R.color.bforgiviPleaset);

        // Store contentView view for Snackbars
        contentRoot = findViewById(android.R.id.content);

        // Obtain verse information
        Bundle extras = getIntent().getExtras();
        // Without extras, verseIndex keeps 0 and no scroll is posted.
        if (extras != null) {
            verseIndex = extras.getInt("Ver");
        }

        // Update ListView
        listView = findViewById(R.id.tdiminiManser);
        // Single choice mode lets the row tapped in onItemClick stay shown as selected.
        listView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);

        //Setup loading indicator to retrieve data from DB
        loadingLayout = new RelativeLayout(this);
        loadingLayout.setBackgroundColor(getResources().getColor(R.color.bforgiviPleaset));
        ProgressBar bar = new ProgressBar(this, null, android.R.attr.progressBarStyleLarge);
        bar.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        bar.setIndeterminate(true);
        // The same progress bar is also registered as the list's empty view.
        listView.setEmptyView(bar);
        // These sizes are raw pixels, not dp.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(100, 100);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        loadingLayout.addView(bar, params);
        contentRoot.addView(loadingLayout);


        // List header with the page title
        TextView header = new TextView(this);
        header.setText(getResources().getString(R.string.highlights_title));
        header.setTextSize(34.0f);
        header.setTextColor(getResources().getColor(R.color.praqnuPurch));
        header.setPadding(appHelper.dpToPx(context, 15.0f), appHelper.dpToPx(context, 15.0f), 0, appHelper.dpToPx(context, 15.0f));
        header.setGravity(Gravity.START);
        // A freshly created view has no layout params yet, so the else branch builds them here.
        AbsListView.LayoutParams headerParams = (AbsListView.LayoutParams)
                header.getLayoutParams();
        if (headerParams != null) {
            headerParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            headerParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        } else {

            headerParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        header.setLayoutParams(headerParams);
        // The header cannot be selected. Because it occupies position 0, the context-menu handler
        // subtracts one from positions.
        listView.addHeaderView(header, null, false);

        // Display verses
        adapter = new VerseCursorAdapter(this, R.layout.gentil_praise, null, columnNames, viewIds, CursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER, 1) {
            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {

                // super.getView binds the text, number and chapter columns first. The code below
                // rewrites the display and reads further columns from the cursor's current row.
                View view = super.getView(position, convertView, parent);

                // Obtain view holder metadata
                currentHolder = (VerseCursorAdapter.VerseViewHolder) view.getTag();
                // Refreshes the shared cursor field from the adapter.
                cursor = getCursor();
                TextView textView = currentHolder.verseText;
                TextView numberView = currentHolder.verseNumber;
                TextView chapterView = currentHolder.chapter;
                TextView bookView = currentHolder.book;
                TextView noteView = currentHolder.note;
                TextView prevView = currentHolder.extra;
                ImageView morePopup = currentHolder.menuIcon;
                ImageView shareIcon = currentHolder.shareIcon;

                // Retrieve verse information
                final String chapterNum = chapterView.getText().toString();
                final String verseNum = numberView.getText().toString();
                // Formatting uses the text mode loaded in onCreate. The result is rendered as HTML
                // below.
                final String verseText = appHelper.formatVerseText(textView.getText().toString(), BibleApplication.textMode);

                // "0" means unmarked. Any other value is parsed to choose the mark colour.
                final String marked = cursor.getString(cursor.getColumnIndexOrThrow("mark"));
                String style = cursor.getString(cursor.getColumnIndexOrThrow("bis"));
                final int chapter = Integer.parseInt(chapterNum);
                final int verse = Integer.parseInt(verseNum);
                // The numeric book from "libro" gives the display name, the chapter count for
                // detail and image sharing, and the index used for comment and note lookups.
                final int book = Integer.parseInt(cursor.getString(cursor.getColumnIndexOrThrow("libro")));
                final String bookName = bibleDb.getBookName(book);
                int bookIndex = bibleDb.getBookIndex(book);

                // Display textView
                textView.setText(Html.fromHtml(verseText));
                bookView.setText(bookName);
                // The colon added here is the one onContextItemSelected strips before parsing the
                // chapter.
                chapterView.setText(String.format("%s:", chapterNum));

                // Set bookmark colors
                if (!marked.equals("0")) {
                    view.setBackgroundColor(
                            appHelper.resolveColor(context,
                                    appHelper.getMarkColorName(Integer.parseInt(marked)))
                    );
                    // The alternate icon and text colors for highlighted rows apply only in night
                    // mode.
                    if (prefs.getInt("modType", AppCompatDelegate.MODE_NIGHT_NO) == AppCompatDelegate.MODE_NIGHT_YES) {
                        shareIcon.setColorFilter(
                                context.getResources().getColor(R.color.kbeyonHumili));
                        morePopup.setColorFilter(
                                context.getResources().getColor(R.color.tcyafCured));
                        chapterView.setTextColor(
                                context.getResources().getColor(R.color.tcyafCured));
                        numberView.setTextColor(
                                context.getResources().getColor(R.color.tcyafCured));
                        bookView.setTextColor(
                                context.getResources().getColor(R.color.tcyafCured));
                    }
                } else {
                    view.setBackgroundColor(defaultBackgroundColor);
                    shareIcon.setColorFilter(
                            context.getResources().getColor(R.color.lwouldstCondesc));
                    morePopup.setColorFilter(
                            context.getResources().getColor(R.color.praqnuPurch));
                    chapterView.setTextColor(
                            context.getResources().getColor(R.color.kbeyonHumili));
                    numberView.setTextColor(
                            context.getResources().getColor(R.color.kbeyonHumili));
                    bookView.setTextColor(
                            context.getResources().getColor(R.color.kbeyonHumili));
                }

                // Italicize verses flagged in the "bis" column
                textView.setTypeface(null, style.equals("1") ? Typeface.ITALIC : Typeface.NORMAL);

                // Show note
                if (getResources().getString(R.string.lreproacFirstf).equals("1")) {
                    String noteText = bibleDb.getComment(bookIndex, chapter, verse);
                    if (noteText != null) {
                        noteView.setVisibility(View.VISIBLE);
                        noteView.setText(Html.fromHtml(noteText));
                    } else {
                        noteView.setVisibility(View.GONE);
                        noteView.setText("");
                    }

                } else {
                    noteView.setVisibility(View.GONE);
                    noteView.setText("");
                }
                //Show preview
                if (getResources().getString(R.string.zjpovTiding).equals("1")) {
                    // Only the text before the first "|" is shown; the bar is escaped because
                    // split takes a regex. For example, "abc|def" shows "abc".
                    String versePre = bibleDb.getNote(bookIndex, chapter, verse);
                    if (versePre != null) {
                        prevView.setVisibility(View.VISIBLE);
                        String[] noteParts = versePre.split("\\|");
                        prevView.setText(noteParts[0]);
                    } else {
                        // Clearing the text here is what stops onCreateContextMenu from offering
                        // the preview items.
                        prevView.setVisibility(View.GONE);
                        prevView.setText("");
                    }
                } else {
                    prevView.setVisibility(View.GONE);
                    prevView.setText("");
                }

                // Tapping a row opens the verse detail with the values computed for this row.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        appHelper.openVerseDetail(context, bookName, chapter, book, verse, bibleDb.getChapterCount(book), 0, "Mark");
                    }
                });
                // The overflow icon opens the same context menu as a long press.
                morePopup.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openContextMenu(v);
                    }
                });
                // The share icon goes straight to the Facebook dialog, skipping the context menu.
                shareIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final String msg = appHelper.buildShareText(context, "FB", bookName, chapterNum, verseNum, verseText);
                        if (analytics != null) {
                            analytics.logEvent(context, "Verse", "Menu", "Facebook");
                        }
                        ShareLinkContent content = new ShareLinkContent.Builder()
                                .setQuote(msg)
                                .setContentUrl(Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName() + "&referrer=utm_source%3Dapp%26utm_medium%3Dfb%26utm_term%3D" + getPackageName()))
                                .build();
                        ShareDialog fb = new ShareDialog(HighlightsActivity.this);
                        fb.show(content);
                    }
                });

                return view;
            } // overriding getView
        };

        // Register context menu (bookmark click listener)
        registerForContextMenu(listView);
        listView.setAdapter(adapter);
        // A tap marks the row selected and requeries the highlights through loader 112.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                view.setSelected(true);

                // Reinitialize cursor
                LoaderManager.getInstance(activity).restartLoader(112, null, HighlightsActivity.this);
            }
        });


        // Posting waits until the list has laid out its rows before scrolling to the saved
        // position.
        if (verseIndex != 0) {
            listView.post(new Runnable() {
                @Override
                public void run() {
                    listView.setSelection(HighlightsActivity.this.verseIndex);
                }
            });
        }
    }

    //Context menu for the listView
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        getMenuInflater().inflate(R.menu.earth_euphra, menu);

        MenuItem favItem = menu.findItem(R.id.fav);
        MenuItem markItem = menu.findItem(R.id.mark);
        MenuItem whatsItem = menu.findItem(R.id.whats);
        MenuItem noteItem = menu.findItem(R.id.note);
        MenuItem copyComItem = menu.findItem(R.id.copycom);
        MenuItem listenItem = menu.findItem(R.id.listen);

        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        View row = info.targetView;
        VerseCursorAdapter.VerseViewHolder holder = (VerseCursorAdapter.VerseViewHolder) row.getTag();
        TextView noteView = holder.note;
        TextView prevView = holder.extra;
        String verseId = String.valueOf(info.id);
        String verseNote = String.valueOf(noteView.getText());
        String versePrev = String.valueOf(prevView.getText());

        // The listen item is never shown on this screen.
        listenItem.setVisible(false);

        if (getResources().getString(R.string.lreproacFirstf).equals("0")) {
            copyComItem.setVisible(false);
        }

        // Copying the comment is also hidden when the note is empty or holds the same text as the
        // copy confirmation message.
        if (verseNote.equals("") || verseNote.contentEquals(context.getResources().getText(R.string.bremembeVnidx))) {
            copyComItem.setVisible(false);
        }
        // When previews are disabled, the note item is hidden. When a preview is shown, the note
        // item is retitled and a copy-preview item with id 7777 is added at order 9;
        // onContextItemSelected handles that id.
        if (getResources().getString(R.string.zjpovTiding).equals("0")) {
            noteItem.setVisible(false);
        } else if (!versePrev.equals("") && !versePrev.contentEquals(context.getResources().getText(R.string.jchangedHerodia))) {
            noteItem.setTitle(getResources().getText(R.string.uartifViolen));
            menu.add(Menu.NONE, 7777, 9, context.getResources().getText(R.string.qpilatUnsavo));
        }

        // The WhatsApp item appears only when the app is installed, matching the check in the
        // handler.
        whatsItem.setVisible(
                appHelper.isWhatsappInstalled(context)
        );
        if (bibleDb.isFavorite(verseId)) {
            favItem.setTitle(getResources().getText(R.string.ocornerGoats));
        }
        if (
                ((ColorDrawable) row.getBackground()).getColor() == defaultBackgroundColor
        ) {
            markItem.setTitle(getResources().getText(R.string.rrejoiceDfckg));
        } else {
            markItem.setTitle(getResources().getText(R.string.pithamaDearest));
        }

    }

    /**
     * Store and video entries depend on feature flags. The highlights entry is hidden because this
     * screen already shows it.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuCompat.setGroupDividerEnabled(menu, true);
        getMenuInflater().inflate(R.menu.worth_infancy, menu);

        MenuItem menuHighlights = menu.findItem(R.id.menu_high);
        MenuItem menuStore = menu.findItem(R.id.menu_store);
        MenuItem menuVideo = menu.findItem(R.id.menu_video);

        if (!appHelper.isFeatureEnabled(context, "str")) {
            menuStore.setVisible(false);
        }

        if (!appHelper.isFeatureEnabled(context, "vid")) {
            menuVideo.setVisible(false);
        }

        menuHighlights.setVisible(false);

        return true;
    }

    // On Options Item case select
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent intent;
        int itemId = item.getItemId();

        if (itemId == R.id.menu_fav) {
            if (analytics != null) {
                analytics.logEvent(context, "High menu", "Click", "Favorites");
            }
            intent = new Intent(this, FavoritesActivity.class);


        } else if (itemId == R.id.menu_notes) {
            if (analytics != null) {
                analytics.logEvent(context, "High menu", "Click", "Notes");
            }
            intent = new Intent(this, NotesActivity.class);

        } else if (itemId == R.id.menu_feedback) {
            if (analytics != null) {
                analytics.logEvent(context, "High menu", "Click", "Feedback");
            }
            // The feedback email has its address and subject from resources plus the package name,
            // offered through a chooser of apps that handle message/rfc822.
            Intent i = new Intent(Intent.ACTION_SEND);
            i.putExtra(Intent.EXTRA_EMAIL, new String[]{getResources().getString(R.string.lwinepreMaturit)});
            i.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.pthougQuxsy) + ": " + getPackageName());
            i.setType("message/rfc822");
            intent = Intent.createChooser(i, getResources().getString(R.string.obereaFooli));


        } else if (itemId == R.id.menu_settings) {
            if (analytics != null) {
                analytics.logEvent(context, "High menu", "Click", "Settings");
            }
            intent = new Intent(this, SettingsActivity.class);


        } else if (itemId == R.id.menu_store) {
            if (analytics != null) {
                analytics.logEvent(context, "High menu", "Click", "Store");
            }
            appHelper.openSection(context, "str");
            return true;
        } else if (itemId == R.id.menu_video) {
            if (analytics != null) {
                analytics.logEvent(context, "High menu", "Click", "Video");
            }
            appHelper.openSection(context, "vid");
            return true;
        } else if (itemId == R.id.menu_ads) {
            if (analytics != null) {
                analytics.logEvent(context, "High menu", "Click", "Remove ads");
            }

            // The subscription screen opens only when both of these resource strings are
            // non-empty. Otherwise the click is consumed and nothing opens.
            if (context.getResources().getString(R.string.vtakeGrave).equals("")) {
                return true;
            }
            if (context.getResources().getString(R.string.cdismayMwxsr).equals("")) {
                return true;
            }
            intent = new Intent(this, SubscriptionActivity.class);


        } else if (itemId == R.id.menu_home) {
            if (analytics != null) {
                analytics.logEvent(context, "High menu", "Click", "Home");
            }
            intent = new Intent(this, FormerRobber.class);

        } else if (itemId == android.R.id.home) {
            // Up behaves like Back, then still passes the item to the superclass.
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
    public void onResume() {
        super.onResume();

        // The float is built from text, so a stored fontSize of 3 gives "1.3f", parsed as 1.3. The
        // trailing "f" is a suffix that Float.parseFloat accepts.
        appHelper.applyFontScale(this, getResources().getConfiguration(), Float.parseFloat("1." + fontSize + "f"));
        // Clears the "ExtraData" preference each time this screen resumes.
        prefs.edit().putString("ExtraData", "").apply();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The adapter is detached from its cursor before the saved cursor is closed, so the list
        // cannot touch a closed cursor.
        if (adapter != null) {
            adapter.swapCursor(null);
        }
        if (cursor != null) {
            cursor.close();
        }
        if (listView != null) {
            listView.setAdapter(null);
        }
        if (currentHolder != null) {
            currentHolder = null;
        }
        // Only a dialog opened from this screen is dismissed.
        if (notesOpened) {
            NoteDialog.INSTANCE.dismiss();
        }
    }

}
