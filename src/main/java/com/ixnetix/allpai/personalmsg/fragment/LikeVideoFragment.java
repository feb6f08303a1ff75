/*
 * Shows the user's liked videos in a two-column grid with pull-to-refresh and automatic paging of
 * 10 items per request. Pages are requested through ApiRequests.getUserLikeVideos, and the
 * UserLikeVideoEvent handler rebuilds or extends the list from each result. The canLoadMore flag
 * is shared by refresh, scroll and that handler: it is cleared before each refresh or scroll
 * request and set again whenever a result event arrives, so only one such request is pending at a
 * time. A SearchLikeVideoEvent with a valid position removes that item from the grid. The fragment
 * subscribes to EventBus while its view exists.
 */
package com.ixnetix.allpai.personalmsg.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixnetix.allpai.R;
import com.ixnetix.allpai.common.base.BaseActivity;
import com.ixnetix.allpai.common.base.BaseFragment;
import com.ixnetix.allpai.common.util.ToastUtils;
import com.ixnetix.allpai.common.weight.recycler.GridItemDecoration;
import com.ixnetix.allpai.common.weight.recycler.LoadMoreView;
import com.ixnetix.allpai.common.weight.recycler.WrapContentGridLayoutManager;
import com.ixnetix.allpai.home.bean.SearchLikeVideoEvent;
import com.ixnetix.allpai.personalmsg.adapter.LikeVideoGridAdapter;
import com.ixnetix.allpai.personalmsg.bean.UserLikeVideoBean;
import com.ixnetix.allpai.personalmsg.bean.UserLikeVideoEvent;
import com.ixnetix.allpai.common.api.ApiRequests;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 喜欢的视频列表
 */
public class LikeVideoFragment extends BaseFragment {

    public static LikeVideoFragment newInstance() {
        LikeVideoFragment fragment= new LikeVideoFragment();
        return fragment;
    }
    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    private List<UserLikeVideoBean.SubUserLikeVideoBean.LikeVideoBean> videos;
    private LikeVideoGridAdapter adapter;
    private int currentPage;
    private LoadMoreView loadMoreView;
    private boolean canLoadMore;
    private View emptyView;
    private GridLayoutManager layoutManager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated without a parent, so the layout is not attached to the container here.
        rootView = inflater.inflate(R.layout.single_list_recyclerview, null);

        // The check keeps a recreated view from registering the same fragment twice.
        if(!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        //初始化控件
        initViews();

        return rootView;
    }

