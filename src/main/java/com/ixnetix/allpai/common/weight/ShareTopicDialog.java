/*
 * Shows a bottom-anchored sheet for one topic whose buttons share it through the Umeng ShareAction
 * API or open the report screen. newInstance stores the topic in the fragment arguments;
 * onCreateView reads it back and wires every button to one shared click listener. That listener
 * checks network availability before it calls shareTo or starts an activity, and with no network
 * it only shows a toast. shareTo builds a web share from the topic's share URL, title and an
 * image. Its callback closes the dialog on every outcome except start, and only a successful share
 * is recorded with the server.
 */
package com.ixnetix.allpai.common.weight;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.aliyun.demo.recorder.view.dialog.BaseDialogFragment;
import com.ixnetix.allpai.R;
import com.ixnetix.allpai.common.api.ApiRequests;
import com.ixnetix.allpai.common.api.NetworkUtils;
import com.ixnetix.allpai.common.util.ToastUtils;
import com.ixnetix.allpai.common.util.UserSession;
import com.ixnetix.allpai.home.ReportActivity;
import com.ixnetix.allpai.home.bean.TopicInfoBean;
import com.ixnetix.allpai.login.LoginActivity;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.k;

/**
 * 功能:分享
 */

public class ShareTopicDialog extends BaseDialogFragment {

    /**
     * Set through newInstance and kept in the fragment arguments, so it survives the system
     * recreating the fragment.
     */
    private TopicInfoBean.SubTopicInfoBean topic;

    /**
     * Use this instead of the constructor. The direct field assignment serves the first display,
     * and the Serializable copy stored under "topic" is what onCreateView actually reads.
     */
    public static ShareTopicDialog newInstance(TopicInfoBean.SubTopicInfoBean topic) {
        ShareTopicDialog instance = new ShareTopicDialog();
        instance.topic = topic;
        Bundle args = new Bundle();
        args.putSerializable("topic", topic);
        instance.setArguments(args);
        return instance;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Restores the topic from the arguments. A fragment recreated by the system loses its
        // field, so this step only works when newInstance was used to create it.
        topic = (TopicInfoBean.SubTopicInfoBean) getArguments().getSerializable("topic");
        View v = LayoutInflater.from(getActivity())
                .inflate(R.layout.dialog_share_topic, container);
        v.findViewById(R.id.share_cancel).setOnClickListener(clickListener);
        v.findViewById(R.id.share_qq).setOnClickListener(clickListener);
        v.findViewById(R.id.share_qzone).setOnClickListener(clickListener);
        v.findViewById(R.id.share_wx).setOnClickListener(clickListener);
        v.findViewById(R.id.share_circle).setOnClickListener(clickListener);

        v.findViewById(R.id.share_report).setOnClickListener(clickListener);

        return v;
    }

