/*
 * Shows the welcome images as swipeable full-screen pages and reveals the start button only on the
 * last page; pressing it returns RESULT_OK and closes the screen. The pager builds each page as an
 * ImageView when it is needed and removes it when it is paged away.
 */
package cn.teltaren.gdxxt.ui.welcome;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import cn.teltaren.xxt.guangdong.R;
import cn.teltaren.xxt.ui.XXTBaseActivity;

/**
 * 欢迎页：新版本首次打开时由闪屏页打开（请求码201，关闭后闪屏页继续），
 * 设置页的"欢迎页"（type=2）也可再看；最后一页的按钮或返回键关闭本页。
 */
public class WelcomeToActivity extends XXTBaseActivity implements View.OnClickListener {

    /**
     * Page order. The last entry is the page that shows the start button, so adding a page moves
     * the button along with it.
     */
    private static final int[] PAGES = {R.drawable.welcome_page_1, R.drawable.welcome_page_2,
            R.drawable.welcome_page_3};

    private ViewPager pager;
    private Button startButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.welcome_to_activity);
        pager = (ViewPager) findViewById(R.id.welcome_pager);
        startButton = (Button) findViewById(R.id.welcome_start_btn);
        startButton.setOnClickListener(this);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return PAGES.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page object is its own view, because instantiateItem returns the ImageView
                // it added.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView page = new ImageView(WelcomeToActivity.this);
                page.setScaleType(ImageView.ScaleType.CENTER_CROP);
                page.setImageResource(PAGES[position]);
                // The view must be added to the container here, because the pager only tracks the
                // returned object.
                container.addView(page, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showStart(position);
            }
        });
        // onPageSelected is not called for the first page, so its state is set by hand; with three
        // pages the button is hidden at index 0 and shown at index 2.
        showStart(0);
    }

    private void showStart(int position) {
        startButton.setVisibility(position == PAGES.length - 1 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.welcome_start_btn) {
            setResult(RESULT_OK);
            finish();
        }
    }
}
