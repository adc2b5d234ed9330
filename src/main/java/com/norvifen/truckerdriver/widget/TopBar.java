/*
 * A title bar built from the layout_top_bar layout, with a back icon, left, centre and right
 * texts, and a right icon. setTopbar and setTopbarByImage take one of the type constants and show,
 * hide and fill those children to match. Clicks on all five children go to one shared listener.
 * That listener picks a callback by view id and forwards it to the registered
 * OnTopBarClickListener; with no listener set, clicks do nothing.
 */
package com.norvifen.truckerdriver.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvifen.truckerdriver.R;
import com.norvifen.truckerdriver.utils.Dlog;
import com.norvifen.truckerdriver.utils.Utils;

public class TopBar extends RelativeLayout {
	/**
	 * setTopbar handles types 0 to 9, and setTopbarByImage handles only 10 and 11; any other value
	 * changes nothing.
	 */
	public static final int TOPBAR_TYPE_LEFTTITLE = 0;
	public static final int TOPBAR_TYPE_CENTERTITLE = 1;
	public static final int TOPBAR_TYPE_BACK_LEFTTITLE = 2;
	public static final int TOPBAR_TYPE_BACK_CENTERTITLE = 3;
	public static final int TOPBAR_TYPE_BACK_LEFTTITLE_RIGHT = 4;
	public static final int TOPBAR_TYPE_BACK_CENTERTITLE_RIGHT = 5;
	public static final int TOPBAR_TYPE_BACK_LEFT_CENTER_RIGHT = 6;
	public static final int TOPBAR_TYPE_HIDE = 7;
	public static final int TOPBAR_TYPE_CENTERTITLE_RIGHT = 8;
	public static final int TOPBAR_TYPE_LEFT_CENTER_RIGHT = 9;

	public static final int TOPBAR_TYPE_BACK_LEFTPIC_CENTER_RIGHTPIC = 10;
	public static final int TOPBAR_TYPE_CENTER_RIGHTPIC = 11;

	private TextView tvLeftTitle, tvCenterTitle, tvRight;
	private ImageView ivBack, ivRight;
	private Context mContext;
	/**
	 * Finishes the host only when the view's context is itself an Activity; otherwise it does
	 * nothing.
	 */
	protected void onBackClick() {
		Context context = getContext();
		if (context instanceof Activity)
			((Activity) context).finish();
	}

	protected void onCenterTitleClick() {

	}

	protected void onRightTitleClick() {

	}

	protected void onRightIconClick()
	{

	}

