/*
 * Shows one conversation's messages in a list and sends text, picture and location input.
 * setConversation loads stored history into the shared messages list, and each send the server
 * accepts is appended to the same list. showMessages then refreshes the adapter and scrolls to the
 * bottom. Clicks on location or image rows, and on the location button, are posted on the default
 * EventBus as events for a subscriber to handle. A picture is chosen through a system content
 * picker and arrives in onActivityResult.
 */
package com.avoscloud.leanchatlib.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avos.avoscloud.im.v2.AVIMException;
import com.avos.avoscloud.im.v2.AVIMMessage;
import com.avos.avoscloud.im.v2.callback.AVIMConversationCallback;
import com.avos.avoscloud.im.v2.callback.AVIMMessagesQueryCallback;
import com.avos.avoscloud.im.v2.messages.AVIMImageMessage;
import com.avos.avoscloud.im.v2.messages.AVIMLocationMessage;
import com.avos.avoscloud.im.v2.messages.AVIMTextMessage;
import com.avoscloud.leanchatlib.R;
import com.avoscloud.leanchatlib.controller.ChatManager;
import com.avoscloud.leanchatlib.event.ImageItemClickEvent;
import com.avoscloud.leanchatlib.event.InputBottomBarLocationClickEvent;
import com.avoscloud.leanchatlib.event.LocationItemClickEvent;
import com.avoscloud.leanchatlib.utils.LogUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * The conversation's messages, one row each, above an input bar that sends text, a picture or a
 * location.
 */
public class ChatFragment extends Fragment {

    /**
     * Request code checked in onActivityResult, so only the result of this picker is sent as a
     * picture.
     */
    private static final int REQUEST_PICTURE = 1;

