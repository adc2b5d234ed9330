/*
 * Collects a shipment's origin, destination, load date, truck needs, goods type, weight or size
 * and price, then saves it as a TKTask owned by the current user. Pickers and dialogs fill member
 * fields, and NONE_INT_VALUE marks numbers not yet entered; checkInfoAvailable must pass before
 * anything is sent. Picking a city geocodes it with the Baidu map SDK. Each geocode result, and
 * each weight entry, starts a driving route search, and the route distance and the weight give a
 * suggested price shown as the price hint. Sending checks login, role and verification first, and
 * the send button stays disabled until a failure re-enables it.
 */
package com.norvifen.truckerdriver.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.norvifen.truckerdriver.R;
import com.norvifen.truckerdriver.TApplication;
import com.norvifen.truckerdriver.activity.login.LoginActivity;
import com.norvifen.truckerdriver.activity.navi.MapLocationActivity;
import com.norvifen.truckerdriver.common.map.MapPosition;
import com.norvifen.truckerdriver.utils.StringUtils;
import com.norvifen.truckerdriver.widget.citypicker.SelectCityDialog;
import com.norvifen.truckerdriver.widget.citypicker.SelectCityDialogCallback;
import com.norvifen.truckerdriver.widget.dialog.CityChooseDialog;
import com.norvifen.truckerdriver.widget.dialog.ConfirmDialog;
import com.norvifen.truckerdriver.widget.dialog.DatePickerDialog;
import com.norvifen.truckerdriver.widget.dialog.GridChooseDialog;
import com.norvifen.truckerdriver.widget.dialog.WeightInputDialog;
import com.norvifen.truckerdriver.wrapper.CityChooseWrapper;
import com.norvifen.truckerdriver.wrapper.InputViewWrapper;
import com.jalvalor.sdk.TKAddress;
import com.jalvalor.sdk.TKPoint;
import com.jalvalor.sdk.TKTask;
import com.jalvalor.sdk.TKUser;
import com.jalvalor.sdk.callback.TKCallback;

import java.util.Calendar;
import java.util.Date;

/**
 * 发布货源界面
 */
public class SendGoodsActivity extends BaseActivity {

    /**
     * Disabled while a save is running. It is re-enabled through mHandler when the save fails, or
     * directly when the user has to log in first.
     */
    private Button mBtnSendGoods;

    // 地址选择
    private CityChooseWrapper mFromCityWrapper;
    /**
     * The plain city wrappers show province and city from the city picker. The detail wrappers
     * show the street address returned from the map screen.
     */
    private CityChooseWrapper mToCityWrapper;
    private CityChooseWrapper mFromCityDetailWrapper;
    private CityChooseWrapper mToCityDetailWrapper;
    // 装货时间
    private InputViewWrapper mLoadGoodsTimeWrapper;
    /**
     * Built from the date picker. The current time of day is kept, because only year, month and
     * day are set on the calendar.
     */
    private Date mLoadGoodsTime;
    // 卡车类型
    private InputViewWrapper mTruckTypeWrapper;
    /**
     * Holds the chosen label from mTruckTypeArray unchanged. A blank value blocks sending.
     */
    private String mTruckType; // 卡车类型
    // 卡车长度
    private InputViewWrapper mTruckLengthWrapper;
    /**
     * Loaded through the application instance when the activity object is constructed, which is
     * before onCreate runs.
     */
    private String[] mTruckTypeArray =
            TApplication.getInstance().getResources().getStringArray(R.array.truck_type);
    /**
     * Each entry must parse as a float number of metres, because showTruckLengthDlg converts it
     * with Float.parseFloat.
     */
    private String[] mTruckLengthArray =
            TApplication.getInstance().getResources().getStringArray(R.array.truck_length_type);
    private final String UNIT_LENGTH = "米";
    private final String UNIT_WEIGHT = "吨";
    /**
     * Marks "not entered" in every int field below and is what getPrice returns for a missing
     * price. checkInfoAvailable compares against it.
     */
    private final int NONE_INT_VALUE = -1;
    private int mTruckLength = NONE_INT_VALUE; // 单位厘米
    // 商品类型
    private InputViewWrapper mGoodsTypeWrapper;
    private TKTask.TKTaskGoodsType mGoodsType;
    /**
     * mGoodsTypeArray is built in this same order, so a grid position indexes both arrays alike.
     */
    private TKTask.TKTaskGoodsType[] mGoodsTypes = TKTask.TKTaskGoodsType.values();
    private String[] mGoodsTypeArray;
    /**
     * Weight is shown divided by 1000 with the ton unit, so 2500 shows "2.5吨", and the suggested
     * price uses the same division. Length, width and height come only from the volume input, and
     * all three are needed when no weight is given.
     */
    private int mGoodsWeight = NONE_INT_VALUE;
    private int mGoodsLength = NONE_INT_VALUE;
    private int mGoodsHeight = NONE_INT_VALUE;
    private int mGoodsWidth = NONE_INT_VALUE;
    // 商品重量
    private InputViewWrapper mGoodsWeightWrapper;
    private InputViewWrapper mOrderPriceWrapper;
    private int mOrderPrice = NONE_INT_VALUE; // 单位 分

