/*
 * Supplies fragments and tab titles to a pager from two parallel lists, so position i shows
 * fragments[i] with titles[i]. The page count follows only the fragment list, so the title list
 * needs at least as many entries, or getPageTitle throws an index error.
 */
package app.common;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

public class TabPagerAdapter extends FragmentPagerAdapter {
    public FragmentManager fragmentManager;
    public List<Fragment> fragments;
    public List<String> titles;

    public TabPagerAdapter(FragmentManager supportFragmentManager, List<Fragment> listFragment, List<String> titles) {
        super(supportFragmentManager);
        this.fragments = listFragment;
        this.titles = titles;
    }

    public TabPagerAdapter(FragmentManager supportFragmentManager) {
        super(supportFragmentManager);
        // Starting with empty lists lets addPages append without any null check.
        fragments = new ArrayList<>();
        titles = new ArrayList<>();
    }

    /**
     * Appends to the current lists. With the first constructor those are the caller's own lists,
     * which get modified here, and an unmodifiable list would throw UnsupportedOperationException.
     */
    public void addPages(List<Fragment> listFragment, List<String> titles) {
        fragments.addAll(listFragment);
        this.titles.addAll(titles);
        notifyDataSetChanged();
    }

    /**
     * Replaces the list references instead of copying them, so later changes the caller makes to
     * these lists show up after the next notify.
     */
    public void setPages(List<Fragment> listFragment, List<String> titles) {
        fragments = listFragment;
        this.titles = titles;
        notifyDataSetChanged();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
