/*
 * Edits the optical prescription stored on one customer row of the cliente table in the local
 * maxvendas.db database. The customer id comes from the static ActivityVendaDetalhe.clienteId when
 * the screen is opened from a sale, and otherwise from the "id" intent extra. loadOticaFields
 * selects the row for that id and the current company and copies 27 columns into 27 EditTexts.
 * GravarObsClick reads the same 27 inputs back and updates the row. onCreate must read the extras
 * before the first load. onResume reloads the fields each time the screen returns to the
 * foreground.
 */
package br.com.quadelix.max_vendas;

import app.callbacks.AppUtils;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;


public class ActivityClienteDetalhe_Otica extends Activity
{
	/**
	 * Customer id taken from the "id" extra. It defaults to 0 when the extra is absent, and it is
	 * ignored while telaVenda is true.
	 */
	public int clienteId = 0;

	public Intent intent = null;

	/**
	 * Set from the "parTelaVenda" extra. When true, both the load and the save use
	 * ActivityVendaDetalhe.clienteId instead of clienteId, and back navigation goes to that
	 * screen's first tab.
	 */
	public boolean telaVenda = false;

	/**
	 * Set from the "abaOtica" extra. Only the value 1 makes back close this activity; any other
	 * value switches ActivityClienteDetalhe to its first tab.
	 */
	public int abaOrigem = 0;

