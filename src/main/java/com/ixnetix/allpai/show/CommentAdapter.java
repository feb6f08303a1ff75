/*
 * Binds comments to item_comment rows and turns taps into ApiRequests calls. Each call carries the
 * row's adapter position, so whoever handles the answer knows which row it concerns. A tap never
 * changes the data itself; a like, for example, shows up only after the screen calls
 * onCommentLiked. The reply lines come from each comment's own son list.
 */
package com.ixnetix.allpai.show;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.ixnetix.allpai.R;
import com.ixnetix.allpai.common.api.ApiRequests;
import com.ixnetix.allpai.common.base.BaseActivity;
import com.ixnetix.allpai.common.util.UserSession;
import com.ixnetix.allpai.common.weight.image.ImageOptions;
import com.ixnetix.allpai.common.weight.recycler.BaseRecyclerAdapter;
import com.ixnetix.allpai.common.weight.recycler.CommonViewHolder;
import com.ixnetix.allpai.personalmsg.PersonActivity;
import com.ixnetix.allpai.show.bean.VideoCommentBean;

import java.util.List;

/**
 * 视频评论列表适配器
 * One row per top-level comment over the caller's own list, which the caller changes directly.
 * Name and avatar open the commenter's page, the text starts a reply through the listener, the like
 * icon likes or unlikes the comment, 删除 (own comments only) deletes it and 展开 fetches all its
 * replies. The requests go out with the search flag given here; the screen's handlers apply the
 * results and close the loading dialog shown before each request.
 */
public class CommentAdapter extends BaseRecyclerAdapter<VideoCommentBean.PageVideoCommentBean.ListVideoCommentBean> {
    /**
     * Every data row uses this single type. All other view types belong to BaseRecyclerAdapter,
     * and the isNormalType check in onBindViewHolder leaves them alone.
     */
    public static final int TYPE_ITEM = 2;
    private OnReplyListener replyListener;
    /**
     * Passed unchanged to likeComment, deleteComments and getVideoSubComments.
     */
    private boolean search;

    public CommentAdapter(Context context, List<VideoCommentBean.PageVideoCommentBean.ListVideoCommentBean> comments,
                          OnReplyListener listener, boolean loadMoreEnabled, boolean search) {
        super(context, comments, loadMoreEnabled);
        this.replyListener = listener;
        this.search = search;
    }

    @Override
    protected int getItemType(int position, VideoCommentBean.PageVideoCommentBean.ListVideoCommentBean item) {
        // Returns TYPE_ITEM for every comment, whatever its position.
        return TYPE_ITEM;
    }

