/*
 * Serves a list of EventsInfoFragment pages to a ViewPager through FragmentPagerAdapter, with
 * setList swapping the list and calling notifyDataSetChanged.
 */
package com.dalmevan.dalmevan.view.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.dalmevan.dalmevan.view.EventsInfoFragment;

import java.util.ArrayList;
import java.util.List;

public class MessageFragmentAdapter extends FragmentPagerAdapter {

    private List<EventsInfoFragment> list = new ArrayList<>();
    private FragmentManager fm;

    public MessageFragmentAdapter(@NonNull FragmentManager fm) {
        super(fm);
    }

    public MessageFragmentAdapter(@NonNull FragmentManager fm, List<EventsInfoFragment> list) {
        super(fm);
        this.fm = fm;
        this.list = list;
    }

    /**
     * Replaces the list reference and redraws; getItem and getCount read the new list.
     */
    public void setList(List<EventsInfoFragment> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public EventsInfoFragment getItem(int position) {
        return list.get(position);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // ViewPager treats every page as changed on notifyDataSetChanged and re-instantiates each
        // one.
        return POSITION_NONE;
    }
}
