/*
 * Shows one user's profile page, with a pageable list of that user's public forum posts
 * underneath. The user comes in through the starting intent. Its role picks the header background,
 * the order-count label, and which detail section (trucker or goods owner) is visible. Posts are
 * fetched with TKQuery in pages of querySize and appended to the shared forumData list, which the
 * adapter also holds; a Handler message then tells the adapter to redraw. The contact button and
 * each post's transmit button both open a chat in the same order: open the ChatManager client for
 * the current user, fetch the conversation with the other user, then start ChatRoomActivity.
 */
package com.norvifen.truckerdriver.activity.forums;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import com.norvifen.truckerdriver.activity.login.LoginActivity;
import com.norvifen.truckerdriver.adapter.ImgListAdapter;
import com.norvifen.truckerdriver.adapter.ViewHolder;
import com.norvifen.truckerdriver.fragment.ForumDetail.ForumItem;
import com.norvifen.truckerdriver.fragment.ForumDetail.ForumItemGridView;
import com.norvifen.truckerdriver.utils.Dlog;
import com.norvifen.truckerdriver.utils.ImageLoaderUtils;
import com.norvifen.truckerdriver.utils.UnitUtils;
import com.norvifen.truckerdriver.utils.Utils;
import com.norvifen.truckerdriver.widget.TopBar;
import com.norvifen.truckerdriver.widget.image.ImageInfo;
import com.norvifen.truckerdriver.widget.xlist.XListView;
import com.jalvalor.sdk.TKArticle;
import com.jalvalor.sdk.TKFile;
import com.jalvalor.sdk.TKGoodsOwner;
import com.jalvalor.sdk.TKQuery;
import com.jalvalor.sdk.TKTrucker;
import com.jalvalor.sdk.TKUser;
import com.jalvalor.sdk.callback.TKCallback;
import com.jalvalor.sdk.callback.TKQueryCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * The XListView calls onRefresh on pull-down and onLoadMore on pull-up through the
 * IXListViewListener interface.
 */
public class UserInfoActivity extends BaseActivity implements XListView.IXListViewListener {

    /**
     * Intent extra key under which the caller must put the profile's TKUser as a Serializable.
     */
    public static final String KEY_USER = "key_user";

    TopBar mTopBar;
    XListView ForumListView ;

    private TextView mTruckerCarTypeTextView;
    private TextView mTruckerCarLengthTextView;

    private TextView mOwnerCompanyNameTextView;
    private TextView mOwnerCompanyContactTextView;

    private TextView mTruckerCarWeightTextView;

    TKUser user;
    TextView userName;
    RelativeLayout userBackground;
    String userHeadUrl;
    ImageView userHead;
    TextView orderText;
    LinearLayout userinfoOwnerLayout;
    LinearLayout userinfoGoodsOwnerDetailLayout;
    LinearLayout userinfoTruckerLayout;
    ForumItem forumItem;
    ForumListAdapter forumListAdapter;
    ImageView infoDetailImage;

    /**
     * The one post list this screen uses. onRefresh clears it, query callbacks append to it, and
     * the adapter is handed this same list, so appending here is what makes new rows visible after
     * a notify.
     */
    List<ForumItem> forumData = new ArrayList<ForumItem>();
    /**
     * The message code the query callback posts so that handleMessage runs notifyDataSetChanged on
     * the adapter.
     */
    private static final int MSG_LIST_REFRESH = 16;
    TextView UrlpreviewContent;
    ImageView UrlpreviewImg;
    /**
     * Offset of the next page to request. With querySize 5 it goes 0, 5, 10 on each load-more and
     * back to 0 on refresh.
     */
    int startIndex;
    int querySize=5;


    Button contackHim;
    /**
     * Tracks whether the goods-owner detail section is open. It starts collapsed to match the GONE
     * set in onCreate, and each arrow tap flips it.
     */
    Boolean infoDetailExpand = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        // The extras must contain KEY_USER. The user is read before super.onCreate, so it is
        // already set when the base class and setActivityContentView run.
        user = (TKUser) intent.getExtras().getSerializable(KEY_USER);
        super.onCreate(savedInstanceState);
        setActivityContentView(R.layout.layout_user_info);

