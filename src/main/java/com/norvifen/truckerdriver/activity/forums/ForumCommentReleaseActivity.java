/*
 * Lets a signed-in user write a comment on the forum article passed in as "ForumItem" and post it.
 * The top bar's left and right texts act as cancel and send. Send trims the input, rejects empty
 * text or an anonymous user with a toast, then posts through the article and closes on success. A
 * failed post keeps the screen open with the typed text still in place.
 */
package com.norvifen.truckerdriver.activity.forums;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.norvifen.truckerdriver.R;
import com.norvifen.truckerdriver.activity.BaseActivity;
import com.norvifen.truckerdriver.fragment.ForumDetail.ForumItem;
import com.norvifen.truckerdriver.utils.Dlog;
import com.jalvalor.sdk.TKUser;
import com.jalvalor.sdk.callback.TKCallback;

public class ForumCommentReleaseActivity extends BaseActivity {

	private static final int MSG_LIST_REFRESH = 0x0010;

	ImageView atBtn;
	TextView cancelBtn, sendBtn;
	EditText input = null;
	ForumItem item;
	Bitmap bm = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActivityContentView(R.layout.layout_forum_comment_comment);

		Intent intent = getIntent();
		item = (ForumItem) intent.getExtras().getSerializable("ForumItem");
		Dlog.i("forumComment",  item.toString());
		// Sets the left, title and right labels; findViews takes the left and right text views as
		// the cancel and send buttons.
		getTopBar().setTopbar(9, R.string.fragment_transmit_cancel, R.string.fragment_comment_title, R.string.fragment_transmit_send);

	}

	@Override
	public void findViews() {
		atBtn = (ImageView) findViewById(R.id.forum_sendmsg_at);
		cancelBtn = getTopBar().getTvLeft();
		sendBtn = getTopBar().getTvRight();
		input = (EditText) findViewById(R.id.forum_sendmsg_input);
	}

	@Override
	public void initViews() {
		// @某人
		atBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Toast.makeText(getApplicationContext(), "@某人", Toast.LENGTH_SHORT).show();
			}
		});
		// 取消按键
		cancelBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}


		});
		// 发送按键
		sendBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The trimmed text is what gets posted, so input of only spaces counts as empty.
				String content = input.getText().toString().trim();
				
				if (content.equals("")) {
					Toast.makeText(getApplicationContext(), "发送内容不要为空", Toast.LENGTH_SHORT).show();
				} else if(TKUser.getCurrentUser().getRole().equals(TKUser.TKRole.ANONYMOUS)){
					Toast.makeText(getApplicationContext(), "登录后才能评论", Toast.LENGTH_SHORT).show();
					
				}else {
					// The loading dialog is hidden in both callbacks; any failure shows the
					// generic network error rather than the given reason.
					showLoadingDialog();
					item.getTkArticle().comment(content, new TKCallback() {
						
						@Override
						public void onSuccess() {
							hideLoadingDialog();
							Toast.makeText(getApplicationContext(), "评论成功" , Toast.LENGTH_SHORT).show();
							// The caller reloads no matter what code it gets.
							setResult(RESULT_CANCELED);
							finish();
						}
						
						@Override
						public void onFail(String reason) {
							hideLoadingDialog();
							Toast.makeText(getApplicationContext(), getString(R.string.network_error) , Toast.LENGTH_SHORT).show();
						}
					});

				}

			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only logs a non-OK result; nothing is forwarded or retried.
		if (resultCode != RESULT_OK) {
			Dlog.e("FourumCommentActivity", "ActivityResult resultCode error");
		}
	}

}
