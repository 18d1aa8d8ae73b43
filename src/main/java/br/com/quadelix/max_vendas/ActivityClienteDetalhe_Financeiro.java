package br.com.quadelix.max_vendas;

import app.callbacks.PendingPaymentViewBinder;

import segment.Segment;

import apiclient.ApiClient;
import apiclient.ConnectionCallbacks;
import apiclient.ConnectionHandler;

import common.ConnectionState;

import repository.ClientRepository;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import app.emoji.AppUtils;

import com.google.android.gms.common.api.internal.BasePendingResult;
import com.google.android.gms.internal.icing.e;

import settings.ClientSettings;

import app.maps.proxy.ParcelHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.ReentrantLock;

import collection.ArrayMap;

import common.Preconditions;

import options.ApiOptions;
import options.Repositories;

import api.ApiKey;
import api.ConnectionSession;
import api.ActiveClients;

import services.Services;

import indexing.AppIndexAction;

/**
 * Shows the pending payments of one client with total and overdue sums. It is reached from the
 * client detail tabs or from the sale detail tabs, and parTelaVenda tells which.
 */
public class ActivityClienteDetalhe_Financeiro extends Activity {

	public int idCli = 0;
	public Intent i = null;
	public int abaFinanceiro = 0;
	public boolean parTelaVenda = false;

	public ApiClient client;

	/**
	 * Rebuilds the totals and the list from the local database. It runs from onCreate and again
	 * from every onResume, so both figures follow changes made on other screens.
	 */
	public final void montaFinanceiro() {

		int id = 0;

		SQLiteDatabase db = openOrCreateDatabase("maxvendas.db",
				Context.MODE_PRIVATE, null);

		// From the sale screen the client comes from ActivityVendaDetalhe.clienteId. Otherwise it
		// comes from the "id" extra, which defaults to 0.
		if (parTelaVenda)
			id = ActivityVendaDetalhe.clienteId;
		else
			id = idCli;

		int iEmp = AppUtils.getEmpId(this);
		Double vlrJurosAtraso = app.repository.ClientRepository.getInterestRate(db, iEmp, id);
		Double vlrMultaAtraso = app.repository.ClientRepository.getPenaltyRate(db, iEmp, id);

		// The company filter is appended straight after the client filter, so its prefix has to
		// carry its own leading " and ".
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
		// These aliases exist only for the order by clause below.
		sql.append(" vendaPgto.pgtVecmto as pgtVecmto2, vendaPgto.pgtData as pgtData2, vendaPgto.pgtValorJuros,");
		// These zero columns exist so the adapter has a column to bind for each interest and fine
		// field. The shown values come from the arrays handed to PendingPaymentViewBinder.
		sql.append(" 0 as vPercJuros,");
		sql.append(" 0 as vVlrJuros,");
		sql.append(" 0 as vPercMulta,");
		sql.append(" 0 as vVlrMulta,");
		sql.append(" 0 as vVlrCJurosMulta");

		sql.append(" from vendaPgto where 1=1");
		sql.append(" and pgtClienteId = " + String.valueOf(id) + stEmp);
		// Latest due date comes first, with ties by payment date ascending. At most 100 rows are
		// read, so both totals cover only those rows.
		sql.append(" order by pgtVecmto2 desc, pgtData2  limit 100");
		Cursor cursor = db.rawQuery(sql.toString(), null);

		double vVlrTotal = 0;
		double vVlrVencido = 0;

		TextView tTotal = (TextView) findViewById(R.id.txtTotalDebito);
		// Both totals are set to zero before the loop so that a client with no rows still shows 0.
		tTotal.setText(AppUtils.formatCurrency(Double.valueOf(vVlrTotal)));

		TextView tVencido = (TextView) findViewById(R.id.txtTotalVencido);
		tVencido.setText(AppUtils.formatCurrency(Double.valueOf(vVlrVencido)));

		if (cursor.moveToFirst()) {

			do {

				// The totals use interest and fine computed with true. The per-row arrays below
				// use false.
				double Juros = ParcelHelper.getInterestForPayment(
						openOrCreateDatabase("maxvendas.db",
								Context.MODE_PRIVATE, null), iEmp,
						cursor.getInt(cursor.getColumnIndex("pgtId")), true);
				double Multa = ParcelHelper.getPaymentInterest(
						openOrCreateDatabase("maxvendas.db",
								Context.MODE_PRIVATE, null), iEmp,
						cursor.getInt(cursor.getColumnIndex("pgtId")), true);

				// Each row adds interest, fine and face value. For example, pgtValor 100.00 with
				// juros 2.00 and multa 1.50 adds 103.50.
				double vVlrItem = Juros + Multa;
				vVlrItem = vVlrItem
						+ cursor.getDouble(cursor.getColumnIndex("pgtValor"));
				vVlrTotal += vVlrItem;

				Date pgtVecmto = AppUtils.parseDate(cursor
						.getString(cursor.getColumnIndex("pgtVecmto")));
				// Only due dates strictly before today count as overdue. Every row counts toward
				// the total.
				if (pgtVecmto.before(AppUtils.getToday())) {
					vVlrVencido += vVlrItem;
				}

			} while (cursor.moveToNext());

			tTotal.setText(AppUtils.formatCurrency(Double.valueOf(vVlrTotal)));
			tVencido.setText(AppUtils.formatCurrency(Double.valueOf(vVlrVencido)));
			// The same cursor is read again by the second pass and then handed to the adapter, so
			// it is rewound here.
			cursor.moveToFirst();

		}

		// Both arrays are indexed by cursor position, 0 to count-1, so the binder can match each
		// value to its row.
		double vlrJuros[] = new double[cursor.getCount()];
		double vlrMulta[] = new double[cursor.getCount()];

		if (cursor.moveToFirst()) {

			do {

				vlrJuros[cursor.getPosition()] = ParcelHelper
						.calculaJuros(db, iEmp,
								cursor.getInt(cursor.getColumnIndex("pgtId")),
								false);
				vlrMulta[cursor.getPosition()] = ParcelHelper
						.calculaMulta(db, iEmp,
								cursor.getInt(cursor.getColumnIndex("pgtId")),
								false);

			} while (cursor.moveToNext());

			cursor.moveToFirst();

		}

		// Names pair by position with the view ids below, so both arrays must keep the same order
		// and length (13).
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
		listaPgt.setAdapter(pgtAdapter);

		db.close();

	}

