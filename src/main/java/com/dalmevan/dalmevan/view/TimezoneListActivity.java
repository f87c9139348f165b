/*
 * Shows a pickable list of time zones read from the app's bundled XML resource and hands the
 * tapped zone back to whichever screen started it. onCreate first builds the views and the
 * adapter, then parses the XML into mTimeZones, then attaches the click listener. The adapter
 * reads mTimeZones directly, so one notifyDataSetChanged after parsing is enough to show the rows.
 * A tap rebuilds a TimeZone from the stored id, puts it in the result under "TimeZone" with
 * RESULT_OK, and closes the screen.
 */
package com.dalmevan.dalmevan.view;

import android.app.Activity;
import android.content.Intent;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dalmevan.dalmevan.R;
import com.dalmevan.dalmevan.model.TimeZoneVo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * desc: 时区列表界面
 */
public class TimezoneListActivity extends Activity implements AdapterView.OnItemClickListener{
    private ListView lvTimezone;
    private TextView tvTitle;
    private TimezoneAdapter adapter;
    /**
     * Shared by the parser, the adapter and the click handler; a list position indexes straight
     * into it.
     */
    private List<TimeZoneVo> mTimeZones = new ArrayList<>();

    private String TAG = "TimezoneListActivity>>";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_timezone_list);
        // initView must run before initData, because initData ends by calling
        // adapter.notifyDataSetChanged and the adapter is created in initView.
        initView();
        initData();
        initEvent();
    }

    private void initEvent() {
        lvTimezone.setOnItemClickListener(this);
    }

    private void initView() {
        tvTitle = findViewById(R.id.tv_title);
        lvTimezone = findViewById(R.id.lv_timezone);
        adapter = new TimezoneAdapter();
        lvTimezone.setAdapter(adapter);
        tvTitle.setText(R.string.SetgingViewLanguage34);

    }
    /**
     * 加载时区xml
     */
    private void initData() {
        // Cleared so that calling initData again does not add every zone twice.
        mTimeZones.clear();
        XmlResourceParser xml = getResources().getXml(R.xml.timezones);
        try {
            // The current event is handled first and next() is called at the bottom, so the very
            // first event is not skipped; the loop stops at END_DOCUMENT.
            while (xml.getEventType() != XmlPullParser.END_DOCUMENT) {
                int eventType = xml.getEventType();
                if(eventType == XmlPullParser.START_TAG){
                    //解析timezone标签
                    if ("timezone".equals(xml.getName()) && xml.getAttributeCount() >= 2) {
                        // Attributes are read by position, not by name: the first is the zone id
                        // and the second is the display name.
                        String timezoneId = xml.getAttributeValue(0);
                        String timezoneName = xml.getAttributeValue(1);
                        TimeZone timeZone = TimeZone.getTimeZone(xml.getAttributeValue(0));
                        // Raw offset is in milliseconds and ignores daylight saving, e.g. a zone
                        // at UTC+8 gives 28800000; an id Java does not recognise falls back to
                        // GMT, giving 0.
                        int offset = timeZone.getRawOffset();
                        TimeZoneVo vo = new TimeZoneVo(timezoneId,timezoneName,offset);
                        mTimeZones.add(vo);

                    }
                }
                xml.next();
            }
        } catch (XmlPullParserException | IOException e) {
            // A parse error ends the loop, but the zones already read stay in the list and are
            // still shown.
            e.printStackTrace();
        }
        adapter.notifyDataSetChanged();
    }

    public void onBack(View view){
        // No result is set, so the caller receives RESULT_CANCELED.
        finish();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        // TimeZone is Serializable, so it travels as a Serializable extra, which is what the
        // caller checks for.
        intent.putExtra("TimeZone",TimeZone.getTimeZone(mTimeZones.get(position).getTimZoneId()));
        setResult(RESULT_OK,intent);
        finish();
    }

    private class TimezoneAdapter extends BaseAdapter{
        @Override
        public int getCount() {
            return mTimeZones.size();
        }

        @Override
        public Object getItem(int position) {
            return mTimeZones.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh holder is made each time, but it is replaced by the tagged one when a
            // recycled row comes in.
            ViewHolder holder = new ViewHolder();
            if(convertView == null){
                convertView = LayoutInflater.from(TimezoneListActivity.this).inflate(R.layout.item_activity_timezone_list_timezone,null);
                holder.tvDisplayNmae =  convertView.findViewById(R.id.tv_display_name);
                holder.tvTimezone = convertView.findViewById(R.id.tv_timezone);
                // Storing the holder as the row's tag lets recycled rows skip the findViewById
                // lookups.
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder)convertView.getTag();
            }
            String name = mTimeZones.get(position).getName();
            String timezone = mTimeZones.get(position).getTimeZone();
            holder.tvDisplayNmae.setText(name);
            holder.tvTimezone.setText(timezone);

            return convertView;
        }

        private class ViewHolder{
            private TextView tvDisplayNmae,tvTimezone;
        }
    }
}
