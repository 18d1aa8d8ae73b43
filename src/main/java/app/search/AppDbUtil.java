/*
 * Static helpers for a sales app: one-time setup of map factories and the preferred map renderer,
 * zip extraction that checks each entry's path, SQLite lookups for product, price, discount and
 * lot data, stream-to-file copying, TextView baseline padding, and temporary font files mapped
 * into memory. initPreferredRenderer and rendererType share static state with ParcelHelper's
 * factory fields. The flag initialized is set only after both factories are stored. Several
 * database helpers always close the SQLiteDatabase they receive, while others close it only when
 * fecharConexao is true, so callers must check before reusing a handle.
 */
package app.search;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;
import android.os.StrictMode;
import android.util.Log;
import android.widget.TextView;

import app.callbacks.AppUtils;
import app.repository.ClientRepository;
import androidx.core.util.Preconditions;
import app.database.VendasDatabase;
import com.google.android.gms.maps.model.RuntimeRemoteException;
import mapsmodel.BitmapDescriptorFactoryDelegate;
import app.maps.proxy.CameraUpdateFactoryProxy;
import app.maps.proxy.MapFactoryProxy;
import app.maps.proxy.ParcelHelper;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Subclasses must implement onError, onBind, onUnbind and onRelease; onInit does nothing and
 * isAvailable reports false unless overridden.
 */
public abstract class AppDbUtil {

    // Hooks implemented by subclasses
    public void onInit() {

    }

    public abstract void onError(Throwable throwable);

    public abstract void onBind();

    public abstract void onUnbind();

    public abstract void onRelease();

    public boolean isAvailable() {
        return false;
    }

    /**
     * Starts at 1 and is raised to 2 only by initPreferredRenderer when the creator replies 2; no
     * shown code sets it back.
     */
    public static int rendererType = 1; // 1: LEGACY, 2: LATEST
    public static Method reflectedMethod;
    public static boolean loadingFlag;

    /**
     * Guards initPreferredRenderer; it stays false after an unavailable-services return or a
     * RemoteException, so a later call tries again.
     */
    public static boolean initialized;

    /**
     * Returns 0 on success or when already initialized, otherwise the
     * GooglePlayServicesNotAvailableException error code; being static synchronized, two threads
     * cannot both register the factories.
     */
    public static synchronized int initPreferredRenderer(Context context) {
        Preconditions.checkNotNull(context, "Context is null");
        String preferredRenderer = null;
        Log.d("b", "preferredRenderer: " + preferredRenderer);
        // A repeat call reports 0 without contacting the creator again, so rendererType keeps
        // whatever the first successful call set.
        if (initialized) {
            // Don't initialize the renderer again if it is already initialized
            return 0;
        }

        MapFactoryProxy mapCreator;
        try {
            mapCreator = VendasDatabase.getMapsCreator(context);
        } catch (GooglePlayServicesNotAvailableException e) {
            return e.errorCode;
        }

        try {
            CameraUpdateFactoryProxy cameraUpdateFactory = mapCreator.getCameraUpdateFactory();
            Preconditions.checkNotNull(cameraUpdateFactory);
            // The camera factory is always overwritten, while the bitmap factory below is stored
            // only if none is set yet, so an existing delegate survives.
            ParcelHelper.cameraUpdateFactory = cameraUpdateFactory;

            BitmapDescriptorFactoryDelegate bitmapDescriptorFactory = mapCreator.getBitmapDescriptorFactory();
            if (ParcelHelper.bitmapDescriptorFactory == null) {
                Preconditions.checkNotNull(bitmapDescriptorFactory, "delegate must not be null");
                ParcelHelper.bitmapDescriptorFactory = bitmapDescriptorFactory;
            }
        } catch (RemoteException e) {
            // initialized also stays false here, and the failure surfaces as an unchecked
            // RuntimeRemoteException.
            throw new RuntimeRemoteException(e);
        }
        // Set before the renderer query, so a RemoteException in the block below is only logged
        // and does not undo initialization.
        initialized = true;

        // Obtendo o tipo de renderer
        try {
            // Only the first int of the reply to transaction 9 is read; the parcel is recycled
            // straight after, and any value other than 2 leaves rendererType unchanged.
            Parcel reply = mapCreator.transactForReply(mapCreator.obtainParcel(), 9);
            int preferredRendererValue = reply.readInt();
            reply.recycle();

            if (preferredRendererValue == 2) {
                AppDbUtil.rendererType = 2;
            }

            // The context is sent as a binder followed by an int 0 in transaction 10, which
            // expects no reply.
            IObjectWrapper wrappedContext = ObjectWrapper.wrap(context);
            Parcel parcel = mapCreator.obtainParcel();
            parcel.writeStrongBinder(wrappedContext.asBinder());
            parcel.writeInt(0);
            mapCreator.transactVoid(parcel, 10);

        } catch (RemoteException e) {
            // The failure is only logged; the method still returns 0 with rendererType at its
            // current value.
            Log.e("b", "Failed to retrieve renderer type or log initialization.", e);
        }

        int loadedRenderer = rendererType;
        // Any value other than 1 or 2 is logged as the text "null".
        String loadedRendererString = (loadedRenderer == 1) ? "LEGACY" : ((loadedRenderer == 2) ? "LATEST" : "null");
        Log.d("b", "loadedRenderer: " + loadedRendererString);

        return 0;
    }

