package br.com.quadelix.max_vendas;

import V.u_2;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.activity.d_2;
import androidx.activity.f_2;
import androidx.fragment.app.D_2;
import androidx.fragment.app.L_2;
import androidx.fragment.app.p_2;
import androidx.lifecycle.C_2;
import androidx.lifecycle.i_2;
import androidx.lifecycle.j_2;
import androidx.lifecycle.q_2;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

import app.search.c;
import app.search.g_2;
import app.search.h_2;

import app.maps.proxy.e;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.Iterator;
import java.util.List;

import m.l_2;

import o.a_2;
import o.b_2;

/**
 * Map screen for one client: it reads the position and name from the intent, puts a marker there
 * and lets a spinner switch the map layer. It also forwards every activity lifecycle step to its
 * hosted fragments itself.
 */
public class ActivityMapa extends f_2 implements c, AdapterView.OnItemSelectedListener, a_2, b_2 {
    public double latitude;
    public double longitude;
    public String clientName;
    public F.b_2 map;

    public final q_2 lifecycleRegistry;
    public final F.b_2 fragments;
    public boolean created;
    public boolean resumed;
    public boolean stopped;

    public ActivityMapa()
    {
        super();

        fragments = new F.b_2(12, new androidx.fragment.app.q_2(this));
        lifecycleRegistry = new q_2(this);
        stopped = true;

        e_2.b.b("android:support:fragments", new androidx.activity.c(this, 1));

        d_2 listener = new d_2(this, 1);

        // When ctx.b is already set, the listener runs at once. It is registered in both cases.
        b.a_2 ctx = this.c_2;
        if (ctx.b != null) {
            listener.a();
        }

        ctx.a.add(listener);

        // Placeholders until onCreate reads the intent extras.
        this.latitude = 0.00;
        this.longitude = 0.00;
        this.clientName = "";
    }

    /**
     * Lowers every fragment at STARTED or above to CREATED, both its view lifecycle and its own,
     * and descends into child managers. It returns true if anything changed, so onStop calls it
     * until a full pass changes nothing. Null entries are skipped.
     */
    public static boolean markFragmentsCreated(D_2 manager)
    {
        boolean res = false;

        for (p_2 fragment : (List<p_2>) manager.c.h()) {

            if (fragment == null) {
                continue;
            }

            // Only fragments whose host has a non-null l are searched for children.
            if ((fragment.t == null ? null : fragment.t.l) != null) {
                res |= markFragmentsCreated(fragment.f());
            }

            L_2 lifecycleOwner = fragment.N;
            if (lifecycleOwner != null) {
                // e() runs before c.b is read so that the view lifecycle is checked in its current
                // state.
                lifecycleOwner.e();
                if (lifecycleOwner.c.b.compareTo(j_2.STARTED) >= 0) {
                    q_2 viewLifecycle = fragment.N.c;
                    viewLifecycle.c("setCurrentState");
                    viewLifecycle.e(j_2.CREATED);
                    res = true;
                }
            }

            if (fragment.M.b.compareTo(j_2.STARTED) >= 0) {
                q_2 fragmentLifecycle = fragment.M;
                fragmentLifecycle.c("setCurrentState");
                fragmentLifecycle.e(j_2.CREATED);
                res = true;
            }
        }

        return res;
    }

