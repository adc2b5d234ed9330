/*
 * Shows one forum article with its author, text and pictures above a paged list of its comments,
 * and lets the user like the article or go write a comment. getCommentItem runs an asynchronous
 * query and appends the results to the shared forumData list. The adapter holds that same list, so
 * rows appear once the success callback posts MSG_LIST_REFRESH to mHandler, which notifies the
 * adapter and records the loaded count on item. Pull-to-refresh and returning from the comment
 * screen clear the list, reset startIndex to 0 and bump refreshGeneration so late replies from
 * earlier queries are dropped, while load-more advances startIndex by one page.
 */
package com.norvifen.truckerdriver.activity.forums;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norvifen.truckerdriver.R;
import com.norvifen.truckerdriver.TApplication;
import com.norvifen.truckerdriver.activity.BaseActivity;
import com.norvifen.truckerdriver.activity.login.LoginActivity;
import com.norvifen.truckerdriver.adapter.ImgListAdapter;
import com.norvifen.truckerdriver.adapter.ViewHolder;
import com.norvifen.truckerdriver.fragment.ForumDetail.CommentItem;
import com.norvifen.truckerdriver.fragment.ForumDetail.ForumItem;
import com.norvifen.truckerdriver.fragment.ForumDetail.ForumItemGridView;
import com.norvifen.truckerdriver.utils.Dlog;
import com.norvifen.truckerdriver.utils.ImageLoaderUtils;
import com.norvifen.truckerdriver.utils.Utils;
import com.norvifen.truckerdriver.widget.image.ImageInfo;
import com.norvifen.truckerdriver.widget.xlist.XListView;
import com.jalvalor.sdk.TKArticleComment;
import com.jalvalor.sdk.TKQuery;
import com.jalvalor.sdk.TKUser;
import com.jalvalor.sdk.callback.TKCallback;
import com.jalvalor.sdk.callback.TKQueryCallback;

import java.util.ArrayList;
import java.util.List;

public class ForumCommentActivity extends BaseActivity implements XListView.IXListViewListener {

	private static final int MSG_LIST_REFRESH = 0x0010;
	CommentListAdapter commentListAdapter;

	/**
	 * Page size for each comment query, and also the step that startIndex moves forward on
	 * load-more and back on a failed load.
	 */
	public static int querySize = 10;
	/**
	 * Skip offset of the next page: 0 for the first page, then 10, 20 and so on with the default
	 * page size.
	 */
	public int startIndex = 0;
	// Raised whenever the list starts over from offset 0; results of older queries are dropped.
	private int refreshGeneration = 0;

	XListView commentList = null;

	boolean isPraise = false;

	LinearLayout praiseLayout = null;
	LinearLayout transmitLayout = null;
	LinearLayout commentLayout = null;

	ImageView praiseImage = null;
	TextView praiseText = null;
	ImageView iv_portrait, iv_portraitLabel;
	TextView tv_name, tv_pubtime, tv_commentNum, tv_itemcontent, tv_province;

	ForumItemGridView imageList = null;

	/**
	 * Article shown on this screen, replaced in onCreate by the "ForumItem" extra. Like, unlike
	 * and list refresh change it in place, so the back handlers return its current state.
	 */
	ForumItem item = new ForumItem();

