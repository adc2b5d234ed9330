/*
 * Shared constants: category type codes, keys for intent extras, separators used when fields are
 * joined into one string, and role-type strings.
 */
package com.norvifen.truckerdriver.config;

public class Constants {
    public static final int TYPE_ZJM = 1;
    public static final int TYPE_FM = 2;
    public static final int TYPE_OTJM = 3;
    public static final int TYPE_DM = 4;
    public static final String KEY_GROUPBUY_BRAND = "groupbuy_brand";//品牌id
    /**
     * Joined fields are split back on this exact string, so it must not occur inside a field
     * value.
     */
    public static final String CONTENT_INTER_SPLIT = "#";//不同字段拼接时候的分隔符
    /**
     * This newer separator is a run of spaces rather than a single character.
     */
    public static final String CONTENT_INTER_SPLIT_NEW = "        ";//不同字段拼接时候的分隔符

    public static final String EXTRA_KEY_ROLETYPE = "role_type";//角色类型
    public static final String EXTRA_KEY_ROLEID = "role_id";//角色id
    public static final String EXTRA_KEY_ROLE_RATE = "role_rate";//角色评价
    public static final String EXTRA_KEY_ROLE_ICON_URL = "role_icon_url";//角色头像
    public static final String EXTRA_KEY_ROLE_ORDERNUM = "role_ordernum";//角色完成订单数
    public static final String EXTRA_KEY_PHONE ="role_phone";//角色的电话号码
    public static final String EXTRA_KEY_ROLE_VERSION = "role_version";
    public static final String EXTRA_KEY_ROLENAME = "role_name";//角色的姓名

    public static final String EXTRA_KEY_ORDER = "order";//货源descriptor
    public static final String EXTRA_KEY_ORDERID = "orderId"; //订单id
    /**
     * The key string is spelled "procduct"; writer and reader must both use this constant.
     */
    public static final String EXTRA_KEY_PRODUCT = "procduct";//产品类型
    public static final String EXTRA_KEY_PRICE = "price";//成交价格
    public static final String EXTRA_KEY_COAL_TYPE = "coal_type";//煤的品种
    public static final String EXTRA_KEY_SELLER_BRAND = "seller_brand";//品牌字段(卖家团购选择的煤的品牌)
    public static final String EXTRA_KEY_ISGROUPBUY = "isGroupBuy";//是否是团购
    public static final String EXTRA_KEY_GROUPBUY_TYPE = "groupbuy_type";//团购类型

    /**
     * Compared as exact, case-sensitive strings.
     */
    public static final String ROLETYPE_GOODSOWNER = "GOODSOWNER";//货主角色常量
    public static final String ROLETYPE_DRIVER = "DRIVER";//司机角色常量
}
