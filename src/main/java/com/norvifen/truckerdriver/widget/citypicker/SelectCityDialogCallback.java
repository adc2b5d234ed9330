/*
 * Receives the picked province and the chosen city, or null when no specific city applies.
 */
package com.norvifen.truckerdriver.widget.citypicker;

public abstract class SelectCityDialogCallback {
    //正确回调，返回所选区域信息
    public abstract void getAddress(String p, String c);
}
