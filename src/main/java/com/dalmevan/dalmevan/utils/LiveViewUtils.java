/*
 * Builds and edits the list of ControlButtonVo entries that a ControlAdapter shows for live view,
 * and builds an IntentFilter of broadcast actions. getControlButton creates the base list from a
 * device type and a caller string. addResolutionButton and addSpeakControl then change that same
 * list in place and notify the adapter. All three follow one layout rule: when more than three
 * buttons leave a partial row of three, a transparent type -100 placeholder goes in just before
 * the last button. Later edits remove the placeholder and decide again whether it is needed.
 */
package com.dalmevan.dalmevan.utils;

import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.dalmevan.dalmevan.R;
import com.dalmevan.dalmevan.model.ControlButtonVo;
import com.dalmevan.dalmevan.model.DeviceInfo;
import com.dalmevan.dalmevan.view.adapter.ControlAdapter;

import java.util.ArrayList;
import java.util.List;

public class LiveViewUtils {
	/**
	 * Returns a new list that always starts with the type 4 and type 5 buttons; further buttons
	 * depend on device_type and on whether caller is empty. device_type must not be null, because
	 * a switch on a null String throws NullPointerException; a type not listed adds nothing more.
	 */
	public static List<ControlButtonVo> getControlButton(String device_type, String caller) {
		List<ControlButtonVo> controlButtonList = new ArrayList<>();
		controlButtonList.add(new ControlButtonVo(R.mipmap.ic_local_record_normal, R.mipmap.ic_local_record_checked
						, R.string.LiveViewLanguage26, 4, false));
		controlButtonList.add(new ControlButtonVo(R.drawable.bg_button_photograph,R.drawable.bg_button_photograph
						, R.string.LiveViewLanguage27, 5,false));
		// An empty or null caller takes this switch; a non-empty one takes the second, where only
		// types 2, 8 and 9 add buttons and the type 1 button is never added.
		if (TextUtils.isEmpty(caller)) {
			switch (device_type) {
				case "2":
					controlButtonList.add(new ControlButtonVo(R.drawable.bg_button_transfer,R.drawable.bg_button_transfer
									, R.string.LiveViewLanguage21, 1,false));
					controlButtonList.add(new ControlButtonVo(R.drawable.bg_button_unlock, R.drawable.bg_button_unlock
									, R.string.LiveViewLanguage22, 2,false));
					/*添加翻转按钮*/
					controlButtonList.add(new ControlButtonVo(R.mipmap.ic_rotate_180, R.mipmap.ic_rotate_180_1
									, R.string.NewLanguage66, 7,false));
					break;
				case "1":
				case "5":
				case "6":
					controlButtonList.add(new ControlButtonVo(R.drawable.bg_button_transfer, R.drawable.bg_button_transfer
									, R.string.LiveViewLanguage21, 1,false));
					break;
				case "8":
				case "9":
					controlButtonList.add(new ControlButtonVo(R.drawable.bg_button_unlock, R.drawable.bg_button_unlock
									, R.string.LiveViewLanguage22, 2,false));
					break;
			}
		}
		else {
			switch (device_type) {
				case "2":
                    // The type 2 button is added only when the caller contains Video_intercom; the
                    // type 7 button is added for device type 2 either way.
                    if (caller.contains("Video_intercom")) {
						controlButtonList.add(new ControlButtonVo(R.drawable.bg_button_unlock, R.drawable.bg_button_unlock
										, R.string.LiveViewLanguage22, 2,false));
					}
					/*添加翻转按钮*/
					controlButtonList.add(new ControlButtonVo(R.mipmap.ic_rotate_180, R.mipmap.ic_rotate_180_1
									, R.string.NewLanguage66, 7,false));
					break;
				case "8":
				case "9":
                    if (caller.contains("Video_intercom")) {
						controlButtonList.add(new ControlButtonVo(R.drawable.bg_button_unlock, R.drawable.bg_button_unlock
										, R.string.LiveViewLanguage22, 2,false));
					}
					break;
			}
		}
		//看按钮的数量是否要补充空格按钮
		if (controlButtonList.size() > 3 && (controlButtonList.size() % 3 == 1 || controlButtonList.size() % 3 == 2)) {
			// Example: an empty caller with device type 2 gives 4, 5, 1, 2, 7; 5 % 3 == 2, so the
			// placeholder goes in at index 4, giving 4, 5, 1, 2, -100, 7 with the last real button
			// still at the end.
			controlButtonList.add(controlButtonList.size() - 1, new ControlButtonVo(R.color.transparent, R.color.transparent
					, R.string.tv_placeholder, -100,false));
		}
		return controlButtonList;
	}


