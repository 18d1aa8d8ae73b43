/*
 * Product search screen for the selected company. Filter text, filter type, application filter and
 * sort order from the screen are assembled into one SQL query on produto. The result is listed
 * through a SimpleCursorAdapter whose CursorViewBinder formats the rows. When the screen is opened
 * from a sale, extras choose wholesale pricing and a price table; that table's percentage from
 * getTapPerc is applied to the displayed price inside the query. onCreate restores a filter passed
 * by the caller, or the default search type from config, and then loads the list; PesquisarClick
 * reloads it with the current inputs.
 */
package br.com.quadelix.max_vendas;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.Spinner;

import app.callbacks.CursorViewBinder;
import app.callbacks.ItemLongClickListener;
import app.callbacks.PickerItemClickListener;

public class ActivityProduto extends Activity {

    public Intent intent= null;

    public boolean telaVenda = false;
    public boolean usaAtacado = false;
    public int tabPrecoId = 0;
    public int tabelaPrecoId = 0;

    /**
     * Held as a fraction, not a percent: onCreate divides the getTapPerc value by 100, so 10
     * becomes 0.1.
     */
    public double percentualDesconto = 0.0;
    public double precoExibido = 0.0;

    /**
     * Matches the keyboard to the filter type. Position 0, which loadProdutos compares with proId,
     * gets numbers; every other position gets text.
     */
    public void EdtFiltroClick(View view) {

        Spinner spinnerFiltro = (Spinner)this.findViewById(R.id.FiltroSpn);
        EditText lFiltro = (EditText)this.findViewById(R.id.txtFiltroPesquisa);

        int lSelecipnadoIndex = spinnerFiltro.getSelectedItemPosition();

        switch (lSelecipnadoIndex)  {
            case 0: lFiltro.setInputType(InputType.TYPE_CLASS_NUMBER);
            break;
            case 1: lFiltro.setInputType(InputType.TYPE_CLASS_TEXT);
                break;
            default: lFiltro.setInputType(InputType.TYPE_CLASS_TEXT);
        }

    }

    public void PesquisarClick(View view) {
        loadProdutos("");
    }

