/*
 * Draws a score line chart on a transparent SurfaceView, reveals it left to right on a background
 * thread, and lets the user tap a point to select it. Callers set the scores and up to two label
 * rows, then call changeFixedSize to lay out point spacing and the surface size. The surface
 * callbacks then start the animation through draw. drawChartLine calls drawChart with a growing
 * width, and drawChart rebuilds pointPosition, the tap rectangles that onTouchEvent reads; both
 * lock the view itself. A tap stores a 1-based selectedIndex, sends a local broadcast and redraws
 * the whole width.
 */
package cn.teltaren.xxt.ui.score.chart;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import cn.teltaren.ssp.util.log.LogUtil;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;

import java.util.ArrayList;
import java.util.List;

import score.cn.qtone.xxt.R;

public class LineChartView extends SurfaceView implements SurfaceHolder.Callback {
	/**
	 * 布局宽和高
	 */
	public static int windowWidth = 0;
	/**
	 * Static, so these layout values are shared by every instance; bottom is the pixel height that
	 * drawChart maps scores into.
	 */
	public static int bottom = 240;
	public static int right = 0;
	/**
	 * 从左至右 点点距离
	 */
	public static int gapX = 0;
	/**
	 * 是否运行
	 */
	private boolean isRunning = true;
	private SurfaceHolder sfh;
	/**
	 * Left edge of the region locked each frame; drawChart resets it to 0 whenever a pass starts
	 * from x = 0.
	 */
	private int oldX;
	/**
	 * Width revealed so far, grown by 10 per frame until it reaches right.
	 */
	private int currentX;
	private float[] pointScore;
	/**
	 * 1-based: the value k marks pointScore[k-1] as selected, which is then drawn with the blue
	 * bitmap.
	 */
	private int selectedIndex;
	private String[] pointLabels1;
	private String[] pointLabels2;
	/**
	 * One tap rectangle per drawn point, stored as left, top, right, bottom.
	 */
	private List<float[]> pointPosition=new ArrayList<float[]>();
	private Thread thread;//画线程

	private Context mContext;
	/**
	 * Horizontal offset of the first point; changeFixedSize replaces it when there are three
	 * points or fewer.
	 */
	private int left=70;

