/*
 * Holds a row's subtitle and check box so recycled rows skip findViewById.
 */
package app.callbacks;

import android.widget.CheckBox;
import android.widget.TextView;

public final class ViewHolder {
    public TextView subtitle;
    public CheckBox checkBox;
}
