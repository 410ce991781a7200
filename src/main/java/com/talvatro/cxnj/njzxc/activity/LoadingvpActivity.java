/*
 * Shows a swipeable guide of two full-screen images with a row of dots beneath it, then leads to
 * MainActivity. onCreate builds the dots and the page ImageViews up front from guideResIds.
 * MyAdapter only adds and removes those prebuilt views as the ViewPager asks. Each page change
 * relights the matching dot and shows the go button only on the last page; tapping it opens
 * MainActivity and finishes this screen.
 */
package com.talvatro.cxnj.njzxc.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.talvatro.cxnj.njzxc.R;
import com.talvatro.cxnj.njzxc.base.BaseActivity;
import com.talvatro.cxnj.njzxc.util.CommonUtil;
import com.talvatro.cxnj.njzxc.util.DesityUtil;

public class LoadingvpActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
    /**
     * guideResIds sets the page count. pageViews and dotViews are sized from it, so index i in all
     * three arrays refers to the same page.
     */
    private int[] guideResIds;//图片资源id数组
    private ViewPager pager;//ViewPager对象
    private ImageView[] pageViews;//ImageView 数组
    private ImageView[] dotViews;//底部小点图片
    private Button goButton;//进入主界面按钮

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loadingvp);

        int colorRes = getResources().getColor(R.color.c_2573d8);
        CommonUtil.setStatusBar(this, colorRes, 0, false);

        ViewGroup group = (ViewGroup) findViewById(R.id.loading_dotGroup);

        pager = (ViewPager) findViewById(R.id.loadingpager);

        goButton = (Button)findViewById(R.id.btn_go);

        goButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toActivity(MainActivity.class);
                // finish removes the guide from the back stack, so Back from MainActivity does not
                // return here.
                finish();
            }
        });

        //用于显示引导页的图片资源，存放在数组中
        guideResIds = new int[] {R.drawable.guide1_img, R.drawable.guide2_img};
        //创建与引导页数量相同的底部小点图片数组
        dotViews = new ImageView[guideResIds.length];
        //循环创建底部小点图片
        for (int i = 0; i < dotViews.length; i++) {
            ImageView imageView = new ImageView(this);
            imageView.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            dotViews[i] = imageView;//添加到小点图片数组中
            // Page 0 is shown first, so its dot starts lit.
            if (i == 0) {
                //设置第1张图片显示选中状态
                dotViews[i].setBackgroundResource(R.drawable.welcom_round2_img);
            } else {
                //其它图片为未选中状态
                dotViews[i].setBackgroundResource(R.drawable.welcom_round_img);
            }
            //创建布局参数对象
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DesityUtil.dip2px(this,10),
                    DesityUtil.dip2px(this,10));
            // Each dot is 10 dp square, but the 10 margin on each side is in raw pixels. The
            // params passed to addView replace the WRAP_CONTENT ones set above.
            int margin = 10;
            //设置小点的左右边距
            layoutParams.leftMargin = margin;
            layoutParams.rightMargin = margin;
            //将小点加入到容器中
            group.addView(imageView, layoutParams);
        }

        //显示页面图片，存放在图片数组中
        pageViews = new ImageView[guideResIds.length];
        // Views are built once here and reused; the adapter never creates new ones.
        for (int i = 0; i < pageViews.length; i++) {
            ImageView view = new ImageView(this);
            pageViews[i] = view;
            pageViews[i].setBackgroundResource(guideResIds[i]);
        }
        pager.setAdapter(new MyAdapter());
        pager.setOnPageChangeListener(this);
    }

    public class MyAdapter extends PagerAdapter {
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the prebuilt view for that position; it stays in pageViews, so
            // instantiateItem can add it back later.
            container.removeView(pageViews[position]);
        }

        @Override
        public int getCount() {
            // The null check covers calls made before pageViews is filled. With two entries in
            // guideResIds the count is 2.
            return (pageViews == null) ? 0 :pageViews.length;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(pageViews[position]);
            // The view itself is returned as the page key, which is why isViewFromObject can
            // compare with equals.
            return pageViews[position];
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0.equals(arg1);
        }
    }
    @Override
    public void onPageScrollStateChanged(int arg0) {}

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {}

    @Override
    public void onPageSelected(int arg0) {
        //循环切换底部小点的点亮状态
        updateDots(arg0 % pageViews.length);
        // The modulo keeps the dot index in range. With two pages, position 1 equals
        // dotViews.length - 1, so the go button appears only there and hides again when the user
        // swipes back to page 0.
        if (arg0 == (dotViews.length-1)) {
            goButton.setVisibility(View.VISIBLE);
        } else {
            goButton.setVisibility(View.GONE);
        }
    }

    /**
     * 选择对应的位置点亮小点
     * @param position
     */
    private void updateDots(int position) {
        // Lights the dot at position and resets every other one, so exactly one dot is lit after
        // each call.
        for (int i = 0; i < dotViews.length; i++) {
            if (i == position) {
                dotViews[i].setBackgroundResource(R.drawable.welcom_round2_img);
            } else {
                dotViews[i].setBackgroundResource(R.drawable.welcom_round_img);
            }
        }
    }
}
