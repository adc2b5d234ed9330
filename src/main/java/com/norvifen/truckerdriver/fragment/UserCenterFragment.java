/*
 * User profile tab: it shows either a visitor panel with a login button or a member panel with
 * portrait, name and verification state, and it routes row taps to auth, orders, group buys,
 * wallet, web pages and a phone call. Each onResume, and each RrfreshUserInfo event that arrives
 * while resumed, runs refreshUserInfo. That method paints the panel at once from cached user data
 * and, when logged in, asks the SDK to refresh the user; on success it repaints through mHandler.
 * The portrait wrapper handles its own activity result, which onActivityResult forwards to it by
 * request code.
 */
package com.norvifen.truckerdriver.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvifen.truckerdriver.R;
import com.norvifen.truckerdriver.activity.DriverActivity;
import com.norvifen.truckerdriver.activity.DriverInfoCompleteActivity;
import com.norvifen.truckerdriver.activity.GoodsOwnerActivity;
import com.norvifen.truckerdriver.activity.GoodsOwnerInfoCompleteActivity;
import com.norvifen.truckerdriver.activity.SettingsActivity;
import com.norvifen.truckerdriver.activity.SingleWebViewActivity;
import com.norvifen.truckerdriver.activity.groupbuy.GroupBuyHistoryActivity;
import com.norvifen.truckerdriver.activity.login.LoginActivity;
import com.norvifen.truckerdriver.activity.login.LoginManager;
import com.norvifen.truckerdriver.activity.order.DriverOrderHistoryActivity;
import com.norvifen.truckerdriver.activity.order.OwnerOrderHistoryActivity;
import com.norvifen.truckerdriver.activity.wallet.WalletActivity;
import com.norvifen.truckerdriver.config.Config;
import com.norvifen.truckerdriver.utils.ActivityUtils;
import com.norvifen.truckerdriver.utils.Dlog;
import com.norvifen.truckerdriver.utils.ImageLoaderUtils;
import com.norvifen.truckerdriver.utils.StringUtils;
import com.norvifen.truckerdriver.widget.CircleImageView;
import com.norvifen.truckerdriver.wrapper.PortraitEditWrapper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.jalvalor.sdk.TKGoodsOwner;
import com.jalvalor.sdk.TKTrucker;
import com.jalvalor.sdk.TKUser;
import com.jalvalor.sdk.callback.TKCallback;

