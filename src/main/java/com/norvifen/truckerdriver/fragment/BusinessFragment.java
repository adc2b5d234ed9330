/*
 * Shows a paged list of open transport tasks filtered by a from/to address pair, and opens a
 * task's details, the driver's order history or the city filter on taps. Pull-to-refresh clears
 * mTaskList and queries the first page, while load-more slides the index window forward. Either
 * way, the query callback appends the results and posts MSG_LIST_REFRESH, whose handler hands the
 * latest coordinates to the adapter and ends the list's refresh animation. Coordinates come from
 * Android's last known position on each resume and from the Baidu location listener, which stops
 * itself after an accepted fix. Choosing cities in the filter activity rewrites both address
 * objects and triggers a refresh.
 */
package com.norvifen.truckerdriver.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.map.MyLocationData;
import com.norvifen.truckerdriver.R;
import com.norvifen.truckerdriver.activity.cityselector.FilterActivity;
import com.norvifen.truckerdriver.activity.login.LoginActivity;
import com.norvifen.truckerdriver.activity.login.LoginManager;
import com.norvifen.truckerdriver.activity.order.DriverOrderHistoryActivity;
import com.norvifen.truckerdriver.activity.order.OrderDetailsActivity;
import com.norvifen.truckerdriver.adapter.TakeOrderAdapter;
import com.norvifen.truckerdriver.common.map.MapManager;
import com.norvifen.truckerdriver.common.umeng.UmengConstant;
import com.norvifen.truckerdriver.utils.Dlog;
import com.norvifen.truckerdriver.utils.UmengUtils;
import com.norvifen.truckerdriver.widget.xlist.XListView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpRequest;
import com.loopj.android.http.ResponseHandlerInterface;
import com.jalvalor.sdk.TKAddress;
import com.jalvalor.sdk.TKQuery;
import com.jalvalor.sdk.TKTask;
import com.jalvalor.sdk.callback.TKQueryCallback;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HttpContext;

public class BusinessFragment extends BaseFragment implements View.OnClickListener, XListView.IXListViewListener {
	private static final String TAG_STRING = "BusinessFragment";

	/**
	 * Filled with the display's pixel size in initContentView and stays 0 until then.
	 */
	public static int SCREEN_WIDTH = 0;
	public static int SCREEN_HEIGHT = 0;

	private static final String KEY_DISTRICT_PROVINCE = "district_province";
	private static final String KEY_DISTRICT_CITY = "district_city";
	private static final String KEY_DISTRICT_LAST_UPDATE_DATE = "district_last_update_date";
	private TextView mTvFilterFrom;
	private TextView mTvFilterTo;
	private LinearLayout mToDistrictLayout;
	private LinearLayout mFromDistrictLayout;
	private static final int INTENT_SELECT_CITY = 1;

	private LinearLayout mLlCover;

	private XListView mListView;

	private TakeOrderAdapter mAdapter;

	private TKAddress mFromAddress;

	private TKAddress mToAddress;

