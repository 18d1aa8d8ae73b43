/*
 * Checks the text typed in the password dialog. When it matches a fixed string it opens the
 * configuration screen; otherwise it shows an invalid-password alert.
 */
package app.callbacks;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import br.com.quadelix.max_vendas.ActivityConfig;
import br.com.quadelix.max_vendas.ActivityPrincipal;

import app.emoji.AppUtils;

public final class PasswordConfirmListener implements DialogInterface.OnClickListener {
    public final EditText passwordField;
    public final ActivityPrincipal activity;

    public PasswordConfirmListener(ActivityPrincipal activity, EditText passwordField) {
        this.activity = activity;
        this.passwordField = passwordField;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Trimming and compareToIgnoreCase make surrounding spaces and letter case irrelevant. The
        // button's which value is not consulted.
        if(passwordField.getText().toString().trim().compareToIgnoreCase("CONFIG_PASSWORD_PLACEHOLDER")==0)
        {
            activity.startActivity(new Intent(activity.getBaseContext(), ActivityConfig.class));
        }
        else
        {
            AppUtils.showAlertDialog(this.activity, "Senha inválida!");
        }
    }
}
