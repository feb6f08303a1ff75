/*
 * Previews the media list passed in the intent, lets the user pick a time range of at most 15
 * seconds on a thumbnail strip, and opens the video editor screen with that range. onCreate turns
 * the list into a project config, builds the preview editor from it and then the timeline, whose
 * overlay writes the chosen range into startTime and endTime. A main-thread handler checks the
 * play position every 100 ms and seeks back to startTime once endTime is reached, so only the
 * chosen range loops. Next builds a new project from the first item's source and range and starts
 * the editor screen. The crop-SDK and ffmpeg paths reach the same screen when they finish, and
 * deleteCropFile removes any file they wrote.
 */
package com.ixnetix.allpai.takevideo;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aliyun.common.utils.DensityUtil;
import com.aliyun.common.utils.FileUtils;
import com.aliyun.common.utils.StorageUtils;
import com.aliyun.common.utils.ToastUtil;
import com.aliyun.crop.AliyunCropCreator;
import com.aliyun.crop.struct.CropParam;
import com.aliyun.crop.supply.AliyunICrop;
import com.aliyun.crop.supply.CropCallback;
import com.aliyun.demo.editor.thumblinebar.ThumbLineBar;
import com.aliyun.demo.view.AlivcEditView;
import com.aliyun.editor.EditorCallBack;
import com.aliyun.qupai.editor.AliyunIEditor;
import com.aliyun.qupai.editor.AliyunPasterManager;
import com.aliyun.qupai.editor.impl.AliyunEditorFactory;
import com.aliyun.qupai.import_core.AliyunIImport;
import com.aliyun.qupai.import_core.AliyunImportCreator;
import com.aliyun.svideo.base.MediaInfo;
import com.aliyun.svideo.base.widget.FanProgressBar;
import com.aliyun.svideo.sdk.external.struct.common.AliyunDisplayMode;
import com.aliyun.svideo.sdk.external.struct.common.AliyunImageClip;
import com.aliyun.svideo.sdk.external.struct.common.AliyunVideoClip;
import com.aliyun.svideo.sdk.external.struct.common.AliyunVideoParam;
import com.aliyun.svideo.sdk.external.struct.common.VideoDisplayMode;
import com.aliyun.svideo.sdk.external.struct.common.VideoQuality;
import com.aliyun.svideo.sdk.external.struct.encoder.VideoCodecs;
import com.duanqu.transcode.NativeParser;
import com.ixnetix.allpai.R;
import com.ixnetix.allpai.common.base.BaseActivity;
import com.ixnetix.allpai.common.util.ScreenUtils;
import com.ixnetix.allpai.common.util.StringUtils;
import com.ixnetix.allpai.takevideo.record.OverlayView;
import com.ixnetix.allpai.takevideo.timeline.ThumbLineView;
import com.ixnetix.allpai.takevideo.timeline.TimelineOverlay.DurationChangeListener;
import com.tangyx.video.ffmpeg.FFmpegRun;

import java.io.File;
import java.util.List;

/**
 * Acts as the crop SDK's callback as well as the click listener, so onProgress, onError,
 * onComplete and onCancelComplete here receive crop results. Crop callbacks hop to the UI thread
 * before touching views.
 */
public class TakeVideoActivity extends BaseActivity implements View.OnClickListener, CropCallback {
    private FrameLayout glSurfaceContainer;

    private SurfaceView playView;

    private AliyunIEditor editor;


    private AliyunPasterManager pasterManager;


    private ThumbLineBar.a_2 thumbLineListener;

    private AlivcEditView.d playerListener;

    private com.aliyun.demo.editor.thumblinebar.b_2.b_3 thumbLineBarCallback;

    private TextView durationText;
    private LinearLayout timelineLayout;
    private ThumbLineView thumbLineView;
    private OverlayView overlayView;

    private ImageView backButton;
    private Button nextButton;

    private TextView playButton;
    /**
     * Set by pausePlayback, resumePlayback and onPause. Nothing in this class reads it back.
     */
    private boolean paused;

    private com.aliyun.svideo.sdk.external.a.a_2 thumbnailFetcher;

    private FrameLayout cropProgressBg;
    private FanProgressBar cropProgressBar;

    private AliyunVideoParam videoParam;

    private Uri sourceUri;

    private String inputPath;

    private int thumbWidth;
    private int overlayWidth;

    private boolean ready;

    /**
     * Selected range in milliseconds. It is multiplied by 1000 wherever it is compared with or
     * passed to editor positions, which formatTime treats as microseconds.
     */
    private long startTime, endTime;

