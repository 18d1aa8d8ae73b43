/*
 * Shows the items of one sale with totals for products, taxes, discount, grand total and item
 * count. The user can add items, or apply an overall discount or surcharge while the sale is not
 * yet sent. carregarItens first rewrites item prices from the price table, client and wholesale
 * flag shared through ActivityVendaDetalhe. It then queries the items, swaps the list adapter and
 * computes the totals with VendasDatabase helpers. onResume warns and starts a DelayedAction
 * thread when the sale is not saved, and reloads the items either way.
 */
package br.com.quadelix.max_vendas;

import app.tasks.DelayedAction;

import app.callbacks.DialogDismissListener;
import app.callbacks.DiscountDialogClickListener;
import app.callbacks.ListItemClickListener;
import app.callbacks.CursorViewBinder;
import app.callbacks.ItemLongClickListener;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import app.emoji.AppUtils;

import app.database.VendasDatabase;

public class ActivityVendaDetalhe_Itens extends Activity {

    public int vendaId = 0;
    public double descontoGeral = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tab_venda_iten);

        SQLiteDatabase db = openOrCreateDatabase("maxvendas.db", Context.MODE_PRIVATE, null);
        String txtEmpresa = " (" + AppUtils.getCompanyName(db, AppUtils.getEmpId(this)) + ")";
        this.setTitle("Max-Vendas: Itens Venda" + txtEmpresa);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        Intent intent = getIntent();
        // The sale id comes from the "id" extra, 0 when missing. onResume loads the items again,
        // so the first display runs carregarItens twice.
        vendaId = intent.getIntExtra("id", 0);
        carregarItens();

    }

    /**
     * The surcharge and discount dialogs share the data_dialog_desconto layout and
     * DiscountDialogClickListener. They differ in title, the listener's last argument (0 here, 1
     * for discount) and the value given to DialogDismissListener. A sale that has already been
     * sent gets only an alert.
     */
    public void  AcrescimoGeralClick(View view) {
        int empId = AppUtils.getEmpId(this);

        SQLiteDatabase db = openOrCreateDatabase("maxvendas.db", Context.MODE_PRIVATE, null);
        Boolean vendaEnviada = VendasDatabase.isVendaSent(db, empId, vendaId);
        if (vendaEnviada) {
            app.emoji.AppUtils.showAlertDialog(ActivityVendaDetalhe_Itens.this, "Venda j\u00e1 enviada!");
        } else {
            LayoutInflater layoutInflaterAndroid = LayoutInflater.from(ActivityVendaDetalhe_Itens.this);
            View mView = layoutInflaterAndroid.inflate(R.layout.data_dialog_desconto, null);
            AlertDialog.Builder alertDialogBuilderUserInput = new AlertDialog.Builder(ActivityVendaDetalhe_Itens.this);
            alertDialogBuilderUserInput.setTitle("Acr\u00e9scimo da Venda");
            alertDialogBuilderUserInput.setMessage("Informe o Acr\u00e9scimo:");

            alertDialogBuilderUserInput.setView(mView);

            // edtDescPercentual is bound to the view DescontoDlgEdtDescontoValor and edtDescValor
            // to DescontoDlgEdtDescontoPercentual, and the listener receives them in that order.
            final EditText edtDescPercentual = (EditText) mView.findViewById(R.id.DescontoDlgEdtDescontoValor);
            final EditText edtDescValor = (EditText) mView.findViewById(R.id.DescontoDlgEdtDescontoPercentual);

            alertDialogBuilderUserInput
                    .setPositiveButton("Ok", new DiscountDialogClickListener(this, edtDescPercentual, edtDescValor, 0));

            alertDialogBuilderUserInput
                    .setNegativeButton("Cancelar",
                            new DialogDismissListener(3));

            alertDialogBuilderUserInput.show();
        }
    }

    /**
     * Opens the add-item screen with the sale id; the list refreshes when this tab resumes.
     */
    public void AdicionarItemClick(View view) {
        int empId = AppUtils.getEmpId(this);
        SQLiteDatabase db = openOrCreateDatabase("maxvendas.db", Context.MODE_PRIVATE, null);
        Boolean vendaEnviada = VendasDatabase.isVendaSent(db, empId, vendaId);
        if (vendaEnviada) {
            app.emoji.AppUtils.showAlertDialog(ActivityVendaDetalhe_Itens.this, "Venda j\u00e1 enviada!");
        } else {
            Intent intent = new Intent(getBaseContext(), ActivityVendaDetalhe_ItensAdd.class);
            intent.putExtra("id", vendaId);
            startActivity(intent);
        }
    }

    public void DescontoGeralClick(View view) {
        int empId = AppUtils.getEmpId(this);

        SQLiteDatabase db = openOrCreateDatabase("maxvendas.db", Context.MODE_PRIVATE, null);
        Boolean vendaEnviada = VendasDatabase.isVendaSent(db, empId, vendaId);

        if (vendaEnviada) {
            app.emoji.AppUtils.showAlertDialog(ActivityVendaDetalhe_Itens.this, "Venda j\u00e1 enviada!");
        } else {
            LayoutInflater layoutInflaterAndroid = LayoutInflater.from(ActivityVendaDetalhe_Itens.this);
            View mView = layoutInflaterAndroid.inflate(R.layout.data_dialog_desconto, null);
            android.app.AlertDialog.Builder alertDialogBuilderUserInput = new AlertDialog.Builder(ActivityVendaDetalhe_Itens.this);
            alertDialogBuilderUserInput.setTitle("Desconto da Venda");
            alertDialogBuilderUserInput.setMessage("Informe o Desconto:");

            alertDialogBuilderUserInput.setView(mView);

            final EditText edtDescPercentual = (EditText) mView.findViewById(R.id.DescontoDlgEdtDescontoValor);
            final EditText edtDescValor = (EditText) mView.findViewById(R.id.DescontoDlgEdtDescontoPercentual);

            alertDialogBuilderUserInput
                    .setPositiveButton("Ok", new DiscountDialogClickListener(this, edtDescPercentual, edtDescValor, 1));

            alertDialogBuilderUserInput
                    .setNegativeButton("Cancelar",
                            new DialogDismissListener(4));

            alertDialogBuilderUserInput.show();
        }
    }

    public final void carregarItens() {
        SQLiteDatabase db = openOrCreateDatabase("maxvendas.db", Context.MODE_PRIVATE, null);

        int empId = AppUtils.getEmpId(this);

        String sqlWhereClause;
        sqlWhereClause = app.callbacks.AppUtils.buildIdString(empId, new StringBuilder(" and produto.empId = "));

        // AliqDesc shows the vdiDesc fraction as a percent and is null when vdiDesc is null.
        // VlrTotal is the net line value and VlrDesc the discount amount, with a null vdiDesc read
        // as 0. For 3 units at 20.00 with vdiDesc 0.05, AliqDesc is 5, VlrTotal 57.00 and VlrDesc
        // 3.00.
        String sql = " select vendaItem._id,"
                + "  vdiVedId,"
                + "  vdiProId,"
                + "  vdiQtde,"
                + "  vdiValor, vdiDesc * 100 as AliqDesc,"
                + " (vdiQtde * (vdiValor - vdiValor * case when vdiDesc is null then 0 else vdiDesc end)) AS VlrTotal,"
                + " (vdiQtde * (vdiValor * case when vdiDesc is null then 0 else vdiDesc end)) AS VlrDesc,"
                + " proDescricao,"
                + " proCodigo"
                + " from vendaitem inner join produto on vendaitem.vdiProId = produto.proId"
                + " where 1=1";

        String paramEmpIdSql = sql + sqlWhereClause + " and vdiVedId = " + String.valueOf(vendaId);

        // Runs before the query so the cursor reads the rewritten prices, using the price table,
        // client and wholesale values shared by the host screen.
        VendasDatabase.updateItemPrices(db, empId, vendaId, ActivityVendaDetalhe.tabPrecoId, ActivityVendaDetalhe.clienteId, ActivityVendaDetalhe.tipoAtacado, false);

        Cursor cursor = db.rawQuery(paramEmpIdSql + " order by vendaItem._id", null);

        String[] columns = {"vdiProId", "proDescricao", "proCodigo", "vdiQtde", "vdiValor", "AliqDesc", "VlrTotal", "VlrDesc", "_id"};
        // AliqDesc is shown in the view vendaItensRowTxtIPI. Like the listing screen, both arrays
        // must stay in the same order.
        int[] itensVenda = {R.id.vendaItensRowIdTxtProId, R.id.vendaItensRowTxtProNome, R.id.vendaItensRowTxtProCodigo, R.id.vendaItensRowTxtQtde, R.id.vendaItensRowTxtValor,
                R.id.vendaItensRowTxtIPI, R.id.vendaPesquisaRowTxtTotal, R.id.vendaItensRowTxtDesc, R.id.vendaItensRowIdTxtVdiId};

        SimpleCursorAdapter dataSource = new SimpleCursorAdapter(this.getBaseContext(), R.layout.venda_itens_row,
                cursor, columns, itensVenda);

        dataSource.setViewBinder(new CursorViewBinder(this, empId, 2));

        ListView lstItensVendas = (ListView) findViewById(R.id.vendaPesquisaLstVendas);

        // The cursor of the adapter this one replaces is closed once the list no longer shows it.
        SimpleCursorAdapter anterior = (SimpleCursorAdapter) lstItensVendas.getAdapter();
        lstItensVendas.setAdapter(dataSource);
        if (anterior != null) anterior.getCursor().close();
        lstItensVendas.setOnItemClickListener(new ListItemClickListener(this, 2));
        lstItensVendas.setOnItemLongClickListener(new ItemLongClickListener(this, 2));

        db.close();

        // The product total shown first has no tax in it.
        Double ttVenda = VendasDatabase.getVendaTotal(openOrCreateDatabase("maxvendas.db", Context.MODE_PRIVATE, null),
                vendaId, true);

        TextView txtTotalVenda = (TextView) ActivityVendaDetalhe_Itens.this.findViewById(R.id.vendaDetalheIntensTxtTotalProdutos);
        txtTotalVenda.setText(app.emoji.AppUtils.formatCurrency(ttVenda));

        SQLiteDatabase dbImpostos = openOrCreateDatabase("maxvendas.db", Context.MODE_PRIVATE, null);
        double impostos = VendasDatabase.calculateTaxForGroup(dbImpostos, empId, vendaId, ActivityVendaDetalhe.clienteId, 0);
        dbImpostos.close();

        TextView txtTotalImpostos = (TextView) ActivityVendaDetalhe_Itens.this.findViewById(R.id.vendaPesquisaRowTxtTotImp);
        txtTotalImpostos.setText(app.emoji.AppUtils.formatCurrency(impostos));

        double ttVendaSemDesc = VendasDatabase.getVendaTotalSemDesconto(openOrCreateDatabase("maxvendas.db", Context.MODE_PRIVATE, null),
                vendaId).doubleValue();
        // The discount is the list total minus the net total, floored at 0 when the net total is
        // higher. percDesc works out to discount divided by list total: a list total of 200 and
        // net 180 give 20, and 100 - 180 * 100 / 200 = 10. It stays 0 when there is no discount,
        // so a list total of 0 is never divided by.
        double ttDescSemImposto = ttVendaSemDesc - ttVenda;
        if (ttDescSemImposto < 0) {
            ttDescSemImposto = 0;
        }

        double percDesc = 0;
        if (ttDescSemImposto > 0) {
            percDesc = 100 - ((ttVendaSemDesc - ttDescSemImposto) * 100.0) / ttVendaSemDesc;
        }

        TextView txtTotalDesconto = (TextView) ActivityVendaDetalhe_Itens.this.findViewById(R.id.vendaDetalheIntensTxtTotalDescontos);
        // The % pattern multiplies by 100, so 10 becomes 0.10 and shows as ten percent.
        double dblAux = (percDesc / 100);
        txtTotalDesconto.setText(app.emoji.AppUtils.formatCurrency(ttDescSemImposto)
                + " (" + app.emoji.AppUtils.formatDecimal("#,##0.00%", dblAux) + ")");

        // Tax is added only after the discount line is computed, so the discount is based on
        // pre-tax amounts.
        ttVenda += impostos;

        TextView txtTotalGeral = (TextView) ActivityVendaDetalhe_Itens.this.findViewById(R.id.vendaDetalheIntensTxtTotalOrcamento);
        txtTotalGeral.setText(app.emoji.AppUtils.formatCurrency(ttVenda));

        // The item count is the number of rows in the cursor that now backs the list.
        int totalItensVenda = cursor.getCount();
        TextView txtTotalItensVendidos = (TextView) ActivityVendaDetalhe_Itens.this.findViewById(R.id.vendaDetalheIntensTxtTotalItens);
        dblAux = totalItensVenda;
        txtTotalItensVendidos.setText(app.emoji.AppUtils.formatDecimal("#,##0", dblAux));
    }

    @Override
    public final void onBackPressed() {
        // Back switches to the first tab instead of leaving the sale.
        ActivityVendaDetalhe.tabHost.setCurrentTab(0);
    }

    @Override
    public final void onResume() {
        super.onResume();
        int empId = AppUtils.getEmpId(this);

        SQLiteDatabase db = openOrCreateDatabase("maxvendas.db", Context.MODE_PRIVATE, null);
        // When the sale has not been saved yet, the user is warned and a DelayedAction thread
        // starts with 1 and this activity. carregarItens still runs afterwards.
        boolean isSavedSale = VendasDatabase.vendaExists(db, empId, vendaId, true);

        if (!isSavedSale) {
            app.emoji.AppUtils.showAlertDialog(ActivityVendaDetalhe_Itens.this, "Antes de informar os Itens grave a venda!");
            new Thread(new DelayedAction(1, ActivityVendaDetalhe_Itens.this)).start();
        }

        carregarItens();
    }
}
