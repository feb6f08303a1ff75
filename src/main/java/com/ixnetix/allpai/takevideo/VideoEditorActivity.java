/*
 * Hosts the video editing screen: it takes a project file path, output parameters, an optional
 * music track and a topic from the launching intent, builds an editor on the surface view, loops
 * the preview, and lets the user replace the background music, shift where it starts and adjust
 * volumes before publishing. onCreate reads the extras first, then runs initViews, bindListeners,
 * initEditor and copyResources in that order, because each later step uses views or objects set up
 * by an earlier one. Every music change goes through the shared musicEffect: mix effects are
 * reset, the bean is updated and applied again, and playback restarts. Publishing grabs the first
 * frame as a JPEG cover and hands it, with the project path, music name and topic, to the publish
 * screen.
 */
package com.ixnetix.allpai.takevideo;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.aliyun.common.utils.FileUtils;
import com.aliyun.common.utils.ToastUtil;
import com.aliyun.editor.EditorCallBack;
import com.aliyun.editor.EffectType;
import com.aliyun.qupai.editor.AliyunIEditor;
import com.aliyun.qupai.editor.AliyunPasterManager;
import com.aliyun.qupai.editor.OnAnimationFilterRestored;
import com.aliyun.svideo.base.widget.MusicHorizontalScrollView;
import com.aliyun.svideo.sdk.external.struct.common.AliyunVideoParam;
import com.aliyun.svideo.sdk.external.struct.common.VideoDisplayMode;
import com.aliyun.svideo.sdk.external.struct.effect.EffectBean;
import com.aliyun.svideo.sdk.external.struct.effect.EffectFilter;
import com.ixnetix.allpai.R;
import com.ixnetix.allpai.common.base.BaseActivity;
import com.ixnetix.allpai.common.util.StringUtils;
import com.ixnetix.allpai.common.util.TimeFormatUtil;
import com.ixnetix.allpai.takevideo.bean.MusicItemBean;
import com.ixnetix.allpai.takevideo.fragment.MusicChooseDialogFragment;
import com.ixnetix.allpai.takevideo.fragment.MusicVolumeDialog;
import com.ixnetix.allpai.takevideo.fragment.MusicWaveDialog;
import com.ixnetix.allpai.takevideo.record.MusicWaveLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class VideoEditorActivity extends BaseActivity implements OnAnimationFilterRestored {


    /**
     * Intent extra keys read in onCreate; the project path and video param are also forwarded to
     * the publish screen, and the presence of PROJECT_JSON_PATH_KEY decides in onBackPressed
     * whether the project file is deleted.
     */
    public static final String VIDEO_PARAM_KEY = "video_param";
    public static final String PROJECT_JSON_PATH_KEY = "project_json_path";
    public static final String FROM_PUBLISH_KEY = "from_publish";
    public static final String TEMP_FILE_LIST_KEY = "temp_file_list";

    private static final String TAG = "VideoEditorActivity";
    private FrameLayout glSurfaceContainer;
    private FrameLayout copyResTipView;
    private FrameLayout pasterContainer;

    private MusicChooseDialogFragment musicDialog;
    private MusicWaveDialog waveDialog;
    private MusicVolumeDialog volumeDialog;

    private int screenWidth;
    /**
     * Latest horizontal offset of the music scroll bar, stored on every scroll event and converted
     * into a music start time in the scroll listener's no-argument callback.
     */
    private int scrollX;

    /**
     * Length of the track passed in at launch, parsed from its time-length text; it stays 0 when
     * no music extra is present.
     */
    private long musicDuration;
    private long musicStartTime;
    /**
     * Topic id from the launch intent; 0 means no topic, and then neither the id nor the title is
     * forwarded to publishing.
     */
    private long talkId;

    /**
     * Starts empty so that initViews treats it as no music; it is replaced when a track is chosen
     * and is sent to the publish screen.
     */
    private String musicName = "";
    private String talkTitle;

    /**
     * Set to true only by adjustSurfaceLayout, for unrotated videos whose long side is at least
     * 1.5 times the short side.
     */
    private boolean needsFillScale = false;


    /**
     * Created once in initEditor from the project Uri; the lifecycle methods, dialogs and
     * callbacks below drive playback and effects through it.
     */
    private AliyunIEditor editor;
    /**
     * Each handler that touches views or the editor wraps its work in runOnUiThread, so that work
     * runs on the main thread whichever thread the editor calls from.
     */
    private EditorCallBack editorCallBack = new EditorCallBack() {

        @Override
        public void onDataReady() {

        }

        // Compares the gap between total duration and current position with 100 * 1000, in the
        // editor's own time units. Example: a duration of 15,000,000 at position 14,950,000 leaves
        // 50,000, so a pending restart pauses playback, clears restartPending and sets nearEnd;
        // once the gap is 100,000 or more again, nearEnd is cleared.
        @Override
         public void onPlayProgress(final long timeMillis, final long progress) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    long time = editor.getCurrentPlayPosition();
                    if (restartPending && (editor.getDuration() - time) < 100 * 1000) {
                        pausePlayback();
                        restartPending = false;
                        nearEnd = true;
                    }

                    if ((editor.getDuration() - time) >= 100 * 1000) {
                        nearEnd = false;
                    }

                    // The wave view receives both the progress and the music's stream start
                    // divided by 1000, and is skipped until a track has been applied.
                    if (musicWaveLayout != null && musicEffect != null) {
                        musicWaveLayout.updateProgress(progress / 1000,
                                musicEffect.getStreamStartTime() / 1000);
                    }
                }
            });
        }

        // Playback starts again when it reaches the end, so the preview loops continuously.
        @Override
        public void onEnd(int result) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    editor.play();
                }
            });
        }

        @Override
        public void onError(final int errorCode) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Four outcomes: the first three codes show a specific unsupported-format
                    // message and close the screen, the long list shows the raw code and closes,
                    // 268468230 shows the code but restarts playback, and any other code shows
                    // only a generic error while the screen stays open.
                    switch (errorCode) {
                        case -100003:
                            ToastUtil.showToast(VideoEditorActivity.this, R.string.not_supported_audio);
                            VideoEditorActivity.this.finish();
                            break;
                        case -100002:
                            ToastUtil.showToast(VideoEditorActivity.this, R.string.not_supported_video);
                            VideoEditorActivity.this.finish();
                            break;
                        case -100013:
                            ToastUtil.showToast(VideoEditorActivity.this, R.string.not_supported_pixel_format);
                            VideoEditorActivity.this.finish();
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
                            ToastUtil.showToast(VideoEditorActivity.this, "错误码是" + errorCode);
                            VideoEditorActivity.this.finish();
                            break;

                        case 268468230:
                            ToastUtil.showToast(VideoEditorActivity.this, "错误码是" + errorCode);
                            editor.play();
                            break;

                        default:
                            ToastUtil.showToast(VideoEditorActivity.this, R.string.play_video_error);
                            break;
                    }
                }
            });
        }


        // Does no texture work and always returns the constant 0.
        @Override
        public int onTextureRender(final int textureid, int width, int height) {
            return 0;
        }

        // Returns the source texture id unchanged, so frames pass through this hook without custom
        // processing.
        @Override
        public int onCustomRender(int srcTextureId, int width, int height) {
            return srcTextureId;
        }
    };


    /**
     * Must run after initViews and after onCreate has read the extras, because it reads
     * videoParam's scale mode without a null check and uses surfaceView, publishButton and
     * pasterContainer. The paster manager and helper are created before init, so they exist even
     * when init fails; a nonzero init result only shows a toast, which leaves publishing unwired
     * and playback never started.
     */
    private void initEditor() {
        editor = com.aliyun.qupai.editor.impl.AliyunEditorFactory.creatAliyunEditor(projectUri, editorCallBack);

        pasterManager = editor.createPasterManager();
        editorHelper = new com.aliyun.demo.b.d.b_2(getApplicationContext(), editor);
        editor.setAnimationRestoredListener(this);

        VideoDisplayMode mode = videoParam.getScaleMode();
        int ret = editor.init(surfaceView, this.getApplicationContext());

        editor.setDisplayMode(mode);
        editor.setFillBackgroundColor(Color.TRANSPARENT);
        editor.setDisplayMode(VideoDisplayMode.FILL);
        if (ret != 0) {
            ToastUtil.showToast(this, R.string.aliyun_svideo_editor_init_failed);
        } else {
            adjustSurfaceLayout();
            publishButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Disabled at once so that repeated taps cannot start several frame grabs or
                    // publish screens; onResume turns it back on when the user returns.
                    v.setEnabled(false);
                    // 取第0帧作为发布页的封面
                    final com.aliyun.svideo.sdk.external.a.a_2 fetcher = com.aliyun.svideo.sdk.external.a.b_2.a();
                    fetcher.b(projectUri.getPath());
                    fetcher.a(editor.getVideoWidth(), editor.getVideoHeight(), com.aliyun.svideo.sdk.external.a.a_2.a_3.Mediate, VideoDisplayMode.FILL, 1);
                    // Requests exactly one frame, at time 0; the first callback receives the
                    // bitmap and the second an error code, and fetcher.a() is called on both
                    // paths.
                    fetcher.a(new long[]{0}, new com.aliyun.svideo.sdk.external.a.a_2.b_2() {
                        @Override
                        public void a(Bitmap bitmap, long timeStamp) {
                            // The cover is written as a full-quality JPEG; if writing fails, the
                            // exception is only printed and the publish screen still opens with
                            // the same path.
                            String path = getExternalFilesDir(null) + "thumbnail.jpeg";
                            try (FileOutputStream out = new FileOutputStream(path)) {
                                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            Intent intent=new Intent(VideoEditorActivity.this, VideoPublishActivity.class);
                            intent.putExtra("svideo_thumbnail", path);
                            intent.putExtra("project_json_path", projectUri.getPath());
                            intent.putExtra("music_name", musicName);
                            if (videoParam != null) {
                                intent.putExtra("video_param", videoParam);
                                // When videoParam is present, this replaces the Uri-derived path
                                // put above with the raw path string from the launch intent.
                                intent.putExtra("project_json_path", getIntent().getStringExtra("project_json_path"));
                            }
                            // Topic details are sent only when a nonzero topic id came in with the
                            // launch intent.
                            if (talkId!=0){
                                intent.putExtra("talk_id",talkId);
                                intent.putExtra("talk_title",talkTitle);
                            }
                            startActivity(intent);
                            fetcher.a();

                        }

                        @Override
                        public void a(int code) {
                            fetcher.a();
                        }
                    });
                }
            });
            // Deferred with post so that the container's width and height are read after it has
            // been laid out, not at their initial zero values.
            pasterContainer.post(new Runnable() {
                @Override
                public void run() {
                    pasterManager.setDisplaySize(pasterContainer.getWidth(), pasterContainer.getHeight());
                }
            });
            editor.play();
        }
    }

    /**
     * For a rotation of 90 or 270 degrees, width and height are swapped first; the ratio is then
     * always the long side over the short side, so it is at least 1. Example: 720x960 gives 1.33
     * and the container goes below the back button, while an unrotated 720x1280 gives 1.78 and
     * sets needsFillScale. Nothing changes when videoParam is null.
     */
    private void adjustSurfaceLayout() {
        if (videoParam != null) {
            RelativeLayout.LayoutParams parentLp = (RelativeLayout.LayoutParams) glSurfaceContainer.getLayoutParams();
            FrameLayout.LayoutParams surfaceLp = (FrameLayout.LayoutParams) surfaceView.getLayoutParams();
            int rotation = editor.getRotation();
            int videoWidth = videoParam.getOutputWidth();
            int videoHeight = videoParam.getOutputHeight();
            if (rotation == 90 || rotation == 270) {
                int temp = videoWidth;
                videoWidth = videoHeight;
                videoHeight = temp;
            }
            float videoRatio = videoWidth >= videoHeight ? videoWidth * 1.0f / videoHeight
                    : videoHeight * 1.0f / videoWidth;
            if ((videoRatio < 1.5) || rotation == 90 || rotation == 270) {// 宽高比小于1.5或视频旋转时，画面放在返回按钮下方
                parentLp.addRule(RelativeLayout.BELOW, R.id.iv_left);
            } else {
                needsFillScale = true;
            }
            Log.e("cc", parentLp.height + "-----------a----" + surfaceLp.height);
            glSurfaceContainer.setLayoutParams(parentLp);
            surfaceView.setLayoutParams(surfaceLp);
        }
    }

    /**
     * Set when a pending restart reaches the last 100,000 time units and cleared whenever playback
     * is farther from the end than that; both flags change only in onPlayProgress.
     */
    private boolean nearEnd = false;

    private boolean restartPending = false;


    /**
     * File Uri of the project JSON from the launch intent; it stays null when that extra is
     * absent, and both the editor and the frame fetcher read from it.
     */
    private Uri projectUri;

    private AliyunVideoParam videoParam;

    private Button publishButton;

    private SurfaceView surfaceView;

    /**
     * 贴纸的管理
     */
    private AliyunPasterManager pasterManager;
    private com.aliyun.demo.b.d.b_2 editorHelper;

    private EffectBean defaultEffect = new EffectBean();

    /**
     * Empty, so restored animation filters get no handling here; the activity only registers
     * itself for this callback in initEditor.
     */
    @Override
    public void animationFilterRestored(List<EffectFilter> list) {
    }

    /**
     * Extras are read before initViews because that method checks musicName and fromPublish; a
     * track passed in at launch also fills selectedMusic and musicDuration.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        screenWidth = com.ixnetix.allpai.FanApplication.screenWidth;
        // Keeps the display on while the preview plays.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_video_editor);
        Intent intent = getIntent();
        if (intent.getStringExtra(PROJECT_JSON_PATH_KEY) != null) {
            projectUri = Uri.fromFile(new File(intent.getStringExtra(PROJECT_JSON_PATH_KEY)));
        }
        if (intent.getSerializableExtra(VIDEO_PARAM_KEY) != null) {
            videoParam = (AliyunVideoParam) intent.getSerializableExtra(VIDEO_PARAM_KEY);
        }
        if (intent.hasExtra(FROM_PUBLISH_KEY)) {
            fromPublish = intent.getBooleanExtra(FROM_PUBLISH_KEY, false);
        }
        if (intent.getSerializableExtra("select_music_name") != null) {
            selectedMusic = (MusicItemBean) getIntent().getSerializableExtra("select_music_name");
            musicName = selectedMusic.getMusicName();
            musicDuration = TimeFormatUtil.parseDuration(selectedMusic.getTimeLength());
        }
        if (getIntent().getLongExtra("talk_id",0)!=0){
            talkId=getIntent().getLongExtra("talk_id",0);
            talkTitle=getIntent().getStringExtra("talk_title");
        }
        initViews();
        bindListeners();
        initEditor();
        copyResources();
    }

    private boolean fromPublish;
    private LinearLayout montageMusicView;
    private LinearLayout changeMusicView;

    public MusicWaveLayout musicWaveLayout;
    public MusicHorizontalScrollView musicScrollView;
    private ImageView backButton;
    private RelativeLayout scrollBarContainer;

    /**
     * Sizes the preview surface to the full screen, and uses the navigation-bar height as the
     * height when that value is reported as larger than the screen height.
     */
    private void initViews() {
        surfaceView = (SurfaceView) findViewById(R.id.play_view);
        FrameLayout.LayoutParams surfaceLp = (FrameLayout.LayoutParams) surfaceView.getLayoutParams();
        surfaceLp.width= com.ixnetix.allpai.FanApplication.screenWidth;
        surfaceLp.height= com.ixnetix.allpai.FanApplication.screenHeight;
        if (com.ixnetix.allpai.common.util.ScreenUtils.getNavigationBarHeight(this)>com.ixnetix.allpai.FanApplication.screenHeight){
            surfaceLp.height=com.ixnetix.allpai.common.util.ScreenUtils.getNavigationBarHeight(this);
        }

        surfaceView.setLayoutParams(surfaceLp);
        backButton=findViewById(R.id.iv_left);
        montageMusicView = (LinearLayout) findViewById(R.id.activity_montage_music_view);
        changeMusicView = (LinearLayout) findViewById(R.id.activity_change_music_view);
        if (getIntent().getBooleanExtra("record_bg_music",false)){
            changeMusicView.setVisibility(View.GONE);
        }
        publishButton = (Button) findViewById(R.id.activiyt_video_issue_btn);
        pasterContainer = (FrameLayout) findViewById(R.id.pasterView);
        glSurfaceContainer = (FrameLayout) findViewById(R.id.glsurface_view);
        copyResTipView = (FrameLayout) findViewById(R.id.copy_res_tip);

        scrollBarContainer = (RelativeLayout) findViewById(R.id.aliyun_scroll_bar_view);
        // The visibility chosen from musicName is overridden right after, so the scroll bar always
        // starts hidden and appears only once a track is picked in showMusicSelector.
        if (StringUtils.isBlank(musicName)) {
            scrollBarContainer.setVisibility(View.GONE);
        } else {
            scrollBarContainer.setVisibility(View.VISIBLE);
        }
        scrollBarContainer.setVisibility(View.GONE);
        musicScrollView = (MusicHorizontalScrollView) findViewById(R.id.aliyun_scroll_bar);
        musicWaveLayout = (MusicWaveLayout) findViewById(R.id.aliyun_wave_view);

        musicScrollView.scrollTo(0, 0);
        LinearLayout bottomTab = findViewById(R.id.edit_bottom_tab);
        // When the screen is opened back from publishing, the music scroll bar and the bottom
        // editing tabs are hidden.
        if (fromPublish) {
            scrollBarContainer.setVisibility(View.GONE);
            bottomTab.setVisibility(View.GONE);
        }
    }

    /**
     * The back button calls finish() directly, so unlike onBackPressed it never deletes the
     * project file.
     */
    private void bindListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        changeMusicView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMusicSelector();
            }
        });
        montageMusicView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showVolumeDialog();
            }
        });
        // Every scroll event stores the offset and pauses playback; the no-argument callback then
        // turns the stored offset into the track start.
        musicScrollView.setScrollViewListener(new MusicHorizontalScrollView.a_2() {
            @Override
            public void a(HorizontalScrollView scrollView, int x, int y, int oldx, int oldy) {
                scrollX = x;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        editor.pause();
                    }
                });
            }

            @Override
            public void a() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        musicWaveLayout.setStartWidth(scrollX);
                        // The start time is the scrolled fraction of the wave layout times the
                        // track length. Example: scrollX 150 on a layout 600 wide with a length of
                        // 60000 gives 0.25 * 60000 = 15000, which is passed on as 15,000,000 after
                        // the * 1000. selectedMusic must already be set when this runs.
                        musicStartTime = (int) ((float) scrollX / musicWaveLayout.getMusicLayoutWidth()
                                * (int) TimeFormatUtil.parseDuration(selectedMusic.getTimeLength()));
                        if (musicEffect != null) {
                            // Both audio effect types are reset before the effect is applied
                            // again, then the editor seeks to 0 so the preview restarts at the new
                            // offset; nothing is applied while no music effect exists.
                            editor.resetEffect(EffectType.EFFECT_TYPE_MIX);
                            editor.resetEffect(EffectType.EFFECT_TYPE_MV_AUDIO);
                            musicEffect.setPath(musicEffect.getPath());
                            musicEffect.setStreamStartTime(musicStartTime * 1000l);
                            musicEffect.setStreamDuration(editor.getDuration());
                            editor.applyMusic(musicEffect);
                            editor.seek(0);
                            editor.resume();
                        }
                    }
                });
            }
        });
    }

    /**
     * Runs the resource-copy helper with the tip view on a background thread; nothing happens when
     * it completes.
     */
    private void copyResources() {
        new AsyncTask() {
            @Override
            protected Object doInBackground(Object[] params) {
                com.aliyun.demo.e.c.a(VideoEditorActivity.this, copyResTipView);
                return null;
            }

            @Override
            protected void onPostExecute(Object o) {
            }
        }.execute();
    }


    /**
     * Turns publishing back on after an earlier tap disabled it, so the user can publish again
     * after returning to this screen.
     */
    @Override
    protected void onResume() {
        super.onResume();
        editor.resume();
        if (publishButton != null && !publishButton.isEnabled()) {
            publishButton.setEnabled(true);
        }
        refreshPasters();
    }

    /**
     * Pauses playback and calls saveEffectToLocal each time the screen leaves the foreground.
     */
    @Override
    protected void onPause() {
        super.onPause();
        editor.pause();
        editor.saveEffectToLocal();
    }

    @Override
    protected void onDestroy() {
        if (editor != null) {
            editor.onDestroy();
        }
        if (editorHelper != null) {
            editorHelper.a();
        }
        super.onDestroy();
    }

    /**
     * Walks the paster container's children from last to first, skips views without a tag, and
     * calls d() only on tags whose f() returns false.
     */
    private void refreshPasters() {
        for (int i = pasterContainer.getChildCount() - 1; i >= 0; i--) {
            View view = pasterContainer.getChildAt(i);
            com.aliyun.demo.editor.a_2 tag = (com.aliyun.demo.editor.a_2) view.getTag();
            if (tag != null && !tag.f()) {
                tag.d();
            }
        }
    }

    /**
     * Guards the pause with isPlaying so that an editor that is not playing is left alone;
     * onPlayProgress calls this when a pending restart nears the end.
     */
    protected void pausePlayback() {
        if (editor.isPlaying()) {
            editor.pause();
        }
    }

    private MusicItemBean selectedMusic;
    private EffectBean musicEffect;

    /**
     * Builds a new chooser on every call, with the current duration cast to int, pauses playback
     * while it is shown, and resumes when the dialog's d() callback fires.
     */
    private void showMusicSelector() {
        musicDialog = new MusicChooseDialogFragment();
        musicDialog.setDuration((int) editor.getDuration());
        musicDialog.setCallback(new MusicChooseDialogFragment.MusicSelectListener() {

            @Override
            public void onMusicSelected(final MusicItemBean music, final long startTime) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A null selection changes nothing. Otherwise the wave view is reset for
                        // the new track, the mix effects and the old music effect are removed, and
                        // a new effect with the chosen path, start time and the video's duration
                        // is applied before playback restarts from 0.
                        if (music != null) {
                            scrollBarContainer.setVisibility(View.VISIBLE);
                            musicWaveLayout.setDisplayTime((int) editor.getDuration() / 1000);
                            musicWaveLayout.setTotalTime((int) TimeFormatUtil.parseDuration(music.getTimeLength()));
                            musicWaveLayout.setPaintColor(Color.parseColor("#FFFFFF"));
                            musicWaveLayout.drawWave();
                            editor.resetEffect(EffectType.EFFECT_TYPE_MIX);
                            editor.resetEffect(EffectType.EFFECT_TYPE_MV_AUDIO);
                            selectedMusic = music;
                            if (musicEffect != null) {
                                editor.removeMusic(musicEffect);
                            }
                            musicEffect = new EffectBean();
                            musicName = music.getMusicName();
                            musicEffect.setPath(music.getMusicUrl());
                            musicEffect.setStreamStartTime(startTime);
                            musicEffect.setStreamDuration((int) editor.getDuration());
                            editor.applyMusic(musicEffect);
                            editor.seek(0);
                            editor.resume();
                        }

                    }
                });

            }
        });
        musicDialog.setListener(new com.aliyun.demo.recorder.view.c.e() {

            @Override
            public void d() {
                editor.resume();
            }

            @Override
            public void e() {

            }
        });
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                editor.pause();
            }
        });
        musicDialog.show(getSupportFragmentManager(), "music");
    }

    /**
     * Falls back to the chooser when no track has been applied; otherwise opens a wave dialog that
     * is given the editor duration as start_time and the track length as total_duration.
     */
    private void showMusicWave() {
        if (musicEffect == null) {
            showMusicSelector();
        } else {
            waveDialog = new MusicWaveDialog();
            Bundle args = new Bundle();
            musicStartTime = editor.getDuration();
            args.putLong("start_time", editor.getDuration());
            args.putLong("total_duration", TimeFormatUtil.parseDuration(selectedMusic.getTimeLength()));
            waveDialog.setArguments(args);
            waveDialog.setSeekListener(new com.aliyun.demo.recorder.b_2.b_3() {
                @Override
                public void a(long position) {
                    // The chosen position is stored in musicStartTime; the mix effects are then
                    // reset and the music effect is applied again with the video's duration before
                    // playback resumes.
                    musicStartTime = position;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            editor.resetEffect(EffectType.EFFECT_TYPE_MIX);
                            editor.resetEffect(EffectType.EFFECT_TYPE_MV_AUDIO);
                            musicEffect.setPath(musicEffect.getPath());
                            musicEffect.setStreamStartTime(1000l * 60 * 1000);
                            musicEffect.setStreamDuration(editor.getDuration());
                            editor.applyMusic(musicEffect);
                            editor.resume();
                        }
                    });


                }

                @Override
                public void a(String label) {
                }
            });
            waveDialog.setDialogCallback(new com.aliyun.demo.recorder.view.c.e() {
                @Override
                public void d() {
                    editor.resume();
                }

                @Override
                public void e() {

                }
            });
            waveDialog.show(getSupportFragmentManager(), "musicwave");
        }
    }

    /**
     * The dialog and its listeners are built once and reused on later taps.
     */
    private void showVolumeDialog() {
        if (volumeDialog == null) {
            volumeDialog = new MusicVolumeDialog();
            volumeDialog.setVolumeListener(new MusicVolumeDialog.VolumeChangeListener() {
                @Override
                public void onVolumeChanged(final int progress, final boolean isMusic) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // When isMusic is true the progress value goes to setVolume; when it
                            // is false, the same value becomes the mix weight of the most recently
                            // applied music, looked up by its id.
                            if (isMusic) {
                                editor.setVolume(progress);
                            } else {
                                editor.applyMusicMixWeight(editor.getMusicLastApplyId(), progress);
                            }
                        }
                    });

                }
            });
            volumeDialog.setDialogCallback(new com.aliyun.demo.recorder.view.c.e() {
                @Override
                public void d() {
                    editor.resume();
                }

                @Override
                public void e() {

                }
            });
        }

        volumeDialog.show(getSupportFragmentManager(), "musicvolume");
    }

    /**
     * Without a project path there is nothing to remove, so the screen just closes. Otherwise the
     * project JSON is deleted on the thread pool, and finish() runs at once without waiting for
     * the deletion.
     */
    @Override
    public void onBackPressed() {

        if (!getIntent().hasExtra(PROJECT_JSON_PATH_KEY)) {
            finish();
        } else {
            new AsyncTask() {

                @Override
                protected Object doInBackground(Object[] params) {
                    FileUtils.deleteFile(new File(getIntent().getStringExtra(PROJECT_JSON_PATH_KEY)));
                    return null;
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            finish();
        }
    }
}
