/*
 * Builds an onboarding pager whose pages depend on which permissions are missing and which
 * settings are on, and lets the user step through it with one button. onCreate reads permission
 * and device flags from the launching intent's extras and three integers from preferences. It
 * turns them into an ordered list of page type codes and hands that list to IntroPagerAdapter. The
 * click handler and the page change listener share the cached pageCount: the button shows the
 * final label on the last page, and pressing it there ends the intro through utils.finishIntro.
 */
package catholic.bible.daily.readings.activities;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import catholic.bible.daily.readings.BaseActivity;
import catholic.bible.daily.readings.R;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import adapters.IntroPagerAdapter;

public class IntroActivity extends BaseActivity {

    private Button actionButton;
    private ViewPager pager;
    private boolean hasLocationPermission;
    private boolean hasStatePermission;
    private boolean hasOverlayPermission;
    private boolean hasChinesePermission;
    private boolean hasXiaomiPermission;
    private boolean isChinese = false;
    private boolean isXiaomi = false;
    private int findSetting;
    private int stateSetting;
    private int pageCount;
    /**
     * Ordered page type codes for the adapter: 0 always comes first and 6 always last, with 1 to 5
     * inserted between only when their condition holds, so the list has two to seven entries.
     */
    private List<Integer> pageTypes = new ArrayList<>();
    private int fontSize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.defile_author);
        utils.setupWindow(this.context, getWindow());

        if (this.analytics != null) {
            this.analytics.logScreen(this, "Intro");
        }

        Bundle bundle = getIntent().getExtras();
        // With no extras, every permission and device flag stays false, so pages 1 to 3 depend
        // only on the settings and pages 4 and 5 are never added.
        if (bundle != null && !bundle.isEmpty()) {
            this.hasLocationPermission = bundle.getBoolean("Perm_Location");
            this.hasStatePermission = bundle.getBoolean("Perm_State");
            this.hasOverlayPermission = bundle.getBoolean("Perm_Overlay");
            this.hasChinesePermission = bundle.getBoolean("Perm_Chinese");
            this.hasXiaomiPermission = bundle.getBoolean("Perm_Xiaomi");
            this.isChinese = bundle.getBoolean("Is_Chinese");
            this.isXiaomi = bundle.getBoolean("Is_Xiaomi");
        }

        // If preferences is null, findSetting and stateSetting stay 0, so pages 1 to 3 are
        // skipped, and fontSize stays 0.
        if (this.preferences != null) {
            this.findSetting = this.preferences.getInt("find", Integer.parseInt(this.getString(R.string.nrdvpDishono)));
            this.stateSetting = this.preferences.getInt("state", Integer.parseInt(this.getString(R.string.swithiBarab)));
            this.fontSize = this.preferences.getInt("fontSize", Integer.parseInt(this.context.getString(R.string.xmovedZhfjq)));
        }

        this.pageTypes.add(0);

        // Example: location not granted and find set to 1 adds type 1, giving a list that starts
        // 0, 1.
        if (!this.hasLocationPermission && this.findSetting == 1)
            this.pageTypes.add(1);

        if (!this.hasStatePermission && this.stateSetting == 1)
            this.pageTypes.add(2);

        // The overlay page is gated by stateSetting, the same setting as page 2, not by its own
        // preference.
        if (!this.hasOverlayPermission && this.stateSetting == 1)
            this.pageTypes.add(3);

        if (this.isChinese && !this.hasChinesePermission)
            this.pageTypes.add(4);

        if (this.isXiaomi && !this.hasXiaomiPermission)
            this.pageTypes.add(5);

        this.pageTypes.add(6);

        this.pager = this.findViewById(R.id.knwvmqExcept);
        TabLayout tabLayout = this.findViewById(R.id.tabs);
        this.actionButton = this.findViewById(R.id.button);

        IntroPagerAdapter introPagerAdapter = new IntroPagerAdapter(this.getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, this.pageTypes);
        this.pager.setAdapter(introPagerAdapter);
        tabLayout.setupWithViewPager(this.pager);

        // Read once after the adapter is built; both listeners below compare positions against
        // this cached value.
        this.pageCount = introPagerAdapter.getCount();

        this.actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Finishing needs both the final label and the last position; with three pages, a
                // press at position 2 after onPageSelected set the final label calls finishIntro.
                if (actionButton.getText().toString().equals(getResources().getString(R.string.smicholSingin))
                        && pager.getCurrentItem() + 1 == pageCount) {
                    utils.finishIntro(context, "IntroActivity");
                }

                // Then moves one page on; on the last page the index equals pageCount, and
                // ViewPager clamps it to the last item.
                if (pager.getCurrentItem() < pageCount) {
                    pager.setCurrentItem(pager.getCurrentItem() + 1);
                }
            }
        });

        this.pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Positions are zero-based, so the last page is pageCount - 1; any other page
                // restores the normal label, which matters when the user swipes back from the end.
                if (position == pageCount - 1)
                    actionButton.setText(R.string.smicholSingin);
                else
                    actionButton.setText(R.string.fhorseStave);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Nothing to implement
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Nothing to implement
            }
        });
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
    }

    @Override
    public void onPause() {

        super.onPause();
    }

    @Override
    public void onResume() {

        super.onResume();

        // The scale is built as text, so fontSize 5 gives "1.5f", parsed as 1.5, while 12 gives
        // 1.12 and 0 gives 1.0.
        utils.applyFontScale(this, this.getResources().getConfiguration(), Float.parseFloat("1." + this.fontSize + "f"));
    }

    @Override
    public void onStop() {

        super.onStop();
    }
}
