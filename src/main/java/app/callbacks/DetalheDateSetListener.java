/*
 * Takes the date picked in a DatePickerDialog and, according to kind, stores it in the owning
 * activity and shows it on its button. Kinds 0 and 1 also save it as the client's next visit. The
 * d/M/yyyy text is validated and parsed as dd/MM/yyyy, then written as yyyy-MM-dd into
 * cliente.vDataVisita, with vEnviou set to 0 and the update limited to the current company's
 * empId. Any other kind only sets the delivery-forecast date on ActivityVendaDetalhe_Capa and does
 * not touch the database.
 */
package app.callbacks;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.text.format.DateFormat;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.Toast;

import br.com.quadelix.max_vendas.ActivityClienteDetalhe_Acompanhamento;
import br.com.quadelix.max_vendas.ActivityClienteDetalhe_Capa;
import br.com.quadelix.max_vendas.ActivityVendaDetalhe;
import br.com.quadelix.max_vendas.ActivityVendaDetalhe_Capa;
import br.com.quadelix.max_vendas.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class DetalheDateSetListener implements DatePickerDialog.OnDateSetListener {
    public final int kind;
    public final Activity activity;

    public DetalheDateSetListener(Activity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        switch (kind) {
            case 0:
                ActivityClienteDetalhe_Acompanhamento ca = (ActivityClienteDetalhe_Acompanhamento)activity;
                ca.iAno = year;
                // monthOfYear is zero-based and is stored unchanged; 1 is added only when the text
                // is built, so picking 5 March gives iMes 2 and text starting "5/3/".
                ca.iMes = monthOfYear;
                ca.iDia = dayOfMonth;

                // set selected date into textview
                Button btnData = (Button)ca.findViewById(R.id.btnDataVisita);
                // Day and month are not zero-padded, for example "5/3/". The dd/MM/yyyy parse
                // below still accepts single digits, because SimpleDateFormat ignores the letter
                // count for numbers when parsing.
                StringBuilder sbProximoData = new StringBuilder().append(String.valueOf(ca.iDia)).append("/").append(String.valueOf(ca.iMes + 1)).append("/");
                String proximoVisitaData = AppUtils.buildIdString(ca.iAno, sbProximoData);
                // If the check fails, the button keeps its old text and nothing is saved, although
                // iAno, iMes and iDia already hold the new values.
                if (app.emoji.AppUtils.isValidDateDmy(proximoVisitaData)) {
                    btnData.setText(proximoVisitaData);
                    //Atualiza a Proxima Visita do cliente
                    SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");

                    Date d = new Date();
                    // The flag keeps the placeholder new Date() from ever being written when
                    // parsing throws.
                    boolean isDateOk = false;
                    try {
                        d = sdf.parse(proximoVisitaData);
                        isDateOk = true;
                    } catch (ParseException e) {
                        // invalid date: the visit date is not updated
                    }

                    if (isDateOk) {
                        try {
                            // The client row is taken from ActivityVendaDetalhe's static clienteId
                            // when the screen was opened from a sale (parTelaVenda); otherwise it
                            // comes from the screen's own iClieId.
                            SQLiteDatabase db = ca.openOrCreateDatabase("maxvendas.db",Context.MODE_PRIVATE, null);

                            // The stored company code limits the update, so a client with the same
                            // cliId under another company is left unchanged.
                            String proximoVisitaEmpId = " and empId = " + String.valueOf(app.emoji.AppUtils.getEmpId(ca));

                            //Atualiza cliente
                            db.execSQL("update cliente "
                                    + "set vDataVisita = '" + String.valueOf(DateFormat.format("yyyy-MM-dd", d)) + "', "
                                    + "vEnviou = 0 "
                                    + "where cliId = " + String.valueOf(ca.parTelaVenda ? ActivityVendaDetalhe.clienteId : ca.iClieId)
                                    + proximoVisitaEmpId);

                            //Close DB
                            db.close();

                        } catch (Exception e) {
                            // An open or SQL failure shows an error toast, but the button already
                            // shows the new date even though it was not saved.
                            AppUtils.showError(e, ca.getBaseContext(), Toast.LENGTH_LONG);
                        }
                    }
                }
                break;
            case 1:
                // Same flow as kind 0 for ActivityClienteDetalhe_Capa, except that the client id
                // always comes from the screen's iClieId.
                ActivityClienteDetalhe_Capa ca2 = (ActivityClienteDetalhe_Capa)activity;
                ca2.iAno = year;
                ca2.iMes = monthOfYear;
                ca2.iDia = dayOfMonth;

                // set selected date into textview
                Button btnData2 = (Button)ca2.findViewById(R.id.btnDataVisita);
                StringBuilder sbProximoData2 = new StringBuilder().append(String.valueOf(ca2.iDia)).append("/").append(String.valueOf(ca2.iMes + 1)).append("/");
                String proximoVisitaData2 = AppUtils.buildIdString(ca2.iAno, sbProximoData2);
                if (app.emoji.AppUtils.isValidDateDmy(proximoVisitaData2)) {
                    btnData2.setText(proximoVisitaData2);
                    //Atualiza a Proxima Visita do cliente
                    SimpleDateFormat sdf2 = new SimpleDateFormat("dd/MM/yyyy");

                    Date d2 = new Date();
                    boolean isDateOk2 = false;
                    try {
                        d2 = sdf2.parse(proximoVisitaData2);
                        isDateOk2 = true;
                    } catch (ParseException e) {
                        // invalid date: the visit date is not updated
                    }

                    if (isDateOk2) {
                        try {
                            SQLiteDatabase db = ca2.openOrCreateDatabase("maxvendas.db",Context.MODE_PRIVATE, null);

                            String proximoVisitaEmpId2 = " and empId = " + String.valueOf(app.emoji.AppUtils.getEmpId(ca2));

                            //Atualiza cliente
                            db.execSQL("update cliente "
                                    + "set vDataVisita = '" + String.valueOf(DateFormat.format("yyyy-MM-dd", d2)) + "', "
                                    + "vEnviou = 0 "
                                    + "where cliId = " + String.valueOf(ca2.iClieId)
                                    + proximoVisitaEmpId2);

                            //Close DB
                            db.close();

                        } catch (Exception e) {
                            AppUtils.showError(e, ca2.getBaseContext(), Toast.LENGTH_LONG);
                        }
                    }
                }
                break;
            // The activity's year, month (still zero-based) and day fields take the picked values
            // with no validation.
            default:
                ActivityVendaDetalhe_Capa capa = (ActivityVendaDetalhe_Capa)activity;
                capa.year = year;
                capa.month = monthOfYear;
                capa.day = dayOfMonth;
                Button btnDataEntrega = (Button)capa.findViewById(R.id.vedbtnDtPrevisaoEntrega);
                // The text is unpadded and ends with a space, so 7 January 2024 shows as "7/1/2024
                // ".
                btnDataEntrega.setText(new StringBuilder().append(capa.day).append("/").append(capa.month + 1).append("/").append(capa.year).append(" "));
                break;
        }
    }
}
