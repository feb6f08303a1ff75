/*
 * Drives the recording screen under Robolectric with no real waits: time is moved on by idling the
 * main looper, so the screen's timers see seconds pass, and the screens it starts are read back
 * from Robolectric's queue of started intents. The project the editor is handed is loaded from the
 * path in its extras, and its one clip's file is read as Java properties so the recorded segments,
 * size, music and mute can be checked. One test instead plays a feed video through PlayerAdapter
 * on PlayerManager's primary player, and another follows the gallery button to the media picker
 * and back.
 */
package com.ixnetix.allpai.takevideo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.TextureView;
import android.view.View;
import android.widget.TextView;

import com.alivc.player.AliVcMediaPlayer;
import com.aliyun.qupai.import_core.ProjectFile;
import com.ixnetix.allpai.FanApplication;
import com.ixnetix.allpai.R;
import com.ixnetix.allpai.TestSupport;
import com.ixnetix.allpai.common.api.ApiRequests;
import com.ixnetix.allpai.player.PlayerManager;
import com.ixnetix.allpai.show.bean.HomeVedioBean;
import com.ixnetix.allpai.show.bean.HomeVedioEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.FileReader;
import java.io.Reader;
import java.time.Duration;
import java.util.List;
import java.util.Properties;

import static com.ixnetix.allpai.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 30: the take screen records between its minimum and maximum times, with a background
 * music, muted during a phone call, and finishes into the editor; its gallery button opens the
 * local-media picker.
 */
@RunWith(RobolectricTestRunner.class)
public class TakeVideoActTest {

    @Before
    public void setUp() {
        TestSupport.waitForServer();
    }

    /** The screen, set up and laid out at the display's size. */
    static <T extends Activity> T open(Class<T> type, Intent intent) {
        // The same as Screens.open: the whole setup lifecycle, then a layout at the display's size
        // so the views have sizes and places.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(metrics.widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(metrics.heightPixels, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, metrics.widthPixels, metrics.heightPixels);
        return activity;
    }

    static TakeVideoAct openTake(Intent intent) {
        return open(TakeVideoAct.class, intent);
    }

