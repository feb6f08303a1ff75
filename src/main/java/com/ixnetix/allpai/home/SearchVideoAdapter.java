/*
 * Shows search results in a RecyclerView with two videos per row. Each VideoRow supplies a left
 * VideoBean that is always drawn and a right one that may be absent. getItemType reports a single
 * view type. onCreateViewHolder inflates item_searchvideo for that type and tags the holder with
 * the same id, and onBindViewHolder switches on that tag to fill both halves. During binding, the
 * current keyword is read from the hosting SearchActivity, and its non-overlapping occurrences in
 * the caption and nickname are coloured yellow. Tapping a caption or cover goes to openVideo, and
 * tapping a name or portrait goes to openPerson, each starting an activity from the adapter's
 * context.
 */
package com.ixnetix.allpai.home;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.ixnetix.allpai.R;
import com.ixnetix.allpai.common.weight.image.ImageOptions;
import com.ixnetix.allpai.common.weight.recycler.BaseRecyclerAdapter;
import com.ixnetix.allpai.common.weight.recycler.CommonViewHolder;
import com.ixnetix.allpai.home.bean.SearchVideoBean.SubSearchVideoBean.VideoBean;
import com.ixnetix.allpai.personalmsg.PersonActivity;
import com.ixnetix.allpai.show.VideoActivity;

import java.util.List;

public class SearchVideoAdapter extends BaseRecyclerAdapter<SearchVideoAdapter.VideoRow> {

    /**
     * This view type is returned for every position and stored as the holder's tag id when the
     * holder is created. onBindViewHolder matches that tag against this same value, so both places
     * must keep using it.
     */
    public static final int TYPE_SEARCH_VIDEO = 2;

    /** Two search results shown side by side; the right one may be null. */
    public class VideoRow {
        /**
         * Binding reads this as data.get(position).left and dereferences it without a null check,
         * so every row needs a non-null left bean.
         */
        private VideoBean left;
        private VideoBean right;

        public VideoRow(VideoBean left, VideoBean right) {
            this.left = left;
            this.right = right;
        }
    }

    /**
     * Context, rows and useAnim go straight to BaseRecyclerAdapter. The same context is later cast
     * to SearchActivity while binding and is used to start activities on tap.
     */
    public SearchVideoAdapter(Context context, List<VideoRow> list, boolean useAnim) {
        super(context, list, useAnim);
    }

    @Override
    protected int getItemType(int position, VideoRow videoRow) {
        // Every row uses the same layout, whatever its position or content.
        return TYPE_SEARCH_VIDEO;
    }

