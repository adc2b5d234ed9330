/*
 * Runs a keyword search for points of interest within 10000 m of a coordinate passed in the
 * intent, lists the hits in a pull-to-refresh list, and starts turn-by-turn navigation to a tapped
 * hit. onCreate reads the coordinate, initViews reads the keyword and binds the adapter to the
 * shared datas list, and initPOI registers the result listener and fires the first search. Each
 * successful result is stored in allPoi and appended to datas by updataDatas. Pull-to-refresh
 * clears datas and searches page 0 again, while load-more asks for the next page and appends it. A
 * tap converts both ends to GCJ02 and hands them to BaiduNaviManager, whose listener opens
 * RouteGuideActivity.
 */
package com.norvifen.truckerdriver.activity.navi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.baidu.navisdk.adapter.BaiduNaviManager;
import com.norvifen.truckerdriver.R;
import com.norvifen.truckerdriver.activity.BaseActivity;
import com.norvifen.truckerdriver.adapter.ViewHolder;
import com.norvifen.truckerdriver.utils.BDMapUtils;
import com.norvifen.truckerdriver.widget.xlist.XListView;

import java.util.ArrayList;
import java.util.List;

public class NaviNearbyInfoActivity extends BaseActivity implements XListView.IXListViewListener {

	public static final String KEY_JUMP = "key_jump";
	private PoiSearch poiSearch;
	private String keyword;
	private LatLng latLng;
	private int pageNum = 0;
	private List<PoiInfo> allPoi;
	private List<PoiInfo> datas;
	private XListView listView;
	private NaviNearbyInfoListAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The "lat" and "lng" extras are cast to Double, so they must be stored as Double values.
		// This point is both the search centre and the navigation start.
		latLng = new LatLng((Double) getIntent().getExtras().get("lat"), (Double) getIntent().getExtras().get("lng"));
		setActivityContentView(R.layout.activity_navi_nearby_info);
		setTopBarWithBack(R.string.navi_nearby_result_title);
	}

	@Override
	public void findViews() {
		listView = (XListView) findViewById(R.id.navi_nearby_info_xlist);
	}

	@Override
	public void initViews() {
		keyword = (String) getIntent().getExtras().get(KEY_JUMP);
		datas = new ArrayList<PoiInfo>();
		mAdapter = new NaviNearbyInfoListAdapter(this, datas);
		listView.setAdapter(mAdapter);
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(true);
		listView.setXListViewListener(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
				clickNavi(datas.get(index));
			}
		});

		// 启动poi检索
		if (BDMapUtils.isNetworkConnected(this)) {
			initPOI();
			// While allPoi is still null this call does nothing; rows are added later, when
			// onGetPoiResult stores a result.
			updataDatas();
		} else {
			showNetworkErrorToast(getString(R.string.network_error));
			finish();
		}
	}

	/**
	 * Appends without clearing, so pages from load-more pile up; only onRefresh empties datas. The
	 * adapter shares the datas list, so notifyDataSetChanged is enough to show the new rows.
	 */
	private void updataDatas() {
		if (allPoi != null) {
			for (int i = 0; i < allPoi.size(); i++) {
				datas.add(allPoi.get(i));
			}
			mAdapter.notifyDataSetChanged();
			onLoad();
		}
	}

	public void clickNavi(PoiInfo poiInfo) {
		// Both ends are converted from BD09 because the route nodes below are declared as
		// CoordinateType.GCJ02.
		LatLng node_1 = BDMapUtils.bd09_To_Gcj02(latLng.latitude, latLng.longitude);
		LatLng node_2 = BDMapUtils.bd09_To_Gcj02(poiInfo.location.latitude, poiInfo.location.longitude);
		// The node constructor takes longitude before latitude.
		BNRoutePlanNode sNode = new BNRoutePlanNode(node_1.longitude, node_1.latitude, "myloc", null, BNRoutePlanNode.CoordinateType.GCJ02);
		BNRoutePlanNode eNode = new BNRoutePlanNode(node_2.longitude, node_2.latitude, "poiloc", null, BNRoutePlanNode.CoordinateType.GCJ02);
		List<BNRoutePlanNode> list = new ArrayList<BNRoutePlanNode>();
		list.add(sNode);
		list.add(eNode);
		showLoadingDialog();
		// The start node goes to the listener so it can be forwarded to RouteGuideActivity. The
		// loading dialog shown just above is hidden in either listener callback.
		BaiduNaviManager.getInstance().launchNavigator(this, list, 1, true, new DemoRoutePlanListener(sNode));
	}

	private void initPOI() {
		poiSearch = PoiSearch.newInstance();
		OnGetPoiSearchResultListener onGetPoiSearchResultListener = new OnGetPoiSearchResultListener() {
			@Override
			public void onGetPoiResult(PoiResult poiResult) {
				// A null result and RESULT_NOT_FOUND get the same handling: hide the dialog, end
				// the pull animations, and show a no-result toast.
				if (poiResult == null || poiResult.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
					hideLoadingDialog();
					onLoad();
					showToast(getString(R.string.navi_no_result));
					return;
				}

				if (poiResult.error == SearchResult.ERRORNO.NO_ERROR) {
					hideLoadingDialog();
					// Only the current page is kept here. updataDatas then appends it to what is
					// already listed.
					allPoi = poiResult.getAllPoi();
					updataDatas();
				} else {
					hideLoadingDialog();
					onLoad();
					showToast(getString(R.string.navi_no_result));
				}
			}

			@Override
			public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {
			}
		};
		showLoadingDialog();
		poiSearch.setOnGetPoiSearchResultListener(onGetPoiSearchResultListener);
		// The first search sets no pageNum, and it uses the same 10000 m radius as refresh and
		// load-more.
		poiSearch.searchNearby(new PoiNearbySearchOption().location(latLng).keyword(keyword).radius(10000));
	}

	@Override
	protected void onDestroy() {
		// poiSearch is still null if initViews found no network and finished before initPOI ran.
		if (poiSearch != null) {
			poiSearch.destroy();
		}
		super.onDestroy();
	}

	/**
	 * 诱导回调监听
	 */
	public class DemoRoutePlanListener implements BaiduNaviManager.RoutePlanListener {
		private BNRoutePlanNode mBNRoutePlanNode = null;

		public DemoRoutePlanListener(BNRoutePlanNode node) {
			mBNRoutePlanNode = node;
		}

		@Override
		public void onJumpToNavigator() {
			hideLoadingDialog();
			Intent intent = new Intent(NaviNearbyInfoActivity.this, RouteGuideActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("routePlanNode", mBNRoutePlanNode);
			intent.putExtras(bundle);
			startActivity(intent);
		}

		@Override
		public void onRoutePlanFailed() {
			hideLoadingDialog();
			showToast(getString(R.string.navi_navi_failed));
		}
	}

	/**
	 * Keeps the caller's list itself rather than a copy, so rows added to the activity's datas
	 * appear after notifyDataSetChanged. A null list is replaced by a private empty one.
	 */
	private class NaviNearbyInfoListAdapter extends BaseAdapter {

		private Context mContext;
		private List<PoiInfo> allPoi;

		NaviNearbyInfoListAdapter(Context context, List<PoiInfo> datas) {
			mContext = context;
			if (datas == null) {
				allPoi = new ArrayList<PoiInfo>();
			} else {
				allPoi = datas;
			}
		}

		@Override
		public int getCount() {
			return allPoi.size();
		}

		@Override
		public Object getItem(int position) {
			return allPoi.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = (LayoutInflater.from(mContext)).inflate(R.layout.layout_navi_info_item, null);
			}
			TextView tv_name = (TextView) ViewHolder.get(convertView, R.id.navi_info_item_name);
			tv_name.setText(allPoi.get(position).name);
			TextView tv_addr = (TextView) ViewHolder.get(convertView, R.id.navi_info_item_address);
			tv_addr.setText(allPoi.get(position).address);
			return convertView;
		}
	}

	/**
	 * Ends whichever pull gesture is active and resets the list's refresh-time label to a fixed
	 * string.
	 */
	private void onLoad() {
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime("刚刚");
	}

	@Override
	public void onRefresh() {
		// The list is emptied at once. New rows arrive only when the listener receives page 0.
		datas.clear();
		mAdapter.notifyDataSetChanged();
		pageNum = 0;
		showLoadingDialog();
		poiSearch.searchNearby(new PoiNearbySearchOption().location(latLng).keyword(keyword).radius(10000).pageNum(pageNum));
	}

	@Override
	public void onLoadMore() {
		// The page index is incremented before the search is sent.
		pageNum = pageNum + 1;
		showLoadingDialog();
		poiSearch.searchNearby(new PoiNearbySearchOption().location(latLng).keyword(keyword).radius(10000).pageNum(pageNum));
	}
}
