/*
 * Shows the comments on a user's videos on top of BaseRecyclerAdapter, one TYPE_ITEM row per
 * comment. Each row loads a commenter portrait and a video cover with Glide and fills the name,
 * content and time. A nested list shows the replies to the comment as plain strings. Tapping the
 * name or the portrait opens PersonActivity for the commenter. Tapping the content reports the row
 * position and nick name to the CommentReplyListener passed to the constructor. Tapping the row
 * body opens VideoActivity for the commented video with needComment set.
 */
package com.ixnetix.allpai.personalmsg.adapter;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.ixnetix.allpai.R;
import com.ixnetix.allpai.common.base.BaseActivity;
import com.ixnetix.allpai.common.weight.MyListView;
import com.ixnetix.allpai.common.weight.image.ImageOptions;
import com.ixnetix.allpai.common.weight.recycler.BaseRecyclerAdapter;
import com.ixnetix.allpai.common.weight.recycler.CommonViewHolder;
import com.ixnetix.allpai.personalmsg.PersonActivity;
import com.ixnetix.allpai.personalmsg.bean.UserCommentBean;
import com.ixnetix.allpai.show.VideoActivity;

import java.util.List;

public class CommentListAdapter extends BaseRecyclerAdapter<UserCommentBean.SubUserCommentBean.CommentBean> {

    /**
     * May be null; the content click handler checks for null before calling it, so a null listener
     * just disables reply taps.
     */
    private CommentReplyListener replyListener;

    public static final int TYPE_ITEM = 2;
    protected boolean editable = false;
    public CommentListAdapter(BaseActivity activity, List<UserCommentBean.SubUserCommentBean.CommentBean> comments,
                              boolean loadMoreEnabled, CommentReplyListener listener) {
        // The comment list becomes the base class's data field, which all binding reads from.
        super(activity, comments, loadMoreEnabled);
        this.replyListener = listener;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    @Override
    public int getSpanSizeOfType(int position) {
        return 1;
    }

    @Override
    protected int getItemType(int position, UserCommentBean.SubUserCommentBean.CommentBean item) {
        // With only a default branch, every position is TYPE_ITEM.
        switch (position) {
            default:
                return TYPE_ITEM;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Routes creation through createCommonViewHolder, so the tag id below is always set on
        // data rows.
        return createCommonViewHolder(parent, viewType);
    }

    @Override
    public CommonViewHolder createCommonViewHolder(ViewGroup parent, int viewType) {
        if (isNormalType(viewType)) {
            switch (viewType) {
                case TYPE_ITEM: {
                    // The tag id is what onBindViewHolder switches on to choose the binding.
                    return CommonViewHolder.create(context, R.layout.item_commentlist, parent).setTagId(TYPE_ITEM);
                }
                default:
                    break;
            }
        }
        return super.createCommonViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Holders failing isNormalType get no binding from this override, because super is not
        // called.
        if (isNormalType(holder.getItemViewType())) {
            final CommonViewHolder viewHolder = (CommonViewHolder) holder;
            // The position is used directly as the data index, so data rows must start at adapter
            // position 0.
            final UserCommentBean.SubUserCommentBean.CommentBean comment = data.get(position);
            switch (viewHolder.getTagId()) {
                case TYPE_ITEM: {
                    ImageView icon = (ImageView) viewHolder.findView(R.id.item_commentlist_portrait);
                    // Both images take their override size from the view at bind time; an
                    // unmeasured view reports 0.
                    RequestOptions portraitOptions = ImageOptions.portraitOptions().override(icon.getWidth(), icon.getHeight());
                    Glide.with(context).load(comment.getHeadUrl()).apply(portraitOptions).into(icon);

                    ImageView cover = (ImageView) viewHolder.findView(R.id.item_commentlist_cover);
                    RequestOptions coverOptions =ImageOptions.coverOptions(null).override(cover.getWidth(),cover.getHeight());
                    Glide.with(context).load(comment.getCover()).apply(coverOptions).into(cover);

                    TextView name = (TextView) viewHolder.findView(R.id.item_commentlist_name);
                    name.setText(comment.getNickName());
                    TextView content = (TextView) viewHolder.findView(R.id.item_commentlist_comment);
                    content.setText(comment.getContent());
                    TextView time = (TextView) viewHolder.findView(R.id.item_commentlist_time);
                    // The time string is shown exactly as stored, without the parse and reformat
                    // used for dates in AttentionAdapter.
                    time.setText(comment.getCreateTime());
                    MyListView commentList = (MyListView) viewHolder.findView(R.id.item_commentlist_lv);
                    // A new ArrayAdapter is created on each bind. Its simple constructor expects
                    // item_subcomment to have a TextView as its root, and it fills each row with
                    // the string value of one list element.
                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, R.layout.item_subcomment, comment.getCommentToComment());
                    commentList.setAdapter(adapter);
                    //名字
                    name.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent=new Intent(context, PersonActivity.class);
                            intent.putExtra("userId",comment.getUserId());
                            intent.putExtra("videoId",comment.getVideoId());
                            intent.putExtra("source",1);
                            context.startActivity(intent);
                        }
                    });
                    //头像
                    icon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent=new Intent(context, PersonActivity.class);
                            intent.putExtra("userId",comment.getUserId());
                            intent.putExtra("videoId",comment.getVideoId());
                            intent.putExtra("source",1);
                            context.startActivity(intent);
                        }
                    });
                    //封面
                    cover.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                        }
                    });
                    //评论
                    content.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (replyListener != null) {
                                replyListener.onReply(position, comment.getNickName());
                            }
                        }
                    });
                    //item主体
                    viewHolder.findView(R.id.item_commentlist_body).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(context, VideoActivity.class);
                            intent.putExtra("videoId", comment.getVideoId());
                            intent.putExtra("needComment",true);
                            context.startActivity(intent);
                        }
                    });
                    break;
                }
                default:
                    break;
            }
        }
    }

    /**
     * Implemented by the host to react to a tap on a comment's text, with the row position and the
     * commenter's nick name.
     */
    public interface CommentReplyListener {
        void onReply(int position, String nickName);
    }
}
