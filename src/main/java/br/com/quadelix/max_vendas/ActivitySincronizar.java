package br.com.quadelix.max_vendas;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;

import app.callbacks.SyncDialogClickListener;
import app.emoji.AppUtils;

/**
 * Exchanges the selected company's data with its FTP server (the empresa row): sends the chosen
 * sales, receives the back office's registrations, or zeroes the last import so the next receive
 * loads again. Each action is confirmed in a dialog whose "Sim" runs SyncDialogClickListener.
 */
public class ActivitySincronizar extends Activity {

    /** Ids of the sales chosen in ActivitySelecionarVendas ("12, 15"), sent by SincronizarTask mode 4. */
    public static String vendaIdsSelecionadas = "";

    /** Set by a successful receive, cleared by zeroing the last import. */
    public static boolean cadastrosImportados = false;

    public final int selecionarVendasRequestCode = 1;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sincronizar);

        int empId = AppUtils.getEmpId(this);

        if (empId > 0) {
            SQLiteDatabase db = openOrCreateDatabase("maxvendas.db", Context.MODE_PRIVATE, null);
            setTitle("Max-Vendas: Sincronizar (" + AppUtils.getCompanyName(db, empId) + ")");
            db.close();
        } else {
            AppUtils.showToast(this, "Empresa não selecionada!");
            finish();
        }
    }

    /**
     * Sending starts with the choice of sales; backing out of it sends nothing.
     */
    public void EnviarVendasClick(View view) {
        vendaIdsSelecionadas = "";
        startActivityForResult(new Intent(getBaseContext(), ActivitySelecionarVendas.class), selecionarVendasRequestCode);
    }

    public void ReceberCadastrosClick(View view) {
        SincronizarDialogo("Receber os cadastros da empresa?", 1);
    }

    public void ZerarCargaClick(View view) {
        SincronizarDialogo("Zerar a última carga? O próximo recebimento carrega todos os cadastros.", 0);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == selecionarVendasRequestCode && resultCode == RESULT_OK) {
            SincronizarDialogo("Enviar as vendas selecionadas (" + vendaIdsSelecionadas + ") e os clientes alterados?", 2);
        }
    }

    /**
     * "Sim" hands SyncDialogClickListener its value: 0 zeroes the last import, 1 receives, 2 sends.
     */
    public void SincronizarDialogo(String mensagem, int acao) {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle("Sincronizar");
        alert.setMessage(mensagem);
        alert.setNegativeButton("Não", null);
        alert.setPositiveButton("Sim", new SyncDialogClickListener(this, acao));
        alert.show();
    }
}
