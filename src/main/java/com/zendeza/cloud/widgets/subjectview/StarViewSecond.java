/*
 * Draws a map of seven clickable subject icons and eight small dot bitmaps at fixed fractions of a
 * 720 by 1280 layout, joined by lines. Each measure pass rebuilds the geometry in order: setRadius
 * fills radii from icon widths and the view width, layoutNodes turns RELATIVE_POSITIONS into
 * pixels in nodePoints, and buildNodes pairs the two lists by position into StarNodes with their
 * link lists. Each draw pass strokes the links, paints the scaled dots, then offsets each icon
 * view up and left of its point by its radius. When an icon's shrink animation ends, onShrinkEnd
 * shows a toast for that subject, stores a preference and opens StudyActivity.
 */
package com.zendeza.cloud.widgets.subjectview;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.zendeza.cloud.R;
import com.zendeza.cloud.model.User;
import com.zendeza.cloud.ui.StudyActivity;
import com.zendeza.cloud.util.CloudUtils;
import com.zendeza.cloud.view.AnimationImageView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

public class StarViewSecond extends FrameLayout implements AnimationImageView.OnShrinkAnimListener
{
    public static final String[] SUBJECT_NAMES = new String[]{
        "数学", "物理", "化学", "生物", "语文", "地理", "英语",
        "政治", "历史", "科学"
    };

    /**
     * Each of these child icons is placed by positionViews and reports the end of its shrink
     * animation to onShrinkEnd.
     */
    private AnimationImageView mathView, chineseView, englishView, chemistryView,
        biologyView, physicsView, geographyView;

    /**
     * Pixel centres for all fifteen nodes, rebuilt from RELATIVE_POSITIONS on each measure;
     * indexes 0 to 6 are the icons and 7 to 14 are the dots.
     */
    private List<PointF> nodePoints = new ArrayList<PointF>();

    private Context context;

    public static final long ANIM_DURATION = 500;

    private long lastEventTime;

    /**
     * Reference screen size; the fractions in initRelativePositions and setRadius divide by the
     * same 720 and 1280 written as literals.
     */
    private static final float DESIGN_WIDTH = 720;
    private static final float DESIGN_HEIGHT = 1280;

    public static float DEFAULT_RADIUS = 60;

    /**
     * Radii follow the same index order as nodePoints. The list is static, so every instance of
     * this view shares it and overwrites it on measure.
     */
    private static List<Float> radii = new ArrayList<Float>();

    /**
     * Node centres as fractions of width and height; shared by all instances and refilled by each
     * constructor.
     */
    private static final List<PointF> RELATIVE_POSITIONS = new ArrayList<PointF>();

    private static final int LINE_COLOR = Color.parseColor("#2f3b57");

    /**
     * Built by buildNodes from nodePoints and radii. Because the list is static, the most recent
     * measure of any instance decides what every instance draws from it.
     */
    private static List<StarNode> nodes = new ArrayList<StarNode>();

    private Paint dotPaint, linePaint, highlightPaint;

    private Bitmap firstNodeBitmap, secondNodeBitmap, thirdNodeBitmap, fourthNodeBitmap,
        fifthNodeBitmap, sixthNodeBitmap, seventhNodeBitmap, dotBitmap;

    public StarViewSecond(Context context)
    {
        super(context);
        // FrameLayout skips onDraw by default; clearing this flag lets the lines and dots be
        // painted.
        setWillNotDraw(false);
        initPaints();
        
        // The fractional positions must exist before the first onMeasure, which turns them into
        // pixels.
        initRelativePositions();
    }

    private void initPaints()
    {
        // Views and bitmaps are created first because setRadius later reads the decoded bitmap
        // widths.
        initViews();

        dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        dotPaint.setColor(Color.RED);
        
        // This paint is used for the dot bitmaps in onDraw.
        highlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);   
        highlightPaint.setColor(Color.YELLOW);
        highlightPaint.setStyle(Paint.Style.FILL);

