/*
 * Coal trade home screen. Its four coal types each show an image and a label, and tapping either
 * one opens SellerInfoActivity with a coal_type code from 1 to 4. The top bar's right title opens
 * CoalOrderActivity. The center title opens SellerDetailActivity with a Brand built in initViews.
 * initViews uses the views found in findViews, so it must run after findViews.
 */
package com.norvifen.truckerdriver.activity.coaltrade;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvifen.truckerdriver.R;
import com.norvifen.truckerdriver.activity.BaseActivity;
import com.norvifen.truckerdriver.bean.Brand;
import com.norvifen.truckerdriver.utils.Dlog;

public class CoalTradeActivity extends BaseActivity {
	private ImageView mIvCoalFace;
	private ImageView mIvSeedCoal;
	private ImageView mIvMediumCoal;
	private ImageView mIvThreeEight;
	private TextView mTvCoalFace;
	private TextView mTvSeedCoal;
	private TextView mTvMediumCoal;
	private TextView mTvThreeEight;
	private TextView mTvCenter;
	private Brand mBrand;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getTopBar().setTopbar(6, "",
				getString(R.string.title_coal_trade),
				getString(R.string.title_coal_order));
		setActivityContentView(R.layout.activity_coal_trade);
	}

	@Override
	public void findViews() {
		mTvCenter = (TextView) findViewById(R.id.activity_base_topbar_tv_center);
		// The center title gets a selector background here, and onDestroy resets it to
		// transparent.
		mTvCenter.setBackgroundResource(R.drawable.selector_top_bar_center_title);

		mIvCoalFace = (ImageView) findViewById(R.id.iv_coal_face);
		mIvSeedCoal = (ImageView) findViewById(R.id.iv_seed_coal);
		mIvMediumCoal = (ImageView) findViewById(R.id.iv_medium_coal);
		mIvThreeEight = (ImageView) findViewById(R.id.iv_three_eight);
		mTvCoalFace = (TextView) findViewById(R.id.tv_coal_face);
		mTvSeedCoal = (TextView) findViewById(R.id.tv_seed_coal);
		mTvMediumCoal = (TextView) findViewById(R.id.tv_medium_coal);
		mTvThreeEight = (TextView) findViewById(R.id.tv_three_eight);
	}

	@Override
	public void initViews() {
		// The activity is the click listener for all eight views, and onClick routes them after
		// calling super.onClick.
		mIvCoalFace.setOnClickListener(this);
		mIvSeedCoal.setOnClickListener(this);
		mIvMediumCoal.setOnClickListener(this);
		mIvThreeEight.setOnClickListener(this);
		mTvCoalFace.setOnClickListener(this);
		mTvSeedCoal.setOnClickListener(this);
		mTvMediumCoal.setOnClickListener(this);
		mTvThreeEight.setOnClickListener(this);

		// This Brand is what onCenterTitleClick passes on. Its name and description come from
		// string resources.
		mBrand = new Brand();
		mBrand.iconUrl = "2130837781";
		mBrand.name = getString(R.string.title_corp);
		mBrand.des = getString(R.string.corp_intro);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		Dlog.d(v.toString());
		// The image and the label of one type map to the same code: coal face 1, medium coal 2,
		// seed coal 3, three-eight 4. Seed coal is 3 even though its views are found second.
		switch (v.getId()) {
		case R.id.iv_coal_face:
		case R.id.tv_coal_face:
			goToSellerInfo(1);
			break;
		case R.id.iv_medium_coal:
		case R.id.tv_medium_coal:
			goToSellerInfo(2);
			break;
		case R.id.iv_seed_coal:
		case R.id.tv_seed_coal:
			goToSellerInfo(3);
			break;
		case R.id.iv_three_eight:
		case R.id.tv_three_eight:
			goToSellerInfo(4);
			break;
		}
	}

	private void goToSellerInfo(int coalType) {
		Intent i = new Intent(this, SellerInfoActivity.class);
		// The code is passed under the "coal_type" key, and SellerInfoActivity is given nothing
		// else.
		i.putExtra("coal_type", coalType);
		startActivity(i);
	}

	@Override
	public void onRightTitleClick() {
		Intent i = new Intent(this, CoalOrderActivity.class);
		startActivity(i);
	}

	@Override
	public void onCenterTitleClick() {
		Intent intent = new Intent(this, SellerDetailActivity.class);
		// The whole mBrand object is sent under the "seller_brand" key, so this depends on
		// initViews having built it.
		intent.putExtra("seller_brand", mBrand);
		startActivity(intent);
	}

	@Override
	protected void onDestroy() {
		// Puts back the transparent background in place of the selector set in findViews, before
		// the base class finishes destruction.
		mTvCenter.setBackgroundColor(getResources().getColor(R.color.transparent));
		super.onDestroy();
	}
}
