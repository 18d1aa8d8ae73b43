/*
 * Shows a client's detail as tabs: onCreate sets the title from the company name, reads the client
 * id and tab flags from the Intent, and adds Dados, Financeiro and Acompanhamento tabs, each
 * starting its own activity with that id. An Ótica tab is added fourth only when
 * ClientRepository.isOticaEnabled returns true for the current empId. The Financeiro tab is
 * selected when abaFinanceiro is 1, and Dados otherwise.
 */
package br.com.quadelix.max_vendas;

import app.repository.ClientRepository;

import android.app.ActivityGroup;
import android.content.Intent;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.widget.TabHost;

import app.emoji.AppUtils;

public class ActivityClienteDetalhe extends ActivityGroup {

    /**
     * Static, so it always refers to the TabHost of the most recently created instance; it is set
     * in onCreate.
     */
    public static TabHost tabHost;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.cliente_detalhe);

        SQLiteDatabase dbNome = openOrCreateDatabase("maxvendas.db", MODE_PRIVATE, null);
        int empId = AppUtils.getEmpId(this);

        String empNome = AppUtils.getCompanyName(dbNome, empId);
        dbNome.close();
        empNome = " (" + empNome + ")";

        this.setTitle("Max-Vendas: Cliente" + empNome);

        //Pega o Intent
        Intent i = getIntent();
        // Defaults to 0 when the extra is absent; the same id is passed unchanged to every tab
        // activity.
        int id = i.getIntExtra("id", 0);
        int abaFinanceiro = i.getIntExtra("abaFinanceiro", 0);
        int abaAcompanhamento = i.getIntExtra("abaAcompanhamento", 0);
        int abaOtica = i.getIntExtra("abaOtica", 0);

        Resources res = getResources();

        tabHost = (TabHost) findViewById(R.id.tabHost_detalheCliente);
        // Setup with the local activity manager must come before adding tabs whose content is an
        // Intent.
        tabHost.setup(this.getLocalActivityManager());

        Intent i1 = new Intent().setClass(this, ActivityClienteDetalhe_Capa.class);
        i1.putExtra("id", id);
        @SuppressWarnings("deprecation")
        TabHost.TabSpec spec1 = tabHost.newTabSpec("0").setIndicator("Dados",
                res.getDrawable(R.drawable.flickr_blue_32))
                .setContent(i1);
        tabHost.addTab(spec1);

        Intent i2 = new Intent(this, ActivityClienteDetalhe_Financeiro.class);
        i2.putExtra("id", id);
        // abaFinanceiro is forwarded to the tab, and it is also the only flag that changes which
        // tab is selected below.
        i2.putExtra("abaFinanceiro", abaFinanceiro);
        @SuppressWarnings("deprecation")
        TabHost.TabSpec spec2 = tabHost.newTabSpec("1").setIndicator("Financeiro",
                res.getDrawable(R.drawable.money_dollar))
                .setContent(i2);
        tabHost.addTab(spec2);

        Intent iAcompa = new Intent(this, ActivityClienteDetalhe_Acompanhamento.class);
        iAcompa.putExtra("id", id);
        iAcompa.putExtra("abaAcompanhamento", abaAcompanhamento);
        @SuppressWarnings("deprecation")
        TabHost.TabSpec specAcompa = tabHost.newTabSpec("2").setIndicator("Acompanhamento",
                res.getDrawable(R.drawable.user_property))
                .setContent(iAcompa);
        tabHost.addTab(specAcompa);



        // Abre a aba de ótica somente se estiver habilitada
        int empIdConf = AppUtils.getEmpId(this);
        SQLiteDatabase dbConfig = openOrCreateDatabase("maxvendas.db",
                MODE_PRIVATE, null);

        // When the check fails, only three tabs exist and the tag "3" is never used.
        if(ClientRepository.isOticaEnabled(dbConfig,empIdConf)) {
            Intent iOtica = new Intent(this, ActivityClienteDetalhe_Otica.class);
            iOtica.putExtra("id", id);
            iOtica.putExtra("abaOtica", abaOtica);
            @SuppressWarnings("deprecation")
            TabHost.TabSpec specOtica = tabHost.newTabSpec("3").setIndicator("Ótica",
                    res.getDrawable(R.drawable.multicolor_mini_64))
                    .setContent(iOtica);
            tabHost.addTab(specOtica);
        }

        // Only the value 1 selects Financeiro; 0, the default, and any other value select Dados.
        if(abaFinanceiro == 1) {
            tabHost.setCurrentTab(1);
        } else {
            tabHost.setCurrentTab(0);
        }

    }

}