	/**
	 * The one list that all loaded comments go into; getCommentItem returns it and the adapter
	 * keeps a reference to it, so clearing it here also empties the list view.
	 */
	List<CommentItem> forumData = new ArrayList<CommentItem>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// item is replaced before any view setup, since initViews reads the article's author and
		// like state from it.
		Intent intent = getIntent();
		// getExtras() is null when the intent carries no extras, so this line then throws; if the
		// key is absent, item becomes null and the next line throws.
		item = (ForumItem) intent.getExtras().getSerializable("ForumItem");
		Dlog.i("forumComment",  item.getTkArticle().getObjectId());
		super.onCreate(savedInstanceState);
		setActivityContentView(R.layout.layout_forum_comment);
		setTopBarWithBack(R.string.fragment_comment_title);
		tv_name.setText(item.getItemName());
		tv_pubtime.setText(item.getItemPubTime());
		tv_itemcontent.setText(item.getItemContent());
		tv_province.setText(item.getTkArticle().getPositionName());
		ArrayList<ImageInfo> list = item.getItemPic();
		ImgListAdapter imgListAdapter = new ImgListAdapter(getBaseContext(), list);
		imageList.setAdapter(imgListAdapter);
		// Starts the first page at offset 0; the returned list is usually still empty here and
		// fills when the query answers.
		commentListAdapter = new CommentListAdapter(getCommentItem(item, startIndex));
		commentListAdapter.notifyDataSetChanged();
		commentList.setAdapter(commentListAdapter);
		commentList.setPullRefreshEnable(true);
		commentList.setPullLoadEnable(true);
		commentList.setXListViewListener(this);
		praiseLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The flag flips before the request so the click picks like or unlike, and each
				// failure callback restores it. On like success the icon turns red and the count
				// rises by one.
				item.setPraise(!item.isPraise());
				if (item.isPraise()) {
					item.getTkArticle().like(new TKCallback() {

						@Override
						public void onSuccess() {
							// 设置赞
							praiseImage.setImageDrawable(getResources().getDrawable(R.drawable.icon_forum_praise_pressed));
							praiseText.setTextColor(0xFFFF0000);
							item.setPraise(true);
							item.setPraiseNum(item.getPraiseNum() + 1);
							Dlog.d("PraiseNum:" + item.getPraiseNum());
						}

						@Override
						public void onFail(String reason) {
							item.setPraise(false);
							showToast(reason);
						}
					});

				} else {
					// Unlike is only sent while the count is above zero; at zero just the local
					// flag has flipped and no request or icon change follows.
					if (item.getPraiseNum() > 0) {
						item.getTkArticle().unlike(new TKCallback() {

							@Override
							public void onSuccess() {
								// 取消赞
								praiseImage.setImageResource(R.drawable.icon_forum_praise_normal);
								praiseText.setTextColor(Color.parseColor("#878e96"));

								item.setPraise(false);
								item.setPraiseNum(item.getPraiseNum() - 1);
								Dlog.d("PraiseNum:" + item.getPraiseNum());
							}

							@Override
							public void onFail(String reason) {
								item.setPraise(true);
								showToast(reason);
							}
						});

					}
				}
			}
		});

		commentLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Anonymous users are sent to login instead; others open the compose screen for a
				// result with request code 0, which onActivityResult answers by reloading.
				if(TKUser.getCurrentUser().getRole().equals(TKUser.TKRole.ANONYMOUS)){
					showToast(getString(R.string.need_login));
					Intent intent = new Intent(ForumCommentActivity.this,LoginActivity.class);
					startActivity(intent);
				}else{
					Bundle bundle = new Bundle();
					bundle.putSerializable("ForumItem", item);
					Intent intent = new Intent(getApplicationContext(), ForumCommentReleaseActivity.class);
					intent.putExtras(bundle);
					startActivityForResult(intent, 0);
				}
				
			}
		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Runs for any request and result code, so the list reloads even though the compose screen
		// returns RESULT_CANCELED. Same steps as onRefresh: bump the generation so a query still
		// in flight is ignored, go back to offset 0, and clear the shared list before querying.
		refreshGeneration++;
		startIndex = 0;
		forumData.clear();
		commentListAdapter.notifyDataSetChanged();
		commentListAdapter.setCommentItemList(getCommentItem(item, startIndex));
		commentList.setAdapter(commentListAdapter);
	};

	@Override
	protected void onResume() {
		// Posting a refresh on each resume re-notifies the adapter and syncs item's comment count
		// with the rows already loaded.
		Message msg = new Message();
		msg.what = MSG_LIST_REFRESH;
		mHandler.sendMessage(msg);
		super.onResume();
	}

	@Override
	public void findViews() {

	}

	@Override
	public void initViews() {
		commentList = (XListView) findViewById(R.id.lv_forum_comment_data);
		// Inflated without a parent and added as a non-selectable header, so the article details
		// scroll together with the comments.
		commentList.addHeaderView(LayoutInflater.from(this).inflate(R.layout.layout_forum_comment_header, null), null,
				false);
		praiseLayout = (LinearLayout) findViewById(R.id.forum_item_layout_praise);
		commentLayout = (LinearLayout) findViewById(R.id.forum_item_layout_comment);
		praiseImage = (ImageView) findViewById(R.id.forum_Comment_praiseimg);
		praiseText = (TextView) findViewById(R.id.forum_comment_item_praisetxt);
		iv_portrait = (ImageView) findViewById(R.id.forum_item_head);
		iv_portraitLabel = (ImageView) findViewById(R.id.forum_item_labelcategory);
		tv_name = (TextView) findViewById(R.id.forum_item_id);
		tv_pubtime = (TextView) findViewById(R.id.forum_item_pubtime);
		tv_itemcontent = (TextView) findViewById(R.id.forum_item_content);
		imageList = (ForumItemGridView) findViewById(R.id.forum_item_image_gridview);
		tv_commentNum = (TextView) findViewById(R.id.tv_commentNum);
		tv_province = (TextView) findViewById(R.id.forum_item_province);

		iv_portrait.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// 查看作者的详细信息
				Bundle bundle = new Bundle();
				bundle.putSerializable("key_user", item.getTkArticle().getAuthor());
				Intent intent = new Intent(ForumCommentActivity.this, UserInfoActivity.class);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		// The avatar is loaded only when the author has a head icon, and the author's role picks
		// the display options.
		if (item.getTkArticle().getAuthor().getHeadIcon() != null) {
			ImageLoaderUtils.getImageLoader().displayImage(item.getTkArticle().getAuthor().getHeadIcon().getUrl(), iv_portrait,
					ImageLoaderUtils.getHeadOptions(item.getTkArticle().getAuthor().getRole()));
		}
		// Success paints the pressed red icon and failure paints the grey one; item's praise flag
		// is not changed here.
		item.getTkArticle().isLiked(new TKCallback() {

			@Override
			public void onSuccess() {
				praiseImage.setImageDrawable(getResources().getDrawable(R.drawable.icon_forum_praise_pressed));
				praiseText.setTextColor(0xFFFF0000);
			}

			@Override
			public void onFail(String reason) {
				praiseImage.setImageResource(R.drawable.icon_forum_praise_normal);
				praiseText.setTextColor(Color.parseColor("#878e96"));
			}
		});
	}

	/**
	 * Created with no looper argument, so it runs on the thread that builds the activity; query
	 * callbacks route list updates through it.
	 */
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_LIST_REFRESH:// 刷新评论列表
				commentListAdapter.notifyDataSetChanged();
				if (commentList.getAdapter() == null) {
					commentList.setAdapter(commentListAdapter);
				}
				// This is the number of rows loaded so far, not the article's total: with two
				// pages loaded it is 20 even if more comments exist.
				item.setCommentNum(commentListAdapter.getCount());
				Dlog.d("commentnum :"+ item.getCommentNum());
				break;

			default:
				break;
			}
		}
	};
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops pending refresh messages so none reach the adapter after the activity is gone.
		mHandler.removeCallbacksAndMessages(null);
	}

	// 异步加载评论，结果追加到 forumData，返回同一个列表
	private List<CommentItem> getCommentItem(ForumItem item, final int startIndex) {
		String articleID = item.getTkArticle().getObjectId();
		// Snapshot of the generation at send time. For example, a load-more sent at generation 2
		// is ignored if the user refreshes to 3 before it answers, so the old page never lands in
		// the fresh list.
		final int generation = refreshGeneration;
		// The query takes a skip and a page size. With querySize 10, the first page passes 0 and 10,
		// and after one load-more it passes 10 and 10.
		TKQuery.queryPublicArticleComments(articleID, startIndex, querySize, new TKQueryCallback<TKArticleComment>() {

			@Override
			public void onSuccess(List<TKArticleComment> results) {
				if (generation != refreshGeneration) {
					return;
				}
				showLoadingDialog();
				for (TKArticleComment commentBean : results) {
					CommentItem commentItem = new CommentItem();
					// A comment with no user gets a short toast and keeps no name; the head URL
					// check below also skips it.
					if (commentBean.getUser() == null) {
						Toast.makeText(getApplicationContext(), "user null", Toast.LENGTH_SHORT).show();
					} else {
						if (TextUtils.isEmpty(commentBean.getUser().getName())) {
							commentItem.setItemName(getString(R.string.anonymous));
						} else {
							commentItem.setItemName(commentBean.getUser().getName());
						}
					}


					if (commentBean.getUser() != null && commentBean.getUser().getHeadIcon() != null) {
						commentItem.setItemHeadURL(commentBean.getUser().getHeadIcon().getUrl());
					}
					commentItem.setItemContent(commentBean.getText());
					commentItem.setItemPubDay(Utils.formatDateWithCurrent ( commentBean.getCreateAt()));
					forumData.add(commentItem);
				}
				// The label counts loaded comments only, not all comments on the article.
				tv_commentNum.setText("评论 " + forumData.size());
				hideLoadingDialog();
				Message msg = new Message();
				msg.what = MSG_LIST_REFRESH;
				mHandler.sendMessage(msg);
			}

			@Override
			public void onFail(String reason) {
				// Rolls a failed load-more back one page, for example from 20 to 10, so the next
				// load-more asks for the same page again. This happens only while the failed query
				// is still the current one and is not the first page.
				if (generation == refreshGeneration && ForumCommentActivity.this.startIndex == startIndex && startIndex > 0) {
					ForumCommentActivity.this.startIndex = startIndex - querySize;
				}
				showToast(reason);
			}
		});
		// Returned at once, usually before the query answers; callers hand it to the adapter,
		// which therefore always points at forumData.
		return forumData;
	}

	@Override
	public void onRefresh() {
		refreshGeneration++;
		startIndex = 0;
		forumData.clear();
		commentListAdapter.notifyDataSetChanged();
		commentListAdapter.setCommentItemList(getCommentItem(item, startIndex));
		commentList.setAdapter(commentListAdapter);
		// Stops the pull indicators right after sending the query, not when the query answers.
		onLoad();
	}

	@Override
	public void onLoadMore() {
		// Moves to the next page before the query is sent; on failure the callback moves it back.
		startIndex += querySize;
		commentListAdapter.notifyDataSetChanged();
		commentListAdapter.setCommentItemList(getCommentItem(item, startIndex));
		if (commentList.getAdapter() == null) {
			commentList.setAdapter(commentListAdapter);
		}
		onLoad();
	}

	private void onLoad() {
		commentList.stopRefresh();
		commentList.stopLoadMore();
		commentList.setRefreshTime("刚刚");
	}

	// 重写back键动作，保留原有赞，评论，转发信息
	@Override
	public void onBackClick() {
		// The top-bar back returns the whole item under "ForumItem". The hardware back below
		// returns separate like, praiseNum and commentNum extras. Both use RESULT_CANCELED.
		Intent intent = getIntent();
		intent.putExtra("ForumItem", item);
		setResult(RESULT_CANCELED, intent);
		super.onBackClick();
	}

	@Override
	public void onBackPressed() {

		Intent intent = getIntent();
		intent.putExtra("like", item.isPraise());
		intent.putExtra("praiseNum", item.getPraiseNum());
		intent.putExtra("commentNum", item.getCommentNum());
		setResult(RESULT_CANCELED, intent);
		super.onBackPressed();
	}

	// 评论列表adapter
	private class CommentListAdapter extends BaseAdapter {

		/**
		 * Holds whatever list it is given by reference; in this activity that is always forumData.
		 */
		private List<CommentItem> CommentItemList;

		// sdk获取数据构造
		public CommentListAdapter(List<CommentItem> list) {
			// A null list becomes an empty one, so getCount never works on null.
			if (list == null) {
				CommentItemList = new ArrayList<CommentItem>();
			} else {
				CommentItemList = list;
			}
		}

		public void setCommentItemList(List<CommentItem> list) {
			CommentItemList = list;
		}

		@Override
		public int getCount() {
			return CommentItemList.size();
		}

		@Override
		public Object getItem(int position) {
			return CommentItemList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater mInflater = null;
			// New rows are inflated only when no recycled view is offered; child views are looked
			// up through ViewHolder.get.
			if (convertView == null) {
				mInflater = (LayoutInflater) TApplication.getInstance().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = mInflater.inflate(R.layout.fragment_forum_comment_item, null);
			}
			CommentItem item = CommentItemList.get(position);
			ImageView iv_itemportrait = (ImageView) ViewHolder.get(convertView, R.id.forum_comment_item_head);
			// Comment avatars pass a null role, so each uses the same head options.
			ImageLoaderUtils.getImageLoader().displayImage(item.getItemHeadURL(), iv_itemportrait, ImageLoaderUtils.getHeadOptions(null));
			
			ImageView iv_portraitLabel = (ImageView) ViewHolder.get(convertView, R.id.forum_comment_item_labelcategory);
			iv_portraitLabel.setImageResource(item.getItemPortraitLabel());
			TextView tv_name = (TextView) ViewHolder.get(convertView, R.id.forum_comment_item_id);
			tv_name.setText(item.getItemName());
			TextView tv_pubday = (TextView) ViewHolder.get(convertView, R.id.forum_comment_item_pubtime_day);
			tv_pubday.setText(item.getItemPubDay());
			TextView tv_pubtime = (TextView) ViewHolder.get(convertView, R.id.forum_comment_item_pubtime_time);
			tv_pubtime.setText(item.getItemPubTime());
			TextView tv_itemcontent = (TextView) ViewHolder.get(convertView, R.id.forum_item_comment_content);
			tv_itemcontent.setText(item.getItemContent());

			return convertView;
		}

	}

}
