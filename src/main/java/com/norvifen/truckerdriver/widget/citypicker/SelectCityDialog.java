/*
 * Two-level province and city picker shown inside a platform AlertDialog. showDialog loads the
 * arrays through setCities, which works out the first left and right selections from an optional
 * "province city" string, and then shows the dialog. From then on onItemClick drives everything:
 * clicking a province highlights it and swaps in a new right adapter for cities[position], and
 * clicking a city reports the province and city to the callback and dismisses. cities[i] must hold
 * the entries for provinces[i], because both setCities and the click handling index the two arrays
 * with the same position.
 */
package com.norvifen.truckerdriver.widget.citypicker;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.norvifen.truckerdriver.R;
import com.norvifen.truckerdriver.config.CityInformation;

public class SelectCityDialog extends LinearLayout implements AdapterView.OnItemClickListener {
    LeftAdapter leftListAdapter;
    RightAdapter rightListAdapter;
    ListView leftList;
    ListView rightList;
    Context context;
    String[] provinces;
    AlertDialog alert;

    String[][] cities;

    SelectCityDialogCallback finalCallback;
    /*构造方法*/

    public SelectCityDialog(Context context) {
        super(context);
        this.context = context;
        // Inflates into this LinearLayout itself, so this view is the dialog content that
        // showDialog passes to setView.
        LayoutInflater.from(context).inflate(R.layout.cascade_list_picker, this);
        leftList = (ListView) findViewById(R.id.first_list);
        rightList = (ListView) findViewById(R.id.second_list);
        // Both lists share this listener, and onItemClick tells them apart by view id.
        leftList.setOnItemClickListener(this);
        rightList.setOnItemClickListener(this);
    }

    /*设置省市原始信息
     * 默认选中项
     * */
    public void setCities(String orgAddress, String[] c, String[][] city) {

        int defaultLeft = 0;
        int defaultRight = 0;
        provinces = c;
        cities = city;
/*原始地址判断
 * 如果已经存在字符穿，则将省份及城市一次读取出来
 * 并分别在各自的数组中，找到其出现的位置
 * */
        if (!TextUtils.isEmpty(orgAddress)) {
            // An address containing a space is taken as "province city". For example, "P C" splits
            // into ["P", "C"], so P is looked up in provinces and C in that province's cities. A
            // string that splits into any other number of parts keeps both defaults at 0.
            if (orgAddress.contains(" ")) {
                String[] temp = orgAddress.split(" ");
/*分割原始数据，计算省份位置*/
                if (temp != null && temp.length == 2) {
                    defaultLeft = getStringIndexInArray(temp[0], provinces);
                    // The index is reset before indexing cities, since cities[-1] would throw.
                    if (defaultLeft == -1) defaultLeft = 0;
/*省份已计算出*/
/*计算城市在对应省份的位置*/
                    defaultRight = getStringIndexInArray(temp[1], cities[defaultLeft]);
                }
            } else {
                // Without a space, the whole string is treated as a province name and the city
                // index stays 0.
                defaultLeft = getStringIndexInArray(orgAddress, provinces);
            }
        }
/*如果计算出的结果为-1，则进行默认值设置*/
        if (defaultLeft == -1) defaultLeft = 0;
        if (defaultRight == -1) defaultRight = 0;
/*开始渲染列表*/
/*左侧省份列表*/
        leftListAdapter = new LeftAdapter(context, c);
/*右侧城市列表*/
        rightListAdapter = new RightAdapter(context, city[defaultLeft]);
        // The selections are set before setAdapter so the first draw already highlights them.
        // setSelection then scrolls each list to its chosen row.
        leftListAdapter.selectedIndex = defaultLeft;
        rightListAdapter.selectedIndex = defaultRight;
        leftList.setAdapter(leftListAdapter);
        rightList.setAdapter(rightListAdapter);
        leftList.setSelection(defaultLeft);
        rightList.setSelection(defaultRight);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
/*如果是左侧列表被点击*/
        if (parent.getId() == R.id.first_list) {
            leftListAdapter.selectedIndex = position;
            leftListAdapter.notifyDataSetChanged();
/*更新城市列表*/
            if (provinces != null && position >= 0 && position < provinces.length) {
                // The old right adapter is replaced rather than updated. The new one's
                // selectedIndex is therefore 0, and the first city shows as highlighted.
                rightListAdapter = new RightAdapter(context, cities[position]);
                rightList.setAdapter(rightListAdapter);
            }
/*如果是右侧列表被点击*/
        } else if (parent.getId() == R.id.second_list) {
            if (rightListAdapter != null)
                rightListAdapter.selectedIndex = position;
            int proIndex = leftListAdapter.selectedIndex;
            if (provinces != null && proIndex >= 0 && proIndex < provinces.length) {
                String province = provinces[proIndex];
                String city;
                // A city position out of range falls back to reporting the province with a null
                // city.
                if (cities != null && position >= 0 && position < cities[proIndex].length) {
                    city = cities[proIndex][position];
                    // An empty name or the 全境 entry is reported as null, so the callback receives
                    // only the province.
                    if (TextUtils.isEmpty(city) || "全境".equals(city)) city = null;
                    // finalCallback and alert are set only by showDialog, so city clicks assume
                    // the picker was opened through it.
                    finalCallback.getAddress(province, city);
                } else {
                    finalCallback.getAddress(province, null);
                }
                alert.dismiss();
            }
        }
    }

    private int getStringIndexInArray(String string, String[] list) {
        // Linear search using equals on the search string, so a null search string throws while
        // null array elements simply fail to match. The method returns -1 when nothing matches.
        for (int i = 0; i < list.length; i++) {
            if (string.equals(list[i])) {
                return i;
            }
        }
        return -1;
    }

    public void showDialog(String orgAddress, SelectCityDialogCallback callback) {
        AlertDialog.Builder b = new AlertDialog.Builder(context);
        // Runs before setView, so the lists already carry their adapters and selections when the
        // dialog appears.
        setCities(orgAddress, CityInformation.b, CityInformation.g);
        b.setView(this);
        alert = b.create();
        alert.setCancelable(true);
        alert.setCanceledOnTouchOutside(true);
        finalCallback = callback;
        alert.show();
    }
}