    private static final int MSG_PLAY_PROGRESS = 1000, MSG_PLAY_PROGRESS_RETRY = 1001;
    /**
     * Static, but recomputed from 5 dp in every initViews call. It sizes the crop progress ring's
     * stroke and inset.
     */
    private static int dividerWidth;

    /**
     * Used only to count strip thumbnails: one per 1.5 s of source. For example, 30,000 ms gives
     * 20 thumbnails.
     */
    private final int thumbIntervalMs = 1500;

    /**
     * The 15 s cap. It limits the initial endTime and the overlay's maximum range.
     */
    private final int maxDurationMs = 15 * 1000;

    private final int defaultDurationMs = 5 * 1000;

    //最少显示的剪裁视频缩略图的个数
    private final int minThumbCount = 10;
    /**
     * Taken from the first media item in initTimeline. It is the upper limit passed to the
     * overlay.
     */
    private int sourceDuration;
    /**
     * Set by startCropping and cutVideoWithFfmpeg. deleteCropFile removes the file it names; while
     * it is still null, deleteCropFile does nothing.
     */
    private String cropOutputPath;

    /**
     * Selects the Next button branch in onClick: 0 opens the editor, 1 returns a result to the
     * caller.
     */
    private int step = 0;
    private AliyunICrop cropper;

    /**
     * Guards startCropping against a second start and tells onBackPressed whether a crop needs
     * cancelling. The crop callbacks reset it.
     */
    private boolean cropping = false;


    private long talkId;
    private String talkTitle;
    private List<MediaInfo> mediaInfos;


    /**
     * Bound to the main looper, so the loop below runs on the UI thread, where the editor and
     * views are touched. Each message posts the next one, so the loop runs until MSG_PLAY_PROGRESS
     * is removed in onPause or by the play button.
     */
    private Handler progressHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case MSG_PLAY_PROGRESS:

                    // Converts the range end from ms to the editor's position units. For example,
                    // endTime 5000 gives 5,000,000.
                    long endPos = endTime * 1000L;
                    if (editor.getCurrentPlayPosition() < endPos) {
                        // resumePlayback does nothing while the editor is already playing, so this
                        // only restarts playback that stopped on its own.
                        resumePlayback();
                        progressHandler.sendEmptyMessageDelayed(MSG_PLAY_PROGRESS, 100);
                    } else {
                        // Reached once playback reaches the range end. The seek back to startTime
                        // makes the selected range loop instead of playing past it.
                        editor.seek(startTime * 1000L);
                        if (thumbLineView != null) {
                            thumbLineView.pause();
                        }
                        progressHandler.sendEmptyMessageDelayed(MSG_PLAY_PROGRESS, 100);
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, or the window feature can no longer
        // be changed.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_take_video);
        cropper = AliyunCropCreator.createCropInstance(this);
        //设置裁减的回调，裁减的进度和结果会通过回调返回
        cropper.setCropCallback(this);

        // talk_id and talk_title are read only when a non-zero id is present. Otherwise talkId
        // stays 0, and later code uses that value to leave the talk extras off the editor intent.
        if (getIntent().getLongExtra("talk_id", 0) != 0) {
            talkId = getIntent().getLongExtra("talk_id", 0);
            talkTitle = getIntent().getStringExtra("talk_title");
        }

        // Must run before buildProjectConfig, which hands videoParam to the importer.
        initVideoParam();
        // The list must hold at least one item. Both mediaInfos.get(0) here and initTimeline index
        // into it, so a missing or empty extra throws.
        mediaInfos = getIntent().getParcelableArrayListExtra("key_media_info");
        String projectJsonPath = buildProjectConfig(mediaInfos);
        // The editor is created from this file URI of the generated project JSON, not from the
        // media file itself.
        sourceUri = Uri.fromFile(new File(projectJsonPath));
        inputPath = mediaInfos.get(0).a;

        // The views must exist before initEditor, which resizes playView and its container and
        // renders into playView.
        initViews();
        initEditor();
    }