    @Override
    public void onResume() {
        // Gravity is set before super.onResume and the layout after it. A MATCH_PARENT width with
        // a WRAP_CONTENT height makes the dialog span the screen width at the bottom, sized to its
        // content.
        getDialog().getWindow().setGravity(Gravity.BOTTOM);
        super.onResume();
        getDialog().getWindow().setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Requires topic to be set, since every value used here is read from it. The share link is
     * built from the topic id.
     */
    private void shareTo(SHARE_MEDIA shareMedia) {
        k umWeb = new k(ApiRequests.getThemeShareUrl(topic.getTopicId()));
        umWeb.b(topic.getTopicTitle());
        // TextUtils.isEmpty treats null and "" alike. For example, a topic whose cover is ""
        // shares its head URL image instead.
        if(TextUtils.isEmpty(topic.getCover())) {
            com.umeng.socialize.media.h image = new com.umeng.socialize.media.h(getActivity(), topic.getHeadUrl());
            umWeb.a(image);
        }else {
            com.umeng.socialize.media.h image = new com.umeng.socialize.media.h(getActivity(), topic.getCover());
            umWeb.a(image);
        }
        umWeb.a("\u4e0a\u51e1\u62cd\uff0c\u6bcf\u5929\u90fd\u6709\u65b0\u6536\u83b7\uff01");
        // The callbacks handle all closing of the dialog, because the click listener does not
        // dismiss it after calling shareTo.
        new ShareAction(getActivity())
                .setPlatform(shareMedia)
                .setCallback(new UMShareListener() {
                    @Override
                    public void onStart(SHARE_MEDIA share_media) {

                    }

                    @Override
                    public void onResult(SHARE_MEDIA share_media) {
                        // The toast runs before dismiss, while getActivity() can still return the
                        // hosting activity.
                        ToastUtils.showToast(getActivity(), "\u5206\u4eab\u6210\u529f");
                        dismiss();
                        // Runs after dismiss, which works because the topic field stays set on
                        // this fragment object.
                        ApiRequests.recordTopicShare(topic.getTopicId());
                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                        ToastUtils.showToast(getActivity(), "\u5206\u4eab\u5931\u8d25");
                        // On failure the dialog closes, and nothing is recorded with the server.
                        dismiss();
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media) {
                        dismiss();
                    }
                })
                .withMedia(umWeb)
                .share();
    }

    /**
     * Created as a field initializer, so it already exists when onCreateView attaches it to the
     * buttons. Every share button follows the same pattern: with a network it calls shareTo, and
     * without one it shows a toast and leaves the dialog open.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.share_qq:
                    if (NetworkUtils.isNetworkAvailable(getActivity()))
                        shareTo(SHARE_MEDIA.QQ);
                    else {
                        ToastUtils.showToast(getActivity(), "\u7f51\u7edc\u65ad\u5f00\u8fde\u63a5\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u8fde\u63a5");
                    }
                    break;
                case R.id.share_qzone:
                    if (NetworkUtils.isNetworkAvailable(getActivity()))
                        shareTo(SHARE_MEDIA.QZONE);
                    else {
                        ToastUtils.showToast(getActivity(), "\u7f51\u7edc\u65ad\u5f00\u8fde\u63a5\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u8fde\u63a5");
                    }
                    break;
                case R.id.share_circle:
                    if (NetworkUtils.isNetworkAvailable(getActivity()))
                        shareTo(SHARE_MEDIA.WEIXIN_CIRCLE);
                    else {
                        ToastUtils.showToast(getActivity(), "\u7f51\u7edc\u65ad\u5f00\u8fde\u63a5\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u8fde\u63a5");
                    }
                    break;
                case R.id.share_wx:
                    if (NetworkUtils.isNetworkAvailable(getActivity()))
                        shareTo(SHARE_MEDIA.WEIXIN);
                    else {
                        ToastUtils.showToast(getActivity(), "\u7f51\u7edc\u65ad\u5f00\u8fde\u63a5\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u8fde\u63a5");
                    }
                    break;
                case R.id.share_report:
                    if (NetworkUtils.isNetworkAvailable(getActivity())) {
                        // Reporting needs a logged-in user. Without one the login screen opens and
                        // this dialog stays showing; with one the report screen opens and the
                        // dialog closes.
                        if (!UserSession.isLoggedIn()) {
                            Intent intent = new Intent(getActivity(), LoginActivity.class);
                            startActivity(intent);
                        }
                        else {
                            Intent intent = new Intent(getActivity(), ReportActivity.class);
                            // The report screen receives the target kind and the topic id as the
                            // extras "type" and "toId".
                            intent.putExtra("type",ReportActivity.TYPE_TOPIC);
                            intent.putExtra("toId",topic.getTopicId());
                            startActivity(intent);
                            dismiss();
                        }
                    }
                    else {
                        ToastUtils.showToast(getActivity(), "\u7f51\u7edc\u65ad\u5f00\u8fde\u63a5\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u8fde\u63a5");
                    }

                    break;
                // Cancel only dismisses the dialog and needs no network check.
                case R.id.share_cancel:
                    dismiss();
                    break;
                default:
                    // do nothing
                    break;
            }
        }
    };

}
