/*
 * Runs a dialog button's action on ActivitySincronizar, chosen by which. A which of 0 sets the
 * company's last-import time to 0 and clears cadastrosImportados, so the registers count as not
 * imported. A which of 1 starts a SincronizarTask in mode 5, and any other value starts one in
 * mode 4.
 */
package app.callbacks;

import android.content.Context;
import android.content.DialogInterface;

import app.emoji.AppUtils;
import app.repository.ClientRepository;
import br.com.quadelix.max_vendas.ActivitySincronizar;

public final class SyncDialogClickListener implements DialogInterface.OnClickListener {
    public final ActivitySincronizar activity;
    /**
     * Fixed at construction. The button argument passed to onClick is ignored.
     */
    public final int which;

    @Override
    public final void onClick(DialogInterface dialog, int button) {
        switch (which) {
            case 0:
                int empId = AppUtils.getEmpId(activity);
                ClientRepository.setLastImport(activity.openOrCreateDatabase("maxvendas.db", Context.MODE_PRIVATE, null), empId, 0L);
                ActivitySincronizar.cadastrosImportados = false;
                return;
            case 1:
                // The task runs asynchronously with a single empty string as its argument.
                new SincronizarTask(activity, 5).execute("");
                return;
            default:
                new SincronizarTask(activity, 4).execute("");
                return;
        }
    }

    public SyncDialogClickListener(ActivitySincronizar activity, int which) {
        this.which = which;
        this.activity = activity;
    }
}
