package app.callbacks;

import android.view.KeyEvent;
import android.view.View;

import androidx.appcompat.widget.SearchView;

import br.com.quadelix.max_vendas.ActivityVendaDetalhe_ItensAdd;

/**
 * Kinds 0 to 3 recompute totals on any focus change. Other kinds forward to the SearchView's own
 * listener L.
 */
public final class ItemFocusChangeListener implements View.OnFocusChangeListener {
    public final KeyEvent.Callback callback;
    public final int kind;

    @Override // android.view.View.OnFocusChangeListener
    public final void onFocusChange(View view, boolean z) {
        switch (this.kind) {
            case 0:
                KeyEvent.Callback callback = this.callback;
                // Losing focus clears pronto and adjusts the quantity to the package multiple
                // before totals are recomputed. Gaining focus sets pronto, which lets
                // ItemTextWatcher clear quantidadeJaAjustada on typing.
                if (!z) {
                    ((ActivityVendaDetalhe_ItensAdd) callback).pronto = false;
                    ((ActivityVendaDetalhe_ItensAdd) callback).tratarQuantidadeMultiplaEmbalagem();
                } else {
                    ((ActivityVendaDetalhe_ItensAdd) callback).pronto = true;
                }
                int i = ActivityVendaDetalhe_ItensAdd.zeroFlag;
                ((ActivityVendaDetalhe_ItensAdd) callback).atualizarTotais();
                return;
            case 1:
                int i2 = ActivityVendaDetalhe_ItensAdd.zeroFlag;
                ((ActivityVendaDetalhe_ItensAdd) this.callback).atualizarTotais();
                return;
            case 2:
                int i3 = ActivityVendaDetalhe_ItensAdd.zeroFlag;
                ((ActivityVendaDetalhe_ItensAdd) this.callback).atualizarTotais();
                return;
            case 3:
                int i4 = ActivityVendaDetalhe_ItensAdd.zeroFlag;
                ((ActivityVendaDetalhe_ItensAdd) this.callback).atualizarTotais();
                return;
            default:
                SearchView searchView = (SearchView) this.callback;
                View.OnFocusChangeListener onFocusChangeListener = searchView.L;
                // L may be null. When set, it receives the SearchView as the source, not the view
                // that changed focus.
                if (onFocusChangeListener != null) {
                    onFocusChangeListener.onFocusChange(searchView, z);
                    return;
                }
                return;
        }
    }

    public ItemFocusChangeListener(KeyEvent.Callback callback, int i) {
        this.kind = i;
        this.callback = callback;
    }
}