    @Override
    public CommonViewHolder createCommonViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_ITEM) {
            return CommonViewHolder.create(context, R.layout.item_comment, parent).setTagId(TYPE_ITEM);
        }
        // Any other view type falls through to the base adapter's own holders.
        return super.createCommonViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // Returns early for view types the base adapter owns, so data.get(position) only runs for
        // comment rows.
        if (!isNormalType(holder.getItemViewType())) return;
        CommonViewHolder viewHolder = (CommonViewHolder) holder;
        final VideoCommentBean.PageVideoCommentBean.ListVideoCommentBean comment = data.get(position);

        ImageView portrait = viewHolder.findView(R.id.item_comment_portrait);
        // Reads the view's current size; on a view that has not been laid out yet, both values are
        // 0.
        RequestOptions options = ImageOptions.portraitOptions().override(portrait.getWidth(), portrait.getHeight());
        Glide.with(context).load(comment.getHeadUrl()).apply(options).into(portrait);
        TextView name = viewHolder.findView(R.id.item_comment_name);
        name.setText(comment.getNickName());
        // The avatar and the name share this one listener, so both open the same page with the
        // same userId, videoId and source extras.
        View.OnClickListener openPerson = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, PersonActivity.class);
                intent.putExtra("userId", comment.getUserId());
                intent.putExtra("videoId", comment.getVideoId());
                intent.putExtra("source", 1);
                context.startActivity(intent);
            }
        };
        name.setOnClickListener(openPerson);
        portrait.setOnClickListener(openPerson);

        TextView content = viewHolder.findView(R.id.item_comment_content);
        content.setText(comment.getContent());
        content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses getAdapterPosition at tap time rather than the bound position, because rows
                // can move after binding. While the row is being removed this returns
                // RecyclerView.NO_POSITION (-1).
                if (replyListener != null) replyListener.onReply(holder.getAdapterPosition(), comment.getNickName());
            }
        });
        viewHolder.setText(R.id.item_comment_time, comment.getCreateTime());

        ((ImageView) viewHolder.findView(R.id.item_comment_like)).setImageResource(
                comment.isGood() ? R.mipmap.mainpage_group_like_red : R.mipmap.mainpage_group_like);
        viewHolder.setText(R.id.item_comment_goodnum, String.valueOf(comment.getGoodNum()));
        viewHolder.setOnClickListener(R.id.item_comment_like, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoading();
                // Sends 0 to unlike a liked comment and 1 to like an unliked one. The row itself
                // does not change until onCommentLiked runs, so a second tap before then sends the
                // same value again.
                ApiRequests.likeComment(comment.getCommentId(), comment.isGood() ? 0 : 1, holder.getAdapterPosition(), search);
            }
        });

        // Compares ids only when someone is logged in, so a logged-out viewer never sees 删除 and
        // getUser is never called for them.
        boolean mine = UserSession.isLoggedIn() && UserSession.getUser().getUserId() == comment.getUserId();
        viewHolder.setVisibility(R.id.item_comment_delete, mine ? View.VISIBLE : View.GONE);
        viewHolder.setOnClickListener(R.id.item_comment_delete, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoading();
                ApiRequests.deleteComments(comment.getCommentId(), holder.getAdapterPosition(), search);
            }
        });

        // Replies: "nick: text", or "nick 回复 toNick: text" when one answers another reply.
        LinearLayout sons = viewHolder.findView(R.id.item_comment_sons);
        // Clears the lines this recycled row showed for its previous comment; without this, reply
        // lines would pile up on every bind.
        sons.removeAllViews();
        int shown = 0;
        if (comment.getSonList() != null) {
            for (VideoCommentBean.PageVideoCommentBean.ListVideoCommentBean.SubVideoCommentBean son : comment.getSonList()) {
                TextView line = new TextView(context);
                // The 回复 part is left out when toNickName is null or the reply is aimed at the top
                // comment's author. For example, B answering A's comment shows "B: hi", while B
                // answering C shows "B 回复 C: hi".
                line.setText(son.getNickName() + (son.getToNickName() == null || son.getToUserId() == comment.getUserId()
                        ? "" : " 回复 " + son.getToNickName()) + ": " + son.getContent());
                sons.addView(line);
            }
            // Counts the replies already listed, so 展开 only appears when sonNum reports more than
            // were sent.
            shown = comment.getSonList().size();
        }
        sons.setVisibility(shown > 0 ? View.VISIBLE : View.GONE);
        TextView more = viewHolder.findView(R.id.item_comment_more);
        // Example: sonNum 5 with 2 listed replies shows 展开5条回复. Once the comment is expanded, or
        // when all replies are listed, the link is hidden. The GONE in the else branch matters
        // because rows are recycled.
        if (!comment.isExpand() && comment.getSonNum() > shown) {
            more.setVisibility(View.VISIBLE);
            more.setText("展开" + comment.getSonNum() + "条回复");
            more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showLoading();
                    // Passes the full sonNum, so the request asks for every reply, not just the
                    // ones already listed.
                    ApiRequests.getVideoSubComments(comment.getVideoId(), comment.getCommentId(),
                            comment.getSonNum(), 1, holder.getAdapterPosition(), search);
                }
            });
        } else {
            more.setVisibility(View.GONE);
        }
    }

    /**
     * A like or unlike of the comment at position went through: flips its state and count.
     */
    public void onCommentLiked(int position) {
        VideoCommentBean.PageVideoCommentBean.ListVideoCommentBean comment = data.get(position);
        // Adjusts the count before flipping isGood, because the sign depends on the old state: a
        // liked comment at 7 goes to 6 and becomes unliked.
        comment.setGoodNum(comment.getGoodNum() + (comment.isGood() ? -1 : 1));
        comment.setGood(!comment.isGood());
        // Rebinds only this row, which also refreshes the like icon.
        notifyItemChanged(position);
    }

    private void showLoading() {
        // Only a BaseActivity context can show the dialog; with any other context the request
        // still goes out, just without a dialog.
        if (context instanceof BaseActivity) ((BaseActivity) context).showLoading();
    }

    /**
     * Told when a comment's text is tapped, with its position and the commenter's nickname.
     */
    public interface OnReplyListener {
        void onReply(int position, String nickName);
    }
}
