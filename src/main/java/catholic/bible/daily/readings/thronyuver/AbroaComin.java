/*
 * Shows one Bible verse over a background image, with share buttons and an ad slot that tries
 * several ad sources in turn. onCreate takes the verse from the launching intent's extras, from
 * saved state, or from a random pick by bibleData, then starts the ad chain chosen by
 * appHelper.getAdNetwork. After layout, a posted runnable sizes the verse text and picks ad
 * layouts from the ad container's height. loadFacebookAd, loadAdmobNative and loadAdmobBanner call
 * one another on failure and share the adAttempt counter; once it passes maxAdAttempts the next
 * call builds the web banner instead. Sharing captures backgroundLayout as an image and sends it
 * with text through a chooser, and the lifecycle methods pause, resume and release the ad and web
 * views.
 */
package catholic.bible.daily.readings.thronyuver;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import catholic.bible.daily.readings.BaseActivity;
import catholic.bible.daily.readings.BibleApplication;
import catholic.bible.daily.readings.FormerRobber;
import catholic.bible.daily.readings.R;
import catholic.bible.daily.readings.components.LineBackgroundTextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.android.gms.ads.nativead.NativeAdOptions;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.VideoOptions;

import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Implementing EasyPermissions.PermissionCallbacks lets the permission results forwarded in
 * onRequestPermissionsResult come back to onPermissionsGranted and onPermissionsDenied on this
 * activity.
 */
public class AbroaComin extends BaseActivity implements EasyPermissions.PermissionCallbacks {
    private AppCompatActivity activity;
    private LinearLayout adContainer;
    /**
     * Layout resource inflated as the AdMob native ad view. onCreate sets a default, and the
     * post-layout runnable replaces it according to the container height.
     */
    private int adViewLayout;
    /**
     * Layout resource inflated as the Facebook native ad content. It is chosen the same way as
     * adViewLayout.
     */
    private int adContentLayout;
    private RelativeLayout backgroundLayout;
    private AdView admobBannerView;
    /**
     * Passed to appHelper.getBackgroundDrawable and saved as "imgBg". The tap handler shows a new
     * random background without storing its index here.
     */
    private int backgroundIndex;
    private String bookName;
    private int bookId;
    private int chapterNumber;
    private int verseNumber;
    private int chapterCount;
    /**
     * Set when the source extra is "Random", or when there are neither extras nor saved state.
     * Only in this mode does tapping the icon or hint load a new verse.
     */
    private boolean randomMode;
    private WebView webView;
    /**
     * Set by onReceivedError and cleared by onPageStarted, so it describes only the current page
     * load; onPageFinished reads it.
     */
    private boolean webError;
    private TextView referenceView;
    private String reference;
    private com.google.android.gms.ads.nativead.NativeAd admobNativeAd;
    private NativeAdView admobNativeView;
    private int fontSize;
    private int textSize;
    /**
     * Read by fixed index throughout: 0 verse number, 1 book id, 2 chapter number, 3 book name, 4
     * verse text. The numeric entries are parsed with Integer.parseInt.
     */
    private ArrayList<String> randomVerses;
    private String verseText;
    private LineBackgroundTextView verseTextView;
    /**
     * Package name, an underscore, then book id, chapter and verse joined with no separators. For
     * example, book 43, chapter 3, verse 16 gives the package name followed by "_43316". It is
     * passed to saveShareImage.
     */
    private String shareKey;
    /**
     * Holds the most recently posted runnable. Both onCreate and loadAdmobBanner assign it, so
     * removeCallbacks in onPause and onDestroy cancels only whichever was assigned last.
     */
    private Runnable layoutRunnable;
    private NativeAdListener facebookAdListener;
    private NativeAd facebookNativeAd;
    private NativeAdLayout facebookAdLayout;
    private LinearLayout nativeAdContent;
    private MediaView facebookIconView;
    private MediaView facebookMediaView;
    /**
     * True below Lollipop. It selects the alternate content layout and the low-resolution tap
     * icon.
     */
    private boolean legacyDevice;
    /**
     * Starts at 1 and is raised only by advanceAdFallback, and it is never reset. Each loader
     * proceeds only while it is at most maxAdAttempts.
     */
    private int adAttempt = 1;
    /**
     * Worked chain from network 1: Facebook fails (2), native fails (3), banner fails (4),
     * Facebook fails (5), native fails (6), banner fails (7). The next loadFacebookAd then sees 7
     * > 6 and calls setupWebView.
     */
    private final int maxAdAttempts = 6;
    /**
     * Value of the "sexecutElphaa" extra, also saved in state. "Daily" affects back handling and
     * fullScreenShown; "Random" turns on randomMode.
     */
    private String source;