        mTopBar = getTopBar();  // 标题栏
        mTopBar.setVisibility(View.GONE);

        userinfoGoodsOwnerDetailLayout  = (LinearLayout) findViewById(R.id.user_info_info_detail_layout);
        infoDetailImage = (ImageView) findViewById(R.id.userinfo_filter);
        // The detail section starts hidden; the arrow listener below toggles it together with
        // infoDetailExpand.
        userinfoGoodsOwnerDetailLayout.setVisibility(View.GONE);


        Dlog.v("username", user.getName() + " rating:" + user.getStar());

        contackHim = (Button) findViewById(R.id.user_info_trucker_contact_me);
        // userBackground, orderText and both role layouts are the fields findViews assigns, so
        // they must be set before this point. A role that is neither TRUCKER nor GOODSOWNER hides
        // both sections and keeps the layout's default background and label.
        if (user.getRole().equals(TKUser.TKRole.TRUCKER)){
            userBackground.setBackgroundDrawable(getResources().getDrawable(R.drawable.user_info_background_trucker));
            orderText.setText("接货量");
            userinfoTruckerLayout.setVisibility(View.VISIBLE);
            userinfoOwnerLayout.setVisibility(View.GONE);
        }else if (user.getRole().equals(TKUser.TKRole.GOODSOWNER)){
            userBackground.setBackgroundDrawable(getResources().getDrawable(R.drawable.user_info_background_goodsowner));
            orderText.setText("发货单");
            userinfoTruckerLayout.setVisibility(View.GONE);
            userinfoOwnerLayout.setVisibility(View.VISIBLE);
        }else{
            userinfoTruckerLayout.setVisibility(View.GONE);
            userinfoOwnerLayout.setVisibility(View.GONE);
        }

        // A null or empty name is shown as the anonymous label. The extra + "" only turns the name
        // into a string.
        userName.setText(user.getName() != null  && !user.getName().equals("")? (user.getName()+""):"匿名");

        // Without a head icon the ImageView keeps whatever the layout gives it.
        if(user.getHeadIcon()!=null) {
            ImageLoaderUtils.getImageLoader().displayImage(user.getHeadIcon().getUrl(), userHead,
                    ImageLoaderUtils.getHeadOptions(user.getRole()));
        }

        //添加论坛帖子
        ForumListView = (XListView) findViewById(R.id.lv_data);
        forumListAdapter = new ForumListAdapter(forumData);
        ForumListView.setPullLoadEnable(true);
        ForumListView.setPullRefreshEnable(true);
        ForumListView.setRefreshTime("刚刚");
        ForumListView.setXListViewListener(this);
        ForumListView.setAdapter(forumListAdapter);
        forumListAdapter.notifyDataSetChanged();
        onRefresh();

