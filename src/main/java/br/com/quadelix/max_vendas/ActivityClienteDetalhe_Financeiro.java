/*
 * Shows a client's payment records with the total owed, the overdue total and per-row interest and
 * penalty figures in a list. onCreate reads the intent extras and builds the screen, and onResume
 * rebuilds it each time the activity comes back to the foreground. montaFinanceiro queries up to
 * 100 rows for the client and company from the local database. It walks the cursor twice: once
 * with the flag true to sum the totals, and once with the flag false to fill per-row arrays. It
 * then hands the cursor and arrays to a SimpleCursorAdapter whose view binder uses them.
 */
package br.com.quadelix.max_vendas;

import app.callbacks.PendingPaymentViewBinder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import app.emoji.AppUtils;

import app.maps.proxy.ParcelHelper;

import java.util.Date;

public class ActivityClienteDetalhe_Financeiro extends Activity {

	public int idCli = 0;
	public Intent intent = null;
	public int abaFinanceiro = 0;
	public boolean parTelaVenda = false;

	public final void montaFinanceiro() {

		int id = 0;

		SQLiteDatabase db = openOrCreateDatabase("maxvendas.db",
				Context.MODE_PRIVATE, null);

		// When the screen was opened from the sale screen, the client comes from
		// ActivityVendaDetalhe's static clienteId and the "id" extra is ignored.
		if (parTelaVenda)
			id = ActivityVendaDetalhe.clienteId;
		else
			id = idCli;

		int iEmp = AppUtils.getEmpId(this);
		Double vlrJurosAtraso = app.repository.ClientRepository.getInterestRate(db, iEmp, id);
		Double vlrMultaAtraso = app.repository.ClientRepository.getPenaltyRate(db, iEmp, id);

		// The company filter is appended right after the client filter, so its text has to start
		// with " and ".
		String stEmp = app.callbacks.AppUtils.buildIdString(iEmp,new StringBuilder(" and vendaPgto.empId = "));
		StringBuilder sql = new StringBuilder();
		sql.append(" select ");
		sql.append(" vendaPgto._id, ");
		sql.append(" vendaPgto.pgtId, ");
		sql.append(" vendaPgto.pgtClienteId, ");
		sql.append(" vendaPgto.pgtCliNome, ");
		sql.append(" vendaPgto.pgtData as pgtData, ");
		sql.append(" vendaPgto.pgtVecmto as pgtVecmto, ");
		sql.append(" vendaPgto.pgtTipoDesc, ");
		sql.append(" vendaPgto.pgtCondDesc, ");
		sql.append(" vendaPgto.pgtNumDoc, ");
		sql.append(" vendaPgto.pgtValor, ");
		sql.append(" vendaPgto.pgtObs, ");
		sql.append(" vendaPgto.pgtAtendente, ");
		sql.append(" Atendente, ");
		sql.append(" AtendenteLogin, ");
		sql.append(" vendaPgto.pgtVecmto as pgtVecmto2, vendaPgto.pgtData as pgtData2, vendaPgto.pgtValorJuros,");
		// These constant zero columns exist only so the adapter can find vPercJuros and the other
		// derived names in the cursor, since SimpleCursorAdapter looks each mapped column up by
		// name.
		sql.append(" 0 as vPercJuros,");
		sql.append(" 0 as vVlrJuros,");
		sql.append(" 0 as vPercMulta,");
		sql.append(" 0 as vVlrMulta,");
		sql.append(" 0 as vVlrCJurosMulta");

		sql.append(" from vendaPgto where 1=1");
		sql.append(" and pgtClienteId = " + String.valueOf(id) + stEmp);
		// Latest due dates come first, and ties are ordered by payment date ascending; because of
		// the limit, the totals cover only these 100 rows.
		sql.append(" order by pgtVecmto2 desc, pgtData2  limit 100");
		Cursor cursor = db.rawQuery(sql.toString(), null);

		double vVlrTotal = 0;
		double vVlrVencido = 0;

		// The labels are reset to zero first, so a client with no rows shows zero instead of the
		// previous run's figures.
		TextView tTotal = (TextView) findViewById(R.id.txtTotalDebito);
		tTotal.setText(AppUtils.formatCurrency(Double.valueOf(vVlrTotal)));

		TextView tVencido = (TextView) findViewById(R.id.txtTotalVencido);
		tVencido.setText(AppUtils.formatCurrency(Double.valueOf(vVlrVencido)));

		if (cursor.moveToFirst()) {

			do {

				double Juros = ParcelHelper.getInterestForPayment(
						openOrCreateDatabase("maxvendas.db",
								Context.MODE_PRIVATE, null), iEmp,
						cursor.getInt(cursor.getColumnIndex("pgtId")), true);
				double Multa = ParcelHelper.getPaymentPenalty(
						openOrCreateDatabase("maxvendas.db",
								Context.MODE_PRIVATE, null), iEmp,
						cursor.getInt(cursor.getColumnIndex("pgtId")), true);

				// Each row adds its amount plus interest and penalty; for example, pgtValor 100
				// with interest 2 and penalty 1 adds 103 to the total.
				double vVlrItem = Juros + Multa;
				vVlrItem = vVlrItem
						+ cursor.getDouble(cursor.getColumnIndex("pgtValor"));
				vVlrTotal += vVlrItem;

				Date pgtVecmto = AppUtils.parseDate(cursor
						.getString(cursor.getColumnIndex("pgtVecmto")));
				// Date.before is strict, so a due date equal to the value from getToday is not
				// counted as overdue.
				if (pgtVecmto.before(AppUtils.getToday())) {
					vVlrVencido += vVlrItem;
				}

			} while (cursor.moveToNext());

			tTotal.setText(AppUtils.formatCurrency(Double.valueOf(vVlrTotal)));
			tVencido.setText(AppUtils.formatCurrency(Double.valueOf(vVlrVencido)));
			cursor.moveToFirst();

		}

		// The arrays are indexed by cursor position, which lets the view binder match each list
		// row to its own interest and penalty.
		double vlrJuros[] = new double[cursor.getCount()];
		double vlrMulta[] = new double[cursor.getCount()];

		if (cursor.moveToFirst()) {

			do {

				vlrJuros[cursor.getPosition()] = ParcelHelper
						.getInterestForPayment(db, iEmp,
								cursor.getInt(cursor.getColumnIndex("pgtId")),
								false);
				vlrMulta[cursor.getPosition()] = ParcelHelper
						.getPaymentPenalty(db, iEmp,
								cursor.getInt(cursor.getColumnIndex("pgtId")),
								false);

			} while (cursor.moveToNext());

			cursor.moveToFirst();

		}

		// These names map one-to-one, by index, to the view ids below, so both arrays must keep
		// the same order and length.
		String camposPgt[] = new String[] { "pgtId", "pgtNumDoc", "pgtValor",
				"pgtCondDesc", "pgtTipoDesc", "pgtData", "pgtVecmto", "pgtObs",
				"vPercJuros", "vVlrJuros", "vPercMulta", "vVlrMulta",
				"vVlrCJurosMulta" };

		SimpleCursorAdapter pgtAdapter = new SimpleCursorAdapter(
				getBaseContext(), R.layout.lista_item_pgt, cursor, camposPgt,
				new int[] { R.id.txtValor, R.id.txtNumDoc, R.id.txtValorPgt,
						R.id.txtCondicao, R.id.txtTipoDoc, R.id.txtData,
						R.id.txtData_Vencto, R.id.txtObs, R.id.txtPerJuros,
						R.id.txtVlrJuros, R.id.txtPerMulta, R.id.txtVlrMulta,
						R.id.txtVlrCJurosMulta });

		pgtAdapter.setViewBinder(new PendingPaymentViewBinder(vlrJurosAtraso,
				vlrJuros, vlrMultaAtraso, vlrMulta));

		ListView listaPgt = (ListView) this.findViewById(R.id.lstPgt);
		// The cursor of the adapter this one replaces is closed once the list no longer shows it.
		SimpleCursorAdapter anterior = (SimpleCursorAdapter) listaPgt.getAdapter();
		listaPgt.setAdapter(pgtAdapter);
		if (anterior != null)
			anterior.getCursor().close();

		db.close();

	}

