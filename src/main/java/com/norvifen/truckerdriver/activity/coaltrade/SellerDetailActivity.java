/*
 * Shows a seller's brand details: its icon, name and description, read from the Brand passed in
 * the "seller_brand" extra. onCreate closes the screen when that extra is missing, and initViews
 * fills the views from the brand.
 */
package com.norvifen.truckerdriver.activity.coaltrade;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvifen.truckerdriver.R;
import com.norvifen.truckerdriver.activity.BaseActivity;
import com.norvifen.truckerdriver.bean.Brand;

public class SellerDetailActivity extends BaseActivity{
    private Brand mBrand;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing brand finishes the screen before the content view is set.
        mBrand = (Brand) getIntent().getSerializableExtra("seller_brand");
        if(mBrand==null){
            finish();
            return;
        }
        else{
            // The top bar title is the brand name.
            setTopBarWithBack(mBrand.name);
        }
        setActivityContentView(R.layout.activity_seller_detail);
    }

    @Override
    public void findViews() {
    }

    @Override
    public void initViews() {
        ImageView icon = (ImageView)findViewById(R.id.iv_icon);
        if(!TextUtils.isEmpty(mBrand.iconUrl)){
            // iconUrl is treated as decimal text for a drawable resource id; Integer.parseInt
            // throws NumberFormatException on any non-numeric text, and an empty value leaves the
            // layout's default image.
            icon.setImageResource(Integer.parseInt(mBrand.iconUrl));
        }
        TextView tvName = (TextView)findViewById(R.id.tv_seller_name);
        tvName.setText(mBrand.name);
        TextView tvDes = (TextView)findViewById(R.id.tv_seller_des);
        tvDes.setText(mBrand.des);
    }
}