    /**
     * An empty pProductId means the filter is built from the screen. Otherwise the value is placed
     * inside "proId in (...)", so it can hold one id or several separated by commas.
     */
    public final void loadProdutos(String pProductId) {

        SQLiteDatabase lDatabase = openOrCreateDatabase("maxvendas.db",Context.MODE_PRIVATE, null);

        String lSql = "";
        String lSqlWhere = "";

        if (pProductId.equals("")) {

            // At this point lSql only collects filter conditions; the SELECT and FROM are put in
            // front of them further down.
            String lFiltroPesquisa = app.callbacks.AppUtils.getTrimmedText((EditText)this.findViewById(R.id.txtFiltroPesquisa));

            if(!lFiltroPesquisa.trim().equals("")) {

                Spinner spinnerFiltro = (Spinner)this.findViewById(R.id.FiltroSpn);
                int lSelecipnadoIndex = spinnerFiltro.getSelectedItemPosition();

                switch (lSelecipnadoIndex)
                {
                    // The id filter is added only when the text is numeric, because it is
                    // concatenated without quotes. Non-numeric text adds no condition, so all
                    // products of the company are listed.
                    case 0: if(app.emoji.AppUtils.isNumeric(lFiltroPesquisa)) {
                        lSqlWhere = " and proId = ";
                        lSql = lSql + lSqlWhere.concat(lFiltroPesquisa);
                    }
                        break;
                    // Text filters are upper-cased and single quotes are doubled, so D'AGUA
                    // becomes 'D''AGUA' inside the SQL literal. Case 1 matches part of proCodigo,
                    // case 2 all of it, and case 3 part of proDescricao.
                    case 1: lSql = lSql + " and proCodigo like '%" + lFiltroPesquisa.toUpperCase().replace("'", "''") + "%'";
                        break;
                    case 2: lSql = lSql + " and proCodigo = '" + lFiltroPesquisa.toUpperCase().replace("'", "''") + "'";
                        break;
                    case 3:lSql = lSql + " and proDescricao like '%" + lFiltroPesquisa.toUpperCase().replace("'", "''") + "%'";
                        break;
                }

            }

            String lFiltroAplicacao = app.callbacks.AppUtils.getTrimmedText((EditText)this.findViewById(R.id.txtProdutoAplicacao));

            if (!lFiltroAplicacao.trim().equals("")) {

                Spinner spinnerFiltro = (Spinner)this.findViewById(R.id.AplicacaoSpn);
                int lSelecipnadoIndex = spinnerFiltro.getSelectedItemPosition();

                switch (lSelecipnadoIndex) {
                    // The second filter searches fabricante at position 0 and proAplicacao at
                    // position 1; any other position adds nothing.
                    case 0: lSql = lSql + " and fabricante like '%" + lFiltroAplicacao.toUpperCase().replace("'", "''") + "%'";
                        break;
                    case 1: lSql = lSql + " and proAplicacao like '%" + lFiltroAplicacao.toUpperCase().replace("'", "''") + "%'";
                        break;
                }

            }

        } else {
            lSqlWhere = " and proId in (";
            lSql += app.callbacks.AppUtils.concat(lSqlWhere, pProductId, ") ");
        }

        Spinner spinnerOrdem = (Spinner)this.findViewById(R.id.OrdemSpn);
        int lSelecipnadoIndex = spinnerOrdem.getSelectedItemPosition();

        String lOrderBy = "";

        // Position 1 sorts by price, then description; every other position sorts by description
        // only.
        switch (lSelecipnadoIndex)  {
            case 1:lOrderBy = " ORDER BY proVenda, proDescricao";
            break;
            default:lOrderBy = " ORDER BY proDescricao";
        }

        int lEmpId = app.emoji.AppUtils.getEmpId(this);

        String lProVenda = "";

        // The price is computed in SQL as base plus base times the fraction, so proVenda 50 with
        // percentualDesconto 0.1 shows 55. usaAtacado makes proAtacado the base. The alias is
        // proVenda either way, so the adapter's column list does not change.
        if (usaAtacado) {
            lProVenda = " (proAtacado + proAtacado * " + String.valueOf(percentualDesconto) + ") as proVenda";
        } else {
            lProVenda = " (proVenda + proVenda * " + String.valueOf(percentualDesconto) + ") as proVenda";
        }

        // EstoqueDisp is current stock minus CalcEstoqPend. vVlrPromocao is the promotion value
        // only when proOferta is -1 and proVlrPromocao is positive, with nulls counted as 0;
        // otherwise it is 0. The atacarejo quantity and discount are zeroed unless both are
        // positive. v_proAtacarejoAliqDesconto is the discount over price times 100, so 5 off 50
        // gives 10. proImgFoto is always null here.
        lSql = " SELECT _id, proId, proDescricao, proUn, proEstoqueAtual, proCodigo,  fabricante,  (proEstoqueAtual - CalcEstoqPend) as EstoqueDisp, proMultiplo,  proPrecoSugerido, proOferta,  \t\t" +
                "case when case when proOferta is null  \t\tthen 0                 else proOferta end = -1  \t\tand  \t\t" +
                "case when proVlrPromocao is null  \t\tthen 0                 else proVlrPromocao end > 0  \t\t" +
                "then proVlrPromocao       else 0 end as vVlrPromocao,  " +
                "null as proImgFoto, case when proAtacarejoQtd > 0 and proAtacarejoVlrDesconto > 0 then proAtacarejoQtd else 0 end as proAtacarejoQtd," +
                "  case when proAtacarejoQtd > 0 and proAtacarejoVlrDesconto > 0 then proAtacarejoVlrDesconto else 0 end as proAtacarejoVlrDesconto, " +
                " case when proVenda > 0 and proAtacarejoQtd > 0 and proAtacarejoVlrDesconto > 0 then cast(proAtacarejoVlrDesconto as float) / cast(proVenda as float) else 0 end * 100 as v_proAtacarejoAliqDesconto," +
                lProVenda + " FROM produto  WHERE 1=1 " + lSql ;
        // The company filter and the ORDER BY go last, after every other condition.
        lSqlWhere = " and empId = ";
        lSql = lSql + app.callbacks.AppUtils.buildIdString(lEmpId, new StringBuilder(lSqlWhere)) + lOrderBy;

        Cursor lCursor = lDatabase.rawQuery(lSql,null);

        String[] from = new String[] {"proId","proDescricao","proVenda","vVlrPromocao", "proUn", "proEstoqueAtual", "proCodigo", "fabricante", "EstoqueDisp", "proMultiplo", "proPrecoSugerido", "proImgFoto","proAtacarejoQtd", "v_proAtacarejoAliqDesconto"};
        int[] to = new int[] { R.id.proIdTxt, R.id.proDescricaoTxt, R.id.proVendaTxt, R.id.proVlrPromocaoTxt, R.id.proUnTxt, R.id.proEstoqueAtualTxt, R.id.proCodigoTxt, R.id.proFabricanteTxt, R.id.txtEstoqDispValor, R.id.txtProMultiploValor, R.id.txtProPrecoSugeridoValor, R.id.proImgFotoImg, R.id.txtProAtacarejoQtd, R.id.txtProAtacarejoAliqDesconto };

        ListAdapter listAdapter = new SimpleCursorAdapter(this.getBaseContext(), R.layout.lyt_produto, lCursor, from, to);
        ListView list = (ListView) this.findViewById(R.id.ProdutoList);

        ((SimpleCursorAdapter) listAdapter).setViewBinder(new CursorViewBinder(this, lEmpId, 0));

        // The cursor of the adapter this one replaces is closed once the list no longer shows it.
        SimpleCursorAdapter anterior = (SimpleCursorAdapter) list.getAdapter();
        list.setAdapter(listAdapter);
        if (anterior != null) anterior.getCursor().close();

        // ActivityVendaDetalhe.produtoPosicao is a static value shared with that screen. The list
        // scrolls to it only when it is positive and not greater than the row count; otherwise it
        // stays at the top.
        if ((ActivityVendaDetalhe.produtoPosicao > 0) && (lCursor.getCount() >= ActivityVendaDetalhe.produtoPosicao)) {
            list.setSelection(ActivityVendaDetalhe.produtoPosicao);
        }

        // Taps go to PickerItemClickListener with mode 3 and long presses to ItemLongClickListener
        // with mode 0. Both are set again on every reload.
        list.setOnItemClickListener(new PickerItemClickListener(this, lDatabase, 3));
        list.setOnItemLongClickListener(new ItemLongClickListener(this, 0));

        lDatabase.close();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_produto);

