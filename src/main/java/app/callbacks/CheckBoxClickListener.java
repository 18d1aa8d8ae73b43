/*
 * Copies a clicked check box's state into the enabled flag of the NamedValue stored as its tag.
 */
package app.callbacks;

import android.view.View;
import android.widget.CheckBox;

public final class CheckBoxClickListener implements View.OnClickListener {
    @Override
    public final void onClick(View view) {
        CheckBox checkBox = (CheckBox) view;
        NamedValue namedValue = (NamedValue) checkBox.getTag();

        namedValue.enabled = checkBox.isChecked();
    }
}
