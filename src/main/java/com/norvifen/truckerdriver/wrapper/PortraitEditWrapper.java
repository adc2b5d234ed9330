/*
 * Lets the user replace their portrait. A tap on the root opens a single-image picker under a
 * request code from a class-wide counter, and the host activity must forward onActivityResult
 * here. A matching result is decoded within 512×512, shown in the circular portrait view, and
 * passed to savePortrait. savePortrait compresses it to a file, rebuilds a rotation-corrected copy
 * up to 960 wide, and uploads that copy's bytes as the current TKUser's head icon in the
 * background, reporting the outcome by toast. The constructor also builds a temp file path on
 * external storage when storage is mounted.
 */
package com.norvifen.truckerdriver.wrapper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Toast;

import com.norvifen.truckerdriver.R;
import com.norvifen.truckerdriver.utils.BitmapUtils;
import com.norvifen.truckerdriver.utils.Dlog;
import com.norvifen.truckerdriver.utils.ImageUtil;
import com.norvifen.truckerdriver.widget.CircleImageView;
import com.jalvalor.sdk.TKFile;
import com.jalvalor.sdk.TKUser;
import com.jalvalor.sdk.callback.TKCallback;

import java.io.File;
import java.util.ArrayList;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

/**
 * 修改头像的界面.
 */
public class PortraitEditWrapper implements View.OnClickListener {
    private static final int REQUEST_CODE_PICK_IMAGE = 0;
    /**
     * Class-wide counter starting at 1017, so the first request code is 1018; each launch takes
     * the next value.
     */
    private static int mRequestCodeCount = 1017;

    private static final int MaxImage = 1;

    private View mRootView;

    // 点击添加照片的时候传递过去的照片地址
    private ArrayList<String> mPhotoPaths = new ArrayList<>();
    private int mRequestCode;
    private Bitmap mBitmap;

    // 原图缓存路径
    private File mSdcardTempFile;
    // 显示照片的大小
    private final int IMAGE_WIDTH = 512;
    private final int IMAGE_HEIGHT = 512;

    //图片最大宽度
    public int IMAGE_MAX_WIDTH = 960;

    private FragmentActivity mContext;

    private CircleImageView mPortraitDraweeView;

    /**
     * With a null context or root nothing is set up, and showBitmap and the click path would then
     * throw NullPointerException.
     */
    public PortraitEditWrapper(FragmentActivity context, View rootView) {
        if (rootView != null && context != null) {
            mContext = context;
            findView(rootView);

            initView(rootView);

            // The temp path is built only when external storage is mounted; otherwise
            // mSdcardTempFile stays null.
            boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
            //获取ext存储根目录
            File sdDir = null;
            if (sdCardExist) {
                sdDir = Environment.getExternalStorageDirectory();
            }
            if (sdDir != null) {
                // currentThreadTimeMillis is the calling thread's CPU time in milliseconds, not
                // wall-clock time. getFilePath only ensures the directory exists and returns a
                // File; it writes nothing.
                mSdcardTempFile = getFilePath(sdDir.toString(), "/tmp_pic_" + SystemClock.currentThreadTimeMillis() + ".jpg");
            }
        }
    }

    private void findView(View rootView) {
        mRootView = rootView;

        mPortraitDraweeView = (CircleImageView) rootView.findViewById(R.id.edit_portrait_iv_portrait);
    }

    private void initView(View rootView) {
        rootView.setOnClickListener(this);
    }

