/*
 * A single intro page whose content and action depend on an integer type that newInstance stores
 * in the arguments bundle. onCreateView reads the type, fills the title and text from parallel
 * string tables, and shows the grant button only on permission pages. grant starts the permission
 * request or settings screen for that type. showState runs on every resume and after each
 * permission result, and disables the button once the permission is held. The type and button
 * fields are shared by these methods, so showState does nothing until the view exists.
 */
package adapters;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import catholic.bible.daily.readings.R;

/**
 * One intro page. Type 0 welcomes, types 1 to 5 each offer to grant one missing permission
 * (1 location, 2 phone state, 3 overlay, 4 autostart, 5 autostart on Xiaomi devices) and type 6
 * closes the intro.
 */
public class IntroPageFragment extends Fragment {

    private static final String ARG_TYPE = "type";

    /**
     * Both tables are indexed by type, so TITLES and TEXTS must keep the same seven entries in
     * type order. A type outside 0 to 6 throws when the view is built.
     */
    private static final int[] TITLES = {
            R.string.intro_title_welcome, R.string.intro_title_location, R.string.intro_title_state,
            R.string.intro_title_overlay, R.string.intro_title_autostart,
            R.string.intro_title_autostart_xiaomi, R.string.intro_title_last};
    private static final int[] TEXTS = {
            R.string.intro_text_welcome, R.string.intro_text_location, R.string.intro_text_state,
            R.string.intro_text_overlay, R.string.intro_text_autostart,
            R.string.intro_text_autostart_xiaomi, R.string.intro_text_last};

    private int type;
    private Button grantButton;

    public static IntroPageFragment newInstance(int type) {
        IntroPageFragment fragment = new IntroPageFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // A fragment created without arguments falls back to the welcome page.
        type = getArguments() != null ? getArguments().getInt(ARG_TYPE) : 0;
        View view = inflater.inflate(R.layout.intro_page, container, false);
        ((TextView) view.findViewById(R.id.intro_title)).setText(TITLES[type]);
        ((TextView) view.findViewById(R.id.intro_text)).setText(TEXTS[type]);

        grantButton = view.findViewById(R.id.intro_grant);
        // Pages 0 and 6 hide the button, so grant can only be reached for types 1 to 5.
        if (type >= 1 && type <= 5) {
            grantButton.setVisibility(View.VISIBLE);
            grantButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    grant();
                }
            });
        } else {
            grantButton.setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * Rechecked on every resume because the overlay and app settings screens return here without
     * any callback. For example, after the user allows drawing over other apps, the button turns
     * off on return.
     */
    @Override
    public void onResume() {
        super.onResume();
        showState();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        showState();
    }

    private void grant() {
        String packageName = requireContext().getPackageName();
        switch (type) {
            case 1:
                // The request code is the page type. The result arrives in
                // onRequestPermissionsResult, which only refreshes the button.
                requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, type);
                break;
            case 2:
                requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, type);
                break;
            case 3:
                // Below API level M nothing is started, and showState already counts the overlay
                // as granted there.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                    startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                            Uri.parse("package:" + packageName)));
                break;
            // If the vendor autostart screen is missing, the break inside try is skipped and
            // execution falls through to case 4, which opens the app details screen.
            case 5:
                try {
                    startActivity(new Intent().setComponent(new ComponentName("com.miui.securitycenter",
                            "com.miui.permcenter.autostart.AutoStartManagementActivity")));
                    break;
                } catch (ActivityNotFoundException e) {
                    // Not a MIUI build: the app's own settings page is the next best place.
                }
            case 4:
                startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.parse("package:" + packageName)));
                break;
        }
    }

    /**
     * Turns the button off once the permission of this page is granted. The autostart pages
     * cannot be checked, so their button stays on.
     */
    private void showState() {
        // Guards calls made before onCreateView has set the button, or after the fragment is
        // detached from its context.
        if (grantButton == null || getContext() == null)
            return;
        boolean granted;
        switch (type) {
            case 1:
                granted = ContextCompat.checkSelfPermission(getContext(),
                        Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
                break;
            case 2:
                granted = ContextCompat.checkSelfPermission(getContext(),
                        Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
                break;
            case 3:
                granted = Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(getContext());
                break;
            // Types 0, 4, 5 and 6 end here, leaving the button enabled with the grant label. On 0
            // and 6 the button is hidden anyway.
            default:
                granted = false;
        }
        grantButton.setEnabled(!granted);
        grantButton.setText(granted ? R.string.intro_granted : R.string.intro_grant);
    }
}