    private void initViews() {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.single_recycler_view);

        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.single_recycler_refresh_layout);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // canLoadMore starts false, so a pull before any result event has arrived only
                // stops the spinner.
                if (canLoadMore) {
                    canLoadMore = false;
                    // Resetting to 0 lets the page-1 result pass the currPage > currentPage check
                    // and be appended again.
                    currentPage = 0;
                    String deviceSign = "";
                    ApiRequests.getUserLikeVideos(deviceSign, 1, 10);
                } else {
                    refreshLayout.setRefreshing(false);
                }
            }
        });

        emptyView = rootView.findViewById(R.id.single_recycler_empty);

        // The same span count drives both the layout manager and the spacing decoration, so they
        // must match.
        int spanCount = 2;

        layoutManager = new WrapContentGridLayoutManager(getActivity(), spanCount);
        recyclerView.setLayoutManager(layoutManager);

        GridItemDecoration decoration =
                new GridItemDecoration(getActivity(), spanCount);
        recyclerView.addItemDecoration(decoration);

        recyclerView.setNestedScrollingEnabled(true);

        //自动加载更多及滑动时停止加载图片
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                int lastPosition = layoutManager.findLastVisibleItemPosition();
                // Loads the next page only when the last item is visible and the list is longer
                // than what is on screen; with 10 items and 6 children shown, lastPosition 9 >= 9
                // and 10 > 6, so page currentPage + 1 is requested.
                if (canLoadMore && layoutManager.getChildCount() > 0 &&
                        lastPosition >= layoutManager.getItemCount() - 1 && layoutManager.getItemCount() > layoutManager.getChildCount()) {
                    canLoadMore = false;
                    Log.d("LoadMoreRecyclerView", "run onLoadMore");
                    String deviceSign = "";
                    ApiRequests.getUserLikeVideos(deviceSign, currentPage + 1, 10);
                }
                // While scrolling the adapter is flagged as busy; on idle, notifyDataSetChanged
                // rebinds every item so it is drawn with the flag cleared.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    adapter.setScrolling(false);
                    adapter.notifyDataSetChanged();
                } else {
                    adapter.setScrolling(true);
                }
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        // The first page is requested as soon as the views are set up.
        String deviceSign = "";
        ApiRequests.getUserLikeVideos(deviceSign, 1, 10);

    }

    @Subscribe
    public void onEvent(UserLikeVideoEvent event) {

        refreshLayout.setRefreshing(false);
        // Any result, success or failure, re-enables refresh and load-more.
        canLoadMore = true;

        // A result of -1 replaces the grid with an empty list and a network-error message as the
        // adapter's empty view.
        if (event.getResult() == -1) {
            if (videos == null) {
                videos = new ArrayList<>();
            }
            videos.clear();
            adapter = new LikeVideoGridAdapter(activity, videos,true);

            TextView emptyView = (TextView) LayoutInflater.from(activity).inflate(R.layout.item_recycle_empty, recyclerView, false);
            emptyView.setText("呀，网络开小差啦！");
            adapter.setEmptyView(emptyView);
            recyclerView.setAdapter(adapter);

        } else if (event.getUserLikeVideoBean().getPage() != null && event.getUserLikeVideoBean().getPage().getList() != null) {
            UserLikeVideoBean.SubUserLikeVideoBean sub = event.getUserLikeVideoBean().getPage();

            // Page 1 always builds a new adapter and footer, so a refresh discards the old list.
            if (sub.getCurrPage() == 1) {
                if (videos == null) {
                    videos = new ArrayList<>();
                }
                videos.clear();
                adapter = new LikeVideoGridAdapter(activity, videos,false);
                recyclerView.setAdapter(adapter);
                loadMoreView = new LoadMoreView(activity);

                // Retrying asks for the page after the last one shown.
                loadMoreView.setErrorClickListener(new LoadMoreView.OnErrorClickListener() {
                    @Override
                    public void onRetry() {
                        loadMoreView.showLoading();
                        String deviceSign = "";
                        ApiRequests.getUserLikeVideos(deviceSign, currentPage + 1, 10);
                    }
                });
                // The load-more footer is added only when more than one page exists.
                if (sub.getTotalPage() > 1) {
                    adapter.setFooterView(loadMoreView);
                }

                // An empty first page shows the layout's empty view with its own texts; any other
                // first page hides it.
                if (sub.getList().size() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                    TextView emptyTitleTv = (TextView) emptyView.findViewById(R.id.empty_title);
                    emptyTitleTv.setText("亲爱的，还没有喜欢的作品哦～");
                    TextView emptyBodyTv = (TextView) emptyView.findViewById(R.id.empty_body);
                    emptyBodyTv.setText("赶紧去点赞吧！");
                } else {
                    emptyView.setVisibility(View.GONE);
                }

            }

            // Only a page newer than the last one shown is appended, so a repeated or older page
            // adds nothing; a page with fewer than 10 items is taken as the last one and the
            // footer is removed. For example, with currentPage 2, page 3 holding 4 items clears
            // the footer and appends 4 videos.
            if (sub.getCurrPage() > currentPage) {
                if (sub.getList().size() < 10) {
                    if (adapter.getLoadMoreCount() > 0) {
                        adapter.clearExtraViews();
                    }
                }
                videos.addAll(sub.getList());
            }

            // Assigned even when nothing was appended.
            currentPage = sub.getCurrPage();
            adapter.notifyDataSetChanged();
        }

    }

    @Subscribe
    public void onEvent(SearchLikeVideoEvent event) {
        // Negative positions are ignored entirely, including the loading dialog.
        if(event.getPosition() >= 0){
            ((BaseActivity)getActivity()).dismissLoading();
            // Code 0 with result 1 removes the video at that position; code 30000 fails without a
            // toast, and any other failure shows one.
            if(event.getCode() == 0 && event.getResult() == 1) {
                videos.remove(event.getPosition());
                adapter.notifyItemRemoved(event.getPosition());
            } else if (event.getCode()!=30000){
                ToastUtils.showToast(getActivity(),"提交失败");
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in onCreateView so no events reach a fragment whose views
        // are gone.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
