package app.tasks;

import android.app.Activity;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import br.com.quadelix.max_vendas.ActivityVendaDetalhe;
import br.com.quadelix.max_vendas.R;

/**
 * Work run after a screen shows. Action 1 (items tab of a sale not yet saved, started on a
 * background thread after the "grave a venda" alert) goes back to the sale's first tab on the UI
 * thread. Action 2 (item screen, posted 200 ms after every resume, also the return from the
 * product, lot and packaging pickers) puts the cursor in the quantity field with its text selected
 * and opens the keyboard, so the quantity can be typed next; the field's focus listener then
 * recalculates the totals.
 */
public final class DelayedAction implements Runnable {
    public final int action;
    public final Activity activity;

    public DelayedAction(int action, Activity activity) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (action) {
            case 1:
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ActivityVendaDetalhe.tabHost.setCurrentTab(0);
                    }
                });
                break;
            default:
                EditText edtVdiQtde = (EditText) activity.findViewById(R.id.dialog_pedido_item_add_vdi_qtde);
                edtVdiQtde.requestFocus();
                edtVdiQtde.selectAll();
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(edtVdiQtde, InputMethodManager.SHOW_IMPLICIT);
        }
    }
}
