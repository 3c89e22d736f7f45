// Stand-in for AndBase's AbPullToRefreshView (not the real library): written from the app's calls.
// 纵向 LinearLayout 包住列表：列表在顶部时下拉松手触发刷新，在底部时上拉松手触发加载更多。
package com.ab.view.pullview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AbPullToRefreshView extends LinearLayout {

    private static final int NONE = 0, HEADER = 1, FOOTER = 2;

    private OnHeaderRefreshListener headerListener;
    private OnFooterLoadListener footerListener;
    private boolean pullRefreshEnable = true;
    private boolean loadMoreEnable = true;
    private boolean refreshing, loading;
    private TextView headerView, footerView;
    private AdapterView<?> adapterView;
    private final int touchSlop;
    private float downY;
    private int mode = NONE;

    public AbPullToRefreshView(Context context) {
        this(context, null);
    }

    public AbPullToRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Only an AdapterView child is wired in here, whereas AndBase's own view also accepts a
        // ScrollView child.
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof AdapterView) {
                adapterView = (AdapterView<?>) getChildAt(i);
                // 列表占满剩余高度，头尾提示才能显示出来
                LayoutParams lp = (LayoutParams) adapterView.getLayoutParams();
                lp.height = 0;
                lp.weight = 1;
            }
        }
        // These tips are plain text that shows only while a refresh or load is running. AndBase's
        // own header and footer show an arrow, progress and last-update time, and they follow the
        // finger during the pull.
        headerView = tip("正在刷新...");
        footerView = tip("正在加载...");
        addView(headerView, 0);
        addView(footerView);
    }

    private TextView tip(String text) {
        TextView tv = new TextView(getContext());
        tv.setText(text);
        tv.setGravity(Gravity.CENTER);
        tv.setPadding(0, 20, 0, 20);
        tv.setVisibility(GONE);
        return tv;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            mode = NONE;
            return false;
        }
        return ev.getActionMasked() == MotionEvent.ACTION_MOVE && decide(ev.getY());
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                mode = NONE;
                return true;
            case MotionEvent.ACTION_MOVE:
                decide(ev.getY());
                return true;
            case MotionEvent.ACTION_UP:
                if (mode == HEADER) {
                    refreshing = true;
                    headerView.setVisibility(VISIBLE);
                    headerListener.onHeaderRefresh(this);
                } else if (mode == FOOTER) {
                    loading = true;
                    footerView.setVisibility(VISIBLE);
                    footerListener.onFooterLoad(this);
                }
                mode = NONE;
                return true;
            case MotionEvent.ACTION_CANCEL:
                mode = NONE;
                return true;
        }
        return super.onTouchEvent(ev);
    }

    // 拖动超过阈值时判断方向：到顶下拉 = 刷新，到底上拉 = 加载更多
    private boolean decide(float y) {
        if (mode == NONE && !refreshing && !loading) {
            float dy = y - downY;
            if (dy > touchSlop && pullRefreshEnable && headerListener != null && atTop()) {
                mode = HEADER;
            } else if (dy < -touchSlop && loadMoreEnable && footerListener != null && atBottom()) {
                mode = FOOTER;
            }
        }
        return mode != NONE;
    }

    private boolean atTop() {
        if (adapterView == null || adapterView.getCount() == 0) return true;
        View first = adapterView.getChildAt(0);
        return adapterView.getFirstVisiblePosition() == 0 && (first == null || first.getTop() >= adapterView.getPaddingTop());
    }

    private boolean atBottom() {
        if (adapterView == null || adapterView.getCount() == 0) return true;
        View last = adapterView.getChildAt(adapterView.getChildCount() - 1);
        return adapterView.getLastVisiblePosition() == adapterView.getCount() - 1
                && (last == null || last.getBottom() <= adapterView.getHeight() - adapterView.getPaddingBottom());
    }

    public void onHeaderRefreshFinish() {
        refreshing = false;
        headerView.setVisibility(GONE);
    }

    public void onFooterLoadFinish() {
        loading = false;
        footerView.setVisibility(GONE);
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnable = enable;
    }

    public void setLoadMoreEnable(boolean enable) {
        loadMoreEnable = enable;
    }

    public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
        headerListener = listener;
    }

    public void setOnFooterLoadListener(OnFooterLoadListener listener) {
        footerListener = listener;
    }

    public interface OnHeaderRefreshListener {
        void onHeaderRefresh(AbPullToRefreshView view);
    }

    public interface OnFooterLoadListener {
        void onFooterLoad(AbPullToRefreshView view);
    }
}
