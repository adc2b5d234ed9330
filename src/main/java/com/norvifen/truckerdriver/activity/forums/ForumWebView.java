/*
 * Shows a forum article in a WebView and lets the user like or unlike it, or open a comment
 * editor. onCreate reads a serializable ForumItem from the launching intent and closes if it is
 * absent. Otherwise it sets the layout and calls init to load the item's release URL. The praise
 * handler asks the article whether it is already liked, then calls unlike or like, switching the
 * icon and text color before the server answers and switching them back if the call fails. The
 * comment handler sends anonymous users to login and others to the comment release screen; any
 * result from that screen raises the item's comment count.
 */
package com.norvifen.truckerdriver.activity.forums;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norvifen.truckerdriver.R;
import com.norvifen.truckerdriver.activity.BaseActivity;
import com.norvifen.truckerdriver.activity.login.LoginActivity;
import com.norvifen.truckerdriver.fragment.ForumDetail.ForumItem;
import com.norvifen.truckerdriver.utils.Dlog;
import com.jalvalor.sdk.TKUser;
import com.jalvalor.sdk.callback.TKCallback;

public class ForumWebView extends BaseActivity {

    WebView forumWebview;
    String itemURL;
    LinearLayout commentLayout = null;
    LinearLayout praiseLayout = null;
    boolean isPraise = false;
    ImageView praiseImage = null;
    TextView praiseText = null;
    /**
     * Shared by the praise and comment handlers; the comment screen receives it as a serialized
     * extra under the same "ForumItem" key used to read it here.
     */
    ForumItem mForumItem = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // Nothing on this screen can be shown without the item, so a null item closes the activity
        // before any layout is set.
        mForumItem = (ForumItem)intent.getExtras().getSerializable("ForumItem");
        if(mForumItem == null) {
            finish();
            return;
        }

        setActivityContentView(R.layout.activity_forum_web_view);
        setTopBarWithBack(getString(R.string.fragment_comment_title));
        init();

        praiseLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is flipped at once. Each callback below then sets it to a fixed value,
                // so a finished request leaves it matching the result: for example, a successful
                // unlike sets it to false.
                mForumItem.setPraise(!mForumItem.isPraise());
                // isLiked's onSuccess is taken to mean "already liked" and its onFail to mean "not
                // liked". Any failure of the check itself therefore leads to a like attempt.
                mForumItem.getTkArticle().isLiked(new TKCallback() {
                    @Override
                    public void onSuccess() {//已点赞
                        // The grey unliked look is shown before unlike completes; its onFail
                        // restores the red liked look.
                        praiseImage.setImageResource(R.drawable.icon_forum_praise_normal);
                        praiseText.setTextColor(Color.parseColor("#878e96"));
                        //点赞-1
                        mForumItem.getTkArticle().unlike(new TKCallback() {
                            @Override
                            public void onSuccess() {
                                mForumItem.setPraise(false);
                                // The count changes only after the server confirms the unlike. For
                                // example, 5 becomes 4.
                                mForumItem.setPraiseNum(mForumItem.getPraiseNum() - 1);
                                Dlog.d("PraiseNum:"+mForumItem.getPraiseNum());
                            }

                            @Override
                            public void onFail(String s) {
                                mForumItem.setPraise(true);
                                praiseImage.setImageDrawable(getResources().getDrawable(R.drawable.icon_forum_praise_pressed));
                                praiseText.setTextColor(Color.parseColor("#ff0000"));
                            }
                        });
                    }
                    @Override
                    public void onFail(String s) {//未点赞
                        // The red liked look is shown before like completes; its onFail restores
                        // the grey look.
                        praiseImage.setImageDrawable(getResources().getDrawable(R.drawable.icon_forum_praise_pressed));
                        praiseText.setTextColor(Color.parseColor("#ff0000"));
                        //点赞+1
                        mForumItem.getTkArticle().like(new TKCallback() {
                            @Override
                            public void onSuccess() {
                                mForumItem.setPraise(true);
                                // The count rises only on a confirmed like. For example, 5 becomes
                                // 6.
                                mForumItem.setPraiseNum(mForumItem.getPraiseNum() + 1);
                                Dlog.d("PraiseNum:" + mForumItem.getPraiseNum());
                            }
                            @Override
                            public void onFail(String s) {
                                mForumItem.setPraise(false);
                                praiseImage.setImageResource(R.drawable.icon_forum_praise_normal);
                                praiseText.setTextColor(Color.parseColor("#878e96"));
                            }
                        });
                    }
                });


            }
        });

        commentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The ANONYMOUS role marks a user who is not logged in. Such users are sent to
                // LoginActivity instead of the editor.
                if(TKUser.getCurrentUser().getRole().equals(TKUser.TKRole.ANONYMOUS)){
                    Toast.makeText(getApplicationContext(), "请前去登录", Toast.LENGTH_SHORT).show();
                    Intent login = new Intent(ForumWebView.this, LoginActivity.class);
                    startActivity(login);
                }else{
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("ForumItem", mForumItem);
                    Intent intent = new Intent(getApplicationContext(), ForumCommentReleaseActivity.class);
                    intent.putExtras(bundle);
                    // Request code 0 is passed, but onActivityResult does not check it.
                    startActivityForResult(intent, 0);
                }
            }
        });

    }

    @Override
    public void findViews() {

    }

    /**
     * Looks up the four views that the click handlers and like callbacks update.
     */
    @Override
    public void initViews() {
        praiseLayout = (LinearLayout) findViewById(R.id.forum_item_layout_praise);
        commentLayout = (LinearLayout) findViewById(R.id.forum_item_layout_comment);
        praiseImage = (ImageView) findViewById(R.id.forum_Comment_praiseimg);
        praiseText = (TextView) findViewById(R.id.forum_comment_item_praisetxt);
    }

    private void init(){
        forumWebview = (WebView)findViewById(R.id.forum_webview) ;

        forumWebview.loadUrl(mForumItem.getReleaseURL());
        forumWebview.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {
                // A link tapped inside the page loads in this same WebView. Returning true tells
                // the WebView that the app has handled the navigation itself.
                view.loadUrl(url);
                return true;
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The count goes up on every result, whatever requestCode, resultCode or data hold. For
        // example, 3 becomes 4.
        mForumItem.setCommentNum(mForumItem.getCommentNum()+1);
    }
}
