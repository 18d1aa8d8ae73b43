// Stand-in for androidx PopupWindowCompat.Api23Impl: the platform call of API 23.
package app.popup;

import android.widget.PopupWindow;

public final class PopupCompatApi23 {
    public static void setOverlapAnchor(PopupWindow popupWindow, boolean overlapAnchor) {
        popupWindow.setOverlapAnchor(overlapAnchor);
    }
}
