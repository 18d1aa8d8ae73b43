package br.com.quadelix.max_vendas;

import app.callbacks.PickerItemClickListener;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import app.emoji.AppUtils;

/**
 * Lists the active payment conditions (tabPreco) of the current company. A client with conditions
 * linked to it (clienteTabPreco) sees only those; a client without links sees all, the same rule
 * ParcelHelper.hasClientPriceTable applies when the sale is saved. Opened from the sale screen, a
 * tap returns the condition in parTelaVenda_TapId and parTelaVenda_TapNome.
 */
public class ActivityTabPreco extends Activity {

	public Intent intent = null;
	public boolean isTelaVenda = false;
	public int cliId = 0;

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tab_preco);

		SQLiteDatabase db = openOrCreateDatabase("maxvendas.db", Context.MODE_PRIVATE , null);

		int empId = AppUtils.getEmpId(this);

		setTitle("Max-Vendas: Condições de Pagamento (" + AppUtils.getCompanyName(db, empId) + ")");
		db.close();

		// Obtem os parâmetros passados pela Intent
		intent = getIntent();
		isTelaVenda = intent.getBooleanExtra("parTelaVenda", false);
		cliId = intent.getIntExtra("parTelaVenda_CliId", 0);

		loadTabPreco();
	}

	public final void loadTabPreco() {
		SQLiteDatabase db = openOrCreateDatabase("maxvendas.db", Context.MODE_PRIVATE , null);

		String vEmpId = String.valueOf(AppUtils.getEmpId(this));
		String vCliId = String.valueOf(cliId);

		Cursor cursor = db.rawQuery(
										 " SELECT _id, tapId, tapNome "
									   + " FROM tabPreco "
									   + " WHERE empId = ? "
									   + " and tapAtivo <> 0"
									   + " and (not exists (select _id from clienteTabPreco where empId = ? and ctpCliId = ?)"
									   + "      or tapId in (select ctpTapId from clienteTabPreco where empId = ? and ctpCliId = ?))"
									   + " ORDER BY tapNome",
									   new String[] { vEmpId, vEmpId, vCliId, vEmpId, vCliId }
							  );

		String[] from = { "tapId", "tapNome" };
		int[] to = { R.id.tapIdLista, R.id.tapNomeLista };

		// Inicializando e atribuindo um adaptador
		SimpleCursorAdapter adapter = new SimpleCursorAdapter(getBaseContext(), R.layout.tabpreco_listitem, cursor,
				from, to);

		ListView myList = (ListView) findViewById(R.id.lstTabPreco);
		myList.setAdapter(adapter);

		// Obtendo uma referência para o clique da lista
		myList.setOnItemClickListener(new PickerItemClickListener(this, db, 5));

		db.close();
	}

}
