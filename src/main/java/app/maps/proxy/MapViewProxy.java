/*
 * Binder proxy for a remote map view, adding nothing beyond its base constructor.
 */
package app.maps.proxy;

import android.os.IBinder;

import ipc.RemoteProxy;

public final class MapViewProxy extends RemoteProxy {
    public MapViewProxy(IBinder iBinder, String descriptor, int version) {
        super(iBinder, descriptor, version);
    }
}
