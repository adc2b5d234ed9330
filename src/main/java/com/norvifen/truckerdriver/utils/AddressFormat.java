/*
 * Builds display strings for places: it joins a place with an optional sub-area, and shortens
 * region and city names by deleting administrative suffixes through strip, which formatCity
 * applies after joining the two parts.
 */
package com.norvifen.truckerdriver.utils;

import android.text.TextUtils;

public class AddressFormat {

    /**
     * 处理地市信息
     */
    public static String format(String addr1, String addr2) {
        String addr = addr1;
        // An empty addr2 or the word "全境" keeps addr1 alone; otherwise format("A", "B") gives "A
        // B".
        if (!TextUtils.isEmpty(addr2) && !"全境".equals(addr2)) {
            addr = addr1 + " " + addr2;
        }
        return addr;
    }

    public static String strip(String city) {
        // Longer suffixes go first so that "壮族自治区" is removed whole before "自治区" or "区" could
        // split it. Every occurrence anywhere in the string is removed, not only a trailing one.
        city = city.replace("壮族自治区", "").
                replace("回族自治区", "").
                replace("维吾尔自治区", "").
                replace("自治区", "").
                replace("自治县", "").
                replace("自治州", "").
                replace("特别行政区", "").
                replace("地区", "").
                replace("省", "").
                replace("市", "").
                replace("县", "").
                replace("镇", "").
                replace("区", "");
        return city;
    }

    /**
     * 去掉城市中“省、市、区”字眼
     */
    public static String formatCity(String region, String city) {
        String cityText = "";
        if (StringUtils.isBlank(region)) {
            if (!StringUtils.isBlank(city)) {
                cityText = city;
            }
        } else {
            if (StringUtils.isBlank(city)) {
                cityText = region;
            } else {
                if (region.equals(city)) {
                    cityText = region;
                } else {
                    cityText = region + " " + city;
                }
            }
        }

        // strip runs only when city is non-blank, so a region-only result keeps its suffixes. For
        // example, ("广东省", "广州市") joins to "广东省 广州市" and strips to "广东 广州".
        if (!StringUtils.isBlank(city)) {
            cityText = strip(cityText);
        }
        return cityText;
    }
}
