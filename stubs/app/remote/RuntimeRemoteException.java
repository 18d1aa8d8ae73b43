// Stand-in for Google Play services' RuntimeRemoteException: a RemoteException rethrown unchecked.
package app.remote;

public class RuntimeRemoteException extends RuntimeException {
    public RuntimeRemoteException(Throwable cause) {
        super(cause);
    }
}
