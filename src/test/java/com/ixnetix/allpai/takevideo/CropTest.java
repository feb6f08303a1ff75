/*
 * Checks the crop screen that trims a local video and hands it to the editor. openCrop gives the
 * media shadow the video's length, opens the screen through Screens, makes its texture surface
 * available and reports the video's size. The tests then click next, drag the tail handle or
 * recreate the surface. Results are read from the editor intent's project JSON through ProjectFile
 * and from the paths the media scanner received.
 */
package com.ixnetix.allpai.takevideo;

import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.support.v7.widget.RecyclerView;
import android.view.TextureView;
import android.view.View;

import com.aliyun.qupai.import_core.ProjectFile;
import com.ixnetix.allpai.FanApplication;
import com.ixnetix.allpai.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.List;

import static com.ixnetix.allpai.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 33: a video cropped (VideoCropActivity) into the editor. */
@RunWith(RobolectricTestRunner.class)
public class CropTest {

    @Before
    public void setUp() {
        // Runs before each test, ahead of every LocalMedia.addVideo call.
        LocalMedia.install();
    }

    /** The crop screen on a video of the given length, its preview playing. */
    private static VideoCropActivity openCrop(File video, int durationMs) {
        // The shadow player reports durationMs for this path and prepares with no delay; without
        // this entry it knows nothing of the file.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video.getPath()), new ShadowMediaPlayer.MediaInfo(durationMs, 0));
        Intent intent = new Intent(FanApplication.appContext, VideoCropActivity.class).putExtra("video_path", video.getPath());
        VideoCropActivity crop = Screens.open(VideoCropActivity.class, intent);
        TextureView texture = crop.findViewById(R.id.aliyun_video_textureview);
        // No real surface is ever created here, so the listener is called by hand to let the
        // screen start its player on a new SurfaceTexture.
        texture.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), texture.getWidth(), texture.getHeight());
        // The player reports the video's size.
        crop.onVideoSizeChanged(null, 720, 1280);
        return crop;
    }

    @Test
    public void aCroppedVideoGoesToTheEditor() throws Exception {
        File video = LocalMedia.addVideo(5, "street.mp4", 8000);
        VideoCropActivity crop = openCrop(video, 8000);
        // An 8000 ms video fits whole, shown in seconds to one decimal.
        assertEquals("8.0", ((android.widget.TextView) crop.findViewById(R.id.aliyun_duration_txt)).getText().toString());
        crop.findViewById(R.id.aliyun_next).performClick();

        // The crop finishes off the main thread; peek leaves the intent in place for
        // Screens.started to read.
        waitUntil("the editor", () -> shadowOf(crop).peekNextStartedActivity() != null);
        Intent editor = Screens.started(crop, VideoEditorActivity.class);
        List<ProjectFile.Clip> clips = ProjectFile.clips(ProjectFile.load(editor.getStringExtra("project_json_path")));
        assertEquals(video.getPath(), clips.get(0).source);
        assertEquals(0, clips.get(0).start);
        // The whole video is sent: the first clip runs from 0 to 8000 ms of the source.
        assertEquals(8000, clips.get(0).end);
        assertTrue(crop.isFinishing());
        // The cropped file was handed to the media scanner, then removed.
        String cropped = ShadowMediaScannerConnection.getSavedPaths().iterator().next();
        // The scanner received a file under the files directory whose name begins "fvidoe/crop_".
        assertTrue(cropped, cropped.startsWith(new File(FanApplication.appContext.getFilesDir(), "fvidoe/crop_").getPath()));
        // The removal happens after the scan and asynchronously, so it is polled.
        waitUntil("the cropped file removed", () -> !new File(cropped).exists());
    }

    @Test
    public void aLongVideosWindowSpansTheThumbnailsOfWhatItSends() throws Exception {
        File video = LocalMedia.addVideo(6, "long.mp4", 18000);
        VideoCropActivity crop = openCrop(video, 18000);
        // An 18000 ms video is capped at a 15.0 s window.
        assertEquals("15.0", ((android.widget.TextView) crop.findViewById(R.id.aliyun_duration_txt)).getText().toString());
        // The tail handle, at the tenth thumbnail's right edge, dragged one thumbnail (1.5 s) to the left.
        View overlay = crop.findViewById(R.id.rv_overlay_view);
        View tenth = ((RecyclerView) crop.findViewById(R.id.rv_thumbnail)).findViewHolderForAdapterPosition(10).itemView;
        // One pixel right of the thumbnail's right edge, in the overlay's coordinates, which is
        // where the tail handle is grabbed.
        float edge = Screens.rightEdge(tenth, overlay) + 1;
        Screens.drag(overlay, edge, edge - tenth.getWidth());
        // Dragging back one thumbnail width, 1.5 s, shrinks 15.0 to 13.5.
        assertEquals("13.5", ((android.widget.TextView) crop.findViewById(R.id.aliyun_duration_txt)).getText().toString());
        // Back from the background: the surface and the player are made again, and the player
        // reports the size once more, first as not known yet.
        TextureView texture = crop.findViewById(R.id.aliyun_video_textureview);
        texture.getSurfaceTextureListener().onSurfaceTextureDestroyed(texture.getSurfaceTexture());
        texture.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), texture.getWidth(), texture.getHeight());
        // A 0x0 size report comes before the real one; the toast check after the click shows that
        // next still proceeds without a message.
        crop.onVideoSizeChanged(null, 0, 0);
        crop.onVideoSizeChanged(null, 720, 1280);
        crop.findViewById(R.id.aliyun_next).performClick();
        assertNull(ShadowToast.getTextOfLatestToast());
        waitUntil("the editor", () -> shadowOf(crop).peekNextStartedActivity() != null);
        Intent editor = Screens.started(crop, VideoEditorActivity.class);
        // The trimmed window reaches the project: 15000 − 1500 = 13500 ms as the first clip's end.
        assertEquals(13500, ProjectFile.clips(ProjectFile.load(editor.getStringExtra("project_json_path"))).get(0).end);
    }
}
