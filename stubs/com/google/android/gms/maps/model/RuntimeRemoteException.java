// Stand-in for Google Play services' maps client, which no machine here has: a RemoteException rethrown unchecked.
package com.google.android.gms.maps.model;

public class RuntimeRemoteException extends RuntimeException {
    public RuntimeRemoteException(Throwable cause) {
        super(cause);
    }
}
