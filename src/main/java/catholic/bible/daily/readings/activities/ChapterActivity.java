/*
 * Shows one chapter of verses in a list fed by a CursorLoader (id 112) from BibleContentProvider.
 * The reader can mark, favourite, annotate, copy, share, search and listen to verses through row
 * taps, a context menu, a bottom bar, swipes and the options menu. Most actions write through
 * verseRepository and then restart loader 112, so the adapter rebinds rows with the new marks,
 * notes and favourites; toggleOption also rebuilds the adapter. Speech runs on one TextToSpeech
 * engine held in a static SoftReference: startSpeech creates it, speakChapter and speakVerse queue
 * utterances, and the utterance listener counts finished verses to restore the listen icon. Ads
 * follow a waterfall across a Facebook native banner, an AdMob native ad, an AdMob banner and a
 * web banner: a failed load raises adLevel and hands over to another loader, and any loader called
 * once adLevel passes maxAdLevel loads the web banner instead.
 */
package catholic.bible.daily.readings.activities;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.speech.tts.Voice;
import android.text.Html;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CursorAdapter;
import android.widget.FilterQueryProvider;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;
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
import catholic.bible.daily.readings.thronyuver.AbroaComin;
import catholic.bible.daily.readings.ui.NotesActivity;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;

import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import adapters.VerseAdapter;
import dialogs.ChaptersDialog;
import dialogs.NoteDialog;
import dialogs.TextSizeDialog;
import util.ClickableMovementMethod;
import util.OnSwipeTouchListener;

/**
 * The activity owns all reader state for one chapter: book position and chapter from the intent
 * extras, display toggles read from prefs, the bound cursor, the speech engine reference and the
 * ad views. Loader, search view, menu, dialog, speech engine and ad SDK callbacks mutate these
 * fields on this instance. Moving to another chapter starts a fresh ChapterActivity; this one is
 * not reloaded.
 */
