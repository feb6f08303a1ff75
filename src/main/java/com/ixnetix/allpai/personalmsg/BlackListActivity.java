/*
 * Shows the current user's blacklist as a paged list of 10 per page, reusing the follow-list
 * layout. The first request shows a loading dialog. Pull-to-refresh asks for page 1, and reaching
 * the end asks for the page after currentPage; canLoadMore guards both. BlacklistEvent replies
 * fill or extend blackList: page 1 resets the list and newer pages are appended. A successful
 * BlackToListEvent removes the row at the event's position. The bus is registered in onCreate,
 * before initViews sends the first request, and released in onDestroy.
 */
package com.ixnetix.allpai.personalmsg;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.ixnetix.allpai.R;
import com.ixnetix.allpai.common.api.ApiRequests;
import com.ixnetix.allpai.common.base.BaseActivity;
import com.ixnetix.allpai.common.util.ToastUtils;
import com.ixnetix.allpai.common.weight.recycler.GridItemDecoration;
import com.ixnetix.allpai.common.weight.recycler.LoadMoreView;
import com.ixnetix.allpai.common.weight.recycler.WrapContentLinearLayoutManager;
import com.ixnetix.allpai.personalmsg.adapter.BlackListAdapter;
import com.ixnetix.allpai.personalmsg.bean.BlackListBean;
import com.ixnetix.allpai.personalmsg.bean.BlackToListEvent;
import com.ixnetix.allpai.personalmsg.bean.BlacklistEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 黑名单列表
 */

public class BlackListActivity extends BaseActivity {

    /**
     * Same paging scheme as the follow list: pages of 10, currentPage is the last page appended,
     * canLoadMore is false while a request is pending.
     */
    private List<BlackListBean.SubBlackListBean.BlackBean> blackList;//黑名单列表
    private BlackListAdapter adapter;   //数据适配器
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
        setTitleText("黑名单");
        initViews();
    }

    private void initViews() {
        recyclerView = (RecyclerView) this.findViewById(R.id.single_recycler_view);
        refreshLayout = (SwipeRefreshLayout) this.findViewById(R.id.single_recycler_refresh_layout);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (BlackListActivity.this.canLoadMore) {
                    BlackListActivity.this.canLoadMore = false;
                    // Setting currentPage to 0 makes the page-1 reply count as newer, so it is
                    // appended after the list is cleared.
                    BlackListActivity.this.currentPage = 0;
                    ApiRequests.getBlacklist(1,10);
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

                // Fires once the last adapter position is visible and the list is longer than what
                // is laid out; e.g. 10 items with 7 laid out and position 9 visible requests page
                // currentPage + 1.
                if (BlackListActivity.this.canLoadMore && layoutManager.getChildCount() > 0 &&
                        lastVisibleItemPosition >= layoutManager.getItemCount() - 1 && layoutManager.getItemCount() > layoutManager.getChildCount()) {
                    BlackListActivity.this.canLoadMore = false;
                    ApiRequests.getBlacklist(BlackListActivity.this.currentPage + 1, 10);
                }
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        // The dialog is dismissed by either event handler.
        showLoading();
        // Until this reply arrives canLoadMore is false, so refresh and scroll requests are
        // ignored.
        ApiRequests.getBlacklist(1,10);
    }

    @Subscribe
    public void onEvent(BlacklistEvent event) {
        // Each reply, error or not, closes the dialog and the spinner and allows the next load.
        dismissLoading();
        refreshLayout.setRefreshing(false);
        canLoadMore = true;
        // On result -1 the list is emptied and a new adapter shows a network error text as its
        // empty view.
        if (event.getResult() == -1){
            if (blackList == null) {
                blackList = new ArrayList<>();
            }
            blackList.clear();
            adapter = new BlackListAdapter(this, blackList, true);
            TextView empty = (TextView) LayoutInflater.from(this).inflate(R.layout.item_recycle_empty, recyclerView, false);
            empty.setText("呀，网络开小差啦！");
            adapter.setEmptyView(empty);
            recyclerView.setAdapter(adapter);
        } else if (event.getBlackListBean().getPage() != null && event.getBlackListBean().getPage().getList() != null) {
            BlackListBean.SubBlackListBean subBean = event.getBlackListBean().getPage();
            // Page 1 clears blackList and installs a new adapter with a plain empty-list text. The
            // retry footer is added only when totalPage exceeds 1.
            if (subBean.getCurrPage() == 1) {
                if (blackList == null) {
                    blackList = new ArrayList<>();
                }
                blackList.clear();
                adapter = new BlackListAdapter(this, blackList, true);
                TextView empty = (TextView) LayoutInflater.from(this).inflate(R.layout.item_recycle_empty, recyclerView, false);
                empty.setText("列表为空");
                adapter.setEmptyView(empty);
                recyclerView.setAdapter(adapter);
                errorView = new LoadMoreView(this);
                errorView.setErrorClickListener(new LoadMoreView.OnErrorClickListener() {
                    @Override
                    public void onRetry() {
                        errorView.showLoading();
                        ApiRequests.getBlacklist(currentPage + 1, 10);
                    }
                });
                if (subBean.getTotalPage() > 1) {
                    adapter.setFooterView(errorView);
                }
            }
            // A reply for a page at or below currentPage is not appended again. A page of under 10
            // items is the last, so its load-more views are cleared; e.g. with currentPage 1, a
            // page-2 reply of 4 items passes 2 > 1, drops the footer and appends 4 rows.
            if (subBean.getCurrPage() > currentPage) {
                if (subBean.getList().size() < 10) {
                    if (adapter.getLoadMoreCount() > 0) {
                        adapter.clearExtraViews();
                    }
                }
                blackList.addAll(subBean.getList());
            }
            // Recorded even when nothing was appended, so the next scroll asks for the page after
            // this one.
            currentPage = subBean.getCurrPage();
            adapter.notifyDataSetChanged();
        }
    }

    @Subscribe
    public void onEvent(BlackToListEvent event) {
        dismissLoading();
        // Success needs code 0 and result 1. A negative position leaves the list untouched;
        // otherwise only that row is removed and animated out.
        if (event.getCode() == 0 && event.getResult() == 1) {
            if (event.getPosition() >= 0) {
                blackList.remove(event.getPosition());
                adapter.notifyItemRemoved(event.getPosition());
            }
        } else if (event.getCode() != 30000){
            ToastUtils.showToast(this, "提交失败");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this);
    }
}
