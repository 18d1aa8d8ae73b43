/*
 * Shows one sale as four tabs inside an ActivityGroup: general data, items, observation and the
 * client's financial screen. Each tab is an embedded activity. Before building the tabs it deletes
 * sales without items and passes a fresh handle to deleteOrphanVendaItems. The static fields carry
 * state between the tab activities. The items tab reads tabPrecoId, clienteId and tipoAtacado, the
 * observation tab reads and writes observacao, and both use tabHost to return to the first tab.
 */
package br.com.quadelix.max_vendas;

import android.app.ActivityGroup;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;

import app.emoji.AppUtils;

import app.search.AppDbUtil;

public class ActivityVendaDetalhe extends ActivityGroup {

    /**
     * These statics are shared with the tab activities and outlive a single sale. onCreate resets
     * only filtroIndice and filtroTexto, not observacao or clienteId.
     */
    public static TabHost tabHost;

    /**
     * The financial tab gets the value held when onCreate runs, which is 0 on first use.
     */
    public static int clienteId = 0;
    /**
     * Comes from the "id" extra, 0 when the extra is missing, and is passed to the first three
     * tabs.
     */
    public int vendaId = 0;
    public static String observacao = "";
    public static int tabPrecoId;
    public static int produtoTabelaPrecoId;
    public static boolean tipoAtacado;
    public static String filtroTexto = "";
    public static int produtoPosicao;
    public static int filtroIndice;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tab_venda);

        SQLiteDatabase db = openOrCreateDatabase("maxvendas.db", Context.MODE_PRIVATE, null);
        String txtEmpresa = " (" + AppUtils.getCompanyName(db, AppUtils.getEmpId(this)) + ")";
        this.setTitle("Max-Vendas: Venda Detalhe" + txtEmpresa);

        db.close();
        db = openOrCreateDatabase("maxvendas.db", Context.MODE_PRIVATE, null);

        try {
            db.execSQL(" delete from venda where _Id In ( select _id from venda where _id Not In (select vdiVedId from vendaItem))");
        } catch (Exception ex) {
            Log.e("Max-Vendas", ex.getMessage());
        }
        db.close();
        AppDbUtil.deleteOrphanVendaItems(openOrCreateDatabase("maxvendas.db", Context.MODE_PRIVATE, null));

        Intent intent = getIntent();
        vendaId = intent.getIntExtra("id", 0);
        filtroIndice = 0;
        filtroTexto = "";

        Resources resources = getResources();
        tabHost = (TabHost) findViewById(R.id.tabHostVenda);
        // setup with the local activity manager must run before addTab can host activities through
        // intents.
        tabHost.setup(this.getLocalActivityManager());

        //Dados gerais da venda
        Intent intentInfGeral = new Intent().setClass(this, ActivityVendaDetalhe_Capa.class);
        intentInfGeral.putExtra("id", vendaId);

        // The tab tags "0" to "3" match the tab indexes that setCurrentTab uses.
        TabSpec specVendaInfoGeral = tabHost.newTabSpec("0")
                .setIndicator("Dados", resources.getDrawable(R.drawable.tab_vi_vendageral_icone))
                .setContent(intentInfGeral);

        tabHost.addTab(specVendaInfoGeral);

        //Produtos da venda
        Intent intentProdutos = new Intent(this, ActivityVendaDetalhe_Itens.class);
        intentProdutos.putExtra("id", vendaId);

        TabSpec specProduto = tabHost.newTabSpec("1")
                .setIndicator("Itens da Venda", resources.getDrawable(R.drawable.tab_vi_vendaitem_icone))
                .setContent(intentProdutos);

        tabHost.addTab(specProduto);

        // Mensagens da venda
        Intent intentInfMensagemVenda = new Intent(this, ActivityVendaDetalhe_Obs.class);
        intentInfMensagemVenda.putExtra("id", vendaId);

        TabSpec specVendaInfMensagemVenda = tabHost.newTabSpec("2")
                .setIndicator("Observa\u00e7\u00e3o", resources.getDrawable(R.drawable.tab_vi_vendamensagem_icone))
                .setContent(intentInfMensagemVenda);

        tabHost.addTab(specVendaInfMensagemVenda);

        Intent intentInfFinanceiroCliente = new Intent(this, ActivityClienteDetalhe_Financeiro.class);
        intentInfFinanceiroCliente.putExtra("id", clienteId);
        // parTelaVenda marks the financial screen as opened from inside a sale.
        intentInfFinanceiroCliente.putExtra("parTelaVenda", true);

        TabSpec specFinanceiroCliente = tabHost
                .newTabSpec("3")
                .setIndicator("Financeiro", resources.getDrawable(R.drawable.tab_cliente_financeiro_icone))
                .setContent(intentInfFinanceiroCliente);

        tabHost.addTab(specFinanceiroCliente);

        // Starts on the data tab, the same tab the child screens return to on back.
        tabHost.setCurrentTab(0);
    }
}
