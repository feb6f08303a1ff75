/*
 * Fills a RecyclerView with topic search results: each row shows the title with the search keyword
 * highlighted, a participant count, and opens that topic when tapped. Holders are built in
 * createCommonViewHolder and matched at bind time by their tag id; view types the base class
 * doesn't report as normal go to its own factory. The keyword is read from the hosting
 * SearchActivity on each bind, so the context must be that activity.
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
import android.widget.TextView;

import com.ixnetix.allpai.R;
import com.ixnetix.allpai.common.weight.recycler.BaseRecyclerAdapter;
import com.ixnetix.allpai.common.weight.recycler.CommonViewHolder;
import com.ixnetix.allpai.home.bean.SearchTopicBean;

import java.util.List;

public class SearchTopicAdapter extends BaseRecyclerAdapter<SearchTopicBean.SubSearchTopicBean.TopicBean> {

    public static final int TYPE_ITEM = 2;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createCommonViewHolder(parent, viewType);
    }

    public SearchTopicAdapter(Context context, List<SearchTopicBean.SubSearchTopicBean.TopicBean> datas,
                              boolean isOpenLoadMore) {
        super(context, datas, isOpenLoadMore);
    }

    @Override
    protected int getItemType(int position, SearchTopicBean.SubSearchTopicBean.TopicBean item) {
        return TYPE_ITEM;
    }

    @Override
    public CommonViewHolder createCommonViewHolder(ViewGroup parent, int viewType) {
        CommonViewHolder vh = null;
        if (isNormalType(viewType)) {
            switch (viewType) {
                case TYPE_ITEM:
                    vh = CommonViewHolder.create(context, R.layout.item_searchtopic, parent)
                            .setTagId(TYPE_ITEM);
                    break;
                default:
                    vh = super.createCommonViewHolder(parent, viewType);
            }
        } else {
            vh = super.createCommonViewHolder(parent, viewType);
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int viewType = holder.getItemViewType();
        if (isNormalType(viewType)) {
            CommonViewHolder vh = (CommonViewHolder) holder;
            if (TYPE_ITEM == vh.getTagId()) {
                // Counts above 9999 are shown as whole ten-thousands with a w suffix, truncated:
                // 12345 shows as 1w, while 9999 shows in full.
                final SearchTopicBean.SubSearchTopicBean.TopicBean topic = data.get(position);
                SpannableString builder = new SpannableString(topic.getTopicTitle());
                // Read at each bind rather than stored here, so rows rebound after a new search
                // use the new keyword.
                String keyword = ((SearchActivity) context).topicKeyword;
                int startIndex = 0;
                // highlight every occurrence of the search keyword
                while (true) {
                    int foundIndex = topic.getTopicTitle().indexOf(keyword, startIndex);
                    // The isEmpty test is what ends the loop for an empty keyword, since indexOf
                    // then returns startIndex and the search would never advance. For title catcat
                    // and keyword cat, spans cover 0 to 3 and 3 to 6, then the search from 6
                    // returns -1; matches never overlap.
                    if (foundIndex != -1 && !keyword.isEmpty()) {
                        builder.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.yellow)),
                                foundIndex,
                                foundIndex + keyword.length(),
                                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        startIndex = foundIndex + keyword.length();
                    } else {
                        break;
                    }
                }
                ((TextView) vh.findView(R.id.searchtopic_name))
                        .setText(builder);
                ((TextView) vh.findView(R.id.searchtopic_join))
                        .setText(topic.getPartakeNum() > 9999 ? topic.getPartakeNum() / 10000 + "w人参与"
                                : topic.getPartakeNum() + "人参与");
                // A new listener is attached on every bind and captures this row's topic, so a
                // recycled view opens the topic it now shows.
                vh.findView(R.id.searchtopic_body)
                        .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(context, TopicActivity.class);
                                intent.putExtra("topicId", topic.getTopicId());
                                context.startActivity(intent);
                            }
                        });
            }
        }
    }
}
