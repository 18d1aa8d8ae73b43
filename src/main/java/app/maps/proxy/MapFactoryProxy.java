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

    public final CameraUpdateFactoryProxy getCameraUpdateFactory() throws RemoteException {
        Parcel transactAndReadException = transact(obtainParcel(), 4);
        IBinder readStrongBinder = transactAndReadException.readStrongBinder();
        CameraUpdateFactoryProxy cameraUpdateFactoryProxy = null;
        if (readStrongBinder != null) {
            IInterface queryLocalInterface = readStrongBinder.queryLocalInterface("com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate");
            if (queryLocalInterface instanceof CameraUpdateFactoryProxy) {
                cameraUpdateFactoryProxy = (CameraUpdateFactoryProxy) queryLocalInterface;
            } else {
                cameraUpdateFactoryProxy = new CameraUpdateFactoryProxy(readStrongBinder, "com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate", 2);
            }
        }
        transactAndReadException.recycle();
        return cameraUpdateFactoryProxy;
    }

    public final MapFragmentProxy getMapFragment(IObjectWrapper wrapper) throws RemoteException {
        Parcel a = obtainParcel();
        a.writeStrongBinder(wrapper.asBinder());
        a = transact(a, 2);
        IBinder readStrongBinder = a.readStrongBinder();
        MapFragmentProxy mapFragmentProxy = null;
        if (readStrongBinder != null) {
            IInterface queryLocalInterface = readStrongBinder.queryLocalInterface("com.google.android.gms.maps.internal.IMapFragmentDelegate");
            if (queryLocalInterface instanceof MapFragmentProxy) {
                mapFragmentProxy = (MapFragmentProxy) queryLocalInterface;
            } else {
                mapFragmentProxy = new MapFragmentProxy(readStrongBinder, "com.google.android.gms.maps.internal.IMapFragmentDelegate", 2);
            }
        }
        a.recycle();
        return mapFragmentProxy;
    }

    public final BitmapDescriptorFactoryDelegate getBitmapDescriptorFactory() throws RemoteException {
        Parcel transactAndReadException = transact(obtainParcel(), 5);
        IBinder readStrongBinder = transactAndReadException.readStrongBinder();
        BitmapDescriptorFactoryDelegate bitmapDescriptorFactoryDelegateProxy = null;
        if (readStrongBinder != null) {
            IInterface queryLocalInterface = readStrongBinder.queryLocalInterface("com.google.android.gms.maps.model.internal.IBitmapDescriptorFactoryDelegate");
            if (queryLocalInterface instanceof BitmapDescriptorFactoryDelegate) {
                bitmapDescriptorFactoryDelegateProxy = (BitmapDescriptorFactoryDelegate) queryLocalInterface;
            } else {
                bitmapDescriptorFactoryDelegateProxy = new BitmapDescriptorFactoryDelegateProxy(readStrongBinder, "com.google.android.gms.maps.model.internal.IBitmapDescriptorFactoryDelegate", 2);
            }
        }
        transactAndReadException.recycle();
        return bitmapDescriptorFactoryDelegateProxy;
    }
}
