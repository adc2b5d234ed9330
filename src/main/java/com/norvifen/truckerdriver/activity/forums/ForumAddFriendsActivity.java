/*
 * Shows the signed-in user's followees and pending incoming add requests in one list, and lets the
 * user search for other users, send or accept add requests, unfollow friends and open a chat.
 * getFriendsItem starts three asynchronous queries that append rows to userList and
 * userBackupList. The adapter wraps userList itself, so filling that list and calling
 * notifyDataSetChanged updates the screen. A search replaces userList's contents and reuses backup
 * rows for users already loaded, so their status carries over. Clearing the search field copies
 * the backup back in. Status changes made in network callbacks reach the list through mHandler.
 */
package com.norvifen.truckerdriver.activity.forums;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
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
import com.norvifen.truckerdriver.TApplication;
import com.norvifen.truckerdriver.activity.BaseActivity;
import com.norvifen.truckerdriver.activity.chat.ChatRoomActivity;
import com.norvifen.truckerdriver.adapter.ViewHolder;
import com.norvifen.truckerdriver.utils.BitmapUtils;
import com.norvifen.truckerdriver.utils.Dlog;
import com.norvifen.truckerdriver.utils.ImageLoaderUtils;
import com.jalvalor.sdk.TKAddRequest;
import com.jalvalor.sdk.TKQuery;
import com.jalvalor.sdk.TKUser;
import com.jalvalor.sdk.callback.TKCallback;
import com.jalvalor.sdk.callback.TKCountCallback;
import com.jalvalor.sdk.callback.TKQueryCallback;

import java.util.ArrayList;
import java.util.List;

public class ForumAddFriendsActivity extends BaseActivity {