	private AsyncHttpClient asyncHttpClient = new AsyncHttpClient() {
		protected AsyncHttpRequest newAsyncHttpRequest(DefaultHttpClient client, HttpContext httpContext, HttpUriRequest uriRequest, String contentType, ResponseHandlerInterface responseHandler, Context context) {
			AsyncHttpRequest request = super.newAsyncHttpRequest(client, httpContext, uriRequest, contentType, responseHandler, context);
			return request;
		}
	};
	private String[] mProvinceArray = {};
	private String[][] mCityArray = {{}};
	/**
	 * Start at 0.0 and keep the last value read from either location source; the values go to the
	 * adapter and to the detail screen.
	 */
	private double localLatitude = 0.0;
	private double localLongitude = 0.0;
	/**
	 * Only set when GPS is disabled at resume; onPause unregisters and clears it, so each resume
	 * registers at most one.
	 */
	private LocationListener mNetworkLocationListener;
	private List<TKTask> mTaskList = new ArrayList<TKTask>();
	/**
	 * mStartIndex and mEndIndex bound the half-open range [start, end) of the last page requested;
	 * after a refresh they are 0 and 10.
	 */
	private int mStartIndex = 0;
	private int mEndIndex = 10;
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				// Reached after both a successful and a failed query, so the pull header and
				// load-more footer are always stopped even when no rows arrived.
				case MSG_LIST_REFRESH:
					mAdapter.setLatitude(localLatitude);
					mAdapter.setLongitutde(localLongitude);
					mAdapter.notifyDataSetChanged();
					onLoad();
					break;
				default:
					break;
			}
		}
	};
	private int mPageSize = 10;
	@Override
	public void initContentView() {
		setContentView(R.layout.fragment_business);
		getTopBar().setTopbar(View.GONE, R.string.blank, R.string.title_fragment_business, R.string.fragment_business_order);

		// 获取屏幕宽度、高度
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		SCREEN_WIDTH = dm.widthPixels;
		SCREEN_HEIGHT = dm.heightPixels;
		// Both addresses start with every part null and are later mutated in place by
		// onActivityResult rather than replaced, so getDataSource always receives these same two
		// objects.
		mFromAddress = new TKAddress(null,null,null,null);
		mToAddress = new TKAddress(null,null,null,null);
	}
	private BDLocationListener mLocationListener = new BDLocationListener() {

		@Override
		public void onReceiveLocation(BDLocation bdLocation) {
			// Only GPS, network and offline fixes are used; any other result type leaves the
			// coordinates unchanged and keeps location running.
			if (bdLocation.getLocType() == BDLocation.TypeGpsLocation || bdLocation.getLocType() == BDLocation.TypeNetWorkLocation || bdLocation.getLocType() == BDLocation.TypeOffLineLocation) {
				MyLocationData locData = new MyLocationData.Builder().latitude(bdLocation.getLatitude()).longitude(bdLocation.getLongitude())
						// 此处设置开发者获取到的方向信息，顺时针0-360
						.direction(bdLocation.getDirection()).satellitesNum(bdLocation.getSatelliteNumber()).speed(bdLocation.getSpeed()).accuracy(bdLocation.getRadius()).build();
				// 经纬度
				localLatitude = locData.latitude;
				localLongitude = locData.longitude;
				// Only the first accepted fix redraws the list at once; later fixes just update
				// the fields and reach the adapter on the next MSG_LIST_REFRESH. isFirstLoc is
				// never reset, so this happens once per fragment instance.
				if (isFirstLoc) {
					isFirstLoc = false;
					mAdapter.setLatitude(localLatitude);
					mAdapter.setLongitutde(localLongitude);
					mAdapter.notifyDataSetChanged();
				}

				// Location stops after one accepted fix and is restarted in onResume, so each
				// resume yields at most one accepted Baidu update.
				MapManager.instance().stopLocation(this);
			}
		}
	};
	@Override
	protected void findView(View view) {
		// 子界面orderlistView
		mListView = (XListView) view.findViewById(R.id.business_lv_order_list);
		mLlCover = (LinearLayout) view.findViewById(R.id.fragment_business_cover);
		mFromDistrictLayout = (LinearLayout) view.findViewById(R.id.fragment_business_from);
		mToDistrictLayout = (LinearLayout) view.findViewById(R.id.fragment_business_to);
		mTvFilterFrom = (TextView) view.findViewById(R.id.fragment_business_tv_from);
		mTvFilterTo = (TextView) view.findViewById(R.id.fragment_business_tv_to);
	}

	@Override
	protected void initView(View view) {
		mAdapter = new TakeOrderAdapter(getActivity(), mTaskList);
		mListView.setAdapter(mAdapter);

		// 可触发下拉刷新
		mListView.setPullRefreshEnable(true);
		// 可触发加载更多
		mListView.setPullLoadEnable(true);
		// 设置监听器
		mListView.setXListViewListener(this);
		mListView.setRefreshTime("刚刚");

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				Dlog.e("setOnItemClickListener" + position);
				Intent intent = new Intent(getActivity(), OrderDetailsActivity.class);
				// 列表带有下拉刷新头部，位置需减一
				TKTask task = mTaskList.get(position - 1);
				UmengUtils.onEvent(getContext(), UmengConstant.EVENT_LIST_TASK_CLICK, task.getPrice().intValue(), "from", task.getFromAddress().getCity(), "to", task.getToAddress().getCity());
				Bundle bundle = new Bundle();
				bundle.putSerializable("task", task);
				// The detail screen gets the task marked as not yet taken plus the current
				// coordinates, which are still 0.0 if no position has been read.
				bundle.putBoolean("key_order_taked", false);
				bundle.putDouble("localLatitude", localLatitude);
				bundle.putDouble("localLongitude", localLongitude);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});

		// 选择区域
		mFromDistrictLayout.setOnClickListener(this);
		mToDistrictLayout.setOnClickListener(this);

		int[] location = new int[2];
		mFromDistrictLayout.getLocationOnScreen(location);

		// Loads the first page as soon as the view is set up, before any location fix has arrived.
		onRefresh();

	}

	@Override
	public void onDestroy() {
		// Drops pending MSG_LIST_REFRESH messages, so a query that finishes late cannot update the
		// adapter after the fragment is destroyed.
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reads the Android last known position first, so coordinates exist before any Baidu fix;
		// onPause undoes both registrations.
		initLocalPosition();
		MapManager.instance().startLocation(mLocationListener);
	}
	@Override
	public void onPause() {
		super.onPause();
		MapManager.instance().stopLocation(mLocationListener);
		if (mNetworkLocationListener != null) {
			((LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE)).removeUpdates(mNetworkLocationListener);
			mNetworkLocationListener = null;
		}
	}



	@Override
	public void onRightTitleClick() {
		super.onRightTitleClick();
		UmengUtils.onEvent(getContext(), UmengConstant.EVENT_MY_ORDERS_CLICK,"isLogin", ""+LoginManager.getInstance().isLogin());
		// Analytics records the login state before branching; without a login the user is sent to
		// the login screen instead of the order history.
		if(LoginManager.getInstance().isLogin()) {
			Intent intent = new Intent(getActivity(), DriverOrderHistoryActivity.class);
			startActivity(intent);
		}else{
			showToast(R.string.need_login);
			Intent intent = new Intent(getActivity(), LoginActivity.class);
			startActivity(intent);
		}
	}


	private void initLocalPosition() {
		LocationManager locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);

		// With GPS on, only the GPS last known location is read and no listener is registered.
		// Otherwise a network listener is registered, if that provider exists, with a 1000 ms
		// interval and 0 m distance. It only logs, and the coordinates come from the network last
		// known location read right after. A null location leaves the previous coordinates
		// untouched.
		if (locationManager.isProviderEnabled(locationManager.GPS_PROVIDER)) {
			Location l = locationManager.getLastKnownLocation(locationManager.GPS_PROVIDER);
			if (l != null) {
				localLatitude = l.getLatitude();
				localLongitude = l.getLongitude();
			}
		} else {
			mNetworkLocationListener = new LocationListener() {

				@Override
				public void onStatusChanged(String provider, int status, Bundle extras) {
				}

				@Override
				public void onProviderEnabled(String provider) {
				}

				@Override
				public void onProviderDisabled(String provider) {
				}

				@Override
				public void onLocationChanged(Location location) {
					if (location != null) {
						Dlog.e("Map", "Location changed : Lat: " + location.getLatitude() + " Lng: " + location.getLongitude());
					}
				}
			};
			if (locationManager.getProvider(locationManager.NETWORK_PROVIDER) != null) {
				locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000, 0, mNetworkLocationListener);
			}

			Location l = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			if (l != null) {
				localLatitude = l.getLatitude();
				localLongitude = l.getLongitude();
			}
		}
	}


	/**
	 * startLoc and endLoc form a half-open range; the SDK gets the offset and a count of endLoc -
	 * startLoc, so (10, 20) asks for 10 tasks from offset 10. Results are appended to mTaskList,
	 * so callers clear the list first when replacing it.
	 */
	private void getDataSource(int startLoc,int endLoc){
		if(mFromAddress!=null && mToAddress!=null){
			Dlog.e("from address = ", mFromAddress.getProvince() + mFromAddress.getCity());
			Dlog.e("to address = ", mToAddress.getProvince() + mToAddress.getCity());
			UmengUtils.onEvent(getContext(), UmengConstant.EVENT_QUERY_TASK	,"from", mFromAddress.getProvince() + mFromAddress.getCity(), "to", mToAddress.getProvince() + mToAddress.getCity());
		}
		showLoadingDialog();
		TKQuery.queryAvailableTask(startLoc,
				endLoc - startLoc, mFromAddress, mToAddress, new TKQueryCallback<TKTask>() {
					@Override
					public void onSuccess(List<TKTask> list) {
						hideLoadingDialog();
						// An empty page adds nothing, and the list keeps its previous rows.
						if (list.size() != 0) {
							for (TKTask task : list) {
								mTaskList.add(task);
							}
						}
						Message message = new Message();
						message.what = MSG_LIST_REFRESH;
						mHandler.sendMessage(message);
					}

					@Override
					public void onFail(String s) {
						Dlog.d("queryAvailableTask fail ", s);
						hideLoadingDialog();
						Message message = new Message();
						message.what = MSG_LIST_REFRESH;
						mHandler.sendMessage(message);
					}
				});
	}


	private boolean isFirstLoc = true;
	private static final int MSG_LIST_REFRESH = 0x10;

	/**
	 * Both states use the same icon; state only picks the pressed or the normal text colour.
	 */
	private void setTabState(ImageView img, TextView textView, boolean state) {
		if (state) {
			img.setBackgroundResource(R.drawable.icon_filter_down);
			textView.setTextColor(getResources().getColor(R.color.tab_text_pressed_color));
		} else {
			img.setBackgroundResource(R.drawable.icon_filter_down);
			textView.setTextColor(getResources().getColor(R.color.tab_text_color));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// Both area layouts open the same filter screen, seeded with the current from and to
			// texts, and the choice returns through onActivityResult under INTENT_SELECT_CITY.
			case R.id.fragment_business_from:
			case R.id.fragment_business_to:
				UmengUtils.onEvent(getContext(), UmengConstant.EVENT_CHOOSE_CITY_CLICK	);
				Intent intent = new Intent(getActivity(),FilterActivity.class);
				intent.putExtra("startAddress",mTvFilterFrom.getText());
				intent.putExtra("endAddress",mTvFilterTo.getText());
				startActivityForResult(intent,INTENT_SELECT_CITY);
				break;

		}
	}

	// 列表数据刷新及异常处理方法
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime("刚刚");
	}


	@Override
	public void onRefresh() {
		// Clearing the list and resetting the window makes a refresh replace the list; the request
		// is fixed at (0, 10), one page of mPageSize.
		mTaskList.clear();
		mStartIndex = 0;
		mEndIndex = mPageSize;
		getDataSource(0,10);
	}

	@Override
	public void onLoadMore() {
		// Each call shifts both bounds by mPageSize: from (0, 10) the first call requests (10, 20)
		// and the next (20, 30).
		mStartIndex += mPageSize;
		mEndIndex += mPageSize;
		getDataSource(mStartIndex, mEndIndex);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode){
			case INTENT_SELECT_CITY:
				// A null result leaves the filters and the list unchanged; otherwise the result is
				// used whatever the resultCode. Each returned text is split into province and
				// city, written into the existing address objects, and the list is reloaded from
				// the first page.
				if(data != null){
					String startAddress = data.getStringExtra("startAddress");
					String endAddress = data.getStringExtra("endAddress");
					mTvFilterFrom.setText(startAddress);
					mTvFilterTo.setText(endAddress);
					showToast(startAddress+" - "+endAddress);
					mFromAddress.setProvince(getProvinceByAddress(startAddress));
					mFromAddress.setCity(getCityByAddress(startAddress));
					mToAddress.setProvince(getProvinceByAddress(endAddress));
					mToAddress.setCity(getCityByAddress(endAddress));
					onRefresh();
				}
				break;
		}
	}

	/**
	 * The 全国 value yields null; otherwise the text before the first space is the province, so "A
	 * B" gives "A" and "A" alone gives "A".
	 */
	private String getProvinceByAddress(String address){
		if(address.equals("全国")){
			return null;
		}

		int index = address.indexOf(" ");
		if(index>=0){
			address = address.substring(0,index);
		}
		return address;
	}

	/**
	 * The 全国 value gives null. Otherwise everything after the first space is the city, so "A B"
	 * gives "B" and "A B C" gives "B C", and text without a space gives null.
	 */
	private String getCityByAddress(String address){
		if(address.equals("全国")){
			return null;
		}
		int index = address.indexOf(" ");
		if(index>=0){
			address = address.substring(index+1,address.length());
		}else{
			address = null;
		}
		return address;
	}
}
