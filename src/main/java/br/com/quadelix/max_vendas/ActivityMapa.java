/*
 * Shows one client's location on a Google map and lets the user switch the map layer from a
 * spinner. onCreate reads the coordinates and name from the intent, fills the spinner and asks the
 * map fragment for its map. The map arrives later through onMapReady, which stores it and calls
 * addMarker; addMarker places the marker, moves the camera and turns on the my-location layer. The
 * map field stays null until that callback, so the spinner, resume and toggle paths check it and
 * show a toast while it is still missing.
 */
package br.com.quadelix.max_vendas;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

/**
 * Map screen for one client: it reads the position and name from the intent, puts a marker there
 * and lets a spinner switch the map layer.
 */
public class ActivityMapa extends Activity implements OnMapReadyCallback, AdapterView.OnItemSelectedListener {
    /**
     * Degrees; these stay 0.0 after onCreate when the intent lacks the extra, which puts the
     * marker at 0,0.
     */
    public double latitude;
    public double longitude;
    public String clientName;
    /**
     * Set once in onMapReady from the map that getMapAsync hands over; a second hand-over is
     * ignored.
     */
    public GoogleMap map;

    public ActivityMapa()
    {
        super();

        this.latitude = 0.00;
        this.longitude = 0.00;
        this.clientName = "";
    }

    /**
     * The marker and camera read latitude, longitude and clientName when this is called, so those
     * must be set first.
     */
    public final void addMarker() {

        // Marker at the client's position, titled with the client's name
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(new LatLng(this.latitude, this.longitude));
        markerOptions.title(this.clientName);
        map.addMarker(markerOptions);

        if (map == null) {
            Toast.makeText(this, "O mapa ainda n\u00e3o esta pronto!", Toast.LENGTH_SHORT).show();
            return;
        }

        LatLng latLng = new LatLng(this.latitude, this.longitude);

        // Zoom 15.5 shows street level, tilt 25 degrees gives a slight perspective, and bearing 0
        // keeps north up.
        CameraPosition cp = new CameraPosition(latLng, 15.5f,
                25.0f, 0.0f);

        CameraUpdate cu;

        // Build the camera update for the position above
        cu = CameraUpdateFactory.newCameraPosition(cp);

        // moveCamera jumps straight to the position without animating.
        map.moveCamera(cu);

        enableMyLocation();
    }

    public final void initMap() {
        if (this.map == null) {
            // The fragment is found in the activity_mapa layout, so setContentView in onCreate
            // must run before this.
            MapFragment mapFragment = (MapFragment) this.getFragmentManager().findFragmentById(R.id.map);
            mapFragment.getMapAsync(this);
        }

    }

    public final void enableMyLocation() {
        if (map == null) {
            Toast.makeText(this, "O mapa ainda n\u00e3o esta pronto!", Toast.LENGTH_SHORT).show();
            return;
        }

        map.setMyLocationEnabled(true);

    }

    /**
     * initMap runs in onCreate and again in onResume, so the map may be handed over twice; the
     * marker is added only the first time.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        if (this.map != null) {
            return;
        }
        this.map = googleMap;
        addMarker();
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        setContentView(R.layout.activity_mapa);

        Intent intent = getIntent();

        this.latitude = intent.getDoubleExtra("vGpsLatitude", 0.00);
        this.longitude = intent.getDoubleExtra("vGpsLongitude", 0.00);
        // getStringExtra returns null when the extra is absent, and the marker title is then null.
        this.clientName = intent.getStringExtra("vCliNome");

        Spinner spinner = (Spinner) findViewById(R.id.spinner);
        // The entries of intro_array are the texts that onItemSelected compares against the layer
        // strings.
        ArrayAdapter adapter = ArrayAdapter.createFromResource(this, R.array.intro_array, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(this);

        initMap();

    }

    @Override
    public final void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        String layerName = (String) adapterView.getItemAtPosition(position);

        // The spinner can report a selection before the map arrives; that choice is not stored,
        // only the toast is shown.
        if (map == null) {
            Toast.makeText(this, "O mapa ainda n\u00e3o esta pronto!", Toast.LENGTH_SHORT).show();
            return;
        }

        // Layers are matched by the localized resource strings, so intro_array must use the very
        // same texts; any other entry falls to the log branch below.
        if (layerName.equals(getString(R.string.normal))) {
            map.setMapType(1);
        } else if (layerName.equals(getString(R.string.satellite))) {
            map.setMapType(4);
        } else if (layerName.equals(getString(R.string.terrain))) {
            map.setMapType(2);
        } else if (layerName.equals(getString(R.string.hybrid))) {
            map.setMapType(3);
        } else {
            Log.i("LDA", "Error setting layer with name " + layerName);
        }
    }

    @Override
    public final void onNothingSelected(AdapterView<?> adapterView) {
    }

    /**
     * Goes through enableMyLocation, so a tap before the map is ready only shows the toast.
     */
    public void onMyLocationToggled(View view) {
        enableMyLocation();
    }

    @Override
    public final void onResume() {
        super.onResume();

        initMap();

        // On the first resume the map has usually not arrived yet, so addMarker turns on
        // my-location then; later resumes turn it on here.
        if (this.map != null)
            enableMyLocation();
    }

}
