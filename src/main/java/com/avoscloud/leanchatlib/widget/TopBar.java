/*
 * A title bar view that inflates a fixed layout and keeps references to its five children: back
 * icon, left text, center text, right text and right icon. A single shared click handler reads the
 * tapped child's id and forwards the click to an optional OnTopBarClickListener. Callers choose a
 * display mode by passing a TOPBAR_TYPE constant to setTopbar or setTopbarByImage. Each mode
 * changes the visibility, text or image only of the children it names. Every constructor calls
 * init, so the child fields are set once construction returns.
 */
package com.avoscloud.leanchatlib.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.avoscloud.leanchatlib.R;
import com.norvifen.truckerdriver.utils.Utils;

/**
 * 顶部带有返回键、居中标题、右侧按钮的topbar
 */
public class TopBar extends RelativeLayout {

  /**
   * These constants are display modes. Codes 0 through 9 are handled only by setTopbar, and 10 and
   * 11 only by setTopbarByImage; each method ignores the other's codes through its default branch.
   */
  public static final int TOPBAR_TYPE_LEFTTITLE = 0;//只有左侧标题
  public static final int TOPBAR_TYPE_CENTERTITLE = 1;//只有居中title
  public static final int TOPBAR_TYPE_BACK_LEFTTITLE = 2;//有返回键，左侧标题
  public static final int TOPBAR_TYPE_BACK_CENTERTITLE = 3;//有返回键，居中标题
  public static final int TOPBAR_TYPE_BACK_LEFTTITLE_RIGHT = 4;//有返回键,左侧标题,右侧按钮
  public static final int TOPBAR_TYPE_BACK_CENTERTITLE_RIGHT = 5;//有返回键,居中标题,右侧按钮
  public static final int TOPBAR_TYPE_BACK_LEFT_CENTER_RIGHT = 6;//有返回键,左侧标题,居中文字,右侧按钮
  public static final int TOPBAR_TYPE_HIDE = 7;//topbar隐藏
  public static final int TOPBAR_TYPE_CENTERTITLE_RIGHT = 8;//显示居中文字和右侧按钮
  public static final int TOPBAR_TYPE_LEFT_CENTER_RIGHT = 9;//无返回键,左侧文字,居中文字,右侧按钮
  public static final int TOPBAR_TYPE_BACK_LEFTPIC_CENTER_RIGHTPIC = 10;
  public static final int TOPBAR_TYPE_CENTER_RIGHTPIC = 11;

  /**
   * This is the same context given to the constructor; the int overload of setTopbar uses it to
   * resolve string ids.
   */
  private Context mContext;

  private TextView tvLeftTitle;
  private TextView tvCenterTitle;
  private TextView tvRight;
  private ImageView ivBack;
  private ImageView ivRight;

  /**
   * This stays null until setOnTopBarClickListener is called, and every branch of the click
   * handler checks it before use.
   */
  private OnTopBarClickListener mOnTopBarClickListener;


  public TopBar(Context context) {
    super(context);
    mContext = context;
    init(null, 0);
  }

  public TopBar(Context context, AttributeSet attrs) {
    super(context, attrs);
    mContext = context;
    init(attrs, 0);
  }

  public TopBar(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    mContext = context;
    init(attrs, defStyle);
  }

  /**
   * Inflates layout_top_bar into this view and caches its children; each id looked up must exist
   * in that layout, or findViewById returns null and the setOnClickListener calls below fail.
   */
  private void init(AttributeSet attrs, int defStyle) {
    final Context context = getContext();
    LayoutInflater inflater = LayoutInflater.from(context);
    inflater.inflate(R.layout.layout_top_bar, this);
    tvLeftTitle = (TextView) findViewById(R.id.activity_base_topbar_tv_left);
    tvCenterTitle = (TextView) findViewById(R.id.activity_base_topbar_tv_center);
    ivBack = (ImageView) findViewById(R.id.activity_base_topbar_iv_back);
    tvRight = (TextView) findViewById(R.id.activity_base_topbar_tv_right);
    ivRight = (ImageView) findViewById(R.id.activity_base_topbar_iv_right);
    // mTopBarClickListener is a field initializer, which Java runs after the super constructor
    // returns and before init is called, so it is already non-null here.
    ivBack.setOnClickListener(mTopBarClickListener);
    tvLeftTitle.setOnClickListener(mTopBarClickListener);
    tvCenterTitle.setOnClickListener(mTopBarClickListener);
    ivRight.setOnClickListener(mTopBarClickListener);
    tvRight.setOnClickListener(mTopBarClickListener);
  }

