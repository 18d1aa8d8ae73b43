// Stand-in for the maps IBitmapDescriptorFactoryDelegate binder interface.
package mapsmodel;

import android.os.IInterface;

public interface BitmapDescriptorFactoryDelegate extends IInterface {
}
