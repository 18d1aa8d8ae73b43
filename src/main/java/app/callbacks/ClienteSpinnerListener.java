/*
 * Reloads the client list in ActivityCliente by calling its loadClientes whenever a spinner's
 * selection changes or is cleared.
 */
package app.callbacks;

import android.view.View;
import android.widget.AdapterView;

import br.com.quadelix.max_vendas.ActivityCliente;

/**
 * ClienteSpinnerListener — OnItemSelectedListener generico para ActivityCliente.
 * Chama loadClientes() ao selecionar ou nao selecionar nada.
 */
public final class ClienteSpinnerListener implements AdapterView.OnItemSelectedListener {
    public final ActivityCliente activity;
    /**
     * The mode is stored and switched on, but every branch below makes the same call, so any mode
     * value gives the same result.
     */
    public final int mode;

    public ClienteSpinnerListener(ActivityCliente activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        switch (mode) {
            case 0:
                activity.loadClientes();
                return;
            case 1:
                activity.loadClientes();
                return;
            default:
                activity.loadClientes();
                return;
        }
    }

    @Override
    public final void onNothingSelected(AdapterView<?> parent) {
        // Clearing the selection also reloads, so the list stays in step with the spinner even
        // when nothing is chosen.
        switch (mode) {
            case 0:
                activity.loadClientes();
                return;
            case 1:
                activity.loadClientes();
                return;
            default:
                activity.loadClientes();
                return;
        }
    }
}
