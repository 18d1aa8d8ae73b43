/*
 * Shows and saves the visit follow-up for one client in the local maxvendas.db database. The
 * client id comes from the sale screen's static clienteId when parTelaVenda is set, and otherwise
 * from the "id" extra. onCreate reads those extras, calls loadVisitData and fills the visit-type
 * spinner, and onResume calls loadVisitData again. GravarObsClick writes the note, times, visit
 * type, date, photo path and coordinates as separate updates, and each one opens and closes its
 * own connection. Every update except the coordinate one filters by cliId and the current empId
 * and sets vEnviou to 0.
 */
package br.com.quadelix.max_vendas;

import app.callbacks.AppUtils;
import app.callbacks.NoOpSelectionListener;
import app.callbacks.LocationUpdateListener;
import app.callbacks.TimeSetListener;
import app.callbacks.DetalheDateSetListener;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ActivityClienteDetalhe_Acompanhamento extends Activity {
	/**
	 * Client id read from the "id" extra. It is used only when parTelaVenda is false.
	 */
	public int iClieId = 0;
	public Intent objIntent = null;
	/**
	 * When true, the client id, the back button and the tab switching all go through
	 * ActivityVendaDetalhe instead of this screen's own id and ActivityClienteDetalhe.
	 */
	public boolean parTelaVenda = false;
	/**
	 * Taken from the "abaAcompanhamento" extra. A value of 1 makes back finish this activity
	 * instead of switching the host tab.
	 */
	public int parAbaAcompanhamento = 0;

	/**
	 * Set to today in onCreate and used to seed the date dialog. iMes is zero-based, as
	 * Calendar.MONTH returns it, so the button text shows iMes + 1.
	 */
	public int iAno;
	public int iMes;
	public int iDia;

	public Spinner CboTipoVisita;
	/**
	 * An empty string means no photo. createImageFile sets it, or loadVisitData loads it from
	 * vCurrentPhotoPath, and GravarObsClick saves it only when it is non-empty.
	 */
	public String CurrentPhotoPath = "";
	/**
	 * A value of 0.0 in either coordinate counts as no position, and the coordinate save is then
	 * skipped with a toast.
	 */
	public double latitude = 0.0;
	public double longitude = 0.0;
	public Location location = null;
	public LocationManager lm = null;
	public LocationUpdateListener lsn = null;

	/**
	 * Start values for both time dialogs. Java initializes them to 0, so the dialogs open at 00:00
	 * unless something assigns them first.
	 */
	public int iHora;
	public int iMinuto;

	/**
	 * Both time listeners receive this activity and differ only in the second argument: 0 for the
	 * start time and 1 for the end time.
	 */
	public final TimeSetListener mHoraIniTListener =
			new TimeSetListener(this, 0);
	public final TimeSetListener mHoraFimTListener =
			new TimeSetListener(this, 1);

	/**
	 * Ids passed to showDialog and matched in onCreateDialog. They must stay distinct from each
	 * other and from DATE_DIALOG_DATA.
	 */
	static final int TIME_DIALOG_HORA_INI = 998;
	static final int TIME_DIALOG_HORA_FIM = 997;

	public final DetalheDateSetListener mDateSetListener =
			new DetalheDateSetListener(this, 0);

	static final int DATE_DIALOG_DATA = 999;

	/** Gravar Observação. */
	public void GravarObsClick(View v) {

		/*************************************************************
		 * GRAVAR OBSERVAÇÃO
		 *************************************************************/
		SQLiteDatabase db;
		String Sql;
		int iCliId = 0;
		EditText edManPlanning = null;
		Button edHoraIni = null;
		Button edHoraFim = null;

		// From the sale screen the client comes from ActivityVendaDetalhe.clienteId. Every update
		// below, from the note and times to the coordinates, uses this id.
		if (parTelaVenda) {
			iCliId = ActivityVendaDetalhe.clienteId;
		} else {
			iCliId = iClieId;
		}

		edManPlanning = (EditText) findViewById(R.id.editTextManPlanning);
		edHoraIni = (Button) findViewById(R.id.btnHoraIni);
		edHoraFim = (Button) findViewById(R.id.btnHoraFim);

		// Values are trimmed before saving, so text made only of spaces is stored as an empty
		// string.
		String strManPlanning = AppUtils.getTrimmedText(edManPlanning);
		String strHoraIni = edHoraIni.getText().toString().trim();
		String strHoraFim = edHoraFim.getText().toString().trim();

		try {
			db = this.openOrCreateDatabase("maxvendas.db",
					MODE_PRIVATE, null);
			// The note and both times are bound as arguments, and the two ids are appended as
			// numbers. For example, cliId 42 and empId 3 give "where cliId = 42 and empId = 3".
			Sql =
					"update cliente set "
							+ "vAcompanhamentoTmp = ?, "
							+ "vStrHoraVisitaIni = ?, "
							+ "vStrHoraVisitaFim = ?, "
							+ "vEnviou = 0 "
							+ "where cliId = " + String.valueOf(iCliId) +
							" and empId = " + String.valueOf(app.emoji.AppUtils.getEmpId(this));
			db.execSQL(Sql, new Object[] { strManPlanning, strHoraIni, strHoraFim });
			db.close();
			app.emoji.AppUtils.showToast(this, "Gravado com sucesso!");

		} catch (Exception e) {
			// A failure here only shows the error. The later sections still run, because each one
			// has its own try block and connection.
			AppUtils.showError(e, getBaseContext(), 1);
		}

		/*************************************************************
		 * GRAVAR TIPO VISITA
		 *************************************************************/
		String strTipoVisita = "";
		int iVisiTipoId = 0;
		int iEmpIdPlanning = app.emoji.AppUtils.getEmpId(this);

		CboTipoVisita = (Spinner) findViewById(R.id.spinnerTipoVisita);
		// A negative position, such as when the visit-type table is empty, leaves strTipoVisita
		// empty. The lookup is then skipped, and 0 is still written to vVisitaTipoId below.
		if (CboTipoVisita.getSelectedItemPosition() >= 0)
			strTipoVisita = CboTipoVisita.getSelectedItem().toString();

		if (!strTipoVisita.equals("")) {
			db = this.openOrCreateDatabase("maxvendas.db",
					MODE_PRIVATE, null);
			// The description is bound as an argument, and the empId is handed to rawQueryWithId
			// along with the partial SQL.
			Sql = AppUtils.newBuilder(" select vstId from visitaTipo where 1=1 and vstDescricao = ",
					"?", " and empId = ").toString();
			Cursor C1 = AppUtils.rawQueryWithId(iEmpIdPlanning,new StringBuilder(Sql),db, new String[] { strTipoVisita });
			try {
				// With no match, iVisiTipoId stays 0. With duplicate descriptions, the first row
				// returned wins.
				if (C1.moveToFirst()) {
					iVisiTipoId = C1.getInt(C1.getColumnIndex("vstId"));
				}
			} finally {
				C1.close();
			}
			db.close();
		}

		try {
			db = this.openOrCreateDatabase("maxvendas.db",
					MODE_PRIVATE, null);
			String vEmpIdVisitaTipo = " and empId = " + String.valueOf(iEmpIdPlanning);
			// The id is written as quoted text, so id 5 becomes vVisitaTipoId = '5'.
			Sql =
					"update cliente set "
							+ "vVisitaTipoId = '"
							+ String.valueOf(iVisiTipoId)
							+ "', "
							+ "vEnviou = 0 "
							+ "where cliId = " + String.valueOf(iCliId) +
							vEmpIdVisitaTipo;
			db.execSQL(Sql);
			db.close();
		} catch (Exception e) {
			AppUtils.showError(e, getBaseContext(), 1);
		}

		/*************************************************************
		 * GRAVAR DATA DA VISITA
		 *************************************************************/
		int iEmpIdVisitDate = app.emoji.AppUtils.getEmpId(this);
		String strDataVisita = "";
		boolean dateOk = false;
		Date dDataVisita = new Date();

		Button btnDataVisita = (Button) findViewById(R.id.btnDataVisita);

		strDataVisita = btnDataVisita.getText().toString().trim();

		// The text comes from the date button. onCreate writes it as day/month/year with a
		// trailing space, and the trim above removes that space. The value is stored as
		// zero-padded year-month-day.
		if (app.emoji.AppUtils.isValidDateDmy(strDataVisita)) {
			DateFormat formatter;
			formatter = new SimpleDateFormat("dd/MM/yyyy");

			try {
				dDataVisita = formatter.parse(strDataVisita);
				dateOk = true;
			} catch (ParseException e) {
				// Text that does not parse skips the date update silently; no message is shown.
				dateOk = false;
			}

			if (dateOk) {
				try {
					db = this.openOrCreateDatabase("maxvendas.db",
							MODE_PRIVATE, null);

					String vEmpIdDataVisita = " and empId = " + String.valueOf(iEmpIdVisitDate);
					String strDtVisita =
							android.text.format.DateFormat.format("yyyy-MM-dd", dDataVisita).toString();

					String vDataVisitaSql = "vDataVisita = '"+strDtVisita+"', ";
					String vClienteWhere = "where cliId = " + String.valueOf(iCliId);
					String vSameSql = "vEnviou = 0 ";
					
					Sql = "update cliente set "
							+ vDataVisitaSql
							+ vSameSql // Assinalar cliente como NAO ENVIADO.
							+ vClienteWhere +
							vEmpIdDataVisita;
					db.execSQL(Sql);
					db.close();
				} catch (Exception e) {
					AppUtils.showError(e, getBaseContext(), 1);
				}
			}
		}

		/*************************************************************
		 * GRAVAR FOTO
		 *************************************************************/
		int iEmpIdPhoto = app.emoji.AppUtils.getEmpId(this);

		// An empty path writes nothing, so a path that was saved earlier is never cleared from
		// here.
		if (!CurrentPhotoPath.trim().equals("")) {
			try {
				db = this.openOrCreateDatabase("maxvendas.db",
						MODE_PRIVATE, null);

				String vEmpIdPhoto =
						" and empId = " + String.valueOf(iEmpIdPhoto);

				String vColumnSql = "vCurrentPhotoPath = '"
						+ CurrentPhotoPath.trim()
						+ "', ";
				String vWhereClienteSql = "where cliId = " + String.valueOf(iCliId);
				String vDefaultSameSql = "vEnviou = 0 ";
						
				Sql =
						"update cliente set "
								+ vColumnSql
								+ vDefaultSameSql
								+ vWhereClienteSql
								+ vEmpIdPhoto;
				db.execSQL(Sql);
				db.close();
			} catch (Exception e) {
				AppUtils.showError(e, getBaseContext(), 1);
			}
		}

		/*************************************************************
		 * GRAVAR COORDENADAS DO CLIENTE.
		 *************************************************************/
		int iEmpIdCoordenadas = app.emoji.AppUtils.getEmpId(this);

		// The client id must also be non-zero. Otherwise the toast in the else branch reports
		// missing coordinates.
		if (latitude != 0 && longitude != 0 && iCliId != 0) {
			try {
				db = this.openOrCreateDatabase("maxvendas.db",
						MODE_PRIVATE, null);

				ContentValues objCV = new ContentValues();
				objCV.put("vGpsLatitude", latitude);
				objCV.put("vGpsLongitude", longitude);

				// This update matches the row by _id, using the value returned by findClientId for
				// this empId and cliId, and not by the cliId and empId pair used above.
				int afectados =
						db.update("cliente", objCV, "_id=?", new String[] { String
								.valueOf(app.repository.ClientRepository.findClientId(db, app.emoji.AppUtils.getEmpId(this), iCliId, false)) });

				// db.update returns the number of rows changed, so 0 means no row had that _id.
				if (afectados > 0) {
					db.close();
					app.emoji.AppUtils.showToast(this, "Coordenadas atualizadas com sucesso.");
					// Location updates stop after a row was changed, or when the screen closes. If
					// the update fails they keep arriving for another try.
					lm.removeUpdates(lsn);
				} else {
					db.close();
					app.emoji.AppUtils.showToast(this, "Erro ao atualizar coordenadas.");
				}
			} catch (Exception e) {
				// Unlike the earlier sections, an exception here is shown as a toast of its
				// message instead of through showError.
				app.emoji.AppUtils.showToast(this, e.getMessage());
			}

		} else {
			app.emoji.AppUtils.showToast(this, "Não foi possvel obter as coordenadas!");
		}

		/*************************************************************
		 * FIM - GRAVAR OBSERVAÇÃO
		 *************************************************************/

	}

	/** Selecionar Hora Inicial do Planning da Visita. */
	public void SelecionarHoraInicialClick(View v) {
		// Managed dialogs are built by onCreateDialog only the first time an id is shown and are
		// reused afterward, so iHora and iMinuto set the start value only once.
		showDialog(TIME_DIALOG_HORA_INI);
	}

	/** Selecionar Hora Final do Planning da Visita. */
	public void SelecionarHoraFinalClick(View v) {
		showDialog(TIME_DIALOG_HORA_FIM);
	}

	/** Selecionar Data do Planning da Visita. */
	public void SelecionarDataClick(View v) {
		showDialog(DATE_DIALOG_DATA);
	}

	/**
	 * Fills the read-only follow-up text and the editable draft note and times from the client's
	 * row, then shows the photo. It runs from onCreate and again from every onResume. When no row
	 * matches, the views keep their current text but showPhoto still runs.
	 */
	public final void loadVisitData() {

		SQLiteDatabase db;
		String Sql;
		int clientId = 0;

		db = this.openOrCreateDatabase("maxvendas.db",
				MODE_PRIVATE, null);

		if (parTelaVenda == true) {
			clientId = ActivityVendaDetalhe.clienteId;
		} else {
			clientId = iClieId;
		}

		// Produces the " and cliente.empId = N" filter for the current company.
		String vEmpIdAcompanhamento = AppUtils.buildIdString(app.emoji.AppUtils.getEmpId(this),
				new StringBuilder(" and cliente.empId = "));
		String vAnd1SimpleClause = " and cliId = "+String.valueOf(clientId);
		String vSimpleOrderBy = " order by cliId";
		
		Sql = " select cliAcompanhamento, vAcompanhamentoTmp, " +
				"vStrHoraVisitaIni, vStrHoraVisitaFim, vCurrentPhotoPath " + "from cliente " +
				"where 1=1"+ vAnd1SimpleClause
				+ vEmpIdAcompanhamento + vSimpleOrderBy;

		Cursor C1 = db.rawQuery(Sql, null);

		try {

			TextView txtObsVisita = (TextView) findViewById(R.id.TextObservacao);
			EditText edManPlanning = (EditText) findViewById(R.id.editTextManPlanning);
			Button edHoraIni = (Button) findViewById(R.id.btnHoraIni);
			Button edHoraFim = (Button) findViewById(R.id.btnHoraFim);

			if (C1.moveToFirst()) {

				String strObsVisita = C1.getString(C1.getColumnIndex("cliAcompanhamento"));
				String strManPlanning = C1.getString(C1.getColumnIndex("vAcompanhamentoTmp"));
				String strStrHoraVisitaIni = C1.getString(C1.getColumnIndex("vStrHoraVisitaIni"));
				String strStrHoraVisitaFim = C1.getString(C1.getColumnIndex("vStrHoraVisitaFim"));

				// A path that is already set, for example from a photo just taken, is not replaced
				// by the stored path when onResume reloads the data. A NULL column becomes "".
				if (CurrentPhotoPath.trim().equals("")) {
					CurrentPhotoPath = C1.getString(C1.getColumnIndex("vCurrentPhotoPath"));
					if (CurrentPhotoPath == null)
						CurrentPhotoPath = "";
				}

				txtObsVisita.setText(strObsVisita);
				edManPlanning.setText(strManPlanning);
				edHoraIni.setText(strStrHoraVisitaIni);
				edHoraFim.setText(strStrHoraVisitaFim);
			}
			showPhoto();
		} finally {
			C1.close();
		}
		db.close();

	}

	/**
	 * Builds the photo file for this client and records its path in CurrentPhotoPath as a side
	 * effect. The name is cliente_<empId>_<clientId>.jpg; for example, empId 3 and client 42 give
	 * cliente_3_42.jpg in the app's external Pictures directory. The same name is reused for that
	 * client, so a new photo replaces the old file.
	 */
	public final File createImageFile() throws IOException {
		// Create an image file name

		int clientId = 0;

		if (parTelaVenda == true) {
			clientId = ActivityVendaDetalhe.clienteId;
		} else {
			clientId = iClieId;
		}

		String imageFileName = "cliente"+"_"+app.emoji.AppUtils.getEmpId(this)+"_"+String.valueOf(clientId);
		File storageDir =
				getExternalFilesDir(Environment.DIRECTORY_PICTURES);
		File image = new File(storageDir, imageFileName + ".jpg");

		if (image.getCanonicalPath().startsWith("/")) {
			CurrentPhotoPath = image.getAbsolutePath();
		} else {
			CurrentPhotoPath = image.getAbsolutePath();
		}
		return image;
	}

	/**
	 * Decodes CurrentPhotoPath scaled down to the size of the image view and shows it. If the file
	 * cannot be decoded, decodeFile returns null and the view is cleared.
	 */
	public final void showPhoto() {
		// Get the dimensions of the View
		ImageView imgFoto = (ImageView) findViewById(R.id.imageViewFoto);
		
		int targetW = imgFoto.getWidth();
		int targetH = imgFoto.getHeight();

		// Get the dimensions of the bitmap
		BitmapFactory.Options bmOptions = new BitmapFactory.Options();
		// The first decode reads only the image size, without allocating pixels.
		bmOptions.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(CurrentPhotoPath, bmOptions);

		int photoW = bmOptions.outWidth;
		int photoH = bmOptions.outHeight;

		// Determine how much to scale down the image
		int scaleFactor = 0;
		if (targetW > 0 && targetH > 0) {
			// For example, a 3000x2000 photo in a 300x400 view gives min(10, 5) = 5. Before layout
			// the view size is 0, so scaleFactor stays 0, which BitmapFactory treats the same as 1
			// (full size).
			scaleFactor = Math.min(photoW / targetW, photoH / targetH);
		}

		// Decode the image file into a Bitmap
		bmOptions.inJustDecodeBounds = false;
		bmOptions.inSampleSize = scaleFactor;
		bmOptions.inPurgeable = true;

		Bitmap bitmap = BitmapFactory.decodeFile(CurrentPhotoPath, bmOptions);
		imgFoto.setImageBitmap(bitmap);
	}

	/** Tirar foto. */
	public void TirarFotoClick(View v) {
		// Asks a camera app to write the full-size image into the file from createImageFile. The
		// file is shared through a FileProvider URI whose authority is the package name plus
		// ".fileprovider".
		Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// Ensure that there's a camera activity to handle the intent
		if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
			// Create the File where the photo should go
			File photoFile = null;
			try {
				photoFile = createImageFile();
			} catch (IOException ex) {
				app.emoji.AppUtils.showToast(this, "Erro ao criar arquivo para foto!");
				// Error occurred while creating the File
			}

			// Continue only if the File was successfully created
			if (photoFile != null) {
				Uri photoURI =
						FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", photoFile);

				takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
						photoURI);
				// Request code 996 must match the check in onActivityResult.
				startActivityForResult(takePictureIntent, 996);
			}
		}

	}

	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful capture redraws the photo; a cancelled capture does nothing here.
		if (requestCode == 996 && resultCode == RESULT_OK) {
			showPhoto();
		}
	}

	@Override
	public final void onBackPressed() {
		// On the sale screen, back switches the host to its first tab and does not finish the
		// activity.
		if (parTelaVenda == true) {
			ActivityVendaDetalhe.tabHost.setCurrentTab(0);
		} else {
			if (parAbaAcompanhamento == 1) { // aba especial
				finish();
			} else {
				ActivityClienteDetalhe.tabHost.setCurrentTab(0);    
			}
			
		}
	}

	/**
	 * The extras must be read before loadVisitData, because that method picks the client from
	 * parTelaVenda and iClieId. Location updates are requested earlier, before the client is
	 * known.
	 */
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cliente_detalhe_acompanhamento);

		// saber o dia atual.
		Calendar cDate = Calendar.getInstance();
		iAno = cDate.get(Calendar.YEAR);
		iMes = cDate.get(Calendar.MONTH);
		iDia = cDate.get(Calendar.DAY_OF_MONTH);

		// Data default = Hoje.
		Button btnDataVisita = (Button) findViewById(R.id.btnDataVisita);
		// Today's date as day/month/year with no zero padding and a trailing space. GravarObsClick
		// trims this text before validating it.
		btnDataVisita.setText(new StringBuilder().append(iDia).append("/")
				.append(iMes + 1).append("/").append(iAno).append(" "));

		SQLiteDatabase db = this.openOrCreateDatabase("maxvendas.db",
				MODE_PRIVATE, null);
		String strEmpresaNome = app.emoji.AppUtils.getCompanyName(db, app.emoji.AppUtils.getEmpId(this));
		db.close();
		setTitle("Max-Vendas: Acompanhamento" +
				" (" + strEmpresaNome + ")");

		lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		lsn = new LocationUpdateListener(this, 0);

		// Updates are requested only when the network provider is on; otherwise latitude and
		// longitude stay 0.0. A minimum time and distance of 0 ask for every update.
		if (lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
			lm.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, lsn);
			lm.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, lsn);
		}

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// getInt returns 0 when "id" is missing.
			iClieId = extras.getInt("id");
		}
		objIntent = getIntent();
		parTelaVenda = objIntent.getBooleanExtra("parTelaVenda", false);
		parAbaAcompanhamento = objIntent.getIntExtra("abaAcompanhamento", 0);

		loadVisitData();

		CboTipoVisita = (Spinner) findViewById(R.id.spinnerTipoVisita);
		CboTipoVisita.setOnItemSelectedListener(new NoOpSelectionListener());

		// Lists every visit type, ordered by description and not filtered by empId. The stored
		// type is not preselected in the spinner.
		List<String> categories = new ArrayList<String>();

		{
		db = this.openOrCreateDatabase("maxvendas.db",
				MODE_PRIVATE, null);
		String vSimpleRawQuery = " select vstDescricao from visitaTipo " +
				"order by vstDescricao";
		
		Cursor Cur = db.rawQuery(vSimpleRawQuery, new String[] {});
		try {
			if (Cur.moveToFirst()) {
				do {
					categories.add(Cur.getString(Cur.getColumnIndex("vstDescricao")));
				} while (Cur.moveToNext());
			}
		} finally {
			Cur.close();
		}
		db.close();}

		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, categories);

		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		CboTipoVisita.setAdapter(dataAdapter);

	}

	/** Criar DialogTimePicker ou DialogDatePicker. */
	@Override
	public final Dialog onCreateDialog(int id) {
		// Any other id returns null, so no dialog is shown.
		switch (id) {
			/** Dialog Hora Inicial */
			case (TIME_DIALOG_HORA_INI): {

				return new TimePickerDialog(this, mHoraIniTListener, iHora, iMinuto, true);
			}

				/** Dialog Hora Final */
			case (TIME_DIALOG_HORA_FIM): {

				return new TimePickerDialog(this, mHoraFimTListener, iHora, iMinuto, true);
			}

				/** Dialog Data */
			case (DATE_DIALOG_DATA): {

				return new DatePickerDialog(this, mDateSetListener, iAno, iMes, iDia);
			}

		}
		return null;
	}

	@Override
	public final void onResume() {
		super.onResume();
		// onResume also runs right after onCreate, so the data loads twice on first start, and it
		// reloads when the user returns from the camera.
		loadVisitData();
	}

	@Override
	public final void onDestroy() {
		// Removing the updates here is required because the listener is registered in onCreate for
		// the whole life of the screen.
		lm.removeUpdates(lsn);
		super.onDestroy();
	}

}
