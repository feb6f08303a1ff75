/*
 * Runs publishing as a chain of callbacks. publish() composes the project into a local mp4, the
 * compose-complete callback asks for a VOD token, the token event starts two OSS uploads, and once
 * both URLs are set the publish request goes out; its answer ends the flow. Topic state lives in
 * talkId and talkTitle, and showTopic mirrors it into the list's checked flags and the topic
 * label. Every failure goes through fail, which re-enables the button so the whole chain can run
 * again from compose.
 */
package com.ixnetix.allpai.takevideo;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.aliyun.qupai.editor.AliyunIComposeCallBack;
import com.aliyun.qupai.editor.AliyunIVodCompose;
import com.aliyun.qupai.editor.impl.AliyunComposeFactory;
import com.ixnetix.allpai.R;
import com.ixnetix.allpai.common.api.ApiRequests;
import com.ixnetix.allpai.common.base.BaseActivity;
import com.ixnetix.allpai.common.util.StringUtils;
import com.ixnetix.allpai.common.util.ToastUtils;
import com.ixnetix.allpai.common.util.UserSession;
import com.ixnetix.allpai.personalmsg.bean.OOSTakenBean;
import com.ixnetix.allpai.takevideo.adapter.TalkAdapter;
import com.ixnetix.allpai.takevideo.bean.AddTalkEvent;
import com.ixnetix.allpai.takevideo.bean.PublishVideoEvent;
import com.ixnetix.allpai.takevideo.bean.TalkListBean;
import com.ixnetix.allpai.takevideo.bean.TalkListEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Publishes the edited project: a description, a place (PoiSearchActivity) and a topic (picked
 * from the hot topics or added), then composes the project into a video, uploads it and its cover
 * to OSS with the server's VOD token, and publishes them. The cover opens the project in the
 * editor again for a look (from_publish).
 */
