/*
 * A multi-column list with pull-to-refresh and load-more, built inside a single ScrollView. The
 * constructor builds a vertical content layout holding the refresh header, a row of equal-width
 * columns and the footer, and layoutItems refills the columns from the adapter whenever its data
 * changes. Touch handling on this view grows the header while the content is at its top, and a
 * release past headerHeight calls onRefresh. Reaching the bottom while scrolling down, or tapping
 * the footer, calls onLoadMore. refreshing and pullLoading stay set until stopRefresh and
 * stopLoadMore, and load-more is refused while refreshing is set.
 */
package net.norvanor.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ScrollView;
import android.widget.TextView;

import com.norvanor.word.activity.R;

import java.util.ArrayList;
import java.util.List;

import net.norvanor.view.core.PLA_AdapterView;

/**
 * 说明：瀑布流列表。竖直滚动的内容依次是：下拉刷新头（位置0）、addHeaderView加入的头（位置1起）、
 * plaColumnNumber列条目（每个条目放进当前最矮的一列，位置接在头后面）、加载更多的脚。
 * 在顶部下拉超过头部高度后松手即刷新；滚动到底部或点击脚即加载更多，直到stopRefresh/stopLoadMore。
 * scrollTo/scrollBy滚动的是列表内容。
 */
public class XListView extends PLA_AdapterView<ListAdapter>
{
    private static final float OFFSET_RADIO = 1.8f;// 手指移动距离与头部展开高度之比
    private static final int STATE_NORMAL = 0, STATE_READY = 1, STATE_REFRESHING = 2;

    private ScrollView scrollView;
    private LinearLayout content, row;
    private LinearLayout[] columns;
    private View headerView, headerArrow, headerProgress, footerContent, footerProgress;
    private TextView headerHint, footerHint;
    private final List<View> headerViews = new ArrayList<View>();
    private List<View> itemViews = new ArrayList<View>();
    private ListAdapter adapter;
    private IXListViewListener listener;
    /**
     * pullLoading and refreshing are busy flags: each blocks a second request of its kind until
     * the matching stop call.
     */
    private boolean pullLoadEnable, pullLoading, refreshing;
    private int headerHeight;// 松手即刷新的展开高度
    private int touchSlop;
    /**
     * Y of the last touch event handled; it is updated on every move, so each step grows the
     * header only by the new movement.
     */
    private float lastY;

    /**
     * Any data change or invalidation rebuilds every column from scratch.
     */
    private final DataSetObserver observer = new DataSetObserver()
    {
        @Override
        public void onChanged()
        {
            layoutItems();
        }

        @Override
        public void onInvalidated()
        {
            layoutItems();
        }
    };