        SQLiteDatabase lDatabase = openOrCreateDatabase("maxvendas.db",Context.MODE_PRIVATE, null);

        int lEmpId = app.emoji.AppUtils.getEmpId(this);

        // The title includes the company name, looked up by the stored company id.
        this.setTitle("Max-Vendas: Produtos" + " (" + app.emoji.AppUtils.getCompanyName(lDatabase, lEmpId) + ")");
        lDatabase.close();

        intent = getIntent();

        telaVenda = intent.getBooleanExtra("parTelaVenda",false);
        usaAtacado = intent.getBooleanExtra("parTelaVenda_UsaAtacado",false);
        tabPrecoId = intent.getIntExtra("parTelaVenda_TabPrecoId",0);
        tabelaPrecoId = intent.getIntExtra("parTelaVenda_TabelaPrecoId",0);

        // The price table id comes from the extras. The getTapPerc value is divided by 100 so
        // loadProdutos can multiply the price by it directly.
        percentualDesconto = app.emoji.AppUtils.getTapPerc(openOrCreateDatabase("maxvendas.db", Context.MODE_PRIVATE, null), lEmpId, tabPrecoId, true) / 100;

        int lFiltroIndex = 0;
        String lFiltroValor = "";

        lFiltroIndex = intent.getIntExtra("parFiltroPesqPro_Index",0);
        lFiltroValor = intent.getStringExtra("parFiltroPesqPro_Text");

        if(lFiltroValor == null) {
            lFiltroValor = "";
        }

        // Filter text passed by the caller restores both the spinner position and the text.
        // Without it, the default filter type is read from cofAndroidProdutoTipoPesq for this
        // company, or stays 0 when there is no config row.
        if(!lFiltroValor.trim().equals("")) {

            Spinner spinnerFiltroProduto = (Spinner)findViewById(R.id.FiltroSpn);
            spinnerFiltroProduto.setSelection(lFiltroIndex);

            EditText lFiltro = (EditText)findViewById(R.id.txtFiltroPesquisa);
            lFiltro.setText(lFiltroValor);

        }
        else {

            lFiltroIndex = 0;

            SQLiteDatabase lDbVendas = openOrCreateDatabase("maxvendas.db",Context.MODE_PRIVATE, null);
            Cursor lConfig = null;

            String lSql = " select cofAndroidProdutoTipoPesq from config where 1=1 and empId = ";

            lConfig = app.callbacks.AppUtils.rawQueryWithId(lEmpId, new StringBuilder(lSql), lDbVendas, null);

            try {
                if(lConfig.moveToFirst()) {
                    lFiltroIndex = lConfig.getInt(lConfig.getColumnIndex("cofAndroidProdutoTipoPesq"));
                }
            }
            finally {
                lConfig.close();
            }

            lDbVendas.close();

            // Search type 2 from the config is shown at spinner position 3
            lFiltroIndex = lFiltroIndex == 2 ? 3 : lFiltroIndex;

            Spinner spinnerFiltroProduto = (Spinner)findViewById(R.id.FiltroSpn);
            spinnerFiltroProduto.setSelection(lFiltroIndex);

        }

        // Loads once with the restored or default filter; with an empty search box, every product
        // of the company is listed.
        this.loadProdutos("");

    }

    @Override
    public final void onResume() {
        super.onResume();

    }
}
