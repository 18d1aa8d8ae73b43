/*
 * Shows receivables grouped by client. onCreate sets the title from the company name, fills the
 * route spinner from the rota table, then calls loadReceber; onResume and the search button call
 * it again to rebuild the list. loadReceber turns the search text, the status spinner and the
 * route spinner into WHERE clauses and sums each client's vendapgto rows into amounts not yet due,
 * overdue and total. Each database use opens maxvendas.db and closes it when done, and each new
 * list adapter replaces the previous one.
 */
package br.com.quadelix.max_vendas;

import app.callbacks.ListItemClickListener;
import app.callbacks.ReceivableViewBinder;
import app.callbacks.SpinnerSelectListener;
import app.emoji.AppUtils;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.List;

public class ActivityAReceber extends Activity {

	public Spinner rotaSpinner;
	
    @Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);


		setContentView(R.layout.aareceber);


		
		// The same empId drives the title lookup here and the empId restriction in the route query
		// below.
		int empId = AppUtils.getEmpId(this);
		
		SQLiteDatabase dbNome = openOrCreateDatabase("maxvendas.db",MODE_PRIVATE, null);

		String empNome = AppUtils.getCompanyName(dbNome, empId);
		empNome = " (" + empNome + ")";
		
		this.setTitle("Max-Vendas: A Receber" + empNome);
		dbNome.close();
		

		Spinner spinnerT = (Spinner) findViewById(R.id.aareceber_status);
		spinnerT.setOnItemSelectedListener(new SpinnerSelectListener(this, 0));

		//Rota
        rotaSpinner = (Spinner) findViewById(R.id.rotaCombo);
        rotaSpinner.setOnItemSelectedListener(new SpinnerSelectListener(this, 1));
		
		List<String> listaRota = new ArrayList<>();
		listaRota.add("Todos");
		
		SQLiteDatabase dbRota = openOrCreateDatabase("maxvendas.db",MODE_PRIVATE, null);

		String sqlRota = " select rotDescricao from rota where rotInativa = 0";
		String sqlRotaEmpId = app.callbacks.AppUtils.buildIdString(AppUtils.getEmpId(this), new StringBuilder(" and rota.empId = "));

		// Only active routes (rotInativa = 0) of the current empId are listed; the empId clause is
		// joined in before the ORDER BY so the statement stays valid.
		sqlRota = app.callbacks.AppUtils.concat(sqlRota, sqlRotaEmpId, " order by rotDescricao");
		Cursor cursorRota = dbRota.rawQuery(sqlRota, new String[]{});
		// The finally block closes the cursor even when reading a row throws.
		try {
			if (cursorRota.moveToFirst()) {
				do {
					listaRota.add(cursorRota.getString(cursorRota.getColumnIndex("rotDescricao")));
				} while (cursorRota.moveToNext());
			}
		} finally {
			cursorRota.close();
		}

		dbRota.close();

		ArrayAdapter<String> adapter = new ArrayAdapter<>(this,
				android.R.layout.simple_spinner_item, listaRota);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        rotaSpinner.setAdapter(adapter); 
		
		loadReceber();
	}
	
    @Override
    public void onResume() {
        super.onResume();
        
        // onResume also runs right after onCreate, so the list is loaded again each time the
        // screen comes back to the front and shows payment changes made elsewhere.
        loadReceber();
    }	
	

    /**
     * Matches the keyboard to the chosen search type: position 0 searches by client id and gets a
     * numeric keyboard, while every other position gets a text keyboard.
     */
    public void EdtFiltroClick(View view) {
    	Spinner spinnerF = (Spinner) findViewById(R.id.filtro);
    	EditText edtFiltro = (EditText) findViewById(R.id.etPesquisa);
    	int spinner = spinnerF.getSelectedItemPosition(); 
    	switch (spinner){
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

    public void PesquisarClick(View view) {
    	loadReceber();
    }
    
    
    /**
     * Each clause below is either SQL text or a single space, so plain concatenation always yields
     * valid SQL; values for ? marks go into args in the order the marks appear.
     */
    public final void loadReceber(){
		SQLiteDatabase db = openOrCreateDatabase("maxvendas.db", MODE_PRIVATE, null);
    	
    	String sql = null;
    	String sFiltro = null;
    	// Valores dos parametros "?" na ordem em que aparecem na consulta
    	List<String> args = new ArrayList<>();
    	EditText mETPesquisa = (EditText) findViewById(R.id.etPesquisa);
    	sFiltro = app.callbacks.AppUtils.getTrimmedText(mETPesquisa);
    	// An empty or all-blank search box adds no client filter.
    	if(!sFiltro.trim().equals("")){
	    	Spinner spinnerF = (Spinner) findViewById(R.id.filtro);
				switch (spinnerF.getSelectedItemPosition()){
					// The id is appended as a literal only when AppUtils.isNumeric accepts the
					// text; otherwise no filter is added and every client is listed.
					case 0: sql = (AppUtils.isNumeric(sFiltro)) ? " and cliente.cliId = "+sFiltro : " ";break;
					case 1: sql = " and (cliNome like ? OR cliFantasia like ?) ";
						// The % on both sides matches the text anywhere in the column; it is added
						// twice because cliNome and cliFantasia each have their own ?.
						args.add("%"+sFiltro.toUpperCase()+"%");
						args.add("%"+sFiltro.toUpperCase()+"%");break;
					case 2: sql= " and (cliFatCidade like ?) ";
						args.add("%"+sFiltro.toUpperCase()+"%");break;	
					case 3: sql = " and (cliFatUf like ?) ";
						args.add("%"+sFiltro.toUpperCase()+"%");break;
					default :sql =" ";break;
				}	    		
    	}else{
    		sql = " ";
    	}

		Spinner spinnerI = (Spinner) findViewById(R.id.aareceber_status);
        String filterDays = null;
        int spinnerIndex = spinnerI.getSelectedItemPosition();
        // The status test sits in WHERE, so it drops payment rows before grouping and the sums
        // then count only the rows that were kept.
        switch (spinnerIndex){
            // substr keeps the first 10 characters of pgtVecmto, the date part. A due date three
            // days ahead gives -3, so it counts as not yet due; one day past gives 1 and counts as
            // overdue.
            case 1: filterDays = " and (julianday(Date('now')) - julianday(substr(pgtVecmto, 1, 10)) ) <= 0 ";break;
            case 2: filterDays =  " and (julianday(Date('now')) - julianday(substr(pgtVecmto, 1, 10)) ) > 0 ";break;
            default :filterDays =" ";break;
        }
		String sqlRota;
		rotaSpinner = (Spinner) findViewById(R.id.rotaCombo);
		String filtroRota = rotaSpinner.getSelectedItem().toString();
		if (!filtroRota.equals("Todos")) {
			// LIKE without wildcards must match the whole route description.
			sqlRota =  " and (rotDescricao like ?) ";
		} else {
			sqlRota = " ";
		}			

        
		int empId = AppUtils.getEmpId(this);

		StringBuilder builder = new StringBuilder();
		builder.append(" SELECT cliente._id, cliente.cliId, cliente.cliNome, cliente.cliFantasia, ");
		builder.append("cliente.cliCpfCgc, cliente.cliFone, ");

		// The day difference used by the status filter is applied again per row, so vTtAVencer and
		// vTtVencido split the same rows and together add up to vTtGeral.
		builder.append("sum(case when (julianday(Date('now')) - julianday(substr(pgtVecmto, 1, 10)) ) <= 0 then ");
		builder.append("pgtValor else 0 end) as vTtAVencer, ");

		builder.append("sum(case when (julianday(Date('now')) - julianday(substr(pgtVecmto, 1, 10)) ) > 0 then ");
		builder.append("pgtValor else 0 end) as vTtVencido, ");

		builder.append("sum(pgtValor) as vTtGeral ");

		builder.append("FROM cliente ");

		// The inner join lists only clients that have at least one vendapgto row in their own
		// empId.
		builder.append("inner join vendapgto on cliente.cliId = vendaPgto.pgtClienteId and cliente.empId = vendapgto.empId ");

		builder.append("left outer join rota on cliente.cliRotaId = rota.rotId and rota.empId = cliente.empId ");

		builder.append("WHERE 1=1");
		builder.append(sql);
		builder.append(filterDays);
		builder.append(app.callbacks.AppUtils.buildIdString(empId, new StringBuilder(" and cliente.empId = ")));
		builder.append(sqlRota);
		// The route value is added last because its ? comes after every other placeholder in the
		// built query.
		if (!filtroRota.equals("Todos")) {
			args.add(filtroRota.toUpperCase());
		}
		builder.append(" group by cliente._id, cliente.cliId, ");
		builder.append("cliente.cliNome, cliente.cliFantasia, ");
		builder.append("cliente.cliCpfCgc, cliente.cliFone ");
		builder.append("ORDER BY cliente.cliNome");

		final String sql1 = builder.toString();


		Cursor cursor = db.rawQuery(sql1, args.toArray(new String[0]));

        // Each from column fills the view at the same index in to; the three sums go to the a
        // vencer, vencido and total views.
        String[] from = new String[] {"cliId","cliNome","cliFantasia","vTtAVencer","vTtVencido","vTtGeral"};
        int[] to = new int[] {R.id.item_ID, R.id.item_nome, R.id.item_celular,
                R.id.aReceber_aVencer, R.id.aReceber_vencido, R.id.aReceber_total};
       
        final SimpleCursorAdapter mAdapter = new SimpleCursorAdapter(getBaseContext(), R.layout.formlistareceber, cursor, from, to);
        mAdapter.setViewBinder(new ReceivableViewBinder(this));

        ListView listadimensao = (ListView) findViewById(R.id.lista);
        // The cursor of the adapter this one replaces is closed once the list no longer shows it.
        SimpleCursorAdapter anterior = (SimpleCursorAdapter) listadimensao.getAdapter();
        listadimensao.setAdapter(mAdapter);
        if (anterior != null) anterior.getCursor().close();
        listadimensao.setOnItemClickListener(new ListItemClickListener(this, 0));

        db.close();
    }
    

}
