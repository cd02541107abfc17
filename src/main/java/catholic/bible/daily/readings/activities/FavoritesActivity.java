/*
 * Shows the user's favorite verses in a list fed by a CursorLoader over the content provider's
 * favorites URI, with a non-selectable text header above the rows. onCreate builds the header, a
 * loading overlay and an anonymous adapter whose getView formats each row, colors it by its mark
 * and shows optional commentary and extra text. onLoadFinished hides the overlay and swaps in the
 * loaded cursor. A long press opens a context menu whose actions share, copy, toggle favorites,
 * add notes or change marks, and the favorite, mark and color actions restart loader 112 so the
 * list reloads. Marking an unmarked verse goes through a bottom sheet: showColorSheet saves the
 * verse details to preferences and onColorSelected reads them back when a sheet view is tapped.
 */
package catholic.bible.daily.readings.activities;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import catholic.bible.daily.readings.components.BibleContentProvider;
import catholic.bible.daily.readings.components.SettingsActivity;
import catholic.bible.daily.readings.ui.NotesActivity;

import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import adapters.VerseCursorAdapter;
import dialogs.NoteDialog;

/**
 * The activity is its own loader callback, so the loader with id 112 delivers favorites cursors
 * straight to onLoadFinished and onLoaderReset here; every initLoader and restartLoader call must
 * use that same id to reach the same loader.
 */
