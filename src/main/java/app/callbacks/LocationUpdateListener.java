/*
 * Keeps the best location fix received so far in one of three screens, chosen by kind. Each fix
 * from the LocationListener is compared with the screen's current location. When judged better, it
 * replaces that location and refreshes the screen's latitude and longitude fields. Status and
 * provider callbacks are received, but every branch is empty, so they have no effect for any kind.
 */
package app.callbacks;

import android.app.Activity;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

import br.com.quadelix.max_vendas.ActivityClienteDetalhe_Acompanhamento;
import br.com.quadelix.max_vendas.ActivityClienteDetalhe_Capa;
import br.com.quadelix.max_vendas.ActivityVendaDetalhe_Capa;

public final class LocationUpdateListener implements LocationListener {
    public final int kind;
    public final Activity activity;

    public LocationUpdateListener(Activity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onLocationChanged(Location location) {
        switch (kind) {
            case 0:
                ActivityClienteDetalhe_Acompanhamento ca = (ActivityClienteDetalhe_Acompanhamento)activity;
                // A null current location is always replaced, so the first fix a screen receives
                // is always taken.
                if(isBetterLocation(location, ca.location)){
                    ca.location = location;
                    ca.latitude = ca.location.getLatitude();
                    ca.longitude = ca.location.getLongitude();
                }
                break;
            case 1:
                ActivityClienteDetalhe_Capa lc = (ActivityClienteDetalhe_Capa)activity;
                if(isBetterLocation(location, lc.location)){
                    lc.location = location;
                    lc.latitude = lc.location.getLatitude();
                    lc.longitude = lc.location.getLongitude();
                }
                break;
            default:
                ActivityVendaDetalhe_Capa vc = (ActivityVendaDetalhe_Capa)activity;
                if(isBetterLocation(location, vc.location)){
                    vc.location = location;
                    vc.latitude = vc.location.getLatitude();
                    vc.longitude = vc.location.getLongitude();
                }
                break;
        }
    }

    // Decides whether the new fix should replace the current one, by age, accuracy and provider
    private static boolean isBetterLocation(Location location, Location currentLocation) {
        if (currentLocation == null) return true;

        // Two minutes (120000 ms) is the age limit: a fix newer by more than that wins at once,
        // and one older by more than that loses at once, whatever its accuracy.
        long timeDelta = location.getTime() - currentLocation.getTime();
        boolean isMuchNewer = timeDelta > 120000L;
        boolean isMuchOlder = timeDelta < -120000L;
        boolean isNewer = timeDelta > 0L;

        if (isMuchNewer) return true;
        if (isMuchOlder) return false;

        // Accuracy is a radius in meters, so a larger value is worse. The difference is cut to an
        // int, so 12.9 against 12.2 gives 0 and counts as equally accurate.
        int accuracyDelta = (int) (location.getAccuracy() - currentLocation.getAccuracy());
        boolean isLessAccurate = accuracyDelta > 0;
        boolean isMoreAccurate = accuracyDelta < 0;
        boolean isMuchLessAccurate = accuracyDelta > 200;

        String provider = location.getProvider();
        String currentProvider = currentLocation.getProvider();
        boolean isSameProvider;
        // Two null providers count as the same provider, so the comparison cannot throw.
        if (provider == null) isSameProvider = currentProvider == null;
        else isSameProvider = provider.equals(currentProvider);

        // Within the two-minute window, a more accurate fix always wins. A newer fix wins if it is
        // no less accurate. A newer fix that is worse by 200 m or less wins only from the same
        // provider. For example, a fix 30 s newer and 50 m worse is taken from the same provider
        // and rejected from a different one.
        if (isMoreAccurate) return true;
        if (isNewer && !isLessAccurate) return true;
        if (isNewer && !isMuchLessAccurate && isSameProvider) return true;
        return false;
    }

    @Override
    public final void onStatusChanged(String provider, int status, Bundle extras) {
        switch (kind) {
            case 0:
                break;
            case 1:
                break;
            default:
                break;
        }
    }

    @Override
    public final void onProviderEnabled(String provider) {
        switch (kind) {
            case 0:
                break;
            case 1:
                break;
            default:
                break;
        }
    }

    @Override
    public final void onProviderDisabled(String provider) {
        switch (kind) {
            case 0:
                break;
            case 1:
                break;
            default:
                break;
        }
    }
}
