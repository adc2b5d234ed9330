/*
 * Feeds a list of image thumbnails to an adapter view and opens a full-screen preview when one is
 * tapped. getView loads each row's URL through the shared image loader. The load callbacks write
 * the decoded pixel size back into the row's ImageInfo, or on failure a fallback URL and a fixed
 * size. The click handler later reads those sizes, together with the view's position on screen,
 * into the shared bdInfo and starts PreviewImage with the whole list and the tapped index.
 */
package com.norvifen.truckerdriver.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.norvifen.truckerdriver.R;
import com.norvifen.truckerdriver.TApplication;
import com.norvifen.truckerdriver.activity.forums.PreviewImage;
import com.norvifen.truckerdriver.utils.Dlog;
import com.norvifen.truckerdriver.utils.ImageLoaderUtils;
import com.norvifen.truckerdriver.widget.image.ImageBDInfo;
import com.norvifen.truckerdriver.widget.image.ImageInfo;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ImgListAdapter extends BaseAdapter {
    protected Context mContext;
    private List<ImageInfo> imgList;

    /**
     * Shared by every row. The preview receives the size and the position of the clicked item.
     */
    ImageBDInfo bdInfo = new ImageBDInfo();

    /**
     * The given list is kept as the same reference, so later changes to it show up in getCount and
     * getView; null becomes an empty list.
     */
    public ImgListAdapter(Context context, List<ImageInfo> aList) {
        mContext = context;
        if (aList == null) {
            imgList = new ArrayList<ImageInfo>();
        } else {
            imgList = aList;
        }
    }

    private ArrayList<ImageInfo> data;

    /**
     * This constructor leaves mContext null, so clicks on adapters built this way start the
     * preview from the clicked view's own context.
     */
    public ImgListAdapter(List<ImageInfo> data) {
        if (data == null) {
            imgList = new ArrayList<ImageInfo>();
        } else {
            imgList = data;
        }
    }


    @Override
    public int getCount() {
        return imgList.size();
    }

    @Override
    public Object getItem(int position) {
        return imgList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Rows are recycled: a view is inflated only when none is offered, and the image, scale
        // type and click listener are set again on each call so a reused view is rebound for its
        // new row.
        if (convertView == null) {
            final LayoutInflater inflater = (LayoutInflater) TApplication
                    .getInstance().getSystemService(
                            Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.fragment_forum_img_item, null);
        }
        String item = imgList.get(position).url;
        final ImageView iv_image = ViewHolder.get(convertView,
                R.id.forum_sendmsg_img);
        iv_image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The callbacks capture position, so they update the item this call was bound for even if
        // the view has since been reused for another row.
        ImageLoaderUtils.getImageLoader().displayImage(item, iv_image,ImageLoaderUtils.getOptions(),new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
            }

            @Override
            public void onLoadingFailed(String imageUri, View view,
                                        FailReason failReason) {
                // On failure the item's URL is replaced with a fixed fallback image address and
                // both sides are set to the message_img_size dimension, so a later preview still
                // gets a URL and a nonzero size.
                imgList.get(position).url = "http://mmbiz.qpic.cn/mmbiz/x3J83n7Nher25pLUtXjjsicpmEmwHwNwlWXbjA0Yf83slZ9FwtlUA4ZLp6AaDnibuRbsPgz5YmOqibDVmTwLiatSag/0?wx_fmt=png";
                imgList.get(position).width = view.getContext().getResources().getDimensionPixelSize(R.dimen.message_img_size);
                imgList.get(position).height = view.getContext().getResources().getDimensionPixelSize(R.dimen.message_img_size);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view,
                                          Bitmap loadedImage) {
                Dlog.v("imglist adapter","bitmap width:"+loadedImage.getWidth()+" height:"+loadedImage.getHeight());
                // The decoded size is stored on the item so the click handler can hand it to the
                // preview; the bdInfo width and height written here are overwritten from the item
                // on click.
                imgList.get(position).width = loadedImage.getWidth();
                imgList.get(position).height = loadedImage.getHeight();

                bdInfo.width = loadedImage.getWidth();
                bdInfo.height = loadedImage.getHeight();
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
            }
        });

        iv_image.setOnClickListener(new  View.OnClickListener(){

            @Override
            public void onClick(View v) {

                // getLocationOnScreen fills the array with the view's left and top in screen
                // pixels, for example {24, 310}, which become bdInfo.x and bdInfo.y.
                int [] location=new int[2];
                iv_image.getLocationOnScreen(location);

                bdInfo.x = location[0];
                bdInfo.y = location[1];
                // If the image has not finished loading, these are whatever the item held before,
                // since only the load callbacks set them.
                bdInfo.width = imgList.get(position).width;
                bdInfo.height = imgList.get(position).height;
                Dlog.v("position","show position--- left:"+bdInfo.x+" top:"+bdInfo.y);
                Context context = mContext != null ? mContext : v.getContext();
                Intent intent = new Intent(context, PreviewImage.class);
                // The list is cast to Serializable for the extra, so the list given to the
                // constructor must be a serializable type such as ArrayList.
                intent.putExtra("list", (Serializable) imgList);
                intent.putExtra("bdinfo", bdInfo);
                intent.putExtra("index",position);
                // NEW_TASK lets startActivity work when the context is not an Activity;
                // EXCLUDE_FROM_RECENTS keeps the preview out of the recent-tasks list.
                intent.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
                        | Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });
        return convertView;
    }
}
