// Stand-in for GooglePlayServicesNotAvailableException: carries the availability code.
package app.services;

public class PlayServicesException extends Exception {
    public final int errorCode;

    public PlayServicesException(int errorCode) {
        this.errorCode = errorCode;
    }
}
