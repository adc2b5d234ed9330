package com.norvifen.truckerdriver.activity.wallet;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Toast;

import com.norvifen.truckerdriver.utils.DialogUtil;
import com.norvifen.truckerdriver.widget.dialog.ProgressingDialog;

/**
 * Base of the wallet fragments. onViewCreated runs findView and then initView. The host gets the
 * fragment for back handling in onStart when it is a BackHandledInterface.
 */
public abstract class BaseSupportFragment extends Fragment {
    /**
     * Minimum time in milliseconds the loading dialog stays up once shown.
     */
    public static final long LOADING_AT_LEAST = 1500;

    private Toast toast;
    private ProgressingDialog loading;
    private long mLoadStartTime = 0;
    private Handler mHandler = new Handler();

    protected abstract void findView(View view, Bundle savedInstanceState);

    protected abstract void initView(View view, Bundle savedInstanceState);

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        findView(view, savedInstanceState);
        initView(view, savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getActivity() instanceof BackHandledInterface) {
            ((BackHandledInterface) getActivity()).setSelectedFragment(this);
        }
    }

    /**
     * Returns the host activity as clazz, or null when the host does not implement it.
     */
    protected <T> T getInteractionListener(Class<T> clazz) {
        return clazz.isInstance(getActivity()) ? clazz.cast(getActivity()) : null;
    }

    /**
     * Returns true when the fragment consumed the back press.
     */
    public boolean onBackPressed() {
        return false;
    }

    public void showToast(String msg) {
        if (toast == null) {
            toast = Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG);
        } else {
            toast.setText(msg);
        }
        toast.show();
    }

    public void showToast(int resId) {
        showToast(getString(resId));
    }

    public void showMessageDlg(int resId) {
        DialogUtil.showConfirmDialog(getActivity(), resId);
    }

    public void showLoadingDialog() {
        if (loading == null) {
            loading = DialogUtil.makeLoadingDialog(getActivity());
        }
        mHandler.removeCallbacksAndMessages(null);
        mLoadStartTime = System.currentTimeMillis();
        loading.show();
    }

    public void hideLoadingDialog() {
        if (loading != null) {
            long loadingTime = System.currentTimeMillis() - mLoadStartTime;
            long delay = loadingTime < LOADING_AT_LEAST ? LOADING_AT_LEAST - loadingTime : 0;
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loading.dismiss();
                }
            }, delay);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mHandler.removeCallbacksAndMessages(null);
        if (loading != null) {
            loading.dismiss();
        }
    }

    public interface BackHandledInterface {
        void setSelectedFragment(BaseSupportFragment fragment);
    }
}
