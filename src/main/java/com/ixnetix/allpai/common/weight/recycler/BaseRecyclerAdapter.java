/*
 * Shows a data list followed by one footer row when load-more is on and the list has items. With
 * no data it shows one row instead: the empty view, the end view or a blank view. The footer row
 * always wraps the same RelativeLayout, which holds one of the loading, retry or footer views at a
 * time, and the setters swap that child. When attached to a RecyclerView, the adapter makes the
 * footer span the full grid width and may add a scroll listener that asks OnLoadMoreListener for
 * more when the last row is reached while the loading view is showing. createCommonViewHolder
 * gives null for data types, so subclasses build those holders and bind all rows themselves.
 */
package com.ixnetix.allpai.common.weight.recycler;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Reserved view types for the non-data rows; getItemType must return other values, since
     * createCommonViewHolder and isNormalType treat these as special.
     */
    public static final int TYPE_HEADER = 100001;
    public static final int TYPE_FOOTER = 100002;
    public static final int TYPE_EMPTY = 100003;
    public static final int TYPE_BLANK = 100004;
    public static final int TYPE_END = 100005;

    protected Context context;
    protected List<T> data;
    private boolean loadMoreEnabled;
    /**
     * Set by showEnd or setEndView, and nothing in this class sets it back to false; it is read
     * only when data is empty.
     */
    private boolean endShown;
    /**
     * True until the first onScrolled call that does not reach the last row. While true, reaching
     * the end in onScrolled loads; after that, loads fire only when scrolling comes to rest.
     */
    private boolean initialScroll = true;

    private View retryView;
    private View loadingView;
    private View footerView;
    private View emptyView;
    private View endView;
    /**
     * Created on first need by a footer holder or an extra view; it holds at most one child
     * because addExtraView clears it first.
     */
    private RelativeLayout extraContainer;

    private OnLoadMoreListener loadMoreListener;


    /**
     * Gives the view type of a data row; it is called only for positions that are not the footer,
     * and only when data is not empty.
     */
    protected abstract int getItemType(int position, T item);

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createCommonViewHolder(parent, viewType);
    }

    public BaseRecyclerAdapter(Context context, List<T> data, boolean loadMoreEnabled) {
        this.context = context;
        this.data = data != null ? data : new ArrayList<T>();
        this.loadMoreEnabled = loadMoreEnabled;
    }

    /**
     * Only the special types get a holder here; any other viewType returns null. Each TYPE_FOOTER
     * call wraps the same container instance.
     */
    public CommonViewHolder createCommonViewHolder(ViewGroup parent, int viewType) {
        CommonViewHolder holder = null;
        switch (viewType) {
            case TYPE_EMPTY:
                holder = CommonViewHolder.create(emptyView);
                break;
            case TYPE_BLANK:
                holder = CommonViewHolder.create(new View(context));
                break;
            case TYPE_FOOTER:
                // One shared container serves as the footer. It holds whichever of loading, retry
                // or footer view was set last.
                if (extraContainer == null) {
                    extraContainer = new RelativeLayout(context);
                }
                holder = CommonViewHolder.create(extraContainer);
                break;
            case TYPE_END:
                holder = CommonViewHolder.create(endView);
                break;
        }
        return holder;
    }


    @Override
    public int getItemCount() {
        // Empty data with an empty view gives exactly one row. Otherwise the count is the data
        // size plus one footer when load-more is on and data is not empty: 5 items with load-more
        // give 6, and empty data without an empty view gives 0.
        return data.isEmpty() && emptyView != null ? 1 : data.size() + getLoadMoreCount();
    }

    public int getDataCount() {
        return data.isEmpty() ? 0 : data.size();
    }

    @Override
    public int getItemViewType(int position) {
        // For empty data, an empty view without endShown gives TYPE_EMPTY; with endShown it gives
        // TYPE_END if an end view is set, else TYPE_BLANK. These rows exist only when emptyView is
        // set, since getItemCount is otherwise 0. For data, the last position is the footer when
        // load-more is on.
        return data.isEmpty() ? (emptyView == null || endShown ? (
                endShown && endView != null ? TYPE_END : TYPE_BLANK) : TYPE_EMPTY)
                : (isLoadMorePosition(position) ? TYPE_FOOTER : getItemType(position, data.get(position)));
    }

    public T getItem(int position) {
        return data.isEmpty() ? null : data.get(position);
    }

    private boolean isLoadMorePosition(int position) {
        // With 5 items and load-more on, the count is 6, so position 5 qualifies. The single empty
        // row at position 0 also qualifies, so it too gets full width.
        return loadMoreEnabled && position >= getItemCount() - 1;
    }

    protected boolean isNormalType(int viewType) {
        return viewType != TYPE_EMPTY && viewType != TYPE_FOOTER && viewType != TYPE_BLANK && viewType != TYPE_END;
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // Full span makes the footer cross every column of a StaggeredGridLayoutManager; other
        // layout params are left alone.
        if (isLoadMorePosition(holder.getLayoutPosition())) {
            ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
            if (lp != null && lp instanceof StaggeredGridLayoutManager.LayoutParams) {
                ((StaggeredGridLayoutManager.LayoutParams) lp).setFullSpan(true);
            }
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // The layout manager is read once here, so it must be set on the RecyclerView before this
        // adapter is attached.
        RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
        if (lm instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) lm;
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // In a GridLayoutManager the footer fills the whole row. Other rows take their
                    // size from getSpanSizeOfType.
                    return isLoadMorePosition(position) ? gridLayoutManager.getSpanCount() : getSpanSizeOfType(getItemViewType(position));
                }
            });
        }
        // The load listener has to be set before attaching, because whether to add a scroll
        // listener is decided only now.
        addLoadMoreScroll(recyclerView, lm);
    }

    /**
     * One column per row by default; subclasses override this to widen a view type in a
     * GridLayoutManager.
     */
    public int getSpanSizeOfType(int itemViewType) {
        return 1;
    }

    private void addLoadMoreScroll(RecyclerView recyclerView, final RecyclerView.LayoutManager lm) {
        if (loadMoreEnabled && loadMoreListener != null) { // loadMorePosition is footer
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    // After the first pass, a load fires when scrolling stops with the last
                    // adapter row visible (last visible index + 1 equals the count).
                    if (RecyclerView.SCROLL_STATE_IDLE == newState && !initialScroll &&
                            findLastVisiblePosition(lm) + 1 == getItemCount()) {
                        triggerLoadMore();
                    }
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // While initialScroll holds, every onScrolled call that shows the last row
                    // asks for a load, so a list that fits on screen can load again without the
                    // user scrolling.
                    if (initialScroll && findLastVisiblePosition(lm) + 1 == getItemCount()) {
                        triggerLoadMore();
                    } else if (initialScroll) {
                        initialScroll = false;
                    }
                }
            });
        }
    }

    /**
     * 仅当加载中视图正在显示时回调加载更多
     */
    private void triggerLoadMore() {
        // Loads fire only while the loading view is the container's child, so a retry or footer
        // view in its place stops them. Scroll loads pass false; the retry click passes true.
        if (extraContainer.getChildAt(0) == loadingView
                && loadMoreListener != null) {
            loadMoreListener.onLoadMore(false);
        }
    }

    /**
     * Any other layout manager gives -1, and then the end check matches only a count of 0.
     * GridLayoutManager goes through the first branch because it extends LinearLayoutManager.
     */
    private int findLastVisiblePosition(RecyclerView.LayoutManager lm) {
        int lastVisiblePosition = -1;
        if (lm instanceof LinearLayoutManager) {
            lastVisiblePosition = ((LinearLayoutManager) lm).findLastVisibleItemPosition();
        } else if (lm instanceof StaggeredGridLayoutManager) {
            int[] lastVisiblePositions = ((StaggeredGridLayoutManager) lm).findLastVisibleItemPositions(null);
            // A staggered grid reports one last visible position per span, and the largest one is
            // used.
            lastVisiblePosition = RecyclerUtils.findMax(lastVisiblePositions);
        }
        return lastVisiblePosition;
    }

    public void clearExtraViews() {
        // The container must already exist, which means a footer holder or an extra view has been
        // created first.
        extraContainer.removeAllViews();
    }

    private void addExtraView(View extraView) {
        if (extraView != null) {
            if (extraContainer == null) {
                extraContainer = new RelativeLayout(context);
            }
            // Clearing first means the newest of the loading, retry or footer views replaces
            // whatever was shown. A null argument changes nothing.
            clearExtraViews();
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            extraContainer.addView(extraView, lp);
        }
    }

    public void appendData(List<T> data) {
        // Null or empty input does nothing and sends no notification.
        if (data != null && !data.isEmpty()) {
            // start is taken before addAll, so it is the index of the first appended item. An
            // empty list had an empty row or none, and gains the footer too, so it is redrawn.
            int start = this.data.size();
            this.data.addAll(data);
            if (start == 0) {
                notifyDataSetChanged();
            } else {
                notifyItemRangeInserted(start, data.size());
            }
        }
    }

    public void prependData(List<T> data) {
        // Inserting at 0 shifts every existing position, so the whole list is redrawn.
        this.data.addAll(0, data);
        notifyDataSetChanged();
    }

    public void setData(List<T> data) {
        // The adapter's own list is refilled rather than replaced, so the list returned by getData
        // stays the live one.
        this.data.clear();
        this.data.addAll(data);
        notifyDataSetChanged();
    }

    public void removeItem(int position) {
        this.data.remove(position);
        notifyDataSetChanged();
    }

    public void setLoadingView(View loadingView) {
        // triggerLoadMore compares against this reference, and the retry click puts it back in the
        // container.
        this.loadingView = loadingView;
        addExtraView(this.loadingView);
    }

    public void setLoadingLayout(int layoutId) {
        setLoadingView(RecyclerUtils.inflate(context, layoutId));
    }

    public void setRetryView(View retryView) {
        // A null argument leaves the previous retry view and its click handler in place.
        if (retryView != null) {
            this.retryView = retryView;
            addExtraView(this.retryView);
            this.retryView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Shows the loading view again before asking for a load. If none was set, the
                    // retry view stays.
                    addExtraView(loadingView);
                    if (loadMoreListener != null) {
                        loadMoreListener.onLoadMore(true);
                    }
                }
            });
        }
    }

    public void setRetryLayout(int layoutId) {
        setRetryView(RecyclerUtils.inflate(context, layoutId));
    }

    public void setFooterView(View footerView) {
        this.footerView = footerView;
        addExtraView(this.footerView);
    }

    public void setFooterLayout(int layoutId) {
        setFooterView(RecyclerUtils.inflate(context, layoutId));
    }

    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
    }

    public void showEnd() {
        // This changes what is drawn only when data is empty and an empty view is set.
        endShown = true;
        notifyDataSetChanged();
    }

    public void setEndView(View endView) {
        this.endView = endView;
        endShown = true;
        notifyDataSetChanged();
    }

    public int getLoadMoreCount() {
        // A footer row exists only when load-more is on and data is not empty.
        return loadMoreEnabled && !data.isEmpty() ? 1 : 0;
    }

    public void setLoadMoreEnabled(boolean loadMoreEnabled) {
        // No notification is sent. If the adapter is already attached with load-more off, turning
        // it on adds no scroll listener.
        this.loadMoreEnabled = loadMoreEnabled;
    }

    public void setLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    public List<T> getData() {
        // This is the live list; changes made through it are not notified to the RecyclerView.
        return data;
    }
}