  /**
   * One handler is shared by all five children and dispatches on the view id.
   */
  private View.OnClickListener mTopBarClickListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      int id = v.getId();
      // 返回图标的点击
      if (id == R.id.activity_base_topbar_iv_back) {
        // Only the back icon has a fallback: with no external listener, the bar's own onBackClick
        // runs, and a subclass can override it; once a listener is set, it replaces that fallback
        // entirely.
        if (mOnTopBarClickListener != null) {
          mOnTopBarClickListener.onBackClick();
        } else {
          onBackClick();
        }
      } else {
        // A click on the left title is also reported as onBackClick.
        if (id == R.id.activity_base_topbar_tv_left) {
          if (mOnTopBarClickListener != null) {
            mOnTopBarClickListener.onBackClick();
          }
        } else if (id == R.id.activity_base_topbar_tv_center) {
          if (mOnTopBarClickListener != null) {
            mOnTopBarClickListener.onCenterTitleClick();
          }
        } else if (id == R.id.activity_base_topbar_tv_right) {
          if (mOnTopBarClickListener != null) {
            mOnTopBarClickListener.onRightTitleClick();
          }
        } else if (id == R.id.activity_base_topbar_iv_right && mOnTopBarClickListener != null) {
          mOnTopBarClickListener.onRightIconClick();
        }
      }
    }
  };

  /**
   * 可以直接重写业务，不用设置
   */
  protected void onBackClick() {
    // Finishes the host only when the view's context is itself an Activity; a wrapped context such
    // as a ContextThemeWrapper fails the instanceof test, and nothing happens.
    Context context = getContext();
    if( context instanceof Activity){
      Activity activity = (Activity) context;
      if( activity != null ){
        activity.finish();
      }
    }
  }

  protected void onCenterTitleClick() {
  }


  protected void onRightTitleClick() {
  }

  protected void onRightIconClick() {
  }

  public void setTopBarColor(int color) {
    setBackgroundColor(color);
  }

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

  /**
   * hide and show toggle the whole bar; setTopbar with TOPBAR_TYPE_HIDE also sets GONE, and no
   * mode sets it back to VISIBLE, so show must be called afterwards.
   */
  public void hide() {
    setVisibility(View.GONE);
  }

  public void show() {
    setVisibility(View.VISIBLE);
  }


  /*设置顶部条图片显示
*
* @param topbarType  topbar显示模式
* @param leftIconResId  左边图片
* @param title          topbar 标题
* @param rightIconResId    topbar 右侧图片id
 */

  public void setTopbarByImage(final int topbarType, final int leftIconResId, int title, int rightIconResId) {
    // Unlike setTopbar, this never sets the center title's visibility, so it stays as an earlier
    // call left it; title is a string resource id resolved through getResources.
    switch (topbarType) {
//  带有返回键,中间文字
      case TOPBAR_TYPE_BACK_LEFTPIC_CENTER_RIGHTPIC:
        tvLeftTitle.setVisibility(View.INVISIBLE);
        tvRight.setVisibility(View.INVISIBLE);
        ivBack.setVisibility(View.VISIBLE);
        // The back icon gets the caller's image, but a click on it is still reported as a back
        // click.
        ivBack.setImageResource(leftIconResId);
        tvCenterTitle.setText(getResources().getString(title));
        Log.v("test", getResources().getString(title));
        ivRight.setVisibility(View.VISIBLE);
        ivRight.setImageResource(rightIconResId);
        break;
      case TOPBAR_TYPE_CENTER_RIGHTPIC:
        tvLeftTitle.setVisibility(View.INVISIBLE);
        tvRight.setVisibility(View.INVISIBLE);
        tvCenterTitle.setText(getResources().getString(title));
        ivBack.setVisibility(View.INVISIBLE);
        ivRight.setVisibility(View.VISIBLE);
        ivRight.setImageResource(rightIconResId);
      default:
        break;
    }

  }

  /*设置顶部条显示
  *
  * @param topbarType  topbar显示模式
  * @param leftTitle   left title
  * @param title       center title
  * @param rightTitle  right title
   */
  public void setTopbar(final int topbarType, final int leftTitle, final int title, final int rightTitle) {
    // All three ids are resolved before the mode is checked, so each must name an existing string
    // even when the mode does not show it.
    setTopbar(topbarType, mContext.getString(leftTitle), mContext.getString(title), mContext.getString(rightTitle));
  }


  /*
   * 设置顶部条显示
   *
   * @param topbarType topbar显示模式
   * @param leftTitle   topbar 左侧文字
   * @param title       topbar 标题
   * @param rightTitle  topbar 右侧文字
    */
  public void setTopbar(final int topbarType, final String leftTitle, final String title, final String rightTitle) {
    // Each mode changes only the views it names, and ivRight is never touched here; padding or
    // listener changes made by one mode also persist after switching. Example:
    // TOPBAR_TYPE_BACK_CENTERTITLE_RIGHT with ("L", "Chat", "Send") shows the back icon, "Chat" in
    // the center and "Send" on the right, and drops "L".
    switch (topbarType) {
      case TOPBAR_TYPE_LEFT_CENTER_RIGHT:
        ivBack.setVisibility(View.GONE);
        tvLeftTitle.setVisibility(View.VISIBLE);
        tvCenterTitle.setVisibility(View.VISIBLE);
        tvRight.setVisibility(View.VISIBLE);
        tvLeftTitle.setText(leftTitle);
        tvCenterTitle.setText(title);
        tvRight.setText(rightTitle);
        break;
//      只带有center标题的
      case TOPBAR_TYPE_CENTERTITLE:
        ivBack.setVisibility(View.GONE);
        tvLeftTitle.setVisibility(View.GONE);
        tvCenterTitle.setVisibility(View.VISIBLE);
        tvRight.setVisibility(View.GONE);
        tvCenterTitle.setText(title);
        break;
//  左侧标题
      case TOPBAR_TYPE_LEFTTITLE:
        ivBack.setVisibility(View.GONE);
        tvLeftTitle.setVisibility(View.VISIBLE);
        tvCenterTitle.setVisibility(View.GONE);
        tvRight.setVisibility(View.GONE);
        // This mode removes the left title's click listener, so tapping it no longer reports
        // onBackClick, and adds 10dp of left padding because no back icon precedes it; later modes
        // undo neither change.
        tvLeftTitle.setOnClickListener(null);
        int p = Utils.dip2px(getContext(), 10.f);
        tvLeftTitle.setPadding(p, 0, 0, 0);
        // As in the two BACK_LEFTTITLE modes, the title argument, not leftTitle, goes into the
        // left text view; leftTitle is shown only by the two LEFT_CENTER_RIGHT modes.
        tvLeftTitle.setText(title);
        break;
      case TOPBAR_TYPE_CENTERTITLE_RIGHT:
        ivBack.setVisibility(View.GONE);
        tvLeftTitle.setVisibility(View.GONE);
        tvCenterTitle.setVisibility(View.VISIBLE);
        tvRight.setVisibility(View.VISIBLE);
        tvCenterTitle.setText(title);
        tvRight.setText(rightTitle);
        break;
//  带有返回键,中间是文字
      case TOPBAR_TYPE_BACK_CENTERTITLE:
        ivBack.setVisibility(View.VISIBLE);
        tvLeftTitle.setVisibility(View.GONE);
        tvCenterTitle.setVisibility(View.VISIBLE);
        tvRight.setVisibility(View.GONE);
        tvCenterTitle.setText(title);
        break;
//   返回键,左侧文字
      case TOPBAR_TYPE_BACK_LEFTTITLE:
        ivBack.setVisibility(View.VISIBLE);
        tvLeftTitle.setVisibility(View.VISIBLE);
        tvCenterTitle.setVisibility(View.GONE);
        tvRight.setVisibility(View.GONE);
        tvLeftTitle.setText(title);
        break;
//  带返回键,左侧标题,带有右侧按钮
      case TOPBAR_TYPE_BACK_LEFTTITLE_RIGHT:
        ivBack.setVisibility(View.VISIBLE);
        tvLeftTitle.setVisibility(View.VISIBLE);
        tvCenterTitle.setVisibility(View.GONE);
        tvRight.setVisibility(View.VISIBLE);
        tvLeftTitle.setText(title);
        tvRight.setText(rightTitle);
        break;
//  带有返回键,中间是标题，带有右侧按钮
      case TOPBAR_TYPE_BACK_CENTERTITLE_RIGHT:
        ivBack.setVisibility(View.VISIBLE);
        tvLeftTitle.setVisibility(View.GONE);
        tvCenterTitle.setVisibility(View.VISIBLE);
        tvRight.setVisibility(View.VISIBLE);
        tvCenterTitle.setText(title);
        tvRight.setText(rightTitle);
        break;
//  带有返回键,左侧文字,居中文字,右侧按钮
      case TOPBAR_TYPE_BACK_LEFT_CENTER_RIGHT:
        ivBack.setVisibility(View.VISIBLE);
        tvLeftTitle.setVisibility(View.VISIBLE);
        tvCenterTitle.setVisibility(View.VISIBLE);
        tvRight.setVisibility(View.VISIBLE);
        tvLeftTitle.setText(leftTitle);
        tvCenterTitle.setText(title);
        tvRight.setText(rightTitle);
        break;

      case TOPBAR_TYPE_HIDE:
        setVisibility(View.GONE);

        break;
      default:
        break;
    }
  }

  /**
   * Passing null restores the default behaviour, where only the back icon reacts and it finishes
   * the Activity.
   */
  public void setOnTopBarClickListener(OnTopBarClickListener onTopBarClickListener) {
    mOnTopBarClickListener = onTopBarClickListener;
  }

  /**
   * The listener receives every click; it is optional, and with none set, the back icon calls
   * onBackClick() and other clicks are ignored.
   */
  public interface OnTopBarClickListener {
    public void onBackClick();

    public void onCenterTitleClick();

    public void onRightTitleClick();

    public void onRightIconClick();
  }


}
