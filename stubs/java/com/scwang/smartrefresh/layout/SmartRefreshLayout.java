// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout), written from the app's
// callers (BaseActivity/BaseFragment.refreshSetting, HomeFragment, DealerActivity, TreatListActivity,
// MaterialDetailActivity, SearchDoctorActivity): a small pull-to-refresh layout of its own (the
// published 2.x kernel is built against the old android.support libraries and cannot run here).
// It holds one content view with the header above it and the footer below it. Pulling down the
// content at its top past the header's height and letting go refreshes (onRefresh); pulling it up
// at its end past the footer's height, or scrolling it to its end, loads more (onLoadMore);
// finishRefresh/finishLoadMore let the header/footer say so, then slide it away.
package com.scwang.smartrefresh.layout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {
    private View content;
    private RefreshHeader header;
    private RefreshFooter footer;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private boolean enableRefresh = true;
    private boolean enableLoadMore = true;
    private RefreshState state = RefreshState.None;
    private final int touchSlop;
    private float downY;
    private boolean dragging;
    private boolean pullingDown;
    /** How far the content is moved: above 0 the header shows, below 0 the footer. */
    private int offset;
    private ValueAnimator animator;

    /**
     * The attributes reach ViewGroup only: the srl* layout attributes that the library reads from
     * XML are ignored here, so every setting must be made in code.
     */
    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof RefreshHeader) header = (RefreshHeader) child;
            else if (child instanceof RefreshFooter) footer = (RefreshFooter) child;
            else content = child;
        }
        if (content != null) content.setOnScrollChangeListener((v, x, y, oldX, oldY) -> onScrolled());
    }

    public RefreshLayout setRefreshHeader(RefreshHeader header) {
        if (this.header != null) removeView(this.header.getView());
        this.header = header;
        addView(header.getView());
        return this;
    }

    public RefreshLayout setRefreshFooter(RefreshFooter footer) {
        if (this.footer != null) removeView(this.footer.getView());
        this.footer = footer;
        addView(footer.getView());
        return this;
    }

    /** The app never marks "no more data" (it turns load-more off instead), so nothing to follow. */
    public RefreshLayout setEnableFooterFollowWhenNoMoreData(boolean enabled) {
        return this;
    }

    /** This layout never bounces past the content's ends, the only setting the app asks for. */
    public RefreshLayout setEnableOverScrollBounce(boolean enabled) {
        return this;
    }

    /**
     * Only the view's flag is set: this layout handles no nested-scroll callbacks and moves only
     * on touches it intercepts itself, whereas the library also follows nested scrolls from its
     * content.
     */
    public RefreshLayout setEnableNestedScroll(boolean enabled) {
        setNestedScrollingEnabled(enabled);
        return this;
    }

    public RefreshLayout setEnableRefresh(boolean enabled) {
        enableRefresh = enabled;
        return this;
    }

    public RefreshLayout setEnableLoadMore(boolean enabled) {
        enableLoadMore = enabled;
        return this;
    }

    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    public RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
        return this;
    }

    public RefreshLayout finishRefresh() {
        if (state == RefreshState.Refreshing) {
            int delay = header == null ? 0 : header.onFinish(this, true);
            setState(RefreshState.RefreshFinish);
            postDelayed(() -> animateTo(0, () -> setState(RefreshState.None)), delay);
        }
        return this;
    }

    public RefreshLayout finishLoadMore() {
        if (state == RefreshState.Loading) {
            int delay = footer == null ? 0 : footer.onFinish(this, true);
            setState(RefreshState.LoadFinish);
            postDelayed(() -> animateTo(0, () -> setState(RefreshState.None)), delay);
        }
        return this;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int fixed = child.getLayoutParams().height;
            child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), child == content
                    ? MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(Math.max(fixed, 0), fixed > 0 ? MeasureSpec.EXACTLY : MeasureSpec.UNSPECIFIED));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l, height = b - t;
        if (content != null) content.layout(0, 0, width, height);
        if (header != null) header.getView().layout(0, -headerHeight(), width, 0);
        if (footer != null) footer.getView().layout(0, height, width, height + footerHeight());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = e.getY();
            dragging = false;
        } else if (e.getActionMasked() == MotionEvent.ACTION_MOVE && !dragging) {
            dragging = startsDrag(e.getY() - downY);
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        int action = e.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            downY = e.getY();
            dragging = false;
            return true;
        }
        if (!dragging && action == MotionEvent.ACTION_MOVE) dragging = startsDrag(e.getY() - downY);
        if (!dragging) return true;
        if (action == MotionEvent.ACTION_MOVE) {
            // The drag is simply halved with no upper limit, while the library damps the pull more
            // and more as it nears the header's maximum drag height.
            int pulled = (int) ((e.getY() - downY) / 2);
            moveTo(pullingDown ? Math.max(0, pulled) : Math.min(0, pulled));
            if (pullingDown) setState(offset >= headerHeight() ? RefreshState.ReleaseToRefresh : RefreshState.PullDownToRefresh);
            else setState(-offset >= footerHeight() ? RefreshState.ReleaseToLoad : RefreshState.PullUpToLoad);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            dragging = false;
            if (state == RefreshState.ReleaseToRefresh) startRefresh();
            else if (state == RefreshState.ReleaseToLoad) startLoadMore();
            else animateTo(0, () -> setState(RefreshState.None));
        }
        return true;
    }

    private boolean startsDrag(float dy) {
        if (state != RefreshState.None || content == null) return false;
        pullingDown = dy > 0;
        return dy > touchSlop && canRefresh() && !canScroll(content, -1)
                || dy < -touchSlop && canLoadMore() && !canScroll(content, 1);
    }

    private boolean canRefresh() {
        return enableRefresh && refreshListener != null;
    }

    private boolean canLoadMore() {
        return enableLoadMore && loadMoreListener != null;
    }

    /** Whether the content, or a view inside it, can still scroll that way (-1 up, 1 down). */
    private static boolean canScroll(View view, int direction) {
        if (view.getVisibility() != VISIBLE) return false;
        if (view.canScrollVertically(direction)) return true;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (canScroll(group.getChildAt(i), direction)) return true;
            }
        }
        return false;
    }

    /** The content scrolled: when it has reached its end, load more. */
    private void onScrolled() {
        if (state == RefreshState.None && !dragging && content != null && canLoadMore()
                && canScroll(content, -1) && !canScroll(content, 1)) {
            startLoadMore();
        }
    }

    private void startRefresh() {
        animateTo(headerHeight(), null);
        setState(RefreshState.Refreshing);
        refreshListener.onRefresh(this);
    }

    private void startLoadMore() {
        animateTo(-footerHeight(), null);
        setState(RefreshState.Loading);
        loadMoreListener.onLoadMore(this);
    }

    private void setState(RefreshState newState) {
        RefreshState oldState = state;
        if (oldState == newState) return;
        state = newState;
        if (header != null) header.onStateChanged(this, oldState, newState);
        if (footer != null) footer.onStateChanged(this, oldState, newState);
    }

    private void moveTo(int newOffset) {
        offset = newOffset;
        for (int i = 0; i < getChildCount(); i++) getChildAt(i).setTranslationY(newOffset);
        if (header != null && newOffset >= 0) {
            // Only the header hears of the pull's distance, and maxDragHeight is the whole
            // layout's height; the library also calls onMoving on footers.
            header.onMoving(dragging, newOffset / (float) headerHeight(), newOffset, headerHeight(), getHeight());
        }
    }

    private void animateTo(int target, Runnable end) {
        if (animator != null) {
            animator.removeAllListeners();
            animator.cancel();
        }
        animator = ValueAnimator.ofInt(offset, target).setDuration(250);
        animator.addUpdateListener(a -> moveTo((int) a.getAnimatedValue()));
        if (end != null) animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator a) {
                end.run();
            }
        });
        animator.start();
    }

    private int headerHeight() {
        return header == null ? 1 : Math.max(1, header.getView().getMeasuredHeight());
    }

    private int footerHeight() {
        return footer == null ? 0 : footer.getView().getMeasuredHeight();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (animator != null) animator.cancel();
        super.onDetachedFromWindow();
    }
}