	/**
	 * Writes every on-screen prescription value and the notes to the customer row chosen by cliId
	 * and the current company. On success it shows a toast, and on any exception it reports
	 * through AppUtils.showError with code 1.
	 */
	public void GravarObsClick(View v)
	{
		int cliId = 0;

		// The same source rule is used in loadOticaFields, so a save always targets the row that
		// was loaded.
		if (telaVenda)
			cliId = ActivityVendaDetalhe.clienteId;
		else
			cliId = clienteId;

		String sql;

		EditText longeOdEsf;
		EditText longeOdCil;
		EditText longeOdEixo;
		EditText longeOdDnp;
		EditText longeOdAlt;
		EditText longeOdCo;
		EditText longeOeEsf;
		EditText longeOeCil;
		EditText longeOeEixo;
		EditText longeOeDnp;
		EditText longeOeAlt;
		EditText longeOeCo;
		EditText pertoOdEsf;
		EditText pertoOdCil;
		EditText pertoOdEixo;
		EditText pertoOdDnp;
		EditText pertoOdAlt;
		EditText pertoOdAd;
		EditText pertoOdCo;
		EditText pertoOeEsf;
		EditText pertoOeCil;
		EditText pertoOeEixo;
		EditText pertoOeDnp;
		EditText pertoOeAlt;
		EditText pertoOeAd;
		EditText pertoOeCo;
		EditText obs;

		String longeOdEsfValue;
		String longeOdCilValue;
		String longeOdEixoValue;
		String longeOdDnpValue;
		String longeOdAltValue;
		String longeOeEsfValue;
		String longeOeCilValue;
		String longeOeEixoValue;
		String longeOeDnpValue;
		String longeOeAltValue;
		String longeOdCoValue;
		String longeOeCoValue;
		String pertoOdEsfValue;
		String pertoOdCilValue;
		String pertoOdEixoValue;
		String pertoOdDnpValue;
		String pertoOdAltValue;
		String pertoOdAdValue;
		String pertoOeEsfValue;
		String pertoOeCilValue;
		String pertoOeEixoValue;
		String pertoOeDnpValue;
		String pertoOeAltValue;
		String pertoOeAdValue;
		String pertoOdCoValue;
		String pertoOeCoValue;
		String obsValue;

		// The layout ids map as follows: ed4 is distance right eye, ed5 is distance left eye, ed2
		// is near right eye, ed3 is near left eye. Only the near rows (ed2 and ed3) have an ad
		// field.
		longeOdEsf = findViewById(R.id.aco_ed4_esf);
		longeOdCil = findViewById(R.id.aco_ed4_cil);
		longeOdEixo = findViewById(R.id.aco_ed4_eixo);
		longeOdDnp = findViewById(R.id.aco_ed4_dnp);
		longeOdAlt = findViewById(R.id.aco_ed4_alt);
		longeOeEsf = findViewById(R.id.aco_ed5_esf);
		longeOeCil = findViewById(R.id.aco_ed5_cil);
		longeOeEixo = findViewById(R.id.aco_ed5_eixo);
		longeOeDnp = findViewById(R.id.aco_ed5_dnp);
		longeOeAlt = findViewById(R.id.aco_ed5_alt);
		longeOdCo = findViewById(R.id.aco_ed4_co);
		longeOeCo = findViewById(R.id.aco_ed5_co);
		pertoOdEsf = findViewById(R.id.aco_ed2_esf);
		pertoOdCil = findViewById(R.id.aco_ed2_cil);
		pertoOdEixo = findViewById(R.id.aco_ed2_eixo);
		pertoOdDnp = findViewById(R.id.aco_ed2_dnp);
		pertoOdAlt = findViewById(R.id.aco_ed2_alt);
		pertoOdAd = findViewById(R.id.aco_ed2_ad);
		pertoOeEsf = findViewById(R.id.aco_ed3_esf);
		pertoOeCil = findViewById(R.id.aco_ed3_cil);
		pertoOeEixo = findViewById(R.id.aco_ed3_eixo);
		pertoOeDnp = findViewById(R.id.aco_ed3_dnp);
		pertoOeAlt = findViewById(R.id.aco_ed3_alt);
		pertoOeAd = findViewById(R.id.aco_ed3_ad);
		pertoOdCo = findViewById(R.id.aco_ed2_co);
		pertoOeCo = findViewById(R.id.aco_ed3_co);
		obs = findViewById(R.id.aco_edobs);

		// The values are read through AppUtils.getTrimmedText, so what gets stored is whatever
		// that helper returns for each field.
		longeOdEsfValue = AppUtils.getTrimmedText(longeOdEsf);
		longeOdCilValue = AppUtils.getTrimmedText(longeOdCil);
		longeOdEixoValue = AppUtils.getTrimmedText(longeOdEixo);
		longeOdDnpValue = AppUtils.getTrimmedText(longeOdDnp);
		longeOdAltValue = AppUtils.getTrimmedText(longeOdAlt);
		longeOeEsfValue = AppUtils.getTrimmedText(longeOeEsf);
		longeOeCilValue = AppUtils.getTrimmedText(longeOeCil);
		longeOeEixoValue = AppUtils.getTrimmedText(longeOeEixo);
		longeOeDnpValue = AppUtils.getTrimmedText(longeOeDnp);
		longeOeAltValue = AppUtils.getTrimmedText(longeOeAlt);
		longeOdCoValue = AppUtils.getTrimmedText(longeOdCo);
		longeOeCoValue = AppUtils.getTrimmedText(longeOeCo);
		pertoOdEsfValue = AppUtils.getTrimmedText(pertoOdEsf);
		pertoOdCilValue = AppUtils.getTrimmedText(pertoOdCil);
		pertoOdEixoValue = AppUtils.getTrimmedText(pertoOdEixo);
		pertoOdDnpValue = AppUtils.getTrimmedText(pertoOdDnp);
		pertoOdAltValue = AppUtils.getTrimmedText(pertoOdAlt);
		pertoOdAdValue = AppUtils.getTrimmedText(pertoOdAd);
		pertoOeEsfValue = AppUtils.getTrimmedText(pertoOeEsf);
		pertoOeCilValue = AppUtils.getTrimmedText(pertoOeCil);
		pertoOeEixoValue = AppUtils.getTrimmedText(pertoOeEixo);
		pertoOeDnpValue = AppUtils.getTrimmedText(pertoOeDnp);
		pertoOeAltValue = AppUtils.getTrimmedText(pertoOeAlt);
		pertoOeAdValue = AppUtils.getTrimmedText(pertoOeAd);
		pertoOdCoValue = AppUtils.getTrimmedText(pertoOdCo);
		pertoOeCoValue = AppUtils.getTrimmedText(pertoOeCo);
		obsValue = AppUtils.getTrimmedText(obs);

		try
		{
			SQLiteDatabase db = openOrCreateDatabase("maxvendas.db",MODE_PRIVATE, null);

			String parEmpId = "";
			String parEmpIdAnd = "";

			// The company id becomes a numeric " and empId = N" suffix. The update therefore only
			// touches the customer row of the active company.
			parEmpId = String.valueOf(app.emoji.AppUtils.getEmpId(this));
			parEmpIdAnd = " and empId = " + parEmpId;

			// The statement has 27 placeholders, and the array passed to execSQL has 27 values in
			// the same order. Adding or moving a column means changing both lists at the same
			// position, or values land in the wrong columns.
			sql = "update cliente set ";
			sql = sql + "cliOticaObs = ?, ";
			sql = sql + "cliOticaLongeOdAlt = ?, ";
			sql = sql + "cliOticaLongeOdCil = ?, ";
			sql = sql + "cliOticaLongeOdCo = ?, ";
			sql = sql + "cliOticaLongeOdDnp = ?, ";
			sql = sql + "cliOticaLongeOdEixo = ?, ";
			sql = sql + "cliOticaLongeOdEsf = ?, ";
			sql = sql + "cliOticaLongeOeAlt = ?, ";
			sql = sql + "cliOticaLongeOeCil = ?, ";
			sql = sql + "cliOticaLongeOeCo = ?, ";
			sql = sql + "cliOticaLongeOeDnp = ?, ";
			sql = sql + "cliOticaLongeOeEixo = ?, ";
			sql = sql + "cliOticaLongeOeEsf = ?, ";
			sql = sql + "cliOticaPertoOdAd = ?, ";
			sql = sql + "cliOticaPertoOdAlt = ?, ";
			sql = sql + "cliOticaPertoOdCil = ?, ";
			sql = sql + "cliOticaPertoOdCo = ?, ";
			sql = sql + "cliOticaPertoOdDnp = ?, ";
			sql = sql + "cliOticaPertoOdEixo = ?, ";
			sql = sql + "cliOticaPertoOdEsf = ?, ";
			sql = sql + "cliOticaPertoOeAd = ?, ";
			sql = sql + "cliOticaPertoOeAlt = ?, ";
			sql = sql + "cliOticaPertoOeCil = ?, ";
			sql = sql + "cliOticaPertoOeCo = ?, ";
			sql = sql + "cliOticaPertoOeDnp = ?, ";
			sql = sql + "cliOticaPertoOeEixo = ?, ";
			sql = sql + "cliOticaPertoOeEsf = ?, ";
			// Every save also sets vEnviou to 0 on the row, even when no value changed.
			sql = sql + "vEnviou = 0 ";

			// If no row matches this cliId and empId, the update changes nothing and raises no
			// error, so the success toast still appears.
			sql = sql + "where cliId = " + String.valueOf(cliId) + parEmpIdAnd;

			// os valores digitados vao como parametros, na ordem das colunas acima
			db.execSQL(sql, new Object[]{obsValue,
					longeOdAltValue, longeOdCilValue, longeOdCoValue, longeOdDnpValue, longeOdEixoValue, longeOdEsfValue,
					longeOeAltValue, longeOeCilValue, longeOeCoValue, longeOeDnpValue, longeOeEixoValue, longeOeEsfValue,
					pertoOdAdValue, pertoOdAltValue, pertoOdCilValue, pertoOdCoValue, pertoOdDnpValue, pertoOdEixoValue, pertoOdEsfValue,
					pertoOeAdValue, pertoOeAltValue, pertoOeCilValue, pertoOeCoValue, pertoOeDnpValue, pertoOeEixoValue, pertoOeEsfValue});

			db.close();

			// This is reached only after execSQL and close finish without throwing.
			app.emoji.AppUtils.showToast(this, "Gravado com sucesso!");
		}
		catch(Exception e)
		{
			// The exception is reported through the base context. No toast is shown in this case,
			// and the fields keep what the user typed.
			AppUtils.showError(e,getBaseContext(), 1);
		}
	}

