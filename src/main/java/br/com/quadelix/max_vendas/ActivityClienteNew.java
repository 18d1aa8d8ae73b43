/*
 * A client registration screen that both creates a client and edits an existing one in the local
 * SQLite database maxvendas.db, scoped to the company id returned by AppUtils.getEmpId. onCreate
 * reads the "id" intent extra into clientId and, when it is non-zero, fills the form from the
 * matching cliente row, then shows or hides the optics section for the company. GravarClick
 * validates the required fields, looks up the CPF/CNPJ to refuse duplicates, and then updates the
 * edited row or inserts a new one with a negative cliId. Leaving goes through CancelarClick's
 * confirmation, and the back button is routed there too.
 */
package br.com.quadelix.max_vendas;

import app.callbacks.ConfirmClickListener;

import app.repository.ClientRepository;

import app.emoji.AppUtils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Database work opens maxvendas.db at each step instead of holding a connection in a field.
 * clientId is the only field, and it is what links onCreate to GravarClick.
 */
public class ActivityClienteNew extends Activity {
    /**
     * Set once in onCreate from the "id" intent extra. GravarClick compares it with the id found
     * by CPF/CNPJ to choose between refusing, updating and inserting.
     */
    public int clientId = 0; // id of the client being edited, 0 when creating a new one

