/*
 * Exercises the music library screens and the take screen's music picker against the server's
 * catalogue. It pages through a type's list, switches to the collection tab, reopens the picker
 * and searches by singer. It also downloads a track, sets its start point and both volumes, and
 * records with it. openPicker and list find the picker dialog and its newest child list, waiting
 * for a given row count. TakeVideoActTest supplies opening, clicking, letting time pass and
 * reading the recording. setUp logs in, fixes what the player reports for every track and clears
 * the downloader's records, so each track starts undownloaded.
 */
package com.ixnetix.allpai.takevideo;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.aliyun.demo.recorder.view.d.a_2;
import com.aliyun.downloader.DownloadInfo;
import com.aliyun.downloader.DownloadManager2;
import com.aliyun.qupai.import_core.ProjectFile;
import com.ixnetix.allpai.FanApplication;
import com.ixnetix.allpai.R;
import com.ixnetix.allpai.TestSupport;
import com.ixnetix.allpai.takevideo.bean.MusicItemBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;
import java.util.Properties;

import static com.ixnetix.allpai.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Job 31: music by type with paging, search, and a track picked with its start point and volume
 * for recording, against the stand-in server's catalogue.
 */
@RunWith(RobolectricTestRunner.class)
public class MusicTest {

    @Before
    public void setUp() {
        // Runs before the login, which needs the server up.
        TestSupport.waitForServer();
        // The take screen is for logged-in users (the main screen sends others to log in).
        TestSupport.login("13800000001", "a123456");
        // The device's player knows every track it is given as 15 s long.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(15000, 0));
        // A fresh install has downloaded no music (the downloader's records outlive a test).
        for (DownloadInfo info : DownloadManager2.getInstance().getDbController().findByEffectType(5)) {
            // Each record returned by the query is deleted by its id.
            DownloadManager2.getInstance().getDbController().deleteTask(info.getId());
        }
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The music picker opened from the take screen. */
    private static DialogFragment openPicker(TakeVideoAct take) {
        // The picker is shown under the tag music, and the wait covers its asynchronous commit.
        TakeVideoActTest.click(take, R.id.record_music);
        waitUntil("the music picker", () -> take.getSupportFragmentManager().findFragmentByTag("music") != null);
        return (DialogFragment) take.getSupportFragmentManager().findFragmentByTag("music");
    }

    /** The list of the picker's child list shown last, once it holds count rows, laid out. */
    private static ListView list(DialogFragment picker, int id, int count) {
        // The last child fragment is the newest: the hot list at first, the search list after a
        // search.
        List<Fragment> lists = picker.getChildFragmentManager().getFragments();
        ListView list = lists.get(lists.size() - 1).getView().findViewById(id);
        waitUntil(count + " rows", () -> {
            // Each check first lets a little time pass, so the list's loading can progress during
            // the wait.
            TakeVideoActTest.pass(10);
            return list.getAdapter() != null && list.getAdapter().getCount() == count;
        });
        TakeVideoActTest.pass(100);
        return list;
    }

    @Test
    public void aTypeListsItsMusicPageByPage() {
        MusicActiviy library = TakeVideoActTest.open(MusicActiviy.class, new Intent(FanApplication.appContext, MusicActiviy.class));
        GridView types = library.findViewById(R.id.music_type_view);
        // Type 0 is expected to be the hot type, as the extra checked below shows.
        types.performItemClick(types.getChildAt(0), 0, 0);
        Intent intent = TakeVideoActTest.started(library, MusicListActivity.class);
        assertEquals("热歌", intent.getStringExtra(MusicListActivity.EXTRA_MUSIC_TYPE_NAME));

        MusicListActivity hits = TakeVideoActTest.open(MusicListActivity.class, intent);
        ListView list = hits.findViewById(R.id.single_list_view);
        // The stand-in server has 11 songs of this type: a page of 10, then one more.
        waitUntil("the first page", () -> list.getAdapter() != null && list.getAdapter().getCount() == 10);
        assertEquals("热歌", ((TextView) hits.findViewById(R.id.title_text)).getText().toString());
        assertEquals("夏日微风", ((MusicItemBean) list.getAdapter().getItem(0)).getMusicName());
        // Selecting the tenth row and laying out again brings the list's end into view, where the
        // second page is expected to load.
        list.setSelection(9);
        hits.getWindow().getDecorView().requestLayout();
        TakeVideoActTest.pass(20);
        waitUntil("the second page", () -> list.getAdapter().getCount() == 11);
        assertEquals("晚安", ((MusicItemBean) list.getAdapter().getItem(10)).getMusicName());
    }

    @Test
    public void theCollectionTabShowsItsListInPlaceOfTheHotOne() {
        MusicActiviy library = TakeVideoActTest.open(MusicActiviy.class, new Intent(FanApplication.appContext, MusicActiviy.class));
        library.findViewById(R.id.music_collection_title_view).performClick();
        TakeVideoActTest.pass(100);
        List<Fragment> lists = library.getSupportFragmentManager().getFragments();
        // Both lists stay in the fragment manager: the tab hides one rather than removing it.
        assertEquals(2, lists.size());
        assertTrue("the hot list is hidden", lists.get(0).isHidden());
        assertTrue(!lists.get(1).isHidden());
    }

    @Test
    public void aPickerShownAgainListsTheHotMusic() {
        TakeVideoAct take = TakeVideoActTest.openTake(TakeVideoActTest.takeIntent());
        DialogFragment picker = openPicker(take);
        list(picker, R.id.single_my_list_view, 10);
        // The same fragment instance is shown again under the same tag after it is dismissed.
        picker.dismiss();
        TakeVideoActTest.pass(100);
        picker.show(take.getSupportFragmentManager(), "music");
        TakeVideoActTest.pass(100);
        // The hot list is in the picker's list area again.
        ListView hot = list(picker, R.id.single_my_list_view, 10);
        assertTrue(hot.isShown());
    }

    @Test
    public void searchFindsMusicBySingerAndNeedsAKey() {
        TakeVideoAct take = TakeVideoActTest.openTake(TakeVideoActTest.takeIntent());
        DialogFragment picker = openPicker(take);
        list(picker, R.id.single_my_list_view, 10);
        // only the tab that shows is underlined
        assertEquals(View.VISIBLE, picker.getView().findViewById(R.id.music_hot_title_line).getVisibility());
        assertEquals(View.GONE, picker.getView().findViewById(R.id.music_collection_title_line).getVisibility());
        picker.getView().findViewById(R.id.music_search_view).performClick();
        // Lets the search list's fragment be added before it is looked up as the last child.
        TakeVideoActTest.pass(300);
        List<Fragment> lists = picker.getChildFragmentManager().getFragments();
        EditText search = lists.get(lists.size() - 1).getView().findViewById(R.id.music_search_edit_view);

        // A blank key sends nothing.
        search.setText(" ");
        // onEditorAction with IME_ACTION_SEARCH acts as the keyboard's search key.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("请输入搜索关键字", ShadowToast.getTextOfLatestToast());

        search.setText("木子");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The key should match exactly five rows, each by its singer.
        ListView list = list(picker, R.id.single_list_view, 5);
        for (int i = 0; i < 5; i++) {
            assertEquals("木子", ((MusicItemBean) ((a_2<?>) list.getAdapter().getItem(i)).a()).getSingerName());
        }

        // A search that finds nothing leaves no rows of the one before under its message.
        search.setText("没有这首歌");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Zero rows must be reached, not just a shorter list.
        list(picker, R.id.single_list_view, 0);
        assertEquals(View.VISIBLE, lists.get(lists.size() - 1).getView().findViewById(R.id.single_my_list_empty).getVisibility());
    }

    @Test
    public void aPickedTrackIsRecordedFromItsStartPointAtItsVolume() throws Exception {
        // A 5 s maximum sets how much time one screen of the wave shows.
        TakeVideoAct take = TakeVideoActTest.openTake(TakeVideoActTest.takeIntent().putExtra("max_duration", 5000));
        DialogFragment picker = openPicker(take);
        ListView hot = list(picker, R.id.single_my_list_view, 10);
        View row = hot.getChildAt(0);
        String name = text(row, R.id.item_music_list_name);
        // The row starts undownloaded because setUp removed every download record.
        assertEquals("开始下载", text(row, R.id.item_music_list_use_btn));
        // Tapping the row, not its button, starts the download.
        row.performClick();
        // The track is downloaded from the server, then offered for use.
        waitUntil("the download", () -> "使用".equals(text(hot.getChildAt(0), R.id.item_music_list_use_btn)));
        // The download is stored in files/music under the track's shown name.
        File track = new File(FanApplication.appContext.getFilesDir(), "music/" + name);
        assertTrue(track.length() > 0);
        // This second tap uses the track and closes the picker.
        hot.getChildAt(0).findViewById(R.id.item_music_list_use_btn).performClick();
        waitUntil("the picker closed", () -> take.getSupportFragmentManager().findFragmentByTag("music") == null);

        // A screen of the wave shows 5 s, the longest recording: the 10 s track is two screens
        // wide, and scrolled by half a screen the music starts at 2.5 s.
        TakeVideoActTest.click(take, R.id.record_music_cut);
        waitUntil("the wave", () -> take.getSupportFragmentManager().findFragmentByTag("musicwave") != null);
        DialogFragment wave = (DialogFragment) take.getSupportFragmentManager().findFragmentByTag("musicwave");
        TakeVideoActTest.pass(100);
        View scroll = wave.getView().findViewById(R.id.aliyun_scroll_bar);
        // scrollTo takes pixels: half the screen width is half of one 5 s screen.
        scroll.scrollTo(take.getResources().getDisplayMetrics().widthPixels / 2, 0);
        TakeVideoActTest.pass(200);
        // The delete view is tapped, yet the recording below still carries the 2.5 s start.
        wave.getView().findViewById(R.id.music_wave_delete).performClick();

        TakeVideoActTest.click(take, R.id.record_music_volume);
        waitUntil("the volume", () -> take.getSupportFragmentManager().findFragmentByTag("musicvolume") != null);
        View volume = ((DialogFragment) take.getSupportFragmentManager().findFragmentByTag("musicvolume")).getView();
        // The music starts at full volume.
        assertEquals(100, ((SeekBar) volume.findViewById(R.id.volume_music_bar)).getProgress());
        ((SeekBar) volume.findViewById(R.id.volume_music_bar)).setProgress(40);
        // The sound bar runs the other way: 30 leaves the recorded sound at 70.
        ((SeekBar) volume.findViewById(R.id.volume_video_bar)).setProgress(30);
        // Confirms the volumes; the wait below lets the dialog close before it is opened again.
        volume.findViewById(R.id.music_volume_config).performClick();
        TakeVideoActTest.pass(100);
        // Opened again, the sound bar is where it was left.
        TakeVideoActTest.click(take, R.id.record_music_volume);
        waitUntil("the volume again", () -> take.getSupportFragmentManager().findFragmentByTag("musicvolume") != null);
        volume = ((DialogFragment) take.getSupportFragmentManager().findFragmentByTag("musicvolume")).getView();
        assertEquals(30, ((SeekBar) volume.findViewById(R.id.volume_video_bar)).getProgress());
        volume.findViewById(R.id.music_volume_config).performClick();

        // Recording ends by itself at the 5 s maximum.
        TakeVideoActTest.click(take, R.id.record_button);
        // Six seconds pass, more than the 5 s maximum.
        TakeVideoActTest.pass(6000);
        Intent editor = TakeVideoActTest.started(take, VideoEditorActivity.class);
        // The editor receives the picked track's bean under select_music_name.
        assertEquals(name, ((MusicItemBean) editor.getSerializableExtra("select_music_name")).getMusicName());
        ProjectFile.Clip clip = TakeVideoActTest.recordedClip(editor);
        Properties recording = TakeVideoActTest.recording(clip);
        assertEquals(track.getPath(), recording.getProperty("music"));
        // The recording holds the track path, a start of 2500 ms, a music volume of 40 and
        // recorded sound of 100 - 30 = 70.
        assertEquals("2500", recording.getProperty("musicStart"));
        assertEquals("40", recording.getProperty("musicVolume"));
        assertEquals("70", recording.getProperty("volume"));
    }
}