    /**
     * mkdir creates only the last directory level, so the parent of toDirPath must already exist.
     * An entry that resolveZipEntry rejects throws IOException and stops extraction, and files
     * written before it remain on disk.
     */
    public static void unzip(File zipFile, File toDirPath) throws IOException {
        if (!toDirPath.exists()) {
            toDirPath.mkdir();
        }
        byte[] buffer = new byte[1024];
        // try-with-resources closes the zip stream even when an entry is rejected or a write
        // fails.
        try (ZipInputStream zis = new ZipInputStream(new FileInputStream(zipFile))) {
            ZipEntry zipEntry = zis.getNextEntry();
            while (zipEntry != null) {
                File newFile = resolveZipEntry(toDirPath, zipEntry);
                if (zipEntry.isDirectory()) {
                    newFile.mkdirs();
                } else {
                    File parent = newFile.getParentFile();
                    if (!parent.exists()) {
                        parent.mkdirs();
                    }

                    // An existing file at the same path is truncated and overwritten.
                    try (FileOutputStream fos = new FileOutputStream(newFile)) {
                        int len;
                        // read returns only bytes of the current entry and signals its end with
                        // -1, so each file receives exactly its own data in 1 KB chunks.
                        while ((len = zis.read(buffer)) > 0) {
                            fos.write(buffer, 0, len);
                        }
                    }
                }
                zipEntry = zis.getNextEntry();
            }
            zis.closeEntry();
        }
    }

    /**
     * Both paths are canonicalized, so ".." segments and symlinks are resolved before the prefix
     * test. Example: with destination /d, the entry "../x" becomes /d/../x, then /x, which does
     * not start with "/d/", so it throws.
     */
    public static File resolveZipEntry(File destinationDir, ZipEntry zipEntry) throws IOException {
        File destFile = new File(destinationDir, zipEntry.getName());
        String canonicalPath = destinationDir.getCanonicalPath();
        String destFilePath = destFile.getCanonicalPath();

        // Validando se a entrada do ZIP pode acessar caminhos fora do diretório de destino
        if (!destFilePath.startsWith(canonicalPath + File.separator)) {
            throw new IOException("Entrada de arquivo ZIP fora do diretório de destino");
        }
        return destFile;
    }

    /**
     * Removes vendaItem rows whose vdiVedId matches no venda _id. Errors are only logged, and the
     * database is closed either way.
     */
    public static void deleteOrphanVendaItems(SQLiteDatabase db) {
        try {
            db.execSQL(" delete from vendaItem where _Id In ( select _id from vendaItem where vdiVedId not in (select _id  from venda  where 1=1  ))");
        } catch (Exception erro) {
            Log.e("Max-Vendas", erro.getMessage());
        }
        db.close();
    }

