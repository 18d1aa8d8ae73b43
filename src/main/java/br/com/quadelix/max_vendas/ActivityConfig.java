/*
 * Shows the configuration row of the current company from the empresa table in seven editable
 * fields. The title carries the company name. The Save button is wired to an ActionClickListener
 * that receives this activity and code 0. The query binds the company id as a parameter, and an
 * empty result leaves the fields as the layout defines them.
 */
package br.com.quadelix.max_vendas;

import app.callbacks.ActionClickListener;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

import app.emoji.AppUtils;

public class ActivityConfig extends Activity
{
	/**
	 * These are public fields so that code holding the activity, such as the listener built with
	 * this, can read the inputs.
	 */
	public EditText empId;
	public EditText empRazao;
	public EditText empCnpj;
	public EditText ftpIp;
	public EditText ftpUsuario;
	public EditText ftpSenha;
	public EditText empUsuId;

	@Override
	public final void onCreate(Bundle savedInstanceState)
	{
		SQLiteDatabase db;
		Cursor c;
		String sql;

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_config);

		String parEmpRazao = "";
		final String mTitulo;

		// Gets the company name for the title from a separately opened handle to the same
		// database.
		parEmpRazao = AppUtils.getCompanyName(openOrCreateDatabase("maxvendas.db",MODE_PRIVATE, null), AppUtils.getEmpId(this));

		mTitulo = " (" + parEmpRazao + ')';

		setTitle("Max-Vendas: Configuração" + mTitulo);

		empId = findViewById(R.id.ac_EdtEmpId);
		empRazao = findViewById(R.id.ac_EdtRazao);
		empCnpj = findViewById(R.id.ac_EdtCnpj);
		ftpIp = findViewById(R.id.ac_EdtServidor);
		ftpUsuario = findViewById(R.id.ac_EdtUsuario);
		ftpSenha = findViewById(R.id.ac_EdtSenha);
		empUsuId = findViewById(R.id.ac_EdtUsuId);

		Button btnSalvar = findViewById(R.id.ac_OKSalvar);

		// Saving is handled entirely by the listener; this class has no save method of its own.
		btnSalvar.setOnClickListener(new ActionClickListener(this, 0));

		db = openOrCreateDatabase("maxvendas.db",MODE_PRIVATE, null);

		sql = " select _id, ";
		sql = sql + "empId, ";
		sql = sql + "empRazao, ";
		sql = sql + "empCnpj, ";
		sql = sql + "empUsuId, ";
		sql = sql + "ftpIp, ";
		sql = sql + "ftpUsuario, ";
		sql = sql + "ftpSenha ";

		sql = sql + "from empresa ";
		sql = sql + "where empId = ?";

		// The company id is passed as a bound argument, converted to a string with String.valueOf.
		c = db.rawQuery(sql, new String[]{String.valueOf(AppUtils.getEmpId(this))});

		try
		{
			// Only the first matching row is shown. If there is none, all seven fields keep their
			// layout text.
			if (c.moveToFirst())
			{
				empId.setText(c.getString(c.getColumnIndex("empId")));
				empRazao.setText(c.getString(c.getColumnIndex("empRazao")));
				empCnpj.setText(c.getString(c.getColumnIndex("empCnpj")));
				ftpIp.setText(c.getString(c.getColumnIndex("ftpIp")));
				ftpUsuario.setText(c.getString(c.getColumnIndex("ftpUsuario")));
				ftpSenha.setText(c.getString(c.getColumnIndex("ftpSenha")));
				empUsuId.setText(c.getString(c.getColumnIndex("empUsuId")));
			}
		}
		finally
		{
			c.close();
		}

		db.close();
	}
}
