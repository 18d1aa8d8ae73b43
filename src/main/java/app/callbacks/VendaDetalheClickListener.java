/*
 * Carries out the action behind one dialog button on the sale detail screen, picked by an integer
 * code fixed when the listener is built. The actions are: reset a sale's sent status, reprice and
 * leave, simply leave, email a PDF, print over Bluetooth, or draw and share a PDF. Every action
 * except plain leaving parses the sale number from vedtxtNumero. The database actions open the
 * local maxvendas.db through the activity and report back through toasts and alert dialogs. The
 * email, print and share paths first call the activity's buildReceiptPages and stop if the first
 * page is empty; shareReport then draws its own multi-page PdfDocument and delegates the footer to
 * drawTotalAndWeight. Printing writes to the activity's Bluetooth output stream and closes the
 * activity's streams and socket afterwards.
 */
package app.callbacks;

import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.pdf.PdfDocument;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import app.search.AppDbUtil;
import app.database.VendasDatabase;
import app.emoji.AppUtils;
import br.com.quadelix.max_vendas.ActivityVendaDetalhe_Capa;
import br.com.quadelix.max_vendas.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

/**
 * Holds only the two final fields set in the constructor, so one instance can be shared by a
 * button and reused across clicks without carrying state from one click to the next.
 */
public final class VendaDetalheClickListener implements DialogInterface.OnClickListener {

    /**
     * Selects the branch in onClick: 0 resets the sent flag, 1 reprices and finishes, 2 finishes,
     * 3 emails, 4 prints, and anything else shares.
     */
    public final int action;
    /**
     * The screen whose views, database access, Bluetooth streams, receipt builder and lifecycle
     * every action works through.
     */
    public final ActivityVendaDetalhe_Capa activity;

    /**
     * No range check is done on action, so a value outside 0..4, negatives included, reaches the
     * default branch and shares the report.
     */
    public VendaDetalheClickListener(ActivityVendaDetalhe_Capa capaActivity, int action) {
        this.action = action;
        activity = capaActivity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Only the action fixed at construction decides the branch; the dialog and the which index
        // do not affect which operation runs.
        switch (action) {
            case 0:
                markAsNotSent();
                break;
            case 1:
                saveAndFinish();
                break;
            case 2:
                activity.finish();
                break;
            case 3:
                sendEmail(dialog, which);
                break;
            case 4:
                printBluetooth(dialog, which);
                break;
            // Reached for every code other than 0 to 4, so an unexpected code produces a shared
            // PDF rather than an error.
            default:
                shareReport(dialog, which);
        }
    }

    /**
     * Resets a stored sale to "not sent" by clearing vedEnviou and vedDataEnvio, so it can be sent
     * again. The id is parsed from vedtxtNumero. Empty or non-numeric text throws
     * NumberFormatException from Integer.valueOf before any check runs.
     */
    private void markAsNotSent() {
        int vendaId = Integer.valueOf(
                ((EditText) activity.findViewById(R.id.vedtxtNumero)).getText().toString()
        );

        // Only an exact zero shows the alert; a negative number goes on to the existence check
        // like any other id.
        if (vendaId == 0) {
            AppUtils.showAlertDialog(activity, "Falha ao gerar n\u00famero da venda!");
        } else {
            // The company id scopes the existence check; the update below filters by _id alone.
            int empId = AppUtils.getEmpId(activity);
            // The existence check receives a handle opened just for this call, and the update that
            // follows opens a second handle of its own.
            if (VendasDatabase.vendaExists(activity.openOrCreateDatabase(
                    "maxvendas.db",
                    Context.MODE_PRIVATE,
                    null),
                    empId,
                    vendaId,
                    true
            )) {
                try {
                    SQLiteDatabase dbLocal = activity.openOrCreateDatabase(
                            "maxvendas.db",
                            Context.MODE_PRIVATE,
                            null
                    );
                    // vedEnviou becomes 0 and vedDataEnvio becomes SQL NULL, so the row reads as
                    // never sent.
                    ContentValues values = new ContentValues();
                    values.put("vedEnviou", Integer.valueOf(0));
                    values.putNull("vedDataEnvio");
                    // update returns the number of rows changed; for sale 57 the where clause
                    // "_id=?" binds "57", and a count of 0 means no row was touched and the error
                    // toast is shown.
                    if (dbLocal.update("venda", values, "_id=?", new String[]{String.valueOf(vendaId)}) > 0) {
                        // The handle is closed in both branches before any feedback is shown to
                        // the user.
                        dbLocal.close();
                        AppUtils.showToast(activity, "Venda atualizada com sucesso.");
                        // After a successful reset the on-screen fields vedtxtDesconto and
                        // vedtxtObservacao are blanked. The cast to EditText runs inside the try,
                        // so a view of another type raises an exception that ends up in the toast
                        // below.
                        TextView textBoxEnviou = (EditText) activity.findViewById(R.id.vedtxtDesconto);
                        TextView textBoxDataEnvio = (EditText) activity.findViewById(R.id.vedtxtObservacao);
                        textBoxEnviou.setText("");
                        textBoxDataEnvio.setText("");
                    } else {
                        dbLocal.close();
                        AppUtils.showToast(activity, "Erro ao atualizar venda.");
                    }
                } catch (Exception e) {
                    // Any failure from opening, updating or the view casts is reported only by its
                    // message text, and the screen stays open.
                    AppUtils.showToast(activity, e.getMessage());
                }
            } else {
                // Shown when vendaExists returns false for this company and id.
                AppUtils.showToast(activity, "Venda n\u00e3o enviada ainda!");
            }
        }
    }

