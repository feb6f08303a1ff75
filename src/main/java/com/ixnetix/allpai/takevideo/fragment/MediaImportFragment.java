/*
 * Lets the user pick several gallery items, turns them into an editor project and opens
 * VideoEditorActivity. bindViews must run before setupImport, because the grid controller is built
 * on the recycler view that bindViews looks up. Each check or uncheck in the grid is stored in
 * selectedMedia and passed to importer.a or importer.b. The next button sets imageDurationMs from
 * the selection count, shows the loading dialog and calls the importer with the export size,
 * quality and display mode. The importer callback that receives a MediaInfo list then reads
 * videoParam and imageDurationMs, adds clips, writes the project configuration and starts the
 * editor, while the error callback dismisses the shared loadingDialog and shows a toast.
 */
package com.ixnetix.allpai.takevideo.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.aliyun.common.utils.ToastUtil;
import com.aliyun.demo.importer.media.l;
import com.aliyun.demo.importer.media.p;
import com.aliyun.qupai.import_core.AliyunIImport;
import com.aliyun.qupai.import_core.AliyunImportCreator;
import com.aliyun.svideo.base.MediaInfo;
import com.aliyun.svideo.sdk.external.struct.common.AliyunDisplayMode;
import com.aliyun.svideo.sdk.external.struct.common.AliyunImageClip;
import com.aliyun.svideo.sdk.external.struct.common.AliyunVideoClip;
import com.aliyun.svideo.sdk.external.struct.common.AliyunVideoParam;
import com.aliyun.svideo.sdk.external.struct.common.VideoDisplayMode;
import com.aliyun.svideo.sdk.external.struct.common.VideoQuality;
import com.aliyun.svideo.sdk.external.struct.encoder.VideoCodecs;
import com.duanqu.transcode.NativeParser;
import com.ixnetix.allpai.R;
import com.ixnetix.allpai.common.base.BaseFragment;
import com.ixnetix.allpai.common.util.RotateAnimationUtils;
import com.ixnetix.allpai.common.util.ToastUtils;
import com.ixnetix.allpai.takevideo.UploadActivity;
import com.ixnetix.allpai.takevideo.VideoEditorActivity;

import java.util.HashMap;
import java.util.List;

public class MediaImportFragment extends BaseFragment {

    /**
     * Width and height pairs in pixels; sizeIndex picks one, so the default index 2 gives 540 by
     * 960 for both the export size and videoParam.
     */
    private static final int[][] SIZE_PRESETS = {{540, 720}, {540, 540}, {540, 960}};

    /*UI*/
    private RecyclerView galleryView;
    private Button nextButton;
    private View contentView;
    private Dialog loadingDialog;

    /*Logic*/
    private l mediaProvider;
    private p thumbnailLoader;
    private MediaGridController mediaGrid;
    private AliyunVideoParam videoParam;
    private AliyunIImport importInstance;

    private static final String MEDIA_TYPE_IMAGE = "image";
    private static final String MEDIA_TYPE_VIDEO = "video";
    private static final String MEDIA_TYPE_GIF = "gif";

    /**
     * Total time shared out among selected items when more than one is chosen: with three items
     * each image clip gets 15000 / 3 = 5000 ms.
     */
    private long maxDurationMs = 15_000;        // ms

    private int[] outputSize = null;
    private VideoQuality videoQuality = VideoQuality.SSD;
    private VideoDisplayMode displayMode = VideoDisplayMode.FILL;
    private long selectedDuration;

    /**
     * Selected items keyed by g, a and d joined with underscores; checking the same item again
     * overwrites its entry instead of adding a second one, and the map's size drives
     * imageDurationMs.
     */
    private HashMap<String, MediaInfo> selectedMedia = new HashMap<>();

    private int sizeIndex = 2;
    private int frameRate = 25;
    private int gopSize = 125;
    private int bitrate = 0;

    private com.aliyun.demo.importer.c importer;
    private int exportWidth;
    private int exportHeight;
    private int maxSelectCount = 2;
    private boolean hasFlag = false;

