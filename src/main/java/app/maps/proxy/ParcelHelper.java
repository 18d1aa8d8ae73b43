/*
 * Static helpers for several jobs: decoding length-prefixed fields from a Parcel, moving map state
 * between Bundles, computing sales figures from a local SQLite database, and reading XML and text.
 * The tax rate, installment interest and penalties all come from that database. A Parcel object is
 * decoded in a fixed order: readObjectHeader first, to get the end offset, then one field reader
 * per field header, and finally checkNoOverread with that offset. Each field reader leaves the
 * position at the start of the next field. Subclasses supply the input filters and the ambient and
 * burn-in settings.
 */
package app.maps.proxy;

import androidx.core.util.Preconditions;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader.ParseException;
import app.repository.ClientRepository;
import app.callbacks.AppUtils;
import mapsmodel.BitmapDescriptorFactoryDelegate;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.InputFilter;
import android.util.Log;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Date;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public abstract class ParcelHelper {
    /**
     * Static, so one value is shared by every caller in the process; it starts as null.
     */
    public static CameraUpdateFactoryProxy cameraUpdateFactory;
    public static BitmapDescriptorFactoryDelegate bitmapDescriptorFactory;

    /**
     * Call after the last field of an object. The position must equal the end offset returned by
     * readObjectHeader, whether the fields were under-read or over-read; otherwise it throws
     * ParseException.
     */
    public static void checkNoOverread(Parcel parcel, int objEnd) {
        if (parcel.dataPosition() != objEnd) {
            StringBuilder sb = new StringBuilder();
            sb.append("Overread allowed size end=");
            sb.append(objEnd);
            throw new ParseException(sb.toString(), parcel);
        }
    }

    /**
     * Reads the header int and its size, then requires the low 16 bits of the header, kept by the
     * char cast, to equal the object marker. Returns the absolute end offset, start plus size, for
     * checkNoOverread. The end >= start test rejects sizes that make the sum wrap negative, and
     * end <= dataSize rejects sizes that run past the parcel. Example: size 40 read with the
     * position at 12 gives end 52, which is valid if the parcel holds at least 52 bytes.
     */
    public static int readObjectHeader(Parcel parcel) {
        int header = parcel.readInt();
        int fieldSize = readFieldSize(parcel, header);
        int dataPosition = parcel.dataPosition();
        if ((char) header == 20293) {
            int end = fieldSize + dataPosition;
            if (end >= dataPosition && end <= parcel.dataSize()) {
                return end;
            }
            StringBuilder sb = new StringBuilder();
            sb.append("Size read is invalid start=");
            sb.append(dataPosition);
            sb.append(" end=");
            sb.append(end);
            throw new ParseException(sb.toString(), parcel);
        }
        StringBuilder sb2 = new StringBuilder();
        sb2.append("Expected object header. Got 0x");
        sb2.append(Integer.toHexString(header));
        throw new ParseException(sb2.toString(), parcel);
    }

    /**
     * The high 16 bits of the header carry the size as an unsigned value, so header 0x00180003
     * gives 24. Only when all 16 high bits are set is the next int read as the size, which
     * advances the position by 4.
     */
    public static int readFieldSize(Parcel parcel, int header) {
        // A size of 0xFFFF in the header means the real size follows as an int
        if ((header & ~0xffff) != -65536) {
            return (char) (header >> 16);
        }
        return parcel.readInt();
    }

    /**
     * Booleans, bytes, ints and floats are all stored in a 4-byte slot, and any other declared
     * size throws ParseException before anything is read. Any nonzero int reads as true.
     */
    public static boolean readBooleanField(Parcel parcel, int header) {
        enforceSize(parcel, header, 4);
        return parcel.readInt() != 0;
    }

    /**
     * Truncates to the low 8 bits, so a stored 300 becomes 44.
     */
    public static byte readByteField(Parcel parcel, int header) {
        enforceSize(parcel, header, 4);
        return (byte) parcel.readInt();
    }

    public static int readIntField(Parcel parcel, int header) {
        enforceSize(parcel, header, 4);
        return parcel.readInt();
    }

    public static float readFloatField(Parcel parcel, int header) {
        enforceSize(parcel, header, 4);
        return parcel.readFloat();
    }

    /**
     * Size 0 marks an absent value and returns null without reading. Otherwise the position is
     * reset to start plus size after reading, so any padding after the string is skipped. For
     * example, start 60 and size 16 leave the position at 76.
     */
    public static String readStringField(Parcel parcel, int header) {
        int size = readFieldSize(parcel, header);
        int dataPosition = parcel.dataPosition();
        if (size == 0) {
            return null;
        }
        String value = parcel.readString();
        parcel.setDataPosition(dataPosition + size);
        return value;
    }

    /**
     * Same null-on-zero and jump-to-end rule as readStringField, applied to a binder.
     */
    public static IBinder readStrongBinderField(Parcel parcel, int header) {
        int size = readFieldSize(parcel, header);
        int dataPosition = parcel.dataPosition();
        if (size == 0) {
            return null;
        }
        IBinder binder = parcel.readStrongBinder();
        parcel.setDataPosition(dataPosition + size);
        return binder;
    }

    /**
     * Only 4 is accepted. The size is passed in already decoded, unlike enforceSize, which reads
     * it from the header.
     */
    public static void validateFixedSize(Parcel parcel, int size) {
        if (size != 4) {
            StringBuilder sb = new StringBuilder();
            sb.append("Expected size 4 got ");
            sb.append(size);
            sb.append(" (0x");
            sb.append(Integer.toHexString(size));
            sb.append(")");
            throw new ParseException(sb.toString(), parcel);
        }
    }

    /**
     * Does nothing when either bundle is null. The three parcelables are read from and written
     * into each bundle's nested map_state bundle, while position and the low-bit ambient flag are
     * copied at the top level. Keys absent from the source leave the target untouched.
     */
    public static void copyMapOptions(Bundle source, Bundle target) {
        if (source != null && target != null) {
            Parcelable mapOptions = getMapStateParcelable(source, "MapOptions");
            if (mapOptions != null) {
                putMapStateParcelable(target, "MapOptions", mapOptions);
            }
            Parcelable streetViewOptions = getMapStateParcelable(source, "StreetViewPanoramaOptions");
            if (streetViewOptions != null) {
                putMapStateParcelable(target, "StreetViewPanoramaOptions", streetViewOptions);
            }
            Parcelable camera = getMapStateParcelable(source, "camera");
            if (camera != null) {
                putMapStateParcelable(target, "camera", camera);
            }
            if (source.containsKey("position")) {
                target.putString("position", source.getString("position"));
            }
            if (source.containsKey("com.google.android.wearable.compat.extra.LOWBIT_AMBIENT")) {
                // Because containsKey was checked first, the default false is reached only when
                // the key holds a non-boolean value.
                target.putBoolean("com.google.android.wearable.compat.extra.LOWBIT_AMBIENT", source.getBoolean("com.google.android.wearable.compat.extra.LOWBIT_AMBIENT", false));
            }
        }
    }

    /**
     * Sets this class's loader on both bundles so that Parcelables defined in the app can be
     * unmarshalled; checkNotNull throws if the loader is null. The nested map_state bundle is
     * created on first use and put back, so a newly created one is stored in the outer bundle.
     */
    public static void putMapStateParcelable(Bundle bundle, String key, Parcelable parcelable) {
        ClassLoader classLoader = ParcelHelper.class.getClassLoader();
        Preconditions.checkNotNull(classLoader);
        bundle.setClassLoader(classLoader);
        Bundle mapState = bundle.getBundle("map_state");
        if (mapState == null) {
            mapState = new Bundle();
        }
        mapState.setClassLoader(classLoader);
        mapState.putParcelable(key, parcelable);
        bundle.putBundle("map_state", mapState);
    }

    /**
     * Returns null when there is no map_state bundle or no entry under the key. Unlike
     * putMapStateParcelable, it never creates map_state.
     */
    public static Parcelable getMapStateParcelable(Bundle bundle, String key) {
        ClassLoader classLoader = ParcelHelper.class.getClassLoader();
        Preconditions.checkNotNull(classLoader);
        bundle.setClassLoader(classLoader);
        Bundle mapState = bundle.getBundle("map_state");
        if (mapState == null) {
            return null;
        }
        mapState.setClassLoader(classLoader);
        return mapState.getParcelable(key);
    }

    /**
     * Same zero-size rule: a size of 0 gives null, and otherwise Parcel.readBundle runs and the
     * position is moved to the field end.
     */
    public static Bundle readBundleField(Parcel parcel, int header) {
        int size = readFieldSize(parcel, header);
        int dataPosition = parcel.dataPosition();
        if (size == 0) {
            return null;
        }
        Bundle bundle = parcel.readBundle();
        parcel.setDataPosition(dataPosition + size);
        return bundle;
    }

    /**
     * The caller supplies the Creator matching the field's type, and its result is cast to
     * Parcelable. Size 0 gives null, and otherwise the position is moved to the field end.
     */
    public static Parcelable readParcelableField(Parcel parcel, int header, Parcelable.Creator creator) {
        int size = readFieldSize(parcel, header);
        int dataPosition = parcel.dataPosition();
        if (size == 0) {
            return null;
        }
        Parcelable parcelable = (Parcelable) creator.createFromParcel(parcel);
        parcel.setDataPosition(dataPosition + size);
        return parcelable;
    }

    /**
     * Moves the position forward by the field's declared size without decoding the field.
     */
    public static void skipField(Parcel parcel, int header) {
        parcel.setDataPosition(parcel.dataPosition() + readFieldSize(parcel, header));
    }

    /**
     * Null on size 0. Otherwise Parcel.createTypedArray builds each element with the creator, and
     * the position is then set to the field end.
     */
    public static Object[] readTypedArrayField(Parcel parcel, int header, Parcelable.Creator creator) {
        int size = readFieldSize(parcel, header);
        int dataPosition = parcel.dataPosition();
        if (size == 0) {
            return null;
        }
        Object[] array = parcel.createTypedArray(creator);
        parcel.setDataPosition(dataPosition + size);
        return array;
    }

    /**
     * Same as readTypedArrayField but builds an ArrayList, again null when the size is 0.
     */
    public static ArrayList readTypedListField(Parcel parcel, int header, Parcelable.Creator creator) {
        int size = readFieldSize(parcel, header);
        int dataPosition = parcel.dataPosition();
        if (size == 0) {
            return null;
        }
        ArrayList list = parcel.createTypedArrayList(creator);
        parcel.setDataPosition(dataPosition + size);
        return list;
    }

    /**
     * Reads the size from the header, consuming the extra int in the extended form, and throws
     * ParseException unless it equals required. For example, a boolean header declaring 8 fails
     * with Expected size 4 got 8 (0x8).
     */
    public static void enforceSize(Parcel parcel, int header, int required) {
        int size = readFieldSize(parcel, header);
        if (size != required) {
            StringBuilder sb = new StringBuilder();
            sb.append("Expected size ");
            sb.append(required);
            sb.append(" got ");
            sb.append(size);
            sb.append(" (0x");
            sb.append(Integer.toHexString(size));
            sb.append(")");
            throw new ParseException(sb.toString(), parcel);
        }
    }

    /**
     * Returns the IVA rate for one product, company and state, or 0 when no row matches; the CASE
     * also maps a null rate to 0. Only the first row is read. The state code is bound as a query
     * argument, while both ids are appended as numbers. The cursor is closed in finally even if
     * reading fails.
     */
    public static double getIvaRate(SQLiteDatabase db, int egnId, int egnProdutoId, String stateCode) {
        double ivaRate = 0;

        StringBuilder ivaSql = new StringBuilder(" select case when pivAliqIVA is null then 0 else pivAliqIVA end as pivAliqIVA from produtoIVA where 1=1 and pivProId = ")
                .append(String.valueOf(egnProdutoId))
                .append(" and pivUF = ?  and empId = ").append(String.valueOf(egnId));

        Cursor cursor = db.rawQuery(ivaSql.toString(), new String[]{stateCode});
        try {
            if (cursor.moveToFirst()) {
                ivaRate = cursor.getDouble(cursor.getColumnIndex("pivAliqIVA"));
            }
        } finally {
            cursor.close();
        }

        return ivaRate;

    }

    /**
     * Searches all descendants of element for tag, takes only the first match, and returns the
     * value of its first direct text child, skipping nested elements and other node types. Returns
     * an empty string, never null, when the tag is missing or has no text child. For example,
     * <a><b>x</b></a> with tag b gives x.
     */
    public static String getElementText(Element element, String tag) {
        NodeList nodes = element.getElementsByTagName(tag);
        Node nodeElement = nodes.item(0);
        String Value = "";

        if (nodeElement != null && nodeElement.hasChildNodes()) {
            Node child = nodeElement.getFirstChild();

            while (child != null) {
                if (child.getNodeType() == Node.TEXT_NODE) {
                    Value = child.getNodeValue();
                    return Value;
                }

                child = child.getNextSibling();
            }
        }

        return Value;
    }

    /**
     * Sums up to 100 of the client's installments, latest due date first, each counted as original
     * value plus interest plus penalty. Installments due before today go to the overdue total and
     * the rest to the upcoming total. tipoJuros 1 returns the upcoming total, 2 the overdue total,
     * and any other value the sum of all. Example: a 100.00 installment past its grace period,
     * with a 2 percent penalty and 0.5 percent daily interest over 10 days, adds 5.00 + 2.00 +
     * 100.00 = 107.00. The database is closed before returning.
     */
    public static double getTotalWithInterest(SQLiteDatabase db, int empresaId, int clienteId, int tipoJuros) {
        double valorTotal = 0.0;
        Double convertedValor = 0.0;
        Double totalComJurosCalculadosPassados = 0.0;
        Double totalComJurosCalculadosFuturos = 0.0;
        // Grace days and both rates are read once, before the query, and apply to every
        // installment of this client.
        int diasToleranciaJuros = ClientRepository.getGraceDays(db, empresaId);
        Double juros = ClientRepository.getInterestRate(db, empresaId, clienteId);
        Double multa = ClientRepository.getPenaltyRate(db, empresaId, clienteId);

        String defaultOrderBy = " order by pgtVecmto desc limit 100";

        String valorTodasParcelas;

        valorTodasParcelas = " select pgtId, "
                + " pgtVecmto, pgtClienteId, pgtValorJuros, pgtValor"
                + " FROM vendaPgto"
                + " where 1=1"
                + " and pgtClienteId = " + String.valueOf(clienteId)
                + " and empId = " + String.valueOf(empresaId)
                + defaultOrderBy;

        Cursor cursor = db.rawQuery(valorTodasParcelas, null);

        try {
            if (cursor.moveToFirst()) {
                do {
                    Double jurosDiaCalculado = 0.0;
                    Double multaCalculada = 0.0;
                    Double valorOriginalParcela = 0.0;
                    Date vencimento = null;

                    Double valorPgtoInt = 0.0;

                    valorPgtoInt = cursor.getDouble(cursor.getColumnIndex("pgtValorJuros"));
                    Double valorPgt = cursor.getDouble(cursor.getColumnIndex("pgtValor"));

                    convertedValor = Double.valueOf(valorPgt);
                    vencimento = app.emoji.AppUtils.parseDate(cursor.getString(cursor.getColumnIndex("pgtVecmto")));

                    // A zero or negative rate skips the calculation and leaves that part at 0.
                    if (juros > 0) {
                        jurosDiaCalculado = computeDailyInterest(diasToleranciaJuros, vencimento, juros, convertedValor);
                    }

                    if (multa > 0) {
                        multaCalculada = computePenalty(diasToleranciaJuros, vencimento, multa, convertedValor);
                    }

                    valorOriginalParcela = valorPgt.doubleValue();

                    Double valorSoma = jurosDiaCalculado.doubleValue() + multaCalculada.doubleValue() + valorOriginalParcela;

                    // Compares against AppUtils.getToday rather than the grace cutoff used for
                    // interest, so an installment still inside its grace period lands in the
                    // overdue total with no interest or penalty added.
                    if (vencimento.before(app.emoji.AppUtils.getToday())) {
                        totalComJurosCalculadosPassados += valorSoma.doubleValue();
                    } else {
                        totalComJurosCalculadosFuturos += valorSoma.doubleValue();
                    }

                    valorTotal += valorSoma.doubleValue();
                } while (cursor.moveToNext());
            }
        } finally {
            cursor.close();
        }
        db.close();

        switch (tipoJuros) {
            case 1: // a vencer
                valorTotal = totalComJurosCalculadosFuturos;
                break;
            case 2: // vencidas
                valorTotal = totalComJurosCalculadosPassados;
                break;
        }
        db.close();
        return valorTotal;
    }

    // True when the client has no price tables at all, or has the given one
    public static boolean hasClientPriceTable(SQLiteDatabase db, int empresaId, int clienteId, int tapIdEmpresa) {
        boolean hasTable = true;
        Cursor cursor;

        // If either id is 0, both queries are skipped and the result stays true. The first cursor
        // is closed before the variable is replaced, so the finally block closes the second one.
        // The database is closed on every path.
        if (clienteId != 0 && tapIdEmpresa != 0) {
            String query = AppUtils.joinWithIdAndText(clienteId, empresaId, " and empId = ", new StringBuilder(" select _id from clienteTabPreco where 1=1 and ctpCliId = "));
            cursor = db.rawQuery(query, null);
            try {
                if (cursor.moveToFirst()) {
                    query = " select _id from clienteTabPreco where 1=1 and ctpCliId = " + String.valueOf(clienteId) + " and ctpTapId = " + String.valueOf(tapIdEmpresa) + " and empId = " + String.valueOf(empresaId);
                    cursor.close();
                    cursor = db.rawQuery(query, null);
                    hasTable = cursor.moveToFirst();
                }
            } finally {
                cursor.close();
            }
        }
        db.close();
        return hasTable;
    }

    /**
     * Interest is charged only when the due date falls before today minus the grace days. The days
     * are then counted from the due date itself to today, so the grace days are not subtracted.
     * The rate is a simple, non-compounded percent per day: a value of 200, rate 1 and a day count
     * of 3 give 3 * 1 / 100 = 0.03, so 6.00. A negative result is raised to 0.
     */
    public static double computeDailyInterest(int tolerancia, Date vencimento, Double juros, Double valor) {
        Date dataTolerancia = app.emoji.AppUtils.getToday();
        Date hoje = app.emoji.AppUtils.getToday();
        double jurosEmDinheiro = 0.0;
        int diaTolerancia = hoje.getDate() - tolerancia;
        // Date.setDate normalises out-of-range days, so subtracting 10 days on the 5th lands in
        // the previous month.
        dataTolerancia.setDate(diaTolerancia);

        if (vencimento.before(dataTolerancia)) {
            int daysBetween = app.emoji.AppUtils.daysBetween(vencimento, hoje);
            juros = Double.valueOf((daysBetween * juros.doubleValue()) / 100.0d);
            jurosEmDinheiro = valor.doubleValue() * juros.doubleValue();
            if (jurosEmDinheiro < 0.0d) {
                jurosEmDinheiro = 0.0d;
            }
        }
        return jurosEmDinheiro;
    }

    /**
     * Interest for the single installment with this pgtId and company, using the rate of the
     * client stored on that row. Returns 0 when the row is missing or the result is negative. The
     * close flag decides whether db is closed here, so a caller can keep using it.
     */
    public static double getInterestForPayment(SQLiteDatabase db, int empId, int pgId, boolean close) {
        String query;
        Cursor cursor;
        double jurosEmDinheiro = 0;
        int diasToleranciaJuros = ClientRepository.getGraceDays(db, empId);

        query = " select vendaPgto._id, vendaPgto.pgtId, pgtValorJuros, pgtVecmto, pgtClienteId, pgtValor from vendaPgto where 1=1 and pgtId = ";
        query = AppUtils.joinWithIdAndText(pgId, empId, " and empId = ", new StringBuilder(query));

        cursor = db.rawQuery(query, null);

        try {
            if (cursor.moveToFirst()) {

                Date vencimento = app.emoji.AppUtils.parseDate(cursor.getString(cursor.getColumnIndex("pgtVecmto")));
                int clienteId = cursor.getInt(cursor.getColumnIndex("pgtClienteId"));
                Double juros = ClientRepository.getInterestRate(db, empId, clienteId);

                Double valorPgtoInt = cursor.getDouble(cursor.getColumnIndex("pgtValorJuros"));
                Double valorPgt = cursor.getDouble(cursor.getColumnIndex("pgtValor"));

                double interest = computeDailyInterest(diasToleranciaJuros, vencimento, juros, valorPgt);
                if (!(interest < 0.0d)) {
                    jurosEmDinheiro = interest;
                }
            }
        } finally {
            cursor.close();
        }

        if (close) {
            db.close();
        }
        return jurosEmDinheiro;
    }

    /**
     * The penalty is a flat percentage of the value, applied once whenever the due date falls
     * before the grace cutoff, whatever the number of days: 2 percent of 150.00 gives 3.00. A
     * negative result is raised to 0.
     */
    public static double computePenalty(int tolerancia, Date vencimento, Double multa, Double valor) {
        Date dataTolerancia = app.emoji.AppUtils.getToday();
        Date hoje = app.emoji.AppUtils.getToday();
        int diaTolerancia = hoje.getDate() - tolerancia;
        dataTolerancia.setDate(diaTolerancia);
        double multaEmDinheiro = 0.0;
        if (vencimento.before(dataTolerancia)) {
            int daysExpired = app.emoji.AppUtils.daysBetween(vencimento, hoje);
            multa = Double.valueOf(multa.doubleValue() / 100.0d);
            multaEmDinheiro = valor.doubleValue() * multa.doubleValue();
            if (multaEmDinheiro < 0.0d) {
                multaEmDinheiro = 0.0d;
            }
        }
        return multaEmDinheiro;
    }

    /**
     * Same lookup as getInterestForPayment but with the client's penalty rate. Returns 0 when no
     * row matches, and closes db only when close is true.
     */
    public static double getPaymentPenalty(SQLiteDatabase db, int empId, int pgId, boolean close) {
        double multaEmDinheiro = 0;
        int diasToleranciaJuros = ClientRepository.getGraceDays(db, empId);

        String query;
        Cursor cursor;

        query = " select vendaPgto._id, vendaPgto.pgtId, pgtVecmto, pgtClienteId, pgtValor from vendaPgto where 1=1 and pgtId = ";
        query = AppUtils.joinWithIdAndText(pgId, empId, " and empId = ", new StringBuilder(query));

        cursor = db.rawQuery(query, null);

        try {
            if (cursor.moveToFirst()) {

                Date vencimento = app.emoji.AppUtils.parseDate(cursor.getString(cursor.getColumnIndex("pgtVecmto")));
                int clienteId = cursor.getInt(cursor.getColumnIndex("pgtClienteId"));
                Double multa = ClientRepository.getPenaltyRate(db, empId, clienteId);

                Double valorPgt = cursor.getDouble(cursor.getColumnIndex("pgtValor"));

                double penalty = computePenalty(diasToleranciaJuros, vencimento, multa, valorPgt);
                if (!(penalty < 0.0d)) {
                    multaEmDinheiro = penalty;
                }
            }
        } finally {
            cursor.close();
        }

        if (close) {
            db.close();
        }

        return multaEmDinheiro;
    }

    /**
     * Parses an XML string into a DOM Document and returns null on any failure, after printing the
     * message to standard output. Only the generic Exception branch also writes to the Android
     * log.
     */
    public static final Document parseXml(String xml) {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        Document doc = null;
        try {

            DocumentBuilder builder = factory.newDocumentBuilder();
            InputSource inStream = new InputSource();
            inStream.setCharacterStream(new StringReader(xml));
            doc = builder.parse(inStream);

        } catch (ParserConfigurationException pe) {
            System.out.println("XML parse error: " + pe.getMessage());
        } catch (SAXException se) {
            System.out.println("Wrong XML file structure: " + se.getMessage());
        } catch (IOException ioe) {
            System.out.println("I/O exeption: " + ioe.getMessage());
        } catch (Exception e) {
            System.out.println("Exeption: " + e.getMessage());
            Log.e("FieldSales", e.getMessage());
        }
        return doc;
    }

    /**
     * Concatenates every line with the line terminators removed, so lines a and b become ab. The
     * builder is pre-sized for five million characters, and each line number is logged. On an
     * exception the error is shown through AppUtils.showError with the given context, and the text
     * read so far is returned.
     */
    public static String readAllLines(FileReader fileReader, android.content.Context contextoTela) {
        StringBuilder out = new StringBuilder();
        out.ensureCapacity(5000000);

        try {
            BufferedReader br = new BufferedReader(fileReader);
            String line;
            int linhas = 0;
            while ((line = br.readLine()) != null) {
                out.append(line);
                linhas++;
                Log.i("FieldSales", "Linha: " + linhas);
            }

            br.close();
        } catch (Exception e1) {
            AppUtils.showError(e1, contextoTela, Toast.LENGTH_LONG);
        }

        return out.toString();
    }

    public abstract InputFilter[] applyFilters(InputFilter[] filters);

    public abstract void setAmbientEnabled(boolean enabled);

    public abstract void setBurnInEnabled(boolean enabled);
}
