/*
 * Shows the user's comment messages as a paged list. Requests go out through ApiRequests, and
 * their answers come back through EventBus. UserCommentEvent answers rebuild the list on page 1 or
 * append later pages. canLoadMore is false from each request until its answer, so refresh,
 * scrolling and retry never overlap. onReply, called by the adapter, records which comment is
 * answered and shows the reply bar. Send passes that position along with commentUser, and
 * CommentUserEvent uses it to add the reply text under that comment.
 */
package com.ixnetix.allpai.personalmsg;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixnetix.allpai.R;
import com.ixnetix.allpai.common.api.ApiRequests;
import com.ixnetix.allpai.common.base.BaseActivity;
import com.ixnetix.allpai.common.util.StringUtils;
import com.ixnetix.allpai.common.util.ToastUtils;
import com.ixnetix.allpai.common.util.UserSession;
import com.ixnetix.allpai.common.weight.recycler.LoadMoreView;
import com.ixnetix.allpai.common.weight.recycler.WrapContentLinearLayoutManager;
import com.ixnetix.allpai.personalmsg.adapter.CommentListAdapter;
import com.ixnetix.allpai.personalmsg.bean.CommentUserEvent;
import com.ixnetix.allpai.personalmsg.bean.UserCommentBean;
import com.ixnetix.allpai.personalmsg.bean.UserCommentEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 评论消息: comments on my videos and replies to me, paged like the follow list. Tapping a
 * comment's text opens the reply bar; a sent reply is added under that comment.
 */
public class MessageCommentActivity extends BaseActivity implements CommentListAdapter.CommentReplyListener {

