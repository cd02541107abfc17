/*
 * One instance holds the app's shared helpers: in-memory flags kept beside the BiblePreferences
 * file that most methods read and write. Setup is split between hasPendingUpdate, which decides,
 * and performUpdate, which sets the alarms, starts the toolbar through ToolbarStarterService and
 * stamps updateVersion and updateTime. That keeps the check false until the version changes, the
 * device restarts, the daily alarm disappears or the toolbar stops reporting itself through
 * setServiceRunning. Ads cycle through load, show and reload: initAds must run before preloadAds
 * loads anything. The flags last only as long as the process.
 */
package catholic.bible.daily.readings.helpers;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.Html;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;
import androidx.core.graphics.drawable.IconCompat;
import androidx.preference.PreferenceManager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.android.material.snackbar.Snackbar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Random;

import catholic.bible.daily.readings.BibleApplication;
import catholic.bible.daily.readings.FormerRobber;
import catholic.bible.daily.readings.R;
import catholic.bible.daily.readings.activities.ChapterActivity;
import catholic.bible.daily.readings.activities.LaunchActivity;
import catholic.bible.daily.readings.components.ToolbarService;
import catholic.bible.daily.readings.components.ToolbarStarterService;
import catholic.bible.daily.readings.thronyuver.AbroaComin;
import catholic.bible.daily.readings.woodlaselahi.ThousMezaa;

/**
 * The app's helper: the BiblePreferences file, window and text styling, messages, verse marks,
 * sharing, the verse image, prompts, ads, the alarms behind the daily verse and the reminder, the
 * toolbar state and the start-up work of the application.
 */
public class AppHelper {

    public static final AppHelper instance = new AppHelper();

    private static final String TAG = "AppHelper";
    /**
     * Every getPrefs call opens this private file. Only the verse time is read from the default
     * shared preferences instead (getVerseTime).
     */
    private static final String PREFS_NAME = "BiblePreferences";
    /**
     * Authority given to FileProvider.getUriForFile. It has to match the provider declared for the
     * cached images, or getUriForFile fails instead of returning a content Uri.
     */
    private static final String FILE_PROVIDER = "catholic.bible.daily.readings.fileprovider";
    /**
     * "HH:mm" fallback for verTime. getVerseTime also falls back to a hard-coded 8:00 when parsing
     * fails, so the two have to change together.
     */
    private static final String DEFAULT_VERSE_TIME = "08:00";

    // Mark colours: the stored mark i (1..10) is MARK_KEYS[i - 1]; 0 means unmarked
    private static final String[] MARK_KEYS = {"uenvyingAzeca", "xochwIrchx", "fthricDeceive",
            "fbkysiYtqwc", "ojethroSkins", "smatteNaboth", "kchangesSamec", "fstoopiMxodf",
            "lzvgybAppre", "eebxuzErvaw"};
    /**
     * Parallel to MARK_KEYS: mark i takes MARK_COLORS[i - 1], so both arrays need the same order
     * and length.
     */
    private static final int[] MARK_COLORS = {R.color.uenvyingAzeca, R.color.xochwIrchx,
            R.color.fthricDeceive, R.color.fbkysiYtqwc, R.color.ojethroSkins, R.color.smatteNaboth,
            R.color.kchangesSamec, R.color.fstoopiMxodf, R.color.lzvgybAppre, R.color.eebxuzErvaw};

    // Verse image backgrounds: index i is BACKGROUNDS[i]
    private static final int[] BACKGROUNDS = {R.drawable.verse_bg_0, R.drawable.verse_bg_1,
            R.drawable.verse_bg_2, R.drawable.verse_bg_3, R.drawable.verse_bg_4};

    // Alarm codes ThousMezaa handles: daily verse, update, reading reminder
    private static final String ALARM_DAILY = "1";
    /**
     * Each code serves as the broadcast action and, parsed as an int, as the PendingIntent request
     * code in alarmIntent, so it must stay a distinct number.
     */
    private static final String ALARM_UPDATE = "2";
    private static final String ALARM_REMINDER = "3";

    private final Random random = new Random();

    /**
     * Set by setAppContext from the application context, so no activity is kept alive.
     * isInitialized reports only whether it has been set in this process.
     */
    private Context appContext;
    // False from an exit (setAppActive) until the app is initialised again (setAppContext)
    private boolean appActive = true;
    /**
     * Written by setHomeAlive and kept in memory only, so a new process starts with false.
     */
    private boolean homeAlive;
    /**
     * Set through setServiceRunning. While it is false and the setting is on, hasPendingUpdate
     * reports work and ensureToolbarRunning starts the toolbar. Every new process starts with
     * false.
     */
    private boolean toolbarRunning;

    /**
     * Set only by initAds. preloadAds loads nothing while it is false.
     */
    private boolean adsInitialized;
    /**
     * Blocks a second load while one is running. Both load callbacks clear it, on success and on
     * failure.
     */
    private boolean fullScreenLoading;
    /**
     * Holds at most one loaded ad. showInterstitial takes it and clears this field before showing
     * it, so the same ad is never shown twice.
     */
    private AppOpenAd fullScreenAd;

    private AppHelper() {
    }

    // ---- Preferences