    /**
     * Any click routed here opens the picker; this class has no edit switch and no view-id check.
     */
    @Override
    public void onClick(View v) {
        selectPhotoFromLocal();
    }
    /**
     * Launches the system camera under a fresh request code; any launch failure is printed and
     * swallowed.
     */
    private void selectPhotoFromCamera() {
        try {
            Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            mContext.startActivityForResult(openCameraIntent,genRequestCode());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The previous pick is passed as the default selection, and a new request code is taken, so
     * earlier launches stop matching.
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
     * Pre-increments the class counter and remembers the value on this instance, for example 1017
     * becomes 1018.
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
        // Non-OK results, such as a cancelled pick, are logged and dropped.
        if (resultCode != Activity.RESULT_OK) {
            Dlog.e("get photo", "ActivityResult resultCode error");
            return;
        }

        if (resultCode == Activity.RESULT_OK && requestCode == getRequestCode()) {
            if (data == null) {
                return;
            }

            // 选择照片返回
            // Get the result list of select image paths
            mPhotoPaths = data.getStringArrayListExtra("select_result");

            System.out.println(mPhotoPaths);

            // Only the last selected path is used. savePortrait reads the same path again for its
            // rotation, so mPhotoPaths must still hold it when savePortrait runs.
            if (mPhotoPaths != null && mPhotoPaths.size() > 0) {
                // 开始获取图像
                Bitmap bitmap = ImageUtil.loadBitmap(mPhotoPaths.get(mPhotoPaths.size() - 1), IMAGE_WIDTH, IMAGE_HEIGHT);
                if (bitmap != null) {
                    // 显示图片
                    showBitmap(bitmap);
                    //保存头像到服务器
                    savePortrait(bitmap);
                }
            }
        }
    }

    /**
     * 保存头像
     *
     */
    private void savePortrait(final Bitmap bmp) {
        //压缩头像，转为file
        File source_File = BitmapUtils.compressAndSaveBitmapToFile(bmp);
        // A failed compression stops here with a toast, before any rotation or upload.
        if (source_File == null) {
            Toast.makeText(mContext, "保存头像失败，请重新编辑上传", Toast.LENGTH_LONG).show();
            return;
        }
        //修复图片旋转角度
        int tag = BitmapUtils.getBitmapDegree(new File(mPhotoPaths.get(mPhotoPaths.size() - 1)));
        // Reloads the compressed file capped at IMAGE_MAX_WIDTH (960) and rotates it by the degree
        // read from the picked photo. The uploaded bytes come from this corrected copy, not from bmp.
        Bitmap bmp2 = BitmapUtils.rotateBitmapByDegree(
                ImageUtil.getImage(source_File.getAbsolutePath(), IMAGE_MAX_WIDTH), tag);
        //把图片的byte数组上传到服务器
        final TKUser user = TKUser.getCurrentUser();
        // The file name comes from the compressed file, while the bytes come from the rotated
        // bmp2.
        TKFile tkFile = new TKFile(source_File.getName(), BitmapUtils.bitmap2Bytes(bmp2));

        user.setHeadIcon(tkFile);
        // Both callbacks show a toast. Only on success is the portrait set to bmp again; bmp is
        // the unrotated 512-bounded bitmap that showBitmap already displayed.
        user.saveInBackground(new TKCallback() {
            @Override
            public void onSuccess() {
                Toast.makeText(mContext, "保存头像成功", Toast.LENGTH_LONG).show();
                mPortraitDraweeView.setImageBitmap(bmp);
            }

            @Override
            public void onFail(String message) {
                Toast.makeText(mContext, "保存头像失败，请重新编辑上传", Toast.LENGTH_LONG).show();
            }
        });
    }
    /**
     * 显示Bitmap图像
     * @param bmp
     */
    private void showBitmap(Bitmap bmp) {
        // Null hides the portrait; otherwise the bitmap is shown and kept for getBitmap.
        if (bmp == null) {
            mPortraitDraweeView.setVisibility(View.GONE);
        } else {
            mPortraitDraweeView.setImageBitmap(bmp);
            mPortraitDraweeView.setVisibility(View.VISIBLE);

            mBitmap = bmp;
        }
    }

    /**
     * 路径形成
     * @param filePath
     * @param fileName
     * @return
     */
    public static File getFilePath(String filePath, String fileName) {
        // The two strings are joined directly, so fileName must start with a separator, as in
        // "/sdcard" + "/tmp_pic_42.jpg". An exception while building the File leaves the result
        // null.
        File file = null;
        makeRootDirectory(filePath);
        try {
            file = new File(filePath + fileName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return file;
    }

    /**
     * 创建文件目录
     * @param filePath
     */
    public static void makeRootDirectory(String filePath) {
        // mkdir creates only the last level of the path, not missing parents. Its false result and
        // any exception are both ignored.
        File file = null;
        try {
            file = new File(filePath);
            if (!file.exists()) {
                file.mkdir();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Last bitmap shown through showBitmap, or null before any pick.
     */
    public Bitmap getBitmap() {
        return mBitmap;
    }

    public CircleImageView getPortraitDraweeView() {
        return mPortraitDraweeView;
    }
}
