/*
 * Lists the sales target rows of the current company from the metavenda table, ordered by year and
 * month, in a ListView. A SimpleCursorAdapter maps eight columns to eight row views, and
 * SalesCursorViewBinder in mode 0 is set as its binder. A second query takes DATAINFO from the
 * lowest _id row and shows it, formatted, as the reference date above the list. The screen is kept
 * on while the activity is visible.
 */
package br.com.quadelix.max_vendas;

import app.callbacks.AppUtils;
import app.callbacks.SalesCursorViewBinder;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;


public class ActivityDadosVendas extends Activity
{
	@Override
	public final void onCreate(Bundle savedInstanceState)
	{
		String SQL;
		Cursor c;
		SQLiteDatabase db;

		/** Pegando referencia do List View criado no layout */
		ListView lista;
		/** Lista de Strings que mapeara os campos do BD nas Views */
		String[] de;
		/** Lista de int que representara os ID das Views */
		int[] para;
		/** Adapter que ira atribuir o cursor do banco a ListView */
		SimpleCursorAdapter adaptador;

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dados_vendas);

		db = openOrCreateDatabase("maxvendas.db",MODE_PRIVATE, null);

		String parEmpRazao = "";
		String mTitulo = "";
		TextView dtRef;

		parEmpRazao = app.emoji.AppUtils.getCompanyName(db, app.emoji.AppUtils.getEmpId(this));

		mTitulo = " (" + parEmpRazao + ')';

		setTitle("Max-Vendas: Dados Vendas" + mTitulo);

		dtRef = findViewById(R.id.adv_data_referencia);

		// The display stays on while this window is visible.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		db = openOrCreateDatabase("maxvendas.db",MODE_PRIVATE, null);

		int parEmpId2 = 0;
		String parEmpIdAnd2 = "";
		String parEmpIdAndCampo = "";

		parEmpId2 = app.emoji.AppUtils.getEmpId(this);
		// buildIdString turns the company id and this prefix into the filter appended to both
		// queries, so the list and the reference date come from the same company.
		parEmpIdAndCampo = " and empId = ";
		parEmpIdAnd2 = AppUtils.buildIdString(parEmpId2,
				new StringBuilder(parEmpIdAndCampo));

		// VLRSALDOMETA is selected three times under different aliases. This gives three list
		// columns their own source names in the from array, each bound to a different view.
		SQL = " select _id, ANO, MES, DATA, VLRMETA, TOTALSDESC, TOTALCDESC, QTDVENDAS, VLRSALDOMETA,  VLRSALDOMETA as VLRSALDOMETA2,  VLRSALDOMETA as VLRSALDOMETA3,  DATAINFO, ALIQMETA from metavenda WHERE 1=1 ";
		SQL = SQL + parEmpIdAnd2 + " order by ano, mes";

		c = db.rawQuery(SQL, null);

		// The de and para arrays pair by position and both hold 8 entries. For example,
		// VLRSALDOMETA2 is the fifth entry of de and feeds adv_col_restantes.
		de = new String[]{"DATA", "QTDVENDAS", "TOTALCDESC", "VLRMETA", "VLRSALDOMETA", "VLRSALDOMETA2", "ALIQMETA", "VLRSALDOMETA3"};
		para = new int[]{R.id.adv_col_data, R.id.adv_col_qtd, R.id.adv_col_valor, R.id.adv_col_meta, R.id.adv_col_saldo, R.id.adv_col_restantes, R.id.adv_col_ceumetas, R.id.adv_col_porcatingida};

		adaptador = new SimpleCursorAdapter(getBaseContext(),
				R.layout.detalhesvenda_item_listview, c, de, para);

		String dataRef = "";

		// The variable c is reused for this query, but the adapter keeps the first cursor it was
		// given. Ordering by _id makes the first row the one with the lowest id.
		c = db.rawQuery(" select _id, DATAINFO from metavenda WHERE 1=1 " + parEmpIdAnd2 + " order by _id", null);

		// When the company has no metavenda rows, the reference date label is set to empty text.
		if (c.moveToFirst())
		{
			dataRef = c.getString(c.getColumnIndex("DATAINFO"));
			dtRef.setText(app.emoji.AppUtils.formatDateTimeDmy(dataRef));
		}
		else
		{
			dtRef.setText("");
		}

		adaptador.setViewBinder(new SalesCursorViewBinder(this, 0));

		lista = findViewById(R.id.adv_listagem);
		lista.setAdapter(adaptador);

		db.close();
	}
	
	@Override
	public final void onResume()
	{
		super.onResume();
	} 	
	
}
