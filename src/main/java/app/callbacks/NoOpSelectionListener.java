package app.callbacks;

import android.view.View;
import android.widget.AdapterView;

/**
 * NoOpSelectionListener — Listener de spinner sem acao.
 * Implementacao de OnItemSelectedListener que nao faz nada.
 */
public final class NoOpSelectionListener implements AdapterView.OnItemSelectedListener {

    /**
     * Both callbacks are empty, so with this listener set, selecting or clearing an item triggers
     * nothing.
     */
    @Override
    public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public final void onNothingSelected(AdapterView<?> parent) {

    }
}
