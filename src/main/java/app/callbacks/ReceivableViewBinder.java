/*
 * Formats the three totals on the receivables screen. With exactly one row in the cursor, the A
 * Vencer and Vencidas totals are recomputed through ParcelHelper.getTotalWithInterest (kind 1 or
 * 2), gated by the status spinner; otherwise their column values are shown. The grand total either
 * comes from its column or sums the two cached fields, so vTtAVencer and vTtVencido must be bound
 * before vTtGeral in the same pass.
 */
package app.callbacks;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.SimpleCursorAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import app.emoji.AppUtils;
import app.maps.proxy.ParcelHelper;
import br.com.quadelix.max_vendas.ActivityAReceber;
import br.com.quadelix.max_vendas.R;

/**
 * ReceivableViewBinder — Binda os totais da tela de contas a receber.
 * Cacheia vTtAVencer e vTtVencido para calcular vTtGeral.
 */
public final class ReceivableViewBinder implements SimpleCursorAdapter.ViewBinder {
    public final ActivityAReceber activity;
    /**
     * Last value shown for each total, starting at 0 and kept between calls for the single-row
     * grand total.
     */
    public double vTtAVencer;
    public double vTtVencido;

    public ReceivableViewBinder(ActivityAReceber activity) {
        this.activity = activity;
        this.vTtAVencer = 0.0;
        this.vTtVencido = 0.0;
    }

    @Override
    public final boolean setViewValue( View view, Cursor cursor, int columnIndex ) {
        // These four lookups run on every call, even for columns this binder returns false for.
        int empId = AppUtils.getEmpId( activity );
        int cliId = cursor.getInt( cursor.getColumnIndex( "cliId" ) );
        Spinner spinnerStatus = activity.findViewById( R.id.aareceber_status );
        int statusSelection = spinnerStatus.getSelectedItemPosition();

        // Exibe o total "A Vencer"
        if ( columnIndex == cursor.getColumnIndex( "vTtAVencer" ) ) {
            // Status 0 computes both totals, 1 only A Vencer and 2 only Vencidas; the total not
            // computed is set to 0.
            if ( cursor.getCount() == 1 )
                if ( statusSelection == 0 || statusSelection == 1 )
                    this.vTtAVencer = ParcelHelper.getTotalWithInterest(
                         activity.openOrCreateDatabase("maxvendas.db",Context.MODE_PRIVATE,null),empId, cliId, 1 );
                else
                    this.vTtAVencer = 0;
            else
                this.vTtAVencer = cursor.getDouble( cursor.getColumnIndex( "vTtAVencer" ) );
            ( (TextView) view ).setText( "A Vencer: R$ " + AppUtils.formatCurrency( Double.valueOf( this.vTtAVencer ) ) );
            return true;
        }

        if ( columnIndex == cursor.getColumnIndex( "vTtVencido" ) ) {
            if ( cursor.getCount() == 1 )
                if ( statusSelection == 0 || statusSelection == 2 )
                    this.vTtVencido = ParcelHelper.getTotalWithInterest(
                         activity.openOrCreateDatabase("maxvendas.db",Context.MODE_PRIVATE,null),empId, cliId, 2 );
                else
                    this.vTtVencido = 0;
            else
                this.vTtVencido = cursor.getDouble( cursor.getColumnIndex( "vTtVencido" ) );
            ( (TextView) view ).setText( "Vencidas: R$ " + AppUtils.formatCurrency( Double.valueOf( this.vTtVencido ) ) );
            return true;
        }

        if ( columnIndex == cursor.getColumnIndex( "vTtGeral" ) ) {
            double totalGeral;
            if ( cursor.getCount() != 1 ) {
                totalGeral = cursor.getDouble( cursor.getColumnIndex( "vTtGeral" ) );
            } else {
                // For example A Vencer 100.0 and Vencidas 50.0 give a Total of 150.0; with any
                // other row count the vTtGeral column is used as it is.
                totalGeral = this.vTtAVencer + this.vTtVencido;
            }
            ( (TextView) view ).setText( "Total: R$ " + AppUtils.formatCurrency( Double.valueOf( totalGeral ) ) );
            return true;
        }
        // Other columns fall back to the adapter's default binding.
        return false;
    }
}