	/**
	 * From the sale screen, back goes to that screen's first tab. If abaFinanceiro is 1 it closes
	 * the activity, and otherwise it goes to the client detail's first tab.
	 */
	@Override
	public final void onBackPressed() {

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
		String empObj = AppUtils.getCompanyName(openOrCreateDatabase("maxvendas.db", Context.MODE_PRIVATE, null), AppUtils.getEmpId(this));
		sEmp = " (" + empObj + ")";

		setTitle("Max-Vendas: Financeiro" + sEmp);

		idCli = getIntent().getIntExtra("id", 0);
		i = getIntent();
		parTelaVenda = i.getBooleanExtra("parTelaVenda", false);

		abaFinanceiro = getIntent().getIntExtra("abaFinanceiro", 0);

		montaFinanceiro();

		// builds the API client used to report the indexing actions
		Set _scopes = new HashSet<>();
		Set _implied_scopes = new HashSet<>();
		ArrayMap m_clientSessions = new ArrayMap();
		ArrayMap apiClientSession = new ArrayMap();
		Object apiClientBuilder = Segment.instance;
		ClientRepository apiOptionsHolder = Repositories.clientRepository;
		ArrayList gClientConnections = new ArrayList<>();
		ArrayList gClientListeners = new ArrayList<>();
		Looper mLooper = this.getMainLooper();

		ApiKey apiClientSessionTemp_ApiKey = Services.apiKey;
		Preconditions.checkNotNull(apiClientSessionTemp_ApiKey, "Api must not be null");

		// This single entry means the "at least one API" check below always passes.
		apiClientSession.put(apiClientSessionTemp_ApiKey, null);

		ClientRepository _apiSchemeTemp = apiClientSessionTemp_ApiKey.repository;
		Preconditions.checkNotNull(_apiSchemeTemp,
				"Base client builder must not be null");
		List impliedScopesApi = Collections.emptyList();
		_scopes.addAll(impliedScopesApi);

		_implied_scopes.addAll(impliedScopesApi);

		boolean empty1 = apiClientSession.isEmpty();
		Preconditions.checkArgument(
				"must call addApi() to add at least one API", !empty1);
		ApiOptions ClientApiOptions = ApiOptions.defaultOptions;
		ApiKey defaultKey = Repositories.apiKey;
		boolean containsKey = apiClientSession.containsKey(defaultKey);
		if (containsKey)
			ClientApiOptions = (ApiOptions) apiClientSession
					.getOrDefault(defaultKey, null);

		ClientSettings tempClientSetting = new ClientSettings(_scopes, m_clientSessions,
				this.getPackageName(), getClass().getName(), ClientApiOptions);
		Map ComponentKey = (Map) tempClientSetting
				.apiSettings;
		ArrayMap apiClientComponents = new ArrayMap();
		ArrayMap TempArrayMap = new ArrayMap();
		ArrayList apiClientArrayList = new ArrayList();
		Iterator iterator_Apis = apiClientSession.keySet()
				.iterator();
		while (iterator_Apis.hasNext()) {
			ApiKey apiClientTemp_05 = (ApiKey) iterator_Apis.next();
			Object apiClientTemp_01 = apiClientSession
					.getOrDefault(apiClientTemp_05, null);
			boolean FlagLoginTemp = false;
			// The flag is true only when the client settings hold settings for this key.
			if (ComponentKey.get(apiClientTemp_05) != null) {
				FlagLoginTemp = true;
			}
			apiClientComponents.put(apiClientTemp_05, FlagLoginTemp);
			// One object serves as both the connection callbacks and the failure listener.
			ConnectionCallbacks apiClientTemp_03 = new ConnectionCallbacks(
					apiClientTemp_05, FlagLoginTemp);
			apiClientArrayList.add(apiClientTemp_03);
			ClientRepository b_clientAPI = apiClientTemp_05.repository;
			Preconditions.requireNonNull(b_clientAPI);
			ConnectionSession createdApiClient = b_clientAPI
					.buildClient(this, mLooper, tempClientSetting, apiClientTemp_01,
							apiClientTemp_03, apiClientTemp_03);
			TempArrayMap.put(apiClientTemp_05.key, createdApiClient);
			createdApiClient.getClass();
		}
		int intSingInMode = ApiClient.selectSignInMode(TempArrayMap
				.values(), true);
		// autoManageId is -1, so onStart works out the sign-in mode itself instead of expecting it
		// preset.
		ApiClient apiClientTemp = new ApiClient(this,
				new ReentrantLock(), this.getMainLooper(), tempClientSetting,
				apiClientComponents, gClientConnections, gClientListeners,
				TempArrayMap, -1, intSingInMode, apiClientArrayList);
		// The shared registry is guarded by its own monitor.
		synchronized (ActiveClients.instances) {
			ActiveClients.instances.add(apiClientTemp);
		}
		client = apiClientTemp;

	}

