package com.aliyun.qupai.import_core;

import android.content.Context;

import com.aliyun.svideo.sdk.external.struct.common.AliyunImageClip;
import com.aliyun.svideo.sdk.external.struct.common.AliyunVideoClip;
import com.aliyun.svideo.sdk.external.struct.common.AliyunVideoParam;

import org.json.JSONArray;

/**
 * Stand-in for the short-video SDK's import factory (not served). The import collects clips and
 * writes them, in order, into a project configuration file (ProjectFile) under files/projects.
 */
public class AliyunImportCreator {

    public static AliyunIImport getImportInstance(Context context) {
        return new Import(context.getApplicationContext());
    }

    private static class Import implements AliyunIImport {
        private final Context context;
        private final JSONArray clips = new JSONArray();
        private AliyunVideoParam param;

        Import(Context context) {
            this.context = context;
        }

        @Override
        public void setVideoParam(AliyunVideoParam param) {
            this.param = param;
        }

        @Override
        public void addMediaClip(AliyunVideoClip clip) {
            clips.put(ProjectFile.clip("video", clip.getSource(), clip.getStartTime(), clip.getEndTime()));
        }

        @Override
        public void addMediaClip(AliyunImageClip clip) {
            clips.put(ProjectFile.clip("image", clip.getSource(), 0, clip.getDuration()));
        }

        @Override
        public String generateProjectConfigure() {
            if (param == null || clips.length() == 0) {
                return null;
            }
            return ProjectFile.write(context, param.getOutputWidth(), param.getOutputHeight(), clips);
        }
    }
}
