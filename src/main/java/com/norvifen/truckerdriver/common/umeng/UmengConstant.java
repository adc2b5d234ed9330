/*
 * Event ID strings passed to the Umeng analytics SDK, one per tracked tap or page view, grouped by
 * screen.
 */
package com.norvifen.truckerdriver.common.umeng;

/**
 * 自定义的友盟统计模块的常量类
 */
public class UmengConstant {
    //注册登录页面
    public static String EVENT_ENTER_ROLE = "event_enter_role";//选择角色页面进入统计
    /**
     * Dashboards match on the string value, so renaming the constant is harmless but changing the
     * value starts a new event series.
     */
    public static String EVENT_CHOOSE_ROLE = "event_choose_role";//选择了车主角色登录
    public static String EVENT_CHOOSE_ROLE_SHOW = "event_choose_role_show";//选择角色页面出现了车主角色选择页

    //首页
    public static String EVENT_HOME_PAGER_CLICK = "event_home_pager_click";//首页点击统计
    public static String EVENT_HOME_NAVI_CLICK = "event_home_navi_click";//首页导航点击统计
    public static String EVENT_HOME_NEWS_CLICK = "event_home_news_click";//首页消息点击统计

    //货单支付
    public static String EVENT_MY_ORDERS_CLICK = "event_my_orders_click";//点击货单支付
    //车主我的处点击了任务一栏
    public static String EVENT_TRUCKER_TAB_CLICK = "event_trucker_tab_click";
    //任务请求
    public static String EVENT_LIST_TASK_CLICK = "event_list_task_click";
    //在任务大厅点击了查询任务
    public static String EVENT_QUERY_TASK = "event_query_task";

    //选择城市
    public static String EVENT_CHOOSE_CITY_CLICK = "event_choose_city_click";//点击选择城市
    public static String EVENT_CHOOSE_CITY_BACK = "event_choose_city_back";//选择城市页面取消返回
    public static String EVENT_CHOOSE_CITY_OK = "event_choose_city_ok";//使用当前城市
    /**
     * The value sent ends in "swap", not "switch", so reports must be searched under
     * "event_choose_city_swap".
     */
    public static String EVENT_CHOOSE_CITY_SWITCH = "event_choose_city_swap";//点击交换城市

    //订单详情
    public static String EVENT_ORDER_DETAILS_USER_CLICK = "event_order_details_user_click";//点击拨打用户电话
    public static String EVENT_ORDER_DETAILS_DONE_CLICK = "event_order_details_done_click";//点击完成接单
}
