/*
 * Holds the relative directory paths the app uses for cached, saved and captured images, update
 * downloads, recordings, datum files, error logs, preview and camera downloads, chat voice files
 * and compressed files. Every getter passes one of these relative paths to FileUtil.getFilePath,
 * which returns a String, or to FileUtil.getFile, which returns a File. It returns that result
 * unchanged. Every path starts and ends with File.separator, for example "/CrmOA/cache_images/" on
 * Android. Some directories have only a String getter, some only a File getter and some both.
 * CanPauseRecorder uses the voice directory as the parent of its .mp3 files.
 */
package com.evrirex.counseloroa.base.utils;

import android.annotation.SuppressLint;

import java.io.File;

/**
 * 本地文件路径管理类
 */
@SuppressLint("NewApi")
public class FileConfig {

    /**
     * Root that every other path below is built on.
     */
    private static String downPathRootDir = File.separator + "CrmOA" + File.separator;//根目录

    /**
     * The derived paths are built during class initialization, so each one keeps the root value
     * from that moment.
     */
    private static String downPathImageDir = downPathRootDir + "cache_images" + File.separator;//图片缓存文件路径

    private static String savePathImageDir = downPathRootDir + "save_images" + File.separator;//图片文件路径

    private static String catchPathImageDir = downPathRootDir + "tmp_images" + File.separator;//拍摄的照片

    private static String appUpdateDownloadDir = downPathRootDir + "download" + File.separator;//应用升级下载目录

    private static String savePathVoiceDir = downPathRootDir + "save_voice" + File.separator;//录音文件路径

    private static String downDatumDir = downPathRootDir + "datum" + File.separator;//资料文件路径

    private static String downErrorLog = downPathRootDir + "error" + File.separator;// 错误文件路径

    private static String downPreHomeworkDir = downPathRootDir + "prehomework" + File.separator;// 课前预习下载

    private static String camerasDir = downPathRootDir + "cameras" + File.separator;// 随堂拍下载

    private static String ChatVoiceDir = downPathRootDir + "chatvoices" + File.separator;// 聊天下载的录音文件

    private static String compressDir = downPathRootDir + "compress_path" + File.separator;// 压缩文件路径

    /**
     * 获取默认图片文件缓存路径文件夹
     */
    public static String getDefaultImageDownPathDir() {
        // The String and File getters for the same directory pass the same relative path, so they
        // point to one location.
        return FileUtil.getFilePath(FileConfig.downPathImageDir);
    }

    /**
     * 获取默认图片文件缓存路径文件
     */
    public static File getDefaultImageDownFile() {
        // File form of the image cache directory.
        return FileUtil.getFile(FileConfig.downPathImageDir);
    }


    /**
     * 获取默认图片文件缓存路径文件夹
     */
    public static String getDefaultImageCatchPathDir() {
        return FileUtil.getFilePath(FileConfig.catchPathImageDir);
    }

    /**
     * 获取默认图片文件缓存路径文件
     */
    public static File getDefaultImageCatchFile() {
        return FileUtil.getFile(FileConfig
                .catchPathImageDir);
    }

    /**
     * 获取默认图片文件保存路径
     */
    public static String getDefaultImageSavePathDir() {

        return FileUtil.getFilePath(FileConfig.savePathImageDir);
    }

    /**
     * 获取默认应用升级下载路径
     */
    public static String getAppUpdateDownloadPathDir() {
        return FileUtil.getFilePath(FileConfig.appUpdateDownloadDir);
    }

    /**
     * 获取默认录音文件保存路径文件夹
     */
    public static String getDefaultVoiceSavePathDir() {
        return FileUtil.getFilePath(FileConfig.savePathVoiceDir);
    }

    /**
     * 获取默认录音文件文件
     */
    public static File getDefaultVoiceSaveFile() {
        // CanPauseRecorder creates each recording file directly inside this directory.
        return FileUtil.getFile(FileConfig.savePathVoiceDir);
    }

    /**
     * 获取资料文件保存路径文件夹
     */
    public static String getDatumSavePathDir() {
        return FileUtil.getFilePath(FileConfig.downDatumDir);
    }

    /**
     * 获取默认图片文件保存路径
     */
    public static File getDefaultImageSaveFile() {
        return FileUtil.getFile(FileConfig.savePathImageDir);
    }

    /**
     * 获取默认错误文件路径
     */
    public static String getDownErrorLogPathDir() {
        return FileUtil.getFilePath(FileConfig.downErrorLog);
    }

    /**
     * File form of the error log directory returned by getDownErrorLogPathDir.
     */
    public static File getDownErrorLogSaveFile() {
        return FileUtil.getFile(FileConfig.downErrorLog);
    }

    /**
     * 获取默认课前预习下载路径
     */
    public static String getDownPreHomeworkDir() {
        return FileUtil.getFilePath(FileConfig.downPreHomeworkDir);
    }

    /**
     * 获取默认随堂拍下载路径
     */
    public static File getCamersImageDir() {
        // Only a File form exists for the camera directory.
        return FileUtil.getFile(FileConfig.camerasDir);
    }

    /**
     * 获取聊天录音文件目录
     */
    public static File getChatVoiceDir() {
        // Only a File form exists for the chat voice directory.
        return FileUtil.getFile(FileConfig.ChatVoiceDir);
    }

    /**
     * 获取压缩文件目录
     */
    public static File getCompressDir() {
        // Only a File form exists for the compress directory.
        return FileUtil.getFile(FileConfig.compressDir);
    }

}