	public LineChartView(Context context) {
		super(context);
		mContext=context;	
		sfh = this.getHolder();
		sfh.addCallback(this);
		sfh.setFormat(PixelFormat.TRANSLUCENT);// 设置背景透明
	}
	public LineChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext=context;		
		setHorizontalScrollBarEnabled(true);
		setHorizontalFadingEdgeEnabled(true);
		setZOrderOnTop(true);// 使SurfaceView放到最顶层
		// 实例化SurfaceHolder
		sfh = this.getHolder();
		sfh.addCallback(this);
		sfh.setFormat(PixelFormat.TRANSLUCENT);// 设置背景透明
	}

	/**
	 * 清除画面
	 */
	private void clearCanvas() {
		try {
			// If no surface is available the lock yields null, and the resulting exception is
			// swallowed.
			Canvas canvas = sfh.lockCanvas();
			canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);// 清除画布
			sfh.unlockCanvasAndPost(canvas);
		} catch (Exception e) {
		}
	}

	/**
	 * 画折线图
	 */
	private void drawChartLine() {
		// Each pass locks a wider region, so the line appears to grow from the left; the surface
		// callbacks clear isRunning to stop early.
		while (isRunning) {
            try {
				this.drawChart(currentX);
				// 刷新x轴坐标
				currentX+=10;

				if (currentX >= right) {
					isRunning = false;
				}
				try {
					Thread.sleep(10);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}catch (Exception e){

			}
		}
	}

	/**
	 * 自适应窗口大小
	 */
	public void changeFixedSize() {
		if (pointScore == null || pointScore.length == 0) {
			return;
		}
		// With three or fewer points the chart fits the current windowWidth. For example, 600 wide
		// with 3 points gives left = 600/3/2 - 10 = 90 and gapX = (600 - 180)/2 = 210.
		if (pointScore.length <= 3) {
			if (pointScore.length == 1) {
				left=windowWidth/2;
				gapX = 0;
				right = windowWidth;
			} else {
				left=windowWidth/pointScore.length/2-10;
				gapX = (windowWidth - 2 * left) / (pointScore.length - 1);
				right=windowWidth;
			}
		} else {
		    // More points widen the surface instead. For example, 5 points with left 70 give
		    // windowWidth = 500 + 140 = 640 and right = 570.
		    gapX = 100;
			windowWidth = pointScore.length * gapX + 2 * left;
			right = windowWidth - left;
		}
		sfh.setFixedSize(windowWidth, bottom);

	}

	/**
	 * 运行线程
	 */
	public void draw() {
		if (pointScore == null || pointScore.length == 0) {
			return;
		}
		// These are reset before the alive check, so a loop that is still running restarts from x
		// = 0 instead of a second thread starting.
		isRunning = true;
		currentX = 0;
		// 清除画布
		clearCanvas();
		// 线程只能启动一次，结束后需重新创建
		if (thread == null || !thread.isAlive()) {
			thread = new Thread(new Runnable() {
				@Override
				public void run() {
					drawChartLine();
				}
			});
			thread.start();
		}
	}

	/**
	 * 绘制指定区域
	 *
	 * @param currentX 当前绘制到的横坐标
	 */
	synchronized void drawChart(int currentX) {
		if (currentX == 0) {
			oldX = 0;
		}
		// The locked region starts at oldX and is currentX wide, so each frame exposes ten more
		// pixels than the last.
		Canvas canvas = sfh.lockCanvas(new Rect(oldX, 0, oldX + currentX, bottom+20));
		try {
			Paint p = new Paint();
			p.setAntiAlias(true);
			p.setColor(Color.parseColor("#DA4037"));
			p.setTextSize(24);
			p.setTextAlign(Paint.Align.CENTER);
			Paint.FontMetrics fm = p.getFontMetrics();
			float h1 = (fm.bottom - fm.top);

			Paint p2 = new Paint();
			p2.setAntiAlias(true);
			p2.setColor(Color.parseColor("#B3AFA9"));
			p2.setTextSize(22);
			p2.setTextAlign(Paint.Align.CENTER);
			Paint.FontMetrics fm2 = p2.getFontMetrics();
			float h2 = (fm2.bottom - fm2.top);

			// 声明画笔
			Paint mPaint = new Paint();
			mPaint.setColor(Color.parseColor("#999590"));
			mPaint.setAntiAlias(true);
			mPaint.setStrokeWidth(2);
			mPaint.setStyle(Paint.Style.FILL);
			int t = bottom;


			 float maxPointSorce = 0;
			// 转入主数据时对点的最小数，取最小的那个
			 float minPointSorce = 0;
			maxPointSorce = pointScore[0];
			minPointSorce = pointScore[0];

			for (int i = 1; i < pointScore.length; i++) {
				if (maxPointSorce < pointScore[i]) {
					maxPointSorce = pointScore[i];
				}
				if (minPointSorce > pointScore[i]) {
					minPointSorce = pointScore[i];
				}

			}

            float paddingTop = 10;
			float textTop = paddingTop + h1;
			float labelHeight1 = (pointLabels1!=null&&pointLabels1.length>0) ? h2 : 0;
			float labelHeight2 = (pointLabels2!=null&&pointLabels2.length>0) ? h2 : 0;
			// 折线可用的纵向高度
			float chartHeight = t - (labelHeight1 + textTop + labelHeight2) * 2;

			// chartHeight reserves the text space twice, above and below the line. With
			// hypothetical h1 = 28, h2 = 26 and both label rows: textTop = 38, chartHeight = 240 -
			// 90*2 = 60 and height = 150. Scores from 60 to 90 give m = 60/30 = 2, so 90 maps to y
			// = 150 - 60 = 90. Equal scores use a range of 2, which avoids dividing by zero.
			float t2 = (maxPointSorce - minPointSorce==0?2:maxPointSorce - minPointSorce);
			float m = chartHeight/t2;
			if (pointPosition==null) {
				pointPosition = new ArrayList<float[]>();
			}else{
				pointPosition.clear();
			}
			// 最低分所在的纵坐标
			float height = t - (textTop + labelHeight1 + labelHeight2);
			// A single point sits halfway down the chart and always uses the blue bitmap. It gets
			// no tap rectangle, so taps cannot select it.
			if (pointScore.length == 1) {
				int x=left+0*gapX;
				float y=height/2;
				Bitmap bitmap= null;
				bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.point_blue);
				int w=bitmap.getWidth();
				int h=bitmap.getHeight();
				canvas.drawBitmap(bitmap,x-w/2,y-h/2, p2);
				canvas.drawText(pointScore[0]+"分",x,y+h*2, p);
				if (pointLabels1!=null&&pointLabels1.length>0){
					canvas.drawText(pointLabels1[0],x,y+h*2+h1, p2);
				}
				if (pointLabels2!=null&&pointLabels2.length>0&&pointLabels2[0]!=null&&pointLabels2[0].length()>0){
					canvas.drawText(pointLabels2[0],x,y+h*2+h1+h2, p2);
				}
			} else {
				// Each iteration draws the segment from point i to point i+1 and the marker and
				// text of point i. The final point is drawn when i reaches length - 2.
				for (int i = 0; i < pointScore.length; i++) {
					int x=left+i*gapX;
					float y=height-(pointScore[i] - minPointSorce) * m;
					int x1=left+(i+1)*gapX;
					float y1=height-(pointScore[(i + 1)] - minPointSorce)
                            * m;
					canvas.drawLine(x, y, x1, y1, mPaint);
					Bitmap pointBitmap=null;
					// Compared with i + 1 because selectedIndex is 1-based.
					if ((i + 1)==selectedIndex) {
						pointBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.point_blue);
					}else{
						pointBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.point_gray);
					}
					int w=pointBitmap.getWidth();
					int h=pointBitmap.getHeight();
					canvas.drawBitmap(pointBitmap,x-w/2,y-h/2, p2);
					// Even indices put the score and labels below the marker and odd ones above,
					// so neighbouring text alternates sides.
					canvas.drawText(pointScore[i]+"分",x, (i%2==0?y+h*2:y-h), p);
					if (pointLabels1!=null&&pointLabels1.length>i){
						canvas.drawText(pointLabels1[i],x, (i%2==0?y+h*2+h1:y-h-h1), p2);
					}
					if (pointLabels2!=null&&pointLabels2.length>i&&pointLabels2[i]!=null&&pointLabels2[i].length()>0){
						canvas.drawText(pointLabels2[i],x, (i%2==0?y+h*2+h1+h2:y-h-h1-h2), p2);
					}
					float[] po=new float[4];
					// The tap area runs from two marker widths left to four right, and from two
					// heights above to four below.
					po[0]=x-w*2;
					po[1]=y-h*2;
					po[2]=x+w*4;
					po[3]=y+h*4;
					pointPosition.add(po);

				  // Adds the final point's marker, text and tap rectangle, so pointPosition keeps
				  // one entry per point, in order.
				  if (i==pointScore.length-2){
					  Bitmap pointBitmapEnd=null;
					  if ((pointScore.length)==selectedIndex) {
						  pointBitmapEnd = BitmapFactory.decodeResource(getResources(), R.drawable.point_blue);
					  }else{
						  pointBitmapEnd = BitmapFactory.decodeResource(getResources(), R.drawable.point_gray);
					  }

					  canvas.drawBitmap(pointBitmapEnd,x1-w/2,y1-h/2, p2);
					  canvas.drawText(pointScore[i+1]+"分",x1, ((i+1)%2==0?y1+h*2:y1-h), p);
					  if (pointLabels1!=null&&pointLabels1.length>i+1){
						  canvas.drawText(pointLabels1[i+1],x1, ((i+1)%2==0?y1+h*2+h1:y1-h-h1), p2);
					  }
					  if (pointLabels2!=null&&pointLabels2.length>i+1&&pointLabels2[i+1]!=null&&pointLabels2[i+1].length()>0){
						  canvas.drawText(pointLabels2[i+1],x1, ((i+1)%2==0?y1+h*2+h1+h2:y1-h-h1-h2), p2);
					  }
					  float[] position=new float[4];
					  position[0]=x1-w*2;
					  position[1]=y1-h*2;
					  position[2]=x1+w*4;
					  position[3]=y1+h*4;
					  pointPosition.add(position);
				  }
				}
			}
		} catch (Exception e) {
		} finally {
			// Posting in finally keeps the surface unlocked even when drawing fails part way.
			sfh.unlockCanvasAndPost(canvas);
		}
	}

	public float[] getPointScore() {
		return pointScore;
	}

	public void setPointScore(float[] pointScore) {
		this.pointScore = pointScore;
	}
	public String[] getPointLabels1() {
		return pointLabels1;
	}
	public void setPointLabels1(String[] pointLabels1) {
		this.pointLabels1 = pointLabels1;
	}
	public String[] getPointLabels2() {
		return pointLabels2;
	}
	public void setPointLabels2(String[] pointLabels2) {
		this.pointLabels2 = pointLabels2;
	}
	public void setSelectedIndex(int selectedIndex) {
		this.selectedIndex = selectedIndex;
	}
	public int getSelectedIndex() {
		return selectedIndex;
	}
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		LogUtil.showLog("系统信息", "surfaceChanged");
		draw();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		LogUtil.showLog("系统消息", "surfaceCreated");
		// Only stops and clears; the animation starts in surfaceChanged, which calls draw.
		isRunning = false;
		currentX = 0;
		clearCanvas();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		LogUtil.showLog("系统信息", "surfaceDestroyed");
		isRunning = false;
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		boolean isChanged=false;
		// Uses the same monitor as the synchronized drawChart, so pointPosition is not read while
		// it is being rebuilt.
		synchronized (this) {
		if (pointPosition!=null) {
			for (int i = 0; i < pointPosition.size(); i++) {
				float[] rectF = pointPosition.get(i);
				if (rectF!=null&&rectF.length==4){
					if (rectF[0]<=x&&x<=rectF[2]&&rectF[1]<=y&&y<=rectF[3]){
						// Stores i + 1 to match the 1-based check used when drawing.
						selectedIndex=i+1;
						Intent intent = new Intent();
						intent.setAction("cn.teltaren.xxt.ui.score.detail.change");
						UIUtil.getLocalBroadcastManager(mContext.getApplicationContext()).sendBroadcast(intent);
						isChanged=true;
						break;
					}
				}				
			}
		}		
		}
		if (isChanged){
			// Passes right as the width, so the new selection is redrawn across the whole chart in
			// one frame.
			drawChart(right);
		}
		// The event is still passed to the superclass after any selection is handled.
		return super.onTouchEvent(event);
	}
}
