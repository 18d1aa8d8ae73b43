package app.callbacks;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;

import androidx.appcompat.widget.SearchView;

import br.com.quadelix.max_vendas.ActivityVendaDetalhe_ItensAdd;

/**
 * Only onTextChanged acts. The other callbacks and the private helpers do nothing.
 */
public final class ItemTextWatcher implements TextWatcher {
    public final KeyEvent.Callback callback;
    public final int kind;

    private final void onEditableUpdated(Editable editable) {
    }

    private final void onEditableChanged(Editable editable) {
    }

    private final void onSequenceChanged(int i, int i2, int i3, CharSequence charSequence) {
    }

    private final void onSequenceEdited(int i, int i2, int i3, CharSequence charSequence) {
    }

    @Override // android.text.TextWatcher
    public final void afterTextChanged(Editable editable) {
        int kind = this.kind;
    }

    @Override // android.text.TextWatcher
    public final void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        int kind = this.kind;
    }

    @Override // android.text.TextWatcher
    public final void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        int i4 = this.kind;
        KeyEvent.Callback callback = this.callback;
        switch (i4) {
            case 0:
                // quantidadeJaAjustada is cleared only while pronto is true. Edits made while
                // pronto is false leave the flag as it is.
                if (((ActivityVendaDetalhe_ItensAdd) callback).pronto) {
                    ((ActivityVendaDetalhe_ItensAdd) callback).quantidadeJaAjustada = false;
                    return;
                }
                return;
            default:
                SearchView searchView = (SearchView) callback;
                // The text is stored in W before the emptiness check.
                boolean isEmpty = TextUtils.isEmpty(searchView.W = searchView.q.getText());
                searchView.t(!isEmpty);
                boolean z = searchView.V_3;
                // 8 is View.GONE and 0 is View.VISIBLE. x is hidden unless V_3 is set, O is false
                // and the text is empty; in that case v is hidden and x is shown.
                int i5 = 8;
                if (z && !searchView.O && isEmpty) {
                    searchView.v.setVisibility(8);
                    i5 = 0;
                }
                searchView.x.setVisibility(i5);
                searchView.p();
                searchView.s();
                charSequence.toString();
                return;
        }
    }

    public ItemTextWatcher(KeyEvent.Callback callback, int i) {
        this.kind = i;
        this.callback = callback;
    }
}