	/**
	 * The back icon and the left title both map to onBackClick; ids not listed below are ignored.
	 */
	private View.OnClickListener mTopBarClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.activity_base_topbar_iv_back:
			case R.id.activity_base_topbar_tv_left:
				if (mOnTopBarClickListener != null)
					mOnTopBarClickListener.onBackClick();
				break;
			case R.id.activity_base_topbar_tv_center:
				if (mOnTopBarClickListener != null)
					mOnTopBarClickListener.onCenterTitleClick();
				break;
			case R.id.activity_base_topbar_tv_right:
				if (mOnTopBarClickListener != null)
					mOnTopBarClickListener.onRightTitleClick();
				break;
			case R.id.activity_base_topbar_iv_right:
				if (mOnTopBarClickListener != null)
					mOnTopBarClickListener.onRightIconClick();
				break;
			default:
				break;
			}
		}
	};

	public TopBar(Context context) {
		super(context);
		// Kept for setTopbar(int, int, int, int), which resolves string ids through it.
		this.mContext=context;
		init(null, 0);
	}

	public TopBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext=context;
		init(attrs, 0);
	}

	public TopBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.mContext=context;
		init(attrs, defStyle);
	}

	private void init(AttributeSet attrs, int defStyle) {

		Context context = getContext();
		// Inflating with this view as the root makes the layout's children part of the bar; the
		// lookups below need those ids to exist in the layout.
		LayoutInflater.from(context).inflate(R.layout.layout_top_bar, this);

		tvLeftTitle = (TextView) findViewById(R.id.activity_base_topbar_tv_left);
		tvCenterTitle = (TextView) findViewById(R.id.activity_base_topbar_tv_center);

		ivBack = (ImageView) findViewById(R.id.activity_base_topbar_iv_back);
		tvRight = (TextView) findViewById(R.id.activity_base_topbar_tv_right);
		ivRight = (ImageView) findViewById(R.id.activity_base_topbar_iv_right);

		// Every child gets the same listener here; TOPBAR_TYPE_LEFTTITLE later removes it from the
		// left title.
		ivBack.setOnClickListener(mTopBarClickListener);
		tvLeftTitle.setOnClickListener(mTopBarClickListener);
		tvCenterTitle.setOnClickListener(mTopBarClickListener);
		ivRight.setOnClickListener(mTopBarClickListener);
		tvRight.setOnClickListener(mTopBarClickListener);

	}

	public void setTopBarColor(int color) {
		setBackgroundColor(color);
	}

	public interface OnTopBarClickListener {
		void onBackClick();

		void onCenterTitleClick();

		void onRightTitleClick();

		void onRightIconClick();
	}

	private OnTopBarClickListener mOnTopBarClickListener;

	public ImageView getIvBack() {
		return ivBack;
	}

	public TextView getTvLeft() {
		return tvLeftTitle;
	}

	public TextView getTvRight() {
		return tvRight;
	}

	public TextView getTvCenterTitle() {
		return tvCenterTitle;
	}

	public ImageView getIvRight() {
		return ivRight;
	}

	public void hide() {
		this.setVisibility(View.GONE);
	}

	public void show() {
		this.setVisibility(View.VISIBLE);
	}

	/**
	 * The centre title's visibility is never set here, so it keeps whatever a previous setTopbar
	 * call gave it.
	 */
	public void setTopbarByImage(int topbarType,int leftResourceId,int titleResourceId,int rightResourceId )
	{
		switch (topbarType){
			case TOPBAR_TYPE_BACK_LEFTPIC_CENTER_RIGHTPIC:
				tvLeftTitle.setVisibility(View.INVISIBLE);
				tvRight.setVisibility(View.INVISIBLE);
				ivBack.setVisibility(View.VISIBLE);
				ivBack.setImageResource(leftResourceId);
				// titleResourceId must name a string resource, because getString throws
				// Resources.NotFoundException for an unknown id.
				tvCenterTitle.setText(getResources().getString(titleResourceId));
				Dlog.v("test", getResources().getString(titleResourceId));
				ivRight.setVisibility(View.VISIBLE);
				ivRight.setImageResource(rightResourceId);
				break;
			case TOPBAR_TYPE_CENTER_RIGHTPIC:
				tvLeftTitle.setVisibility(View.INVISIBLE);
				tvRight.setVisibility(View.INVISIBLE);
				tvCenterTitle.setText(getResources().getString(titleResourceId));
				ivBack.setVisibility(View.INVISIBLE);
				ivRight.setVisibility(View.VISIBLE);
				ivRight.setImageResource(rightResourceId);
			default:
				break;
		}
	}

	/**
	 * All three ids are resolved before the type is checked, so each must be a valid string id
	 * even when that type ignores the text.
	 */
	public void setTopbar(int topbarType, int left, int title, int right) {
		setTopbar(topbarType, mContext.getString(left), mContext.getString(title), mContext.getString(right));
	}

	/**
	 * No case touches the right icon, so it keeps its state from setTopbarByImage. No case makes
	 * the bar visible either, so after TOPBAR_TYPE_HIDE it stays hidden until show().
	 */
	public void setTopbar(int topbarType, String left, String title, String right) {
		switch (topbarType) {
		case TOPBAR_TYPE_LEFTTITLE:
			ivBack.setVisibility(View.GONE);
			tvLeftTitle.setVisibility(View.VISIBLE);
			tvCenterTitle.setVisibility(View.GONE);
			tvRight.setVisibility(View.GONE);
			// After this the left title no longer reports onBackClick, and no other type puts the
			// listener back.
			tvLeftTitle.setOnClickListener(null);

			// A 10 dp left padding, converted to pixels for the current screen.
			int leftPadding = Utils.dip2px(getContext(), 10.0F);
			tvLeftTitle.setPadding(leftPadding, 0, 0, 0);
			// Left-title types show the title argument in the left text view; the left argument is
			// used only by TOPBAR_TYPE_BACK_LEFT_CENTER_RIGHT and TOPBAR_TYPE_LEFT_CENTER_RIGHT.
			tvLeftTitle.setText(title);
			break;
		case TOPBAR_TYPE_CENTERTITLE:
			ivBack.setVisibility(View.GONE);
			tvLeftTitle.setVisibility(View.GONE);
			tvCenterTitle.setVisibility(View.VISIBLE);
			tvRight.setVisibility(View.GONE);

			tvCenterTitle.setText(title);
			break;
		case TOPBAR_TYPE_CENTERTITLE_RIGHT:
			ivBack.setVisibility(View.GONE);
			tvLeftTitle.setVisibility(View.GONE);
			tvCenterTitle.setVisibility(View.VISIBLE);
			tvRight.setVisibility(View.VISIBLE);

			tvCenterTitle.setText(title);
			tvRight.setText(right);
			break;
		case TOPBAR_TYPE_BACK_LEFT_CENTER_RIGHT:
			ivBack.setVisibility(View.VISIBLE);
			tvLeftTitle.setVisibility(View.VISIBLE);
			tvCenterTitle.setVisibility(View.VISIBLE);
			tvRight.setVisibility(View.VISIBLE);

			tvLeftTitle.setText(left);
			tvCenterTitle.setText(title);
			tvRight.setText(right);
			break;
		case TOPBAR_TYPE_BACK_LEFTTITLE_RIGHT:
			ivBack.setVisibility(View.VISIBLE);
			tvLeftTitle.setVisibility(View.VISIBLE);
			tvCenterTitle.setVisibility(View.GONE);
			tvRight.setVisibility(View.VISIBLE);

			tvLeftTitle.setText(title);
			tvRight.setText(right);
			break;
		case TOPBAR_TYPE_BACK_CENTERTITLE_RIGHT:
			ivBack.setVisibility(View.VISIBLE);
			tvLeftTitle.setVisibility(View.GONE);
			tvCenterTitle.setVisibility(View.VISIBLE);
			tvRight.setVisibility(View.VISIBLE);

			tvCenterTitle.setText(title);
			tvRight.setText(right);
			break;
		case TOPBAR_TYPE_BACK_LEFTTITLE:
			ivBack.setVisibility(View.VISIBLE);
			tvLeftTitle.setVisibility(View.VISIBLE);
			tvCenterTitle.setVisibility(View.GONE);
			tvRight.setVisibility(View.GONE);

			tvLeftTitle.setText(title);
			break;
		case TOPBAR_TYPE_BACK_CENTERTITLE:
			ivBack.setVisibility(View.VISIBLE);
			tvLeftTitle.setVisibility(View.GONE);
			tvCenterTitle.setVisibility(View.VISIBLE);
			tvRight.setVisibility(View.GONE);

			tvCenterTitle.setText(title);
			break;
		case TOPBAR_TYPE_LEFT_CENTER_RIGHT:
			ivBack.setVisibility(View.GONE);
			tvLeftTitle.setVisibility(View.VISIBLE);
			tvCenterTitle.setVisibility(View.VISIBLE);
			tvRight.setVisibility(View.VISIBLE);

			tvLeftTitle.setText(left);
			tvCenterTitle.setText(title);
			tvRight.setText(right);
			break;
		case TOPBAR_TYPE_HIDE:
			// Hides the whole bar and leaves every child's visibility and text as they were.
			this.setVisibility(View.GONE);
			break;
		}

	}

	/**
	 * Passing null stops all click dispatch from the five children.
	 */
	public void setOnTopBarClickListener(OnTopBarClickListener l) {
		this.mOnTopBarClickListener = l;
	}

}
