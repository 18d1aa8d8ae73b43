/*
 * Runs the confirm action of a delete dialog opened from a list long-click, reaching the screen
 * through the activity field of the ItemLongClickListener in listener. Kind 0 deletes a whole sale
 * for the current company through VendasDatabase.deleteVenda and reloads the ActivityVenda list.
 * Any other kind deletes one vendaItem row by _id and reloads ActivityVendaDetalhe_Itens. Both
 * branches catch every exception and report it on screen instead of throwing.
 */
package app.callbacks;

import android.content.Context;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.widget.AdapterView;
import android.widget.Toast;

import app.database.VendasDatabase;
import app.emoji.AppUtils;
import br.com.quadelix.max_vendas.ActivityVenda;
import br.com.quadelix.max_vendas.ActivityVendaDetalhe_Itens;

public final class DeleteDialogClickListener implements DialogInterface.OnClickListener {
    public final AdapterView.OnItemLongClickListener listener;
    public final int kind;
    /**
     * A sale id for kind 0 and a vendaItem _id for any other kind.
     */
    public final int itemId;

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialog, int which) {
        // The which argument is never checked, so the delete runs for whatever button this
        // listener is attached to.
        switch (kind) {
            case 0:
                ItemLongClickListener itemLongClickListener = (ItemLongClickListener) listener;
                try {
                    // The sale list is reloaded only after the delete succeeds. Any exception goes
                    // to app.callbacks.AppUtils.showError instead, and the list is left as it was.
                    VendasDatabase.deleteVenda(((ActivityVenda) itemLongClickListener.activity).openOrCreateDatabase("maxvendas.db", Context.MODE_PRIVATE, null),
                            AppUtils.getEmpId((ActivityVenda) itemLongClickListener.activity), itemId, true);
                    // The toast comes before the reload, so it shows even if carregarVendas later
                    // fails.
                    AppUtils.showToast((ActivityVenda) itemLongClickListener.activity, "Venda apagada com sucesso!");
                    ((ActivityVenda) itemLongClickListener.activity).carregarVendas();
                    return;
                } catch (Exception e) {
                    app.callbacks.AppUtils.showError(e, ((ActivityVenda) itemLongClickListener.activity).getBaseContext(), Toast.LENGTH_LONG);
                    return;
                }
            default:
                ItemLongClickListener itemLongClickListener2 = (ItemLongClickListener) listener;
                try {
                    SQLiteDatabase db = ((ActivityVendaDetalhe_Itens) itemLongClickListener2.activity).openOrCreateDatabase("maxvendas.db", Context.MODE_PRIVATE, null);
                    // delete returns the number of rows removed. A result of 0 means no row had
                    // this _id, and the error toast is shown.
                    int removidos = db.delete("vendaItem", "_id=?", new String[]{String.valueOf(itemId)});
                    db.close();
                    if (removidos > 0) {
                        ((ActivityVendaDetalhe_Itens) itemLongClickListener2.activity).carregarItens();
                        AppUtils.showToast((ActivityVendaDetalhe_Itens) itemLongClickListener2.activity, "Item removido com sucesso.");
                        return;
                    }
                    AppUtils.showToast((ActivityVendaDetalhe_Itens) itemLongClickListener2.activity, "Erro ao remover item.");
                    return;
                } catch (Exception e2) {
                    // In this branch only the exception message is shown, as a plain toast.
                    AppUtils.showToast((ActivityVendaDetalhe_Itens) itemLongClickListener2.activity, e2.getMessage());
                    return;
                }
        }
    }

    public DeleteDialogClickListener(AdapterView.OnItemLongClickListener listener, int itemId, int kind) {
        this.kind = kind;
        this.listener = listener;
        this.itemId = itemId;
    }
}
