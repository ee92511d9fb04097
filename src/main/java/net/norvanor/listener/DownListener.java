/*
 * Callback DownloadService uses to report the enqueued download id and its status.
 */
package net.norvanor.listener;

public interface DownListener {
    /**
     * 发送下载任务的ID
     * @param id
     */
    public void sendDownId(long id);

    /**
     * 发送当前下载任务的状态
     * @param status
     */
    public void sendDownStatus(int status);
}
