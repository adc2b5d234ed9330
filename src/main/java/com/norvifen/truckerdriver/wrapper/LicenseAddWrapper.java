/*
 * Drives one "add license photo" row. A tap on the row opens a single-image picker, and a tap on
 * the sample link shows a sample image dialog. Each picker launch takes a request code from a
 * counter shared by the class. The host activity must forward its onActivityResult here, and only
 * a result carrying this instance's latest code is decoded and shown. A photo can also be loaded
 * remotely through showUrl. mEditEnable decides whether taps open the picker and whether the
 * add-hint container may be shown, and getBitmap returns whichever bitmap came in last.
 */
package com.norvifen.truckerdriver.wrapper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.norvifen.truckerdriver.R;
import com.norvifen.truckerdriver.utils.Dlog;
import com.norvifen.truckerdriver.utils.ImageUtil;
import com.norvifen.truckerdriver.utils.StringUtils;
import com.norvifen.truckerdriver.widget.dialog.ImageDialog;
import com.norvifen.truckerdriver.widget.image.TKImageView;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

/**
 * 新增证件的界面
 */
public class LicenseAddWrapper implements View.OnClickListener {
    private static final int REQUEST_CODE_PICK_IMAGE = 0;
    /**
     * Static, so every instance of this class draws from one counter and the rows on one screen
     * get distinct codes. It starts at 1017, so the first code handed out is 1018.
     */
    private static int mRequestCodeCount = 1017;

    private static final int MaxImage = 1;

    private View mRootView;

    private TextView mLicenseDesTextView;
    private TextView mNameTextView;
    private TextView mSampleTextView;
    private TKImageView mPhotoImageView;

    private View mDesContainerView;

    // 点击添加照片的时候传递过去的照片地址
    private ArrayList<String> mPhotoPaths = new ArrayList<>();
    /**
     * Code of this instance's most recent launch; onActivityResult handles only results that carry
     * it.
     */
    private int mRequestCode;
    /**
     * Last bitmap received, either decoded from a picked file or delivered by the loader in
     * showUrl.
     */
    private Bitmap mBitmap;

    // 显示照片的大小
    private final int IMAGE_WIDTH = 512;
    private final int IMAGE_HEIGHT = 512;

    // 示例图片
    private int mSampleImageId = -1;
    // 显示图片的地址
    private String mImageUrl;
    // 是否可编辑（也就是能否添加照片）
    private boolean mEditEnable = true;

    private FragmentActivity mContext;

    /**
     * With a null context or root, nothing is set up and the view fields stay null, so later
     * setters and showDes would throw NullPointerException.
     */
    public LicenseAddWrapper(FragmentActivity context, View rootView) {
        if (rootView != null && context != null) {
            mContext = context;
            findView(rootView);

            initView(rootView);
        }
    }

    private void findView(View rootView) {
        mRootView = rootView;

        mLicenseDesTextView = (TextView) rootView.findViewById(R.id.tv_license_des);
        mNameTextView = (TextView) rootView.findViewById(R.id.tv_license_name);
        mPhotoImageView = (TKImageView) rootView.findViewById(R.id.iv_lisense_image);
        mDesContainerView = rootView.findViewById(R.id.ll_des_container);
        mSampleTextView = (TextView) rootView.findViewById(R.id.tv_license_sample);
    }

    /**
     * The whole row and the sample link share this listener, and onClick tells them apart by view
     * id. The sample link starts hidden.
     */
    private void initView(View rootView) {
        rootView.setOnClickListener(this);

        mSampleTextView.setOnClickListener(this);
        // 一开始不显示示例
        mSampleTextView.setVisibility(View.GONE);
    }

    public void setNameText(String name) {
        mNameTextView.setText(name);
    }

    public void setNameText(int resId) {
        mNameTextView.setText(resId);
    }

    public void setDesText(String des) {
        mLicenseDesTextView.setText(des);
    }

    public void setDesText(int resId) {
        mLicenseDesTextView.setText(resId);
    }

    /**
     * 设置示例的图片
     *
     * @param resId
     */
    public void setSampleImageId(int resId) {
        mSampleImageId = resId;
    }