	/**
	 * Fills the 27 inputs from the stored row of the current customer and company. When no row
	 * matches, the inputs keep their current text and are not cleared.
	 */
	public final void loadOticaFields()
	{
		EditText longeOdEsf;
		EditText longeOdCil;
		EditText longeOdEixo;
		EditText longeOdDnp;
		EditText longeOdAlt;
		EditText longeOdCo;
		EditText longeOeEsf;
		EditText longeOeCil;
		EditText longeOeEixo;
		EditText longeOeDnp;
		EditText longeOeAlt;
		EditText longeOeCo;
		EditText pertoOdEsf;
		EditText pertoOdCil;
		EditText pertoOdEixo;
		EditText pertoOdDnp;
		EditText pertoOdAlt;
		EditText pertoOdAd;
		EditText pertoOdCo;
		EditText pertoOeEsf;
		EditText pertoOeCil;
		EditText pertoOeEixo;
		EditText pertoOeDnp;
		EditText pertoOeAlt;
		EditText pertoOeAd;
		EditText pertoOeCo;
		EditText obs;

		String sql;

		String longeOdEsfValue;
		String longeOdCilValue;
		String longeOdEixoValue;
		String longeOdDnpValue;
		String longeOdAltValue;
		String longeOdCoValue;
		String longeOeEsfValue;
		String longeOeCilValue;
		String longeOeEixoValue;
		String longeOeDnpValue;
		String longeOeAltValue;
		String longeOeCoValue;
		String pertoOdEsfValue;
		String pertoOdCilValue;
		String pertoOdEixoValue;
		String pertoOdDnpValue;
		String pertoOdAltValue;
		String pertoOdAdValue;
		String pertoOdCoValue;
		String pertoOeEsfValue;
		String pertoOeCilValue;
		String pertoOeEixoValue;
		String pertoOeDnpValue;
		String pertoOeAltValue;
		String pertoOeAdValue;
		String pertoOeCoValue;
		String obsValue;

		SQLiteDatabase db;

		Cursor c;

		int cliId = 0;

		// The customer id is chosen the same way as in GravarObsClick, so reading and writing
		// always refer to the same customer.
		if (telaVenda)
			cliId = ActivityVendaDetalhe.clienteId;
		else
			cliId = clienteId;

		db = openOrCreateDatabase("maxvendas.db",MODE_PRIVATE, null);

		int parEmpId = 0;
		String parEmpIdAnd = "";
		String parEmpIdAndCampo = "";

		parEmpId = app.emoji.AppUtils.getEmpId(this);

		// The prefix is qualified with cliente. so that buildIdString can append the company id to
		// it. The resulting clause is appended after the cliId condition.
		parEmpIdAndCampo = " and cliente.empId = ";
		parEmpIdAnd = AppUtils.buildIdString(parEmpId,
				new StringBuilder(parEmpIdAndCampo));

		// The column order here does not matter, because each value is later read by name through
		// getColumnIndex.
		sql = " select cliId,";
		sql = sql + "cliOticaLongeOdAlt, ";
		sql = sql + "cliOticaLongeOdCil, ";
		sql = sql + "cliOticaLongeOdCo, ";
		sql = sql + "cliOticaLongeOdDnp, ";
		sql = sql + "cliOticaLongeOdEixo, ";
		sql = sql + "cliOticaLongeOdEsf, ";
		sql = sql + "cliOticaLongeOeAlt, ";
		sql = sql + "cliOticaLongeOeCil, ";
		sql = sql + "cliOticaLongeOeCo, ";
		sql = sql + "cliOticaLongeOeDnp, ";
		sql = sql + "cliOticaLongeOeEixo, ";
		sql = sql + "cliOticaLongeOeEsf,";
		sql = sql + "cliOticaPertoOdAd, ";
		sql = sql + "cliOticaPertoOdAlt, ";
		sql = sql + "cliOticaPertoOdCil, ";
		sql = sql + "cliOticaPertoOdCo, ";
		sql = sql + "cliOticaPertoOdDnp, ";
		sql = sql + "cliOticaPertoOdEixo, ";
		sql = sql + "cliOticaPertoOdEsf, ";
		sql = sql + "cliOticaPertoOeAd, ";
		sql = sql + "cliOticaPertoOeAlt, ";
		sql = sql + "cliOticaPertoOeCil, ";
		sql = sql + "cliOticaPertoOeCo, ";
		sql = sql + "cliOticaPertoOeDnp, ";
		sql = sql + "cliOticaPertoOeEixo, ";
		sql = sql + "cliOticaPertoOeEsf,";
		sql = sql + "cliOticaObs ";

		// The always-true 1=1 lets each following condition begin with " and ", whatever clause
		// comes first.
		sql = sql + "from cliente where 1=1 ";
		sql = sql + "and cliId = " + String.valueOf(cliId) + parEmpIdAnd + " order by cliId";

		// The cursor is opened before the try block. The finally block closes it even if a view
		// lookup or setText throws.
		c = db.rawQuery(sql, null);

		try
		{
			longeOdEsf = findViewById(R.id.aco_ed4_esf);
			longeOdCil = findViewById(R.id.aco_ed4_cil);
			longeOdEixo = findViewById(R.id.aco_ed4_eixo);
			longeOdDnp = findViewById(R.id.aco_ed4_dnp);
			longeOdAlt = findViewById(R.id.aco_ed4_alt);
			longeOeEsf = findViewById(R.id.aco_ed5_esf);
			longeOeCil = findViewById(R.id.aco_ed5_cil);
			longeOeEixo = findViewById(R.id.aco_ed5_eixo);
			longeOeDnp = findViewById(R.id.aco_ed5_dnp);
			longeOeAlt = findViewById(R.id.aco_ed5_alt);
			longeOdCo = findViewById(R.id.aco_ed4_co);
			longeOeCo = findViewById(R.id.aco_ed5_co);
			pertoOdEsf = findViewById(R.id.aco_ed2_esf);
			pertoOdCil = findViewById(R.id.aco_ed2_cil);
			pertoOdEixo = findViewById(R.id.aco_ed2_eixo);
			pertoOdDnp = findViewById(R.id.aco_ed2_dnp);
			pertoOdAlt = findViewById(R.id.aco_ed2_alt);
			pertoOdAd = findViewById(R.id.aco_ed2_ad);
			pertoOeEsf = findViewById(R.id.aco_ed3_esf);
			pertoOeCil = findViewById(R.id.aco_ed3_cil);
			pertoOeEixo = findViewById(R.id.aco_ed3_eixo);
			pertoOeDnp = findViewById(R.id.aco_ed3_dnp);
			pertoOeAlt = findViewById(R.id.aco_ed3_alt);
			pertoOeAd = findViewById(R.id.aco_ed3_ad);
			pertoOdCo = findViewById(R.id.aco_ed2_co);
			pertoOeCo = findViewById(R.id.aco_ed3_co);
			obs = findViewById(R.id.aco_edobs);

			// Only the first row is used. The order by cliId makes that choice deterministic if
			// the query ever returns more than one row.
			if (c.moveToFirst())
			{
				longeOdEsfValue = c.getString(c.getColumnIndex("cliOticaLongeOdEsf"));
				longeOdCilValue = c.getString(c.getColumnIndex("cliOticaLongeOdCil"));
				longeOdEixoValue = c.getString(c.getColumnIndex("cliOticaLongeOdEixo"));
				longeOdDnpValue = c.getString(c.getColumnIndex("cliOticaLongeOdDnp"));
				longeOdAltValue = c.getString(c.getColumnIndex("cliOticaLongeOdAlt"));
				longeOeEsfValue = c.getString(c.getColumnIndex("cliOticaLongeOeEsf"));
				longeOeCilValue = c.getString(c.getColumnIndex("cliOticaLongeOeCil"));
				longeOeEixoValue = c.getString(c.getColumnIndex("cliOticaLongeOeEixo"));
				longeOeDnpValue = c.getString(c.getColumnIndex("cliOticaLongeOeDnp"));
				longeOeAltValue = c.getString(c.getColumnIndex("cliOticaLongeOeAlt"));
				longeOdCoValue = c.getString(c.getColumnIndex("cliOticaLongeOdCo"));
				longeOeCoValue = c.getString(c.getColumnIndex("cliOticaLongeOeCo"));
				pertoOdEsfValue = c.getString(c.getColumnIndex("cliOticaPertoOdEsf"));
				pertoOdCilValue = c.getString(c.getColumnIndex("cliOticaPertoOdCil"));
				pertoOdEixoValue = c.getString(c.getColumnIndex("cliOticaPertoOdEixo"));
				pertoOdDnpValue = c.getString(c.getColumnIndex("cliOticaPertoOdDnp"));
				pertoOdAltValue = c.getString(c.getColumnIndex("cliOticaPertoOdAlt"));
				pertoOdAdValue = c.getString(c.getColumnIndex("cliOticaPertoOdAd"));
				pertoOeEsfValue = c.getString(c.getColumnIndex("cliOticaPertoOeEsf"));
				pertoOeCilValue = c.getString(c.getColumnIndex("cliOticaPertoOeCil"));
				pertoOeEixoValue = c.getString(c.getColumnIndex("cliOticaPertoOeEixo"));
				pertoOeDnpValue = c.getString(c.getColumnIndex("cliOticaPertoOeDnp"));
				pertoOeAltValue = c.getString(c.getColumnIndex("cliOticaPertoOeAlt"));
				pertoOeAdValue = c.getString(c.getColumnIndex("cliOticaPertoOeAd"));
				pertoOdCoValue = c.getString(c.getColumnIndex("cliOticaPertoOdCo"));
				pertoOeCoValue = c.getString(c.getColumnIndex("cliOticaPertoOeCo"));
				obsValue = c.getString(c.getColumnIndex("cliOticaObs"));

				longeOdEsf.setText(longeOdEsfValue);
				longeOdCil.setText(longeOdCilValue);
				longeOdEixo.setText(longeOdEixoValue);
				longeOdDnp.setText(longeOdDnpValue);
				longeOdAlt.setText(longeOdAltValue);
				longeOeEsf.setText(longeOeEsfValue);
				longeOeCil.setText(longeOeCilValue);
				longeOeEixo.setText(longeOeEixoValue);
				longeOeDnp.setText(longeOeDnpValue);
				longeOeAlt.setText(longeOeAltValue);
				longeOdCo.setText(longeOdCoValue);
				longeOeCo.setText(longeOeCoValue);
				pertoOdEsf.setText(pertoOdEsfValue);
				pertoOdCil.setText(pertoOdCilValue);
				pertoOdEixo.setText(pertoOdEixoValue);
				pertoOdDnp.setText(pertoOdDnpValue);
				pertoOdAlt.setText(pertoOdAltValue);
				pertoOdAd.setText(pertoOdAdValue);
				pertoOeEsf.setText(pertoOeEsfValue);
				pertoOeCil.setText(pertoOeCilValue);
				pertoOeEixo.setText(pertoOeEixoValue);
				pertoOeDnp.setText(pertoOeDnpValue);
				pertoOeAlt.setText(pertoOeAltValue);
				pertoOeAd.setText(pertoOeAdValue);
				pertoOdCo.setText(pertoOdCoValue);
				pertoOeCo.setText(pertoOeCoValue);
				obs.setText(obsValue);
			}
		}
		finally
		{
			c.close();
		}

		db.close();
	}

