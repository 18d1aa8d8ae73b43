package app.emoji;

import androidx.core.widget.EdgeEffectCompat;

import app.callbacks.DialogDismissListener;

import app.repository.ClientRepository;

import path.PathSegment;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.pdf.PdfDocument;
import android.net.ConnectivityManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EdgeEffect;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;


public abstract class AppUtils {
	public static Context appContext;
	public static Boolean cachedFeatureFlag;
	public static Boolean cachedSystemFlag;
	public static Boolean cachedBuildFlag;

	public abstract boolean isLoaded();
	public abstract View getItemView(int pos);

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return (connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isAvailable()) &&
				connectivityManager.getActiveNetworkInfo().isConnected();
	}

	public static String formatCurrency(Double numberCents) {
		NumberFormat currency = null;
		try {
			currency = NumberFormat.getCurrencyInstance();
		}
		catch(android.net.ParseException ex) {
			ex.printStackTrace();
		}
		catch(Exception ex) {
			ex.printStackTrace();
		}

		return currency.format(numberCents);
	}

	public static String extractDigits(String src) {
		String result = "";
		for (char ch : src.toCharArray()) {
			if (Character.isDigit(ch)) result += ch;
		}
		return result;
	}

	public static String substringSafe(String s, Integer end) {
		Integer start = 0;
		if (end > s.length()) end = s.length();
		if (start > end) return "";
		else return  s.substring(start, end);
	}

	public static boolean isNumeric(String str) {
		if(str != null && !str.trim().equals("")) {
			try {
				Double.parseDouble(str);
				return true;
			} catch(NumberFormatException e){
			}
		}
		return false;
	}

	// Only digits, since callers put the id straight into SQL
	public static boolean isValidId(String str) {
		return str != null && str.matches("[0-9]+");
	}

	public static void showToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_LONG).show();
	}

	public static byte booleanToByte(Boolean value) {
		if (value == null)
			return (byte)-1;
		else
			return (byte)(value.booleanValue() ? 1 : 0);
	}

	public static Boolean byteToBoolean(byte value) {
		switch (value) {
			case (byte)0:
				return false;
			case (byte)1:
				return true;
			default:
				return null;
		}
	}

	public static File getCacheDirectory(Context context) {
		return context.getCacheDir();
	}

	public static String getDeviceId(Context context) {
		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String deviceId = "";

		try {
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
				context.enforceCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE, null);
				deviceId = telephonyManager.getImei();
			} else {
				context.enforceCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE, null);
				deviceId = telephonyManager.getDeviceId();
			}
		}
		catch (Exception e) {
		}
		// A phone without an IMEI gets null here.
		if (deviceId == null) {
			deviceId = "";
		}
		if (deviceId.trim().equals("")) {
			try {
				deviceId = android.provider.Settings.Secure.getString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
			} catch (Exception e) {
				app.callbacks.AppUtils.showError(e, context, Toast.LENGTH_LONG);
			}
		}
		return deviceId;
	}

	public static void showAlertDialog(Context context, String message) {
		AlertDialog alertDialog = new AlertDialog.Builder(context).create();
		alertDialog.setCancelable(false);
		alertDialog.setTitle("Atenção");
		alertDialog.setMessage(message);

		alertDialog.setButton("OK", new DialogDismissListener(5));
		alertDialog.show();
	}

	public static int daysBetween(Date d1, Date d2){
		Calendar startCal = new GregorianCalendar();
		Calendar endCal = new GregorianCalendar();
		Calendar mycal = new GregorianCalendar();
		Calendar _mycal = new GregorianCalendar();
		startCal.setTime(d2);
		endCal.setTime(d1);
		int fator = 1;
		if (d1.compareTo(d2) < 0) {
			mycal.setTime(d2);
			_mycal.setTime(d1);
			fator = 1;
		}
		else{
			mycal.setTime(d1);
			_mycal.setTime(d2);
			fator = -1;
		}

		int i = 0;
		while(_mycal.get(Calendar.YEAR) < mycal.get(Calendar.YEAR) ||  _mycal.get(Calendar.MONTH) < mycal.get(Calendar.MONTH)){
			i += _mycal.getActualMaximum(Calendar.DAY_OF_MONTH);
			_mycal.add(Calendar.MONTH, 1);
		}

		return startCal.get(Calendar.DAY_OF_MONTH) - endCal.get(Calendar.DAY_OF_MONTH) + fator * i;
	}

	public static double getDiscountAliquot(SQLiteDatabase db, int empId, int clientId, int productId, boolean closeDb) {
		double result = 0;

		boolean hasPrice = ClientRepository.usesPrecoDiferenciado(db, empId, clientId, false);

		if (hasPrice) {
			StringBuilder sb = new StringBuilder();

			sb.append(" select cgpAliqDesconto, cast(cgpAliqDesconto as varchar)  as cgpAliqDesconto_str  from clienteGrupoProdPrecoDiferenciado where 1=1" )
					.append(" and empId = ").append(String.valueOf(empId))
					.append(" and cgpCliId = ").append(String.valueOf(clientId))
					.append(" and cgpGdpId = ");

			Cursor cursor = app.callbacks.AppUtils.rawQueryWithId(productId, sb, db, null);
			try {
				if (cursor.moveToFirst()) {
					result = parseDoubleOrZero(cursor.getString(cursor.getColumnIndex("cgpAliqDesconto")).replace(",", "."));
				}
			}
			finally {
				cursor.close();
			}
		}
		if (closeDb) db.close();
		return result;
	}

	public static boolean isAtLeastAndroidS() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ||
				(!"REL".equals(Build.VERSION.CODENAME) && Build.VERSION.CODENAME.compareTo("S") >= 0);
	}

	public static float getEdgeDistance(EdgeEffect edgeEffect) {
		float distance;
		if(isAtLeastAndroidS()) {
			distance = EdgeEffectCompat.getDistance(edgeEffect);
		}
		else {
			distance = 0.0f;
		}
		return distance;
	}

	public static float pullEdgeEffect(EdgeEffect edgeEffect, float deltaDistance, float displacement) {
		float result;
		if(isAtLeastAndroidS()) {
			result = EdgeEffectCompat.onPullDistance(edgeEffect, deltaDistance, displacement);
		}
		else {
			edgeEffect.onPull(deltaDistance, displacement);
			result = deltaDistance;
		}
		return result;
	}

	public static String getStatusCodeString(int statusCode) {
		switch (statusCode) {
			case -1: return "SUCCESS_CACHE";
			case 0: return "SUCCESS";
			case 2: return "SERVICE_VERSION_UPDATE_REQUIRED";
			case 3: return "SERVICE_DISABLED";
			case 4: return "SIGN_IN_REQUIRED";
			case 5: return "INVALID_ACCOUNT";
			case 6: return "RESOLUTION_REQUIRED";
			case 7: return "NETWORK_ERROR";
			case 8: return "INTERNAL_ERROR";
			case 10: return "DEVELOPER_ERROR";
			case 13: return "ERROR";
			case 14: return "INTERRUPTED";
			case 15: return "TIMEOUT";
			case 16: return "CANCELED";
			case 17: return "API_NOT_CONNECTED";
			case 18: return "DEAD_CLIENT";
			case 19: return "REMOTE_EXCEPTION";
			case 20: return "CONNECTION_SUSPENDED_DURING_CALL";
			case 21: return "RECONNECTION_TIMED_OUT_DURING_UPDATE";
			case 22: return "RECONNECTION_TIMED_OUT";
			default: return "unknown status code: " + statusCode;
		}
	}


	public static double roundTwoDecimals(double d) {
		double factor = (long) Math.pow(10.0, 2);
		return Math.round(d * factor) / factor;
	}

	public static Double getTapPerc(SQLiteDatabase db, int empId, int tapId, boolean closeDb) {
		Double result = 0.0;

		Cursor cursor = db.rawQuery(app.callbacks.AppUtils.joinWithIdAndText(tapId, empId, " and empId = ",
				new StringBuilder(" select case when tapPerc is null then 0 else tapPerc end as tapPerc" +
				" from tabPreco" +
				" where 1=1" +
				" and tapId = ")), null);
		try
		{
			if (cursor.moveToFirst()) {
				result = cursor.getDouble(cursor.getColumnIndex("tapPerc"));
			}
		}
		finally
		{
			cursor.close();
		}

		if (closeDb) db.close();

		return result;
	}

	public static Double getTapPercDescMax(SQLiteDatabase db, int empId, int tapId) {
		Double result = 0.0;

		Cursor cursor = db.rawQuery(app.callbacks.AppUtils.joinWithIdAndText(tapId, empId, " and empId = ",
				new StringBuilder(" select case when tapPercDescMax is null then 0 else tapPercDescMax end as tapPercDescMax" +
				" from tabPreco" +
				" where 1=1" +
				" and tapId = ")), null);
		try
		{
			if (cursor.moveToFirst()) {
				result = cursor.getDouble(cursor.getColumnIndex("tapPercDescMax"));
				result = result / 100;
			}
		}
		finally
		{
			cursor.close();
		}

		return result;
	}

	public static String createPdf(Context context, String sDir, String nomeArquivo, String conteudo){
		String caminho = "";
		PdfDocument document = new PdfDocument();
		Paint paint = new Paint();
		PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(792, 1120, 1).create();
		PdfDocument.Page page = document.startPage(pageInfo);
		Canvas canvas = page.getCanvas();

		paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.NORMAL));
		paint.setTextSize(11);
		paint.setColor(Color.BLACK);

		String[] lines = conteudo.split("\r?\n|\r");

		int pageHeight = 1120;
		int pagewidth = 792;
		int i = 1;
		int y = 0;
		for (String line : lines) {
			if (y >= pageHeight - 100){
				if (y > 0) document.finishPage(page);
				i++;
				pageInfo = new PdfDocument.PageInfo.Builder(pagewidth, pageHeight, i).create();
				page = document.startPage(pageInfo);
				canvas = page.getCanvas();
				y = 0;
			}
			y = y + 17;
			int x = 50;
			canvas.drawText(line, x, 50 + y, paint);
		}

		document.finishPage(page);

		File file = new File(sDir, nomeArquivo);
		try (FileOutputStream saida = new FileOutputStream(file)) {
			document.writeTo(saida);
			Toast.makeText(context, "Arquivo PDF gerado com sucesso.", Toast.LENGTH_SHORT).show();
			caminho = file.getPath();
		} catch (IOException e) {
			e.printStackTrace();
			caminho = "";
		}

		document.close();
		return caminho;
	}

	public static boolean isWatchDevice(Context context) {
		boolean result;
		PackageManager packageManager = context.getPackageManager();
		if(cachedIsWatch == null) {
			cachedIsWatch = packageManager.hasSystemFeature(PackageManager.FEATURE_WATCH);
		}
		if(!cachedIsWatch || Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			if(cachedHasCnGoogle == null) {
				cachedHasCnGoogle = context.getPackageManager().hasSystemFeature("cn.google");
			}
			if(cachedHasCnGoogle && (Build.VERSION.SDK_INT < Build.VERSION_CODES.O || Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)) {
				result = true;
			}
			else {
				result = false;
			}
		}
		else {
			result = true;
		}
		return result;
	}

	public static Boolean cachedIsWatch;
	public static Boolean cachedHasCnGoogle;

	public static Date getToday() {
		DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		String currentDate = android.text.format.DateFormat.format("yyyy-MM-dd", new java.util.Date()).toString();
		java.util.Date toDate = new java.util.Date();
		try {
			toDate = (java.util.Date) dateFormat.parse(currentDate);
		}
		catch (ParseException e) {
			e.printStackTrace();
		}

		return toDate;
	}

	public static String formatDecimal(String format, Double number) {
		DecimalFormat decimalFormat = null;
		try {
			decimalFormat = new DecimalFormat(format);
		}
		catch(android.net.ParseException ex) {
			ex.printStackTrace();
		}
		catch(Exception ex) {
			ex.printStackTrace();
		}

		return decimalFormat.format(number);
	}

	public static boolean hasGroupPrice(SQLiteDatabase db, int empId, int clientId, int productId, boolean closeDb) {
		boolean hasPrice = false;

		boolean hasClientPrice = ClientRepository.usesPrecoDiferenciado(db, empId, clientId, false);

		if (hasClientPrice) {
			StringBuilder sb = new StringBuilder();

			sb.append(" select cgpId from clienteGrupoProdPrecoDiferenciado where 1=1" )
					.append(" and empId = ").append(String.valueOf(empId))
					.append(" and cgpCliId = ").append(String.valueOf(clientId))
					.append(" and cgpGdpId = ");

			Cursor cursor = app.callbacks.AppUtils.rawQueryWithId(productId, sb, db, null);
			try {
				if (cursor.moveToFirst()) {
					hasPrice = true;
				}
			}
			finally {
				cursor.close();
			}
		}

		if (closeDb) db.close();

		return hasPrice;
	}

	// Always closes the database
	public static String getGroupPriceType(SQLiteDatabase db, int empId, int clientId, int productId) {
		String priceType = "P";

		boolean hasClientPrice = ClientRepository.usesPrecoDiferenciado(db, empId, clientId, false);

		if (hasClientPrice) {
			StringBuilder sb = new StringBuilder();

			sb.append(" select case when cgpTipo is null then 'P' else cgpTipo end as cgpTipo from clienteGrupoProdPrecoDiferenciado where 1=1" )
					.append(" and empId = ").append(String.valueOf(empId))
					.append(" and cgpCliId = ").append(String.valueOf(clientId))
					.append(" and cgpGdpId = ");

			Cursor cursor = app.callbacks.AppUtils.rawQueryWithId(productId, sb, db, null);
			try {
				if (cursor.moveToFirst()) {
					priceType = cursor.getString(cursor.getColumnIndex("cgpTipo"));
				}
			}
			finally {
				cursor.close();
			}
		}

		db.close();

		return priceType;
	}

	public static boolean isValidDateDmy(String date){
		DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
		// Day 32, month 13 or text after the year make the date invalid.
		dateFormat.setLenient(false);
		boolean isValid = false;
		java.util.Date  toDate = new java.util.Date();
		try {
			toDate = (java.util.Date) dateFormat.parse(date);
			isValid = date.matches("\\d{1,2}/\\d{1,2}/\\d{4}");
		}
		catch (ParseException e) {
			isValid = false;
		}

		return isValid;
	}

	public static String formatDateDmy(String date){
		DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		java.util.Date toDate = new java.util.Date();
		boolean validDate = true;
		try {
			toDate = (java.util.Date) dateFormat.parse(date);
		}
		catch (ParseException e) {
			validDate = false;
		}

		String result = "";
		if (validDate) {
			result = android.text.format.DateFormat.format("dd/MM/yyyy", toDate).toString();
		}
		return result;
	}

	public static String formatDateTimeDmy(String date){
		DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		java.util.Date toDate = new java.util.Date();
		boolean validDate = true;
		try {
			toDate = (java.util.Date) dateFormat.parse(date);
		}
		catch (ParseException e) {
			validDate = false;
		}

		String result = "";
		if (validDate) {
			result = android.text.format.DateFormat.format("dd/MM/yyyy HH:mm", toDate).toString();
		}
		return result;
	}

	public static String formatCpfCnpj(String src) {
		String digitsOnly = src.replaceAll("[^\\d]", "");
		String result = digitsOnly;
		if (digitsOnly.length() == 11) {
			result = digitsOnly.substring(0, 3) + "." +
					digitsOnly.substring(3, 6) + "." +
					digitsOnly.substring(6, 9) + "-" +
					digitsOnly.substring(9, 11);
		}
		else if (digitsOnly.length() == 14) {
			result = digitsOnly.substring(0, 2) + "." +
					digitsOnly.substring(2, 5) + "." +
					digitsOnly.substring(5, 8) + "/" +
					digitsOnly.substring(8, 12) + "-" +
					digitsOnly.substring(12, 14);
		}
		return result;
	}

	public static Double parseDoubleOrZero(String doubleAsString) {
		Double result = 0.0;
		if (isNumeric(doubleAsString)) {
			result = Double.parseDouble(doubleAsString);
		}
		return result;
	}

	public static Date parseDate(String inputDate) {
		Date result = null;
		boolean parseError = false;

		DateFormat tryDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		try {
			result = tryDateFormat.parse(inputDate);
			System.out.println(result);
		}
		catch (ParseException e) {
			e.printStackTrace();
			parseError = true;
		}

		if (parseError) {
			parseError = false;
			tryDateFormat = new SimpleDateFormat("dd/MM/yyyy");
			try {
				result = tryDateFormat.parse(inputDate);
				System.out.println(result);
			}
			catch (ParseException e) {
				e.printStackTrace();
				parseError = true;
			}
		}

		return parseError ? null : result;
	}

	public static int getEmpId(Context context) {
		SharedPreferences sharedPref = context.getSharedPreferences("Preferences",
				Context.MODE_PRIVATE);
		int activeEmpId = sharedPref.getInt("empid", 0);
		return activeEmpId;
	}

	public static void setEmpId(Context context, int activeEmpId ) {
		SharedPreferences sharedPref = context.getSharedPreferences("Preferences",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPref.edit();
		editor.putInt("empid", activeEmpId);
		editor.commit();
	}

	public static int getEmpresaId(SQLiteDatabase db, int empId) {
		int result = 0;

		Cursor cursor = app.callbacks.AppUtils.rawQueryWithId(empId, new StringBuilder(" select _id from empresa where 1=1" +
				" and empId = "), db, null);
		try
		{
			if (cursor.moveToFirst()) {
				result = cursor.getInt(cursor.getColumnIndex("_id"));
			}
		}
		finally
		{
			cursor.close();
		}

		return result;
	}

	public static String getCompanyName(SQLiteDatabase db, int empId) {
		String companyName = "";

		Cursor cursor = app.callbacks.AppUtils.rawQueryWithId(empId, new StringBuilder(" select empRazao from empresa where 1=1" +
				" and empId = "), db, null);
		try
		{
			if (cursor.moveToFirst()) {
				companyName = cursor.getString(cursor.getColumnIndex("empRazao"));
			}
		}
		finally
		{
			cursor.close();
		}

		return companyName;
	}

	public static int getCompanyUserId(SQLiteDatabase db, int empId) {
		int result = 0;

		Cursor cursor = app.callbacks.AppUtils.rawQueryWithId(empId, new StringBuilder(" select empUsuId from empresa where 1=1" +
				" and empId = "), db, null);
		try
		{
			if (cursor.moveToFirst()) {
				result = cursor.getInt(cursor.getColumnIndex("empUsuId"));
			}
		}
		finally
		{
			cursor.close();
		}

		return result;
	}

	public static Double getMinimumValue(SQLiteDatabase db, int empId, int tapId) {
		Double result = 0.0;

		Cursor cursor = db.rawQuery(app.callbacks.AppUtils.joinWithIdAndText(tapId, empId, " and empId = ",
				new StringBuilder(" select case when tapValorMinimo is null then 0 else tapValorMinimo end as tapValorMinimo" +
				" from tabPreco" +
				" where 1=1" +
				" and tapId = ")), null);
		try
		{
			if (cursor.moveToFirst()) {
				result = cursor.getDouble(cursor.getColumnIndex("tapValorMinimo"));
			}
		}
		finally
		{
			cursor.close();
		}

		db.close();

		return result;
	}

	public static String escapeBytes(byte[] bytes) {
		StringBuilder stringBuilder = new StringBuilder(bytes.length);
		for (int i = 0; i < bytes.length; i++) {
			byte b = bytes[i];
			switch (b) {
				// Java does not recognize \a or \v, apparently.
				case '\007': stringBuilder.append("\\a"); break;
				case '\b': stringBuilder.append("\\b"); break;
				case '\f': stringBuilder.append("\\f"); break;
				case '\n': stringBuilder.append("\\n"); break;
				case '\r': stringBuilder.append("\\r"); break;
				case '\t': stringBuilder.append("\\t"); break;
				case (byte) '\u000B': stringBuilder.append("\\v"); break;
				case '\\': stringBuilder.append("\\\\"); break;
				case '\'': stringBuilder.append("\\\'"); break;
				case '"' : stringBuilder.append("\\\""); break;
				default:
					// Printable ASCII is kept as-is; every other byte is escaped in octal.
					if (b >= 0x20 && b <= 0x7e) {
						stringBuilder.append((char) b);
					} else {
						stringBuilder.append('\\');
						stringBuilder.append((char) ('0' + ((b >>> 6) & 3)));
						stringBuilder.append((char) ('0' + ((b >>> 3) & 7)));
						stringBuilder.append((char) ('0' + (b & 7)));
					}
					break;
			}
		}
		return stringBuilder.toString();
	}

	public static String formatPhone(String src) {
		String result = "";
		String digitsOnly = extractDigits(src);
		if (digitsOnly.length() == 10) {
			result = String.format("(%s) %s-%s", digitsOnly.substring(0, 2), digitsOnly.substring(2, 6), digitsOnly.substring(6, 10));
		} else if (digitsOnly.length() == 8) {
			result = String.format("(  ) %s-%s", digitsOnly.substring(0, 4), digitsOnly.substring(4, 8));
		} else if (digitsOnly.length() == 11) {
			result = String.format("(%s) %s-%s", digitsOnly.substring(0, 2), digitsOnly.substring(2, 7), digitsOnly.substring(7, 11));
		}
		else result = digitsOnly;
		return result;
	}

	public static String formatCep(String src) {
		String digitsOnly = extractDigits(src);
		String result = digitsOnly;
		if (digitsOnly.length() == 8) {
			result = String.format("%s-%s", digitsOnly.substring(0, 5), digitsOnly.substring(5, 8));
		}
		return result;
	}

	public static boolean isSamePath(PathSegment[] path1, PathSegment[] path2) {
		if (path1 == null  || path2 == null) return false;
		if (path1.length != path2.length) return false;

		for (int i = 0; i < path1.length; i++) {
			if (path1[i].type != path2[i].type || path1[i].params.length != path2[i].params.length) {
				return false;
			}
		}

		return true;
	}

	public static PathSegment[] copyPath(PathSegment[] path) {
		if (path == null) return null;

		PathSegment[] resultPath = new PathSegment[path.length];

		for (int i = 0; i < path.length; i++) {
			PathSegment segment = path[i];
			PathSegment newSegment = new PathSegment();
			newSegment.type = segment.type;
			newSegment.params = copyFloats(segment.params, segment.params.length);
			resultPath[i] = newSegment;
		}

		return resultPath;
	}

	static public float[] copyFloats(float[] original, int newLength) {
		if (newLength < 0) {
			throw new IllegalArgumentException();
		}
		if (original.length < 0) {
			throw new ArrayIndexOutOfBoundsException();
		}
		int visibleLength = Math.min(newLength, original.length);
		float[] resultArray = new float[newLength];
		System.arraycopy(original, 0, resultArray, 0, visibleLength);
		return resultArray;
	}

	public static PathSegment[] parsePath(String value) {
		if (value == null) {
			return null;
		}

		ArrayList list = new ArrayList();
		int end = 1;
		int start = 0;

		while (end < value.length()) {
			char c;
			// Advance to the next command letter; 'e'/'E' belong to exponents
			while (end < value.length() && ((((c = value.charAt(end)) - 65) * (c - 90) > 0 && ((c - 97) * (c - 122)) > 0) ||
					c == 'e' || c == 'E')) {
				++end;
			}
			String substring = value.substring(start, end).trim();
			if (substring.length() > 0) {
				float[] params;
				if (substring.charAt(0) == 'z' || substring.charAt(0) == 'Z') {
					params = new float[0];
				} else {
					try {
						float[] array = new float[substring.length()];
						int elementCount = 0;
						int numberStart = 1;
						int length = substring.length();
						while (numberStart < length) {
							int index = numberStart;
							boolean afterExponent = false;
							boolean seenDot = false;
							boolean endOfNumber = false;
							// The separator starts the next number instead of being skipped
							boolean keepSeparator = false;
							while (index < substring.length()) {
								char ch = substring.charAt(index);
								switch (ch) {
									default:
										afterExponent = false;
										break;
									case ',':
										afterExponent = false;
										endOfNumber = true;
										break;
									case '-':
										if (index != numberStart && !afterExponent) {
											endOfNumber = true;
											keepSeparator = true;
										}
										afterExponent = false;
										break;
									case '.':
										if (!seenDot) {
											seenDot = true;
										} else {
											endOfNumber = true;
											keepSeparator = true;
										}
										afterExponent = false;
										break;
									case 'e':
									case 'E':
										afterExponent = true;
										break;
									case ' ':
										afterExponent = false;
										endOfNumber = true;
										break;
								}
								if (endOfNumber) {
									break;
								}
								++index;
							}
							if (numberStart < index) {
								array[elementCount++] = Float.parseFloat(substring.substring(numberStart, index));
							}
							numberStart = keepSeparator ? index : index + 1;
						}
						params = copyFloats(array, elementCount);
					}
					catch (NumberFormatException e) {
						throw new RuntimeException(app.callbacks.AppUtils.concat("error in parsing \"", substring, "\""), e);
					}
				}
				PathSegment pathSegment = new PathSegment();
				pathSegment.type = substring.charAt(0);
				pathSegment.params = params;
				list.add(pathSegment);
			}
			start = end++;
		}

		if (end - start == 1 && start < value.length()) {
			PathSegment pathSegment = new PathSegment();
			pathSegment.type = value.charAt(start);
			pathSegment.params = new float[0];
			list.add(pathSegment);
		}

		return (PathSegment[])list.toArray(new PathSegment[list.size()]);
	}

}