    /**
     * Codes 12 to 15 share to all apps, Facebook, WhatsApp and Instagram. This method and onPermissionsDenied behave
     * the same apart from the logged label, so sharing goes ahead whether or not the permission
     * was granted. Here save is false, unlike the buttons. Other codes are ignored.
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        analytics.logEvent(appContext, "Permission", "Write external", "Granted");
        switch (requestCode) {
            case 12:
                shareVerse(backgroundLayout, false, "all");
                break;
            case 13:
                shareVerse(backgroundLayout, false, "fb");
                break;
            case 14:
                shareVerse(backgroundLayout, false, "wp");
                break;
            case 15:
                shareVerse(backgroundLayout, false, "ig");
                break;
        }
    }

    /**
     * This mirrors onPermissionsGranted: same codes, same shares. Only the log label differs.
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        analytics.logEvent(appContext, "Permission", "Write external", "Denied");
        switch (requestCode) {
            case 12:
                shareVerse(backgroundLayout, false, "all");
                break;
            case 13:
                shareVerse(backgroundLayout, false, "fb");
                break;
            case 14:
                shareVerse(backgroundLayout, false, "wp");
                break;
            case 15:
                shareVerse(backgroundLayout, false, "ig");
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // EasyPermissions sorts the results and calls back onPermissionsGranted or
        // onPermissionsDenied with the same request code.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    // Ads fall back from one network to the next; after too many failures the web banner is shown.
    private void loadFacebookAd() {
        // Once adAttempt exceeds maxAdAttempts, no further ad network is tried and the web banner
        // is loaded instead.
        if (adAttempt <= maxAdAttempts) {
            // Being offline, having Facebook ads disabled or having no container each count as one
            // failed attempt, and the chain moves on to the AdMob native ad.
            if (appHelper.isOnline(appContext) && BibleApplication.facebookAdsEnabled && adContainer != null) {
                facebookNativeAd = new com.facebook.ads.NativeAd(appContext, getString(R.string.hclotheHangs));
                facebookAdListener = new NativeAdListener() {
                    @Override
                    public void onMediaDownloaded(Ad ad) {
                    }

                    @Override
                    public void onError(Ad ad, AdError adError) {
                        analytics.logEvent(appContext, "Facebook", "Native", "Error: " + adError.getErrorMessage());
                        // Removes any Facebook content inflated by an earlier load before handing
                        // off. The failure is counted, then the AdMob native ad is tried.
                        adContainer.removeView(nativeAdContent);
                        advanceAdFallback();
                        loadAdmobNative();
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        // onDestroy sets facebookNativeAd to null, so a callback that arrives
                        // after teardown takes the else branch instead of binding views.
                        if (facebookNativeAd != null) {
                            // Detaches any views bound by an earlier load before new content is
                            // registered.
                            facebookNativeAd.unregisterView();
                            facebookAdLayout = findViewById(R.id.zsorrowProclai);
                            if (facebookAdLayout != null) {
                                facebookAdLayout.setVisibility(View.VISIBLE);
                                LayoutInflater inflater = LayoutInflater.from(AbroaComin.this);
                                // Inflated from adContentLayout as read at callback time, so an ad
                                // that arrives before the layout runnable runs uses the default
                                // layout. attachToRoot is false because the view is added
                                // explicitly below.
                                nativeAdContent = (LinearLayout) inflater.inflate(adContentLayout, facebookAdLayout, false);
                            }
                            if (nativeAdContent != null && facebookAdLayout != null) {
                                facebookAdLayout.addView(nativeAdContent);
                                facebookIconView =  nativeAdContent.findViewById(R.id.bretireTwelft);
                                TextView nativeAdTitle = nativeAdContent.findViewById(R.id.tvictorDidymus);
                                TextView nativeAdBody = nativeAdContent.findViewById(R.id.icrucifChrist);
                                facebookMediaView = nativeAdContent.findViewById(R.id.native_ad_media);
                                Button nativeAdCallToAction = nativeAdContent.findViewById(R.id.tpalateSeboim);
                                nativeAdTitle.setText(facebookNativeAd.getAdvertiserName());
                                nativeAdBody.setText(facebookNativeAd.getAdBodyText());
                                nativeAdCallToAction.setText(facebookNativeAd.getAdCallToAction());
                                // The ad options icon goes in its own container. Clearing it first
                                // keeps repeated loads from stacking icons.
                                LinearLayout adChoicesContainer = findViewById(R.id.upansuTwfj);
                                com.facebook.ads.AdOptionsView adOptionsView = new com.facebook.ads.AdOptionsView(AbroaComin.this, facebookNativeAd, facebookAdLayout);
                                adOptionsView.setIconColor(ContextCompat.getColor(appContext, R.color.praqnuPurch));
                                adOptionsView.setSingleIcon(true);
                                adOptionsView.setIconSizeDp(15);
                                adChoicesContainer.removeAllViews();
                                adChoicesContainer.addView(adOptionsView, 0);
                                List<View> clickableViews = new ArrayList<>();
                                clickableViews.add(facebookIconView);
                                clickableViews.add(nativeAdTitle);
                                clickableViews.add(nativeAdBody);
                                clickableViews.add(nativeAdCallToAction);
                                // The argument order puts facebookMediaView in the media slot
                                // and facebookIconView in the icon slot. The icon view is also in
                                // the clickable list.
                                facebookNativeAd.registerViewForInteraction(nativeAdContent, facebookMediaView, facebookIconView, clickableViews);
                            }
                        } else {
                            // Unlike onError, this branch calls loadAdmobNative without
                            // advanceAdFallback, so adAttempt is not raised.
                            analytics.logEvent(appContext, "Facebook", "Native", "Error: null onAdLoaded");
                            adContainer.removeView(nativeAdContent);
                            loadAdmobNative();
                        }
                    }

                    @Override
                    public void onAdClicked(com.facebook.ads.Ad ad) {
                        analytics.logEvent(appContext, "Facebook", "Native", "Click");
                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {
                    }
                };
                // The listener is attached through the load config; loading is asynchronous, and
                // results arrive in the callbacks above.
                facebookNativeAd.loadAd(facebookNativeAd.buildLoadAdConfig().withAdListener(facebookAdListener).build());

            } else {
                // The disabled or offline case counts as a failure before the AdMob native ad is
                // tried.
                advanceAdFallback();
                loadAdmobNative();
            }
        } else {
            // This is the end of the chain: the web banner does not call back into any ad loader.
            setupWebView();
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void setupWebView() {
        // The web banner is built only when online. onPause and onResume use the same
        // check before touching it.
        if (appHelper.isOnline(appContext)) {
            // The web view comes from the activity layout; if the layout has none, nothing below
            // runs.
            webView = findViewById(R.id.jovershAdonia);
            if (webView != null) {
                webView.setVisibility(View.VISIBLE);
                webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                WebSettings webSettings = webView.getSettings();
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                    // setAcceptThirdPartyCookies exists only from API 21, hence the version guard.
                    CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
                }
                webSettings.setJavaScriptEnabled(true);
                // JavaScript can open windows, and with setSupportMultipleWindows(true) those
                // requests go to onCreateWindow when the chrome client below is installed.
                webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
                webSettings.setLoadWithOverviewMode(true);
                webSettings.setPluginState(WebSettings.PluginState.ON);
                webSettings.setDomStorageEnabled(true);
                webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
                webSettings.setSupportMultipleWindows(true);
                // The chrome client that handles new windows is installed only when
                // appHelper.isPopupAllowed returns true.
                if (appHelper.isPopupAllowed(appContext)) {
                    webView.setWebChromeClient(new WebChromeClient() {
                        @Override
                        public boolean onCreateWindow(final WebView view, boolean dialog, boolean userGesture, Message resultMsg) {
                            // The new WebView is handed back through the transport in resultMsg.
                            // sendToTarget tells the opener's WebView to use it.
                            final WebView newWebView = new WebView(view.getContext());
                            ((WebView.WebViewTransport) resultMsg.obj).setWebView(newWebView);
                            resultMsg.sendToTarget();
                            newWebView.setWebViewClient(new WebViewClient() {
                                @Override
                                @SuppressLint("NewApi")
                                public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                                    // The request-based overload, from API 24, delegates to the
                                    // String overload so both paths behave the same.
                                    return shouldOverrideUrlLoading(view, request.getUrl().toString());
                                }

                                @Override
                                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                                    // Every URL the popup navigates to is passed to openUrl,
                                    // and the popup view does not load it itself.
                                    if (url != null && !url.isEmpty()) {
                                        appHelper.openUrl(appContext, url);
                                    }
                                    return true;
                                }
                            });
                            return true;
                        }
                    });
                }
                webView.setWebViewClient(new WebViewClient() {
                    @Override
                    public void onLoadResource(WebView view, String url) {
                    }

                    @Override
                    public void onPageStarted(WebView view, String url, Bitmap favicon) {
                        webError = false;
                    }

                    @Override
                    public void onPageFinished(WebView view, String url) {
                        // A page that reported an error during its load is hidden but kept, so
                        // onPause and onResume still reach this view.
                        if (webError) webView.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                        webError = true;
                    }

                    @Override
                    public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
                        super.doUpdateVisitedHistory(view, url, isReload);
                    }

                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        // http, https and market links open outside the app, except URLs ending in
                        // ".banner.html", which is the banner page loaded below. Those, and links
                        // with any other scheme, return false and load inside the view.
                        if (url != null && (url.startsWith("http://") || url.startsWith("https://") || url.startsWith("market://")) && !url.endsWith(".banner.html")) {
                            appHelper.openUrl(appContext, url);
                            return true;
                        } else {
                            return false;
                        }
                    }
                });
                String base = getResources().getString(R.string.vcaldronShould);
                String pkg = getPackageName();
                String path = "a/";
                // The URL is the resource string followed by "a/", the package name and
                // ".banner.html".
                webView.loadUrl(base + path + pkg + ".banner.html");
            }
        }
    }

    private void loadAdmobBanner() {
        // The same attempt limit applies as in the other loaders; past it, the web banner is
        // shown.
        if (adAttempt <= maxAdAttempts) {
            // Unlike the other loaders, the disabled case goes on to Facebook without
            // advanceAdFallback.
            if (BibleApplication.admobAdsEnabled && adContainer != null) {
                // The banner size depends on the container's measured size, so it is built after layout.
                adContainer.post(layoutRunnable = new Runnable() {
                    @Override
                    public void run() {
                        // Sizes in dp, for example: portrait, container 400x300, status bar 24
                        // gives height 300-24-10=266 and width 400-70=330. Landscape, container
                        // 800x350 gives height 350-70=280 and width 800-24-30=746.
                        int orientation = getResources().getConfiguration().orientation;
                        int currentHeightDp = appHelper.pxToDp(appContext, adContainer.getHeight());
                        int currentWidthDp = appHelper.pxToDp(appContext, adContainer.getWidth());
                        int statusBarHeightDp = appHelper.pxToDp(appContext, appHelper.getStatusBarHeight(appContext));
                        int adHeightDp = currentHeightDp - statusBarHeightDp;
                        int adWidthDp;
                        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                            adHeightDp = currentHeightDp - 70;
                            adWidthDp = currentWidthDp - statusBarHeightDp - 30;
                        } else {
                            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                                adHeightDp -= 10;
                                adWidthDp = currentWidthDp - 70;
                            } else {
                                adWidthDp = currentWidthDp;
                            }
                        }
                        AdSize adSize;
                        // A small container can make either size zero or negative. The fallback
                        // passes -1 and -2, the same values as AdSize.FULL_WIDTH and
                        // AdSize.AUTO_HEIGHT.
                        if (adWidthDp > 0 && adHeightDp > 0) {
                            adSize = new AdSize(adWidthDp, adHeightDp);
                        } else {
                            adSize = new AdSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        }

                        // Each run builds a new AdView, and the field keeps the latest one for
                        // pause, resume and destroy.
                        admobBannerView = new AdView(appContext);
                        admobBannerView.setAdSize(adSize);
                        admobBannerView.setAdUnitId(appContext.getString(R.string.upottersExcuse));

                        adContainer.setGravity(Gravity.CENTER);
                        adContainer.addView(admobBannerView);
                        admobBannerView.loadAd(new AdRequest.Builder().build());
                        admobBannerView.setAdListener(new AdListener() {
                            @Override
                            public void onAdFailedToLoad(LoadAdError loadAdError) {
                                // The failed banner is removed and destroyed, the failure counted,
                                // and Facebook tried next, which closes the loop Facebook, native,
                                // banner.
                                adContainer.removeView(admobBannerView);
                                admobBannerView.destroy();
                                analytics.logEvent(appContext, "Admob", "Banner", "Error: " + loadAdError);
                                advanceAdFallback();
                                loadFacebookAd();
                            }

                            @Override
                            public void onAdClicked() {
                                analytics.logEvent(appContext, "Admob", "Banner", "Click");
                            }

                            @Override
                            public void onAdClosed() {
                                analytics.logEvent(appContext, "Admob", "Banner", "Closed");
                            }

                            @Override
                            public void onAdLoaded() {
                            }

                            @Override
                            public void onAdOpened() {
                            }
                        });
                    }
                });

            } else {
                loadFacebookAd();
            }
        } else {
            setupWebView();
        }
    }

    /**
     * Captures the view as a bitmap and stores it through appHelper. save is true from the share
     * buttons and false from the permission callbacks. A null result makes shareVerse fall back to
     * text.
     */
    private Uri createShareImageUri(View rootView, boolean save) {
        Bitmap capturedBitmap = appHelper.captureView(rootView);
        return appHelper.saveShareImage(appContext, capturedBitmap, save, reference, verseText, shareKey, "", true);
    }

