/*
 * Formats each column of a pending-payment row for a SimpleCursorAdapter, putting a label in front
 * of every value. The interest and fine rates are fixed for the whole list. The per-row interest
 * and fine amounts come from the arrays given at construction, indexed by the cursor position, so
 * the arrays must follow the cursor's row order. Returning true marks a column as handled; any
 * other column falls back to the adapter's default binding.
 */
package app.callbacks;

import android.database.Cursor;
import android.graphics.Color;
import android.view.View;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import java.util.Date;

import app.emoji.AppUtils;

public final class PendingPaymentViewBinder implements SimpleCursorAdapter.ViewBinder {
    /**
     * Whole-number percents, divided by 100 before being formatted with the "#,##0.00%" pattern.
     */
    public final Double jurosPercent;
    /**
     * Read with cursor.getPosition(), so the array needs at least as many entries as the cursor
     * has rows, or binding a row throws.
     */
    public final double[] jurosValues;
    public final Double multaPercent;
    public final double[] multaValues;

    public PendingPaymentViewBinder(Double jurosPercent, double[] jurosValues, Double multaPercent, double[] multaValues) {
        this.jurosPercent = jurosPercent;
        this.jurosValues = jurosValues;
        this.multaPercent = multaPercent;
        this.multaValues = multaValues;
    }

    @Override
    public final boolean setViewValue(View view, Cursor cursor, int columnIndex) {
        if (columnIndex == cursor.getColumnIndex("pgtNumDoc")) {
            String numDoc = cursor.getString(columnIndex);
            TextView textVW = (TextView) view;
            textVW.setText("Doc.: " + numDoc);
            return true;
        }

        if (columnIndex == cursor.getColumnIndex("pgtValor")) {
            Double valor = cursor.getDouble(columnIndex);
            TextView textVW = (TextView) view;
            textVW.setText("Valor: " + AppUtils.formatCurrency(valor));
            return true;
        }

        if (columnIndex == cursor.getColumnIndex("pgtData")) {
            String date = cursor.getString(columnIndex);
            date = AppUtils.formatDateTimeDmy(date);
            TextView textVW = (TextView) view;
            textVW.setText("Emissão: " + date);
            return true;
        }

        if (columnIndex == cursor.getColumnIndex("pgtVecmto")) {
            String date = cursor.getString(columnIndex);
            // The raw date string is shown through formatDateDmy, while parseDate gives the Date
            // compared with today.
            Date vencimento = AppUtils.parseDate(date);
            TextView tv = ((TextView) view);
            tv.setText("Venc.: " + AppUtils.formatDateDmy(date));
            Date oToday = AppUtils.getToday();
            
            // Overdue rows turn red and add the day count from daysBetween. Other rows are set
            // back to black, because adapter views are reused and may still be red from an earlier
            // row.
            if (vencimento.before(oToday)) {
                tv.setTextColor(Color.RED);
                int daysPast = AppUtils.daysBetween(vencimento, oToday);
                tv.setText("Venc.: " + AppUtils.formatDateDmy(date) + " | Dias vencidos: "+String.valueOf(daysPast));
            } else {
                tv.setTextColor(Color.BLACK);
            }
            return true;
        }

        if (columnIndex == cursor.getColumnIndex("pgtObs")) {
            String obs = cursor.getString(columnIndex);
            TextView tv = ((TextView) view);
            tv.setText("Obs.: " + obs);
            return true;
        }

        // The cursor's own value in the vPercJuros and vPercMulta columns is not read; the
        // list-wide rate is shown instead.
        if (columnIndex == cursor.getColumnIndex("vPercJuros")) {
            TextView textVW = (TextView) view;
            textVW.setText("Juros Dia: " + AppUtils.formatDecimal("#,##0.00%", (jurosPercent / 100)));
            return true;
        }

        if (columnIndex == cursor.getColumnIndex("vVlrJuros")) {
            TextView textVW = (TextView) view;
            textVW.setText("Vlr.Juros: " + AppUtils.formatCurrency(jurosValues[cursor.getPosition()]));
            return true;
        }

        if (columnIndex == cursor.getColumnIndex("vPercMulta")) {
            TextView textVW = (TextView) view;
            textVW.setText("Multa: " + AppUtils.formatDecimal("#,##0.00%", multaPercent / 100));
            return true;
        }

        if (columnIndex == cursor.getColumnIndex("vVlrMulta")) {
            TextView textVW = (TextView) view;
            textVW.setText("Vlr.Multa: " + AppUtils.formatCurrency(multaValues[cursor.getPosition()]));
            return true;
        }

        if (columnIndex == cursor.getColumnIndex("vVlrCJurosMulta")) {
            TextView tv = ((TextView) view);

            Double jurosMulta = jurosValues[cursor.getPosition()] + multaValues[cursor.getPosition()];
            // The total due is the row's pgtValor plus its interest and fine, so 100.00 + 3.00 +
            // 2.00 shows as 105.00 in currency form.
            Double valorCJurosMulta = cursor.getDouble(cursor.getColumnIndex("pgtValor")) + jurosMulta;
            tv.setText("Vlr.C/Juros: " + AppUtils.formatCurrency(valorCJurosMulta));
            return true;
        }

        return false;
    }
}
