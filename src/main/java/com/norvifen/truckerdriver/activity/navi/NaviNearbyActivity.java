/*
 * Shows a grid of eight nearby-search categories and opens NaviNearbyInfoActivity for the one
 * tapped. The chosen category text goes under "key_jump", along with the latitude and longitude
 * this activity received in its own intent. keywords and src_imgs are parallel arrays, and a grid
 * position indexes both.
 */
package com.norvifen.truckerdriver.activity.navi;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.SimpleAdapter;

import com.norvifen.truckerdriver.R;
import com.norvifen.truckerdriver.activity.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;

public class NaviNearbyActivity extends BaseActivity {

    private GridView gridView;
    private double lat;
    private double lng;

    /**
     * Must match src_imgs in length and order; the label at index i goes with image i.
     */
    private String[] keywords = {"酒店住宿", "美食餐饮", "加油站", "汽配场", "高速路", "停车场", "洗手间", "银行"};
    private int[] src_imgs = {R.drawable.icon_nearby_hotel, R.drawable.icon_nearby_food, R.drawable.icon_nearby_gas, R.drawable.icon_nearby_component,
            R.drawable.icon_nearby_highway, R.drawable.icon_nearby_park, R.drawable.icon_nearby_bathroom, R.drawable.icon_nearby_bank};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActivityContentView(R.layout.activity_navi_nearby);
        setTopBarWithBack(R.string.navi_nearby_title);

        // Both extras must be present as Double; a missing one unboxes null and throws
        // NullPointerException, as does an intent with no extras at all.
        lat = (Double) getIntent().getExtras().get("lat");
        lng = (Double) getIntent().getExtras().get("lng");
    }


    @Override
    public void findViews() {
        gridView = (GridView) findViewById(R.id.navi_gridView);
    }

    @Override
    public void initViews() {

        // Each map's keys must equal the from-array passed to SimpleAdapter below, or the cells
        // stay empty.
        ArrayList<HashMap<String, Object>> meumList = new ArrayList<HashMap<String, Object>>();
        for (int i = 0; i < keywords.length; i++) {
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("ItemImage", src_imgs[i]);//添加图像资源的ID
            map.put("ItemText", keywords[i]);//按序号做ItemText
            meumList.add(map);
        }
        //生成适配器的Item和动态数组对应的元素
        SimpleAdapter saItem = new SimpleAdapter(this, meumList,//数据源
                R.layout.layout_navi_grid,//显示布局
                //动态数组与ImageItem对应的子项
                new String[]{"ItemImage", "ItemText"},
                //ImageItem的XML文件里面的一个ImageView,一个TextView ID
                new int[]{R.id.navi_grid_item_image, R.id.navi_grid_item_text});

        gridView.setAdapter(saItem);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(NaviNearbyActivity.this, NaviNearbyInfoActivity.class);
                // The grid was built in keywords order, so position picks the tapped category's
                // text directly.
                intent.putExtra("key_jump", keywords[position]);
                intent.putExtra("lat", lat);
                intent.putExtra("lng", lng);
                startActivity(intent);
            }
        });
    }
}
