/*
 * Downloads a file through the system DownloadManager, taking the "address" and "name" extras from
 * the starting intent. onStartCommand derives the file suffix, registers a completion receiver,
 * then calls startDownload, which enqueues the request and records its id in enqueue. The static
 * DownListener hears status 1 after enqueueing and status 2 on completion. When the finished file
 * is an .apk the receiver opens the package installer on it, then the service stops itself.
 */
package net.norvanor.service;

import android.app.DownloadManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;
import android.util.Log;

import com.longtu.base.util.StringUtils;
import com.longtu.base.util.ToastUtils;

import java.io.File;

import net.norvanor.listener.DownListener;

public class DownloadService extends Service{
    private String address;
    private DownloadManager dm;
    private long enqueue;
    private String name;
    private String suffix;
    private BroadcastReceiver receiver;
    /**
     * Static, so one listener set before the service starts is shared by every instance and stays
     * until replaced.
     */
    private static DownListener listener = null;

    /**
     * 注册监听器
     * @param downlistener
     */
    public static void setDownListener(DownListener downlistener) {
        listener = downlistener;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        address = intent.getStringExtra("address");
        name = intent.getStringExtra("name");
        if (!StringUtils.isEmpty(address)) {
            // The suffix runs from the last dot to the end, e.g. ".../files/app.apk" gives ".apk";
            // it is appended to name both for the saved file and for the installer path.
            suffix = address.substring(address.lastIndexOf("."));
        }
        Log.e("address==>",address + "--" + name + "--" + suffix);
        // a second start replaces the receiver of the first
        if (receiver != null)
            unregisterReceiver(receiver);
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // only this service's download, not any other one of the device
                if (intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1) != enqueue)
                    return;
                if (suffix.equals(".apk")) {
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // This path must match the destination set in startDownload: the 豚趣 folder
                    // under external storage, plus name and suffix.
                    i.setDataAndType(Uri.fromFile(new File(
                                    Environment.getExternalStorageDirectory()+"/豚趣/"+name+suffix)),
                            "application/vnd.android.package-archive");
                    startActivity(i);
                }
                // Status 2 follows the status 1 sent from startDownload.
                if (listener!=null)
                    listener.sendDownStatus(2);
                ToastUtils.show(context,"下载完成");
                // Stopping leads to onDestroy, which unregisters this receiver.
                stopSelf();
            }
        };
        // Registered before the download is enqueued, so the completion broadcast cannot arrive
        // before a receiver exists.
        registerReceiver(receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        startDownload();
        // The system does not recreate the service after a kill; onStartCommand reads extras from
        // intent and needs a real one.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    /**
     * 系统下载任务
     */
    private void startDownload() {
        dm = (DownloadManager)getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(address));
        // The MIME type is always the package-archive type, whatever suffix the address has.
        request.setMimeType("application/vnd.android.package-archive");
        request.setTitle(name);
        request.setDescription("下载中...");
        request.setShowRunningNotification(true);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setVisibleInDownloadsUi(true);
        // Saves into the public 豚趣 folder on external storage as name plus suffix.
        request.setDestinationInExternalPublicDir("豚趣",name + suffix);
        // The returned id is what the receiver compares against incoming completion broadcasts.
        enqueue = dm.enqueue(request);
        if (listener!=null) {
            listener.sendDownId(enqueue);
            listener.sendDownStatus(1);
        }
    }
}
