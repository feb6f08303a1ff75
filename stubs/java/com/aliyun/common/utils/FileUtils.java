package com.aliyun.common.utils;

import java.io.File;

/**
 * Stand-in for the Aliyun common library's file helper.
 */
public class FileUtils {

    /** Deletes everything inside the directory and keeps the directory itself. */
    public static void cleanDirectory(File directory) {
        File[] children = directory.listFiles();
        if (children == null) return;
        for (File child : children) {
            if (child.isDirectory()) cleanDirectory(child);
            child.delete();
        }
    }

    /** Deletes a file, or a directory with everything inside it. */
    public static void deleteFile(File file) {
        if (file.isDirectory()) cleanDirectory(file);
        file.delete();
    }

    public static void deleteFile(String path) {
        deleteFile(new File(path));
    }

    /** Deletes a directory with everything inside it. */
    public static void deleteDirectory(File directory) {
        deleteFile(directory);
    }
}
