/*
 * Shows a fixed catalogue of paper categories for one of four special types given by the
 * args-special-type extra. onCreate reads the type and sets a matching title, and initData fills
 * the sections list from the add method for that type. An unmatched type leaves both the title and
 * the list empty. SectionAdapter draws each SpecialSection as a coloured title, with an optional
 * top heading, above a column of sub-item labels separated by divider views. Tapping a sub-item
 * starts PaperSearchResultActivity with that label as the search key and screening turned off.
 */
package com.zendeza.cloud.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zendeza.cloud.R;
import com.zendeza.cloud.model.User;
import com.zendeza.cloud.ui.CloudActivity;

import java.util.ArrayList;
import java.util.List;

public class PaperSpecialActivity extends CloudActivity implements View.OnClickListener{



    /**
     * These values must match the integer tags PaperSearchActivity parses from its hot panel views
     * before it starts this screen.
     */
    public static final int TYPE_ELEMENTARY =0;
    public static final int TYPE_MIDDLE = 1;
    public static final int TYPE_GAOKAO =2;
    public static final int TYPE_COMPETITION = 3;


    public TextView titleText;
    private View backView;
    public ListView listView;
    private int specialType;
    /**
     * Filled once through initData in onCreate and handed to SectionAdapter by reference, so the
     * adapter reads this same list.
     */
    private ArrayList<SpecialSection> sections = new ArrayList<SpecialSection>();


    private void addPrimarySections(){
        // Arguments are highlighted, title, sub-item labels and topTitle; highlighted selects the
        // blue title background instead of yellow, and a null topTitle hides the top heading row.
        sections.add(new SpecialSection(false,"小升初真题",new String[]{"统考真题","学校真题"},null));
        sections.add(new SpecialSection(true,"名校小升初",new String[]{"名校真题","名校模拟"},null));
        sections.add(new SpecialSection(false,"小升初模拟",new String[]{"普通试卷","奥数试卷"},null));
        sections.add(new SpecialSection(true,"小升初复习",new String[]{"小升初复习"},null));
    }

    private void addMiddleSections(){
        sections.add(new SpecialSection(false,"中考真题",new String[]{"自主招生","中考复习"},null));
        sections.add(new SpecialSection(true,"中考模拟",new String[]{"统考试卷","普通试卷"},null));
        sections.add(new SpecialSection(false,"分类汇编",new String[]{"分类汇编"},null));
    }

    private void addSeniorSections(){
        sections.add(new SpecialSection(false,"高考真题",new String[]{"高考真题","学业考试","自主招生","高考复习"},null));
        sections.add(new SpecialSection(true,"高考模拟",new String[]{"统考试卷","普通试卷"},null));
    }

    private void addCompetitionSections(){
        // The competition list is two groups of three sections, and only the first section of each
        // group has a non-null topTitle, so a heading marks where each group starts.
        sections.add(new SpecialSection(false,"竞赛试卷",new String[]{"全国竞赛","地方竞赛","奥林匹克","学校竞赛"},"小学"));
        sections.add(new SpecialSection(true,"杯赛试卷",new String[]{"希望杯","迎春杯","现代杯","育苗杯"},null));
        sections.add(new SpecialSection(true,"杯赛辅导",new String[]{"竞赛专题"},null));

        sections.add(new SpecialSection(false,"竞赛试卷",new String[]{"全国竞赛","地方竞赛","奥林匹克","学校竞赛"},"初中"));
        sections.add(new SpecialSection(true,"杯赛试卷",new String[]{"希望杯","华罗庚杯","学用杯","五羊杯"},null));
        sections.add(new SpecialSection(true,"杯赛辅导",new String[]{"竞赛专题"},null));
    }

    private void initData(){
        // Each case appends to sections without clearing it, so the list is correct only because
        // onCreate calls initData once.
        switch (specialType){
            case TYPE_COMPETITION:
                addCompetitionSections();
                break;
            case TYPE_ELEMENTARY:
                addPrimarySections();
                break;
            case TYPE_GAOKAO:
                addSeniorSections();
                break;
            case TYPE_MIDDLE:
                addMiddleSections();
                break;
        }
    }

    //活动界面返回
    public void back(){
        handleBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paper_special);
        currentUser = (User) getIntent().getParcelableExtra("extra-args-user");
        loadCurrentUser();
        titleText = (TextView) findTypedView(R.id.tvTitleCenter);
        listView = (ListView) findTypedView(R.id.content);
        backView = findTypedView(R.id.layBack);
        backView.setOnClickListener(this);

        // -1 is the fallback when the extra is absent; it matches no case, so the title stays
        // unset and initData adds no sections.
        specialType = getIntent().getIntExtra("args-special-type",-1);
        switch (specialType){
            case TYPE_COMPETITION:
                titleText.setText("竞赛数学");
                break;

            case TYPE_ELEMENTARY:
                titleText.setText("小升初数学");
                break;

            case TYPE_GAOKAO:
                titleText.setText("高考数学");
                break;

            case TYPE_MIDDLE:
                titleText.setText("中考数学");
                break;
        }