	/**
	 * 添加分辨率按钮
	 *
	 * @param dlist        功能按钮列表
	 * @param adapter      适配器
	 * @param isDeviceSup4
	 */
	public static void addResolutionButton(List<ControlButtonVo> dlist, ControlAdapter adapter, boolean isDeviceSup4) {
		// A null list makes the call do nothing; otherwise the type 8 button is appended with
		// isDeviceSup4 in the last constructor slot, which every other button fills with false.
		if (dlist != null) {
			ControlButtonVo vo = new ControlButtonVo(R.drawable.bg_button_hd, R.drawable.bg_button_uhd, R.string.LiveViewLanguage32
							, 8,isDeviceSup4);
			dlist.add(vo);
			// Walks backwards so that a removal never shifts an entry still to be checked; every
			// placeholder is removed, not only the first.
			for (int i = dlist.size() - 1; i >= 0; i--) {
				if (dlist.get(i).getType() == -100) {
					dlist.remove(i);
				}
			}
			// With a null adapter the placeholders stay removed. In one-line mode none is added
			// back; otherwise the padding rule runs on the new size, e.g. 4, 5, 1, 2, -100, 7 plus
			// type 8 becomes six real buttons, and 6 % 3 == 0 needs no placeholder.
			if (adapter != null) {
				if (adapter.isALine())
					adapter.notifyDataSetChanged();
				else if (dlist.size() > 3 && (dlist.size() % 3 == 1 || dlist.size() % 3 == 2)) {
					dlist.add(dlist.size() - 1, new ControlButtonVo(R.color.transparent, R.color.transparent
							, R.string.tv_placeholder, -100,false));
				}
				adapter.notifyDataSetChanged();
			}
		}
	}


