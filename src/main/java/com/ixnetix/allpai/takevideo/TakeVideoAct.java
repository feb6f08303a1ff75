/*
 * Records a short video in a portrait, full-screen screen, then hands the clip to the editor.
 * onCreate reads recording parameters from the launching intent, passes them to an
 * SVideoRecordView and builds the AliyunVideoParam used later. It also starts two thread-pool
 * tasks: one lists filter files from the cache directory, and one shows a loading dialog while a
 * helper runs. Preview runs from onResume to onPause, and the phone-state monitor lives from
 * onStart to onStop, where its callbacks switch the recording mute on or off. A finished recording
 * is imported as a single clip into a project file whose path opens VideoEditorActivity. A
 * RESULT_OK reply to REQUEST_CODE finishes recording and closes this screen.
 */
package com.ixnetix.allpai.takevideo;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.aliyun.common.utils.MySystemParams;
import com.aliyun.common.utils.StorageUtils;
import com.aliyun.qupai.import_core.AliyunIImport;
import com.aliyun.qupai.import_core.AliyunImportCreator;
import com.aliyun.svideo.sdk.external.struct.common.AliyunDisplayMode;
import com.aliyun.svideo.sdk.external.struct.common.AliyunVideoClip;
import com.aliyun.svideo.sdk.external.struct.common.AliyunVideoParam;
import com.aliyun.svideo.sdk.external.struct.common.VideoDisplayMode;
import com.aliyun.svideo.sdk.external.struct.common.VideoQuality;
import com.aliyun.svideo.sdk.external.struct.encoder.VideoCodecs;
import com.ixnetix.allpai.FanApplication;
import com.ixnetix.allpai.R;
import com.ixnetix.allpai.common.base.BaseActivity;
import com.ixnetix.allpai.common.util.ScreenUtils;
import com.ixnetix.allpai.common.util.StringUtils;
import com.ixnetix.allpai.common.weight.LoadingDialog;
import com.ixnetix.allpai.takevideo.bean.MusicItemBean;
import com.ixnetix.allpai.takevideo.record.SVideoRecordView;

import java.io.File;
import java.lang.ref.WeakReference;

public class TakeVideoAct extends BaseActivity {

    public static final int REQUEST_CODE = 2002;
    public static final String MUSIC_PATH_KEY = "music_path";
    public static final String NEED_GALLERY_KEY = "need_gallery";
    /**
     * A value of 0 means no topic. talkId and talkTitle are set only when the intent carries a
     * non-zero talk_id, and only then are they forwarded to the editor.
     */
    public long talkId ; //说话题材talkId ;
    public String talkTitle; //说话题材talk title;
    private int recordMode;                         //录制模式
    private boolean needGallery;                    //是否需要相册
    private boolean needClip;                       //是否需要裁剪
    /**
     * Non-null only between onStart and onStop. The null check in initPhoneStateMonitor keeps a
     * second onStart from creating another monitor.
     */
    private com.aliyun.demo.recorder.c.b.a_2 phoneStateMonitor; //来电状态监听
    /**
     * Set by the monitor's callbacks and read in onRestart to decide whether to show the calling
     * toast.
     */
    private boolean muted;                          //录制时是否静音
    private SVideoRecordView recordView;            //视频录制View
    private String bgMusicPath;                     //录制是使用的背景音乐路径
    /**
     * Filled on a worker thread by LoadFiltersTask. Slot 0 is null, followed by one path per file,
     * and the field stays null when the filter folder is missing or empty.
     */
    private String[] filterPaths;   //滤镜资源的路径
    private int resolution;                      //视频分辨率
    private int gop;                            // I帧间隔
    private int bitrate;                         // 码率
    private int maxDuration;                        // 视频录制最长时间
    private int minDuration;                        // 视频录制最短时间
    private VideoQuality videoQuality = VideoQuality.HD;                       // 视频质量
    private VideoCodecs videoCodec = VideoCodecs.H264_HARDWARE;               // 视频编码方式{软编， 硬编}
    private int ratioMode = 0;                      // 视频比例
    /**
     * Built once in readIntentParams. The same object configures the importer and is passed to the
     * editor under video_param.
     */
    private AliyunVideoParam videoParam;            //录制的参数视频分辨率比率等


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        /// 初始化
        MySystemParams.getInstance().init(this);

