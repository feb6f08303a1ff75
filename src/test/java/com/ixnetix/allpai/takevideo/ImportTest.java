/*
 * Covers the local-media picker from the listing to the editor intent. Videos and photos are
 * served by LocalMedia, and a picked video is trimmed on the trim screen or picked photos become a
 * slideshow. openPicker, grid and tap drive the picker, and trim and frame drive the trim screen.
 * frame turns a time into an x over the overlay so drags land on a chosen point of a thumbnail.
 * clips reads the clip list back from the project path. Ids double as date-added values, so higher
 * ids list first, and each test adds its own media after setUp empties the listing.
 */
package com.ixnetix.allpai.takevideo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.aliyun.qupai.import_core.ProjectFile;
import com.aliyun.svideo.base.MediaInfo;
import com.ixnetix.allpai.FanApplication;
import com.ixnetix.allpai.R;
import com.ixnetix.allpai.TestSupport;
import com.ixnetix.allpai.common.weight.recycler.BaseRecyclerAdapter;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static com.ixnetix.allpai.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 32: from the local-media picker, one video trimmed into the editor, or photos made into a
 * slideshow.
 */
@RunWith(RobolectricTestRunner.class)
public class ImportTest {

    @Before
    public void setUp() {
        // Each test adds its media after this and before opening the picker.
        LocalMedia.install();
    }

    /**
     * Opens the picker with the talk id and title it must pass on. A null title is allowed, and
     * tests that pass one check only the id.
     */
    private static UploadActivity openPicker(long talkId, String talkTitle) {
        Intent intent = new Intent(FanApplication.appContext, UploadActivity.class);
        intent.putExtra("talk_id", talkId).putExtra("talk_title", talkTitle);
        return Screens.open(UploadActivity.class, intent);
    }

    /** The visible tab's grid once it holds count items, laid out. */
    private static RecyclerView grid(UploadActivity picker, int tab, final int count) {
        // tab indexes the picker's fragments, 0 for videos and 1 for photos as the tests use them.
        // Waiting for exactly count items means a listing of any other size times out instead of
        // passing.
        final RecyclerView grid = picker.getSupportFragmentManager().getFragments().get(tab).getView().findViewById(R.id.gallery_media);
        waitUntil("the gallery", () -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == count);
        // Laid out so that view holders exist for findViewHolderForAdapterPosition and tap.
        Screens.layout(picker);
        return grid;
    }

    /**
     * Scrolls the grid to its end a little at a time, too fast for the thumbnails of the rows
     * passed by, then lets the thumbnails arrive one by one: no row ever shows another item's.
     */
    private static void scrollWhileThumbnailsAreMade(RecyclerView grid) throws InterruptedException {
        // Scrolls 50 px per step to the end without running the main looper, so rows are bound and
        // rebound while their thumbnail work is still queued.
        while (grid.canScrollVertically(1)) {
            grid.scrollBy(0, 50);
        }
        // The last item's thumbnail turning into a bitmap ends the loop, so every queued thumbnail
        // before it has had its turn.
        int last = grid.getAdapter().getItemCount() - 1;
        ImageView lastThumbnail = grid.findViewHolderForAdapterPosition(last).itemView.findViewById(R.id.draft_thumbnail);
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        // Deadline for the whole loop: TestSupport.TIMEOUT_MS from now.
        long end = System.currentTimeMillis() + TestSupport.TIMEOUT_MS;
        while (!(lastThumbnail.getDrawable() instanceof BitmapDrawable)) {
            assertTrue("timed out waiting for the thumbnails", System.currentTimeMillis() < end);
            // With nothing queued on the main thread, it sleeps 10 ms so background work can post
            // more, rather than spinning.
            if (main.isIdle()) {
                Thread.sleep(10);
                continue;
            }
            // Runs exactly one main-looper task, then checks every visible row. A wrong thumbnail
            // is caught as soon as it is set, even if a later task would replace it.
            main.runOneTask();
            for (int i = 0; i < grid.getChildCount(); i++) {
                View row = grid.getChildAt(i);
                Drawable shown = ((ImageView) row.findViewById(R.id.draft_thumbnail)).getDrawable();
                if (shown instanceof BitmapDrawable) {
                    // The item is looked up by the row's current adapter position, so a reused row
                    // is checked against the item it now shows.
                    MediaInfo item = ((BaseRecyclerAdapter<MediaInfo>) grid.getAdapter()).getItem(grid.getChildAdapterPosition(row));
                    // A video's frame is as wide as its id; a picture's bitmap names its file.
                    Bitmap thumbnail = ((BitmapDrawable) shown).getBitmap();
                    // Width and shadow description are joined into the text that the check below
                    // searches and that the failure message shows.
                    String from = thumbnail.getWidth() + " " + shadowOf(thumbnail).getDescription();
                    assertTrue(item.a + " shows " + from, item.j == 0 ? thumbnail.getWidth() == item.g : from.contains(item.a));
                }
            }
        }
    }

