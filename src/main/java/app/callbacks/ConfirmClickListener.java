/*
 * Runs the action confirmed in a dialog, chosen by kind. Kind 0 closes ActivityClienteNew. Kind 1
 * deletes every sale returned by ActivityVenda's current query, together with its items, then
 * shows a message and reloads the list. Any other kind closes ActivityVendaDetalhe_ItensAdd. Each
 * branch casts the activity, so the activity passed in must match the kind.
 */
package app.callbacks;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Toast;

import br.com.quadelix.max_vendas.ActivityClienteNew;
import br.com.quadelix.max_vendas.ActivityVenda;
import br.com.quadelix.max_vendas.ActivityVendaDetalhe_ItensAdd;

import app.emoji.AppUtils;

public final class ConfirmClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final Activity activity;

    public ConfirmClickListener(Activity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The which argument is not read, so every button this listener is attached to runs the
        // action.
        switch (kind) {
            case 0:
                // finish and return to previous activity
                ((ActivityClienteNew) activity).finish();
                break;
            case 1:
                ActivityVenda venda = (ActivityVenda)activity;

                // The activity's own sql string is run again, so the deleted sales are exactly
                // those the list query selects; that query must return a vedId column.
                SQLiteDatabase db = venda.openOrCreateDatabase("maxvendas.db", Context.MODE_PRIVATE, null);
                Cursor cr = db.rawQuery(venda.sql, new String[0]);

                //apaga as vendas listadas
                try {
                    if (cr.moveToFirst()) {
                        do {
                            int vedId = cr.getInt(cr.getColumnIndex("vedId"));
                            try {
                                // Items are deleted before their sale header. A failure on one
                                // sale only shows a toast, and the loop goes on to the next row.
                                db.execSQL(" delete from vendaItem where vdiVedId = " + String.valueOf(vedId));
                                db.execSQL(" delete from venda where _Id = " + String.valueOf(vedId));
                            } catch (Exception e) {
                                Toast.makeText(venda.getBaseContext(), e.getMessage(), Toast.LENGTH_LONG).show();
                            }
                        } while (cr.moveToNext());

                        // The message and the reload happen only when the query returned
                        // at least one row.
                        db.close();

                        AppUtils.showToast(venda, "Venda(s) apagada(s) com sucesso!");

                        venda.carregarVendas();
                    } else {
                        // An empty result closes the database with no message and no reload.
                        db.close();
                    }
                } finally {
                    //Close the cursor
                    cr.close();
                }
                break;
            default:
                // finish and return to previous activity
                ((ActivityVendaDetalhe_ItensAdd) activity).finish();
                break;
        }
    }
}
