/*
 * Draws a row of page-indicator dots for an XxtScrollLayout, showing at most six pages at a time.
 * bindScrollViewGroup records the layout's child count as the page total, draws once for the
 * current screen, then registers a listener that rebuilds the whole row on every screen change.
 * The page count is read only at binding time, so pages added later are not reflected.
 */
package cn.teltaren.xxt.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.teltaren.xxt.R;

public class PageControlView extends LinearLayout {
	
	private int count;
	private Context context;
	
	/**
	 * Must be called before any dots appear, since count stays zero until then.
	 */
	public void bindScrollViewGroup(XxtScrollLayout scrollViewGroup){
		this.count = scrollViewGroup.getChildCount();
		generatePageControl(scrollViewGroup.getCurrentScreenIndex());
		scrollViewGroup.setOnScreenChangeListener(new XxtScrollLayout.OnScreenChangeListener() {
			@Override
			public void onScreenChange(int currentIndex) {
				generatePageControl(currentIndex);
			}
		});
	}

	public PageControlView(Context context) {
		super(context);
		init(context);
	}
	
	public PageControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }
	
	private void init(Context context){
		this.context = context;
	}
	
	private void generatePageControl(int currentIndex){
		 // Each redraw starts from an empty row, so old dots never accumulate.
		 this.removeAllViews();
		 int pageNum = 6; //每页展开的数量
		 int pageNo = currentIndex + 1;
		 int pageSum = this.count;
		 if(pageSum > 1){
			 // Finds the first page of the six-page window holding pageNo, e.g. pageNo 6 gives 0
			 // and pageNo 7 gives 6.
			 int currentNum = pageNo%pageNum==0? (pageNo/pageNum-1)*pageNum:(pageNo/pageNum)*pageNum;
			 // Only reached when currentIndex is -1, which makes pageNo 0 and currentNum -6.
			 if(currentNum < 0){
				 currentNum = 0;
			 }
			 // A leading dot marks that earlier windows exist; e.g. with 14 pages and index 7 the
			 // row shows this dot, pages 7–12 with 8 pressed, then a trailing dot.
			 if(pageNo > pageNum){
				 ImageView imageView = new ImageView(this.context);       
	             imageView.setImageResource(R.drawable.msg_tools_pressed); 
	             this.addView(imageView);  
			 }
			 for(int i = 0; i < pageNum && currentNum + i + 1 <= pageSum && pageSum >= 2; i++){
				 ImageView imageView = new ImageView(this.context);       
	             if(currentNum + i + 1 == pageNo ){
	            	 imageView.setImageResource(R.drawable.msg_tools_pressed); 
	             } else {
	            	 imageView.setImageResource(R.drawable.msg_tools_normal); 
	             }
	             imageView.setPadding(5, 0, 5, 0);
	             this.addView(imageView);              
			 }
			 
			 // A trailing dot marks that pages remain past this window.
			 if(pageSum > currentNum + pageNum){
				 ImageView imageView = new ImageView(this.context);       
	             imageView.setImageResource(R.drawable.msg_tools_normal);  
	             imageView.setPadding(5, 0, 5, 0);
	             this.addView(imageView); 
			 }
		 }
		 
	}
}