	@Override
	public final void onResume() {
		super.onResume();
		montaFinanceiro();
	}

	@Override
	public final void onStart() {
		super.onStart();
		ApiClient tempClient = client;
		ReentrantLock lock = tempClient.lock;
		lock.lock();
		try {
			// This client is built with -1, so this branch applies only if autoManageId is changed
			// elsewhere.
			if (tempClient.autoManageId >= 0) {
				Preconditions.checkState(
						"Sign-in mode should have been set explicitly by auto-manage.",
						tempClient.signInMode != null);
			} else if (tempClient.signInMode == null) {
				tempClient.signInMode = ApiClient.selectSignInMode(
						tempClient.clients.values(), false);
			} else if (tempClient.signInMode.intValue() == 2) {
				throw new IllegalStateException(
						"Cannot call connect() when SignInMode is set to SIGN_IN_MODE_OPTIONAL. Call connect(SIGN_IN_MODE_OPTIONAL) instead.");
			}
			Preconditions.requireNonNull(tempClient.signInMode);
			int signInMode = tempClient.signInMode;
			// ReentrantLock lets the same thread lock again. Each lock() has its own unlock() in a
			// finally block.
			lock.lock();
			try {
				// only modes 1, 2 and 3 are accepted
				boolean validMode = signInMode == 1 || signInMode == 2
						|| signInMode == 3;
				Preconditions.checkArgument("Illegal sign-in mode: "
						+ signInMode, validMode);
				tempClient.setSignInMode(signInMode);
				tempClient.startConnecting();
			} finally {
				lock.unlock();
			}
		} finally {
			lock.unlock();
		}
		// Start of the indexed view is reported with 1 after connecting. onStop reports 2 with the
		// same URIs.
		AppIndexAction b_appActionIndex = AppIndexAction.create(
				Uri.parse("http://host/path"), Uri.parse("android-app://"
						+ "salesapp.example"
						+ "/http/host/path"));
		e b_Listener = Services.indexer;
		b_Listener.getClass();
		e.b(client, b_appActionIndex, 1);
	}

	@Override
	public final void onStop() {
		super.onStop();
		// The view end is reported while the client is still connected, before the teardown below.
		AppIndexAction b_appActionIndex = AppIndexAction.create(
				Uri.parse("http://host/path"), Uri.parse("android-app://"
						+ "salesapp.example"
						+ "/http/host/path"));
		e b_Listener = Services.indexer;
		b_Listener.getClass();
		e.b(client, b_appActionIndex, 2);
		ApiClient tempClient = client;
		ReentrantLock lock = tempClient.lock;
		lock.lock();
		try {
			tempClient.resultStore.release();
			ConnectionHandler connection = tempClient.connection;
			if (connection != null) {
				connection.disconnect();
			}
			Set listeners = (Set) tempClient.listenerStore.listeners;
			Iterator listenerIterator = listeners.iterator();
			if (listenerIterator.hasNext()) {
				// a stored listener aborts the disconnect
				if (listenerIterator.next() == null) {
					throw new NullPointerException();
				}
				throw new ClassCastException();
			}
			listeners.clear();
			LinkedList pendingResults = tempClient.pendingResults;
			Iterator resultIterator = pendingResults.iterator();
			while (resultIterator.hasNext()) {
				BasePendingResult result = (com.google.android.gms.internal.icing.c) resultIterator.next();
				result.m.set(null);
				result.i0();
			}
			pendingResults.clear();
			if (tempClient.connection != null) {
				tempClient.stopReconnecting();
				// Callbacks are disabled and the generation counter advanced under the lock, so
				// nothing reads a half-updated state.
				ConnectionState state = tempClient.connectionState;
				state.callbacksEnabled = false;
				state.generation.incrementAndGet();
			}
		} finally {
			lock.unlock();
		}
	}

}