    private void initViews() {
        // 5 dp converted to pixels. For example, at density 3.0 this is 15 px, giving the ring a
        // 15 px stroke and a 7 px inset.
        dividerWidth = DensityUtil.dip2px(this, 5);

        glSurfaceContainer = (FrameLayout) findViewById(R.id.glsurface_view);
        playView = (SurfaceView) findViewById(R.id.play_view);

        durationText = (TextView) findViewById(R.id.aliyun_duration_txt);
        overlayView = (OverlayView) findViewById(R.id.rv_overlay_view);
        timelineLayout = (LinearLayout)findViewById(R.id.aliyun_list_layout);
        // Raises the timeline above its siblings so it draws over the full-screen preview.
        timelineLayout.bringToFront();

        nextButton = (Button) findViewById(R.id.aliyun_next);
        nextButton.setOnClickListener(this);

        backButton = (ImageView) findViewById(R.id.aliyun_back);
        backButton.setOnClickListener(this);

        playButton = (TextView) findViewById(R.id.play_button);
        playButton.setOnClickListener(this);

        cropProgressBg = (FrameLayout) findViewById(R.id.aliyun_crop_progress_bg);
        cropProgressBg.setVisibility(View.GONE);

        cropProgressBar = (FanProgressBar) findViewById(R.id.aliyun_crop_progress);
        // Outer radius is half of 40 dp minus half the stroke, so the stroke stays inside a 40 dp
        // circle.
        cropProgressBar.setOutRadius(DensityUtil.dip2px(this, 40) / 2 - dividerWidth / 2);
        cropProgressBar.a(dividerWidth / 2, dividerWidth / 2);
        cropProgressBar.setOutStrokeWidth(dividerWidth);
    }

    private void initVideoParam() {
        // Output size follows the device screen. The same builder values are repeated for the
        // editor screen in onComplete, runFfmpegCommand and openEditor.
        videoParam = new AliyunVideoParam.Builder()
                .gop(5)
                .bitrate(0)
                .crf(25)
                .frameRate(25)
                .outputWidth(ScreenUtils.getScreenWidth())
                .outputHeight(ScreenUtils.getScreenHeight(this))
                .videoQuality(VideoQuality.HD)
                .videoCodec(VideoCodecs.H264_HARDWARE)
                .build();
    }

    private void initEditor() {

        // Player events go to editorCallback, which can finish the activity or restart playback.
        editor = AliyunEditorFactory.creatAliyunEditor(sourceUri, editorCallback);
        // Sized before editor.init so the surface already has full-screen dimensions when the
        // editor attaches to it.
        updateSurfaceLayout();
        pasterManager = editor.createPasterManager();
        VideoDisplayMode scaleMode = videoParam.getScaleMode();
        // A non-zero result means init failed. Display mode, volume and background are still
        // applied below, but the timeline and playback are not started.
        int result = editor.init(playView, getApplicationContext());

        editor.setDisplayMode(scaleMode);
        editor.setVolume(50);
        //设置背景色
        editor.setFillBackgroundColor(Color.BLACK);

        if (result != 0) {
            ToastUtil.showToast(this, R.string.aliyun_svideo_editor_init_failed);

        } else {
            // Gives the strip read access to the editor's stream position and duration. Its
            // a(long) callback ignores the time passed in and shows the length of the selected
            // range instead.
            playerListener = new AlivcEditView.d() {

                @Override
                public long a() {
                    return editor.getCurrentStreamPosition();
                }

                @Override
                public long b() {
                    return editor.getStreamDuration();
                }

                @Override
                public void a(long startTimeUS) {
                    durationText.setText(formatTime(endTime * 1000L - startTime * 1000L));
                }
            };
            initTimeline();
            // Order matters: initTimeline sets endTime and creates thumbLineView before reset,
            // play and the first progress message rely on them.
            thumbLineView.reset();

            editor.play();

            progressHandler.sendEmptyMessage(MSG_PLAY_PROGRESS);
        }
    }

    protected void pausePlayback() {
        // Does nothing unless the editor is currently playing, so repeated calls, such as from
        // onPause, are harmless.
        if (editor.isPlaying()) {
            paused = true;
            editor.pause();
            if (thumbLineView != null) {
                thumbLineView.pause();
            }
            // The button label switches to "click to play" while paused; resumePlayback switches
            // it back.
            playButton.setText("点击播放");
        }
    }

    //恢复播放
    private void resumePlayback() {
        // Does nothing while playing. When stopped, it calls play and then resume, and restarts
        // the strip.
        if (!editor.isPlaying()) {
            paused = false;
            editor.play();
            editor.resume();
            if (thumbLineView != null) {
                thumbLineView.resume();
            }
            playButton.setText("停止播放");
        }

    }

