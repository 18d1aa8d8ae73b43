// Stand-in for the maps IBitmapDescriptorFactoryDelegate proxy: calls the factory over its binder.
package mapsmodel;

import android.os.IBinder;

import ipc.RemoteProxy;

public final class BitmapDescriptorFactoryDelegateProxy extends RemoteProxy implements BitmapDescriptorFactoryDelegate {
    public BitmapDescriptorFactoryDelegateProxy(IBinder remote, String descriptor, int version) {
        super(remote, descriptor, version);
    }
}
