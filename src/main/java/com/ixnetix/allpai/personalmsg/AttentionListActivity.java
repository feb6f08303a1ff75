/*
 * Shows the users the current user follows, as a paged list of ten per page. Pull-to-refresh
 * requests page 1, and scrolling to the end requests the page after currentPage. Each reply comes
 * back on the EventBus as a UserAttenionEvent. onEvent rebuilds the adapter for page 1 and appends
 * later pages. The refresh, scroll and reply paths share canLoadMore, so refresh and scroll start
 * no request while one is pending. The bus registration in onCreate comes before the first request
 * in initViews, so that reply is received.
 */
package com.ixnetix.allpai.personalmsg;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixnetix.allpai.R;
import com.ixnetix.allpai.common.api.ApiRequests;
import com.ixnetix.allpai.common.base.BaseActivity;
import com.ixnetix.allpai.common.weight.recycler.GridItemDecoration;
import com.ixnetix.allpai.common.weight.recycler.LoadMoreView;
import com.ixnetix.allpai.common.weight.recycler.WrapContentLinearLayoutManager;
import com.ixnetix.allpai.personalmsg.adapter.AttentionAdapter;
import com.ixnetix.allpai.personalmsg.bean.AttentionBean;
import com.ixnetix.allpai.personalmsg.bean.UserAttenionEvent;
import com.ixnetix.allpai.personalmsg.bean.UserAttentionBean;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 关注列表
 */

public class AttentionListActivity extends BaseActivity {

    /**
     * Pages of 10 are requested. currentPage is the last page appended, and canLoadMore is false
     * while a request is pending.
     */
    private List<AttentionBean> attentionList;
    private AttentionAdapter adapter;   //数据适配器
    private RecyclerView recyclerView;    //列表
    private SwipeRefreshLayout refreshLayout;   //刷新
    private boolean canLoadMore;    //是否加载更多
    private int currentPage;//当前页
    private LinearLayoutManager layoutManager;  //列表布局管理器
    private LoadMoreView errorView;   //加载更多错误

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        setContentView(R.layout.activity_attention_list);
        setTitleText("关注");
        initViews();
    }

    private void initViews() {
        recyclerView = (RecyclerView) this.findViewById(R.id.single_recycler_view);
        refreshLayout = (SwipeRefreshLayout) this.findViewById(R.id.single_recycler_refresh_layout);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // canLoadMore doubles as a busy flag: a refresh starts only when no request is
                // pending, otherwise the spinner stops at once.
                if (AttentionListActivity.this.canLoadMore) {
                    AttentionListActivity.this.canLoadMore = false;
                    // Resetting currentPage to 0 lets the page-1 reply pass the currPage >
                    // currentPage check in onEvent, so it gets appended.
                    AttentionListActivity.this.currentPage = 0;
                    ApiRequests.getUserAttentions(1,10);
                } else refreshLayout.setRefreshing(false);
            }
        });
        layoutManager = new WrapContentLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        GridItemDecoration decoration = new GridItemDecoration(this, 2);
        recyclerView.addItemDecoration(decoration);
        recyclerView.setNestedScrollingEnabled(true);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();

                // Loads only when the last item is visible and the list holds more items than are
                // laid out; e.g. with 10 items, 6 laid out and position 9 last visible, 9 >= 9 and
                // 10 > 6 hold, so page currentPage + 1 is requested.
                if (AttentionListActivity.this.canLoadMore && layoutManager.getChildCount() > 0 &&
                        lastVisibleItemPosition >= layoutManager.getItemCount() - 1 && layoutManager.getItemCount() > layoutManager.getChildCount()) {
                    AttentionListActivity.this.canLoadMore = false;
                    Log.d("LoadMoreRecyclerView", "run onLoadMore");
                    ApiRequests.getUserAttentions(AttentionListActivity.this.currentPage + 1, 10);
                }
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        // canLoadMore is still false here, so refresh and scroll stay idle until this first reply
        // arrives.
        ApiRequests.getUserAttentions(1,10);
    }

    @Subscribe
    public void onEvent(UserAttenionEvent event) {
        // Every reply, failed or not, stops the spinner and allows the next load.
        refreshLayout.setRefreshing(false);
        canLoadMore = true;
        // A result of -1 replaces the list with an empty adapter whose empty view shows a network
        // error message.
        if (event.getResult() == -1){
            if (attentionList == null) {
                attentionList = new ArrayList<AttentionBean>();
            }
            attentionList.clear();
            adapter = new AttentionAdapter(this, attentionList, true);
            TextView empty = (TextView) LayoutInflater.from(this).inflate(R.layout.item_recycle_empty, recyclerView, false);
            empty.setText("呀，网络开小差啦！");
            adapter.setEmptyView(empty);
            recyclerView.setAdapter(adapter);
        } else if (event.getUserAttentionBean().getPage() != null && event.getUserAttentionBean().getPage().getList() != null) {
            UserAttentionBean.SubUserAttentionBean subBean = event.getUserAttentionBean().getPage();
            // Page 1 starts over: the list is cleared and a new adapter with an empty-state view
            // is installed. The retry footer is attached only when more than one page exists.
            if (subBean.getCurrPage() == 1) {
                if (attentionList == null) {
                    attentionList = new ArrayList<AttentionBean>();
                }
                attentionList.clear();
                adapter = new AttentionAdapter(this, attentionList, true);
                LinearLayout empty = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.item_recycle_empty_double, recyclerView, false);
                ((TextView) empty.findViewById(R.id.empty_title)).setText("亲爱的，还没关注任何人～");
                ((TextView) empty.findViewById(R.id.empty_body)).setText("赶紧去关注喜欢的人吧！");
                adapter.setEmptyView(empty);
                recyclerView.setAdapter(adapter);
                errorView = new LoadMoreView(this);
                errorView.setErrorClickListener(new LoadMoreView.OnErrorClickListener() {
                    @Override
                    public void onRetry() {
                        errorView.showLoading();
                        ApiRequests.getUserAttentions(currentPage + 1, 10);
                    }
                });
                if (subBean.getTotalPage() > 1) {
                   adapter.setFooterView(errorView);
                }
            }
            // Only a page newer than currentPage is appended, so a repeated reply for the same
            // later page adds no duplicates.
            if (subBean.getCurrPage() > currentPage) {
                // A page with fewer than 10 items is treated as the last one, so the load-more
                // views are removed.
                if (subBean.getList().size() < 10) {
                    if (adapter.getLoadMoreCount() > 0) {
                        adapter.clearExtraViews();
                    }
                }
                attentionList.addAll(subBean.getList());
            }
            // currentPage follows the reply even when nothing was appended, so the next scroll
            // asks for currPage + 1.
            currentPage = subBean.getCurrPage();
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops replies from reaching the destroyed activity.
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this);
    }
}
