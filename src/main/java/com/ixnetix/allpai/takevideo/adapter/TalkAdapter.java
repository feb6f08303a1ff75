/*
 * Binds topic items into list rows, each showing the title, a participant count and a check icon
 * that follows the item's own checked flag.
 */
package com.ixnetix.allpai.takevideo.adapter;

import android.app.Activity;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnetix.allpai.R;
import com.ixnetix.allpai.common.base.BaseListAdapter;
import com.ixnetix.allpai.common.base.ListItemHolder;
import com.ixnetix.allpai.common.util.NumberFormatUtils;
import com.ixnetix.allpai.takevideo.bean.TalkListBean;

import java.util.List;

public class TalkAdapter extends BaseListAdapter<TalkListBean.TalkItemBean> {
    private List<TalkListBean.TalkItemBean> talkList;

    public TalkAdapter(Activity activity, List<TalkListBean.TalkItemBean> talks) {
        super(activity, talks);
        this.talkList = talks;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_talk;
    }

    @Override
    public void bindItem(ListItemHolder holder, int position, TalkListBean.TalkItemBean data) {
        TextView title = (TextView) holder.findView(R.id.item_talk_name);//话题的名称
        TextView partakeNumber = (TextView) holder.findView(R.id.item_talk_partake_number);//参与的人数
        ImageView imageView = (ImageView) holder.findView(R.id.item_talk_sel_img);//选中按钮
        title.setText(data.getTopicTitle());
        partakeNumber.setText(formatPartakeCount(data.getPartakeNum()));
        // The adapter holds no selection of its own; the icon follows the bean's flag on every
        // bind.
        if (data.isChecked()){
            imageView.setImageResource(R.mipmap.vedio_gallery_select);
        }else {
            imageView.setImageResource(R.mipmap.vedio_gallery_select_nomal);
        }
    }

    private String formatPartakeCount(int count){
        // Counts below 10000 are shown as plain numbers, so 9999 gives "9999人参与".
        if (count < 10000){
            return count+"人参与";
        }else {
            // From 10000 up, the count is shown in units of ten thousand, so 25000 gives
            // "2.50万人参与".
            double tenThousands = count/10000d;
            return NumberFormatUtils.formatMoney(tenThousands)+"万人参与";
        }
    }
}
