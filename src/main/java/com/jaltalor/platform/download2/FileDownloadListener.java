package com.jaltalor.platform.download2;

/**
 * @desc 文件下载事件回调
 */
public abstract class FileDownloadListener {
}
