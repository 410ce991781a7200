/*
 * A ListView with a non-selectable header row that triggers a refresh and a footer row that
 * triggers loading more, both reporting to one IXListViewListener. A refresh starts when a pull of
 * more than PULL_DISTANCE pixels ends while the first row is visible. A tap on the footer starts a
 * load when loading is enabled. The refreshing and loading flags block a second request until the
 * owner calls stopRefresh or stopLoadMore.
 */
package com.talvatro.cxnj.njzxc.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载列表: row 0 is the refresh header; the footer loads more.
 */
public class XListView extends ListView {

    private static final int PULL_DISTANCE = 120;

    private final TextView header;
    private final TextView footer;
    private IXListViewListener listener;
    private boolean pullLoadEnable;
    private boolean refreshing;
    private boolean loading;
    /**
     * -1 means no press is being tracked; every ACTION_UP resets it to -1.
     */
    private float downY = -1;

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        header = row(context, "下拉刷新");
        footer = row(context, "加载更多");
        addHeaderView(header, null, false);
        addFooterView(footer, null, false);
        // The footer stays hidden until setPullLoadEnable(true) is called.
        footer.setVisibility(View.GONE);
        footer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
    }

    private static TextView row(Context context, String text) {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setPadding(0, 24, 0, 24);
        view.setText(text);
        return view;
    }

    public void setXListViewListener(IXListViewListener listener) {
        this.listener = listener;
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;
        footer.setVisibility(enable ? View.VISIBLE : View.GONE);
    }

    public void setRefreshTime(String time) {
        header.setText("下拉刷新  最后更新：" + time);
    }

    public void stopRefresh() {
        refreshing = false;
    }

    /**
     * @param hasMore whether another page can be loaded
     */
    public void stopLoadMore(boolean hasMore) {
        loading = false;
        footer.setText(hasMore ? "加载更多" : "没有更多了");
        // A disabled footer ignores taps, so startLoadMore is not reached again until a later call
        // passes hasMore as true.
        footer.setEnabled(hasMore);
    }

    private void startLoadMore() {
        if (pullLoadEnable && !loading && listener != null) {
            loading = true;
            footer.setText("正在加载...");
            listener.onLoadMore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
                // For example, a press at y=100 released at y=250 at the top of the list is a 150
                // px pull, above 120, so it refreshes. Only the down and up points count, not the
                // path between them.
                if (downY >= 0 && getFirstVisiblePosition() == 0 && ev.getY() - downY > PULL_DISTANCE
                        && !refreshing && listener != null) {
                    refreshing = true;
                    listener.onRefresh();
                }
                downY = -1;
                break;
        }
        return super.onTouchEvent(ev);
    }

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }
}
