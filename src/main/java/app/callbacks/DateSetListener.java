/*
 * Handles the date chosen in ActivityCliente's date picker: mode 0 writes it on the button
 * cliente_btData_de and any other mode on cliente_btData_ate, then reloads the client list. Both
 * modes store the pick in the same activity year, month and day fields, so those fields hold
 * whichever date was set last.
 */
package app.callbacks;

import android.app.DatePickerDialog;
import android.widget.Button;
import android.widget.DatePicker;

import br.com.quadelix.max_vendas.ActivityCliente;
import br.com.quadelix.max_vendas.R;

/**
 * DateSetListener — OnDateSetListener generico para ActivityCliente.
 * Atualiza o texto do botao e recarrega a lista de clientes.
 */
public final class DateSetListener implements DatePickerDialog.OnDateSetListener {
    public final ActivityCliente activity;
    public final int mode;

    public DateSetListener(ActivityCliente activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onDateSet(DatePicker view, int year, int month, int day) {
        switch (mode) {
            // ----- Atualiza cliente_btData_de e recarrega clientes -----
            case 0: {
                activity.year = year;
                activity.month = month;
                activity.day = day;
                Button btn = activity.findViewById(R.id.cliente_btData_de);
                // The picker's month is zero-based, hence the +1: day 5 with month 2 shows as
                // "5/3/" followed by the year and a trailing space.
                btn.setText(new StringBuilder().append(activity.day).append("/")
                 .append(activity.month + 1).append("/").append(activity.year).append(" "));
                // The reload runs only after the activity fields and the button text are updated.
                activity.loadClientes();
                return;
            }
            // ----- Atualiza cliente_btData_ate e recarrega clientes -----
            default: {
                activity.year = year;
                activity.month = month;
                activity.day = day;
                Button btn = activity.findViewById(R.id.cliente_btData_ate);
                btn.setText(new StringBuilder().append(activity.day).append("/")
                 .append(activity.month + 1).append("/").append(activity.year).append(" "));
                activity.loadClientes();
            }
        }
    }
}