        contackHim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                contackHim();
            }
        });

        infoDetailImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the flag first, so the branch below shows the state after the tap. Open
                // means section visible with the up arrow; closed means hidden with the down
                // arrow.
                infoDetailExpand = !infoDetailExpand;
                if (infoDetailExpand){
                    userinfoGoodsOwnerDetailLayout.setVisibility(View.VISIBLE);
                    infoDetailImage.setImageResource(R.drawable.user_info_up);
                }else{
                    userinfoGoodsOwnerDetailLayout.setVisibility(View.GONE);
                    infoDetailImage.setImageResource(R.drawable.user_info_down);
                }
            }
        });
    }

    /**
     * Anonymous users go to the login screen instead. Everyone else gets a chat opened with the
     * profile's user.
     */
    private void contackHim() {
        if(TKUser.getCurrentUser().getRole().equals(TKUser.TKRole.ANONYMOUS)){
            showToast(getString(R.string.need_login));
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
        }else{

            String chatSelfId = TKUser.getCurrentUser().getObjectId();
            String chatOtherId = user.getObjectId();
            final ChatManager chatManager = ChatManager.getInstance();
            // The manager is set up with the current user's id before openClient, so the client it
            // opens belongs to that user.
            chatManager.setupManagerWithUserId(chatSelfId);
            chatManager.openClient(new AVIMClientCallback() {
                @Override
                public void done(AVIMClient avimClient, AVIMException e) {
                    // A failure to open the client is logged and shown to the user, as are
                    // conversation errors further down.
                    if (null != e) {
                        LogUtils.logException(e);
                        Toast.makeText(UserInfoActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
                    } else {
                        // The conversation is fetched only after the client opened without error.
                        // On success its id and the profile user's name go to ChatRoomActivity.
                        chatManager.fetchConversationWithUserId(chatOtherId, new AVIMConversationCreatedCallback() {
                            @Override
                            public void done(AVIMConversation avimConversation, AVIMException e) {
                                if (null != e) {
                                    Toast.makeText(UserInfoActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
                                } else {
                                    Intent intent = new Intent(UserInfoActivity.this, ChatRoomActivity.class);
                                    intent.putExtra(Constants.CONVERSATION_ID, avimConversation.getConversationId());
                                    intent.putExtra("username",user.getName());
                                    startActivity(intent);
                                }
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * Looks up the profile views the rest of the class writes to. The car-length field is bound to
     * the user_info_trucker_car_height id.
     */
    @Override
    public void findViews() {
        mTruckerCarTypeTextView = (TextView) findViewById(R.id.user_info_trucker_car_type);
        mTruckerCarLengthTextView = (TextView) findViewById(R.id.user_info_trucker_car_height);
        mTruckerCarWeightTextView = (TextView) findViewById(R.id.user_info_trucker_car_weight);

        mOwnerCompanyNameTextView = (TextView) findViewById(R.id.user_info_info_company_name);
        mOwnerCompanyContactTextView = (TextView) findViewById(R.id.user_info_info_contact);

        userName = (TextView) findViewById(R.id.user_info_trucker_name);
        userBackground = (RelativeLayout) findViewById(R.id.user_info_head_background);
        userHead = (ImageView) findViewById(R.id.user_info_protrait);
        orderText = (TextView) findViewById(R.id.user_info_head_volumns_of_orders);

        userinfoOwnerLayout = (LinearLayout) findViewById(R.id.user_info_goodsowner_info);
        userinfoTruckerLayout = (LinearLayout) findViewById(R.id.user_info_trucker_info);
    }


    /**
     * Fills the role-specific fields. A TRUCKER must be a TKTrucker instance and a GOODSOWNER a
     * TKGoodsOwner, or the cast throws ClassCastException. Any other role leaves the fields
     * untouched.
     */
    @Override
    public void initViews() {
        if (user.getRole().equals(TKUser.TKRole.TRUCKER)) {
            TKTrucker currentUser = (TKTrucker) user;

            mTruckerCarTypeTextView.setText(currentUser.getTruckType());
            // Length and load are shown as formatted text with units by UnitUtils, not as raw
            // numbers.
            mTruckerCarLengthTextView.setText(UnitUtils.convertLengthWithUnit(currentUser.getTruckLength()));
            mTruckerCarWeightTextView.setText(UnitUtils.convertWeightWithUnit(currentUser.getTruckLoad()));
        } else if (user.getRole().equals(TKUser.TKRole.GOODSOWNER)) {
            TKGoodsOwner currentOwner = (TKGoodsOwner) user;

            mOwnerCompanyNameTextView.setText(currentOwner.getCompanyName());
            // The contact field shows the goods owner's username.
            mOwnerCompanyContactTextView.setText(currentOwner.getUsername());
        }

    }

    @Override
    public void onRefresh() {
        // Resets to the first page and empties the shared list before the query. setForumItemList
        // receives forumData itself, so the adapter keeps pointing at the list the callback fills.
        startIndex = 0;
        forumData.clear();
        forumListAdapter.setForumItemList(getForumItem(startIndex, querySize));
        forumListAdapter.notifyDataSetChanged();
        onLoad();
    }

    @Override
    public void onLoadMore() {
        // Moves the offset forward one page before querying. If the query fails, onFail in
        // getForumItem moves it back.
        startIndex += querySize;
        forumListAdapter.setForumItemList(getForumItem(startIndex, querySize));
        forumListAdapter.notifyDataSetChanged();
        onLoad();
    }

    /**
     * Closes both pull indicators and resets the refresh-time text. Callers run it as soon as
     * getForumItem returns, without waiting for the query callback.
     */
    private void onLoad() {
        ForumListView.stopRefresh();
        ForumListView.stopLoadMore();
        ForumListView.setRefreshTime("刚刚");
    }

    /**
     * Starts the query and returns forumData, the shared list. Rows arrive in the success
     * callback, which appends them and then posts MSG_LIST_REFRESH. The parameters shadow the
     * startIndex and querySize fields, so inside the callbacks the bare names mean the values of
     * this request.
     */
    private List<ForumItem> getForumItem(int startIndex, int querySize) {
        showLoadingDialog();


        // Asks for querySize of this profile user's public articles, starting at startIndex.
        TKQuery.querySendedPublicArticles(user.getObjectId(),startIndex, querySize,
                new TKQueryCallback<TKArticle>() {
                    @Override
                    public void onSuccess(List<TKArticle> tkArticleList) {
                        // Each article becomes one ForumItem holding the article itself plus
                        // author name, text, author id, like count, url, comment count and
                        // relative publish time.
                        for (TKArticle tkArticle : tkArticleList) {
                            forumItem = new ForumItem();
                            forumItem.setTkArticle(tkArticle);
                            forumItem.setItemName(tkArticle.getAuthor().getName());
                            forumItem.setItemContent(tkArticle.getText());
                            forumItem.setItemAuthorObjectID(tkArticle.getAuthor().getObjectId());
                            // The portrait url is set only when the author has a head icon;
                            // otherwise the item keeps its default.
                            if (tkArticle.getAuthor().getHeadIcon() != null) {
                                forumItem.setItemPortrait(tkArticle.getAuthor().getHeadIcon().getUrl());
                            }
                            forumItem.setPraiseNum(tkArticle.getLike());
                            forumItem.setReleaseURL(tkArticle.getUrl());
                            forumItem.setCommentNum(tkArticle.getCommentsNum());


                            //publish time
                            forumItem.setItemPubTime(Utils.formatDateWithCurrent(tkArticle.getCreateAt()));


                            //设置图片
                            ArrayList<ImageInfo> picList = new ArrayList<>();
                            // setItemPic is called only when the article has pictures. A post
                            // without pictures keeps ForumItem's default picture list, and getView
                            // passes that to ImgListAdapter.
                            if (tkArticle.getPictures().size() != 0) {
                                for (TKFile item : tkArticle.getPictures()) {
                                    Dlog.v("temp",item.getUrl());
                                    ImageInfo imageInfo = new ImageInfo();
                                    imageInfo.url = item.getUrl();
                                    picList.add(imageInfo);
                                }
                                forumItem.setItemPic(picList);
                            }
                            // New items go on the end of forumData. A load-more page shows up
                            // below the earlier pages, and after a refresh the list starts empty.
                            forumData.add(forumItem);
                        }
                        // Posting a Message rather than calling notifyDataSetChanged here means
                        // the adapter is notified from mHandler's looper.
                        hideLoadingDialog();
                        Message msg = new Message();
                        msg.what = MSG_LIST_REFRESH;
                        mHandler.sendMessage(msg);
                    }

                    @Override
                    public void onFail(String error) {
                        Dlog.d("LM", "network failure");
                        // Undoes a load-more advance only when this request is still the latest
                        // page and not the first. For example, load-more moves 0 to 5 and the
                        // query fails: the field is 5, the request was 5, so it returns to 0 and
                        // the next load-more asks for 5 again. If a refresh has already reset the
                        // field to 0, nothing changes.
                        if (UserInfoActivity.this.startIndex == startIndex && startIndex > 0) {
                            UserInfoActivity.this.startIndex -= querySize;
                        }
                        hideLoadingDialog();
                    }
                });
        // At return time the list may not yet hold the rows of this request; the callback adds
        // them later.
        return forumData;
    }

    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, and the
     * activity is built on the main thread. Field initialisation happens there too, so
     * handleMessage runs on the UI thread.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_LIST_REFRESH:
                    forumListAdapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
        }
    };




    /**
     * Renders each ForumItem as a post row with portrait, name, time, position, comment and like
     * counts, and either the body with an image grid or a link preview. It also wires the like,
     * transmit and comment buttons.
     */
    private class ForumListAdapter extends BaseAdapter {
        private List<ForumItem> forumItemList;
        ViewHolder holder = null;

        /**
         * A null list becomes an empty one, so getCount never sees null.
         */
        public ForumListAdapter(List<ForumItem> forumUrlItems) {
            if (null == forumUrlItems) {
                this.forumItemList = new ArrayList<ForumItem>();
            } else {
                this.forumItemList = forumUrlItems;
            }
        }
        /**
         * Replaces the reference without copying. The activity always passes forumData, so the
         * adapter and the activity share one list.
         */
        public void setForumItemList(List<ForumItem> forumUrlItems){
            forumItemList = forumUrlItems;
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
            // Row ids are positions, so an id points to whatever item sits at that index now.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Recycled rows are reused as they are. Every view below is reset for the current
            // item, because a reused row still shows the previous item's values.
            if (null == convertView) {
                convertView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.fragment_forum_item, null);
            }
            final LinearLayout itemFourmUrlpreviewLayout = ViewHolder.get(convertView, R.id.forum_item_urlpreview_layout);
            final LinearLayout itemForumNormalLayout = ViewHolder.get(convertView, R.id.forum_item_normal_layout);

            // Every listener created below captures this item, so a tap acts on the post the row
            // showed when it was bound.
            final ForumItem item = forumItemList.get(position);

            ImageView ivPortrait = ViewHolder.get(convertView, R.id.forum_item_head); // 头像
            ImageLoaderUtils.getImageLoader().displayImage(item.getItemPortrait(),ivPortrait, ImageLoaderUtils.getHeadOptions(null));

            ImageView categ = ViewHolder.get(convertView,R.id.forum_item_labelcategory);


            final ImageView ivPraise = ViewHolder.get(convertView, R.id.forum_item_praise);
            Dlog.v("praise show",position+":"+forumItemList.get(position).isPraise());
            // Draws the cached like state at once. The isLiked call below then corrects it from
            // the server.
            if(forumItemList.get(position).isPraise()){
                ivPraise.setImageResource(R.drawable.icon_forum_praise_pressed);
            }else{
                ivPraise.setImageResource(R.drawable.icon_forum_praise_normal);
            }

            // Tags the icon with the item it now shows. A recycled row gets a new tag, so an older
            // isLiked callback sees a different item and leaves the icon alone.
            ivPraise.setTag(R.id.forum_item_praise, item);
            item.getTkArticle().isLiked(new TKCallback() {
                @Override
                public void onSuccess() {
                    item.setPraise(true);
                    // isLiked success means the current user has liked the post. The cached flag
                    // is always updated, but the icon only if the row still shows this item.
                    if (ivPraise.getTag(R.id.forum_item_praise) == item) {
                        ivPraise.setImageResource(R.drawable.icon_forum_praise_pressed);
                    }
                }

                @Override
                public void onFail(String error) {
                    // Any isLiked failure counts as not liked, whatever the error was.
                    item.setPraise(false);
                    if (ivPraise.getTag(R.id.forum_item_praise) == item) {
                        ivPraise.setImageResource(R.drawable.icon_forum_praise_normal);
                    }
                }
            });


            //显示用户的名字
            TextView tvName = ViewHolder.get(convertView, R.id.forum_item_id);
            tvName.setText(item.getItemName());


            //显示文章的时间
            TextView tvPubTime = ViewHolder.get(convertView, R.id.forum_item_pubtime);
            tvPubTime.setText(item.getItemPubTime());

            //显示文章的省份
            TextView tvProvince = ViewHolder.get(convertView, R.id.forum_item_province);
            tvProvince.setText(item.getItemProvince());


            //显示评论数量
            TextView tvCommentNum = ViewHolder.get(convertView, R.id.forum_item_commentnumber);
            // The count is read from the article, not from the ForumItem's comment number.
            tvCommentNum.setText(item.getTkArticle().getCommentsNum()+"");


            //显示文章的位置
            TextView tv_position = ViewHolder.get(convertView, R.id.forum_item_province);
            // This finds the same forum_item_province view as tvProvince, so the article's
            // position name replaces the province text.
            tv_position.setText(item.getTkArticle().getPositionName());


            //显示文章的点赞数
            final TextView tvPraisenum = ViewHolder.get(convertView, R.id.forum_item_praisenum);

            //帖子正文
            Dlog.v("wrong info",position + ":" +item.toString());
            // A post without a url shows its text and image grid. A post with a url shows the
            // preview layout with a fixed news icon, and its text goes into the preview.
            if(item.getTkArticle().getUrl()==null) {
                itemFourmUrlpreviewLayout.setVisibility(View.GONE);
                itemForumNormalLayout.setVisibility(View.VISIBLE);
                TextView tvItemContent = ViewHolder.get(convertView, R.id.forum_item_content);
                tvItemContent.setText(item.getItemContent());

                //帖子中的图片
                ForumItemGridView imageList = (ForumItemGridView) ViewHolder.get(convertView, R.id.forum_item_image_gridview);
                // A new ImgListAdapter is built on every bind, so a recycled grid shows only this
                // item's pictures.
                List<ImageInfo> list = item.getItemPic();
                ImgListAdapter imgListAdapter = new ImgListAdapter(getApplicationContext(), list);
                imageList.setAdapter(imgListAdapter);
            }else {
                itemFourmUrlpreviewLayout.setVisibility(View.VISIBLE);
                itemForumNormalLayout.setVisibility(View.GONE);
                // These go into activity fields, so after binding they point at the views of the
                // last row bound with a url.
                UrlpreviewContent = ViewHolder.get(convertView, R.id.forum_item_urlpreview_content);
                UrlpreviewContent.setText(item.getItemContent());
                UrlpreviewImg = ViewHolder.get(convertView,R.id.forum_item_urlpreview_img);
                UrlpreviewImg.setImageResource(R.drawable.icon_forum_url_news);
            }

            // The like count comes from the article, while the like handlers below adjust the
            // ForumItem's praiseNum. Example: the article has 3 likes and the user likes it, so
            // praiseNum becomes 4 and the text shows 4 until the row is bound again, which redraws
            // 3 from the article.
            tvPraisenum.setText(Integer.toString(item.getTkArticle().getLike()));


            ImageView iv_share = ViewHolder.get(convertView, R.id.forum_item_share);
            LinearLayout iv_layout_praise = ViewHolder.get(convertView,R.id.forum_item_layout_praise);
            iv_layout_praise.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //这个地方要么改图标要么改数字，在设置完数字后，只要调用tkCallback接口，不管成功失败都改图标
                    item.setPraise(!item.isPraise());
                    Dlog.v("praise",position+":"+item.isPraise());
                    // Asks the server for the current state instead of trusting the flag just
                    // flipped. Liked leads to an unlike, not liked leads to a like.
                    item.getTkArticle().isLiked(new TKCallback() {
                        @Override
                        public void onSuccess() {
                            // Icon and count change before the unlike call returns, and a
                            // failure puts them back. The toast reports the server's result.
                            ivPraise.setImageDrawable(getResources().getDrawable(R.drawable.icon_forum_praise_normal));
                            // Example: count 4 and liked. A tap shows 3 and the normal icon; if
                            // unlike fails, the flag goes back to true and the count to 4.
                            item.setPraiseNum(item.getPraiseNum()-1);
                            tvPraisenum.setText( Integer.toString(item.getPraiseNum()));
                            item.getTkArticle().unlike(new TKCallback() {
                                @Override
                                public void onSuccess() {
                                    Toast.makeText(getApplicationContext(), "取消点赞成功", Toast.LENGTH_SHORT).show();
                                }

                                @Override
                                public void onFail(String error) {
                                    // Restores the liked state, the pressed icon and the count
                                    // that the unlike attempt changed.
                                    item.setPraise(true);
                                    ivPraise.setImageDrawable(getResources().getDrawable(R.drawable.icon_forum_praise_pressed));
                                    item.setPraiseNum(item.getPraiseNum()+1);
                                    tvPraisenum.setText( Integer.toString(item.getPraiseNum()));
                                    Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT).show();
                                }
                            });
                        }

                        @Override
                        public void onFail(String error) {
                            // Icon and count change before the like call returns, and a
                            // failure puts them back. The toast reports the server's result.
                            ivPraise.setImageDrawable(getResources().getDrawable(R.drawable.icon_forum_praise_pressed));
                            item.setPraiseNum(item.getPraiseNum()+1);
                            tvPraisenum.setText( Integer.toString(item.getPraiseNum()));
                            // Example: count 3 and not liked. A tap shows 4 and the pressed icon;
                            // if like fails, the flag goes back to false and the count to 3.
                            item.getTkArticle().like(new TKCallback() {
                                @Override
                                public void onSuccess() {
                                    Toast.makeText(getApplicationContext(), "点赞成功", Toast.LENGTH_SHORT).show();
                                }

                                @Override
                                public void onFail(String error) {
                                    item.setPraise(false);
                                    ivPraise.setImageDrawable(getResources().getDrawable(R.drawable.icon_forum_praise_normal));
                                    item.setPraiseNum(item.getPraiseNum()-1);
                                    tvPraisenum.setText( Integer.toString(item.getPraiseNum()));
                                    Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    });
                }
            });

            // 绑定转发事件
            LinearLayout ivTransmit = ViewHolder.get(convertView, R.id.forum_item_layout_transmit);
            ivTransmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Anonymous users are sent to login and the handler stops, so no chat client
                    // is opened.
                    if (TKUser.getCurrentUser().getRole().equals(TKUser.TKRole.ANONYMOUS)) {
                        showToast(getString(R.string.need_login));
                        startActivity(new Intent(UserInfoActivity.this, LoginActivity.class));
                        return;
                    }
                    String chatSelfId = TKUser.getCurrentUser().getObjectId();
                    // The chat partner is the post's author, not the profile user. On this screen
                    // those are normally the same person, since the list holds that user's own
                    // posts.
                    String chatOtherId = item.getTkArticle().getAuthor().getObjectId();
                    final ChatManager chatManager = ChatManager.getInstance();
                    chatManager.setupManagerWithUserId(chatSelfId);
                    chatManager.openClient(new AVIMClientCallback() {
                        @Override
                        public void done(AVIMClient avimClient, AVIMException e) {
                            if (null != e) {
                                LogUtils.logException(e);
                                Toast.makeText(getApplicationContext(),e.getMessage(), Toast.LENGTH_LONG).show();
                            } else {
                                // Same order as contackHim: client first, then the conversation,
                                // then ChatRoomActivity with the conversation id and the author's
                                // name. Either error shows a toast and no activity starts.
                                chatManager.fetchConversationWithUserId(chatOtherId, new AVIMConversationCreatedCallback() {
                                    @Override
                                    public void done(AVIMConversation avimConversation, AVIMException e) {
                                        if (null != e) {
                                            Toast.makeText(getApplicationContext(),e.getMessage(), Toast.LENGTH_LONG).show();
                                        } else {
                                            Intent intent = new Intent(getApplicationContext(), ChatRoomActivity.class);
                                            intent.putExtra(Constants.CONVERSATION_ID, avimConversation.getConversationId());
                                            intent.putExtra("username",item.getTkArticle().getAuthor().getName());
                                            Dlog.v("chat id","self id:"+chatSelfId+"other id:"+chatOtherId);
                                            startActivity(intent);
                                        }
                                    }
                                });
                            }
                        }
                    });
                }
            });


            //绑定评论事件
            LinearLayout ivComment = ViewHolder.get(convertView, R.id.forum_item_layout_comment);
            ivComment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bd = new Bundle();
                    // The whole ForumItem goes to ForumCommentActivity as a Serializable under
                    // "ForumItem", with request code 0.
                    bd.putSerializable("ForumItem", item);
                    Intent intent = new Intent(getApplicationContext(),ForumCommentActivity.class);
                    intent.putExtras(bd);
                    startActivityForResult(intent, 0);
                }
            });

            // Returns the same row view, now bound to this item, so the ListView can recycle it
            // later.
            return convertView;
        }
    }
}
