/*
 * Shows public forum articles as a paged, pull-to-refresh list and lets a signed-in user like,
 * share, comment on or chat about each one. getForumItem asks TKQuery for one page and appends
 * each result, as a ForumItem, to forumData. forumData is the same list object the adapter reads,
 * so the adapter sees new rows once mHandler gets MSG_LIST_REFRESH and calls notifyDataSetChanged.
 * mSelected remembers which row opened the comment screen, so onActivityResult can copy the
 * returned like and comment counts back into that item. The top bar's left button opens the
 * message list. Its right button toggles a popup menu with three entries, and anonymous users are
 * sent to login instead.
 */
package com.norvifen.truckerdriver.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.avos.avoscloud.im.v2.AVIMClient;
import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avos.avoscloud.im.v2.AVIMException;
import com.avos.avoscloud.im.v2.callback.AVIMClientCallback;
import com.avos.avoscloud.im.v2.callback.AVIMConversationCreatedCallback;
import com.avoscloud.leanchatlib.controller.ChatManager;
import com.avoscloud.leanchatlib.utils.Constants;
import com.avoscloud.leanchatlib.utils.LogUtils;
import com.norvifen.truckerdriver.R;
import com.norvifen.truckerdriver.activity.BaseActivity;
import com.norvifen.truckerdriver.activity.chat.ChatRoomActivity;
import com.norvifen.truckerdriver.activity.forums.ForumAddFriendsActivity;
import com.norvifen.truckerdriver.activity.forums.ForumChatFriendsActivity;
import com.norvifen.truckerdriver.activity.forums.ForumCommentActivity;
import com.norvifen.truckerdriver.activity.forums.ForumMessageListActivity;
import com.norvifen.truckerdriver.activity.forums.ForumSendMsgActivity;
import com.norvifen.truckerdriver.activity.forums.ForumWebView;
import com.norvifen.truckerdriver.activity.forums.UserInfoActivity;
import com.norvifen.truckerdriver.activity.login.LoginActivity;
import com.norvifen.truckerdriver.adapter.ImgListAdapter;
import com.norvifen.truckerdriver.adapter.ViewHolder;
import com.norvifen.truckerdriver.fragment.ForumDetail.ForumItem;
import com.norvifen.truckerdriver.fragment.ForumDetail.ForumItemGridView;
import com.norvifen.truckerdriver.utils.Dlog;
import com.norvifen.truckerdriver.utils.ImageLoaderUtils;
import com.norvifen.truckerdriver.utils.Utils;
import com.norvifen.truckerdriver.widget.image.ImageInfo;
import com.norvifen.truckerdriver.widget.xlist.XListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.jalvalor.sdk.TKArticle;
import com.jalvalor.sdk.TKFile;
import com.jalvalor.sdk.TKQuery;
import com.jalvalor.sdk.TKUser;
import com.jalvalor.sdk.callback.TKCallback;
import com.jalvalor.sdk.callback.TKQueryCallback;

import java.util.ArrayList;
import java.util.List;

public class ForumFragment extends BaseFragment implements XListView.IXListViewListener {

    /**
     * mHandler handles this code by calling notifyDataSetChanged after a page of articles has been
     * appended to forumData.
     */
    private static final int MSG_LIST_REFRESH = 16;

    private static final int DROP_DOWN_ITEM_SELECTED = 0x110;

    /**
     * mHandler handles this code by copying UrlpreviewTitle and UrlpreviewImage into the preview
     * views of the row bound last.
     */
    private static final int MSG_PARSE_HTML = 1;

    Thread ParseThread;

    /**
     * mHandler reads these two strings for MSG_PARSE_HTML, and equals("") is called on them, so
     * they must be non-null before that message is handled.
     */
    String UrlpreviewTitle;
    String UrlpreviewImage;

    public String Tag = "ForumFrament";

    private XListView mItemListView;

    ImageView unReadCommentBtn;

    ImageView sendmsgBtn;

    TextView UrlpreviewContent;

    ImageView UrlpreviewImg;

    ForumListAdapter forumListAdapter;


