/*
 * Lets the user choose which unsent sales to transmit. onCreate loads every sale of the current
 * company that has vedEnviou = 0 and at least one item, labels it with the client's name, and
 * starts every row checked. MarcaDesmarcaTodasClick sets every row to the state of the master
 * checkbox. EnviarVendasSelecionadasClick joins the checked sale ids into a comma-separated string
 * and stores it in the static ActivitySincronizar.vendaIdsSelecionadas. It then finishes with
 * RESULT_OK and an Intent that carries no data.
 */
package br.com.quadelix.max_vendas;

import app.callbacks.NamedValue;
import app.callbacks.NoOpItemClickListener;
import app.callbacks.SelectableSalesAdapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Toast;

import app.emoji.AppUtils;

import java.util.ArrayList;
import java.util.Iterator;

public class ActivitySelecionarVendas extends Activity {

	/**
	 * The adapter set up in onCreate owns the allItems list. Both click handlers read and change
	 * that list directly.
	 */
	public SelectableSalesAdapter adapter = null;
	
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.selecionar_vendas);
		
		String separator = " (";
		
		SQLiteDatabase db = openOrCreateDatabase("maxvendas.db", Context.MODE_PRIVATE , null);
		
		int empId = AppUtils.getEmpId(this);
		
		String empregador_nome = separator + AppUtils.getCompanyName(db, empId) + ")";
		
		setTitle("Max-Vendas: Selecionar Vendas" + empregador_nome);		
		db.close();
		
		empId = AppUtils.getEmpId(this);
		
		// With no positive empId, a toast is shown and the screen closes without a list.
		if (empId > 0) {
			// Carga das vendas ainda não enviadas
			ArrayList<NamedValue> list = new ArrayList<NamedValue>();
			
			try {
				db = openOrCreateDatabase("maxvendas.db", Context.MODE_PRIVATE , null);
				
				// The inner join with vendaitem drops sales that have no items. The group by gives
				// one row per sale even when it has several items.
				String qry = " select venda._Id, venda.vedClienteId, cliente.cliNome from venda inner join cliente"
						+ " on venda.vedClienteId = cliente.cliId"
						+ " and venda.empId = cliente.EmpId"					
						+ " inner join vendaitem"
						+ " on venda._id = vendaitem.vdivedid"
						+ " where venda.vedEnviou = 0" + " and venda.empId = " + String.valueOf(empId) 
						+ " group by venda._Id, venda.vedClienteId, cliente.cliNome";
				
				Cursor cursor = db.rawQuery(qry, null);
				
				if (cursor.moveToFirst()) {
					do {
						String vCliNome = cursor.getString(cursor.getColumnIndex("cliNome"));
						String vSaleId = cursor.getString(cursor.getColumnIndex("_id"));
						
						NamedValue nv = new NamedValue();
						nv.name = vCliNome;
						nv.value = vSaleId;
						nv.enabled = true;
						
						list.add(nv);
					} while (cursor.moveToNext());
				} else {
					// With no pending sale, the cursor and database are closed, a toast is shown
					// and the screen finishes. The return skips building the list.
					cursor.close();
					db.close();
					AppUtils.showToast(this, "Não existe venda pendente de envio!");
					this.finish();
					return;
				}						
				
				cursor.close();
				db.close();			
				
				
			} catch (Exception ex) {
				// When an exception is caught, the error is shown and the adapter is still built
				// with whatever rows were read before the failure.
				app.callbacks.AppUtils.showError(ex, getBaseContext(), Toast.LENGTH_LONG);
			}
			
			adapter = new SelectableSalesAdapter(this, this, list);		
			ListView myList = (ListView) findViewById(R.id.lstMarcarDesmarcarVendas);
			myList.setAdapter(adapter);
			myList.setOnItemClickListener(new NoOpItemClickListener());			
		} else {
			AppUtils.showToast(this, "Empresa não selecionada!");
			this.finish();
		}
	}	
	
	public void MarcaDesmarcaTodasClick(View v) {
		CheckBox chkMarcarDesmarcarTodas = (CheckBox) findViewById(R.id.chkMarcarDesmarcarTodas);
		
		boolean marcar = chkMarcarDesmarcarTodas.isChecked();
		ArrayList<NamedValue> list = adapter.allItems;
		for (int i = 0; i < list.size(); i++) {
			NamedValue row = list.get(i);
			// Each row is changed in place and stored back at the same index. invalidateViews then
			// redraws the visible checkboxes to match.
			row.enabled = marcar; 
			list.set(i, row);
		}
		
		ListView myList = (ListView) findViewById(R.id.lstMarcarDesmarcarVendas);
		myList.invalidateViews();	
	}
	
	public void EnviarVendasSelecionadasClick(View v) {
		String vendaIdsSelecionadas = "";
	    
		ArrayList<NamedValue> list = adapter.allItems;
		for (Iterator<NamedValue> iterator = list.iterator(); iterator.hasNext();) {
			NamedValue nv = iterator.next();			
			// Somente marcados
			if (nv.enabled) {				
				// The first checked id starts the string and each later one adds ", id". For
				// example, checked sales 5 and 8 give "5, 8".
				if (vendaIdsSelecionadas.equals("")) {
					vendaIdsSelecionadas = nv.value;
				} else {
					vendaIdsSelecionadas = vendaIdsSelecionadas + ", " + nv.value;
				}
			}			
		}		
		
		if (vendaIdsSelecionadas.equals("")) {
			AppUtils.showToast(this, "Nenhuma venda selecionada!");	
			return;
		} else {
			ActivitySincronizar.vendaIdsSelecionadas = vendaIdsSelecionadas;
		}
		
		Intent intent = new Intent();	
	    
	    // When this screen is hosted inside a parent activity, the result is set on the parent so
	    // that it reaches the caller.
	    if (this.getParent() == null) {
	    	setResult(RESULT_OK, intent);   		
	    } else {
		    this.getParent().setResult(RESULT_OK, intent);
	    }
	    
	    this.finish();		
	}
}