    private void initTimeline() {


        // endTime is set to the smaller of the source length and 15,000 ms. For example, a 9,000
        // ms source gives endTime 9000, while 40,000 ms gives 15000.
        sourceDuration = mediaInfos.get(0).f;
        if (sourceDuration > maxDurationMs) {
            endTime = maxDurationMs;
        } else {
            endTime = sourceDuration;
        }

        final int listHeight = getResources().getDimensionPixelSize(R.dimen.dim_50);
        // At least minThumbCount thumbnails are used. For example, 9,000 ms gives 6, which is
        // raised to 10, while 30,000 ms gives 20.
        int collapsedThumbCount = sourceDuration / thumbIntervalMs;
        int thumbCount = (collapsedThumbCount <= minThumbCount) ? minThumbCount : collapsedThumbCount;

        //实际滚动条位置设置
        int margin = getResources().getDimensionPixelSize(R.dimen.over_margin);
        int lineWidth = getResources().getDimensionPixelSize(R.dimen.over_line_width);
        // Overlay width is the screen width minus a margin on each side.
        overlayWidth = com.ixnetix.allpai.FanApplication.screenWidth - margin * 2;

        // Divides the width between the two overlay lines into exactly minThumbCount slots. For
        // example, overlayWidth 1000 and lineWidth 20 give thumbWidth 96, so ten thumbnails span
        // the visible overlay and any further ones scroll.
        thumbWidth = (overlayWidth - lineWidth * 2) / minThumbCount;
        Point thumbSize = new Point(thumbWidth, listHeight);
        // The fetcher is created once and bound to the project path. On later calls it is released
        // and rebuilt only when its b() value differs from the editor's stream duration divided by
        // 1000.
        if (thumbnailFetcher == null) {
            thumbnailFetcher = com.aliyun.svideo.sdk.external.a.b_2.a();
            thumbnailFetcher.b(sourceUri.getPath());
        } else {
            if (thumbnailFetcher.b() != editor.getStreamDuration() / 1000) {
                thumbnailFetcher.a();
                thumbnailFetcher = com.aliyun.svideo.sdk.external.a.b_2.a();
                thumbnailFetcher.b(sourceUri.getPath());
            }
        }

        com.aliyun.demo.editor.thumblinebar.a_2 thumbConfig = new com.aliyun.demo.editor.thumblinebar.a_2.a_3()
                .a(thumbnailFetcher)
                .a(com.ixnetix.allpai.FanApplication.screenWidth)
                .a(thumbSize)
                .b(thumbCount)
                .a();

        if (thumbLineView == null) {
            thumbLineView = (ThumbLineView) findViewById(R.id.simplethumblinebar);
            // Both strip callbacks forward the scrolled time, divided by 1000, plus the current
            // range length to the overlay, so the range selector follows the strip.
            thumbLineListener = new ThumbLineBar.a_2() {
                @Override
                public void a(long time) {
                    if (overlayView != null) {
                        overlayView.syncScroll(time / 1000, endTime - startTime);
                    }
                }

                @Override
                public void b(long time) {
                    if (overlayView != null) {
                        overlayView.syncScroll(time / 1000, endTime - startTime);
                    }
                }
            };
        }

        // The overlay gets the 0 to maxDurationMs bounds, the source length, a 5 s default
        // selection and the pixel width of ten thumbnails, the same width the strip shows.
        overlayView.setDurationRange(null, 0, maxDurationMs, sourceDuration, defaultDurationMs, thumbWidth, thumbWidth * minThumbCount);

        overlayView.setOnSelectedDurationChangeListener(new DurationChangeListener() {
            @Override
            public void onSelectedDurationChange(long startTime, long endTime, long scale) {
                TakeVideoActivity.this.startTime = startTime;
                TakeVideoActivity.this.endTime = endTime;
                editor.seek(startTime * 1000);
                if (thumbLineView != null) {
                    thumbLineView.pause();
                }
                resumePlayback();
                durationText.setText(formatTime(TakeVideoActivity.this.endTime * 1000 - TakeVideoActivity.this.startTime * 1000));

            }
        });



        // Called on every initTimeline run, while the listener above is created only once, on the
        // first run.
        thumbLineView.setup(thumbConfig, thumbLineListener, playerListener, thumbWidth, listHeight);
    }




    private void updateSurfaceLayout() {
        if (videoParam != null) {
            // The casts require the container's parent to be a RelativeLayout and playView's
            // parent to be a FrameLayout in the layout file; any other parent type throws
            // ClassCastException.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) glSurfaceContainer.getLayoutParams();
            FrameLayout.LayoutParams playViewParams = (FrameLayout.LayoutParams) playView.getLayoutParams();
            params.width = playViewParams.width = ScreenUtils.getScreenWidth();
            params.height = playViewParams.height = ScreenUtils.getScreenHeight(this);
            glSurfaceContainer.setLayoutParams(params);
            playView.setLayoutParams(playViewParams);
        }
    }

    //时间格式化复用的字符串构建器
    StringBuilder timeBuilder = new StringBuilder(5);