    /** The screen the activity started last, checked to be of the type. */
    static Intent started(Activity from, Class<? extends Activity> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Only the target class is compared; callers check the extras themselves.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Lets time pass on the main looper. */
    static void pass(long ms) {
        // idleFor moves the looper's clock on by ms and runs every task that falls due on the way,
        // so delayed posts fire in order.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static Intent takeIntent() {
        return new Intent(FanApplication.appContext, TakeVideoAct.class);
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    /** The one clip of the project the editor was started with. */
    static ProjectFile.Clip recordedClip(Intent editor) throws Exception {
        // The editor gets the project as a path to its JSON file; the recording must have made
        // exactly one clip in it.
        List<ProjectFile.Clip> clips = ProjectFile.clips(ProjectFile.load(editor.getStringExtra("project_json_path")));
        assertEquals(1, clips.size());
        return clips.get(0);
    }

    /** What the recorder wrote into the recorded file. */
    static Properties recording(ProjectFile.Clip clip) throws Exception {
        Properties recording = new Properties();
        // The file must be text of key=value lines for these reads to find the keys asked for
        // below.
        try (Reader reader = new FileReader(clip.source)) {
            recording.load(reader);
        }
        return recording;
    }

    @Test
    public void recordsSegmentsAndFinishesIntoTheEditor() throws Exception {
        // talk_id and talk_title must reach the editor unchanged.
        TakeVideoAct take = openTake(takeIntent().putExtra("talk_id", 7L).putExtra("talk_title", "夏天"));
        click(take, R.id.record_button);
        pass(3000);
        click(take, R.id.record_button);
        // The time label shows seconds with one decimal: 3000 ms as 3.0s.
        assertEquals("3.0s", ((TextView) take.findViewById(R.id.record_time)).getText().toString());
        // 3 s is under the 5 s minimum: finishing stays closed.
        assertFalse(take.findViewById(R.id.record_finish).isEnabled());
        click(take, R.id.record_button);
        pass(2500);
        click(take, R.id.record_button);
        // 3000 + 2500 = 5500 ms clears the 5 s minimum, so finishing opens.
        assertTrue(take.findViewById(R.id.record_finish).isEnabled());
        click(take, R.id.record_finish);

        Intent editor = started(take, VideoEditorActivity.class);
        assertEquals(7L, editor.getLongExtra("talk_id", 0));
        assertEquals("夏天", editor.getStringExtra("talk_title"));
        assertTrue(editor.getSerializableExtra("video_param") != null);
        // No music_path was given, so the editor gets no record_bg_music extra.
        assertFalse(editor.hasExtra("record_bg_music"));
        ProjectFile.Clip clip = recordedClip(editor);
        assertEquals(0, clip.start);
        // The clip spans both segments back to back, 0 to 3000 + 2500 = 5500 ms; the gap between
        // them is not counted.
        assertEquals(5500, clip.end);
        Properties recording = recording(clip);
        // Two start and stop pairs give two segments, recorded at 540 by 960.
        assertEquals("2", recording.getProperty("segments"));
        assertEquals("540", recording.getProperty("width"));
        assertEquals("960", recording.getProperty("height"));
    }

    /** "Record with this sound": the other video's sound and length, muted while the phone rings. */
    @Test
    public void stopsAtTheMaximumWithTheGivenMusicAndMutesDuringACall() throws Exception {
        // The controller is kept so the lifecycle can be driven at the end; max_duration sets the
        // limit at 8000 ms.
        ActivityController<TakeVideoAct> controller = Robolectric.buildActivity(TakeVideoAct.class,
                takeIntent().putExtra("music_path", "/sdcard/audio.aac").putExtra("max_duration", 8000)).setup();
        TakeVideoAct take = controller.get();
        TelephonyManager telephony = (TelephonyManager) take.getSystemService(Context.TELEPHONY_SERVICE);
        // The phone rings before recording starts, so the whole recording is made muted.
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING);
        click(take, R.id.record_button);
        // 9000 ms runs past the 8000 ms limit; the screen stops itself and starts the editor with
        // no press of the finish button.
        pass(9000);

        Intent editor = started(take, VideoEditorActivity.class);
        assertTrue(editor.getBooleanExtra("record_bg_music", false));
        ProjectFile.Clip clip = recordedClip(editor);
        // The clip is cut at the limit, 8000, not at the 9000 that passed.
        assertEquals(8000, clip.end);
        Properties recording = recording(clip);
        assertEquals("/sdcard/audio.aac", recording.getProperty("music"));
        assertEquals("0", recording.getProperty("musicStart"));
        assertEquals("true", recording.getProperty("mute"));

        // Back from the editor while the call goes on, the screen says why there is no sound.
        controller.pause().stop().restart();
        assertEquals(take.getString(R.string.alivc_phone_state_calling), ShadowToast.getTextOfLatestToast());
    }

    /** PlayerAdapter's list of feed videos: the playing row, rebound by a data refresh, plays on. */
    @Test
    public void aPlayingRowRefreshedPlaysAgain() {
        TestSupport.login("13800000001", "a123456");
        TestSupport.EventCatcher catcher = new TestSupport.EventCatcher();
        List<HomeVedioBean.SubHomeVedioBean.PreductionBean> videos;
        try {
            ApiRequests.getHomeVideos(1, 1, 10);
            // Only the first video of the feed is kept, so the adapter has a single row.
            videos = catcher.await(HomeVedioEvent.class).getHomeVedioBean().getPage().getList().subList(0, 1);
        } finally {
            catcher.unregister();
        }
        // A bare Activity hosts the list, so only PlayerAdapter's own code decides what plays.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(host);
        list.setLayoutManager(new LinearLayoutManager(host));
        list.setAdapter(new PlayerAdapter(host, videos));
        host.setContentView(list);
        // Laying out creates and binds row 0, which findViewHolderForAdapterPosition needs.
        Screens.layout(host);
        // The row's texture comes, and with it the video.
        TextureView surface = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.player_surface);
        // A texture is set and the listener called by hand, standing for the moment the surface
        // becomes ready; the row starts its video then.
        surface.setSurfaceTexture(new SurfaceTexture(0));
        surface.getSurfaceTextureListener().onSurfaceTextureAvailable(surface.getSurfaceTexture(), surface.getWidth(), surface.getHeight());
        // The row plays on PlayerManager's primary player, so its state shows whether the row is
        // playing.
        AliVcMediaPlayer player = PlayerManager.getInstance().getPrimaryPlayer();
        waitUntil("the video playing", player::isPlaying);

        // A refresh of the row's data (its counts) binds it again in place.
        list.getAdapter().notifyItemChanged(0, "counts");
        Screens.layout(host);
        waitUntil("the video playing again", player::isPlaying);
        // The shared primary player is stopped so it is not still playing in later tests.
        player.stop();
    }

    @Test
    public void galleryOpensTheLocalMediaPickerAndItsResultClosesTheScreen() {
        TakeVideoAct take = openTake(takeIntent().putExtra("talk_id", 3L).putExtra("talk_title", "海边"));
        // The gallery starts UploadActivity for a result under TakeVideoAct.REQUEST_CODE, handing
        // on the topic's id and title.
        click(take, R.id.record_gallery);
        ShadowActivity.IntentForResult picker = shadowOf(take).getNextStartedActivityForResult();
        assertEquals(UploadActivity.class.getName(), picker.intent.getComponent().getClassName());
        assertEquals(TakeVideoAct.REQUEST_CODE, picker.requestCode);
        assertEquals(3L, picker.intent.getLongExtra("talk_id", 0));
        assertEquals("海边", picker.intent.getStringExtra("talk_title"));

        // A RESULT_OK with no data at all is enough to finish the take screen.
        shadowOf(take).receiveResult(picker.intent, Activity.RESULT_OK, null);
        assertTrue(take.isFinishing());
    }
}
