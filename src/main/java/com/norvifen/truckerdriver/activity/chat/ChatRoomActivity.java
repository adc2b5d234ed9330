/*
 * Extends the chat screen with location and image handling. A location tap in the input bar opens
 * ChatLocAcitivity in SEND_LOC mode for a result. A successful result is sent into the
 * conversation as a location message carrying the address text. Tapping a location message reopens
 * ChatLocAcitivity in GET_LOC mode with that message's coordinates. Tapping an image message opens
 * PreviewImage with a one-image list.
 */
package com.norvifen.truckerdriver.activity.chat;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.avos.avoscloud.AVGeoPoint;
import com.avos.avoscloud.im.v2.messages.AVIMImageMessage;
import com.avos.avoscloud.im.v2.messages.AVIMLocationMessage;
import com.avoscloud.leanchatlib.activity.AVChatActivity;
import com.avoscloud.leanchatlib.event.ImageItemClickEvent;
import com.avoscloud.leanchatlib.event.InputBottomBarLocationClickEvent;
import com.avoscloud.leanchatlib.event.LocationItemClickEvent;
import com.norvifen.truckerdriver.activity.forums.PreviewImage;
import com.norvifen.truckerdriver.common.map.MapPosition;
import com.norvifen.truckerdriver.utils.Dlog;
import com.norvifen.truckerdriver.widget.image.ImageBDInfo;
import com.norvifen.truckerdriver.widget.image.ImageInfo;

import java.util.ArrayList;

public class ChatRoomActivity extends AVChatActivity {

    ImageView ivBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ivBack = getTopBar().getIvBack();
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Starts the picker with request code 0. The reply is handled in onActivityResult.
     */
    public void onEvent(InputBottomBarLocationClickEvent locationClickEvent) {

        Intent intent = new Intent(this, ChatLocAcitivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable(ChatLocAcitivity.MODE, ChatLocAcitivity.ModeEnum.SEND_LOC);
        intent.putExtras(bundle);

        startActivityForResult(intent, 0);
    }

    /**
     * Only resultCode is checked, so any request that returns RESULT_OK is read as a location
     * pick. Cancelled picks send nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            Bundle bundle = data.getExtras();
            MapPosition mapPosition = (MapPosition)bundle.getSerializable(ChatLocAcitivity.POS);
            assert mapPosition != null;
            // Shows the picked coordinates as a toast before the message is built.
            showToast(mapPosition.getLatlng().toString());
            double lat = mapPosition.getLatlng().latitude;
            double lnt = mapPosition.getLatlng().longitude;
            String address = mapPosition.getAddr();
            Dlog.v("map location", "add:" + address);
            // An empty address produces no message. An address that is not empty is sent together
            // with the coordinates.
            if (!address.equals("")) {
                AVIMLocationMessage message = new AVIMLocationMessage();
                message.setLocation(new AVGeoPoint(lat, lnt));
                message.setText(address);
                chatFragment.sendMessage(message);
            }
        }
    }

    public void onEvent(LocationItemClickEvent event) {
        // Acts only when the clicked message really is a location message. Other events pass
        // through silently.
        if (event != null && event.message != null && event.message instanceof AVIMLocationMessage) {
            Intent intent = new Intent(this, ChatLocAcitivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable(ChatLocAcitivity.MODE, ChatLocAcitivity.ModeEnum.GET_LOC);
            AVIMLocationMessage msg = (AVIMLocationMessage)event.message;
            double longitude = msg.getLocation().getLongitude();
            double latitude = msg.getLocation().getLatitude();
            // MapPosition is built latitude first, then longitude, from the message's geo point.
            // ChatLocAcitivity reads it back with getLatlng.
            MapPosition mapPosition = new MapPosition(Double.valueOf(latitude), Double.valueOf(longitude));
            bundle.putSerializable(ChatLocAcitivity.POS, mapPosition);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    /**
     * Builds a single-item preview, so the starting index is always 0.
     */
    public void onEvent(ImageItemClickEvent event) {
        AVIMImageMessage imgMsg = (AVIMImageMessage)event.message;
        ImageInfo imageInfo = new ImageInfo();
        imageInfo.url = imgMsg.getFileUrl();
        imageInfo.height = imgMsg.getHeight();
        imageInfo.width = imgMsg.getWidth();

        ArrayList<ImageInfo> imgList = new ArrayList<>();
        imgList.add(imageInfo);

        ImageBDInfo imageBDInfo = new ImageBDInfo();
        // The source rectangle starts at the origin and takes its size from the image message's
        // own width and height.
        imageBDInfo.x = 0.0f;
        imageBDInfo.y = 0.0f;
        imageBDInfo.height = imgMsg.getHeight();
        imageBDInfo.width = imgMsg.getWidth();

        Intent intent = new Intent(this, PreviewImage.class);
        intent.putExtra("list", imgList);
        intent.putExtra("bdinfo", imageBDInfo);
        intent.putExtra("index", 0);
        // The preview opens as a new task that is kept out of the recent-apps list.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        startActivity(intent);
    }
}