    /**
     * The same list object stays with every adapter built here. Page 1 clears it in place and then
     * refills it.
     */
    private List<UserCommentBean.SubUserCommentBean.CommentBean> comments;
    private CommentListAdapter adapter;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    private boolean canLoadMore;    //无请求进行中
    /**
     * The last page merged. Setting it to 0 on refresh lets the returned page 1 pass the
     * newer-page check and be appended after the clear.
     */
    private int currentPage;
    private LinearLayoutManager layoutManager;
    private LoadMoreView errorView;
    private LinearLayout replyView;
    private EditText replyEdit;
    /**
     * −1 until onReply runs. After that it is the index into comments that send replies to.
     */
    private int replyPosition = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        setContentView(R.layout.activity_message_comment);
        setTitleText("评论");
        initViews();
    }

    private void initViews() {
        recyclerView = (RecyclerView) findViewById(R.id.single_recycler_view);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.single_recycler_refresh_layout);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh starts only when no request is pending. Otherwise the spinner is
                // stopped at once.
                if (canLoadMore) {
                    canLoadMore = false;
                    currentPage = 0;
                    ApiRequests.getUserComments(1, 10);
                } else refreshLayout.setRefreshing(false);
            }
        });
        layoutManager = new WrapContentLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
                // Requests the next page only when the last item is visible and the list holds
                // more items than are on screen. Example: 10 items that all fit on screen give
                // getItemCount 10, equal to getChildCount 10, so nothing is requested.
                if (canLoadMore && layoutManager.getChildCount() > 0 &&
                        lastVisibleItemPosition >= layoutManager.getItemCount() - 1 && layoutManager.getItemCount() > layoutManager.getChildCount()) {
                    canLoadMore = false;
                    ApiRequests.getUserComments(currentPage + 1, 10);
                }
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
        replyView = (LinearLayout) findViewById(R.id.message_comment_reply_view);
        replyEdit = (EditText) findViewById(R.id.message_comment_input);
        findViewById(R.id.message_comment_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = replyEdit.getText().toString();
                if (StringUtils.isBlank(content)) {
                    ToastUtils.showToast(MessageCommentActivity.this, "评论内容不能为空");
                    return;
                }
                UserCommentBean.SubUserCommentBean.CommentBean comment = comments.get(replyPosition);
                showLoading();
                // A reply goes under the comment (parentId) to its writer (toUserId).
                ApiRequests.commentUser(comment.getVideoId(), comment.getCommentId(), content, comment.getUserId(), replyPosition);
            }
        });
        // canLoadMore starts false, so refresh and scrolling stay idle until this first answer
        // arrives.
        ApiRequests.getUserComments(1, 10);
    }

    @Override
    public void onReply(int position, String nickName) {
        replyPosition = position;
        replyView.setVisibility(View.VISIBLE);
        replyEdit.setHint("回复 " + nickName + "：");
        replyEdit.requestFocus();
    }

    @Subscribe
    public void onEvent(UserCommentEvent event) {
        refreshLayout.setRefreshing(false);
        // Any answer, even a failed one, allows the next request.
        canLoadMore = true;
        // A result of −1 shows an empty list with an error empty view instead of data.
        if (event.getResult() == -1) {
            if (comments == null) {
                comments = new ArrayList<>();
            }
            comments.clear();
            adapter = new CommentListAdapter(this, comments, true, this);
            TextView empty = (TextView) LayoutInflater.from(this).inflate(R.layout.item_recycle_empty, recyclerView, false);
            empty.setText("呀，网络开小差啦！");
            adapter.setEmptyView(empty);
            recyclerView.setAdapter(adapter);
        } else if (event.getUserCommentBean().getPage() != null && event.getUserCommentBean().getPage().getList() != null) {
            UserCommentBean.SubUserCommentBean subBean = event.getUserCommentBean().getPage();
            // Page 1 rebuilds the list, adapter and footer.
            if (subBean.getCurrPage() == 1) {
                if (comments == null) {
                    comments = new ArrayList<>();
                }
                comments.clear();
                adapter = new CommentListAdapter(this, comments, true, this);
                LinearLayout empty = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.item_recycle_empty_double, recyclerView, false);
                ((TextView) empty.findViewById(R.id.empty_title)).setText("亲爱的，还没有收到评论～");
                ((TextView) empty.findViewById(R.id.empty_body)).setText("赶紧去发布作品吧！");
                adapter.setEmptyView(empty);
                recyclerView.setAdapter(adapter);
                // Retry requests the page after the last one merged.
                errorView = new LoadMoreView(this);
                errorView.setErrorClickListener(new LoadMoreView.OnErrorClickListener() {
                    @Override
                    public void onRetry() {
                        errorView.showLoading();
                        ApiRequests.getUserComments(currentPage + 1, 10);
                    }
                });
                // The footer is added only when there is more than one page.
                if (subBean.getTotalPage() > 1) {
                    adapter.setFooterView(errorView);
                }
            }
            // An answer for a page that is not newer than currentPage adds nothing, so a repeated
            // page is not appended twice.
            if (subBean.getCurrPage() > currentPage) {
                // Example: with totalPage 3, page 3 arriving removes the footer, if there is one,
                // before its rows are added.
                if (subBean.getCurrPage() >= subBean.getTotalPage() && adapter.getLoadMoreCount() > 0) {
                    adapter.clearExtraViews();
                }
                comments.addAll(subBean.getList());
            }
            currentPage = subBean.getCurrPage();
            adapter.notifyDataSetChanged();
        }
    }

    @Subscribe
    public void onEvent(CommentUserEvent event) {
        dismissLoading();
        // Success needs both code 0 and result 1.
        if (event.getCode() == 0 && event.getResult() == 1) {
            // The reply is stored as the current user's nickname, a full-width colon, and the
            // text, on the comment at the position sent with the request.
            comments.get(event.getCommentToCommentPosition()).addCommentToComment(UserSession.getUser().getNickName() + "：" + event.getContent());
            adapter.notifyItemChanged(event.getCommentToCommentPosition());
            replyEdit.setText("");
            replyView.setVisibility(View.GONE);
            ToastUtils.showToast(this, "回复成功");
        } else if (event.getCode() != 30000) {
            ToastUtils.showToast(this, "提交失败");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters in onDestroy to match the register in onCreate, so events do not reach a
        // destroyed screen.
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this);
    }
}
