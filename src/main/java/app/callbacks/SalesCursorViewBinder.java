/*
 * Formats sales rows for a SimpleCursorAdapter in one of two layouts, chosen by kind. Kind 0 fills
 * a sales-target summary on ActivityDadosVendas: amounts as currency, the target rate as a
 * percent, and the balance as a message and an image picked by its sign. Any other kind fills the
 * sales list on ActivityVenda, where tax and grand total are computed for each row by opening
 * maxvendas.db and calling VendasDatabase.calculateTaxForGroup with the row's vedId. Unmatched
 * columns return false, so the adapter binds them itself.
 */
package app.callbacks;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import br.com.quadelix.max_vendas.ActivityDadosVendas;
import br.com.quadelix.max_vendas.ActivityVenda;
import br.com.quadelix.max_vendas.R;

import app.database.VendasDatabase;
import app.emoji.AppUtils;

public final class SalesCursorViewBinder implements SimpleCursorAdapter.ViewBinder {
    /**
     * 0 selects the target summary and any other value the sales list; the activity must be the
     * type each branch casts to.
     */
    public final int kind;
    public final Activity activity;

    public SalesCursorViewBinder(Activity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final boolean setViewValue(View view, Cursor cursor, int columnIndex) {
        switch (kind) {
            case 0:
                //DESCONTO
                if (columnIndex == cursor.getColumnIndex("TOTALCDESC")) {
                    Double valor = cursor.getDouble(columnIndex);
                    TextView textVW = (TextView) view;
                    textVW.setText(AppUtils.formatCurrency(valor));
                    return true;
                }

                //META
                if (columnIndex == cursor.getColumnIndex("VLRMETA")) {
                    Double valor = cursor.getDouble(columnIndex);
                    TextView textVW = (TextView) view;
                    textVW.setText(AppUtils.formatCurrency(valor));
                    return true;
                }

                //SALDO META
                if (columnIndex == cursor.getColumnIndex("VLRSALDOMETA")) {
                    Double valor = cursor.getDouble(columnIndex);
                    TextView textVW = (TextView) view;
                    textVW.setText(AppUtils.formatCurrency(valor));
                    return true;
                }

                //MENSAGEM SALDO META
                if (columnIndex == cursor.getColumnIndex("VLRSALDOMETA2")) {
                    // The sign of the balance picks the message: positive means above target,
                    // negative below, and exactly 0 on target.
                    double valor = cursor.getDouble(columnIndex);
                    TextView textVW = (TextView) view;
                    if (valor > 0) textVW.setText("+ ACIMA DA META");
                    else if (valor < 0) textVW.setText("- ABAIXO DA META");
                    else textVW.setText(". NA META");
                    return true;
                }

                //ALIQUOTA META
                if (columnIndex == cursor.getColumnIndex("ALIQMETA")) {
                    Double valor = cursor.getDouble(columnIndex);
                    TextView textVW = (TextView) view;
                    // The value is already a percent and gets a "%" appended, so 12.5 shows as
                    // 12.50.
                    textVW.setText(AppUtils.formatDecimal("#,##0.00", valor) + "%");
                    return true;
                }

                //IMAGEM SALDO META
                if (columnIndex == cursor.getColumnIndex("VLRSALDOMETA3")) {
                    double valor = cursor.getDouble(columnIndex);
                    ImageView img = (ImageView) view;
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inSampleSize = 2;
                    Bitmap bm;
                    // Only a positive balance gets the smile image; zero or negative gets the
                    // crying one.
                    if (valor > 0) {
                        bm = BitmapFactory.decodeResource(((ActivityDadosVendas) activity).getResources(), R.drawable.smile);
                    } else {
                        bm = BitmapFactory.decodeResource(((ActivityDadosVendas) activity).getResources(), R.drawable.crying);
                    }
                    img.setImageBitmap(bm);
                    return true;
                }
                break;
            default:
                if (columnIndex == cursor.getColumnIndex("vTtVenda")) {
                    Double valor = cursor.getDouble(columnIndex);
                    TextView textVW = (TextView) view;
                    textVW.setText("Prod.: " + AppUtils.formatCurrency(valor));
                    return true;
                }
                if (columnIndex == cursor.getColumnIndex("vTtImp")) {
                    // Tax is recomputed with a database query on every bind, including when
                    // scrolling reuses a row's view, and the database is opened and closed around
                    // each call.
                    int vedId = cursor.getInt(cursor.getColumnIndex("vedId"));

                    int empId = AppUtils.getEmpId(activity);
                    SQLiteDatabase db = ((ActivityVenda) activity).openOrCreateDatabase("maxvendas.db", Context.MODE_PRIVATE, null);
                    Double valor = VendasDatabase.calculateTaxForGroup(db, empId, vedId, 0, 0);
                    db.close();

                    TextView textVW = (TextView) view;
                    textVW.setText("Imp.: " + AppUtils.formatCurrency(valor));
                    return true;
                }
                if (columnIndex == cursor.getColumnIndex("vTtGeral")) {
                    int vedId = cursor.getInt(cursor.getColumnIndex("vedId"));

                    int empId = AppUtils.getEmpId(activity);
                    SQLiteDatabase db = ((ActivityVenda) activity).openOrCreateDatabase("maxvendas.db", Context.MODE_PRIVATE, null);

                    Double vltImp = VendasDatabase.calculateTaxForGroup(db, empId, vedId, 0, 0);
                    db.close();
                    // The grand total is the row's vTtVenda plus the recomputed tax, so 200.00 +
                    // 18.00 shows as Total: 218.00 in currency form.
                    Double valor = cursor.getDouble(cursor.getColumnIndex("vTtVenda")) + vltImp;

                    TextView textVW = (TextView) view;
                    textVW.setText("Total: " + AppUtils.formatCurrency(valor));
                    return true;
                }
                if (columnIndex == cursor.getColumnIndex("vedAbertura")) {
                    String date = cursor.getString(cursor.getColumnIndex("vedAbertura"));
                    TextView textVW = (TextView) view;
                    textVW.setText("Data: " + AppUtils.formatDateDmy(date));
                    return true;
                }
                if (columnIndex == cursor.getColumnIndex("vTtPeso")) {
                    Double valor = cursor.getDouble(columnIndex);
                    TextView textVW = (TextView) view;
                    // Zero or negative weight blanks the text, which also clears a value left over
                    // in a reused view.
                    if (valor > 0) textVW.setText("Peso: " + AppUtils.formatDecimal("#,##0.##", valor));
                    else textVW.setText("");
                    return true;
                }
                // Unmatched columns leave the switch and reach return false.
                break;
        }

        return false;
    }
}
