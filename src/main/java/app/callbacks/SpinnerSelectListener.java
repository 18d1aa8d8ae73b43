/*
 * Reloads the receivables list in ActivityAReceber by calling loadReceber whenever the spinner's
 * selection changes or is cleared.
 */
package app.callbacks;

import android.view.View;
import android.widget.AdapterView;

import br.com.quadelix.max_vendas.ActivityAReceber;

/**
 * SpinnerSelectListener — OnItemSelectedListener generico para ActivityAReceber.
 * Chama loadReceber() ao selecionar ou nao selecionar nada.
 */
public final class SpinnerSelectListener implements AdapterView.OnItemSelectedListener {
    public final ActivityAReceber activity;
    /**
     * Both branches of each switch make the same call, so the value of mode does not change
     * behaviour.
     */
    public final int mode;

    public SpinnerSelectListener(ActivityAReceber activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        switch (mode) {
            case 0:
                activity.loadReceber();
                return;
            default:
                activity.loadReceber();
                return;
        }
    }

    @Override
    public final void onNothingSelected(AdapterView<?> parent) {
        // A cleared selection reloads as well, keeping the list in step with the spinner.
        switch (mode) {
            case 0:
                activity.loadReceber();
                return;
            default:
                activity.loadReceber();
                return;
        }
    }
}