    public SharedPreferences getPrefs(Context context) {
        // MODE_PRIVATE limits the file to this app. Android hands back the same cached
        // SharedPreferences object for the same name on each call.
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    // The "|"-separated record stored under key, empty fields kept; empty when absent
    public ArrayList<String> getStringList(Context context, String key) {
        String value = getPrefs(context).getString(key, null);
        ArrayList<String> list = new ArrayList<>();
        // An absent key and an empty string both give an empty list, never a list holding one
        // empty field.
        if (value != null && !value.isEmpty()) {
            // The -1 limit keeps trailing empty fields: "a||" gives ["a", "", ""]. The default
            // split would drop them and shorten the record.
            list.addAll(Arrays.asList(value.split("\\|", -1)));
        }
        return list;
    }

    // The last chapter read in the book, or null
    public String getLastChapter(Context context, String bookName) {
        // The key is "last" plus the book name exactly as given, so "John" reads "lastJohn".
        return getPrefs(context).getString("last" + bookName, null);
    }

    // The value of the string resource with that name, or "" when there is none
    public String getStringResource(Context context, String name) {
        // getIdentifier returns 0 when no string has that name. That maps to "" here instead of
        // letting getString throw Resources.NotFoundException.
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        return id == 0 ? "" : context.getString(id);
    }

    // ---- Application state

    // Keeps the application context; the app counts as active again
    public void setAppContext(Context context) {
        // Falls back to the given context when it has no application context. A null context keeps
        // any earlier one, but the app is still marked active below.
        if (context != null) {
            appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
        appActive = true;
    }

    /**
     * Only the presence of the stored context counts; the argument is not read.
     */
    public boolean isInitialized(Context context) {
        return appContext != null;
    }

    // Set to false by the exit dialogs right before finishAffinity()
    public void setAppActive(Context context, boolean active) {
        appActive = active;
    }

    // True when the app was exited and has not been started again since
    public boolean shouldFinish(Activity activity) {
        return !appActive;
    }

    // Records whether the home screen is alive (its onDestroy reports false)
    public void setHomeAlive(boolean alive, Activity activity) {
        homeAlive = alive;
    }

    // ---- Window and text

    public void setupWindow(Context context, Window window) {
        // Clearing the translucent flag and drawing the system bar background are both needed for
        // setStatusBarColor to take effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(context, R.color.praqnuPurch));
    }

    // Applies the font scale to the activity's resources without recreating it
    public void applyFontScale(Activity activity, Configuration configuration, float scale) {
        Resources resources = activity.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // Returns early when the configuration and the metrics already carry the scale, so
        // repeated calls from each screen cause no resource update.
        if (configuration.fontScale == scale && metrics.scaledDensity == scale * metrics.density) {
            return;
        }
        Configuration scaled = new Configuration(configuration);
        scaled.fontScale = scale;
        // sp sizes are drawn with scaledDensity, so it is changed together with fontScale. With
        // density 2.0 and scale 1.3 it becomes 2.6 px per sp.
        metrics.scaledDensity = scale * metrics.density;
        resources.updateConfiguration(scaled, metrics);
    }

    public int dpToPx(Context context, float dp) {
        // dp times density, rounded: 16 dp at density 2.625 gives 42 px.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public int pxToDp(Context context, int px) {
        // The reverse of dpToPx, rounded: 42 px at density 2.625 gives 16 dp.
        return Math.round(px / context.getResources().getDisplayMetrics().density);
    }

    // Status bar height in px
    public int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    // The verse cell text; "DEFAULT" (the only mode stored) keeps the text as it is
    public String formatVerseText(String text, String mode) {
        // Null becomes "", so the result can be set on a TextView without a check.
        return text == null ? "" : text;
    }

    // Text size in sp for the quoted verse: the base size, smaller for long texts, never under a readable 12
    public float calcTextSize(int baseSp, String text) {
        int length = text == null ? 0 : text.length();
        // Up to 80 characters the base size holds; beyond that the size shrinks with the square
        // root of the length ratio. Base 24 at 180 characters gives 24 × √(80/180) = 16 sp. Base
        // 20 at 320 characters gives 10, which is raised to the floor of 12.
        return (float) Math.max(12, length <= 80 ? baseSp : baseSp * Math.sqrt(80.0 / length));
    }

    // The reading-aloud hint is shown the first three times
    public boolean shouldShowSpeechHint(Context context) {
        SharedPreferences prefs = getPrefs(context);
        // The count in "speechHint" rises on each call that returns true, so the fourth and later
        // calls return false. Asking the question uses up one showing.
        int shown = prefs.getInt("speechHint", 0);
        if (shown >= 3) return false;
        prefs.edit().putInt("speechHint", shown + 1).apply();
        return true;
    }

    // ---- Messages and animations

    // duration is "SHORT" or "LONG"; style only tells the kind of message apart
    public void showSnackbar(Context context, View root, String message, String duration, int style) {
        if (root == null) return;
        // Any value other than "LONG", null included, gives the short length.
        int length = "LONG".equals(duration) ? Snackbar.LENGTH_LONG : Snackbar.LENGTH_SHORT;
        try {
            Snackbar.make(root, message, length).show();
        } catch (IllegalArgumentException e) {
            // The root is no longer attached to a window
            Log.w(TAG, "Snackbar not shown: " + message);
        }
    }

    // Animates the row background and ends on a plain colour background of toColor
    public void animateBackground(Context context, final View row, int fromColor, final int toColor, int durationMs, int daily) {
        if (row == null) return;
        // ArgbEvaluator blends each colour channel, so the row passes through the colours in
        // between. The update listener paints each step.
        ValueAnimator animator = ValueAnimator.ofObject(new ArgbEvaluator(), fromColor, toColor);
        animator.setDuration(durationMs);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                row.setBackgroundColor((Integer) animation.getAnimatedValue());
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Painting toColor at the end pins the final colour. This also holds when the
                // animation is cancelled, because onAnimationEnd runs after a cancel as well.
                row.setBackgroundColor(toColor);
            }
        });
        // The start colour is painted before the animator runs, so no frame shows the old
        // background.
        row.setBackgroundColor(fromColor);
        animator.start();
    }

    // Fade-in of a list or grid whose content was just switched
    public void animateView(View view, int durationMs) {
        // AlphaAnimation changes only how the view is drawn, not its alpha property, so the view
        // is fully visible when the fade ends.
        AlphaAnimation animation = new AlphaAnimation(0f, 1f);
        animation.setDuration(durationMs);
        view.startAnimation(animation);
    }

    // The row view at a list position (header included), built by the adapter when off screen
    public View getViewByPosition(int position, ListView listView) {
        // Visible rows are the list's children in order from the first visible position, so
        // position minus first indexes them. With rows 10 to 17 on screen, position 12 is child 2.
        int first = listView.getFirstVisiblePosition();
        int last = first + listView.getChildCount() - 1;
        if (position < first || position > last) {
            // An off-screen position gets a new row from the adapter with no view to reuse.
            // Changing that row changes nothing the list shows.
            return listView.getAdapter().getView(position, null, listView);
        }
        return listView.getChildAt(position - first);
    }

    // ---- Mark colours

    public int resolveColor(Context context, String key) {
        // An unknown key still resolves, because getColorIndex returns 1 for it, which keeps the
        // index into MARK_COLORS in range.
        return ContextCompat.getColor(context, MARK_COLORS[getColorIndex(key) - 1]);
    }

    // The colour key of a stored mark; an unknown mark gives the first colour
    public String getMarkColorName(int mark) {
        if (mark < 1 || mark > MARK_KEYS.length) return MARK_KEYS[0];
        return MARK_KEYS[mark - 1];
    }

    // The mark stored for a colour key (1..10); an unknown key gives the first colour
    public int getColorIndex(String key) {
        // indexOf gives -1 for null or unknown keys. "fthricDeceive" sits at index 2 and is stored
        // as mark 3, and getMarkColorName(3) returns it again.
        int index = Arrays.asList(MARK_KEYS).indexOf(key);
        return index < 0 ? 1 : index + 1;
    }

    // ---- Sharing and opening verses

    // Share text for "FB", "WA" or "Other": the reference book chapter:verse and the text
    public String buildShareText(Context context, String target, String book, String chapter, String verse, String text) {
        // The same reference is used for every target: book "John", chapter "3" and verse "16"
        // give "John 3:16".
        String reference = book + " " + chapter + ":" + verse;
        // Html.fromHtml strips markup held in the stored text, and trim drops the whitespace left
        // at the ends. Null text gives an empty body.
        String plain = text == null ? "" : Html.fromHtml(text).toString().trim();
        // FB puts the quoted text before the reference, and WA puts the reference in asterisks on
        // its own line. Any other target, null included, gives the reference, a line break and the
        // text.
        if ("FB".equals(target)) {
            return "\"" + plain + "\" " + reference;
        }
        if ("WA".equals(target)) {
            return "*" + reference + "*\n" + plain;
        }
        return reference + "\n" + plain;
    }

    // Opens the reader at the verse
    public void openVerseDetail(Context context, String bookName, int chapter, int bookId, int verse, int chapterCount, int daily, String source) {
        // The values travel under fixed extra names, so the receiving screen has to read the same
        // names. Renaming one here leaves that value unread there.
        Intent intent = new Intent(context, ChapterActivity.class);
        intent.putExtra("Book", bookId);
        intent.putExtra("Chap", chapter);
        intent.putExtra("Ver", verse);
        intent.putExtra("ChapQuant", chapterCount);
        intent.putExtra("BookName", bookName);
        intent.putExtra("Daily", daily);
        intent.putExtra("sexecutElphaa", source);
        startActivity(context, intent);
    }

    // Opens the verse image screen with the verse and its background
    public void shareAsImage(Context context, String source, int chapterCount, String verseText, String bookName, String verseNumber, int chapter, int bookId, int background) {
        Intent intent = new Intent(context, AbroaComin.class);
        intent.putExtra("sexecutElphaa", source);
        intent.putExtra("ChapQuant", chapterCount);
        intent.putExtra("v_text", verseText);
        intent.putExtra("b_name", bookName);
        // The verse number is trimmed and parsed to an int. A non-numeric value throws
        // NumberFormatException before the screen opens, and a null one throws
        // NullPointerException.
        intent.putExtra("v_number", Integer.parseInt(verseNumber.trim()));
        intent.putExtra("c_number", chapter);
        intent.putExtra("b_id", bookId);
        intent.putExtra("imgBg", background);
        startActivity(context, intent);
    }

    public void openUrl(Context context, String url) {
        // Uri.parse accepts any string. When no app handles the Uri, the startActivity helper logs
        // it instead of throwing.
        startActivity(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    // Leaving a screen opened on its own (daily notification): Home takes its place
    public void openHomeIfTaskRoot(Context context, String screen) {
        // Only an activity at the root of its task, with nothing below it to return to, opens
        // FormerRobber. For any other context, or a screen opened from inside the app, nothing
        // happens.
        if (context instanceof Activity && ((Activity) context).isTaskRoot()) {
            Intent intent = new Intent(context, FormerRobber.class);
            intent.putExtra("sexecutElphaa", screen);
            startActivity(context, intent);
        }
    }

    public boolean isPackageInstalled(Context context, String packageName) {
        try {
            // getPackageInfo throws NameNotFoundException for a package that is not installed or
            // not visible to this app, and that maps to false.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public boolean isWhatsappInstalled(Context context) {
        return isPackageInstalled(context, "com.whatsapp");
    }

    public boolean isInstagramInstalled(Context context) {
        return isPackageInstalled(context, "com.instagram.android");
    }

    // The view drawn into a bitmap, or null while it has no size
    public Bitmap captureView(View view) {
        // Before layout a view reports 0 width or height, and createBitmap throws for a zero size,
        // hence the null.
        if (view.getWidth() <= 0 || view.getHeight() <= 0) return null;
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        // Draws the view as it currently is, with no new measure or layout pass.
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Writes the verse image as JPEG to the cache ("images/<shareKey><suffix>.jpg") and returns a
     * Uri other apps can read: a content Uri of the FileProvider when contentUri is true, else the
     * file Uri; null on failure. With save, a copy also goes to the device's pictures, titled with
     * the reference and described with the verse text.
     */
    public Uri saveShareImage(Context context, Bitmap bitmap, boolean save, String reference, String verseText, String shareKey, String suffix, boolean contentUri) {
        if (bitmap == null) return null;
        File directory = new File(context.getCacheDir(), "images");
        if (!directory.isDirectory() && !directory.mkdirs()) return null;
        // The same shareKey and suffix overwrite the earlier file, so repeated shares reuse one
        // file per key.
        File file = new File(directory, shareKey + suffix + ".jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            // JPEG at quality 90 of 100.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            Log.w(TAG, "Image not saved", e);
            return null;
        }
        // From Android 10 (Q), insertImage needs no storage permission. Below that, the copy is
        // written only when WRITE_EXTERNAL_STORAGE is granted and is otherwise skipped without
        // notice, while the cache file and its Uri are still returned.
        if (save && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q || ContextCompat.checkSelfPermission(context,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)) {
            try {
                MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, reference, verseText);
            } catch (Exception e) {
                Log.w(TAG, "Image not added to the pictures", e);
            }
        }
        // A content Uri lets other apps read the file through the FileProvider. A file Uri points
        // straight at the cache path.
        return contentUri ? FileProvider.getUriForFile(context, FILE_PROVIDER, file) : Uri.fromFile(file);
    }

    // ---- Verse image backgrounds

    public int getRandomBackground(Context context) {
        // Returns a position from 0 to 4, not a resource id. getBackgroundDrawable and
        // resolveBackground turn it into the drawable.
        return random.nextInt(BACKGROUNDS.length);
    }

    public Drawable getBackgroundDrawable(Context context, int index) {
        return ContextCompat.getDrawable(context, BACKGROUNDS[backgroundPosition(index)]);
    }

    // Path of a PNG file of the background (written to the cache on first use), or null
    public String resolveBackground(Context context, int index) {
        int position = backgroundPosition(index);
        File file = new File(new File(context.getCacheDir(), "backgrounds"), "background_" + position + ".png");
        // The PNG is written once per position and then reused from the cache. If the cache is
        // cleared, the next call writes it again.
        if (!file.isFile()) {
            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), BACKGROUNDS[position]);
            File directory = file.getParentFile();
            // decodeResource returns null for a drawable it cannot decode as a bitmap, such as a
            // vector, and that gives null here.
            if (bitmap == null || (!directory.isDirectory() && !directory.mkdirs())) return null;
            try (OutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (IOException e) {
                Log.w(TAG, "Background not written", e);
                return null;
            }
        }
        return file.getAbsolutePath();
    }

    // Any index maps onto the backgrounds, so a stored or default 0 is valid
    private int backgroundPosition(int index) {
        // Java's % keeps the sign of the dividend, so adding the length and taking % again folds
        // negatives in. With 5 backgrounds, -1 gives ((-1 % 5) + 5) % 5 = 4, and 7 gives 2.
        return ((index % BACKGROUNDS.length) + BACKGROUNDS.length) % BACKGROUNDS.length;
    }

    public Bitmap loadBitmap(String path) {
        // decodeFile returns null for a missing or unreadable file, so a null path and a failed
        // read look the same to callers.
        return path == null ? null : BitmapFactory.decodeFile(path);
    }

    // ---- Prompts

    // Rate prompt; stops once answered (rateMeNow)
    public Dialog showRateDialog(Context context, Activity activity) {
        // Prefers the activity, because showPrompt shows the dialog only on an Activity.
        return showPrompt(activity != null ? activity : context, "rateMeNow", false);
    }

    // "tool" offers the toolbar (rateMeTool), any other kind asks for a rating (rateMeCall)
    public Dialog showPromptDialog(Context context, String kind) {
        boolean tool = "tool".equals(kind);
        return showPrompt(context, tool ? "rateMeTool" : "rateMeCall", tool);
    }

    /**
     * Both buttons store 1 under answeredKey, but only the positive one acts, turning the toolbar
     * on or opening the store page. Dismissing without a button stores nothing.
     */
    private Dialog showPrompt(final Context context, final String answeredKey, final boolean tool) {
        DialogInterface.OnClickListener yes = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                getPrefs(context).edit().putInt(answeredKey, 1).apply();
                if (tool) setToolbarEnabled(context, true);
                else rateApp(context);
            }
        };
        DialogInterface.OnClickListener no = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                getPrefs(context).edit().putInt(answeredKey, 1).apply();
            }
        };
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(tool ? R.string.core_tool_title : R.string.core_rate_title)
                .setMessage(tool ? R.string.core_tool_message : R.string.core_rate_message)
                .setPositiveButton(tool ? R.string.core_tool_yes : R.string.core_rate_yes, yes)
                .setNegativeButton(tool ? R.string.core_tool_no : R.string.core_rate_no, no)
                .create();
        // A dialog can only be shown on a live activity
        if (context instanceof Activity && !((Activity) context).isFinishing()) dialog.show();
        // The dialog is returned even when it was not shown, so the caller can keep or dismiss it.
        return dialog;
    }

    // A rating needs the store
    public boolean canShowRateDialog(Context context) {
        return isOnline(context);
    }

    // Opens this app's store page
    public void rateApp(Context context) {
        String packageName = context.getPackageName();
        // The market scheme opens the store app. When nothing resolves it, the web page is opened
        // instead, which needs a browser.
        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        if (market.resolveActivity(context.getPackageManager()) != null) {
            startActivity(context, market);
        } else {
            openUrl(context, "https://play.google.com/store/apps/details?id=" + packageName);
        }
    }

    // ---- Feature switches ("str" store, "vid" video) and their links

    public boolean isFeatureEnabled(Context context, String feature) {
        // Only a stored 1 turns a feature on; a missing key reads as 0, off.
        return getPrefs(context).getInt(feature, 0) == 1;
    }

    public void openSection(Context context, String feature) {
        // The link is read from feature plus "Link", such as "strLink". An empty link opens
        // nothing.
        String link = getPrefs(context).getString(feature + "Link", "");
        if (!link.isEmpty()) openUrl(context, link);
    }

    // ---- Home screen shortcut

    // Version of the shortcut the app offers; compared with the stored ShorcutInstalled
    public int getShortcutVersion(Context context) {
        // Fixed at 1. requestShortcut stores it under ShorcutInstalled once the pin request is
        // accepted.
        return 1;
    }

    public boolean canRequestShortcut(Context context) {
        return ShortcutManagerCompat.isRequestPinShortcutSupported(context);
    }

    public void requestShortcut(Context context) {
        Intent intent = new Intent(context, LaunchActivity.class);
        // A shortcut intent must carry an action, or building the shortcut fails.
        intent.setAction(Intent.ACTION_MAIN);
        ShortcutInfoCompat shortcut = new ShortcutInfoCompat.Builder(context, "bible")
                .setShortLabel(context.getString(R.string.iupbraidYizen))
                .setIcon(IconCompat.createWithResource(context, R.drawable.ic_launcher))
                .setIntent(intent)
                .build();
        // A true result means the request reached the launcher, not that the user placed the
        // shortcut, so ShorcutInstalled is stored as soon as the request is accepted.
        if (ShortcutManagerCompat.requestPinShortcut(context, shortcut, null)) {
            getPrefs(context).edit().putInt("ShorcutInstalled", getShortcutVersion(context)).apply();
        }
    }

    // ---- Connectivity and ads

    public boolean isOnline(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No manager or no active network counts as offline. A connected network is not tested for
        // working internet access.
        if (manager == null) return false;
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    // First network of the ad chain: 1 Facebook, 2 AdMob native, 3 web banner, 4 AdMob banner
    public int getAdNetwork(Context context) {
        // A stored value wins. Otherwise the resource default is used, which has to parse as an
        // int or this throws NumberFormatException.
        return getPrefs(context).getInt("adNetwork", Integer.parseInt(context.getString(R.string.core_cfg_ad_network)));
    }

    // 1 uses the AdMob native loader
    public int getNativeAdMode(Context context) {
        // Same lookup as getAdNetwork: stored value first, then the resource default parsed as an
        // int.
        return getPrefs(context).getInt("nativeAd", Integer.parseInt(context.getString(R.string.core_cfg_native_ad)));
    }

    public boolean isPopupAllowed(Context context) {
        return getPrefs(context).getInt("popups", 0) == 1;
    }

    // Banner size: the activity's width in dp, 50 dp high
    public AdSize getAdSize(Context context, Activity activity) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        // Width in dp is px over density: 1080 px at density 2.625 rounds to 411 dp, so the banner
        // is 411 × 50.
        return new AdSize(Math.round(metrics.widthPixels / metrics.density), 50);
    }

    /**
     * Binds the ad's assets to the views of the layout: the first text is the headline, the
     * second the body (shown with withBody only), the first button the call to action and the
     * first image the icon.
     */
    public void populateNativeAdView(NativeAd nativeAd, NativeAdView adView, boolean withBody) {
        List<TextView> texts = new ArrayList<>();
        List<Button> buttons = new ArrayList<>();
        List<ImageView> images = new ArrayList<>();
        // Views are collected depth-first in layout order, so "first text" is the first TextView
        // met walking the tree. Reordering the layout changes which view gets which asset.
        collectViews(adView, texts, buttons, images);
        if (texts.size() > 0) {
            texts.get(0).setText(nativeAd.getHeadline());
            adView.setHeadlineView(texts.get(0));
        }
        if (texts.size() > 1) {
            TextView body = texts.get(1);
            // With withBody false, or no body in the ad, the second text is removed from the
            // layout (GONE).
            if (withBody && nativeAd.getBody() != null) {
                body.setText(nativeAd.getBody());
                body.setVisibility(View.VISIBLE);
                adView.setBodyView(body);
            } else {
                body.setVisibility(View.GONE);
            }
        }
        if (buttons.size() > 0) {
            Button action = buttons.get(0);
            if (nativeAd.getCallToAction() != null) {
                action.setText(nativeAd.getCallToAction());
                action.setVisibility(View.VISIBLE);
                adView.setCallToActionView(action);
            } else {
                // INVISIBLE rather than GONE keeps the button's space, so the rest of the layout
                // does not shift.
                action.setVisibility(View.INVISIBLE);
            }
        }
        if (images.size() > 0) {
            ImageView icon = images.get(0);
            if (nativeAd.getIcon() != null) {
                icon.setImageDrawable(nativeAd.getIcon().getDrawable());
                icon.setVisibility(View.VISIBLE);
                adView.setIconView(icon);
            } else {
                icon.setVisibility(View.GONE);
            }
        }
        // setNativeAd comes last, after the asset views are registered, so the SDK knows which
        // view shows which asset.
        adView.setNativeAd(nativeAd);
    }

    private void collectViews(View view, List<TextView> texts, List<Button> buttons, List<ImageView> images) {
        // Button extends TextView, so it has to be tested first, or buttons would end up in texts.
        if (view instanceof Button) {
            buttons.add((Button) view);
        } else if (view instanceof TextView) {
            texts.add((TextView) view);
        } else if (view instanceof ImageView) {
            images.add((ImageView) view);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectViews(group.getChildAt(i), texts, buttons, images);
            }
        }
    }

    public void initAds(Context context) {
        // Only sets the flag that lets preloadAds start loading.
        adsInitialized = true;
    }

    // Loads the full-screen ad shown by showInterstitial
    public void preloadAds(final Context context) {
        // Returns early for premium users, before initAds, while a load is running, or when an ad
        // is already waiting. So at most one load and one cached ad exist at a time.
        if (isPremium(context) || !adsInitialized || fullScreenLoading || fullScreenAd != null) return;
        fullScreenLoading = true;
        // The ad unit id comes from R.string.nhimselReprove. The ad is requested for portrait.
        AppOpenAd.load(context, context.getString(R.string.nhimselReprove), new AdRequest.Builder().build(), AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT,
                new AppOpenAd.AppOpenAdLoadCallback() {
                    @Override
                    public void onAdLoaded(AppOpenAd ad) {
                        fullScreenAd = ad;
                        fullScreenLoading = false;
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        fullScreenLoading = false;
                        // A failure leaves fullScreenAd null, so the next showInterstitial or
                        // preloadAds call tries again.
                        Analytics.instance.logEvent(context, "Admob", "FullScreen", "Error: " + loadAdError.getMessage());
                    }
                });
    }

    // Shows the loaded full-screen ad on the activity, then loads the next one
    public void showInterstitial(Context context, Activity activity) {
        // The application context is kept for the reload callback, so the callback does not hold
        // the activity after it closes.
        final Context application = context.getApplicationContext();
        AppOpenAd ad = fullScreenAd;
        if (isPremium(context)) return;
        // Without a ready ad or a live activity, nothing is shown and a load starts instead, so a
        // later call can show the ad.
        if (ad == null || activity == null || activity.isFinishing()) {
            preloadAds(application);
            return;
        }
        fullScreenAd = null;
        ad.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                // The next ad is loaded only once this one has been closed.
                preloadAds(application);
            }
        });
        ad.show(activity);
    }

    // Entering a book from home shows the full-screen ad in full-screen mode
    public boolean isMainEntryActionDue(Context context) {
        return !isPremium(context) && isFullScreenMode(context) && fullScreenAd != null;
    }

    public void runMainEntryAction(Context context) {
        // A non-activity context shows nothing.
        if (context instanceof Activity) showInterstitial(context, (Activity) context);
    }

    // ---- Setup, alarms and the update run by the receivers

    public String getDefaultVerseTime() {
        return DEFAULT_VERSE_TIME;
    }

    // Notifications on (BiblePreferences "notify", default on)
    public boolean isNotifyEnabled(Context context) {
        return getPrefs(context).getBoolean("notify", true);
    }

    public boolean needsSetup(Context context) {
        return hasPendingUpdate(context);
    }

    // Home's setup: the alarms, and the toolbar when it is on
    public void runSetup(Context context) {
        performUpdate(context);
    }

    /**
     * True when the alarms or the toolbar need setting up: never done for this app version, or
     * not since the device started, the daily alarm missing while notifications are on, or the
     * toolbar on but not running.
     */
    public boolean hasPendingUpdate(Context context) {
        SharedPreferences prefs = getPrefs(context);
        // A first run (stored 0) or an app update makes the stored version differ from the
        // installed one.
        if (prefs.getInt("updateVersion", 0) != getAppVersion(context)) return true;
        // Boot time is now minus the time since boot. An updateTime before it means the last setup
        // ran before this boot, and the system drops alarms on restart. At 10:00 with 2 h since
        // boot, boot was 8:00, so a setup at 7:30 is stale.
        long bootTime = System.currentTimeMillis() - SystemClock.elapsedRealtime();
        if (prefs.getLong("updateTime", 0) < bootTime) return true;
        // FLAG_NO_CREATE returns null when no matching PendingIntent exists, which is how a
        // missing daily alarm is detected.
        if (isNotifyEnabled(context) && alarmIntent(context, ALARM_DAILY, PendingIntent.FLAG_NO_CREATE) == null) return true;
        // toolbarRunning starts false in every process, so with the toolbar on, each new process
        // reports pending work until the service reports itself running.
        return isToolbarEnabled(context) && !toolbarRunning;
    }

    // Sets or clears the alarms by the notification setting and starts the toolbar when it is on
    public void performUpdate(Context context) {
        setAlarms(context);
        if (isToolbarEnabled(context)) startToolbar(context);
        // The stamps are written after the work, so an exception in setAlarms leaves them old and
        // the update still pending.
        getPrefs(context).edit()
                .putInt("updateVersion", getAppVersion(context))
                .putLong("updateTime", System.currentTimeMillis())
                .apply();
    }

    // Brings the toolbar notification back when it is on but not running
    public void ensureToolbarRunning(Context context) {
        if (isToolbarEnabled(context) && !toolbarRunning) startToolbar(context);
    }

    /**
     * With notifications on: "1" (daily verse) every day at the verTime setting ("HH:mm"),
     * "3" (reading reminder) every day twelve hours later; with them off both are cancelled.
     * "2" (update) runs once a day either way.
     */
    private void setAlarms(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager == null) return;
        boolean notify = isNotifyEnabled(context);
        if (notify) {
            int[] time = getVerseTime(context);
            // Both alarms repeat daily from their next occurrence. setRepeating is inexact from
            // API 19, so delivery can drift from the set minute.
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, nextTime(time[0], time[1]),
                    AlarmManager.INTERVAL_DAY, alarmIntent(context, ALARM_DAILY, PendingIntent.FLAG_UPDATE_CURRENT));
            // The reminder is twelve hours after the verse time, wrapped at midnight: 20:30 gives
            // 8:30.
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, nextTime((time[0] + 12) % 24, time[1]),
                    AlarmManager.INTERVAL_DAY, alarmIntent(context, ALARM_REMINDER, PendingIntent.FLAG_UPDATE_CURRENT));
        } else {
            // FLAG_NO_CREATE avoids creating a PendingIntent only to cancel it. Cancelling both
            // the alarm and the PendingIntent makes the FLAG_NO_CREATE lookup in hasPendingUpdate
            // find none afterwards.
            for (String code : new String[]{ALARM_DAILY, ALARM_REMINDER}) {
                PendingIntent pending = alarmIntent(context, code, PendingIntent.FLAG_NO_CREATE);
                if (pending != null) {
                    alarmManager.cancel(pending);
                    pending.cancel();
                }
            }
        }
        // RTC does not wake the device, so the update waits until it is awake. The first run is a
        // day from now, and every setup call pushes it back to a day from then.
        alarmManager.setRepeating(AlarmManager.RTC, System.currentTimeMillis() + AlarmManager.INTERVAL_DAY,
                AlarmManager.INTERVAL_DAY, alarmIntent(context, ALARM_UPDATE, PendingIntent.FLAG_UPDATE_CURRENT));
        // isAlarm records the notification state used by the last setup.
        getPrefs(context).edit().putInt("isAlarm", notify ? 1 : 0).apply();
    }

    // The broadcast to ThousMezaa with the code as its action
    private PendingIntent alarmIntent(Context context, String code, int flags) {
        Intent intent = new Intent(context, ThousMezaa.class);
        // Using the code as both action and request code keeps the three PendingIntents distinct,
        // so updating or cancelling one leaves the others alone.
        intent.setAction(code);
        // FLAG_IMMUTABLE is added from API 23; Android 12 and later reject a PendingIntent without
        // a mutability flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) flags |= PendingIntent.FLAG_IMMUTABLE;
        return PendingIntent.getBroadcast(context, Integer.parseInt(code), intent, flags);
    }

    // Hour and minute of the verTime setting, 8:00 when it is absent or unreadable
    private int[] getVerseTime(Context context) {
        // verTime is kept in the default shared preferences, not in BiblePreferences.
        String value = PreferenceManager.getDefaultSharedPreferences(context).getString("verTime", DEFAULT_VERSE_TIME);
        // " 7:05 " gives 7 and 5, and "7" alone gives 7:00. "25:00", an empty value or non-digits
        // fall back to 8:00.
        String[] parts = (value == null ? DEFAULT_VERSE_TIME : value).trim().split(":");
        try {
            int hour = Integer.parseInt(parts[0].trim());
            int minute = parts.length > 1 ? Integer.parseInt(parts[1].trim()) : 0;
            if (hour >= 0 && hour < 24 && minute >= 0 && minute < 60) return new int[]{hour, minute};
        } catch (NumberFormatException e) {
            Log.w(TAG, "Unreadable verTime: " + value);
        }
        return new int[]{8, 0};
    }

    // The next moment at hour:minute, today or tomorrow
    private long nextTime(int hour, int minute) {
        Calendar calendar = Calendar.getInstance();
        // Keeps today's date and replaces the time fields.
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // A moment equal to or before now moves a day ahead. At 09:00, a time of 08:00 gives
        // tomorrow 08:00, while 09:30 gives today.
        if (calendar.getTimeInMillis() <= System.currentTimeMillis()) calendar.add(Calendar.DAY_OF_YEAR, 1);
        return calendar.getTimeInMillis();
    }

    // ---- Application start

    // Opens the Bible data; its first open installs it
    public void initStorage(Context context) {
        // Only the call matters here; the returned instance is not kept.
        VerseRepository.getInstance(context);
    }

    public void initNetwork(Context context) {
        // A snapshot taken at start; nothing here updates the flag when connectivity changes
        // later.
        BibleApplication.networkReady = isOnline(context);
    }

    /**
     * No config server exists: the resource defaults go into the keys the code reads, where a key
     * is not stored yet, and the ad switches into the application's flags.
     */
    public void initRemoteConfig(Context context) {
        SharedPreferences prefs = getPrefs(context);
        SharedPreferences.Editor editor = prefs.edit();
        // putDefault writes only missing keys, so values already stored survive every start.
        putDefault(context, prefs, editor, "splash", R.string.jascenOurselv);
        putDefault(context, prefs, editor, "find", R.string.nrdvpDishono);
        putDefault(context, prefs, editor, "state", R.string.swithiBarab);
        putDefault(context, prefs, editor, "canbuy", R.string.core_cfg_canbuy);
        putDefault(context, prefs, editor, "str", R.string.core_cfg_store);
        putDefault(context, prefs, editor, "vid", R.string.core_cfg_video);
        putDefault(context, prefs, editor, "adNetwork", R.string.core_cfg_ad_network);
        putDefault(context, prefs, editor, "nativeAd", R.string.core_cfg_native_ad);
        putDefault(context, prefs, editor, "admob", R.string.core_cfg_admob);
        putDefault(context, prefs, editor, "facebook", R.string.core_cfg_facebook);
        putDefault(context, prefs, editor, "popups", R.string.core_cfg_popups);
        putDefault(context, prefs, editor, "fullScreen", R.string.core_cfg_full_screen);
        // The links follow the same only-if-missing rule as the numbers.
        if (!prefs.contains("strLink")) editor.putString("strLink", context.getString(R.string.core_cfg_store_link));
        if (!prefs.contains("vidLink")) editor.putString("vidLink", context.getString(R.string.core_cfg_video_link));
        // apply writes to disk in the background but updates the in-memory preferences at once, so
        // the reads below already see the new defaults.
        editor.apply();
        // Only 1 turns a network on; any other value turns it off.
        BibleApplication.admobAdsEnabled = prefs.getInt("admob", 0) == 1;
        BibleApplication.facebookAdsEnabled = prefs.getInt("facebook", 0) == 1;
    }

    private void putDefault(Context context, SharedPreferences prefs, SharedPreferences.Editor editor, String key, int resId) {
        // The resource string must hold an integer. A non-number throws NumberFormatException
        // before editor.apply, so none of the defaults are stored.
        if (!prefs.contains(key)) editor.putInt(key, Integer.parseInt(context.getString(resId)));
    }

    // ---- Toolbar and premium state

    // Toolbar setting (BiblePreferences "toolbar", default off)
    public boolean isToolbarEnabled(Context context) {
        return getPrefs(context).getBoolean("toolbar", false);
    }

    // Stores the toolbar setting and starts or stops the toolbar
    public void setToolbarEnabled(Context context, boolean enabled) {
        // The setting is stored before the start request, so ToolbarStarterService, which checks
        // it, sees the new value. Turning it off stops ToolbarService directly.
        getPrefs(context).edit().putBoolean("toolbar", enabled).apply();
        if (enabled) startToolbar(context);
        else context.stopService(new Intent(context, ToolbarService.class));
    }

    public void setServiceRunning(Context context, boolean running) {
        // Only records the flag; no service is started or stopped here.
        toolbarRunning = running;
    }

    private void startToolbar(Context context) {
        try {
            context.startService(new Intent(context, ToolbarStarterService.class));
        } catch (IllegalStateException e) {
            // Background start not allowed now; the next update or launch retries
            Log.w(TAG, "Toolbar not started: " + e.getMessage());
        }
    }

    public boolean isPremium(Context context) {
        // The isPurchased flag decides premium, and every ad method returns early while it is set.
        return getPrefs(context).getBoolean("isPurchased", false);
    }

    public boolean isFullScreenMode(Context context) {
        return getPrefs(context).getInt("fullScreen", 0) == 1;
    }

    // ---- Device and app

    public String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    // Reversible encoding of the purchase record (Base64 of its UTF-8 bytes)
    public String encode(String value) {
        // NO_WRAP keeps the result on one line, without the line breaks Base64.DEFAULT adds.
        return Base64.encodeToString(value.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    /**
     * versionCode is deprecated in favour of the long version code. The int value is what
     * hasPendingUpdate compares with the stored updateVersion.
     */
    @SuppressWarnings("deprecation")
    public int getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // 0 on failure, the same as the default of updateVersion, so on a first run that
            // version check finds nothing pending.
            return 0;
        }
    }

    // Opens Home with the given source, which counts the first run
    public void finishIntro(Context context, String source) {
        Intent intent = new Intent(context, FormerRobber.class);
        intent.putExtra("sexecutElphaa", source);
        startActivity(context, intent);
        // Finishes the calling activity, so Back does not return to it.
        if (context instanceof Activity) ((Activity) context).finish();
    }

    // Starts an activity; from a non-activity context in a new task
    private void startActivity(Context context, Intent intent) {
        // An activity start from a non-activity context needs FLAG_ACTIVITY_NEW_TASK, or
        // startActivity throws.
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // A missing handler is only logged, so callers get no sign that the screen did not
            // open.
            Log.w(TAG, "No activity for " + intent);
        }
    }
}
