// Stand-in for the DLNA (cast to TV) search service of the video player library "wkvideoplayer"
// (not served by any registry). Casting needs a device on the network: this service starts,
// searches for nothing and stops when asked.
package com.android.tedcoder.wkvideoplayer.dlna.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class DLNAService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_NOT_STICKY;
    }
}
