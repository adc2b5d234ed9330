// Stand-in for the multi image selector's screen (me.nereo.multi_image_selector.MultiImageSelectorActivity), which
// no registry serves. It lists the device's images (MediaStore), newest first, behind an optional camera row, and
// returns the chosen file paths under "select_result". Extras: "show_camera", "max_select_count",
// "select_count_mode" (0 single: a tap returns it; 1 multiple: checked rows return on 完成) and "default_list"
// (paths shown checked). A photo taken is added to the rows checked (or alone when that would pass the maximum).
// Its views are built in code, so it needs no resources of the app.
package me.nereo.multi_image_selector;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MultiImageSelectorActivity extends Activity {
    private static final int REQUEST_CAMERA = 1;
    private final ArrayList<String> mPaths = new ArrayList<>();
    private ListView mListView;
    private Button mDoneButton;
    private boolean mShowCamera;
    private boolean mMulti;
    private int mMaxCount;
    private Uri mPhotoUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mShowCamera = getIntent().getBooleanExtra("show_camera", true);
        mMaxCount = getIntent().getIntExtra("max_select_count", 9);
        mMulti = getIntent().getIntExtra("select_count_mode", 1) == 1;

        List<String> rows = new ArrayList<>();
        if (mShowCamera) {
            rows.add("拍照");
        }
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                mPaths.add(cursor.getString(0));
                rows.add(new File(cursor.getString(0)).getName());
            }
            cursor.close();
        }
        // Rows show only each image's file name in a plain list, unlike the library's own screen,
        // which shows the images as a grid of thumbnails that can be narrowed to one folder.
        mListView = new ListView(this);
        mListView.setChoiceMode(mMulti ? ListView.CHOICE_MODE_MULTIPLE : ListView.CHOICE_MODE_SINGLE);
        mListView.setAdapter(new ArrayAdapter<>(this, mMulti ? android.R.layout.simple_list_item_multiple_choice
                : android.R.layout.simple_list_item_single_choice, rows));
        ArrayList<String> defaults = getIntent().getStringArrayListExtra("default_list");
        if (defaults != null) {
            for (String path : defaults) {
                if (mPaths.contains(path)) {
                    mListView.setItemChecked(row(mPaths.indexOf(path)), true);
                }
            }
        }
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mShowCamera && position == 0) {
                    mListView.setItemChecked(0, false);
                    takePhoto();
                } else if (!mMulti) {
                    finishWith(checkedPaths());
                } else if (mListView.getCheckedItemCount() > mMaxCount) {
                    mListView.setItemChecked(position, false);
                    Toast.makeText(MultiImageSelectorActivity.this, "最多只能选择" + mMaxCount + "张图片", Toast.LENGTH_SHORT).show();
                }
                updateDoneButton();
            }
        });

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(mListView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        mDoneButton = new Button(this);
        mDoneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWith(checkedPaths());
            }
        });
        if (mMulti) {
            root.addView(mDoneButton);
        }
        setContentView(root);
        updateDoneButton();
    }

    private int row(int pathIndex) {
        return mShowCamera ? pathIndex + 1 : pathIndex;
    }

    private ArrayList<String> checkedPaths() {
        ArrayList<String> result = new ArrayList<>();
        SparseBooleanArray checked = mListView.getCheckedItemPositions();
        for (int i = 0; i < mPaths.size(); i++) {
            if (checked.get(row(i))) {
                result.add(mPaths.get(i));
            }
        }
        return result;
    }

    private void updateDoneButton() {
        int count = checkedPaths().size();
        mDoneButton.setText("完成(" + count + "/" + mMaxCount + ")");
        mDoneButton.setEnabled(count > 0);
    }

    private void takePhoto() {
        mPhotoUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
        try {
            startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                    .putExtra(MediaStore.EXTRA_OUTPUT, mPhotoUri), REQUEST_CAMERA);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "没有可用的相机", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CAMERA || mPhotoUri == null) {
            return;
        }
        if (resultCode != RESULT_OK) {
            getContentResolver().delete(mPhotoUri, null, null);
            return;
        }
        Cursor cursor = getContentResolver().query(mPhotoUri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor != null && cursor.moveToFirst()) {
            ArrayList<String> result = checkedPaths();
            if (!mMulti || result.size() >= mMaxCount) {
                result.clear();
            }
            result.add(cursor.getString(0));
            finishWith(result);
        }
        if (cursor != null) {
            cursor.close();
        }
    }

    private void finishWith(ArrayList<String> paths) {
        setResult(RESULT_OK, new Intent().putStringArrayListExtra("select_result", paths));
        finish();
    }
}
