/*
 * Helpers for local cache files: they build image file names from MD5 hashes, delete or empty
 * directory trees, cut a path down to its bare file name and add up file sizes. Name building goes
 * through Md5Utils.md5, so the same inputs always give the same name. Size counting walks
 * directories recursively through sizeOfDirectory and sizeOfFile.
 */
package com.ixnetix.allpai.common.util;

import java.io.File;
import java.io.FileInputStream;

public class FileUtils2 {
    public final static String TEST_CACHE_DIR = "test_save_cache";
    public final static String VIDEO_DIR = "fvidoe";
    public final static String JPG_SUFFIX = ".jpg";
    public final static String FINISH = "finish";
    public final static String SEPARATOR = "_";
    /**
     * 递归删除文件或目录（包括目录本身）
     */
    public static void deleteRecursively(File file) {
        // Children are deleted before the directory itself, because File.delete only removes a
        // directory once it is empty; a path that does not exist is left alone.
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            for (int i = 0; i < files.length; i++) {
                deleteRecursively(files[i]);
            }
            file.delete();
        } else if (file.exists()) {//如果文件存在，直接删除
            file.delete();
        }
    }

    /**
     * The URL and size are hashed as one string, so "a" with "200" hashes the text "a200".
     */
    public static String hashConcat(String url, String size) {
        return Md5Utils.md5(new StringBuffer(url).append(size).toString());
    }

    /**
     * The name is the size, an underscore, the 32-digit upper-case MD5 of the path, then
     * "finish.jpg"; for size "200" it reads "200_", then the hash, then "finish.jpg".
     */
    public static String buildImageName(String imagePath, String size) {
        StringBuffer sb = new StringBuffer(size);
        sb.append(SEPARATOR)
                .append(Md5Utils.md5(imagePath))
                .append(FINISH)
                .append(JPG_SUFFIX);
        return sb.toString();
    }

    /**
     * Unlike deleteRecursively, this deletes only files: every directory, the given one included,
     * stays in place, emptied of its files.
     */
    public static void clearDirectory(File file) {
        if (file.exists()) {
            if (file.isFile()) {
                file.delete();
            } else {
                File files[] = file.listFiles();
                if (files != null) {
                    for (int i = 0; i < files.length; i++) {
                        clearDirectory(files[i]);
                    }
                }
            }
        }
    }

    /**
     * Returns null when the path has no "/" or its file name no ".". For example, "/a/b.jpg"
     * gives "b".
     */
    public static String getFileNameWithoutExtension(String filePath) {
        String fileName = null;
        int start = filePath.lastIndexOf("/");
        int end = filePath.lastIndexOf(".");
        if (start != -1 && end > start) {
            fileName = filePath.substring(start + 1, end);
        }
        return fileName;
    }



    /**
     * 取得文件大小
     */
    public static long getFileSize(String path) {
        long size = 0;
        // A trailing separator is dropped first, so "/cache/" and "/cache" are measured alike.
        if (path.endsWith(File.separator)) {
            path = path.substring(0, path.length() - 1);
        }
        File file = new File(path);

        // Any exception while measuring is printed, and the method returns 0 instead of throwing.
        try {
            if (file.isDirectory()) {
                size = sizeOfDirectory(file);
            } else {
                size = sizeOfFile(file);
            }

        } catch (Exception e) {
            e.printStackTrace();
            System.out.print("获取文件大小失败!");
        }
        return size;
    }

    // 递归取得文件夹大小
    private static long sizeOfDirectory(File file) throws Exception {

        long size = 0;
        File[] fileList = file.listFiles();
        for (int i = 0; i < fileList.length; i++) {
            if (fileList[i].isDirectory()) {
                size = size + sizeOfDirectory(fileList[i]);

            } else {
                size = size + sizeOfFile(fileList[i]);

            }

        }

        return size;
    }

    /**
     * A missing path is counted as 0.
     */
    private static long sizeOfFile(File file) throws Exception {
        long size = 0;
        if (file.exists()) {
            // The size is the byte count that a fresh stream reports as available; the stream is
            // closed right after.
            FileInputStream fis = new FileInputStream(file);
            size = fis.available();
            fis.close();
        } else {
            System.out.print("获取文件大小不存在!");
        }
        return size;
    }


}