    /**
     * This asks before leaving without saving. "Não" only dismisses the dialog. Errors while
     * building the dialog go to app.callbacks.AppUtils.showError instead of propagating.
     */
    public void CancelarClick(View view) {
        // The dialog is built on ActivityClienteNew.this so it belongs to this activity's window.
        // The view argument is never read, which is why onBackPressed can pass null.
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(
                    ActivityClienteNew.this);
            builder.setMessage("Deseja sair do cadastro do cliente sem gravar?");
            builder.setNegativeButton("Não", null);
            // The "Sim" choice is handed to ConfirmClickListener with this activity and 0. Nothing
            // else in this method reacts to the choice, so leaving the screen depends on that
            // listener.
            builder.setPositiveButton("Sim", new ConfirmClickListener(this, 0));
            builder.show();
        } catch (Exception e) {
            app.callbacks.AppUtils.showError(e, getBaseContext(), 0);
        }
    }

    /**
     * This checks the required fields in screen order and stops at the first failure, showing an
     * alert and focusing that field. It then either updates the client being edited or inserts a
     * new client with a negative id.
     */
    public void GravarClick(View view) {
        // empresaId scopes the duplicate lookup, the refusal query, the update lookup, the max-id
        // query and the insert. It is read once, so all of them use the same company.
        int empresaId = 0;
        SQLiteDatabase db = null;

        empresaId = AppUtils.getEmpId(ActivityClienteNew.this);

        // Fields are checked in screen order, and each failure returns before any database call. A
        // save therefore never reaches the lookup or the writes with a required field blank or
        // badly sized. tb is reused so that requestFocus lands on the field that failed.
        EditText tb = (EditText) findViewById(R.id.editTextRazao);

        // trim() makes a field holding only spaces count as empty.
        if (tb.getText().toString().trim().equals("")) {
            AppUtils.showAlertDialog(this, "Razão Social não informada!");
            tb.requestFocus();
            return;
        }

        tb = (EditText) findViewById(R.id.editTextFantasia);
        if (tb.getText().toString().trim().equals("")) {
            AppUtils.showAlertDialog(this, "Fantasia não informada!");
            tb.requestFocus();
            return;
        }

        tb = (EditText) findViewById(R.id.editTextCnpj);
        // Emptiness and length are measured on the extractDigits result rather than on the raw
        // text the user typed.
        String cpfCnpjUnformatted = AppUtils.extractDigits(tb.getText().toString().trim());
        if (cpfCnpjUnformatted.trim().equals("")) {
            AppUtils.showAlertDialog(this, "CPF / CNPJ não informado!");
            tb.requestFocus();
            return;
        }

        // Only lengths 11 and 14 pass, so a 12-character result, for example, is refused here.
        // Later the same length chooses cliTipo.
        if ((cpfCnpjUnformatted.trim().length() != 11) && (cpfCnpjUnformatted.trim().length() != 14)) {
            AppUtils.showAlertDialog(this, "CPF / CNPJ informado inválido!");
            tb.requestFocus();
            return;
        }

        tb = (EditText) findViewById(R.id.editTextEndereco);
        if (tb.getText().toString().trim().equals("")) {
            AppUtils.showAlertDialog(this, "Endereço não informado!");
            tb.requestFocus();
            return;
        }

        tb = (EditText) findViewById(R.id.editTextNumeroEndereco);
        if (tb.getText().toString().trim().equals("")) {
            AppUtils.showAlertDialog(this, "Número endereço não informado!");
            tb.requestFocus();
            return;
        }

        tb = (EditText) findViewById(R.id.editTextBairro);
        if (tb.getText().toString().trim().equals("")) {
            AppUtils.showAlertDialog(this, "Bairro não informado!");
            tb.requestFocus();
            return;
        }

        tb = (EditText) findViewById(R.id.editTextCidade);
        if (tb.getText().toString().trim().equals("")) {
            AppUtils.showAlertDialog(this, "Cidade não informada!");
            tb.requestFocus();
            return;
        }

        tb = (EditText) findViewById(R.id.editTextCep);
        // An empty CEP result gets the "não informado" message first. The length message below
        // therefore only appears for non-empty input of the wrong size, for example 7 characters.
        String cepUnformatted = AppUtils.extractDigits(tb.getText().toString().trim());
        if (cepUnformatted.trim().equals("")) {
            AppUtils.showAlertDialog(this, "CEP não informado!");
            tb.requestFocus();
            return;
        }

        if (cepUnformatted.trim().length() != 8) {
            AppUtils.showAlertDialog(this, "CEP informado inválida (deve possuir 8 dígitos)!");
            tb.requestFocus();
            return;
        }

        tb = (EditText) findViewById(R.id.editTextFone);
        String telefoneUnformatted = AppUtils.extractDigits(tb.getText().toString().trim());
        if (telefoneUnformatted.trim().equals("")) {
            AppUtils.showAlertDialog(this, "Fone não informado!");
            tb.requestFocus();
            return;
        }

        // Fone must give 10 or 11 characters. Fax and celular are not validated at all and are
        // saved as whatever extractDigits returns, which may be empty.
        if ((telefoneUnformatted.trim().length() != 10) && (telefoneUnformatted.trim().length() != 11)) {
            AppUtils.showAlertDialog(this, "Fone informado inválido (deve possuir 10 ou 11 dígitos)!");
            tb.requestFocus();
            return;
        }

        Spinner spinner = (Spinner) findViewById(R.id.spinnerUF);
        // getSelectedItemPosition returns AdapterView.INVALID_POSITION (-1) when nothing is
        // selected, so the check refuses a save with no UF chosen.
        if (spinner.getSelectedItemPosition() < 0) {
            AppUtils.showAlertDialog(this, "UF não informada!");
            spinner.requestFocus();
            return;
        }

        // Grava paramentros

        String nome, rgInsc, fantasia, endereco, bairro, cidade, uf, cep, endNumero, email, limCredito, telefone,
                celular, fax, cpfCnpj, vContatoNome, vOticaObs;

        String vOticaLongeOeEsf, vOticaLongeOeCil, vOticaLongeOeEixo, vOticaLongeOeDnp,
                vOticaLongeOeAlt, vOticaLongeOdEsf, vOticaLongeOdCil, vOticaLongeOdEixo, vOticaLongeOdDnp, vOticaLongeOdAlt;

        String vOticaPertoOeEsf, vOticaPertoOeCil, vOticaPertoOeEixo, vOticaPertoOeDnp,
                vOticaPertoOeAlt, vOticaPertoOdEsf, vOticaPertoOdCil, vOticaPertoOdEixo, vOticaPertoOdDnp, vOticaPertoOdAlt, vOticaPertoOdAd, vOticaPertoOeAd;

        String vOticaLongeOeCo, vOticaLongeOdCo, vOticaPertoOdCo, vOticaPertoOeCo;

        Integer tipoCliente;

        // Values are read again from the views instead of being reused from the checks above. Text
        // fields are trimmed and upper-cased, and each one goes through substringSafe with its own
        // limit: 50 here, 20 for RG/Insc, 120 for the address, 30 for bairro and cidade.
        nome = AppUtils.substringSafe(((EditText) findViewById(R.id.editTextRazao)).getText().toString().trim().toUpperCase(), 50);

        EditText editTextCpfCnpj = (EditText) findViewById(R.id.editTextCnpj);

        // This is the same CPF/CNPJ view as in the check above, so the value has already passed
        // the 11-or-14 length rule before substringSafe is applied with a limit of 20.
        cpfCnpj = AppUtils.substringSafe(AppUtils.extractDigits(editTextCpfCnpj.getText().toString()).trim(), 20);

        // An 11-character CPF/CNPJ gives cliTipo 0. Any other length gives 1, and after validation
        // that can only be 14.
        if (cpfCnpj.trim().length() == 11) {
            tipoCliente = 0;
        } else {
            tipoCliente = 1;
        }

        rgInsc = AppUtils.substringSafe(((EditText) findViewById(R.id.editTextRGInsc)).getText().toString().trim().toUpperCase(), 20);
        fantasia = AppUtils.substringSafe(((EditText) findViewById(R.id.editTextFantasia)).getText().toString().trim().toUpperCase(), 50);
        endereco = AppUtils.substringSafe(((EditText) findViewById(R.id.editTextEndereco)).getText().toString().trim().toUpperCase(), 120);
        bairro = AppUtils.substringSafe(((EditText) findViewById(R.id.editTextBairro)).getText().toString().trim().toUpperCase(), 30);
        cidade = AppUtils.substringSafe(((EditText) findViewById(R.id.editTextCidade)).getText().toString().trim().toUpperCase(), 30);
        // UF is taken from the selected spinner item's text, passed to substringSafe with a limit
        // of 2, and upper-cased afterwards. The position check above guarantees that an item is
        // selected.
        uf = AppUtils.substringSafe(((Spinner) findViewById(R.id.spinnerUF)).getSelectedItem().toString(), 2).toUpperCase();

        // CEP, fone, fax and celular are stored as the extractDigits result, not as the formatted
        // text. The limits are 9, 11, 10 and 11. onCreate formats them again with formatCep and
        // formatPhone when it loads a client.
        cep = AppUtils.substringSafe(AppUtils.extractDigits(((EditText) findViewById(R.id.editTextCep)).getText().toString().trim()), 9);
        endNumero = AppUtils.substringSafe(((EditText) findViewById(R.id.editTextNumeroEndereco)).getText().toString().trim().toUpperCase(), 10);
        telefone = AppUtils.substringSafe(AppUtils.extractDigits(((EditText) findViewById(R.id.editTextFone)).getText().toString().trim()), 11);
        fax = AppUtils.substringSafe(AppUtils.extractDigits(((EditText) findViewById(R.id.editTextFax)).getText().toString().trim()), 10);
        celular = AppUtils.substringSafe(AppUtils.extractDigits(((EditText) findViewById(R.id.editTextCelular)).getText().toString().trim()), 11);
        email = AppUtils.substringSafe(((EditText) findViewById(R.id.editTextEmail)).getText().toString().trim().toUpperCase(), 254);
        vContatoNome = AppUtils.substringSafe(((EditText) findViewById(R.id.editTextContatoNome)).getText().toString().trim().toUpperCase(), 254);


        // The optics fields are always read, even when onCreate hid their section with GONE. Those
        // views still exist, so a save writes back whatever they hold: the loaded values for an
        // edited client, or their initial content for a new one.
        EditText editTextOticaLongeOdEsf = (EditText) findViewById(R.id.editTextOticaLongeOdEsf);
        EditText editTextOticaLongeOdCil = (EditText) findViewById(R.id.editTextOticaLongeOdCil);
        EditText editTextOticaLongeOdEixo = (EditText) findViewById(R.id.editTextOticaLongeOdEixo);
        EditText editTextOticaLongeOdDnp = (EditText) findViewById(R.id.editTextOticaLongeOdDnp);
        EditText editTextOticaLongeOdAlt = (EditText) findViewById(R.id.editTextOticaLongeOdAlt);

        EditText editTextOticaLongeOeEsf = (EditText) findViewById(R.id.editTextOticaLongeOeEsf);
        EditText editTextOticaLongeOeCil = (EditText) findViewById(R.id.editTextOticaLongeOeCil);
        EditText editTextOticaLongeOeEixo = (EditText) findViewById(R.id.editTextOticaLongeOeEixo);
        EditText editTextOticaLongeOeDnp = (EditText) findViewById(R.id.editTextOticaLongeOeDnp);
        EditText editTextOticaLongeOeAlt = (EditText) findViewById(R.id.editTextOticaLongeOeAlt);

        EditText editTextOticaLongeOdCo = (EditText) findViewById(R.id.editTextOticaLongeOdCo);
        EditText editTextOticaLongeOeCo = (EditText) findViewById(R.id.editTextOticaLongeOeCo);

        EditText editTextOticaPertoOdEsf = (EditText) findViewById(R.id.editTextOticaPertoOdEsf);
        EditText editTextOticaPertoOdCil = (EditText) findViewById(R.id.editTextOticaPertoOdCil);
        EditText editTextOticaPertoOdEixo = (EditText) findViewById(R.id.editTextOticaPertoOdEixo);
        EditText editTextOticaPertoOdDnp = (EditText) findViewById(R.id.editTextOticaPertoOdDnp);
        EditText editTextOticaPertoOdAlt = (EditText) findViewById(R.id.editTextOticaPertoOdAlt);
        EditText editTextOticaPertoOdAd = (EditText) findViewById(R.id.editTextOticaPertoOdAd);

        EditText editTextOticaPertoOeEsf = (EditText) findViewById(R.id.editTextOticaPertoOeEsf);
        EditText editTextOticaPertoOeCil = (EditText) findViewById(R.id.editTextOticaPertoOeCil);
        EditText editTextOticaPertoOeEixo = (EditText) findViewById(R.id.editTextOticaPertoOeEixo);
        EditText editTextOticaPertoOeDnp = (EditText) findViewById(R.id.editTextOticaPertoOeDnp);
        EditText editTextOticaPertoOeAlt = (EditText) findViewById(R.id.editTextOticaPertoOeAlt);
        EditText editTextOticaPertoOeAd = (EditText) findViewById(R.id.editTextOticaPertoOeAd);

        EditText editTextOticaPertoOdCo = (EditText) findViewById(R.id.editTextOticaPertoOdCo);
        EditText editTextOticaPertoOeCo = (EditText) findViewById(R.id.editTextOticaPertoOeCo);

        EditText editTextOticaObs = (EditText) findViewById(R.id.editTextOticaObs);



        // At this call site the optics values get neither toUpperCase nor substringSafe, unlike
        // the fields above. Only getTrimmedText is applied.
        vOticaLongeOdEsf = app.callbacks.AppUtils.getTrimmedText(editTextOticaLongeOdEsf);
        vOticaLongeOdCil = app.callbacks.AppUtils.getTrimmedText(editTextOticaLongeOdCil);
        vOticaLongeOdEixo = app.callbacks.AppUtils.getTrimmedText(editTextOticaLongeOdEixo);
        vOticaLongeOdDnp = app.callbacks.AppUtils.getTrimmedText(editTextOticaLongeOdDnp);
        vOticaLongeOdAlt = app.callbacks.AppUtils.getTrimmedText(editTextOticaLongeOdAlt);

        vOticaLongeOeEsf = app.callbacks.AppUtils.getTrimmedText(editTextOticaLongeOeEsf);
        vOticaLongeOeCil = app.callbacks.AppUtils.getTrimmedText(editTextOticaLongeOeCil);
        vOticaLongeOeEixo = app.callbacks.AppUtils.getTrimmedText(editTextOticaLongeOeEixo);
        vOticaLongeOeDnp = app.callbacks.AppUtils.getTrimmedText(editTextOticaLongeOeDnp);
        vOticaLongeOeAlt = app.callbacks.AppUtils.getTrimmedText(editTextOticaLongeOeAlt);

        vOticaLongeOdCo = app.callbacks.AppUtils.getTrimmedText(editTextOticaLongeOdCo);
        vOticaLongeOeCo = app.callbacks.AppUtils.getTrimmedText(editTextOticaLongeOeCo);

        vOticaPertoOdEsf = app.callbacks.AppUtils.getTrimmedText(editTextOticaPertoOdEsf);
        vOticaPertoOdCil = app.callbacks.AppUtils.getTrimmedText(editTextOticaPertoOdCil);
        vOticaPertoOdEixo = app.callbacks.AppUtils.getTrimmedText(editTextOticaPertoOdEixo);
        vOticaPertoOdDnp = app.callbacks.AppUtils.getTrimmedText(editTextOticaPertoOdDnp);
        vOticaPertoOdAlt = app.callbacks.AppUtils.getTrimmedText(editTextOticaPertoOdAlt);
        vOticaPertoOdAd = app.callbacks.AppUtils.getTrimmedText(editTextOticaPertoOdAd);

        vOticaPertoOeEsf = app.callbacks.AppUtils.getTrimmedText(editTextOticaPertoOeEsf);
        vOticaPertoOeCil = app.callbacks.AppUtils.getTrimmedText(editTextOticaPertoOeCil);
        vOticaPertoOeEixo = app.callbacks.AppUtils.getTrimmedText(editTextOticaPertoOeEixo);
        vOticaPertoOeDnp = app.callbacks.AppUtils.getTrimmedText(editTextOticaPertoOeDnp);
        vOticaPertoOeAlt = app.callbacks.AppUtils.getTrimmedText(editTextOticaPertoOeAlt);
        vOticaPertoOeAd = app.callbacks.AppUtils.getTrimmedText(editTextOticaPertoOeAd);

        vOticaPertoOdCo = app.callbacks.AppUtils.getTrimmedText(editTextOticaPertoOdCo);
        vOticaPertoOeCo = app.callbacks.AppUtils.getTrimmedText(editTextOticaPertoOeCo);

        vOticaObs = app.callbacks.AppUtils.getTrimmedText(editTextOticaObs);

        // The credit limit is fixed at the text "0.01" rather than read from the screen. Only the
        // insert path stores it, so an update leaves cliLimitCred as it was.
        limCredito = String.valueOf(0.01);


        // The timestamp uses the device's default time zone and the pattern yyyy-MM-dd HH:mm:ss.
        // Both the update and the insert write it to cliDatCad, so an edit replaces the stored
        // registration time.
        String datCad = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());

        // A third extraction of the same CPF/CNPJ, this time without a length limit, feeds the
        // duplicate lookup. It must equal the stored cliCpfCgc text exactly, and both save paths
        // store that column from extractDigits.
        String cpfCnpjUnform = AppUtils.extractDigits(editTextCpfCnpj.getText().toString().trim());
        Integer idClienteExistente = 0;
        // The lookup uses its own connection, closed as soon as the cursor is read and before any
        // dialog or write happens.
        db = openOrCreateDatabase("maxvendas.db", MODE_PRIVATE, null);

        // The CPF/CNPJ is bound as a ? parameter, while empresaId is concatenated as an int.
        // Because the filter is per company, the same CPF/CNPJ stored under another empId is not
        // treated as a duplicate.
        String sql = " select cliId from cliente where 1=1 " +
                "and cliCpfCgc = ? " +
                " and empId = " + String.valueOf(empresaId);

        Cursor crsCliente = db.rawQuery(sql, new String[]{cpfCnpjUnform});

        try {
            // Only the first matching row is read. With no match, idClienteExistente stays 0.
            if (crsCliente.moveToFirst()) {
                idClienteExistente = crsCliente.getInt(crsCliente.getColumnIndex("cliId"));
            }
        } finally {
            crsCliente.close();
        }
        db.close();

        // A client being edited whose new CPF/CNPJ no client holds yet is updated, not inserted.
        if (idClienteExistente == 0) {
            // Example: editing cliId 42 with a CPF/CNPJ that no row holds gives 42 here. The
            // refusal check below is then false and the update runs. Creating a client (clientId
            // 0) leaves 0 and falls through to the insert.
            idClienteExistente = clientId;
        }

        // A non-zero value leads to either a refusal or the update. Zero skips this whole block
        // and reaches the insert.
        if (idClienteExistente != 0) {
            // The save is refused when the CPF/CNPJ already belongs to a client and this screen is
            // either creating one (clientId 0) or editing a different client. Only the client being
            // edited goes on to the update below.
            if ((clientId == 0) || (clientId != idClienteExistente)) {
                // Verifica se o cliente esta desativado para poder mostrar mensagem a apropriada ao usuario
                db = openOrCreateDatabase("maxvendas.db", MODE_PRIVATE, null);

                // This second query only chooses the wording of the refusal message. It runs only
                // when the save is already going to be refused.
                Cursor crsCliente2 = db.rawQuery(" select cliDesativa from cliente where 1=1 " +
                        "and cliId = " + String.valueOf(idClienteExistente) +
                        " and empId = " + String.valueOf(empresaId), null);

                Boolean clienteDesativado = false;

                try {
                    if (crsCliente2.moveToFirst()) {
                        // Only a cliDesativa value of -1 is treated as deactivated. Any other
                        // value, or no row at all, gives the plain message.
                        clienteDesativado = (crsCliente2.getInt(crsCliente2.getColumnIndex("cliDesativa")) == -1);
                    }
                } finally {
                    crsCliente2.close();
                }
                db.close();

                // The return after this alert leaves the form open with everything the user typed,
                // and nothing has been written to the database.
                AppUtils.showAlertDialog(this, "Já existe cliente cadastrado com CPF/CNPJ informado!" + (clienteDesativado ? " Obs.: Cliente desativado." : ""));
                return;
            }

            // Alteracao dos dados do cliente
            String primaryKey;

            // The update is keyed on the _id returned here, not on cliId. The edited client's cliId
            // and company decide which record changes.
            primaryKey = String.valueOf(ClientRepository.findClientId(openOrCreateDatabase("maxvendas.db", MODE_PRIVATE, null), empresaId, idClienteExistente, true));

            // The update and its messages sit inside the try, so an exception's message is shown
            // as a toast and the screen stays open. The method returns afterwards in every case.
            try {
                db = openOrCreateDatabase("maxvendas.db", MODE_PRIVATE, null);

                // The update writes the same columns as the insert, minus cliId, cliTipoCad,
                // cliLimitCred and empId. An edit made here therefore never changes a client's id
                // or company.
                ContentValues args = new ContentValues();

                args.put("cliNome", nome);
                args.put("cliTipo", tipoCliente);
                args.put("cliCpfCgc", cpfCnpj);
                args.put("cliRgInsc", rgInsc);
                args.put("cliFantasia", fantasia);
                args.put("cliFatEnd", endereco);
                args.put("cliFatBairro", bairro);
                args.put("cliFatCidade", cidade);
                args.put("cliFatUf", uf);
                args.put("cliFatCep", cep);
                args.put("cliFatEndNumero", endNumero);
                args.put("cliDatCad", datCad);
                args.put("cliFone", telefone);
                args.put("cliFax", fax);
                args.put("cliCelular", celular);
                args.put("cliEmail", email);
                args.put("vContatoNome", vContatoNome);
                args.put("cliOticaObs", vOticaObs);
                args.put("cliOticaLongeOdAlt", vOticaLongeOdAlt);
                args.put("cliOticaLongeOdCil", vOticaLongeOdCil);
                args.put("cliOticaLongeOdCo", vOticaLongeOdCo);
                args.put("cliOticaLongeOdDnp", vOticaLongeOdDnp);
                args.put("cliOticaLongeOdEixo", vOticaLongeOdEixo);
                args.put("cliOticaLongeOdEsf", vOticaLongeOdEsf);
                args.put("cliOticaLongeOeAlt", vOticaLongeOeAlt);
                args.put("cliOticaLongeOeCil", vOticaLongeOeCil);
                args.put("cliOticaLongeOeCo", vOticaLongeOeCo);
                args.put("cliOticaLongeOeDnp", vOticaLongeOeDnp);
                args.put("cliOticaLongeOeEixo", vOticaLongeOeEixo);
                args.put("cliOticaLongeOeEsf", vOticaLongeOeEsf);
                args.put("cliOticaPertoOdAd", vOticaPertoOdAd);
                args.put("cliOticaPertoOdAlt", vOticaPertoOdAlt);
                args.put("cliOticaPertoOdCil", vOticaPertoOdCil);
                args.put("cliOticaPertoOdCo", vOticaPertoOdCo);
                args.put("cliOticaPertoOdDnp", vOticaPertoOdDnp);
                args.put("cliOticaPertoOdEixo", vOticaPertoOdEixo);
                args.put("cliOticaPertoOdEsf", vOticaPertoOdEsf);
                args.put("cliOticaPertoOeAd", vOticaPertoOeAd);
                args.put("cliOticaPertoOeAlt", vOticaPertoOeAlt);
                args.put("cliOticaPertoOeCil", vOticaPertoOeCil);
                args.put("cliOticaPertoOeCo", vOticaPertoOeCo);
                args.put("cliOticaPertoOeDnp", vOticaPertoOeDnp);
                args.put("cliOticaPertoOeEixo", vOticaPertoOeEixo);
                args.put("cliOticaPertoOeEsf", vOticaPertoOeEsf);
                // vEnviou is written as 0 on both the update and the insert, so every save from
                // this screen sets it back to 0.
                args.put("vEnviou", 0);

                // The WHERE clause binds the _id value from findClientId as a string. If no row
                // has that _id, the count is 0 and the error toast is shown.
                int afetou = db.update("cliente", args, "_id=?", new String[]{primaryKey});

                // A positive count closes the screen with finish(). Zero rows leaves the form open
                // so the user can try again.
                if (afetou > 0) {
                    db.close();
                    AppUtils.showToast(ActivityClienteNew.this, "Cadastro do cliente atualizado com sucesso.");
                    finish();
                } else {
                    db.close();
                    AppUtils.showToast(ActivityClienteNew.this, "Erro ao atualizar cliente!");
                }
            } catch (Exception ex) {
                AppUtils.showToast(ActivityClienteNew.this, ex.getMessage());
            }
            // This return keeps the edit path from reaching the insert code below.
            return;
        }


        Integer newPk = 0;

        db = openOrCreateDatabase("maxvendas.db", MODE_PRIVATE, null);
        // abs() makes both positive ids and device-created negative ids count. For example, with
        // cliId values 10 and -12 in this company, the result is 12 and the new id becomes (12 +
        // 1) * -1 = -13. Only this company's rows are scanned, so different companies can be given
        // the same negative id.
        Cursor rsId = db.rawQuery(" select max(abs(cliId)) as max_cliId " +
                "from cliente " +
                "where 1=1 " +
                "and empId = " + String.valueOf(empresaId), null);

        try {
            if (rsId.moveToFirst()) {
                // When the company has no clients, the aggregate row holds NULL. The id then
                // depends on what getInt reads for it, and a read of 0 makes the new id -1.
                newPk = rsId.getInt(rsId.getColumnIndex("max_cliId"));
            }
        } finally {
            rsId.close();
        }
        db.close();

        // clientes criados no aparelho recebem id negativo
        newPk = (newPk + 1) * (-1);

        // Everything from opening the database to the result toast is inside the try, so any
        // exception's message is shown and the screen stays open.
        try {


            db = openOrCreateDatabase("maxvendas.db", MODE_PRIVATE, null);

            ContentValues valuesToInsert = new ContentValues();

            // cliId is supplied explicitly with the negative value. No _id value is put in the
            // values.
            valuesToInsert.put("cliId", newPk);

            valuesToInsert.put("cliNome", nome);
            valuesToInsert.put("cliTipo", tipoCliente);

            // cliTipoCad "0", cliLimitCred and empId are set only on creation. The update path
            // never touches them.
            valuesToInsert.put("cliTipoCad", "0");

            valuesToInsert.put("cliCpfCgc", cpfCnpj);
            valuesToInsert.put("cliRgInsc", rgInsc);
            valuesToInsert.put("cliFantasia", fantasia);
            valuesToInsert.put("cliFatEnd", endereco);
            valuesToInsert.put("cliFatBairro", bairro);
            valuesToInsert.put("cliFatCidade", cidade);
            valuesToInsert.put("cliFatUf", uf);
            valuesToInsert.put("cliFatCep", cep);
            valuesToInsert.put("cliFatEndNumero", endNumero);
            valuesToInsert.put("cliDatCad", datCad);

            valuesToInsert.put("cliLimitCred", limCredito);

            valuesToInsert.put("cliFone", telefone);
            valuesToInsert.put("cliFax", fax);
            valuesToInsert.put("cliCelular", celular);
            valuesToInsert.put("cliEmail", email);
            valuesToInsert.put("vContatoNome", vContatoNome);
            valuesToInsert.put("cliOticaObs", vOticaObs);
            valuesToInsert.put("cliOticaLongeOdAlt", vOticaLongeOdAlt);
            valuesToInsert.put("cliOticaLongeOdCil", vOticaLongeOdCil);
            valuesToInsert.put("cliOticaLongeOdCo", vOticaLongeOdCo);
            valuesToInsert.put("cliOticaLongeOdDnp", vOticaLongeOdDnp);
            valuesToInsert.put("cliOticaLongeOdEixo", vOticaLongeOdEixo);
            valuesToInsert.put("cliOticaLongeOdEsf", vOticaLongeOdEsf);
            valuesToInsert.put("cliOticaLongeOeAlt", vOticaLongeOeAlt);
            valuesToInsert.put("cliOticaLongeOeCil", vOticaLongeOeCil);
            valuesToInsert.put("cliOticaLongeOeCo", vOticaLongeOeCo);
            valuesToInsert.put("cliOticaLongeOeDnp", vOticaLongeOeDnp);
            valuesToInsert.put("cliOticaLongeOeEixo", vOticaLongeOeEixo);
            valuesToInsert.put("cliOticaLongeOeEsf", vOticaLongeOeEsf);
            valuesToInsert.put("cliOticaPertoOdAd", vOticaPertoOdAd);
            valuesToInsert.put("cliOticaPertoOdAlt", vOticaPertoOdAlt);
            valuesToInsert.put("cliOticaPertoOdCil", vOticaPertoOdCil);
            valuesToInsert.put("cliOticaPertoOdCo", vOticaPertoOdCo);
            valuesToInsert.put("cliOticaPertoOdDnp", vOticaPertoOdDnp);
            valuesToInsert.put("cliOticaPertoOdEixo", vOticaPertoOdEixo);
            valuesToInsert.put("cliOticaPertoOdEsf", vOticaPertoOdEsf);
            valuesToInsert.put("cliOticaPertoOeAd", vOticaPertoOeAd);
            valuesToInsert.put("cliOticaPertoOeAlt", vOticaPertoOeAlt);
            valuesToInsert.put("cliOticaPertoOeCil", vOticaPertoOeCil);
            valuesToInsert.put("cliOticaPertoOeCo", vOticaPertoOeCo);
            valuesToInsert.put("cliOticaPertoOeDnp", vOticaPertoOeDnp);
            valuesToInsert.put("cliOticaPertoOeEixo", vOticaPertoOeEixo);
            valuesToInsert.put("cliOticaPertoOeEsf", vOticaPertoOeEsf);

            // empId is stored as the string form of the same company id used by the duplicate
            // lookup and the max-id query, which ties the new row to that company.
            valuesToInsert.put("empId", String.valueOf(empresaId));
            valuesToInsert.put("vEnviou", 0);


            // SQLiteDatabase.insert returns the new row id, or -1 on failure. "_id" is the
            // nullColumnHack, which is only used when the values are empty, and here they never
            // are.
            Long insertedRows = db.insert("cliente", "_id", valuesToInsert);

            // A row id above 0 counts as success and closes the screen. Any other result leaves
            // the form open.
            if (insertedRows > 0) {
                db.close();
                AppUtils.showToast(ActivityClienteNew.this, "Cliente gravado com sucesso.");
                finish();
            } else {
                db.close();
                AppUtils.showToast(ActivityClienteNew.this, "Erro ao gravar cliente!");
            }

        } catch (Exception e) {
            AppUtils.showToast(ActivityClienteNew.this, e.getMessage());
        }
    }

    /**
     * Back is routed through the same confirmation as the cancel button and super.onBackPressed is
     * never called, so pressing back never closes the screen by itself.
     */
    @Override
    public final void onBackPressed() {
        CancelarClick(null);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cliente_new);

        String nomeEmpresa;

        SQLiteDatabase dbEmpresa = openOrCreateDatabase("maxvendas.db", MODE_PRIVATE, null);
        // The company name is looked up with the same getEmpId value that the client query uses
        // below, and it is wrapped in parentheses for the title.
        nomeEmpresa = " (" + AppUtils.getCompanyName(dbEmpresa, AppUtils.getEmpId(this)) + ")";
        dbEmpresa.close();

        // The title reads "Novo Cliente" in both modes. Edit mode shows only through the
        // pre-filled fields.
        setTitle("Max-Vendas: Novo Cliente" + nomeEmpresa);

        Intent intent = getIntent();
        // A missing extra gives 0, which means a new client. Any non-zero value, including
        // negative ids created on the device, is loaded for editing.
        clientId = intent.getIntExtra("id", 0);
        if (clientId != 0) {
            SQLiteDatabase database = openOrCreateDatabase("maxvendas.db", MODE_PRIVATE, null);

            // concat receives three pieces: the column list, the company filter from
            // buildIdString, and the cliId placeholder. clientId is bound to that placeholder as a
            // string.
            String sql = app.callbacks.AppUtils.concat(" select cliId, cliNome, cliFantasia, cliCpfCgc, cliFatEnd, cliFatEndNumero, cliFatBairro, cliFatCidade, cliFatUf, cliFatCep, cliFone, cliCelular, cliEmail, cliLimitCred, cliAtacado, " +
                    "cliRgInsc, cliFax, " +

                    " case when vDataVisita is null then '2000-01-01' else vDataVisita end as vDataVisita, " +
                    "case when vGpsLatitude is null then 0 else vGpsLatitude end as vGpsLatitude, " +
                    "case when vGpsLongitude is null then 0 else vGpsLongitude end as vGpsLongitude, " +
                    "vContatoNome," +

                    "cliOticaLongeOdAlt, cliOticaLongeOdCil, cliOticaLongeOdCo, cliOticaLongeOdDnp, cliOticaLongeOdEixo, cliOticaLongeOdEsf, " +
                    "cliOticaLongeOeAlt, cliOticaLongeOeCil, cliOticaLongeOeCo, cliOticaLongeOeDnp, cliOticaLongeOeEixo, cliOticaLongeOeEsf," +

                    "cliOticaPertoOdAd, cliOticaPertoOdAlt, cliOticaPertoOdCil, cliOticaPertoOdCo, cliOticaPertoOdDnp, cliOticaPertoOdEixo, cliOticaPertoOdEsf, " +
                    "cliOticaPertoOeAd, cliOticaPertoOeAlt, cliOticaPertoOeCil, cliOticaPertoOeCo, cliOticaPertoOeDnp, cliOticaPertoOeEixo, cliOticaPertoOeEsf," +

                    "cliOticaObs" +

                    " from cliente " +
                    " WHERE 1=1 ",
                    app.callbacks.AppUtils.buildIdString(AppUtils.getEmpId(this), new StringBuilder(" and empId = ")),
                    " and cliId = ?"
            );

            Cursor crsCliente = database.rawQuery(sql, new String[]{
                    String.valueOf(clientId)
            });

            try {
                EditText editText;
                // If no row matches this company and cliId, the fields stay empty but clientId
                // keeps its value. A later save then follows the edit path in GravarClick.
                if (crsCliente.moveToFirst()) {
                    editText = (EditText) findViewById(R.id.editTextRazao);
                    editText.setText(crsCliente.getString(crsCliente.getColumnIndex("cliNome")));

                    editText = (EditText) findViewById(R.id.editTextFantasia);
                    editText.setText(crsCliente.getString(crsCliente.getColumnIndex("cliFantasia")));

                    editText = (EditText) findViewById(R.id.editTextCnpj);
                    // A stored CPF/CNPJ of 11 or 14 characters is shown through formatCpfCnpj. Any
                    // other length is shown exactly as stored. Both cases call the same formatter,
                    // so the switch only separates those two lengths from the rest.
                    switch (crsCliente.getString(crsCliente.getColumnIndex("cliCpfCgc")).length()) {
                        case 11:
                            editText.setText(AppUtils.formatCpfCnpj(crsCliente.getString(crsCliente.getColumnIndex("cliCpfCgc"))));
                            break;
                        case 14:
                            editText.setText(AppUtils.formatCpfCnpj(crsCliente.getString(crsCliente.getColumnIndex("cliCpfCgc"))));
                            break;
                        default:
                            editText.setText(crsCliente.getString(crsCliente.getColumnIndex("cliCpfCgc")));
                            break;
                    }

                    editText = (EditText) findViewById(R.id.editTextRGInsc);
                    editText.setText(crsCliente.getString(crsCliente.getColumnIndex("cliRgInsc")));

                    editText = (EditText) findViewById(R.id.editTextEndereco);
                    editText.setText(crsCliente.getString(crsCliente.getColumnIndex("cliFatEnd")));

                    editText = (EditText) findViewById(R.id.editTextNumeroEndereco);
                    editText.setText(crsCliente.getString(crsCliente.getColumnIndex("cliFatEndNumero")));

                    editText = (EditText) findViewById(R.id.editTextBairro);
                    editText.setText(crsCliente.getString(crsCliente.getColumnIndex("cliFatBairro")));

                    editText = (EditText) findViewById(R.id.editTextCidade);
                    editText.setText(crsCliente.getString(crsCliente.getColumnIndex("cliFatCidade")));

                    editText = (EditText) findViewById(R.id.editTextCep);
                    // CEP and phone numbers are stored as digits and formatted only for display
                    // here. GravarClick passes them through extractDigits again on save.
                    editText.setText(AppUtils.formatCep(crsCliente.getString(crsCliente.getColumnIndex("cliFatCep"))));

                    editText = (EditText) findViewById(R.id.editTextFone);
                    editText.setText(AppUtils.formatPhone(crsCliente.getString(crsCliente.getColumnIndex("cliFone"))));

                    editText = (EditText) findViewById(R.id.editTextCelular);
                    editText.setText(AppUtils.formatPhone(crsCliente.getString(crsCliente.getColumnIndex("cliCelular"))));

                    editText = (EditText) findViewById(R.id.editTextFax);
                    editText.setText(AppUtils.formatPhone(crsCliente.getString(crsCliente.getColumnIndex("cliFax"))));

                    editText = (EditText) findViewById(R.id.editTextEmail);
                    editText.setText(crsCliente.getString(crsCliente.getColumnIndex("cliEmail")));

                    editText = (EditText) findViewById(R.id.editTextContatoNome);
                    editText.setText(crsCliente.getString(crsCliente.getColumnIndex("vContatoNome")));

                    // Carrega UF

                    String ufEncontrada = crsCliente.getString(crsCliente.getColumnIndex("cliFatUf"));

                    // The UF is found by visiting every spinner item: each one is selected in
                    // turn, and its text, cut by substringSafe to 2 and upper-cased, is compared
                    // with the stored UF, also upper-cased. A stored "sp" therefore matches an
                    // item whose text starts with "SP".
                    Spinner spinnerUF = (Spinner) findViewById(R.id.spinnerUF);

                    // indice keeps the last matching position. With no match it stays -1, and that
                    // value is what gets passed to setSelection.
                    int indice = -1;
                    for (int i = 0; i < spinnerUF.getCount(); i++) {
                        spinnerUF.setSelection(i);
                        if (AppUtils.substringSafe(spinnerUF.getSelectedItem().toString().toUpperCase(), 2).equals(ufEncontrada.toUpperCase())) {
                            indice = i;
                        }
                    }
                    // The loop left the last item selected, so this final call is what sets the
                    // visible selection.
                    spinnerUF.setSelection(indice);

                    // Óptica

                    String cliOticaLongeOdEsf, cliOticaLongeOdCil, cliOticaLongeOdEixo, cliOticaLongeOdDnp, cliOticaLongeOdAlt,
                            cliOticaLongeOeEsf, cliOticaLongeOeCil, cliOticaLongeOeEixo, cliOticaLongeOeDnp, cliOticaLongeOeAlt,
                            cliOticaLongeOdCo, cliOticaLongeOeCo,

                            cliOticaPertoOdEsf, cliOticaPertoOdCil, cliOticaPertoOdEixo, cliOticaPertoOdDnp, cliOticaPertoOdAlt, cliOticaPertoOdAd,
                            cliOticaPertoOeEsf, cliOticaPertoOeCil, cliOticaPertoOeEixo, cliOticaPertoOeDnp, cliOticaPertoOeAlt, cliOticaPertoOeAd,
                            cliOticaPertoOdCo, cliOticaPertoOeCo, cliOticaObs;

                    // longe
                    cliOticaLongeOdEsf = crsCliente.getString(crsCliente.getColumnIndex("cliOticaLongeOdEsf"));
                    cliOticaLongeOdCil = crsCliente.getString(crsCliente.getColumnIndex("cliOticaLongeOdCil"));
                    cliOticaLongeOdEixo = crsCliente.getString(crsCliente.getColumnIndex("cliOticaLongeOdEixo"));
                    cliOticaLongeOdDnp = crsCliente.getString(crsCliente.getColumnIndex("cliOticaLongeOdDnp"));
                    cliOticaLongeOdAlt = crsCliente.getString(crsCliente.getColumnIndex("cliOticaLongeOdAlt"));

                    cliOticaLongeOeEsf = crsCliente.getString(crsCliente.getColumnIndex("cliOticaLongeOeEsf"));
                    cliOticaLongeOeCil = crsCliente.getString(crsCliente.getColumnIndex("cliOticaLongeOeCil"));
                    cliOticaLongeOeEixo = crsCliente.getString(crsCliente.getColumnIndex("cliOticaLongeOeEixo"));
                    cliOticaLongeOeDnp = crsCliente.getString(crsCliente.getColumnIndex("cliOticaLongeOeDnp"));
                    cliOticaLongeOeAlt = crsCliente.getString(crsCliente.getColumnIndex("cliOticaLongeOeAlt"));

                    cliOticaLongeOdCo = crsCliente.getString(crsCliente.getColumnIndex("cliOticaLongeOdCo"));
                    cliOticaLongeOeCo = crsCliente.getString(crsCliente.getColumnIndex("cliOticaLongeOeCo"));

                    // perto
                    cliOticaPertoOdEsf = crsCliente.getString(crsCliente.getColumnIndex("cliOticaPertoOdEsf"));
                    cliOticaPertoOdCil = crsCliente.getString(crsCliente.getColumnIndex("cliOticaPertoOdCil"));
                    cliOticaPertoOdEixo = crsCliente.getString(crsCliente.getColumnIndex("cliOticaPertoOdEixo"));
                    cliOticaPertoOdDnp = crsCliente.getString(crsCliente.getColumnIndex("cliOticaPertoOdDnp"));
                    cliOticaPertoOdAlt = crsCliente.getString(crsCliente.getColumnIndex("cliOticaPertoOdAlt"));
                    cliOticaPertoOdAd = crsCliente.getString(crsCliente.getColumnIndex("cliOticaPertoOdAd"));

                    cliOticaPertoOeEsf = crsCliente.getString(crsCliente.getColumnIndex("cliOticaPertoOeEsf"));
                    cliOticaPertoOeCil = crsCliente.getString(crsCliente.getColumnIndex("cliOticaPertoOeCil"));
                    cliOticaPertoOeEixo = crsCliente.getString(crsCliente.getColumnIndex("cliOticaPertoOeEixo"));
                    cliOticaPertoOeDnp = crsCliente.getString(crsCliente.getColumnIndex("cliOticaPertoOeDnp"));
                    cliOticaPertoOeAlt = crsCliente.getString(crsCliente.getColumnIndex("cliOticaPertoOeAlt"));
                    cliOticaPertoOeAd = crsCliente.getString(crsCliente.getColumnIndex("cliOticaPertoOeAd"));

                    cliOticaPertoOdCo = crsCliente.getString(crsCliente.getColumnIndex("cliOticaPertoOdCo"));
                    cliOticaPertoOeCo = crsCliente.getString(crsCliente.getColumnIndex("cliOticaPertoOeCo"));

                    cliOticaObs = crsCliente.getString(crsCliente.getColumnIndex("cliOticaObs"));

                    // All optics columns are read before any view is looked up. They are set
                    // exactly as stored, with none of the formatting applied to CEP and phones,
                    // matching GravarClick, which saves them as trimmed text.
                    EditText editTextOticaLongeOdEsf = (EditText) findViewById(R.id.editTextOticaLongeOdEsf);
                    EditText editTextOticaLongeOdCil = (EditText) findViewById(R.id.editTextOticaLongeOdCil);
                    EditText editTextOticaLongeOdEixo = (EditText) findViewById(R.id.editTextOticaLongeOdEixo);
                    EditText editTextOticaLongeOdDnp = (EditText) findViewById(R.id.editTextOticaLongeOdDnp);
                    EditText editTextOticaLongeOdAlt = (EditText) findViewById(R.id.editTextOticaLongeOdAlt);

                    EditText editTextOticaLongeOeEsf = (EditText) findViewById(R.id.editTextOticaLongeOeEsf);
                    EditText editTextOticaLongeOeCil = (EditText) findViewById(R.id.editTextOticaLongeOeCil);
                    EditText editTextOticaLongeOeEixo = (EditText) findViewById(R.id.editTextOticaLongeOeEixo);
                    EditText editTextOticaLongeOeDnp = (EditText) findViewById(R.id.editTextOticaLongeOeDnp);
                    EditText editTextOticaLongeOeAlt = (EditText) findViewById(R.id.editTextOticaLongeOeAlt);

                    EditText editTextOticaLongeOdCo = (EditText) findViewById(R.id.editTextOticaLongeOdCo);
                    EditText editTextOticaLongeOeCo = (EditText) findViewById(R.id.editTextOticaLongeOeCo);

                    EditText editTextOticaPertoOdEsf = (EditText) findViewById(R.id.editTextOticaPertoOdEsf);
                    EditText editTextOticaPertoOdCil = (EditText) findViewById(R.id.editTextOticaPertoOdCil);
                    EditText editTextOticaPertoOdEixo = (EditText) findViewById(R.id.editTextOticaPertoOdEixo);
                    EditText editTextOticaPertoOdDnp = (EditText) findViewById(R.id.editTextOticaPertoOdDnp);
                    EditText editTextOticaPertoOdAlt = (EditText) findViewById(R.id.editTextOticaPertoOdAlt);
                    EditText editTextOticaPertoOdAd = (EditText) findViewById(R.id.editTextOticaPertoOdAd);

                    EditText editTextOticaPertoOeEsf = (EditText) findViewById(R.id.editTextOticaPertoOeEsf);
                    EditText editTextOticaPertoOeCil = (EditText) findViewById(R.id.editTextOticaPertoOeCil);
                    EditText editTextOticaPertoOeEixo = (EditText) findViewById(R.id.editTextOticaPertoOeEixo);
                    EditText editTextOticaPertoOeDnp = (EditText) findViewById(R.id.editTextOticaPertoOeDnp);
                    EditText editTextOticaPertoOeAlt = (EditText) findViewById(R.id.editTextOticaPertoOeAlt);
                    EditText editTextOticaPertoOeAd = (EditText) findViewById(R.id.editTextOticaPertoOeAd);

                    EditText editTextOticaPertoOdCo = (EditText) findViewById(R.id.editTextOticaPertoOdCo);
                    EditText editTextOticaPertoOeCo = (EditText) findViewById(R.id.editTextOticaPertoOeCo);

                    EditText editTextOticaObs = (EditText) findViewById(R.id.editTextOticaObs);


                    // longe

                    editTextOticaLongeOdEsf.setText(cliOticaLongeOdEsf);
                    editTextOticaLongeOdCil.setText(cliOticaLongeOdCil);
                    editTextOticaLongeOdEixo.setText(cliOticaLongeOdEixo);
                    editTextOticaLongeOdDnp.setText(cliOticaLongeOdDnp);
                    editTextOticaLongeOdAlt.setText(cliOticaLongeOdAlt);

                    editTextOticaLongeOeEsf.setText(cliOticaLongeOeEsf);
                    editTextOticaLongeOeCil.setText(cliOticaLongeOeCil);
                    editTextOticaLongeOeEixo.setText(cliOticaLongeOeEixo);
                    editTextOticaLongeOeDnp.setText(cliOticaLongeOeDnp);
                    editTextOticaLongeOeAlt.setText(cliOticaLongeOeAlt);

                    editTextOticaLongeOdCo.setText(cliOticaLongeOdCo);
                    editTextOticaLongeOeCo.setText(cliOticaLongeOeCo);

                    // perto
                    editTextOticaPertoOdEsf.setText(cliOticaPertoOdEsf);
                    editTextOticaPertoOdCil.setText(cliOticaPertoOdCil);
                    editTextOticaPertoOdEixo.setText(cliOticaPertoOdEixo);
                    editTextOticaPertoOdDnp.setText(cliOticaPertoOdDnp);
                    editTextOticaPertoOdAlt.setText(cliOticaPertoOdAlt);
                    editTextOticaPertoOdAd.setText(cliOticaPertoOdAd);

                    editTextOticaPertoOeEsf.setText(cliOticaPertoOeEsf);
                    editTextOticaPertoOeCil.setText(cliOticaPertoOeCil);
                    editTextOticaPertoOeEixo.setText(cliOticaPertoOeEixo);
                    editTextOticaPertoOeDnp.setText(cliOticaPertoOeDnp);
                    editTextOticaPertoOeAlt.setText(cliOticaPertoOeAlt);
                    editTextOticaPertoOeAd.setText(cliOticaPertoOeAd);

                    editTextOticaPertoOdCo.setText(cliOticaPertoOdCo);
                    editTextOticaPertoOeCo.setText(cliOticaPertoOeCo);

                    editTextOticaObs.setText(cliOticaObs);
                }
            } finally {
                // The cursor is closed in finally, so a failure while filling the fields does not
                // leave it open. The database is closed only after that.
                crsCliente.close();
            }
            database.close();
        }

        // The optics section is decided after loading, per company, through
        // ClientRepository.isOticaEnabled. GONE removes the section from the layout, but its
        // fields stay readable by GravarClick.
        LinearLayout linearLayoutOtica = (LinearLayout)  findViewById(R.id.LinearLayoutOticaDados);

        int intEmpId = 0;

        intEmpId = AppUtils.getEmpId(this);

        if (ClientRepository.isOticaEnabled(openOrCreateDatabase("maxvendas.db", MODE_PRIVATE, null), intEmpId)) {
            linearLayoutOtica.setVisibility(View.VISIBLE);
        } else {
            linearLayoutOtica.setVisibility(View.GONE);
        }
    }
}
