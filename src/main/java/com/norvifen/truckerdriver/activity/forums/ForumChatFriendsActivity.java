/*
 * Shows the current user's followees as a list and opens a one-to-one chat with whichever one is
 * tapped. The followees are fetched asynchronously into userList, which is the same list object
 * the adapter holds. Each arrival posts MSG_LIST_REFRESH to mHandler, so the list is redrawn on
 * the handler's thread. A tap on a row opens the chat client, fetches the conversation with that
 * user and passes its id to ChatRoomActivity; a tap on a row's portrait opens UserInfoActivity
 * instead. The top bar's right text toggles deleteFriends and redraws the list, and an empty
 * followee result reveals a button leading to ForumAddFriendsActivity.
 */
package com.norvifen.truckerdriver.activity.forums;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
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
import com.norvifen.truckerdriver.TApplication;
import com.norvifen.truckerdriver.activity.BaseActivity;
import com.norvifen.truckerdriver.activity.chat.ChatRoomActivity;
import com.norvifen.truckerdriver.adapter.ViewHolder;
import com.norvifen.truckerdriver.utils.Dlog;
import com.norvifen.truckerdriver.utils.ImageLoaderUtils;
import com.jalvalor.sdk.TKUser;
import com.jalvalor.sdk.callback.TKQueryCallback;

import java.util.ArrayList;
import java.util.List;

public class ForumChatFriendsActivity extends BaseActivity {
    /**
     * Message code meaning "redraw the friend list"; mHandler ignores every other code.
     */
    private final static int MSG_LIST_REFRESH = 16;
    FriendsListAdapter friendsListAdapter;
    RelativeLayout searchbar;

    ListView friendsList = null;
    EditText searchView = null;
    boolean deleteFriends = false;
    TextView deleteBtnTop = null;
    TextView cancelBtnTop = null;
    Button addFriend = null;
    /**
     * Shared by three users: the fetch callback appends to it, the adapter reads it, and the click
     * listener indexes it by list position. Rows therefore appear in the order the followees were
     * returned.
     */
    List<FriendsItem> userList = new ArrayList<>();

