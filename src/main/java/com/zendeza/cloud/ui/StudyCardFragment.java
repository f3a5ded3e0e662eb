/*
 * Shows one swipeable card per section in a Gallery, with a row of dots that marks which card is
 * selected. onViewCreated runs the setup in order: it computes the card sizes, binds the views,
 * builds the sections from getData, and then calls bindAdapter. bindAdapter turns the sections
 * into CardItems, locking every card after the first section that scored below 60. It then hands
 * the items to CardAdapter and builds the dots, which follow the Gallery's selection. Back,
 * chapter and retry clicks go to the host activity through StudyCardCallback, which onAttach
 * requires.
 */
package com.zendeza.cloud.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zendeza.cloud.R;
import com.zendeza.cloud.model.PassSections;
import com.zendeza.cloud.util.DensityUtil;
import com.zendeza.cloud.util.ScreenInfo;
import com.zendeza.cloud.view.ContentView;
import com.zendeza.cloud.view.HeadView;

import java.util.ArrayList;
import java.util.List;

public class StudyCardFragment extends CloudFragment implements View.OnClickListener, HeadView.LeftViewClickListener,
        HeadView.RightViewClickListener
{

    public static final String    TAG                 = StudyCardFragment.class.getSimpleName();

    /**
     * Together with DESIGN_HEIGHT this gives the card ratio used in computeItemHeight: 792 / 1280
     * = 0.61875.
     */
    public static final int       GALLERY_WIDTH       = 1280;
    public static final int       DESIGN_HEIGHT       = 792;

    public static final int       STATUS_LOCKED       = -1;
    public static final int       STATUS_OPEN         = 0;
    public static final int       STATUS_DONE         = 1;
    public static final int       STATUS_PERFECT      = 2;
    private Gallery               gallery;

    private CardAdapter           adapter;
    private List<CardItem>        items;

    private StudyCardCallback     callback;
    /**
     * Holds one dot view per section, created by buildDots.
     */
    public ViewGroup              dotPanel;

    /**
     * These four pixel sizes are set once in initSizes. CardAdapter.getView then reads them for
     * every card, so initSizes must run before the Gallery gets its adapter.
     */
    private int                   sidePadding;
    private int                   itemSpacing;

    private int                   itemWidth;
    private int                   itemHeight;

    private HeadView              headView;
    private LinearLayout          boardLayout;
    private RelativeLayout        contentLayout;
    private ScrollView            scrollView;

    private TextView              chapterName;
    private ContentView           contentView;

    // the sections from ahead
    private List<PassSections>    sections;
    /**
     * Set by the Gallery selection listener in buildDots to the position of the card now selected.
     */
    protected int                 selectedIndex       = 0;

    // dot relatged views
    private List<View>            dots                = new ArrayList<View>();

    /**
     * Scales the screen height by 792/1280 and truncates to an int; for example, a 1920 px tall
     * screen gives (int) 1188.0 = 1188 px.
     */
    private int computeItemHeight()
    {
        // 1280:792 = Gallery的长: 图片的高;
        int itemHeight = (int) (ScreenInfo.SCREEN_HEIGHT * 0.61875f);
        return itemHeight;
    }

    /**
     * Needs dotPanel and gallery from bindViews and reads the sections field rather than a
     * parameter. It rebuilds the dots only when their count differs from the section count, so a
     * second call with the same count keeps the current highlight and listener.
     */
    private void buildDots()
    {
        if (sections != null && sections.size() > 0)
        {
            if (dots.size() == 0 || dots.size() != sections.size())
            {
                dots.clear();
                dotPanel.removeAllViews();
                // Each dot is 7dp square, and every dot after the first gets a 9dp left margin, so
                // the first dot sits flush.
                int dotDefaultMargin = DensityUtil.dipToPx(9.0f, ScreenInfo.SCALED_DENSITY);
                for (int i = 0; i < sections.size(); i++)
                {
                    View view = new View(getActivity(), null, R.style.dot_style);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtil.dipToPx(7.0f,
                            ScreenInfo.SCALED_DENSITY), DensityUtil.dipToPx(7.0f, ScreenInfo.SCALED_DENSITY));
                    if (i > 0)
                    {
                        params.setMargins(dotDefaultMargin, 0, 0, 0);
                    }
                    // The first dot starts coloured because the Gallery first selects position 0.
                    if (i == 0)
                    {
                        view.setBackgroundResource(R.drawable.circle_dot_color);
                    } else
                    {
                        view.setBackgroundResource(R.drawable.circle_dot_gray);
                    }
                    view.setLayoutParams(params);
                    dots.add(view);
                    dotPanel.addView(view);
                }

                gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
                {
                    // Starts at 0 to match the dot that buildDots colours first. Each selection
                    // greys this dot before colouring the new one.
                    private int previousIndex = 0;

                    @Override
                    public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3)
                    {
                        selectedIndex = position;
                        // If a position has no matching dot, the exception is printed instead of
                        // crashing. In that case previousIndex is not advanced, so the next
                        // selection greys the same old dot.
                        try
                        {
                            dots.get(previousIndex).setBackgroundResource(R.drawable.circle_dot_gray);
                            dots.get(position).setBackgroundResource(R.drawable.circle_dot_color);
                            previousIndex = position;
                        } catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> arg0)
                    {

                    }
                });
            }
        }
    }

    /**
     * If dipToPx turns 30dp into 90 px on a 1080 px wide screen, then itemWidth = 1080 - 2 * 90 =
     * 900 px.
     */
    private void initSizes()
    {
        // 两侧的间距
        sidePadding = DensityUtil.dipToPx(30.0f, ScreenInfo.SCALED_DENSITY);
        itemWidth = ScreenInfo.SCREEN_WIDTH - (sidePadding * 2);
        itemHeight = computeItemHeight();
        // This value is passed to gallery.setSpacing in bindViews as the gap between cards.
        itemSpacing = DensityUtil.dipToPx(16.0f, ScreenInfo.SCALED_DENSITY);
    }

    /**
     * Renders two view types: a full section card and a "complete" card. getView inflates a new
     * layout on each call instead of reusing convertView, and sizes the card header to itemWidth x
     * itemHeight.
     */
    public class CardAdapter extends BaseAdapter
    {

        /**
         * getItemViewType returns CardItem.type directly, and Android requires view types from 0
         * to getViewTypeCount() - 1. So a section type must be 0 or 1 here.
         */
        public static final int TYPE_CARD      = 0;
        public static final int TYPE_COMPLETE  = 1;
        public static final int VIEW_TYPE_COUNT = 2;

        private Context         context;
        /**
         * Stores the list reference it is given, so it sees the fragment's items list that
         * bindAdapter filled.
         */
        private List<CardItem>  items;

        public CardAdapter(Context context, List<CardItem> items)
        {
            this.context = context;
            this.items = items;
        }

        @Override
        public int getCount()
        {
            return items.size();
        }

        @Override
        public Object getItem(int position)
        {
            return items.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            // A row's id is its position, so ids shift if items are reordered.
            return position;
        }

        @Override
        public int getItemViewType(int position)
        {
            // For a type other than TYPE_CARD or TYPE_COMPLETE, getView matches neither branch and
            // returns convertView as it came in.
            return ((CardItem) getItem(position)).type;
        }

        @Override
        public int getViewTypeCount()
        {
            return VIEW_TYPE_COUNT;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent)
        {
            int type = getItemViewType(position);
            if (type == TYPE_CARD)
            {
                // Inflated with no parent. The casts below assume that in this layout the title
                // and header sit directly inside a LinearLayout.
                convertView = LayoutInflater.from(context).inflate(R.layout.item_cover_flow_study, null);
                FrameLayout cardHeaderLayout = (FrameLayout) convertView.findViewById(R.id.fl_content);
                LinearLayout contentLayout = (LinearLayout) convertView.findViewById(R.id.ll_content);
                LinearLayout titleLayout = (LinearLayout) convertView.findViewById(R.id.ll_title);

                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) titleLayout.getLayoutParams();
                layoutParams.width = itemWidth;
                // The title strip is a fixed 97dp tall and as wide as the card.
                layoutParams.height = DensityUtil.dipToPx(97.0f, ScreenInfo.SCALED_DENSITY);
                titleLayout.setLayoutParams(layoutParams);

                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) cardHeaderLayout.getLayoutParams();
                params.width = itemWidth;
                params.height = itemHeight;
                cardHeaderLayout.setLayoutParams(params);

                CardItem item = items.get(position);
                ImageView coinImageView = (ImageView) convertView.findViewById(R.id.iv_cup);
                TextView titleView = (TextView) convertView.findViewById(R.id.tv_title);
                TextView scoreView = (TextView) convertView.findViewById(R.id.tv_score);
                TextView timeView = (TextView) convertView.findViewById(R.id.tv_time);
                TextView statusView = (TextView) convertView.findViewById(R.id.tv_pass);
                TextView retryView = (TextView) convertView.findViewById(R.id.btn_pass);

                titleView.setText(item.name);
                // 第一关
                if (position == 0)
                {
                    // On the first card, a score under 60 hides both the score and the time and
                    // shows the start label. A passing score shows accuracy and time; for example,
                    // 72.5 and 125 s display "准确率: 72%" and "2分5秒".
                    coinImageView.setImageResource(item.iconRes);
                    final float score = item.score;
                    // 60 is the same pass mark that buildItems uses to decide whether the next
                    // card stays locked.
                    if (score < 60.0f)
                    {
                        scoreView.setText("");
                        scoreView.setVisibility(View.INVISIBLE);
                        timeView.setText("");
                        timeView.setVisibility(View.INVISIBLE);
                        statusView.setText("开始闯关");
                        statusView.setBackgroundResource(R.drawable.bg_status_uncorrected_tea);
                    } else
                    {
                        scoreView.setText("准确率: " + formatAccuracy(score) + "%");
                        timeView.setText(formatDuration(item.seconds));
                        statusView.setText("重新闯关");
                        statusView.setBackgroundResource(R.drawable.bg_status_uncorrected_tea);
                    }
                } else
                {
                    coinImageView.setImageResource(item.iconRes);
                    final float score = item.score;
                    // Unlike the first card, a failing later card blanks the time view but leaves
                    // it visible. The status label then depends on whether the card is locked.
                    if (score < 60.0f)
                    {
                        scoreView.setText("");
                        scoreView.setVisibility(View.INVISIBLE);
                        timeView.setText("");
                        if (item.locked)
                        {
                            statusView.setText("待开启");
                            statusView.setBackgroundResource(R.drawable.bg_status_uncorrected_tea);
                        } else
                        {
                            statusView.setText("开始闯关");
                            statusView.setBackgroundResource(R.drawable.bg_status_uncorrected_tea);
                        }
                    } else
                    {
                        // A passing later card does not set a status background, so it keeps the
                        // one from the layout.
                        scoreView.setText("准确率: " + formatAccuracy(score) + "%");
                        timeView.setText(formatDuration(item.seconds));
                        statusView.setText("重新闯关");
                    }

                }
                // if item is not lock, add click event for it
                if (!item.locked)
                {
                    // Only unlocked cards get a listener on their status view.
                    statusView.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                        }
                    });
                }

                // The retry button is wired on every card, locked or not, and forwards to the host
                // through the callback that onAttach stored.
                retryView.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        callback.onRetryClick(StudyCardFragment.this);
                    }
                });
            } else if (type == TYPE_COMPLETE)
            {
                // The "complete" card only sizes its header; no CardItem fields are bound to it.
                convertView = LayoutInflater.from(context).inflate(R.layout.item_cover_flow_complete, null);
                LinearLayout complete = (LinearLayout) convertView.findViewById(R.id.ll_content_complete);
                FrameLayout cardHeaderLayout = (FrameLayout) convertView.findViewById(R.id.fl_content);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) cardHeaderLayout.getLayoutParams();
                params.width = itemWidth;
                params.height = itemHeight;
                cardHeaderLayout.setLayoutParams(params);
            }

            return convertView;
        }

    }

    /**
     * A snapshot of one section that the adapter can display directly. Its locked flag is decided
     * in buildItems from the previous section's score.
     */
    private class CardItem
    {
        public String id, name;
        public int    iconRes;
        public float  score;
        public int    seconds;
        public boolean locked;
        /**
         * Picks the adapter view type: TYPE_CARD or TYPE_COMPLETE.
         */
        public int type;

        public CardItem(String id, String name, int iconRes, float score, int seconds, boolean locked, int type)
        {
            this.id = id;
            this.name = name;
            this.iconRes = iconRes;
            this.score = score;
            this.seconds = seconds;
            this.locked = locked;
            this.type = type;
        }
    }

    /**
     * Builds ten fixed sections with ids "10000" to "10009", scores 70 to 79, seconds 0 to 9 and
     * three children each. Even indexes are cards and odd ones are complete cards. Every score is
     * at least 60, so buildItems locks none of them.
     */
    private List<PassSections> getData()
    {
        List<PassSections> sections = new ArrayList<PassSections>();
        for (int i = 0; i < 10; i++)
        {
            PassSections ps = new PassSections();
            ps.setName("Hello World" + i);
            ps.setId("1000" + i);
            ps.setScore(70 + i);
            ps.setSeconds(i);
            List<String> children = new ArrayList<String>();
            for (int j = 0; j < 3; j++)
            {
                children.add("练习" + j);
            }
            ps.setChildren(children);
            if (i % 2 == 0)
            {
                ps.setType(CardAdapter.TYPE_CARD);
            } else
            {
                ps.setType(CardAdapter.TYPE_COMPLETE);
            }
            sections.add(ps);
        }
        return sections;
    }

    public static StudyCardFragment newInstance()
    {
        StudyCardFragment frag = new StudyCardFragment();
        return frag;
    }

    public StudyCardFragment()
    {

    }

    public void onPrepare()
    {

    }

    public void loadData()
    {

    }

    /**
     * Delegates to loadData; onViewCreated calls it before getData fills the sections.
     */
    public void requestData()
    {
        loadData();
    }

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        // The host must implement StudyCardCallback; otherwise attaching throws and no click can
        // reach a null callback later.
        if (activity instanceof StudyCardCallback)
        {
            callback = (StudyCardCallback) activity;
        } else
        {
            throw new IllegalArgumentException("The container activity should implement the " + TAG + "#Callback.");
        }
    }

    @Override
    public void onClick(View v)
    {
        // Only the back and chapter-name ids are forwarded; any other view's click is ignored.
        int id = v.getId();
        switch (id)
        {
        case R.id.ll_back:
            callback.onBackClick(this);
            break;
        case R.id.tv_chapter_name:
            callback.onChapterClick(this);
            break;
        default:

            break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle body)
    {
        View root = inflater.inflate(R.layout.fragment_study_card, container, false);
        return root;
    }

    /**
     * Hands the back press to the base class and returns true, reporting it as handled.
     */
    @Override
    public boolean onFragmentBackPressed()
    {
        super.onActivityBackPressed();
        return true;
    }

    @Override
    public void onLeftViewClick(TextView tv)
    {
        // same as back key pressed
        onFragmentBackPressed();
    }

    @Override
    public void onRightViewClick(TextView tv)
    {
    }

    public void back()
    {
    }

    /**
     * The order matters. initSizes comes first because bindViews uses itemSpacing and the adapter
     * uses the card sizes. bindViews creates the items list that bindAdapter fills. The sections
     * field is assigned before bindAdapter because buildDots reads the field.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        initSizes();
        onPrepare();
        bindViews(view);
        requestData();
        sections = getData();
        bindAdapter(sections);
    }

    /**
     * Cuts the text from String.valueOf at the decimal point, so there is no rounding; for
     * example, 86.9f becomes "86.9" and then "86".
     */
    public static String formatAccuracy(float accuracy)
    {
        String result = String.valueOf(accuracy);
        if (result.indexOf(".") != -1)
            result = result.substring(0, result.indexOf("."));
        return result;
    }

    /**
     * Zero or negative input gives "0秒", and under a minute shows zero minutes; for example, 45
     * gives "0分45秒". For 125, minutes = 2 and other = 125 - 120 = 5, giving "2分5秒".
     */
    public static String formatDuration(int seconds)
    {
        String duration = "";
        if (seconds <= 0)
        {
            duration = "0秒";
        } else
        {
            if (seconds < 60)
            {
                duration = "0分" + seconds + "秒";
            } else if (seconds >= 60)
            {
                int minutes = seconds / 60;
                int other = seconds - minutes * 60;
                duration = minutes + "分" + other + "秒";
            } else
            {
                duration = "0分0秒";
            }
        }
        return duration;
    }

    /**
     * Looks up the header, content view and dot panel with the base class's findView, and the
     * other views through the root view passed in. Each call replaces items with a new empty list.
     */
    private void bindViews(View view)
    {
        headView = (HeadView) findView(R.id.head_view);
        headView.setLeftClickListener(this);

        contentLayout = (RelativeLayout) view.findViewById(R.id.content);
        boardLayout = (LinearLayout) view.findViewById(R.id.rl_board);
        scrollView = (ScrollView) view.findViewById(R.id.scrollView);
        gallery = (Gallery) view.findViewById(R.id.gallery_card);

        chapterName = (TextView) view.findViewById(R.id.tv_chapter_name);
        contentView = (ContentView) findView(R.id.content_view);
        dotPanel = (ViewGroup) findView(R.id.layDotPanel);

        chapterName.setOnClickListener(this);

        // Uses itemSpacing from initSizes, so initSizes must already have run.
        gallery.setSpacing(itemSpacing);

        items = new ArrayList<CardItem>();
    }

    /**
     * Adds one CardItem per section in order; null or empty sections add nothing. The first card
     * is never locked. A later card is locked when the previous card was locked or scored below
     * 60. For example, scores 80, 50, 90 give unlocked, unlocked, locked.
     */
    private void buildItems(List<PassSections> sections)
    {
        if (sections != null && sections.size() > 0)
        {
            // a section counts as passed with a score of 60 or more
            boolean preClear = false;
            int count = sections.size();
            for (int i = 0; i < count; i++)
            {
                PassSections ps = sections.get(i);
                int score = ps.getScore();
                // level is 1 for 100, stays 2 for 80 to 99, is 0 for 60 to 79 and -1 below 60.
                // Only whether it is -1 affects preClear, and every branch builds the same item.
                int level = 2;
                if (i == 0)
                {
                    CardItem item;
                    if (score == 100)
                    {
                        item = new CardItem(ps.getId(), ps.getName(), R.drawable.bg_status_uncorrected_tea, ps.getScore(),
                                ps.getSeconds(), false, ps.getType());
                        level = 1;
                    } else if (score >= 80)
                    {
                        item = new CardItem(ps.getId(), ps.getName(), R.drawable.bg_status_uncorrected_tea, ps.getScore(),
                                ps.getSeconds(), false, ps.getType());
                    } else if (score >= 60)
                    {
                        item = new CardItem(ps.getId(), ps.getName(), R.drawable.bg_status_uncorrected_tea, ps.getScore(),
                                ps.getSeconds(), false, ps.getType());
                        level = 0;
                    } else
                    {
                        item = new CardItem(ps.getId(), ps.getName(), R.drawable.bg_status_uncorrected_tea, ps.getScore(),
                                ps.getSeconds(), false, ps.getType());
                        level = -1;
                    }
                    items.add(item);
                    // A first score of 60 or more unlocks the second card.
                    preClear = level != -1;
                } else
                {
                    // preClear is not updated in this branch, so once a card is locked, every card
                    // after it is locked too.
                    if (!preClear)
                    {
                        // the previous section is not passed, so this one stays locked
                        CardItem item = new CardItem(ps.getId(), ps.getName(), R.drawable.bg_status_uncorrected_tea,
                                ps.getScore(), ps.getSeconds(), true, ps.getType());
                        items.add(item);
                    } else
                    {
                        CardItem item;
                        // The first card tests == 100 while later cards test >= 100. A first score
                        // above 100 therefore lands in the >= 80 branch, and it still passes.
                        if (score >= 100)
                        {
                            item = new CardItem(ps.getId(), ps.getName(), R.drawable.bg_status_uncorrected_tea,
                                    ps.getScore(), ps.getSeconds(), false, ps.getType());
                            level = 1;
                        } else if (score >= 80)
                        {
                            item = new CardItem(ps.getId(), ps.getName(), R.drawable.bg_status_uncorrected_tea,
                                    ps.getScore(), ps.getSeconds(), false, ps.getType());
                        } else if (score >= 60)
                        {
                            item = new CardItem(ps.getId(), ps.getName(), R.drawable.bg_status_uncorrected_tea,
                                    ps.getScore(), ps.getSeconds(), false, ps.getType());
                            level = 0;
                        } else
                        {
                            item = new CardItem(ps.getId(), ps.getName(), R.drawable.bg_status_uncorrected_tea,
                                    ps.getScore(), ps.getSeconds(), false, ps.getType());
                            level = -1;
                        }
                        items.add(item);
                        preClear = level != -1;
                    }
                }
            }
        }
    }

    /**
     * Each call clears and refills the shared items list and sets a new adapter on the Gallery.
     * With no sections the Gallery shows no cards, and buildDots leaves any existing dots in
     * place.
     */
    private void bindAdapter(List<PassSections> sections)
    {
        if (items != null && items.size() > 0)
        {
            items.clear();
        }
        buildItems(sections);
        adapter = new CardAdapter(getActivity(), items);
        gallery.setAdapter(adapter);
        buildDots();
    }

    /**
     * Implemented by the host activity, which receives this fragment's clicks along with the
     * fragment itself.
     */
    public static interface StudyCardCallback
    {
        void onBackClick(StudyCardFragment frag);

        void onCreateClick(StudyCardFragment frag);

        void onChapterClick(StudyCardFragment frag);

        void onRetryClick(StudyCardFragment frag);
    }

}
