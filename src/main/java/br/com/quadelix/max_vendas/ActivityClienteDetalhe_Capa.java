/*
 * Shows one client's record from the cliente table in maxvendas.db and lets the user store the
 * current position and open the stored one in Google Maps. onCreate puts today's date on the
 * visit-date button, starts network location updates, reads the "id" extra and fills every view
 * from a single query filtered by cliId and empId. That query then replaces the date text with the
 * stored visit date. btnGpsClick writes the latitude and longitude fields into the client row, and
 * btnMapaClick reads the saved coordinates back to build a map query.
 */
package br.com.quadelix.max_vendas;

import app.callbacks.LocationUpdateListener;
import app.callbacks.DetalheDateSetListener;

import app.repository.ClientRepository;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.emoji.AppUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class ActivityClienteDetalhe_Capa extends Activity {
    /**
     * Client id from the "id" extra. It defaults to 0 when the extra is missing.
     */
    public int iClieId = 0;

    public int iAno;
    public int iMes;
    public int iDia;

    /**
     * A value of 0.0 in either coordinate counts as no position; both btnGpsClick and btnMapaClick
     * use the same zero test.
     */
    public double latitude = 0.0;
    public double longitude = 0.0;
    public Location location = null;
    public LocationManager lm = null;
    public LocationUpdateListener lsn = null;

    static final int DATE_DIALOG_DATA = 999;
    /**
     * Same listener class as the follow-up screen, but built with 1 as its second argument where
     * that screen passes 0.
     */
    public final DetalheDateSetListener mDateSetListener = new DetalheDateSetListener(this, 1);

    /**
     * Saves the current latitude and longitude to the client row, shows them in txtGps, and stops
     * location updates once a row has changed.
     */
    public void btnGpsClick(View v) {

        if (latitude  != 0 && longitude  != 0) {
            try {

                SQLiteDatabase db = this.openOrCreateDatabase("maxvendas.db", MODE_PRIVATE, null);

                int afectados = 0;
                // The row's _id comes from findClientId for this empId and cliId, and the update
                // below matches on that _id.
                int iCliIdReal = ClientRepository.findClientId(db, AppUtils.getEmpId(this), iClieId, false);
                ContentValues objCV = new ContentValues();
                objCV.put("vGpsLatitude", latitude);
                objCV.put("vGpsLongitude", longitude);

                // db.update returns the number of rows changed, so 0 means no row had that _id and
                // the error toast is shown.
                afectados = db.update("cliente", objCV, "_id=?", new String[]{String.valueOf(iCliIdReal)});

                if (afectados > 0) {
                    db.close();
                    AppUtils.showToast(this, "Coordenadas atualizadas com sucesso.");

                    // The text repeats the "Lat.: x / Long.: y" format that onCreate uses, so the
                    // view matches what was just saved.
                    TextView txtGps = (TextView) findViewById(R.id.txtGps);
                    txtGps.setText("Lat.: " + String.valueOf(latitude) + " / Long.: " + String.valueOf(longitude));
                    // Updates stop after a row changed, or when the screen closes, so a failed
                    // save keeps the listener running for a retry.
                    lm.removeUpdates(lsn);
                } else {
                    db.close();
                    AppUtils.showToast(this, "Erro ao atualizar coordenadas.");
                }

            } catch (Exception e) {
                AppUtils.showToast(this, e.getMessage());
            }

        } else {
            AppUtils.showToast(this, "Não foi possvel obter as coordenadas!");
        }
    }

    /** Abrir mapa com as coordenadas do cliente. */
    public void btnMapaClick(View v) {

        // Reads the coordinates saved in the database, not the live latitude and longitude fields,
        // so a position that has not been saved cannot be mapped.
        SQLiteDatabase db;

        db = this.openOrCreateDatabase("maxvendas.db",
                MODE_PRIVATE, null);
        String Sql = "";

        double lat = 0;
        double lng = 0;

        // The CASE expressions turn NULL coordinates into 0, and 0 then falls into the
        // not-available branch below.
        String vSimpleRawQuery =
                " select cliId, cliNome, " +
                "case when vGpsLatitude is null then 0 else vGpsLatitude end as vGpsLatitude, "+
                "case when vGpsLongitude is null then 0 else vGpsLongitude end as vGpsLongitude "+
                "from cliente " +
                " WHERE 1=1 ";


        String vAndClient
                = " and cliId = ?";

        String vEmpId = app.callbacks.AppUtils.buildIdString(AppUtils.getEmpId(this),
                new StringBuilder(" and empId = ")
        );

        // Joins the base query, the empId filter and the cliId placeholder in that order. The
        // client id is bound as the one argument.
        Sql = app.callbacks.AppUtils.concat(vSimpleRawQuery, vEmpId, vAndClient);

        Cursor C = db.rawQuery(Sql, new String[]{String.valueOf(iClieId)});
        try {
            // With no matching row, lat and lng stay 0.
            if (C.moveToFirst()) {
                lat = C.getDouble(C.getColumnIndex("vGpsLatitude"));
                lng = C.getDouble(C.getColumnIndex("vGpsLongitude"));
            }
        } finally {
            C.close();
        }
        db.close();


        if (lat != 0 && lng != 0) {
            StringBuilder URL;
            URL = new StringBuilder();
            // Builds a map query of the form "q=lat,lng". For example, -23.5 and -46.6 give
            // "?q=-23.5,-46.6".
            URL.append("https://maps.google.com/?q=").append(
                    String.valueOf(lat)); // latitude
            URL.append(",").append(String.valueOf(lng)); // longitude
            
            Uri uri = Uri.parse(URL.toString());
            Intent i = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(i);

        } else {
            AppUtils.showToast(this, "Não foi possível obter as coordenadas!");
        }

    }

    /** Selecionar Data. */
    public void SelecionarDataClick(View v) {
        // Built once by onCreateDialog and reused after that, so the dialog's start date is always
        // today's date from onCreate.
        showDialog(DATE_DIALOG_DATA);
    }

    @Override
    public final void onBackPressed() {
 
        // Back always closes this screen, unlike the follow-up screen, which can switch the host
        // tab instead.
        finish();

   }
    
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cliente_detalhe_capa);

        String coordenadas = "";
        String value = "";
        TextView txtClieNome = null;
        TextView txtClientId = null;
        TextView txtClieCpfCgc = null;
        TextView txtClieFantasia = null;
        TextView txtClieEndereco = null;
        TextView txtClieEnderecoNum = null;
        TextView txtClieBairro = null;
        TextView txtClieCidade = null;
        TextView txtClieUf = null;
        TextView txtClieCep = null;
        TextView txtClieTel = null;
        TextView txtClieCel = null;
        TextView txtClieEmail = null;
        TextView txtClieLimitCred = null;

        TextView txtClieAtacado = null;
        Button txtVisitaData = null;
        TextView txtClieVendedor = null;
        TextView txtRgInsc = null;

        SQLiteDatabase db = this.openOrCreateDatabase("maxvendas.db",
                MODE_PRIVATE, null);
        String strEmpresaNome = AppUtils.getCompanyName(db, AppUtils.getEmpId(this));
        db.close();
        setTitle("Max-Vendas: Cliente Detalhe" + " (" + strEmpresaNome + ")");

        // saber o dia atual.
        Calendar cDate = Calendar.getInstance();
        iAno = cDate.get(Calendar.YEAR);
        iMes = cDate.get(Calendar.MONTH);
        iDia = cDate.get(Calendar.DAY_OF_MONTH);

        // Data default = Hoje.
        Button btnDataVisita = ((Button) this
                .findViewById(R.id.btnDataVisita));
        // This default stays only when no client row is found; otherwise the stored visit date
        // overwrites it below.
        btnDataVisita.setText(new StringBuilder().append(iDia).append("/")
                .append(iMes + 1).append("/").append(iAno).append(" "));


        lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        lsn = new LocationUpdateListener(this, 1);

        // Location updates are requested only when the network provider is on, with a minimum time
        // and distance of 0, so every update is delivered.
        if (lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            lm.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, lsn);
            lm.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, lsn);
        }

        // //////////////////////////////////////
        // CLIENTE.
        // //////////////////////////////////////

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            iClieId = extras.getInt("id");
        }

        db = this.openOrCreateDatabase("maxvendas.db",
                MODE_PRIVATE, null);
        
        // A NULL visit date becomes a fixed default date, and NULL coordinates become 0, so the
        // code below never reads NULL from these columns.
        String vSimpleRawQuery =
                " select cliId, cliNome, cliFantasia, cliCpfCgc, cliFatEnd, "+
                "cliFatEndNumero, cliFatBairro, cliFatCidade, cliFatUf, cliFatCEP, "+
                "cliFone, cliCelular, cliEmail, cliLimitCred, cliAtacado,  "+
                "case when vDataVisita is null then '2000-01-01' else vDataVisita end as vDataVisita, "+
                "case when vGpsLatitude is null then 0 else vGpsLatitude end as vGpsLatitude, "+
                "case when vGpsLongitude is null then 0 else vGpsLongitude end as vGpsLongitude, "+
                "vVendedorNome, case when CalcTxtCrm is null then '' else CalcTxtCrm end as CalcTxtCrm, cliRgInsc from cliente " +
                " WHERE 1=1 ";

        String vAndClient1 = " and cliId = ?";

        String vEmpId = app.callbacks.AppUtils.buildIdString(AppUtils.getEmpId(this), new StringBuilder(" and empId = "));


        String Sql = app.callbacks.AppUtils.concat(vSimpleRawQuery, vEmpId, vAndClient1);

        // Columns are read mostly by position, so indices 0 to 12 depend on the order of the
        // columns in this select.
        Cursor C = db.rawQuery(Sql, new String[]{String.valueOf(iClieId)});
        try {
            // With no matching row, every view keeps its layout text and the date button keeps
            // today's date.
            if (C.moveToFirst()) {
                txtClientId = (TextView) findViewById(R.id.txtClientId);
                txtClieNome = (TextView) findViewById(R.id.txtClieNome);
                txtClieFantasia = (TextView) findViewById(R.id.txtClieFantasia);
                txtClieCpfCgc = (TextView) findViewById(R.id.txtClieCpfCgc);
                txtRgInsc = (TextView) findViewById(R.id.txtClieRgInsc);
                txtClieEndereco = (TextView) findViewById(R.id.txtClieEndereco);
                txtClieEnderecoNum = (TextView) findViewById(R.id.txtClieEnderecoNum);
                txtClieBairro = (TextView) findViewById(R.id.txtClieBairro);
                txtClieCidade = (TextView) findViewById(R.id.txtClieCidade);
                txtClieUf = (TextView) findViewById(R.id.txtClieUf);
                txtClieCep = (TextView) findViewById(R.id.txtClieCep);
                txtClieTel = (TextView) findViewById(R.id.txtClieTel);
                txtClieCel = (TextView) findViewById(R.id.txtClieCel);
                txtClieEmail = (TextView) findViewById(R.id.txtClieEmail);
                txtClieLimitCred = (TextView) findViewById(R.id.txtClieLimitCred);
                txtClieAtacado = (TextView) findViewById(R.id.txtClieAtacado);
                txtClieVendedor = (TextView) findViewById(R.id.txtClieVendedor);
                TextView txtClieCrm = (TextView) findViewById(R.id.txtClieCrm);
                txtVisitaData = (Button) findViewById(R.id.btnDataVisita);
                TextView txtGps = (TextView) findViewById(R.id.txtGps);

                txtClientId.setText(C.getString(0));
                txtClieNome.setText(C.getString(1));
                txtClieFantasia.setText(C.getString(2));
                // Formatar CPF/CNPJ.
                switch (C.getString(3).length()) {
                    case 11: {
                        txtClieCpfCgc.setText(AppUtils.formatCpfCnpj(C.getString(3)));
                        break;
                    }
                    case 14: {
                        txtClieCpfCgc.setText(AppUtils.formatCpfCnpj(C.getString(3)));
                        break;
                    }
                    default: {
                        txtClieCpfCgc.setText(C.getString(3));
                    }
                }
                txtRgInsc.setText(C.getString(C.getColumnIndex("cliRgInsc")));
                txtClieEndereco.setText(C.getString(4));
                txtClieEnderecoNum.setText(C.getString(5));
                txtClieBairro.setText(C.getString(6));
                txtClieCidade.setText(C.getString(7));
                txtClieUf.setText(C.getString(8));
                txtClieCep.setText(AppUtils.formatCep(C.getString(9)));
                txtClieTel.setText(AppUtils.formatPhone(C.getString(10)));
                txtClieCel.setText(AppUtils.formatPhone(C.getString(11)));
                txtClieEmail.setText(C.getString(12));

                txtClieLimitCred.setText(AppUtils.formatCurrency(C
                        .getDouble(C.getColumnIndex("cliLimitCred"))));

                // cliAtacado -1 shows "Sim", 1 shows "Somente atacado", and any other value,
                // including 0, shows "Não".
                if (C.getDouble(C.getColumnIndex("cliAtacado")) == -1) {
                    value = "Sim";
                    txtClieAtacado.setText(value);
                } else if (C.getDouble(C.getColumnIndex("cliAtacado")) == 1) {
                    value = "Somente atacado";
                    txtClieAtacado.setText(value);
                } else {
                    value = "Não";
                    txtClieAtacado.setText(value);
                }

                value = C.getString(C.getColumnIndex("vVendedorNome"));
                txtClieVendedor.setText(value);
                value = C.getString(C.getColumnIndex("CalcTxtCrm"));
                // CalcTxtCrm holds literal backslash-n pairs. The double pair must be replaced
                // first, or the single-pair replace would consume it. "a\n\nb" becomes "a", a rule
                // of underscores, a line break, then "b". The select reads NULL as empty text.
                value = value.replace("\\n\\n",
                        "_________________________________________________" + System.getProperty("line.separator"));
                value = value.replace("\\n",
                        System.getProperty("line.separator"));
                txtClieCrm.setText(value);
                txtClieCrm.setTextScaleX(1);
                txtClieCrm.setTextSize(10);
                txtClieCrm.setTypeface(Typeface.MONOSPACE);

                // Blank text gets the same fallback date that the select gives NULL.
                String vDtVisita = C.getString(C.getColumnIndex("vDataVisita"));
                if (vDtVisita.trim().equals("")) {
                    vDtVisita = "2000-01-01";
                }
                boolean dateOk = false;
                DateFormat formatter;
                formatter = new SimpleDateFormat("yyyy-MM-dd");
                Date dDataVisita = new Date();

                try {
                    dDataVisita = formatter.parse(vDtVisita);
                    dateOk = true;
                } catch (ParseException e) {
                    dateOk = false;
                }
                // Stored year-month-day text is shown as day/month/year with zero padding. Text
                // that does not parse shows the fixed fallback text instead.
                if (!dateOk) {
                    vDtVisita = "1/1/2000";
                } else {
                    vDtVisita = android.text.format.DateFormat.format("dd/MM/yyyy", dDataVisita).toString();
                }
                txtVisitaData.setText(vDtVisita);

                double lat = C.getDouble(C.getColumnIndex("vGpsLatitude"));
                double lng = C.getDouble(C.getColumnIndex("vGpsLongitude"));

                // Both coordinates must be non-zero to be shown; otherwise only the empty labels
                // appear.
                if (lat != 0 && lng != 0) {
                    coordenadas = "Lat.: " + String.valueOf(lat) + " / "
                            + "Long.: " + String.valueOf(lng);
                    txtGps.setText(coordenadas);
                } else {
                    txtGps.setText("Lat.: / Long.:");
                }

            }
        } finally {
            C.close();
        }
        db.close();


    }

    /** Criar DialogDatePicker. */
    @Override
    public final Dialog onCreateDialog(int id) {
        // Only the date dialog exists; any other id returns null.
        switch (id) {
            /** Dialog Data */
            case (DATE_DIALOG_DATA): {

                return new DatePickerDialog(this, mDateSetListener, iAno, iMes, iDia);
            }

        }
        return null;
    }

    @Override
    public final void onDestroy() {
        // The listener registered in onCreate must be removed here. btnGpsClick removes it only
        // after a successful save.
        lm.removeUpdates(lsn);
        super.onDestroy();
    }

}