    /**
     * Picks the maximum discount in three steps, each tried only while the result is still -1: the
     * product's wholesale or retail setting, then the store TAP value times 100, then
     * config.cofDescMax. If no product row exists, -1 is returned without trying the other steps.
     */
    public static double getDiscountPercent(SQLiteDatabase db, int empId, int proId, boolean isAtacado, int tapId, boolean fecharConexao) {
        double percentual = -1.0;
        String sql = " select proConfDesconto, proDescontoMax, proConfDescontoAtacado, proDescontoMaxAtacado from produto where 1=1 and proId = ";
        sql = AppUtils.joinWithIdAndText(proId, empId, " and empId = ", new StringBuilder(sql)).toString();
        Cursor mCur = db.rawQuery(sql, null);
        try {
            if (mCur.moveToFirst()) {
                if (isAtacado) {
                    if (mCur.getInt(mCur.getColumnIndex("proConfDescontoAtacado")) == 1) {
                        // If the flag is 1 and the stored maximum is 0, percentual becomes 0
                        // rather than -1, so both fallbacks are skipped and 0 is returned.
                        percentual = mCur.getDouble(mCur.getColumnIndex("proDescontoMaxAtacado"));
                    }
                } else {
                    if (mCur.getInt(mCur.getColumnIndex("proConfDesconto")) == 1) {
                        percentual = mCur.getDouble(mCur.getColumnIndex("proDescontoMax"));
                    }
                }
                // Se o desconto não foi configurado no produto, le-se a configuracao TAP da tabela LOJA
                if (percentual == -1) {
                    // The TAP figure is scaled by 100, e.g. 0.15 gives 15.0. The negated test also
                    // turns NaN into -1, not only zero or negative values.
                    percentual = app.emoji.AppUtils.getTapPercDescMax(db, empId, tapId) * 100;
                    if (!(percentual > 0)) {
                        percentual = -1;
                    }
                }
                // Se o desconto não foi configurado no produto e tbm não foi configurado na loja, le-se o valor da tabela CONFIG
                if (percentual == -1) {
                    Cursor configCur = db.rawQuery(" select cofDescMax from config where 1=1 and empId = " + String.valueOf(empId), null);
                    try {
                        if (configCur.moveToFirst()) {
                            percentual = configCur.getDouble(configCur.getColumnIndex("cofDescMax"));
                            // A stored 0 becomes 0.01, which passes the check below. Only a
                            // missing config row (set to 0) or a negative value ends as -1.
                            if (percentual == 0) {
                                percentual = 0.01;
                            }
                        } else {
                            percentual = 0;
                        }
                    } finally {
                        configCur.close();
                    }
                    // Se a configuracao for igual a zero considera-se que não tem permissao para dar desconto
                    if (!(percentual > 0)) {
                        percentual = -1;
                    }
                }
            }
        } finally {
            mCur.close();
        }
        // With fecharConexao false the caller keeps an open database.
        if (fecharConexao) {
            db.close();
        }
        return percentual;
    }

    /**
     * Returns "" when the product row is missing, and always closes db.
     */
    public static String getProductDescription(SQLiteDatabase db, int empId, int proId) {
        String proDescricao = "";
        String sql = " select proDescricao from produto where 1=1 and proId = ";
        sql = AppUtils.joinWithIdAndText(proId, empId, " and empId = ", new StringBuilder(sql)).toString();
        Cursor mCur = db.rawQuery(sql, null);
        try {
            if (mCur.moveToFirst()) {
                proDescricao = mCur.getString(mCur.getColumnIndex("proDescricao"));
            }
        } finally {
            mCur.close();
        }
        db.close();
        return proDescricao;
    }