    @Override
    public final void dump(String str, FileDescriptor fileDescriptor, PrintWriter printWriter, String[] strArr) {
        super.dump(str, fileDescriptor, printWriter, strArr);
        printWriter.print(str);
        printWriter.print("Local FragmentActivity ");
        printWriter.print(Integer.toHexString(System.identityHashCode(this)));
        printWriter.println(" State:");
        String str2 = str + "  ";
        printWriter.print(str2);
        printWriter.print("mCreated=");
        printWriter.print(this.created);
        printWriter.print(" mResumed=");
        printWriter.print(this.resumed);
        printWriter.print(" mStopped=");
        printWriter.print(this.stopped);
        if (this.getApplication() != null) {
            androidx.lifecycle.D_2 viewModelStore = b();
            String canonicalName = H.a_2.class.getCanonicalName();
            // Local and anonymous classes have no canonical name, so no key could be built for
            // them.
            if (canonicalName == null) {
                throw new IllegalArgumentException("Local and anonymous classes can not be ViewModels");
            }
            Class<H.a_2> loaderViewModelClass = H.a_2.class;

            // The same key is used for both get and put, so each store holds one instance. A value
            // it displaces has a() called on it.
            String str3 = "androidx.lifecycle.ViewModelProvider.DefaultKey:".concat(canonicalName);
            C_2 invalidId = (C_2) viewModelStore.a.get(str3);
            if (!loaderViewModelClass.isInstance(invalidId)) {

                invalidId = new H.a_2();

                C_2 oldViewModel = (C_2) viewModelStore.a.put(str3, invalidId);
                if (oldViewModel != null) {
                    oldViewModel.a();
                }
            }

            l_2 loaders = ((H.a_2) invalidId).b;
            if (loaders.c > 0) {
                printWriter.print(str2);
                printWriter.println("Loaders:");
                if (loaders.c > 0) {
                    if (loaders.b[0] != null) {
                        throw new ClassCastException();
                    }
                    printWriter.print(str2);
                    printWriter.print("  #");
                    printWriter.print(loaders.a[0]);
                    printWriter.print(": ");
                    throw null;
                }
            }
        }
        ((androidx.fragment.app.q_2) this.fragments.c).k.p(str, fileDescriptor, printWriter, strArr);
    }

