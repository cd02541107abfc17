/*
 * onCreate reads purchase state and the canbuy flag from preferences, creates a BillingProcessor
 * with this activity as its handler, and wires the subscribe button and the subscription
 * management link. The billing callbacks set billingInitialised, log results through analytics
 * and, on a valid purchase, write an encoded pipe-joined record and the isPurchased flag before
 * registering the push token. The restart dialog schedules LaunchActivity through AlarmManager a
 * moment ahead and then ends the process. billingHelper is shared by the click handler, the
 * callbacks and the lifecycle methods that release it and set it to null.
 */
package catholic.bible.daily.readings.activities;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import catholic.bible.daily.readings.BibleApplication;
import catholic.bible.daily.readings.BaseActivity;
import catholic.bible.daily.readings.R;
import catholic.bible.daily.readings.messaging.PushMessagingService;

import com.anjlab.android.iab.v3.PurchaseInfo;

import com.anjlab.android.iab.v3.BillingProcessor;

/**
 * Offers the subscription, starts the purchase through BillingProcessor, stores the purchase record
 * on success and then restarts the app.
 */
public class SubscriptionActivity extends BaseActivity implements BillingProcessor.IBillingHandler {

    /**
     * Static and reassigned in every onCreate from a resource, then read by both click handlers;
     * in onProductPurchased a parameter of the same name shadows it.
     */
    private static String productId;
    /**
     * Kept so the anonymous listeners can pass the activity to subscribe, and so showRestartDialog
     * can check isFinishing.
     */
    private AppCompatActivity activity;
    private BillingProcessor billingHelper;
    private String androidId;
    private int fontSize;
    /**
     * Set only in onBillingInitialized; until then the subscribe button does nothing.
     */
    private boolean billingInitialised;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.darknes_neith);

        BibleApplication.backPressCount = 0;

        // Handle the toolbar and back button
        if (this.getSupportActionBar() != null)
            this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        this.activity = this;
        utils.setupWindow(this.context, getWindow());

        if (this.analytics != null) {
            this.analytics.logScreen(this, "Subscription");
        }

        productId = this.context.getResources().getString(R.string.vtakeGrave);
        String merchantId = this.context.getResources().getString(R.string.cdismayMwxsr);

        boolean bPurchased = this.preferences.getBoolean("isPurchased", false);
        int canbuy = this.preferences.getInt("canbuy", 0);
        // Any nonzero canbuy allows buying; 0, which is also the default when the key is missing,
        // disables the button, just as an existing purchase does.
        boolean enable = !(canbuy == 0);
        this.androidId = utils.getAndroidId(this.context);
        this.fontSize = this.preferences.getInt("fontSize",
                Integer.parseInt(this.context.getString(R.string.xmovedZhfjq)));
        this.preferences.edit().putInt("removeAds", 1).apply();

        // create and initialise the billing helper
        this.billingHelper = new BillingProcessor(this.context.getApplicationContext(), "YOUR_PLAY_LICENSE_KEY",
                merchantId, this);
        // The connection completes asynchronously and is reported through onBillingInitialized,
        // which is why the click handler checks billingInitialised as well as isInitialized.
        this.billingHelper.initialize();

        Button subscribe = this.findViewById(R.id.buy);
        if (bPurchased || !enable)
            subscribe.setEnabled(false);

        subscribe.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // check that there is net connection
                if (billingHelper != null
                        && utils.isOnline(context)
                        && billingInitialised
                        && BillingProcessor.isIabServiceAvailable(context.getApplicationContext())
                        && billingHelper.isInitialized()
                        && billingHelper.isSubscriptionUpdateSupported()) {
                    // Call the purchase product method to start purchase
                    // The response handled in the listener
                    billingHelper.subscribe(activity, productId);
                }
            }
        });

        TextView subscriptionLink = this.findViewById(R.id.nvpetcSerpe);
        subscriptionLink.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The store's subscription management page is opened for this product and package
                // only when online; offline, the tap does nothing.
                if (utils.isOnline(context)) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/account/subscriptions"
                            + "?sku=" + productId + "&package=" + context.getPackageName()));
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();
    }

    @Override
    public void onDestroy() {

        // The same release runs in onPause, so by the time onDestroy runs the field may already be
        // null and this block is skipped.
        if (this.billingHelper != null) {

            this.billingHelper.release();
            this.billingHelper = null;
        }

        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            // goto back activity from here
            this.onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {

        // After this, billingHelper stays null until a new onCreate, so the subscribe click
        // handler ignores taps made after the activity resumes.
        if (this.billingHelper != null) {

            this.billingHelper.release();
            this.billingHelper = null;
        }

        super.onPause();
    }

    @Override
    public void onResume() {

        super.onResume();

        // Same text-built scale as elsewhere: fontSize 3 gives "1.3f", parsed as 1.3.
        utils.applyFontScale(this, this.getResources().getConfiguration(), Float.parseFloat("1." + this.fontSize + "f"));

        preferences.edit().putString("ExtraData", "").apply();
    }

    @Override
    public void onStop() {

        super.onStop();
    }

    // region Billing Listener

    @Override
    public void onBillingInitialized() {

        this.billingInitialised = true;
    }

    @Override
    public void onProductPurchased(String productId, PurchaseInfo info) {

        // check key
        if (info != null && this.billingHelper.isValidPurchaseInfo(info)) {

            long purchasedate = info.purchaseData.purchaseTime.getTime();
            String format1 = info.purchaseData.purchaseToken;
            // format2 is the purchase time's string form and format4 the same time in
            // milliseconds, so the record holds the time twice.
            String format2 = String.valueOf(info.purchaseData.purchaseTime);
            String format3 = info.signature;
            String format4 = String.valueOf(purchasedate);
            String format5 = info.purchaseData.orderId;
            String format6 = String.valueOf(info.purchaseData.purchaseState);
            int autorenew = 0;
            if (info.purchaseData.autoRenewing)
                autorenew = 1;

            // Nine fields joined by |: androidId, productId, token, time string, milliseconds,
            // signature, order id, purchase state, then 1 or 0 for auto-renew; the signature comes
            // after the milliseconds, not in format number order.
            String purchaseInfo = this.androidId
                    + "|" + productId
                    + "|" + format1
                    + "|" + format2
                    + "|" + format4
                    + "|" + format3
                    + "|" + format5
                    + "|" + format6
                    + "|" + autorenew;

            SharedPreferences.Editor editor = this.preferences.edit();
            // The record is stored only in encoded form; isPurchased true makes the next onCreate
            // disable the subscribe button.
            editor.putString("purchaseInfo", utils.encode(purchaseInfo));
            editor.putBoolean("isPurchased", true);
            editor.apply();

            // The token is registered only after the purchase is stored, so the stored flag is
            // already set when registration runs.
            PushMessagingService.getInstance().registerToken(context);

            if (this.analytics != null) {
                this.analytics.logEvent(this.context, "Subscription", "Result", "Success");
            }

            this.showRestartDialog();
        } else {

            if (this.analytics != null) {
                this.analytics.logEvent(this.context, "Subscription", "Result", "Error: Invalid market");
            }
            Toast t = Toast.makeText(this.getApplicationContext(),
                    this.getResources().getString(R.string.wknowestWrite), Toast.LENGTH_LONG);
            t.show();
        }
    }

    @Override
    public void onBillingError(int errorCode, Throwable error) {

        if (this.analytics != null) {
            // If error is null, string concatenation logs the text "Error: null".
            this.analytics.logEvent(this.context, "Subscription", "Result", "Error: " + error);
        }
        Toast t = Toast.makeText(this.getApplicationContext(),
                this.getResources().getString(R.string.wknowestWrite), Toast.LENGTH_LONG);
        t.show();
    }

    @Override
    public void onPurchaseHistoryRestored() {
        // do nothing
    }
    // endregion

    private void showRestartDialog() {

        final Dialog dialog = new Dialog(this.context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The dialog cannot be cancelled, so its only way out is the button, and that button
        // always ends the process.
        dialog.setCancelable(false);

        LayoutInflater inflater = LayoutInflater.from(this.context);
        View dialogView = inflater.inflate(R.layout.chris_pontus, null);

        // button click listener for Exit
        Button exit = dialogView.findViewById(R.id.lyfgcwQhgkz);
        exit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                dialog.dismiss();

                Intent intent = new Intent(SubscriptionActivity.this, LaunchActivity.class);
                PendingIntent mPendingIntent = null;
                // From Android 12 on, a PendingIntent must declare its mutability, so
                // FLAG_IMMUTABLE is added there; FLAG_CANCEL_CURRENT replaces any earlier one with
                // the same request code.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    mPendingIntent = PendingIntent.getActivity(SubscriptionActivity.this, 3432456, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                } else {
                    mPendingIntent = PendingIntent.getActivity(SubscriptionActivity.this, 3432456, intent, PendingIntent.FLAG_CANCEL_CURRENT);
                }
                AlarmManager mgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
                if (mgr != null) {
                    // RTC uses wall-clock time and does not wake the device; the launch is set 100
                    // ms ahead, so it fires after System.exit below has ended the process, which
                    // brings the app back up at LaunchActivity.
                    mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 100, mPendingIntent);
                }
                System.exit(0);
            }
        });

        dialog.setContentView(dialogView);

        // The dialog is shown only while the activity is not finishing; otherwise the purchase
        // stays stored but no restart is offered.
        if (this.activity != null && !this.activity.isFinishing()) {
            dialog.show();
        }
    }

}
