/*
 * Lists the sales packagings of one product for the current company, each with its unit and price.
 * The product id, the price table id and the sales-screen flag come in as Intent extras and are
 * stored in public fields. The query joins produtoEmbalagemVenda to produto on both product id and
 * company. A CursorViewBinder formats the rows, and PackagingSelectListener handles a tap on an
 * entry.
 */
package br.com.quadelix.max_vendas;

import app.callbacks.CursorViewBinder;
import app.callbacks.PackagingSelectListener;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import app.emoji.AppUtils;

public class ActivityProdutoEmbalagemVenda extends Activity {

	public Intent intent = null;
	public boolean telaVenda = false;
	public int proId = 0;
	public int tabelaPrecoId = 0;
	

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.produto_embalagemvenda_listview);

		String separator = " (";
		
		String SQLITE_DATABASE = "maxvendas.db"; 

		SQLiteDatabase db = openOrCreateDatabase(SQLITE_DATABASE, Context.MODE_PRIVATE , null);
		
		int empId = AppUtils.getEmpId(this);
		
		String empregador_nome = separator + AppUtils.getCompanyName(db, empId) + ")";
		
		setTitle("Max-Vendas: Embalagem de Venda" + empregador_nome);
		
		empId = AppUtils.getEmpId(this);
		
		// Obtem os parâmetros passados pela Intent
		intent = getIntent();
		telaVenda = intent.getBooleanExtra("parTelaVenda", false);
		// A missing extra leaves proId at 0, and that value is still written into the product
		// filter.
		proId = intent.getIntExtra("parTelaVenda_ProId", 0);
		tabelaPrecoId = intent.getIntExtra("parTelaVenda_TabelaPrecoId", 0);
		
		db = openOrCreateDatabase(SQLITE_DATABASE, Context.MODE_PRIVATE , null);
		String filtroProduto = app.callbacks.AppUtils.buildIdString(proId, new StringBuilder(" and pevProId = "));
		empId = AppUtils.getEmpId(this);
		
		final String[] whereargs = null; 
		// Matching empId in the join keeps another company's product with the same id out of the
		// description column. Rows are sorted by unit name.
		Cursor cursor = db
				.rawQuery(
						" SELECT produtoEmbalagemVenda._id, pevId, pevProId, pevProUn, pevPrecoVenda,  proDescricao "
								+ "FROM produtoEmbalagemVenda "
								+ " inner join produto on produtoEmbalagemVenda.pevProId = produto.proId"
								+ " and produtoEmbalagemVenda.empId = produto.empId"								
								+ " WHERE 1=1 " + filtroProduto
								+ app.callbacks.AppUtils.buildIdString(empId, new StringBuilder(" and produtoEmbalagemVenda.empId = "))
								+ " ORDER BY pevProUn", whereargs);

		// from and to pair up by position, for example pevPrecoVenda goes to lblItemvenPreco.
		// SimpleCursorAdapter needs the _id column, which is why the query selects
		// produtoEmbalagemVenda._id.
		String[] from = {"pevProId", "proDescricao","pevProUn","pevPrecoVenda"};
		int[] to = {R.id.lblproId, R.id.lblVenProDescricao, R.id.lblItemUnidade, R.id.lblItemvenPreco};

		SimpleCursorAdapter adapter = 
				new SimpleCursorAdapter(getBaseContext(), R.layout.produto_embalagemvenda_listitem, cursor, from, to);
		
	    adapter.setViewBinder(new CursorViewBinder(this, empId, 1));		

		
		ListView myList = (ListView) findViewById(R.id.lstItens);
		myList.setAdapter(adapter);

		myList.setOnItemClickListener(new PackagingSelectListener(this, empId, db));

		db.close();
	}
	
	
	@Override
	public final void onResume() {

		
		super.onResume();
	}
}
