/*
 * Bottom sheet for one video that offers sharing, ignoring, reporting and a record action that
 * reuses the video's audio. Both newInstance overloads copy the same five fields from different
 * bean types into a Serializable VideoInfo. It is stored in the arguments along with the list
 * position, and onCreateView restores both. Share buttons call shareTo and dismiss at once, and a
 * successful share is reported to the server with the position. The record path runs compose, then
 * ComposeVideoTask, which empties the download folder and calls downloadVideo, and on finish
 * extractAudio. extractAudio runs FFmpeg to pull out the audio, reads the video's length, deletes
 * the video file and opens the recording screen. downloadDir and videoFileName are set earlier in
 * this chain and read by extractAudio, so the order matters.
 */
package com.ixnetix.allpai.common.weight;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.aliyun.common.utils.FileUtils;
import com.aliyun.common.utils.StorageUtils;
import com.aliyun.common.utils.ToastUtil;
import com.aliyun.demo.recorder.view.dialog.BaseDialogFragment;
import com.aliyun.downloader.DownloadInfo;
import com.aliyun.downloader.DownloadListener;
import com.aliyun.downloader.DownloadManager2;
import com.ixnetix.allpai.FanApplication;
import com.ixnetix.allpai.R;
import com.ixnetix.allpai.common.api.ApiRequests;
import com.ixnetix.allpai.common.api.NetworkUtils;
import com.ixnetix.allpai.common.util.FileUtils2;
import com.ixnetix.allpai.common.util.StringUtils;
import com.ixnetix.allpai.common.util.ToastUtils;
import com.ixnetix.allpai.common.util.UserSession;
import com.ixnetix.allpai.home.ReportActivity;
import com.ixnetix.allpai.home.bean.SearchVideoBean;
import com.ixnetix.allpai.login.LoginActivity;
import com.ixnetix.allpai.show.bean.HomeVedioBean;
import com.ixnetix.allpai.takevideo.TakeVideoAct;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.tangyx.video.ffmpeg.FFmpegCommands;
import com.tangyx.video.ffmpeg.FFmpegRun;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.j;

import java.io.File;
import java.io.Serializable;
import java.lang.ref.WeakReference;

/**
 * 功能:分享
 */

public class ShareVideoDialog extends BaseDialogFragment {

    /**
     * Set through newInstance and kept in the fragment arguments with the position, so both
     * survive the system recreating the fragment.
     */
    private VideoInfo videoInfo; // 视频
    /**
     * Sent with the video id to the server when a share succeeds; nothing else in the dialog reads
     * it.
     */
    private int position; // 视频位置

    /**
     * Set by ComposeVideoTask before downloadVideo and extractAudio build paths from it. It stays
     * null until the record action runs.
     */
    private String downloadDir; // 下载视频目录
    /**
     * Set in downloadVideo from the last path segment of the URL, leading slash included. For
     * example, a URL ending in /v/abc.mp4 gives "/abc.mp4", so the download path becomes
     * downloadDir + "//abc.mp4".
     */
    private String videoFileName; // 视频文件名

    /**
     * Loading dialog for the record action. It is replaced if one is already showing, and closed
     * on download error or when FFmpeg ends.
     */
    private Dialog progressDialog;

    /**
     * The two overloads differ only in the bean type they accept. Each copies the same five
     * fields, so the dialog keeps no reference to the list bean.
     */
    public static ShareVideoDialog newInstance(HomeVedioBean.SubHomeVedioBean.PreductionBean video, int position) {
        ShareVideoDialog instance = new ShareVideoDialog();
        instance.videoInfo = new VideoInfo(
                video.getContent(),
                video.getCover(),
                video.getNickName(),
                video.getVideoId(),
                video.getVideoUrl()
        );
        instance.position = position;
        Bundle args = new Bundle();
        // The Serializable copy in the arguments, not the field, is what onCreateView reads. This
        // keeps the video and position intact when the system recreates the fragment.
        args.putSerializable("videoInfo", instance.videoInfo);
        args.putInt("position", position);
        instance.setArguments(args);
        return instance;
    }

    public static ShareVideoDialog newInstance(SearchVideoBean.SubSearchVideoBean.VideoBean video, int position) {
        ShareVideoDialog dialog = new ShareVideoDialog();
        dialog.videoInfo = new VideoInfo(
                video.getContent(),
                video.getCover(),
                video.getNickName(),
                video.getVideoId(),
                video.getVideoUrl()
        );
        dialog.position = position;
        Bundle args = new Bundle();
        args.putSerializable("videoInfo", dialog.videoInfo);
        args.putInt("position", position);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Restores both values from the arguments, because after recreation the fields set in
        // newInstance are gone.
        videoInfo = (VideoInfo) getArguments().getSerializable("videoInfo");
        position = getArguments().getInt("position");
        View v = LayoutInflater.from(getActivity())
                .inflate(R.layout.dialog_share, container);
        v.findViewById(R.id.share_cancel).setOnClickListener(clickListener);
        v.findViewById(R.id.share_qq).setOnClickListener(clickListener);
        v.findViewById(R.id.share_qzone).setOnClickListener(clickListener);
        v.findViewById(R.id.share_wx).setOnClickListener(clickListener);
        v.findViewById(R.id.share_circle).setOnClickListener(clickListener);

        v.findViewById(R.id.share_ignore).setOnClickListener(clickListener);
        v.findViewById(R.id.share_report).setOnClickListener(clickListener);
        v.findViewById(R.id.share_record).setOnClickListener(clickListener);

        return v;
    }

