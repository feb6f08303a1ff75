/*
 * Lets the user pick one gallery item and opens TakeVideoActivity with it. The grid reports each
 * check, which stores the item's a value and its MediaInfo, while an uncheck clears only the
 * stored path. The next button refuses while the path is blank; otherwise it sends the stored
 * MediaInfo as a one-item list under "key_media_info", plus talk extras when the host
 * UploadActivity has a nonzero talkId.
 */
package com.ixnetix.allpai.takevideo.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.aliyun.demo.importer.media.l;
import com.aliyun.demo.importer.media.p;
import com.aliyun.jasonparse.JSONSupportImpl;
import com.aliyun.svideo.base.MediaInfo;
import com.aliyun.svideo.sdk.external.struct.common.VideoDisplayMode;
import com.aliyun.svideo.sdk.external.struct.common.VideoQuality;
import com.aliyun.svideo.sdk.external.struct.recorder.CameraType;
import com.aliyun.svideo.sdk.external.struct.recorder.FlashType;
import com.ixnetix.allpai.R;
import com.ixnetix.allpai.common.base.BaseFragment;
import com.ixnetix.allpai.common.util.StringUtils;
import com.ixnetix.allpai.common.util.ToastUtils;
import com.ixnetix.allpai.takevideo.TakeVideoActivity;
import com.ixnetix.allpai.takevideo.UploadActivity;

import java.util.ArrayList;
import java.util.List;

public class SingleVideoPickFragment extends BaseFragment {


    private static final int CODE_PICK = 3001;
    public static final String EXTRA_RESULT_TYPE = "result_type";
    public static final int RESULT_TYPE_FIRST = 4001;
    public static final int RESULT_TYPE_SECOND = 4002;

    private l mediaProvider;
    private p thumbnailLoader;
    private MediaGridView mediaGrid;

    private RecyclerView recyclerView;
    private Button nextButton;

    private static final int CODE_CROP = 3002;

    private int maxSelectCount = 2;
    private int startMode = 0;
    private VideoDisplayMode displayMode = VideoDisplayMode.FILL;
    private int frameRate = 25;
    private int gopSize = 125;
    private int zoomLevel = 0;
    private boolean autoFocus = true;
    private int durationMs = 5_000;
    private int maxRecordMs = 3 * 60 * 60 * 1000;
    private int minDurationMs = 3_000;
    private VideoQuality videoQuality = VideoQuality.HD;
    private int cropMode = 2;
    private int jpegQuality = 80;
    private boolean soundEnabled = true;
    private CameraType cameraType = CameraType.FRONT;
    private FlashType flashType = FlashType.ON;
    private int timeoutMs = 30_000;
    private int delayMs = 2_000;
    private boolean mirrorEnabled = true;
    private int retryCount = 2;
    private String selectedPath = "";
    private String[] permissions;
    private MediaInfo selectedMedia;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView must be set before bindViews, which looks up the recycler view and the button
        // in it.
        rootView = inflater.inflate(R.layout.fragment_vedio_upload, null);
        bindViews();
        setupMediaAndCapture();
        return rootView;
    }


    private void bindViews() {
        recyclerView = rootView.findViewById(R.id.gallery_media);
        nextButton = rootView.findViewById(R.id.btn_next_step);

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onNextClicked();
            }
        });
    }

    private void setupMediaAndCapture() {

        cameraType = CameraType.FRONT;
        flashType = FlashType.ON;
        delayMs = 2_000;
        timeoutMs = 30_000;
        mirrorEnabled = true;
        // retryCount is set to 0 here, so the provider's a(int) call below receives 0, not the
        // field's default of 2.
        retryCount = 0;

        mediaProvider = new l(getActivity(), new JSONSupportImpl());
        thumbnailLoader = new p(getActivity());
        mediaGrid = new MediaGridView(recyclerView, getActivity(), mediaProvider, thumbnailLoader);

        mediaProvider.a(retryCount);
        // durationMs is widened to long for the a(long) overload; with the default this passes
        // 5000.
        mediaProvider.a((long) durationMs);
        mediaProvider.a();

        mediaGrid.setListener(new MediaGridView.OnMediaChangeListener() {
            @Override
            public void onMediaChecked(MediaInfo mediaInfo, boolean isChecked) {

                // Each check replaces the stored item, so the most recently checked one is what
                // the next step sends.
                if (isChecked) {
                    selectedPath = mediaInfo.a;
                    selectedMedia = mediaInfo;
                } else {
                    // selectedMedia keeps its old value, but onNextClicked reads it only when
                    // selectedPath is not blank.
                    selectedPath = "";
                }

            }
        });
    }


    private void onNextClicked() {

        if (StringUtils.isBlank(selectedPath)) {
            ToastUtils.showToast(getContext(), "请选择视频");

        } else {
            List<MediaInfo> mediaInfoList = new ArrayList<>();
            // The single pick is wrapped in a list because the extra is sent as a parcelable list.
            mediaInfoList.add(selectedMedia);

            Intent intent = new Intent(getActivity(), TakeVideoActivity.class);

            if(getActivity() instanceof UploadActivity){
                long talkId = ((UploadActivity)getActivity()).talkId;
                if(talkId!=0){
                    intent.putExtra("talk_id",talkId);
                    intent.putExtra("talk_title",((UploadActivity)getActivity()).talkTitle);
                }
            }

            intent.putParcelableArrayListExtra("key_media_info", (ArrayList<? extends Parcelable>) mediaInfoList);
            getActivity().startActivity(intent);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the provider and thumbnail loader made in setupMediaAndCapture; onCreateView
        // must have run first or these fields are null.
        mediaProvider.b();
        mediaProvider.d();
        thumbnailLoader.a();
    }

}