	/**
	 * This does not call super.onBackPressed. The activity closes only when telaVenda is false and
	 * abaOrigem is 1; in every other case it stays open and a parent tab host is switched to tab
	 * 0.
	 */
	@Override
	public final void onBackPressed()
	{
		if(telaVenda)
			ActivityVendaDetalhe.tabHost.setCurrentTab(0);
		else
			if(abaOrigem==1)
				finish();
			else
				ActivityClienteDetalhe.tabHost.setCurrentTab(0);
	}

	/**
	 * The database is opened only to get the company name for the title, then closed. The intent
	 * extras are read before loadOticaFields, because that method depends on telaVenda and
	 * clienteId.
	 */
	@Override
	public final void onCreate(Bundle savedInstanceState)
	{
		SQLiteDatabase db;
		String parEmpRazao = "";
		String mTitulo = "";

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cliente_detalhe__otica);

		db = openOrCreateDatabase("maxvendas.db",MODE_PRIVATE, null);

		parEmpRazao = app.emoji.AppUtils.getCompanyName(db, app.emoji.AppUtils.getEmpId(this));
		db.close();

		// For a company name R, the title becomes "Max-Vendas: Ótica  (R)", with two spaces: one
		// from the literal and one from mTitulo.
		mTitulo = " (" + parEmpRazao + ')';

		setTitle("Max-Vendas: Ótica " + mTitulo);

		clienteId = getIntent().getIntExtra("id", 0);

		intent = getIntent();
		telaVenda = intent.getBooleanExtra("parTelaVenda",false);
		abaOrigem = intent.getIntExtra("abaOtica", 0);

		loadOticaFields();
	}

	/**
	 * Android calls onResume right after onCreate, so the fields are loaded twice on first start.
	 * On later resumes, stored values replace any unsaved edits whenever the row exists.
	 */
	@Override
	public final void onResume()
	{
		super.onResume();
		loadOticaFields();
	} 
	
}
