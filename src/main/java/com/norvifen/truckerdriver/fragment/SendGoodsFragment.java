/*
 * Home tab for sending goods: it inflates its layout under a titled top bar and wires three entry
 * rows to one shared click listener. The listener routes each tap by view id. Nearby trucks open
 * directly, and quick sending is gated first by login and then by verification status. Order
 * history opens the driver or owner screen by the current user's role. Any path that needs a
 * signed-in user starts the login screen for a result under one request code.
 */
package com.norvifen.truckerdriver.fragment;

import android.content.Intent;
import android.view.View;

import com.norvifen.truckerdriver.R;
import com.norvifen.truckerdriver.activity.GoodsOwnerInfoCompleteActivity;
import com.norvifen.truckerdriver.activity.SendGoodsActivity;
import com.norvifen.truckerdriver.activity.TruckPositionActivity;
import com.norvifen.truckerdriver.activity.login.LoginActivity;
import com.norvifen.truckerdriver.activity.order.DriverOrderHistoryActivity;
import com.norvifen.truckerdriver.activity.order.OwnerOrderHistoryActivity;
import com.norvifen.truckerdriver.widget.IndicatorView;
import com.jalvalor.sdk.TKNavigation;
import com.jalvalor.sdk.TKUser;

import java.util.List;

public class SendGoodsFragment extends BaseFragment {

    /**
     * Request code sent with the login screen by needLogin; this class reads no result back with
     * it.
     */
    private final static int REQUEST_CODE_LOGIN = 16;
    private IndicatorView mIndicatorView;
    private List<TKNavigation> mTKNavigationList;
    /**
     * One listener serves all three rows, so a new row needs both a case here and a
     * setOnClickListener call in initView.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.ll_around_truck:
                    Intent intent = new Intent(getActivity(), TruckPositionActivity.class);
                    startActivity(intent);
                    break;
                case R.id.ll_sned_quick:
                    TKUser user = TKUser.getCurrentUser();
                    // A null current user and an anonymous role are treated alike: a toast, then
                    // the login screen.
                    if (user == null || user.getRole() == TKUser.TKRole.ANONYMOUS) {
                        showToast("请登录后再发货");
                        needLogin();
                    } else {
                        // Unverified users never reach SendGoodsActivity. Each status only gives
                        // feedback, and the two states that need data entry (not yet submitted, or
                        // rejected) open the owner info form with true. The return leaves onClick
                        // so the intent below is skipped.
                        if (!user.isVerified()) {
                            switch (user.getVerifyStatus()) {
                                case NO_VERIFY:
                                    showToast(R.string.info_please_verify);
                                    GoodsOwnerInfoCompleteActivity.start(getActivity(), true);
                                    break;
                                case VERIFYING:
                                    showToast(R.string.info_wait_verify);
                                    break;
                                case VERIFY_SUCCESS:
                                    showToast(R.string.help_service);
                                    break;
                                case VERIFY_FAILED:
                                    showToast(R.string.info_fail_reverify);
                                    GoodsOwnerInfoCompleteActivity.start(getActivity(),true);
                                    break;
                            }
                            return;
                        }
                        // Reuses the intent local declared in the first case, since all cases of a
                        // switch share one scope.
                        intent = new Intent(getActivity(),SendGoodsActivity.class);
                        startActivity(intent);
                    }
                    break;
                case R.id.ll_my_order:
                    // Routes on role alone, with no verification check: TRUCKER and GOODSOWNER get
                    // their own history screens, and any other role goes to login.
                    user = TKUser.getCurrentUser();
                    if (user.getRole() == TKUser.TKRole.TRUCKER) {
                        intent = new Intent(getActivity(),DriverOrderHistoryActivity.class);
                        startActivity(intent);
                    } else if (user.getRole() == TKUser.TKRole.GOODSOWNER) {
                        intent = new Intent(getActivity(),OwnerOrderHistoryActivity.class);
                        startActivity(intent);
                    } else {
                        showToast("请前去登录");
                        needLogin();

                    }
                    break;
            }
        }
    };

    @Override
    public void initContentView() {
        setContentView(R.layout.fragment_send_goods);
        setTopBarByDefault(R.string.fragment_send_goods_title);
    }

    @Override
    public void findView(View view) {
        mIndicatorView = (IndicatorView) view.findViewById(R.id.iv_indicator);
    }

    @Override
    public void initView(View view) {
        // Rows are looked up by id here rather than kept in fields, because only the listener
        // needs them.
        view.findViewById(R.id.ll_around_truck).setOnClickListener(mOnClickListener);
        view.findViewById(R.id.ll_my_order).setOnClickListener(mOnClickListener);
        view.findViewById(R.id.ll_sned_quick).setOnClickListener(mOnClickListener);
    }

    /**
     * Starts login with startActivityForResult rather than startActivity, tagged with
     * REQUEST_CODE_LOGIN.
     */
    private void needLogin(){
        Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
        startActivityForResult(loginIntent, REQUEST_CODE_LOGIN);
    }

}
