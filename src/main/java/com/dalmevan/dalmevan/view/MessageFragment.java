/*
 * Hosts a two-page ViewPager with a pair of tab labels: page 0 holds a ServerMessageFragment and
 * page 1 a LocalAlbumFragment. Tapping a label, or receiving ACTION_NEED_CHANGE_PAGE, recolours
 * the tabs and switches the page. The visibility hint given to this fragment is stored and passed
 * down to both pages, once when they are created and again each time the hint changes. When the
 * fragment becomes hidden, the shared DeviceVideoDownloadManager instance is told to close its
 * client.
 */
package com.dalmevan.dalmevan.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.dalmevan.dalmevan.R;
import com.dalmevan.dalmevan.utils.DeviceVideoDownloadManager;
import com.dalmevan.dalmevan.view.adapter.ViewPagerFragmentAdapter;

import java.util.ArrayList;
import java.util.List;

public
class MessageFragment extends Fragment implements View.OnClickListener{

    private String TAG = "MessageFragment>>";

    /**
     * Broadcast action that sends the user back to the first page, the alarm-log tab; this
     * fragment listens for it from onCreateView until onDestroy.
     */
    public final static String ACTION_NEED_CHANGE_PAGE = "com.dalmevan.dalmevan.api.ACTION_NEED_CHANGE_PAGE";


    private ViewPager vp;
    private TextView tvAlarmLog,tvAlbum;

    /**
     * Order matters: index 0 is cast to ServerMessageFragment and index 1 to LocalAlbumFragment,
     * so the entries must stay in this order. The list is empty until initView runs.
     */
    private List<Fragment> fragments = new ArrayList<>();
    /**
     * Latest visibility hint, kept so that pages created later in initView still get the value
     * when setUserVisibleHint ran before the view existed.
     */
    private boolean isFragmentCanView = false;

    @Override
    public
    View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_message,container,false);

        // Registered as not exported, so broadcasts from other apps do not reach the receiver; it
        // is unregistered in onDestroy.
        ContextCompat.registerReceiver(getActivity(), mReceiver, getFilter(), ContextCompat.RECEIVER_NOT_EXPORTED);

        initView(view);
        initEvent();
        return view;
    }

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public
        void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action != null&& action.equals(ACTION_NEED_CHANGE_PAGE)){
                doAnimation(R.id.tv_alarm_log);
                vp.setCurrentItem(0);
            }
        }
    };
    private IntentFilter getFilter(){
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_NEED_CHANGE_PAGE);
        return filter;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(mReceiver);
    }

    private
    void initView(View view) {
        vp = view.findViewById(R.id.vp);
        tvAlarmLog = view.findViewById(R.id.tv_alarm_log);
        tvAlbum = view.findViewById(R.id.tv_album);

        // Looking up by tag first means pages the child FragmentManager restored after recreation
        // are reused rather than replaced by fresh instances.
        Fragment fra2 = getFragmentByTag(this, vp.getId(),0);
        Fragment fra1 = getFragmentByTag(this,vp.getId(),1);
        fragments.add(fra2);
        fragments.add(fra1);

        vp.setAdapter(new ViewPagerFragmentAdapter(getChildFragmentManager(),fragments));
        // The alarm-log tab starts selected, matching the adapter's default page 0.
        doAnimation(R.id.tv_alarm_log);

        ((ServerMessageFragment)fragments.get(0)).setParentFragmentCanView(isFragmentCanView);
        ((LocalAlbumFragment)fragments.get(1)).setParentFragmentCanView(isFragmentCanView);

    }

    // Reuses a page fragment already restored under the ViewPager's generated tag, otherwise creates it
    public Fragment getFragmentByTag(Fragment currentFragment, int vid, int id) {
        FragmentManager fragmentManager = currentFragment.getChildFragmentManager();
        // For id 1 this gives "android:switcher:" followed by the ViewPager id and ":1". When
        // nothing is found, id 0 creates a ServerMessageFragment and any other id creates a
        // LocalAlbumFragment.
        String tag = "android:switcher:" + vid+ ":" + id;
         Fragment fragment = fragmentManager.findFragmentByTag(tag);
         if (fragment!=null)
            return fragment;
        if(id == 0){
            return new ServerMessageFragment();
        }
        return new LocalAlbumFragment();
    }

    private
    void initEvent() {
        tvAlarmLog.setOnClickListener(this);
        tvAlbum.setOnClickListener(this);

    }

    @Override
    public
    void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_alarm_log:
                doAnimation(R.id.tv_alarm_log);
                vp.setCurrentItem(0);

                break;
            case R.id.tv_album:
                doAnimation(R.id.tv_album);
                vp.setCurrentItem(1);
                break;
        }
    }

    private
    void doAnimation(int msgType) {
        if (msgType == R.id.tv_alarm_log) {
            tvAlarmLog.setTextColor(getResources().getColor(R.color.themeColor));
            tvAlarmLog.setBackgroundResource(R.color.white);
            tvAlbum.setTextColor(getResources().getColor(R.color.white));
            tvAlbum.setBackgroundResource(R.drawable.bg_message_top_right);
        } else {
            tvAlbum.setTextColor(getResources().getColor(R.color.themeColor));
            tvAlbum.setBackgroundResource(R.color.white);
            tvAlarmLog.setTextColor(getResources().getColor(R.color.white));
            tvAlarmLog.setBackgroundResource(R.drawable.bg_message_top_left);
        }


    }

    /**
     * Enables or disables both tab labels together.
     */
    private void setViewEnable(boolean enabled){
        tvAlarmLog.setEnabled(enabled);
        tvAlbum.setEnabled(enabled);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isFragmentCanView = isVisibleToUser;

        // The size check skips forwarding when the hint arrives before initView has filled the
        // list; the stored flag covers that case.
        if (fragments.size()>0) {
            ((ServerMessageFragment)fragments.get(0)).setParentFragmentCanView(isFragmentCanView);
            ((LocalAlbumFragment)fragments.get(1)).setParentFragmentCanView(isFragmentCanView);
        }

        if (!isVisibleToUser){
            DeviceVideoDownloadManager.getInstance().closeClient();
        }
    }
}
