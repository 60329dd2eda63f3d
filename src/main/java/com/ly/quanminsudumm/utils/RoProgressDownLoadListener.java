/*
 * Callbacks for a downloader: size when ready, progress, finished path and failure.
 */
package com.ly.quanminsudumm.utils;

public interface RoProgressDownLoadListener {
    //准备工作(包含下载器的配置，成功与否的监听)
    void onReady(long fileSize);
    //正在下载回调
    void onProgress(long progress, long fileSize);
    //下载完成回调
    void onFinashed(String path);
    void onError();
}
