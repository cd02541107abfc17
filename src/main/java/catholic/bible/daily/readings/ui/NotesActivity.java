/*
 * Shows a list of verses loaded by a CursorLoader from the provider's notes URI, with a per-row
 * menu for favorites, color marks, notes, copying and sharing. onCreate builds the list, a header
 * row and a loading overlay, then starts loader 112. onLoadFinished hides the overlay and swaps
 * the cursor into the adapter, whose getView fills each row from the cursor and the repository.
 * Changes such as a favorite toggle, a mark or a returned note result restart loader 112, so rows
 * are rebuilt from fresh data. A mark color is chosen in two steps: showColorSheet saves the
 * verse's details in preferences and opens a bottom sheet, and onColorSelected reads those
 * preferences back when a color view is tapped.
 */
package catholic.bible.daily.readings.ui;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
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

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.view.MenuCompat;

import catholic.bible.daily.readings.BibleApplication;
import catholic.bible.daily.readings.BaseActivity;
import catholic.bible.daily.readings.FormerRobber;
import catholic.bible.daily.readings.R;
import catholic.bible.daily.readings.components.SettingsActivity;
import catholic.bible.daily.readings.components.BibleContentProvider;
import catholic.bible.daily.readings.activities.FavoritesActivity;
import catholic.bible.daily.readings.activities.HighlightsActivity;
import catholic.bible.daily.readings.activities.SubscriptionActivity;

import com.facebook.share.model.ShareLinkContent;

import java.lang.ref.WeakReference;

import adapters.VerseCursorAdapter;
import dialogs.NoteDialog;

/**
 * The activity is its own loader callback, so the LoaderManager calls onCreateLoader,
 * onLoadFinished and onLoaderReset here for loader id 112.
 */
public class NotesActivity extends BaseActivity implements androidx.loader.app.LoaderManager.LoaderCallbacks<Cursor> {
	private VerseCursorAdapter adapter;
	/**
	 * The cursor last read in getView or onContextItemSelected. onDestroy closes it, so it is
	 * usually the same object the adapter holds.
	 */
	private Cursor cursor;
	private ListView listView;
	private TextView titleView;
	/**
	 * The background for rows with no mark. onCreateContextMenu compares a row's background with
	 * it to pick the mark item's title, and onColorSelected uses it as the default previous color.
	 */
	private int backgroundColor;
	/**
	 * The list position to scroll to, taken from the "Ver" extra. 0, which is also the value when
	 * the extra is missing, means no scroll.
	 */
	private int verseIndex;
	private com.google.android.material.bottomsheet.BottomSheetDialog mBottomSheetDialog;
	private androidx.appcompat.app.AppCompatActivity activity;
    private int fontSize = 0;
    /**
     * Set only when a NoteDialog was opened from this screen, so onDestroy dismisses that dialog
     * only in that case.
     */
    private boolean notesOpened;
    /**
     * Kept so that onPause and onDestroy can remove the delayed snackbar posted in onNewIntent.
     */
    private Runnable pendingRunnable;
    private ViewGroup contentView;
    private RelativeLayout loadingContainer;
    /**
     * Holds the activity only through a weak reference and overrides no method. It is used only to
     * post and remove pendingRunnable.
     */
    private static class WeakHandler extends Handler {
        private final WeakReference<NotesActivity> activityRef;

