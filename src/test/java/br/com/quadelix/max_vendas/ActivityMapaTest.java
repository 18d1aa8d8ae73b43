/*
 * Starts the map screen with a client's coordinates and name in its extras, takes the GoogleMap
 * from its fragment through getMapAsync, and checks the marker, the camera and my-location. It
 * then checks that choosing each spinner entry sets the matching map type. startMap stores the
 * activity in a field, so spinnerChoiceSetsMapType can find the spinner after the map is ready.
 */
package br.com.quadelix.max_vendas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.widget.Spinner;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ActivityMapaTest {

    private ActivityMapa activity;

    /** Starts the screen with a client's extras and returns the map its fragment holds. */
    private GoogleMap startMap() {
        // ActivityPrincipal asks for the location permissions at start; my-location needs one.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The screen reads the client's position and title from these three extras.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityMapa.class)
                .putExtra("vGpsLatitude", -23.5505)
                .putExtra("vGpsLongitude", -46.6333)
                .putExtra("vCliNome", "Padaria Central");
        activity = Robolectric.buildActivity(ActivityMapa.class, intent).setup().get();
        // The callback cannot assign a local variable, so it writes into this one-element array
        // instead.
        GoogleMap[] map = new GoogleMap[1];
        ((MapFragment) activity.getFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        // getMapAsync delivers the map through a callback; map[0] stays null if that callback has
        // not yet run when it is read.
        Dados.idle();
        return map[0];
    }

    @Test
    public void mapShowsClientMarkerAndCamera() {
        GoogleMap map = startMap();

        assertEquals(1, map.getMarkers().size());
        Marker marker = map.getMarkers().get(0);
        assertEquals("Padaria Central", marker.getTitle());
        assertEquals(-23.5505, marker.getPosition().latitude, 0.0);
        assertEquals(-46.6333, marker.getPosition().longitude, 0.0);

        CameraPosition camera = map.getCameraPosition();
        assertEquals(-23.5505, camera.target.latitude, 0.0);
        assertEquals(-46.6333, camera.target.longitude, 0.0);
        // The screen sets zoom 15.5 and tilt 25 on the client's position.
        assertEquals(15.5f, camera.zoom, 0.0f);
        assertEquals(25.0f, camera.tilt, 0.0f);
        assertTrue(map.isMyLocationEnabled());
    }

    @Test
    public void spinnerChoiceSetsMapType() {
        GoogleMap map = startMap();
        Spinner spinner = (Spinner) activity.findViewById(R.id.spinner);

        // intro_array: normal, satellite, terrain, hybrid; the screen passes 1, 4, 2, 3.
        int[] types = {1, 4, 2, 3};
        // Going from the last entry to the first means every setSelection changes the selected
        // position, starting at 3 rather than the initial 0, so each choice reaches the screen's
        // listener.
        for (int i = types.length - 1; i >= 0; i--) {
            spinner.setSelection(i);
            Dados.idle();
            assertEquals(types[i], map.getMapType());
        }
    }
}