    /**
     * Built with the no-argument constructor, so it handles messages on the looper of the thread
     * that creates the activity. This lets the fetch callback trigger UI updates through
     * sendMessage.
     */
    public Handler mHandler= new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_LIST_REFRESH:
                    // The adapter already holds the shared list, so the notify picks up the new
                    // count. Setting the same adapter again also rebinds every visible row from
                    // scratch.
                    friendsListAdapter.notifyDataSetChanged();
                    friendsList.setAdapter(friendsListAdapter);
                    break;
                default:
                    break;
            }
        };
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActivityContentView(R.layout.layout_forum_friends);
        setTopBarWithBack(getString(R.string.title_activity_chat));
    }
    @Override
    public void findViews() {
    }

    @Override
    public void initViews() {
        searchbar = (RelativeLayout) findViewById(R.id.forum_friends_searchbar);
        // Hidden for this screen; nothing here makes it visible again.
        searchbar.setVisibility(View.GONE);

        addFriend = (Button) findViewById(R.id.btn_forum_add_friends);

        friendsList=(ListView) findViewById(R.id.lv_forum_friends_data);
        // getFriendsItem returns userList while it is still empty and fills it later, so the
        // adapter starts with zero rows and grows as the callback appends.
        friendsListAdapter = new FriendsListAdapter(getFriendsItem());
        friendsList.setAdapter(friendsListAdapter);

        /* 点击好友，打开与其的单聊会话 */
        friendsList.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
                // Both ids are read at tap time. position can index userList directly because the
                // adapter shows that same list in the same order.
                final String chatSelfId = TKUser.getCurrentUser().getObjectId();
                final String chatOtherId = userList.get(position).getUser().getObjectId();

                final ChatManager chatManager = ChatManager.getInstance();
                // The manager is set up with the current user's id before openClient, so the
                // client it opens belongs to that user.
                chatManager.setupManagerWithUserId(chatSelfId);
                chatManager.openClient(new AVIMClientCallback() {
                    @Override
                    public void done(AVIMClient avimClient, AVIMException e) {
                        // If the client fails to open, the error is logged and toasted, and the
                        // conversation fetch is never attempted.
                        if (null != e) {
                            LogUtils.logException(e);
                            Toast.makeText(ForumChatFriendsActivity.this.getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
                        } else {
                            // Runs only after the client opened without error; a failure here is
                            // logged and shown, and no chat is opened.
                            chatManager.fetchConversationWithUserId(chatOtherId, new AVIMConversationCreatedCallback() {
                                @Override
                                public void done(AVIMConversation avimConversation, AVIMException e) {
                                    // Unlike the outer failure, this one is only toasted, not
                                    // logged.
                                    if (null != e) {
                                        Toast.makeText(ForumChatFriendsActivity.this.getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
                                    } else {
                                        Intent intent = new Intent(ForumChatFriendsActivity.this.getApplicationContext(),
                                                ChatRoomActivity.class);

                                        // ChatRoomActivity receives the conversation id and the
                                        // friend's name as its title, not the two user ids.
                                        intent.putExtra(Constants.CONVERSATION_ID, avimConversation.getConversationId());
                                        // The name is read from userList again when the fetch
                                        // completes, using the position captured at tap time.
                                        intent.putExtra("username", userList.get(position).getUser().getName());
                                        Dlog.d("chat id", "self id:" + chatSelfId + "other id:" + chatOtherId);
                                        ForumChatFriendsActivity.this.startActivity(intent);
                                    }
                                }
                            });
                        }
                    }
                });
            }
        });

        // Reuses the base activity's top-bar text views: the right one acts as the delete toggle,
        // while cancelBtnTop is only stored.
        deleteBtnTop = getTopBar().getTvRight();
        cancelBtnTop = getTopBar().getTvLeft();

        deleteBtnTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap flips the mode: the first sets it true and shows the cancel label, and
                // the next restores the delete label.
                deleteFriends = !deleteFriends;
                if(deleteFriends) {
                    deleteBtnTop.setText(getString(R.string.btn_cancel));
                } else {
                    deleteBtnTop.setText(getString(R.string.fragment_friends_delete));
                }
                // Asks the list to redraw so its rows can reflect the new mode.
                friendsListAdapter.notifyDataSetChanged();
            }
        });

    }

    /**
     * Called only when the followee query returns no users; it shows the add-friend button and
     * wires it to the add-friends screen.
     */
    private void addfriend() {
        addFriend.setVisibility(View.VISIBLE);
        addFriend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ForumChatFriendsActivity.this,ForumAddFriendsActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Starts the followee query and returns userList at once, before any result arrives. Results
     * are appended to that same list later, so the caller must keep the returned reference rather
     * than copy it.
     */
    private List<FriendsItem> getFriendsItem(){
        TKUser.getCurrentUser().getFollowees(new TKQueryCallback<TKUser>() {
            @Override
            public void onSuccess(List<TKUser> elements) {
                // With zero followees nothing is appended and no refresh is sent, so the list
                // stays empty and only the add-friend button appears.
                if (elements.size() < 1) {
                    addfriend();
                }
                // Each followee becomes a FriendsItem holding only its user; the display fields
                // and label keep their defaults.
                for (TKUser user : elements) {
                    FriendsItem i = new FriendsItem();
                    i.setUser(user);
                    userList.add(i);
                    // One refresh message is sent per appended user, so three followees cause
                    // three redraws.
                    Message message = new Message();
                    message.what = MSG_LIST_REFRESH;
                    mHandler.sendMessage(message);
                }
            }

            @Override
            public void onFail(String msg) {
                // A failed query leaves the list as it was and only shows the message briefly.
                Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
            }
        });

        return userList;
    }

    /**
     * Row model. The adapter reads only user and itemPortraitLabel; the other members are
     * accessors over plain fields.
     */
    private class FriendsItem {
        public TKUser getUser() {
            return user;
        }

        public void setUser(TKUser user) {
            this.user = user;
        }

        TKUser user;
        /**
         * Stays null unless set, and a null label leaves the row's label image empty.
         */
        Drawable itemPortrait=null;
        Drawable itemPortraitLabel=null;
        String itemName="";
        String itemContent="";
        boolean isFriends=false;
        boolean delConfirm=false;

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
         * Maps a one-letter category to a label drawable. "H" and any unmatched letter get the
         * same drawable, so only "J" and "S" differ from the default. A null category throws a
         * NullPointerException from the string switch.
         */
        public void setItemPortraitLabel(String category) {

            switch (category) {
                case "H":
                    itemPortraitLabel = getResources().getDrawable(R.drawable.label_owner);
                    break;
                case "J":
                    itemPortraitLabel = getResources().getDrawable(R.drawable.label_family);
                    break;
                case "S":
                    itemPortraitLabel = getResources().getDrawable(R.drawable.label_driver);
                    break;
                default:
                    itemPortraitLabel = getResources().getDrawable(R.drawable.label_owner);
                    break;
            }
        }
    }

    /**
     * Adapter over the shared friend list; its row ids are simply positions.
     */
    private class FriendsListAdapter extends BaseAdapter {
        private List<FriendsItem> FriendsItemList;

        /**
         * A null argument is replaced with a fresh empty list, which never receives the fetch
         * results. A non-null list is kept by reference, so later appends show up.
         */
        public FriendsListAdapter(List<FriendsItem> list) {
            if (list == null) {
                this.FriendsItemList = new ArrayList<FriendsItem>();
            } else {
                this.FriendsItemList = list;
            }
        }

        @Override
        public int getCount() {
            return FriendsItemList.size();
        }

        @Override
        public Object getItem(int position) {
            return FriendsItemList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are positions, not user ids, so they change if rows are reordered.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // A row is inflated only when no recycled view is passed in; child views are then
            // found through ViewHolder.get on whichever row view is used.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) TApplication.getInstance().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.fragment_forum_friends_simple_item, null);
            }

            // item is final so the portrait listener below captures this position's user. The
            // listener is replaced on every bind, so a recycled row never opens a previous user.
            final FriendsItem item = FriendsItemList.get(position);

            /* 点击头像，跳转到用户资料界面 */

            ImageView iv_portrait = (ImageView) ViewHolder.get(convertView, R.id.forum_friends_item_head);
            iv_portrait.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Sends the row's user as a serialized extra under "key_user" for
                    // UserInfoActivity to read.
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("key_user", item.getUser());
                    Intent intent = new Intent(ForumChatFriendsActivity.this,
                            UserInfoActivity.class);
                    intent.putExtras(bundle);

                    startActivity(intent);
                }
            });
            // Without a head icon the loader receives an empty URL; the display options passed
            // with it are picked by the user's role.
            String headUrl = "";
            if (null != item.getUser().getHeadIcon()) {
                headUrl = item.getUser().getHeadIcon().getUrl();
            }

            /*给头像加载图片 */
            ImageLoaderUtils.getImageLoader().displayImage(headUrl,
                    iv_portrait, ImageLoaderUtils.getHeadOptions(item.getUser().getRole()));

            ImageView iv_portraitLabel = (ImageView) ViewHolder.get(convertView,R.id.forum_friends_item_labelcategory);
            // Set on every bind, even when null, so a recycled row does not keep a previous user's
            // label.
            iv_portraitLabel.setImageDrawable(item.itemPortraitLabel);

            TextView tv_name = (TextView) ViewHolder.get(convertView,R.id.forum_friends_item_id);
            // A user without a name shows a fixed placeholder instead of empty text.
            tv_name.setText(item.getUser().getName() == null ? "匿名" : item.getUser().getName());

            return convertView;
        }


    }


}
