/*
 * Lists the sales stored in the local database for the current company and opens the detail screen
 * for a new sale. The list can be filtered by sale number or client name, by sent or pending
 * status, and by an optional opening-date range. onCreate and onResume both end in carregarVendas.
 * carregarVendas builds the SQL from the current state of the widgets and keeps the cursor in a
 * field so the next call can close it. It then adds each sale's tax to the totals and binds the
 * rows to the list. NovaVendaClick refuses a new sale when the last data load is older than the
 * configured limit.
 */
package br.com.quadelix.max_vendas;

import app.callbacks.AppUtils;
import app.callbacks.ConfirmClickListener;
import app.callbacks.ItemLongClickListener;
import app.callbacks.ListItemClickListener;
import app.callbacks.SalesCursorViewBinder;
import app.callbacks.VendaDateSetListener;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import app.database.VendasDatabase;

import app.search.AppDbUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class ActivityVenda extends Activity {

    /**
     * Today's year, zero-based month and day, read once in onCreate and used as the starting date
     * of both pickers in onCreateDialog.
     */
    public int ano;
    public int mes;
    public int dia;
    /**
     * Full listing SQL from the latest carregarVendas call, overwritten on every call.
     */
    public String sql;
    /**
     * Cursor behind the list adapter; carregarVendas closes the previous one before it runs a new
     * query.
     */
    public Cursor cursor;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tela_venda_pesquisa);

        SQLiteDatabase db = openOrCreateDatabase("maxvendas.db", Context.MODE_PRIVATE, null);
        // The company name in the title is looked up with the id from getEmpId.
        String txtEmpresa = " (" + app.emoji.AppUtils.getCompanyName(db, app.emoji.AppUtils.getEmpId(this)) + ")";

        this.setTitle("Max-Vendas: Vendas" + txtEmpresa);

        Button btnDe = (Button) findViewById(R.id.vendaPesquisaBtnDe);
        Button btnAte = (Button) findViewById(R.id.vendaPesquisaBtnAte);

        // Obtendo a data atual
        Calendar c = Calendar.getInstance();
        ano = c.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so the button text adds 1 (a mes of 2 shows as 3), while
        // the pickers receive mes unchanged.
        mes = c.get(Calendar.MONTH);
        dia = c.get(Calendar.DAY_OF_MONTH);

        // Exibindo a data atual
        btnDe.setText(dia + "/" + (mes + 1) + "/" + ano + " ");
        // Both buttons get a trailing space, which carregarVendas trims before it validates the
        // date.
        btnAte.setText(dia + "/" + (mes + 1) + "/" + ano + " ");

        CheckBox chkPendentes = (CheckBox) findViewById(R.id.vendaPesquisaChkBoxPendentes);
        // The pending checkbox and the resend button start hidden; carregarVendas shows them only
        // while the sent checkbox is ticked.
        chkPendentes.setVisibility(View.INVISIBLE);

        Button btnReenviar = (Button) findViewById(R.id.vendaPesquisaBtnReenviar);
        btnReenviar.setVisibility(View.INVISIBLE);

        // The first load uses the layout's initial widget state, and a date bound applies only
        // when its checkbox is ticked.
        carregarVendas();
    }

    @Override
    public final Dialog onCreateDialog(int id) {
        // Reached through showDialog from the two date buttons. The legacy managed-dialog API
        // creates each id's dialog once and reuses it, so ano, mes and dia set the starting date
        // only the first time. Any id other than 998 or 999 gets no dialog.
        switch (id) {
            case 998://DE
                return new DatePickerDialog(this, dateListenerDe, ano, mes, dia);
            case 999://Até
                return new DatePickerDialog(this, dateListenerAte, ano, mes, dia);
        }
        return null;
    }

    /**
     * Field initializers run when the activity is constructed, before onCreate; the from-date
     * listener gets this activity and 0, the to-date listener gets 1.
     */
    public final VendaDateSetListener dateListenerDe = new VendaDateSetListener(this, 0);

    public final VendaDateSetListener dateListenerAte = new VendaDateSetListener(this, 1);

    /**
     * Only asks for confirmation; nothing is changed here, and the positive button hands control
     * to ConfirmClickListener built with this activity and 1.
     */
    public void DeletarVendaClick(View view) {
        try {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(ActivityVenda.this);
            alertDialog.setTitle("Maxdata Max-Vendas");
            alertDialog.setMessage("Deseja apagar a(s) venda(s) listada(s)?");
            alertDialog.setNegativeButton("N\u00e3o", null);
            alertDialog.setPositiveButton("Sim", new ConfirmClickListener(this, 1));
            alertDialog.show();
        } catch (Exception ex) {
            AppUtils.showError(ex, getBaseContext(), Toast.LENGTH_SHORT);
        }
    }

    public void EdtFiltroClick(View view) {
        TextView txtFiltro = null;
        Spinner cbxFiltro = null;

        // instancia os itens da tela usados na rotina
        cbxFiltro = (Spinner) findViewById(R.id.vendaPesquisaCboxFiltro);
        txtFiltro = (EditText) findViewById(R.id.vendaPesquisaEdtFiltro);

        // Position 0 limits the field to digits; position 1 and every other position allow free
        // text.
        int posicao = cbxFiltro.getSelectedItemPosition();

        switch (posicao) {
            case 0://Venda número
                txtFiltro.setInputType(InputType.TYPE_CLASS_NUMBER);
                break;
            case 1://cliente
                txtFiltro.setInputType(InputType.TYPE_CLASS_TEXT);
                break;
            default:
                txtFiltro.setInputType(InputType.TYPE_CLASS_TEXT);
        }
    }

    public void NovaVendaClick(View view) {
        Intent intentVendaDetalhe;

        int empId = app.emoji.AppUtils.getEmpId(this);

        SQLiteDatabase db = openOrCreateDatabase("maxvendas.db", Context.MODE_PRIVATE, null);

        //Se o tempo total decorrido da última carga for maior do que o total de dias da configuração significa que os cadastros devem ser atualizados antes de iniciar uma nova venda
        boolean podeVender = true;

        // Dias is the number of days since cofDataUltimaCarga. The query first reads the value as
        // dd/mm/yyyy by reordering substrings into yyyy-mm-dd. If that gives null, it treats the
        // first ten characters as an ISO date. If both give null, Dias is 0. The text stops at
        // "empId = " and is passed with empId to rawQueryWithId.
        String sql = " select cofAndroidMaxDiasSemAtualizar, cofDataUltimaCarga,"
                + " case when (julianday(Date()) - julianday(JULIANDAY (substr(cofDataUltimaCarga, 7, 4) || '-' || substr(cofDataUltimaCarga, 4, 2) || '-' || substr(cofDataUltimaCarga, 1, 2)))) is null"
                + "     then case when (julianday(Date()) - JULIANDAY (substr(cofDataUltimaCarga, 1, 10))) is null"
                + "               then 0"
                + "                else (julianday(Date()) - JULIANDAY (substr(cofDataUltimaCarga, 1, 10)))"
                + "  end"
                + "      else (julianday(Date()) - julianday(JULIANDAY (substr(cofDataUltimaCarga, 7, 4) || '-' || substr(cofDataUltimaCarga, 4, 2) || '-' || substr(cofDataUltimaCarga, 1, 2))))"
                + " end as Dias"
                + " from config where 1=1"
                + " and empId = ";

        Cursor cursor = AppUtils.rawQueryWithId(empId, new StringBuilder(sql), db, null);
        try {
            if (cursor.moveToFirst()) {
                // A limit below 1 turns the check off. Otherwise a sale is blocked only when the
                // elapsed days exceed the limit: maxDias 7 blocks at Dias 8 but allows Dias 7.
                // getInt drops the fraction, so 7.9 days counts as 7. With no config row
                // podeVender stays true.
                int maxDias = cursor.getInt(cursor.getColumnIndex("cofAndroidMaxDiasSemAtualizar"));
                int tDias = cursor.getInt(cursor.getColumnIndex("Dias"));
                if (maxDias >= 1 && maxDias < tDias) {
                    podeVender = false;
                }
            }
        } finally {
            cursor.close();
        }

        db.close();

        if (podeVender) {
            db = openOrCreateDatabase("maxvendas.db", Context.MODE_PRIVATE, null);
            // The next id is one above the highest venda _id, for example 41 gives 42. No row is
            // inserted here; the id only travels to the detail screen as the "id" extra.
            cursor = db.rawQuery(" select max(_id) as MaxVedId from venda", null);
            int proximoId = 1;
            try {
                if (cursor.moveToFirst()) {
                    proximoId = 1 + cursor.getInt(0);
                }
            } finally {
                cursor.close();
                db.close();
            }

            intentVendaDetalhe = new Intent(getBaseContext(), ActivityVendaDetalhe.class);
            intentVendaDetalhe.putExtra("id", proximoId);
            // produtoPosicao is static and shared, so it is reset before every new sale is opened.
            ActivityVendaDetalhe.produtoPosicao = 0;
            startActivity(intentVendaDetalhe);

        } else {
            // Nothing is opened; the user has to sync before a sale can start.
            app.emoji.AppUtils.showAlertDialog(ActivityVenda.this, "Receber cadastros atualizados antes de iniciar a venda (Sincronizar)!");
        }
    }

    public void PesquisarClick(View view) {
        // Reruns the listing with the filters currently on screen.
        carregarVendas();
    }

    public void SelecionarDataClickAte(View view) {
        // Shows managed dialog 999, which onCreateDialog maps to the to-date picker.
        showDialog(999);
    }

    public void SelecionarDataClickDe(View view) {
        // Shows managed dialog 998, the from-date picker.
        showDialog(998);
    }

    public final void carregarVendas() {
        SQLiteDatabase db = openOrCreateDatabase("maxvendas.db", Context.MODE_PRIVATE, null);

        // Closes the earlier listing's cursor before the field is overwritten by the new query.
        if (cursor != null) {
            cursor.close();
        }

        TextView txtTotal;
        TextView txtPeso;

        String filtroSql = " ";

        EditText txtFiltro = (EditText) findViewById(R.id.vendaPesquisaEdtFiltro);
        String filtro = AppUtils.getTrimmedText(txtFiltro);
        // An empty filter adds no condition. In position 0 the text is used only if isValidId
        // accepts it; otherwise no sale-number condition is added. In position 1 the LIKE has % on
        // both sides, so it matches the upper-cased text anywhere in cliNome.
        if (!filtro.trim().equals("")) {
            Spinner cbxFiltro = (Spinner) findViewById(R.id.vendaPesquisaCboxFiltro);
            switch (cbxFiltro.getSelectedItemPosition()) {
                case 0:// Venda
                    if (app.emoji.AppUtils.isValidId(filtro)) {
                        filtroSql = " and venda._Id = " + filtro;
                    }
                    break;
                case 1:// cliente (parte do texto); aspas simples duplicadas para não quebrar o SQL
                    filtroSql = " and cliente.cliNome like '%" + filtro.toUpperCase().replace("'", "''") + "%'";
                    break;
            }
        }

        //Se não foi marcado para ver as enviadas, mostra só as não enviadas (pendentes)
        String tipoVendaSql = "";
        CheckBox chkEnviado = (CheckBox) findViewById(R.id.vendaPesquisaChkBoxEnviadas);
        CheckBox chkPendentes = (CheckBox) findViewById(R.id.vendaPesquisaChkBoxPendentes);
        Button btnReenviar = (Button) findViewById(R.id.vendaPesquisaBtnReenviar);
        // The pending checkbox is cleared and hidden whenever sent sales are not shown. Its state
        // never enters this query.
        if (chkEnviado.isChecked()) {
            chkPendentes.setVisibility(View.VISIBLE);
            btnReenviar.setVisibility(View.VISIBLE);

            tipoVendaSql += " and vedEnviou = 1 ";
        } else {
            chkPendentes.setVisibility(View.INVISIBLE);
            chkPendentes.setChecked(false);
            btnReenviar.setVisibility(View.INVISIBLE);

            tipoVendaSql += " and vedEnviou = 0 ";
        }

        //DESDE 
        String filtroDataDe = "";
        CheckBox chkBoxDe = (CheckBox) findViewById(R.id.vendaPesquisaChkBoxDe);
        // The lower bound comes from the button text, which onCreate or the picker listener sets.
        // It is added only if the text passes isValidDateDmy and parses as dd/MM/yyyy, which also
        // accepts one-digit day and month. The date is rewritten as yyyy-MM-dd so it compares as
        // text with date(vedAbertura); for example day 5 of month 3 becomes yyyy-03-05.
        if (chkBoxDe.isChecked()) {
            Button btnDe = (Button) findViewById(R.id.vendaPesquisaBtnDe);
            String sDataDE = btnDe.getText().toString();
            sDataDE = sDataDE.trim();

            boolean isDateValidDe = app.emoji.AppUtils.isValidDateDmy(sDataDE);

            if (isDateValidDe) {
                SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");
                Date dataDe = new Date();
                boolean falhaConversaoDe = false;
                try {
                    dataDe = format.parse(sDataDE);
                } catch (ParseException e) {
                    falhaConversaoDe = true;
                }

                if (!falhaConversaoDe) {
                    String dataYmd = android.text.format.DateFormat.format("yyyy-MM-dd", dataDe).toString();

                    filtroDataDe = " and date(vedAbertura) >= '" + dataYmd + "' ";
                }
            }
        }
        //ATÉ 
        String filtroDataAte = "";
        CheckBox chkBoxAte = (CheckBox) findViewById(R.id.vendaPesquisaChkBoxAte);
        // Same steps for the upper bound. Both sides compare date() values, so sales opened on the
        // to-date itself are included.
        if (chkBoxAte.isChecked()) {
            Button btnAte = (Button) findViewById(R.id.vendaPesquisaBtnAte);
            String sDataAte = btnAte.getText().toString();
            sDataAte = sDataAte.trim();

            boolean isDateValidAte = app.emoji.AppUtils.isValidDateDmy(sDataAte);

            if (isDateValidAte) {
                SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");
                Date dataAte = new Date();
                boolean falhaConversaoAte = false;
                try {
                    dataAte = format.parse(sDataAte);
                } catch (ParseException e) {
                    falhaConversaoAte = true;
                }

                if (!falhaConversaoAte) {
                    String dataYmd = android.text.format.DateFormat.format("yyyy-MM-dd", dataAte).toString();

                    filtroDataAte = " and date(vedAbertura) <= '" + dataYmd + "' ";
                }
            }
        }

        int empId = app.emoji.AppUtils.getEmpId(this);

        // Returns one row per sale. vTtVenda sums quantity times unit value minus the discount
        // fraction, with a null vdiDesc or proPeso read as 0: 2 units at 10.00 with vdiDesc 0.1
        // give 18.00. The left joins keep sales that have no items. The inner join drops sales
        // with no matching client row. vTtImp and vTtGeral always come back as 0 from the query.
        String sqlSelect = " select venda._Id, venda._Id as vedId, venda.vedClienteId,  cliente.cliNome,"
                + " '(' || cast(venda.vedClienteId as varchar) || ') ' || cliente.cliNome as cliCodNome,"
                + " SUM(vdiQtde *"
                + " (vdiValor - vdiValor * case when vdiDesc is null then 0 else vdiDesc end)) as vTtVenda, sum(vdiQtde * case when proPeso is null then 0 else proPeso end) as vTtPeso,"
                + " 0 as vTtImp, 0 as vTtGeral,"
                + " venda.vedAbertura"
                + " from venda"
                + " left join vendaitem on venda._id = vendaitem.vdivedid"
                + " left join produto on vendaitem.vdiProId = produto.proId"
                + " inner join cliente on venda.vedClienteId = cliente.cliId"
                + " WHERE 1=1 ";
        String sqlOrderBy = " group by venda._Id, venda.vedClienteId, cliente.cliNome, venda.vedAbertura order by vedId";

        // Each condition starts with " and " after WHERE 1=1, so any of them can be empty.
        // buildIdString gets empId with a prefix for each of venda, cliente and produto.
        sql = sqlSelect + filtroSql + tipoVendaSql + filtroDataDe + filtroDataAte + AppUtils.buildIdString(empId, new StringBuilder(" and venda.empId = "))
                + AppUtils.buildIdString(empId, new StringBuilder(" and cliente.empId = "))
                + AppUtils.buildIdString(empId, new StringBuilder(" and produto.empId = "))
                + sqlOrderBy;

        cursor = db.rawQuery(sql, null);

        try {

            //Para economizar tempo e não ficar apanhando no find view by Id....
            txtTotal = (TextView) findViewById(R.id.vendaPesquisaTxtTotal);
            // The labels are set to zero first, so an empty result still clears the previous
            // totals.
            double ttPesoGeral = 0;
            Double ttVendaGeral = 0.0;

            txtTotal.setText(app.emoji.AppUtils.formatCurrency(ttVendaGeral));

            txtPeso = (TextView) findViewById(R.id.vendaPesquisaTxtTotPeso);
            txtPeso.setText(app.emoji.AppUtils.formatDecimal("#,##0.##", ttPesoGeral));

            // Each sale's tax from calculateTaxForGroup is added to its vTtVenda before the sum,
            // so the total label includes tax but the row's vTtVenda column does not. Sales of 100
            // and 50 with taxes 5 and 0 show 155. A separate database handle is opened and closed
            // for each row.
            if (cursor.moveToFirst()) {
                do {
                    double vTt = cursor.getFloat(cursor.getColumnIndex("vTtVenda"));
                    int vId = cursor.getInt(cursor.getColumnIndex("vedId"));
                    SQLiteDatabase dbImpostos = openOrCreateDatabase("maxvendas.db", Context.MODE_PRIVATE, null);
                    Double impostos = VendasDatabase.calculateTaxForGroup(dbImpostos, empId, vId, 0, 0);
                    dbImpostos.close();
                    vTt += impostos;
                    ttVendaGeral += vTt;
                    double peso = cursor.getFloat(cursor.getColumnIndex("vTtPeso"));
                    ttPesoGeral += peso;
                } while (cursor.moveToNext());
                txtTotal.setText(app.emoji.AppUtils.formatCurrency(ttVendaGeral));
                txtPeso.setText(app.emoji.AppUtils.formatDecimal("#,##0.##", ttPesoGeral));
                // Moves the cursor back to the first row because the loop left it past the last
                // one, before the adapter gets it.
                cursor.moveToFirst();
            }

            // The columns are matched to the row views by position, so both arrays must keep the
            // same length and order.
            String[] columns = new String[]{"vedId", "cliCodNome", "vTtVenda", "vTtImp", "vTtGeral", "vedAbertura", "vTtPeso"};
            int[] to = new int[]{R.id.vendaPesquisaRowTxtVedId, R.id.vendaPesquisaRowTxtCliente, R.id.vendaPesquisaRowTxtTotal, R.id.vendaPesquisaRowTxtTotImp, R.id.vendaPesquisaRowTxtTotGeral, R.id.vendaPesquisaRowTxtAbertura, R.id.vendaPesquisaRowTxtPeso};

            // cria um adaptador para vincular aos dados
            SimpleCursorAdapter dataSource = new SimpleCursorAdapter(getBaseContext(), R.layout.venda_pesquisa_row, cursor, columns, to);

            // The view binder, the click listener and the long-click listener all receive this
            // activity and 1.
            dataSource.setViewBinder(new SalesCursorViewBinder(this, 1));

            ListView lstVendas = (ListView) findViewById(R.id.vendaPesquisaLstVendas);
            lstVendas.setAdapter(dataSource);
            lstVendas.setOnItemClickListener(new ListItemClickListener(this, 1));

            lstVendas.setOnItemLongClickListener(new ItemLongClickListener(this, 1));
        } finally {
            // Closes the handle even if building the adapter throws; the cursor stays open for the
            // adapter.
            db.close();
        }
    }

    @Override
    public final void onResume() {
        // Before reloading, deletes sales that have no items and passes a new handle to
        // deleteOrphanVendaItems. A sale opened but left without items therefore drops out of the
        // list. A failed delete is only logged. Because onResume follows onCreate, the list loads
        // twice on first start.
        super.onResume();

        SQLiteDatabase db = openOrCreateDatabase("maxvendas.db", Context.MODE_PRIVATE, null);

        try {
            db.execSQL(" delete from venda where _Id In ( select _id from venda where _id Not In (select vdiVedId from vendaItem))");
        } catch (Exception ex) {
            Log.e("Max-Vendas", ex.getMessage());
        }
        db.close();
        AppDbUtil.deleteOrphanVendaItems(openOrCreateDatabase("maxvendas.db", Context.MODE_PRIVATE, null));
        carregarVendas();
    }
}
