/*
 * Runs the main screen: a drawer menu, a top bar, and two tabs that a TabLayout and a
 * CustomViewPager keep in sync both ways. onCreate starts the push SDK, registers two broadcast
 * receivers, builds the views and calls initData. initData fetches an Index, and setData spreads
 * it over the header, the indicators, BaseApp and IndexFragment. Drawer entries open other
 * screens, and the results of some of them trigger a reload or a filter refresh. The static
 * mainActivity reference and both receivers live from onCreate to onDestroy.
 */
package com.fenneren.ddkd.ui;

import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenneren.ddkd.BaseApp;
import com.fenneren.ddkd.R;
import com.fenneren.ddkd.adapter.FragmentAdapter;
import com.fenneren.ddkd.fragment.IndexFragment;
import com.fenneren.ddkd.fragment.TabItemFragment;
import com.fenneren.ddkd.uitls.PushUitls;
import com.fenneren.ddkd.uitls.ToastUtils;
import com.fenneren.ddkd.uitls.UpdateManager;
import com.fenneren.ddkd.widget.CustomViewPager;
import com.fenneren.ddkd.widget.TopBar;
import com.fentetia.api.entity.Index;
import com.fentetia.api.entity.PushMsg;
import com.fentetia.api.util.OkHttpClientManager;
import com.google.gson.Gson;
import com.igexin.sdk.PushManager;
import com.squareup.okhttp.Request;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import me.nereo.multi_image_selector.utils.FileUtils;

public class MainActivity extends BaseActivity implements View.OnClickListener, TopBar.TopBarClickListener, TabLayout.OnTabSelectedListener {

	/**
	 * Request codes for startActivityForResult. onActivityResult reloads the index for
	 * CODE_ABOUT_ME and CODE_REFRESH, and passes the result extras to the order list for
	 * CODE_FILTER.
	 */
	public static final int CODE_ABOUT_ME = 1;
	public static final int CODE_MY_ORDER = 2;
	public static final int CODE_FILTER = 3;
	public static final int CODE_REFRESH = 10;

	private static final String TAG = "MainActivity";

	/**
	 * Static handle to the live instance, set in onCreate and cleared in onDestroy; it is null
	 * whenever no MainActivity exists.
	 */
	public static MainActivity mainActivity;

	private LinearLayout navigateGroup;

	public TabLayout tabLayout;

	private View indicator1;
	private View indicator2;

	private PushBroadcastReceiver receiver;
	private TopBar topBar;
	private DrawerLayout drawer;


	private IndexFragment indexFragment;
	private TabItemFragment orderListFragment;

	private ImageView photoIv;
	private TextView nameTv;
	private ImageView userLevel;
	private NotificationManager manager;
	private ActionBarDrawerToggle toggle;
	private ToastReceiver toastReceiver;

	private boolean isCircle = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		manager = (NotificationManager) BaseApp.getInstance()
				.getSystemService(NOTIFICATION_SERVICE);
		mainActivity = this;
		// 注册个推
		PushManager pushManager = PushManager.getInstance();
		pushManager.initialize(this.getApplicationContext());
		receiver = new PushBroadcastReceiver();
		// Push payloads arrive on this action and are handled by PushBroadcastReceiver. The
		// "push_msg" action below goes to ToastReceiver.
		IntentFilter filter = new IntentFilter("com.fenneren.ddkd.push");
		registerReceiver(receiver, filter);
		toastReceiver = new ToastReceiver();
		IntentFilter toast = new IntentFilter("push_msg");
		registerReceiver(toastReceiver, toast);
		new IntentFilter().addAction("action_main");

		initView();
		drawer = (DrawerLayout) findViewById(R.id.drawer_layout);

