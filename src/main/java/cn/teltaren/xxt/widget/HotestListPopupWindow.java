/*
 * A sort menu half the screen wide with two choices, by assists and by comments, reported to a
 * SortClickListener as 0 and 1. show marks the current choice, dims the host Activity's window to
 * alpha 0.4, and drops the menu below the anchor. The dismiss listener sets alpha back to 1 on
 * every close, whether the user picked an option or touched the background. onClick dismisses the
 * menu before it calls the listener.
 */
package cn.teltaren.xxt.widget;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import homecircles.cn.qtone.xxt.R;

public class HotestListPopupWindow extends PopupWindow implements View.OnClickListener{
	private SortClickListener listener;

	private int screenHeight ;//屏幕高度
	
	private int screenWidth;//屏幕宽度
	
	private View mMenuView;
	private Activity mContext;
	private TextView mAssistTv;
	private TextView mCommentTv;
	private int selectionPos = -1;
	private ImageView mIvAssist;
	private ImageView mIvComment;
	
	
	public HotestListPopupWindow(Activity context, SortClickListener mlisetner){
		super(context);
		this.mContext = context;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.hotest_sort_layout, null);
		mAssistTv = (TextView) mMenuView.findViewById(R.id.tv_assist);
		mCommentTv = (TextView)mMenuView.findViewById(R.id.tv_comment);
		mIvAssist = (ImageView)mMenuView.findViewById(R.id.iv_assist_duihao);
		mIvComment = (ImageView)mMenuView.findViewById(R.id.iv_comment_duihao);
		mAssistTv.setOnClickListener(this);
		mCommentTv.setOnClickListener(this);
		this.listener=mlisetner;
		DisplayMetrics outMetrics = new DisplayMetrics();  
		mContext.getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
		screenWidth=outMetrics.widthPixels;
		// The halved width serves as both the popup width and the x offset in show; for example, a
		// 1080 px wide screen gives 540.
		screenWidth=screenWidth/2;
		screenHeight=outMetrics.heightPixels;
		setContentView(mMenuView);
		setWidth(screenWidth);
		// A new LayoutParams built with WRAP_CONTENT reports that constant as its height, so this
		// gives the popup a wrap-content height.
		setHeight(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT).height);
		setFocusable(true);

		mMenuView.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
						// Any touch that reaches the root view, meaning any not taken by the two
						// clickable options, closes the menu.
						HotestListPopupWindow.this.dismiss();
				return true;
			}
		});

		setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				// Undoes the dimming of show(), however the menu closed.
				WindowManager.LayoutParams params = mContext.getWindow().getAttributes();
				params.alpha=1f;
				mContext.getWindow().setAttributes(params);
			}
		});

	}

	@Override
	public void onClick(View v) {
		// Dismissing first runs the dismiss listener, so the host window's alpha is already back
		// at 1 when the sort listener runs.
		this.dismiss();
		int id = v.getId();
		if(id == R.id.tv_assist){
			listener.clickSortView(0);
		}else if(id == R.id.tv_comment){
			listener.clickSortView(1);
		}
		
	}

	public void show(View parent, int sortType){
		// 0 marks assists and 1 marks comments; any other value leaves both options grey with no
		// tick.
		if(sortType == 0){
			mAssistTv.setTextColor(mContext.getResources().getColor(R.color.app_theme_color1));
			mCommentTv.setTextColor(mContext.getResources().getColor(R.color.tab_color_unchecked));
			mIvAssist.setVisibility(View.VISIBLE);
			mIvComment.setVisibility(View.INVISIBLE);
		}else if(sortType == 1){
			mAssistTv.setTextColor(mContext.getResources().getColor(R.color.tab_color_unchecked));
			mCommentTv.setTextColor(mContext.getResources().getColor(R.color.app_theme_color1));
			mIvAssist.setVisibility(View.INVISIBLE);
			mIvComment.setVisibility(View.VISIBLE);
		}else{
			mAssistTv.setTextColor(mContext.getResources().getColor(R.color.tab_color_unchecked));
			mCommentTv.setTextColor(mContext.getResources().getColor(R.color.tab_color_unchecked));
			mIvAssist.setVisibility(View.INVISIBLE);
			mIvComment.setVisibility(View.INVISIBLE);
		}
		
		WindowManager.LayoutParams params = mContext.getWindow().getAttributes(); 
        // Dims the host window to 40% opacity; the dismiss listener restores it when the menu closes.
        params.alpha=0.4f; 
        mContext.getWindow().setAttributes(params);

        // x is offset by half the screen width, so for an anchor at the left edge, for example,
        // the menu fills the right half.
        showAsDropDown(parent, screenWidth, 0);
	}
	
	/**
	 * Receives 0 when assists is tapped and 1 when comments is tapped.
	 */
	public interface SortClickListener{
		public void clickSortView(int sortType);
		
	}

}
