/*
 * Handles long presses on three kinds of list, chosen by mode. On a product row it finds the
 * products linked to that product through produtoEquivalente and reloads the product list with
 * them. On a sale row it asks before deleting the sale, and on a sale item row it asks before
 * removing the item, but only while the sale has not been sent. Deletions are carried out by
 * DeleteDialogClickListener, which receives this listener, the row id and a delete kind. Every
 * branch returns true, so the press is always consumed.
 */
package app.callbacks;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Toast;

import br.com.quadelix.max_vendas.ActivityProduto;
import br.com.quadelix.max_vendas.ActivityVenda;
import br.com.quadelix.max_vendas.ActivityVendaDetalhe_Itens;

import app.database.VendasDatabase;
import app.emoji.AppUtils;

public final class ItemLongClickListener implements AdapterView.OnItemLongClickListener {
    public final int mode; // 0 = produtos equivalentes, 1 = vendas, other = itens da venda
    /**
     * Cast to ActivityProduto, ActivityVenda or ActivityVendaDetalhe_Itens to match the mode.
     */
    public final Activity activity;

    public ItemLongClickListener(Activity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final boolean onItemLongClick(AdapterView adapter, View view, int position, long id) {
        // Rows are read back from the adapter as SQLiteCursor, so the list must be backed by a
        // cursor over SQLite.
        Adapter listAdapter = adapter.getAdapter();

        switch (this.mode) {
            case 0:
                {
                    SQLiteCursor cursor = (SQLiteCursor) listAdapter.getItem(position);
                    int productId = cursor.getInt(cursor.getColumnIndex("proId"));
                    ActivityProduto activity = (ActivityProduto) this.activity;
                    int companyId = AppUtils.getEmpId(activity);

                    // Only rows with a positive proId are looked up; any other row just consumes
                    // the press.
                    if (productId > 0) {
                        // The union collects products equivalent to productId within this company.
                        // It takes the targets of rows where productId is the origin, the origins
                        // of rows where it is the target, and the other targets of those origins,
                        // and UNION drops duplicates. With rows 5→8 and 3→5, product 5 gets 8 from
                        // the first select and 3 from the second. The text ends in an open
                        // comparison on peProId and is only run through rawQueryWithId together
                        // with productId.
                        String query = " SELECT peProId  FROM  (      SELECT preProIdDestino AS peProId      FROM produtoEquivalente      WHERE preProIdOrigem = " + String.valueOf(productId) +
                                "     and empId = " + String.valueOf(companyId) +
                                "   UNION      SELECT preProIdOrigem AS peProId      FROM produtoEquivalente      WHERE preProIdDestino = " + String.valueOf(productId) +
                                "     and empId = " + String.valueOf(companyId) +
                                "   UNION      SELECT preProIdDestino AS peProId      FROM produtoEquivalente      WHERE preProIdOrigem IN (SELECT preProIdOrigem                               FROM produtoEquivalente                               WHERE preProIdDestino = " + String.valueOf(productId) +
                                "                              and empId = " + String.valueOf(companyId) +
                                "                             )  ) AS pe  WHERE pe.peProId <> ";

                        SQLiteDatabase localDb = activity.openOrCreateDatabase("maxvendas.db", Context.MODE_PRIVATE, null);
                        Cursor equivCursor = app.callbacks.AppUtils.rawQueryWithId(productId, new StringBuilder(query), localDb, null);
                        boolean hasEquivalents = false;
                        try {
                            // The first run only tests whether any row exists. The same query then
                            // runs again on a new handle to collect the ids.
                            hasEquivalents = equivCursor.moveToFirst();
                        } finally {
                            equivCursor.close();
                        }
                        localDb.close();

                        if (hasEquivalents) {
                            SQLiteDatabase db2 = activity.openOrCreateDatabase("maxvendas.db", Context.MODE_PRIVATE, null);
                            Cursor ids = app.callbacks.AppUtils.rawQueryWithId(productId, new StringBuilder(query), db2, null);
                            // Builds a comma-separated id list, such as "8, 3, 9" for three
                            // matches, and passes it to loadProdutos unchanged.
                            String equivIds = "";
                            try {
                                if (ids.moveToFirst()) {
                                    do {
                                        int eqId = ids.getInt(0);
                                        if (equivIds.equals("")) {
                                            equivIds = String.valueOf(eqId);
                                        } else {
                                            equivIds += ", " + String.valueOf(eqId);
                                        }
                                    } while (ids.moveToNext());
                                }
                            } finally {
                                ids.close();
                            }
                            db2.close();

                            activity.loadProdutos(equivIds);
                            AppUtils.showToast(activity, "Produtos equivalentes ao produto id. " + String.valueOf(productId));
                        } else {
                            AppUtils.showToast(activity, "Item selecionado sem produto equivalente!");
                        }
                    }
                    return true;
                }

            case 1:
                {
                    ActivityVenda activityVenda = (ActivityVenda) activity;
                    SQLiteCursor cursor = (SQLiteCursor) listAdapter.getItem(position);
                    // The sale id is read from the first cursor column. An id of 0 opens no
                    // dialog.
                    final int vendaId = cursor.getInt(0);
                    if (vendaId != 0) {
                        try {
                            AlertDialog.Builder dlgAlert = new AlertDialog.Builder(activityVenda);
                            dlgAlert.setTitle("Exemplo Sistemas");
                            dlgAlert.setMessage("Deseja apagar a venda selecionada?");
                            // A null listener on the No button just lets the dialog close.
                            dlgAlert.setNegativeButton("Não", null);
                            // Kind 0 tells DeleteDialogClickListener to delete the whole sale with
                            // this id.
                            dlgAlert.setPositiveButton("Sim", new DeleteDialogClickListener(this, vendaId, 0));
                            dlgAlert.show();
                        } catch (Exception e) {
                            // Errors in building or showing the dialog go to
                            // app.callbacks.AppUtils.showError, not to the toast helper that the
                            // other branches use.
                            app.callbacks.AppUtils.showError(e, activityVenda.getBaseContext(), Toast.LENGTH_SHORT);
                        }
                    }
                    return true;
                }

            default:
                {
                    SQLiteCursor cursor = (SQLiteCursor) listAdapter.getItem(position);
                    final int itemId = cursor.getInt(cursor.getColumnIndex("_id"));
                    int vendaId = cursor.getInt(cursor.getColumnIndex("vdiVedId"));

                    ActivityVendaDetalhe_Itens activityDetalhe = (ActivityVendaDetalhe_Itens) this.activity;
                    int companyId = AppUtils.getEmpId(activityDetalhe);

                    SQLiteDatabase localDb = activityDetalhe.openOrCreateDatabase("maxvendas.db", Context.MODE_PRIVATE, null);
                    // A sale that has already been sent blocks removal: the press is consumed, but
                    // no dialog opens.
                    boolean sent = VendasDatabase.isVendaSent(localDb, companyId, vendaId);

                    if (itemId > 0 && !sent) {
                        try {
                            AlertDialog.Builder dlgAlert = new AlertDialog.Builder(activityDetalhe);
                            dlgAlert.setMessage("Deseja remover o item selecionado?");
                            dlgAlert.setNegativeButton("Não", null);
                            // Kind 1 makes the delete listener remove this item rather than a
                            // sale.
                            dlgAlert.setPositiveButton("Sim", new DeleteDialogClickListener(this, itemId, 1));
                            dlgAlert.show();
                        } catch (Exception e) {
                            AppUtils.showToast(activityDetalhe, e.getMessage());
                        }
                    }
                    return true;
                }
        }
    }
}