		// 导航按钮
		toggle = new ActionBarDrawerToggle(this, drawer, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
		drawer.setDrawerListener(toggle);
		toggle.syncState();
		drawer.setScrimColor(getResources().getColor(R.color.color_19));

        findViewById(R.id.user_layout).setOnClickListener(this);
		findViewById(R.id.send_order_layout).setOnClickListener(this);
		findViewById(R.id.receive_order_layout).setOnClickListener(this);
		findViewById(R.id.deliver_order_layout).setOnClickListener(this);
		findViewById(R.id.my_income_layout).setOnClickListener(this);
		findViewById(R.id.my_integral_layout).setOnClickListener(this);
		findViewById(R.id.prize_invite_layout).setOnClickListener(this);
		findViewById(R.id.recruit_deliver_layout).setOnClickListener(this);
		findViewById(R.id.feed_back_layout).setOnClickListener(this);
		findViewById(R.id.setting_layout).setOnClickListener(this);

		tabLayout = (TabLayout) this.findViewById(R.id.tablayout);
		View first = LayoutInflater.from(this).inflate(R.layout.tab_layout_first, tabLayout,false);
		View second = LayoutInflater.from(this).inflate(R.layout.tab_layout_second, tabLayout,false);
		// The first tab is added already selected, and it matches page 0 of the adapter built
		// below.
		tabLayout.addTab(tabLayout.newTab().setCustomView(first), true);
		tabLayout.addTab(tabLayout.newTab().setCustomView(second));
		viewPager = (CustomViewPager) findViewById(R.id.viewpager);

		ArrayList<Fragment> list = new ArrayList<>();
		indexFragment = new IndexFragment();
		list.add(indexFragment);
		orderListFragment = TabItemFragment.newInstance("0");
		list.add(orderListFragment);
		// The order of this list sets the page index, which must match the tab order: index at 0,
		// order list at 1.
		FragmentAdapter adapter = new FragmentAdapter(getSupportFragmentManager(), list);

		viewPager.setAdapter(adapter);
		// Together with the page-change listener below, this keeps tabs and pages in sync whether
		// the user taps a tab or swipes.
		tabLayout.setOnTabSelectedListener(this);

		viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
		findViewById(R.id.navigate_layout).setOnClickListener(this);

		indicator1 = findViewById(R.id.my_order);
		indicator2 = findViewById(R.id.my_send_order);

		initData();
	}

	public void initData() {
		// Every filter argument is null, so the default index is requested. A null response or a
		// failed request is ignored silently.
		BaseApp.getAppEngine().index(null, null, null, new OkHttpClientManager.ResultCallback<Index>() {
			@Override
			public void onError(Request request, Exception e) {
			}

			@Override
			public void onResponse(Index response) {
				if (response != null) {
					if (response.getStatus() == 1) {
						setData(response);
					} else {
						ToastUtils.showToast(response.getMsg());
					}
				}
			}
		});
	}

	private void setData(Index response) {

		UpdateManager.checkUpdate(this, response.getApp_version());

		int prompt = response.getPrompt();
		showOrHideIndicator(prompt);

		BaseApp.setIndex(response);
		// This only ever sets the connected flag to true; a later response with any other value
		// leaves it unchanged. onResume logs this flag.
		if (response.getInstruction().equals("1")) {
			BaseApp.setIsConnect(true);
		}

		Picasso.with(getApplicationContext())
				.load("http://img.app.example//pic/" + response.getPhoto_100())
				.error(R.mipmap.default_avatar)
				.into(photoIv);
		// The VIP badge path is built from getVip_level() with String.format, and fit() scales the
		// image to the ImageView.
		String path = String.format("http://img.app.example//vip_icon/icon_vip_%s.png", response.getVip_level());
		Log.i(TAG, path);
		Picasso.with(this)
				.load(path)
				.fit()
				.into(userLevel);
		nameTv.setText(response.getName());
		BaseApp.setName(response.getName());

		// IndexFragment is updated last, after BaseApp already holds this response.
		indexFragment.setData(response);
	}

	@Override
	protected void onResume() {
		super.onResume();

		Log.d(TAG, "网络是否连接:" + BaseApp.isConnect());


	}