public class ChapterActivity extends BaseActivity implements
		SearchView.OnQueryTextListener,
		LoaderManager.LoaderCallbacks<Cursor> {

	/**
	 * Set to this in onCreate; used as the LoaderManager owner and for the isFinishing checks that
	 * guard showing dialogs.
	 */
	private AppCompatActivity activity;
	private ViewGroup rootView;
	private LinearLayout bottomBar;
	private LinearLayout adContainer;
	private TextView titleView, emptyView;
	/**
	 * bookNumber is the book position carried in the Book extra and used for navigation and the
	 * loader query, while bookId below is the repository index derived from it. fromDaily comes
	 * from the Daily extra: 1 highlights selectedVerse, and any nonzero value makes navigation
	 * finish this screen. bookTotal is read from prefs and bounds next-book navigation.
	 */
	private int bookNumber, chapterNumber, chapterCount, selectedVerse,
			fromDaily, bookTotal;
	private ListView listView;
	private ImageView soundIcon, commentsIcon, notesIcon, numbersIcon;
	private ProgressDialog progressDialog;
	private BottomSheetDialog bottomSheet;
	private VerseAdapter cursorAdapter;
	/**
	 * Last cursor taken from the adapter in getView, onContextItemSelected or the row tap;
	 * onDestroy closes it after the adapter has been given a null cursor.
	 */
	private Cursor currentCursor;
	/**
	 * Set by a configuration change, an orientation change at create, onRestart or onNewIntent.
	 * Nothing sets it back to false, so once true it stays true for this instance and onResume
	 * never shows the interstitial.
	 */
	private boolean skipInterstitial = false;
	private Dialog exitDialog;
	private UtteranceProgressListener speechListener;
	/**
	 * Static, so one engine is shared by every ChapterActivity instance, and releaseSpeech in any
	 * of them shuts it down for all. The soft reference can be cleared by the collector, which is
	 * why every use checks get() for null.
	 */
	private static SoftReference<TextToSpeech> speechRef;
	private boolean ttsReady, showComments, showNotes, showNumbers,
			purchased;
	private int textColor, accentColor, highlightTextColor, backgroundColor,
			subtleTextColor, fontSize, bookId;
	/**
	 * cursorCount is the row count captured when speakChapter queues a chapter; speechIndex counts
	 * verses whose "Chapter" utterance finished. When the two are equal the chapter is done. A
	 * nonzero speechIndex makes speakChapter skip the title and resume at that row.
	 */
	private int cursorCount, speechIndex, nightMode;
	/**
	 * Rate and pitch come from prefs as integers in tenths; startSpeech turns a stored 0 into the
	 * defaults 1.1 and 0.8.
	 */
	private double speechSpeed, speechPitch;
	private String audioLanguage, audioVoices, bookName, origin;
	/**
	 * True while the search view is expanded or a query is being filtered; speakChapter and
	 * speakVerse refuse to speak while it is set.
	 */
	private boolean searching;
	private LinearLayout nativeAdContainer;
	private NativeAdView nativeAdView;
	private AdView admobBanner;
	private NativeBannerAd bannerAd;
	private NativeAdLayout fbAdLayout;
	private NativeAd unifiedNativeAd;
	private Menu optionsMenu;
	/**
	 * Position in the ad waterfall. Trace, with native mode 1 and every load failing: AdMob banner
	 * at level 1 fails to 2, Facebook fails to 3, AdMob native fails to 4, banner fails to 5,
	 * Facebook fails to 6, native fails to 7. The banner loader then sees 7 > 6 and loads the web
	 * banner.
	 */
	private int adLevel = 1, maxAdLevel = 6;
	/**
	 * Paired by index with viewIds: the "numero" column binds to the first view id and "texto" to
	 * the second. getView later reads the verse number back from the view bound to "numero".
	 */
	private final String[] columnNames = {"numero", "texto"};
	private final int[] viewIds = new int[] { R.id.qstatureMadiani, R.id.yconsuPatienc };
	/**
	 * Full-screen overlay with a centred spinner, added over the content in onCreate and hidden in
	 * onLoadFinished once a cursor arrives.
	 */
	private RelativeLayout loadingLayout;
	/**
	 * Record which dialog singletons this screen opened, so onPause, onStop and onDestroy dismiss
	 * only those.
	 */
	private boolean notesOpened, chaptersOpened, textSizeOpened;
	/**
	 * Per-load error flag for the web banner: cleared in onPageStarted, set in onReceivedError and
	 * checked in onPageFinished.
	 */
	private boolean pageLoadFailed;
	private WebView webView;
	/**
	 * Used only to post the delayed snackbar from onNewIntent; removeCallbacks in onPause and
	 * onDestroy cancels it.
	 */
	private final ActivityHandler handler = new ActivityHandler(this);
	private VerseAdapter.ViewHolder verseHolder;

	/**
	 * Holds the activity weakly and overrides no message handling, so it serves only as a
	 * main-thread queue for postDelayed.
	 */
	private static class ActivityHandler extends Handler {
		private final WeakReference<ChapterActivity> activityRef;

		public ActivityHandler(ChapterActivity activity) {
			activityRef = new WeakReference<>(activity);
		}
	}

	/**
	 * Last runnable posted by onNewIntent, kept so onPause and onDestroy can cancel it before it
	 * touches rootView.
	 */
	private Runnable pendingToast;
	
	/**
	 * Loads an HTML banner into the layout's WebView, only when online. Navigation to http, https
	 * or market links goes to appHelper.openUrl and returns true, except a URL ending in
	 * .banner.html, which the WebView loads itself so the banner page stays in place. When popups
	 * are allowed, a page opening a new window gets a detached WebView whose non-empty URL loads
	 * are sent to openUrl.
	 */
	@SuppressLint("SetJavaScriptEnabled")
	private void loadWebBanner() {
		if (appHelper.isOnline(context)) {
			webView = findViewById(R.id.jovershAdonia);

			if (webView != null) {
				webView.setVisibility(View.VISIBLE);
				webView.setLayerType(WebView.LAYER_TYPE_HARDWARE, null);
			
				WebSettings settings = webView.getSettings();
				
				// setAcceptThirdPartyCookies exists from API 21 on, hence the version check.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
					CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
				settings.setJavaScriptEnabled(true);
				settings.setJavaScriptCanOpenWindowsAutomatically(true);
				settings.setLoadWithOverviewMode(true);
				settings.setPluginState(WebSettings.PluginState.ON);
				settings.setDomStorageEnabled(true);
				settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
				settings.setSupportMultipleWindows(true);
				// Popup windows are handled only when isPopupAllowed is true.
				if (appHelper.isPopupAllowed(context))
					webView.setWebChromeClient(new WebChromeClient() {
						@Override
						public boolean onCreateWindow(WebView view,
								boolean dialog, boolean userGesture,
								Message resultMsg) {
							// The new WebView is handed to the transport and the message is sent,
							// so the requested window's content targets it. It is never added to a
							// layout and only serves to catch the URL.
							WebView newWebView = new WebView(view.getContext());
							((WebView.WebViewTransport) resultMsg.obj)
									.setWebView(newWebView);
							resultMsg.sendToTarget();
							newWebView.setWebViewClient(new WebViewClient() {
								@SuppressLint("NewApi")
								@Override
								public boolean shouldOverrideUrlLoading(
										WebView view,
										WebResourceRequest request) {
									// The request-based overload forwards to the string overload,
									// so both paths share one rule.
									return shouldOverrideUrlLoading(view,
											request.getUrl().toString());
								}

								@Override
								public boolean shouldOverrideUrlLoading(
										WebView view, String url) {
									// Returning false on an empty URL leaves it to the WebView;
									// any other URL is opened through appHelper, and true stops
									// the WebView from loading it.
									if (url == null || url.isEmpty())
										return false;
									appHelper.openUrl(context, url);
									return true;
								}
							});
							return true;
						}
					});
				webView.setWebViewClient(new WebViewClient() {
					public void doUpdateVisitedHistory(WebView view, String url,
							boolean isReload) {
						super.doUpdateVisitedHistory(view, url, isReload);
					}

					public void onLoadResource(WebView view, String url) {
					}

					// INVISIBLE rather than GONE keeps the banner's space in the layout after an
					// error.
					public void onPageFinished(WebView view, String url) {
						if (pageLoadFailed)
							webView.setVisibility(View.INVISIBLE);
					}

					public void onPageStarted(WebView view, String url,
							Bitmap favicon) {
						pageLoadFailed = false;
					}

					public void onReceivedError(WebView view, int errorCode,
							String description, String failingUrl) {
						pageLoadFailed = true;
					}

					public boolean shouldOverrideUrlLoading(WebView view,
							String url) {
						// Example: a link to an https page opens externally and returns true. The
						// page's own URL ending in .banner.html, or a scheme other than the three
						// listed, returns false and loads inside the WebView.
						if (url != null
								&& (url.startsWith("http://")
										|| url.startsWith("https://") || url
											.startsWith("market://"))
								&& !url.endsWith(".banner.html")) {
							appHelper.openUrl(context, url);
							return true;
						} else
							return false;
					}
				});
				// The address is a string resource followed by "a/", the package name and
				// ".banner.html", so it falls under the exception in shouldOverrideUrlLoading.
				webView.loadUrl(getResources().getString(R.string.vcaldronShould) + "a/"
						+ getPackageName() + ".banner.html");
			}
		}
	}

	/**
	 * Called before each hand-over to another ad loader, so the waterfall ends in the web banner
	 * once the level passes maxAdLevel.
	 */
	private void advanceAdLevel() {
		adLevel++;
	}

	/**
	 * Requires the AdMob switch and an ad container; without them, it moves to the Facebook
	 * banner at the same level.
	 */
	private void loadAdmobBanner() {
		if (adLevel <= maxAdLevel) {
			if (BibleApplication.admobAdsEnabled && adContainer != null) {
				admobBanner = new AdView(context);
				admobBanner.setAdSize(appHelper.getAdSize(context, activity));
				admobBanner.setAdUnitId(getString(R.string.upottersExcuse));
				adContainer.setGravity(Gravity.CENTER);

				// The banner is attached to the container before loading, so a failure has to take
				// it out again, as onAdFailedToLoad does.
				adContainer.addView(admobBanner);
				admobBanner.loadAd(new AdRequest.Builder().build());
				admobBanner.setAdListener(new AdListener() {
					@Override
					public void onAdClicked() {
						analytics.logEvent(context,
								"Admob", "Banner", "Click");
					}

					@Override
					public void onAdLoaded() {
					}

					@Override
					public void onAdOpened() {
					}

					@Override
					public void onAdClosed() {
						analytics.logEvent(context,
								"Admob", "Banner", "Closed");
					}

					@Override
					public void onAdFailedToLoad(LoadAdError loadAdError) {
						// A failed banner is removed and destroyed before the level rises and the
						// Facebook banner is tried.
						adContainer.removeView(admobBanner);
						admobBanner.destroy();
						analytics.logEvent(context,
								"Admob", "Banner", "Error: " + loadAdError);
						advanceAdLevel();
						loadFacebookBanner();
					}
				});
			} else
				loadFacebookBanner();

		} else {
			loadWebBanner();
		}
	}

	/**
	 * Stops current and queued utterances but keeps the engine and ttsReady, so the next listen
	 * press reuses it without a new init; releaseSpeech is the full teardown.
	 */
	private void stopSpeech() {
		if (speechRef != null && speechRef.get() != null) {
			speechRef.get().stop();
		}
	}

	/**
	 * Tries an AdMob native ad when the native mode is 1, otherwise the AdMob banner at the same
	 * level. Without the AdMob switch or a container, the level rises and the Facebook banner is
	 * tried. Past maxAdLevel the web banner loads.
	 */
	@SuppressLint("InflateParams")
	private void loadAdmobNative() {
		if (adLevel <= maxAdLevel) {
			if (BibleApplication.admobAdsEnabled && adContainer != null) {
				if (appHelper.getNativeAdMode(context) == 1) {
					
					final AdLoader.Builder builder = new AdLoader.Builder(context,
							getString(R.string.ctempeServed));
					builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
						@Override
						public void onNativeAdLoaded(NativeAd unifiedNativeAd) {
							// An ad that arrives after the activity started finishing or is being
							// recreated gets destroy() and is never attached.
							if (isDestroyed() || isFinishing()
									|| isChangingConfigurations()) {

								unifiedNativeAd.destroy();
								return;
							}
							// Only one native ad is held. The previous one gets destroy() before the
							// field is replaced.
							if (ChapterActivity.this.unifiedNativeAd != null)
								ChapterActivity.this.unifiedNativeAd.destroy();
							ChapterActivity.this.unifiedNativeAd = unifiedNativeAd;
							// Inflated with a null parent because it is added to adContainer by
							// hand below; removeAllViews runs first so only this ad is shown.
							nativeAdView = (NativeAdView) getLayoutInflater()
									.inflate(R.layout.thirt_sfyzd, null);
							appHelper.populateNativeAdView(unifiedNativeAd,
									nativeAdView, false);
							adContainer.removeAllViews();
							adContainer.addView(nativeAdView);
						}
					});

					// Video creatives start muted.
					VideoOptions videoOptions = new VideoOptions.Builder()
							.setStartMuted(true).build();

					NativeAdOptions adOptions = new NativeAdOptions.Builder()
							.setVideoOptions(videoOptions).build();

					builder.withNativeAdOptions(adOptions);
					builder.withAdListener(new AdListener() {

						@Override
						public void onAdClosed() {
							analytics.logEvent(context, "Admob",
									"Native", "Closed");
						}

						@Override
						public void onAdFailedToLoad(LoadAdError loadAdError) {
							// On failure the native view is detached, the level rises and the
							// AdMob banner is tried next.
							adContainer.removeView(nativeAdView);
							analytics.logEvent(context, "Admob",
									"Native", "Error: " + loadAdError);
							advanceAdLevel();
							loadAdmobBanner();
						}

						@Override
						public void onAdClicked() {
							analytics.logEvent(context, "Admob",
									"Native", "Click");
						}
					}).build().loadAd(new AdRequest.Builder().build());
				} else
					loadAdmobBanner();
			} else {
				advanceAdLevel();
				loadFacebookBanner();
			}
		} else
			loadWebBanner();

	}

	/**
	 * Creates the engine and, once it reports success, runs initAction: 1 reads the whole chapter,
	 * 2 reads verseText, and any other value only closes the dialog. A null or empty verseNumber
	 * selects the chapter title for the progress dialog.
	 */
	private void startSpeech(final int initAction, final String verseText,
			final String verseNumber) {
		// Dialog
		progressDialog = new ProgressDialog(context);
		
		// A null or empty verseNumber means the whole chapter was requested; callers pass "" for
		// that case.
		if (verseNumber == null || verseNumber.equals(""))
			progressDialog.setTitle(getResources().getString(R.string.fqanmxNight));
		else
			progressDialog.setTitle(getResources().getString(R.string.idescentAccompl));
		progressDialog.setMessage(getResources().getString(R.string.oterrifIslands));
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setCancelable(true);
		if (activity != null && !activity.isFinishing())
			progressDialog.show();
		// Defaults
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
		audioLanguage = sp.getString("pref_audio_lang", getString(R.string.vweepinIssue));
		audioVoices = sp.getString("pref_audio_voices", null);
		// Example: a stored speed of 12 gives a rate of 1.2 and a stored pitch of 7 gives a pitch
		// of 0.7. A 0, which is also what a missing key reads as, gives 1.1 and 0.8.
		speechSpeed = sp.getInt("pref_audio_speed", 0);
		speechPitch = sp.getInt("pref_audio_voice", 0);
		speechSpeed = (speechSpeed == 0.0) ? 1.1f : (float) speechSpeed / 10;
		speechPitch = (speechPitch == 0.0) ? 0.8f : (float) speechPitch / 10;
		// TTS; an engine left from before is shut down first
		releaseSpeech();
		// The engine is built on the application context, and its callback fires later, so the
		// dialog stays up until onInit or the first utterance dismisses it. Because speechRef is
		// static, a previous engine is shut down just above before the reference is replaced.
		speechRef = new SoftReference<TextToSpeech>(new TextToSpeech(getApplicationContext(),
				new TextToSpeech.OnInitListener() {
					@Override
					public void onInit(int status) {
						// On success the language, pitch, rate and voice are applied before any
						// text is queued, and ttsReady is set only after that.
						if (status == TextToSpeech.SUCCESS) {
							try {
								if (speechRef != null && speechRef.get() != null) {
									speechRef.get().setLanguage(new Locale(audioLanguage));
									speechRef.get().setPitch((float) speechPitch);
									speechRef.get().setSpeechRate((float) speechSpeed);
								}
								// Set preferred voice
								if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
									if (audioVoices != null && audioVoices.contains(";")
											&& audioVoices.length() > 1) {
										// audioVoices holds six semicolon-separated fields: name,
										// locale as language_country, quality, latency, network
										// flag, and a bracketed comma list of features. Example:
										// "voice-a;en_US;400;200;false;[x,y]" gives name voice-a,
										// Locale("en","US"), quality 400, latency 200, no network
										// and features {x, y}.
										String[] voiceProperties = audioVoices.split(";");
										if (voiceProperties.length > 1) {
											String[] localeInfo = voiceProperties[1]
													.split("_");
											String featureList = voiceProperties[5].substring(1,
													voiceProperties[5].length() - 1);
											String[] features = featureList.split(",");
											Set<String> featuresSetNew = new HashSet<>(Arrays
													.asList(features));
											// "female" is tested before "male" because any name
											// containing "female" also contains "male".
											if (voiceProperties[0].contains("female"))
												featuresSetNew.add("female");
											else if (voiceProperties[0].contains("male"))
												featuresSetNew.add("male");
											Voice selectedVoice = new Voice(
													voiceProperties[0],
													new Locale(localeInfo[0], localeInfo[1]),
													Integer.parseInt(voiceProperties[2]),
													Integer.parseInt(voiceProperties[3]),
													Boolean.parseBoolean(voiceProperties[4]),
													featuresSetNew);
											if (speechRef != null && speechRef.get() != null)
												speechRef.get().setVoice(selectedVoice);
										}
									}
								}
								// initAction 1 speaks the current adapter cursor and 2 speaks the
								// verse passed in; in those cases the utterance listener dismisses
								// the dialog.
								ttsReady = true;
								if (initAction == 1)
									speakChapter(cursorAdapter.getCursor());
								else if (initAction == 2)
									speakVerse(verseText, verseNumber);
								else
									progressDialog.dismiss();
							} catch (NullPointerException e) {
								// Nothing
							}
						} else if (status == TextToSpeech.ERROR) {
							// On engine failure ttsReady stays false, so the next listen press
							// calls startSpeech again.
							ttsReady = false;
							progressDialog.dismiss();
							Toast.makeText(activity,
									getResources().getStringArray(
											R.array.hforgottOjamq)[0], Toast.LENGTH_LONG)
									.show();
						}
					}
				// Use Google API engine
				}, "com.google.android.tts"));

		// The progress listener is attached right after construction, before onInit, so it is in
		// place by the time the first utterance is queued.
		if (speechRef.get() != null) {
			speechRef.get().setOnUtteranceProgressListener(
					speechListener = new UtteranceProgressListener() {
						@Override
						public void onStart(String utteranceId) {
							progressDialog.dismiss();
						}

						@Override
						public void onError(String utteranceId) {
							// An error resets the verse counter and ttsReady, so the next listen
							// press goes through startSpeech and builds a new engine.
							speechIndex = 0;
							ttsReady = false;
							progressDialog.dismiss();
							// Utterance callbacks arrive off the main thread, so the toast is
							// posted to the list.
							listView.post(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(activity,
											getResources().getStringArray(
													R.array.hforgottOjamq)[0], Toast.LENGTH_LONG)
											.show();
								}
							});
						}

						@Override
						public void onDone(String utteranceId) {
							// speechIndex counts completed verses ("Chapter" utterances). When it
							// reaches cursorCount, or a single verse finishes, the icon colour is
							// restored and the count goes back to 0.
							progressDialog.dismiss();
							// Example: a chapter of 3 rows sets cursorCount to 3. Header and
							// Silence completions pass without counting, and the third "Chapter"
							// completion makes speechIndex 3, so the icon is reset.
							if (utteranceId.equals("Chapter"))
								speechIndex++;
							// Chapter speech
							if (speechIndex == cursorCount
									|| utteranceId.equals("Verse")) {
								listView.post(new Runnable() {
									@Override
									public void run() {
										try {
											soundIcon.setColorFilter(getResources().getColor(
													R.color.praqnuPurch));
										} catch (Exception e) {
											// Nothing
										}
									}
								});
								speechIndex = 0;
							}
						}

						@Override
						public void onRangeStart(String utteranceId,
								int start, int end, int frame) {
							progressDialog.dismiss();
						}
					});
		}
	}

	/**
	 * Queues a whole chapter on the shared engine with QUEUE_ADD, so every call appends. When
	 * starting from the first row it queues a "book chapter" title and a 1 s pause. Then, for each
	 * row from speechIndex on, it queues an optional heading with a 900 ms pause and the verse
	 * text with an 800 ms pause. Without a ready engine, or while searching, it only shows the
	 * error toast.
	 */
	private void speakChapter(final Cursor cursor) {
		if (analytics != null)
			analytics.logEvent(context, "Chapter", "TTS", bookName
					+ " " + chapterNumber);
		if (ttsReady && !searching) {
			try {
				if (speechRef != null && speechRef.get() != null) {
					HashMap<String, String> speech = createUtteranceParams("Chapter");
					HashMap<String, String> header = createUtteranceParams("Header");
					HashMap<String, String> silence = createUtteranceParams("Silence");
					if (appHelper.shouldShowSpeechHint(context))
						appHelper.showSnackbar(context, rootView, String.valueOf(getResources()
										.getText(R.string.wgrandfaUntruly)),
								"SHORT", 4);
					// The icon takes the speaking colour here; the utterance listener or
					// releaseSpeech restores it.
					soundIcon.setColorFilter(getResources().getColor(R.color.kbeyonHumili));

					if (speechIndex == 0) {
						speechRef.get().speak(bookName + " " + chapterNumber,
								TextToSpeech.QUEUE_ADD, header);
						speechRef.get().playSilence(1000, TextToSpeech.QUEUE_ADD, silence);
					}
					if (cursor != null && !cursor.isClosed()) {
						// cursorCount is captured before queuing, so onDone can tell when the last
						// verse of this cursor has finished.
						cursorCount = cursor.getCount();
						if (cursor.moveToPosition(speechIndex)) {

							do {
								// Verse numbers come from the "numero" column as text and must
								// parse as integers for the heading lookup.
								int number = Integer.parseInt(cursor.getString(cursor
										.getColumnIndexOrThrow("numero")));
								// Headings
								String heading = verseRepository.getHeading(
										bookId, chapterNumber, number);
								// An empty heading is skipped together with its pause. Headings
								// carry no utterance id, so they never advance speechIndex.
								if (heading != null && !heading.equals("")) {
									speechRef.get().speak(heading,
											TextToSpeech.QUEUE_ADD, null);
									speechRef.get().playSilence(900,
											TextToSpeech.QUEUE_ADD, silence);

								}
								// Verses
								String verse = cursor.getString(cursor
										.getColumnIndexOrThrow("texto"));
								// Only verse utterances carry the "Chapter" id that onDone counts;
								// an empty verse queues nothing.
								if (verse != null && !verse.equals("")) {
									speechRef.get().speak(verse,
											TextToSpeech.QUEUE_ADD, speech);
									speechRef.get().playSilence(800,
											TextToSpeech.QUEUE_ADD, silence);
								}
							} while (cursor.moveToNext());
						}
					}
				}
			} catch (Resources.NotFoundException e) {
				// Nothing
			}
		} else
			Toast.makeText(activity,
					getResources().getStringArray(R.array.hforgottOjamq)[0],
					Toast.LENGTH_LONG).show();

	}

	/**
	 * Full teardown: stops and shuts down the shared engine and nulls the static reference, so
	 * every instance must create a new engine. ttsReady and the listener field are cleared and the
	 * listen icon is reset even when no engine existed.
	 */
	private void releaseSpeech() {
		if (speechRef != null && speechRef.get() != null) {
			speechRef.get().stop();
			speechRef.get().shutdown();
			speechRef = null;
		}
		ttsReady = false;
		if (speechListener != null)
			speechListener = null;
		if (soundIcon != null)
			soundIcon.setColorFilter(getResources().getColor(R.color.praqnuPurch));
	}

	/**
	 * Requires a connection, BibleApplication.facebookAdsEnabled and an ad container. Without
	 * them, the level rises and the AdMob native ad is tried.
	 */
	private void loadFacebookBanner() {
		// Past maxAdLevel this goes straight to the web banner.
		if (adLevel <= maxAdLevel) {
			if (appHelper.isOnline(this)
					&& BibleApplication.facebookAdsEnabled && adContainer != null) {
				// The native banner is created and loaded here; its views are built only in
				// onAdLoaded.
				bannerAd = new NativeBannerAd(context,
						getString(R.string.hclotheHangs));

				NativeAdListener nativeAdListener = new NativeAdListener() {
					@Override
					public void onMediaDownloaded(Ad ad) {

					}

					// An error removes any inflated container, raises the level and hands over to
					// the AdMob native loader.
					@Override
					public void onError(Ad ad, AdError adError) {
						analytics.logEvent(context, "Facebook",
								"Native", "Error: " + adError.getErrorMessage());
						adContainer.removeView(nativeAdContainer);
						advanceAdLevel();
						loadAdmobNative();
					}

					@Override
					public void onAdLoaded(Ad ad) {

						// unregisterView drops an earlier registration before the views are
						// registered again at the end of this callback. With a null bannerAd the
						// AdMob native loader runs without raising the level.
						if (bannerAd != null) {
							bannerAd.unregisterView();
						} else {
							analytics.logEvent(context, "Facebook",
									"Native", "Error: null onAdLoaded");
							adContainer.removeView(nativeAdContainer);
							loadAdmobNative();
							return;
						}

						// The layout and the options wrapper are looked up in the activity. The ad
						// row is inflated against the layout without attaching, so it is added
						// exactly once below.
						fbAdLayout = findViewById(R.id.zsorrowProclai);
						if (fbAdLayout != null) {
							fbAdLayout.setVisibility(View.VISIBLE);
							LayoutInflater inflater = LayoutInflater
									.from(ChapterActivity.this);
							nativeAdContainer = (LinearLayout) inflater
									.inflate(R.layout.tears_carrie,
											fbAdLayout, false);
						}

						// If the layout or the row is missing, nothing is shown and no further
						// loader is tried.
						if (nativeAdContainer == null || fbAdLayout == null)
							return;

						fbAdLayout.addView(nativeAdContainer);

						// Set the ad's elements
						MediaView nativeAdMedia = nativeAdContainer
								.findViewById(R.id.bretireTwelft);

						TextView nativeAdAdvertiser = nativeAdContainer
								.findViewById(R.id.tvictorDidymus);
						nativeAdAdvertiser.setText(bannerAd.getAdvertiserName());

						TextView nativeAdBody = nativeAdContainer
								.findViewById(R.id.icrucifChrist);
						nativeAdBody.setText(bannerAd.getAdBodyText());

						Button nativeAdCallToAction = nativeAdContainer
								.findViewById(R.id.tpalateSeboim);
						nativeAdCallToAction.setText(bannerAd.getAdCallToAction());

						// Create a AdOptionsView
						LinearLayout adOptionsWrapper = findViewById(R.id.upansuTwfj);
						AdOptionsView adOptionsView = new AdOptionsView(
								ChapterActivity.this, bannerAd, fbAdLayout);
						adOptionsView.setIconColor(ContextCompat
								.getColor(context, R.color.praqnuPurch));
						adOptionsView.setSingleIcon(true);
						adOptionsView.setIconSizeDp(14);
						adOptionsWrapper.removeAllViews();
						adOptionsWrapper.addView(adOptionsView, 0);

						// Register the views
						List<View> clickableViews = new ArrayList<>();
						// Media, advertiser, body and button are the four views that respond to
						// taps after registration.
						clickableViews.add(nativeAdMedia);
						clickableViews.add(nativeAdAdvertiser);
						clickableViews.add(nativeAdBody);
						clickableViews.add(nativeAdCallToAction);

						bannerAd.registerViewForInteraction(nativeAdContainer,
								nativeAdMedia, clickableViews);
					}

					@Override
					public void onAdClicked(Ad ad) {
						analytics.logEvent(context, "Facebook",
								"Native", "Click");
					}

					@Override
					public void onLoggingImpression(Ad ad) {
						// Nothing
					}
				};

				// The listener is bound through the load config, so its callbacks belong to this
				// load.
				bannerAd.loadAd(bannerAd.buildLoadAdConfig()
						.withAdListener(nativeAdListener).build());
			} else {
				advanceAdLevel();
				loadAdmobNative();
			}
		} else {
			loadWebBanner();
		}
	}

	/**
	 * The utterance id tells onDone what finished: "Chapter" and "Verse" are acted on, while
	 * "Header" and "Silence" pass through unchanged.
	 */
	private HashMap<String, String> createUtteranceParams(String id) {
		HashMap<String, String> params = new HashMap<>();
		params.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, id);
		return params;
	}

	// Go to previous or next chapter
	public void navigateChapter(String direction) {
		// An open colour sheet is closed first, because its saved list position belongs to this
		// chapter's list.
		if (bottomSheet != null) {
			bottomSheet.dismiss();
			bottomSheet.cancel();
			bottomSheet = null;
		}
		// Only "next" and "prev" do anything; any other value matches no case. Both save the
		// target chapter under "last" plus the book name and start a new ChapterActivity. Its
		// extras carry no Daily or Ver, so it opens with fromDaily 0 and no selected verse.
		switch (direction) {
			case "next":
				stopSpeech();
				// Example: chapter 3 of 5 opens chapter 4 of the same book. At chapter 5 the next
				// book opens at chapter 1 when bookNumber + 1 is within bookTotal. At the last
				// chapter of the last book nothing happens.
				if (chapterNumber != chapterCount) {
					SharedPreferences.Editor editor = prefs.edit();
					editor.putString("last" + bookName, String.valueOf(chapterNumber + 1));
					editor.apply();
					
					Intent intent = new Intent(this, ChapterActivity.class);
					intent.putExtra("Book", bookNumber);
					intent.putExtra("Chap", chapterNumber + 1);
					intent.putExtra("ChapQuant", chapterCount);
					intent.putExtra("BookName", bookName);
					intent.putExtra("sexecutElphaa", "Verse");
					// With a nonzero fromDaily this screen finishes first, so it is not left in
					// the back stack; otherwise the previous chapter stays beneath the new one.
					if (fromDaily != 0)
						finish();
					startActivity(intent);
					overridePendingTransition(R.anim.ohauz_reign,
							R.anim.uprigh_divisi);
				} else if (bookNumber + 1 <= bookTotal) {
					String nextBook = verseRepository.getBookName(bookNumber + 1);
					int chapters = verseRepository.getChapterCount(bookNumber + 1);
					SharedPreferences.Editor editor = prefs.edit();
					editor.putString("last" + nextBook, String.valueOf(1));
					editor.apply();
					Intent intent = new Intent(this, ChapterActivity.class);
					intent.putExtra("Book", bookNumber + 1);
					intent.putExtra("Chap", 1);
					intent.putExtra("ChapQuant", chapters);
					intent.putExtra("BookName", nextBook);
					intent.putExtra("sexecutElphaa", "Verse");
					if (fromDaily != 0)
						finish();
					startActivity(intent);
					overridePendingTransition(R.anim.ohauz_reign,
							R.anim.uprigh_divisi);
				}
				break;
			case "prev":
				stopSpeech();
				// Example: chapter 1 of book 5 opens book 4 at its last chapter, so a 34-chapter
				// book gives Chap 34 and ChapQuant 34, and "last" plus that book name is saved as
				// 34. At chapter 1 of book 1 the method returns before any transition.
				if (chapterNumber != 1) {
					SharedPreferences.Editor editor = prefs.edit();
					editor.putString("last" + bookName, String.valueOf(chapterNumber - 1));
					editor.apply();
					
					Intent intent = new Intent(this, ChapterActivity.class);
					intent.putExtra("Book", bookNumber);
					intent.putExtra("Chap", chapterNumber - 1);
					intent.putExtra("ChapQuant", chapterCount);
					intent.putExtra("BookName", bookName);
					intent.putExtra("sexecutElphaa", "Verse");
					if (fromDaily != 0)
						finish();
					startActivity(intent);
				} else {
					if (bookNumber - 1 == 0)
						return;
					String prevBook = verseRepository.getBookName(bookNumber - 1);
					int chapters = verseRepository.getChapterCount(bookNumber - 1);
					SharedPreferences.Editor editor = prefs.edit();
					editor.putString("last" + prevBook, String.valueOf(chapters));
					editor.apply();

					Intent intent = new Intent(this, ChapterActivity.class);
					intent.putExtra("Book", bookNumber - 1);
					intent.putExtra("Chap", chapters);
					intent.putExtra("ChapQuant", chapters);
					intent.putExtra("BookName", prevBook);
					intent.putExtra("sexecutElphaa", "Verse");
					if (fromDaily != 0)
						finish();
					startActivity(intent);
				}
				// This transition runs after either "prev" branch that started an activity; the
				// early return for the first book skips it.
				overridePendingTransition(R.anim.comman_efzcj,
						R.anim.yfxhw_sound);
				break;
		}
	}

	/**
	 * Hides the loading overlay on every load and hands a live cursor to the adapter; a null or
	 * closed cursor leaves the previous one bound.
	 */
	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
		loadingLayout.setVisibility(View.INVISIBLE);
		if (cursor != null && !cursor.isClosed()) {
			cursor.moveToFirst();
			cursorAdapter.swapCursor(cursor);
		}
	}

	/**
	 * Builds the list adapter. After the base class binds number and text, getView styles the row
	 * and fills heading, commentary and note from verseRepository. The with* arguments are fixed
	 * when the adapter is built, while showComments, showNotes and showNumbers are read at every
	 * bind, which is why toggleOption builds a new adapter.
	 */
	public VerseAdapter createVerseAdapter(final boolean withComments, final boolean withNotes, final boolean withNumbers) {
		return new VerseAdapter(
				context, 
				R.layout.serpent_stree, 
				null, 
				columnNames,
				viewIds,
				CursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER) {
			@Override
			public View getView(int pos, View inView, ViewGroup parent) {
				// CursorAdapter.getView moves its cursor to pos, so the "mark" and "bis" reads
				// below come from this row.
				currentCursor = getCursor();
				View view = super.getView(pos, inView, parent);
				verseHolder = (VerseAdapter.ViewHolder) view.getTag();
				TextView verseText = verseHolder.text;
				TextView verseNumber = verseHolder.number;
				TextView comment = verseHolder.comment;
				TextView verseNote = verseHolder.note;
				TextView verseHeading = verseHolder.heading;
				ImageView symbol = verseHolder.symbol;
				ImageView share = verseHolder.share;

				// The bound text is kept raw in text for sharing and is displayed after HTML
				// rendering.
				String text = String.valueOf(verseText.getText());

				verseText.setText(android.text.Html.fromHtml(text));
				symbol.setColorFilter(context.getResources().getColor(R.color.praqnuPurch));
				share.setColorFilter(context.getResources().getColor(R.color.lwouldstCondesc));
				String mark = currentCursor.getString(currentCursor
						.getColumnIndexOrThrow("mark"));
				String bis = currentCursor.getString(currentCursor
						.getColumnIndexOrThrow("bis"));
				int number = Integer.parseInt(verseNumber.getText().toString());
				// The item id is the row id the repository uses for notes, marks and favourites.
				final int verseId = (int) cursorAdapter.getItemId(pos);
				// Show headings?
				if (context.getResources().getString(R.string.ckeepethShewing).equals(
						"1")) {
					// A heading is shown only when this resource string is "1" and the repository
					// has one for bookId, chapter and verse.
					String heading = verseRepository.getHeading(bookId, chapterNumber, number);

					if (heading != null) {
						verseHeading.setVisibility(View.VISIBLE);
						verseHeading.setText(heading);
					} else
						verseHeading.setVisibility(View.GONE);
				} else
					verseHeading.setVisibility(View.GONE);
				// Show comments?
				comment.setText("");
				// Commentary needs the resource switch "1", the withComments flag from
				// construction and showComments at bind time. The text is cleared just above
				// because row views are recycled.
				if (context.getResources().getString(R.string.lreproacFirstf).equals(
						"1") && withComments) {
					comment.setMovementMethod(ClickableMovementMethod.getInstance());
					String content = verseRepository.getComment(bookId, chapterNumber,
							number);

					if (content != null && showComments) {
						comment.setVisibility(View.VISIBLE);
						comment.setText(android.text.Html.fromHtml(content));
					} else
						comment.setVisibility(View.GONE);
				} else
					comment.setVisibility(View.GONE);
				// Show notes?
				verseNote.setText("");
				// Notes follow the same three-part rule, with withNotes and showNotes.
				if (context.getResources().getString(R.string.zjpovTiding).equals(
						"1") && withNotes) {
					String note = verseRepository.getNote(
							bookId, chapterNumber, number);
					if (note != null && showNotes) {
						verseNote.setVisibility(View.VISIBLE);
						// Only the part before the first "|" is shown: a note stored as
						// "text|more" displays "text".
						verseNote.setText(note.split("\\|")[0]);
					} else
						verseNote.setVisibility(View.GONE);
				} else
					verseNote.setVisibility(View.GONE);
				// selected verse
				if (fromDaily == 1 && number == selectedVerse
						&& mark.equals("0")) {
					// This highlight branch is reached only when fromDaily is 1, this row is the
					// selected verse and it is unmarked, so a mark takes precedence over the daily
					// highlight.
					view.setBackgroundColor(accentColor);
					verseText.setTextColor(backgroundColor);
					verseNumber.setTextColor(highlightTextColor);
					symbol.setColorFilter(highlightTextColor);
					verseHeading.setTextColor(highlightTextColor);
					share.setColorFilter(context.getResources().getColor(R.color.ssheavePsalter));
				} else {
					// Default colours are reapplied in full because a recycled row may still carry
					// highlight or mark colours.
					view.setBackgroundColor(backgroundColor);
					verseText.setTextColor(textColor);
					verseNumber.setTextColor(accentColor);
					symbol.setColorFilter(accentColor);
					verseHeading.setTextColor(subtleTextColor);
					share.setColorFilter(context.getResources().getColor(R.color.lwouldstCondesc));
					// mark is a colour index: 0 means unmarked, and any other value picks the
					// background through getMarkColorName and resolveColor. An unmarked row that
					// is the selected verse, outside the daily highlight, gets its own fixed
					// colour.
					int colorIndex = Integer.parseInt(mark);
					if (!mark.equals("0")) {
						view.setBackgroundColor(appHelper.resolveColor(context, appHelper.getMarkColorName(colorIndex)));
						// In night mode, marked rows switch the verse number, heading and icons
						// to fixed colours.
						if (nightMode == AppCompatDelegate.MODE_NIGHT_YES) {
							verseHeading.setTextColor(context.getResources().getColor(R.color.tcyafCured));
							share.setColorFilter(context.getResources().getColor(R.color.kbeyonHumili));
							symbol.setColorFilter(context.getResources().getColor(R.color.tcyafCured));
							verseNumber.setTextColor(context.getResources().getColor(R.color.tcyafCured));
						}
					} else
						view.setBackgroundColor(number == selectedVerse
								? getResources().getColor(R.color.xjeindBurdens)
								: backgroundColor);
				}

				// A bis value of "1" italicises the verse; NORMAL is set explicitly because rows
				// are recycled.
				if (bis.equals("1"))
					verseText.setTypeface(null, Typeface.ITALIC);
				else
					verseText.setTypeface(null, Typeface.NORMAL);

				// Numbers are hidden only when both the current toggle and the constructor flag
				// are off. INVISIBLE with a 10 dp width keeps a narrow gutter instead of
				// collapsing it.
				if (!showNumbers && !withNumbers) { 
					verseNumber.setWidth(appHelper.dpToPx(context, 10.0F));
					verseNumber.setVisibility(View.INVISIBLE);
				}

				// Listeners are set on every bind, so each captures this row's verseId, number and
				// text.
				verseNote.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {

						NoteDialog.INSTANCE.show(context, verseId, 0);
						notesOpened = true;
					}
				});
				
				// The symbol opens the row's context menu, which onCreateContextMenu builds and
				// onContextItemSelected handles.
				symbol.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {

						openContextMenu(v);
					}
				});

				share.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						
						// The share quote is built in the "FB" format from the raw verse text, and
						// the dialog receives the app's store listing as its link.
						String fb = appHelper.buildShareText(context, "FB",
								bookName, String.valueOf(chapterNumber), String.valueOf(number),
								text);
						analytics.logEvent(context,
								"Verse", "Menu", "Facebook");

						ShareLinkContent content = new ShareLinkContent.Builder()
								.setQuote(fb)
								.setContentUrl(Uri
										.parse("https://play.google.com/store/apps/details?id="
												+ getPackageName()
												+ "&referrer=utm_source%3Dapp%26utm_medium%3Dfb%26utm_term%3D"
												+ getPackageName())).build();

						new ShareDialog(ChapterActivity.this).show(content);
					}
				});

				return view;
			}
		};
	}

	/**
	 * Up behaves exactly like back, including the back-press count and the speech release.
	 */
	@Override
	public boolean onSupportNavigateUp() {
		onBackPressed();
		return true;
	}

	@Override
	public boolean onQueryTextSubmit(String query) {
		// Returning false leaves submit to the SearchView; filtering already happens on every text
		// change.
		return false;
	}

	/**
	 * A non-empty query shows the empty view and filters through the provider set in onCreate. An
	 * empty query clears the filter, ends searching and restarts loader 112, so the full chapter
	 * is reloaded.
	 */
	@Override
	public synchronized boolean onQueryTextChange(String query) {
		if (query != null && !query.equals(""))
			emptyView.setVisibility(View.VISIBLE);
		
		searching = true;

		if (query != null && query.equals("")) {
			cursorAdapter.getFilter().filter("");
			searching = false;
			LoaderManager.getInstance(activity).restartLoader(112, null,
					this);
		} else
			cursorAdapter.getFilter().filter(query);

		return true;
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		// The provider receives the chapter number in the selection argument and the book number
		// in the sort-order argument, with no projection or selection args.
		return new CursorLoader(context, BibleContentProvider.getInstance().versesUri, null, String.valueOf(chapterNumber), null, String.valueOf(bookNumber));
	}

	/**
	 * Handles the option view v, acting on the verse that showColorSheet stored in prefs. The
	 * sheet is closed first, the view's id picks the action, and loader 112 is restarted at the
	 * end so rows rebind.
	 */
	public void onColorSelected(View v) {

		if (bottomSheet != null) {
			bottomSheet.dismiss();
			bottomSheet.cancel();
			bottomSheet = null;
		}

		/*
		 * Retrieve the info for marking the verse (saved by
		 * showColorSheet())
		 */
		String id = prefs.getString("ver_id_color", "1");
		// The defaults "1", "1", "", 0 and backgroundColor apply when no sheet has saved a verse
		// yet.
		String num = prefs.getString("boftenLebonber", "1");
		String text = prefs.getString("ver_text", "");
		int positionList = prefs.getInt("ver_position_color", 0);
		int priorColor = prefs.getInt("ver_prior_color", backgroundColor);

		// The row view is found by the saved list position, so the animation targets the row that
		// opened the sheet.
		View view = appHelper.getViewByPosition(positionList, listView);

		String shareText = appHelper.buildShareText(context, "Other",
				bookName, String.valueOf(chapterNumber), num, text);

		// The colour chain stops at the first id that matches and whose setMark succeeds; the mark
		// is then animated from the saved prior colour to the new one over 300 ms. A colour id
		// whose setMark returns false falls to the else branch, where the unmarking block animates
		// from that colour back to the prior colour.
		int optionId = v.getId();
		// Marking
		if ((optionId == R.id.gray && verseRepository.setMark(
				id, appHelper.getColorIndex("uenvyingAzeca")))
				|| (optionId == R.id.blue && verseRepository.setMark(
						id, appHelper.getColorIndex("xochwIrchx")))
				|| (optionId == R.id.pink && verseRepository.setMark(
						id, appHelper.getColorIndex("fthricDeceive")))
				|| (optionId == R.id.skyblue && verseRepository.setMark(
						id, appHelper.getColorIndex("fbkysiYtqwc")))
				|| (optionId == R.id.marineblue && verseRepository
						.setMark(id, appHelper.getColorIndex("ojethroSkins")))
				|| (optionId == R.id.yellow && verseRepository.setMark(
						id, appHelper.getColorIndex("smatteNaboth")))
				|| (optionId == R.id.orange && verseRepository.setMark(
						id, appHelper.getColorIndex("kchangesSamec")))
				|| (optionId == R.id.violet && verseRepository.setMark(
						id, appHelper.getColorIndex("fstoopiMxodf")))
				|| (optionId == R.id.green && verseRepository.setMark(
						id, appHelper.getColorIndex("lzvgybAppre")))
				|| (optionId == R.id.brown && verseRepository.setMark(
						id, appHelper.getColorIndex("eebxuzErvaw")))) {
			// Animate mark
			if (optionId == R.id.gray)
				appHelper.animateBackground(context, view, priorColor,
						appHelper.resolveColor(context, "uenvyingAzeca"), 300, fromDaily);
			else if (optionId == R.id.blue)
				appHelper
						.animateBackground(context, view, priorColor,
								appHelper.resolveColor(context, "xochwIrchx"),
								300, fromDaily);
			else if (optionId == R.id.pink)
				appHelper.animateBackground(context, view, priorColor,
						appHelper.resolveColor(context, "fthricDeceive"), 300, fromDaily);
			else if (optionId == R.id.skyblue)
				appHelper.animateBackground(context, view, priorColor,
						appHelper.resolveColor(context, "fbkysiYtqwc"), 300, fromDaily);
			else if (optionId == R.id.marineblue)
				appHelper.animateBackground(context, view, priorColor,
						appHelper.resolveColor(context, "ojethroSkins"), 300, fromDaily);
			else if (optionId == R.id.yellow)
				appHelper.animateBackground(context, view, priorColor,
						appHelper.resolveColor(context, "smatteNaboth"), 300, fromDaily);
			else if (optionId == R.id.orange)
				appHelper.animateBackground(context, view, priorColor,
						appHelper.resolveColor(context, "kchangesSamec"), 300, fromDaily);
			else if (optionId == R.id.violet)
				appHelper.animateBackground(context, view, priorColor,
						appHelper.resolveColor(context, "fstoopiMxodf"), 300, fromDaily);
			else if (optionId == R.id.green)
				appHelper.animateBackground(context, view, priorColor,
						appHelper.resolveColor(context, "lzvgybAppre"), 300, fromDaily);
			else if (optionId == R.id.brown)
				appHelper.animateBackground(context, view, priorColor,
						appHelper.resolveColor(context, "eebxuzErvaw"), 300, fromDaily);
			// A successful mark ends with the snackbar; the loader restart below then rebinds the
			// row with its stored mark.
			appHelper.showSnackbar(context, rootView, 
					String.valueOf(getResources().getText(R.string.lprayProhib)), "SHORT", 3);
		} else {
			// Add to favorites
			if (optionId == R.id.dglorioFought
					|| optionId == R.id.txt_favorites) {
				// Favourites toggle: the result of toggleFavorite picks between the two snackbar
				// messages.
				if (analytics != null)
					analytics.logEvent(context, "Chapter",
							"Bottom menu", "Favorites");
				if (verseRepository.toggleFavorite(id))
					appHelper.showSnackbar(context, rootView, 
							String.valueOf(getResources().getText(R.string.knvqjdHighmi)),
							"SHORT", 1);
				else
					appHelper.showSnackbar(context, rootView, 
							String.valueOf(getResources().getText(R.string.bwakingUxpbn)),
							"SHORT", 1);
			}
			// Add note
			else if (optionId == R.id.jwindsWalk
					|| optionId == R.id.txt_note) {

				if (analytics != null)
					analytics.logEvent(context, "Chapter",
							"Bottom menu", "Notes");
				// The note dialog is keyed by the verse id, and notesOpened lets onDestroy dismiss
				// it.
				NoteDialog.INSTANCE.show(context, Integer.parseInt(id),
						0);
				notesOpened = true;
			}
			// Copy verse
			else if (optionId == R.id.fdoethResti
					|| optionId == R.id.txt_copy) {

				if (analytics != null)
					analytics.logEvent(context, "Chapter", "Menu", "Copy");
				// The raw verse text is copied here, whereas the context-menu copy puts the
				// formatted "Other" share text on the clipboard.
				ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
				if (clipboard != null) {
					clipboard.setPrimaryClip(ClipData.newPlainText(getResources()
							.getText(R.string.app_name), text));
					appHelper.showSnackbar(context, rootView, 
							String.valueOf(getResources().getText(R.string.bremembeVnidx)),
							"SHORT", 0);
				}
			}
			// Share verse
			else if (optionId == R.id.gbahuriGenp
					|| optionId == R.id.ishadowsThirs) {

				if (analytics != null)
					analytics.logEvent(context, "Chapter", "Menu", "Share");
				// Shares the "Other" share text through a chooser.
				Intent share = new Intent();
				share.setAction(Intent.ACTION_SEND);
				share.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.yokvDiscree));
				share.putExtra(Intent.EXTRA_TEXT, shareText);
				share.setType("text/plain");
				startActivity(Intent.createChooser(share, getResources()
						.getString(R.string.zindignAbdena)));
			}
			// Share as image
			else if (optionId == R.id.asadduUykxq
					|| optionId == R.id.txt_img) {

				if (analytics != null)
					analytics.logEvent(context, "Chapter", "Menu", "Share as img");
				// The image is drawn with a random background chosen by appHelper.
				appHelper.shareAsImage(context, "Verse", chapterCount, text,
						bookName, num, chapterNumber, bookNumber,
						appHelper.getRandomBackground(context));
			} else if (optionId == R.id.wwellEliasap) {
				// The close option only needs to dismiss the sheet, which the start of this method
				// has already done.
				if (bottomSheet != null) {
					bottomSheet.dismiss();
					bottomSheet.cancel();
					bottomSheet = null;
				}
			}
			// Unmarking
			if (optionId == R.id.gray)
				appHelper.animateBackground(context, view, appHelper.resolveColor(context, "uenvyingAzeca"),
						priorColor, 300, fromDaily);
			else if (optionId == R.id.blue)
				appHelper.animateBackground(context, view, appHelper.resolveColor(context, "xochwIrchx"),
						priorColor, 300, fromDaily);
			else if (optionId == R.id.pink)
				appHelper.animateBackground(context, view, appHelper.resolveColor(context, "fthricDeceive"),
						priorColor, 300, fromDaily);
			else if (optionId == R.id.skyblue)
				appHelper.animateBackground(context, view, appHelper.resolveColor(context, "fbkysiYtqwc"),
						priorColor, 300, fromDaily);
			else if (optionId == R.id.marineblue)
				appHelper.animateBackground(context, view, appHelper.resolveColor(context, "ojethroSkins"),
						priorColor, 300, fromDaily);
			else if (optionId == R.id.yellow)
				appHelper.animateBackground(context, view, appHelper.resolveColor(context, "smatteNaboth"),
						priorColor, 300, fromDaily);
			else if (optionId == R.id.orange)
				appHelper.animateBackground(context, view, appHelper.resolveColor(context, "kchangesSamec"),
						priorColor, 300, fromDaily);
			else if (optionId == R.id.violet)
				appHelper.animateBackground(context, view, appHelper.resolveColor(context, "fstoopiMxodf"),
						priorColor, 300, fromDaily);
			else if (optionId == R.id.green)
				appHelper.animateBackground(context, view, appHelper.resolveColor(context, "lzvgybAppre"),
						priorColor, 300, fromDaily);
			else if (optionId == R.id.brown)
				appHelper.animateBackground(context, view, appHelper.resolveColor(context, "eebxuzErvaw"),
						priorColor, 300, fromDaily);
		}

		// The tapped option is marked selected before the reload rebinds the list.
		v.setSelected(true);

		LoaderManager.getInstance(activity).restartLoader(112, null, this);

	}

	/**
	 * Every back press counts toward BibleApplication.backPressCount. From the tenth press on, an exit dialog
	 * takes the place of the normal back, and each of its buttons resets the count to 0. Speech is
	 * released first.
	 */
	@Override
	public void onBackPressed() {
		releaseSpeech();

		// The counter is static in BibleApplication, so it carries across ChapterActivity
		// instances until a dialog button resets it.
		BibleApplication.backPressCount++;

		// Coming from "Remember", ChapterListActivity is opened before the back proceeds.
		if (origin != null && origin.equals("Remember")) {
			// From the Remember flow the chapter list is started first, and the back press then
			// continues, or the exit dialog appears.
			Intent intent = new Intent(this, ChapterListActivity.class);
			intent.putExtra("Book", bookNumber);
			intent.putExtra("BookName", bookName);
			intent.putExtra("sexecutElphaa", "Remember");
			startActivity(intent);
		}

		if (BibleApplication.backPressCount >= 10) {
			// Dialog
			exitDialog = new Dialog(this, R.style.pnwkgLesser);
			// The dialog is cancelable, so closing it by back or an outside tap leaves the count
			// at 10 or more, and the next press shows it again.
			exitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			exitDialog.setCancelable(true);
			LinearLayout wrapper = (LinearLayout) LayoutInflater.from(
					ChapterActivity.this).inflate(R.layout.thereof_disease, null);
			final Button yesButton = wrapper.findViewById(R.id.yes);
			final Button moreButton = wrapper.findViewById(R.id.more);
			final Button noButton = wrapper.findViewById(R.id.no);
			final ImageView closeButton = wrapper.findViewById(R.id.wwellEliasap);
			exitDialog.setContentView(wrapper);
			if (activity != null && !activity.isFinishing())
				exitDialog.show();
			yesButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					exitDialog.dismiss();
					exitDialog.cancel();

					// Yes marks the reader inactive in both BibleApplication and appHelper before
					// finishing.
					BibleApplication.backPressCount = 0;
					BibleApplication.readerActive = false;
					appHelper.setAppActive(getApplicationContext(), false);
					// finishAffinity closes every activity in this task, after the reader has been
					// marked inactive.
					finishAffinity();
				}
			});
			// More button
			moreButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					exitDialog.dismiss();
					exitDialog.cancel();
					BibleApplication.backPressCount = 0;
					// Analytics
					analytics.logEvent(context, "Exit menu",
							"Button", "More");
					// More opens the URI from a string resource and then leaves like Yes, except
					// that readerActive is not changed here.
					Intent browse = new Intent(Intent.ACTION_VIEW);
					browse.setData(Uri.parse(getString(R.string.ltrespasAchaia)));
					startActivity(browse);
					appHelper.setAppActive(getApplicationContext(), false);
					finishAffinity();
				}
			});
			// cancel button
			noButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					// No performs the normal back that the dialog intercepted.
					BibleApplication.backPressCount = 0;
					exitDialog.dismiss();
					ChapterActivity.super.onBackPressed();
				}
			});
			// close button
			closeButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					// Close resets the count but stays on this chapter.
					BibleApplication.backPressCount = 0;
					exitDialog.dismiss();
				}
			});
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// A handled configuration change must not show the interstitial in the following onResume.
		skipInterstitial = true;
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// Context-menu actions for the long-pressed row. The row's holder supplies number, text,
		// commentary and note as displayed. Share texts in the "FB", "Other" and "WA" formats are
		// built up front for whichever item is chosen.
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item
				.getMenuInfo();
		int pos = info.position;
		currentCursor = cursorAdapter.getCursor();
		if (currentCursor.getCount() != 0 && currentCursor != null) {
			LinearLayout wrap = (LinearLayout) info.targetView;

			VerseAdapter.ViewHolder holder = (VerseAdapter.ViewHolder) wrap
					.getTag();


			String id = String.valueOf(info.id);
			String verseNumber = String.valueOf(holder.number.getText());
			String verseText = String.valueOf(holder.text.getText());
			String comment = String.valueOf(holder.comment.getText());
			String note = String.valueOf(holder.note.getText());

			String fb = appHelper.buildShareText(context, "FB",
					bookName, String.valueOf(chapterNumber), verseNumber,
					verseText);
			String other = appHelper.buildShareText(context, "Other",
					bookName, String.valueOf(chapterNumber), verseNumber,
					verseText);
			String wa = appHelper.buildShareText(context, "WA",
					bookName, String.valueOf(chapterNumber), verseNumber,
					verseText);

			int itemId = item.getItemId();
			if (itemId == R.id.share_as_img) {

				if (analytics != null)
					analytics.logEvent(context, "Chapter",
							"Menu", "Share with img");
				// [export as image]
				appHelper.shareAsImage(context, "Verse",
						chapterCount, verseText, bookName, verseNumber, chapterNumber,
						bookNumber, appHelper.getRandomBackground(context));
				return true;
			}
			if (itemId == R.id.whats) {
				// The intent is addressed to the messaging app's package directly, so a missing
				// activity is caught, and the item still reports as handled.
				if (appHelper.isWhatsappInstalled(context)) {
					try {
						if (analytics != null)
							analytics.logEvent(context, "Chapter",
									"Menu", "Whatsapp");
						Intent whatsappIntent = new Intent();
						whatsappIntent.setAction(Intent.ACTION_SEND);
						whatsappIntent.setPackage("com.whatsapp");
						whatsappIntent.putExtra(Intent.EXTRA_TEXT, wa);
						whatsappIntent.setType("text/plain");
						startActivity(whatsappIntent);
					} catch (ActivityNotFoundException ex) {
						// WhatsApp not installed
					}
				}
				return true;
			}
			if (itemId == R.id.fav) {
				if (analytics != null)
					analytics.logEvent(context, "Chapter",
							"Menu", "Favorites");
				// [add to favorites]
				if (verseRepository.toggleFavorite(id))
					appHelper.showSnackbar(context, rootView,
							String.valueOf(getResources()
									.getText(R.string.knvqjdHighmi)),
							"SHORT", 1);
				else
					appHelper.showSnackbar(context, rootView,
							String.valueOf(getResources()
									.getText(R.string.bwakingUxpbn)),
							"SHORT", 1);
				// update list
				LoaderManager.getInstance(activity).restartLoader(112, null, this);
				return true;
			}
			// Mark reads the row's colour from its ColorDrawable background, which getView sets
			// through setBackgroundColor. Unmarking here animates with fromDaily 0, while the
			// row-tap path passes fromDaily.
			if (itemId == R.id.mark) {
				if (analytics != null)
					analytics.logEvent(context, "Chapter",
							"Menu", "Mark");
				// [selected + marking]
				int color = ((ColorDrawable) wrap.getBackground())
						.getColor();

				if (currentCursor.getString(currentCursor.getColumnIndexOrThrow("mark"))
						.equals("0"))
					showColorSheet(id, pos, color, verseNumber, verseText);
				else {
					verseRepository.setMark(id, 0);
					appHelper.animateBackground(context, wrap, color, backgroundColor,
							300, 0);
					appHelper.showSnackbar(context, rootView,
							String.valueOf(getResources().getText(R.string.mdesolaDivided)),
							"SHORT", 3);
				}
				// update list
				LoaderManager.getInstance(activity).restartLoader(112, null, this);

				return true;
			}
			// Listen toggles: it stops the engine if speaking, speaks the verse if ready, or
			// creates the engine with initAction 2 so onInit speaks it.
			if (itemId == R.id.listen) {
				if (analytics != null)
					analytics.logEvent(context, "Chapter",
							"Menu", "Listen");
				// [audio]
				if (speechRef != null
						&& speechRef.get() != null
						&& speechRef.get().isSpeaking()) {
					// Stop speech
					speechRef.get().stop();
					soundIcon.setColorFilter(getResources().getColor(
							R.color.praqnuPurch));
				} else if (ttsReady)
					speakVerse(verseText, verseNumber);
				else
					startSpeech(2, verseText, verseNumber);
				return true;
			}
			if (itemId == R.id.note) { /* Edit notes */
				if (analytics != null)
					analytics.logEvent(context, "Chapter",
							"Menu", "Notes");
				// [add note]
				NoteDialog.INSTANCE.show(context, Integer.parseInt(id),
						0);
				notesOpened = true;
				return true;
			}
			if (itemId == R.id.share) {
				if (analytics != null)
					analytics.logEvent(context, "Chapter",
							"Menu", "Share");
				// [share with others]
				Intent share = new Intent();
				share.setAction(Intent.ACTION_SEND);
				share.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.yokvDiscree));
				share.putExtra(Intent.EXTRA_TEXT, other);
				share.setType("text/plain");
				startActivity(Intent.createChooser(share, getResources()
						.getString(R.string.zindignAbdena)));
				return true;
			}
			if (itemId == R.id.face) {
				if (analytics != null)
					analytics.logEvent(context, "Chapter",
							"Menu", "Facebook");
				// [share with friends]
				ShareLinkContent content = new ShareLinkContent.Builder()
						.setQuote(fb)
						.setContentUrl(Uri
								.parse("https://play.google.com/store/apps/details?id="
										+ getPackageName()
										+ "&referrer=utm_source%3Dapp%26utm_medium%3Dfb%26utm_term%3D"
										+ getPackageName())).build();

				new ShareDialog(ChapterActivity.this).show(content);
				return true;
			}
			if (itemId == R.id.copy) {
				if (analytics != null)
					analytics.logEvent(context, "Chapter",
							"Menu", "Copy");

				ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
				if (clipboard != null) {
					// The formatted "Other" share text goes to the clipboard, not the bare verse.
					clipboard.setPrimaryClip(ClipData.newPlainText(
							getResources().getText(R.string.app_name), other));
					appHelper.showSnackbar(context, rootView,
							String.valueOf(getResources().getText(
									R.string.bremembeVnidx)),
							"SHORT", 0);
				}
				return true;
			}
			if (itemId == R.id.copycom) {
				if (analytics != null)
					analytics.logEvent(context, "Chapter",
							"Menu", "Copy commentary");

				// Nothing is copied when the row shows no commentary, but the item still counts as
				// handled.
				if (!comment.equals("")) {
					ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
					if (clipboard != null) {
						clipboard.setPrimaryClip(ClipData.newPlainText(
								getResources().getText(
										R.string.app_name), comment));
						appHelper.showSnackbar(context, rootView,
								String.valueOf(getResources().getText(
										R.string.bremembeVnidx)),
								"SHORT", 0);
					}
				}
				return true;
			}
			// 7777 is the item onCreateContextMenu adds when the row has a note; it copies the
			// displayed note.
			if (itemId == 7777) {
				ClipboardManager clipboard = (ClipboardManager) getSystemService(
						Context.CLIPBOARD_SERVICE);

				if (clipboard != null) {
					clipboard.setPrimaryClip(ClipData.newPlainText(
							getResources().getText(R.string.app_name),
							note));
					appHelper.showSnackbar(context, rootView,
							String.valueOf(getResources().getText(R.string.bremembeVnidx)),
							"SHORT", 0);
				}

				return true;
			}
		}
		return super.onContextItemSelected(item);
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	protected void onCreate(Bundle savedInstanceState) {

	
		// Builds the screen in this order: window and ad SDK setup, view lookups, prefs, the ad
		// waterfall entry, colours, intent extras, the loading overlay and loader 112, the
		// adapter, then the bottom bar, context menu, row tap, filter, title and swipe listeners.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.windows_removed);

		// BibleApplication.lastOrientation holds the last seen orientation, with 0 meaning none yet. A
		// different orientation at create time is treated like a rotation and suppresses the
		// interstitial.
		int sessionOrientation = getResources().getConfiguration().orientation;
		if (BibleApplication.lastOrientation != 0) {
			if (BibleApplication.lastOrientation != sessionOrientation) {
				skipInterstitial = true;
				BibleApplication.lastOrientation = sessionOrientation;
			}
		} else
			BibleApplication.lastOrientation = sessionOrientation;

		activity = this;			
		ActionBar ab = getSupportActionBar();
		
		appHelper.setupWindow(context, getWindow());

		// AdMob is initialised and preloaded only when its switch is on and the device is online.
		if (BibleApplication.admobAdsEnabled) {
			if (appHelper.isOnline(context)) {
				appHelper.initAds(context.getApplicationContext());
				appHelper.preloadAds(context.getApplicationContext());
			}
		}
		// rootView
		rootView = findViewById(android.R.id.content);
		// Bottom bar
		bottomBar = findViewById(R.id.oeunuchSaints);
		// Ads
		adContainer = findViewById(R.id.apoolVnsyr);

		// Empty view
		emptyView = findViewById(android.R.id.empty);

		// Custom ActionBar title
		if (ab != null) {
			ab.setDisplayHomeAsUpEnabled(true);
			ab.setDisplayShowHomeEnabled(true);
			ab.setDisplayShowTitleEnabled(false);
			LayoutInflater inflater = LayoutInflater.from(this);
			View customView = inflater.inflate(R.layout.multitu_decreas, null);
			titleView = customView
					.findViewById(R.id.qpuresSerpen);
			ab.setCustomView(customView);
			ab.setDisplayShowCustomEnabled(true);

		}

		// fontSize defaults to the integer in a string resource and feeds the font scale applied
		// in onResume.
		fontSize = prefs.getInt("fontSize", Integer.parseInt(context.getString(R.string.xmovedZhfjq)));
		// With the default 0, bookNumber + 1 <= bookTotal never holds, so "next" never crosses
		// into another book until the pref is set.
		bookTotal = prefs.getInt("bookTotal", 0);
		// Options
		showComments = prefs.getBoolean("showComments", true);
		showNotes = prefs.getBoolean("showNotes", true);
		showNumbers = prefs.getBoolean("showNumbers", true);
		// noBanner and purchased each suppress ads: they skip the waterfall entry below and hide
		// the container.
		boolean noBanner = prefs.getBoolean("noBanner", false);
		nightMode = prefs.getInt("modType", AppCompatDelegate.MODE_NIGHT_NO);
		purchased = prefs.getBoolean("isPurchased", false);

		BibleApplication.readerOpenCount++;
		BibleApplication.textMode = prefs.getString("edevourFiftee", "DEFAULT");

		// - Analytics
		if (analytics != null)
			analytics.logScreen(this, "Verses");

		LinearLayout contentWrapper = findViewById(R.id.contenido);

		// - Ads

		if (appHelper.isOnline(context) && !noBanner && !purchased) {
			// Network 1 starts the waterfall at the Facebook banner, 2 at the AdMob native ad, 3
			// at the web banner and 4 at the AdMob banner, while 0 hides the container. Any other
			// value leaves the container as laid out.
			switch (appHelper.getAdNetwork(this)) {
			case 1:
				loadFacebookBanner();
				break;
			case 2:
				loadAdmobNative();
				break;
			case 3:
				loadWebBanner();
				break;
			case 4:
				loadAdmobBanner();
				break;
			case 0:
				if (adContainer != null) {
					adContainer.removeAllViews();
					adContainer.setVisibility(View.GONE);
					contentWrapper.setPadding(0, 0, 0, 0);
				}
				break;
			}

		}

		if (noBanner || purchased) {
			if (adContainer != null) {
				adContainer.setVisibility(View.GONE);
				contentWrapper.setPadding(0, 0, 0, 0);
			}
		}

		// Row colours are resolved once here and reused by getView on every bind.
		backgroundColor = getResources().getColor(R.color.bforgiviPleaset );
		textColor = getResources().getColor(R.color.kbeyonHumili);
		accentColor = getResources().getColor(R.color.praqnuPurch);
		highlightTextColor = getResources().getColor(R.color.tcyafCured);
		subtleTextColor = getResources().getColor(R.color.jopenethHead);

		// Applies the saved night mode app-wide; the night item in the options menu saves a new
		// value and recreates the activity.
		AppCompatDelegate.setDefaultNightMode(nightMode);
		// - Data
		Bundle extras = getIntent().getExtras();
		// Missing int extras read as 0: Ver 0 means no selected verse and no scroll, and Daily 0
		// means no highlight.
		if (extras != null) {
			bookNumber = extras.getInt("Book");
			chapterNumber = extras.getInt("Chap");
			selectedVerse = extras.getInt("Ver");
			chapterCount = extras.getInt("ChapQuant");
			bookName = extras.getString("BookName");
			fromDaily = extras.getInt("Daily");
			origin = extras.getString("sexecutElphaa");
			// Daily and Remember origins set fullScreenShown; onResume also excludes them from the
			// interstitial.
			if (origin != null && (origin.equals("Daily") || origin.equals("Remember")))
				BibleApplication.fullScreenShown = true;

			// A daily entry saves this chapter and book as the last read and cancels the
			// notification with id 3010.
			if (fromDaily == 1) {
				SharedPreferences.Editor editor = prefs.edit();
				editor.putString("last" + bookName, String.valueOf(chapterNumber));
				editor.putInt("lastBook", bookNumber);
				editor.apply();

				NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
				if (notificationManager != null)
					notificationManager.cancel(3010);
			}
		}
		listView = findViewById(android.R.id.list);

		// List layout
		listView.setTextFilterEnabled(true);
		listView.setOnScrollListener(scrollListener);
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		listView.setSelector(R.color.xmbitwPqx);
		// Empty listview
		loadingLayout = new RelativeLayout(context);
		// The overlay uses the same background colour as the rows, and its progress bar is also
		// the list's empty view.
		loadingLayout.setBackgroundColor(getResources().getColor(R.color.bforgiviPleaset));
		
		ProgressBar progressBar = new ProgressBar(context, null,
				android.R.attr.progressBarStyleLarge);
		progressBar.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		progressBar.setIndeterminate(true);

		listView.setEmptyView(progressBar);

		// The progress bar is 100 by 100 pixels, centred in the overlay.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				100, 100);

		params.addRule(RelativeLayout.CENTER_IN_PARENT);

		loadingLayout.addView(progressBar, params);

		// Added on top of the content root, so it covers the list until onLoadFinished hides it.
		rootView.addView(loadingLayout);

		// Create the verses cursor
		LoaderManager.getInstance(activity).initLoader(112, null, this).forceLoad();

		// MessageFormat joins the book name and chapter number with a space.
		titleView.setText(MessageFormat.format("{0} {1}", bookName,
				chapterNumber));
		// Get the internal book ID
		bookId = verseRepository.getBookIndex(bookNumber);
		// bookId is set just above because getView and the speech paths look up headings,
		// commentary and notes by it.
		listView.setAdapter(cursorAdapter = createVerseAdapter(showComments, showNotes, showNumbers));
		// scroll to verse (Daily verse)
		if (selectedVerse != 0)
			listView.post(new Runnable() {
				@Override
				public void run() {
					try {
						// Posted so it runs after layout. Verse n is taken to be at row n - 1, so
						// verse 5 scrolls to position 4.
						listView.smoothScrollToPositionFromTop(selectedVerse - 1,
								0, 120);
						listView.setSelection(selectedVerse - 1);
					} catch (Exception e) {
						// Nothing
					}
				}
			});
		// *--- Bottom bar ---*

		// Home
		ImageView home = findViewById(R.id.home);
		home.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				startActivity(new Intent(ChapterActivity.this,
						FormerRobber.class));
			}
		});
		// Navigation buttons
		ImageView prev = findViewById(R.id.prev);
		ImageView next = findViewById(R.id.next);

		// The arrows are greyed at the first chapter of book 1 and at the last chapter of book
		// bookTotal, but stay clickable; navigateChapter does nothing in those cases.
		prev.setColorFilter(
				(bookNumber == 1 && chapterNumber == 1) ? getResources().getColor(R.color.ichswuUnmarr )
						: getResources().getColor(R.color.praqnuPurch));
		next.setColorFilter(
				(bookNumber == bookTotal && chapterNumber == chapterCount)
						? getResources().getColor(R.color.ichswuUnmarr ) : getResources().getColor(R.color.praqnuPurch));

		prev.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				navigateChapter("prev");
			}
		});

		next.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				navigateChapter("next");
			}
		});
		// Listen
		soundIcon = findViewById(R.id.sound);
		soundIcon.setColorFilter(getResources().getColor(R.color.praqnuPurch));
		// Same toggle as the Listen menu item: stop, speak the chapter if ready, or create the
		// engine with initAction 1.
		soundIcon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if (speechRef != null
						&& speechRef.get() != null
						&& speechRef.get().isSpeaking()) {
					speechRef.get().stop();
					soundIcon.setColorFilter(getResources().getColor(
							R.color.praqnuPurch));
				} else if (ttsReady)
					speakChapter(cursorAdapter.getCursor());
				else
					startSpeech(1, "", "");
			}
		});
		// Comments
		commentsIcon = findViewById(R.id.comments);
		// With the commentary switch at "0" the icon is hidden. Otherwise its tint reflects
		// showComments, and a tap calls toggleOption(1).
		if (getResources().getString(R.string.lreproacFirstf).equals("0"))
			commentsIcon.setVisibility(View.GONE);
		else {
			commentsIcon
					.setColorFilter(showComments ? getResources().getColor(
							R.color.praqnuPurch) : getResources().getColor(
							R.color.qholdHeale ));
			commentsIcon.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					toggleOption(1);
				}
			});
		}
		// Notes
		notesIcon = findViewById(R.id.notes);
		if (getResources().getString(R.string.zjpovTiding).equals("0"))
			notesIcon.setVisibility(View.GONE);
		else {
			notesIcon.setColorFilter(showNotes ? getResources().getColor(
					R.color.praqnuPurch) : getResources().getColor(
					R.color.qholdHeale ));
			notesIcon.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					toggleOption(2);
				}
			});
		}
		// Numbers
		numbersIcon = findViewById(R.id.numbers);
		// Numbers have no resource switch, so this icon is not hidden here.
		numbersIcon.setColorFilter(showNumbers ? getResources().getColor(
				R.color.praqnuPurch) : getResources().getColor(
				R.color.qholdHeale ));

		numbersIcon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				toggleOption(3);
			}
		});
		// Text size
		ImageView textSize = findViewById(R.id.text);
		textSize.setColorFilter(getResources().getColor(R.color.praqnuPurch));
		textSize.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {

				analytics.logEvent(context, "Chapter", "Click",
						"Font");

				// textSizeOpened lets onStop and onDestroy dismiss the dialog.
				TextSizeDialog.INSTANCE.show(context, selectedVerse, bookNumber,
						chapterNumber, chapterCount, bookName, fromDaily);

				textSizeOpened = true;
			}
		});

		// Context menu
		registerForContextMenu(listView);
		// Listener
		listView.setOnItemClickListener(new OnItemClickListener() {
			@SuppressWarnings("null")
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Tapping a row toggles its mark. An unmarked row opens the colour sheet with its
				// current background as the prior colour; a marked row is unmarked at once with a
				// 300 ms fade to the background colour. Either way loader 112 restarts so the row
				// rebinds.
				currentCursor = (Cursor) cursorAdapter
						.getItem(position);

				if (currentCursor != null) {
					VerseAdapter.ViewHolder holder = (VerseAdapter.ViewHolder) view.getTag();

					String verseId = String.valueOf(id);
					String verseNumber = String.valueOf(holder.number.getText());
					String verseText = String.valueOf(holder.text.getText());
					String markValue = currentCursor.getString(currentCursor.getColumnIndexOrThrow("mark"));
					int color = ((ColorDrawable) view.getBackground())
							.getColor();

					if (markValue.equals("0"))
						showColorSheet(verseId, position, color, verseNumber, verseText);
					else {
						verseRepository.setMark(verseId, 0);
						appHelper.animateBackground(context, view, color, backgroundColor,
								300, fromDaily);
						appHelper.showSnackbar(context, rootView,
								String.valueOf(getResources().getText(R.string.mdesolaDivided)),
								"SHORT", 3);
					}
					
					view.setSelected(true);
					LoaderManager.getInstance(activity).restartLoader(112, null,
							ChapterActivity.this);

				}
			}
		});

		// - Filter query
		cursorAdapter
				.setFilterQueryProvider(new FilterQueryProvider() {
					// The constraint length picks the query: empty returns the bound cursor
					// unchanged, one character reloads the full chapter, and two or more search
					// within this book and chapter. Example: "l" shows every verse, while "lo"
					// runs searchVerses.
					@Override
					public Cursor runQuery(CharSequence constraint) {
						if (constraint == null || constraint.length() == 0)
							return cursorAdapter.getCursor();
						else if (constraint.length() > 1)
							return verseRepository.searchVerses(
									bookNumber, chapterNumber, constraint.toString());
						else
							return verseRepository.queryVerses(bookNumber, chapterNumber);
					}
				});

		// Book title
		titleView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				ChaptersDialog.INSTANCE.show(context, bookNumber, chapterCount, bookName);

				chaptersOpened = true;
			}
		});

		// Swiping left goes to the next chapter and right to the previous; down shows the bottom
		// bar and up hides it.
		listView.setOnTouchListener(new OnSwipeTouchListener(context) {
			@Override
			public void onSwipeDown() {
				bottomBar.setVisibility(View.VISIBLE);
			}

			@Override
			public void onSwipeLeft() {
				navigateChapter("next");
			}

			@Override
			public void onSwipeRight() {
				navigateChapter("prev");
			}

			@Override
			public void onSwipeUp() {
				bottomBar.setVisibility(View.GONE);
			}
		});
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View view,
			ContextMenuInfo menuInfo) {
		// Builds the row's context menu from what the row currently displays, so visibility
		// depends on the bound text and background.
		super.onCreateContextMenu(menu, view, menuInfo);
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.earth_euphra, menu);
		MenuItem fav = menu.findItem(R.id.fav);
		MenuItem mark = menu.findItem(R.id.mark);
		MenuItem whatsapp = menu.findItem(R.id.whats);
		MenuItem verseNote = menu.findItem(R.id.note);
		MenuItem copyCom = menu.findItem(R.id.copycom);
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		// get the verse holder
		LinearLayout wrapper = (LinearLayout) info.targetView;

		VerseAdapter.ViewHolder holder = (VerseAdapter.ViewHolder) wrapper .getTag();

		String comment = String.valueOf(holder.comment.getText());
		String id = String.valueOf(info.id);
		String note = String.valueOf(holder.note.getText());
		// Copy-commentary is hidden when commentary is switched off, when the row has no
		// commentary, or when the text equals the bremembeVnidx string.
		if (getResources().getString(R.string.lreproacFirstf).equals("0"))
			copyCom.setVisible(false);

		if (comment.equals("")
				|| comment
						.contentEquals(context.getResources().getText(R.string.bremembeVnidx))) {
			copyCom.setVisible(false);
		}

		if (getResources().getString(R.string.zjpovTiding).equals("0"))
			verseNote.setVisible(false);
		else {
			// An empty note, or one equal to the jchangedHerodia string, leaves the menu as
			// inflated. Any other note retitles the note item and adds item 7777 at order 9 for
			// copying it.
			if (note.equals("")
					|| note.contentEquals(context.getResources().getText(R.string.jchangedHerodia)))
				;
			else {
				verseNote.setTitle(getResources().getText(R.string.uartifViolen));
				menu.add(Menu.NONE, 7777, 9, context.getResources().getText(R.string.qpilatUnsavo));
			}
		}
		// Whatsapp
		whatsapp.setVisible(appHelper.isWhatsappInstalled(context));
		// Fav and mark options
		if (verseRepository.isFavorite(id))
			fav.setTitle(getResources().getText(R.string.ocornerGoats));
		// The mark title depends only on whether the background equals backgroundColor, so a
		// highlighted daily verse or a selected-verse row also gets the second title.
		int color = ((ColorDrawable) wrapper.getBackground()).getColor();

		mark.setTitle(color == backgroundColor ? getResources().getText(
				R.string.rrejoiceDfckg) : getResources().getText(
				R.string.pithamaDearest));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Two menu resources are inflated into one menu with group dividers between them.
		MenuCompat.setGroupDividerEnabled(menu, true);
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.peopl_zcior, menu);
		inflater.inflate(R.menu.built_wanting, menu);
		// Search menu toggle
		SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
		MenuItem searchItem = menu.findItem(R.id.nrdvpDishono);
		SearchView searchView = (SearchView) searchItem.getActionView();
		// The hint is the resource prefix, then the book name and chapter, followed by "...".
		searchView.setQueryHint(getResources().getString(R.string.geyakxHzmo)
				+ " " + bookName + " " + chapterNumber + "...");
		// Without a SearchManager the query listener is never attached, so typing filters nothing.
		if (searchManager != null) {
			searchView.setSearchableInfo(searchManager
					.getSearchableInfo(getComponentName()));
			searchView.setSubmitButtonEnabled(true);
			searchView.setOnQueryTextListener(this);
		}

		// Load preferences
		MenuItem comments = menu.findItem(R.id.comen);
		MenuItem notes = menu.findItem(R.id.note);
		MenuItem numbers = menu.findItem(R.id.numbers);
		MenuItem night = menu.findItem(R.id.menu_night);

		// Titles reflect the current toggles; toggleOption changes them later through optionsMenu.
		if (showComments)
			comments.setTitle(getResources().getString(R.string.jwineprBitte));
		if (showNotes)
			notes.setTitle(getResources().getString(R.string.jabarimHundr));
		if (showNumbers)
			numbers.setTitle(getResources().getString(R.string.hdrinkinAdored));
		if (nightMode == AppCompatDelegate.MODE_NIGHT_YES)
			night.setTitle(getResources().getString(R.string.tmanservThrees));

		/*
		 * when closing search, reset query state, hide empty view, restore listen icon
		 */
		searchItem.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
			@Override
			public boolean onMenuItemActionCollapse(MenuItem m) {
				// * Nullifies query
				searching = false;
				// Collapsing clears searching, so speech is allowed again, and restores the listen
				// icon colour.
				emptyView.setVisibility(View.INVISIBLE);
				soundIcon.setColorFilter(getResources().getColor(
						R.color.praqnuPurch));
				return true;
			}

			@Override
			public boolean onMenuItemActionExpand(MenuItem m) {
				analytics.logEvent(context, "Chapter", "Click",
						"Search");
				// Expanding blocks speech and dims the listen icon.
				searching = true;
				// * Dim listen icon
				soundIcon.setColorFilter(getResources().getColor(
						R.color.qholdHeale ));
				return true;
			}
		});

		// Saved for toggleOption, which looks items up here to retitle them.
		optionsMenu = menu;
		return true;
	}

	/**
	 * Releases what this screen holds: the speech engine, the three SDK ads and the web view, the
	 * list adapter, the pending snackbar, cursors, dialogs and the dialog singletons it opened. It
	 * then marks the reader inactive.
	 */
	@Override
	public void onDestroy() {
		// [Stop speech]
		releaseSpeech();
		// Clean ads
		if (bannerAd != null)
			bannerAd.destroy();
		if (unifiedNativeAd != null)
			unifiedNativeAd.destroy();
		if (admobBanner != null)
			admobBanner.destroy();
		if (webView != null)
			webView.destroy();
		if (adContainer != null) {
			adContainer.removeAllViews();
		}

		if (verseHolder != null)
			verseHolder = null;

		if (listView != null)
			listView.setAdapter(null);
		
		if (handler != null && pendingToast != null)
			handler.removeCallbacks(pendingToast);

		// Swapping in null detaches the adapter from the loader cursor before currentCursor is
		// closed.
		if(cursorAdapter != null)
			cursorAdapter.swapCursor(null);

		if(currentCursor != null)
			currentCursor.close();

		if (exitDialog != null) {
			exitDialog.dismiss();
			exitDialog.cancel();
		}

		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog.cancel();
		}
		
		if (bottomSheet != null) {
			bottomSheet.dismiss();
			bottomSheet.cancel();
			bottomSheet = null;
		}
		
		// Singletons are dismissed only if this screen opened them.
		if (notesOpened)
			NoteDialog.INSTANCE.dismiss();
		if (chaptersOpened)
			ChaptersDialog.INSTANCE.dismiss();
		if (textSizeOpened)
			TextSizeDialog.INSTANCE.dismiss();

		BibleApplication.readerActive = false;
		super.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Set received intent as the app intent
		setIntent(intent);
		// A new intent counts as returning to the screen, so the interstitial is skipped.
		skipInterstitial = true;
		Bundle extras = intent.getExtras();
		if (extras != null) {
			// The key is read as an int here, while navigateChapter stores a string under it.
			// Bundle.getInt returns 0 for a missing or non-int value, so only an int extra takes
			// this branch.
			int which = extras.getInt("sexecutElphaa");
			if (which != 0) {
				LoaderManager.getInstance(activity).restartLoader(112,
								null, ChapterActivity.this);

				// NoteDialog.SAVED selects one message; any other nonzero value selects the other.
				final int messageResId = which == NoteDialog.SAVED ? R.string.gprayiFeare
						: R.string.brefusedPlough;

				// Delayed by 300 ms and kept in pendingToast, so onPause or onDestroy can cancel
				// it.
				handler.postDelayed(pendingToast = new Runnable() {
					@Override
					public void run() {

						appHelper.showSnackbar(context, rootView, String
								.valueOf(getResources().getText(messageResId)),
								"LONG", 2);
					}
				}, 300);
			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Top-menu actions. Each handled item logs an analytics event when analytics exists, and
		// most start another screen.
		int itemId = item.getItemId();
		Intent gotoIntent;
		if (itemId == R.id.init) {
			if (analytics != null)
				analytics.logEvent(context, "Chapter",
						"Top Menu", "Home");
			gotoIntent = new Intent(this, FormerRobber.class);
			startActivity(gotoIntent);
			return true;
		}
		if (itemId == R.id.favorites) {
			if (analytics != null)
				analytics.logEvent(context, "Chapter",
						"Top Menu", "Favorites");
			gotoIntent = new Intent(this, FavoritesActivity.class);
			startActivity(gotoIntent);
			return true;
		}
		if (itemId == R.id.notes) {

			if (analytics != null)
				analytics.logEvent(context, "Chapter",
						"Top Menu", "Notes");
			gotoIntent = new Intent(this, NotesActivity.class);
			startActivity(gotoIntent);
			return true;
		}
		if (itemId == R.id.highlighted) {

			if (analytics != null)
				analytics.logEvent(context, "Chapter",
						"Top Menu", "Highlighted");
			gotoIntent = new Intent(this, HighlightsActivity.class);
			startActivity(gotoIntent);
			return true;
		}
		if (itemId == R.id.chapters) {
			if (analytics != null)
				analytics.logEvent(context, "Chapter",
						"Top Menu", "Chap modal");
			// open chapters modal
			ChaptersDialog.INSTANCE.show(context, bookNumber, chapterCount, bookName);

			chaptersOpened = true;
			return true;
		}
		if (itemId == R.id.listen) {
			if (analytics != null)
				analytics.logEvent(context, "Chapter",
						"Top Menu", "Listen");
			// Same three-part listen toggle as the bottom-bar icon.
			if (speechRef != null
					&& speechRef.get() != null
					&& speechRef.get().isSpeaking()) {
				// Stop speech
				speechRef.get().stop();
				soundIcon.setColorFilter(getResources().getColor(R.color.praqnuPurch));
			} else {
				if (ttsReady)
					speakChapter(cursorAdapter
							.getCursor());
				else
					startSpeech(1, "", "");
			}
			return true;
		}
		if (itemId == R.id.comen) {
			if (analytics != null)
				analytics.logEvent(context, "Chapter",
						"Top Menu", "Show comments");
			// Toggle comments
			toggleOption(1);
			return true;
		}
		// Notes
		if (itemId == R.id.note) {
			if (analytics != null)
				analytics.logEvent(context, "Chapter",
						"Top Menu", "Show notes");
			toggleOption(2);
			return true;
		}
		// Show verse numbers
		if (itemId == R.id.numbers) {
			if (analytics != null)
				analytics.logEvent(context, "Chapter",
						"Top Menu", "Show numbers");
			toggleOption(3);
			return true;
		}
		// -- Daily verse
		if (itemId == R.id.menu_daily) {
			if (analytics != null)
				analytics.logEvent(context, "Chapter",
						"Top Menu", "Daily");
			// The stored daily verse uses fields 0 to 5 and 7: the chapter count, the verse text, the
			// book id, book name, verse number and chapter, and the background index at 7.
			ArrayList<String> daily = appHelper.getStringList(context, "dailyVerse");
			if (daily.size() > 0) {
				int chapters = Integer.parseInt(daily.get(0));
				String verseText = daily.get(1);
				int book = Integer.parseInt(daily.get(2));
				String bookTitle = daily.get(3);
				String verse = daily.get(4);
				int chapter = Integer.parseInt(daily.get(5));
				// Entry 6 is not read; entries 0, 2, 5 and 7 must parse as integers.
				int background = Integer.parseInt(daily.get(7));
				appHelper.shareAsImage(context, "Verse", chapters, verseText,
						bookTitle, verse, chapter, book, background);
			}
			return true;
		}
		if (itemId == R.id.menu_random) {
			if (analytics != null)
				analytics.logEvent(context, "Chapter",
						"Top Menu", "Random");
			gotoIntent = new Intent(this, AbroaComin.class);
			gotoIntent.putExtra("sexecutElphaa", "Random");
			startActivity(gotoIntent);
			return true;
		}
		if (itemId == R.id.text_size) {

			if (analytics != null)
				analytics.logEvent(context, "Chapter",
						"Top Menu", "Text size");
			TextSizeDialog.INSTANCE.show(context, selectedVerse, bookNumber, chapterNumber,
					chapterCount, bookName, fromDaily);

			textSizeOpened = true;
			return true;
		}
		if (itemId == R.id.menu_ads) {

			if (analytics != null)
				analytics.logEvent(context, "Chapter", "Top Menu", "Remove ads");
			gotoIntent = new Intent(this, SubscriptionActivity.class);
			startActivity(gotoIntent);
			return true;
		}
		if (itemId == R.id.menu_settings) {

			if (analytics != null)
				analytics.logEvent(context, "Chapter", "Top Menu", "Settings");
			gotoIntent = new Intent(this, SettingsActivity.class);
			startActivity(gotoIntent);
			return true;
		}

		if (itemId == R.id.menu_night) {
			if (analytics != null)
				analytics.logEvent(context, "Chapter",
						"Top Menu", "Night");
			// Any mode other than MODE_NIGHT_NO switches to NO, and only NO switches to YES; for
			// example, follow-system goes to NO.
			if (nightMode == AppCompatDelegate.MODE_NIGHT_YES || nightMode != AppCompatDelegate.MODE_NIGHT_NO) {
				AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
				nightMode = AppCompatDelegate.MODE_NIGHT_NO;
			} else {
				AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
				nightMode = AppCompatDelegate.MODE_NIGHT_YES;
			}
			prefs.edit().putInt("modType", nightMode).apply();
			// releaseSpeech stops and shuts down the shared engine before the activity is rebuilt
			// with the new mode.
			if(activity != null && !activity.isFinishing()){
				releaseSpeech();
				activity.recreate();
			}
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * The reader is marked inactive and the pending message cancelled. An open colour sheet is
	 * closed so onColorSelected cannot act on a stale list.
	 */
	@Override
	public void onPause() {
		super.onPause();
		BibleApplication.readerActive = false;
		// Only the field is cleared; the engine keeps the listener it was given in startSpeech.
		if (speechListener != null)
			speechListener = null;
		if (soundIcon != null)
			soundIcon.setColorFilter(getResources().getColor(R.color.praqnuPurch));
		
		// - AdsWebview
		if (appHelper.isOnline(this) && webView != null)
			webView.onPause();

		// Only the chapters dialog is dismissed here; the notes and text-size dialogs stay open
		// across a pause.
		if (chaptersOpened)
			ChaptersDialog.INSTANCE.dismiss();
		if (admobBanner != null)
			admobBanner.pause();
		
		if (handler != null && pendingToast != null)
			handler.removeCallbacks(pendingToast);
		if (bottomSheet != null) {
			bottomSheet.dismiss();
			bottomSheet.cancel();
			bottomSheet = null;
		}
	}

	@Override
	public void onRestart() {
		super.onRestart();
		// Returning from another screen must not show the interstitial in the onResume that
		// follows.
		skipInterstitial = true;
		// Another reader may have released the shared engine meanwhile.
		if (speechRef == null || speechRef.get() == null)
			ttsReady = false;
	}

	@Override
	public void onResume() {
		super.onResume();
		// readerActive is true from here until the next onPause, onStop or onDestroy.
		BibleApplication.readerActive = true;

		// The scale string is "1." plus fontSize plus "f": fontSize 2 gives 1.2 and 15 gives 1.15,
		// since parseFloat accepts the f suffix.
		appHelper.applyFontScale(this, getResources().getConfiguration(),
				Float.parseFloat("1." + fontSize + "f"));
		if (admobBanner != null)
			admobBanner.resume();
		if (appHelper.isOnline(this) && webView != null)
			webView.onResume();

		/*
		 * Closes bottom sheet (colors) if open when returning to verse activity
		 */
		if (bottomSheet != null) {
			bottomSheet.dismiss();
			bottomSheet.cancel();
			bottomSheet = null;
		}

		// The interstitial needs an origin, no skip flag, an origin other than After, Daily and
		// Remember, and no purchase. Chapters opened by navigateChapter carry the origin "Verse"
		// and qualify.
		if (origin != null && !skipInterstitial
				&& !origin.equals("After") && !origin.equals("Daily")
				&& !origin.equals("Remember")) {
			if (purchased == false)
				appHelper.showInterstitial(context, activity);
		}

	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		// [Stop speech]
		stopSpeech();
		
		BibleApplication.readerActive = false;
		if (speechListener != null)
			speechListener = null;
		if (soundIcon != null)
			soundIcon.setColorFilter(getResources().getColor(R.color.praqnuPurch));
		// The AdMob native ad is destroyed when the screen stops, while the AdMob banner is only
		// paused in onPause.
		if (unifiedNativeAd != null)
			unifiedNativeAd.destroy();

		super.onStop();
		// The text-size dialog is dismissed after super.onStop returns.
		if (textSizeOpened)
			TextSizeDialog.INSTANCE.dismiss();
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		if (cursorAdapter != null) {
			// The cursor swapped out is closed here, since swapCursor returns it without closing
			// it.
			Cursor oldCursor = cursorAdapter.swapCursor(null);
			if (oldCursor != null)
				oldCursor.close();
		}
	}

	/**
	 * The verse is persisted in prefs because onColorSelected receives only the tapped view.
	 * runOnUiThread lets callers on other threads open the sheet. The layout is chosen by whether
	 * the API level is at least 21.
	 */
	public void showColorSheet(final String verseId, final int position, final int prior,
			final String verseNumber, final String text) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {

				/*
				 * Saves the information of the current verse (under the toggle)
				 * to be used for marking/unmarking/context menu purpouse.
				 */
				SharedPreferences.Editor editor = prefs.edit();
				editor.putString("ver_id_color", verseId);
				editor.putInt("ver_position_color", position);
				editor.putInt("ver_prior_color", prior);
				editor.putString("boftenLebonber", verseNumber);
				editor.putString("ver_text", text);
				editor.apply();
				int layoutId = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) ? R.layout.garme_judgme
						: R.layout.suffer_beginni;

				View view = getLayoutInflater().inflate(layoutId, null);

				// A new sheet is created each time and kept in bottomSheet, so navigation, pause,
				// resume, destroy and onColorSelected can close it.
				bottomSheet = new BottomSheetDialog(ChapterActivity.this);
				bottomSheet.setContentView(view);
				if (activity != null && !activity.isFinishing())
					bottomSheet.show();
			}
		});
	}

	/**
	 * Queues one verse: a "book chapter verse" title with a 1 s pause, an optional heading with a
	 * 900 ms pause, then the verse under the "Verse" id that makes onDone restore the icon. If the
	 * engine is not ready, a search is active, or no engine exists, it shows the error toast
	 * instead.
	 */
	public void speakVerse(String verseText, String verseNumber) {
		if (ttsReady && !searching) {
			if (speechRef != null && speechRef.get() != null) {
				try {
					HashMap<String, String> params = createUtteranceParams("Verse");
					HashMap<String, String> header = createUtteranceParams("Header");
					HashMap<String, String> silence = createUtteranceParams("Silence");
					if (appHelper.shouldShowSpeechHint(context))
          appHelper.showSnackbar(context, rootView,String.valueOf(getResources().getText(R.string.wgrandfaUntruly)),"SHORT",4);
					soundIcon.setColorFilter(getResources().getColor(R.color.kbeyonHumili));
					// QUEUE_ADD appends after anything already queued, such as an unfinished
					// chapter.
					speechRef.get().speak(bookName + " " + chapterNumber + " " + verseNumber,
							TextToSpeech.QUEUE_ADD, header);
					speechRef.get().playSilence(1000, TextToSpeech.QUEUE_ADD,
							silence);
					// * Heading
					String heading = verseRepository.getHeading(
							bookId, chapterNumber, Integer.parseInt(verseNumber));
					// verseNumber must be an integer string for the heading lookup.
					if (heading != null && !heading.equals("")) {
						speechRef.get().speak(heading,
								TextToSpeech.QUEUE_ADD, null);
						speechRef.get().playSilence(900,
								TextToSpeech.QUEUE_ADD, silence);

					}
					speechRef.get().speak(verseText,
							TextToSpeech.QUEUE_ADD, params);

				} catch (Resources.NotFoundException e) {
					// Nothing
				}
			} else
				Toast.makeText(
						activity,
						getResources().getStringArray(R.array.hforgottOjamq)[0],
						Toast.LENGTH_LONG).show();
		} else
			Toast.makeText(activity,
					getResources().getStringArray(R.array.hforgottOjamq)[0],
					Toast.LENGTH_LONG).show();
	}

	/**
	 * Flips one display option (1 commentary, 2 notes, 3 numbers), updates its icon tint and menu
	 * title, and persists it. It then rebuilds the adapter and restarts loader 112 for any option
	 * value, even when nothing changed.
	 */
	public void toggleOption(int option) {
		emptyView.setVisibility(View.GONE);

		MenuItem comments = null;
		MenuItem notes = null;
		MenuItem numbers = null;

		// Menu items stay null until onCreateOptionsMenu has run, and the title updates are then
		// skipped.
		if (optionsMenu != null) {
			comments = optionsMenu.findItem(R.id.comen);
			notes = optionsMenu.findItem(R.id.note);
			numbers = optionsMenu.findItem(R.id.numbers);
		}
		switch (option) {
		// Commentaries
		case 1:
			if (showComments) {
				showComments = false;
				commentsIcon
						.setColorFilter(getResources().getColor(R.color.qholdHeale ));
				if (comments != null)
					comments.setTitle(getResources()
							.getString(R.string.cappleItalia));

			} else {
				showComments = true;
				commentsIcon.setColorFilter(getResources().getColor(
						R.color.praqnuPurch));
				if (comments != null)
					comments.setTitle(getResources().getString(
							R.string.jwineprBitte));
			}
			prefs.edit().putBoolean("showComments", showComments).apply();
			break;
		// Notes
		case 2:
			// The notes cursor is only counted and closed. With no notes at all, the toggle is
			// refused with a snackbar and the pref is left as it is.
			Cursor notesCursor = verseRepository.queryNotes();
			int noteCount = notesCursor.getCount();
			notesCursor.close();
			if (noteCount == 0) {
				appHelper.showSnackbar(context, rootView, 
						String.valueOf(getResources().getText(R.string.ktaughtHumble)), "LONG", 2);
			} else {
				if (showNotes) {
					showNotes = false;
					notesIcon.setColorFilter(getResources().getColor(
							R.color.qholdHeale ));
					if (notes != null)
						notes.setTitle(getResources().getString(
								R.string.lconspirMgquk));
				} else {
					showNotes = true;
					notesIcon.setColorFilter(getResources().getColor(
							R.color.praqnuPurch));
					if (notes != null)
						notes.setTitle(getResources().getString(
								R.string.jabarimHundr));
				}
				prefs.edit().putBoolean("showNotes", showNotes).apply();
			}
			break;
		// Verse numbers
		case 3:
			if (showNumbers) {
				showNumbers = false;
				numbersIcon.setColorFilter(getResources().getColor(
						R.color.qholdHeale ));
				if (numbers != null)
					numbers.setTitle(getResources().getString(
							R.string.ooverlayBreadt));
			} else {
				showNumbers = true;
				numbersIcon.setColorFilter(getResources().getColor(
						R.color.praqnuPurch));
				if (numbers != null)
					numbers.setTitle(getResources()
							.getString(R.string.hdrinkinAdored));
			}
			prefs.edit().putBoolean("showNumbers", showNumbers).apply();
			break;
		}
		// New listview
		listView.setAdapter(cursorAdapter = createVerseAdapter(showComments, showNotes,
				showNumbers));
		// A fresh adapter is needed because the with* flags are captured at construction; the
		// loader restart supplies it with a cursor.
		LoaderManager.getInstance(activity).restartLoader(112, null,
				this);

		// The list is animated for 650 ms to mark the change.
		appHelper.animateView(listView, 650);
		cursorAdapter.notifyDataSetChanged();
	}
	
	public OnScrollListener scrollListener = new OnScrollListener() {

	    @Override
	    public void onScrollStateChanged(AbsListView absListView, int scrollState) {

	    }

	    @Override
	    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount)
	    {

	    }
	};

}