public class UserCenterFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Empty marker type: receiving an instance in onEventMainThread is itself the signal to
     * refresh, so it carries no data.
     */
    public static class RrfreshUserInfo {}

    private Activity mContext;
    private LinearLayout mLlVisiter;
    private LinearLayout mLlUserInfo;
    private Button mBtnLogin;
    private TextView mTvName;
    private TextView mTvLicense;
    private TextView mTVGoAuth;
    private RelativeLayout mRlMyAuth;
    private RelativeLayout mRlMyGroupBuy;
    private RelativeLayout mRlMyOrder;
    private RelativeLayout mRlFeedBack;
    private RelativeLayout mRlAssistance;
    private RelativeLayout mRlMyWallet;
    private RelativeLayout mRlWeizhang;
    private RelativeLayout mRlContactUs;
    private RelativeLayout mRlInstruction;
    private TextView mTvMyAuth;

    private RoleChooseDlgFragment mRoleChooseDlgFragment;

    /**
     * Message code handled by mHandler; the SDK success callback sends it so the repaint runs on
     * the handler's thread.
     */
    private final int MSG_UPDATE_PANEL = 1017;
    /**
     * Request code for SettingsActivity; onActivityResult does not branch on it.
     */
    private final int REQUEST_CODE_SETTING = 1;

    /**
     * Built in findView, so it is null until the view exists, which is why onActivityResult checks
     * it for null.
     */
    private PortraitEditWrapper mPortraitWrapper;

    @Override
    public void initContentView() {
        mContext = getActivity();
        setContentView(R.layout.fragment_user_center);
        getTopBar().setTopbarByImage(11, 0, R.string.fragment_user_center,R.drawable.icon_setting);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Repaints on every return to this tab, so changes made in the login, auth or settings
        // screens show up with no extra wiring.
        refreshUserInfo();
    }

    @Override
    protected void findView(View view) {
        mLlVisiter = (LinearLayout) view.findViewById(R.id.fragment_user_center_ll_visiter);
        mLlUserInfo = (LinearLayout) view.findViewById(R.id.fragment_user_center_ll_member);

        mBtnLogin = (Button) view.findViewById(R.id.fragment_user_center_btn_login);

        // Wraps the portrait edit view; updateUserInfoPanel takes its CircleImageView to show the
        // avatar.
        mPortraitWrapper = new PortraitEditWrapper(getActivity(), view.findViewById(R.id.fragment_user_center_edit_portrait));

        mTvName = (TextView) view.findViewById(R.id.fragment_user_center_tv_name);
        mTvLicense = (TextView) view.findViewById(R.id.fragment_user_center_tv_license);

        mRlMyAuth = (RelativeLayout)view.findViewById(R.id.fragment_user_center_myauth);
        mRlMyGroupBuy = (RelativeLayout)view.findViewById(R.id.fragment_user_center_mygroupbuy);
        mRlMyOrder = (RelativeLayout)view.findViewById(R.id.fragment_user_center_myorder);
        mRlFeedBack = (RelativeLayout)view.findViewById(R.id.fragment_user_center_feedback);
        mRlAssistance = (RelativeLayout)view.findViewById(R.id.fragment_user_center_assistance);
        mRlContactUs = (RelativeLayout)view.findViewById(R.id.fragment_user_center_contactus);
        mRlWeizhang = (RelativeLayout)view.findViewById(R.id.fragment_user_center_weizhang);
        mRlMyWallet = (RelativeLayout) view.findViewById(R.id.fragment_user_center_mywallet);
        mRlInstruction = (RelativeLayout)view.findViewById(R.id.fragment_user_center_instruction);
        mTvMyAuth = (TextView)view.findViewById(R.id.fragment_user_center_tv_myauth);
        mTVGoAuth = (TextView) view.findViewById(R.id.fragment_user_center_tv_go_auth);
    }

    @Override
    protected void initView(View view) {
        // Every row shares this fragment as its listener, and onClick dispatches by id, so a row
        // left out here never reaches its case.
        mBtnLogin.setOnClickListener(this);
        mRlMyAuth.setOnClickListener(this);
        mRlMyGroupBuy.setOnClickListener(this);
        mRlMyOrder.setOnClickListener(this);
        mRlFeedBack.setOnClickListener(this);
        mRlAssistance.setOnClickListener(this);
        mRlContactUs.setOnClickListener(this);
        mTVGoAuth.setOnClickListener(this);
        mRlWeizhang.setOnClickListener(this);
        mRlMyWallet.setOnClickListener(this);
        mRlInstruction.setOnClickListener(this);
    }

    /**
     * Two-phase update. The first call paints from the cached current user so the panel is filled
     * straight away. The SDK refresh then runs, and on success it only posts MSG_UPDATE_PANEL, so
     * the repaint happens on the handler's thread whatever thread the callback uses. A failed
     * refresh leaves the cached panel in place.
     */
    private void refreshUserInfo(){
        //先加载默认信息
        updateUserInfoPanel();
        if (LoginManager.getInstance().isLogin()) {
            TKUser.refresh(new TKCallback() {
                @Override
                public void onSuccess() {
                    mHandler.sendEmptyMessage(MSG_UPDATE_PANEL);
                }

                @Override
                public void onFail(String reason) {

                }
            });
        }
    }

    /**
     * LoginManager's login flag decides which of the two panels is visible; the member panel is
     * then filled from TKUser.getCurrentUser(). For a signed-out client, the login button's colour
     * follows the client role: green for GOODSOWNER, blue for any other role.
     */
    private void updateUserInfoPanel() {
        if (LoginManager.getInstance().isLogin()) {
            mLlUserInfo.setVisibility(View.VISIBLE);
            mLlVisiter.setVisibility(View.GONE);

            TKUser user = TKUser.getCurrentUser();
            Dlog.e("user: username:" + user.getUsername() + ", phone:"
                    + user.getMobilePhoneNumber() + ", name:"+user.getName() + ", role:"+user.getRole());
            // Starts empty so that a user with no head icon still goes through displayImage with
            // the placeholder options.
            String iconUrl = "";
            if (user.getHeadIcon()!=null) {
                iconUrl = user.getHeadIcon().getUrl();
            }
            final CircleImageView iv = mPortraitWrapper.getPortraitDraweeView();
            int placeHolderImage = R.drawable.loading_image;
            // The listener sets loading_image again when loading starts and when it fails, so a
            // failed download leaves the placeholder rather than an earlier portrait in the reused
            // view.
            ImageLoader.getInstance().displayImage(iconUrl, iv, ImageLoaderUtils.getOptions(placeHolderImage), new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    iv.setImageResource(R.drawable.loading_image);
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    iv.setImageResource(R.drawable.loading_image);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }
            });

            // The name line shows the username passed through StringUtils.blurPhoneNumber, not
            // getName.
            mTvName.setText(StringUtils.blurPhoneNumber(user.getUsername()));
            // Unverified users see the go-auth link, with both texts chosen by verify status; the
            // rejected case appends getVerifyFailError() to the reason label. The licence line
            // gets the same fixed text for every unverified status.
            if(!user.isVerified()) {
                mTVGoAuth.setVisibility(View.VISIBLE);
                switch (user.getVerifyStatus()) {
                    case NO_VERIFY:

                        mTvMyAuth.setText(R.string.info_verify_no);
                        mTVGoAuth.setText(R.string.user_center_not_auth);
                        break;
                    case VERIFYING:
                        mTvMyAuth.setText(R.string.info_verifying);
                        mTVGoAuth.setText(R.string.user_center_not_auth);
                        break;
                    case VERIFY_SUCCESS:
                        mTvMyAuth.setText("");
                        mTVGoAuth.setText("");
                        break;
                    case VERIFY_FAILED:
                        mTvMyAuth.setText(R.string.info_verify_fail);
                        mTVGoAuth.setText(getString(R.string.info_verify_fail_reason) + user.getVerifyFailError());
                        break;
                }

                mTvLicense.setText("未认证用户");

            } else {
                // Verified users lose the go-auth link, and the licence line shows a fixed label
                // by role: TRUCKER gets the driver text, and every other role gets the owner text.
                mTVGoAuth.setVisibility(View.GONE);
                mTvMyAuth.setText("已认证");
                if (user.getRole() == TKUser.TKRole.TRUCKER){
                    TKTrucker dalivery = (TKTrucker)user;
                    mTvLicense.setText("货车司机");
                }else {
                    TKGoodsOwner owner = (TKGoodsOwner)user;
                    mTvLicense.setText("企业货主");
                }
            }

        } else {
            mLlUserInfo.setVisibility(View.GONE);
            mLlVisiter.setVisibility(View.VISIBLE);
            if (LoginManager.getInstance().getClientRole() == TKUser.TKRole.GOODSOWNER) {
                mBtnLogin.setBackgroundResource(R.drawable.selector_button_green);
            } else {
                mBtnLogin.setBackgroundResource(R.drawable.selector_button_blue);
            }
        }
    }

    /**
     * Settings icon in the top bar; it opens SettingsActivity for a result under
     * REQUEST_CODE_SETTING.
     */
    @Override
    public void onRightIconClick() {
        super.onRightIconClick();
        Intent intent = new Intent(getActivity(), SettingsActivity.class);
        startActivityForResult(intent, REQUEST_CODE_SETTING);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.fragment_user_center_tv_go_auth:
                // Picks the info form by the client role stored in LoginManager, not by TKUser's
                // role; any role other than TRUCKER opens the owner form.
                if (LoginManager.getInstance().getClientRole() == TKUser.TKRole.TRUCKER){
                    Intent intent  = new Intent(getActivity(), DriverInfoCompleteActivity.class);
                    startActivity(intent);
                }else{
                    Intent intent = new Intent(getActivity(), GoodsOwnerInfoCompleteActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.fragment_user_center_btn_login:
                Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
                // FLAG_ACTIVITY_CLEAR_TOP brings an existing LoginActivity in the task forward and
                // closes the activities above it, instead of stacking a second one. 16 matches the
                // login request code used in SendGoodsFragment.
                loginIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivityForResult(loginIntent, 16);
                break;
            case R.id.fragment_user_center_myauth:
                TKUser user = TKUser.getCurrentUser();
                // Anonymous users only get a toast. For a trucker or an owner, the matching form
                // opens with true when unverified and false when verified, and any other role does
                // nothing.
                if (user.getRole() == TKUser.TKRole.ANONYMOUS) {
                    showToast(R.string.user_center_toast_not_signin);
                } else {
                    if (user.getRole() == TKUser.TKRole.TRUCKER) {
                        if (user.isVerified())
                            DriverInfoCompleteActivity.start(getActivity(), false);
                        else
                            DriverInfoCompleteActivity.start(getActivity(), true);
                    } else if (user.getRole() == TKUser.TKRole.GOODSOWNER) {
                        if (user.isVerified())
                            GoodsOwnerInfoCompleteActivity.start(getActivity(), false);
                        else
                            GoodsOwnerInfoCompleteActivity.start(getActivity(), true);
                    }
                }
                break;
            case R.id.fragment_user_center_mygroupbuy:
                // Group buys and wallet share one gate: any role that is not anonymous opens the
                // screen, and anonymous gets a toast.
                user = TKUser.getCurrentUser();
                if (user.getRole() == TKUser.TKRole.ANONYMOUS) {
                    showToast("请前去登录");
                } else {
                    Intent intent = new Intent(getActivity(),GroupBuyHistoryActivity.class);
                    startActivity(intent);
                }
                break;

            case R.id.fragment_user_center_mywallet:
                user = TKUser.getCurrentUser();
                if (user.getRole() == TKUser.TKRole.ANONYMOUS) {
                    showToast("请前去登录");
                } else {
                    Intent intent = new Intent(getActivity(),WalletActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.fragment_user_center_myorder:
                // Same role routing as the order row in SendGoodsFragment, but a role that matches
                // neither branch only shows a toast and does not start login.
                user = TKUser.getCurrentUser();
                if (user.getRole() == TKUser.TKRole.TRUCKER) {
                    Intent intent = new Intent(getActivity(),DriverOrderHistoryActivity.class);
                    startActivity(intent);
                } else if (user.getRole() == TKUser.TKRole.GOODSOWNER) {
                    Intent intent = new Intent(getActivity(),OwnerOrderHistoryActivity.class);
                    startActivity(intent);
                } else {
                    showToast("请前去登录");
                }
                break;
            case R.id.fragment_user_center_weizhang:
                // Each web row opens SingleWebViewActivity with a URL from Config and a title from
                // string resources.
                SingleWebViewActivity.loadUrl(getActivity(), Config.getWeizhangUrl(), getString(R.string.user_cener_weizhang));
                break;
            case R.id.fragment_user_center_instruction:
                SingleWebViewActivity.loadUrl(getActivity(), Config.getUserGuideUrl(), getString(R.string.user_center_instruction));
                break;
            case R.id.fragment_user_center_assistance:
                SingleWebViewActivity.loadUrl(getActivity(), Config.getLegalAidUrl(), getString(R.string.user_cener_assistance));
                break;
            case R.id.fragment_user_center_contactus:
                // A direct call with the CALL_PHONE grant, else the dialer.
                ActivityUtils.call(getActivity(), Config.getCallCenterNum());
                break;
            default:
                break;
        }
    }



    /**
     * Stores the chosen role in LoginManager, then starts that role's home activity and finishes
     * the current one, so Back does not return to the previous role's screen.
     */
    private RoleChooseDlgFragment.OnRoleChooseListener mOnRoleChooseListener = new RoleChooseDlgFragment.OnRoleChooseListener() {
        @Override
        public void onChooseDriver() {
            LoginManager.getInstance().setClientRole(TKUser.TKRole.TRUCKER);
            Intent intent = new Intent(getActivity(), DriverActivity.class);
            startActivity(intent);
            getActivity().finish();
        }

        @Override
        public void onChooseGoodsOwner() {
            LoginManager.getInstance().setClientRole(TKUser.TKRole.GOODSOWNER);
            Intent intent = new Intent(getActivity(), GoodsOwnerActivity.class);
            startActivity(intent);
            getActivity().finish();
        }
    };

    /**
     * 用于Handle其他线程的调用, 用于更新UI
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {

        // Only MSG_UPDATE_PANEL does any work; other codes pass straight to the base Handler.
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case MSG_UPDATE_PANEL:
                    updateUserInfoPanel();
                    break;

                default:
                    break;
            }

            super.handleMessage(msg);
        };

    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Branches on resultCode, not requestCode: a result code of 16 ends the method before the
        // portrait check. Otherwise only results whose request code matches the wrapper's are
        // forwarded, so settings and login results are not acted on here.
        switch (resultCode) {
            case 16: {
                return;
            }
        }
        if(mPortraitWrapper != null && requestCode == mPortraitWrapper.getRequestCode()){
            mPortraitWrapper.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Refreshes only while resumed; a fragment in the background picks up the change in onResume
     * instead.
     */
    public void onEventMainThread(RrfreshUserInfo refresh){
        if(isResumed()){
            refreshUserInfo();
        }
    }
}