    /**
     * The activity's own onCreate and ON_CREATE come before the fragments move. The y, z and F.g
     * flags are cleared before o(1).
     */
    public final void dispatchCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.lifecycleRegistry.d(i_2.ON_CREATE);
        D_2 fm = ((androidx.fragment.app.q_2) this.fragments.c).k;
        fm.y = false;
        fm.z = false;
        fm.F.g = false;
        fm.o(1);
    }

    public final void dispatchResume() {
        // v() runs before the superclass call. onActivityResult, onNewIntent,
        // onRequestPermissionsResult, onStart and onStateNotSaved follow the same pattern.
        this.fragments.v();
        super.onResume();
        this.resumed = true;
        ((androidx.fragment.app.q_2) this.fragments.c).k.s(true);
    }

    /**
     * The marker and camera read latitude, longitude and clientName when this is called, so those
     * must be set first. A RemoteException from any binder call is rethrown wrapped in I.c.
     */
    public final void addMarker() {

        F.b_2 currentMap;
        currentMap = this.map;

        // Marker at the client's position, titled with the client's name
        k0.a_2 markerOptions = new k0.a_2();
        markerOptions.e = 0.5f;
        markerOptions.f = 1.0f;
        markerOptions.h = true;
        markerOptions.i = false;
        float f = 0.0f;
        markerOptions.j = 0.0f;
        markerOptions.k = 0.5f;
        markerOptions.l = f;
        markerOptions.m = 1.0f;
        markerOptions.a = new LatLng(this.latitude, this.longitude);
        markerOptions.b = this.clientName;
        currentMap.getClass();
        try {
            e0.a_2 mapDelegate = (e) currentMap.c;
            Parcel request = mapDelegate.f();
            g0.a_2.a(request, markerOptions);
            Parcel reply = mapDelegate.e(request, 11);

            IBinder strongBinder = reply.readStrongBinder();
            int stubMarker = g0.e.b;
            if (strongBinder != null) {
                boolean isLocal = strongBinder.queryLocalInterface("com.google.android.gms.maps.model.internal.IMarkerDelegate") instanceof g0.f_2;
            }

            reply.recycle();
        } catch (RemoteException e1) {
            throw new I.c(e1);
        }

        if (this.map == null) {
            Toast.makeText(this, "O mapa ainda n\u00e3o esta pronto!", Toast.LENGTH_SHORT).show();
            return;
        }

        LatLng latLng = new LatLng(this.latitude, this.longitude);

        // Zoom 15.5, tilt 25 degrees and bearing 0, centred on the client.
        CameraPosition cp = new CameraPosition(latLng, 15.5f,
                25.0f, 0.0f);

        c0.a_2 cu;

        // Build the camera update for the position above
        try {
            e0.a_2 cameraFactory = j0.c.a;
            u_2.d(cameraFactory, "CameraUpdateFactory is not initialized");
            Parcel request = cameraFactory.f();
            g0.a_2.a(request, cp);
            Parcel reply = cameraFactory.e(request, 7);
            cu = c0.c.b(reply.readStrongBinder());
            reply.recycle();
            u_2.c(cu);
        } catch (RemoteException e1) {
            throw new I.c(e1);
        }

        F.b_2 b2 = this.map;

        b2.getClass();
        try {
            e0.a_2 mapDelegate = (e) b2.c;
            Parcel request = mapDelegate.f();
            g0.a_2.b(request, cu);
            mapDelegate.g(request, 4);
        } catch (RemoteException e1) {
            throw new I.c(e1);
        }

        // Location display is switched on only after the camera has moved.
        enableMyLocation();
    }

    /**
     * This does nothing once map is set. It must run on the main thread, or it throws
     * IllegalStateException.
     */
    public final void initMap() {
        if (this.map == null) {
            boolean onMainThread;

            i0.a_2 mapFragment = (i0.a_2) this.getFragmentManager().findFragmentById(2131296660);
            mapFragment.getClass();

            onMainThread = Looper.getMainLooper() == Looper.myLooper();
            if (onMainThread) {
                h_2 delegateHolder = mapFragment.b;
                if (delegateHolder.a != null) {
                    // The delegate already exists, so the callback is handed to it now. Otherwise
                    // this activity waits in h until the delegate is created.
                    g_2 fragmentDelegate = (g_2) delegateHolder.a;
                    try {
                        e0.a_2 remoteDelegate = fragmentDelegate.b;
                        i0.f_2 callback = new i0.f_2(this, 0);
                        Parcel request = remoteDelegate.f();
                        g0.a_2.b(request, callback);
                        remoteDelegate.g(request, 12);
                    } catch (RemoteException e1) {
                        throw new I.c(e1);
                    }
                } else {
                    // Delegate not created yet: queue this callback until it is
                    delegateHolder.h.add(this);
                }

                // The callback may not have set map yet, so the marker is added only when it has.
                if (this.map != null)
                    addMarker();
            } else {
                throw new IllegalStateException("getMapAsync must be called on the main thread.");
            }

        }

    }

    public final void enableMyLocation() {
        F.b_2 currentMap;
        currentMap = this.map;
        if (currentMap == null) {
            Toast.makeText(this, "O mapa ainda n\u00e3o esta pronto!", Toast.LENGTH_SHORT).show();
            return;
        }

        currentMap.getClass();
        try {
            e0.a_2 mapDelegate = (e) currentMap.c;
            Parcel request = mapDelegate.f();
            int i = g0.a_2.a;
            request.writeInt(1);
            mapDelegate.g(request, 22);
        } catch (RemoteException e1) {
            throw new I.c(e1);
        }

    }

    @Override
    public final void onActivityResult(int i, int i2, Intent intent) {
        this.fragments.v();
        super.onActivityResult(i, i2, intent);
    }

    @Override
    public final void onConfigurationChanged(Configuration configuration) {
        this.fragments.v();
        super.onConfigurationChanged(configuration);
        Iterator it = ((androidx.fragment.app.q_2) this.fragments.c).k.c.h().iterator();
        while (it.hasNext()) {
            p_2 fragment = (p_2) it.next();
            if (fragment != null) {
                fragment.A();
            }
        }
    }

    @Override
    public final void onCreate(Bundle bundle) {
        dispatchCreate(bundle);

        setContentView(R.layout.activity_mapa);

        Intent intent = getIntent();

        // Missing coordinate extras fall back to 0.0, 0.0. A missing "vCliNome" leaves clientName
        // null, and the marker then gets a null title.
        this.latitude = intent.getDoubleExtra("vGpsLatitude", 0.00);
        this.longitude = intent.getDoubleExtra("vGpsLongitude", 0.00);
        this.clientName = intent.getStringExtra("vCliNome");

        Spinner spinner = (Spinner) findViewById(R.id.spinner);
        ArrayAdapter createFromResource = ArrayAdapter.createFromResource(this, R.array.intro_array, 17367048);
        createFromResource.setDropDownViewResource(17367049);
        spinner.setAdapter(createFromResource);
        spinner.setOnItemSelectedListener(this);

        // This runs after the extras are read because addMarker uses them.
        initMap();

    }

    @Override
    public final boolean onCreatePanelMenu(int i, Menu menu) {
        if (i != 0) {
            return super.onCreatePanelMenu(i, menu);
        }

        boolean handled = super.onCreatePanelMenu(i, menu);
        getMenuInflater();

        // The non-short-circuit | makes sure the fragment manager is always asked, even when super
        // already returned true.
        return handled | ((androidx.fragment.app.q_2) this.fragments.c).k.i();
    }

    @Override
    public final View onCreateView(View view, String str, Context context, AttributeSet attributeSet) {
        // The fragment manager's factory gets first chance at inflation. The superclass is used
        // only when it returns null.
        View onCreateView = ((androidx.fragment.app.q_2) this.fragments.c).k.f.onCreateView(view, str, context, attributeSet);
        if (onCreateView == null) {
            return super.onCreateView(view, str, context, attributeSet);
        }
        return onCreateView;
    }


    @Override
    public final void onDestroy() {
        super.onDestroy();
        ((androidx.fragment.app.q_2) this.fragments.c).k.j();
        // ON_DESTROY is sent after the fragments have been torn down by j().
        this.lifecycleRegistry.d(i_2.ON_DESTROY);
    }

    @Override
    public final void onItemSelected(AdapterView<?> adapterView, View view, int i, long j) {
        String str = (String) adapterView.getItemAtPosition(i);

        F.b_2 currentMap;
        currentMap = this.map;
        if (currentMap == null) {
            Toast.makeText(this, "O mapa ainda n\u00e3o esta pronto!", Toast.LENGTH_SHORT).show();
            return;
        }

        // Entries are matched against localized strings, so every entry in intro_array must equal
        // one of these resources. Any other name changes nothing and is only logged.
        if (str.equals(getString(R.string.normal))) {
            currentMap.y(1);
        } else if (str.equals(getString(R.string.satellite))) {
            currentMap.y(4);
        } else if (str.equals(getString(R.string.terrain))) {
            currentMap.y(2);
        } else if (str.equals(getString(R.string.hybrid))) {
            currentMap.y(3);
        } else {
            Log.i("LDA", "Error setting layer with name " + str);
        }
    }

    @Override
    public final void onNothingSelected(AdapterView<?> adapterView) {
    }


    @Override
    public final void onLowMemory() {
        super.onLowMemory();
        for (p_2 fragment : (List<p_2>) ((androidx.fragment.app.q_2) this.fragments.c).k.c.h()) {
            if (fragment != null) {
                fragment.C();
            }
        }
    }

    @Override
    public final boolean onMenuItemSelected(int i, MenuItem menuItem) {
        // The superclass gets the first chance. Feature 0 goes to k(), feature 6 goes to h(), and
        // any other feature is unhandled.
        if (super.onMenuItemSelected(i, menuItem)) {
            return true;
        }
        if (i == 0) {
            return ((androidx.fragment.app.q_2) this.fragments.c).k.k();
        } else if (i != 6) {
            return false;
        } else {
            return ((androidx.fragment.app.q_2) this.fragments.c).k.h();
        }
    }

    @Override
    public final void onMultiWindowModeChanged(boolean z) {
        for (p_2 fragment : (List<p_2>) ((androidx.fragment.app.q_2) this.fragments.c).k.c.h()) {
            if (fragment != null) {
                fragment.D(z);
            }
        }
    }

    public void onMyLocationToggled(View view) {
        enableMyLocation();
    }

    @Override
    public final void onNewIntent(Intent intent) {
        this.fragments.v();
        super.onNewIntent(intent);
    }

    @Override
    public final void onPanelClosed(int i, Menu menu) {
        // Only closing panel 0 is reported to the fragments.
        if (i == 0) {
            ((androidx.fragment.app.q_2) this.fragments.c).k.l();
        }
        super.onPanelClosed(i, menu);
    }

    @Override
    public final void onPause() {
        // The superclass pauses first, then the fragments, and ON_PAUSE comes last.
        super.onPause();
        this.resumed = false;
        ((androidx.fragment.app.q_2) this.fragments.c).k.o(5);
        this.lifecycleRegistry.d(i_2.ON_PAUSE);
    }

    @Override
    public final void onPictureInPictureModeChanged(boolean z) {
        for (p_2 fragment : (List<p_2>) ((androidx.fragment.app.q_2) this.fragments.c).k.c.h()) {
            if (fragment != null) {
                fragment.E(z);
            }
        }
    }

    /**
     * ON_RESUME is dispatched here, after the whole resume has finished, and then the fragments
     * are moved with o(7).
     */
    @Override
    public final void onPostResume() {
        super.onPostResume();
        this.lifecycleRegistry.d(i_2.ON_RESUME);
        D_2 fm = ((androidx.fragment.app.q_2) this.fragments.c).k;
        fm.y = false;
        fm.z = false;
        fm.F.g = false;
        fm.o(7);
    }

    @Override
    public final boolean onPreparePanel(int i, View view, Menu menu) {
        if (i != 0) {
            return super.onPreparePanel(i, view, menu);
        }
        // | is used here for the same reason, so fragments always get to prepare panel 0.
        return super.onPreparePanel(0, view, menu) | ((androidx.fragment.app.q_2) this.fragments.c).k.n();
    }

    @Override
    public final void onRequestPermissionsResult(int i, String[] strArr, int[] iArr) {
        this.fragments.v();
        super.onRequestPermissionsResult(i, strArr, iArr);
    }

    /**
     * initMap is repeated here in case the map was not ready during onCreate. Location is enabled
     * only once map exists.
     */
    @Override
    public final void onResume() {
        dispatchResume();

        initMap();

        if (this.map != null)
            enableMyLocation();
    }

    @Override
    public final void onStart() {
        this.fragments.v();
        super.onStart();
        this.stopped = false;
        // o(4) runs only on the first start, guarded by created. Every start then runs pending
        // work with s(true), dispatches ON_START and moves the fragments with o(5).
        if (!this.created) {
            this.created = true;
            D_2 fm = ((androidx.fragment.app.q_2) this.fragments.c).k;
            fm.y = false;
            fm.z = false;
            fm.F.g = false;
            fm.o(4);
        }
        ((androidx.fragment.app.q_2) this.fragments.c).k.s(true);
        this.lifecycleRegistry.d(i_2.ON_START);
        D_2 fm2 = ((androidx.fragment.app.q_2) this.fragments.c).k;
        fm2.y = false;
        fm2.z = false;
        fm2.F.g = false;
        fm2.o(5);
    }

    @Override
    public final void onStateNotSaved() {
        this.fragments.v();
    }

    @Override
    public final void onStop() {
        super.onStop();
        this.stopped = true;
        // Repeat until no fragment is left above the CREATED state
        do {
        } while (markFragmentsCreated(((androidx.fragment.app.q_2) this.fragments.c).k));
        // z and F.g are set to true only here. The create, start and resume paths clear them again
        // before moving the fragments.
        D_2 fm = ((androidx.fragment.app.q_2) this.fragments.c).k;
        fm.z = true;
        fm.F.g = true;
        fm.o(4);
        // ON_STOP is dispatched only after the fragments have been lowered.
        this.lifecycleRegistry.d(i_2.ON_STOP);
    }

    @Override
    public final View onCreateView(String str, Context context, AttributeSet attributeSet) {
        View onCreateView = ((androidx.fragment.app.q_2) this.fragments.c).k.f.onCreateView(null, str, context, attributeSet);
        if (onCreateView == null) {
            return super.onCreateView(str, context, attributeSet);
        }
        return onCreateView;
    }

}
