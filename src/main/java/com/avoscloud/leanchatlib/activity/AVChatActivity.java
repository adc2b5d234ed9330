/*
 * Hosts the chat fragment declared in the activity_chat layout. onCreate sets the top bar title
 * from the intent's "username" extra, looks up the conversation by id through ChatManager and
 * hands it to the fragment, then registers with the default EventBus until onDestroy.
 */
package com.avoscloud.leanchatlib.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.avoscloud.leanchatlib.R;
import com.avoscloud.leanchatlib.controller.ChatManager;
import com.avoscloud.leanchatlib.utils.Constants;
import com.avoscloud.leanchatlib.widget.TopBar;

import de.greenrobot.event.EventBus;

/**
 * Chat screen of the conversation given by Constants.CONVERSATION_ID, titled with the "username"
 * extra. Subclasses receive the chat list's events through their onEvent methods.
 */
public class AVChatActivity extends Activity {

    private TopBar topBar;
    protected ChatFragment chatFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        topBar = (TopBar) findViewById(R.id.activity_base_topbar);
        topBar.setTopbar(TopBar.TOPBAR_TYPE_BACK_CENTERTITLE, "", getIntent().getStringExtra("username"), "");
        // The fragment is declared in the layout, so this lookup only finds it after
        // setContentView has run.
        chatFragment = (ChatFragment) getFragmentManager().findFragmentById(R.id.fragment_chat);
        String conversationId = getIntent().getStringExtra(Constants.CONVERSATION_ID);
        // ChatManager.getConversation reads the client that openClient sets, so openClient must
        // have run before this screen opens.
        chatFragment.setConversation(ChatManager.getInstance().getConversation(conversationId));
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        // Paired with the register in onCreate, so the bus stops delivering events to a destroyed
        // activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    public TopBar getTopBar() {
        return topBar;
    }

    public void showToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }
}
