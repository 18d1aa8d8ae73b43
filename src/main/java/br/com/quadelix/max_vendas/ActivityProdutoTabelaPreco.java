/*
 * Lists the active price tables of the current company. The list can be narrowed by a code or
 * description filter, and when a client id is passed in, it is limited to the tables linked to
 * that client. onCreate reads the Intent extras and loads the list. PesquisarClick reloads it with
 * the current filter, and EdtFiltroClick switches the keyboard type to match the filter kind
 * chosen in the spinner. loadTabelasPreco builds its WHERE clause from three parts: the text
 * filter, the client restriction and the company. A tap on an entry goes to
 * PickerItemClickListener with mode 4.
 */
package br.com.quadelix.max_vendas;

import app.callbacks.PickerItemClickListener;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.Spinner;

import app.emoji.AppUtils;

public class ActivityProdutoTabelaPreco extends Activity {

	public Intent intent = null;
	public boolean telaVenda = false;
	public int cliId = 0;

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.produto_tabelapreco_listview);

		String separator = " (";
		SQLiteDatabase db = openOrCreateDatabase("maxvendas.db", Context.MODE_PRIVATE , null);
		
		int empId = AppUtils.getEmpId(this);
		
		String empregador_nome = separator + AppUtils.getCompanyName(db, empId) + ")";
		
		setTitle("Max-Vendas: Tabelas de Preços" + empregador_nome);
		
		// Obtem os parâmetros passados pela Intent
		intent = getIntent();
		telaVenda = intent.getBooleanExtra("parTelaVenda", false);
		cliId = intent.getIntExtra("parTelaVenda_CliId", 0);

		loadTabelasPreco();
	}

	@Override
	public final void onResume() {
		super.onResume();
	}
	
	public void EdtFiltroClick(View v) {
	
		Spinner spnPtpFiltro = (Spinner) findViewById(R.id.spnPtpFiltro);			

		
		EditText edtPtpFiltro = (EditText) findViewById(R.id.edtPtpFiltro);		
		
		// Formata o tipo de dados (numérico ou alfanumérico) de acordo com a escolha
		// de filtro escolhida
		switch (spnPtpFiltro.getSelectedItemPosition()) {
		case 0:
			// Spinner position 0 filters by code, so only digits are offered. Position 1
			// (description) and any other position use a text keyboard.
			edtPtpFiltro.setInputType(InputType.TYPE_CLASS_NUMBER);
			break;

		case 1:
			edtPtpFiltro.setInputType(InputType.TYPE_CLASS_TEXT);
			break;
			
		default:
			edtPtpFiltro.setInputType(InputType.TYPE_CLASS_TEXT);
			break;
		}		

	}

	public void PesquisarClick(View v) {
		loadTabelasPreco();
	}
	
	public final void loadTabelasPreco() {
		SQLiteDatabase db = openOrCreateDatabase("maxvendas.db", Context.MODE_PRIVATE , null);
		
		// Obtém o filtro
		EditText edtPtpFiltro = (EditText) findViewById(R.id.edtPtpFiltro);
		
		String ptpFiltro = app.callbacks.AppUtils.getTrimmedText(edtPtpFiltro);		
		
		// The filter stays a single space when the field is blank, when a code filter is not
		// numeric, or when the spinner is past position 1.
		String filtro = " ";
		
		// Escolhendo o tipo de filtro como campo
		if (!ptpFiltro.trim().equals("")) {
			// Escolhendo o tipo de filtro como campo
			Spinner spnPtpFiltro = (Spinner) findViewById(R.id.spnPtpFiltro);			
			switch (spnPtpFiltro.getSelectedItemPosition()) {
			// Código
			case 0:
				// A non-numeric code such as "12a" adds no code condition, so the list is not
				// narrowed by code.
				if(AppUtils.isNumeric(ptpFiltro)) {
					filtro = " and ptpId = " + ptpFiltro;
				}
				break;
				// Descrição
			case 1:
				// The description filter is upper-cased and single quotes are doubled. For
				// example, d'agua becomes " and ptpDescricao like '%D''AGUA%'".
				filtro = " and ptpDescricao like '%" + ptpFiltro.toUpperCase().replace("'", "''") + "%'";
				break;
			default:
				break;
			}
		}
		
		int empId = AppUtils.getEmpId(this);	
		
		String filtroEmpresa = app.callbacks.AppUtils.buildIdString(empId, new StringBuilder(" and empId = "));
		
		final String[] whereargs = null; 
		Cursor cursor = null;
		// "1 = 2" is always false. So when cliId is 0, or the client has no linked tables, the
		// final query returns no rows at all.
		String consultaClienteOK = " and 1 = 2 ";
			
		if (cliId > 0) {
			SQLiteDatabase dbConsulta = this.openOrCreateDatabase("maxvendas.db", Context.MODE_PRIVATE, null);
			// This first query only checks whether the client has at least one linked price table.
			// Its cursor is closed in finally before the result is used.
			cursor = dbConsulta.rawQuery(
					app.callbacks.AppUtils.joinWithIdAndText(cliId, empId, " and empId = ", new StringBuilder(" select cptPtpId from clienteProdutoTabelaPreco where 1=1 and cptCliId = ")), null);

			boolean usaClientexTabPreco = false;
			
			try {
	            if (cursor.moveToFirst()) {
	            	usaClientexTabPreco = true;
	            } else {
	            	usaClientexTabPreco = false;
	            }
	        } finally {
	     		cursor.close();           
	        }
			dbConsulta.close();
			
        	if (usaClientexTabPreco == true) {
        		// For example, cliId 7 gives " and ptpId in (select cptPtpId from
        		// clienteProdutoTabelaPreco where 1=1 <company filter> and cptCliId = 7)".
        		consultaClienteOK = app.callbacks.AppUtils.newBuilder(" and ptpId in (select cptPtpId  from clienteProdutoTabelaPreco where 1=1 ",
        				filtroEmpresa, " and cptCliId = ").append(String.valueOf(cliId)).append(")").toString();
        	} else {
        		consultaClienteOK = " and 1 = 2 ";				
        	}
		}
		
		// "not ptpDesativar" leaves out deactivated tables. The other conditions are added as
		// plain text, so whereargs stays null.
		cursor = db.rawQuery(
										 " SELECT _id, ptpId, ptpDescricao, ptpDesativar "
									   + " FROM produtoTabelaPreco "  
									   + " WHERE 1=1 "
									   + " and not ptpDesativar"
									   + filtro
									   + consultaClienteOK
									   + filtroEmpresa
									   + " ORDER BY ptpDescricao", 
									   	    whereargs
							  );


		String[] from = { "ptpId", "ptpDescricao" };
		int[] to = { R.id.ptpIdLista, R.id.ptpDescricaoLista };

		// Inicializando e atribuindo um adaptador
		SimpleCursorAdapter adapter = new SimpleCursorAdapter(getBaseContext(), R.layout.tabelapreco_listitem, cursor,
				from, to);

		ListView myList = (ListView) findViewById(R.id.lstItens);
		myList.setAdapter(adapter);

		
		// Obtendo uma referência para o clique da lista
		myList.setOnItemClickListener(new PickerItemClickListener(this, db, 4));

		db.close();
	}		

}