    /**
     * The only message code mHandler acts on; the add-request and accept callbacks post it after
     * changing a row's status so the list is redrawn.
     */
    private final static int MSG_LIST_REFRESH = 0x10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActivityContentView(R.layout.layout_forum_friends);
        // The right-hand text of this top bar becomes the delete-mode toggle that initViews wires
        // up.
        getTopBar().setTopbar(6,"", getString(R.string.fragment_friends_title),
                getString(R.string.fragment_friends_delete));
    }

    ListView friendsList = null;
    EditText searchContent = null;
    ImageView deleteSearchContent = null;
    Button search;
    FriendsListAdapter friendsListAdapter;
    /**
     * Delete mode: flipped by the top-bar button and read by getView, which shows a row's delete
     * icon only while this is true and the row is a friend.
     */
    boolean deleteFriends = false;
    TextView deleteBtnTop = null;
    TextView cancelBtnTop = null;

    @Override
    public void findViews() {

    }

    @Override
    public void initViews() {
        friendsList = (ListView) findViewById(R.id.lv_forum_friends_data);
        searchContent = (EditText) findViewById(R.id.forum_friends_search_content);
        deleteSearchContent = (ImageView) findViewById(R.id.forum_friends_content_delete);
        search = (Button) findViewById(R.id.forum_friends_searchbar_function_button);
        // getFriendsItem returns userList itself, so the adapter and the activity share one list
        // object; the queries it starts fill that list later and call notifyDataSetChanged on this
        // adapter from their callbacks.
        friendsListAdapter = new FriendsListAdapter(getFriendsItem());
        friendsList.setAdapter(friendsListAdapter);
        friendsListAdapter.notifyDataSetChanged();
        friendsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Position i indexes userList, the same list the adapter shows, so the row tapped
                // and the user opened always match.
                Dlog.v("user","position:" + i + "username:" + userList.get(i).getUser().getName());
                Bundle bundlePage = new Bundle();
                // The profile screen receives the TKUser as a serializable extra under "key_user".
                bundlePage.putSerializable("key_user", userList.get(i).getUser());
                Intent infoIntent = new Intent(getApplicationContext(), UserInfoActivity.class);
                infoIntent.putExtras(bundlePage);
                startActivity(infoIntent);
            }
        });
        searchContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

                // Only an emptied field restores the full list; typing new text changes nothing
                // until the search button is pressed. Copying from the backup undoes any search
                // result set.
                if (TextUtils.isEmpty(charSequence)) {
                    userList.clear();
                    userList.addAll(userBackupList);
                    friendsListAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        deleteBtnTop = getTopBar().getTvRight();
        cancelBtnTop = getTopBar().getTvLeft();
        deleteBtnTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flipping the mode and notifying makes every visible row rebind, which shows or
                // hides its delete icon.
                deleteFriends = !deleteFriends;
                if (deleteFriends) {
                    deleteBtnTop.setText("取消");
                } else {
                    deleteBtnTop.setText("删除");
                }
                friendsListAdapter.notifyDataSetChanged();
            }
        });

        deleteSearchContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting empty text fires onTextChanged above, which restores the unfiltered
                // list.
                searchContent.setText("");
            }
        });
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String searchStr = searchContent.getText().toString();
                // Only an exactly empty string is rejected; text made only of spaces still goes to
                // the user query.
                if (searchStr.equals("")) {
                    Toast.makeText(getApplicationContext(),"编辑框为空", Toast.LENGTH_SHORT).show();
                } else {
                    // Both callbacks below hide this dialog, so it closes on success and on
                    // failure.
                    showLoadingDialog();
                    TKQuery.queryUser(searchStr,new TKQueryCallback<TKUser>() {

                        @Override
                        public void onSuccess(List<TKUser> users) {
                            // Only userList is rebuilt from the results; userBackupList is left
                            // alone so clearing the field can bring the full list back.
                            userList.clear();
                            for (TKUser user : users) {
                                boolean exist = false;
                                int length = userBackupList.size();
                                // Stops at the first backup row with the same objectId; the cost
                                // is the number of results times the size of the backup.
                                for (int index = 0; index < length && !exist; index++) {
                                    FriendsItem item = userBackupList.get(index);
                                    if (item.getUser().getObjectId().equals(user.getObjectId())) {
                                        exist = true;
                                        // Reusing the loaded row keeps its status. Example: backup
                                        // holds A as friends, the query returns A and B; userList
                                        // becomes A's existing friends row plus a new row for B.
                                        userList.add(item);
                                    }
                                }
                                if (!exist) {
                                    FriendsItem item = new FriendsItem();
                                    item.setUser(user);
                                    // Users not already loaded get a new row, marked self when the
                                    // objectId is the signed-in user's and stranger otherwise.
                                    if (!TKUser.getCurrentUser().getObjectId().equals(user.getObjectId())) {
                                        item.setStatus(friendsStatus.stranger);
                                    } else {
                                        item.setStatus(friendsStatus.self);
                                    }

                                    userList.add(item);
                                }
                            }
                            friendsListAdapter.notifyDataSetChanged();
                            hideLoadingDialog();
                        }

                        @Override
                        public void onFail(String error) {
                            hideLoadingDialog();
                            Dlog.v("search user failed",error);
                            Toast.makeText(getApplicationContext(),error,Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        });
    }

    /**
     * Row states that decide the button text, its action and whether the delete icon may show.
     */
    public enum friendsStatus {
        /**
         * A user who is neither followed nor has a pending request, shown with an add button.
         */
        stranger,
        /**
         * Set once an add request sent from this screen succeeds; the row's button is hidden and
         * tapping does nothing.
         */
        sendRequest,
        waitingAddmit, //未处理消息
        /**
         * Users the signed-in user follows; only these rows can show the delete icon or open a
         * chat.
         */
        friends,
        self
    }

    /**
     * The rows the adapter displays; search results replace its contents.
     */
    public List<FriendsItem> userList = new ArrayList<FriendsItem>();
    /**
     * Every row loaded by getFriendsItem, kept apart from search results; used to restore the list
     * and to reuse rows during a search.
     */
    public List<FriendsItem> userBackupList = new ArrayList<FriendsItem>();
    TKUser tkUser;

    /**
     * Clears userList, fires the count, pending-request and followee queries, and returns userList
     * at once; rows arrive as each callback runs, so the returned list can still be empty.
     */
    private List<FriendsItem> getFriendsItem(){
        userList.clear();
        // A one-element array lets the anonymous callback write a value into a local that Java
        // requires to be effectively final.
        final int[] unreadAddFriendsRequest = {0};
        /* 获取未读的请求消息数 */

        TKQuery.queryUnreadAddRequestCount(TKUser.getCurrentUser().getObjectId(), new TKCountCallback() {
            @Override
            public void onSuccess(int count) {
                // The count is only shown in a toast.
                unreadAddFriendsRequest[0] = count;
                Toast.makeText(getApplicationContext(),"未处理消息：" + unreadAddFriendsRequest[0], Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFail(String error) {

            }
        });

        /* 获取未读的请求消息用户 */
        TKQuery.queryUnreadAddRequests(TKUser.getCurrentUser().getObjectId(),unreadAddFriendsRequest[0],20,new TKQueryCallback<TKAddRequest>() {
            // The count passed above is read from the array when that call is made.
            @Override
            public void onSuccess(List<TKAddRequest> addRequests) {
                if(addRequests.size() == 0){
                }
                // Each sender becomes a waitingAddmit row in both lists; the adapter is notified
                // once per row.
                for(TKAddRequest addRequest : addRequests){
                    FriendsItem item = new FriendsItem();
                    item.setUser(addRequest.getFromUser());
                    item.setStatus(ForumAddFriendsActivity.friendsStatus.waitingAddmit);
                    userList.add(item);
                    userBackupList.add(item);
                    friendsListAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFail(String error) {
                Dlog.v("get add requests failed",error);
                Toast.makeText(getApplicationContext(),error,Toast.LENGTH_SHORT).show();
            }
        });
        // Every followee becomes a friends row in both lists.
        TKUser.getCurrentUser().getFollowees(new TKQueryCallback<TKUser>() {
            @Override
            public void onSuccess(List<TKUser> users) {

                for(TKUser user : users){

                    FriendsItem item = new FriendsItem();
                    item.setUser(user);
                    Dlog.d("friend item","name:" + item.getUser().getName() + " id:" + item.getUser().getMobilePhoneNumber());
                    item.setStatus(friendsStatus.friends);

                    userList.add(item);
                    userBackupList.add(item);
                }
                // After notifying, the adapter is set on the ListView again, which makes the list
                // rebuild its rows.
                friendsListAdapter.notifyDataSetChanged();
                friendsList.setAdapter(friendsListAdapter);
            }

            @Override
            public void onFail(String error) {
                Dlog.v("get followers failed",error);
                Toast.makeText(getApplicationContext(),error,Toast.LENGTH_SHORT).show();
            }
        });
        return userList;
    }

    /**
     * Adapter over the shared row list; each row binds avatar, role label, name, status text, an
     * action button and an optional delete icon.
     */
    private class FriendsListAdapter extends BaseAdapter {
        private List<FriendsItem> FriendsItemList;

        public FriendsListAdapter(List<FriendsItem> friendsList){
            // A null list is replaced with an empty one so getCount never meets null.
            if(friendsList == null){
                FriendsItemList = new ArrayList<FriendsItem>();
            }else{
                FriendsItemList = friendsList;
            }
        }

        @Override
        public int getCount() {
            return FriendsItemList.size();
        }

        @Override
        public Object getItem(int i) {
            return FriendsItemList.get(i);
        }

        @Override
        public long getItemId(int i) {
            // A row's id is just its position.
            return i;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup viewGroup) {
            // A layout is inflated only when no recycled view is given; the ViewHolder.get calls
            // below look up child views in whichever view is used.
            if(convertView == null){
                LayoutInflater inflater = (LayoutInflater) TApplication.getInstance()
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.fragment_forum_friends_item,null);
            }
            // The row is read from userList, which is the same object as FriendsItemList, so it
            // matches getCount.
            final FriendsItem item = userList.get(position);
            Dlog.v("position","pos:" + position + "name:" + item.getUser().getName());
            ImageView iv_portrait = ViewHolder.get(convertView,R.id.forum_friends_item_head);
            // A user with no head icon gets an empty URL; the display options are chosen by the
            // user's role.
            String headIconUrl = "";
            if(item.getUser().getHeadIcon() != null){
                headIconUrl = item.getUser().getHeadIcon().getUrl();
            }
            ImageLoaderUtils.getImageLoader().displayImage(headIconUrl,iv_portrait, ImageLoaderUtils.getHeadOptions(item.getUser().getRole()));
            ImageView iv_portraitLabel = ViewHolder.get(convertView,R.id.forum_friends_item_labelcategory);
            // The label drawable is set only when the role is known; otherwise the row keeps its
            // earlier label, null for a new row.
            if(item.getUser().getRole() != null){
                item.setItemPortraitLabel(item.getUser().getRole());
            }
            iv_portraitLabel.setImageDrawable(userList.get(position).getItemPortraitLabel());
            TextView tv_name = ViewHolder.get(convertView,R.id.forum_friends_item_id);
            // A user with no name is shown under a fixed placeholder name.
            tv_name.setText(userList.get(position).getUser().getName() == null ? "匿名":item.getUser().getName());
            TextView tv_itemcontent = ViewHolder.get(convertView,R.id.forum_friends_item_content);
            final Button addFriends = ViewHolder.get(convertView,R.id.add_friends);
            final ImageView itemDel = ViewHolder.get(convertView,R.id.item_delete);
            // The delete icon is decoded again on each bind, so a recycled view loses any rotated
            // image left from another row.
            Bitmap bm = BitmapFactory.decodeResource(getResources(),
                    R.drawable.icon_friends_delete);
            itemDel.setImageBitmap(bm);
            itemDel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // delConfirm starts false, so the first tap on a friend's icon sets it true,
                    // rotates the icon by 90 degrees and removes the row; on a non-friend row the
                    // tap only resets the icon.
                    item.setDelConfirm(!item.isDelConfirm());
                    Bitmap bm = BitmapFactory.decodeResource(getResources(),
                            R.drawable.icon_friends_delete);
                    if(item.status == friendsStatus.friends) {
                        if (item.isDelConfirm()) {
                            Bitmap temp = BitmapUtils.rotateBitmapByDegree(bm, 90);
                            itemDel.setImageBitmap(temp);
                            // The unfollow is asynchronous and only reports its result in a toast;
                            // the row is removed below without waiting for it.
                            TKUser.getCurrentUser().unfollow(item.getUser().getObjectId(),new TKCallback() {
                                @Override
                                public void onSuccess() {
                                    Toast.makeText(getApplicationContext(),"删除好友成功",Toast.LENGTH_SHORT).show();
                                }

                                @Override
                                public void onFail(String error) {
                                Dlog.v("delete friends fail",error);
                                Toast.makeText(getApplicationContext(),error,Toast.LENGTH_SHORT).show();
                            }
                        });
                        // The row is dropped from the backup and from the adapter's list, which is
                        // userList, so neither the current view nor a later restore shows it.
                        userBackupList.remove(item);
                        FriendsItemList.remove(position);
                        FriendsListAdapter.this.notifyDataSetChanged();
                    } else {
                        itemDel.setImageBitmap(bm);
                    }
                }
            }
        });
            // Visible only in delete mode and only on friend rows; the else branch hides it so
            // recycled views do not keep it.
            if(deleteFriends && item.getStatus() == friendsStatus.friends){
                itemDel.setVisibility(View.VISIBLE);
            } else {
                itemDel.setVisibility(View.GONE);
            }
            // Made visible again on each bind because sendRequest and self rows hide it, and a
            // recycled view may come from one of them.
            addFriends.setVisibility(View.VISIBLE);
            // Sets the status text, button text, color and background for each status; a
            // sendRequest row only hides the button.
            switch(item.status){
                case stranger:
                    tv_itemcontent.setText("请添加我为好友");
                    addFriends.setText("+好友");
                    addFriends.setTextColor(Color.parseColor("#F58B13"));
                    addFriends.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_add_friends));
                    break;
                case sendRequest:
                    addFriends.setVisibility(View.GONE);
                    break;
                case waitingAddmit:
                    tv_itemcontent.setText("等待同意");
                    addFriends.setText("+好友");
                    addFriends.setTextColor(Color.parseColor("#F58B13"));
                    addFriends.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_add_friends));
                    break;
                case friends:
                    tv_itemcontent.setText("我们已经是好友，可以开始聊天了");
                    addFriends.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_friend_startchat));
                    addFriends.setTextColor(Color.parseColor("#007aff"));
                    addFriends.setText("去聊天");
                    break;
                case self:
                    tv_itemcontent.setText("你自己");
                    addFriends.setVisibility(View.GONE);
                    break;
            }

            // The button's action depends on the row's status when it is tapped, not when it was
            // bound.
            addFriends.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    switch(item.status){
                        case stranger:
                            // Adding oneself is refused with a toast before any request is sent.
                            if(TKUser.getCurrentUser().getObjectId().equals(item.getUser().getObjectId())){
                                showToast(getString(R.string.follow_self_tip));
                            }else {
                                TKUser.getCurrentUser().sendAddRequest(item.getUser().getObjectId(), new TKCallback() {
                                    @Override
                                    public void onSuccess() {
                                        // The new status disables the button; the refresh goes
                                        // through mHandler so the redraw runs on the thread that
                                        // owns the handler.
                                        item.setStatus(friendsStatus.sendRequest);
                                        Toast.makeText(getApplicationContext(), "请求成功", Toast.LENGTH_SHORT).show();
                                        Message msg = new Message();
                                        msg.what = ForumAddFriendsActivity.MSG_LIST_REFRESH;
                                        mHandler.sendMessage(msg);
                                    }

                                    @Override
                                    public void onFail(String error) {
                                        Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT).show();
                                    }
                                });
                                // Redraws right after the request is sent, before the server
                                // replies; the row's status changes only in onSuccess.
                                friendsListAdapter.notifyDataSetChanged();
                            }
                            break;
                        case waitingAddmit:
                            if(TKUser.getCurrentUser().getObjectId().equals(item.getUser().getObjectId())){
                                showToast(getString(R.string.follow_self_tip));
                            }else{
                                // Accepting a pending request is done by following the sender; on
                                // success the row becomes friends.
                                TKUser.getCurrentUser().follow(item.getUser().getObjectId(), new TKCallback() {
                                    @Override
                                    public void onSuccess() {
                                        item.setStatus(friendsStatus.friends);
                                        Toast.makeText(getApplicationContext(),"添加好友成功",Toast.LENGTH_SHORT).show();
                                        Message msg = new Message();
                                        msg.what = ForumAddFriendsActivity.MSG_LIST_REFRESH;
                                        mHandler.sendMessage(msg);
                                    }

                                    @Override
                                    public void onFail(String error) {
                                        Toast.makeText(getApplicationContext(),error,Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }
                            break;
                        case friends:
                            final String chatSelfId = TKUser.getCurrentUser().getObjectId();
                            // The other user is read from the list at the position captured when
                            // the row was bound.
                            final String chatOtherId = FriendsItemList.get(position).getUser().getObjectId();
                             final String chatOtherName = FriendsItemList.get(position).getUser().getName();

                            final ChatManager chatManager = ChatManager.getInstance();
                            /** 打开 leancloud 客户端 **/
                            chatManager.setupManagerWithUserId(chatSelfId);
                            chatManager.openClient(new AVIMClientCallback() {
                                @Override
                                public void done(AVIMClient avimClient, AVIMException e) {
                                    if (e!=null){
                                        LogUtils.logException(e);
                                        Toast.makeText(getApplicationContext(),e.getMessage(), Toast.LENGTH_LONG).show();
                                    } else {
                                        /** 创建聊天室 **/
                                        chatManager.fetchConversationWithUserId(chatOtherId, new AVIMConversationCreatedCallback() {
                                            @Override
                                            public void done(final AVIMConversation avimConversation, AVIMException e) {
                                                if (e!=null){
                                                    Toast.makeText(getApplicationContext(),e.getMessage(), Toast.LENGTH_LONG).show();
                                                } else {
                                                    // The chat screen receives the other user's name and
                                                    // the conversation id.
                                                    Intent chatRoomIntent = new Intent(getApplicationContext(),ChatRoomActivity.class);
                                                    chatRoomIntent.putExtra("username", chatOtherName);
                                                    chatRoomIntent.putExtra(Constants.CONVERSATION_ID,avimConversation.getConversationId());
                                                    Dlog.v("chat id","self id:" + chatSelfId + "other id:" + chatOtherId);
                                                    startActivity(chatRoomIntent);
                                                }
                                            }
                                        });
                                    }
                                }

                            });
                            break;
                        // A request already sent has no further action here.
                        case sendRequest:
                            break;
                    }
                }
            });
            return convertView;
        }
    }

        /**
         * One list row: the user, the status that drives the row's button, the delete-confirm flag
         * toggled by the delete icon and the role label drawable; the remaining fields are only
         * reached through their accessors.
         */
        private class FriendsItem{
            private TKUser user;
            private friendsStatus status;
            Drawable itemPortrait = null;
            Drawable itemPortraitLabel = null;
            String itemName = "";
            String itemContent = "";
            boolean isFriends = false;
            boolean delConfirm = false;
            boolean isFriendsRequest = false;

            public TKUser getUser() {
                return user;
            }

            public void setUser(TKUser user) {
                this.user = user;
            }

            public Drawable getItemPortrait() {
                return itemPortrait;
            }

            public void setItemPortrait(Drawable itemPortrait) {
                this.itemPortrait = itemPortrait;
            }

            public Drawable getItemPortraitLabel() {
                return itemPortraitLabel;
            }

            public void setItemPortraitLabel(Drawable itemPortraitLabel) {
                this.itemPortraitLabel = itemPortraitLabel;
            }

            public String getItemName() {
                return itemName;
            }

            public void setItemName(String itemName) {
                this.itemName = itemName;
            }

            public String getItemContent() {
                return itemContent;
            }

            public void setItemContent(String itemContent) {
                this.itemContent = itemContent;
            }

            public boolean isFriends() {
                return isFriends;
            }

            public void setIsFriends(boolean isFriends) {
                this.isFriends = isFriends;
            }

            public boolean isDelConfirm() {
                return delConfirm;
            }

            public void setDelConfirm(boolean delConfirm) {
                this.delConfirm = delConfirm;
            }

            /**
             * Maps the user's role to its label drawable; any role other than the three listed
             * falls back to the owner label.
             */
            public void setItemPortraitLabel(TKUser.TKRole role){
                switch(role){
                    case GOODSOWNER:
                        itemPortraitLabel = getResources().getDrawable(R.drawable.label_owner);
                        break;
                    case NORMUSER:
                        itemPortraitLabel = getResources().getDrawable(R.drawable.label_family);
                        break;
                    case TRUCKER:
                        itemPortraitLabel = getResources().getDrawable(R.drawable.label_driver);
                        break;
                    default:
                        itemPortraitLabel = getResources().getDrawable(R.drawable.label_owner);
                        break;
                }
            }

            public boolean isFriendsRequest() {
                return isFriendsRequest;
            }

            public void setIsFriendsRequest(boolean friendsRequest) {
                isFriendsRequest = friendsRequest;
            }

            public friendsStatus getStatus() {
                return status;
            }

            public void setStatus(friendsStatus status) {
                this.status = status;
            }
        }

    /**
     * Built without a Looper argument, so it posts to the looper of the thread that constructs the
     * activity.
     */
    public Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_LIST_REFRESH:
                    friendsListAdapter.notifyDataSetChanged();
                    // The adapter is set again after notifying, as the followee callback does.
                    friendsList.setAdapter(friendsListAdapter);
                    break;
            }
        }
    };

}