    /**
     * onActivityResult uses these request codes to tell an origin result from a destination
     * result. Login uses the literal 16, both in needLogin and in onActivityResult.
     */
    private final int REQUEST_CODE_FROM = 1017;
    private final int REQUEST_CODE_TO = 151;
    private final int REQUEST_CODE_AUTHORITY = 1125;

    /**
     * Passed to selectCity so its callback knows whether to update mFromPos or mToPos.
     */
    private final int SELECT_CITY_FROM = 1;
    private final int SELECT_CITY_TO = 2;
    private PayMethodSelectActivity.PayMethod mPayMethod = PayMethodSelectActivity.PayMethod.OnlinePay;

    /**
     * The handler is bound to the thread that constructs the activity. A message sent from the
     * save-failure callback therefore re-enables the send button on that thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            mBtnSendGoods.setEnabled(true);
        }
    };

    private SelectCityDialog mSelectCityDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActivityContentView(R.layout.activity_send_goods);
        setTopBarWithBack(R.string.title_activity_send_goods);
        setTopBarColor(getResources().getColor(R.color.trucker_green));

    }

    @Override
    protected void onDestroy() {
        // Releases the two geocoders created in initViews. The route search is created only on
        // first use, so it is released only if it exists.
        mGeoCoderFrom.destroy();
        mGeoCoderTo.destroy();
        if (null != mRoutePlanSearch) {
            mRoutePlanSearch.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void findViews() {
        // Wraps each input row of the layout, so the init methods can set icons, labels and click
        // handling in one way.
        mFromCityWrapper = new CityChooseWrapper(findViewById(R.id.input_choose_city_from));
        mFromCityDetailWrapper = new CityChooseWrapper(findViewById(R.id.input_choose_city_detail_from));
        mToCityWrapper = new CityChooseWrapper(findViewById(R.id.input_choose_city_to));
        mToCityDetailWrapper = new CityChooseWrapper(findViewById(R.id.input_choose_city_detail_to));
        mLoadGoodsTimeWrapper = new InputViewWrapper(findViewById(R.id.input_load_goods));
        mTruckTypeWrapper = new InputViewWrapper(findViewById(R.id.input_truck_type));
        mTruckLengthWrapper = new InputViewWrapper(findViewById(R.id.input_truck_length));
        mGoodsTypeWrapper = new InputViewWrapper(findViewById(R.id.input_goods_type));
        mGoodsWeightWrapper = new InputViewWrapper(findViewById(R.id.input_goods_weight));
        mOrderPriceWrapper = new InputViewWrapper(findViewById(R.id.input_order_price));

        mBtnSendGoods = (Button) findViewById(R.id.b_confirm);
    }

    @Override
    public void initViews() {
        // Sets up the rows, then creates the geocoders that selectCity calls once a city is
        // picked.
        initCityChoose();
        initTruckNeed();
        initGoodsDetails();

        // Separate geocoders for origin and destination let each listener know which MapPosition
        // its result belongs to.
        mGeoCoderFrom = GeoCoder.newInstance();
        mGeoCoderFrom.setOnGetGeoCodeResultListener(mOnGetFromGeoCoderResultListener);
        mGeoCoderTo = GeoCoder.newInstance();
        mGeoCoderTo.setOnGetGeoCodeResultListener(mOnGetToGeoCoderResultListener);
    }

    private void initCityChoose() {
        mFromCityWrapper.setIconImage(R.drawable.icon_add_from_city);
        mFromCityWrapper.setDesText(R.string.act_send_choose_from);
        mFromCityWrapper.setOnClickListener(mOnClickListener);
        mFromCityDetailWrapper.setIconImage(R.drawable.icon_add_detail_address);
        mFromCityDetailWrapper.setDesText(R.string.act_send_address_detail_hint);
        mFromCityDetailWrapper.setOnClickListener(mOnClickListener);

        mToCityWrapper.setIconImage(R.drawable.icon_add_des_city);
        mToCityWrapper.setDesText(R.string.act_send_choose_to);
        mToCityWrapper.setOnClickListener(mOnClickListener);
        mToCityDetailWrapper.setIconImage(R.drawable.icon_add_detail_address);
        mToCityDetailWrapper.setDesText(R.string.act_send_address_detail_hint);
        mToCityDetailWrapper.setOnClickListener(mOnClickListener);
    }

    private void initTruckNeed() {
        mLoadGoodsTimeWrapper.setLeftText(R.string.act_send_load_time);
        mLoadGoodsTimeWrapper.setEditHint(R.string.act_send_load_time_des);
        mLoadGoodsTimeWrapper.setOnClickListener(mOnClickListener);

        mTruckTypeWrapper.setLeftText(R.string.act_send_truck_type);
        mTruckTypeWrapper.setEditHint(R.string.act_send_truck_type_des);
        mTruckTypeWrapper.setOnClickListener(mOnClickListener);

        mTruckLengthWrapper.setLeftText(R.string.act_send_truck_length);
        mTruckLengthWrapper.setEditHint(R.string.act_send_truck_length_des);
        mTruckLengthWrapper.setOnClickListener(mOnClickListener);
    }

    private void initGoodsDetails() {
        // Builds display labels in the same order as mGoodsTypes, so the grid position chosen in
        // showGoodsTypeDlg maps straight back to the enum value.
        int length = mGoodsTypes.length;
        mGoodsTypeArray = new String[length];
        for (int i = 0; i < length; i++) {
            mGoodsTypeArray[i] = mGoodsTypes[i].getDes();
        }
        mGoodsTypeWrapper.setLeftText(R.string.act_send_goods_type);
        mGoodsTypeWrapper.setEditHint(R.string.act_send_goods_type_des);
        mGoodsTypeWrapper.setOnClickListener(mOnClickListener);

        mGoodsWeightWrapper.setLeftText(R.string.act_send_goods_weight);
        mGoodsWeightWrapper.setEditHint(R.string.act_send_goods_weight_des);
        mGoodsWeightWrapper.setOnClickListener(mOnClickListener);

        // The price row is the only one typed into directly. Number input with the decimal flag
        // allows values such as "12.5", which getPrice turns into fen.
        mOrderPriceWrapper.setEditEnable(true);
        mOrderPriceWrapper.setLeftText(R.string.act_send_order_price);
        mOrderPriceWrapper.setEditHint(R.string.act_send_order_price_des);
        mOrderPriceWrapper.setOnClickListener(mOnClickListener);
        mOrderPriceWrapper.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Dispatches on the clicked row's view id. The order-price row has no case of its own,
            // so a click on it reaches default and does nothing more.
            switch (v.getId()) {
                case R.id.input_truck_type:
                    showTruckTypeDlg();
                    break;

                case R.id.input_truck_length:
                    showTruckLengthDlg();
                    break;

                case R.id.input_choose_city_from:
                    // Passes the current label so the city picker can start from it.
                    selectCity(SELECT_CITY_FROM, mFromCityWrapper.getDesText());
                    break;
                case R.id.input_choose_city_detail_from:
                    showCityChooseDetailFrom();
                    break;

                case R.id.input_choose_city_to:
                    selectCity(SELECT_CITY_TO, mToCityWrapper.getDesText());
                    break;

                case R.id.input_choose_city_detail_to:
                    showCityChooseDetailTo();
                    break;

                case R.id.input_load_goods:
                    showLoadGoodsTimeDlg();
                    break;

                case R.id.input_goods_type:
                    showGoodsTypeDlg();
                    break;
                case R.id.input_goods_weight:
                    showGoodsWeightDlg();
                    break;
                default:
                    break;
            }
        }
    };

    private void showGoodsTypeDlg() {
        final GridChooseDialog dlg = new GridChooseDialog(SendGoodsActivity.this);
        dlg.setDatas(mGoodsTypeArray);
        dlg.setTitle(R.string.act_send_goods_type_des);
        dlg.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Keeps the enum value for the task and shows its description in the row.
                mGoodsType = mGoodsTypes[position];
                mGoodsTypeWrapper.setContentText(mGoodsType.getDes());
                dlg.dismiss();
            }
        });
        dlg.show();
    }

    private void showTruckTypeDlg() {
        final GridChooseDialog dlg = new GridChooseDialog(SendGoodsActivity.this);
        dlg.setDatas(mTruckTypeArray);
        dlg.setTitle(R.string.act_send_truck_type_des);
        dlg.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The label itself becomes the truck type sent with the task.
                mTruckType = mTruckTypeArray[position];
                mTruckTypeWrapper.setContentText(mTruckType);
                dlg.dismiss();
            }
        });
        dlg.show();
    }

    private void showTruckLengthDlg() {
        final GridChooseDialog dlg = new GridChooseDialog(SendGoodsActivity.this);
        dlg.setDatas(mTruckLengthArray);
        dlg.setTitle(R.string.act_send_truck_length_des);
        dlg.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Parses the chosen length in metres and stores centimetres, rounded, e.g. "4.2"
                // gives 420. NONE_INT_VALUE (-1) stays the marker for "not chosen".
                mTruckLength = Math.round(Float.parseFloat(mTruckLengthArray[position]) * 100);
                mTruckLengthWrapper.setContentText(mTruckLengthArray[position] + UNIT_LENGTH);
                dlg.dismiss();
            }
        });
        dlg.show();
    }

    private void showGoodsWeightDlg() {
        // The dialog reports either a weight or three dimensions. Each callback fills only its own
        // fields, so entering one kind does not clear values already given for the other.
        WeightInputDialog dlg = new WeightInputDialog(SendGoodsActivity.this);
        dlg.setTitle(R.string.act_send_goods_weight_volume_des);
        dlg.setType(1);
        dlg.setOnInputCompleteListener(new WeightInputDialog.OnInputCompleteListener() {
            @Override
            public void onWeightComplete(int weight) {
                mGoodsWeight = weight;
                mGoodsWeightWrapper.setContentText((mGoodsWeight / 1000f) + UNIT_WEIGHT);
                // Only a weight entry starts route planning, because the route listener's
                // suggested price needs mGoodsWeight.
                drivingRoutePlan(mFromPos, mToPos);
            }

            @Override
            public void onValumeComplete(int length, int width, int height) {
                mGoodsLength = length;
                mGoodsHeight = height;
                mGoodsWidth = width;
                // Each dimension is shown divided by 100, so 250 shows "2.5".
                mGoodsWeightWrapper.setContentText("长" + length / 100f + " 宽" + width / 100f + " 高" + height / 100f);
            }
        });
        dlg.show();
    }

    private void showLoadGoodsTimeDlg() {
        DatePickerDialog dlg = new DatePickerDialog(SendGoodsActivity.this);
        dlg.setTitle(R.string.act_send_load_time_des);
        dlg.setOnInputCompleteListener(new DatePickerDialog.OnDatePickerCompleteListener() {

            @Override
            public void onComplete(int year, int month, int day) {
                Calendar calendar = Calendar.getInstance();
                // The picker's month goes into the label as it is, so it counts from 1. Calendar
                // months count from 0, hence month - 1: month 3 becomes calendar index 2.
                calendar.set(year, month - 1, day);
                mLoadGoodsTime = calendar.getTime();
                mLoadGoodsTimeWrapper.setContentText(year + "年" + month + "月" + day + "日");
            }
        });
        dlg.show();
    }

    private void showCityChooseDlg() {
        CityChooseDialog dlg = new CityChooseDialog(SendGoodsActivity.this);
        dlg.setTitle(R.string.act_send_load_time_des);
        dlg.show();
    }

    private void showCityChooseDetailFrom() {
        Intent intent = new Intent(SendGoodsActivity.this, MapLocationActivity.class);
        // Sends the current city and address so the map screen can start from them. Empty strings
        // are sent when no position exists yet.
        intent.putExtra("key_city", mFromPos == null ? "" : mFromPos.city);
        intent.putExtra("key_addr", mFromPos == null ? "" : mFromPos.addr);
        startActivityForResult(intent, REQUEST_CODE_FROM);
    }

    private void showCityChooseDetailTo() {
        Intent intent = new Intent(SendGoodsActivity.this, MapLocationActivity.class);
        intent.putExtra("key_city", mToPos == null ? "" : mToPos.city);
        intent.putExtra("key_addr", mToPos == null ? "" : mToPos.addr);
        startActivityForResult(intent, REQUEST_CODE_TO);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only successful results are handled. A cancelled map or login screen leaves every field
        // unchanged.
        if (RESULT_OK == resultCode) {
            if (REQUEST_CODE_FROM == requestCode) {
                if (null != data) {
                    MapPosition pos = (MapPosition) data.getSerializableExtra("key_position");
                    if (null != pos) {
                        // Province and city from the city picker are kept; only the coordinates
                        // and the address come from the map result. A position first created here
                        // has no province, so checkInfoAvailable keeps asking for the address
                        // until a city is chosen.
                        if (null == mFromPos) {
                            mFromPos = new MapPosition(pos.latitude, pos.longitude);
                        } else {
                            mFromPos.latitude = pos.latitude;
                            mFromPos.longitude = pos.longitude;
                        }
                        // The address is copied even when it is blank, but the label changes only
                        // for a non-blank address, so the previous label stays.
                        mFromPos.addr = pos.addr;
                        if (!StringUtils.isBlank(mFromPos.getAddr())) {
                            mFromCityDetailWrapper.setDesText(mFromPos.getAddr());
                        }
                    }
                }
            } else if (REQUEST_CODE_TO == requestCode) {
                if (null != data) {
                    MapPosition pos = (MapPosition) data.getSerializableExtra("key_position");
                    if (null != pos) {
                        if (null == mToPos) {
                            mToPos = new MapPosition(pos.latitude, pos.longitude);
                        } else {
                            mToPos.latitude = pos.latitude;
                            mToPos.longitude = pos.longitude;
                        }
                        mToPos.addr = pos.addr;
                        if (!StringUtils.isBlank(mToPos.getAddr())) {
                            mToCityDetailWrapper.setDesText(mToPos.getAddr());
                        }
                    }
                }
            } else if (16 == requestCode) {
                // 登录结束后，判断用户角色是否满足
                TKUser user = TKUser.getCurrentUser();
                // 16 is needLogin's request code. The goods are not sent from here, so sending
                // still needs another tap on the button.
                if ((null != user) && (user.getRole() != TKUser.TKRole.GOODSOWNER)) {
                    needAuthority();
                }
            }
        }
    }

    /**
     * Validates the form, builds the task from the member fields, then branches on the current
     * user before saving.
     */
    public void sendGoods(View view) {
        // checkInfoAvailable shows its own toast on failure, and nothing else happens in that
        // case.
        if (checkInfoAvailable()) {
            // Disabled before the asynchronous save, so more taps cannot submit again while the
            // save runs.
            mBtnSendGoods.setEnabled(false);
            TKTask task = new TKTask();
            // getTkpoint gives null for a zero coordinate, so a position whose coordinates were
            // never set is sent without a point.
            task.setFromAddress(new TKAddress(mFromPos.province, mFromPos.city, mFromPos.district, getTkpoint(mFromPos.latitude, mFromPos.longitude)));
            task.setToAddress(new TKAddress(mToPos.province, mToPos.city, mToPos.district, getTkpoint(mToPos.latitude, mToPos.longitude)));
            // Weight and all three dimensions are copied, with NONE_INT_VALUE (-1) for whichever
            // the user skipped.
            task.setTruckLength(mTruckLength);
            task.setTruckType(mTruckType);
            task.setGoodsType(mGoodsType);
            task.setGoodsWeight(mGoodsWeight);
            task.setGoodsLength(mGoodsLength);
            task.setGoodsWidth(mGoodsWidth);
            task.setGoodsHeight(mGoodsHeight);
            task.setLoadDate(mLoadGoodsTime);
            // getPrice reads the text again and gives fen, so "12.5" becomes 1250.
            task.setPrice(getPrice());
            task.setRemark("");
            TKUser user = TKUser.getCurrentUser();
            // With no login, the button is re-enabled and login opens. A wrong role or an
            // unverified user opens the owner info screen and closes this one, which discards the
            // form.
            if (user == null) {
                showToast("请登录后再发货");
                needLogin();
                mBtnSendGoods.setEnabled(true);
            } else if (user.getRole() != TKUser.TKRole.GOODSOWNER) {
                showToast("需要认证身份");
                needAuthority();
                finish();
            } else if (!user.isVerified()) {
                showToast("请等待身份认证后，再发货");
                needAuthority();
                finish();
            } else {
                // The owner id is set only once the user has passed every check.
                task.setOwnerId(user.getObjectId());
                task.saveInBackground(new TKCallback() {
                    @Override
                    public void onSuccess() {
                        // The button stays disabled on success. Confirming the dialog closes the
                        // activity.
                        ConfirmDialog dlg = new ConfirmDialog(SendGoodsActivity.this);
                        dlg.setMessage("信息发布成功");
                        dlg.setConfirmButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        });
                        dlg.show();
                    }

                    @Override
                    public void onFail(String s) {
                        // Posting to mHandler re-enables the button so the user can retry.
                        showToast("发货失败");
                        mHandler.obtainMessage().sendToTarget();
                    }
                });
            }
        }
    }

    private boolean checkInfoAvailable() {
        // Checks run in a fixed order, and only the first missing item gets a toast. Origin and
        // destination each need a non-blank province, which only selectCity sets.
        boolean isAvailable = false;
        if ((null != mFromPos) && !StringUtils.isBlank(mFromPos.getProvince())) {
            if ((null != mToPos) && !StringUtils.isBlank(mToPos.getProvince())) {
                if (NONE_INT_VALUE == mTruckLength) {
                    showToast("请输入卡车长度");
                } else if (StringUtils.isBlank(mTruckType)) {
                    showToast("请输入卡车类型");
                } else if (null == mGoodsType) {
                    showToast("请输入商品类型");
                } else if ((NONE_INT_VALUE == mGoodsWeight)
                        && ((NONE_INT_VALUE == mGoodsLength) || (NONE_INT_VALUE == mGoodsWidth) || (NONE_INT_VALUE == mGoodsHeight))) {
                    // Reached when there is no weight and at least one dimension is missing. For
                    // example, weight -1 with length 200, width 100 and height -1 fails here.
                    showToast("请输入商品重量或长度");
                } else if (null == mLoadGoodsTime) {
                    showToast("请输入装货时间");
                } else if (NONE_INT_VALUE == getPrice()) {
                    // getPrice parses the text again here and again in sendGoods, and both calls
                    // read the current content.
                    showToast("请输入订单价格");
                } else {
                    isAvailable = true;
                }
            } else {
                showToast("请输入收货地址");
            }
        } else {
            showToast("请输入发货地址");
        }
        return isAvailable;
    }

    private int getPrice() {
        String str = mOrderPriceWrapper.getContentText();
        // The price is stored in fen: "12.5" gives 1250. Blank text returns NONE_INT_VALUE, which
        // checkInfoAvailable treats as missing. Text that does not parse as a float does the same.
        try {
            return StringUtils.isBlank(str) ? NONE_INT_VALUE : Math.round(Float.parseFloat(str) * 100);
        } catch (NumberFormatException e) {
            return NONE_INT_VALUE;
        }
    }

    /**
     * Opens the screen for completing goods-owner information. It is used after a login by a user
     * of another role and when sending is refused for role or verification.
     */
    private void needAuthority() {
        Intent intent = new Intent(SendGoodsActivity.this, GoodsOwnerInfoCompleteActivity.class);
        startActivityForResult(intent, REQUEST_CODE_AUTHORITY);
    }

    /**
     * 16 is the request code that onActivityResult checks after login.
     */
    private void needLogin() {
        Intent loginIntent = new Intent(this, LoginActivity.class);
        startActivityForResult(loginIntent, 16);
    }

    /**
     * The callback joins province and city with a space for the label. A blank city is replaced by
     * the province, so the geocode query still has a place name: province "A" with a blank city
     * gives the label "A" and geocodes "A".
     */
    public synchronized void selectCity(final int type, String currentCity) {
        new SelectCityDialog(this).showDialog(currentCity, new SelectCityDialogCallback() {
            @Override
            public void getAddress(String province, String city) {
                StringBuilder sb = new StringBuilder(province);
                if (!StringUtils.isBlank(city)) {
                    sb.append(" ").append(city);
                } else {
                    city = province;
                }
                if (SELECT_CITY_FROM == type) {
                    // A position created here has no coordinates until its geocode result arrives.
                    if (null == mFromPos) {
                        mFromPos = new MapPosition(null);
                    }
                    mFromPos.province = province;
                    mFromPos.city = city;
                    // 如果地址改变则重新查询经纬度
                    if (!sb.toString().equals(mFromCityWrapper.getDesText())) {
                        // A new label clears the map-chosen address and restores the hint. Picking
                        // the same city again keeps the detail address and its point.
                        mFromCityWrapper.setDesText(sb.toString());
                        mFromCityDetailWrapper.setDesText(R.string.act_send_address_detail_hint);
                        mFromPos.addr = null;
                        // The city name is sent as both city and address. A detailed address
                        // picked later on the map overwrites these coordinates.
                        mGeoCoderFrom.geocode(new GeoCodeOption().city(city).address(city));
                    }
                } else if (SELECT_CITY_TO == type) {
                    if (null == mToPos) {
                        mToPos = new MapPosition(null);
                    }
                    mToPos.province = province;
                    mToPos.city = city;
                    // 如果地址改变则重新查询经纬度
                    if (!sb.toString().equals(mToCityWrapper.getDesText())) {
                        mToCityWrapper.setDesText(sb.toString());
                        mToCityDetailWrapper.setDesText(R.string.act_send_address_detail_hint);
                        mToPos.addr = null;
                        mGeoCoderTo.geocode(new GeoCodeOption().city(city).address(city));
                    }
                }
            }
        });
    }

    private TKPoint getTkpoint(double latitude, double longitude) {
        // A zero in either coordinate counts as unset and yields null, so (31.2, 0) returns null.
        if (Double.compare(0, latitude) == 0 || Double.compare(0, longitude) == 0) {
            return null;
        }
        return new TKPoint(latitude, longitude);
    }

    /**
     * Shared by the city picker, the map result, the geocode listeners, route planning and
     * sendGoods. Each stays null until one of these first creates it.
     */
    private MapPosition mFromPos;
    private MapPosition mToPos;
    private GeoCoder mGeoCoderFrom;
    private GeoCoder mGeoCoderTo;

    private OnGetGeoCoderResultListener mOnGetFromGeoCoderResultListener = new OnGetGeoCoderResultListener() {
        public void onGetGeoCodeResult(GeoCodeResult result) {
            if (result != null){
                // Writes the city's coordinates into mFromPos, then tries a route.
                // drivingRoutePlan does nothing until both positions exist and have a province.
                mFromPos.setLatlng(result.getLocation());
                drivingRoutePlan(mFromPos, mToPos);
            }
        }
        @Override
        public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
        }
    };

    private OnGetGeoCoderResultListener mOnGetToGeoCoderResultListener = new OnGetGeoCoderResultListener() {
        public void onGetGeoCodeResult(GeoCodeResult result) {
            if (result != null){
                // Mirrors the origin listener for mToPos. Whichever geocode finishes second, with
                // both cities chosen, starts the route search.
                mToPos.setLatlng(result.getLocation());
                drivingRoutePlan(mFromPos, mToPos);
            }
        }
        @Override
        public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
        }
    };

    /**
     * The guard checks mFromPos and mToPos rather than the parameters, and every caller passes
     * those same fields. The search is asynchronous, with a distance-first policy, and its result
     * goes to the listener set in getRoutePlanSearch.
     */
    private void drivingRoutePlan(MapPosition from, MapPosition to) {
        if ((null != mFromPos) && (null != mToPos)
                && !StringUtils.isBlank(mFromPos.getProvince())
                && !StringUtils.isBlank(mToPos.getProvince())) {
            DrivingRoutePlanOption option = new DrivingRoutePlanOption();
            PlanNode sNode = PlanNode.withLocation(from.getLatlng());
            PlanNode eNode = PlanNode.withLocation(to.getLatlng());

            option.from(sNode);
            option.to(eNode);
            option.policy(DrivingRoutePlanOption.DrivingPolicy.ECAR_DIS_FIRST);
            RoutePlanSearch routePlanSearch = getRoutePlanSearch();
            routePlanSearch.drivingSearch(option);
        }
    }


    private RoutePlanSearch mRoutePlanSearch;
    /**
     * Created on first use and reused after that. The listener is attached once, at creation.
     */
    private RoutePlanSearch getRoutePlanSearch() {
        if (null != mRoutePlanSearch) {
            return mRoutePlanSearch;
        }
        mRoutePlanSearch =  RoutePlanSearch.newInstance();
        mRoutePlanSearch.setOnGetRoutePlanResultListener(new OnGetRoutePlanResultListener() {
            @Override
            public void onGetWalkingRouteResult(WalkingRouteResult walkingRouteResult) {
            }
            @Override
            public void onGetTransitRouteResult(TransitRouteResult transitRouteResult) {

            }
            @Override
            public void onGetDrivingRouteResult(DrivingRouteResult drivingRouteResult) {
                // A price is suggested only when a weight is known. Goods given only by volume get
                // no hint.
                if ((null != drivingRouteResult) && (NONE_INT_VALUE != mGoodsWeight)) {
                    int distance = getRouteDistance(drivingRouteResult);
                    if (distance < 0) {
                        return;
                    }
                    float price;
                    // The rate per ton per kilometre is 1 up to 100000 metres, and 0.5 for the
                    // whole trip beyond that. Weight 5000 over 80000 gives 1 * 5 * 80 = 400; over
                    // 200000 it gives 0.5 * 5 * 200 = 500.
                    if (distance <= 100000) {
                        price = (1 * (mGoodsWeight / 1000f) * (distance / 1000f));
                    } else {
                        price = (0.5f * (mGoodsWeight / 1000f) * (distance / 1000f));
                    }
                    // The price is truncated to an int and set only as the hint. The typed text is
                    // left alone, so getPrice still sees only what the user enters.
                    mOrderPriceWrapper.setEditHint(String.format(getString(R.string.send_goods_suggest_price),
                            (int) price));
                }
            }
        });

        return mRoutePlanSearch;
    }

    private int getRouteDistance(DrivingRouteResult drivingRouteResult) {
        // Prefers the taxi info distance, then the first route line. It returns -1 when neither
        // exists, and the route listener treats that as no result.
        int ret = -1;
        if (null != drivingRouteResult) {
            if (null != drivingRouteResult.getTaxiInfo()) {
                ret = drivingRouteResult.getTaxiInfo().getDistance();
            } else if ((null != drivingRouteResult.getRouteLines()) && (drivingRouteResult.getRouteLines().size() > 0)) {
                DrivingRouteLine line = drivingRouteResult.getRouteLines().get(0);
                ret = line.getDistance();
            }
        }
        return ret;
    }
}