    @Override
    public CommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Types the base class does not report as normal, and any normal type other than
        // TYPE_SEARCH_VIDEO, fall through to the base class's holder factory at the end.
        if (isNormalType(viewType)) {
            switch (viewType) {
                case TYPE_SEARCH_VIDEO:
                    return CommonViewHolder.create(context, R.layout.item_searchvideo, parent).setTagId(TYPE_SEARCH_VIDEO);
            }
        }
        return super.createCommonViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Holders the base class built for non-normal types are left alone here. For the rest, the
        // tag id set in onCreateViewHolder picks which layout to fill.
        if (isNormalType(holder.getItemViewType())) {
            CommonViewHolder commonHolder = (CommonViewHolder) holder;
            switch (commonHolder.getTagId()) {
                case TYPE_SEARCH_VIDEO:
                    final VideoBean left = data.get(position).left;
                    // The adapter's context must be a SearchActivity or this cast throws. The
                    // keyword is read on every bind, so rows bound after it changes use the new
                    // value, while rows already on screen keep their old highlighting.
                    String keyword = ((SearchActivity) context).videoKeyword;
                    // highlight every occurrence of the search keyword
                    SpannableString spanContent = new SpannableString(left.getContent());
                    int leftContentMatch = left.getContent().indexOf(keyword, 0);
                    // The isEmpty check is needed because indexOf of an empty string returns the
                    // start index instead of -1, and advancing by a length of 0 would repeat
                    // forever. Each search resumes at the end of the previous match, so matches
                    // never overlap: "aaaa" with keyword "aa" colours 0–2 and 2–4, but "aaa"
                    // colours only 0–2.
                    while(leftContentMatch != -1 && !keyword.isEmpty()){
                        // SPAN_INCLUSIVE_EXCLUSIVE covers the matched characters from the start
                        // index up to, but not including, start plus keyword length.
                        spanContent.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.yellow)), leftContentMatch, keyword.length() + leftContentMatch, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        leftContentMatch = left.getContent().indexOf(keyword, leftContentMatch + keyword.length());
                    }
                    SpannableString spanName = new SpannableString(left.getNickName());
                    // The nickname gets the same scan into its own span string. The like count
                    // below prints as-is under 10000; larger counts use integer division, so 25800
                    // shows as 2万 and the remainder is dropped.
                    int leftNameMatch = left.getNickName().indexOf(keyword, 0);
                    while(leftNameMatch != -1 && !keyword.isEmpty()){
                        spanName.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.yellow)), leftNameMatch, keyword.length() + leftNameMatch, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        leftNameMatch = left.getNickName().indexOf(keyword, leftNameMatch + keyword.length());
                    }
                    ((TextView) commonHolder.findView(R.id.searchvideo_contant_left)).setText(spanContent);
                    ((TextView) commonHolder.findView(R.id.searchvideo_like_left))
                            .setText(left.getGoodNum() > 9999 ? left.getGoodNum()/10000 + "万" : left.getGoodNum() + "");
                    ((TextView) commonHolder.findView(R.id.searchvideo_name_left)).setText(spanName);
                    ImageView headLeftView = (ImageView) commonHolder.findView(R.id.searchvideo_portrait_left);
                    // override sizes the Glide request to the portrait view's width and height as
                    // they stand at bind time.
                    RequestOptions leftPortraitOptions = ImageOptions.portraitOptions().override(headLeftView.getWidth(), headLeftView.getHeight());
                    Glide.with(context).load(left.getHeadUrl()).apply(leftPortraitOptions).into(headLeftView);
                    ImageView coverLeftView = (ImageView) commonHolder.findView(R.id.searchvideo_cover_left);
                    // The cover request is sized the same way, from the cover view's current
                    // dimensions.
                    RequestOptions leftCoverOptions = ImageOptions.coverOptions(null).override(coverLeftView.getWidth(), coverLeftView.getHeight());
                    Glide.with(context).load(left.getCover()).apply(leftCoverOptions).into(coverLeftView);
                    // Listeners are reassigned on every bind, so a recycled holder opens this
                    // row's video rather than the one it last showed. The caption and the cover
                    // both lead to the video.
                    commonHolder.findView(R.id.searchvideo_contant_left)
                            .setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    openVideo(left.getVideoId());
                                }
                            });
                    coverLeftView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openVideo(left.getVideoId());
                        }
                    });
                    // The name and the portrait both open the author's profile, passing the video
                    // id along with the user id.
                    commonHolder.findView(R.id.searchvideo_name_left)
                            .setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    openPerson(left.getUserId(), left.getVideoId());
                                }
                            });
                    headLeftView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openPerson(left.getUserId(), left.getVideoId());
                        }
                    });

                    // A null right bean marks a row with only one result, handled by the else
                    // branch.
                    final VideoBean right = data.get(position).right;
                    if (right != null) {
                        // Visibility is set back explicitly because a recycled holder may have
                        // hidden this half for an earlier single-result row.
                        commonHolder.findView(R.id.searchvideo_right).setVisibility(View.VISIBLE);
                        SpannableString spanContentRight = new SpannableString(right.getContent());
                        // The right half gets the same keyword scan, count formatting, image
                        // loading and listeners as the left half, applied to the right bean's
                        // fields.
                        int rightContentMatch = right.getContent().indexOf(keyword, 0);
                        while(rightContentMatch != -1 && !keyword.isEmpty()){
                            spanContentRight.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.yellow)), rightContentMatch, keyword.length() + rightContentMatch, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                            rightContentMatch = right.getContent().indexOf(keyword, rightContentMatch + keyword.length());
                        }
                        SpannableString spanNameRight = new SpannableString(right.getNickName());
                        int rightNameMatch = right.getNickName().indexOf(keyword, 0);
                        while(rightNameMatch != -1 && !keyword.isEmpty()){
                            spanNameRight.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.yellow)), rightNameMatch, keyword.length() + rightNameMatch, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                            rightNameMatch = right.getNickName().indexOf(keyword, rightNameMatch + keyword.length());
                        }
                        ((TextView) commonHolder.findView(R.id.searchvideo_contant_right)).setText(spanContentRight);
                        ((TextView) commonHolder.findView(R.id.searchvideo_like_right))
                                .setText(right.getGoodNum() > 9999 ? right.getGoodNum()/10000 + "万" : right.getGoodNum() + "");
                        ((TextView) commonHolder.findView(R.id.searchvideo_name_right)).setText(spanNameRight);
                        ImageView headRightView = (ImageView) commonHolder.findView(R.id.searchvideo_portrait_right);
                        RequestOptions rightPortraitOptions = ImageOptions.portraitOptions().override(headRightView.getWidth(), headRightView.getHeight());
                        Glide.with(context).load(right.getHeadUrl()).apply(rightPortraitOptions).into(headRightView);
                        ImageView coverRightView = (ImageView) commonHolder.findView(R.id.searchvideo_cover_right);
                        RequestOptions rightCoverOptions = ImageOptions.coverOptions(null).override(coverRightView.getWidth(), coverRightView.getHeight());
                        Glide.with(context).load(right.getCover()).apply(rightCoverOptions).into(coverRightView);
                        commonHolder.findView(R.id.searchvideo_contant_right)
                                .setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        openVideo(right.getVideoId());
                                    }
                                });
                        coverRightView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                openVideo(right.getVideoId());
                            }
                        });
                        commonHolder.findView(R.id.searchvideo_name_right)
                                .setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        openPerson(right.getUserId(), right.getVideoId());
                                    }
                                });
                        headRightView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                openPerson(right.getUserId(), right.getVideoId());
                            }
                        });
                    }
                    else {
                        // INVISIBLE, unlike GONE, keeps the right half's space in the layout. The
                        // old text, images and listeners remain on those views, but invisible
                        // views receive no clicks.
                        commonHolder.findView(R.id.searchvideo_right).setVisibility(View.INVISIBLE);
                    }
                    break;
            }
        }
    }

    /**
     * Starts VideoActivity with the id as a long extra named videoId.
     */
    private void openVideo(long videoId) {
        Intent intent = new Intent(context, VideoActivity.class);
        intent.putExtra("videoId", videoId);
        context.startActivity(intent);
    }

    /**
     * Starts PersonActivity with both ids as long extras, named userId and videoId.
     */
    private void openPerson(long userId, long videoId) {
        Intent intent = new Intent(context, PersonActivity.class);
        intent.putExtra("userId", userId);
        intent.putExtra("videoId", videoId);
        context.startActivity(intent);
    }
}
