/*
 * Handles list clicks for three activities, and mode picks which one: 0 opens a client's detail
 * from the receivables list, 1 either opens a sale or resets a sent sale to unsent depending on a
 * checkbox, and 2 opens an item for editing unless its sale was sent. Each branch reads the
 * clicked row from the adapter's cursor and casts target to the matching activity, so mode and
 * target must agree or the cast throws ClassCastException. A mode outside 0 to 2 does nothing.
 */
package app.callbacks;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;

import app.database.VendasDatabase;
import app.emoji.AppUtils;
import br.com.quadelix.max_vendas.ActivityAReceber;
import br.com.quadelix.max_vendas.ActivityClienteDetalhe;
import br.com.quadelix.max_vendas.ActivityVenda;
import br.com.quadelix.max_vendas.ActivityVendaDetalhe;
import br.com.quadelix.max_vendas.ActivityVendaDetalhe_Itens;
import br.com.quadelix.max_vendas.ActivityVendaDetalhe_ItensAdd;
import br.com.quadelix.max_vendas.R;

/**
 * ListItemClickListener — Listener generico de clique em ListView.
 * Usado em ActivityAReceber, ActivityVenda e ActivityVendaDetalhe_Itens.
 */
public final class ListItemClickListener implements AdapterView.OnItemClickListener {
    /**
     * Activity implements KeyEvent.Callback, so this one field can hold any of the three
     * activities. mode decides which cast is applied.
     */
    public final KeyEvent.Callback target;
    /**
     * Picks both the branch and the cast applied to target.
     */
    public final int mode;

    // mode 0 = ActivityAReceber, mode 1 = ActivityVenda,
    // mode 2 = ActivityVendaDetalhe_Itens
    public ListItemClickListener(KeyEvent.Callback target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (mode) {
            // ----- ActivityAReceber: clique abre detalhe do cliente -----
            case 0: {
                SQLiteCursor cursor = (SQLiteCursor) parent.getAdapter().getItem(position);
                int cliId = cursor.getInt(cursor.getColumnIndex("cliId"));
                // A cliId of zero or less opens nothing, so the click is ignored.
                if (cliId > 0) {
                    ActivityAReceber activity = (ActivityAReceber) target;
                    Intent i = new Intent(activity.getBaseContext(), ActivityClienteDetalhe.class);
                    i.putExtra("id", cliId);
                    // The value 1 under abaFinanceiro is sent along with the client id.
                    i.putExtra("abaFinanceiro", 1);
                    activity.startActivity(i);
                }
                return;
            }

            // ----- ActivityVenda: clique abre detalhe ou marca pendente -----
            case 1: {
                SQLiteCursor cursor = (SQLiteCursor) parent.getAdapter().getItem(position);
                ActivityVenda activity = (ActivityVenda) target;
                CheckBox checkBox = activity.findViewById(R.id.vendaPesquisaChkBoxPendentes);
                // When the checkbox is ticked, a click resets the sale instead of opening it.
                if (checkBox.isChecked()) {
                    // Marca como pendente de envio
                    int vedId = cursor.getInt(0);
                    int empId = AppUtils.getEmpId(activity);
                    // The reset only runs when vendaExists, called with true as its last argument,
                    // reports the sale; otherwise the user sees the not-sent message.
                    boolean isSent = VendasDatabase.vendaExists(
                            activity.openOrCreateDatabase("maxvendas.db",Context.MODE_PRIVATE,null), empId, vedId, true);
                    if (isSent) {
                        try {
                            SQLiteDatabase db = activity.openOrCreateDatabase("maxvendas.db",Context.MODE_PRIVATE,null);
                            ContentValues cv = new ContentValues();
                            cv.put("vedEnviou", 0);
                            cv.putNull("vedDataEnvio");
                            // Setting vedEnviou to 0 and clearing vedDataEnvio marks the row as
                            // not sent; update returns the number of rows changed, so 0 means no
                            // row had that id.
                            long affected = db.update("venda", cv, "_id=?",new String[] { String.valueOf(vedId) });
                            if (affected > 0) {
                                AppUtils.showToast(activity, "Venda atualizada com sucesso.");
                                // The list reloads only after a successful update, so the reset
                                // row shows its new state.
                                activity.carregarVendas();
                            } else {
                                AppUtils.showToast(activity, "Erro ao atualizar venda.");
                            }
                            db.close();
                        } catch (Exception e) {
                            // Any failure during the update is shown only as the exception message
                            // in a toast.
                            AppUtils.showToast(activity, e.getMessage());
                        }
                    } else {
                        AppUtils.showToast(activity, "Venda não enviada ainda!");
                    }
                } else {
                    // Abre detalhe da venda
                    Intent i = new Intent(activity.getBaseContext(), ActivityVendaDetalhe.class);
                    i.putExtra("id", cursor.getInt(0));
                    activity.startActivity(i);
                }
                return;
            }

            // ----- ActivityVendaDetalhe_Itens: abre editar item -----
            case 2: {
                SQLiteCursor cursor = (SQLiteCursor) parent.getAdapter().getItem(position);
                int vdiId = cursor.getInt(cursor.getColumnIndex("_id"));
                int vdiVedId = cursor.getInt(cursor.getColumnIndex("vdiVedId"));
                ActivityVendaDetalhe_Itens activity = (ActivityVendaDetalhe_Itens) target;
                int empId = AppUtils.getEmpId(activity);
                SQLiteDatabase db = activity.openOrCreateDatabase("maxvendas.db",Context.MODE_PRIVATE,null);
                // The edit screen opens only for unsent sales; a sent sale shows an alert instead.
                boolean isSent = VendasDatabase.isVendaSent(db, empId, vdiVedId);
                if (isSent) {
                    AppUtils.showAlertDialog(activity, "Venda já enviada!");
                } else {
                    Intent i = new Intent(activity.getBaseContext(), ActivityVendaDetalhe_ItensAdd.class);
                    i.putExtra("id", vdiVedId);
                    // Both the sale id, under id, and the item id, under vdiId, are passed to the
                    // edit screen.
                    i.putExtra("vdiId", vdiId);
                    activity.startActivity(i);
                }
                return;
            }
        }
    }
}
