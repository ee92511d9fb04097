// Stand-in for the DLNA (cast to TV) part of the video player library "wkvideoplayer" (not served
// by any registry). Casting needs a device on the network, so no device is ever found: the
// container only keeps the (empty) list of found devices.
package com.android.tedcoder.wkvideoplayer.dlna.engine;

import java.util.ArrayList;
import java.util.List;

public class DLNAContainer {
    private static final DLNAContainer INSTANCE = new DLNAContainer();
    private final List<Object> devices = new ArrayList<>();

    public static DLNAContainer getInstance() {
        return INSTANCE;
    }

    /** 清空已发现的设备 */
    public synchronized void clear() {
        devices.clear();
    }
}