public class FavoritesActivity extends BaseActivity implements LoaderManager.LoaderCallbacks<Cursor> {
  /**
   * Same object as this, kept so listeners, loader restarts and the color sheet can reach the
   * activity and check isFinishing.
   */
  private AppCompatActivity host;
  private ListView listView;
  private VerseCursorAdapter adapter;
  private ViewGroup rootView;
  /**
   * Cursor columns bound by the adapter, matched by index to toViews: texto goes to the first view
   * id, numero to the second and capitulo to the third. Reordering one array without the other
   * would bind values to the wrong view.
   */
  String[] fromColumns = { "texto", "numero", "capitulo"};
  int[] toViews = {  R.id.yconsuPatienc, R.id.boftenLebon,R.id.emannerConfin};
  /**
   * Last cursor taken from the adapter in getView or onContextItemSelected; closed in onDestroy.
   */
  private Cursor cursor;
  private TextView titleView;
  /**
   * Unmarked row color. onCreateContextMenu compares a row's background with it to decide whether
   * the row is marked, so unmarked rows must be painted with exactly this value.
   */
  private int backgroundColor;
  private int fontSize;
  /**
   * List position taken from the Ver extra; 0, which is the header, means no scroll is done.
   */
  private int initialPosition;
  /**
   * Set once a note dialog is opened from this screen so onDestroy knows to dismiss it.
   */
  private boolean notesOpened;
  private RelativeLayout loadingOverlay; // Overlay para ocultación
  /**
   * Holder of the row bound most recently in getView; only reset in onDestroy.
   */
  private VerseCursorAdapter.VerseViewHolder holder;
  /**
   * Bottom sheet opened by showColorSheet; dismissed and cleared by onColorSelected, onPause and
   * onDestroy.
   */
  private BottomSheetDialog colorSheet;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.betray_showers);

    // The back-press count is reset to 0 every time this screen opens.
    BibleApplication.backPressCount = 0;

    host=this;

    appHelper.setupWindow(appContext, getWindow());

    // Cargar la barra de acción
    ActionBar ab = getSupportActionBar();
    if (ab != null) {

      ab.setDisplayHomeAsUpEnabled(true);
      ab.setDisplayShowHomeEnabled(true);
      ab.setDisplayShowTitleEnabled(false);
      // The custom title view is inflated without a parent because the action bar attaches it
      // through setCustomView.
      @SuppressLint("InflateParams")
      View v = LayoutInflater.from(this).inflate(R.layout.multitu_decreas, null);

      titleView = v.findViewById(R.id.qpuresSerpen);
      ab.setCustomView(v);

      ab.setDisplayShowCustomEnabled(true);
    }

    if (analytics!=null) {
      analytics.logScreen(this, "Favorites");
    }

    // titleView is assigned only inside the action bar branch above, so this line relies on a
    // support action bar being present.
    titleView.setText(getResources().getString(R.string.thandmHeads));

    // Obtener la fuente de texto seleccionada
    fontSize = prefs.getInt("fontSize", Integer.parseInt(appContext.getString(R.string.xmovedZhfjq)));

    // The text mode read here is the one getView passes to formatVerseText for every row.
    BibleApplication.textMode = prefs.getString("edevourFiftee", "DEFAULT");

    // Iniciar el loader de texto
    LoaderManager.getInstance(this).initLoader(112, null, this).forceLoad();

    backgroundColor = getResources().getColor(R.color.bforgiviPleaset);

    rootView=findViewById(android.R.id.content);

    // get current pos
    Bundle extras = getIntent().getExtras();
    if (extras!=null){
      // A missing Ver extra leaves the position at 0, so no scroll is scheduled at the end of
      // onCreate.
      initialPosition = extras.getInt("Ver");
    }

    // Initialize list view
    listView = findViewById(R.id.tdiminiManser);
    listView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);

    // A full-screen overlay in the list's background color hides the rows until onLoadFinished
    // makes it invisible.
    loadingOverlay = new RelativeLayout(this);
    loadingOverlay.setBackgroundColor(getResources().getColor(R.color.bforgiviPleaset));

    ProgressBar progressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleLarge);
    progressBar.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    progressBar.setIndeterminate(true);
    // While the adapter has no rows the list shows this progress bar as its empty view.
    listView.setEmptyView(progressBar);

    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(100, 100);
    params.addRule(RelativeLayout.CENTER_IN_PARENT);
    loadingOverlay.addView(progressBar, params);

    // Adding the overlay last to the content root places it above the list.
    rootView.addView(loadingOverlay);

    // Create the header
    TextView headerView = new TextView(this);
    headerView.setText(getResources().getString(R.string.thandmHeads));
    headerView.setTextSize(34);
    headerView.setTextColor(getResources().getColor(R.color.praqnuPurch));
    headerView.setPadding(appHelper.dpToPx(appContext,15), appHelper.dpToPx(appContext,15), 0, appHelper.dpToPx(appContext,15));
    headerView.setGravity(Gravity.START);

    // Set the layoutParams here
    AbsListView.LayoutParams layoutParams = (AbsListView.LayoutParams) headerView.getLayoutParams();
    if (layoutParams != null) {
      layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
      layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
    } else {
      layoutParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    headerView.setLayoutParams(layoutParams);
    // Added as not selectable, the header takes list position 0, which shifts every verse row down
    // by one; onContextItemSelected subtracts 1 to match the cursor.
    listView.addHeaderView(headerView, null, false);

    // adapter
    adapter = new VerseCursorAdapter( this,
            R.layout.gentil_praise,
            null,
            fromColumns,
            toViews,
            0, 0) {

      // Binds each row after the base adapter fills the mapped columns, then reworks those views
      // and reads mark and libro straight from the cursor, so it relies on super.getView leaving
      // the cursor on this row.
      @Override
      public View getView(int position, View convertView, ViewGroup parent) {
        cursor=getCursor();

        View v = super.getView(position, convertView, parent);
        holder = (VerseCursorAdapter.VerseViewHolder) v.getTag();
        TextView verseTextView = holder.verseText;
        TextView verseNumberView = holder.verseNumber;
        TextView chap = holder.chapter;
        TextView book = holder.book;
        TextView note = holder.note;
        TextView extra = holder.extra;
        ImageView menu = holder.menuIcon;
        ImageView share = holder.shareIcon;

        // Chapter and verse numbers are read back from the views the base adapter filled, before
        // the chapter view gets its trailing colon.
        String chapterText = chap.getText().toString();
        String verseNumberText = verseNumberView.getText().toString();
        // The verse text is formatted with BibleApplication.textMode before the HTML is rendered. The
        // same formatted string is reused later for sharing.
        String verse = appHelper.formatVerseText(verseTextView.getText().toString(), BibleApplication.textMode);
        String verseMark = cursor.getString(cursor.getColumnIndexOrThrow("mark"));
        // Both values must be plain integers, for example "3" and "16"; the lookups below use them
        // with the book index.
        int chapter = Integer.parseInt(chapterText);
        int verseNumber = Integer.parseInt(verseNumberText);
        int bookNumber=Integer.parseInt(cursor.getString(cursor.getColumnIndexOrThrow("libro")));
        // The libro column value is turned into an index for the comment and note lookups and into
        // a title for display.
        int bookIndex=verseRepository.getBookIndex(bookNumber);
        String bookTitle=verseRepository.getBookName(bookNumber);

        verseTextView.setText(Html.fromHtml(verse));
        book.setText(bookTitle);
        // The colon is for display only; onContextItemSelected strips it again, so "3:" becomes
        // "3".
        chap.setText(String.format("%s:", chapterText));

        // Mark
        int mark=Integer.parseInt(verseMark);
        // A mark of "0" means the row is unmarked. Any other value is passed to getMarkColorName to pick
        // the row color.
        if (!verseMark.equals("0")) {
          // Marked rows take the color of their mark; the icon and text tints change only when the
          // stored mode is night mode.
          v.setBackgroundColor(appHelper.resolveColor(appContext,appHelper.getMarkColorName(mark)));
          if (prefs.getInt("modType",AppCompatDelegate.MODE_NIGHT_NO)==AppCompatDelegate.MODE_NIGHT_YES){
            share.setColorFilter(appContext.getResources().getColor(R.color.kbeyonHumili));
            menu.setColorFilter(appContext.getResources().getColor(R.color.tcyafCured));
            chap.setTextColor(appContext.getResources().getColor(R.color.tcyafCured));
            verseNumberView.setTextColor(appContext.getResources().getColor(R.color.tcyafCured));
            book.setTextColor(appContext.getResources().getColor(R.color.tcyafCured));
          }
        } else {
          // Unmarked rows get every color reset, since recycled row views may still carry a marked
          // row's colors.
          v.setBackgroundColor(backgroundColor);
          share.setColorFilter(appContext.getResources().getColor(R.color.lwouldstCondesc));
          menu.setColorFilter(appContext.getResources().getColor(R.color.praqnuPurch));
          chap.setTextColor(appContext.getResources().getColor(R.color.kbeyonHumili));
          verseNumberView.setTextColor(appContext.getResources().getColor(R.color.kbeyonHumili));
          book.setTextColor(appContext.getResources().getColor(R.color.kbeyonHumili));
        }

        // Note
        if (getResources().getString(R.string.lreproacFirstf).equals("1")) {
          String comment = verseRepository.getComment(bookIndex, chapter, verseNumber);
          if (comment!=null) {
            note.setVisibility(View.VISIBLE);
            note.setText(Html.fromHtml(comment));
          } else {
            note.setVisibility(View.GONE);
            // Text is cleared as well as hidden because onCreateContextMenu reads it to decide on
            // the copy-comment item.
            note.setText("");
          }
        } else {
          note.setVisibility(View.GONE);
          note.setText("");
        }

        // Extra
        if (getResources().getString(R.string.zjpovTiding).equals("1")) {
          String extraData = verseRepository.getNote(bookIndex, chapter, verseNumber);
          if (extraData!=null) {
            extra.setVisibility(View.VISIBLE);
            // Only the part before the first "|" is displayed, so "A|B" shows "A"; text with no
            // "|" is shown whole.
            String[] fields=extraData.split("\\|");
            extra.setText(fields[0]);
          } else {
            extra.setVisibility(View.GONE);
            extra.setText("");
          }
        } else {
          extra.setVisibility(View.GONE);
          extra.setText("");
        }

        // Listeners are set on every bind, replacing those of the recycled view, so each click
        // uses this row's values.
        v.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            // Opens the verse detail with the book's chapter count, 0 and the "Fav" source tag.
            appHelper.openVerseDetail(appContext, bookTitle, chapter, bookNumber, verseNumber, verseRepository.getChapterCount(bookNumber), 0, "Fav");
          }
        });
        menu.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            // Open the context menu
            openContextMenu(v);
          }
        });
        share.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            // Share dialog
            String shareText = appHelper.buildShareText(appContext, "FB", bookTitle, chapterText, verseNumberText, verse);
            // The share icon posts the formatted verse as a quote on a link share dialog with the
            // app's store page as the link.
            analytics.logEvent(appContext, "Verse", "Menu", "Facebook");
            ShareLinkContent content = new ShareLinkContent.Builder()
                .setQuote(shareText)
                    .setContentUrl(Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName() + "&referrer=utm_source%3Dapp%26utm_medium%3Dfb%26utm_term%3D" + getPackageName()))
                    .build();

            ShareDialog shareDialog = new ShareDialog(FavoritesActivity.this);
            shareDialog.show(content);
          }
        });

        return v;
      }
    };
    listView.setAdapter(adapter);

    //registrar el menú contextual
    registerForContextMenu(listView);

    // Tapping an item marks it selected and restarts loader 112, reloading the list.
    listView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
        view.setSelected(true);
        LoaderManager.getInstance(host).restartLoader(112, null, FavoritesActivity.this);
      }
    });

    if (initialPosition!=0) {
      // Posting delays the selection until the list has been laid out.
      listView.post(new Runnable() {
        @Override
        public void run() {
          listView.setSelection(initialPosition);
        }
      });
    }
  }

  /**
   * On resume the font scale is built by writing the stored size after "1.": a size of 5 gives 1.5
   * and 12 gives 1.12. The ExtraData preference is then emptied each time.
   */
  @Override
  public void onResume() {
    super.onResume();
    // Applying new scale
    appHelper.applyFontScale(this, getResources().getConfiguration(), Float.parseFloat("1."+fontSize+"f"));
    prefs.edit().putString("ExtraData", "").apply();
  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();
  }

  /**
   * Each handled item logs a click when analytics exists, then starts an activity, opens a section
   * or sends mail, and returns true.
   */
  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == R.id.menu_notes) {
      if (analytics!=null) {
        analytics.logEvent(appContext, "Fav menu", "Click", "Notes");
      }
      Intent startNuevaActividad = new Intent(FavoritesActivity.this, NotesActivity.class);
      startActivity(startNuevaActividad);
      return true;
    } else if (item.getItemId() == R.id.menu_high) {
      if (analytics!=null) {
        analytics.logEvent(appContext, "Fav menu", "Click", "Marked");
      }
      Intent startNuevaActividad = new Intent(FavoritesActivity.this, HighlightsActivity.class);
      startActivity(startNuevaActividad);
      return true;
    } else if (item.getItemId() == R.id.menu_feedback) {
      if (analytics!=null) {
        analytics.logEvent(appContext, "Fav menu", "Click", "Feedback");
      }
      // Feedback mail goes to the address in a string resource, with the package name appended to
      // the subject.
      Intent email = new Intent(Intent.ACTION_SEND);
      email.putExtra(Intent.EXTRA_EMAIL, new String[]{getResources().getString(R.string.lwinepreMaturit)});
      email.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.pthougQuxsy) + ": " + getPackageName());
      email.setType("message/rfc822");
      startActivity(Intent.createChooser(email, getResources().getString(R.string.obereaFooli)));
      return true;
    } else if (item.getItemId() == R.id.menu_settings) {
      if (analytics!=null) {
        analytics.logEvent(appContext, "Fav menu", "Click", "Settings");
      }
      Intent startNuevaActividad = new Intent(FavoritesActivity.this, SettingsActivity.class);
      startActivity(startNuevaActividad);
      return true;
    } else if (item.getItemId() == R.id.menu_store) {
      if (analytics!=null) {
        analytics.logEvent(appContext, "Fav menu", "Click", "Store");
      }
      appHelper.openSection(appContext, "str");
      return true;
    } else if (item.getItemId() == R.id.menu_video) {
      if (analytics!=null) {
        analytics.logEvent(appContext, "Fav menu", "Click", "Video");
      }
      appHelper.openSection(appContext, "vid");
      return true;
    } else if (item.getItemId() == R.id.menu_ads) {
      if (analytics!=null) {
        analytics.logEvent(appContext, "Fav menu", "Click", "Remove ads");
      }
      // Subscriptions open only when both string resources are non-empty; otherwise the item is
      // still consumed.
      if (appContext.getResources().getString(R.string.vtakeGrave).equals("") ||
          appContext.getResources().getString(R.string.cdismayMwxsr).equals("")) {
        return true;
      } else {
        Intent startNuevaActividad = new Intent(FavoritesActivity.this, SubscriptionActivity.class);
        startActivity(startNuevaActividad);
      }
      return true;
    } else if (item.getItemId() == R.id.menu_home) {
      if (analytics!=null) {
        analytics.logEvent(appContext, "Fav menu", "Click", "Home");
      }
      Intent startNuevaActividad = new Intent(FavoritesActivity.this, FormerRobber.class);
      startActivity(startNuevaActividad);
      return true;
    }

    // The action bar up arrow behaves like the back key.
    if (item.getItemId() == android.R.id.home) {
      this.onBackPressed();
      return super.onOptionsItemSelected(item);
    }

    return super.onOptionsItemSelected(item);
  }

  /**
   * Store and video entries show only when their features are enabled; the favorites entry is
   * always hidden on this screen.
   */
  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    // Enable group dividers in the menu
    MenuCompat.setGroupDividerEnabled(menu, true);

    getMenuInflater().inflate(R.menu.worth_infancy, menu);

    MenuItem fav = menu.findItem(R.id.menu_fav);
    MenuItem store = menu.findItem(R.id.menu_store);
    MenuItem videos = menu.findItem(R.id.menu_video);

    if (!appHelper.isFeatureEnabled(appContext, "str")) {
      store.setVisible(false);
    }
    if (!appHelper.isFeatureEnabled(appContext, "vid")) {
      videos.setVisible(false);
    }
    fav.setVisible(false);

    return true;
  }

  /**
   * Reads the verse from the long-pressed row's views and the cursor row under it, then runs the
   * chosen action. Share texts for three targets are built before the action is known.
   */
  @Override
  public boolean onContextItemSelected(MenuItem item) {
    int id = item.getItemId();
    String verseId;
    String verseNumber;
    String verse;
    String bookTitle;
    String chapterText;
    String bookId;
    String noteText;

    // Get the position of the selected context menu item
    AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
    // Example: the first verse sits at list position 1 because of the header, so the cursor is
    // moved to row 0.
    final int clickedPosition = info.position;

    cursor = adapter.getCursor();
    cursor.moveToPosition(clickedPosition-1);

    if (cursor.getCount() != 0 && cursor != null) {
      LinearLayout actualView = (LinearLayout) info.targetView;
      VerseCursorAdapter.VerseViewHolder holder = (VerseCursorAdapter.VerseViewHolder) actualView.getTag();
      TextView verseNumberView = holder.verseNumber;
      TextView verseTextView = holder.verseText;
      TextView noteView = holder.note;
      TextView extraView = holder.extra;
      TextView chapterView = holder.chapter;
      TextView bookView = holder.book;

      // info.id is the adapter's row id for the pressed item and serves as the verse id for the
      // repository and NoteDialog.
      verseId= String.valueOf(info.id);
      verseNumber= String.valueOf(verseNumberView.getText());
      // The chapter view shows "3:", so the colon is removed to get "3" back for parsing and share
      // text.
      chapterText=String.valueOf(chapterView.getText()).replace(":","");
      verse = String.valueOf(verseTextView.getText());
      bookTitle=String.valueOf(bookView.getText());
      noteText=String.valueOf(noteView.getText());
      String extraText=String.valueOf(extraView.getText());

      // FB, Other and WA pick the text layout for the share dialog, for the chooser and copy
      // actions, and for the WhatsApp intent.
      String shareText=appHelper.buildShareText(appContext,"FB",bookTitle,chapterText,verseNumber,verse);
      String otherText=appHelper.buildShareText(appContext,"Other",bookTitle,chapterText,verseNumber,verse);
      String whatsText=appHelper.buildShareText(appContext,"WA",bookTitle,chapterText,verseNumber,verse);

      // The message shown depends on toggleFavorite. The list is then reloaded so it matches the
      // stored favorites.
      if (id == R.id.fav) {
        // toggleFavorite's result picks which of the two messages appears.
        if (verseRepository.toggleFavorite(verseId)) {
          appHelper.showSnackbar(appContext, rootView, String.valueOf(getResources().getText(R.string.knvqjdHighmi)), "SHORT", 1);
        } else {
          appHelper.showSnackbar(appContext, rootView, String.valueOf(getResources().getText(R.string.bwakingUxpbn)), "SHORT", 1);
        }
        LoaderManager.getInstance(host).restartLoader(112, null,this);
        return true;
      } else if (id == R.id.share) {
        // Plain-text chooser using the Other layout.
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.yokvDiscree));
        shareIntent.putExtra(Intent.EXTRA_TEXT, otherText);
        shareIntent.setType("text/plain");
        startActivity(Intent.createChooser(shareIntent, getResources().getString(R.string.zindignAbdena)));
        return true;
      } else if (id == R.id.whats) {
        // Share with whatsapp
        if (appHelper.isWhatsappInstalled(appContext)) {
          // Sent only to the com.whatsapp package; if no activity takes it the exception is
          // swallowed and nothing is shown.
          try {
            if (analytics!=null) {
              analytics.logEvent(appContext, "Chapter", "Menu", "Whatsapp");
            }
            Intent whatsapp = new Intent();
            whatsapp.setAction(Intent.ACTION_SEND);
            whatsapp.setPackage("com.whatsapp");
            whatsapp.putExtra(Intent.EXTRA_TEXT, whatsText);
            whatsapp.setType("text/plain");
            startActivity(whatsapp);
          } catch (ActivityNotFoundException ignored) {

          }
        }
        return true;
      } else if (id == R.id.face) {
        if (analytics != null) {
          analytics.logEvent(appContext, "Chapter", "Menu", "Facebook");
        }

        ShareLinkContent content = new ShareLinkContent.Builder()
            .setQuote(shareText)
                .setContentUrl(Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName() + "&referrer=utm_source%3Dapp%26utm_medium%3Dfb%26utm_term%3D" + getPackageName()))
                .build();

        ShareDialog shareDialog = new ShareDialog(this);
        shareDialog.show(content);
        return true;
      } else if (id == R.id.note) {
        // Show the note dialog
        NoteDialog.INSTANCE.show(appContext, Integer.parseInt(verseId), 1);
        // Remembered so onDestroy dismisses the dialog.
        notesOpened = true;
        return true;
      } else if (id == R.id.copy) {
        // Copy
        ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        // Copies the Other-format share text, not the raw verse.
        if (clipboard != null) {
          ClipData clip = ClipData.newPlainText(getResources().getText(R.string.app_name), otherText);
          clipboard.setPrimaryClip(clip);
          appHelper.showSnackbar(appContext, rootView, String.valueOf(getResources().getText(R.string.bremembeVnidx)), "SHORT", 0);
        }
        return true;
      } else if (id == R.id.copycom) {
        // Copy commentary
        if (!noteText.equals("")) {
          // This copy runs only when the row shows commentary, so an empty note leaves the
          // clipboard untouched.
          ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
          if (clipboard != null) {
            ClipData clip = ClipData.newPlainText(getResources().getText(R.string.app_name), noteText);
            clipboard.setPrimaryClip(clip);
            appHelper.showSnackbar(appContext, rootView, String.valueOf(getResources().getText(R.string.bremembeVnidx)), "SHORT", 0);
          }
        }
        return true;
      } else if (id == 7777) {
        // Copy commentary extra
        ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        // 7777 is the id of the item that onCreateContextMenu adds at runtime when a row has extra
        // text; this copies that text.
        if (clipboard != null) {
          ClipData clip = ClipData.newPlainText(getResources().getText(R.string.app_name), extraText);
          clipboard.setPrimaryClip(clip);
          appHelper.showSnackbar(appContext, rootView, String.valueOf(getResources().getText(R.string.bremembeVnidx)), "SHORT", 0);
        }
        return true;
      } else if (id == R.id.mark) {
        // Get item background
        ColorDrawable background = (ColorDrawable) actualView.getBackground();
        // The row background must be a ColorDrawable; getView sets a plain color on every row,
        // which satisfies this.
        int itemColor=background.getColor();

        // The mark comes from the cursor row, not from the view, and decides between opening the
        // color sheet and clearing the mark.
        String markNum=cursor.getString(cursor.getColumnIndexOrThrow("mark"));
        bookId=cursor.getString(cursor.getColumnIndexOrThrow("libro"));
        int bookNumber = Integer.parseInt(bookId);

        if (markNum.equals("0")) {
          showColorSheet(verseId, clickedPosition, itemColor, verseNumber, verse, bookTitle, Integer.parseInt(chapterText), bookNumber);
        } else {
          // Clearing stores mark 0 and fades the row from its current color to the unmarked color
          // with a duration of 300.
          verseRepository.setMark(verseId, 0);
          appHelper.animateBackground(appContext, actualView, itemColor, backgroundColor, 300, 0);
          appHelper.showSnackbar(appContext, rootView, String.valueOf(getResources().getText(R.string.mdesolaDivided)), "SHORT",3);
        }
        // Reloads in both cases; a new mark itself is stored later by onColorSelected.
        LoaderManager.getInstance(host).restartLoader(112, null,this);
        return true;
      } else if (id == R.id.share_as_img) {
        if (analytics != null) {
          analytics.logEvent(appContext, "Chapter", "Menu", "Share with img");
        }
        bookId = cursor.getString(cursor.getColumnIndexOrThrow("libro"));
        int bookNumber = Integer.parseInt(bookId);

        // The image share uses the book's chapter count and a random background from appHelper.
        appHelper.shareAsImage(appContext, "Verse", verseRepository.getChapterCount(bookNumber),
            verse, bookTitle, verseNumber, Integer.parseInt(chapterText), bookNumber, appHelper.getRandomBackground(appContext));
        return true;
      }
    }

    // Reached when the cursor is empty or no branch matched.
    return super.onContextItemSelected(item);
  }

  /**
   * Saves the verse details to preferences because onColorSelected only receives the tapped view
   * and reads them back from there. The sheet is built on the UI thread and shown only while the
   * activity is not finishing.
   */
  public void showColorSheet(final String verseId, final int position, final int priorColor, final String verseNumber, final String verseText, final String bookName, final int chapter, final int bookId) {

    runOnUiThread(new Runnable() {
      @Override public void run() {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("ver_id_color", verseId);
        editor.putInt("ver_position_color", position);
        editor.putInt("ver_prior_color", priorColor);
        editor.putInt("ver_capitulo", chapter);
        editor.putInt("ver_id_libro", bookId);
        editor.putString("boftenLebonber", verseNumber);
        editor.putString("ver_text", verseText);
        editor.putString("ver_nombre_libro", bookName);
        editor.apply();

        int smallLayout;
        // API 21 and above use the first sheet layout; older versions use the second.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
          smallLayout = R.layout.garme_judgme;
        } else {
          smallLayout = R.layout.suffer_beginni;
        }

        View view = getLayoutInflater().inflate(smallLayout, null);

        colorSheet = new BottomSheetDialog(FavoritesActivity.this);
        colorSheet.setContentView(view);
        if (host != null && !host.isFinishing()) {
          colorSheet.show();
        }
      }});
  }

  /**
   * Handler for views of the color sheet. It closes the sheet, reloads the saved verse details and
   * either applies a color mark or runs a favorite, note, copy, share or image action. Missing
   * preferences fall back to verse id "1", position 0 and the unmarked color.
   */
  public void onColorSelected(View view) {
    if (colorSheet!=null) {
      colorSheet.dismiss();
      colorSheet.cancel();
      colorSheet = null;
    }
    String verseId = prefs.getString("ver_id_color", "1");
    String verseNumber = prefs.getString("boftenLebonber", "1");
    String verseText = prefs.getString("ver_text", "");
    String bookName = prefs.getString("ver_nombre_libro", "");
    int position = prefs.getInt("ver_position_color", 0);
    int priorColor = prefs.getInt("ver_prior_color", backgroundColor);
    int chapter = prefs.getInt("ver_capitulo", 0);
    int bookId = prefs.getInt("ver_id_libro", 0);

    View actualView;
    // The stored position is the raw list position, header included, so it is passed to
    // getViewByPosition without any shift.
    actualView = appHelper.getViewByPosition(position, listView);

    // The share text is rebuilt from the saved fields since the row view may have been rebound.
    String shareText=appHelper.buildShareText(appContext,"Other",bookName,String.valueOf(chapter),verseNumber,verseText);

    // color stays null for the non-color actions, so the mark block below is skipped for them.
    String color = null;
    if (view.getId() == R.id.gray) {
      color = "uenvyingAzeca";
    } else if (view.getId() == R.id.blue) {
      color = "xochwIrchx";
    } else if (view.getId() == R.id.pink) {
      color = "fthricDeceive";
    } else if (view.getId() == R.id.skyblue) {
      color = "fbkysiYtqwc";
    } else if (view.getId() == R.id.marineblue) {
      color = "ojethroSkins";
    } else if (view.getId() == R.id.yellow) {
      color = "smatteNaboth";
    } else if (view.getId() == R.id.orange) {
      color = "kchangesSamec";
    } else if (view.getId() == R.id.violet) {
      color = "fstoopiMxodf";
    } else if (view.getId() == R.id.green) {
      color = "lzvgybAppre";
    } else if (view.getId() == R.id.brown) {
      color = "eebxuzErvaw";
    } else if (view.getId() == R.id.dglorioFought || view.getId() == R.id.txt_favorites) {
      if (analytics!=null) {
        analytics.logEvent(appContext, "Chapter", "Bottom menu", "Favorites");
      }
      if (verseRepository.toggleFavorite(verseId)) {
        appHelper.showSnackbar(appContext, rootView, String.valueOf(getResources().getText(R.string.knvqjdHighmi)), "SHORT", 1);
      } else {
        appHelper.showSnackbar(appContext, rootView, String.valueOf(getResources().getText(R.string.bwakingUxpbn)), "SHORT", 1);
      }
    } else if (view.getId() == R.id.jwindsWalk || view.getId() == R.id.txt_note) {
      if (analytics!=null) {
        analytics.logEvent(appContext, "Chapter", "Bottom menu", "Notes");
      }
      NoteDialog.INSTANCE.show(appContext, Integer.parseInt(verseId), 1);
      notesOpened = true;
    } else if (view.getId() == R.id.fdoethResti || view.getId() == R.id.txt_copy) {
      if (analytics!=null) {
        analytics.logEvent(appContext, "Chapter", "Menu", "Copy");
      }
      ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
      if (clipboard != null) {
        ClipData clip = ClipData.newPlainText(getResources().getText(R.string.app_name), verseText);
        clipboard.setPrimaryClip(clip);
        appHelper.showSnackbar(appContext, rootView, String.valueOf(getResources().getText(R.string.bremembeVnidx)), "SHORT", 0);
      }
    } else if (view.getId() == R.id.gbahuriGenp || view.getId() == R.id.ishadowsThirs) {
      if (analytics!=null) {
        analytics.logEvent(appContext, "Chapter", "Menu", "Share");
      }
      Intent intent = new Intent();
      intent.setAction(Intent.ACTION_SEND);
      intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.yokvDiscree));
      intent.putExtra(Intent.EXTRA_TEXT, shareText);
      intent.setType("text/plain");
      startActivity(Intent.createChooser(intent, getResources().getString(R.string.zindignAbdena)));
    } else if (view.getId()==R.id.asadduUykxq || view.getId()==R.id.txt_img) {
      if (analytics!=null) {
        analytics.logEvent(appContext, "Chapter", "Menu", "Share as img");
      }
      appHelper.shareAsImage(appContext,"Verse", verseRepository.getChapterCount(bookId), verseText,bookName,verseNumber,chapter,bookId, appHelper.getRandomBackground(appContext));
    }

    // Toggle the mark and animate the row background towards or away from the chosen color
    if (color != null) {
      // When setMark returns true, the row fades from its previous color to the chosen one and
      // a message is shown. When it returns false, the row fades from the chosen color back to the
      // previous one.
      if (verseRepository.setMark(verseId, appHelper.getColorIndex(color))) {
        appHelper.animateBackground(appContext, actualView, priorColor, appHelper.resolveColor(appContext, color), 300, 0);
        appHelper.showSnackbar(appContext, rootView, String.valueOf(getResources().getText(R.string.lprayProhib)), "SHORT", 3);
      } else {
        appHelper.animateBackground(appContext, actualView, appHelper.resolveColor(appContext, color), priorColor, 300, 0);
      }
    }

    // The list is reloaded after every sheet action so marks and favorites match the stored data.
    view.setSelected(true);
    LoaderManager.getInstance(host).restartLoader(112, null,this);

  } // onColorSelected

  /**
   * Adjusts the inflated verse menu to the pressed row: it hides listen and options the resources
   * disable, adds the extra-text copy item 7777 when the row has extra text, and retitles the
   * favorite and mark items from the repository and the row color.
   */
  @Override
  public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
    super.onCreateContextMenu(menu, v, menuInfo);

    getMenuInflater().inflate(R.menu.earth_euphra, menu);

    // Hide unavailable options
    MenuItem fav=menu.findItem(R.id.fav);
    MenuItem mark=menu.findItem(R.id.mark);
    MenuItem whats=menu.findItem(R.id.whats);
    MenuItem note=menu.findItem(R.id.note);
    MenuItem copyCom=menu.findItem(R.id.copycom);
    MenuItem listen=menu.findItem(R.id.listen);

    AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
    LinearLayout actualView = (LinearLayout) info.targetView;
    VerseCursorAdapter.VerseViewHolder holder = (VerseCursorAdapter.VerseViewHolder) actualView.getTag();

    TextView noteView = holder.note;
    TextView extraView = holder.extra;
    String verseId= String.valueOf(info.id);
    String noteText=String.valueOf(noteView.getText());
    String extraText=String.valueOf(extraView.getText());

    listen.setVisible(false);
    // Disable copy comment
    if (getResources().getString(R.string.lreproacFirstf).equals("0")) {
      copyCom.setVisible(false);
    }
    // Copy-comment is also hidden when the note is empty or equals the copied-message text.
    if (noteText.equals("") || noteText.contentEquals(appContext.getResources()
        .getText(R.string.bremembeVnidx))) {
      copyCom.setVisible(false);
    }
    if (getResources().getString(R.string.zjpovTiding).equals("0")) {
      note.setVisible(false);
    } else {
      // Non-empty extra text that differs from this resource retitles the note item and adds item
      // 7777 at order 9.
      if (!extraText.equals("") && !extraText.contentEquals(appContext.getResources().getText(R.string.jchangedHerodia))) {
        note.setTitle(getResources().getText(R.string.uartifViolen));
        menu.add(Menu.NONE, 7777, 9, appContext.getResources().getText(R.string.qpilatUnsavo));
      }
    }

    // Enable whatsapp
    if (appHelper.isWhatsappInstalled(appContext)) {
      whats.setVisible(true);
    } else {
      whats.setVisible(false);
    }

    // Get favorite verses
    if (verseRepository.isFavorite(verseId)) {
      // Verses already in favorites get the alternate title on the favorite item.
      fav.setTitle(getResources().getText(R.string.ocornerGoats));
    }
    // Mark
    ColorDrawable background = (ColorDrawable) actualView.getBackground();
    int itemColor=background.getColor();
    // A row color equal to backgroundColor counts as unmarked and gets one title; any other color
    // gets the other.
    if (itemColor==backgroundColor) {
      mark.setTitle(getResources().getText(R.string.rrejoiceDfckg));
    } else {
      mark.setTitle(getResources().getText(R.string.pithamaDearest));
    }


  }

  @Override
  public void onStop() {
    super.onStop();
  }

  /**
   * Closing the sheet here leaves its saved preferences in place for a later call.
   */
  @Override
  public void onPause() {
    super.onPause();
    if (colorSheet!=null) {
      colorSheet.dismiss();
      colorSheet.cancel();
      colorSheet = null;
    }
  }

  /**
   * Releases the cursor, adapter and dialogs; the adapter's cursor is detached before the stored
   * cursor field is closed.
   */
  @Override
  public void onDestroy() {
    super.onDestroy();
    if (adapter !=null) {
      adapter.swapCursor(null);
    }
    if (cursor!=null) {
      cursor.close();
    }
    if (listView!=null) {
      listView.setAdapter(null);
    }
    if (holder != null) {
      holder = null;
    }
    // NoteDialog is dismissed only when a note dialog was opened from this screen.
    if (notesOpened) {
      NoteDialog.INSTANCE.dismiss();
    }
    if (colorSheet!=null) {
      colorSheet.dismiss();
      colorSheet.cancel();
      colorSheet = null;
    }
  }


  /**
   * Queries the provider's favorites URI for all columns with no filter and default order; the
   * rows must include texto, numero, capitulo, mark and libro, which the adapter and menu code
   * read.
   */
  @Override
  public Loader<Cursor> onCreateLoader(int id, Bundle args) {
    return new CursorLoader(appContext, // Parent activity context
            BibleContentProvider.getInstance().favoritesUri,        // Table to query
            null,     // Projection to return
            null,            // No selection clause
            null,            // No selection arguments
            null
    );

  }

  /**
   * Runs on the first load and after every restart of loader 112; an empty result shows a long
   * message while the overlay stays hidden.
   */
  @Override
  public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
    // Ocultar overlay
    loadingOverlay.setVisibility(View.INVISIBLE);
    if (data != null && !data.isClosed()) {
      adapter.swapCursor(data);
      // Initial message
      if (data.getCount() == 0) {
        appHelper.showSnackbar(appContext, rootView, String.valueOf(getResources().getText(R.string.hrevengeRevelat)), "LONG", 0);
      }
    }
  }

  /**
   * Detaches the cursor from the adapter and closes the one swapCursor returns.
   */
  @Override
  public void onLoaderReset(Loader<Cursor> loader) {
    if (adapter != null) {
      Cursor oldCursor = adapter.swapCursor(null);
      if (oldCursor != null) {
        oldCursor.close();
      }
    }
  }
}