    private String formatTime(long timeUs) {
        // Reuses one builder across calls, so the returned String must be taken before the next
        // call.
        timeBuilder.delete(0, timeBuilder.length());
        float timeS = timeUs / 1000000f;
        // Minutes are taken modulo one hour, so hours are dropped. For example, 75,000,000 gives
        // "01:15", while 3,700 s gives "01:40".
        int min = (int) (timeS % 3600 / 60);
        // The fraction of a second is truncated. For example, 5,900,000 gives "00:05".
        int second = (int) (timeS % 60);
        if (min >= 10) {
            timeBuilder.append(min);
        } else {
            timeBuilder.append("0").append(min);
        }

        timeBuilder.append(":");
        if (second >= 10) {
            timeBuilder.append(second);
        } else {
            timeBuilder.append("0").append(second);
        }

        return timeBuilder.toString();
    }

    private String buildProjectConfig(List<MediaInfo> infos) {
        AliyunIImport importer = AliyunImportCreator.getImportInstance(this);
        importer.setVideoParam(videoParam);
        for (int i = 0; i < infos.size(); i++) {
            MediaInfo info = infos.get(i);
            // Items are classified by the prefix of their c string. Items that match neither
            // "video" nor "image" are skipped, so they never reach the project.
            if (info.c.startsWith("video")) {
                // A video clip is cut from e to e plus f of its source.
                importer.addMediaClip(new AliyunVideoClip.Builder()
                        .source(info.a)
                        .startTime(info.e)
                        .endTime(info.e + info.f)
                        .build());
            } else if (info.c.startsWith("image")) {
                importer.addMediaClip(new AliyunImageClip.Builder()
                        .source(info.a)
                        .duration(info.f)
                        .build());
            }
        }
        // Returns the path of the project file the importer writes. onCreate turns it into the
        // editor's source URI.
        return importer.generateProjectConfigure();
    }