    /**
     * Set by setConversation; sendMessage uses it, so a conversation must be set before any send.
     */
    private AVIMConversation conversation;
    /**
     * The one backing list for the adapter and the click handler, which both index it by list
     * position. Each setConversation call appends its query result, so calling it twice shows the
     * history twice.
     */
    private final List<AVIMMessage> messages = new ArrayList<>();
    private ListView listView;
    private EditText etInput;
    /**
     * The adapter is an inner class that reads messages directly, so it needs no copy of the data.
     */
    private final MessageAdapter adapter = new MessageAdapter();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_chat, container, false);
        listView = (ListView) view.findViewById(R.id.fragment_chat_rv_chat);
        listView.setAdapter(adapter);
        // The position maps straight to an index in messages because the list has no header rows
        // and getItemId is the position.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                AVIMMessage message = messages.get(position);
                // Text rows post nothing; only location and image rows have click events.
                if (message instanceof AVIMLocationMessage) {
                    LocationItemClickEvent event = new LocationItemClickEvent();
                    event.message = message;
                    EventBus.getDefault().post(event);
                } else if (message instanceof AVIMImageMessage) {
                    ImageItemClickEvent event = new ImageItemClickEvent();
                    event.message = message;
                    EventBus.getDefault().post(event);
                }
            }
        });
        etInput = (EditText) view.findViewById(R.id.input_bar_et_emotion);
        view.findViewById(R.id.input_bar_btn_send_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming makes whitespace-only input count as empty, so "   " becomes "" and
                // shows the toast without sending anything.
                String text = etInput.getText().toString().trim();
                if (text.isEmpty()) {
                    Toast.makeText(getActivity(), R.string.message_is_null, Toast.LENGTH_SHORT).show();
                    return;
                }
                // The box is cleared before the send result is known; the failure path in
                // sendMessage puts the text back if the box is still empty.
                etInput.setText("");
                AVIMTextMessage message = new AVIMTextMessage();
                message.setText(text);
                sendMessage(message);
            }
        });
        view.findViewById(R.id.input_bar_btn_location).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This fragment picks no location itself; a subscriber to this event must build
                // and send the location message.
                EventBus.getDefault().post(new InputBottomBarLocationClickEvent());
            }
        });
        view.findViewById(R.id.input_bar_btn_picture).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                startActivityForResult(intent, REQUEST_PICTURE);
            }
        });
        return view;
    }

    public void setConversation(AVIMConversation conversation) {
        this.conversation = conversation;
        // Loads the stored history. On failure the list stays as it was and the error is only
        // logged.
        conversation.queryMessages(new AVIMMessagesQueryCallback() {
            @Override
            public void done(List<AVIMMessage> list, AVIMException e) {
                if (e != null) {
                    LogUtils.logException(e);
                } else {
                    messages.addAll(list);
                    showMessages();
                }
            }
        });
    }

    /**
     * A message is added to the list only after the server accepts it, so a failed send never
     * shows as a row.
     */
    public void sendMessage(final AVIMMessage message) {
        conversation.sendMessage(message, new AVIMConversationCallback() {
            @Override
            public void done(AVIMException e) {
                if (e != null) {
                    LogUtils.logException(e);
                    // The text is restored only while the box is still empty, so anything typed
                    // since is kept. For example, "hi" fails while the box is blank and "hi" comes
                    // back.
                    if (message instanceof AVIMTextMessage && etInput.getText().length() == 0) {
                        etInput.setText(((AVIMTextMessage) message).getText());
                    }
                    // The callback can arrive after the fragment has left its activity, when
                    // getActivity returns null and no toast can be shown.
                    if (getActivity() != null) {
                        Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    messages.add(message);
                    showMessages();
                }
            }
        });
    }

    private void showMessages() {
        adapter.notifyDataSetChanged();
        // Selects the last index so the newest message is visible; with 10 messages it selects
        // position 9.
        listView.setSelection(messages.size() - 1);
    }

    /**
     * A picked picture is sent with its size read from its bounds.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled picker or an empty result fails these checks and sends nothing.
        if (requestCode == REQUEST_PICTURE && resultCode == Activity.RESULT_OK && data != null) {
            Uri uri = data.getData();
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Decoding only the bounds fills outWidth and outHeight without loading the pixels
            // into memory.
            options.inJustDecodeBounds = true;
            // try-with-resources closes the stream even when decoding throws.
            try (InputStream in = getActivity().getContentResolver().openInputStream(uri)) {
                BitmapFactory.decodeStream(in, null, options);
            } catch (IOException e) {
                LogUtils.logException(e);
                return;
            }
            // Sends the picked Uri as a string, together with the measured width and height.
            sendMessage(new AVIMImageMessage(uri.toString(), options.outWidth, options.outHeight));
        }
    }

    /**
     * Text rows sit left for the other member and right for the current user.
     */
    private class MessageAdapter extends BaseAdapter {

        /**
         * These values also index the layouts and texts arrays in getView, so their order must
         * match those arrays.
         */
        private static final int LEFT_TEXT = 0, RIGHT_TEXT = 1, LOCATION = 2, IMAGE = 3;

        @Override
        public int getCount() {
            return messages.size();
        }

        @Override
        public Object getItem(int position) {
            return messages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            // Must equal the number of type constants. ListView then passes a recycled view only
            // to a row of the same type, which lets getView reuse convertView without checking its
            // layout.
            return 4;
        }

        @Override
        public int getItemViewType(int position) {
            AVIMMessage message = messages.get(position);
            if (message instanceof AVIMLocationMessage) {
                return LOCATION;
            } else if (message instanceof AVIMImageMessage) {
                return IMAGE;
            }
            // A text message goes on the right when its sender equals the id given to
            // ChatManager.setupManagerWithUserId; every other sender goes on the left.
            return ChatManager.getInstance().getSelfId().equals(message.getFrom()) ? RIGHT_TEXT : LEFT_TEXT;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            AVIMMessage message = messages.get(position);
            int type = getItemViewType(position);
            // Indexed by the row type; for example, IMAGE (3) inflates chat_item_image.
            int[] layouts = {R.layout.chat_item_left_text_layout, R.layout.chat_item_right_text_layout,
                    R.layout.chat_item_location, R.layout.chat_item_image};
            // A recycled view is reused as it is, which works because it always has this row's
            // type.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(layouts[type], parent, false);
            }
            if (type == IMAGE) {
                ImageLoader.getInstance().displayImage(((AVIMImageMessage) message).getFileUrl(),
                        (ImageView) convertView.findViewById(R.id.imageView));
            } else {
                // Holds entries only for LEFT_TEXT, RIGHT_TEXT and LOCATION; IMAGE rows take the
                // other branch and never index it. A location row shows the message's text in
                // locationView.
                int[] texts = {R.id.chat_left_text_tv_content, R.id.chat_right_text_tv_content, R.id.locationView};
                ((TextView) convertView.findViewById(texts[type])).setText(message.getText());
            }
            return convertView;
        }
    }
}
