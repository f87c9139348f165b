/*
 * Lets the logged-in user find another user by an account typed in, passed in the "a" extra or
 * read from a scanned QR code, then list the matches and send a friend request. Searches and add
 * requests go out through WXDoorbellAPI, and their replies come back as broadcasts that the
 * receiver turns into an updated list, a toast, UserActivity or a success dialog. The isSearching
 * and isAdding flags hold off a second request until the matching reply arrives, and vo keeps the
 * user whose request is pending so the reply can name them. The success dialog closes itself after
 * five seconds, and closing it marks FriendsActivity data as changed and finishes this screen.
 */
package com.dalmevan.dalmevan.view;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.renvovio.libscan.activity.CaptureActivity;
import com.dalmevan.dalmevan.App;
import com.dalmevan.dalmevan.R;
import com.dalmevan.dalmevan.api.WXDoorbellAPI;
import com.dalmevan.dalmevan.model.QRCodeVo;
import com.dalmevan.dalmevan.model.UserVo;
import com.dalmevan.dalmevan.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class AddFriendActivity extends Activity implements View.OnClickListener {

	/**
	 * Set by searchUser once a request is sent and cleared by the search reply; while set, new
	 * searches only show a toast.
	 */
	private boolean isSearching = false;
	/**
	 * Read through this field on every adapter call, so when the receiver swaps in a new list,
	 * notifyDataSetChanged is enough to show it.
	 */
	private List<UserVo> userVos = new ArrayList<UserVo>();
	private TextView tvNoData;
	private Button btnBack;
	private EditText etAccount;
	private ImageView ivScan;
	private FriendsAdapter adapter;
	/**
	 * The user picked by the last Add tap; the add reply reads its account, so it must be set
	 * before addFriend is sent.
	 */
	private UserVo vo;
	
	/**
	 * 判断是否正在添加亲友
	 */
	private boolean isAdding = false;
	
	/**
	 * Matched in onActivityResult to pick out the QR scanner's result.
	 */
	private final int REQUEST_CODE_SCAN_QRCODE = 1;
	
	/**
	 * Clears the searching and adding flags. It stays registered from onCreate to onDestroy, so
	 * replies that arrive while the activity is paused are seen too.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// A "success" reply with a non-empty list shows it; "success" with an empty or missing
			// list shows the no-data text instead.
			if(action.equals("com.dalmevan.dalmevan.api.ACTION_SEARCH_USER_RESPONSE")){
				isSearching = false;
				String message = intent.getStringExtra("message");
				if(message.equals("success")){
					ArrayList<UserVo> vos = (ArrayList<UserVo>) intent.getSerializableExtra("UserVo");
						
					if(vos != null && vos.size() > 0){
						userVos = vos;
						adapter.notifyDataSetChanged();
						tvNoData.setVisibility(View.GONE);
					}else{
						tvNoData.setVisibility(View.VISIBLE);
					}
					
				}else{
					// "use myself" opens UserActivity; any other failure message shows a generic
					// tip.
					if("use myself".equals(message)){
						Intent intent1 = new Intent(AddFriendActivity.this,
								UserActivity.class);
						startActivity(intent1);
					}else{
						App.showToast(getString(R.string.tips21));
					}
				}
			}else if(action.equals("com.dalmevan.dalmevan.api.ACTION_ADD_FRIEND_RESPONSE")){
				String message = intent.getStringExtra("message");
				isAdding = false;
				if("success".equals(message)){
					showAddSuccessDialog(vo.getAccount());
				}else{
					messageEscape(message, vo.getAccount());
				}
			}
		}
	};
	
	/**
	 * 判断是否处于暂停
	 */
	private boolean isPause = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Resizes the layout when the keyboard opens, so the list stays above it.
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.activity_add_friend);
		// Registered before initView, so the receiver is already in place when initView starts a
		// search from the "a" extra; not exported, so it only gets this app's broadcasts.
		ContextCompat.registerReceiver(this, receiver, getFilter(), ContextCompat.RECEIVER_NOT_EXPORTED);

		initView();
		initEvent();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// isPause is read by showAddSuccessDialog, which shows nothing while the screen is paused.
		isPause = false;
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		isPause = true;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate.
		unregisterReceiver(receiver);
	}

	// 初始化数据
	private void initView() {
		TextView tvTitle = (TextView) findViewById(R.id.tv_title);
		tvNoData = (TextView) findViewById(R.id.tv_no_data);
		btnBack = (Button) findViewById(R.id.btn_back);
		etAccount = (EditText) findViewById(R.id.et_count);

		ListView lvFriends = (ListView) findViewById(R.id.lv_friends);
		ivScan = (ImageView) findViewById(R.id.bt_add);
		
		tvTitle.setText(R.string.FriendManagerViewLanguage2);
		ivScan.setImageResource(R.mipmap.ic_qrcode_scan_white);

		adapter = new FriendsAdapter();
		lvFriends.setAdapter(adapter);
		
		String a = getIntent().getStringExtra("a");
		// A non-empty account passed in "a" fills the box and is searched at once.
		if(!TextUtils.isEmpty(a)){
			etAccount.setText(a);
			searchUser(a);
		}
	}

	// 设置事件监听
	private void initEvent() {
		btnBack.setOnClickListener(this);
		ivScan.setOnClickListener(this);
		
		etAccount.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// 过滤空格
				String editable = s.toString();
				// setText fires onTextChanged again, but that pass finds no space and stops; the
				// cursor moves to the end because setText resets it. For example, "ab c" becomes
				// "abc" with the cursor at 3.
				if(editable.contains(" ")){
					String str = editable.replaceAll(" ", "");
					etAccount.setText(str);
					etAccount.setSelection(str.length());
				}
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		
		etAccount.setOnKeyListener(new View.OnKeyListener() {
			
			@Override
			public boolean onKey(View arg0, int arg1, KeyEvent keyEvent) {//捕获搜索快捷键
				// Enter key-down hides the keyboard and searches; returning false leaves the event
				// to the default handling.
				if( (arg1 == KeyEvent.KEYCODE_ENTER)&& (keyEvent.getAction() == KeyEvent.ACTION_DOWN)){
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(AddFriendActivity.this.getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
                	search();
				}
				return false;
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The scan icon opens CaptureActivity, and its result arrives in onActivityResult.
		case R.id.bt_add:
			startActivityForResult(new Intent(this, CaptureActivity.class),
					REQUEST_CODE_SCAN_QRCODE);

			break;
		case R.id.btn_back:
			finish();
			break;
		}

	}
	
	/**
	 * 根据编辑框里的字符查找用户
	 */
	private void search(){
		// An empty box does nothing; otherwise the keyboard is hidden through the decor view, if
		// one exists, before searching.
		if(!TextUtils.isEmpty(etAccount.getText()
				.toString())){
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			View view = getWindow().peekDecorView();
			if (view != null) {
				imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
			}
			
			searchUser(etAccount.getText()
					.toString());
		}
	}

	/**
	 * Returns true when the camera permission is granted; otherwise it requests the permission
	 * with request code 0 and returns false.
	 */
	private boolean checkPermission() {
		boolean result = true;
		ArrayList<String> permissions = new ArrayList<String>();
		if (ContextCompat.checkSelfPermission(this,
				Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
			permissions.add(Manifest.permission.CAMERA);
			result = false;
		}
		if (!result)
			ActivityCompat.requestPermissions(this,
					permissions.toArray(new String[permissions.size()]), 0);
		return result;
	}

	private class FriendsAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return userVos.size();
		}

		@Override
		public Object getItem(int position) {
			return userVos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// The fresh holder is only used for a newly inflated row; a recycled row swaps in the
			// holder stored in its tag.
			ViewHolder holder = new ViewHolder();
			if (convertView == null) {
				convertView = LayoutInflater.from(AddFriendActivity.this)
						.inflate(R.layout.item_activity_add_friend_friends,
								null);
				holder.btnAdd = (Button) convertView.findViewById(R.id.btn_add);
				holder.tvName = (TextView) convertView
						.findViewById(R.id.tv_nickname);
				holder.ivHead = (ImageView) convertView
						.findViewById(R.id.iv_head);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// The row position is kept on the button's tag, and the listener is set again on each
			// bind, so a recycled button adds the user now in that row.
			holder.btnAdd.setTag(position);
			holder.btnAdd.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (isAdding) {
						App.showToast(getString(R.string.tv_tip_is_adding));
					} else {
						int pos = (int) v.getTag();
						vo = userVos.get(pos);
						// The flag is set before the self-check and reset when the row is the
						// logged-in user, so it stays set only after a request has actually been
						// sent.
						isAdding = true;
						if(LoginActivity.getLoginResponseVo().getId() == vo.getId()){
							App.showToast(getString(
									R.string.FriendManagerViewLanguage18));
							isAdding = false;
						}else{
							WXDoorbellAPI.getAPIInstance().addFriend(
									LoginActivity.getLoginToken(),
									LoginActivity.getLoginResponseVo().getId(), vo.getId());
						}
					}
				}
			});

			holder.tvName.setText(getUserInfo(userVos.get(position)));

			// Avatars are circle-cropped, and the same image is shown while loading and on error.
			Glide.with(AddFriendActivity.this).load(userVos.get(position).getAvatar())
					.apply(RequestOptions.bitmapTransform(new CircleCrop())
							.diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
							.placeholder(R.mipmap.ic_will_be_friend)
							.error(R.mipmap.ic_will_be_friend))
					.into(holder.ivHead);

			return convertView;

		}

	}

	private class ViewHolder {
		private Button btnAdd;
		private TextView tvName;
		private ImageView ivHead;
	}

	private void searchUser(String account) {
		// The busy check comes before the empty check, so a busy screen shows the toast even for
		// empty input.
		if (isSearching) {
			App.showToast(getString(R.string.tv_tip_searching));
		} else {
			if(TextUtils.isEmpty(account)){
				return;
			}
			// Old results are cleared before the request, so they are not shown while waiting.
			userVos.clear();
			adapter.notifyDataSetChanged();
			WXDoorbellAPI.getAPIInstance().searchUserByName(LoginActivity.getLoginToken(), account);
			isSearching = true;
		}
	}
	
	
	/**
	 * The broadcast actions the receiver is registered for in onCreate.
	 */
	private IntentFilter getFilter(){
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.dalmevan.dalmevan.api.ACTION_SEARCH_USER_RESPONSE");
		intentFilter.addAction("com.dalmevan.dalmevan.api.ACTION_GET_USER_INFO_RESPONSE");
		intentFilter.addAction("com.dalmevan.dalmevan.api.ACTION_ADD_FRIEND_RESPONSE");
		return intentFilter;
	}
	
	private void messageEscape(String message ,String account){
		// "friend exist" shows a toast with the account; "suid exist" is treated as success; any
		// other message shows nothing.
		if ("friend exist".equals(message)) {
			String tip = String.format(getString(R.string.FriendManagerViewLanguage19), account);
			App.showToast(tip);
		}else if("suid exist".equals(message)){
			showAddSuccessDialog(vo.getAccount());
		}
	}
	
	private void showAddSuccessDialog(final String content) {
		// While paused, no dialog is shown and the screen stays open.
		if(isPause){
			return;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(this,R.style.StyleDimDialog);
		AlertDialog dialog = builder.create();
		View view = LayoutInflater.from(AddFriendActivity.this).inflate(
				R.layout.dialog_text_view_tip, null);
		TextView tv = (TextView) view.findViewById(R.id.tv_content);
		tv.setText(getString(R.string.FriendManagerViewLanguage26));
		builder.setCancelable(false);

		// A touch outside cancels the dialog, which runs the cancel listener below.
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		dialog.setContentView(view);

		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				// Flags the change so FriendsActivity knows its data changed, then leaves this
				// screen.
				FriendsActivity.dataHasChanged = true;
				AddFriendActivity.this.finish();
			}
		});

		// After 5000 ms the task dismisses and cancels the dialog if it is still showing, so the
		// screen closes even if the user does nothing.
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
					dialog.cancel();
				}
			}
		}, 5000);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Only a successful scan with this request code is handled, and a result with no extras is
		// ignored.
		if(resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_SCAN_QRCODE) {
			
			Bundle bundle = data.getExtras();
			if (bundle == null) {
				return;
			}
			
			String checkResult = bundle.getString("result");
			
			LogUtils.d("AddFriendActivity>>", "checkResult: " + checkResult);
			
			// decode may return null, which handlerQRcodeData reports with a toast.
			QRCodeVo vo = QRCodeVo.decode(checkResult);
			handlerQRcodeData(vo);
		}
	}
	
	/**
	 * 处理二维码数据
	 * @param vo
	 */
	private void handlerQRcodeData(QRCodeVo vo){
		if(vo == null){
			App.showToast(getString(R.string.SetgingViewLanguage24));
		}else{
			// Only type 1000 is handled: its data is JSON whose "a" value fills the box and is
			// searched. Other types do nothing, and malformed JSON is only logged.
			if(vo.getType() == 1000){
				String data = vo.getData().toString();
				
				JSONObject object = null;
				try {
					object = new JSONObject(data);
					String account = object.getString("a");
					long i = object.getLong("i");
					
					etAccount.setText(account);
					etAccount.setSelection(account.length());
					
					searchUser(account);
					
				} catch (JSONException e) {
					
					e.printStackTrace();
				}
				
			}
		}
	}
		
	/**
	 * Later non-empty fields win, so email beats phone, which beats account; for example, an
	 * account and an email both set give the email. All empty gives "".
	 */
	private String getUserInfo(UserVo vo){
		String account = "";

		if (!TextUtils.isEmpty(vo.getAccount())) {
			account = vo.getAccount();
		}
		if (!TextUtils.isEmpty(vo.getPhone())) {
			account = vo.getPhone();
		}
		if (!TextUtils.isEmpty(vo.getEmail())) {
			account = vo.getEmail();
		}
		return account;
	}
}