    /**
     * Leaves the detail screen. An existing sale is first re-priced, then deleted when the activity
     * marked it (vendaWillBeDeleted), and
     * an id that is not in the database has its orphan items deleted. The activity always finishes,
     * whatever branch runs.
     */
    private void saveAndFinish() {
        // Read before the sale number, so the company id is available to both branches.
        int empId = AppUtils.getEmpId(activity);
        // Empty or non-numeric text throws here, and the exception leaves onClick before
        // activity.finish is reached, so the screen is not closed.
        int vendaId = Integer.valueOf(
                ((EditText) activity.findViewById(R.id.vedtxtNumero)).getText().toString()
        );

        // Zero and negative numbers skip all database work and go straight to finish.
        if (vendaId > 0) {
            // The existence check decides between cleaning up orphan items and repricing the
            // stored sale.
            if (!VendasDatabase.vendaExists(activity.openOrCreateDatabase(
                    "maxvendas.db",
                    Context.MODE_PRIVATE,
                    null),
                    empId,
                    vendaId,
                    true
            )) {
                // deleteOrphanVendaItems runs on its own freshly opened handle. This method does
                // not close that handle.
                AppDbUtil.deleteOrphanVendaItems(activity.openOrCreateDatabase(
                        "maxvendas.db",
                        Context.MODE_PRIVATE,
                        null
                ));
            } else {
                // This single handle serves the client lookup, the price-table query, the
                // repricing and the optional delete, and is closed once after them.
                SQLiteDatabase dbLocal = activity.openOrCreateDatabase(
                        "maxvendas.db",
                        Context.MODE_PRIVATE,
                        null
                );
                // The wholesale radio's checked state is passed to updateItemPrices as its
                // wholesale flag.
                boolean tipoAtacado = ((RadioButton) activity.findViewById(R.id.vedrbApPersonalizado)).isChecked();
                // The client id stored on the sale is passed on to updateItemPrices together with
                // the price table.
                int clienteId = VendasDatabase.getVendaClienteId(dbLocal, empId, vendaId, false);
                // The query yields 0 when vedProdutoTabelaPrecoId is null, otherwise the sale's
                // vedTabPreco value; it is scoped by both the sale _id and empId.
                Cursor pc = dbLocal.rawQuery(
                        app.callbacks.AppUtils.joinWithIdAndText(vendaId, empId, " and empId = ",
                                new StringBuilder(" select case when vedProdutoTabelaPrecoId is null then 0 else vedTabPreco end as vedProdutoTabelaPrecoId from venda where 1=1 and _id = ")),
                        null
                );
                // Worked cases: no matching row gives 0, a row with a null vedProdutoTabelaPrecoId
                // gives 0, and a row with vedProdutoTabelaPrecoId 3 and vedTabPreco 7 gives 7.
                int tabelaPrecoId;
                try {
                    tabelaPrecoId = pc.moveToFirst()
                            ? pc.getInt(pc.getColumnIndex("vedProdutoTabelaPrecoId")) : 0;
                } finally {
                    // The cursor is released in finally even if reading the column throws.
                    pc.close();
                }
                // Repricing always runs before the delete check, so a sale that is about to be
                // deleted is repriced first.
                VendasDatabase.updateItemPrices(dbLocal, empId, vendaId, tabelaPrecoId, clienteId, tipoAtacado, false);
                // The sale is deleted only when the activity marked it for deletion. A failure there
                // is shown and swallowed, so the screen still finishes.
                if (activity.vendaWillBeDeleted) {
                    try {
                        VendasDatabase.deleteVenda(dbLocal, empId, vendaId, false);
                    } catch (Exception e) {
                        // showError gets the base context and a long toast duration; the exception
                        // is not rethrown.
                        app.callbacks.AppUtils.showError(e, activity.getBaseContext(), Toast.LENGTH_LONG);
                    }
                }
                // Closed only in the existing-sale branch, after both repricing and the optional
                // delete.
                dbLocal.close();
            }
        }
        // Reached for every parsed number, so leaving the screen does not depend on which database
        // branch ran.
        activity.finish();
    }

