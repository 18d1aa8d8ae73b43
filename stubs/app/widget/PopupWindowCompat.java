// Stand-in for the support library's popup window: a plain PopupWindow.
package app.widget;

import android.widget.PopupWindow;

public class PopupWindowCompat extends PopupWindow {
}
