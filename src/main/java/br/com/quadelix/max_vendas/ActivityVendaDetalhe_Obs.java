/*
 * Edits the observation text of one sale and keeps it in ActivityVendaDetalhe.observacao so it
 * survives tab switches. onPause and back copy the trimmed field into that shared field. onCreate
 * and onResume reload it through carregarObservacao, which keeps typed text and falls back to the
 * stored vedMsg only when nothing has been typed.
 */
package br.com.quadelix.max_vendas;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.widget.EditText;

import app.emoji.AppUtils;

public class ActivityVendaDetalhe_Obs extends Activity {

    public int vendaId = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tab_venda_mensagem);

        SQLiteDatabase db = openOrCreateDatabase("maxvendas.db", Context.MODE_PRIVATE, null);
        String txtEmpresa = " (" + AppUtils.getCompanyName(db, AppUtils.getEmpId(this)) + ")";
        this.setTitle("Max-Vendas: Observa\u00e7\u00e3o da Venda" + txtEmpresa);
        db.close();

        Intent intent = getIntent();
        // Taken from the "id" extra, 0 when missing; the text is loaded here and again in
        // onResume.
        vendaId = intent.getIntExtra("id", 0);
        carregarObservacao();
    }

    @Override
    public final void onBackPressed() {
        //Antes de voltar pra primeira tab, salva a mensagem para não perder
        EditText txtObservacao = (EditText) findViewById(R.id.vendaDetalheDadosCompTxtMensagem);
        ActivityVendaDetalhe.observacao = app.callbacks.AppUtils.getTrimmedText(txtObservacao);

        // Back returns to the first tab instead of leaving the sale, after the text has been saved
        // into the shared field.
        ActivityVendaDetalhe.tabHost.setCurrentTab(0);
    }

    @Override
    public final void onResume() {
        super.onResume();
        carregarObservacao();
    }

    @Override
    public final void onPause() {
        super.onPause();

        //Antes de perder o foco, salva a mensagem digitada para não perder
        EditText txtObservacao = (EditText) findViewById(R.id.vendaDetalheDadosCompTxtMensagem);
        ActivityVendaDetalhe.observacao = app.callbacks.AppUtils.getTrimmedText(txtObservacao);
    }

    public final void carregarObservacao() {
        String txtObservacao;

        txtObservacao = ActivityVendaDetalhe.observacao;
        // The shared value is trimmed, so text of only spaces counts as empty.
        txtObservacao = txtObservacao.trim();

        SQLiteDatabase db = openOrCreateDatabase("maxvendas.db",
                Context.MODE_PRIVATE, null);

        // A null vedMsg comes back as an empty string.
        String sql = " select _id, "
                + " case when vedMsg is null then '' else vedMsg end as vedMsg from venda where 1=1";

        int empId = AppUtils.getEmpId(this);

        String paramEmpIdSql = sql + app.callbacks.AppUtils.buildIdString(empId, new StringBuilder(" and empId = "));
        // The text stops at "_id = " and goes with vendaId to rawQueryWithId.
        paramEmpIdSql += " and _id = " ;

        Cursor cursor = app.callbacks.AppUtils.rawQueryWithId(vendaId, new StringBuilder(paramEmpIdSql), db, null);
        try {
            //Se houver observação gravada e nenhuma digitada ainda, exibe a gravada; senão, mantém a digitada.
            if (cursor.moveToFirst()) {
                // When no row matches, as for a sale not yet saved, the shared text is shown
                // unchanged.
                txtObservacao = txtObservacao.trim().equals("")
                        ? cursor.getString(cursor.getColumnIndex("vedMsg"))
                        : txtObservacao;
            }
        } finally {
            cursor.close();
        }
        db.close();

        EditText txtMensagem = (EditText) findViewById(R.id.vendaDetalheDadosCompTxtMensagem);
        txtMensagem.setText(txtObservacao);
    }
}