    @Override
    public void onResume() {
        // Gravity is set before super.onResume and the size after it. The dialog spans the screen
        // width at the bottom and wraps its content height.
        getDialog().getWindow().setGravity(Gravity.BOTTOM);
        super.onResume();
        getDialog().getWindow().setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Builds a video share from the video's share URL, its text content and its cover image. The
     * caller dismisses the dialog right after this call. The error toast therefore uses the
     * application context, which does not depend on the fragment's activity.
     */
    private void shareTo(SHARE_MEDIA shareMedia) {
        j umVideo = new j(ApiRequests.getVideoShareUrl(videoInfo.getVideoId()));
        umVideo.b(videoInfo.getContent());
        com.umeng.socialize.media.h image = new com.umeng.socialize.media.h(getActivity(), videoInfo.getCover());
        umVideo.a(image);
        umVideo.a("\u4e0a\u51e1\u62cd\uff0c\u6bcf\u5929\u90fd\u6709\u65b0\u6536\u83b7\uff01");
        new ShareAction(getActivity())
                .setPlatform(shareMedia)
                .setCallback(new UMShareListener() {
                    @Override
                    public void onStart(SHARE_MEDIA share_media) {

                    }

                    @Override
                    public void onResult(SHARE_MEDIA share_media) {
                        // A successful share only reports the video id and list position; no
                        // success toast is shown here.
                        ApiRequests.shareVideo(videoInfo.getVideoId(), position);
                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                        ToastUtils.showToast(FanApplication.appContext, "\u5206\u4eab\u5931\u8d25");
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media) {

                    }
                })
                .withMedia(umVideo)
                .share();
    }

    // 下载视频并提取其音频，再进入拍摄页面
    private void compose(String videoUrl) {
        // A blank URL does nothing: no loading dialog appears and no task starts.
        if (!StringUtils.isBlank(videoUrl)) {
            // A loading dialog left from an earlier tap is closed first, so repeated taps leave
            // only one on screen.
            if(progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();
            progressDialog = LoadingDialog.show(getActivity(),"\u6b63\u5728\u5408\u6210\u4e2d");
            // Runs on the thread pool executor, so it does not wait behind other AsyncTasks on the
            // default serial executor.
            new ComposeVideoTask( this)
                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Static and holding only a weak reference, so the task keeps no hard hold on the fragment. If
     * the fragment is already collected when the task runs, it does nothing.
     */
    public static class ComposeVideoTask extends AsyncTask<Void, Void, Void> {

        private WeakReference<ShareVideoDialog> fragmentRef;

        ComposeVideoTask(ShareVideoDialog fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }


        /**
         * Empties any earlier download folder and then hands off to downloadVideo. The listener
         * passed there continues the chain: extractAudio on finish, or cleanup on error.
         */
        protected Void doInBackground(Void... params) {
            ShareVideoDialog dialog;
            if ((dialog = fragmentRef.get()) != null) {
                // Every record action uses the same down_video folder under the app's files
                // directory. This is why its old contents are removed before a new download.
                dialog.downloadDir = StorageUtils.getFilesDirectory(dialog.getActivity()) + "/down_video" ;
                if(new File(dialog.downloadDir).exists()){
                    FileUtils.cleanDirectory(new File(dialog.downloadDir));
                }

                dialog.downloadVideo(new DownloadListener(){
                    @Override
                    public void onProgress(int downloadId, long sofar, long totalSize, int percent) {
                        super.onProgress(downloadId,sofar,totalSize,percent);
                    }

                    @Override
                    public void onSpeedUpdate(int downloadId, long downloadSpeed, long speedInTime, long remainingDuringTime, int percent) {
                        super.onSpeedUpdate(downloadId,downloadSpeed,speedInTime,remainingDuringTime,percent);
                    }

                    @Override
                    public void onFinish(int downloadId, String url) {
                        super.onFinish(downloadId,url);
                        // The string the downloader reports on finish becomes the input path for
                        // audio extraction and for reading the video length.
                        dialog.extractAudio(url);
                    }

                    @Override
                    public void onError(BaseDownloadTask handle, Throwable e) {
                        super.onError(handle, e);
                        // On a download error the loading dialog closes and a failure toast shows,
                        // while this share dialog stays open.
                        if(dialog.progressDialog != null) dialog.progressDialog.dismiss();
                        ToastUtils.showToast(dialog.getActivity(),R.string.aliyun_download_failed);
                    }
                });
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
        }
    }

    /**
     * Writes the video's audio track to audio.aac in the download folder. When that file exists,
     * it opens the recording screen with the audio and the video's length.
     */
    private void extractAudio(String path){
        final String audioPath = downloadDir + "/audio.aac";
        // The FFmpeg command is built from the input video path and the output audio path. onEnd
        // runs once the command has finished.
        FFmpegRun.execute(FFmpegCommands.extractAudio(path,audioPath),new FFmpegRun.FFmpegRunListener(){

            @Override
            public void onStart() {

            }

            @Override
            public void onEnd(int returnCode) {
                // The loading dialog closes whether or not extraction produced a file.
                if(progressDialog != null) progressDialog.dismiss();
                // Success is judged by the output file existing, not by returnCode. Otherwise
                // nothing further happens and this dialog stays open.
                if(new File(audioPath).exists()){
                    // The recording length is capped by the length of the shared video, read before its file goes.
                    com.aliyun.svideo.sdk.external.a.a_2 probe = com.aliyun.svideo.sdk.external.a.b_2.a();
                    probe.a(path);
                    long duration = probe.b();
                    probe.a();
                    // Only the video file is deleted. audio.aac stays in the folder because the
                    // recording screen reads it through music_path.
                    File file = new File(downloadDir + "/" + videoFileName);
                    if(file.exists()){
                        FileUtils2.deleteRecursively(file);
                    }

                    Intent intent = new Intent(getActivity(), TakeVideoAct.class);
                    // The length is narrowed to int for the max_duration extra.
                    intent.putExtra("max_duration", (int) duration);
                    intent.putExtra("music_path",audioPath);
                    getActivity().startActivity(intent);
                    // The dialog closes only after the recording screen has been started, which
                    // ends the record action.
                    dismiss();

                }
            }
        });
    }

    /**
     * Registers a download of the video into downloadDir and starts it only when the manager does
     * not already report that task finished at its path. Needs downloadDir to be set first.
     */
    private void downloadVideo(DownloadListener dl){
        DownloadManager2.getInstance().getDbController();
            DownloadInfo info = new DownloadInfo();
            String downloadUrl = videoInfo.getVideoUrl();
        videoFileName = downloadUrl.substring(downloadUrl.lastIndexOf("/"), downloadUrl.length());
            info.setUrl(videoInfo.getVideoUrl());
            // The task is keyed by the video id as text; for example, id 42 becomes "42".
            info.setKey(videoInfo.getVideoId() + "");
            info.setName(videoInfo.getNickName());
            info.setType(0);
            File fileDir = new File(downloadDir);
            // Creates the folder here because ComposeVideoTask only empties it when it already
            // exists.
            fileDir.mkdirs();
            info.setPath(downloadDir + "/" + videoFileName);
        // The DownloadInfo returned by addTask, not the local one, supplies the id and path used
        // from here on.
        final DownloadInfo downloadInfo = DownloadManager2.getInstance().addTask(info, videoInfo.getVideoUrl());
        if(!DownloadManager2.getInstance().isFinished(downloadInfo.getId(), downloadInfo.getPath())){
                // Forwards every event to dl. On error it first shows a toast, pauses the task and
                // deletes its record from the manager's database, and only then forwards the
                // error.
                DownloadManager2.getInstance().startTask(downloadInfo.getId(), new DownloadListener() {
                    @Override
                    public void onFinish(int downloadId, String url) {
                        dl.onFinish(downloadId, url);
                    }

                    @Override
                    public void onProgress(int downloadId, long sofar, long totalSize, int percent) {
                        dl.onProgress(downloadId, sofar, totalSize, percent);
                    }

                    @Override
                    public void onSpeedUpdate(int downloadId, long downloadSpeed, long speedInTime, long remainingDuringTime, int percent) {
                        dl.onSpeedUpdate(downloadId, downloadSpeed, speedInTime, remainingDuringTime, percent);
                    }

                    @Override
                    public void onError(BaseDownloadTask handle, Throwable e) {
                        ToastUtil.showToast(getActivity(), R.string.aliyun_download_failed);
                        DownloadManager2.getInstance().pauseTask(downloadInfo.getId());
                        DownloadManager2.getInstance().getDbController().deleteTask(downloadInfo.getId());
                        dl.onError(handle, e);
                    }
                });
            }

    }

    /**
     * Every action except cancel first needs a network; without one it shows a toast and the
     * dialog stays open. Share buttons dismiss right after calling shareTo, without waiting for
     * the share callback. Ignore, report and record need a logged-in user; otherwise the login
     * screen opens and the dialog closes.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.share_qq:
                    if (NetworkUtils.isNetworkAvailable(getActivity())) {
                        shareTo(SHARE_MEDIA.QQ);
                        dismiss();
                    }
                    else {
                        ToastUtils.showToast(getActivity(), "\u7f51\u7edc\u65ad\u5f00\u8fde\u63a5\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u8fde\u63a5");
                    }
                    break;
                case R.id.share_qzone:
                    if (NetworkUtils.isNetworkAvailable(getActivity())) {
                        shareTo(SHARE_MEDIA.QZONE);
                        dismiss();
                    }
                    else {
                        ToastUtils.showToast(getActivity(), "\u7f51\u7edc\u65ad\u5f00\u8fde\u63a5\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u8fde\u63a5");
                    }
                    break;
                case R.id.share_circle:
                    if (NetworkUtils.isNetworkAvailable(getActivity())) {
                        shareTo(SHARE_MEDIA.WEIXIN_CIRCLE);
                        dismiss();
                    }
                    else {
                        ToastUtils.showToast(getActivity(), "\u7f51\u7edc\u65ad\u5f00\u8fde\u63a5\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u8fde\u63a5");
                    }
                    break;
                case R.id.share_wx:
                    if (NetworkUtils.isNetworkAvailable(getActivity())) {
                        shareTo(SHARE_MEDIA.WEIXIN);
                        dismiss();
                    }
                    else {
                        ToastUtils.showToast(getActivity(), "\u7f51\u7edc\u65ad\u5f00\u8fde\u63a5\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u8fde\u63a5");
                    }
                    break;
                case R.id.share_ignore:
                    if (NetworkUtils.isNetworkAvailable(getActivity())) {
                        if (getActivity() != null && !UserSession.isLoggedIn()) {
                            startActivity(new Intent(getActivity(), LoginActivity.class));
                            dismiss();
                        }
                        else {
                            // Sends the ignore for this video id and closes the dialog without
                            // waiting for a reply.
                            ApiRequests.ignoreVideo(videoInfo.getVideoId());
                            dismiss();
                        }
                    }
                    else {
                        ToastUtils.showToast(getActivity(), "\u7f51\u7edc\u65ad\u5f00\u8fde\u63a5\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u8fde\u63a5");
                    }
                    break;
                case R.id.share_report:
                    if (NetworkUtils.isNetworkAvailable(getActivity())) {
                        if (getActivity() != null && !UserSession.isLoggedIn()) {
                            startActivity(new Intent(getActivity(), LoginActivity.class));
                            dismiss();
                        }
                        else {
                            Intent intent = new Intent(getActivity(), ReportActivity.class);
                            // The report screen receives the target kind and the video id as the
                            // extras "type" and "toId".
                            intent.putExtra("type",ReportActivity.TYPE_VIDEO);
                            intent.putExtra("toId",videoInfo.getVideoId());
                            startActivity(intent);
                            dismiss();
                        }
                    }
                    else {
                        ToastUtils.showToast(getActivity(), "\u7f51\u7edc\u65ad\u5f00\u8fde\u63a5\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u8fde\u63a5");
                    }
                    break;
                case R.id.share_record:
                    if (NetworkUtils.isNetworkAvailable(getActivity())) {
                        if (getActivity() != null && !UserSession.isLoggedIn()) {
                            startActivity(new Intent(getActivity(), LoginActivity.class));
                            dismiss();
                        }
                        else {
                            // The dialog stays open during the download and extraction;
                            // extractAudio dismisses it once the recording screen has been
                            // started.
                            compose(videoInfo.getVideoUrl());
                        }
                    }
                    else {
                        ToastUtils.showToast(getActivity(), "\u7f51\u7edc\u65ad\u5f00\u8fde\u63a5\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u8fde\u63a5");
                    }
                    break;
                case R.id.share_cancel:
                    dismiss();
                    break;
                default:
                    // do nothing
                    break;
            }
        }
    };

    /**
     * Serializable snapshot of the five video fields that both bean types provide, stored in the
     * fragment arguments. It is a static nested class, so it holds no reference to the dialog.
     */
    private static class VideoInfo implements Serializable {
        private String content;
        private String cover;
        private String nickName;
        private long videoId;
        private String videoUrl;

        public VideoInfo(String content, String cover, String nickName, long videoId, String videoUrl) {
            this.content = content;
            this.cover = cover;
            this.nickName = nickName;
            this.videoId = videoId;
            this.videoUrl = videoUrl;
        }

        public String getContent() {
            return content;
        }

        public String getCover() {
            return cover;
        }

        public String getNickName() {
            return nickName;
        }

        public long getVideoId() {
            return videoId;
        }

        public String getVideoUrl() {
            return videoUrl;
        }
    }
}