	/**
	 * 添加扬声器按钮,按呼叫类型和设备类型进行配置
	 *
	 * @param ibuttons  已有按钮列表
	 * @param iadapter  适配器
	 * @param idevice_t 设备类型
	 * @param callType  呼叫类型
	 */
	public static void addSpeakControl(List<ControlButtonVo> ibuttons, ControlAdapter iadapter, String idevice_t, String callType) {
		int position = -1;
		// With two or more buttons, types 6 and 3 go in at indexes 2 and 3, right after the two
		// leading buttons; shorter lists use the append path below. Both ibuttons and iadapter are
		// dereferenced on every path, so neither may be null.
		if (ibuttons.size() >= 2) {
			if (TextUtils.isEmpty(callType)) {
				// Half-duplex devices get a type 3 button that uses one drawable for both states;
				// other devices get the ic_mute and ic_speak pair.
				if (DeviceInfo.audioHalfDuplex(idevice_t)) {
					ibuttons.add(2, new ControlButtonVo(R.drawable.bg_button_soundchange, R.drawable.bg_button_soundchange
									, R.string.LiveViewLanguage55, 6,false));
					ibuttons.add(3, new ControlButtonVo(R.drawable.bg_button_speaker, R.drawable.bg_button_speaker
									, R.string.LiveViewLanguage23, 3,false));
				} else {
					ibuttons.add(2, new ControlButtonVo(R.drawable.bg_button_soundchange, R.drawable.bg_button_soundchange
									, R.string.LiveViewLanguage55, 6,false));
					ibuttons.add(3, new ControlButtonVo(R.mipmap.ic_mute, R.mipmap.ic_speak, R.string.LiveViewLanguage23
									, 3,false));
				}
			}
			else if (callType.contains("Video_intercom")) {
				if (DeviceInfo.audioHalfDuplex(idevice_t)) {
					ibuttons.add(2, new ControlButtonVo(R.drawable.bg_button_soundchange, R.drawable.bg_button_soundchange
									, R.string.LiveViewLanguage55, 6,false));
					ibuttons.add(3, new ControlButtonVo(R.drawable.bg_button_speaker, R.drawable.bg_button_speaker
									, R.string.LiveViewLanguage23, 3,false));
				} else {
					ibuttons.add(2, new ControlButtonVo(R.drawable.bg_button_soundchange, R.drawable.bg_button_soundchange
									, R.string.LiveViewLanguage55, 6,false));
					ibuttons.add(3, new ControlButtonVo(R.mipmap.ic_mute, R.mipmap.ic_speak, R.string.LiveViewLanguage23
									, 3,false));
				}
			}
			if (TextUtils.isEmpty(callType) || callType.contains("Video_intercom")) {
				iadapter.notifyItemInserted(2);
				iadapter.notifyItemInserted(3);
			}

			/* 删除空格按钮 */
			for (int i = 0; i < ibuttons.size(); i++) {
				if (ibuttons.get(i).getType() == -100) {
					position = i;
					break;
				}
			}
			// Only the first placeholder found is removed, and its index is reported to the
			// adapter.
			if (position > -1) {
				ibuttons.remove(position);
				iadapter.notifyItemRemoved(position);
			}

			/*看按钮的数量是否要补充空格按钮*/
			if (ibuttons.size() > 3 && ibuttons.size() % 3 != 0) {
				// Example: from 4, 5, 1 the list becomes 4, 5, 6, 3, 1, and 5 % 3 == 2 puts a
				// placeholder at index 4; the notice uses size - 2 because the placeholder sits
				// just before the last item.
				ibuttons.add(ibuttons.size() - 1, new ControlButtonVo(R.color.transparent, R.color.transparent
						, R.string.tv_placeholder, -100,false));
				iadapter.notifyItemInserted(ibuttons.size() - 2);
			}

			/*刷新控制按钮*/
			iadapter.notifyItemRangeChanged(0, ibuttons.size());
			// Returning here stops the short-list append path from running as well.
			return;
		}
		if (TextUtils.isEmpty(callType)) {
			if (DeviceInfo.audioHalfDuplex(idevice_t)) {
				ibuttons.add(new ControlButtonVo(R.drawable.bg_button_soundchange, R.drawable.bg_button_soundchange
								, R.string.LiveViewLanguage55, 6,false));
				ibuttons.add(new ControlButtonVo(R.drawable.bg_button_speaker, R.drawable.bg_button_speaker
								, R.string.LiveViewLanguage23, 3,false));
			} else {
				ibuttons.add(new ControlButtonVo(R.drawable.bg_button_soundchange, R.drawable.bg_button_soundchange
								, R.string.LiveViewLanguage55, 6,false));
				ibuttons.add(new ControlButtonVo(R.mipmap.ic_mute, R.mipmap.ic_speak, R.string.LiveViewLanguage23
								, 3,false));
			}
		}
		else if (callType.contains("Video_intercom")) {

			if (DeviceInfo.audioHalfDuplex(idevice_t)) {
				ibuttons.add(new ControlButtonVo(R.drawable.bg_button_soundchange, R.drawable.bg_button_soundchange
								, R.string.LiveViewLanguage55, 6,false));
				ibuttons.add(new ControlButtonVo(R.drawable.bg_button_speaker, R.drawable.bg_button_speaker
								, R.string.LiveViewLanguage23, 3,false));
			} else {
				ibuttons.add(new ControlButtonVo(R.drawable.bg_button_soundchange, R.drawable.bg_button_soundchange
								, R.string.LiveViewLanguage55, 6,false));
				ibuttons.add(new ControlButtonVo(R.mipmap.ic_mute, R.mipmap.ic_speak, R.string.LiveViewLanguage23
								, 3,false));
			}
		}
		// Reports the last two indexes, which is where the append branches put the pair.
		iadapter.notifyItemInserted(ibuttons.size() - 2);
		iadapter.notifyItemInserted(ibuttons.size() - 1);

		/*刷新按钮控制控件*/
		iadapter.notifyItemRangeChanged(0, ibuttons.size());
	}

	/**
	 * Returns a new filter on each call with eight actions: the app's live token, friends-by-uid,
	 * alias-by-username, ringing-accept and dialog-accept actions, Mp4Coder's encode-complete
	 * action, the phone state change and the connectivity change.
	 */
	public static IntentFilter getIntentFilter() {
		IntentFilter iintentFilter = new IntentFilter();
		iintentFilter.addAction("com.dalmevan.dalmevan.api.ACTION_GET_LIVE_TOKEN_RESPONSE");
		iintentFilter.addAction(Mp4Coder.ACTION_ON_VIDEO_ENCODE_COMPLETE);
		iintentFilter.addAction("com.dalmevan.dalmevan.api.ACTION_GET_FRIENDS_BY_UID_RESPONSE");
		iintentFilter.addAction("com.dalmevan.dalmevan.api.ACTION_GET_ALIAS_BY_USERNAME_RESPONSE");
		iintentFilter.addAction("com.dalmevan.dalmevan.api.ACTION_FINISH_RINGING_ACCEPT");
		iintentFilter.addAction("com.dalmevan.dalmevan.api.ACTION_DIALOG_ACCEPT");
		iintentFilter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
		//添加监听网络改变的广播
		iintentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

		return iintentFilter;
	}
}
