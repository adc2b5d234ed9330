/*
 * Two-level province and city picker that returns a choice to the activity that called show.
 * onCreate splits the incoming address into province and city, then refreshList builds the
 * province list: a label, a near or hot section, a second label and all provinces, marking the
 * current choice. Tapping a province either opens its city list or, when it has at most one city,
 * returns at once; tapping a city returns. Back from the city list returns to the province list
 * instead of closing. The result carries "address", "province" and "city" extras.
 */
package com.norvifen.truckerdriver.activity.cityselector;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.norvifen.truckerdriver.R;
import com.norvifen.truckerdriver.adapter.SelectCityListAdapter;
import com.norvifen.truckerdriver.config.CityInformation;
import com.norvifen.truckerdriver.utils.AddressFormat;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class SelectCityActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Set in onCreate and cleared in onDestroy only if it still points at this instance; the city
     * adapter is built with it.
     */
    public static Context context = null;
    private TextView titleTextView;
    private TextView selectedTextView;
    private View curSelectView;
    private ListView listView;
    /**
     * True while the province list is shown; onItemClick, back and the back button all branch on
     * it.
     */
    private boolean isProvinceList;
    private boolean showNear;

    private SelectCityListAdapter provinceListAdapter;
    private SelectCityListAdapter cityListAdapter;
    private String province,city,address;

    public static void show(Activity activity, String title, String address, boolean showNear,int requestCode) {
        Intent intent = new Intent(activity, SelectCityActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("address", address);
        intent.putExtra("showNear", showNear);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Returns the first exact match or -1 for a null or empty string or a miss. Callers add a row
     * offset, so a miss plus 1 gives row 0.
     */
    private static int getStringIndexInArray(String str, String[] array) {
        if (!TextUtils.isEmpty(str)) {
            for (int i = 0; i < array.length; i++) {
                if (str.equals(array[i])) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Rows are built in display order. Example with showNear false and n hot provinces: row 0 is a
     * label, rows 1..n the hot list, row n+1 the "all" label, and from row n+2 on the full
     * province list.
     */
    private void refreshList(){
        isProvinceList = true;
        curSelectView.setVisibility(View.VISIBLE);
        selectedTextView.setText(getString(R.string.cur_select_city, AddressFormat.format(province, city)));
        if (provinceListAdapter == null) {
            provinceListAdapter = new SelectCityListAdapter(this, null);
        }
        SparseBooleanArray selectArray = new SparseBooleanArray();
        SparseIntArray typeArray = new SparseIntArray();
        List<String> list = new ArrayList<>();
        // Only rows put into typeArray are marked as labels; all others keep the adapter's default
        // type.
        typeArray.put(0, SelectCityListAdapter.typeLabel);
        String curPostion = "北京";
        int curItem;
        if (showNear) {
            list.add(getString(R.string.near_province));
            if (curPostion != null) {
                curPostion = AddressFormat.strip(curPostion);
            }
            String[] nearProvinces = getNearProvinces(curPostion);
            for (int i = 0; i < nearProvinces.length; i++) {
                list.add(nearProvinces[i]);
            }
            // The +1 skips the section label at row 0.
            curItem = getStringIndexInArray(curPostion, nearProvinces) + 1;
            selectArray.put(getStringIndexInArray(province, nearProvinces) + 1, true);
        } else {
            list.add(getString(R.string.hot_province));
            for (int i = 0; i < CityInformation.HOT_PROVINCES.length; i++) {
                list.add(CityInformation.HOT_PROVINCES[i]);
            }
            curItem = getStringIndexInArray(curPostion, CityInformation.HOT_PROVINCES) + 1;
            selectArray.put(getStringIndexInArray(province, CityInformation.HOT_PROVINCES) + 1, true);
        }
        // The second label goes at the current size, directly after the first section.
        typeArray.put(list.size(), SelectCityListAdapter.typeLabel);
        list.add(getString(R.string.all_province));
        String[] provinceArray = CityInformation.PROVINCES;
        // This must run before the provinces are appended, because list.size() is then the row of
        // the first province. Province index p lands on row p + n + 2 in the example above.
        selectArray.put(getStringIndexInArray(province, provinceArray) + list.size(), true);
        for (int i = 0; i < provinceArray.length; i++) {
            list.add(provinceArray[i]);
        }
        provinceListAdapter.init(list, curItem, selectArray, typeArray);
        listView.setAdapter(provinceListAdapter);

    }


    /**
     * Builds the near list as the given province followed by its neighbours from NEAR_PROVINCES,
     * which is indexed like PROVINCES. It falls back to HOT_PROVINCES for an empty name, an
     * unknown province or an index beyond NEAR_PROVINCES.
     */
    private static String[] getNearProvinces(String curProvince) {
        if (!TextUtils.isEmpty(curProvince)) {
            int index = getStringIndexInArray(curProvince, CityInformation.PROVINCES);
            if (index == -1) {
                return CityInformation.HOT_PROVINCES;
            }
            if (index < CityInformation.NEAR_PROVINCES.length) {
                String[] strs = CityInformation.NEAR_PROVINCES[index];
                String[] nearProvinces = new String[5];
                nearProvinces[0] = curProvince;
                for (int i = 0; i < strs.length; i++) {
                    nearProvinces[i + 1] = strs[i];
                }
                return nearProvinces;
            } else {
                // 获取省份成功但没有 nearProvinces 默认返回
                return CityInformation.HOT_PROVINCES;
            }
        } else {
            return CityInformation.HOT_PROVINCES;
        }
    }

    /**
     * city is null when the province was picked without a city list, and AddressFormat.format
     * builds "address" from whatever pair is set.
     */
    private void setResult() {
        Intent data = new Intent();
        data.putExtra("address", AddressFormat.format(province, city));
        data.putExtra("province", province);
        data.putExtra("city", city);
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    /**
     * When the city list is showing, this switches back to the province list and returns true
     * (handled). On the province list it returns false so the caller closes.
     */
    private boolean isCityList() {
        if (!isProvinceList) {
            refreshList();
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onBackPressed() {
        // Back first leaves the city list and only closes the screen from the province list.
        if (!isCityList()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                if (!isCityList()) {
                    finish();
                }
                break;

            default:
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.context = this;
        setContentView(R.layout.activity_select_city);
        findViewById(R.id.btn_back).setOnClickListener(this);
        titleTextView = (TextView) findViewById(R.id.title);
        titleTextView.setText(getIntent().getStringExtra("title"));
        selectedTextView = (TextView) findViewById(R.id.select_text);
        curSelectView = findViewById(R.id.cur_select);
        listView = (ListView) findViewById(R.id.list);
        listView.setOnItemClickListener(this);
        // Defaults to true when the extra is missing.
        showNear = getIntent().getBooleanExtra("showNear", true);
        address = getIntent().getStringExtra("address");
        // The whole address is taken as the province unless it splits into exactly two
        // space-separated parts. "A B" gives province A and city B, while "A B C" keeps the full
        // string as province with city null.
        province = address;

        if (!TextUtils.isEmpty(address)&&address.contains(" ")) {
            String[] arr = address.split(" ");
            if (arr != null && arr.length == 2) {
                province= arr[0];
                city = arr[1];
            }
        }
        selectedTextView.setText(getString(R.string.cur_select_city, address));
        refreshList();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Label rows and any type other than typeItem1 are ignored, so taps on headers do nothing.
        if (isProvinceList && provinceListAdapter.getItemViewType(i) == SelectCityListAdapter.typeItem1) {
            String newProvince = provinceListAdapter.getItemText(i);
            // Picking a different province clears the city. Picking the same one keeps it, so it
            // is marked again in the city list.
            if (newProvince != null && !newProvince.equals(province)) {
                province = newProvince;
                city = null;
            }
            int index  = getStringIndexInArray(province, CityInformation.PROVINCES);
            String[] list = CityInformation.CITIES[index];
            if (list != null && list.length > 1) {
                isProvinceList = false;
                curSelectView.setVisibility(View.GONE);
                if (cityListAdapter == null) {
                    cityListAdapter = new SelectCityListAdapter(context, null);
                }
                SparseBooleanArray selectArray = new SparseBooleanArray();
                SparseIntArray typeArray = new SparseIntArray();
                List<String> list2 = new ArrayList<>();
                // Row 0 repeats the province as typeItem2, which onItemClick ignores, so the
                // cities start at row 1, hence index2 + 1.
                typeArray.put(0, SelectCityListAdapter.typeItem2);
                list2.add(province);
                int index2 = getStringIndexInArray(city, list);
                if (index2 != -1) {
                    selectArray.put(index2 + 1, true);
                }
                for (int j = 0; j < list.length; j++) {
                    list2.add(list[j]);
                }
                // -1 passed for the current item, so no current-position row is marked here,
                // unlike the province list.
                cityListAdapter.init(list2, -1, selectArray, typeArray);
                listView.setAdapter(cityListAdapter);
            }else{
                // 城市列表为空或者只有一个，直接传回省份
                setResult();
            }
        }else if(!isProvinceList && cityListAdapter.getItemViewType(i)==SelectCityListAdapter.typeItem1){
            // A city tap returns immediately with the province chosen earlier.
            String newCity = cityListAdapter.getItemText(i);
            city = newCity;
            setResult();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart(this.getClass().getSimpleName());
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
    }

    @Override
    protected void onDestroy() {
        // The check keeps a newer instance's reference from being cleared when an older one is
        // destroyed.
        if (context == this) {
            context = null;
        }
        super.onDestroy();
    }
}
