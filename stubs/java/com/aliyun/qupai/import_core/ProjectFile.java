package com.aliyun.qupai.import_core;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Part of the stand-ins for the short-video SDK (not served): the project configuration file that
 * the import writes and the editor, thumbnail fetcher and composer read. JSON with the output size
 * and the clips in order (type, source, start and end in ms), plus the effects the editor saves.
 */
public class ProjectFile {

    public static class Clip {
        public final String type;
        public final String source;
        public final long start;
        public final long end;

        Clip(String type, String source, long start, long end) {
            this.type = type;
            this.source = source;
            this.start = start;
            this.end = end;
        }

        public boolean isImage() {
            return "image".equals(type);
        }
    }

    static String write(Context context, int width, int height, JSONArray clips) {
        File dir = new File(context.getFilesDir(), "projects/" + System.nanoTime());
        if (!dir.mkdirs()) {
            return null;
        }
        File file = new File(dir, "project.json");
        try {
            JSONObject root = new JSONObject();
            root.put("width", width);
            root.put("height", height);
            root.put("clips", clips);
            root.put("effects", new JSONObject());
            save(file.getPath(), root);
        } catch (JSONException | IOException e) {
            return null;
        }
        return file.getPath();
    }

    static JSONObject clip(String type, String source, long start, long end) {
        JSONObject clip = new JSONObject();
        try {
            clip.put("type", type).put("source", source).put("start", start).put("end", end);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return clip;
    }

    public static JSONObject load(String path) throws IOException, JSONException {
        try (RandomAccessFile in = new RandomAccessFile(path, "r")) {
            byte[] bytes = new byte[(int) in.length()];
            in.readFully(bytes);
            return new JSONObject(new String(bytes, StandardCharsets.UTF_8));
        }
    }

    public static void save(String path, JSONObject root) throws IOException {
        try (FileOutputStream out = new FileOutputStream(path)) {
            out.write(root.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    public static List<Clip> clips(JSONObject root) throws JSONException {
        JSONArray array = root.getJSONArray("clips");
        List<Clip> clips = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject clip = array.getJSONObject(i);
            clips.add(new Clip(clip.getString("type"), clip.getString("source"), clip.getLong("start"), clip.getLong("end")));
        }
        return clips;
    }

    /** Total length of the clips in ms. */
    public static long duration(List<Clip> clips) {
        long total = 0;
        for (Clip clip : clips) {
            total += clip.end - clip.start;
        }
        return total;
    }
}
