/*
 * Client side of a remote maps factory. Each method sends a transaction code through the inherited
 * transact, reads a binder from the reply and turns it into a typed proxy. When the returned
 * binder is a same-process object that already has the expected type, that object is returned
 * instead of a new proxy. A null binder yields null. Each reply parcel is recycled before
 * returning, so the returned proxy keeps only the binder.
 */
package app.maps.proxy;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.dynamic.IObjectWrapper;
import ipc.RemoteProxy;
import mapsmodel.BitmapDescriptorFactoryDelegate;
import mapsmodel.BitmapDescriptorFactoryDelegateProxy;

public final class MapFactoryProxy extends RemoteProxy {
    public MapFactoryProxy(IBinder iBinder, String descriptor, int version) {
        super(iBinder, descriptor, version);
    }

    /**
     * Transaction code 4 carries no arguments. A new proxy is built with the camera update
     * delegate descriptor and version 2.
     */
    public final CameraUpdateFactoryProxy getCameraUpdateFactory() throws RemoteException {
        Parcel reply = transact(obtainParcel(), 4);
        IBinder binder = reply.readStrongBinder();
        CameraUpdateFactoryProxy cameraUpdateFactoryProxy = null;
        if (binder != null) {
            // queryLocalInterface gives a non-null result only for a same-process object
            // registered under this descriptor, which lets the call skip Binder marshalling.
            IInterface localInterface = binder.queryLocalInterface("com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate");
            if (localInterface instanceof CameraUpdateFactoryProxy) {
                cameraUpdateFactoryProxy = (CameraUpdateFactoryProxy) localInterface;
            } else {
                cameraUpdateFactoryProxy = new CameraUpdateFactoryProxy(binder, "com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate", 2);
            }
        }
        reply.recycle();
        return cameraUpdateFactoryProxy;
    }

    /**
     * Sends the wrapper's binder under transaction code 2. The parcel variable is then reassigned
     * to the reply, so the recycle below acts on the reply.
     */
    public final MapFragmentProxy getMapFragment(IObjectWrapper wrapper) throws RemoteException {
        Parcel parcel = obtainParcel();
        parcel.writeStrongBinder(wrapper.asBinder());
        parcel = transact(parcel, 2);
        IBinder binder = parcel.readStrongBinder();
        MapFragmentProxy mapFragmentProxy = null;
        if (binder != null) {
            IInterface localInterface = binder.queryLocalInterface("com.google.android.gms.maps.internal.IMapFragmentDelegate");
            if (localInterface instanceof MapFragmentProxy) {
                mapFragmentProxy = (MapFragmentProxy) localInterface;
            } else {
                mapFragmentProxy = new MapFragmentProxy(binder, "com.google.android.gms.maps.internal.IMapFragmentDelegate", 2);
            }
        }
        parcel.recycle();
        return mapFragmentProxy;
    }

    /**
     * Transaction code 5. The local object is checked against the delegate interface, while a
     * remote binder is wrapped in the concrete BitmapDescriptorFactoryDelegateProxy.
     */
    public final BitmapDescriptorFactoryDelegate getBitmapDescriptorFactory() throws RemoteException {
        Parcel reply = transact(obtainParcel(), 5);
        IBinder binder = reply.readStrongBinder();
        BitmapDescriptorFactoryDelegate bitmapDescriptorFactoryDelegateProxy = null;
        if (binder != null) {
            IInterface localInterface = binder.queryLocalInterface("com.google.android.gms.maps.model.internal.IBitmapDescriptorFactoryDelegate");
            if (localInterface instanceof BitmapDescriptorFactoryDelegate) {
                bitmapDescriptorFactoryDelegateProxy = (BitmapDescriptorFactoryDelegate) localInterface;
            } else {
                bitmapDescriptorFactoryDelegateProxy = new BitmapDescriptorFactoryDelegateProxy(binder, "com.google.android.gms.maps.model.internal.IBitmapDescriptorFactoryDelegate", 2);
            }
        }
        reply.recycle();
        return bitmapDescriptorFactoryDelegateProxy;
    }
}
