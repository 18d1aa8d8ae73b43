/*
 * Binder proxy for the map fragment delegate, adding nothing beyond its base proxy.
 */
package app.maps.proxy;

import android.os.IBinder;

import ipc.RemoteProxy;

public final class MapFragmentProxy extends RemoteProxy {
    public MapFragmentProxy(IBinder iBinder, String descriptor, int version) {
        super(iBinder, descriptor, version);
    }
}
