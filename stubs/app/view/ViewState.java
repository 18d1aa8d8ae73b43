// Stand-in for ViewCompat.isAttachedToWindow: the platform call.
package app.view;

import android.view.View;

public final class ViewState {
    public static boolean isAttachedToWindow(View view) {
        return view.isAttachedToWindow();
    }
}