        // requestWindowFeature has to run before setContentView, which this method calls further
        // down.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);    //设置录制时屏幕常亮

        if(getIntent().getLongExtra("talk_id",0) != 0){
            talkId = getIntent().getLongExtra("talk_id",0);

            talkTitle = getIntent().getStringExtra("talk_title");
        }

        //防止出现手机休眠 导致预览界面黑屏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Both tasks are started before the layout is set. CopyResourcesTask shows its loading
        // dialog from its constructor, which runs here on the UI thread.
        startLoadFilters();

        // 开始拷贝资源
        startCopyResources();
        setContentView(R.layout.activity_take_other_video);

        /// 录制参数初始化
        readIntentParams();

        /// 录制布局
        recordView = (SVideoRecordView) findViewById(R.id.testRecordView);
        recordView.setActivity(this);
        recordView.setGop(gop);
        recordView.setBitrate(bitrate);
        recordView.setMaxRecordTime(maxDuration);
        recordView.setMinRecordTime(minDuration);
        recordView.setRatioMode(ratioMode);
        recordView.setVideoQuality(videoQuality);
        recordView.setResolutionMode(resolution);
        recordView.setBgMusic(bgMusicPath);
    }

    private void startLoadFilters(){
        loadFiltersTask =  new LoadFiltersTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,new Void[0]);

    }

    /**
     * 加载滤镜列表
     */
    private void loadFilterList() {
        String filterBasePath = StorageUtils.getCacheDirectory(this).getAbsolutePath()
                + File.separator + "fangpai" + File.separator;
        File fileDir = new File(new File(filterBasePath), "filter");
        String [] fileNames = fileDir.list();
        if (fileNames == null || fileNames.length == 0) {
            return;
        }

        // Three files give a length-4 array: null, then dir/f1, dir/f2 and dir/f3, in the order
        // File.list returned them.
        filterPaths = new String[fileNames.length + 1];
        filterPaths[0] = null; //原片滤镜
        int index = 1;
        for (String fileName : fileNames) {
            filterPaths[index++] = fileDir.getPath() + File.separator + fileName;
        }
    }

    private void startCopyResources() {
        copyResourcesTask = new CopyResourcesTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,new Void[0]);
    }

    /**
     * 读取参数
     */
    private void readIntentParams() {

        /// 短视频录制参数
        bgMusicPath = getIntent().getStringExtra(MUSIC_PATH_KEY);

        // Defaults when extras are absent: resolution 2, ratio 2, gop 5, bitrate 0, min 5 * 1000
        // and max 15 * 1000.
        resolution = getIntent().getIntExtra("video_resolution", 2);

        //录制控制
        minDuration = getIntent().getIntExtra("min_duration", 5 * 1000);
        maxDuration = getIntent().getIntExtra("max_duration", 15 * 1000);

        //录制比例
        ratioMode = getIntent().getIntExtra("video_ratio", 2);
        //画质控制
        gop = getIntent().getIntExtra("video_gop", 5);
        bitrate = getIntent().getIntExtra("video_bitrate",
                0);
        // getSerializableExtra returns null for a missing extra, and the cast lets that null
        // through to the HD fallback below.
        videoQuality = (VideoQuality)getIntent().getSerializableExtra("video_quality");

        if(videoQuality == null){
            videoQuality = VideoQuality.HD;
        }
        videoCodec = (VideoCodecs) getIntent().getSerializableExtra("video_codec");

        if (videoCodec == null) {
            videoCodec = VideoCodecs.H264_HARDWARE;
        }
        needClip = getIntent().getBooleanExtra("need_clip", true);


        // The non-short-circuit & evaluates both sides, and the result is true only when the extra
        // is true and recordMode is 0.
        needGallery = getIntent().getBooleanExtra(NEED_GALLERY_KEY, true)
                & recordMode == 0;
        // The builder gets a fixed frame rate and crf of 25. The video_framerate extra is read
        // afterwards into frameRate, so it is not part of videoParam.
        videoParam = new AliyunVideoParam.Builder()
                .gop(gop)
                .bitrate(bitrate)
                .crf(25)
                .frameRate(25)
                .outputWidth(getVideoWidth())
                .outputHeight(getVideoHeight())
                .videoQuality(videoQuality)
                .videoCodec(videoCodec)
                .build();

        frameRate = getIntent().getIntExtra("video_framerate",
               25);

        cropMode = (VideoDisplayMode) getIntent().getSerializableExtra("crop_mode");

        if (cropMode == null) {
            cropMode = VideoDisplayMode.SCALE;
        }

        minCropDuration = getIntent().getIntExtra("min_crop_duration", 2000);

        minVideoDuration = getIntent().getIntExtra(
                "min_video_duration", 2000);
        maxVideoDuration = getIntent().getIntExtra(
                "max_video_duration", 10000);

        sortMode = getIntent().getIntExtra("sort_mode", 2);
    }


    private int getVideoWidth() {
        return FanApplication.screenWidth;
    }

    private int getVideoHeight() {
        // Uses whichever is larger, the navigation bar height or the stored screen height.
        return ScreenUtils.getNavigationBarHeight(this) > FanApplication.screenHeight? ScreenUtils.getNavigationBarHeight(this) : FanApplication.screenHeight;
    }
    /**
     * These fields are initialised when the activity is constructed, before onCreate.
     * readIntentParams then overwrites them with intent values or the same defaults.
     */
    private int frameRate = 25;
    private VideoDisplayMode cropMode = VideoDisplayMode.SCALE;
    private int minCropDuration = 2000;
    private int maxVideoDuration = 10000;
    private int minVideoDuration = 2000;
    private int sortMode = 2;

    @Override
    protected void onStart() {
        super.onStart();
        // 监听来电事件
        initPhoneStateMonitor();
    }

    private void initPhoneStateMonitor() {
        if (phoneStateMonitor == null) {
            phoneStateMonitor = new com.aliyun.demo.recorder.c.b.a_2(this);
            phoneStateMonitor.a();
            phoneStateMonitor.a(new com.aliyun.demo.recorder.c.b.a_2.b_2() {

                @Override
                public void a() {
                    // Callback a() turns the recording mute off, while b() and c() turn it on.
                    // Each one also records the state in muted for onRestart.
                    recordView.setRecordMute(false);
                    muted = false;
                }

                @Override
                public void b() {
                    recordView.setRecordMute(true);
                    muted = true;
                }

                @Override
                public void c() {
                    recordView.setRecordMute(true);
                    muted = true;
                }
            });
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        // The back and complete listeners are set again on every resume, along with restarting the
        // preview.
        recordView.startPreview();
        recordView.setBackClickListener(new SVideoRecordView.BackClickListener() {
            @Override
            public void onClick() {
                TakeVideoAct.this.finish();
            }
        });
        recordView.setCompleteListener(new SVideoRecordView.CompleteListener() {
            @Override
            public void onComplete(String outputPath, int duration, MusicItemBean music) {
                //跳转编辑页面
                AliyunIImport importer = AliyunImportCreator.getImportInstance(TakeVideoAct.this);
                //设置导入的视频参数
                importer.setVideoParam(videoParam);
                importer.addMediaClip(new AliyunVideoClip.Builder()
                        .source(outputPath)
                        .startTime(0)
                        .endTime(duration)
                        .displayMode(AliyunDisplayMode.DEFAULT)
                        .build());

                Log.e("ccc", outputPath + "----------开始合成--" + duration);

                // When no project path is produced, the editor is not opened and the user stays on
                // this screen.
                String projectJsonPath = importer.generateProjectConfigure();

                /// 跳转到剪辑界面
                if(null != projectJsonPath) {
                    Intent intent = new Intent(TakeVideoAct.this, VideoEditorActivity.class);

                    intent.putExtra("video_param", videoParam);
                    intent.putExtra("project_json_path", projectJsonPath);

                    // record_bg_music is added only when a background music path came in the
                    // intent, and the selected music only when the view reported one.
                    if(!StringUtils.isBlank(bgMusicPath)){
                        intent.putExtra("record_bg_music", true);
                    }

                    if(music != null){
                        intent.putExtra("select_music_name", music);
                    }

                    /// 说话题材参数
                    if(talkId !=0){
                        intent.putExtra("talk_id",talkId);
                        intent.putExtra("talk_title",talkTitle);
                    }

                    startActivity(intent);
                }
            }
        });

    }

    @Override
    protected void onPause() {
        // The preview is stopped before the superclass pause runs.
        recordView.stopPreview();
        super.onPause();

        if (toast != null) {
            toast.cancel();
            toast = null;
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        if (phoneStateMonitor != null) {
            phoneStateMonitor.a(null);    //先置空listener
            phoneStateMonitor.b();
            // Clearing the field lets the next onStart build a fresh monitor.
            phoneStateMonitor = null;
        }
    }

    @Override
    protected void onDestroy() {
        // The record view is released first. Both tasks are then cancelled with interruption
        // allowed, and cancelling the copy task dismisses its dialog in onCancelled.
        recordView.release();
        super.onDestroy();
        if(null != copyResourcesTask) {
            copyResourcesTask.cancel(true);
            copyResourcesTask = null;
        }
        if(null != loadFiltersTask) {
            loadFiltersTask.cancel(true);
            loadFiltersTask = null;
        }


    }

    private AsyncTask<Void, Void, Void> copyResourcesTask;
    private AsyncTask<Void, Void, Void> loadFiltersTask;

    /**
     * A static nested class holding only a WeakReference, so a pending task does not keep the
     * activity alive. If the activity has been collected, doInBackground does nothing.
     */
    public static class CopyResourcesTask extends AsyncTask<Void, Void, Void> {
        private WeakReference<TakeVideoAct> activityRef;

        Dialog dialog;
        CopyResourcesTask(TakeVideoAct activity) {
            this.activityRef = new WeakReference<>(activity);

            if(dialog!=null && dialog.isShowing()){
                dialog.dismiss();
            }

            // Shown on the UI thread when the task is created and dismissed in onPostExecute or
            // onCancelled, whichever runs.
            dialog = LoadingDialog.show(activity,"资源拷贝中");
        }

        @Override
        protected Void doInBackground(Void... params) {
            TakeVideoAct activity = activityRef.get();
            if(null != activity) {
                com.aliyun.demo.recorder.c.b_2.a(activity);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void v) {
            super.onPostExecute(v);

            if(dialog!=null){
                dialog.dismiss();
            }
        }

        @Override
        protected void onCancelled() {
            // A cancelled copy gets no onPostExecute, so its loading dialog is dismissed here.
            if(dialog!=null){
                dialog.dismiss();
            }
        }
    }

    public static class LoadFiltersTask extends AsyncTask<Void, Void, Void> {
        private final WeakReference<TakeVideoAct> activityRef;


        LoadFiltersTask(TakeVideoAct activity) {
            this.activityRef = new WeakReference<>(activity);


        }

        @Override
        protected Void doInBackground(Void... params) {
            TakeVideoAct activity = activityRef.get();
            if(null != activity) {
                // Runs loadFilterList on the worker thread, so filterPaths is written off the UI
                // thread.
                activity.loadFilterList();
            }
            return null;
        }



    }
    private Toast toast;


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK reply to REQUEST_CODE ends recording and closes this screen. Other
        // results leave it open.
        if(requestCode==REQUEST_CODE){
            if(resultCode==RESULT_OK){
                recordView.finishRecording();
                finish();
            }
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // muted is still set when a phone-state callback muted recording while the screen was
        // stopped, so the calling notice is shown on return.
        if (muted) {
            Toast.makeText(this, getResources().getString(R.string.alivc_phone_state_calling), Toast.LENGTH_SHORT).show();
        }
    }

}
