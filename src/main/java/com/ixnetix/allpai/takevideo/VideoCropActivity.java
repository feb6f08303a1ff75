/*
 * Plays a video on a TextureView and lets the user choose a trim range of at most 15 s on a
 * thumbnail timeline. The user can also drag an oversized preview to choose the visible window. On
 * "next" it either returns the chosen range to the caller or turns the window into a crop
 * rectangle and output size and starts the Aliyun cropper. The cropper's callbacks drive a
 * progress ring and, on completion, build an import project and open VideoEditorActivity. The trim
 * times, drag offsets, surface and video sizes and the play state are fields shared by the player,
 * timeline, drag and crop code. onCreate must create the cropper and read the intent before the
 * views are set up, because the timeline needs the duration and path.
 */
package com.ixnetix.allpai.takevideo;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aliyun.common.media.AliyunMediaExtractor;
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
import com.aliyun.qupai.import_core.AliyunIImport;
import com.aliyun.qupai.import_core.AliyunImportCreator;
import com.aliyun.svideo.base.widget.FanProgressBar;
import com.aliyun.svideo.base.widget.VideoTrimFrameLayout;
import com.aliyun.svideo.base.widget.e;
import com.aliyun.svideo.sdk.external.struct.common.AliyunDisplayMode;
import com.aliyun.svideo.sdk.external.struct.common.AliyunVideoClip;
import com.aliyun.svideo.sdk.external.struct.common.AliyunVideoParam;
import com.aliyun.svideo.sdk.external.struct.common.VideoDisplayMode;
import com.aliyun.svideo.sdk.external.struct.common.VideoQuality;
import com.aliyun.svideo.sdk.external.struct.encoder.VideoCodecs;
import com.duanqu.transcode.NativeParser;
import com.ixnetix.allpai.FanApplication;
import com.ixnetix.allpai.R;
import com.ixnetix.allpai.common.base.BaseActivity;
import com.ixnetix.allpai.common.util.ScreenUtils;
import com.ixnetix.allpai.common.util.StringUtils;
import com.ixnetix.allpai.takevideo.adapter.VideoThumbnailAdapter;
import com.ixnetix.allpai.takevideo.record.OverlayView;
import com.ixnetix.allpai.takevideo.timeline.TimelineBar;
import com.ixnetix.allpai.takevideo.timeline.TimelineOverlay;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;

/**
 * The activity registers itself as the player's size listener, the handler's callback, the texture
 * view's surface listener, the click listener for next and back, the cropper's callback and the
 * surface layout's listeners. All of those events therefore arrive on this one object and work on
 * its fields.
 */
public class VideoCropActivity extends BaseActivity implements MediaPlayer.OnVideoSizeChangedListener, Handler.Callback, TextureView.SurfaceTextureListener, View.OnClickListener, CropCallback, VideoTrimFrameLayout.a_2, e.a_2 {