    /**
     * Reports a click on an item or an added header with its list position.
     */
    private final OnClickListener itemClick = new OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // Item positions follow the refresh header and the added headers: with two added
            // headers, item 0 is position 3.
            int i = itemViews.indexOf(v);
            if (i >= 0)
            {
                performItemClick(v, 1 + headerViews.size() + i, adapter.getItemId(i));
            } else
            {
                // Added headers report their own position, starting at 1, with id -1.
                performItemClick(v, 1 + headerViews.indexOf(v), -1);
            }
        }
    };

    public XListView(Context context)
    {
        this(context, null);
    }

    public XListView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PinterestLikeAdapterView);
        // Column count comes from plaColumnNumber, is 2 when unset and is never below 1.
        int columnNumber = Math.max(1, a.getInt(R.styleable.PinterestLikeAdapterView_plaColumnNumber, 2));
        a.recycle();
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // 60dp: on a density-2 screen the header must open past 120px before a release refreshes.
        headerHeight = (int) (60 * getResources().getDisplayMetrics().density);

        // Inner scroller that passes scroll changes to onScrolled and stops intercepting touches
        // while this view is disabled.
        scrollView = new ScrollView(context)
        {
            @Override
            public boolean onInterceptTouchEvent(MotionEvent ev)
            {
                // 禁用时（如手指在头部的Gallery上）列表不跟着滚动
                return XListView.this.isEnabled() && super.onInterceptTouchEvent(ev);
            }

            @Override
            protected void onScrollChanged(int l, int t, int oldl, int oldt)
            {
                super.onScrollChanged(l, t, oldl, oldt);
                onScrolled(t, oldt);
            }
        };
        content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(scrollView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        LayoutInflater inflater = LayoutInflater.from(context);
        headerView = inflater.inflate(net.norvanor.lib.R.layout.xlistview_header, content, false);
        headerArrow = headerView.findViewById(net.norvanor.lib.R.id.xlistview_header_arrow);
        headerProgress = headerView.findViewById(net.norvanor.lib.R.id.xlistview_header_progressbar);
        headerHint = (TextView) headerView.findViewById(net.norvanor.lib.R.id.xlistview_header_hint_textview);
        // Starts collapsed at height 0; setHeaderHeight changes only this layout param's height.
        content.addView(headerView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0));
        setHeaderState(STATE_NORMAL);

        row = new LinearLayout(context);
        // Baseline alignment is off so the columns are not shifted to line up text baselines.
        row.setBaselineAligned(false);
        columns = new LinearLayout[columnNumber];
        for (int i = 0; i < columnNumber; i++)
        {
            columns[i] = new LinearLayout(context);
            columns[i].setOrientation(LinearLayout.VERTICAL);
            // Zero width with weight 1 gives equal columns, which layoutItems relies on when it
            // measures each item at width / columns.length.
            row.addView(columns[i], new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        content.addView(row, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        View footerView = inflater.inflate(net.norvanor.lib.R.layout.xlistview_footer, content, false);
        footerContent = footerView.findViewById(net.norvanor.lib.R.id.xlistview_footer_content);
        footerProgress = footerView.findViewById(net.norvanor.lib.R.id.xlistview_footer_progressbar);
        footerHint = (TextView) footerView.findViewById(net.norvanor.lib.R.id.xlistview_footer_hint_textview);
        footerHint.setText(net.norvanor.lib.R.string.xlistview_footer_hint_normal);
        footerView.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                startLoadMore();
            }
        });
        content.addView(footerView);
        // The footer starts hidden until the caller enables load-more.
        setPullLoadEnable(false);
    }

    /**
     * 添加头部，位置接在下拉刷新头（0）之后。
     */
    public void addHeaderView(View v)
    {
        // Inserted after the refresh header and earlier added headers, above the columns, so the
        // order of adding is the order on screen.
        content.addView(v, 1 + headerViews.size());
        headerViews.add(v);
        v.setOnClickListener(itemClick);
    }

    @Override
    public void setAdapter(ListAdapter adapter)
    {
        if (this.adapter != null)
        {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        // Cleared so that views from the old adapter are never handed to the new one as
        // convertView.
        itemViews = new ArrayList<View>();
        if (adapter != null)
        {
            adapter.registerDataSetObserver(observer);
        }
        layoutItems();
    }

    /**
     * Rebuilds the columns from the adapter, passing each position's previous view back as
     * convertView. Heights are measured at the column width to find the shortest column.
     */
    private void layoutItems()
    {
        List<View> old = itemViews;
        itemViews = new ArrayList<View>();
        for (LinearLayout column : columns)
        {
            column.removeAllViews();
        }
        if (adapter == null)
        {
            return;
        }
        int[] heights = new int[columns.length];
        // Before the first layout getWidth() is 0, so the screen width is used instead; for
        // example, 1080px over 2 columns measures items at 540px.
        int width = (getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels) / columns.length;
        // convertView is passed only when there is a single view type, since otherwise the old
        // view at the same index could be of another type.
        boolean reuse = adapter.getViewTypeCount() == 1;
        for (int i = 0; i < adapter.getCount(); i++)
        {
            // Picks the shortest column, and the lowest index on a tie: heights {300, 200, 200}
            // pick column 1.
            int c = 0;
            for (int j = 1; j < columns.length; j++)
            {
                if (heights[j] < heights[c])
                {
                    c = j;
                }
            }
            View v = adapter.getView(i, reuse && i < old.size() ? old.get(i) : null, columns[c]);
            v.setOnClickListener(itemClick);
            columns[c].addView(v);
            // Measured here because the columns have not been laid out yet; the measured height
            // decides the column for the next item.
            v.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            heights[c] += v.getMeasuredHeight();
            itemViews.add(v);
        }
    }

    /**
     * 是否可以加载更多：显示或隐藏底部，并决定滚到底部/点击底部时是否调用onLoadMore。
     */
    public void setPullLoadEnable(boolean enable)
    {
        pullLoadEnable = enable;
        footerContent.setVisibility(enable ? VISIBLE : GONE);
        if (!enable)
        {
            // Disabling also ends a pending load, so the footer does not keep showing progress.
            pullLoading = false;
            setFooterLoading(false);
        }
    }

    public void setXListViewListener(IXListViewListener listener)
    {
        this.listener = listener;
    }

    /**
     * 停止刷新，收起头部
     */
    public void stopRefresh()
    {
        if (refreshing)
        {
            refreshing = false;
            // refreshing is cleared first, so this setHeaderHeight call also resets the header to
            // its normal arrow and hint.
            setHeaderHeight(0);
        }
    }

    /**
     * 停止加载更多
     */
    public void stopLoadMore()
    {
        if (pullLoading)
        {
            pullLoading = false;
            setFooterLoading(false);
        }
    }

    @Override
    public void scrollTo(int x, int y)
    {
        // The null check covers calls that arrive before the constructor has assigned scrollView.
        if (scrollView != null)
        {
            scrollView.scrollTo(x, y);
        }
    }

    @Override
    public void scrollBy(int x, int y)
    {
        if (scrollView != null)
        {
            scrollView.scrollBy(x, y);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev)
    {
        switch (ev.getActionMasked())
        {
            case MotionEvent.ACTION_DOWN:
                // Records the start point; the move check compares against it, and onTouchEvent
                // continues from it.
                lastY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // 在顶部往下拉：由onTouchEvent展开刷新头
                return isEnabled() && !refreshing && scrollView.getScrollY() == 0 && ev.getY() - lastY > touchSlop;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev)
    {
        switch (ev.getActionMasked())
        {
            case MotionEvent.ACTION_MOVE:
                // The header grows by a fraction of the finger movement, so a 90px drag adds 50px;
                // upward moves shrink it, and setHeaderHeight keeps it at 0 or more.
                setHeaderHeight(headerView.getLayoutParams().height + (int) ((ev.getY() - lastY) / OFFSET_RADIO));
                lastY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A release past headerHeight refreshes; otherwise the header collapses, unless a
                // refresh is already showing, in which case it stays open.
                if (headerView.getLayoutParams().height > headerHeight)
                {
                    startRefresh();
                } else if (!refreshing)
                {
                    setHeaderHeight(0);
                }
                break;
        }
        // Consumes every event, so an intercepted gesture stays with this view until it ends.
        return true;
    }

    private void startRefresh()
    {
        // Snaps the header to exactly headerHeight; since that is not above headerHeight it first
        // shows the normal state, which STATE_REFRESHING then overrides.
        setHeaderHeight(headerHeight);
        if (!refreshing)
        {
            refreshing = true;
            setHeaderState(STATE_REFRESHING);
            if (listener != null)
            {
                listener.onRefresh();
            }
        }
    }

    private void startLoadMore()
    {
        // 刷新时不加载更多，避免两页数据同时请求
        if (pullLoadEnable && !pullLoading && !refreshing)
        {
            pullLoading = true;
            setFooterLoading(true);
            if (listener != null)
            {
                listener.onLoadMore();
            }
        }
    }

    private void onScrolled(int scrollY, int oldScrollY)
    {
        if (listener != null)
        {
            // Reports the position under the top edge on every scroll change; the check below
            // loads more only on downward scrolls that reach the end, where canScrollVertically(1)
            // is false.
            listener.onScroll(getFirstVisibleItem(scrollY), scrollY);
        }
        // 滚动到底部时加载更多
        if (scrollY > oldScrollY && !scrollView.canScrollVertically(1))
        {
            startLoadMore();
        }
    }

    /**
     * The position of the first view whose bottom lies below scrollY.
     */
    private int getFirstVisibleItem(int scrollY)
    {
        // Header bottoms are in content coordinates while item bottoms are relative to their
        // column, so row.getTop() is added: with the row at 500 and an item bottom at 300, scrollY
        // 700 is past that item.
        if (scrollY < headerView.getBottom())
        {
            return 0;
        }
        int position = 1;
        for (View v : headerViews)
        {
            if (scrollY < v.getBottom())
            {
                return position;
            }
            position++;
        }
        for (int i = 0; i < itemViews.size(); i++)
        {
            if (scrollY < row.getTop() + itemViews.get(i).getBottom())
            {
                return position + i;
            }
        }
        // Past every item, the result is the footer's position.
        return position + itemViews.size();
    }

    private void setHeaderHeight(int height)
    {
        // Never negative, so an upward drag on a closed header leaves it at 0.
        headerView.getLayoutParams().height = Math.max(0, height);
        headerView.requestLayout();
        if (!refreshing)
        {
            // While refreshing, the header keeps its loading look at any height.
            setHeaderState(height > headerHeight ? STATE_READY : STATE_NORMAL);
        }
    }

    private void setHeaderState(int state)
    {
        headerArrow.setVisibility(state == STATE_REFRESHING ? INVISIBLE : VISIBLE);
        // The arrow flips 180 degrees once the header is past headerHeight, the point at which a
        // release will refresh.
        headerArrow.setRotation(state == STATE_READY ? 180 : 0);
        headerProgress.setVisibility(state == STATE_REFRESHING ? VISIBLE : INVISIBLE);
        headerHint.setText(state == STATE_NORMAL ? net.norvanor.lib.R.string.xlistview_header_hint_normal
                : state == STATE_READY ? net.norvanor.lib.R.string.xlistview_header_hint_ready
                : net.norvanor.lib.R.string.xlistview_header_hint_loading);
    }

    private void setFooterLoading(boolean loading)
    {
        footerProgress.setVisibility(loading ? VISIBLE : GONE);
        footerHint.setVisibility(loading ? GONE : VISIBLE);
    }

    /**
     * 刷新、加载更多与滚动的回调
     */
    public interface IXListViewListener
    {
        void onRefresh();

        void onLoadMore();

        /**
         * @param item    第一个可见条目的位置（0为刷新头）
         * @param scrollY 列表内容滚动的距离（像素）
         */
        void onScroll(int item, int scrollY);
    }
}