        // drawConnections uses this 3-pixel stroke for every link line.
        linePaint.setColor(LINE_COLOR);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(3);
    }
    
    private void initViews() {
        mathView = new AnimationImageView(getContext());
        // All seven icons receive this one params object, and WRAP_CONTENT lets each size itself
        // to its drawable.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
            LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        
        mathView.setLayoutParams(params);
        mathView.setImageResource(R.drawable.bg_selfstudy_math);
        // Clickable so the icon takes touches; the listener routes the end of its shrink animation
        // to onShrinkEnd.
        mathView.setClickable(true);
        mathView.setOnShrinkAnimListener(this);
        this.addView(mathView);

        englishView = new AnimationImageView(getContext());
        englishView.setLayoutParams(params);
        englishView.setImageResource(R.drawable.bg_selfstudy_english);
        
        englishView.setClickable(true);
        englishView.setOnShrinkAnimListener(this);
        this.addView(englishView);

        chemistryView = new AnimationImageView(getContext());
        chemistryView.setLayoutParams(params);
        chemistryView.setImageResource(R.drawable.bg_selfstudy_chemistry);
        
        chemistryView.setClickable(true);
        chemistryView.setOnShrinkAnimListener(this);
        this.addView(chemistryView);

        biologyView = new AnimationImageView(getContext());
        biologyView.setLayoutParams(params);
        biologyView.setImageResource(R.drawable.bg_selfstudy_biology);
        
        biologyView.setClickable(true);
        biologyView.setOnShrinkAnimListener(this);
        this.addView(biologyView);

        physicsView = new AnimationImageView(getContext());
        physicsView.setLayoutParams(params);
        physicsView.setImageResource(R.drawable.bg_selfstudy_physics);
        
        physicsView.setClickable(true);
        physicsView.setOnShrinkAnimListener(this);
        this.addView(physicsView);

        geographyView = new AnimationImageView(getContext());
        geographyView.setLayoutParams(params);
        geographyView.setImageResource(R.drawable.bg_selfstudy_geography);
        
        geographyView.setClickable(true);
        geographyView.setOnShrinkAnimListener(this);
        this.addView(geographyView);

        chineseView = new AnimationImageView(getContext());
        chineseView.setLayoutParams(params);
        chineseView.setImageResource(R.drawable.bg_selfstudy_chinese);
        
        chineseView.setClickable(true);
        chineseView.setOnShrinkAnimListener(this);
        this.addView(chineseView);

        // Node bitmaps in nodePoints order (the icon placed at each point in positionViews), then
        // the small star drawn at the dots.
        firstNodeBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bg_selfstudy_math);
        secondNodeBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bg_selfstudy_chinese);
        thirdNodeBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bg_selfstudy_chemistry);
        fourthNodeBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bg_selfstudy_biology);
        fifthNodeBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bg_selfstudy_physics);
        sixthNodeBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bg_selfstudy_english);
        seventhNodeBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bg_selfstudy_geography);
        dotBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bg_selfstudy_star);
    }

    /**
     * Pairs each nodePoints entry with the radius at the same list position and attaches its
     * links, so setRadius and layoutNodes must run first or the get calls throw. The first
     * StarNode argument is an identifier that can differ from the list position (position 1
     * carries 4). The trailing numbers index nodePoints, so node 0 draws lines to points 1 to 5.
     */
    private void buildNodes()
    {
        nodes.clear();

        StarNode node0 = new StarNode(0, nodePoints.get(0), radii.get(0),
            firstNodeBitmap, 1, 2, 3, 4, 5);

        StarNode node1 = new StarNode(4, nodePoints.get(1), radii.get(1),
            secondNodeBitmap, 4, 7, 8, 2);

        StarNode node2 = new StarNode(2, nodePoints.get(2), radii.get(2),
            thirdNodeBitmap, 9, 3);

        StarNode node3 = new StarNode(3, nodePoints.get(3), radii.get(3),
            fourthNodeBitmap, 6, 13, 10);

        StarNode node4 = new StarNode(1, nodePoints.get(4), radii.get(4),
            fifthNodeBitmap, 5, 12);

        StarNode node5 = new StarNode(6, nodePoints.get(5), radii.get(5),
            sixthNodeBitmap, 12, 6);

        StarNode node6 = new StarNode(5, nodePoints.get(6), radii.get(6),
            seventhNodeBitmap, 13, 12);

        // Dots 7 to 11 and dot 14 start their link list with -1, so drawConnections draws no lines
        // from them.
        StarNode node7 = new StarNode(-1, nodePoints.get(7), radii.get(7),
            dotBitmap, -1);

        StarNode node8 = new StarNode(-1, nodePoints.get(8), radii.get(8),
            dotBitmap, -1);

        StarNode node9 = new StarNode(-1, nodePoints.get(9), radii.get(9),
            dotBitmap, -1);

        StarNode node10 = new StarNode(-1, nodePoints.get(10), radii.get(10),
            dotBitmap, -1);

        StarNode node11 = new StarNode(-1, nodePoints.get(11), radii.get(11),
            dotBitmap, -1);

        // Dot 12 links to dot 11 and dot 13 links to dot 14; these are the only lines that start
        // at a dot.
        StarNode node12 = new StarNode(-1, nodePoints.get(12), radii.get(12),
            dotBitmap, 11);

        StarNode node13 = new StarNode(-1, nodePoints.get(13), radii.get(13),
            dotBitmap, 14);

        StarNode node14 = new StarNode(-1, nodePoints.get(14), radii.get(14),
            dotBitmap, -1);

        nodes.add(node0);
        nodes.add(node1);
        nodes.add(node2);
        nodes.add(node3);
        nodes.add(node4);
        nodes.add(node5);
        nodes.add(node6);
        nodes.add(node7);
        nodes.add(node8);
        nodes.add(node9);
        nodes.add(node10);
        nodes.add(node11);
        nodes.add(node12);
        nodes.add(node13);
        nodes.add(node14);
    }

    /**
     * Sets each icon's top-left margin to its point minus its radius, truncated to int. For math
     * at point (504, 853.5) with a 120-pixel-wide bitmap, the radius is 60 and the margins are
     * (444, 793). Icons map to points as math 0, Chinese 1, chemistry 2, biology 3, physics 4,
     * English 5, geography 6.
     */
    private void positionViews() {
        CloudUtils.setViewMargin(mathView, 
            (int)(nodePoints.get(0).x - radii.get(0)),
            (int)(nodePoints.get(0).y - radii.get(0)));
        
        CloudUtils.setViewMargin(chineseView, 
            (int)(nodePoints.get(1).x - radii.get(1)),
            (int)(nodePoints.get(1).y - radii.get(1)));
        
        CloudUtils.setViewMargin(englishView, 
            (int)(nodePoints.get(5).x - radii.get(5)),
            (int)(nodePoints.get(5).y - radii.get(5)));
        
        CloudUtils.setViewMargin(chemistryView, 
            (int)(nodePoints.get(2).x - radii.get(2)),
            (int)(nodePoints.get(2).y - radii.get(2)));
        
        CloudUtils.setViewMargin(biologyView, 
            (int)(nodePoints.get(3).x - radii.get(3)),
            (int)(nodePoints.get(3).y - radii.get(3)));
        
        CloudUtils.setViewMargin(physicsView, 
            (int)(nodePoints.get(4).x - radii.get(4)),
            (int)(nodePoints.get(4).y - radii.get(4)));
        
        CloudUtils.setViewMargin(geographyView, 
            (int)(nodePoints.get(6).x - radii.get(6)),
            (int)(nodePoints.get(6).y - radii.get(0)));        
    }

    /**
     * Clears the shared list before refilling it, so repeated calls do not add duplicates. The
     * first seven points are icon centres and the last eight are dot centres, each written as
     * design pixels over 720 and 1280; point 0 lies at 336/720 ≈ 0.467 of the width.
     */
    public static void initRelativePositions()
    {
        RELATIVE_POSITIONS.clear();

        RELATIVE_POSITIONS.add(new PointF(336.0f / 720.0f, 569.0f / 1280.0f));
        RELATIVE_POSITIONS.add(new PointF(491.0f / 720.0f, 309.0f / 1280.0f));
        RELATIVE_POSITIONS.add(new PointF(220.0f / 720.0f, 356.0f / 1280.0f));
        RELATIVE_POSITIONS.add(new PointF(111.0f / 720.0f, 633.0f / 1280.0f));
        RELATIVE_POSITIONS.add(new PointF(600.0f / 720.0f, 598.0f / 1280.0f));
        RELATIVE_POSITIONS.add(new PointF(421.0f / 720.0f, 759.0f / 1280.0f));
        RELATIVE_POSITIONS.add(new PointF(450.0f / 720.0f, 993.0f / 1280.0f));

        RELATIVE_POSITIONS.add(new PointF(439.0f / 720.0f, 202.0f / 1280.0f));
        RELATIVE_POSITIONS.add(new PointF(589.0f / 720.0f, 311.0f / 1280.0f));
        RELATIVE_POSITIONS.add(new PointF(240.0f / 720.0f, 250.0f / 1280.0f));
        RELATIVE_POSITIONS.add(new PointF(58.0f / 720.0f, 538.0f / 1280.0f));
        RELATIVE_POSITIONS.add(new PointF(660.0f / 720.0f, 733.0f / 1280.0f));
        RELATIVE_POSITIONS.add(new PointF(628.0f / 720.0f, 749.0f / 1280.0f));
        RELATIVE_POSITIONS.add(new PointF(246.0f / 720.0f, 999.0f / 1280.0f));
        RELATIVE_POSITIONS.add(new PointF(277.0f / 720.0f, 1036.0f / 1280.0f));
    }

    /**
     * Fills radii in the same order as RELATIVE_POSITIONS. Icon radii are half the decoded bitmap
     * width and do not depend on w.
     */
    private void setRadius(int w)
    {
        radii.clear();

        radii.add(firstNodeBitmap.getWidth() / 2.0f);
        radii.add(secondNodeBitmap.getWidth() / 2.0f);
        radii.add(thirdNodeBitmap.getWidth() / 2.0f);
        radii.add(fourthNodeBitmap.getWidth() / 2.0f);
        radii.add(fifthNodeBitmap.getWidth() / 2.0f);
        radii.add(sixthNodeBitmap.getWidth() / 2.0f);
        radii.add(seventhNodeBitmap.getWidth() / 2.0f);

        // Dot radii scale with width. At w = 1080, this first dot gets 1080 × 31/720 / 2 = 23.25.
        radii.add(w * (31.0f / 720.0f) / 2.0f);
        radii.add(w * (17.0f / 720.0f) / 2.0f);
        radii.add(w * (20.0f / 720.0f) / 2.0f);

        radii.add(w * (31.0f / 720.0f) / 2.0f);
        radii.add(w * (13.0f / 720.0f) / 2.0f);
        radii.add(w * (21.0f / 720.0f) / 2.0f);
        radii.add(w * (31.0f / 720.0f) / 2.0f);
        radii.add(w * (20.0f / 720.0f) / 2.0f);
    }

    public StarViewSecond(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.context = context;
        setWillNotDraw(false);

        initPaints();
        initRelativePositions();
    }
    
    /**
     * mStage must parse as an integer, or Integer.parseInt throws NumberFormatException. Stage 1
     * leaves chemistry, biology, physics and geography on the default background; any other stage
     * resets them and then gives each its own subject drawable.
     */
    public void applyUserStage(User user) {
        int stage = Integer.parseInt(user.mStage);
        if (stage == 1) {
            resetSubjectBackgrounds();
        } else {
            resetSubjectBackgrounds();
            
            chemistryView.setBackgroundResource(R.drawable.bg_selfstudy_chemistry);
            biologyView.setBackgroundResource(R.drawable.bg_selfstudy_biology);
            physicsView.setBackgroundResource(R.drawable.bg_selfstudy_physics);
            geographyView.setBackgroundResource(R.drawable.bg_selfstudy_geography);
        }
    }

    private void resetSubjectBackgrounds() {
        chemistryView.setBackgroundResource(R.drawable.bg_selfstudy_subject_default);
        biologyView.setBackgroundResource(R.drawable.bg_selfstudy_subject_default);
        physicsView.setBackgroundResource(R.drawable.bg_selfstudy_subject_default);
        geographyView.setBackgroundResource(R.drawable.bg_selfstudy_subject_default);
    }
    
    /**
     * Reads nodes built by onMeasure, so it relies on a measure pass having run. Lines are drawn
     * before the dots so the dots sit on top, and FrameLayout draws the child icons after onDraw
     * returns.
     */
    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);

        drawConnections(canvas);

        // only the small dots (index 7 and up) are drawn as bitmaps
        for (int i = 0; i < RELATIVE_POSITIONS.size(); i++) {
            if (i > 6) {
                float rad = nodes.get(i).radius;
                
                // The dot bitmap is scaled to the node's diameter on each frame, and its top-left
                // is placed at centre minus radius so the dot centres on its point.
                canvas.drawBitmap(scaleBitmap(dotBitmap, 2 * rad), nodePoints.get(i).x
                    - rad, nodePoints.get(i).y - rad, highlightPaint);
            }
        }
        
        // Margins are applied while drawing, after onMeasure has refreshed nodePoints and radii.
        positionViews();
    }

    /**
     * After the normal measure, recomputes radii, pixel points and nodes from the measured size,
     * in that order because buildNodes reads both lists; each call rebuilds all three.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int measuredWidth = getMeasuredWidth();
        int measuredHeight = getMeasuredHeight();
        setRadius(measuredWidth);
        layoutNodes(measuredWidth, measuredHeight);
        buildNodes();
    }

    /**
     * Skips nodes whose link list is null, empty or starts with -1. For the rest, draws a line
     * from the node's stored position to each linked nodePoints entry, so links are indexes into
     * nodePoints, not StarNode identifiers.
     */
    private void drawConnections(Canvas canvas)
    {
        for (int i = 0; i < nodes.size(); i++)
        {
            StarNode node = nodes.get(i);

            PointF start = node.position;

            int[] linkedIndexes = node.linkedIndexes;

            if (linkedIndexes == null || linkedIndexes.length <= 0
                    || linkedIndexes[0] == -1)
                continue;

            for (int j = 0; j < node.linkedIndexes.length; j++) {
                canvas.drawLine(start.x, start.y,
                    nodePoints.get(node.linkedIndexes[j]).x,
                    nodePoints.get(node.linkedIndexes[j]).y, linePaint);
            }
        }
    }

    /**
     * Multiplies each fractional position by the current size. At 1080 by 1920, point 0 becomes
     * (1080 × 336/720, 1920 × 569/1280) = (504, 853.5). The next onMeasure overwrites whatever
     * this call produced.
     */
    public void layoutNodes(int w, int h)
    {
        nodePoints.clear();
        for (int i = 0; i < RELATIVE_POSITIONS.size(); i++) {
            PointF point = new PointF(w * RELATIVE_POSITIONS.get(i).x, h
                * RELATIVE_POSITIONS.get(i).y);
            
            nodePoints.add(point);
        }
    }

    /**
     * Returns CloudUtils.scaleBitmap's result for a size-by-size square; the AtomicReference only
     * carries that value back.
     */
    public Bitmap scaleBitmap(Bitmap bmp, float size)
    {
        AtomicReference<Bitmap> valRef = new AtomicReference<Bitmap>();

        valRef.set(CloudUtils.scaleBitmap(bmp, size, size));
        
        return valRef.get();
    }

    /**
     * Returning true claims each gesture that reaches this view, so the view keeps receiving its
     * following events; each event only triggers a redraw.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        event.getX();
        event.getY();

        event.getAction();

        invalidate();

        return true;
    }

    /**
     * Returns the first node in list order whose circle contains (x, y), or null if none does.
     * Icons come before dots in the list, so an icon wins where circles overlap.
     */
    private StarNode findNodeAt(float x, float y)
    {
        StarNode chosenNode = null;

        Iterator<StarNode> iter = nodes.iterator();
        while (iter.hasNext())
        {
            StarNode node = iter.next();
            PointF pos = node.position;

            // (x-cx)^2 + (y-cy)^2 <= radius^2
            if ((pos.x - x) * (pos.x - x) + (pos.y - y) * (pos.y - y) <= node.radius
                    * node.radius)
            {
                chosenNode = node;
                break;
            }
        }

        return chosenNode;
    }

    /**
     * Runs when an icon's shrink animation finishes. It shows a short toast naming the tapped
     * subject, saves 2 under "extra-args-swap-position" in the app's private preferences, then
     * opens StudyActivity. The same value is stored whichever subject was tapped.
     */
    @Override
    public void onShrinkEnd(AnimationImageView view) {
        Intent intent = new Intent(getContext(), StudyActivity.class);
        
        if (view == mathView) {
            Toast.makeText(getContext(), "点击了数学！", Toast.LENGTH_SHORT).show();
        } else if (view == englishView) {
            Toast.makeText(getContext(), "点击了英语！", Toast.LENGTH_SHORT).show();
        } else if (view == chemistryView) {
            Toast.makeText(getContext(), "点击了化学！", Toast.LENGTH_SHORT).show();
        } else if (view == biologyView) {
            Toast.makeText(getContext(), "点击了生物！", Toast.LENGTH_SHORT).show();
        } else if (view == chineseView) {
            Toast.makeText(getContext(), "点击了语文！", Toast.LENGTH_SHORT).show();
        } else if (view == geographyView) {
            Toast.makeText(getContext(), "点击了地理！", Toast.LENGTH_SHORT).show();
        } else if (view == physicsView) {
            Toast.makeText(getContext(), "点击了物理！", Toast.LENGTH_SHORT).show();
        }
        
        SharedPreferences prefs = getContext().getSharedPreferences("com.zendeza.cloud", Context.MODE_PRIVATE);
    
        // apply() updates the in-memory preferences at once and writes them to disk in the
        // background.
        prefs.edit().putInt("extra-args-swap-position", 2).apply();
        
        // Started from the application context, so FLAG_ACTIVITY_NEW_TASK is set on the intent.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getContext().getApplicationContext().startActivity(intent);
        
    }
}
