/*
 * Handles three action codes that arrive as broadcasts. Action "1" with the "isUpgraded" flag
 * picks a random verse and saves it as a pipe-separated "dailyVerse" record. It then posts a
 * custom-layout notification that opens LaunchActivity with the verse details. Action "2" runs any
 * pending update. Action "3" with notifications enabled reminds the user of the last book and
 * chapter read, saves "rememberVerse", and then runs any pending update. Only actions "1" and "2"
 * end by restarting the toolbar, and only when notifications are enabled. The fields are
 * overwritten on each receive, so they hold only the values of the current broadcast.
 */
package catholic.bible.daily.readings.woodlaselahi;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import catholic.bible.daily.readings.BibleApplication;
import catholic.bible.daily.readings.R;
import catholic.bible.daily.readings.activities.LaunchActivity;

import java.util.ArrayList;

import catholic.bible.daily.readings.helpers.VerseRepository;
import catholic.bible.daily.readings.helpers.AppHelper;

/**
 * The annotation silences deprecation warnings such as the direct write to the notification's
 * bigContentView field below.
 */
@SuppressWarnings("deprecation")
public class ThousMezaa extends BroadcastReceiver {

	/**
	 * Filled from a string resource on every receive, and sliced into the channel id and
	 * notification id.
	 */
	public String keyString;
	/**
	 * Assigned in the "1" and "3" branches only; the builders and the channel created in those
	 * branches share it.
	 */
	public String channelId;
	/**
	 * Parsed with Integer.parseInt when notifying, so the slice it holds must be all digits.
	 */
	public String notifyIdString;
	/**
	 * Built only on Lollipop and later; passed to the builder on N and later, or set on the
	 * notification on Lollipop to M.
	 */
	private RemoteViews bigContentView;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		String intentAction = intent.getAction();
		if (intentAction == null) return;
		// An empty action is rejected as well as a null one.
		if (intentAction.equals("")) return;
		keyString = context.getResources().getString(R.string.xjosaphHostag);
		AppHelper appHelper = AppHelper.instance;
		SharedPreferences prefs = appHelper.getPrefs(context);
		VerseRepository repository = VerseRepository.getInstance(context);
		// The repository is started before any of the verse or book queries below.
		repository.start();
		RemoteViews contentView;
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Uri sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		// The same random background index is drawn into the views, stored in the record and sent
		// as the "imgBg" extra, so the opened screen can show the same image.
		int backgroundIndex = appHelper.getRandomBackground(context);
		String backgroundPath = appHelper.resolveBackground(context, backgroundIndex);
		Bitmap backgroundBitmap = appHelper.loadBitmap(backgroundPath);
		// Three layouts are chosen by SDK level: S and later, Lollipop up to R, and anything
		// older.
		int layoutId = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? R.layout.testimo_proph : (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? R.layout.ministe_lowest : R.layout.raphai_zexsn);
		int smallIcon = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? R.drawable.bowel_dkjso : R.drawable.ic_launcher;
		
		Intent mainIntent = new Intent(context, LaunchActivity.class);
		mainIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		
    	// Defaults to false; when false, action "1" falls into the final else branch and returns
    	// without posting anything.
    	boolean isUpgraded = prefs.getBoolean("isUpgraded", false);
    	if (!appHelper.isInitialized(context))appHelper.setAppContext(BibleApplication.getAppContext());
		
