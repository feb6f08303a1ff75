/*
 * Drives the video editor from a project built with the import core. A logged-in user picks a hot
 * track, waits for its download and applies it, then sets both volume bars. The test reads the
 * project file back between pause and resume, then asks for the publish screen. editorIntent
 * writes the project and puts its path in the intent, and shownDialog lays out a dialog's window
 * so its rows can be clicked. The same project path is checked in the file and in the publish
 * intent, so the editor must save to the file it was handed.
 */
package com.ixnetix.allpai.takevideo;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SeekBar;

import com.aliyun.qupai.import_core.AliyunIImport;
import com.aliyun.qupai.import_core.AliyunImportCreator;
import com.aliyun.qupai.import_core.ProjectFile;
import com.aliyun.svideo.sdk.external.struct.common.AliyunVideoClip;
import com.aliyun.svideo.sdk.external.struct.common.AliyunVideoParam;
import com.ixnetix.allpai.FanApplication;
import com.ixnetix.allpai.R;
import com.ixnetix.allpai.TestSupport;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;

import static com.ixnetix.allpai.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 34: the editor's music and volumes, kept in the project, and its way to the publish screen. */
@RunWith(RobolectricTestRunner.class)
public class EditorTest {

    @Before
    public void setUp() {
        // Runs before the login, which needs the server up.
        TestSupport.waitForServer();
        // The take and edit screens are reached logged in only.
        TestSupport.login("13800000001", "a123456");
        // Empties the media listing, so the only video present is the one editorIntent adds.
        LocalMedia.install();
        // The device's player plays the previewed music.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(15000, 0));
    }

    /** The editor's intent for a project of one 8 s video, as the import screens send it. */
    static Intent editorIntent() {
        // Id 9 and 8000 ms: the clip below spans the whole file, 0 to 8000 ms, matching the length
        // the metadata reader is given for it.
        File video = LocalMedia.addVideo(9, "park.mp4", 8000);
        // The same param object goes into both the project and the intent, so they agree on the
        // 540 by 960 output.
        AliyunVideoParam param = new AliyunVideoParam.Builder().outputWidth(540).outputHeight(960).build();
        // The parameters are set before the clip is added, and generateProjectConfigure returns
        // the path that ProjectFile.load later reads to see what the editor saved.
        AliyunIImport project = AliyunImportCreator.getImportInstance(FanApplication.appContext);
        project.setVideoParam(param);
        project.addMediaClip(new AliyunVideoClip.Builder().source(video.getPath()).startTime(0).endTime(8000).build());
        // Talk id 2 and its title must come back unchanged in the publish intent.
        return new Intent(FanApplication.appContext, VideoEditorActivity.class)
                .putExtra("video_param", param)
                .putExtra("project_json_path", project.generateProjectConfigure())
                .putExtra("talk_id", 2L).putExtra("talk_title", "周末旅行");
    }

    /**
     * Returns the decor view of the dialog under tag, measured and laid out to the full screen so
     * that list rows exist as children with sizes before they are clicked. The main looper is
     * drained first so a just-requested show has been committed. A tag with no fragment fails with
     * a NullPointerException.
     */
    private static View shownDialog(VideoEditorActivity editor, String tag) {
        shadowOf(android.os.Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) editor.getSupportFragmentManager().findFragmentByTag(tag);
        View window = dialog.getDialog().getWindow().getDecorView();
        DisplayMetrics metrics = editor.getResources().getDisplayMetrics();
        window.measure(View.MeasureSpec.makeMeasureSpec(metrics.widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(metrics.heightPixels, View.MeasureSpec.EXACTLY));
        window.layout(0, 0, metrics.widthPixels, metrics.heightPixels);
        return window;
    }

    @Test
    public void musicAndVolumesAreKeptAndThePublishScreenGetsTheCover() throws Exception {
        Intent intent = editorIntent();
        // setup() takes the activity through create, start and resume, so the controller can pause
        // and resume it later.
        ActivityController<VideoEditorActivity> controller = Robolectric.buildActivity(VideoEditorActivity.class, intent).setup();
        VideoEditorActivity editor = controller.get();
        Screens.layout(editor);

        // Music: the first hot track, downloaded, then used.
        editor.findViewById(R.id.activity_change_music_view).performClick();
        // Shown once so the hot list's fragment has a view to search.
        shownDialog(editor, "music");
        // The music dialog's first child fragment is taken as the hot list.
        Fragment hot = editor.getSupportFragmentManager().findFragmentByTag("music").getChildFragmentManager().getFragments().get(0);
        final ListView list = hot.getView().findViewById(R.id.single_my_list_view);
        waitUntil("the hot music", () -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        // Laid out again after the rows arrive, so getChildAt(0) is the first row.
        shownDialog(editor, "music");
        // The first tap starts the download. The button's label changes when the download ends,
        // and only the second tap applies the track.
        list.getChildAt(0).findViewById(R.id.item_music_list_use_btn).performClick();
        waitUntil("the download", () -> "使用".contentEquals(((Button) list.getChildAt(0).findViewById(R.id.item_music_list_use_btn)).getText()));
        list.getChildAt(0).findViewById(R.id.item_music_list_use_btn).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The scroll bar becoming visible is the sign that the track was applied.
        assertEquals(View.VISIBLE, editor.findViewById(R.id.aliyun_scroll_bar_view).getVisibility());

        // Volumes: the music bar sets the video's volume, the video bar the music's weight (inverted).
        editor.findViewById(R.id.activity_montage_music_view).performClick();
        // The values set on the bars below are what the project must hold.
        View volume = shownDialog(editor, "musicvolume");
        ((SeekBar) volume.findViewById(R.id.volume_music_bar)).setProgress(30);
        ((SeekBar) volume.findViewById(R.id.volume_video_bar)).setProgress(20);
        volume.findViewById(R.id.music_volume_config).performClick();

        // The file is read only after pause, the point at which it must hold the edits. Resume
        // comes before publishing.
        controller.pause();
        JSONObject effects = ProjectFile.load(intent.getStringExtra("project_json_path")).getJSONObject("effects");
        // The music bar's 30 is stored as the video's volume.
        assertEquals(30, effects.getInt("volume"));
        JSONObject music = effects.getJSONArray("music").getJSONObject(0);
        // The video bar is inverted: 20 on it becomes a music weight of 100 - 20 = 80.
        assertEquals(80, music.getInt("weight"));
        // The path must name an existing file, and it is shown if the check fails.
        assertTrue(music.getString("path"), new File(music.getString("path")).isFile());
        controller.resume();

        editor.findViewById(R.id.activiyt_video_issue_btn).performClick();
        // The publish screen is not started at once, so the test waits for a started activity
        // before reading its intent.
        waitUntil("the publish screen", () -> shadowOf(editor).peekNextStartedActivity() != null);
        Intent publish = Screens.started(editor, VideoPublishActivity.class);
        assertTrue(new File(publish.getStringExtra("svideo_thumbnail")).length() > 0);
        assertEquals(intent.getStringExtra("project_json_path"), publish.getStringExtra("project_json_path"));
        assertEquals(2, publish.getLongExtra("talk_id", 0));
        assertEquals("周末旅行", publish.getStringExtra("talk_title"));
        assertTrue(publish.getStringExtra("music_name").length() > 0);
    }
}