    /**
     * Emails a stored sale with a PDF attachment. The steps are to parse the number, require a
     * non-zero id that exists, read the company config, query the sale with its items, build the
     * receipt pages, write them to a PDF in the cache directory and hand the recipient, subject,
     * body and file path to the activity's sendEmail.
     */
    private void sendEmail(DialogInterface dialog, int which) {
        int vendaId;
        int empId;
        EditText textBoxVendaId;
        SQLiteDatabase dbLocal;
        textBoxVendaId = activity.findViewById(R.id.vedtxtNumero);
        // Non-numeric text throws NumberFormatException here, before any dialog or toast.
        vendaId = Integer.valueOf(textBoxVendaId.getText().toString());

        // Zero means the activity never assigned a number; other values go on to the existence
        // check.
        if (vendaId == 0) {
            AppUtils.showAlertDialog(activity, "Falha ao gerar n\u00famero da venda!");
        } else {
            empId = AppUtils.getEmpId(activity);
            // Only a sale already written to the database can be emailed; otherwise the toast at
            // the end asks the user to save first.
            if (VendasDatabase.vendaExists(activity.openOrCreateDatabase(
                    "maxvendas.db",
                    Context.MODE_PRIVATE,
                    null),
                    empId,
                    vendaId,
                    true
            )) {
                // This handle is used for the config query, the sale query and the total lookup.
                dbLocal = activity.openOrCreateDatabase(
                        "maxvendas.db",
                        Context.MODE_PRIVATE,
                        null
                );
                // Empty defaults keep these strings non-null when the config table has no row for
                // the company.
                String cofMaxVendasIdEmpresa = "", cofEmpRazao = "", cofEmpCnpj = "", cofUsuLogin = "", cofUsuNome = "";
                // Reads the company and user fields from config, filtered by the clause that
                // buildIdString assembles from the prefix and empId.
                Cursor pc = dbLocal.rawQuery(
                        " select " +
                                "cofMaxVendasIdEmpresa, " +
                                "cofEmpRazao, " +
                                "cofEmpCnpj, " +
                                "cofUsuLogin, " +
                                "cofUsuNome " +
                                "from config where 1=1 " + app.callbacks.AppUtils.buildIdString(empId, new StringBuilder(" and empId = ")),
                        null
                );
                try {
                    // Only the first config row is read; any further rows for the same company are
                    // ignored.
                    if (pc.moveToFirst()) {
                        cofMaxVendasIdEmpresa = pc.getString(pc.getColumnIndex("cofMaxVendasIdEmpresa"));
                        cofEmpRazao = pc.getString(pc.getColumnIndex("cofEmpRazao"));
                        cofEmpCnpj = pc.getString(pc.getColumnIndex("cofEmpCnpj"));
                        cofUsuLogin = pc.getString(pc.getColumnIndex("cofUsuLogin"));
                        cofUsuNome = pc.getString(pc.getColumnIndex("cofUsuNome"));
                        cofEmpRazao = cofEmpRazao + " (" + cofMaxVendasIdEmpresa + ")";
                        cofUsuNome = cofUsuNome + " (" + cofUsuLogin + ")";
                        cofEmpCnpj = AppUtils.formatCpfCnpj(cofEmpCnpj);
                    }
                } finally {
                    pc.close();
                }

                // The inner joins mean a row comes back only when the sale has a client, at least
                // one item and a product for each item. The computed vdiTotal is quantity times
                // the discounted unit price, with a null discount taken as 0: qty 3, value 10 and
                // discount 0.1 give 3 * (10 - 1) = 27.
                pc = dbLocal.rawQuery(
                        " select " +
                                "venda._id, " +
                                "venda.vedAbertura, " +
                                "venda.vedClienteId, " +
                                "venda.vedTabPreco,  " +
                                "venda.vedEnviou, " +
                                "venda.vedDataEnvio, " +
                                "case when venda.vedMsg is null then '' else venda.vedMsg end as vedMsg, " +
                                "vendaItem.vdiProId, " +
                                "vendaItem.vdiQtde, " +
                                "vendaItem.vdiDesc, " +
                                "vendaItem.vdiValor, " +
                                "(vdiQtde * (vdiValor - vdiValor * case when vdiDesc is null then 0 else vdiDesc end)) AS vdiTotal, " +
                                "cliente.cliNome, " +
                                "cliente.cliEmail, " +
                                "produto.proDescricao, " +
                                "produto.proUn, " +
                                "produto.proCodigo, " +
                                "case when TabPreco.tapNome is null then '' else TabPreco.tapNome end as tapNome, " +
                                "vedProdutoTabelaPrecoId, " +
                                " case when produtoTabelaPreco.ptpDescricao is null then '' else produtoTabelaPreco.ptpDescricao end as ptpDescricao " +
                                "from venda " +
                                "inner join cliente on venda.vedClienteId = cliente.cliId " +
                                "inner join vendaItem on venda._id = vendaItem.vdiVedId " +
                                "inner join produto on vendaItem.vdiProId = produto.proId " +
                                "left join TabPreco on venda.vedTabPreco = TabPreco.tapId " +
                                "left join produtoTabelaPreco on venda.vedProdutoTabelaPrecoId = produtoTabelaPreco.ptpId " +
                                "where 1=1" +
                                app.callbacks.AppUtils.buildIdString(empId, new StringBuilder(" and venda.empId = ")) +
                                app.callbacks.AppUtils.buildIdString(empId, new StringBuilder(" and cliente.empId = ")) +
                                app.callbacks.AppUtils.buildIdString(empId, new StringBuilder(" and produto.empId = ")) +
                                app.callbacks.AppUtils.joinWithIdAndText(empId, empId, " else TabPreco.empId end = ",
                                        new StringBuilder(" and case when TabPreco.empId is null then ")) +
                                " and venda._id = ?",
                        new String[]{String.valueOf(vendaId)}
                );

                // The recipient defaults to an empty string; it is replaced only when the sale
                // query returns a row.
                String emailCliente = "",
                        nomeCliente = "",
                        vedAbertura,
                        formaPgto;
                double vdiValor,
                        vdiTotal,
                        vdiDesc,
                        vdiQtde;

                try {
                    // A sale with no rows here, such as one without items, sends nothing and shows
                    // no message; only the cursor and the handle are closed.
                    if (pc.moveToFirst()) {
                        // Every row belongs to the same sale, so the client e-mail and name are
                        // taken from the first row.
                        emailCliente = pc.getString(pc.getColumnIndex("cliEmail"));
                        nomeCliente = pc.getString(pc.getColumnIndex("cliNome"));
                        // The "Data" shown in the email header is the sale's opening date,
                        // vedAbertura, not the date the sale was sent (vedDataEnvio).
                        vedAbertura = pc.getString(pc.getColumnIndex("vedAbertura"));
                        // The payment condition comes from the aliased tapNome column, which the
                        // query turns into an empty string when no TabPreco row matched.
                        formaPgto = pc.getString(pc.getColumnIndex("tapNome"));
                        Double valorTotal = VendasDatabase.getVendaTotal(dbLocal, vendaId, false);
                        String msg_body = cofEmpRazao + "\n" +
                                cofEmpCnpj + "\n" +
                                "Vendedor: " + cofUsuNome + "\n\n" +
                                "Cliente: " + nomeCliente + "\n" +
                                "Venda N.: " + String.valueOf(vendaId) + "\n" +
                                "Data: " + vedAbertura + "\n" +
                                "Cond. Pag.: " + formaPgto + "\n" +
                                "Valor Venda: " + AppUtils.formatCurrency(valorTotal) + "\n\n" +
                                "Itens:" + "\n\n";

                        do {
                            String vdiProId = pc.getString(pc.getColumnIndex("vdiProId"));
                            String proCodigo = pc.getString(pc.getColumnIndex("proCodigo"));
                            String proDescricao = pc.getString(pc.getColumnIndex("proDescricao"));
                            String proUn = pc.getString(pc.getColumnIndex("proUn"));
                            vdiQtde = pc.getDouble(pc.getColumnIndex("vdiQtde"));
                            vdiDesc = pc.getDouble(pc.getColumnIndex("vdiDesc"));
                            vdiValor = pc.getDouble(pc.getColumnIndex("vdiValor"));
                            vdiTotal = pc.getDouble(pc.getColumnIndex("vdiTotal"));

                            String msg_item = "Código: " + vdiProId + "\n" +
                                    "Cód.Fab.: " + proCodigo + "\n" +
                                    "Descrição: " + proDescricao + "\n" +
                                    "Un.: " + proUn + "\n" +
                                    "Qtd.: " + AppUtils.formatDecimal(
                                    "#,##0.##",
                                    vdiQtde
                            ) + "\n" +
                                    "Desc.%: " + AppUtils.formatDecimal(
                                    "#,##0.##",
                                    vdiDesc * 100
                            ) + "\n" +
                                    "Vlr.Un.: " + AppUtils.formatCurrency(vdiValor) + "\n" +
                                    "Valor: " + AppUtils.formatCurrency(vdiTotal) + "\n\n";

                            msg_body = msg_body + msg_item + "\n";

                        } while (pc.moveToNext());

                        // The client's e-mail is the only To address, and the CC array holds a
                        // single empty string.
                        String emailTo[] = {emailCliente};
                        String emailCC[] = {""};
                        // For sale 57 the subject reads "Espelho venda: 57".
                        String subject = "Espelho venda: " + String.valueOf(vendaId);
                        // The receipt text comes from the activity; an empty first page is treated
                        // as a failed report and ends the method.
                        String[] pages = activity.buildReceiptPages(vendaId);
                        if (pages[0].equals("")) {
                            AppUtils.showAlertDialog(activity, "Falha ao gerar relat\u00f3rio!");
                            return;
                        } else {
                            // Arrays.toString joins the pages into a single string inside
                            // brackets, so pages "A" and "B" become "[A, B]"; that string is the
                            // content given to createPdf.
                            String message = Arrays.toString(pages);

                            // The PDF is written to the app cache directory. Its name embeds the
                            // raw text of vedtxtNumero, so the name matches the number the user sees.
                            String path = AppUtils.createPdf(
                                    activity,
                                    activity.getCacheDir() + "/",
                                    "Espelho venda " + textBoxVendaId.getText().toString() + ".pdf",
                                    message
                            );

                            // createPdf signals failure by returning an empty path, which ends the
                            // method with an alert.
                            if (path.equals("")) {
                                AppUtils.showAlertDialog(activity, "Falha ao gerar relat\u00f3rio!");
                                return;
                            } else {
                                // The message variable is reused as the short e-mail body that
                                // points to the attachment, replacing the joined page text.
                                message = "Segue em anexo arquivo com espelho da venda " + textBoxVendaId.getText().toString() + ".";
                                // The activity composes the e-mail, attaching the file at the
                                // returned path.
                                activity.sendEmail(emailTo, emailCC, subject, message, path);
                            }
                        }
                    }
                } finally {
                    // The cursor is closed whether the sending branch completed or threw.
                    pc.close();
                }
                //Close the database
                dbLocal.close();
            } else {
                // Shown when the number is non-zero but vendaExists found no stored sale for this
                // company.
                AppUtils.showToast(activity, "Grave a venda antes de enviar por e-mail!");
            }
        }
    }

