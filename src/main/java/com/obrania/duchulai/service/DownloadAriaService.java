/*
 * A download service that registers with Aria when created and unregisters when destroyed. Aria's
 * task events reach it through the listener proxy. It shows toasts when a link cannot resume, when
 * a download is cancelled and when it fails. Completion is passed on to the base class.
 */
package com.obrania.duchulai.service;

import com.arialyy.aria.core.task.DownloadTask;
import com.example.threelibrary.service_download.BaseDownloadAriaService;
import com.example.threelibrary.util.TrStatic;

public class DownloadAriaService extends BaseDownloadAriaService {

    /**
     * 需要手动注册
     */
    @Override
    public void onCreate() {
        // Registers before super.onCreate, so task events can reach the proxy-backed callbacks.
        com.arialyy.aria.core.Aria.download(this)
                .register();
        super.onCreate();
    }

    /**
     * 需要手动注销
     */
    @Override
    public void onDestroy() {
        // Unregisters before super.onDestroy, so no task event arrives after teardown.
        com.arialyy.aria.core.Aria.download(this)
                .unRegister();
        super.onDestroy();
    }

    /**
     * 该链接不支持断点
     * 做一些警告操作
     */
    public void onNoSupportBreakPoint(DownloadTask task) {

        TrStatic.Dtoast("该下载链接不支持断点");

    }


    /**
     * The running, start and stop events are received but do nothing.
     */
    public void onTaskRunning(DownloadTask task) {

    }

    public void onTaskStart(DownloadTask task) {


    }

    public void onTaskStop(DownloadTask task) {

    }

    public void onTaskCancel(DownloadTask task) {
        TrStatic.Dtoast("取消下载");
    }

    public void onTaskFail(DownloadTask task) {
        TrStatic.Dtoast("下载失败");
    }

    public void onTaskComplete(DownloadTask task) {

        // Completion handling is delegated to the base class method.
        onTaskCompeleteFromChild(task);

    }


}
