package app.callbacks;

import android.content.DialogInterface;

public final class DialogDismissListener implements DialogInterface.OnClickListener {
    public final int action; // 0, 3, 4: no action, 1: dismiss, 2: cancel, other: dismiss
    public DialogDismissListener(int action) {
        this.action = action;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (action) {
            case 0: // NAO fecha o dialog
                break;
            case 1: // fecha o dialog
                dialog.dismiss();
                break;

            case 2: // cancela o dialog
                dialog.cancel();
                break;

            case 3: // nao faz nada
                break;

            case 4: // nao faz nada
                break;

            default: // por padrão, fecha o dialog
                dialog.dismiss();

        }
    }
}
