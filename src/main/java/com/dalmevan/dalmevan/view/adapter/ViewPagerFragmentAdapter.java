package com.dalmevan.dalmevan.view.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pager adapter over a fixed list of fragments, one page each. The pages get setUserVisibleHint
 * calls, which the message pages use to start loading.
 */
public class ViewPagerFragmentAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragments;

    public ViewPagerFragmentAdapter(@NonNull FragmentManager fm, List<Fragment> fragments) {
        // The one-argument constructor uses BEHAVIOR_SET_USER_VISIBLE_HINT, which is what delivers
        // the setUserVisibleHint calls the pages rely on.
        super(fm);
        this.fragments = fragments;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