	/**
	 * 显示个人中心红点
	 *
	 * @param prompt
	 */
	private void showOrHideIndicator(int prompt) {
		// prompt reads as two digits: the ones digit selects indicator1 and the tens digit selects
		// indicator2. For example, 10 highlights only indicator2, and any value other than 0, 1,
		// 10 or 11 leaves the views unchanged.
		if (prompt == 0) {
			topBar.getLeftImage().setImageResource(R.mipmap.gerenzhongxin);
			indicator1.setSelected(false);
			indicator2.setSelected(false);
		} else if (prompt == 1) {
			topBar.getLeftImage().setImageResource(R.mipmap.gerenzhongxin_indicator);
			indicator1.setSelected(true);
			indicator2.setSelected(false);
		} else if (prompt == 10) {
			topBar.getLeftImage().setImageResource(R.mipmap.gerenzhongxin_indicator);
			indicator1.setSelected(false);
			indicator2.setSelected(true);
		} else if (prompt == 11) {
			topBar.getLeftImage().setImageResource(R.mipmap.gerenzhongxin_indicator);
			indicator1.setSelected(true);
			indicator2.setSelected(true);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (receiver != null)
			unregisterReceiver(receiver);
		if (toastReceiver != null) {
			unregisterReceiver(toastReceiver);
		}
		// Temporary image files are removed here and also when the back key sends the app home.
		FileUtils.deleteDir();
		mainActivity = null;
	}

	private CustomViewPager viewPager;

	private void initView() {
		topBar = (TopBar) findViewById(R.id.topbar);
		topBar.setTopBarClickListener(this);
		topBar.setRightVisible(false);
		topBar.setTitleImageViewVisible(true);
		topBar.getTopbarLine().setVisibility(View.GONE);
		photoIv = (ImageView) findViewById(R.id.user_photo);
		userLevel = (ImageView) findViewById(R.id.user_type);
		nameTv = (TextView) findViewById(R.id.user_name);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.my_order_layout: {
				Intent intent = new Intent(getApplicationContext(), MyOrderActivity.class);
				startActivityForResult(intent, CODE_MY_ORDER);
			}
			break;
			case R.id.user_layout: {
				Intent intent = new Intent(getApplicationContext(), AboutMeActivity.class);
				startActivityForResult(intent, CODE_ABOUT_ME);
			}
			break;
			case R.id.send_order_layout: {
				Intent intent = new Intent(getApplicationContext(), MyOrderActivity.class);
				startActivityForResult(intent, CODE_REFRESH);
			}
			break;
			case R.id.receive_order_layout: {
				Intent intent = new Intent(getApplicationContext(), ShareOrderActivity.class);
				startActivityForResult(intent, CODE_REFRESH);
			}
			break;
			case R.id.deliver_order_layout: {
				// Courier-only screens: if checkCurior refuses, the user is sent to the order-list
				// tab instead.
				if (checkCurior()) {
					Intent intent = new Intent(getApplicationContext(), SendListActivity.class);
					startActivityForResult(intent, CODE_REFRESH);
				}
			}
			break;
			case R.id.my_income_layout: {
				if (checkCurior()) {
					Intent intent = new Intent(getApplicationContext(), IncomeManageActivity.class);
					startActivity(intent);
				}
			}
			break;
			case R.id.my_integral_layout: {
				Intent intent = new Intent(getApplicationContext(), MyIntegralActivity.class);
				startActivity(intent);
			}
			break;
			case R.id.prize_invite_layout: {
				Intent intent = new Intent(getApplicationContext(), InviteFriendActivity.class);
				startActivity(intent);
			}
			break;
			case R.id.recruit_deliver_layout: {
				Intent intent = new Intent(getApplicationContext(), RequestToDeliverActivity.class);
				startActivity(intent);
			}
			break;
			case R.id.feed_back_layout: {
				Intent intent = new Intent(getApplicationContext(), FeedBackActivity.class);
				startActivity(intent);
			}
			break;
			case R.id.setting_layout: {
				Intent intent = new Intent(getApplicationContext(), SettingActivity.class);
				startActivity(intent);
			}
			break;

			default:
				break;
		}

	}

	/**
	 * Returns false only when the cached index marks the user as not a courier ("0") and tab 1
	 * exists. In that case it selects tab 1 and toggles the drawer, which closes it when called
	 * from a drawer item. A missing index, an empty value or any other value allows access.
	 */
	private boolean checkCurior() {
		if (BaseApp.getIndex() != null) {
			String courier = BaseApp.getIndex().getIs_courier();
			if (!TextUtils.isEmpty(courier)) {
				if (courier.equals("0")) {
					TabLayout.Tab tab = tabLayout.getTabAt(1);
					if (tab != null) {
						tab.select();
						drawOrClose();
						return false;
					}
				}
			}
		}
		return true;
	}