    /**
     * A tap on the row opens the picker only while editing is enabled. A tap on the sample link
     * opens an ImageDialog only when a sample resource was set, since -1 means none.
     */
    @Override
    public void onClick(View v) {
        // 选择照片
        if (mRootView.getId() == v.getId()) {
            if (mEditEnable) {
                selectPhotoFromLocal();
            }
        } else if (R.id.tv_license_sample == v.getId()) {
            if (-1 != mSampleImageId) {
                // 显示样图
                ImageDialog dlg = new ImageDialog(mContext);
                dlg.setImage(mSampleImageId);
                dlg.show();
            }
        }
    }
    /**
     * Launches the system camera under a fresh request code; any exception during launch is
     * printed and swallowed.
     */
    private void selectPhotoFromCamera() {
        try {
            Intent openCameraIntent = new Intent(
                    MediaStore.ACTION_IMAGE_CAPTURE);
            openCameraIntent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
            mContext.startActivityForResult(openCameraIntent,genRequestCode());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The previous pick is passed as the default selection, so the picker reopens with it checked.
     * Each launch takes a new request code, so results from an earlier launch stop matching.
     */
    private void selectPhotoFromLocal() {
        // 启动照片选择功能
        Intent intent = new Intent(mContext, MultiImageSelectorActivity.class);
        // whether show camera
        // 是否显示照相机
        intent.putExtra("show_camera", true);
        // max select image amount
        // 图片选择的最多数量
        intent.putExtra("max_select_count", MaxImage);
        // select mode (single)
        // 图片选择的模式
        intent.putExtra("select_count_mode", 0);
        // default select images (support array list)
        // 默认选择
        if (mPhotoPaths != null && mPhotoPaths.size() > 0) {
            intent.putExtra("default_list", mPhotoPaths);
        }

        mContext.startActivityForResult(intent, genRequestCode());
    }

    /**
     * Pre-increments the shared counter and stores the value on this instance; for example, a
     * counter of 1017 gives 1018 for both the counter and mRequestCode.
     */
    private int genRequestCode() {
        mRequestCode = ++mRequestCodeCount;

        return mRequestCode;
    }

    public int getRequestCode() {
        return mRequestCode;
    }

    /**
     * 接收onActivityResult，处理选择照片的结果
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    public void onActivityResult(int requestCode,
                                           int resultCode, Intent data) {
        // Any non-OK result, such as the user backing out, is logged and dropped before the
        // request code is checked.
        if (resultCode != Activity.RESULT_OK) {
            Dlog.e("get photo", "ActivityResult resultCode error");
            return;
        }

        // Results carrying another code belong to some other requester of the host activity and
        // are ignored.
        if (resultCode == Activity.RESULT_OK && requestCode == getRequestCode()) {
            if (data == null) {
                return;
            }

            // 选择照片返回
            // Get the result list of select image paths
            mPhotoPaths = data.getStringArrayListExtra("select_result");

            System.out.println(mPhotoPaths);

            // A missing extra leaves mPhotoPaths null, which selectPhotoFromLocal tolerates.
            // Otherwise the last path is decoded within 512×512, and a null decode leaves the view
            // as it was.
            if (mPhotoPaths != null && mPhotoPaths.size() > 0) {
                // 开始获取图像
                Bitmap bitmap = ImageUtil.loadBitmap(mPhotoPaths.get(mPhotoPaths.size() - 1), IMAGE_WIDTH, IMAGE_HEIGHT);
                if (bitmap != null) {
                    // 显示图片
                    showBitmap(bitmap);
                }
            }
        }
    }

    /**
     * 显示Bitmap图像
     * @param bmp
     */
    private void showBitmap(Bitmap bmp) {
        // Null hides the photo and asks for the add hint; a bitmap shows it and hides the hint.
        // When editing is off, showDes keeps the hint hidden either way.
        if (bmp == null) {
            mPhotoImageView.setVisibility(View.GONE);
            showDes(true);
        } else {
            mPhotoImageView.setImageBitmap(bmp);
            mPhotoImageView.setVisibility(View.VISIBLE);
            showDes(false);

            mBitmap = bmp;
        }
    }

    /**
     * 显示图片
     * @param url
     */
    public void showUrl(String url) {
        // A blank url is ignored, and the current photo and mBitmap stay as they were.
        if (StringUtils.isBlank(url)) {
            return;
        }

        mImageUrl = url;
        // The placeholder loading_image is shown while loading and after a failure. Only a
        // completed load replaces mBitmap, so until then getBitmap may return an earlier bitmap.
        mPhotoImageView.setImageURI(Uri.parse(url), new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                mPhotoImageView.setImageResource(R.drawable.loading_image);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                mPhotoImageView.setImageResource(R.drawable.loading_image);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                // 保存mBitmap
                mBitmap = bitmap;
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        });
        // The view is shown and the hint hidden at once, before the asynchronous load finishes.
        mPhotoImageView.setVisibility(View.VISIBLE);
        showDes(false);
    }

    /**
     * Null until a pick or a remote load has succeeded.
     */
    public Bitmap getBitmap() {
        return mBitmap;
    }

    /**
     * 设置是否可编辑
     * @param editEnable
     */
    public void setEditEnable(boolean editEnable) {
        // When editing is enabled, showDes(true) shows the add hint whether or not a photo is
        // displayed. When editing is disabled, the hint is hidden.
        mEditEnable = editEnable;

        showDes(editEnable);
    }

    /**
     * Editing off overrides the argument, so the hint stays gone.
     */
    private void showDes(boolean show) {
        if (!mEditEnable) {
            mDesContainerView.setVisibility(View.GONE);
        } else {
            // 照片不为空的时候，不显示添加提示
            mDesContainerView.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }
}