    public final static VideoDisplayMode DISPLAY_MODE_FILL = VideoDisplayMode.FILL;
    public final static VideoDisplayMode DISPLAY_MODE_SCALE = VideoDisplayMode.SCALE;
    /**
     * MSG_PROGRESS and MSG_PAUSE are both handler message codes and playState values meaning
     * playing and paused. STATE_INITIAL means playback has not yet been started. onPrepared writes
     * the literal 1000, which equals MSG_PROGRESS.
     */
    private static final int MSG_PROGRESS = 1000;
    private static final int MSG_PAUSE = 1001;
    private static final int STATE_INITIAL = 1003;
    private static int progressStrokeWidth;
    private FrameLayout progressBackground;
    /**
     * basePosition is the media time in ms at which playback last started or resumed, and
     * startWallTime is the wall clock at that moment. handleMessage adds the wall time elapsed
     * since then to estimate the current position without asking the player.
     */
    private long basePosition;
    private long startWallTime;
    private String videoPath;
    private String outputPath;
    /**
     * Milliseconds: the cropper's duration divided by 1000. It stays 0 if reading the duration
     * throws.
     */
    private long videoDuration;
    /**
     * resolutionIndex selects the crop output width: 0→360, 1→480, 2→540, 3→720. ratioIndex
     * selects the crop's height-to-width ratio: 0→4:3, 1→1:1, 2→16:9.
     */
    private int resolutionIndex;
    private int ratioIndex;
    private int frameRate;
    private int gop;
    private int bitrate;
    private int screenW;
    private int screenH;
    /**
     * Size of the surface layout, read in onVideoSizeChanged. Both stay 0 until the player reports
     * a size, and startCrop refuses to run while either is 0.
     */
    private int surfaceWidth;
    private int surfaceHeight;
    /**
     * Drag offsets in view pixels, clamped to half the overflow of the texture view beyond the
     * surface. Both the layout methods reset them. startCrop adds them to the centred crop
     * position.
     */
    private int offsetX;
    private int offsetY;
    /**
     * Video size as reported by the player. The layout toggle and startCrop use it.
     */
    private int videoWidth;
    private int videoHeight;
    /**
     * Selected range in ms, written by the overlay listener or by the first onVideoSizeChanged.
     * trimEndTime == 0 means no range has been set yet.
     */
    private long trimStartTime;
    private long trimEndTime;
    /**
     * True when the video is longer than 15000 ms. Only then does onSeekFinish move the overlay
     * selection.
     */
    private boolean isLong;
    /**
     * Last position estimate from handleMessage. onPrepared seeks here when the player is rebuilt
     * with resumeOnPrepare set.
     */
    private int currentPosition;
    private RecyclerView thumbnailList;
    private com.aliyun.svideo.sdk.external.a.a_2 thumbnailFetcher;
    private TimelineBar timeline;
    private OverlayView overlayView;
    /**
     * barWidth is the screen width minus two margins. itemW is one thumbnail's width, sized so
     * that minQuantity thumbnails fill the bar.
     */
    private int barWidth;
    private int itemW;
    private ThumbLineBar thumbLineBar;
    private com.aliyun.svideo.sdk.external.a.a_2 fetcher;
    private ThumbLineBar.a_2 thumbLineListener;
    private com.aliyun.demo.editor.thumblinebar.b_2.b_3 provider;
    private AlivcEditView.d playerListener;
    long start;
    private AliyunICrop cropper;
    private VideoTrimFrameLayout surfaceLayout;
    private TextureView textureview;
    private Surface surface;
    private MediaPlayer mediaPlayer;
    private Button next;
    private ImageView back;
    private ImageView scale;
    private TextView duration;
    private FanProgressBar cropProgressView;
    /**
     * Chooses which of the two layouts onVideoSizeChanged applies, and is passed to the cropper as
     * its scale mode.
     */
    private VideoDisplayMode displayMode = VideoDisplayMode.SCALE;
    private int playState = STATE_INITIAL;
    private VideoQuality videoQuality = VideoQuality.HD;
    private int minCropTime = 2000;
    private int maxDuration = Integer.MAX_VALUE;
    private Handler handler = new Handler(this);
    /**
     * Set in onPause and cleared in onResume and onPrepared. It picks which branch onPrepared
     * takes.
     */
    private boolean resumeOnPrepare = false;
    /**
     * True from a successful startCrop until the cropper reports error, completion or cancel.
     * While true, a second crop cannot start, the layout toggle is ignored, and back cancels the
     * crop.
     */
    private boolean isCropping = false;
    private boolean pendingResume = false;
    private boolean useGPU = false;
    /**
     * One thumbnail per 1500 ms of video. The count is never below minQuantity.
     */
    private final int thumbInterval = 1500;
    /**
     * Upper limit of the selection in ms (15 s). It also caps the first trim range and the
     * duration text.
     */
    private final int maxDurationMs = 1000 * 15;
    /**
     * Length in ms of the selection the overlay is set up with.
     */
    private final int defaultSelectDuration = 1000 * 5;
    /**
     * 0 crops in this activity; 1 returns the original path and the range to the caller. Other
     * values make "next" do nothing.
     */
    private int action = 0;
    private final int minQuantity = 10;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 去掉标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 全屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Keeps the screen on during preview and the crop, which can run for a while.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_video_crop);
        screenW = getResources().getDisplayMetrics().widthPixels;
        screenH = getResources().getDisplayMetrics().heightPixels;
        // Created before getIntentData, which asks it for the video duration, and before
        // initSurface and initView, which depend on that duration.
        cropper = AliyunCropCreator.createCropInstance(this);
        cropper.setCropCallback(this);
        getIntentData();
        initSurface();
        initView();
    }

    /**
     * Reads the intent extras, with defaults: resolution 2 (540 wide), ratio 0 (4:3), GOP 5,
     * bitrate 0, 25 fps, SCALE mode and HD quality when the serializable extras are absent.
     */
    private void getIntentData() {
        action = getIntent().getIntExtra("action", 0);
        videoPath = getIntent().getStringExtra("video_path");
        try {
            // The cropper's value divided by 1000 is treated as milliseconds everywhere else. For
            // example, 8000000 becomes 8000 ms, and setStartTime multiplies by 1000 again.
            videoDuration = cropper.getVideoDuration(videoPath) / 1000;
        } catch (Exception e) {
            ToastUtil.showToast(this, R.string.aliyun_video_crop_error);
        }
        resolutionIndex = getIntent().getIntExtra("video_resolution", 2);
        // A missing extra casts to null, so the null check supplies the default.
        displayMode = (VideoDisplayMode) getIntent().getSerializableExtra("crop_mode");
        if (displayMode == null) {
            displayMode = VideoDisplayMode.SCALE;
        }
        videoQuality = (VideoQuality) getIntent().getSerializableExtra("video_quality");
        if (videoQuality == null) {
            videoQuality = VideoQuality.HD;
        }
        gop = getIntent().getIntExtra("video_gop", 5);
        bitrate = getIntent().getIntExtra("video_bitrate", 0);
        frameRate = getIntent().getIntExtra("video_framerate", 25);
        ratioIndex = getIntent().getIntExtra("video_ratio", 0);
        minCropTime = getIntent().getIntExtra("min_crop_duration", 2000);
        useGPU = getIntent().getBooleanExtra("crop_use_gpu", false);
    }

    /**
     * 版本号
     */
    public final static String getVersion() {
        return "3.7.5";
    }


    private void initView() {
        // The static stroke width is recomputed on every initView. For example, at density 3, 5dp
        // becomes 15 px.
        progressStrokeWidth = DensityUtil.dip2px(this, 5);
        setupTimeline();
        next = (Button) findViewById(R.id.aliyun_next);
        next.setOnClickListener(this);
        back = (ImageView) findViewById(R.id.aliyun_back);
        back.setOnClickListener(this);
        duration = (TextView) findViewById(R.id.aliyun_duration_txt);
        // Shows the shorter of the video and 15 s in seconds. For example, 20000 ms shows "15.0"
        // and 8000 ms shows "8.0".
        duration.setText(Math.min(videoDuration, maxDurationMs) / 1000.0f + "");
        progressBackground = (FrameLayout) findViewById(R.id.aliyun_crop_progress_bg);
        progressBackground.setVisibility(View.GONE);
        cropProgressView = (FanProgressBar) findViewById(R.id.aliyun_crop_progress);
        // The outer radius is half of 40dp minus half the stroke, so the ring fits inside 40dp. At
        // density 3 that is 60 - 7 = 53 px, because 15 / 2 truncates to 7.
        cropProgressView.setOutRadius(DensityUtil.dip2px(this, 40) / 2 - progressStrokeWidth / 2);
        cropProgressView.a(progressStrokeWidth / 2, progressStrokeWidth / 2);
        cropProgressView.setOutStrokeWidth(progressStrokeWidth);
    }

    /**
     * Builds the thumbnail list and the timeline, then sets up the overlay whose selection
     * listener writes trimStartTime and trimEndTime and seeks the player.
     */
    private void setupTimeline() {
        int interval = thumbInterval;
        int quantity = minQuantity;
        if (videoDuration <= maxDurationMs) {
            isLong = false;
        } else {
            isLong = true;
        }
        overlayView = (OverlayView) findViewById(R.id.rv_overlay_view);
        thumbnailList = (RecyclerView) findViewById(R.id.rv_thumbnail);
        thumbnailList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        thumbnailFetcher = com.aliyun.svideo.sdk.external.a.b_2.a();
        thumbnailFetcher.a(videoPath);
        int size = getResources().getDimensionPixelSize(R.dimen.effect_image_size);
        // The duration is cast to int before dividing. For example, 30000 ms gives 20 thumbnails,
        // while 9000 ms gives 6, which is raised to 10.
        int calCount = (int) videoDuration / interval;
        if (calCount > quantity) {
            quantity = calCount;
        }
        int overMargin = getResources().getDimensionPixelSize(R.dimen.over_margin);
        int overlineW = getResources().getDimensionPixelSize(R.dimen.over_line_width);
        barWidth = FanApplication.screenWidth - overMargin * 2;
        // Dividing by minQuantity, not by quantity, fixes each item's width. Longer videos
        // therefore get a wider, scrolling list, while ten items span one 15 s window.
        itemW = (barWidth - overlineW * 2) / minQuantity;

        thumbnailList.setAdapter(new VideoThumbnailAdapter(quantity, thumbnailFetcher, FanApplication.screenWidth, itemW, size));
        if (timeline == null) {
            timeline = new TimelineBar(videoDuration, itemW, null);
            timeline = new TimelineBar(videoDuration, itemW, new TimelineBar.TimelinePlayer() {
                @Override
                public long getCurrentPosition() {
                    // Returns 0 while no player exists, for example before the surface is ready or
                    // after it is destroyed.
                    return mediaPlayer == null ? 0 : mediaPlayer.getCurrentPosition();
                }
            });
            timeline.setThumbnailView(new TimelineBar.ThumbnailView() {
                @Override
                public RecyclerView getThumbnailView() {
                    return thumbnailList;
                }

                @Override
                public ViewGroup getThumbnailParentView() {
                    return (ViewGroup) thumbnailList.getParent();
                }

                @Override
                public void onPositionChanged(long start) {
                }
            });
            ((ViewGroup.MarginLayoutParams) thumbnailList.getLayoutParams()).width = FanApplication.screenWidth;
            // The timeline spaces thumbnails at the same 1500 ms used to count them. The two must
            // match or the times will not line up with the thumbnails.
            timeline.setThumbnailInterval(interval);
            timeline.setDisplayWidth(FanApplication.screenWidth);
            timeline.setSeekListener(new TimelineBar.SeekListener() {
                @Override
                public void onSeek(long curSeekTimeMs) {

                }

                @Override
                public void onSeekFinish(long curSeekTimeMs) {
                    // For long videos the selection kept at the seek point is the current range if
                    // that is shorter than 15 s, otherwise 15 s. For example, a range of 3000–9000
                    // keeps 6000 ms.
                    long dur = maxDurationMs;
                    if (isLong) {
                        long selected = trimEndTime - trimStartTime;
                        if (selected < maxDurationMs) {
                            dur = selected;
                        }

                        Log.e("cc", "onTimelineBarSeekFinish------------" + curSeekTimeMs);
                        if (overlayView != null) {
                            overlayView.updateSelection(curSeekTimeMs, dur);
                        }
                    }
                }
            });
        }
        // The overlay gets the timeline, a 0–15000 ms selection limit, the full duration, a 5000
        // ms initial selection and the width of ten items.
        overlayView.setup(timeline, 0, maxDurationMs, videoDuration, defaultSelectDuration, itemW, itemW * minQuantity);
        overlayView.setOnSelectedDurationChangeListener(new TimelineOverlay.OnSelectedDurationChangeListener() {
            @Override
            public void onDurationChange(long start, long end, long durationInScreen) {
                // This listener is the only place a user's selection reaches the trim fields that
                // startCrop, onClick and the play loop read.
                trimStartTime = start;
                trimEndTime = end;
                Log.e("cc", trimStartTime + "--------onDurationChange----" + trimEndTime);
                // The text is rounded half-up to two decimals. For example, 1200–6789 ms gives
                // 5.589 s, shown as "5.59".
                BigDecimal bigDecimal = new BigDecimal((trimEndTime - trimStartTime) / 1000f);
                double seconds = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                duration.setText(seconds + "");
                if (mediaPlayer != null) {
                    // Moves the preview to the new start so the user sees the first selected
                    // frame.
                    mediaPlayer.seekTo((int) trimStartTime);
                }
            }
        });
    }

    private void setupThumbLineBar() {

        playerListener = new AlivcEditView.d() {
            @Override
            public long a() {
                return mediaPlayer == null ? 0 : mediaPlayer.getCurrentPosition();
            }

            @Override
            public long b() {
                return videoDuration;
            }

            @Override
            public void a(long progress) {
                Log.e("ccc", "--------------" + progress);
            }

        };
        int iconSize = getResources().getDimensionPixelOffset(R.dimen.effect_image_size);
        Point thumbSize = new Point(iconSize, iconSize);
        if (fetcher == null) {
            fetcher = com.aliyun.svideo.sdk.external.a.b_2.a();
            fetcher.a(videoPath);
        }
        Point barSize = new Point();
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getSize(barSize);


        com.aliyun.demo.editor.thumblinebar.a_2 thumbNailConfig = new com.aliyun.demo.editor.thumblinebar.a_2.a_3().a(fetcher).a(barSize.x)
                .a(thumbSize).b(30).a();
        if (thumbLineBar == null) {

            thumbLineBar = (ThumbLineBar) findViewById(R.id.th_bar);
            thumbLineListener = new ThumbLineBar.a_2() {

                @Override
                public void a(long progressTimeMs) {
                    mediaPlayer.seekTo((int) progressTimeMs);
                    if (thumbLineBar != null) {
                        thumbLineBar.g();
                    }
                }

                @Override
                public void b(long progressTimeMs) {
                    mediaPlayer.seekTo((int) progressTimeMs);
                    Log.e("cc", "======-------" + progressTimeMs);
                    if (thumbLineBar != null) {
                        thumbLineBar.g();
                    }
                }
            };
            provider = new com.aliyun.demo.editor.thumblinebar.b_2.b_3() {

                View overlay = LayoutInflater.from(VideoCropActivity.this)
                        .inflate(R.layout.aliyun_svideo_layout_timeline_overlay, null);

                View start = overlay.findViewById(R.id.head_view);
                View end = overlay.findViewById(R.id.tail_view);
                View cover = overlay.findViewById(R.id.middle_view);

                @Override
                public ViewGroup a() {
                    return (ViewGroup) overlay;
                }

                @Override
                public View b() {
                    return start;
                }

                @Override
                public View c() {
                    return end;
                }

                @Override
                public View d() {
                    return cover;
                }
            };

        }

        thumbLineBar.a(thumbNailConfig, thumbLineListener, playerListener);

    }

    /**
     * Registers the layout's size and scroll callbacks and the texture listener. The player is
     * only created once the texture's surface exists.
     */
    public void initSurface() {
        surfaceLayout = (VideoTrimFrameLayout) findViewById(R.id.aliyun_video_surfaceLayout);
        surfaceLayout.setOnSizeChangedListener(this);
        surfaceLayout.setOnScrollCallBack(this);
        adjustSurfaceLayout();
        textureview = (TextureView) findViewById(R.id.aliyun_video_textureview);
        textureview.setSurfaceTextureListener(this);
    }

    /**
     * Sizes the surface layout to the full preview before layout runs. onVideoSizeChanged later
     * reads this size back as surfaceWidth and surfaceHeight.
     */
    private void adjustSurfaceLayout() {

        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) surfaceLayout.getLayoutParams();

        lp.width = getPreviewWidth();
        lp.height = getPreviewHeight();
        surfaceLayout.setLayoutParams(lp);
    }

    /**
     * Creates the player only when none exists, so a surface that returns after
     * onSurfaceTextureDestroyed gets a fresh player bound to it.
     */
    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        if (mediaPlayer == null) {
            this.surface = new Surface(surface);
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setSurface(this.surface);
            try {
                mediaPlayer.setDataSource(videoPath);
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        Log.e("------", "--------------onPrepared");
                        // Normally playback starts at trimStartTime and the state becomes playing.
                        // When resumeOnPrepare is set, the player instead starts, seeks to the
                        // last estimated position, and MSG_PAUSE stops it 100 ms later, leaving
                        // that frame showing in the paused state.
                        if (!resumeOnPrepare) {
                            startPlayback();
                            playState = 1000;
                        } else {
                            resumeOnPrepare = false;
                            mediaPlayer.start();
                            mediaPlayer.seekTo(currentPosition);
                            handler.sendEmptyMessageDelayed(MSG_PAUSE, 100);
                        }
                    }
                });
                // prepare() runs synchronously on the UI thread. On an IOException the trace is
                // printed and the player stays unprepared.
                mediaPlayer.prepare();

            } catch (IOException e) {
                e.printStackTrace();
            }
            mediaPlayer.setOnVideoSizeChangedListener(this);

        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Nulling the player lets the next available surface build a new one. It also makes the
        // null checks in playback, the timeline and handleMessage skip work meanwhile.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
            this.surface = null;
        }
        return false;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }

    /**
     * Offsets belong to one layout, so every layout change recentres the drag.
     */
    private void resetOffsets() {
        offsetX = 0;
        offsetY = 0;
    }

    @Override
    protected void onResume() {
        // A player paused by onPause restarts from trimStartTime through startPlayback rather than
        // from where it stopped.
        if (playState == MSG_PAUSE) {
            startPlayback();
            playState = MSG_PROGRESS;
        }
        resumeOnPrepare = false;
        super.onResume();
    }

    @Override
    protected void onPause() {
        // Only a playing preview is paused and marked paused. resumeOnPrepare tells a player
        // prepared during the pause to stop on its current frame.
        if (playState == MSG_PROGRESS) {
            pausePlayback();
            playState = MSG_PAUSE;
        }
        resumeOnPrepare = true;
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Nulling the cropper makes onVideoSizeChanged take its no-cropper branch.
        if (cropper != null) {
            cropper.dispose();
            cropper = null;
        }


    }

    /**
     * Fill layout: the texture view ends at full preview size, screen width by the larger screen
     * height, whatever the video's shape, and the offsets are reset.
     */
    private void applyFillLayout(int videoW, int videoH) {
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) textureview.getLayoutParams();

        int min = Math.min(videoW, videoH);
        int max = Math.max(videoW, videoH);
        float rate = (float) max / min;
        float ratio = 1;
        switch (ratioIndex) {
            case 0:
                ratio = 4 / 3f;
                break;
            case 1:
                break;
            case 2:
                ratio = 16 / 9f;
                break;
            default:
                break;
        }
        if (videoW > videoH) {
            lp.width = surfaceWidth;
            lp.height = surfaceWidth * videoH / videoW;
        } else {
            if (rate >= ratio) {
                lp.height = surfaceHeight;
                lp.width = surfaceHeight * videoW / videoH;
            } else {
                lp.width = surfaceWidth;
                lp.height = surfaceWidth * videoH / videoW;
            }
        }
        // These two assignments override the sizes chosen above, so only the preview size reaches
        // the view.
        lp.width = getPreviewWidth();
        lp.height = getPreviewHeight();
        lp.setMargins(0, 0, 0, 0);
        textureview.setLayoutParams(lp);
        displayMode = DISPLAY_MODE_FILL;
        resetOffsets();
    }

    /**
     * Scale layout: the video's shape is kept and one side of the texture view is matched to the
     * surface, so the other side can overflow and be dragged.
     */
    private void applyScaleLayout(int videoW, int videoH) {
        //这个mediaplayer视频的宽高
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) textureview.getLayoutParams();
        int min = Math.min(videoW, videoH);
        int max = Math.max(videoW, videoH);
        float rate = 1.0f * max / min;
        float ratio = 1;
        switch (ratioIndex) {
            case 0:
                ratio = 4 / 3f;
                break;
            case 1:
                break;
            case 2:
                ratio = 16 / 9f;
                break;
            default:
                break;
        }
        // Landscape video is matched to the surface height. For example, 1920x1080 on a 1080x1920
        // surface gives a 3413x1920 view, overflowing 2333 px sideways.
        if (videoW > videoH) {
            lp.height = surfaceHeight;
            lp.width = surfaceHeight * videoW / videoH;
        } else {
            // For portrait video, rate is long side over short side. If the video is at least as
            // tall as the target ratio, it is matched to the surface width; otherwise it is
            // matched to the height. For example, 720x1280 has a rate of 1.78, at least 4:3, so a
            // 1080-wide surface gives a 1080x1920 view.
            if (rate >= ratio) {
                lp.width = surfaceWidth;
                lp.height = surfaceWidth * videoH / videoW;
            } else {
                lp.height = surfaceHeight;
                lp.width = surfaceHeight * videoW / videoH;
            }
        }
        lp.setMargins(0, 0, 0, 0);
        textureview.setLayoutParams(lp);
        displayMode = DISPLAY_MODE_SCALE;
        resetOffsets();
    }

    /**
     * Tells the media scanner about the new MP4 so other apps can see it.
     */
    private void notifyMediaScanner() {
        MediaScannerConnection.scanFile(getApplicationContext(), new String[]{outputPath}, new String[]{"video/mp4"}, null);
    }

    /**
     * Always restarts from trimStartTime and resets the position estimate to it before starting
     * the 100 ms progress loop.
     */
    private void startPlayback() {
        if (mediaPlayer != null) {
            int seek = (int) trimStartTime;
            mediaPlayer.seekTo((int) trimStartTime);
            mediaPlayer.start();
            Log.e("cc", seek + "----------" + trimStartTime + "----playVideo----" + trimEndTime);
            basePosition = trimStartTime;
            startWallTime = System.currentTimeMillis();
            handler.sendEmptyMessage(MSG_PROGRESS);
        }
    }

    /**
     * Removing queued MSG_PROGRESS messages stops the loop, so it cannot reach trimEndTime and
     * restart playback while paused.
     */
    private void pausePlayback() {
        if (mediaPlayer != null) {
            mediaPlayer.pause();
            handler.removeMessages(MSG_PROGRESS);
        }
    }

    private void resumePlayback() {

        if (mediaPlayer != null) {
            if (pendingResume) {
                startPlayback();
                pendingResume = false;
            } else {
                mediaPlayer.start();
                // The estimate runs on from where the player paused, without the paused time.
                basePosition = mediaPlayer.getCurrentPosition();
                startWallTime = System.currentTimeMillis();
                // Restarts the progress loop that pausePlayback removed.
                handler.sendEmptyMessage(MSG_PROGRESS);
            }
        }
    }

    @Override
    public void onBackPressed() {
        //撤销剪切
        if (isCropping) {
            // A cancel ends in onCancelComplete, which also deletes the output and finishes.
            cropper.cancel();
        }
        // Removes any cropped output from an earlier crop before leaving.
        deleteTempFile();
        finish();
    }

    /**
     * The surface layout size is read here, once layout has run. startCrop refuses to run while
     * either size is still 0. The first call sets the trim range to the whole video up to 15 s, in
     * milliseconds; later calls, when the surface and player are made again, keep the selection.
     * A size of 0 (no video, or not known yet) leaves the layout as it is.
     */
    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        //播放视频surface 高度
        surfaceWidth = surfaceLayout.getWidth();
        surfaceHeight = surfaceLayout.getHeight();
        videoWidth = width;
        videoHeight = height;
        if (trimEndTime == 0) {
            trimStartTime = 0;
            if (cropper != null) {
                try {
                    // Units follow getIntentData. For example, 8000000 / 1000 gives 8000 ms, so
                    // the range is 0–8000 ms; a 40000 ms video is capped to 0–15000 ms.
                    trimEndTime = Math.min(maxDurationMs, (long) (cropper.getVideoDuration(videoPath) * 1.0f / 1000));
                } catch (Exception e) {
                    ToastUtil.showToast(this, R.string.aliyun_video_crop_error);
                }
            } else {
                // Without a cropper there is no duration to read, so the end is set high enough
                // that the play loop never wraps.
                trimEndTime = Integer.MAX_VALUE;
            }
        }
        // The surface and trim fields are still set above before this return, so crop checks and
        // playback see them.
        if (width == 0 || height == 0) {
            return;
        }
        if (displayMode == DISPLAY_MODE_SCALE) {
            applyScaleLayout(width, height);
        } else if (displayMode == DISPLAY_MODE_FILL) {
            applyFillLayout(width, height);
        }


    }

    @Override
    public void a(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {

    }

    /**
     * Drag handler. It only moves the view when the texture view is larger than the surface in
     * some direction, and each offset stays within half of that overflow so the view never leaves
     * a gap.
     */
    @Override
    public void a(float x, float y) {
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) textureview.getLayoutParams();

        int currentW = lp.width;
        int currentH = lp.height;
        if (currentW > surfaceWidth || currentH > surfaceHeight) {
            // The drag delta is added to an int field, so fractional parts are truncated.
            int ow = currentW - surfaceWidth;
            int oh = currentH - surfaceHeight;
            if (ow > 0) {
                // For example, an overflow of 2333 px allows offsetX from -1166 to 1166; a drag
                // taking it to 1300 is cut back to 1166.
                int max = ow / 2;
                offsetX += x;
                if (offsetX > max) {
                    offsetX = max;
                }
                if (offsetX < -max) {
                    offsetX = -max;
                }
            }
            if (oh > 0) {
                int max = oh / 2;
                offsetY += y;
                if (offsetY > max) {
                    offsetY = max;
                }
                if (offsetY < -max) {
                    offsetY = -max;
                }
            }
            // The offsets go into the right and bottom margins. startCrop reads the same fields to
            // move the crop window.
            lp.setMargins(0, 0, offsetX, offsetY);
        }
        textureview.setLayoutParams(lp);
    }

    /**
     * 点击预览，“play”
     */
    @Override
    public void c() {
        // A tap cycles the states: initial→playing from the trim start, playing→paused,
        // paused→playing.
        if (playState == STATE_INITIAL) {
            startPlayback();
            playState = MSG_PROGRESS;
        } else if (playState == MSG_PROGRESS) {
            pausePlayback();
            playState = MSG_PAUSE;
        } else if (playState == MSG_PAUSE) {
            resumePlayback();
            playState = MSG_PROGRESS;
        }
    }

    @Override
    public void onClick(View v) {
        if (v == scale) {
            if (!isCropping) {
                if (displayMode == DISPLAY_MODE_FILL) {
                    applyScaleLayout(videoWidth, videoHeight);
                } else if (displayMode == DISPLAY_MODE_SCALE) {
                    applyFillLayout(videoWidth, videoHeight);
                }
            }
        } else if (v == next) {
            // With action 1, nothing is cropped: the caller gets the original path, the selected
            // length in ms and the start in ms.
            switch (action) {
                case 0:
                    startCrop();
                    break;
                case 1:
                    Intent intent = getIntent();
                    intent.putExtra("crop_path", videoPath);
                    intent.putExtra("duration", trimEndTime - trimStartTime);
                    intent.putExtra("start_time", trimStartTime);
                    setResult(RESULT_OK, intent);
                    finish();
                    break;
                default:
                    break;
            }
        } else if (v == back) {
            onBackPressed();
        }
    }

    /**
     * Turns the visible window of the scaled preview into a crop rectangle in video pixels, with
     * output size from resolutionIndex and ratioIndex. It then checks the 15 s limit and starts
     * the cropper.
     */
    private void startCrop() {
        if (surfaceWidth == 0 || surfaceHeight == 0) {
            ToastUtil.showToast(this, R.string.aliyun_video_crop_error);
            isCropping = false;
        } else {
            if (!isCropping) {
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) textureview.getLayoutParams();

                // The output goes to a "fvidoe" folder under the app files directory, with a
                // timestamped name so crops never overwrite each other.
                File file = new File(StorageUtils.getFilesDirectory(this) + File.separator + "fvidoe");
                if (!file.exists()) {
                    file.mkdirs();
                }
                outputPath = StorageUtils.getFilesDirectory(this) + File.separator + "fvidoe" + File.separator + "crop_"
                        + System.currentTimeMillis() + ".mp4";


                int rotation = 0;
                // A parse failure of any kind leaves rotation 0.
                NativeParser parser = new NativeParser();
                parser.init(videoPath);
                try {
                    rotation = Integer.parseInt(parser.getValue(14));
                    Log.e("AliYunLog", "rotation" + rotation);
                } catch (Exception e) {
                    rotation = 0;
                    Log.e("AliYunLog", "parse rotation failed");
                }
                //裁剪的高宽依赖于视频本身的高宽，并不是surfaceView的大小
                int offsetTop = 0;//裁剪时的y值
                int offsetLeft = 0;
                int vw = 0;
                int vh = 0;
                int outputW = 0;
                int outputH = 0;
                // Video height over width compared with the target ratio. Taller video is cropped
                // vertically; otherwise it is cropped horizontally.
                float sPercent = videoHeight * 1.0f / videoWidth;
                float ratio = 1;
                switch (ratioIndex) {
                    case 0:
                        ratio = 4 / 3f;
                        break;
                    case 1:
                        break;
                    case 2:
                        ratio = 16 / 9f;
                        break;
                    default:
                        break;
                }
                if (sPercent > ratio) {
                    int ss = (lp.height - surfaceHeight) / 2 + offsetY;
                    // ss is the hidden half of the overflow plus the drag, in view pixels. It is
                    // scaled to video pixels by videoWidth / surfaceWidth, since the scale layout
                    // matched the width here. For example, ss 150 with 720/1080 gives 100.
                    int last = ss * videoWidth / surfaceWidth;
                    switch (resolutionIndex) {
                        case 0:
                            last = ss * videoWidth / surfaceWidth;
                            // Rounds the offset up to a multiple of 4. For example, 103 becomes
                            // 104. Negative values round up towards 0.
                            while (last % 4 != 0) {
                                last = last + 1;
                            }
                            outputW = 360;
                            break;
                        case 1:
                            last = ss * videoWidth / surfaceWidth;
                            while (last % 4 != 0) {
                                last += 1;
                            }
                            outputW = 480;
                            break;
                        case 2:
                            last = ss * videoWidth / surfaceWidth;
                            while (last % 4 != 0) {
                                last += 1;
                            }
                            outputW = 540;
                            break;
                        case 3:
                            last = ss * videoWidth / surfaceWidth;
                            while (last % 4 != 0) {
                                last += 1;
                            }
                            outputW = 720;
                            break;
                        // Any other resolutionIndex leaves outputW and outputH at 0.
                        default:
                            while (last % 4 != 0) {
                                last += 1;
                            }
                            break;
                    }
                    offsetTop = last;
                    vw = videoWidth;
                    // The crop keeps the full video width and takes the height from the ratio. For
                    // example, 720 wide at 4:3 gives 960 tall, and a 540 output gives 540x720.
                    switch (ratioIndex) {
                        case 0:
                            vh = videoWidth * 4 / 3;
                            outputH = outputW * 4 / 3;
                            break;
                        case 1:
                            vh = videoWidth;
                            outputH = outputW;
                            break;
                        case 2:
                            vh = videoWidth * 16 / 9;
                            outputH = outputW * 16 / 9;
                            break;
                        default:
                            break;
                    }
                } else {
                    // Horizontal case, for example 1920x1080 on a 1080x1920 surface: ss =
                    // (3413-1080)/2 = 1166. Scaling by 1080/1920 gives 655, rounded up to 656.
                    int ss = (lp.width - surfaceWidth) / 2 + offsetX;
                    int last = ss * videoHeight / surfaceHeight;
                    switch (resolutionIndex) {
                        case 0:
                            last = ss * videoHeight / surfaceHeight;
                            while (last % 4 != 0) {
                                last += 1;
                            }
                            outputW = 360;
                            break;
                        case 1:
                            last = ss * videoHeight / surfaceHeight;
                            while (last % 4 != 0) {
                                last += 1;
                            }
                            outputW = 480;
                            break;
                        case 2:
                            last = ss * videoHeight / surfaceHeight;
                            while (last % 4 != 0) {
                                last += 1;
                            }
                            outputW = 540;
                            break;
                        case 3:
                            last = ss * videoHeight / surfaceHeight;
                            while (last % 4 != 0) {
                                last += 1;
                            }
                            outputW = 720;
                            break;
                        default:
                            while (last % 4 != 0) {
                                last += 1;
                            }
                            break;
                    }
                    offsetLeft = last;
                    vh = videoHeight;
                    // The crop keeps the full video height. For example, at 4:3 a 1080-high video
                    // gives width 810 and the rectangle 656,0–1466,1080.
                    switch (ratioIndex) {
                        case 0:
                            vw = videoHeight * 3 / 4;
                            outputH = outputW * 4 / 3;
                            break;
                        case 1:
                            vw = videoHeight;
                            outputH = outputW;
                            break;
                        case 2:
                            vw = videoHeight * 9 / 16;
                            outputH = outputW * 16 / 9;
                            break;
                        default:
                            break;
                    }
                }

                CropParam param = new CropParam();
                param.setOutputPath(outputPath);
                param.setInputPath(videoPath);
                param.setOutputWidth(outputW);
                param.setOutputHeight(outputH);
                AliyunMediaExtractor mediaExtractor = new AliyunMediaExtractor();
                mediaExtractor.setDataSource(videoPath);

                // A negative top offset is clamped to 0 here.
                if (offsetTop < 0) {
                    offsetTop = 0;
                }
                if ((rotation == 90 || rotation == 270)
                        && mediaExtractor.getVideoRotation() != 90
                        && mediaExtractor.getVideoRotation() != 270) {//解析出的旋转角与提取器不一致时交换坐标
                    // Rect takes left, top, right, bottom, so this branch puts the vertical offset
                    // and height on the x axis and the horizontal ones on y.
                    param.setCropRect(new Rect(offsetTop, offsetLeft, vw + offsetTop, vh + offsetLeft));
                } else {
                    param.setCropRect(new Rect(offsetLeft, offsetTop, vw + offsetLeft, vh + offsetTop));
                }
                // The ms trim times are multiplied by 1000 back into the cropper's units.
                param.setStartTime(trimStartTime * 1000);
                param.setEndTime(trimEndTime * 1000);
                param.setScaleMode(displayMode);
                param.setFrameRate(frameRate);
                param.setGop(gop);
                param.setVideoBitrate(bitrate);
                param.setQuality(videoQuality);

                int fillColor = 0;
                param.setFillColor(fillColor);
                // Integer seconds: 15999 ms gives 15 and is allowed, while 16000 ms gives 16 and
                // is refused with a toast.
                if ((trimEndTime - trimStartTime) / 1000 > 15) {
                    ToastUtil.showToast(VideoCropActivity.this, "请将视频长度控制在15秒以内");
                    isCropping = false;
                } else {
                    // The progress overlay is shown before the start result is known.
                    progressBackground.setVisibility(View.VISIBLE);
                    param.setUseGPU(useGPU);
                    String result = "InputPath=" + param.getInputPath()
                            + " OutputPath=" + param.getOutputPath()
                            + " VideoPath=" + param.getVideoPath()
                            + " Crf=" + param.getCrf()
                            + " CropRect:" + param.getCropRect()
                            + " getEndTime=" + param.getEndTime()
                            + " FillColor=" + param.getFillColor()
                            + " Gop=" + param.getGop()
                            + " FrameRate=" + param.getFrameRate()
                            + " MediaType=" + param.getMediaType()
                            + " OutputHeight=" + param.getOutputHeight()
                            + " OutputWidth=" + param.getOutputWidth()
                            + " Quality=" + param.getQuality()
                            + " ScaleMode=" + param.getScaleMode()
                            + " StartTime=" + param.getStartTime()
                            + " videobitrate=" + param.getvideobitrate()
                            + " VideoCodec=" + param.getVideoCodec()
                            + " UseGPU=" + param.isUseGPU();

                    Log.e("cc", "result-------" + result);
                    cropper.setCropParam(param);
                    // A negative code means the crop did not start. Otherwise the start time is
                    // kept for the cost log, and isCropping blocks a second start.
                    int errorCode = cropper.startCrop();
                    if (errorCode < 0) {
                        ToastUtil.showToast(VideoCropActivity.this, getString(R.string.aliyun_video_crop_error) + "错误码 ：" + errorCode);
                    } else {
                        start = System.currentTimeMillis();
                        Log.d("CROP_COST", "start : " + start);
                        isCropping = true;
                    }
                }
            }
        }
    }

    /**
     * Deletes the file at outputPath on a pool thread if it exists; a blank path does nothing.
     */
    private void deleteTempFile() {
        if (!StringUtils.isBlank(outputPath)) {
            File file = new File(outputPath);
            if (file.exists()) {
                new AsyncTask() {
                    @Override
                    protected Object doInBackground(Object[] params) {
                        FileUtils.deleteFile(outputPath);
                        return null;
                    }
                }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }
    }

    @Override
    public void onProgress(final int progress) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                cropProgressView.setProgress(progress);
            }
        });
    }

    @Override
    public void onError(final int errorCode) {
        // Two codes get their own message; other codes only hide the progress overlay. The result
        // is set to 0 (RESULT_CANCELED), and the activity stays open.
        Log.d("CROP_COST", "crop failed : " + errorCode);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressBackground.setVisibility(View.GONE);
                switch (errorCode) {
                    case -100003:
                        ToastUtil.showToast(VideoCropActivity.this, R.string.aliyun_not_supported_audio);
                        break;
                    case -100002:
                        ToastUtil.showToast(VideoCropActivity.this, R.string.aliyun_video_crop_error);
                        break;
                    default:
                        break;
                }
                setResult(0, getIntent());
            }
        });
        // Cleared on the calling thread at once, before the posted UI work runs.
        isCropping = false;
    }

    @Override
    public void onComplete(final long taskId) {
        Log.d("CROP_COST", "completed : " + (System.currentTimeMillis() - start));
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                cropProgressView.setVisibility(View.GONE);
                progressBackground.setVisibility(View.GONE);
                notifyMediaScanner();

                // Editor parameters: GOP 5, CRF 25, 25 fps, preview size, HD and the H.264
                // hardware codec. Only the bitrate comes from the intent.
                AliyunVideoParam aliyunVideoParam = new AliyunVideoParam.Builder()
                        .gop(5)
                        .bitrate(bitrate)
                        .crf(25)
                        .frameRate(25)
                        .outputWidth(getPreviewWidth())
                        .outputHeight(getPreviewHeight())
                        .videoQuality(VideoQuality.HD)
                        .videoCodec(VideoCodecs.H264_HARDWARE)
                        .build();

                AliyunIImport importer = AliyunImportCreator.getImportInstance(VideoCropActivity.this);
                importer.setVideoParam(aliyunVideoParam);
                // The clip takes trimStartTime and trimEndTime in ms as they stand.
                importer.addMediaClip(new AliyunVideoClip.Builder()
                        .source(videoPath)
                        .startTime(trimStartTime)
                        .endTime(trimEndTime)
                        .displayMode(AliyunDisplayMode.DEFAULT)
                        .build());
                String projectJsonPath = importer.generateProjectConfigure();
                Log.e("cc", "outpaht---------" + outputPath);
                deleteTempFile();
                // If no project path is returned, the activity stays open with the progress
                // overlay hidden.
                if (projectJsonPath != null) {
                    Intent intent = new Intent(VideoCropActivity.this, VideoEditorActivity.class);
                    intent.putExtra("video_param", aliyunVideoParam);
                    intent.putExtra("project_json_path", projectJsonPath);
                    startActivity(intent);
                    finish();
                }
            }
        });
        isCropping = false;
    }

    /**
     * 预览宽度取屏幕宽度
     */
    private int getPreviewWidth() {
        // The preview width is always the stored screen width.
        return FanApplication.screenWidth;
    }

    private int getPreviewHeight() {
        // Uses whichever is larger, the real screen height or the stored height, so space hidden
        // by system bars is included when the real height is larger.
        return ScreenUtils.getScreenRealHeight(this) > FanApplication.screenHeight ? ScreenUtils.getScreenRealHeight(this) : FanApplication.screenHeight;
    }

    @Override
    public void onCancelComplete() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressBackground.setVisibility(View.GONE);
            }
        });
        deleteTempFile();
        setResult(RESULT_CANCELED);
        finish();
        isCropping = false;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_PROGRESS:
                if (mediaPlayer != null) {
                    currentPosition = (int) (basePosition + System.currentTimeMillis() - startWallTime);
                    if (currentPosition < trimEndTime) {
                        handler.sendEmptyMessageDelayed(MSG_PROGRESS, 100);

                    } else {
                        startPlayback();
                    }
                }
                break;
            case MSG_PAUSE:
                // Posted by onPrepared's resume branch, so a rebuilt player stops on the restored
                // frame in the paused state.
                pausePlayback();
                playState = MSG_PAUSE;
                break;
            default:
                break;
        }
        // Returning false lets the handler's own handleMessage run as well.
        return false;
    }

}
