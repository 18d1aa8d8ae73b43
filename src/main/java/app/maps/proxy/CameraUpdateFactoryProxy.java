/*
 * Binder proxy for the camera update factory, built from a remote binder, a descriptor and a
 * version.
 */
package app.maps.proxy;

import android.os.IBinder;

import ipc.RemoteProxy;

public final class CameraUpdateFactoryProxy extends RemoteProxy {
    public CameraUpdateFactoryProxy(IBinder iBinder, String descriptor, int version) {
        super(iBinder, descriptor, version);
    }
}
