/*
 * Lets the user write a forum post of text plus pictures and publish it. The picked picture paths
 * live in imgItems, which imgAdapter shows as thumbnails. The add button hands the current paths
 * to the image selector, and onActivityResult replaces imgItems with what the selector returns. On
 * send, each path is decoded and scaled by ImageUtil.getImage, turned into bytes and attached as a
 * TKFile. The article is then sent, with a loading dialog up until the callback answers. A
 * successful send sets RESULT_OK and closes the screen.
 */
package com.norvifen.truckerdriver.activity.forums;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.norvifen.truckerdriver.R;
import com.norvifen.truckerdriver.activity.BaseActivity;
import com.norvifen.truckerdriver.adapter.CommonAdapter;
import com.norvifen.truckerdriver.adapter.CommonViewHolder;
import com.norvifen.truckerdriver.fragment.ForumDetail.ForumItemGridView;
import com.norvifen.truckerdriver.fragment.ForumDetail.imgItem;
import com.norvifen.truckerdriver.utils.BitmapUtils;
import com.norvifen.truckerdriver.utils.ImageUtil;
import com.jalvalor.sdk.TKArticle;
import com.jalvalor.sdk.TKFile;
import com.jalvalor.sdk.callback.TKCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

/**
 * Composer of a public forum post: text and up to MAX_IMAGE pictures from the image selector,
 * published with TKArticle.sendPublicStatus. Cancel and send are the top bar's text views.
 */
public class ForumSendMsgActivity extends BaseActivity {

    /**
     * Request code matched in onActivityResult to tell that a result comes from the image
     * selector.
     */
    private static final int REQUEST_SELECT_IMAGE = 1;
    /**
     * Sent to the selector as max_select_count, which caps how many paths it can return.
     */
    private static final int MAX_IMAGE = 9;
    /**
     * Handed to ImageUtil.getImage for each picture before it is turned into bytes.
     */
    private static final int IMAGE_MAX_WIDTH = 960;

    EditText input;
    ForumItemGridView imgGrid;
    ImageView addImgBtn;
    List<imgItem> imgItems = new ArrayList<>();
    CommonAdapter<imgItem> imgAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActivityContentView(R.layout.activity_forum_sendmsg);
        getTopBar().setTopbar(9, R.string.fragment_transmit_cancel, R.string.forum_menu_send_msg, R.string.fragment_transmit_send);
    }

    @Override
    public void findViews() {
        input = (EditText) findViewById(R.id.forum_sendmsg_input);
        imgGrid = (ForumItemGridView) findViewById(R.id.forum_sendmsg_gridview);
        addImgBtn = (ImageView) findViewById(R.id.forum_sendmsg_addimg);
    }

    @Override
    public void initViews() {
        // Thumbnails of the picked pictures.
        imgAdapter = new CommonAdapter<imgItem>(this, imgItems, R.layout.fragment_forum_img_item) {
            @Override
            public void convert(CommonViewHolder helper, imgItem item) {
                // The thumbnail is decoded at the message_img_size dimension in both directions. A
                // path that fails to decode leaves the view's image unchanged.
                int size = getResources().getDimensionPixelSize(R.dimen.message_img_size);
                Bitmap bitmap = ImageUtil.loadBitmap(item.getSendmsgImage(), size, size);
                if (bitmap != null) {
                    ((ImageView) helper.getView(R.id.forum_sendmsg_img)).setImageBitmap(bitmap);
                }
            }
        };
        imgGrid.setAdapter(imgAdapter);
        addImgBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ForumSendMsgActivity.this, MultiImageSelectorActivity.class);
                intent.putExtra("show_camera", true);
                intent.putExtra("max_select_count", MAX_IMAGE);
                intent.putExtra("select_count_mode", 1);
                // The current paths go in as default_list, so the selector opens with them already
                // picked.
                intent.putExtra("default_list", getImagePaths());
                startActivityForResult(intent, REQUEST_SELECT_IMAGE);
            }
        });
        getTopBar().getTvLeft().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        getTopBar().getTvRight().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
    }

    private ArrayList<String> getImagePaths() {
        ArrayList<String> paths = new ArrayList<>();
        for (imgItem item : imgItems) {
            paths.add(item.getSendmsgImage());
        }
        return paths;
    }

    private void send() {
        String content = input.getText().toString().trim();
        // Either trimmed text or at least one picture is enough. Only when both are empty is the
        // send stopped with a toast.
        if (content.equals("") && imgItems.isEmpty()) {
            Toast.makeText(getApplicationContext(), "发送内容不要为空", Toast.LENGTH_SHORT).show();
            return;
        }
        TKArticle article = new TKArticle();
        article.setText(content);
        // Pictures are decoded on the calling thread before the loading dialog is shown. A path
        // that gives no bitmap is skipped, so the post can carry fewer pictures than were picked.
        for (String path : getImagePaths()) {
            Bitmap bitmap = ImageUtil.getImage(path, IMAGE_MAX_WIDTH);
            if (bitmap != null) {
                // The file takes the last part of the path as its name. Its bytes are uploaded
                // when the article is saved.
                article.addPicture(new TKFile(new File(path).getName(), BitmapUtils.bitmap2Bytes(bitmap)));
            }
        }
        showLoadingDialog();
        article.sendPublicStatus(new TKCallback() {
            @Override
            public void onSuccess() {
                hideLoadingDialog();
                Toast.makeText(getApplicationContext(), "发送成功", Toast.LENGTH_SHORT).show();
                // RESULT_OK tells the activity that started this one that a post was sent.
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onFail(String reason) {
                // On failure the screen stays open with the text and pictures kept, so the user
                // can send again.
                hideLoadingDialog();
                showNetworkErrorToast(reason);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled selector or a missing result keeps the current pictures.
        if (requestCode != REQUEST_SELECT_IMAGE || resultCode != RESULT_OK || data == null) {
            return;
        }
        // The selector returns the full new selection, so the old list is cleared rather than
        // added to.
        imgItems.clear();
        for (String path : data.getStringArrayListExtra("select_result")) {
            imgItem item = new imgItem();
            item.setSendmsgImage(path);
            imgItems.add(item);
        }
        imgAdapter.notifyDataSetChanged();
    }
}