	// 接收刷新首页
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case CODE_ABOUT_ME:
					initData();
					break;
				case CODE_FILTER:
					// Only the filter screen's extras are passed on; the index is not reloaded for
					// this request.
					orderListFragment.refreshUI(data.getExtras());
					break;
				case CODE_REFRESH:
					initData();
					break;
				default:
					break;
			}
		}
	}

	@Override
	public void onBackPressed() {
		if (drawer.isDrawerOpen(GravityCompat.START)) {
			drawer.closeDrawer(GravityCompat.START);
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void leftBtnClick() {
		drawOrClose();
	}

	private void drawOrClose() {
		// 这里是如果打开，点击关闭。
		if (drawer.isDrawerVisible(GravityCompat.START)) {
			drawer.closeDrawer(GravityCompat.START);
		} else {
			drawer.openDrawer(GravityCompat.START);
		}
	}


	@Override
	public void rightBtnClick() {
		startActivityForResult(new Intent(getApplicationContext(), FilterActivity.class), CODE_FILTER);
	}

	@Override
	public void onTabSelected(TabLayout.Tab tab) {
		int position = tab.getPosition();
		viewPager.setCurrentItem(position);
		// The filter button on the right of the top bar is shown only on the order-list tab, where
		// rightBtnClick opens FilterActivity.
		if(position == 1){
			topBar.setRightVisible(true);
		}else{
			topBar.setRightVisible(false);
		}
	}

	@Override
	public void onTabUnselected(TabLayout.Tab tab) {

	}

	@Override
	public void onTabReselected(TabLayout.Tab tab) {

	}

	public class PushBroadcastReceiver extends BroadcastReceiver {
		private PushMsg pushMsg;

		@Override
		public void onReceive(Context context, Intent intent) {
			// Clears the notification with tag equal to the package name and id 0 before handling
			// the new broadcast.
			manager.cancel(getPackageName(), 0);
			String action = intent.getStringExtra("com.fenneren.ddkd.app_start");
			// When the broadcast carries the app-start extra and the app is running, this brings
			// MainActivity forward. SINGLE_TOP reuses the instance on top of the stack, and
			// NEW_TASK is set because the start goes through the application context.
			if (!TextUtils.isEmpty(action) && BaseApp.getIsAppRun()) {
				Intent launch = new Intent(getApplication(), MainActivity.class);
				launch.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
						| Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(launch);
			}
			String stringExtra = intent.getStringExtra("com.fenneren.ddkd.push");
			if (!TextUtils.isEmpty(stringExtra)) {
				Gson gson = new Gson();
				try {
					// Malformed JSON is caught and leaves pushMsg null, so no notification is
					// posted. A message with a null type is also dropped.
					pushMsg = gson.fromJson(stringExtra, PushMsg.class);
				} catch (Exception e) {
					pushMsg = null;
					e.printStackTrace();
				}
				if (pushMsg != null) {
					if (pushMsg.getType() != null) {
						PushUitls.sendNotif(pushMsg, manager);
					}
				}
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		PackageManager mPm = this.getPackageManager();
		// The home activity is resolved on every key press, even though only the back branch uses
		// it.
		ResolveInfo mHomeInfo = mPm.resolveActivity(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), 0);
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				// With the drawer open, back closes it (onBackPressed) instead of going home.
				if (drawer.isDrawerOpen(GravityCompat.START)) {
					onBackPressed();
					result = true;
					break;
				}
				// With the drawer closed, back launches the home screen explicitly, so the
				// activity is sent to the background instead of finishing.
				ActivityInfo ai = mHomeInfo.activityInfo;
				Intent startIntent = new Intent(Intent.ACTION_MAIN);
				startIntent.addCategory(Intent.CATEGORY_LAUNCHER);
				startIntent.setComponent(new ComponentName(ai.packageName, ai.name));
				startActivitySafely(startIntent);
				FileUtils.deleteDir();
				result = true;
				break;
			default:
				result = super.onKeyDown(keyCode, event);
				break;
		}
		return result;
	}

	private void startActivitySafely(Intent startIntent) {
		// NEW_TASK is required because another app's activity is started. A missing activity or a
		// denied start is only logged, and the key still counts as handled.
		startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			startActivity(startIntent);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		}
	}

	private class ToastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Opens ToastDialog only when a non-empty type is present, and plays the custom enter
			// animation with no exit animation.
			String type = intent.getStringExtra("type");
			if (!TextUtils.isEmpty(type)) {
				startActivity(new Intent(getApplicationContext(), ToastDialog.class).putExtra("type", type));
				overridePendingTransition(R.anim.toast_start, 0);
			}
		}
	}
}
