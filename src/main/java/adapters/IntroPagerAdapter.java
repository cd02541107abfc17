/*
 * Pager adapter that turns each position into an IntroPageFragment whose type is the list entry at
 * that position, so the list's order and length alone decide which pages appear.
 */
package adapters;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Intro pages, one per page type in the order given (0 welcome, 1 location, 2 phone state,
 * 3 overlay, 4 and 5 the vendor autostart pages, 6 the last page).
 */
public class IntroPagerAdapter extends FragmentPagerAdapter {

    /**
     * Held as given, without a copy, so later changes to the list change getCount and the pages
     * made afterwards.
     */
    private final List<Integer> pageTypes;

    public IntroPagerAdapter(@NonNull FragmentManager fm, int behavior, List<Integer> pageTypes) {
        super(fm, behavior);
        this.pageTypes = pageTypes;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return IntroPageFragment.newInstance(pageTypes.get(position));
    }

    @Override
    public int getCount() {
        return pageTypes.size();
    }
}
