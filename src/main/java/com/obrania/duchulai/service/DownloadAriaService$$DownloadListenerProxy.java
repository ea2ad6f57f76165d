/*
 * Forwards each Aria download task event to the DownloadAriaService passed to setListener. Every
 * callback calls the service method of the same name. setListener must run before any event
 * arrives, because the service field starts null and any earlier callback would throw.
 */
package com.obrania.duchulai.service;

import com.arialyy.aria.core.scheduler.AptNormalTaskListener;
import com.arialyy.aria.core.task.DownloadTask;

public final class DownloadAriaService$$DownloadListenerProxy extends AptNormalTaskListener<DownloadTask> {

    /**
     * Stays null until setListener assigns it.
     */
    private DownloadAriaService service;

    @Override
    public void onTaskRunning(DownloadTask task) {

        service.onTaskRunning(task);
    }


    /**
     * 该链接不支持断点
     */
    @Override
    public void onNoSupportBreakPoint(DownloadTask task) {
        service.onNoSupportBreakPoint(task);
    }


    /**
     * 任务完成
     */
    @Override
    public void onTaskComplete(DownloadTask task) {
        service.onTaskComplete(task);
    }

    @Override
    public void onTaskStart(DownloadTask task) {
        service.onTaskStart(task);
    }

    @Override
    public void onTaskFail(DownloadTask task, Exception e) {
        // The exception is not forwarded, because the service's onTaskFail takes only the task.
        service.onTaskFail(task);
    }

    @Override
    public void onTaskStop(DownloadTask task) {
        service.onTaskStop(task);
    }

    @Override
    public void onTaskCancel(DownloadTask task) {
        service.onTaskCancel(task);
    }

    @Override
    public void setListener(Object obj) {
        // The cast throws ClassCastException if obj is not a DownloadAriaService.
        service = (DownloadAriaService) obj;

    }


}