	@Override
	public final void onBackPressed() {

		// From the sale screen, back returns to its first tab; otherwise, an abaFinanceiro value
		// of 1 finishes the activity and any other value returns to the client screen's first tab.
		if (parTelaVenda) {
			ActivityVendaDetalhe.tabHost.setCurrentTab(0);
		} else {
			if (abaFinanceiro == 1)
				finish();
			else {
				ActivityClienteDetalhe.tabHost.setCurrentTab(0);
			}
		}

	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cliente_detalhe_financeiro);

		String sEmp = "";
		SQLiteDatabase dbEmp = openOrCreateDatabase("maxvendas.db", Context.MODE_PRIVATE, null);
		String empNome = AppUtils.getCompanyName(dbEmp, AppUtils.getEmpId(this));
		dbEmp.close();
		sEmp = " (" + empNome + ")";

		setTitle("Max-Vendas: Financeiro" + sEmp);

		// When the extra is missing, the id is 0 and the query matches clients with pgtClienteId
		// 0.
		idCli = getIntent().getIntExtra("id", 0);
		intent = getIntent();
		parTelaVenda = intent.getBooleanExtra("parTelaVenda", false);

		abaFinanceiro = getIntent().getIntExtra("abaFinanceiro", 0);

		// Because onResume also calls montaFinanceiro, the first display builds the list twice;
		// the second pass swaps in a new adapter and closes the first cursor.
		montaFinanceiro();
	}

	@Override
	public final void onResume() {
		super.onResume();
		montaFinanceiro();
	}

	@Override
	public final void onStart() {
		super.onStart();
	}

	@Override
	public final void onStop() {
		super.onStop();
	}

}