    private EditorCallBack editorCallback = new EditorCallBack() {
        @Override
        public void onError(final int error) {
            // SDK callbacks may arrive off the UI thread, so the handling is posted to it before
            // finish or play is called.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Each listed code closes the screen and 268468230 restarts playback; any
                    // other code is ignored.
                    switch (error) {
                        case -100013:
                            finish();
                            break;
                        case -100003:
                            finish();
                            break;
                        case -100002:
                            finish();
                            break;
                        case 268443649:
                        case 268443650:
                        case 268443651:
                        case 268443652:
                        case 268447747:
                        case 268447748:
                        case 268447749:
                        case 268447750:
                        case 268447751:
                        case 268447752:
                        case 268447753:
                        case 268448512:
                        case 268448513:
                        case 268448514:
                        case 268448515:
                        case 268448516:
                        case 268448517:
                        case 268468224:
                        case 268468225:
                        case 268468226:
                        case 268468227:
                        case 268468228:
                        case 268468229:
                            finish();
                            break;
                        case 268468230:
                            editor.play();
                            break;
                        default:
                            break;
                    }
                }
            });
        }

        @Override
        public void onEnd(int status) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Restarts the editor whenever the stream ends, so the preview keeps looping
                    // even outside the progress loop.
                    editor.play();
                }
            });

        }

        @Override
        public void onDataReady() {

        }

        @Override
        public void onPlayProgress(long currentPosition, long duration) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The returned position is discarded, so this callback has no visible effect.
                    editor.getCurrentPlayPosition();
                }
            });
        }

        @Override
        public int onCustomRender(int srcTextureId, int width, int height) {
            // Returns the source texture unchanged, leaving the frame as it was.
            return srcTextureId;
        }

        @Override
        public int onTextureRender(int srcTextureID, int width, int height) {
            return 0;
        }
    };


    @Override
    protected void onPause() {
        pausePlayback();
        // Stops the progress loop; otherwise its next tick would call resumePlayback and restart
        // playback in the background.
        progressHandler.removeMessages(MSG_PLAY_PROGRESS);
        paused = true;
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each SDK object is released and, for the cropper, nulled; later callbacks must not touch
        // it after this.
        if (cropper != null) {
            cropper.dispose();
            cropper = null;
        }
        // The preview's editor and the strip's thumbnail fetcher hold the player and decoders.
        if (editor != null) {
            editor.onDestroy();
        }
        if (thumbnailFetcher != null) {
            thumbnailFetcher.a();
        }
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.aliyun_back:
                onBackPressed();
                break;
            case R.id.aliyun_next:
                // With step at its initial 0, Next skips cropping and opens the editor directly.
                switch (step) {
                    case 0:
                        openEditor();
                        break;
                    case 1:
                        Intent intent = getIntent();
                        // The result carries the original input path and the range in
                        // milliseconds: duration is the selected length and start_time is its
                        // start.
                        intent.putExtra("crop_path", inputPath);
                        intent.putExtra("duration", (endTime - startTime));
                        intent.putExtra("start_time", startTime);
                        setResult(RESULT_OK, intent);
                        finish();
                        break;
                    default:
                        break;
                }
                break;
            case R.id.play_button:
                // Pausing also removes the loop message so playback stays stopped. Playing posts
                // the loop again before resuming.
                if (editor.isPlaying()) {
                    pausePlayback();
                    progressHandler.removeMessages(MSG_PLAY_PROGRESS);
                } else {
                    progressHandler.sendEmptyMessage(MSG_PLAY_PROGRESS);
                    resumePlayback();
                }
                break;
            default:
                break;
        }
    }



    private void startCropping() {
        // Prevents a second crop while one is running; the crop callbacks clear the flag.
        if (cropping) {
            return;
        }
        //设置输出路径
        File dir = new File(StorageUtils.getFilesDirectory(this) + File.separator + "fvidoe");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // Each crop gets a unique file name from the current time, so earlier outputs are not
        // overwritten.
        cropOutputPath = StorageUtils.getFilesDirectory(this) + File.separator + "fvidoe" + File.separator + "crop_" + System.currentTimeMillis() + ".mp4";
        NativeParser parser = new NativeParser();
        parser.init(inputPath);
        try {
            //读取视频旋转角度
            int degrees = Integer.parseInt(parser.getValue(14));
            Log.e("AliYunLog", "rotation" + degrees);
        } catch (Exception e) {
            Log.e("AliYunLog", "parse rotation failed");
        }

        CropParam cropParam = new CropParam();
        cropParam.setOutputPath(cropOutputPath);
        cropParam.setInputPath(inputPath);
        cropParam.setOutputWidth(540);
        cropParam.setOutputHeight(720);
        cropParam.setCropRect(new Rect(0, 0, ScreenUtils.getScreenWidth(), ScreenUtils.getScreenHeight(this)));
        // CropParam takes the range in the editor's finer unit, so the ms bounds are multiplied by
        // 1000.
        cropParam.setStartTime(startTime * 1000);
        cropParam.setEndTime(endTime * 1000);
        cropParam.setScaleMode(VideoDisplayMode.SCALE);
        cropParam.setFrameRate(25);
        cropParam.setGop(5);
        cropParam.setVideoBitrate(0);
        cropParam.setQuality(VideoQuality.HD);
        cropParam.setFillColor(Color.BLACK);
        // Integer seconds of the selected range. For example, 15,999 ms gives 15 and passes, while
        // 16,000 ms gives 16, so the toast asking to keep the video within 15 s is shown and
        // nothing starts. This check runs before the progress overlay appears.
        if ((endTime - startTime) / 1000 > 15) {
            ToastUtil.showToast(this, "请将视频长度控制在15秒以内");
            cropping = false;
            return;
        }
        cropProgressBg.setVisibility(View.VISIBLE);
        cropParam.setUseGPU(false);
        String res = "InputPath=" + cropParam.getInputPath() +
                " OutputPath=" + cropParam.getOutputPath() +
                " VideoPath=" + cropParam.getVideoPath() +
                " Crf=" + cropParam.getCrf() +
                " CropRect:" + cropParam.getCropRect() +
                " getEndTime=" + cropParam.getEndTime() +
                " FillColor=" + cropParam.getFillColor() +
                " Gop=" + cropParam.getGop() +
                " FrameRate=" + cropParam.getFrameRate() +
                " MediaType=" + cropParam.getMediaType() +
                " OutputHeight=" + cropParam.getOutputHeight() +
                " OutputWidth=" + cropParam.getOutputWidth() +
                " Quality=" + cropParam.getQuality() +
                " ScaleMode=" + cropParam.getScaleMode() +
                " StartTime=" + cropParam.getStartTime() +
                " videobitrate=" + cropParam.getvideobitrate() +
                " VideoCodec=" + cropParam.getVideoCodec() +
                " UseGPU=" + cropParam.isUseGPU();
        Log.e("cc", "result-------" + res);

        cropper.setCropParam(cropParam);
        int ret = cropper.startCrop();
        // A negative return means the crop did not start; its code is appended to the toast and
        // cropping stays false.
        if (ret < 0) {
            ToastUtil.showToast(this, getString(R.string.aliyun_video_crop_error) + "错误码 ：" + ret);
        } else {
            cropping = true;
        }
    }

    @Override
    public void onProgress(final int progress) {
        // Progress arrives from the crop SDK and is posted to the UI thread before it updates the
        // ring.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                cropProgressBar.setProgress(progress);
            }
        });
    }

    @Override
    public void onError(final int errorCode) {
        Log.d("CROP_COST", "crop failed : " + errorCode);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                cropProgressBg.setVisibility(View.GONE);
                // Two codes map to their own toasts; every error hides the overlay and marks the
                // result as cancelled.
                switch (errorCode) {
                    case -100003:
                        ToastUtil.showToast(TakeVideoActivity.this, R.string.aliyun_not_supported_audio);
                        break;
                    case -100002:
                        ToastUtil.showToast(TakeVideoActivity.this, R.string.aliyun_video_crop_error);
                        break;
                    default:
                        break;
                }
                TakeVideoActivity.this.setResult(RESULT_CANCELED, getIntent());
            }
        });
        // Reset on the callback thread right away, not inside the posted runnable.
        cropping = false;
    }

    @Override
    public void onComplete(long complete) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                cropProgressBar.setVisibility(View.GONE);
                cropProgressBg.setVisibility(View.GONE);
                // Asks the media scanner to index the crop output before it is deleted below.
                scanCroppedFile();
                AliyunVideoParam editorParam = new AliyunVideoParam.Builder()
                        .gop(5)
                        .bitrate(0)
                        .crf(25)
                        .frameRate(25)
                        .outputWidth(ScreenUtils.getScreenWidth())
                        .outputHeight(ScreenUtils.getScreenHeight(TakeVideoActivity.this))
                        .videoQuality(VideoQuality.HD)
                        .videoCodec(VideoCodecs.H264_HARDWARE)
                        .build();
                AliyunIImport importer = AliyunImportCreator.getImportInstance(TakeVideoActivity.this);
                importer.setVideoParam(editorParam);
                // The editor project is built from the original input and the selected range, not
                // from the cropped file.
                importer.addMediaClip(new AliyunVideoClip.Builder()
                        .source(inputPath)
                        .startTime(startTime)
                        .endTime(endTime)
                        .displayMode(AliyunDisplayMode.DEFAULT)
                        .build());
                String projectJsonPath = importer.generateProjectConfigure();
                Log.e("cc", "outpaht---------" + cropOutputPath);
                deleteCropFile();
                // When no project path is generated, the screen stays open.
                if (projectJsonPath != null) {
                    Intent i = new Intent(TakeVideoActivity.this, VideoEditorActivity.class);
                    i.putExtra("video_param", editorParam);
                    i.putExtra("project_json_path", projectJsonPath);
                    if (talkId != 0) {
                        i.putExtra("talk_id", talkId);
                        i.putExtra("talk_title", talkTitle);
                    }
                    startActivity(i);
                    TakeVideoActivity.this.finish();
                }
            }
        });

        cropping = false;
    }

    @Override
    public void onCancelComplete() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                cropProgressBg.setVisibility(View.GONE);
            }
        });
        // finish is called from the callback thread, while hiding the overlay is posted to the UI
        // thread.
        deleteCropFile();
        setResult(RESULT_CANCELED);
        finish();
        cropping = false;
    }

    @Override
    public void onBackPressed() {
        // A running crop is cancelled before the output file is deleted. The activity is closed
        // with finish rather than the default back handling.
        if (cropping) {
            cropper.cancel();
        }
        deleteCropFile();
        this.finish();
    }

    private void deleteCropFile() {
        // Skips when no output path has been set or the file does not exist.
        if (!StringUtils.isBlank(cropOutputPath)) {
            File file = new File(cropOutputPath);
            if (file.exists()) {
                AsyncTask<Void, Void, Void> cropDeleteTask = new AsyncTask<Void, Void, Void>() {

                    @Override
                    protected Void doInBackground(Void... params) {
                        FileUtils.deleteFile(cropOutputPath);
                        return null;
                    }
                };
                // Deletes on the thread pool so file I/O stays off the main thread.
                cropDeleteTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }
    }

    private void scanCroppedFile() {
        // Indexed as video/mp4, with no completion callback.
        MediaScannerConnection.scanFile(getApplicationContext(), new String[]{cropOutputPath},
                new String[]{"video/mp4"}, null);
    }

    private void cutVideoWithFfmpeg() {
        Log.e("cc", "result-------cutVideo----");

        File file = new File(inputPath);
        // Returns quietly when the source file is missing.
        if(!file.exists()){
            return;
        }

        //设置输出路径
        String outputPath = StorageUtils.getFilesDirectory(this) + File.separator + "fvidoe" + File.separator + "cutVideo.mp4";
        // Recorded so deleteCropFile can later remove this fixed-name output.
        cropOutputPath = outputPath;
        Log.e("cc", "result-------cutVideo----" + outputPath);
        // Always cuts the first 15 s, from second 0, whatever range is selected.
        String[] command = buildFfmpegCommand(inputPath, 0, 15, outputPath);

        runFfmpegCommand(command);
    }
    /**
     * 生成ffmpeg剪辑命令，-ss 指定开始剪辑的时间 -t 指定剪辑持续的时间
     * @param inputPath     输入文件路径
     * @param startSecond   开始时间，单位秒
     * @param duration      裁剪时长，单位秒
     * @param outputPath    输出文件路径
     * @return 按空格拆分后的命令参数
     */
    public String[] buildFfmpegCommand(String inputPath, int startSecond, int duration, String outputPath){
        // Splitting on single spaces means no path may contain a space. For example, ("/a/in.mp4",
        // 0, 15, "/a/out.mp4") yields ffmpeg, -i, /a/in.mp4, -ss, 0, -t, 15, /a/out.mp4.
        String command = String.format("ffmpeg -i %s -ss %d -t %d %s", inputPath, startSecond, duration, outputPath);
        return command.split(" ");
    }

    private void runFfmpegCommand(String[] ffmpegCommand) {
        if (ffmpegCommand != null) {
            FFmpegRun.execute(ffmpegCommand, new FFmpegRun.FFmpegRunListener() {

                @Override
                public void onStart() {
                }

                @Override
                public void onEnd(int status) {
                    // The status is only logged; whatever its value, the steps below run and open
                    // the editor screen.
                    Log.e("cc", "result-------" + status);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            cropProgressBar.setVisibility(View.GONE);
                            cropProgressBg.setVisibility(View.GONE);
                            scanCroppedFile();
                            AliyunVideoParam editorParam = new AliyunVideoParam.Builder()
                                    .gop(5)
                                    .bitrate(0)
                                    .crf(25)
                                    .frameRate(25)
                                    .outputWidth(ScreenUtils.getScreenWidth())
                                    .outputHeight(ScreenUtils.getScreenHeight(TakeVideoActivity.this))
                                    .videoQuality(VideoQuality.HD)
                                    .videoCodec(VideoCodecs.H264_HARDWARE)
                                    .build();
                            AliyunIImport importer = AliyunImportCreator.getImportInstance(TakeVideoActivity.this);
                            importer.setVideoParam(editorParam);
                            importer.addMediaClip(new AliyunVideoClip.Builder()
                                    .source(inputPath)
                                    .startTime(startTime)
                                    .endTime(endTime)
                                    .displayMode(AliyunDisplayMode.DEFAULT)
                                    .build());
                            String projectJsonPath = importer.generateProjectConfigure();
                            Log.e("cc", "outpaht---------" + cropOutputPath);
                            deleteCropFile();
                            if (projectJsonPath != null) {
                                Intent i = new Intent(TakeVideoActivity.this, VideoEditorActivity.class);
                                i.putExtra("video_param", editorParam);
                                i.putExtra("project_json_path", projectJsonPath);
                                if (talkId != 0) {
                                    i.putExtra("talk_id", talkId);
                                    i.putExtra("talk_title", talkTitle);
                                }
                                startActivity(i);
                                TakeVideoActivity.this.finish();
                            }
                        }
                    });

                    cropping = false;
                }
            });
        }
    }



    private void openEditor(){
        // Hides any crop overlay, since this path opens the editor directly from the original
        // source and range.
        cropProgressBar.setVisibility(View.GONE);
        cropProgressBg.setVisibility(View.GONE);
        AliyunVideoParam editorParam = new AliyunVideoParam.Builder()
                .gop(5)
                .bitrate(0)
                .crf(25)
                .frameRate(25)
                .outputWidth(ScreenUtils.getScreenWidth())
                .outputHeight(ScreenUtils.getScreenHeight(TakeVideoActivity.this))
                .videoQuality(VideoQuality.HD)
                .videoCodec(VideoCodecs.H264_HARDWARE)
                .build();
        AliyunIImport importer = AliyunImportCreator.getImportInstance(TakeVideoActivity.this);
        importer.setVideoParam(editorParam);
        importer.addMediaClip(new AliyunVideoClip.Builder()
                .source(inputPath)
                .startTime(startTime)
                .endTime(endTime)
                .displayMode(AliyunDisplayMode.DEFAULT)
                .build());
        String projectJsonPath = importer.generateProjectConfigure();
        // Removes any leftover crop output before leaving; it does nothing when none was written.
        deleteCropFile();
        // The editor screen is started only with a generated project path, and talk extras are
        // added only when talkId is non-zero.
        if (projectJsonPath != null) {
            Intent i = new Intent(TakeVideoActivity.this, VideoEditorActivity.class);
            i.putExtra("video_param", editorParam);
            i.putExtra("project_json_path", projectJsonPath);
            if (talkId != 0) {
                i.putExtra("talk_id", talkId);
                i.putExtra("talk_title", talkTitle);
            }
            startActivity(i);
            TakeVideoActivity.this.finish();
        }
    }
}