    /**
     * Index into forumData of the row whose comment screen is open, or -1 when no row has been
     * picked; onActivityResult writes results back to this index.
     */
    public int mSelected = -1;

    /**
     * Page size passed to each query, so each refresh or load-more asks for at most 10 articles.
     */
    public static int querySize = 10;

    /**
     * Multiplier for the popup height in initPopupWindow: the measured height of the menu, plus
     * 20, times this value.
     */
    public static int NUM_OF_VISIBLE_LIST_ROWS = 3;
    /**
     * Offset of the next query: 0 on refresh, and the current row count on load-more.
     */
    public int startIndex = 0;

    PopupWindow messagePopupWindow;

    ListView mRightButtonMenu;

    /**
     * Shared with the adapter: getForumItem returns this same list, and the adapter is built with
     * it and later handed it again, so a change here is a change to the rows shown.
     */
    List<ForumItem> forumData = new ArrayList<>();

    /**
     * Holds the ForumItem built last; getForumItem replaces it for each article and getImgItem
     * reads from it.
     */
    ForumItem forumItem;

    @Override
    public void initContentView() {
        setContentView(R.layout.fragment_forum);
        // The top bar's left image takes the message-list icon and its right image takes the menu
        // icon; both are fetched below and given click handlers.
        getTopBar().setTopbarByImage(10, R.drawable.icon_forum_message_list_normal, R.string.fragment_forum_title,
                R.drawable.icon_forum_topbar_right);
        initPopupWindow();
        unReadCommentBtn = getTopBar().getIvBack();
        sendmsgBtn = getTopBar().getIvRight();
        // This call reads forumListAdapter, which initView creates, so it depends on initView
        // having run first.
        forumListAdapter.notifyDataSetChanged();

        unReadCommentBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // An anonymous user gets a login prompt and the login screen; every other role
                // goes to the message list.
                if (TKUser.getCurrentUser().getRole().equals(TKUser.TKRole.ANONYMOUS)) {
                    showToast(getString(R.string.need_login));
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), ForumMessageListActivity.class);
                    startActivity(intent);
                }
            }
        });

        sendmsgBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (TKUser.getCurrentUser().getRole().equals(TKUser.TKRole.ANONYMOUS)) {
                    showToast(getString(R.string.need_login));
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                } else {

                    // The right button works as a toggle: a second tap dismisses the menu it
                    // opened, and the menu drops down anchored below that button.
                    if (messagePopupWindow.isShowing()) {
                        messagePopupWindow.dismiss();
                    } else {
                        messagePopupWindow.showAsDropDown(sendmsgBtn);
                    }
                }
            }
        });

    }

    @Override
    protected void initView(View view) {
        mItemListView = (XListView) view.findViewById(R.id.lv_data);
        // getForumItem returns forumData at once, still without the new page, and the query
        // callback fills it later; the adapter built next holds this same list.
        forumData = getForumItem(startIndex, querySize);
        forumListAdapter = new ForumListAdapter(forumData);
        forumListAdapter.notifyDataSetChanged();
        mItemListView.setAdapter(forumListAdapter);
        // Turns on both pull-to-refresh and pull-to-load-more, which call back into onRefresh and
        // onLoadMore because this fragment is set as the listener.
        mItemListView.setPullLoadEnable(true);
        mItemListView.setPullRefreshEnable(true);
        mItemListView.setRefreshTime(getString(R.string.refresh_time));
        mItemListView.setXListViewListener(this);
        mItemListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {


            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // List positions are one ahead of forumData indexes here, so position 1 maps to
                // index 0; the same offset is used for every lookup below.
                mSelected = position - 1;
                // An article with no release URL opens the comment screen for a result, so its
                // counts can be updated in onActivityResult; one with a URL opens the web view,
                // and no result is read back.
                if (forumData.get(position - 1).getReleaseURL() == null) {

                    Bundle bundle = new Bundle();
                    bundle.putSerializable(ForumItem.class.getSimpleName(), forumData.get(position - 1));
                    Intent intent = new Intent(getActivity(), ForumCommentActivity.class);
                    intent.putExtras(bundle);
                    // Request code 0 is the only one this fragment starts with; onActivityResult
                    // does not check it.
                    startActivityForResult(intent, 0);

                } else {
                    Bundle bundle = new Bundle();
                    Dlog.i("url", forumData.get(position - 1).getReleaseURL());
                    bundle.putSerializable(ForumItem.class.getSimpleName(), forumData.get(position - 1));
                    Intent intent = new Intent(getActivity(), ForumWebView.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }

            }
        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops pending delayed runnables and messages, so that no loading-dialog hide or adapter
        // refresh runs after the fragment is gone.
        mHandler.removeCallbacksAndMessages(null);
    }

    private List<ForumItem> getForumItem(int startIndex, int querySize) {

        ImageLoader imageLoader = ImageLoader.getInstance();
        // Start time of this load, used by both callbacks to keep the loading dialog up for at
        // least LOADING_AT_LEAST milliseconds.
        mLoadStartTime = System.currentTimeMillis();
        showLoadingDialog();
        // Asynchronous: the method returns before either callback runs, and the results arrive in
        // onSuccess or onFail.
        TKQuery.queryPublicArticles(startIndex, querySize, new TKQueryCallback<TKArticle>() {
            @Override
            public void onSuccess(final List<TKArticle> results) {
                long diffTime = System.currentTimeMillis() - mLoadStartTime;
                long delay = 0;
                // Extra wait needed to reach the minimum display time: with a minimum of 1000 ms
                // and a reply after 300 ms, the delay is 700 ms; a reply slower than the minimum
                // gets 0.
                if (diffTime < LOADING_AT_LEAST) {
                    delay = LOADING_AT_LEAST - diffTime;
                }
                // Each article becomes a new ForumItem appended to forumData, so a load-more page
                // adds rows after the existing ones and a refresh relies on onRefresh clearing the
                // list first.
                for (TKArticle article : results) {

                    forumItem = new ForumItem();
                    forumItem.setTkArticle(article);
                    forumItem.setItemName(article.getAuthor().getName());
                    forumItem.setItemContent(article.getText());
                    forumItem.setItemAuthorObjectID(article.getAuthor().getObjectId());
                    // The portrait URL is set only when the author has a head icon; otherwise the
                    // item keeps whatever portrait value it starts with.
                    if (article.getAuthor().getHeadIcon() != null) {
                        forumItem.setItemPortrait(article.getAuthor().getHeadIcon().getUrl());
                    }
                    forumItem.setPraiseNum(article.getLike());
                    forumItem.setReleaseURL(article.getUrl());
                    forumItem.setCommentNum(article.getCommentsNum());
                    forumItem.setItemPubTime(Utils.formatDateWithCurrent(article.getCreateAt()));
                    ArrayList<ImageInfo> picList = new ArrayList<ImageInfo>();
                    // The picture list is attached only when the article has pictures; with none,
                    // setItemPic is not called at all.
                    if (article.getPictures().size() != 0) {
                        for (TKFile file : article.getPictures()) {
                            Dlog.v("temp", file.getUrl());
                            ImageInfo info = new ImageInfo();
                            info.url = file.getUrl();
                            picList.add(info);
                        }
                        forumItem.setItemPic(picList);
                    }

                    forumData.add(forumItem);
                }

                // After the delay the dialog is hidden and MSG_LIST_REFRESH goes through mHandler,
                // so the adapter is notified from the handler's thread.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hideLoadingDialog();
                        Message msg = new Message();
                        msg.what = MSG_LIST_REFRESH;
                        mHandler.sendMessage(msg);

                    }
                }, delay);


            }

            @Override
            public void onFail(final String msg) {
                Dlog.d("LM", "network failure");
                long diffTime = System.currentTimeMillis() - mLoadStartTime;
                long delay = 0;
                if (diffTime < LOADING_AT_LEAST) {
                    delay = LOADING_AT_LEAST - diffTime;
                }
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hideLoadingDialog();
                        Activity act = getActivity();
                        // The error toast and error view appear only while the fragment is
                        // attached to a BaseActivity; the loading dialog is hidden in either case.
                        if (act != null && act instanceof BaseActivity) {
                            ((BaseActivity) act).showNetworkErrorToast(msg);
                            showNetworkError();
                        }
                    }
                }, delay);
            }
        });


        // Returns the shared list right away; callers must not expect it to hold this page yet.
        return forumData;
    }

    private List<ImageInfo> getImgItem(ArrayList<ImageInfo> list) {
        List<ImageInfo> forumItemImgItems = new ArrayList<>();
        // Reads from forumItem, so the result depends on which article was converted last.
        forumItemImgItems = forumItem.getItemPic(list);
        return forumItemImgItems;
    }

    @Override
    public void showNetworkError() {

        super.showNetworkError();
        View view = mLoadingView.findViewById(R.id.tv_network_error);
        // Replaces the touch handling of the error text with a tap-to-retry action that hides the
        // error and reloads from the first page.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    hideNetworkError();
                    onRefresh();
                }
                // Returning true consumes every touch event on the error view, not only the
                // finger-up that triggers the retry.
                return true;
            }
        });

    }

    @Override
    public void onRefresh() {

        // Resets the offset and empties the shared list before querying, so the new first page
        // replaces the old rows instead of being appended to them.
        startIndex = 0;
        forumData.clear();
        // getForumItem returns forumData, so the adapter is handed the same list it already held.
        forumListAdapter.setForumItemList(getForumItem(startIndex, querySize));
        forumListAdapter.notifyDataSetChanged();
        Dlog.d("selection:" + this.mSelected);
        // Stops the refresh header at once, without waiting for the query; the rows appear later
        // through MSG_LIST_REFRESH.
        onLoad();
    }

    @Override
    public void onLoadMore() {

        // startIndex here is the current row count. For example, 10 rows gives 10.
        // That value is passed as the query offset.
        startIndex = forumListAdapter.getCount();
        // Query results are appended to the same list, so rows already shown stay and the new page
        // follows them.
        forumListAdapter.setForumItemList(getForumItem(startIndex, querySize));
        forumListAdapter.notifyDataSetChanged();
        onLoad();
    }

    private void onLoad() {
        mItemListView.stopRefresh();
        mItemListView.stopLoadMore();
        mItemListView.setRefreshTime(getString(R.string.refresh_time));
    }

    protected void goToUserInfo(TKUser user) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("key_user", user);
        Intent intent = new Intent(getActivity(), UserInfoActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Runs only when a row was picked and the list still has items; each extra is read with
        // the item's current value as its default, so a missing extra leaves that field unchanged.
        if (mSelected != -1 && forumData != null && forumData.size() > 0) {
            ForumItem item = forumData.get(mSelected);
            item.setPraise(data.getBooleanExtra("like", item.isPraise()));
            item.setPraiseNum(data.getIntExtra("praiseNum", item.getPraiseNum()));
            item.setCommentNum(data.getIntExtra("commentNum", item.getCommentNum()));
            Dlog.d("onActivityForResult:", mSelected + "-->" + item.isPraise() + "-->" + item.getCommentNum() + "-->" + item.getPraiseNum());
            // Redraws the rows so the picked row shows the counts the comment screen returned.
            forumListAdapter.notifyDataSetChanged();
        }


        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Binds each ForumItem to a row of the feed and wires the row's profile, like, share, chat and
     * comment actions to the fragment's methods.
     */
    private class ForumListAdapter extends BaseAdapter {

        /**
         * Holds a reference to the list it is given, not a copy, so changes to forumData show up
         * after the next notifyDataSetChanged.
         */
        private List<ForumItem> forumItemList;
        ViewHolder holder = null;

        public ForumListAdapter(List<ForumItem> list) {

            // A null list is replaced with an empty one, so getCount returns 0 instead of failing.
            if (list == null) {
                forumItemList = new ArrayList<>();

            } else {
                forumItemList = list;
            }

        }

        public void setForumItemList(List<ForumItem> list) {
            forumItemList = list;
        }

        @Override
        public int getCount() {
            return forumItemList.size();
        }

        @Override
        public Object getItem(int position) {
            return forumItemList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Reuses the recycled row when there is one and inflates a new one only when
            // convertView is null; every child view is then looked up again through
            // ViewHolder.get.
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_forum_item, null);
            }

            LinearLayout itemFourmUrlpreviewLayout = (LinearLayout) ViewHolder.get(convertView, R.id.forum_item_urlpreview_layout);
            LinearLayout itemForumNormalLayout = (LinearLayout) ViewHolder.get(convertView, R.id.forum_item_normal_layout);
            final ForumItem item = forumItemList.get(position);
            ImageView ivPortrait = (ImageView) ViewHolder.get(convertView, R.id.forum_item_head);
            // Tapping the portrait or the name opens the profile of the article's author.
            ivPortrait.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {

                    goToUserInfo(item.getTkArticle().getAuthor());
                }
            });
            ImageLoaderUtils.getImageLoader().displayImage(item.getItemPortrait(), ivPortrait, ImageLoaderUtils.getHeadOptions(null));
            ImageView ivLabelCategory = (ImageView) ViewHolder.get(convertView, R.id.forum_item_labelcategory);
            final ImageView ivPraise = (ImageView) ViewHolder.get(convertView, R.id.forum_item_praise);
            // Shows the cached like state first. The isLiked callback below then overwrites the
            // item, and the icon while this row still shows that item, with the server's answer.
            ivPraise.setTag(R.id.forum_item_praise, item);
            if (forumItemList.get(position).isPraise()) {
                ivPraise.setImageResource(R.drawable.icon_forum_praise_pressed);
            } else {
                ivPraise.setImageResource(R.drawable.icon_forum_praise_normal);
            }
            // The like query's outcome decides the state: onSuccess marks the item liked and
            // onFail marks it not liked.
            item.getTkArticle().isLiked(new TKCallback() {
                @Override
                public void onSuccess() {
                    item.setPraise(true);
                    if (ivPraise.getTag(R.id.forum_item_praise) == item) {
                        ivPraise.setImageResource(R.drawable.icon_forum_praise_pressed);
                    }
                }

                @Override
                public void onFail(String errorMsg) {
                    item.setPraise(false);
                    if (ivPraise.getTag(R.id.forum_item_praise) == item) {
                        ivPraise.setImageResource(R.drawable.icon_forum_praise_normal);
                    }
                }
            });
            TextView tvName = (TextView) ViewHolder.get(convertView, R.id.forum_item_id);
            tvName.setText(item.getItemName());
            tvName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {

                    goToUserInfo(item.getTkArticle().getAuthor());
                }
            });
            TextView tvPubTime = (TextView) ViewHolder.get(convertView, R.id.forum_item_pubtime);
            tvPubTime.setText(item.getItemPubTime());
            TextView tvProvince = (TextView) ViewHolder.get(convertView, R.id.forum_item_province);
            tvProvince.setText(item.getItemProvince());
            TextView tvCommentNum = (TextView) ViewHolder.get(convertView, R.id.forum_item_commentnumber);
            // Concatenating with an empty string turns the int comment count into text.
            tvCommentNum.setText("" + item.getCommentNum());

            // Looks up the same view id as tvProvince above, so the article's position name
            // replaces the province text just set.
            TextView tv_position = (TextView) ViewHolder.get(convertView, R.id.forum_item_province);
            tv_position.setText(item.getTkArticle().getPositionName());

            // An article with no URL shows the normal layout, with its text and image grid; one
            // with a URL shows the preview layout with a fixed news icon, and one layout is always
            // hidden.
            if (item.getTkArticle().getUrl() == null) {
                itemFourmUrlpreviewLayout.setVisibility(View.GONE);
                itemForumNormalLayout.setVisibility(View.VISIBLE);
                TextView tvItemContent = (TextView) ViewHolder.get(convertView, R.id.forum_item_content);
                tvItemContent.setText(item.getItemContent());

                ForumItemGridView imageList = (ForumItemGridView) ViewHolder.get(convertView, R.id.forum_item_image_gridview);
                List<ImageInfo> list;
                list = item.getItemPic();
                // A new image adapter is made on each bind, so a recycled row never keeps the
                // previous item's pictures.
                ImgListAdapter imgListAdapter = new ImgListAdapter(getActivity(), list);
                imageList.setAdapter(imgListAdapter);
            } else {

                itemFourmUrlpreviewLayout.setVisibility(View.VISIBLE);
                itemForumNormalLayout.setVisibility(View.GONE);
                // Stores this row's preview views in fragment fields, which mHandler uses for
                // MSG_PARSE_HTML, so those fields always point at the preview row bound last.
                UrlpreviewContent = (TextView) ViewHolder.get(convertView, R.id.forum_item_urlpreview_content);
                UrlpreviewContent.setText(item.getItemContent());
                UrlpreviewImg = (ImageView) ViewHolder.get(convertView, R.id.forum_item_urlpreview_img);
                UrlpreviewImg.setImageResource(R.drawable.icon_forum_url_news);


            }

            final TextView tvPraisenum = (TextView) ViewHolder.get(convertView, R.id.forum_item_praisenum);
            tvPraisenum.setText(Integer.toString(item.getPraiseNum()));

            ImageView share = (ImageView) ViewHolder.get(convertView, R.id.forum_item_share);
            share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    showShare(item);
                }
            });

            LinearLayout praiseLayout = (LinearLayout) ViewHolder.get(convertView, R.id.forum_item_layout_praise);
            praiseLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // An anonymous user is sent to login, and the like state is not changed.
                    if (TKUser.getCurrentUser().getRole().equals(TKUser.TKRole.ANONYMOUS)) {
                        showToast(getString(R.string.need_login));
                        Intent intent = new Intent(getActivity(), LoginActivity.class);
                        startActivity(intent);
                    } else {
                        // The like flag flips before the server call; on failure the callback sets
                        // it back, and the icon and count change only on success.
                        item.setPraise(!item.isPraise());
                        Dlog.d("praise", position + ":" + item.isPraise());
                        if (item.isPraise()) {
                            item.getTkArticle().like(new TKCallback() {
                                @Override
                                public void onSuccess() {
                                    ivPraise.setImageDrawable(getResources().getDrawable(R.drawable.icon_forum_praise_pressed));
                                    // The count goes up by one locally after the server accepts
                                    // the like; it is not read back from the server.
                                    item.setPraiseNum(item.getPraiseNum() + 1);
                                    tvPraisenum.setText(Integer.toString(item.getPraiseNum()));
                                }

                                @Override
                                public void onFail(String errorMsg) {
                                    item.setPraise(false);
                                    Toast.makeText(getActivity(), errorMsg, Toast.LENGTH_SHORT).show();
                                }
                            });
                        } else {
                            // Unlike is sent only when the cached count is above zero.
                            if (item.getPraiseNum() > 0)
                                item.getTkArticle().unlike(new TKCallback() {
                                    @Override
                                    public void onSuccess() {
                                        ivPraise.setImageDrawable(getResources().getDrawable(R.drawable.icon_forum_praise_normal));
                                        item.setPraiseNum(item.getPraiseNum() - 1);
                                        tvPraisenum.setText(Integer.toString(item.getPraiseNum()));
                                    }

                                    @Override
                                    public void onFail(String errorMsg) {
                                        item.setPraise(true);
                                        Toast.makeText(getActivity(), errorMsg, Toast.LENGTH_SHORT).show();
                                    }
                                });
                        }

                    }
                }
            });
            LinearLayout transmitLayout = (LinearLayout) ViewHolder.get(convertView, R.id.forum_item_layout_transmit);
            transmitLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {

                    if (TKUser.getCurrentUser().getRole().equals(TKUser.TKRole.ANONYMOUS)) {
                        showToast(getString(R.string.need_login));
                        Intent intent = new Intent(getActivity(), LoginActivity.class);
                        startActivity(intent);
                    } else {
                        //进入聊天室
                        final String chatSelfId = TKUser.getCurrentUser().getObjectId();
                        final String chatOtherId = item.getTkArticle().getAuthor().getObjectId();
                        final ChatManager chatManager = ChatManager.getInstance();
                        chatManager.setupManagerWithUserId(chatSelfId);
                        chatManager.openClient(new AVIMClientCallback() {
                            @Override
                            public void done(AVIMClient avimClient, AVIMException e) {
                                // A failure to open the client is logged and shown to the user.
                                if (e != null) {
                                    LogUtils.logException(e);
                                    Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_LONG).show();
                                } else {
                                    // Runs only after the client has opened, because the
                                    // conversation is fetched through that client.
                                    chatManager.fetchConversationWithUserId(chatOtherId, new AVIMConversationCreatedCallback() {
                                        @Override
                                        public void done(AVIMConversation conversation, AVIMException e) {
                                            if (e != null) {
                                                Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_LONG).show();
                                            } else {
                                                Intent intent = new Intent(getActivity(), ChatRoomActivity.class);

                                                // The chat screen gets the conversation id, plus the
                                                // author's name as its "username" extra.
                                                intent.putExtra(Constants.CONVERSATION_ID, conversation.getConversationId());
                                                intent.putExtra("username", item.getTkArticle().getAuthor().getName());
                                                Dlog.v("chat id", "self id:" + chatSelfId + "other id:" + chatOtherId);
                                                startActivity(intent);
                                            }
                                        }
                                    });
                                }

                            }
                        });


                    }
                }
            });
            LinearLayout commentLayout = (LinearLayout) ViewHolder.get(convertView, R.id.forum_item_layout_comment);
            commentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable(ForumItem.class.getSimpleName(), item);
                    Intent intent = new Intent(getActivity(), ForumCommentActivity.class);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 0);
                    // Uses the adapter position as is, because forumItemList indexes start at the
                    // first article, unlike the list click handler, which subtracts one.
                    mSelected = position;
                }
            });
            Dlog.d("item info", position + ":" + item.toString() + "--" + item.isPraise() + "--->" + item.getPraiseNum());
            return convertView;
        }
    }


    private void showShare(ForumItem item) {
        // The SDK is initialised each time a share starts, before the share dialog is built.
        ShareSDK.initSDK(getActivity());
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();

        // The share title is the author's name and the title link is the release URL; the text is
        // the article content.
        oks.setTitle(item.getItemName());
        oks.setTitleUrl(item.getReleaseURL());
        oks.setText(item.getItemContent());
        // A link article shares its URL with a fixed image; otherwise the first picture is used as
        // both image and link, and an article without pictures sets neither.
        if(!TextUtils.isEmpty(item.getTkArticle().getUrl())){
            oks.setUrl(item.getTkArticle().getUrl());
            oks.setImageUrl("https://mmbiz.qpic.cn/mmbiz/x3J83n7Nher78erbtOIHjEgfiaaxT9SL4OjCqZexFTvxettvNica4TePKHK0HP7Q8PiaD84N8Rs0F0Y8M2EMTwGibg/0?wx_fmt=png");
            Dlog.d("url : "+item.getTkArticle().getUrl());
        } else {
            List<TKFile> pics = item.getTkArticle().getPictures();
            if(pics != null && pics.size() > 0){
                oks.setImageUrl(pics.get(0).getUrl());
                oks.setUrl(pics.get(0).getUrl());
            }
        }

        // 启动分享GUI
        oks.show(getActivity());
    }

    /**
     * Feeds the popup menu three fixed rows: send message, add friend and chat, each with a title
     * and an icon.
     */
    private class MenuAdapter extends BaseAdapter {
        private final int NO_ID = -1;

        public int getCount() {
            // Always three rows, matching the three cases that getTitle and getIconId map.
            return 3;
        }

        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return 0;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(getActivity());
                convertView = inflater.inflate(R.layout.layout_forum_item_menupopupwindow, null);
            }
            TextView tv = (TextView) ViewHolder.get(convertView, R.id.forum_menu_item);
            int id = getTitle(position);
            // A position without a mapping gets blank text and no image instead of an invalid
            // resource id.
            if (NO_ID == id) {
                tv.setText("");
            } else {
                tv.setText(id);
            }
            ImageView iv = (ImageView) ViewHolder.get(convertView, R.id.iv_icon);
            id = getIconId(position);
            if (NO_ID == id) {
                iv.setImageBitmap(null);
            } else {
                iv.setImageResource(id);
            }
            return convertView;
        }

        /**
         * Maps a row position to its title string resource, giving NO_ID for any position other
         * than 0, 1 or 2.
         */
        private int getTitle(int pos) {
            int ret = NO_ID;
            switch (pos) {
                case 0:
                    ret = R.string.forum_menu_send_msg;
                    break;
                case 1:
                    ret = R.string.forum_menu_add_friend;
                    break;
                case 2:
                    ret = R.string.forum_menu_chat;
                    break;
                default:
                    break;
            }
            return ret;
        }

        /**
         * Maps a row position to its icon drawable, giving NO_ID for any position other than 0, 1
         * or 2.
         */
        private int getIconId(int pos) {
            int ret = NO_ID;
            switch (pos) {
                case 0:
                    ret = R.drawable.icon_forum_menu_send_msg;
                    break;
                case 1:
                    ret = R.drawable.icon_forum_menu_add_friend;
                    break;
                case 2:
                    ret = R.drawable.icon_forum_menu_chat;
                    break;
                default:
                    break;
            }
            return ret;
        }
    }

    private void initPopupWindow() {

        // Builds the right-button menu from its own layout; the window is created here once and
        // then shown or dismissed by the top-bar click handler.
        View layout = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout_forum_message_menu, null);
        mRightButtonMenu = (ListView) layout.findViewById(R.id.forum_message_menu);
        messagePopupWindow = new PopupWindow(layout);
        // Focusable lets the popup take input, such as the back key, while it is shown.
        messagePopupWindow.setFocusable(true);


        mRightButtonMenu.setAdapter(new MenuAdapter());
        mRightButtonMenu.setOnItemClickListener(new ListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Each entry starts its own screen and then dismisses the menu; a position outside
                // 0 to 2 does nothing.
                switch (position) {
                    case 0:
                        Intent intent_sendmsg = new Intent(getActivity(), ForumSendMsgActivity.class);
                        startActivity(intent_sendmsg);
                        messagePopupWindow.dismiss();
                        break;

                    case 1:
                        Intent intent_addfriend = new Intent(getActivity(), ForumAddFriendsActivity.class);
                        startActivity(intent_addfriend);
                        messagePopupWindow.dismiss();
                        break;
                    case 2:
                        Intent intent_chat = new Intent(getActivity(), ForumChatFriendsActivity.class);
                        startActivity(intent_chat);
                        messagePopupWindow.dismiss();
                        break;
                    default:
                        break;
                }
            }
        });
        // Measures with unspecified size on both axes, so the width and height below come from the
        // list's own content.
        mRightButtonMenu.measure(0, 0);
        messagePopupWindow.setWidth(mRightButtonMenu.getMeasuredWidth());
        // Height is the measured height plus 20, times three; a measured height of 100 gives (100
        // + 20) * 3 = 360 pixels.
        messagePopupWindow.setHeight((mRightButtonMenu.getMeasuredHeight() + 20) * NUM_OF_VISIBLE_LIST_ROWS);
        // Setting a background together with outside touch lets a tap outside the popup dismiss
        // it.
        messagePopupWindow.setBackgroundDrawable(new BitmapDrawable());
        messagePopupWindow.setOutsideTouchable(true);
    }

    /**
     * Created without a Looper argument, so it runs on the thread that creates the fragment; both
     * loading callbacks post to it.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_PARSE_HTML:
                    // The preview title replaces the text of the last bound preview row only when
                    // it is non-empty; the image URL follows the same rule.
                    if (!UrlpreviewTitle.equals("")) {
                        UrlpreviewContent.setText(UrlpreviewTitle);
                    }

                    if (!UrlpreviewImage.equals("")) {
                        ImageLoaderUtils.getImageLoader().displayImage(UrlpreviewImage, UrlpreviewImg, ImageLoaderUtils.getOptions());
                    }


                    break;
                case MSG_LIST_REFRESH:
                    // Redraws the feed from the shared list after getForumItem has appended a
                    // page.
                    forumListAdapter.notifyDataSetChanged();
                    break;

                default:
                    break;
            }
        }
    };
}
