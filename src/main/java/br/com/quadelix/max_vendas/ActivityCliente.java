package br.com.quadelix.max_vendas;

import app.callbacks.ClienteSpinnerListener;
import app.callbacks.ColumnViewBinder;
import app.callbacks.DateSetListener;
import app.callbacks.PickerItemClickListener;
import app.emoji.AppUtils;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.InputType;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.Spinner;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ActivityCliente extends Activity {
    /**
     * Holds the Intent that started this activity; onCreate reads parTelaVenda from it.
     */
    public Intent intent = null;
    /**
     * Set from the parTelaVenda extra, false when the extra is absent.
     */
    public boolean telaVenda = false;
    public Spinner rotaSpinner;
    public Spinner profissaoSpinner;

    /**
     * Starting date for both date dialogs; onCreate sets it to today, and month is zero-based like
     * Calendar.MONTH.
     */
    public int year;
    public int month;
    public int day;

    /**
     * Ids handed to showDialog by the two date buttons and matched in onCreateDialog to choose
     * which listener the new dialog reports to.
     */
    static final int DATE_DIALOG_ID_INI = 998;
    static final int DATE_DIALOG_ID_FIM = 999;

    /**
     * Paired with DATE_DIALOG_ID_INI in onCreateDialog; its second argument is 0, while
     * dateSetListenerFim passes 1.
     */
    public final DateSetListener dateSetListenerIni =
            new DateSetListener(this, 0);

    public final DateSetListener dateSetListenerFim =
            new DateSetListener(this, 1);

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        //Aponta para o xml
        setContentView(R.layout.cliente);

        int empId = AppUtils.getEmpId(this);

        //Le o Nome da Empresa para o Titulo do Programa
        SQLiteDatabase dbNome = openOrCreateDatabase("maxvendas.db", MODE_PRIVATE, null);

        String empNome = AppUtils.getCompanyName(dbNome, empId);
        dbNome.close();
        empNome = " (" + empNome + ")";

        this.setTitle("Max-Vendas: Clientes" + empNome);

        //Pega o Intent
        intent = getIntent();

        telaVenda = intent.getBooleanExtra("parTelaVenda", false);

        Spinner spinnerVisitados = (Spinner) findViewById(R.id.cliente_statusVisitados);

        spinnerVisitados.setOnItemSelectedListener(new ClienteSpinnerListener(this, 0));

        //Rota
        rotaSpinner = (Spinner) findViewById(R.id.rotaCombo);
        rotaSpinner.setOnItemSelectedListener(new ClienteSpinnerListener(this, 1));

        List<String> lrota = new ArrayList<>();
        lrota.add("Todos");

        SQLiteDatabase dbRota = openOrCreateDatabase("maxvendas.db", MODE_PRIVATE, null);

        String sqlRota = " select rotDescricao from rota where rotInativa = 0";
        String sqlRotaEmpId = app.callbacks.AppUtils.buildIdString(AppUtils.getEmpId(this), new StringBuilder(" and rota.empId = "));

        // Only active routes (rotInativa = 0) of the current empId are listed, sorted by
        // description, with the empId clause placed before the ORDER BY.
        sqlRota = app.callbacks.AppUtils.concat(sqlRota, sqlRotaEmpId, " order by rotDescricao");
        Cursor cursorRota = dbRota.rawQuery(sqlRota, new String[]{});
        try {
            if (cursorRota.moveToFirst()) {
                do {
                    lrota.add(cursorRota.getString(cursorRota.getColumnIndex("rotDescricao")));
                } while (cursorRota.moveToNext());
            }
        } finally {
            cursorRota.close();
        }

        dbRota.close();

        ArrayAdapter<String> adapter = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_item, lrota);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        rotaSpinner.setAdapter(adapter);

        //Profissao
        profissaoSpinner = (Spinner) findViewById(R.id.cliente_profissaoCombo);
        profissaoSpinner.setOnItemSelectedListener(new ClienteSpinnerListener(this, 2));

        List<String> lProfissao = new ArrayList<>();
        lProfissao.add("Todos");

        SQLiteDatabase dbProfissao = openOrCreateDatabase("maxvendas.db", MODE_PRIVATE, null);

        // Lists every profession with pfsAtivo not 0; unlike the route query, it has no empId
        // clause.
        String sqlProfissao = " select pfsNome from profissao where pfsAtivo <> 0 order by pfsNome";
        Cursor cursorProfissao = dbProfissao.rawQuery(sqlProfissao, new String[]{});

        try {
            if (cursorProfissao.moveToFirst()) {
                do {
                    lProfissao.add(cursorProfissao.getString(cursorProfissao.getColumnIndex("pfsNome")));
                } while (cursorProfissao.moveToNext());
            }
        } finally {
            cursorProfissao.close();
        }

        dbProfissao.close();

        ArrayAdapter<String> adapterProf = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_item, lProfissao);
        adapterProf.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        profissaoSpinner.setAdapter(adapterProf);


        empId = AppUtils.getEmpId(this);

        SQLiteDatabase dbCfg = openOrCreateDatabase("maxvendas.db", MODE_PRIVATE, null);

        // Stays 0 when config has no row for this empId, so the search-type spinner then starts on
        // client id.
        int connfSpinner = 0;
        Cursor cursorCfg = app.callbacks.AppUtils.rawQueryWithId(empId, new StringBuilder(" select cofAndroidClienteTipoPesq from config where 1=1 and empId = "), dbCfg, null);
        try {
            if (cursorCfg.moveToFirst()) {
                connfSpinner = cursorCfg.getInt(cursorCfg.getColumnIndex("cofAndroidClienteTipoPesq"));
            }
        } finally {
            cursorCfg.close();
        }

        dbCfg.close();

        Spinner spinnerF = (Spinner) findViewById(R.id.filtro);
        // The stored config value is used directly as a spinner position, so it must index an
        // existing entry of the filtro spinner.
        spinnerF.setSelection(connfSpinner);


        Button botaoIni = (Button) findViewById(R.id.cliente_btData_de);
        Button botaoFim = (Button) findViewById(R.id.cliente_btData_ate);
        // Seleciona a data de hoje por padrao
        final Calendar c = Calendar.getInstance();
        year = c.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, hence month + 1 in the button text; a MONTH of 0 shows as
        // 1.
        month = c.get(Calendar.MONTH);
        day = c.get(Calendar.DAY_OF_MONTH);

        // The text is d/M/yyyy without zero padding and ends in a space; loadClientes trims it
        // before parsing with dd/MM/yyyy, which accepts one-digit day and month.
        botaoIni.setText(new StringBuilder().append(day)
                .append("/").append((month + 1)).append("/").append(year).append(" "));
        botaoFim.setText(new StringBuilder().append(day)
                .append("/").append((month + 1)).append("/").append(year).append(" "));


        //Carrega a Lista
        loadClientes();
    }


    /**
     * Position 0 searches by client id, so it gets a numeric keyboard; every other position gets a
     * text keyboard.
     */
    public void EdtFiltroClick(View view) {
        Spinner spinnerF = (Spinner) findViewById(R.id.filtro);
        EditText edtFiltro = (EditText) findViewById(R.id.etPesquisa);
        int spinner = spinnerF.getSelectedItemPosition();
        switch (spinner) {
            case 0:
                edtFiltro.setInputType(InputType.TYPE_CLASS_NUMBER);
                break;
            case 1:
                edtFiltro.setInputType(InputType.TYPE_CLASS_TEXT);
                break;
            case 2:
                edtFiltro.setInputType(InputType.TYPE_CLASS_TEXT);
                break;
            default:
                edtFiltro.setInputType(InputType.TYPE_CLASS_TEXT);
        }
    }

    public void NovoClienteClick(View view) {
        Intent iCliD = new Intent(getBaseContext(), ActivityClienteNew.class);
        // Opens ActivityClienteNew with id 0 in the id extra.
        iCliD.putExtra("id", 0);
        startActivity(iCliD);
    }

    public void SelecionarDataClickDe(View view) {
        // Managed dialogs are built by onCreateDialog only the first time an id is shown and
        // reused afterwards, so later changes to year, month or day do not move a dialog that
        // already exists.
        showDialog(DATE_DIALOG_ID_INI);
    }

    public void SelecionarDataClickAte(View view) {
        showDialog(DATE_DIALOG_ID_FIM);
    }

    public void PesquisarClick(View view) {
        loadClientes();
    }

    /**
     * Builds the query from clauses that are SQL text or a single space, so concatenation always
     * stays valid; the list is replaced on every call.
     */
    public final void loadClientes() {
        SQLiteDatabase db = openOrCreateDatabase("maxvendas.db", MODE_PRIVATE, null);

        String sql = null;
        String sFiltro = null;
        // Valores dos parametros "?" na ordem em que aparecem na consulta
        List<String> args = new ArrayList<>();
        EditText mEdtPesquisa = (EditText) findViewById(R.id.etPesquisa);
        sFiltro = app.callbacks.AppUtils.getTrimmedText(mEdtPesquisa);
        // An empty or all-blank search box adds no text filter.
        if (!sFiltro.trim().equals("")) {
            Spinner spinnerF = (Spinner) findViewById(R.id.filtro);

            switch (spinnerF.getSelectedItemPosition()) {
                case 0:
                    // The id is appended as a literal only when AppUtils.isNumeric accepts the
                    // text; otherwise no filter is applied and every active client is listed.
                    sql = AppUtils.isNumeric(sFiltro) ? " and cliente.cliId = " + sFiltro : " ";
                    break;
                case 1:
                    sql = " and (cliNome like ? OR "
                            + "cliFantasia like ?) ";
                    // The same pattern is added twice because cliNome and cliFantasia each have
                    // their own ?.
                    args.add("%" + sFiltro.toUpperCase() + "%");
                    args.add("%" + sFiltro.toUpperCase() + "%");
                    break;
                case 2:
                    sql = " and (cliFantasia like ? ) ";
                    args.add("%" + sFiltro.toUpperCase() + "%");
                    break;
                case 3:
                    sql = " and (cliFatUf like ?) ";
                    args.add("%" + sFiltro.toUpperCase() + "%");
                    break;
                case 4:
                    sql = " and (cliFatCidade like ?) ";
                    args.add("%" + sFiltro.toUpperCase() + "%");
                    break;
                case 5:
                    sql = " and (cliFatBairro like ?) ";
                    args.add("%" + sFiltro.toUpperCase() + "%");
                    break;
                case 6:
                    // Positions 2 to 6 each search one column with the text wrapped in %, matching
                    // it anywhere.
                    sql = " and (vVendedorNome like ?) ";
                    args.add("%" + sFiltro.toUpperCase() + "%");
                    break;
                default:
                    sql = " ";
                    break;
            }
        } else {
            sql = " ";
        }


        String sqlVisitantes;
        Spinner spinnerVisitantes = (Spinner) findViewById(R.id.cliente_statusVisitados);
        int spinner = spinnerVisitantes.getSelectedItemPosition();
        // Position 0, and any position not handled, adds no visit filter.
        switch (spinner) {
            case 0:
                sqlVisitantes = " ";
                break;
            case 1:
                // Lists clients due for a visit. With cliDiasAvisoVisita of 30, a last visit 31
                // days ago gives 31 > 30 and is listed; a client with no vDataVisita has a null
                // julianday and is listed too.
                sqlVisitantes = " and ( ((julianday(Date('now')) - julianday(substr(vDataVisita, 1, 10))) > cliDiasAvisoVisita) " +
                        "or " +
                        "(julianday(substr(vDataVisita, 1, 10)) is null)" +
                        ") ";
                break;
            case 2:
                // Lists clients visited within their warning period; a null visit date makes the
                // comparison null, so clients never visited are left out here.
                sqlVisitantes = " and ((julianday(Date('now')) - julianday(substr(vDataVisita, 1, 10))) <= cliDiasAvisoVisita) ";
                break;
            default:
                sqlVisitantes = " ";
        }


        // Seleciona a data Inicial
        String sqlDeAgendados = "";
        String sqlAteAgendados = "";

        CheckBox chkt = (CheckBox) findViewById(R.id.cliente_chkpanelFiltroAgendado_de);
        boolean bAgendadoDe = chkt.isChecked();
        // Each bound takes effect only when its checkbox is ticked and the button text passes
        // validation and parsing; otherwise that side of the range stays open.
        if (bAgendadoDe) {
            String dataInicialISO;
            boolean possuiDataInicial = false;

            Button btt = (Button) findViewById(R.id.cliente_btData_de);
            String sData = btt.getText().toString().trim();
            if (AppUtils.isValidDateDmy(sData)) {
                SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");
                Date dateDe = new Date();
                try {
                    dateDe = format.parse(sData);
                    possuiDataInicial = true;
                } catch (ParseException e) {
                }
                if (possuiDataInicial) {
                    // The date is rewritten as yyyy-MM-dd, the form SQLite date() returns, so the
                    // string comparison orders dates correctly.
                    dataInicialISO = DateFormat.format("yyyy-MM-dd", dateDe).toString();
                    sqlDeAgendados = " and date(clvDataAgendada) >= '" + dataInicialISO + "' ";
                }
            }
        }

        // Seleciona a data Final
        chkt = (CheckBox) findViewById(R.id.cliente_chkpanelFiltroAgendado_ate);
        boolean bAgendadoAte = chkt.isChecked();
        if (bAgendadoAte) {
            String dataFinalISO;
            boolean possuiDataFinal = false;

            Button btt = (Button) findViewById(R.id.cliente_btData_ate);
            String sData = btt.getText().toString().trim();
            if (AppUtils.isValidDateDmy(sData)) {
                SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");
                Date dateAte = new Date();
                try {
                    dateAte = format.parse(sData);
                    possuiDataFinal = true;
                } catch (ParseException e) {
                }
                if (possuiDataFinal) {
                    dataFinalISO = DateFormat.format("yyyy-MM-dd", dateAte).toString();
                    // Same steps as the start date, producing an upper bound that includes the
                    // chosen day.
                    sqlAteAgendados = " and date(clvDataAgendada) <= '" + dataFinalISO + "' ";
                }
            }
        }


        // When at least one bound exists, a subquery keeps only clients with a clienteVisita row
        // scheduled in that range; with one box ticked, the range is open on the other side. With
        // neither, the clause is empty.
        String sqlAgendados = (sqlDeAgendados.trim() != "" || sqlAteAgendados.trim() != "") ?
                ("and cliId in (\n"
                        + "select distinct clvCliId\n"
                        + "from clienteVisita\n"
                        + "where 1=1\n" + sqlDeAgendados + " " + sqlAteAgendados + " )")
                : "";

        String sqlRota;
        rotaSpinner = (Spinner) findViewById(R.id.rotaCombo);
        String filtroRota = rotaSpinner.getSelectedItem().toString();
        if (!filtroRota.equals("Todos")) {
            // LIKE without wildcards must match the whole route description.
            sqlRota = " and (rotDescricao like ?) ";
        } else {
            sqlRota = " ";
        }

        String sqlProfissao;
        profissaoSpinner = (Spinner) findViewById(R.id.cliente_profissaoCombo);
        String filtroProfissao = profissaoSpinner.getSelectedItem().toString();
        if (!filtroProfissao.equals("Todos")) {
            // As with routes, the profession name must match in full.
            sqlProfissao = " and (pfsNome like ?) ";
        } else {
            sqlProfissao = " ";
        }

        int empId = AppUtils.getEmpId(this);

        StringBuilder builder = new StringBuilder();
        builder.append(" SELECT cliente._id, cliente.cliId, cliente.cliNome, cliente.cliFantasia, ");
        builder.append(" cliente.cliCpfCgc, cliente.cliFone ");
        builder.append(" FROM cliente ");

        builder.append(" left outer join rota on cliente.cliRotaId = rota.rotId and cliente.empId = rota.empId ");

        builder.append(" left outer join profissao on cliente.cliProfissao = profissao.pfsId and cliente.empId = profissao.empId ");

        builder.append(" WHERE 1=1 ");

        builder.append(" and cliDesativa = 0 ");

        builder.append(sql);
        builder.append(sqlVisitantes);
        builder.append(sqlAgendados);
        builder.append(app.callbacks.AppUtils.buildIdString(empId, new StringBuilder(" and cliente.empId = ")));
        builder.append(sqlRota);
        // Route and then profession values are added last because their ? marks follow the text
        // search's ? marks, and the clauses between have none.
        if (!filtroRota.equals("Todos")) {
            args.add(filtroRota.toUpperCase());
        }
        builder.append(sqlProfissao);
        if (!filtroProfissao.equals("Todos")) {
            args.add(filtroProfissao.toUpperCase());
        }
        builder.append(" ORDER BY cliente.cliNome");

        final String sql1 = builder.toString();

        // The cursor stays open for the adapter after the database is closed, and is closed only
        // when a later load replaces this adapter.
        Cursor cursor = db.rawQuery(sql1, args.toArray(new String[0]));


        // Each from column fills the view at the same index in to.
        String[] from = new String[]{"cliId", "cliNome", "cliFantasia", "cliCpfCgc", "cliFone"};
        int[] to = new int[]{R.id.item_ID, R.id.item_nome, R.id.item_celular
                , R.id.cliente_cpf, R.id.cliente_telefone};

        final SimpleCursorAdapter mAdapter = new SimpleCursorAdapter(getBaseContext(), R.layout.formlistacliente, cursor, from, to);
        mAdapter.setViewBinder(new ColumnViewBinder(0));

        ListView listadimensao = (ListView) findViewById(R.id.lista);
        // The cursor of the adapter this one replaces is closed once the list no longer shows it.
        SimpleCursorAdapter anterior = (SimpleCursorAdapter) listadimensao.getAdapter();
        listadimensao.setAdapter(mAdapter);
        if (anterior != null) anterior.getCursor().close();
        listadimensao.setOnItemClickListener(new PickerItemClickListener(this, db, 0));

        db.close();
    }

    @Override
    public void onResume() {
        super.onResume();

        //Carrega a Lista
        loadClientes();
    }


    @Override
    public Dialog onCreateDialog(int id) {
        switch (id) {
            case DATE_DIALOG_ID_INI:
                return new DatePickerDialog(this, dateSetListenerIni, year, month, day);
            case DATE_DIALOG_ID_FIM:
                return new DatePickerDialog(this, dateSetListenerFim, year, month, day);
        }
        // Any other id yields no dialog.
        return null;
    }

}