    /**
     * Prints the sale receipt over Bluetooth. The pages are built first, then the activity finds
     * and connects the printer, each non-blank page is written in turn, and finally the output
     * stream, the input stream and the socket are closed.
     */
    private void printBluetooth(DialogInterface dialog, int which) {
        // Parsed like the other actions, so non-numeric text throws before any printer work
        // starts.
        int vendaId = Integer.valueOf(
                ((EditText) activity.findViewById(R.id.vedtxtNumero)).getText().toString()
        );

        if (vendaId == 0) {
            AppUtils.showAlertDialog(activity, "Falha ao gerar n\u00famero da venda!");
        } else {
            // The pages are built before any Bluetooth lookup, so a report failure never touches
            // the printer.
            String[] pages = activity.buildReceiptPages(vendaId);
            if (pages[0].equals("")) {
                AppUtils.showAlertDialog(activity, "Falha ao gerar relat\u00f3rio!");
            } else {
                try {
                    // findPrinterDevice and connectPrinter can throw IOException, which the outer
                    // catch turns into a toast.
                    if (activity.findPrinterDevice()) {
                        if (activity.connectPrinter()) {
                            // Indexes 0 to 23 are read, so buildReceiptPages must return at least
                            // 24 entries; a shorter array throws inside the loop and lands in the
                            // generic catch, which shows the send-failure alert.
                            for (int i = 0; i < 24; i++) {
                                try {
                                    // Empty pages are skipped and are not followed by a pause.
                                    if (!pages[i].equals("")) {
                                        // getBytes uses the platform default charset, so the bytes
                                        // the printer receives depend on that encoding.
                                        activity.outputStream.write(pages[i].getBytes());
                                        activity.outputStream.flush();
                                        // Each written page is followed by a two-second pause on
                                        // the thread running onClick, so three non-empty pages
                                        // hold it for about six seconds.
                                        Thread.sleep(2000);
                                    }
                                } catch (NullPointerException e) {
                                    e.printStackTrace();
                                    AppUtils.showAlertDialog(activity, "Falha ao enviar dados para p dispositivo bluetooth!");
                                    return;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    AppUtils.showAlertDialog(activity, "Falha ao enviar dados para p dispositivo bluetooth!");
                                    return;
                                }
                            }

                            // The closes run in a fixed order: output stream, input stream, then
                            // socket; a failure in any of them skips the rest and shows the close
                            // alert.
                            try {
                                // readerStopped is set before the streams close, so it is
                                // already true if one of the closes throws.
                                activity.readerStopped = true;
                                activity.outputStream.close();
                                activity.inputStream.close();
                                activity.bluetoothSocket.close();
                            } catch (Exception e) {
                                e.printStackTrace();
                                AppUtils.showAlertDialog(activity, "Falha ao fechar conex\u00e3o com dispositivo bluetooth!");
                                return;
                            }
                            // The success toast appears only after all pages were written and
                            // every close succeeded.
                            AppUtils.showToast(activity, "Venda impressa com sucesso.");
                        } else {
                            AppUtils.showAlertDialog(activity, "Falha ao abrir conex\u00e3o com dispositivo bluetooth!");
                        }
                    } else {
                        AppUtils.showAlertDialog(activity, "Dispositivo bluetooth n\u00e3o encontrado!");
                    }
                } catch (IOException e) {
                    // Covers IOException thrown by the printer lookup or the connect step, shown
                    // as its message.
                    AppUtils.showToast(activity, e.getMessage());
                }
            }
        }
    }