public class VideoPublishActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request code checked in onActivityResult to pick out the place-search result.
     */
    private static final int REQUEST_POI = 1001;
    private static final String OSS_ENDPOINT = "http://oss-cn-hangzhou.aliyuncs.com";
    private static final String OSS_BUCKET = "example-bucket";
    /**
     * Each uploaded object name is appended to this prefix to form the URLs sent to publishVideo.
     */
    private static final String UPLOAD_URL = "https://uploads.example/";

    private String thumbnailPath;
    private String projectJsonPath;
    private String musicName;
    private long talkId;
    private String talkTitle;
    /**
     * Starts empty, so publishing without choosing a place sends an empty string rather than null.
     */
    private String place = "";

    private EditText descEdit;
    private TextView locationText;
    private TextView topicText;
    private EditText topicEdit;
    private TextView progressText;
    private Button publishButton;
    /**
     * One list instance is shared with TalkAdapter. It is always changed in place and then
     * followed by notifyDataSetChanged, so the adapter keeps seeing the same list.
     */
    private final List<TalkListBean.TalkItemBean> talks = new ArrayList<>();
    private TalkAdapter talkAdapter;

    /**
     * These four fields carry one publish attempt across the callbacks: publish() makes a new
     * composer and videoPath and clears both URLs.
     */
    private AliyunIVodCompose composer;
    private String videoPath;
    private String videoUrl;
    private String coverUrl;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_publish);
        setTitleText(getString(R.string.publish_title));
        Intent intent = getIntent();
        thumbnailPath = intent.getStringExtra("svideo_thumbnail");
        projectJsonPath = intent.getStringExtra("project_json_path");
        musicName = intent.getStringExtra("music_name");
        // 0 means no topic; in that case showTopic shows publish_topic_none.
        talkId = intent.getLongExtra("talk_id", 0);
        talkTitle = intent.getStringExtra("talk_title");

        ImageView cover = (ImageView) findViewById(R.id.publish_cover);
        // decodeFile returns null for a missing or unreadable path, which leaves the cover empty.
        cover.setImageBitmap(BitmapFactory.decodeFile(thumbnailPath));
        cover.setOnClickListener(this);
        descEdit = (EditText) findViewById(R.id.publish_desc_edit);
        locationText = (TextView) findViewById(R.id.publish_location);
        locationText.setOnClickListener(this);
        topicText = (TextView) findViewById(R.id.publish_topic);
        topicEdit = (EditText) findViewById(R.id.publish_topic_edit);
        findViewById(R.id.publish_topic_add).setOnClickListener(this);
        progressText = (TextView) findViewById(R.id.publish_progress);
        publishButton = (Button) findViewById(R.id.publish_btn);
        publishButton.setOnClickListener(this);

        ListView topicList = (ListView) findViewById(R.id.publish_topic_list);
        talkAdapter = new TalkAdapter(this, talks);
        topicList.setAdapter(talkAdapter);
        topicList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TalkListBean.TalkItemBean item = talks.get(position);
                boolean checked = !item.isChecked();
                // Tapping the checked topic clears the choice (id 0, title null); tapping any
                // other topic selects it. At most one topic is ever checked.
                selectTopic(checked ? item.getTopicId() : 0, checked ? item.getTopicTitle() : null);
            }
        });
        // Shows the topic passed in before the list arrives. The list is still empty here, so only
        // the label changes.
        showTopic();

        // Registers before getTalkList, so the TalkListEvent answer is sure to be observed.
        EventBus.getDefault().register(this);
        ApiRequests.getTalkList();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        // composer exists only after publish has run at least once.
        if (composer != null) {
            composer.release();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.publish_cover:
                Intent preview = new Intent(this, VideoEditorActivity.class);
                preview.putExtra(VideoEditorActivity.PROJECT_JSON_PATH_KEY, projectJsonPath);
                // Passes the video_param extra this screen received on to the editor unchanged.
                preview.putExtra(VideoEditorActivity.VIDEO_PARAM_KEY, getIntent().getSerializableExtra("video_param"));
                preview.putExtra(VideoEditorActivity.FROM_PUBLISH_KEY, true);
                startActivity(preview);
                break;
            case R.id.publish_location:
                startActivityForResult(new Intent(this, PoiSearchActivity.class), REQUEST_POI);
                break;
            case R.id.publish_topic_add:
                String title = topicEdit.getText().toString().trim();
                if (StringUtils.isBlank(title)) {
                    ToastUtils.showToast(this, getString(R.string.publish_topic_empty));
                } else {
                    // The answer comes back as AddTalkEvent, which selects the topic using
                    // topicEdit's text, so that text has to stay in the field until then.
                    ApiRequests.addTalk(title, "", "");
                }
                break;
            case R.id.publish_btn:
                publish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // An empty title is the "不显示位置" choice.
        if (requestCode == REQUEST_POI && resultCode == RESULT_OK && data != null) {
            place = data.getStringExtra(PoiSearchActivity.TITLE_NAME_KEY);
            locationText.setText(StringUtils.isBlank(place) ? getString(R.string.publish_location) : place);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TalkListEvent event) {
        // Ignores failed answers and null lists, keeping whatever topics were shown before.
        if (event.getResult() == 1 && event.getCode() == 0 && event.getTalkListBean().getList() != null) {
            talks.clear();
            // Replaces the list rather than appending, so a repeated answer does not duplicate
            // rows.
            talks.addAll(event.getTalkListBean().getList());
            showTopic();
        }
    }

    /** The new topic's id comes as the message. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AddTalkEvent event) {
        if (event.getResult() == 1 && event.getCode() == 0) {
            // Reads the title from topicEdit before the next line clears the field.
            selectTopic(Long.parseLong(event.getMsg()), topicEdit.getText().toString().trim());
            topicEdit.setText("");
        } else {
            ToastUtils.showToast(this, getString(R.string.publish_topic_add_failed));
        }
    }

    private void selectTopic(long id, String title) {
        talkId = id;
        talkTitle = title;
        showTopic();
    }

    private void showTopic() {
        for (TalkListBean.TalkItemBean item : talks) {
            // With talkId 0 every row is unchecked, even a row whose id is 0; otherwise only the
            // row whose id matches talkId is checked.
            item.setChecked(talkId != 0 && item.getTopicId() == talkId);
        }
        talkAdapter.notifyDataSetChanged();
        topicText.setText(talkId == 0 ? getString(R.string.publish_topic_none) : "#" + talkTitle);
    }

    /** Compose, then the VOD token, then the uploads, then the publish call. */
    private void publish() {
        // Disabled first, so a second tap cannot start another compose while this one runs. Only
        // fail or a successful publish ends the attempt.
        publishButton.setEnabled(false);
        // Clears the URLs so that only this attempt's uploads decide when both are ready, and so
        // that the token handler accepts a new token.
        videoUrl = null;
        coverUrl = null;
        File dir = new File(getFilesDir(), "publish");
        dir.mkdirs();
        // A timestamped name under files/publish keeps each attempt's output separate. The file is
        // deleted only after a successful publish.
        videoPath = new File(dir, System.currentTimeMillis() + ".mp4").getPath();
        composer = AliyunComposeFactory.createAliyunVodCompose();
        composer.init(getApplicationContext());
        // compose returns right away; progress and completion arrive through the callback, which
        // posts all its view work with runOnUiThread, so it can run on any thread.
        int ret = composer.compose(projectJsonPath, videoPath, new AliyunIComposeCallBack() {
            @Override
            public void onComposeError(int errorCode) {
                // fail posts to the UI thread itself, so it is called directly from this callback.
                fail(getString(R.string.publish_compose_failed));
            }

            @Override
            public void onComposeProgress(final int progress) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressText.setText(getString(R.string.publish_composing, progress));
                    }
                });
            }

            @Override
            public void onComposeCompleted() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressText.setText(R.string.publish_uploading);
                        // The token arrives later as the OOSTakenBean event handled below.
                        ApiRequests.getVodToken();
                    }
                });
            }
        });
        // A non-zero return is treated as a failed start and ends the attempt here.
        if (ret != 0) {
            fail(getString(R.string.publish_compose_failed));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(OOSTakenBean token) {
        // A token that arrives before any publish (videoPath null), or after this attempt's video
        // URL is already set, starts no upload.
        if (videoPath == null || videoUrl != null) {
            return;
        }
        OSS oss = new OSSClient(getApplicationContext(), OSS_ENDPOINT, new OSSStsTokenCredentialProvider(
                token.getAccessKeyId(), token.getAccessKeySecret(), token.getSecurityToken()));
        // Both objects share one base name. For example, user 42 at time 123 gives
        // video/42_123.mp4 and image/cover/42_123.jpg.
        String name = UserSession.getUser().getUserId() + "_" + System.currentTimeMillis();
        // The two uploads run at the same time. Their order does not matter, because each sets its
        // own URL and whichever finishes second triggers publishing.
        upload(oss, "video/" + name + ".mp4", videoPath, true);
        upload(oss, "image/cover/" + name + ".jpg", thumbnailPath, false);
    }

    private void upload(OSS oss, final String objectName, String path, final boolean video) {
        oss.asyncPutObject(new PutObjectRequest(OSS_BUCKET, objectName, path),
                new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                    @Override
                    public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // This runs on the UI thread, so the two completions take turns:
                                // when both succeed, the first sees one URL still null and only
                                // the second sends publishVideo.
                                if (video) {
                                    videoUrl = UPLOAD_URL + objectName;
                                } else {
                                    coverUrl = UPLOAD_URL + objectName;
                                }
                                if (videoUrl != null && coverUrl != null) {
                                    // Sends the description as typed (not trimmed), the place
                                    // (empty when none) and the current talkId (0 when none).
                                    ApiRequests.publishVideo(descEdit.getText().toString(), coverUrl, videoUrl,
                                            place, musicName, talkId);
                                }
                            }
                        });
                    }

                    @Override
                    public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                        // fail re-enables the button. Any URL the other upload sets stays in its
                        // field until the next publish() clears it.
                        fail(getString(R.string.publish_upload_failed));
                    }
                });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PublishVideoEvent event) {
        if (event.getResult() == 1 && event.getCode() == 0) {
            ToastUtils.showToast(this, getString(R.string.publish_done));
            // Deletes the composed mp4 only after the server has accepted the video; the thumbnail
            // file is left as it was.
            new File(videoPath).delete();
            finishAllAndNavigate(0);
        } else {
            // Both URLs are cleared, so a retry waits for two new uploads before publishing again.
            videoUrl = null;
            coverUrl = null;
            // Shows the server's message when there is one, otherwise the generic publish_failed
            // text.
            fail(StringUtils.isBlank(event.getMsg()) ? getString(R.string.publish_failed) : event.getMsg());
        }
    }

    /**
     * Can be called from any thread, because all view work is posted with runOnUiThread. It clears
     * the progress line and re-enables the publish button, so the user can retry starting from
     * compose.
     */
    private void fail(final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressText.setText("");
                publishButton.setEnabled(true);
                ToastUtils.showToast(VideoPublishActivity.this, message);
            }
        });
    }
}
