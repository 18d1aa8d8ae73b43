/*
 * Lists every row of the empresa table, sorted by company name, with no company filter. A
 * SimpleCursorAdapter shows the id, name and CNPJ; a null CNPJ comes back as an empty string
 * through ifnull. ColumnViewBinder with mode 1 is set as the adapter's binder. Item clicks go to a
 * PickerItemClickListener that receives this activity, the database handle and mode 1.
 */
package br.com.quadelix.max_vendas;

import app.callbacks.ColumnViewBinder;
import app.callbacks.PickerItemClickListener;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import app.emoji.AppUtils;

public class ActivityEmpresa extends Activity
{
	public Intent it = null;
	
	@Override
	public final void onCreate(Bundle savedInstanceState)
	{
		String SQL;
		Cursor c;
		SQLiteDatabase db;
		
	    /** Pegando referencia do List View criado no layout */
	    ListView lista;
	    /** Lista de Strings que mapeara os campos do BD nas Views */
	    String de[];
	    /** Lista de int que representara os ID das Views */
	    int para[];
	    /** Adapter que ira atribuir o cursor do banco a ListView */
	    SimpleCursorAdapter adaptador;		
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_empresa);
		
		int parEmpId = 0;
		String parEmpRazao = "";
		String parEmpCnpj = "";
		
		db = openOrCreateDatabase("maxvendas.db",MODE_PRIVATE, null);
		
		String parEmpRazao2 = "";
		final String mTitulo;

		// The title still shows the name of the currently selected company, even though the list
		// covers all companies.
		parEmpRazao2 = AppUtils.getCompanyName(db, AppUtils.getEmpId(this));

		mTitulo = " (" + parEmpRazao2 + ")";

		setTitle("Max-Vendas: Empresas" + mTitulo);
		
		it = getIntent();
		// parEmpId defaults to 0, and the two string extras are null when the intent does not
		// carry them.
		parEmpId = it.getIntExtra("parEmpId", 0);
		parEmpRazao = it.getStringExtra("parEmpRazao");
		parEmpCnpj = it.getStringExtra("parEmpCnpj");
		
		db = openOrCreateDatabase("maxvendas.db",MODE_PRIVATE, null);

		// The ifnull makes a missing CNPJ show as an empty cell instead of a null value.
		SQL = " select _id, empId, empRazao, ifnull(empCnpj, '') as empCnpj from empresa " +
			  " WHERE 1=1 " + 
			  " ORDER BY empRazao";

		c = db.rawQuery(SQL, null);

		de = new String[]{"empId", "empRazao", "empCnpj"};
		para = new int[]{R.id.emp_col_id, R.id.emp_col_razao, R.id.emp_col_cnpj};
		adaptador = new SimpleCursorAdapter(getBaseContext(), R.layout.empresa_item_listview, c, de, para);
		adaptador.setViewBinder(new ColumnViewBinder(1));    	
		
		lista = findViewById(R.id.emp_listagem);
		lista.setAdapter(adaptador);	
		// The listener is given this activity, the opened database handle and mode 1.
		lista.setOnItemClickListener(new PickerItemClickListener(this,db,1));		

		db.close();
	}
	
	@Override
	public final void onResume() 
	{
		super.onResume();
	} 	
	
}