    /**
     * Draws the sale as a multi-page PDF and offers it through the system share sheet.
     * buildReceiptPages only gates entry; the PDF content comes from three queries: company
     * config, sale header with client, and items. Items are laid out in rows that break onto new
     * pages, then the footer is drawn by drawTotalAndWeight. The file is written to the cache
     * directory and shared through a FileProvider URI.
     */
    private void shareReport(DialogInterface dialog, int which) {
        int vendaId;
        File fileReport;
        Intent shareIntent;
        int empId;
        EditText textBoxVendaId;
        SQLiteDatabase dbLocal;
        textBoxVendaId = activity.findViewById(R.id.vedtxtNumero);
        vendaId = Integer.valueOf(textBoxVendaId.getText().toString());
        // The company id scopes the existence check and the three queries.
        empId = AppUtils.getEmpId(activity);

        // Zero stops with the number-failure alert before any report is built.
        if (vendaId == 0) {
            AppUtils.showAlertDialog(activity, "Falha ao gerar n\u00famero da venda!");
        } else {
            // Only the first page is inspected, and its emptiness stops the whole share.
            String[] pages = activity.buildReceiptPages(vendaId);

            if (pages[0].equals("")) {
                AppUtils.showAlertDialog(activity, "Falha ao gerar relat\u00f3rio!");
            } else {
                String message = Arrays.toString(pages);
                String fileName, filePath;
                // For sale 57 the name is "Espelho venda 57.pdf", placed under the cache directory
                // with a trailing slash added.
                fileName = "Espelho venda " + textBoxVendaId.getText().toString() + ".pdf";
                filePath = activity.getCacheDir() + "/";

                // The handle is opened before the existence check and serves all three queries and
                // the calculations below.
                dbLocal = activity.openOrCreateDatabase(
                        "maxvendas.db",
                        Context.MODE_PRIVATE,
                        null
                );

                PdfDocument document;
                Paint mPaint, paint;
                // An empty path later triggers the failure alert. It stays empty when the sale is
                // not stored, so that case shows both the save-first toast and the report alert.
                String filePath_ = "";
                String cofEmpRazao = "", cofEmpFantasia = "", cofEmpFone = "",
                        cofEmpEnd = "", cofEmpCid = "",
                        cofEmpUf = "", cofEmpCnpj = "", cofUsuNome = "";

                // The text field is parsed again here, giving the same value as vendaId.
                if (!VendasDatabase.vendaExists(
                        dbLocal,
                        empId,
                        Integer.valueOf(textBoxVendaId.getText().toString()),
                        false
                )) {
                    AppUtils.showToast(activity, "Grave a venda antes de continuar!");
                } else {
                    Canvas canvas;
                    // One PdfDocument collects every page; pages are started and finished in
                    // pairs, and the document is closed after writing.
                    document = new PdfDocument();
                    // The vertical baseline in page units, advanced before each line of text is
                    // drawn.
                    int position = 0;

                    mPaint = new Paint();
                    paint = new Paint();

                    // Every page is 2480 wide by 3508 high, and the first page is built with page
                    // number 1.
                    PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(
                            2480,
                            3508,
                            1
                    ).create();

                    PdfDocument.Page page = document.startPage(pageInfo);
                    canvas = page.getCanvas();

                    // The default locale's number format is used for quantity and discount, while
                    // money goes through formatCurrency.
                    final NumberFormat numberFormat = NumberFormat.getNumberInstance();

                    //Set font size and color
                    paint.setTextSize(40f);
                    paint.setColor(Color.BLACK);

                    // The address is assembled from street, number and district, so this query
                    // selects more fields than the email path does.
                    Cursor pc = dbLocal.rawQuery(
                            " select " +
                                    "cofMaxVendasIdEmpresa, " +
                                    "cofEmpRazao, " +
                                    "cofEmpCnpj, " +
                                    "cofEmpUf, " +
                                    " cofEmpFantasia, " +
                                    "cofEmpFone, " +
                                    "cofEmpEnd, " +
                                    "cofEmpEndNumero, " +
                                    "cofEmpBairro, " +
                                    "cofEmpCid, " +
                                    " cofUsuLogin, " +
                                    "cofUsuNome " +
                                    "from config where 1=1 " + app.callbacks.AppUtils.buildIdString(empId, new StringBuilder(" and empId = ")),
                            null
                    );
                    try {
                        // Only the first config row is used; with no row the header lines stay
                        // empty strings.
                        if (pc.moveToFirst()) {
                            cofEmpRazao = pc.getString(pc.getColumnIndex("cofEmpRazao"));
                            cofEmpCnpj = pc.getString(pc.getColumnIndex("cofEmpCnpj"));
                            cofEmpUf = pc.getString(pc.getColumnIndex("cofEmpUf"));
                            cofUsuNome = pc.getString(pc.getColumnIndex("cofUsuNome"));
                            cofEmpFantasia = pc.getString(pc.getColumnIndex("cofEmpFantasia"));
                            cofEmpFone = pc.getString(pc.getColumnIndex("cofEmpFone"));
                            // The three fields are joined with spaces, so street "Rua A", number
                            // "10" and district "Centro" give "Rua A 10 Centro"; a null field
                            // appears as the text "null" by Java string concatenation.
                            cofEmpEnd = pc.getString(pc.getColumnIndex("cofEmpEnd")) + " " +
                                    pc.getString(pc.getColumnIndex("cofEmpEndNumero")) + " " +
                                    pc.getString(pc.getColumnIndex("cofEmpBairro"));
                            cofEmpCid = pc.getString(pc.getColumnIndex("cofEmpCid"));

                            // The CNPJ and the phone are formatted only after all fields have been
                            // read.
                            cofEmpCnpj = AppUtils.formatCpfCnpj(cofEmpCnpj);
                            cofEmpFone = AppUtils.formatPhone(cofEmpFone);
                        }
                    } finally {
                        pc.close();
                    }

                    // Logo
                    Bitmap icon = BitmapFactory.decodeResource(activity.getResources(), R.drawable.logo_pdf);
                    canvas.drawBitmap(icon, pageInfo.getPageWidth() - 200, 0, mPaint);

                    // Baselines of the company block: 40 for the bold first line, then 85, 130,
                    // 175 and 220.
                    position = position + 40;
                    // Bold is switched on only for the first line, which holds the company name
                    // and the sale number.
                    paint.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    canvas.drawText(
                            AppUtils.substringSafe(cofEmpRazao, 50),
                            20,
                            position,
                            paint);
                    // The sale number sits at x 1520 on the same baseline as the company name.
                    canvas.drawText(
                            app.callbacks.AppUtils.buildIdString(vendaId, new StringBuilder("Venda N.: ")),
                            1520,
                            position,
                            paint);
                    // The remaining company lines are drawn in normal weight.
                    paint.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));

                    position = position + 45;
                    canvas.drawText(
                            AppUtils.substringSafe(cofEmpFantasia, 50),
                            20,
                            position,
                            paint);
                    // The seller name is cut to 20 characters so it stays at x 1520 on the second
                    // line.
                    canvas.drawText("Vendedor: " + AppUtils.substringSafe(cofUsuNome, 20),
                            1520,
                            position,
                            paint);

                    position = position + 45;
                    canvas.drawText(cofEmpCnpj,
                            20,
                            position,
                            paint);
                    // The formatted phone shares the CNPJ line, starting at x 420.
                    canvas.drawText(cofEmpFone,
                            420,
                            position,
                            paint);

                    position = position + 45;
                    // The address is allowed up to 120 characters; drawText does not wrap, so
                    // longer text runs past the right edge.
                    canvas.drawText(
                            AppUtils.substringSafe(cofEmpEnd, 120),
                            20,
                            position,
                            paint);

                    position = position + 45;
                    canvas.drawText(
                            AppUtils.substringSafe(cofEmpCid, 50) + " - " + cofEmpUf,
                            20,
                            position,
                            paint);

                    // Emission time uses the device clock, zone and locale, and is drawn at x =
                    // 2480 - 550 = 1930 on baseline 220.
                    SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm");
                    String currentDateandTime = sdf.format(new Date());
                    canvas.drawText(
                            "Emiss\u00e3o: " + currentDateandTime,
                            pageInfo.getPageWidth() - 550,
                            position,
                            paint);

                    // The rule under the company block lands on baseline 242.
                    position = position + 22;
                    canvas.drawText(
                            "_______________________________________________________________________________________________________________________________________",
                            20,
                            position,
                            paint);

                    // Empty defaults keep the client block drawable when the header query finds no
                    // row.
                    String vedClienteId = "",
                            cliNome = "",
                            cliCpfCgc = "",
                            cliRgInsc = "",
                            cliFatCidade = "",
                            cliFatEnd = "",
                            cliFatUf = "",
                            cliFatBairro = "",
                            cliFatCep = "",
                            vedMsg = "",
                            tapNome = "";
                    // All three stay 0 when no header row is found, and drawTotalAndWeight then
                    // prints zeros.
                    double valorVenda = 0, valorVendaImpostos = 0, vedPeso = 0;

                    Cursor pc2 = dbLocal.rawQuery(
                            " select " +
                                    "venda._id, " +
                                    "venda.vedAbertura, " +
                                    "venda.vedClienteId, " +
                                    "venda.vedTabPreco,  " +
                                    "venda.vedEnviou, " +
                                    "venda.vedDataEnvio, " +
                                    "case when venda.vedMsg is null then '' else venda.vedMsg end as vedMsg, " +
                                    "cliente.cliNome, " +
                                    "cliente.cliEmail, " +
                                    "case when cliente.cliCpfCgc is null then '' else cliente.cliCpfCgc end as cliCpfCgc, " +
                                    "cliente.cliRgInsc, " +
                                    " cliente.cliFatCidade, " +
                                    "cliente.cliFatEnd, " +
                                    "cliente.cliFatUf,  " +
                                    "cliente.cliFatBairro, " +
                                    "cliente.cliFatCep,  " +
                                    "case when TabPreco.tapNome is null then '' else TabPreco.tapNome end as tapNome, " +
                                    "vedProdutoTabelaPrecoId " +
                                    " from venda " +
                                    "inner join cliente on venda.vedClienteId = cliente.cliId " +
                                    "left join TabPreco on venda.vedTabPreco = TabPreco.tapId " +
                                    "where 1=1" +
                                    app.callbacks.AppUtils.buildIdString(empId, new StringBuilder(" and venda.empId = ")) +
                                    app.callbacks.AppUtils.buildIdString(empId, new StringBuilder(" and cliente.empId = ")) +
                                    " and venda._id = ? " +
                                    "order by venda._id",
                            new String[]{String.valueOf(vendaId)}
                    );

                    try {
                        // Only the first row is read; the query filters on a single sale id.
                        if (pc2.moveToFirst()) {
                            // vedClienteId holds the client id and is printed in front of the
                            // client name.
                            vedClienteId = pc2.getString(pc2.getColumnIndex("vedClienteId"));
                            cliNome = pc2.getString(pc2.getColumnIndex("cliNome"));
                            tapNome = pc2.getString(pc2.getColumnIndex("tapNome"));

                            // The total and the weight come from VendasDatabase, not from the item
                            // rows drawn below.
                            valorVenda = VendasDatabase.getVendaTotal(dbLocal, vendaId, false);
                            // Taxes are added to the sale total: a total of 100 and taxes of 12.5
                            // give 112.5 for the second footer figure.
                            double impostos = VendasDatabase.calculateTaxForGroup(
                                    dbLocal, empId, vendaId, 0, 0);
                            valorVendaImpostos = valorVenda + impostos;
                            vedPeso = VendasDatabase.getVendaPeso(dbLocal, empId, vendaId);
                            cliCpfCgc = pc2.getString(pc2.getColumnIndex("cliCpfCgc"));
                            // The query already turns a null CPF/CNPJ into an empty string, so the
                            // check leaves blank values unformatted.
                            if (!cliCpfCgc.trim().equals("")) {
                                cliCpfCgc = AppUtils.formatCpfCnpj(cliCpfCgc);
                            }
                            cliFatCidade = pc2.getString(pc2.getColumnIndex("cliFatCidade"));
                            cliFatEnd = pc2.getString(pc2.getColumnIndex("cliFatEnd"));
                            cliRgInsc = pc2.getString(pc2.getColumnIndex("cliRgInsc"));
                            cliFatUf = pc2.getString(pc2.getColumnIndex("cliFatUf"));
                            cliFatBairro = pc2.getString(pc2.getColumnIndex("cliFatBairro"));
                            cliFatCep = pc2.getString(pc2.getColumnIndex("cliFatCep"));
                            // The CEP is formatted right after it is read.
                            cliFatCep = AppUtils.formatCep(cliFatCep);
                            vedMsg = pc2.getString(pc2.getColumnIndex("vedMsg"));
                        }
                    } finally {
                        pc2.close();
                    }

                    paint.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                    // Client rows land on baselines 287, 332, 377 and the observation line on 422;
                    // labels sit at x 20, 1040 and 1910 and values at 240, 1260 and 2130.
                    position = position + 45;
                    canvas.drawText("Cliente:",
                            20,
                            position,
                            paint);
                    // The client id and name are joined with " - " and then cut to 35 characters
                    // together, so a long id leaves less room for the name.
                    canvas.drawText(AppUtils.substringSafe(vedClienteId + " - " + cliNome, 35),
                            240,
                            position,
                            paint);
                    canvas.drawText("CPF/CNPJ:",
                            1040,
                            position,
                            paint);
                    canvas.drawText(cliCpfCgc,
                            1260,
                            position,
                            paint);
                    canvas.drawText("Cidade:",
                            1910,
                            position,
                            paint);
                    // The city is cut to 14 characters to fit between x 2130 and the right edge.
                    canvas.drawText(AppUtils.substringSafe(cliFatCidade, 14),
                            2130,
                            position,
                            paint);

                    position = position + 45;
                    canvas.drawText("Endere\u00E7o:",
                            20,
                            position,
                            paint);
                    canvas.drawText(AppUtils.substringSafe(cliFatEnd, 30),
                            240,
                            position,
                            paint);
                    canvas.drawText("IE/RG:",
                            1040,
                            position,
                            paint);
                    canvas.drawText(
                            AppUtils.substringSafe(cliRgInsc, 20),
                            1260,
                            position,
                            paint);
                    canvas.drawText("UF:",
                            1910,
                            position,
                            paint);
                    // The state is drawn without truncation.
                    canvas.drawText(cliFatUf,
                            2130,
                            position,
                            paint);

                    position = position + 45;
                    canvas.drawText("Bairro:",
                            20,
                            position,
                            paint);
                    canvas.drawText(AppUtils.substringSafe(cliFatBairro, 30),
                            240,
                            position,
                            paint);
                    canvas.drawText("CEP:",
                            1040,
                            position,
                            paint);
                    canvas.drawText(cliFatCep,
                            1260,
                            position,
                            paint);
                    canvas.drawText("Cond. Pag.:",
                            1910,
                            position,
                            paint);
                    // The payment condition is cut to 14 characters, the same as the city in that
                    // column.
                    canvas.drawText(AppUtils.substringSafe(tapNome, 14),
                            2130,
                            position,
                            paint);

                    position = position + 45;
                    canvas.drawText("Obs.:",
                            20,
                            position,
                            paint);
                    // The observation is cut to 300 characters and drawn on one line, since
                    // drawText never wraps.
                    canvas.drawText(AppUtils.substringSafe(vedMsg, 300),
                            240,
                            position,
                            paint);

                    // The rule under the client block lands on baseline 444.
                    position = position + 22;
                    canvas.drawText(
                            "_______________________________________________________________________________________________________________________________________",
                            20,
                            position,
                            paint);

                    // The column header sits on baseline 534, leaving a 90-unit gap after the
                    // rule.
                    position = position + 90;
                    // Left x for the eight columns: code, factory code, description, unit,
                    // quantity, discount, unit value and total. The same array is passed to
                    // drawTotalAndWeight.
                    int[] x = new int[]{20, 200, 400, 1500, 1600, 1700, 1900, 2200};
                    paint.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    canvas.drawText("C\u00F3digo",
                            x[0],
                            position,
                            paint);
                    canvas.drawText("C\u00F3d.Fab.",
                            x[1],
                            position,
                            paint);
                    canvas.drawText("Descri\u00E7\u00E3o",
                            x[2],
                            position,
                            paint);
                    canvas.drawText("Un.",
                            x[3],
                            position,
                            paint);
                    canvas.drawText("Qtd.",
                            x[4],
                            position,
                            paint);
                    canvas.drawText("% Desc.",
                            x[5],
                            position,
                            paint);
                    canvas.drawText("Vlr. Un.",
                            x[6],
                            position,
                            paint);
                    canvas.drawText("Valor",
                            x[7],
                            position,
                            paint);

                    // Items are ordered by vendaItem._id, so rows appear in the order their ids
                    // were assigned. The inner join to produto drops any item without a matching
                    // product of this company.
                    Cursor pc3 = dbLocal.rawQuery(
                            " select " +
                                    "venda._id, " +
                                    "venda.vedAbertura, " +
                                    "venda.vedClienteId, " +
                                    "venda.vedTabPreco,  " +
                                    "venda.vedEnviou, " +
                                    "venda.vedDataEnvio, " +
                                    "vendaItem._id, " +
                                    "vendaItem.vdiProId, " +
                                    "vendaItem.vdiQtde, " +
                                    "vendaItem.vdiDesc, " +
                                    "vendaItem.vdiValor, " +
                                    "(vdiQtde * (vdiValor - vdiValor * case when vdiDesc is null then 0 else vdiDesc end)) AS vdiTotal, " +
                                    "produto.proDescricao, " +
                                    "produto.proUn, " +
                                    "produto.proCodigo, " +
                                    "case when produtoTabelaPreco.ptpDescricao is null then '' else produtoTabelaPreco.ptpDescricao end as ptpDescricao " +
                                    "from venda " +
                                    "inner join vendaItem on venda._id = vendaItem.vdiVedId " +
                                    "inner join produto on vendaItem.vdiProId = produto.proId " +
                                    "left join produtoTabelaPreco on venda.vedProdutoTabelaPrecoId = produtoTabelaPreco.ptpId " +
                                    "where 1=1" +
                                    app.callbacks.AppUtils.buildIdString(empId, new StringBuilder(" and venda.empId = ")) +
                                    app.callbacks.AppUtils.buildIdString(empId, new StringBuilder(" and produto.empId = ")) +
                                    " and venda._id = ? " +
                                    "order by vendaItem._id",
                            new String[]{String.valueOf(vendaId)}
                    );
                    // j counts rows drawn on the current page and countVisiblePage is the page
                    // number, which selects the row limit.
                    int j = 0,
                            countVisiblePage = 1;
                    try {
                        // A sale with no items draws only the column header, followed by the rule
                        // and the footer.
                        if (pc3.moveToFirst()) {
                            String proId = "",
                                    proNome = "",
                                    proCodigo = "",
                                    proUn = "";
                            double itmQtd = 0,
                                    itmDesc = 0,
                                    itmUnit = 0,
                                    itmTotal = 0;

                            do {
                                proId = pc3.getString(pc3.getColumnIndex("vdiProId"));
                                proCodigo = pc3.getString(pc3.getColumnIndex("proCodigo"));
                                proNome = pc3.getString(pc3.getColumnIndex("proDescricao"));
                                proUn = pc3.getString(pc3.getColumnIndex("proUn"));
                                itmQtd = pc3.getDouble(pc3.getColumnIndex("vdiQtde"));
                                // The stored discount is a fraction and is shown as a percentage:
                                // 0.15 becomes 15.
                                itmDesc = pc3.getDouble(pc3.getColumnIndex("vdiDesc")) * 100;
                                itmUnit = pc3.getDouble(pc3.getColumnIndex("vdiValor"));
                                itmTotal = pc3.getDouble(pc3.getColumnIndex("vdiTotal"));

                                paint.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                                // Rows advance 90 units each: the first row on page 1 is at 624
                                // and the 31st at 534 + 31 * 90 = 3324.
                                position = position + 90;
                                canvas.drawText(proId,
                                        x[0],
                                        position,
                                        paint);
                                canvas.drawText(AppUtils.substringSafe(proCodigo, 8),
                                        x[1],
                                        position,
                                        paint);
                                canvas.drawText(AppUtils.substringSafe(proNome, 45),
                                        x[2],
                                        position,
                                        paint);
                                canvas.drawText(AppUtils.substringSafe(proUn, 3),
                                        x[3],
                                        position,
                                        paint);
                                canvas.drawText(numberFormat.format(itmQtd),
                                        x[4],
                                        position,
                                        paint);
                                // A zero discount leaves that column blank instead of printing 0.
                                if (itmDesc != 0) {
                                    canvas.drawText(numberFormat.format(itmDesc),
                                            x[5],
                                            position,
                                            paint);
                                }
                                canvas.drawText(AppUtils.formatCurrency(itmUnit),
                                        x[6],
                                        position,
                                        paint);
                                canvas.drawText(AppUtils.formatCurrency(itmTotal),
                                        x[7],
                                        position,
                                        paint);

                                // j is incremented after the row is drawn. The break therefore
                                // fires after the 31st row on page 1 and after the 37th on later
                                // pages.
                                j = j + 1;
                                // Start a new page once the current one holds its maximum number of item lines
                                // (30 on the first page, 36 on the following ones).
                                if (j > (countVisiblePage > 1 ? 36 : 30)) {
                                    //finish the on-screen page
                                    document.finishPage(page);
                                    //start page
                                    PdfDocument.PageInfo pageInfo1 = new PdfDocument.PageInfo.Builder(
                                            2480,
                                            3508,
                                            1
                                    ).create();
                                    // The new page is built with page number 1 again. The canvas
                                    // is swapped for the new page's canvas, so everything drawn
                                    // afterwards, the footer included, goes to the latest page.
                                    page = document.startPage(pageInfo1);
                                    canvas = page.getCanvas();

                                    // On a continuation page the header sits at 130 and the first
                                    // row at 220; the 37th row lands at 130 + 37 * 90 = 3460.
                                    position = 130;
                                    countVisiblePage = countVisiblePage + 1;
                                    // The row count restarts after the header is redrawn; if no
                                    // rows follow, the footer comes right after this header.
                                    j = 0;
                                    paint.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                                    canvas.drawText("C\u00F3digo",
                                            x[0],
                                            position,
                                            paint);
                                    canvas.drawText("C\u00F3d.Fab.",
                                            x[1],
                                            position,
                                            paint);
                                    canvas.drawText("Descri\u00E7\u00E3o",
                                            x[2],
                                            position,
                                            paint);
                                    canvas.drawText("Un.",
                                            x[3],
                                            position,
                                            paint);
                                    canvas.drawText("Qtd.",
                                            x[4],
                                            position,
                                            paint);
                                    canvas.drawText("% Desc.",
                                            x[5],
                                            position,
                                            paint);
                                    canvas.drawText("Vlr. Un.",
                                            x[6],
                                            position,
                                            paint);
                                    canvas.drawText("Valor",
                                            x[7],
                                            position,
                                            paint);
                                }
                            }
                            while (pc3.moveToNext());
                        }
                    } finally {
                        // The item cursor is closed even if drawing throws partway through.
                        pc3.close();
                    }

                    // The rule sits 22 below the last row or header drawn; after 30 rows on page 1
                    // that is 534 + 2700 + 22 = 3256.
                    position = position + 22;
                    canvas.drawText(
                            "_______________________________________________________________________________________________________________________________________",
                            20,
                            position,
                            paint);

                    // position is passed by value, so the footer's own advances do not change the
                    // caller's position.
                    drawTotalAndWeight(valorVenda, valorVendaImpostos, vedPeso, paint, canvas, position, x);

                    // Finish the page
                    document.finishPage(page);

                    // The file name embeds the text of vedtxtNumero, the same as the name used by the
                    // email path.
                    File myFile = new File(filePath, fileName);
                    // The success toast and the file path are set only after writeTo completes
                    // without an IOException.
                    try {
                        document.writeTo(new FileOutputStream(myFile));
                        Toast.makeText(activity, "Arquivo PDF gerado com sucesso.", Toast.LENGTH_SHORT).show();
                        filePath_ = myFile.getPath();
                    } catch (IOException e) {
                        e.printStackTrace();
                        // A failed write leaves the path empty, which leads to the report alert
                        // below.
                        filePath_ = "";
                    }

                    // Close the document
                    document.close();
                    // Closed only in the branch where the sale exists.
                    dbLocal.close();
                }
                // An empty path covers both a write failure and a sale that was not stored.
                if (filePath_.equals("")) {
                    AppUtils.showAlertDialog(activity, "Falha ao gerar relat\u00f3rio!");
                } else {
                    try {
                        shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Espelho venda " + textBoxVendaId.getText().toString());
                        shareIntent.putExtra(Intent.EXTRA_TEXT, "Segue em anexo arquivo com espelho da venda " + textBoxVendaId.getText().toString() + ".");
                        // The flag grants read access on the content URI to the app that receives
                        // the share.
                        shareIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        fileReport = new File(filePath_);
                        // The authority is the package name plus ".fileprovider" and must match a
                        // FileProvider declared in the manifest that covers the cache directory;
                        // otherwise getUriForFile throws, and the catch shows the message.
                        shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", fileReport));
                        shareIntent.setType("application/pdf");
                        // The chooser lets the user pick the target app, and the subject and text
                        // extras travel with the PDF.
                        activity.startActivity(Intent.createChooser(shareIntent, "Compartilhar com"));
                    } catch (Exception e) {
                        AppUtils.showToast(activity, e.getMessage());
                        return;
                    }
                    // The toast appears as soon as the chooser opens, before the user has picked
                    // any target.
                    AppUtils.showToast(activity, "Venda compartilhada com sucesso.");
                }
            }
        }
    }

    /**
     * Draws the footer under the last rule: first the total and the total with discount plus
     * taxes, then the weight. Starting from 3256 the totals land on 3301 and the weight on 3346,
     * still inside the 3508 page height.
     */
    private void drawTotalAndWeight(double valorVenda, double valorVendaImpostos, double vedPeso, Paint paint, Canvas canvas, int position, int[] x) {
        paint.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        // This increment only changes the local copy of position received from the caller.
        position = position + 45;
        canvas.drawText("Vlr. Total:",
                x[0],
                position,
                paint);
        // Values are drawn at x 450, to the right of the labels that start at x[0] = 20.
        canvas.drawText(AppUtils.formatCurrency(valorVenda),
                450f,
                position,
                paint);
        // The second total is drawn as one string with its label, starting at x 800.
        canvas.drawText("Vlr. Total C/Desc.+Imp.: " + AppUtils.formatCurrency(valorVendaImpostos),
                800f,
                position,
                paint);

        position = position + 45;
        canvas.drawText("Peso Total:",
                x[0],
                position,
                paint);
        // The weight uses the pattern "#,##0.##", so 1234.5 becomes "1,234.5" in an English
        // locale, with no currency symbol.
        canvas.drawText(AppUtils.formatDecimal(
                "#,##0.##",
                vedPeso
        ),
                450f,
                position,
                paint);
    }
}
