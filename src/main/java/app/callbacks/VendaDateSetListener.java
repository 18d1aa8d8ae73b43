package app.callbacks;

import android.app.DatePickerDialog;
import android.widget.Button;
import android.widget.DatePicker;

import br.com.quadelix.max_vendas.ActivityVenda;
import br.com.quadelix.max_vendas.R;

/**
 * Kind 0 labels the start-date button and any other kind labels the end-date button. Both write
 * the same ano, mes and dia fields, so the date picked last replaces the other.
 */
public final class VendaDateSetListener implements DatePickerDialog.OnDateSetListener {
    public final ActivityVenda activity;
    public final int kind;

    @Override // android.app.DatePickerDialog.OnDateSetListener
    public final void onDateSet(DatePicker datePicker, int i, int i2, int i3) {
        int i4 = this.kind;
        ActivityVenda activityVenda = this.activity;
        switch (i4) {
            case 0:
                activityVenda.ano = i;
                activityVenda.mes = i2;
                // mes keeps the picker's zero-based month and the label adds 1. A March pick
                // stores 2 and shows 3.
                activityVenda.dia = i3;
                ((Button) activityVenda.findViewById(R.id.vendaPesquisaBtnDe)).setText(new StringBuilder().append(activityVenda.dia).append("/").append(activityVenda.mes + 1).append("/").append(activityVenda.ano).append(" "));
                activityVenda.carregarVendas();
                return;
            default:
                activityVenda.ano = i;
                activityVenda.mes = i2;
                activityVenda.dia = i3;
                ((Button) activityVenda.findViewById(R.id.vendaPesquisaBtnAte)).setText(new StringBuilder().append(activityVenda.dia).append("/").append(activityVenda.mes + 1).append("/").append(activityVenda.ano).append(" "));
                activityVenda.carregarVendas();
                return;
        }
    }

    public VendaDateSetListener(ActivityVenda activityVenda, int i) {
        this.kind = i;
        this.activity = activityVenda;
    }
}