        public WeakHandler(NotesActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

    }
    private final WeakHandler handler = new WeakHandler(this);
    /**
     * The holder of the row most recently bound in getView; onDestroy clears it.
     */
    private VerseCursorAdapter.VerseViewHolder holder;
	/**
	 * Paired with viewIds by index: the "texto" column is bound into R.id.yconsuPatienc and "date"
	 * into R.id.uenougEstimat. Both arrays must keep the same length and order.
	 */
	String[] columnNames = new String[] { "texto", "numero", "capitulo",
			"notas", "date" };
	int[] viewIds = new int[] { R.id.yconsuPatienc, R.id.boftenLebon,
			R.id.emannerConfin,R.id.qforbeaRestore,R.id.uenougEstimat };

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.moses_benjami);
        activity = this;
        helper.setupWindow(context,getWindow());
		androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
			// The custom action-bar view replaces the default title, which is turned off just
			// above. titleView is the text view inside it.
			@SuppressLint("InflateParams") View v = LayoutInflater.from(this).inflate(R.layout.multitu_decreas, null);
			titleView = v.findViewById(R.id.qpuresSerpen);
			actionBar.setCustomView(v);
            actionBar.setDisplayShowCustomEnabled(true);
		}


		BibleApplication.backPressCount = 0;

        if (analytics != null) {
            analytics.logScreen(this, "Notes");
        }
		titleView.setText(getResources().getString(R.string.lpiecesFairer));

        // The default font size comes from a string resource that is parsed as an int. onResume
        // turns the stored value into a font scale.
        fontSize = prefs.getInt("fontSize",Integer.parseInt(context.getString(R.string.xmovedZhfjq)));
        // Read once per creation and passed to formatVerseText for every row.
        BibleApplication.textMode = prefs.getString("edevourFiftee","DEFAULT");
	
		// forceLoad starts the query at once. Every restartLoader call in this class uses the same
		// id 112, so a reload replaces this loader and never runs a second one beside it.
		androidx.loader.app.LoaderManager.getInstance(this).initLoader(112, null, this).forceLoad();

		backgroundColor = getResources().getColor(R.color.bforgiviPleaset);
        contentView = findViewById(android.R.id.content);
		// Extras can be absent, in which case verseIndex keeps its default of 0.
		final Bundle bundle=getIntent().getExtras();
		if (bundle!=null)
			verseIndex=bundle.getInt("Ver");
		listView = findViewById(R.id.tdiminiManser);
		
		listView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);

        // This overlay covers the content view, painted in the row background color, until
        // onLoadFinished hides it.
        loadingContainer = new RelativeLayout(this);
        loadingContainer.setBackgroundColor(getResources().getColor(R.color.bforgiviPleaset));
        // Progress bar (indeterminada)
        final ProgressBar progressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleLarge);
        progressBar.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        progressBar.setIndeterminate(true);
        // setEmptyView only toggles the progress bar's visibility while the adapter is empty. The
        // bar's parent is loadingContainer, which it is added to below.
        listView.setEmptyView(progressBar);
        // 100 x 100 pixels, centered in the overlay.
        final RelativeLayout.LayoutParams centerParams = new RelativeLayout.LayoutParams(100, 100);
        centerParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        loadingContainer.addView(progressBar, centerParams);
        // Added to the content view last, so it draws above the inflated layout.
        contentView.addView(loadingContainer);
        // Crear el header como un TextView
        final TextView headerView = new TextView(this);
        headerView.setText(getResources().getString(R.string.lpiecesFairer));
        headerView.setTextSize(34);
        headerView.setTextColor(getResources().getColor(R.color.praqnuPurch));
        headerView.setPadding(helper.dpToPx(context,15), helper.dpToPx(context,15), 0, helper.dpToPx(context,15));
        headerView.setGravity(Gravity.START); // Alinear el texto al inicio (izquierda en LTR, derecha en RTL)


        // Asegurarse de que el header ocupe todo el ancho de la lista
        android.widget.AbsListView.LayoutParams params = (android.widget.AbsListView.LayoutParams) headerView.getLayoutParams();
        if (params != null) {
            params.width = android.widget.AbsListView.LayoutParams.MATCH_PARENT;
            params.height = android.widget.AbsListView.LayoutParams.WRAP_CONTENT;
        } else {
            params = new android.widget.AbsListView.LayoutParams(
                    android.widget.AbsListView.LayoutParams.MATCH_PARENT,
                    android.widget.AbsListView.LayoutParams.WRAP_CONTENT
            );
        }
        // A ListView child needs AbsListView.LayoutParams, which is why those are built instead of
        // generic ones.
        headerView.setLayoutParams(params);
        // The header must be added before setAdapter, because older Android versions throw if
        // addHeaderView comes after it. The header also shifts every adapter position by one,
        // which onContextItemSelected undoes with position - 1.
        listView.addHeaderView(headerView, null, false); // false: el header no es seleccionable

        // Establecer el adaptador
        listView.setAdapter(adapter = new VerseCursorAdapter(this,
                R.layout.lette_compas, null, columnNames,
                viewIds, CursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER,2) {
            @Override
            public View getView(int position, View convertView,
                                ViewGroup parent) {
                // Stored so that onDestroy can close it.
                cursor = getCursor();

                // super.getView binds columnNames into the holder's views and places the adapter's
                // cursor on this row. The reads of mark, bis and libro below depend on that cursor
                // position.
                View v = super.getView(position, convertView, parent);

                holder = (VerseCursorAdapter.VerseViewHolder) v.getTag();
                TextView verseView = holder.verseText;
                TextView verseNumber = holder.verseNumber;
                TextView verseChap = holder.chapter;
                TextView verseBook = holder.book;
                TextView verseNote = holder.note;
                TextView verseNotePrev = holder.extra;
                final ImageView menuIcon = holder.menuIcon;
                final ImageView shareFb = holder.shareIcon;

                // The chapter and verse are read before the chapter view is rewritten with a
                // trailing colon further down. super.getView rebinds them on every call, so even a
                // recycled row yields a plain number here, such as "3" rather than "3:".
                String chapterNum = verseChap.getText().toString();
                String verseNum = verseNumber.getText().toString();

                String verseText = helper.formatVerseText(verseView.getText().toString(), BibleApplication.textMode);

                // A mark of "0" means the verse has no mark, and a bis of "1" makes the text
                // italic.
                String mark = cursor.getString(cursor.getColumnIndexOrThrow("mark"));
                String style = cursor.getString(cursor.getColumnIndexOrThrow("bis"));
                int chapter = Integer.parseInt(chapterNum);
                int verse = Integer.parseInt(verseNum);
                int bookNumber = Integer.parseInt(cursor.getString(cursor.getColumnIndexOrThrow("libro")));
                // The repository is queried with two keys: bookNumber for the name and chapter
                // count, and bookIndex for comments and notes.
                int bookIndex = repository.getBookIndex(bookNumber);
                String bookTitle = repository.getBookName(bookNumber);


                // The view shows the rendered HTML, so a later getText on it returns plain text
                // without tags, and that text is what gets copied and shared.
                verseView.setText(Html.fromHtml(verseText));
                verseBook.setText(bookTitle);
                verseChap.setText(String.format("%s:", chapterNum));
                // A marked row takes its background from getMarkColorName(mark) through
                // resolveColor. Icons and labels are recolored only when the "modType" preference
                // equals MODE_NIGHT_YES.
                if (!mark.equals("0")) {
                    v.setBackgroundColor(helper.resolveColor(context, helper.getMarkColorName(Integer.parseInt(mark))));
                    if (prefs.getInt("modType",AppCompatDelegate.MODE_NIGHT_NO)==AppCompatDelegate.MODE_NIGHT_YES) {
                        shareFb.setColorFilter(context.getResources().getColor(R.color.kbeyonHumili));
                        menuIcon.setColorFilter(context.getResources().getColor(R.color.tcyafCured));
                        verseChap.setTextColor(context.getResources().getColor(R.color.tcyafCured));
                        verseNumber.setTextColor(context.getResources().getColor(R.color.tcyafCured));
                        verseBook.setTextColor(context.getResources().getColor(R.color.tcyafCured));
                    }
                } else {
                    // An unmarked row resets every color, because a recycled view may still carry
                    // a marked row's colors.
                    v.setBackgroundColor(backgroundColor);
                    shareFb.setColorFilter(context.getResources().getColor(R.color.lwouldstCondesc));
                    menuIcon.setColorFilter(context.getResources().getColor(R.color.praqnuPurch));
                    verseChap.setTextColor(context.getResources().getColor(R.color.kbeyonHumili));
                    verseNumber.setTextColor(context.getResources().getColor(R.color.kbeyonHumili));
                    verseBook.setTextColor(context.getResources().getColor(R.color.kbeyonHumili));
                }
                verseView.setTypeface(null, (style.equals("1")) ? Typeface.ITALIC : Typeface.NORMAL);
                String note;
                // The comment line appears only when the resource flag is "1" and the repository
                // returns a comment. Otherwise its text is cleared, so onCreateContextMenu reads
                // "" for that row.
                if (getResources().getString(R.string.lreproacFirstf).equals("1")) {
                    note = repository.getComment(bookIndex, chapter, verse);
                    if (note != null) {
                        verseNote.setVisibility(View.VISIBLE);
                        verseNote.setText(Html.fromHtml(note));
                    } else {
                        verseNote.setVisibility(View.GONE);
                        verseNote.setText("");
                    }
                } else {
                    verseNote.setVisibility(View.GONE);
                    verseNote.setText("");
                }

                // Only the part of the note before the first "|" is shown, wrapped in quotes, and
                // the pipe is escaped because split takes a regex. For example, "abc|def" is shown
                // as "abc" in quotes, and a note without "|" is shown whole.
                if (getResources().getString(R.string.zjpovTiding).equals("1")) {
                    note = repository.getNote(bookIndex, chapter, verse);
                    if (note != null) {
                        verseNotePrev.setVisibility(View.VISIBLE);
                        String[] noteParts = note.split("\\|");
                        verseNotePrev.setText(String.format("\"%s\"", noteParts[0]));

                    } else {
                        verseNotePrev.setVisibility(View.GONE);
                        verseNotePrev.setText("");
                    }
                } else {
                    verseNotePrev.setVisibility(View.GONE);
                    verseNotePrev.setText("");
                }

                // Listeners are set again on every bind so they capture this row's values rather
                // than those of a row the view served before. The tap opens the verse detail with
                // the book's chapter count and the source tag "Note".
                v.setOnClickListener(new View.OnClickListener() {

                    public void onClick(View v) {
                        helper.openVerseDetail(context, bookTitle, chapter, bookNumber, verse, repository.getChapterCount(bookNumber), 0, "Note");

                    }
                });

                // openContextMenu on the icon passes the request up to the registered ListView,
                // which supplies the row's AdapterContextMenuInfo to onCreateContextMenu.
                menuIcon.setOnClickListener(new View.OnClickListener() {


                    public void onClick(View v) {
                        openContextMenu(v);
                    }
                });

                // Shares through the Facebook ShareDialog, with the formatted verse as the quote
                // and a store-listing link built from getPackageName().
                shareFb.setOnClickListener(new View.OnClickListener() {

                    public void onClick(View v) {
                        String fbText = helper.buildShareText(context, "FB", bookTitle, chapterNum, verseNum, verseText);

                        analytics.logEvent(context,
                                "Verse",
                                "Menu",
                                "Facebook");
                        ShareLinkContent content = new ShareLinkContent.Builder().setQuote(fbText)
                                .setContentUrl(Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName() + "&referrer=utm_source%3Dapp%26utm_medium%3Dfb%26utm_term%3D" + getPackageName())).build();
                        new com.facebook.share.widget.ShareDialog(NotesActivity.this).show(content);

                    }
                });

                return v;
            }

        });
        // Both a long press on a row and the row's menu icon lead to onCreateContextMenu and
        // onContextItemSelected.
        registerForContextMenu(listView);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Only flags the tapped view as selected; the row's own click listener from
				// getView does the navigation.
				view.setSelected(true);


				
			}

		});

		if (verseIndex!=0) {
			// Posting waits until the list has been laid out, because setSelection on an
			// unmeasured list may be lost. The position counts the header row.
			listView.post(new Runnable() {
				  @Override
				  public void run() {
				    listView.setSelection(verseIndex);
				  }
				});
			}	

	}


    /**
     * Receives only the tapped View, so the verse it acts on comes from the preference keys that
     * showColorSheet wrote. If showColorSheet has not run, the defaults apply, such as verse id
     * "1" and list position 0.
     */
    public void onColorSelected(View view) {

        // The sheet is closed first, so it is gone whatever branch runs below.
        if (mBottomSheetDialog!=null) {
            mBottomSheetDialog.dismiss();
            mBottomSheetDialog.cancel();
            mBottomSheetDialog = null;

        }
        String idVer=prefs.getString("ver_id_color","1");
        String verseNum=prefs.getString("boftenLebonber","1");
        String text=prefs.getString("ver_text","");
        String bookName=prefs.getString("ver_nombre_libro","");
        int pos=prefs.getInt("ver_position_color",0);
        int prev=prefs.getInt("ver_prior_color",backgroundColor);
        int chapNumber=prefs.getInt("ver_capitulo",0);
        int bookNumber=prefs.getInt("ver_id_libro",0);
        // pos is the list position from the context menu and includes the header, which matches
        // the positions getViewByPosition expects for listView.
        View row=helper.getViewByPosition(pos,listView);
        String otherText=helper.buildShareText(context, "Other", bookName, String.valueOf(chapNumber), verseNum, text);

        // Each color branch follows the same pattern. When setMark returns true, the row animates
        // from prev to the new color over 300 ms and a snackbar is shown; when it returns false,
        // the row animates from the new color back to prev with no snackbar.
        if (view.getId() == R.id.gray) {
            if (repository.setMark(idVer,helper.getColorIndex("uenvyingAzeca"))) {
                helper.animateBackground(context, row, prev, helper.resolveColor(context, "uenvyingAzeca"), 300, 0);
                helper.showSnackbar(context, contentView, String.valueOf(getResources().getText(R.string.lprayProhib)), "SHORT", 3);

            } else {
                helper.animateBackground(context, row, helper.resolveColor(context, "uenvyingAzeca"), prev, 300, 0);
            }


        } else if (view.getId() == R.id.blue) {
            if (repository.setMark(idVer,helper.getColorIndex("xochwIrchx"))) {
                helper.animateBackground(context, row, prev, helper.resolveColor(context, "xochwIrchx"), 300, 0);
                helper.showSnackbar(context, contentView, String.valueOf(getResources().getText(R.string.lprayProhib)), "SHORT", 3);

            } else {
                helper.animateBackground(context, row, helper.resolveColor(context, "xochwIrchx"), prev, 300, 0);
            }


        } else if (view.getId() == R.id.pink) {
            if (repository.setMark(idVer,helper.getColorIndex("fthricDeceive"))) {
                helper.animateBackground(context, row, prev, helper.resolveColor(context,"fthricDeceive"), 300, 0);
                helper.showSnackbar(context, contentView, String.valueOf(getResources().getText(R.string.lprayProhib)), "SHORT", 3);

            } else {
                helper.animateBackground(context, row, helper.resolveColor(context,"fthricDeceive"), prev, 300, 0);
            }


        } else if (view.getId() == R.id.skyblue) {
            if (repository.setMark(idVer,helper.getColorIndex("fbkysiYtqwc"))) {
                helper.animateBackground(context, row, prev, helper.resolveColor(context,"fbkysiYtqwc"), 300, 0);
                helper.showSnackbar(context, contentView, String.valueOf(getResources().getText(R.string.lprayProhib)), "SHORT", 3);

            } else {
                helper.animateBackground(context, row, helper.resolveColor(context,"fbkysiYtqwc"), prev, 300, 0);
            }


        } else if (view.getId() == R.id.marineblue) {
            if (repository.setMark(idVer,helper.getColorIndex("ojethroSkins"))) {
                helper.animateBackground(context, row, prev, helper.resolveColor(context,"ojethroSkins"), 300, 0);

                helper.showSnackbar(context, contentView, String.valueOf(getResources().getText(R.string.lprayProhib)), "SHORT", 3);

            } else {
                helper.animateBackground(context, row, helper.resolveColor(context,"ojethroSkins"), prev, 300, 0);
            }


        } else if (view.getId() == R.id.yellow) {
            if (repository.setMark(idVer,helper.getColorIndex("smatteNaboth"))) {
                helper.animateBackground(context, row, prev, helper.resolveColor(context,"smatteNaboth"), 300, 0);
                helper.showSnackbar(context, contentView, String.valueOf(getResources().getText(R.string.lprayProhib)), "SHORT", 3);

            } else {
                helper.animateBackground(context, row, helper.resolveColor(context,"smatteNaboth"), prev, 300, 0);
            }


        } else if (view.getId() == R.id.orange) {
            if (repository.setMark(idVer,helper.getColorIndex("kchangesSamec"))) {
                helper.animateBackground(context, row, prev, helper.resolveColor(context,"kchangesSamec"), 300, 0);
                helper.showSnackbar(context, contentView, String.valueOf(getResources().getText(R.string.lprayProhib)), "SHORT", 3);

            } else {
                helper.animateBackground(context, row, helper.resolveColor(context,"kchangesSamec"), prev, 300, 0);
            }


        } else if (view.getId() == R.id.violet) {
            if (repository.setMark(idVer,helper.getColorIndex("fstoopiMxodf"))) {
                helper.animateBackground(context, row, prev, helper.resolveColor(context,"fstoopiMxodf"), 300, 0);
                helper.showSnackbar(context, contentView, String.valueOf(getResources().getText(R.string.lprayProhib)), "SHORT", 3);

            } else {
                helper.animateBackground(context, row, helper.resolveColor(context,"fstoopiMxodf"), prev, 300, 0);
            }


        } else if (view.getId() == R.id.green) {
            if (repository.setMark(idVer,helper.getColorIndex("lzvgybAppre"))) {
                helper.animateBackground(context, row, prev, helper.resolveColor(context,"lzvgybAppre"), 300, 0);
                helper.showSnackbar(context, contentView, String.valueOf(getResources().getText(R.string.lprayProhib)), "SHORT", 3);

            } else {
                helper.animateBackground(context, row, helper.resolveColor(context,"lzvgybAppre"), prev, 300, 0);
            }


        } else if (view.getId() == R.id.brown) {
            if (repository.setMark(idVer,helper.getColorIndex("eebxuzErvaw"))) {
                helper.animateBackground(context, row, prev, helper.resolveColor(context,"eebxuzErvaw"), 300, 0);
                helper.showSnackbar(context, contentView, String.valueOf(getResources().getText(R.string.lprayProhib)), "SHORT", 3);

            } else {
                helper.animateBackground(context, row, helper.resolveColor(context,"eebxuzErvaw"), prev, 300, 0);
            }


        } else if (view.getId() == R.id.dglorioFought || view.getId() == R.id.txt_favorites) {

            if (analytics!=null) 			analytics.logEvent(context,
                    "Chapter",
                    "Bottom menu",
                    "Favorites");

            if (repository.toggleFavorite(idVer))
                helper.showSnackbar(context, contentView, String.valueOf(getResources().getText(R.string.knvqjdHighmi)), "SHORT", 1);
            else
                helper.showSnackbar(context, contentView, String.valueOf(getResources().getText(R.string.bwakingUxpbn)), "SHORT", 1);

            view.setSelected(true);
            androidx.loader.app.LoaderManager.getInstance(activity).restartLoader(112, null, this);
            return;

        } else if (view.getId() == R.id.jwindsWalk || view.getId() == R.id.txt_note) {

            if (analytics!=null) 			analytics.logEvent(context,
                    "Chapter",
                    "Bottom menu",
                    "Notes");
            // The verse id stored as a String is parsed to an int for the dialog, which is opened
            // with mode 2.
            NoteDialog.INSTANCE.show(context,Integer.parseInt(idVer),2);
            // Makes onDestroy dismiss NoteDialog, and only when an editor was opened from this
            // screen.
            notesOpened=true;
        } else if (view.getId() == R.id.fdoethResti || view.getId() == R.id.txt_copy) {

            if (analytics!=null) 			analytics.logEvent(context,
                    "Chapter",
                    "Menu",
                    "Copy");

            // Copies the raw verse text saved in preferences, not the formatted share text.
            ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);

            if (clipboard != null) {
                ClipData clip = ClipData.newPlainText(getResources().getText(R.string.app_name), text);

                clipboard.setPrimaryClip(clip);

                helper.showSnackbar(context, contentView, String.valueOf(getResources().getText(R.string.bremembeVnidx)), "SHORT", 0);
            }

		} else if (view.getId() == R.id.gbahuriGenp || view.getId() == R.id.ishadowsThirs) {

            if (analytics!=null) 			analytics.logEvent(context,
                    "Chapter",
                    "Menu",
                    "Share");
			// A plain-text send intent shown through a chooser, carrying the "Other" share format.
			Intent shareIntent = new Intent();
			shareIntent.setAction(Intent.ACTION_SEND);


			shareIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.yokvDiscree));
			shareIntent.putExtra(Intent.EXTRA_TEXT, otherText);
			shareIntent.setType("text/plain");
			startActivity(Intent.createChooser(
					shareIntent,
					getResources().getString(R.string.zindignAbdena)));
			
			
		}else if (view.getId() == R.id.asadduUykxq || view.getId() == R.id.txt_img) {

            if (analytics!=null) 			analytics.logEvent(context,
                    "Chapter",
                    "Menu",
                    "Share as img");
			// The shared image uses a background picked by helper.getRandomBackground.
			helper.shareAsImage(context,"Verse", repository.getChapterCount(bookNumber), text, bookName, verseNum, chapNumber, bookNumber,helper.getRandomBackground(context));
		}
		// Every branch except favorites ends here, marking the view and reloading the list so
		// marks, notes and favorites show up in the rows.
		view.setSelected(true);
		androidx.loader.app.LoaderManager.getInstance(activity).restartLoader(112, null, this);
	}

	@Override
	public void onBackPressed() {
		// Only delegates to the default back behavior.
		super.onBackPressed();
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.earth_euphra, menu);

		MenuItem favItem = menu.findItem(R.id.fav);
		MenuItem markItem = menu.findItem(R.id.mark);
		MenuItem whatsItem = menu.findItem(R.id.whats);
		MenuItem noteItem = menu.findItem(R.id.note);
		MenuItem copyComItem = menu.findItem(R.id.copycom);
        MenuItem listenItem = menu.findItem(R.id.listen);

        // The cast holds because the menu is registered on a ListView, which supplies
        // AdapterContextMenuInfo.
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        View row = info.targetView;

		VerseCursorAdapter.VerseViewHolder holder = (VerseCursorAdapter.VerseViewHolder) row.getTag();
		TextView noteView = holder.note;
		TextView notePrev = holder.extra;

        // info.id is the adapter's row id for the pressed row. The repository uses it as the verse
        // id.
        String idVers = String.valueOf(info.id);
        String noteText = String.valueOf(noteView.getText());
		String notePrevText = String.valueOf(notePrev.getText());


        // The listen entry is hidden on this screen.
        listenItem.setVisible(false);

		if (getResources().getString(R.string.lreproacFirstf).equals("0"))
			copyComItem.setVisible(false);
		// Copying the comment is pointless when the row shows no comment, or when its text equals
		// the resource R.string.bremembeVnidx.
		if (noteText.equals("") || noteText.contentEquals(context.getResources().getText(R.string.bremembeVnidx)))
			copyComItem.setVisible(false);

		if (getResources().getString(R.string.zjpovTiding).equals("0"))
			noteItem.setVisible(false);
		else {
			// When a note preview is shown, the note item gets another title, and item 7777 is
			// added for copying the preview; onContextItemSelected handles that id.
			if (!notePrevText.equals("")) {
				noteItem.setTitle(getResources().getText(R.string.uartifViolen));
				menu.add(Menu.NONE, 7777, 9, context.getResources().getText(R.string.qpilatUnsavo));

            }
		}


		// The WhatsApp entry appears only when helper.isWhatsappInstalled reports the app is
		// present.
		whatsItem.setVisible(helper.isWhatsappInstalled(context));

		if (repository.isFavorite(idVers))
			favItem.setTitle(getResources().getText(R.string.ocornerGoats));

		// The cast relies on getView having called setBackgroundColor on the row, which it does
		// for both marked and unmarked rows.
		int rowColor = ((ColorDrawable) row.getBackground()).getColor();


		// A row painted in backgroundColor is treated as unmarked, and any other color as marked.
		if (rowColor==backgroundColor) {
			markItem.setTitle(getResources().getText(R.string.rrejoiceDfckg));
		} else {
			markItem.setTitle(getResources().getText(R.string.pithamaDearest));
		}

	}

	@SuppressLint("NewApi")
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// Handle item selection
		String verseNum = "";


		String chapNumber = "";
		String text = "";
		String bookName = "";
		String fbText = "";
		String whatsText = "";
		String nota = "";
		String notaPrevia = "";

		Cursor c;
		AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item
				.getMenuInfo();
		int positionIndex = menuInfo.position;

		// The list position includes the header row, so it is shifted down by one. For example,
		// the first verse row is list position 1 and cursor row 0.
		c = cursor = adapter.getCursor();
		c.moveToPosition(positionIndex - 1);

		if (c.getCount() == 0 || c == null)
			return super.onContextItemSelected(item);

        // Text is read back from the row's views, which already hold rendered HTML and the "N:"
        // chapter label.
        View row = menuInfo.targetView;

		VerseCursorAdapter.VerseViewHolder holder = (VerseCursorAdapter.VerseViewHolder) row.getTag();

		TextView verseNumber = holder.verseNumber;
		TextView verseText = holder.verseText;
		TextView verseNote = holder.note;
		TextView verseNotePrev = holder.extra;
		TextView verseChap = holder.chapter;
		TextView verseBook = holder.book;

		String idVers = String.valueOf(menuInfo.id);

		verseNum = String.valueOf(verseNumber.getText());
		// The chapter view shows "N:", so the colon is removed. For example, "12:" becomes "12",
		// which Integer.parseInt accepts below.
		chapNumber = String.valueOf(verseChap.getText()).replace(":", "");
		text = String.valueOf(verseText.getText());
		bookName = String.valueOf(verseBook.getText());
		nota = String.valueOf(verseNote.getText());
		notaPrevia = String.valueOf(verseNotePrev.getText());



		// All three share formats are built up front. Each branch below uses at most one of them.
		fbText = helper.buildShareText(context, "FB", bookName, chapNumber, verseNum, text);

		whatsText = helper.buildShareText(context, "WA", bookName, chapNumber, verseNum, text);

		String otherText = helper.buildShareText(context, "Other", bookName, chapNumber, verseNum, text);

		int itemId = item.getItemId();

		if (itemId == R.id.fav) {
			if (repository.toggleFavorite(idVers))
				helper.showSnackbar(context, contentView, String.valueOf(getResources().getText(R.string.knvqjdHighmi)), "SHORT", 1);
			else
				helper.showSnackbar(context, contentView, String.valueOf(getResources().getText(R.string.bwakingUxpbn)), "SHORT", 1);

			androidx.loader.app.LoaderManager.getInstance(activity).restartLoader(112, null, this);

			return true;
		} else if (itemId == R.id.share) {
			Intent shareIntent = new Intent();
			shareIntent.setAction(Intent.ACTION_SEND);

			shareIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.yokvDiscree));
			shareIntent.putExtra(Intent.EXTRA_TEXT, otherText);
			shareIntent.setType("text/plain");
			startActivity(Intent.createChooser(
					shareIntent,
					getResources().getString(R.string.zindignAbdena)));
			return true;
		} else if (itemId == R.id.share_as_img) {
			if (analytics!=null) 			analytics.logEvent(context,
					"Chapter",
					"Menu",
					"Share with img");

			// The cursor was placed on this row above, so "libro" belongs to the pressed verse.
			int bookNumber = Integer.parseInt(c.getString(c
					.getColumnIndexOrThrow("libro")));

			helper.shareAsImage(context, "Verse", repository.getChapterCount(bookNumber), text, bookName, verseNum, Integer.parseInt(chapNumber), bookNumber,helper.getRandomBackground(context));
			return true;
		} else if (itemId == R.id.copy) {
			ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);

			if (clipboard != null) {
				// Copies the "Other" share format, unlike the bottom-sheet copy, which copies the
				// raw text.
				ClipData clip = ClipData.newPlainText(getResources().getText(R.string.app_name), otherText);

				clipboard.setPrimaryClip(clip);

				helper.showSnackbar(context, contentView, String.valueOf(getResources().getText(R.string.bremembeVnidx)), "SHORT", 0);
			}

			return true;
		} else if (itemId == R.id.note) {
			// notesOpened is set so that onDestroy dismisses the dialog opened here.
			NoteDialog.INSTANCE.show(context, Integer.parseInt(idVers),2);
			notesOpened = true;
			return true;
		} else if (itemId == R.id.copycom) {

			// An empty comment copies nothing, yet the item is still reported as handled.
			if (!nota.equals("")) {
				ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);

				if (clipboard != null) {
					ClipData clip = ClipData.newPlainText(getResources().getText(R.string.app_name), nota);

					clipboard.setPrimaryClip(clip);
					helper.showSnackbar(context, contentView, String.valueOf(getResources().getText(R.string.bremembeVnidx)), "SHORT", 0);

				}
			}

			return true;
		} else if (itemId == 7777) {
			ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);

			if (clipboard != null) {
				ClipData clip = ClipData.newPlainText(getResources().getText(R.string.app_name), notaPrevia);

				clipboard.setPrimaryClip(clip);
				helper.showSnackbar(context, contentView, String.valueOf(getResources().getText(R.string.bremembeVnidx)), "SHORT", 0);

			}

			return true;
		} else if (itemId == R.id.face) {
			if (analytics!=null) 			analytics.logEvent(context,
					"Chapter",
					"Menu",
					"Facebook");
			// Same as the row's share icon: the verse quote plus a store link built from the
			// package name.
			ShareLinkContent content = new ShareLinkContent.Builder().setQuote(fbText)
					.setContentUrl(Uri.parse("https://play.google.com/store/apps/details?id="+ getPackageName()+"&referrer=utm_source%3Dapp%26utm_medium%3Dfb%26utm_term%3D"+ getPackageName())).build();
			new com.facebook.share.widget.ShareDialog(this).show(content);
			return true;
		} else if (itemId == R.id.whats) {

			// The intent is aimed at the com.whatsapp package. If no activity handles it, the
			// exception is swallowed, and the item counts as handled in every case.
			if (helper.isWhatsappInstalled(context)) {
				try {
					if (analytics!=null) 			analytics.logEvent(context,
							"Chapter",
							"Menu",
							"Whatsapp");
					Intent whatsappIntent = new Intent();
					whatsappIntent.setAction(Intent.ACTION_SEND);
					whatsappIntent.setPackage("com.whatsapp");
					whatsappIntent.putExtra(Intent.EXTRA_TEXT, whatsText);
					whatsappIntent.setType("text/plain");
					startActivity(whatsappIntent);
				}

				catch (ActivityNotFoundException ex) {

				}
			}

			return true;
		} else if (itemId == R.id.mark) {

			// The current background is used as the starting color for the animation.
			int prevColor = ((ColorDrawable) row.getBackground()).getColor();


			String markVal = c.getString(c.getColumnIndexOrThrow("mark"));
			String libro = c.getString(c.getColumnIndexOrThrow("libro"));

			int bookNumber = Integer.parseInt(libro);
			// An unmarked verse opens the color sheet. A marked one has its mark set to 0 and
			// animates back to backgroundColor.
			if (markVal.equals("0")) {
                showColorSheet(idVers, positionIndex, prevColor, verseNum, text,bookName,
                        Integer.parseInt(chapNumber), bookNumber);
			} else {
				repository.setMark(idVers,0);
                helper.animateBackground(context, row, prevColor, backgroundColor, 300, 0);

                helper.showSnackbar(context, contentView, String.valueOf(getResources().getText(R.string.mdesolaDivided)), "SHORT", 3);

            }

			// The reload also runs when only the sheet was opened. onColorSelected reloads again
			// once a color is chosen.
			androidx.loader.app.LoaderManager.getInstance(activity).restartLoader(112, null, this);

			return true;
		}

		return super.onContextItemSelected(item);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes getIntent return this newer intent from now on.
		setIntent(intent);

		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			// A result of 0, which is also the value when the extra is absent, leaves the screen
			// unchanged.
			int result = bundle.getInt("sexecutElphaa");
			if (result != 0) {

				androidx.loader.app.LoaderManager.getInstance(activity).restartLoader(112, null, this);
				// NoteDialog.SAVED picks one message, and any other nonzero result picks the
				// other.
				final int messageRes = (result == NoteDialog.SAVED) ? R.string.gprayiFeare : R.string.brefusedPlough;
                // The snackbar waits 300 ms after the reload starts. The runnable is kept so that
                // onPause or onDestroy can remove it first.
                handler.postDelayed(pendingRunnable = new Runnable() {
                    public void run() {
                        helper.showSnackbar(context, contentView, String.valueOf(getResources().getText(messageRes)), "LONG", 0);
                    }
                }, 300);
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Enables dividers between the menu's item groups.
		MenuCompat.setGroupDividerEnabled(menu,true);
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.worth_infancy, menu);
		MenuItem note = menu.findItem(R.id.menu_notes);
		MenuItem store = menu.findItem(R.id.menu_store);
		MenuItem video = menu.findItem(R.id.menu_video);




		// Store and video entries appear only when helper.isFeatureEnabled reports those sections as
		// unlocked.
		if (!helper.isFeatureEnabled(context, "str"))
			store.setVisible(false);

		if (!helper.isFeatureEnabled(context, "vid"))
			video.setVisible(false);


		// The notes entry is always hidden on this screen.
		note.setVisible(false);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Handle item selection
		int itemId = item.getItemId();
		if (itemId == R.id.menu_fav) {
			if (analytics!=null) 			analytics.logEvent(context,
					"Note menu",
					"Click",
					"Favorites");
			Intent i = new Intent(this, FavoritesActivity.class);
			startActivity(i);
			return true;

		} else if (itemId == R.id.menu_high) {
			if (analytics!=null) 			analytics.logEvent(context,
					"Note menu",
					"Click",
					"Marked");
			Intent i = new Intent(this, HighlightsActivity.class);
			startActivity(i);
			return true;

		} else if (itemId == R.id.menu_feedback) {

			if (analytics!=null) 			analytics.logEvent(context,
					"Note menu",
					"Click",
					"Feedback");

			// The message/rfc822 type together with the chooser lets the user pick a mail app for
			// the feedback message.
			Intent i = new Intent(Intent.ACTION_SEND);
			i.putExtra(Intent.EXTRA_EMAIL, new String[]{getResources()
					.getString(R.string.lwinepreMaturit)});
			i.putExtra(Intent.EXTRA_SUBJECT,
					getResources().getString(R.string.pthougQuxsy) + ": "
							+ getPackageName());
			i.setType("message/rfc822");
			i = Intent.createChooser(i, getResources().getString(R.string.obereaFooli));

			startActivity(i);

			return true;

		} else if (itemId == R.id.menu_store) {
			if (analytics!=null) 			analytics.logEvent(context,
					"Note menu",
					"Click",
					"Store");

			helper.openSection(context, "str");
			return true;

		} else if (itemId == R.id.menu_ads) {
			if (analytics!=null) 			analytics.logEvent(context,
					"Note menu",
					"Click",
					"Remove ads");

			// The subscription screen opens only when both string resources are non-empty.
			// Otherwise the item is consumed and nothing happens.
			if (!context.getResources().getString(R.string.vtakeGrave).equals("")
					&& !context.getResources().getString(R.string.cdismayMwxsr).equals(""))
				startActivity(new Intent(this, SubscriptionActivity.class));

			return true;

		} else if (itemId == R.id.menu_video) {
			if (analytics!=null) 			analytics.logEvent(context,
					"Note menu",
					"Click",
					"Video");
			helper.openSection(context, "vid");
			return true;


		} else if (itemId == R.id.menu_settings) {
			if (analytics!=null) 			analytics.logEvent(context,
					"Note menu",
					"Click",
					"Settings");

			startActivity(new Intent(this, SettingsActivity.class));
			return true;


		} else if (itemId == R.id.menu_home) {
			// The analytics call and the activity launch share one line. The launch runs whether
			// or not analytics is null.
			if (analytics!=null) 			analytics.logEvent(context,
					"Note menu",
					"Click",
					"Home");	startActivity(new Intent(this,FormerRobber.class));


			return true;


		} else if (itemId == android.R.id.home) {
			// Runs the back action, then also passes the item to the default handling.
			onBackPressed();

			return super.onOptionsItemSelected(item);

		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onLoaderReset(
			androidx.loader.content.Loader<Cursor> loader) {
        // Detaches the cursor from the adapter before closing it, so the list never reads a closed
        // cursor.
        if (adapter != null) {
            Cursor oldCursor = adapter.swapCursor(null);
            if (oldCursor != null) {
                oldCursor.close();
            }
        }

	}

	@Override
    public androidx.loader.content.Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // A null projection, selection and sort order request every row and column of the notes
        // URI. The id and args are ignored.
        Uri baseUri = BibleContentProvider.getInstance().notesUri;
        return new androidx.loader.content.CursorLoader( context,
                baseUri,
                null,
                null,
                null,
                null
        );
    }

    @Override
    public void onDestroy() {
        // Cleanup order: cancel the pending snackbar, detach and close the cursor, release the
        // adapter, then close any dialogs still open.
        super.onDestroy();
        if (handler != null && pendingRunnable != null) {
            handler.removeCallbacks(pendingRunnable);
        }
        if (adapter != null) {
            adapter.swapCursor(null);
        }
        if (cursor != null) {
            cursor.close();
        }
        if (listView != null) {
            listView.setAdapter(null);
        }
        if (holder != null) {
            holder = null;
        }
        // NoteDialog is a shared INSTANCE, so it is dismissed only when this screen opened it.
        if (notesOpened) {
            NoteDialog.INSTANCE.dismiss();
        }
        if (mBottomSheetDialog != null) {
            mBottomSheetDialog.dismiss();
            mBottomSheetDialog.cancel();
            mBottomSheetDialog = null;
        }
    }


    @Override
	public void onPause() {
        super.onPause();
        // Removing the runnable keeps the delayed snackbar from appearing after the screen is
        // paused. The sheet is closed so it does not stay up across a pause.
        if (handler != null && pendingRunnable != null) {
            handler.removeCallbacks(pendingRunnable);
        }
        if (mBottomSheetDialog != null) {
            mBottomSheetDialog.dismiss();
            mBottomSheetDialog.cancel();
            mBottomSheetDialog = null;

        }
	}
	@Override
	public void onResume() {
		super.onResume();

		// The stored size becomes the fractional digits of the scale; Float.parseFloat accepts the
		// trailing "f". For example, a fontSize of 2 gives "1.2f", which is 1.2, and 0 gives 1.0.
		helper.applyFontScale(this,getResources().getConfiguration(), Float.parseFloat("1." + fontSize + "f"));

        // Clears the "ExtraData" preference on every resume.
        prefs.edit().putString("ExtraData","").apply();
	}

	@Override
	public void onStop() {
		super.onStop();
	}
    /**
     * Saves the verse's id, list position, previous color, chapter, book, number, text and book
     * name in preferences for onColorSelected, which only receives the tapped View. It then opens
     * the color bottom sheet.
     */
    public void showColorSheet(String idVers, int positionIndex, int prevColor, String verseNum, String text, String bookName,
                               int chapNumber, int bookNumber) {
        // Runs on the UI thread because it inflates views and shows a dialog.
        runOnUiThread(new Runnable() {
        public void run() {
            SharedPreferences.Editor edit = prefs.edit();

            edit.putString("ver_id_color", idVers);
            edit.putInt("ver_position_color", positionIndex);
            edit.putInt("ver_prior_color", prevColor);
            edit.putInt("ver_capitulo", chapNumber);
            edit.putInt("ver_id_libro", bookNumber);
            edit.putString("boftenLebonber", verseNum);
            edit.putString("ver_text",text);
            edit.putString("ver_nombre_libro",bookName);
            edit.apply();
            // Devices at LOLLIPOP or later get one sheet layout and older ones get the other.
            int layout = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? R.layout.garme_judgme
                            : R.layout.suffer_beginni;
            @SuppressLint("InflateParams") View sheetView = getLayoutInflater().inflate(layout, null);


                // Kept in mBottomSheetDialog so that onColorSelected, onPause and onDestroy can
                // dismiss it.
                mBottomSheetDialog = new com.google.android.material.bottomsheet.BottomSheetDialog(NotesActivity.this);
                mBottomSheetDialog.setContentView(sheetView);

                // Showing a dialog for a finishing activity can fail with a window token error, so
                // it is skipped in that case.
                if (activity != null && !activity.isFinishing()) {

                    mBottomSheetDialog.show();
                }




            }
        });
    }
    @Override
	public void onLoadFinished(androidx.loader.content.Loader<Cursor> loader,
			Cursor data) {

        // The overlay is hidden even when data is null, so the screen does not stay covered.
        loadingContainer.setVisibility(View.INVISIBLE);

        if (data != null && !data.isClosed()) {
            // Only an open cursor is swapped in. The adapter then redraws rows through getView.
            adapter.swapCursor(data);

            // An empty result still shows the list header, and a long snackbar carries the
            // message.
            if (data.getCount() == 0) {
                helper.showSnackbar(context, contentView, String.valueOf(getResources().getText(R.string.ktaughtHumble)), "LONG", 0);
            }
        }

	}
}