		if (intentAction.equals("1") && isUpgraded)
		{
			// Channel id and notification id are slices of a resource string
			channelId = keyString.substring(0, 4);
			// The slices overlap, so a key of "12345678" would give channel "1234" and
			// notification id 3456.
			notifyIdString = keyString.substring(2, 6);
			// Entries are read by position: 0 verse, 1 book id, 2 chapter, 3 book name, 4 text. An
			// empty list skips the notification but can still restart the toolbar.
			ArrayList<String> dailyVerse = repository.getRandomVerses();
			if (dailyVerse.size() > 0) {
				String contentText = dailyVerse.get(4);
				String bookName = dailyVerse.get(3);
				int verse = Integer.parseInt(dailyVerse.get(0));
				int chapter = Integer.parseInt(dailyVerse.get(2));
				int bookId = Integer.parseInt(dailyVerse.get(1));
				int chapterCount = repository.getChapterCount(bookId);
				// For book "John", chapter 3 and verse 16 this gives John 3:16 followed by the
				// quoted text.
				String verseLine = bookName + " " + chapter + ":" + verse + " \"" + contentText + "\"";
				// Pipe-separated record in the order its readers parse: chapter count, text, book id,
				// name, verse, chapter, short name, background index.
				String record = chapterCount + "|" + contentText + "|" + bookId + "|" + bookName + "|" + verse + "|" + chapter + "|" + repository.getBookShortName(bookId) + "|" + backgroundIndex;
				prefs.edit().putString("dailyVerse", record).apply();
				Intent resultIntent = new Intent(context, LaunchActivity.class);
				resultIntent.putExtra("Action", "Daily");
				resultIntent.putExtra("ChapQuant", chapterCount);
				resultIntent.putExtra("v_text", contentText);
				resultIntent.putExtra("b_name", bookName);
				resultIntent.putExtra("v_number", verse);
				resultIntent.putExtra("c_number", chapter);
				resultIntent.putExtra("b_id", bookId);
				resultIntent.putExtra("imgBg", backgroundIndex);
				resultIntent.putExtra("sexecutElphaa", "Daily");
				// A unique action on each call keeps this intent from matching an earlier pending
				// intent. The request code, current millis cast to int, also differs from call to
				// call.
				resultIntent.setAction(Long.toString(System.currentTimeMillis()));
				PendingIntent resultPendingIntent;
				mainIntent.putExtra("Daily", 1);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
					// FLAG_ONE_SHOT lets the pending intent fire once; S and later require the
					// mutability flag to be set explicitly.
					resultPendingIntent = PendingIntent.getActivity(context, (int) System.currentTimeMillis(), resultIntent, PendingIntent.FLAG_IMMUTABLE|PendingIntent.FLAG_ONE_SHOT);
					PendingIntent.getActivity(context, (int) System.currentTimeMillis(), mainIntent, PendingIntent.FLAG_IMMUTABLE|PendingIntent.FLAG_ONE_SHOT);
				}
				else {
					resultPendingIntent = PendingIntent.getActivity(context, (int) System.currentTimeMillis(), resultIntent, PendingIntent.FLAG_ONE_SHOT);
					PendingIntent.getActivity(context, (int) System.currentTimeMillis(), mainIntent, PendingIntent.FLAG_ONE_SHOT);  
				}
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
					bigContentView = new RemoteViews(context.getPackageName(), R.layout.jerusa_firstbo);
					bigContentView.setTextViewText(R.id.namugkBeari, "\"" + contentText + "\"");
					bigContentView.setTextViewText(R.id.tgreatIslan, bookName + " " + chapter + ":" + verse);
					bigContentView.setImageViewBitmap(R.id.zsayingPerson, backgroundBitmap);
				}
	            contentView = new RemoteViews(context.getPackageName(), layoutId);
		        // Only the collapsed view gets the " (+)" marker, which sets it apart from the
		        // expanded view.
		        contentView.setTextViewText(R.id.namugkBeari, "\"" + contentText + "\"" + " (+)");
		        contentView.setTextViewText(R.id.tgreatIslan, bookName + " " + chapter + ":" + verse );
		        contentView.setImageViewBitmap(R.id.zsayingPerson, backgroundBitmap);
				NotificationCompat.Builder b = new NotificationCompat.Builder(context, channelId)
				.setSmallIcon(smallIcon)
				.setContentTitle(context.getResources().getString(R.string.iupbraidYizen))
				.setContentText(verseLine)
				.setAutoCancel(true)
				.setContent(contentView)
				.setPriority(NotificationCompat.PRIORITY_HIGH)
		        .setSound(sound);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) b.setCustomBigContentView(bigContentView);
		        b.setContentIntent(resultPendingIntent);
				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
					// Creating a channel with an existing id is permitted, so this can run on
					// every daily notification.
					NotificationChannel channel = new NotificationChannel(channelId, context.getPackageName(), NotificationManager.IMPORTANCE_HIGH);
					if (notificationManager != null) notificationManager.createNotificationChannel(channel);
					b.setChannelId(channelId);
				}
				Notification notification = b.build();
				// Covers Lollipop to M, where the builder call above is skipped.
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) notification.bigContentView = bigContentView;
				if (notificationManager != null) notificationManager.notify(Integer.parseInt(notifyIdString), notification);
			}
			// Falls through to the toolbar restart at the end only when notifications are enabled.
			if (!appHelper.isNotifyEnabled(context)) return;
		}
		else if (intentAction.equals("2"))
		{
			// Sets the application context before the update check, as the other update paths do.
			appHelper.setAppContext(BibleApplication.getAppContext());
			if (appHelper.hasPendingUpdate(context)) appHelper.performUpdate(context);
			if (!appHelper.isNotifyEnabled(context)) return;
		}
		else
		{
			if (intentAction.equals("3") && appHelper.isNotifyEnabled(context))
			{
				// These slices differ from action "1", so a key of "12345678" gives channel "2345"
				// and id 4567, keeping the two notifications apart.
				channelId = keyString.substring(1, 5);
				notifyIdString = keyString.substring(3, 7);
				int drawResId = smallIcon;
				if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) 
				{
					// Above Lollipop the icon is looked up by a name held in a string resource;
					// getIdentifier returns 0 when no drawable matches.
					String drawResName = appHelper.getStringResource(context, "yassemblKgtri");
					try 
					{
						drawResId = context.getResources().getIdentifier(drawResName, "drawable", context.getPackageName());
					} 
					catch (Exception e){}
				}
				// 0 means no last book has been recorded, and no reminder is posted.
				int bookId = prefs.getInt("lastBook", 0);
				if (bookId != 0)
				{
					String bookName = repository.getBookName(bookId);
					if (bookName != null && !bookName.equals(""))
					{
						// The chapter is stored as a string under "last" plus the book name, for
						// example "lastJohn", and is later parsed with Integer.parseInt.
						String chapter = prefs.getString("last" + bookName, null);
						if (chapter != null && !chapter.equals(""))
						{
							// Uses the same field order as the daily record, but with a blank
							// text, verse 1 and an empty trailing background field.
							prefs.edit().putString("rememberVerse", repository.getChapterCount(bookId) + "| |" + bookId + "|" + bookName + "|1|" + chapter + "|" + repository.getBookShortName(bookId) + "|").apply();
							Intent resultIntent = new Intent(context, LaunchActivity.class);
							resultIntent.putExtra("Action", "Remember");
							resultIntent.putExtra("Book", bookId);
							resultIntent.putExtra("Chap", Integer.parseInt(chapter));
							resultIntent.putExtra("ChapQuant", repository.getChapterCount(bookId));
							resultIntent.putExtra("BookName", bookName);
							resultIntent.putExtra("sexecutElphaa", "Remember");
							PendingIntent resultPendingIntent;
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) 
								resultPendingIntent = PendingIntent.getActivity(context, (int) System.currentTimeMillis(), resultIntent, PendingIntent.FLAG_IMMUTABLE|PendingIntent.FLAG_ONE_SHOT);
							else 
								resultPendingIntent = PendingIntent.getActivity(context, (int) System.currentTimeMillis(), resultIntent, PendingIntent.FLAG_ONE_SHOT);
							String title = appHelper.getStringResource(context, "sqhdmbCister") + " " + appHelper.getStringResource(context, "hperditiWanteth");
							String stoppedAt = appHelper.getStringResource(context, "ksdkxiCanticl");
							String bookAndChapter = " " + bookName + " " + chapter;
							String text = stoppedAt + bookAndChapter + ", " + context.getResources().getString(R.string.iupbraidYizen);
							Spannable styledText = new SpannableString(text);
							// The bold span runs from the end of the "stopped at" text to the end
							// of the string, covering the book, the chapter and the appended
							// resource string.
							styledText.setSpan(new StyleSpan(Typeface.BOLD), stoppedAt.length(), text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							// Falls back to the fixed drawable when the name lookup found nothing.
							smallIcon = drawResId == 0 ? R.drawable.bowel_dkjso : drawResId;
							NotificationCompat.Builder b = new NotificationCompat.Builder(context, channelId)
							.setSmallIcon(smallIcon)
							.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher))
							.setContentTitle(title)
							.setContentText(styledText)
							.setAutoCancel(true)
							.setContentIntent(resultPendingIntent)   
							.setPriority(NotificationCompat.PRIORITY_HIGH)
							.setStyle(new NotificationCompat.BigTextStyle().bigText(styledText))
					        .setSound(sound);
							if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
								NotificationChannel channel = new NotificationChannel(channelId, context.getPackageName(), NotificationManager.IMPORTANCE_HIGH);
								if (notificationManager != null) notificationManager.createNotificationChannel(channel);
								b.setChannelId(channelId);
							}
							Notification notification = b.build();
							if (notificationManager != null) notificationManager.notify(Integer.parseInt(notifyIdString), notification);
						}
					}
				}
				// Runs whether or not a reminder was posted, as long as notifications are enabled.
				if (appHelper.hasPendingUpdate(context)) appHelper.performUpdate(context);
			}
			// Action "3" and unknown actions never reach the toolbar restart.
			return;
		}
		// Reached only by an upgraded action "1" or by action "2", and in both cases only when
		// notifications are enabled.
		appHelper.ensureToolbarRunning(context);
	}
}