    private static void tap(RecyclerView grid, int position) {
        // The position must be on screen: an unbound position has no holder and fails with a
        // NullPointerException.
        grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.draft_thumbnail).performClick();
    }

    /**
     * Loads the project file named by the intent's project_json_path and returns its clips.
     */
    private static List<ProjectFile.Clip> clips(Intent editor) throws Exception {
        return ProjectFile.clips(ProjectFile.load(editor.getStringExtra("project_json_path")));
    }

    /**
     * The trim screen that the picker opens on its video at position, its preview let play 16 s,
     * stopped, played again and let play on.
     */
    private static TakeVideoActivity trim(UploadActivity picker, int position) {
        // Waits for two videos, which holds in the one test that calls trim: of its three videos,
        // the 3 s one is left out.
        tap(grid(picker, 0, 2), position);
        picker.findViewById(R.id.btn_next_step).performClick();
        // The picker only records the started intent; the trim screen is opened from that intent.
        TakeVideoActivity trimmer = Screens.open(TakeVideoActivity.class, Screens.started(picker, TakeVideoActivity.class));
        // idleMainLooper advances Robolectric's clock, so the 16 s and the 1 s cost no real time.
        ShadowLooper.idleMainLooper(16, TimeUnit.SECONDS);
        View play = trimmer.findViewById(R.id.play_button);
        play.performClick();
        play.performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return trimmer;
    }

    /** The x, over the strip, of the frame of time, with a thumbnail every step ms. */
    private static float frame(TakeVideoActivity trimmer, long time, float step) {
        // The strip is the thumb line bar's first child.
        RecyclerView strip = (RecyclerView) ((ViewGroup) trimmer.findViewById(R.id.simplethumblinebar)).getChildAt(0);
        // Index is time / step, truncated. For 15000 ms at a step of 20000/13 ≈ 1538.5 ms, 9.75
        // gives thumbnail 9.
        int position = (int) (time / step);
        RecyclerView.ViewHolder thumbnail = strip.findViewHolderForAdapterPosition(position);
        // Fails if the thumbnail for that time is not bound on screen.
        assertNotNull("the strip shows the frame of " + time, thumbnail);
        View view = thumbnail.itemView;
        // Takes the thumbnail's right edge measured against the overlay and steps back by the part
        // of its width that lies after time. For 15000 ms that part is 10 - 9.75 = 0.25, so the
        // point is a quarter width before the right edge of thumbnail 9.
        return Screens.rightEdge(view, trimmer.findViewById(R.id.rv_overlay_view)) - view.getWidth() * (position + 1 - time / step);
    }

    @Test
    public void aPickedVideoIsTrimmedIntoTheEditor() throws Exception {
        // Listing order follows the ids: city (9, 60 s), then beach (7, 20 s). short (3) is
        // dropped, so beach is at position 1.
        LocalMedia.addVideo(3, "short.mp4", 3000);
        File video = LocalMedia.addVideo(7, "beach.mp4", 20000);
        LocalMedia.addVideo(9, "city.mp4", 60000);
        UploadActivity picker = openPicker(42, "海边");
        // The 3 s video is shorter than the 5 s selection and is left out; the newest comes first.
        TakeVideoActivity trimmer = trim(picker, 1);
        // Handing the video on ends the picker with OK, which ends the take screen that opened it.
        assertTrue(picker.isFinishing());
        // The picker's result must be set before the trim screen is checked.
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        View overlay = trimmer.findViewById(R.id.rv_overlay_view);
        // The selection is the first 15 s. Its tail, over the frame of 15 s, is dragged to that of
        // 12 s, give or take the ms that the drag's pixels round off. Dragged from its middle to the far right, it stops where the strip stops showing:
        // ten of its thirteen thumbnails, 20 s * 10 / 13.
        Screens.drag(overlay, frame(trimmer, 15000, 20000f / 13), frame(trimmer, 12000, 20000f / 13));
        Screens.drag(overlay, overlay.getWidth() / 2f, overlay.getWidth() * 3f);
        trimmer.findViewById(R.id.aliyun_next).performClick();

        Intent editor = Screens.started(trimmer, VideoEditorActivity.class);
        assertEquals(42, editor.getLongExtra("talk_id", 0));
        assertEquals("海边", editor.getStringExtra("talk_title"));
        List<ProjectFile.Clip> clips = clips(editor);
        assertEquals(1, clips.size());
        assertEquals(video.getPath(), clips.get(0).source);
        // end = 20000 * 10 / 13 = 15384 ms in int arithmetic. start = 15384 - 12000 = 3384, within
        // 1 ms, so the window keeps the 12 s length from the first drag.
        assertEquals(20000 * 10 / 13 - 12000, clips.get(0).start, 1);
        assertEquals(20000 * 10 / 13, clips.get(0).end);
        // Handing the clip to the editor ends the trim screen.
        assertTrue(trimmer.isFinishing());

        // The editor is opened from the intent to show that the project file loads.
        VideoEditorActivity edit = Screens.open(VideoEditorActivity.class, editor);
        assertTrue("the editor opened the project", edit.findViewById(R.id.activiyt_video_issue_btn).hasOnClickListeners());

        // A minute's video: the head, over the first frame, is dragged to that of 3 s.
        trimmer = trim(openPicker(0, null), 0);
        Screens.drag(trimmer.findViewById(R.id.rv_overlay_view), frame(trimmer, 0, 1500), frame(trimmer, 3000, 1500));
        trimmer.findViewById(R.id.aliyun_next).performClick();
        clips = clips(Screens.started(trimmer, VideoEditorActivity.class));
        // The head moves to 3 s while the end stays at 15 s, so the selection shrinks to 12 s.
        assertEquals(3000, clips.get(0).start, 1);
        assertEquals(15000, clips.get(0).end);
    }

    @Test
    public void theWindowOfAShortVideoSpansItsTenThumbnails() throws Exception {
        // Twelve seconds over ten thumbnails gives 1.2 s each, at positions 0 to 9.
        LocalMedia.addVideo(8, "cat.mp4", 12000);
        UploadActivity picker = openPicker(0, null);
        tap(grid(picker, 0, 1), 0);
        picker.findViewById(R.id.btn_next_step).performClick();
        TakeVideoActivity trimmer = Screens.open(TakeVideoActivity.class, Screens.started(picker, TakeVideoActivity.class));
        View overlay = trimmer.findViewById(R.id.rv_overlay_view);
        RecyclerView strip = (RecyclerView) ((ViewGroup) trimmer.findViewById(R.id.simplethumblinebar)).getChildAt(0);
        View last = strip.findViewHolderForAdapterPosition(9).itemView;
        // The tail handle, at the last thumbnail's right edge, dragged one thumbnail (1.2 s) to the left.
        float edge = Screens.rightEdge(last, overlay) + 1;
        // One thumbnail width to the left of the edge point.
        Screens.drag(overlay, edge, edge - last.getWidth());
        trimmer.findViewById(R.id.aliyun_next).performClick();

        List<ProjectFile.Clip> clips = clips(Screens.started(trimmer, VideoEditorActivity.class));
        assertEquals(0, clips.get(0).start);
        // 12000 - 1200 = 10800 ms, and the start stays at 0.
        assertEquals(10800, clips.get(0).end);
    }

    @Test
    public void photosBecomeASlideshowInTheEditor() throws Exception {
        // Pictures 21 to 23 and video 24, which the photo tab must leave out. Newest first puts c
        // at 0, so positions 1 and 2 are b and a.
        File first = LocalMedia.addImage(21, "a.jpg");
        File second = LocalMedia.addImage(22, "b.jpg");
        LocalMedia.addImage(23, "c.jpg");
        LocalMedia.addVideo(24, "clip.mp4", 9000);
        UploadActivity picker = openPicker(0, null);
        picker.findViewById(R.id.upload_photo_tab).performClick();
        // Pictures only, newest first.
        RecyclerView grid = grid(picker, 1, 3);
        tap(grid, 1);
        tap(grid, 2);
        // The photo tab's fragment has its own next button, separate from the activity's.
        picker.getSupportFragmentManager().getFragments().get(1).getView().findViewById(R.id.btn_next_step).performClick();

        // The editor is not started at once, so the test waits for a started activity before
        // reading it.
        waitUntil("the editor", () -> shadowOf(picker).peekNextStartedActivity() != null);
        Intent editor = Screens.started(picker, VideoEditorActivity.class);
        assertEquals(0, editor.getLongExtra("talk_id", 0));
        List<ProjectFile.Clip> clips = clips(editor);
        assertEquals(2, clips.size());
        JSONObject project = ProjectFile.load(editor.getStringExtra("project_json_path"));
        // The slideshow project takes the 540 px output width.
        assertEquals(540, project.getInt("width"));
        for (ProjectFile.Clip clip : clips) {
            assertTrue(clip.isImage());
            // 15 s shared between the two pictures.
            assertEquals(7500, clip.end - clip.start);
        }
        // The two pictures may come in either order.
        assertTrue(clips.get(0).source.equals(second.getPath()) || clips.get(1).source.equals(second.getPath()));
        assertTrue(clips.get(0).source.equals(first.getPath()) || clips.get(1).source.equals(first.getPath()));
    }

    @Test
    public void rowsReusedBeforeTheirThumbnailsArriveShowTheirOwn() throws Exception {
        // Thirty 6 s videos, each given a square frame bitmap id px wide at time 0, and thirty
        // pictures with ids 101 to 130. That is enough rows for scrolling to reuse view holders.
        for (int id = 1; id <= 30; id++) {
            File video = LocalMedia.addVideo(id, "v" + id + ".mp4", 6000);
            ShadowMediaMetadataRetriever.addFrame(video.getPath(), 0, Bitmap.createBitmap(id, id, Bitmap.Config.ARGB_8888));
            LocalMedia.addImage(100 + id, "p" + id + ".jpg");
        }
        UploadActivity picker = openPicker(0, null);
        scrollWhileThumbnailsAreMade(grid(picker, 0, 30));
        picker.findViewById(R.id.upload_photo_tab).performClick();
        scrollWhileThumbnailsAreMade(grid(picker, 1, 30));
    }

    @Test
    public void nextWithNothingPickedAsksForAPick() {
        LocalMedia.addVideo(7, "beach.mp4", 8000);
        UploadActivity picker = openPicker(0, null);
        grid(picker, 0, 1);
        // Next with nothing selected on the video tab.
        picker.findViewById(R.id.btn_next_step).performClick();
        assertEquals("请选择视频", ShadowToast.getTextOfLatestToast());

        picker.findViewById(R.id.upload_photo_tab).performClick();
        // The photo tab's own next button, also with nothing selected.
        picker.getSupportFragmentManager().getFragments().get(1).getView().findViewById(R.id.btn_next_step).performClick();
        assertEquals("请选择图片", ShadowToast.getTextOfLatestToast());
        // Neither tap may have started a screen.
        assertEquals(null, shadowOf(picker).getNextStartedActivity());
    }
}