    /**
     * Returns 0 when the product row is missing.
     */
    public static int getProductGroup(SQLiteDatabase db, int empId, int proId, boolean fecharConexao) {
        int proGrupo = 0;
        String sql = " select proGrupo from produto where 1=1 and proId = ";
        sql = AppUtils.joinWithIdAndText(proId, empId, " and empId = ", new StringBuilder(sql)).toString();
        Cursor mCur = db.rawQuery(sql, null);
        try {
            if (mCur.moveToFirst()) {
                proGrupo = mCur.getInt(mCur.getColumnIndex("proGrupo"));
            }
        } finally {
            mCur.close();
        }
        if (fecharConexao) {
            db.close();
        }
        return proGrupo;
    }

    /**
     * Returns true without querying when cliId or tabPreco is 0. Otherwise a client with no rows
     * gives false, and a client with rows gives true only for a listed table; e.g. rows only for
     * table 3 with tabPreco 5 gives false. db is closed on every path.
     */
    public static boolean hasCustomerPriceTable(SQLiteDatabase db, int empId, int cliId, int tabPreco) {
        boolean temClientePreco = true;
        if ((cliId == 0) || (tabPreco == 0)) {
            temClientePreco = true;
        } else {
            String sql = " select _id from clienteProdutoTabelaPreco where 1=1 and cptCliId = ";
            sql = AppUtils.joinWithIdAndText(cliId, empId, " and empId = ", new StringBuilder(sql)).toString();
            Cursor mCur = db.rawQuery(sql, null);
            try {
                temClientePreco = false;
                if (mCur.moveToFirst()) {
                    sql = " select _id from clienteProdutoTabelaPreco where 1=1 and cptCliId = " + String.valueOf(cliId) + " and cptPtpId = " + String.valueOf(tabPreco) + " and empId = " + String.valueOf(empId);
                    // The first cursor is closed before mCur is reassigned, because the finally
                    // block closes only the cursor mCur points to at that time.
                    mCur.close();
                    mCur = db.rawQuery(sql, null);
                    if (mCur.moveToFirst()) {
                        temClientePreco = true;
                    }
                }
            } finally {
                mCur.close();
            }
        }
        db.close();
        return temClientePreco;
    }

    /**
     * True if at least one proLote row exists for the product; db is always closed.
     */
    public static boolean hasProductLot(SQLiteDatabase db, int empId, int proId) {
        String sql = " select prlId from proLote where 1=1 and prlProId = ";
        sql = AppUtils.joinWithIdAndText(proId, empId, " and empId = ", new StringBuilder(sql)).toString();
        Cursor mCur = db.rawQuery(sql, null);
        boolean temLote;
        try {
            temLote = mCur.moveToFirst();
        } finally {
            mCur.close();
        }
        db.close();
        return temLote;
    }

    /**
     * Returns "" when the product row is missing, and always closes db.
     */
    public static String getProductUnit(SQLiteDatabase db, int empId, int proId) {
        String unidade = "";
        String sql = " select proUn from produto where 1=1 and proId = ";
        sql = AppUtils.joinWithIdAndText(proId, empId, " and empId = ", new StringBuilder(sql)).toString();
        Cursor mCur = db.rawQuery(sql, null);
        try {
            if (mCur.moveToFirst()) {
                unidade = mCur.getString(mCur.getColumnIndex("proUn"));
            }
        } finally {
            mCur.close();
        }
        db.close();
        return unidade;
    }

    /**
     * The SQL CASE returns proVlrPromocao only when proOferta is -1, the promotion value is above
     * 0 and proUnPromocao equals un, with NULLs read as 0 or ''. Otherwise, or when no row exists,
     * the result is 0; db is always closed.
     */
    public static double getPromotionPrice(SQLiteDatabase db, int empId, int proId, String un) {
        double preco = 0;
        // Aspas simples duplicadas para o valor ficar dentro do literal SQL
        String unSql = un != null ? un.replace("'", "''") : null;
        String sql = AppUtils.joinWithIdAndText(proId, empId, " and empId = ",
                AppUtils.newBuilder(" select proVenda, \t\tcase when case when proOferta is null  \t\tthen 0                 else proOferta end = -1  \t\tand  \t\tcase when proVlrPromocao is null  \t\tthen 0                 else proVlrPromocao end > 0  \t\tand  \t\tcase when proUnPromocao is null  \t\tthen ''                 else proUnPromocao end = '",
                        unSql, "' \t\tthen proVlrPromocao       else 0 end  as vVlrPromocao  from produto where 1=1 and proId = ")).toString();
        Cursor mCur = db.rawQuery(sql, null);
        try {
            if (mCur.moveToFirst()) {
                preco = mCur.getDouble(mCur.getColumnIndex("vVlrPromocao"));
            }
        } finally {
            mCur.close();
        }
        db.close();
        return preco;
    }

