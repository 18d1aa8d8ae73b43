// Stand-in for Google Play services' RuntimeRemoteException: a RemoteException rethrown unchecked.
package app.remote;

public class ParcelReadException extends RuntimeException {
    public ParcelReadException(Throwable cause) {
        super(cause);
    }
}
