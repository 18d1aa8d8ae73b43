/*
 * Supplies an item click listener for adapter views whose callback ignores each tap, whatever the
 * row.
 */
package app.callbacks;

import android.view.View;
import android.widget.AdapterView;

public final class NoOpItemClickListener implements AdapterView.OnItemClickListener {
    /**
     * Attaching it still claims the click, yet selecting a row triggers no change.
     */
    @Override
    public final void onItemClick(AdapterView adapter, View view, int position, long id) {
        // Intentionally does nothing
    }
}