        initData();
        // initData must run before the adapter is built so that its first getCount sees the filled
        // list.
        listView.setAdapter(new SectionAdapter(sections));
    }

    @Override
    public void onClick(View v) {
        if(v==backView){
            back();
        }
    }

    /**
     * Plain data holder for one list row; the constructor sets all four public fields.
     */
    public static class SpecialSection{
        public boolean  highlighted;
        public String[] subItems;
        public String   title;
        public String   topTitle;
        public SpecialSection(boolean h,String t,String[] contents,String topT){
            highlighted  = h;
            title        = t;
            subItems     = contents;
            topTitle     = topT;

        }
    }

    private class SectionAdapter extends BaseAdapter{

        private List<SpecialSection> items = new ArrayList<SpecialSection>();
        /**
         * Resolved once when the adapter is created in onCreate and reused for every divider.
         */
        private int dividerColor   = getResources().getColor(R.color.text_gray_dc);
        /**
         * These are drawable resource ids rather than colours, and getView applies them through
         * setBackgroundResource.
         */
        private int blueTitleBg    = R.drawable.icon_paper_title_blue;
        private int yellowTitleBg  = R.drawable.icon_paper_title_yellow;

        public SectionAdapter(List<SpecialSection> items){
            this.items = items;
        }

        @Override
        public int getCount() {
            return items == null?0:items.size();
        }

        @Override
        public SpecialSection getItem(int position) {
            // Returns null only when items is null; a position outside the list still throws from
            // List.get.
            return items == null?null:items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position serves as the id because sections carry no key of their own.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            View containView;
            // A new row is inflated with parent but not attached, since ListView attaches it
            // itself; a recycled row reuses the ViewHolder stored in its tag and skips
            // findViewById.
            if(convertView==null){
                viewHolder = new ViewHolder();
                containView= getLayoutInflater().inflate(R.layout.special_item_layout,parent,false);
                viewHolder.titleView = (TextView) containView.findViewById(R.id.tvTitle);
                viewHolder.contentLayout = (ViewGroup) containView.findViewById(R.id.container);
                viewHolder.topTitleLayout = (ViewGroup) containView.findViewById(R.id.layTopTitle);
                viewHolder.topTitleView = (TextView) containView.findViewById(R.id.tvTopTitle);
                containView.setTag(viewHolder);
            }else{
                viewHolder = (ViewHolder) convertView.getTag();
                containView=convertView;
            }


            SpecialSection section = items.get(position);

            // Both branches set visibility because a recycled row may still carry the top heading
            // state of the section it showed before.
            if(section.topTitle!=null){
                viewHolder.topTitleLayout.setVisibility(View.VISIBLE);
                viewHolder.topTitleView.setText(section.topTitle);
            }else{
                viewHolder.topTitleLayout.setVisibility(View.GONE);
            }
            viewHolder.titleView.setText(section.title);
            if(section.highlighted){
                viewHolder.titleView.setBackgroundResource(blueTitleBg);
            }else{
                viewHolder.titleView.setBackgroundResource(yellowTitleBg);
            }
            // Sub-items are rebuilt on every bind because a recycled container may still hold
            // another section's labels.
            fillSubItems(viewHolder.contentLayout,section.subItems);

            return containView;
        }

        private void fillSubItems(ViewGroup container,String[] subItems){
            // Clearing first stops a recycled row from keeping the labels and dividers it showed
            // earlier.
            container.removeAllViews();
            // subItems must not be null; every section built in this class passes an array of one
            // to four labels.
            int length = subItems.length;
            Context context = PaperSpecialActivity.this;
            for(int index = 0;index<length;index++){
                // Inflating with a null root means the layout params from the item's XML root are
                // not applied before addView.
                View item = LayoutInflater.from(context).inflate(R.layout.special_item,null,false);
                TextView tvName = (TextView) item.findViewById(R.id.tvName);
                tvName.setText(subItems[index]);
                // The label is also stored as the tag, so the click listener reads the search key
                // from the view it is handed.
                item.setTag(subItems[index]);
                item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String searchKey = v.getTag().toString();
                        Intent intent = new Intent(PaperSpecialActivity.this,PaperSearchResultActivity.class);
                        intent.putExtra("search_key",searchKey);
                        intent.putExtra("args-paper-enable-screening",false);
                        startActivity(intent);
                    }
                });
                container.addView(item);

                // Dividers go only between items; for example three labels give label, divider,
                // label, divider, label.
                if(index!= length-1) {
                    LinearLayout divider = new LinearLayout(context);
                    divider.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    divider.setOrientation(LinearLayout.HORIZONTAL);
                    divider.setBackgroundColor(dividerColor);
                    container.addView(divider);
                }
            }
        }

        /**
         * Caches the four views of special_item_layout so that binding a recycled row avoids
         * repeated findViewById calls.
         */
        private final class ViewHolder{
            public ViewGroup topTitleLayout;
            public TextView  topTitleView;
            public TextView  titleView;
            public ViewGroup contentLayout;
        }
    }

}