    private void shareVerse(View view, boolean save, String target) {
        String shareMessage = appHelper.buildShareText(appContext, "Other", bookName, String.valueOf(chapterNumber), String.valueOf(verseNumber), verseText);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_SUBJECT, appContext.getResources().getString(R.string.app_name));
        intent.putExtra(Intent.EXTRA_TEXT, shareMessage);
        // Starting with image/jpeg makes the activity query below match only apps that accept
        // images.
        intent.setType("image/jpeg");
        try {
            // "all" matches no case, so no package is set and the chooser offers every matching
            // app. For the other targets, a package is set only when its app is found; otherwise
            // the share also goes to all apps.
            switch (target) {
                case "fb":
                    // For "fb", a package is chosen only when online; offline, the intent is left
                    // unbound.
                    if (appHelper.isOnline(appContext)) {
                        if (null != analytics) {
                            analytics.logEvent(appContext, "After", "Share image", "Facebook");
                        }
                        // Use the first installed Facebook app.
                        if (appHelper.isPackageInstalled(appContext, "com.facebook.katana")) {
                            intent.setPackage("com.facebook.katana");
                        } else if (appHelper.isPackageInstalled(appContext, "com.facebook.orca")) {
                            intent.setPackage("com.facebook.orca");
                        } else if (appHelper.isPackageInstalled(appContext, "com.facebook.android")) {
                            intent.setPackage("com.facebook.android");
                        } else if (appHelper.isPackageInstalled(appContext, "com.facebook.lite")) {
                            intent.setPackage("com.facebook.lite");
                        }
                    }
                    break;
                case "ig":
                    // No package is set when the app is missing, so the share falls back to all
                    // image-capable apps.
                    if (appHelper.isInstagramInstalled(appContext)) {
                        if (null != analytics) {
                            analytics.logEvent(appContext, "After", "Share image", "Instagram");
                        }
                        intent.setPackage("com.instagram.android");
                    }
                    break;
                case "wp":
                    if (appHelper.isWhatsappInstalled(appContext)) {
                        if (null != analytics) {
                            analytics.logEvent(appContext, "After", "Share image", "Whatsapp");
                        }
                        intent.setPackage("com.whatsapp");
                    }
                    break;
            }
        } catch (android.content.ActivityNotFoundException ex) {
        }
        // The chooser title comes from a string resource.
        String shareTitle = appContext.getResources().getString(R.string.zindignAbdena);
        // Attach the image only when some app can take it; otherwise share plain text.
        if (getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size() > 0) {
            // The type is still image/jpeg here, so the query above counts only apps that take
            // images (within the chosen package, if one was set). If no image Uri comes back, the
            // intent is sent as plain text.
            Uri imageUri = createShareImageUri(view, save);
            if (imageUri != null) {
                intent.setType("image/jpeg");
                intent.putExtra(Intent.EXTRA_STREAM, imageUri);
            } else
                intent.setType("text/plain");
        } else {
            intent.setType("text/plain");
        }
        try {
            // Any ActivityNotFoundException is caught and ignored, so a failed share does nothing
            // visible.
            startActivity(Intent.createChooser(intent, shareTitle));
        } catch (android.content.ActivityNotFoundException ex) {
        }
    }

    @SuppressLint("InflateParams")
    private void loadAdmobNative() {
        // Past the attempt limit, the chain ends in the web banner, as in the other loaders.
        if (adAttempt <= maxAdAttempts) {
            if (BibleApplication.admobAdsEnabled && adContainer != null) {
                // Only native mode 1 loads a native ad. Any other mode goes straight to the banner
                // without counting an attempt.
                if (appHelper.getNativeAdMode(appContext) == 1) {
                    AdLoader.Builder adLoaderBuilder = new AdLoader.Builder(appContext, getString(R.string.zwherewGabaon));
                    adLoaderBuilder.forNativeAd(new com.google.android.gms.ads.nativead.NativeAd.OnNativeAdLoadedListener() {
                        @Override
                        public void onNativeAdLoaded(com.google.android.gms.ads.nativead.NativeAd nativeAd) {
                            // An ad that arrives while the activity is finishing, destroyed or
                            // being recreated is not shown. destroy() is called on it and nothing is
                            // kept.
                            if (isDestroyed() || isFinishing() || isChangingConfigurations()) {
                                nativeAd.destroy();
                                return;
                            }
                            // Only one native ad is held. destroy() is called on the previous one before
                            // the field is overwritten, matching what onDestroy does with the last
                            // one.
                            if (admobNativeAd != null) {
                                admobNativeAd.destroy();
                            }
                            admobNativeAd = nativeAd;
                            // Inflated without a parent, which the InflateParams suppression
                            // covers. It uses adViewLayout as read at callback time.
                            admobNativeView = (NativeAdView) getLayoutInflater().inflate(adViewLayout, null);
                            appHelper.populateNativeAdView(nativeAd, admobNativeView, true);
                            // Clearing the container first removes any Facebook content or banner
                            // added earlier, so only this native ad is shown.
                            adContainer.removeAllViews();
                            adContainer.addView(admobNativeView);
                        }
                    });
                    // Video in the native ad starts muted.
                    VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(true).build();
                    NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();
                    adLoaderBuilder.withNativeAdOptions(adOptions);
                    adLoaderBuilder.withAdListener(new AdListener() {
                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            // admobNativeView may still be null when no native ad has loaded.
                            adContainer.removeView(admobNativeView);
                            analytics.logEvent(appContext, "Admob", "Native", "Error: " + loadAdError);
                            // The failure is counted, then the banner is tried.
                            advanceAdFallback();
                            loadAdmobBanner();
                        }

                        @Override
                        public void onAdClicked() {
                            analytics.logEvent(appContext, "Admob", "Native", "Click");
                        }

                        @Override
                        public void onAdClosed() {
                            analytics.logEvent(appContext, "Admob", "Native", "Closed");
                        }
                    });
                    adLoaderBuilder.build().loadAd(new AdRequest.Builder().build());
                } else {
                    loadAdmobBanner();
                }
            } else {
                // Disabled ads or a missing container count as a failure, and the chain moves on
                // to Facebook.
                advanceAdFallback();
                loadFacebookAd();
            }
        } else {
            setupWebView();
        }
    }

    private void advanceAdFallback() {
        // adAttempt changes only here, and nothing resets it, so the limit applies to the whole
        // life of this activity instance.
        adAttempt++;
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The up button behaves exactly like back, including the "Daily" handling below.
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after super.onBackPressed has begun finishing the activity, only when the screen
        // was opened with source "Daily".
        if (null != source && source.equals("Daily")) {
            appHelper.openHomeIfTaskRoot(appContext, "After");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, which follows.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        activity = this;
        // Below Lollipop, an alternate layout is used, and legacyDevice records that for the tap
        // icon later.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            setContentView(R.layout.perdit_binding);
        } else {
            legacyDevice = true;
            setContentView(R.layout.inherit_haircl);
        }
        ActionBar actionBar = getSupportActionBar();
        appHelper.setupWindow(appContext, getWindow());
        backgroundLayout = findViewById(R.id.zsayingPerson);
        adContainer = findViewById(R.id.jaccubMedes);
        verseTextView = findViewById(R.id.qgoodlMountai);
        referenceView = findViewById(R.id.tgreatIslan);
        TextView packageNameView = findViewById(R.id.oglitterPurpo);
        verseTextView.setText("");
        referenceView.setText("");
        packageNameView.setText("");
        packageNameView.setText(appContext.getPackageName());
        // Default ad layouts, used until the post-layout runnable picks layouts from the real
        // container height.
        adViewLayout = R.layout.abimele_woman;
        adContentLayout = R.layout.darkn_gathere;
        if (null != actionBar) {
            actionBar.hide();
        }
        if (null != analytics) {
            analytics.logScreen(this, "After");
        }
        // Ads are skipped entirely when either the purchase flag or the no-banner flag is set, or
        // when offline.
        Boolean isPurchased = prefs.getBoolean("isPurchased", false);
        Boolean isRemoveAds = prefs.getBoolean("noBanner", false);
        // The default font size is a resource string parsed as an int; onResume turns the stored
        // value into a scale factor.
        fontSize = prefs.getInt("fontSize", Integer.parseInt(appContext.getString(R.string.xmovedZhfjq)));
        BibleApplication.backPressCount = 0;
        if (appHelper.isOnline(appContext) && !isRemoveAds && !isPurchased) {
            // 0 clears the container and then starts with Facebook, 1 starts with Facebook, 2 with
            // the AdMob native ad, 3 loads the web banner directly and 4 starts with the AdMob
            // banner. Any other value loads no ad.
            switch (appHelper.getAdNetwork(appContext)) {
                case 0:
                    if (adContainer != null) {
                        adContainer.removeAllViews();
                    }
                    loadFacebookAd();
                    break;
                case 1:
                    loadFacebookAd();
                    break;
                case 2:
                    loadAdmobNative();
                    break;
                case 3:
                    setupWebView();
                    break;
                case 4:
                    loadAdmobBanner();
                    break;
            }
        }
        // Fetched up front so that the random branches below can use it without another query.
        randomVerses = bibleData.getRandomVerses();
        Bundle bundle = getIntent().getExtras();
        // Extras take priority over saved state. On recreation the original intent's extras are
        // still present, so the saved-state branch runs only when the intent had none.
        if (bundle != null) {
            source = bundle.getString("sexecutElphaa");
            if (null != source && source.equals("Daily")) {
                BibleApplication.fullScreenShown = true;
            }
            if (null != source && source.equals("Random")) {
                randomMode = true;
                // If the random list is empty, the verse fields keep their defaults (null text and
                // zero numbers).
                if (randomVerses.size() > 0) {
                    verseText = randomVerses.get(4);
                    bookName = randomVerses.get(3);
                    verseNumber = Integer.parseInt(randomVerses.get(0));
                    chapterNumber = Integer.parseInt(randomVerses.get(2));
                    bookId = Integer.parseInt(randomVerses.get(1));
                    chapterCount = bibleData.getChapterCount(bookId);
                    backgroundIndex = appHelper.getRandomBackground(appContext);
                }
            } else {
                // Only for non-random sources are the tap icon and hint set here; the icon depends
                // on legacyDevice.
                ImageView tapIcon = findViewById(R.id.hrejecBecomin);
                TextView tapHint = findViewById(R.id.ycountLoave);
                if (legacyDevice) {
                    tapIcon.setImageResource(R.drawable.ic_low_image);
                } else {
                    tapIcon.setImageResource(R.drawable.without_qpsno);
                }
                tapHint.setText(R.string.gprayedDwellin);
                verseText = bundle.getString("v_text");
                bookName = bundle.getString("b_name");
                verseNumber = bundle.getInt("v_number");
                chapterNumber = bundle.getInt("c_number");
                bookId = bundle.getInt("b_id");
                chapterCount = bundle.getInt("ChapQuant");
                backgroundIndex = bundle.getInt("imgBg");
            }
        } else if (savedInstanceState != null) {
            // These keys match the ones written in onSaveInstanceState. randomMode is not saved,
            // so after this branch tapping changes only the background.
            verseText = savedInstanceState.getString("v_text");
            bookName = savedInstanceState.getString("b_name");
            verseNumber = savedInstanceState.getInt("v_number");
            chapterNumber = savedInstanceState.getInt("c_number");
            bookId = savedInstanceState.getInt("b_id");
            chapterCount = savedInstanceState.getInt("ChapQuant");
            backgroundIndex = savedInstanceState.getInt("imgBg");
            source = savedInstanceState.getString("sexecutElphaa");
        } else {
            randomMode = true;
            // Tries the fetch once more if the first one returned nothing.
            if (randomVerses.size() == 0) {
                randomVerses = bibleData.getRandomVerses();
            }
            verseText = randomVerses.get(4);
            bookName = randomVerses.get(3);
            verseNumber = Integer.parseInt(randomVerses.get(0));
            chapterNumber = Integer.parseInt(randomVerses.get(2));
            bookId = Integer.parseInt(randomVerses.get(1));
            backgroundIndex = appHelper.getRandomBackground(appContext);
            chapterCount = bibleData.getChapterCount(bookId);
        }
        shareKey = getPackageName() + "_" + bookId + chapterNumber + verseNumber;
        backgroundLayout.setBackground(appHelper.getBackgroundDrawable(appContext, backgroundIndex));
        backgroundLayout.startAnimation(AnimationUtils.loadAnimation(appContext, R.anim.rabsac_border));
        // The displayed text wraps the verse in double quotes. The reference is book, chapter and
        // verse, for example "John 3:16".
        String lineText = "\"" + verseText + "\"";
        reference = bookName + " " + chapterNumber + ":" + verseNumber;
        // Placeholder only: the runnable overwrites textSize before any text is shown.
        textSize = 15;
        // Pick ad layouts and the verse text size from the ad container's height in dp.
        adContainer.post(layoutRunnable = new Runnable() {
            @Override
            public void run() {
                // Buckets are upper-inclusive by 50 dp. For example, 320 dp falls under the 350
                // bucket: base size 13 and the moreove_furnace and elamit_rumour layouts. Over 800
                // dp gives 70.
                int currentHeightDp = appHelper.pxToDp(appContext, adContainer.getHeight());
                if (currentHeightDp <= 100) {
                    textSize = 7;
                    adViewLayout = R.layout.elevat_reven;
                    adContentLayout = R.layout.indeed_against;
                } else if (currentHeightDp <= 150) {
                    textSize = 8;
                    adViewLayout = R.layout.abimele_woman;
                    adContentLayout = R.layout.darkn_gathere;
                } else if (currentHeightDp <= 200) {
                    textSize = 9;
                    adViewLayout = R.layout.abimele_woman;
                    adContentLayout = R.layout.darkn_gathere;
                } else if (currentHeightDp <= 250) {
                    textSize = 10;
                    adViewLayout = R.layout.therea_afflic;
                    adContentLayout = R.layout.belie_forbi;
                } else if (currentHeightDp <= 300) {
                    textSize = 11;
                    adViewLayout = R.layout.qwegi_banque;
                    adContentLayout = R.layout.blesse_provoki;
                } else if (currentHeightDp <= 350) {
                    textSize = 13;
                    adViewLayout = R.layout.moreove_furnace;
                    adContentLayout = R.layout.elamit_rumour;
                } else if (currentHeightDp <= 400) {
                    textSize = 16;
                    adViewLayout = R.layout.moreove_furnace;
                    adContentLayout = R.layout.elamit_rumour;
                } else if (currentHeightDp <= 450) {
                    textSize = 19;
                    adViewLayout = R.layout.moreove_furnace;
                    adContentLayout = R.layout.elamit_rumour;
                } else if (currentHeightDp <= 500) {
                    textSize = 23;
                    adViewLayout = R.layout.moreove_furnace;
                    adContentLayout = R.layout.elamit_rumour;
                } else if (currentHeightDp <= 550) {
                    textSize = 27;
                    adViewLayout = R.layout.moreove_furnace;
                    adContentLayout = R.layout.elamit_rumour;
                } else if (currentHeightDp <= 600) {
                    textSize = 32;
                    adViewLayout = R.layout.moreove_furnace;
                    adContentLayout = R.layout.elamit_rumour;
                } else if (currentHeightDp <= 650) {
                    textSize = 38;
                    adViewLayout = R.layout.moreove_furnace;
                    adContentLayout = R.layout.elamit_rumour;
                } else if (currentHeightDp <= 700) {
                    textSize = 42;
                    adViewLayout = R.layout.walls_rested;
                    adContentLayout = R.layout.thereo_arabian;
                } else if (currentHeightDp <= 750) {
                    textSize = 50;
                    adViewLayout = R.layout.walls_rested;
                    adContentLayout = R.layout.thereo_arabian;
                } else if (currentHeightDp <= 800) {
                    textSize = 62;
                    adViewLayout = R.layout.walls_rested;
                    adContentLayout = R.layout.thereo_arabian;
                } else {
                    textSize = 70;
                    adViewLayout = R.layout.walls_rested;
                    adContentLayout = R.layout.thereo_arabian;
                }
                // The bucket's base size and the quoted text go to appHelper.calcTextSize, and its
                // result is applied in sp. Text and reference appear only once this runnable runs.
                verseTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, appHelper.calcTextSize(textSize, lineText));
                verseTextView.startAnimation(AnimationUtils.loadAnimation(appContext, R.anim.rabsac_border));
                verseTextView.setText(lineText);
                referenceView.setText(reference);
            }
        });
        // The verse text and the reference open the same detail screen with identical arguments,
        // using the current field values at tap time.
        verseTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appHelper.openVerseDetail(activity, bookName, chapterNumber, bookId, verseNumber, chapterCount, 1, source);
            }
        });
        referenceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appHelper.openVerseDetail(activity, bookName, chapterNumber, bookId, verseNumber, chapterCount, 1, source);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The native ad, banner and web view are released, then any pending layout runnable is
        // cancelled so it cannot touch views after destroy.
        if (admobNativeAd != null) {
            admobNativeAd.destroy();
        }
        if (null != admobBannerView) {
            admobBannerView.destroy();
        }
        if (null != webView) {
            webView.destroy();
        }
        if (adContainer != null && layoutRunnable != null) {
            adContainer.removeCallbacks(layoutRunnable);
        }
        if (adContainer != null) adContainer.removeAllViews();
        if (facebookNativeAd != null) {
            facebookNativeAd.destroy();
            facebookNativeAd.unregisterView();
            // The Facebook ad and its listener are dropped so that late callbacks find a null ad.
            facebookNativeAd = null;
        }
        if (facebookAdLayout != null) {
            facebookAdLayout.removeAllViews();
            facebookAdLayout = null;
        }
        if (facebookAdListener != null) {
            facebookAdListener = null;
        }
        if (facebookIconView != null) {
            // The media views bound by registerViewForInteraction are released as well.
            facebookIconView.destroy();
        }
        if (facebookMediaView != null) {
            facebookMediaView.destroy();
        }
    }

    @Override
    public void onPause() {
        // The web view is paused only when online, matching the condition under which setupWebView
        // built it.
        if (appHelper.isOnline(appContext)) {
            if (null != webView) {
                webView.onPause();
            }
        }
        if (null != admobBannerView) {
            admobBannerView.pause();
        }
        // Cancels the post-layout runnable if it has not run yet, so it does not fire while the
        // activity is in the background.
        if (adContainer != null && layoutRunnable != null) {
            adContainer.removeCallbacks(layoutRunnable);
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        // Font size preference becomes a scale factor such as 1.15.
        // This runs before super.onResume. Float.parseFloat accepts the trailing f. One-digit
        // values give 1.5 for 5 and 1.9 for 9, so they scale more than 15 does. A negative value
        // would make the string unparsable.
        appHelper.applyFontScale(this, getResources().getConfiguration(), Float.parseFloat("1." + fontSize + "f"));
        // The banner resumes here and pauses in onPause, keeping its refresh in step with
        // visibility.
        if (null != admobBannerView) {
            admobBannerView.resume();
        }
        if (appHelper.isOnline(appContext)) {
            if (null != webView) {
                webView.onResume();
            }
        }
        // The "ExtraData" preference is cleared to an empty string on every resume.
        prefs.edit().putString("ExtraData", "").apply();
        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Saves the same keys that onCreate's saved-state branch reads, including the source.
        savedInstanceState.putInt("ChapQuant", chapterCount);
        savedInstanceState.putString("v_text", verseText);
        savedInstanceState.putString("b_name", bookName);
        savedInstanceState.putInt("v_number", verseNumber);
        savedInstanceState.putInt("c_number", chapterNumber);
        savedInstanceState.putInt("b_id", bookId);
        savedInstanceState.putInt("imgBg", backgroundIndex);
        savedInstanceState.putString("sexecutElphaa", source);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    // Click handler referenced from the layout XML.
    public void uantiochSworn(View v) {
        // The tap icon and hint always show a new random background. In randomMode they also load
        // a new verse, showing its text without the quotes added in onCreate and keeping the
        // current text size. Share buttons come in pairs and pass save=true.
        switch (v.getId()) {
            case R.id.ycountLoave:
            case R.id.hrejecBecomin:
                backgroundLayout.setBackground(appHelper.getBackgroundDrawable(appContext, appHelper.getRandomBackground(appContext)));
                backgroundLayout.startAnimation(AnimationUtils.loadAnimation(appContext, R.anim.rabsac_border));
                if (randomMode) {
                    randomVerses = bibleData.getRandomVerses();
                    if (randomVerses.size() > 0) {
                        verseText = randomVerses.get(4);
                        bookName = randomVerses.get(3);
                        verseNumber = Integer.parseInt(randomVerses.get(0));
                        chapterNumber = Integer.parseInt(randomVerses.get(2));
                        bookId = Integer.parseInt(randomVerses.get(1));
                        chapterCount = bibleData.getChapterCount(bookId);
                        reference = bookName + " " + chapterNumber + ":" + verseNumber;
                        referenceView.setText(reference);
                        verseTextView.setText(verseText);
                    }
                }
                break;
            case R.id.ishadowsThirs:
            case R.id.gbahuriGenp:
                // The share button pairs differ only in target: "all", "fb", "wp" and "ig",
                // matching request codes 12 to 15 in the permission callbacks.
                shareVerse(backgroundLayout, true, "all");
                break;
            case R.id.ucovetouBecom:
            case R.id.wamongstEternit:
                shareVerse(backgroundLayout, true, "fb");
                break;
            case R.id.wcompaManasse:
            case R.id.jcaathStandet:
                shareVerse(backgroundLayout, true, "wp");
                break;
            case R.id.wwatchGrieved:
            case R.id.rgunitePasse:
                shareVerse(backgroundLayout, true, "ig");
                break;
            case R.id.bburiedRaphaim:
            case R.id.lgrievoEminen:
                // The last pair of buttons starts the FormerRobber activity with no extras.
                startActivity(new Intent(this, FormerRobber.class));
                break;
        }
    }
}
