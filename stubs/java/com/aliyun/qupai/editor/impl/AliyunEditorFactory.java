package com.aliyun.qupai.editor.impl;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.SurfaceView;

import com.aliyun.editor.EditorCallBack;
import com.aliyun.editor.EffectType;
import com.aliyun.qupai.editor.AliyunIEditor;
import com.aliyun.qupai.editor.AliyunPasterManager;
import com.aliyun.qupai.editor.OnAnimationFilterRestored;
import com.aliyun.qupai.import_core.ProjectFile;
import com.aliyun.svideo.sdk.external.struct.common.VideoDisplayMode;
import com.aliyun.svideo.sdk.external.struct.effect.EffectBean;
import com.aliyun.svideo.sdk.external.struct.effect.EffectFilter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the short-video SDK's editor factory (not served). The editor is a renderer, so a
 * plain one: it opens the project file, keeps a play clock over the clips' total length on the
 * main looper (progress every 100 ms, then the end), and keeps the music and volumes that
 * saveEffectToLocal writes back into the project file.
 */
public class AliyunEditorFactory {

    public static AliyunIEditor creatAliyunEditor(Uri projectUri, EditorCallBack callBack) {
        return new Editor(projectUri.getPath(), callBack);
    }

    private static class Editor implements AliyunIEditor, Runnable {
        private static final long TICK_MS = 100;
        private final String projectPath;
        private final EditorCallBack callBack;
        private final Handler handler = new Handler(Looper.getMainLooper());
        private final Map<Integer, EffectBean> music = new LinkedHashMap<>();
        private final Map<Integer, Integer> weights = new LinkedHashMap<>();
        private JSONObject project;
        private OnAnimationFilterRestored restoredListener;
        private long durationUs;
        private long positionUs;
        private long clockStart;
        private boolean playing;
        private int volume = 100;
        private int lastMusicId;

        Editor(String projectPath, EditorCallBack callBack) {
            this.projectPath = projectPath;
            this.callBack = callBack;
        }

        @Override
        public AliyunPasterManager createPasterManager() {
            return new AliyunPasterManager();
        }

        /**
         * The SurfaceView and context are ignored here, so nothing is ever drawn, unlike the SDK
         * editor, which renders its preview onto that view.
         */
        @Override
        public int init(SurfaceView surfaceView, Context context) {
            try {
                project = ProjectFile.load(projectPath);
                List<ProjectFile.Clip> clips = ProjectFile.clips(project);
                for (ProjectFile.Clip clip : clips) {
                    if (!new File(clip.source).exists()) {
                        return -100002;
                    }
                }
                durationUs = ProjectFile.duration(clips) * 1000;
            } catch (IOException | JSONException e) {
                return -100001;
            }
            if (restoredListener != null) {
                restoredListener.animationFilterRestored(new ArrayList<EffectFilter>());
            }
            return 0;
        }

        /**
         * The mode is ignored in this stub, whereas the SDK editor applies it to how the preview
         * fills the view.
         */
        @Override
        public void setDisplayMode(VideoDisplayMode mode) {
        }

        @Override
        public void setVolume(int volume) {
            this.volume = volume;
        }

        /**
         * The color is dropped here; the SDK editor paints it behind the video where the preview
         * does not cover the view.
         */
        @Override
        public void setFillBackgroundColor(int color) {
        }

        @Override
        public void setAnimationRestoredListener(OnAnimationFilterRestored listener) {
            restoredListener = listener;
        }

        @Override
        public long getCurrentStreamPosition() {
            return getCurrentPlayPosition();
        }

        @Override
        public long getStreamDuration() {
            return durationUs;
        }

        @Override
        public long getCurrentPlayPosition() {
            if (!playing) {
                return positionUs;
            }
            return Math.min(durationUs, positionUs + (SystemClock.uptimeMillis() - clockStart) * 1000);
        }

        @Override
        public long getDuration() {
            return durationUs;
        }

        @Override
        public int getVideoWidth() {
            return project == null ? 0 : project.optInt("width");
        }

        @Override
        public int getVideoHeight() {
            return project == null ? 0 : project.optInt("height");
        }

        /**
         * This stub always returns 0, whereas the SDK editor reports the rotation of the source
         * video.
         */
        @Override
        public int getRotation() {
            return 0;
        }

        @Override
        public void play() {
            if (project == null) {
                return;
            }
            if (positionUs >= durationUs) {
                positionUs = 0;
            }
            resume();
        }

        @Override
        public void pause() {
            positionUs = getCurrentPlayPosition();
            playing = false;
            handler.removeCallbacks(this);
        }

        @Override
        public void resume() {
            if (project == null || playing) {
                return;
            }
            playing = true;
            clockStart = SystemClock.uptimeMillis();
            handler.postDelayed(this, TICK_MS);
        }

        @Override
        public void seek(long time) {
            positionUs = Math.max(0, Math.min(durationUs, time));
            clockStart = SystemClock.uptimeMillis();
        }

        @Override
        public boolean isPlaying() {
            return playing;
        }

        /**
         * Only onPlayProgress and onEnd are ever sent. The render callbacks are never called in
         * this stub, while the SDK editor calls them for each frame it draws.
         */
        @Override
        public void run() {
            long position = getCurrentPlayPosition();
            if (position >= durationUs) {
                pause();
                callBack.onEnd(0);
            } else {
                callBack.onPlayProgress(position, position);
                handler.postDelayed(this, TICK_MS);
            }
        }

        @Override
        public void resetEffect(EffectType type) {
            if (type == EffectType.EFFECT_TYPE_MIX) {
                music.clear();
            }
        }

        @Override
        public int applyMusic(EffectBean bean) {
            music.put(++lastMusicId, bean);
            return lastMusicId;
        }

        @Override
        public void removeMusic(EffectBean bean) {
            music.values().remove(bean);
        }

        @Override
        public void applyMusicMixWeight(int id, int weight) {
            weights.put(id, weight);
        }

        @Override
        public int getMusicLastApplyId() {
            return lastMusicId;
        }

        @Override
        public void saveEffectToLocal() {
            if (project == null) {
                return;
            }
            try {
                JSONArray tracks = new JSONArray();
                for (Map.Entry<Integer, EffectBean> entry : music.entrySet()) {
                    EffectBean bean = entry.getValue();
                    Integer weight = weights.get(entry.getKey());
                    tracks.put(new JSONObject().put("path", bean.getPath())
                            .put("streamStartTime", bean.getStreamStartTime())
                            .put("streamDuration", bean.getStreamDuration())
                            .put("weight", weight == null ? 50 : weight));
                }
                project.put("effects", new JSONObject().put("volume", volume).put("music", tracks));
                ProjectFile.save(projectPath, project);
            } catch (JSONException | IOException e) {
                callBack.onError(-100001);
            }
        }

        @Override
        public void onDestroy() {
            pause();
        }
    }
}