    /**
     * Length given to every image clip; onNextClicked overwrites it before calling the importer,
     * and the list callback reads it when building each image clip, so that order must be kept.
     */
    private int imageDurationMs = 3000;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.fragment_vedio_upload, null);
        // Views are bound first because setupImport hands galleryView to the grid controller and
        // the callbacks use nextButton.
        bindViews();
        setupImport();
        return contentView;
    }

    private void bindViews() {
        galleryView = contentView.findViewById(R.id.gallery_media);
        nextButton = contentView.findViewById(R.id.btn_next_step);

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MediaImportFragment.this.onNextClicked();
            }
        });
    }

    private void setupImport() {
        outputSize = SIZE_PRESETS[sizeIndex];
        // The import is made at the chosen output size.
        exportWidth = outputSize[0];
        exportHeight = outputSize[1];
        // videoParam is built once here and is both set on each import instance and sent to the
        // editor, so changing sizeIndex or the rate fields after this point has no effect on it.
        videoParam = new AliyunVideoParam.Builder()
                .frameRate(frameRate)
                .gop(gopSize)
                .crf(25)
                .bitrate(bitrate)
                .videoQuality(videoQuality)
                .scaleMode(displayMode)
                .outputWidth(outputSize[0])
                .outputHeight(outputSize[1])
                .videoCodec(VideoCodecs.H264_SOFT_FFMPEG)
                .build();

        Log.e("cc", outputSize[0] + "-------" + outputSize[1]);


        // The importer gets the activity and one callback object with four overloads: an error
        // handler, an index handler that ignores its value, a handler that receives the MediaInfo
        // list, and a no-argument handler that enables the next button.
        importer = new com.aliyun.demo.importer.c();
        importer.a(getActivity());
        importer.a(new com.aliyun.demo.importer.c.a_2() {
            @Override
            public void a(final Throwable throwable, final int errorCode) {
                // Dialog and toast work is posted with runOnUiThread, which runs it at once when
                // already on the UI thread and queues it otherwise.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                        // Two specific codes get their own messages; any other code falls to the
                        // general video error text.
                        switch (errorCode) {
                            case -100003:
                                ToastUtil.showToast(getActivity(), R.string.aliyun_not_supported_audio);
                                break;
                            case -100002:
                                ToastUtil.showToast(getActivity(), R.string.aliyun_video_crop_error);
                                break;
                            default:
                                ToastUtil.showToast(getActivity(), R.string.aliyun_video_error);
                                break;
                        }
                    }
                });
            }

            @Override
            public void a(int index) {
                // do nothing.
            }

            @Override
            public void a(List<MediaInfo> mediaList) {
                // The dialog field is null until the first next click that reaches the importer;
                // after that it holds the dialog made in onNextClicked.
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }

                // A fresh import instance is taken on each delivery and given the shared
                // videoParam before any clip is added.
                importInstance = AliyunImportCreator.getImportInstance(getActivity());
                importInstance.setVideoParam(videoParam);
                NativeParser nativeParser = new NativeParser();


                // Position decides which items become clips: the first item is added only when its
                // c starts with "image", the last item of a list longer than one becomes a video
                // or image clip by that prefix, and any middle item is added only as an image.
                for (int i = 0; i < mediaList.size(); i++) {
                    final MediaInfo mediaInfo = mediaList.get(i);

                    //添加素材
                    if (i == 0) {
                        if (mediaInfo.c.startsWith(MEDIA_TYPE_IMAGE)) {
                            if (mediaInfo.a.endsWith(MEDIA_TYPE_GIF)) {
                                nativeParser.init(mediaInfo.a);
                                int duration = Integer.parseInt(nativeParser.getValue(3)) / 1000;
                                nativeParser.release();
                            }

                            // Every image clip gets the same length, imageDurationMs, as set by
                            // onNextClicked.
                            importInstance.addMediaClip(new AliyunImageClip.Builder()
                                    .source(mediaInfo.a)
                                    .duration(imageDurationMs)
                                    .displayMode(AliyunDisplayMode.DEFAULT)
                                    .build());
                        }

                    } else if(mediaList.size()>1&&(i==mediaList.size()-1)){
                        if (mediaInfo.c.startsWith(MEDIA_TYPE_VIDEO)) {
                            // The video clip spans from e to e + f; for example e = 2000 and f =
                            // 5000 give a clip from 2000 to 7000.
                            importInstance.addMediaClip(new AliyunVideoClip.Builder()
                                    .source(mediaInfo.a)
                                    .startTime(mediaInfo.e)
                                    .endTime(mediaInfo.e + mediaInfo.f)
                                    .displayMode(AliyunDisplayMode.DEFAULT)
                                    .build());
                        }else if(mediaInfo.c.startsWith(MEDIA_TYPE_IMAGE)){
                            if (mediaInfo.a.endsWith(MEDIA_TYPE_GIF)) {
                                nativeParser.init(mediaInfo.a);
                                int duration = Integer.parseInt(nativeParser.getValue(3)) / 1000;
                                nativeParser.release();
                            }
                            importInstance.addMediaClip(new AliyunImageClip.Builder()
                                    .source(mediaInfo.a)
                                    .duration(imageDurationMs)
                                    .displayMode(AliyunDisplayMode.DEFAULT)
                                    .build());
                    }
                    } else if (mediaList.size()>1&&mediaInfo.c.startsWith(MEDIA_TYPE_IMAGE)) {

                        if (mediaInfo.a.endsWith(MEDIA_TYPE_GIF)) {
                            nativeParser.init(mediaInfo.a);
                            int duration = Integer.parseInt(nativeParser.getValue(3)) / 1000;
                            nativeParser.release();
                        }

                        importInstance.addMediaClip(new AliyunImageClip.Builder()
                                .source(mediaInfo.a)
                                .duration(imageDurationMs)
                                .displayMode(AliyunDisplayMode.DEFAULT)
                                .build());

                    }


                }
                // A null path means no project file was produced, and the editor is then not
                // opened.
                String projectJsonPath = importInstance.generateProjectConfigure();//生成工程文件
                if (projectJsonPath != null) {
                    Intent intent = new Intent(getActivity(), VideoEditorActivity.class);
                    intent.putExtra("video_param", videoParam);
                    intent.putExtra("project_json_path", projectJsonPath);
                    // Talk extras are added only when the host is UploadActivity and its talkId is
                    // nonzero, and the title is sent only together with the id.
                    if(getActivity() instanceof UploadActivity){
                        long talkId = ((UploadActivity)getActivity()).talkId;
                        if(talkId!=0){
                            intent.putExtra("talk_id",talkId);
                            intent.putExtra("talk_title",((UploadActivity)getActivity()).talkTitle);
                        }
                    }

                    getActivity().startActivity(intent);
                }
            }


            @Override
            public void a() {
                // Re-enables the next button, which the loading dialog's cancel listener disables.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        nextButton.setEnabled(true);//下一步按钮可用
                    }
                });

            }
        });


        mediaProvider = new l(getActivity(), new com.aliyun.jasonparse.JSONSupportImpl());
        thumbnailLoader = new p(getActivity());
        mediaGrid = new MediaGridController(galleryView, getActivity(), mediaProvider, thumbnailLoader);

        mediaProvider.a(1);
        mediaProvider.a();
        mediaGrid.setListener(new MediaGridController.OnMediaSelectListener() {
            @Override
            public void onMediaChecked(MediaInfo mediaInfo, boolean isChecked) {
                // The copy, not the grid's object, is what goes into selectedMedia and to the
                // importer, so later reassignment of the grid item's fields does not reach them.
                MediaInfo info = new MediaInfo();
                info.h = mediaInfo.h;
                info.a = mediaInfo.a;
                info.g = mediaInfo.g;
                info.i = mediaInfo.i;
                info.c = mediaInfo.c;
                info.b = mediaInfo.b;
                info.d = mediaInfo.d;
                info.j = mediaInfo.j;

                // The key is built the same way on check and uncheck so that remove finds the
                // entry put earlier; two items with equal g, a and d share one entry.
                String key = (mediaInfo.g + "_" + mediaInfo.a + "_" + mediaInfo.d);
                if (isChecked) {
                    selectedMedia.put(key, info);
                    selectedDuration += info.f;

                    importer.a(info);
                } else {
                    selectedMedia.remove(key);
                    selectedDuration -= info.f;
                    importer.b(info);
                }


            }
        });

    }

    private void onNextClicked() {


        if (selectedMedia == null || selectedMedia.isEmpty()) {
            ToastUtils.showToast(getActivity(), "请选择图片");
        } else {
            // One selected item gets 15000 ms; more share maxDurationMs with integer division,
            // e.g. 4 items give 15000 / 4 = 3750 ms each and 7 give 2142 ms, the remainder
            // dropped, since the cast applies to maxDurationMs before dividing.
            if (selectedMedia.size() == 1) {
                imageDurationMs = 15000;

            } else {
                imageDurationMs = (int) maxDurationMs / selectedMedia.size();
            }
            // Even with entries in selectedMedia, nothing starts unless importer.b() returns more
            // than zero; the dialog is created first and stored in loadingDialog so the callbacks
            // can dismiss it.
            if (importer.b() > 0) {
                loadingDialog = createLoadingDialog(getContext(), "请稍等");
                importer.a(getActivity());
                importer.a(exportWidth, exportHeight);
                importer.a(videoQuality, displayMode);
            } else {
                ToastUtils.showToast(getActivity(), "请选择相片");
            }
        }


    }

    /**
     * 得到自定义的加载对话框
     */
    public Dialog createLoadingDialog(Context context, String msg) {

        // This local shadows the field; the caller must assign the returned dialog to
        // loadingDialog, as onNextClicked does, for the callbacks to dismiss it.
        Dialog loadingDialog = new Dialog(context, R.style.DialogStyle);// 创建自定义样式dialog

        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.dialog_loading, null);// 得到加载view
        loadingDialog.setContentView(v);

        ImageView spaceshipImage = (ImageView) v.findViewById(R.id.dialog_loading_image);

        // Cancelable by back and by touching outside, both of which end in the cancel listener
        // below.
        loadingDialog.setCanceledOnTouchOutside(true);
        loadingDialog.setCancelable(true);


        TextView tipTextView = (TextView) v.findViewById(R.id.dialog_loading_text);// 提示文字
        spaceshipImage.setImageResource(R.mipmap.loading);

        tipTextView.setText(msg);// 设置加载信息

        // The dialog is shown before the rotation starts on its image.
        loadingDialog.show();
        RotateAnimationUtils.startRotation(spaceshipImage,800L);

        loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Cancel disables the next button and calls importer.c(); the button stays
                // disabled until the importer's no-argument callback enables it again.
                dialog.dismiss();
                nextButton.setEnabled(false);
                importer.c();
            }
        });

        return loadingDialog;

    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the provider, importer and thumbnail loader made in setupImport, so
        // onCreateView must have run before this or these fields are null.
        mediaProvider.b();
        mediaProvider.d();
        importer.d();
        thumbnailLoader.a();
    }

}
