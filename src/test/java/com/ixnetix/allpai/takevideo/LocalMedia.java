/*
 * Serves the MediaStore authority from a static row list, so the picker's queries see only the
 * files a test adds. addVideo and addImage write small files under the app's files directory and
 * add a row for each. Each row holds the id, path, MIME type, title, display name, date added and
 * duration. For videos, the length is also registered with the shadow metadata reader. install
 * clears the rows and registers the provider; of the provider methods, only query does any work.
 */
package com.ixnetix.allpai.takevideo;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;

import com.ixnetix.allpai.FanApplication;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The device's media for the import tests: files in the app's storage, listed by a MediaStore
 * provider, with the lengths the platform's metadata reader gives for the videos.
 */
public class LocalMedia extends ContentProvider {
    /**
     * Static, so rows outlive a test unless install clears them. The element order matches the
     * columns array in query.
     */
    private static final List<Object[]> rows = new ArrayList<>();

    /** Installs the MediaStore with no media. */
    public static void install() {
        rows.clear();
        // Queries on media URIs under MediaStore.AUTHORITY reach this class from here on.
        Robolectric.setupContentProvider(LocalMedia.class, MediaStore.AUTHORITY);
    }

    /** A video file of the given length, listed in the MediaStore. */
    public static File addVideo(int id, String name, int durationMs) {
        File file = write(name, "video " + name);
        // The length is given twice: to the retriever for this path, and to the row's duration
        // column.
        ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(durationMs));
        // The id also fills date added, so a higher id counts as newer.
        rows.add(new Object[]{id, file.getPath(), "video/mp4", name, name, (long) id, durationMs});
        return file;
    }

    /** A picture file, listed in the MediaStore. */
    public static File addImage(int id, String name) {
        File file = write(name, "image " + name);
        // Pictures get a duration of 0.
        rows.add(new Object[]{id, file.getPath(), "image/jpeg", name, name, (long) id, 0});
        return file;
    }

    private static File write(String name, String content) {
        // Files go under media/ in the files directory. Adding the same name twice overwrites the
        // file but leaves two rows.
        File file = new File(FanApplication.appContext.getFilesDir(), "media/" + name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(content.getBytes());
        } catch (IOException e) {
            // An IOException fails the test as an AssertionError.
            throw new AssertionError(e);
        }
        return file;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        // A path containing /video/ lists rows whose MIME type starts with video; any other path
        // lists image rows.
        boolean video = uri.getPath().contains("/video/");
        // A numeric last segment selects one id, and anything else gives -1, which lists all. For
        // example, a video URI ending in /7 returns only row 7.
        long id = uri.getLastPathSegment().matches("\\d+") ? ContentUris.parseId(uri) : -1;
        String[] columns = {MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.MIME_TYPE,
                MediaStore.MediaColumns.TITLE, MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.DATE_ADDED,
                MediaStore.Video.VideoColumns.DURATION};
        // The cursor uses the caller's projection, and each projected name must be one of the
        // seven columns above. selection, args and sortOrder are ignored, so rows come back in the
        // order they were added.
        MatrixCursor cursor = new MatrixCursor(projection);
        for (Object[] row : rows) {
            // (int) row[0] unboxes the stored Integer id, which is then compared with the long.
            if (((String) row[2]).startsWith(video ? "video" : "image") && (id < 0 || id == (int) row[0])) {
                Object[] values = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    values[i] = row[java.util.Arrays.asList(columns).indexOf(projection[i])];
                }
                cursor.addRow(values);
            }
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
