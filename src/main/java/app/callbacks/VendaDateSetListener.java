/*
 * Takes the date picked on ActivityVenda and stores it in the activity's ano, mes and dia. It
 * shows the date on the vendaPesquisaBtnDe button for kind 0, or on vendaPesquisaBtnAte for any
 * other kind, then reloads the sales. Both kinds write the same three fields, so the most recently
 * picked date replaces the other one there.
 */
package app.callbacks;

import android.app.DatePickerDialog;
import android.widget.Button;
import android.widget.DatePicker;

import br.com.quadelix.max_vendas.ActivityVenda;
import br.com.quadelix.max_vendas.R;

public final class VendaDateSetListener implements DatePickerDialog.OnDateSetListener {
    public final ActivityVenda activity;
    public final int kind;

    @Override // android.app.DatePickerDialog.OnDateSetListener
    public final void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
        switch (kind) {
            case 0:
                activity.ano = year;
                activity.mes = month;
                activity.dia = dayOfMonth;
                ((Button) activity.findViewById(R.id.vendaPesquisaBtnDe)).setText(new StringBuilder().append(activity.dia).append("/").append(activity.mes + 1).append("/").append(activity.ano).append(" "));
                // Reloads the sales right away, using the fields just set.
                activity.carregarVendas();
                return;
            default:
                activity.ano = year;
                activity.mes = month;
                activity.dia = dayOfMonth;
                ((Button) activity.findViewById(R.id.vendaPesquisaBtnAte)).setText(new StringBuilder().append(activity.dia).append("/").append(activity.mes + 1).append("/").append(activity.ano).append(" "));
                activity.carregarVendas();
                return;
        }
    }

    public VendaDateSetListener(ActivityVenda activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }
}