    /**
     * Tries the price table (only when tabelaPreco > 0), then the package price for the unit, then
     * produto.proVenda. Each later step runs only while preco is 0, e.g. a table price of -1
     * becomes 0 and falls through to the package lookup.
     */
    public static double getSalePrice(SQLiteDatabase db, int empId, int proId, int tabelaPreco, String unidade, boolean fecharConexao) {
        double preco = 0;

        // Procura na tabela de preco
        if (tabelaPreco > 0) {
            preco = ClientRepository.getTablePrice(db, empId, tabelaPreco, proId, unidade, false);
            if (!(preco > 0)) {
                preco = 0;
            }
        }

        // Procura preco venda produtoEmbalagemVenda (preco especial)
        if (preco == 0) {
            // Aspas simples duplicadas para o valor ficar dentro do literal SQL
            String unidadeSql = unidade != null ? unidade.replace("'", "''") : null;
            // A null unit is concatenated as the text null inside the quotes, so it only matches a
            // unit stored with that exact text.
            String sql = " select pevPrecoVenda from produtoEmbalagemVenda where 1=1 and pevProId = " + String.valueOf(proId) + " and pevProUn = '" + unidadeSql + "' and empId = ";
            Cursor mCur = AppUtils.rawQueryWithId(empId, new StringBuilder(sql), db, null);
            try {
                if (mCur.moveToFirst()) {
                    preco = mCur.getDouble(mCur.getColumnIndex("pevPrecoVenda"));
                } else {
                    preco = 0;
                }
            } finally {
                mCur.close();
            }
        }

        // Procura na tabela de produtos o preco do produto
        if (preco == 0) {
            String sql = " select proVenda from produto where 1=1 and proId = ";
            sql = AppUtils.joinWithIdAndText(proId, empId, " and empId = ", new StringBuilder(sql)).toString();
            Cursor mCur = db.rawQuery(sql, null);
            try {
                if (mCur.moveToFirst()) {
                    preco = mCur.getDouble(mCur.getColumnIndex("proVenda"));
                } else {
                    preco = 0;
                }
            } finally {
                mCur.close();
            }
        }

        if (fecharConexao) {
            db.close();
        }
        return preco;
    }

