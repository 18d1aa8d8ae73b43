/*
 * Takes the time picked in a TimePickerDialog for ActivityClienteDetalhe_Acompanhamento, stores it
 * in the activity's iHora and iMinuto, and shows it on one of two buttons chosen by kind. Kind 0
 * writes a zero-padded time to the start-time button; any other kind writes the unpadded values to
 * the end-time button.
 */
package app.callbacks;

import android.app.TimePickerDialog;
import android.widget.Button;
import android.widget.TimePicker;

import br.com.quadelix.max_vendas.ActivityClienteDetalhe_Acompanhamento;
import br.com.quadelix.max_vendas.R;

public final class TimeSetListener implements TimePickerDialog.OnTimeSetListener {
    public final int kind;
    /**
     * Both kinds write the same iHora and iMinuto fields, so the activity holds whichever time was
     * set last, start or end.
     */
    public final ActivityClienteDetalhe_Acompanhamento acompanhamento;

    public TimeSetListener(ActivityClienteDetalhe_Acompanhamento acompanhamento, int kind) {
        this.kind = kind;
        this.acompanhamento = acompanhamento;
    }

    @Override
    public final void onTimeSet(TimePicker view, int hour, int min) {
        switch (kind) {
            case 0:
                acompanhamento.iHora = hour;
                acompanhamento.iMinuto = min;

                // set current time into textview
                Button btnHora = (Button)acompanhamento.findViewById(R.id.btnHoraIni);
                StringBuilder sbProximoHora = new StringBuilder();
                StringBuilder sbProximoMin = new StringBuilder();
                // Values below 10 go through buildIdString with a builder that already holds "0";
                // 10 and above use the plain number.
                String proximoVisitaHora = (acompanhamento.iHora < 10) ? AppUtils.buildIdString(acompanhamento.iHora, sbProximoHora.append("0")) : String.valueOf(acompanhamento.iHora);
                String proximoVisitaMin = (acompanhamento.iMinuto < 10) ? AppUtils.buildIdString(acompanhamento.iMinuto, sbProximoMin.append("0")) : String.valueOf(acompanhamento.iMinuto);
                btnHora.setText(new StringBuilder().append(proximoVisitaHora).append(":").append(proximoVisitaMin).append(" "));
                break;
            default:
                acompanhamento.iHora = hour;
                acompanhamento.iMinuto = min;

                // set current time into textview
                Button btnHora2 = (Button)acompanhamento.findViewById(R.id.btnHoraFim);
                // There is no padding here, so 9:05 shows as "9:5 ", with a trailing space.
                btnHora2.setText(new StringBuilder().append(acompanhamento.iHora).append(":").append(acompanhamento.iMinuto).append(" "));
                break;
        }
    }
}