    /**
     * A null argument is ignored and IOException is swallowed, but unchecked exceptions from close
     * still propagate.
     */
    public static void closeQuietly(Closeable stream) {
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException ignore) {
            }
        }
    }

    /**
     * The resource stream is closed even if copying throws. An exception from openRawResource
     * leaves is null, so closeQuietly then does nothing.
     */
    public static boolean copyRawResourceToFile(File file, Resources resources, int resId) {
        InputStream is = null;
        try {
            is = resources.openRawResource(resId);
            return copyStreamToFile(file, is);
        } finally {
            closeQuietly(is);
        }
    }

    /**
     * The file is truncated first, and the caller still owns and must close inputStream. An
     * IOException returns false and may leave a partly written file. The StrictMode exemption
     * lasts only for this call, because the previous policy is restored in finally.
     */
    public static boolean copyStreamToFile(File file, InputStream inputStream) {
        StrictMode.ThreadPolicy oldPolicy = StrictMode.allowThreadDiskWrites();
        FileOutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(file, false);
            byte[] buffer = new byte[1024];
            int bytesRead;
            while ((bytesRead = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, bytesRead);
            }
            return true;
        } catch (IOException e) {
            Log.e("TypefaceCompatUtil", "Error copying resource contents to temp file: " + e.getMessage());
            return false;
        } finally {
            closeQuietly(outputStream);
            StrictMode.setThreadPolicy(oldPolicy);
        }
    }

    /**
     * A negative value throws. On API 28 and later the platform setter is used. Earlier versions
     * use the top metric (or ascent without font padding), which is negative, as the offset.
     * Example: top -20 with a request of 30 sets top padding 10, while a request of 20 or less
     * leaves the padding unchanged.
     */
    public static void setFirstBaselineTopPadding(TextView view, int firstBaselineTopPadding) {
        if (firstBaselineTopPadding < 0) {
            throw new IllegalArgumentException();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            view.setFirstBaselineToTopHeight(firstBaselineTopPadding);
        } else {
            Paint.FontMetricsInt fontMetricsInt = view.getPaint().getFontMetricsInt();

            final int fontMetricsTop;
            if (view.getIncludeFontPadding()) {
                fontMetricsTop = fontMetricsInt.top;
            } else {
                fontMetricsTop = fontMetricsInt.ascent;
            }

            if (firstBaselineTopPadding > Math.abs(fontMetricsTop)) {
                view.setPadding(view.getPaddingLeft(),
                        firstBaselineTopPadding + fontMetricsTop,
                        view.getPaddingRight(),
                        view.getPaddingBottom());
            }
        }
    }

    /**
     * Works on every API level. bottom (or descent) is positive, so a bottom of 6 with a request
     * of 10 sets bottom padding 4, and a request of 6 or less changes nothing.
     */
    public static void setLastBaselinePadding(TextView view, int lastBaselineBottomPadding) {
        if (lastBaselineBottomPadding < 0) {
            throw new IllegalArgumentException();
        }

        Paint.FontMetricsInt fontMetricsInt = view.getPaint().getFontMetricsInt();

        final int fontMetricsBottom;
        if (view.getIncludeFontPadding()) {
            fontMetricsBottom = fontMetricsInt.bottom;
        } else {
            fontMetricsBottom = fontMetricsInt.descent;
        }

        if (lastBaselineBottomPadding > Math.abs(fontMetricsBottom)) {
            view.setPadding(view.getPaddingLeft(),
                    view.getPaddingTop(),
                    view.getPaddingRight(),
                    lastBaselineBottomPadding - fontMetricsBottom);
        }
    }

    /**
     * Returns null when there is no cache directory. Names combine process id, thread id and an
     * attempt counter from 0 to 99; createNewFile returns false for an existing name, so the first
     * new file wins and null follows 100 failures.
     */
    public static File createTempFontFile(Context context) {
        File cacheDir = context.getCacheDir();
        if (cacheDir == null) {
            return null;
        }
        String prefix = ".font" + android.os.Process.myPid() + "-" + android.os.Process.myTid() + "-";
        final int maxAttempts = 100;
        for (int attempt = 0; attempt < maxAttempts; attempt++) {
            File file = new File(cacheDir, prefix + attempt);
            try {
                if (file.createNewFile()) {
                    return file;
                }
            } catch (IOException e) {
                // ignore
            }
        }
        return null;
    }

    /**
     * Returns a read-only MappedByteBuffer for the file at the given URI.
     *
     * @param context    A context.
     * @param targetUri  The URI of the file of which we want to create a buffer.
     * @return MappedByteBuffer of the file or null if we fail.
     */
    public static MappedByteBuffer mapFontFile(Context context, Uri targetUri) {
        // A null cancellation signal is passed. The returned mapping stays valid after
        // try-with-resources closes the stream and descriptor, because a FileChannel mapping does
        // not depend on its open channel. The whole file is mapped from offset 0.
        ContentResolver resolver = context.getContentResolver();
        try (ParcelFileDescriptor fd = resolver.openFileDescriptor(targetUri, "r", null)) {
            if (fd == null) {
                return null;
            }
            try (FileInputStream inputStream = new FileInputStream(fd.getFileDescriptor())) {
                FileChannel channel = inputStream.getChannel();
                final long size = channel.size();
                return channel.map(FileChannel.MapMode.READ_ONLY, 0, size);
            }
        } catch (IOException e) {
            return null;
        }
    }

}
