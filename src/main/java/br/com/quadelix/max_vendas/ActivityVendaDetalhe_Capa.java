package br.com.quadelix.max_vendas;

import app.callbacks.ActionRunnable;
import app.callbacks.DetalheDateSetListener;
import app.callbacks.DialogDismissListener;
import app.callbacks.LocationUpdateListener;
import app.callbacks.VendaDetalheClickListener;

import app.repository.ClientRepository;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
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
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import app.emoji.AppUtils;

import app.database.VendasDatabase;

import app.maps.proxy.ParcelHelper;

import app.search.AppDbUtil;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Set;
import java.util.UUID;

/**
 * Header screen of one sale. Client, payment condition, price table, observation and price type
 * are shared with ActivityVendaDetalhe through its static fields, and every database call opens
 * maxvendas.db.
 */
public class ActivityVendaDetalhe_Capa extends Activity {

    //region TRECHO: declaracoes
    /** data selecionada para a previsao de entrega */
    public int year;
    public int month;
    public int day;

    /** Impressao Bluetooth */
    public BluetoothAdapter bluetoothAdapter;
    public BluetoothSocket bluetoothSocket;
    public BluetoothDevice bluetoothDevice;
    public OutputStream outputStream;
    public InputStream inputStream;
    public byte[] buffer;
    public int readCount;
    /**
     * volatile so that writes on the UI thread are seen by the reader thread started in
     * startReader.
     */
    public volatile boolean readerStopped;

    /** codigo da venda em edicao */
    public int vendaId = 0;

    /** dados de localizacao */
    public double latitude = 0.0;
    /**
     * 0.0 means no fix yet; GravarClick treats a zero value as missing coordinates.
     */
    public double longitude = 0.0;
    public Location location = null;
    public LocationManager locationManager = null;
    public LocationUpdateListener locationListener = null;

    /**
     * Request codes tie each startActivityForResult call to its branch in onActivityResult and
     * must stay distinct.
     */
    public final int requestCodeCliente = 1;
    public final int requestCodeTabPreco = 2;
    public final int requestCodeProdutoTabelaPreco = 3;

    /**
     * True only when cancelling an unsent sale whose positive total is below the payment condition
     * minimum.
     */
    public boolean vendaWillBeDeleted = false;
    //endregion

    //region TRECHO: metodos_publicos
    /**
     * botao 'cancelar'
     */
    public void CancelarClick(View v) {

        // obtem o numero da empresa atual
        int vEmpId = AppUtils.getEmpId(this);

        // A sale already sent closes without confirmation, since there is nothing unsaved to lose.
        boolean vVendaJaEnviada = VendasDatabase.isVendaSent(
                // abre o banco de dados
                openOrCreateDatabase("maxvendas.db", MODE_PRIVATE, null)
                , vEmpId
                // passa o codigo da venda para pesquisar
                , vendaId
        );

        if(vVendaJaEnviada) {
            // se a venda ja foi enviada, fecha a tela
            finish();
        } else {
            // se a venda ainda nao foi enviada
            vendaWillBeDeleted = false;

            try {

                String vMessage = "Deseja sair da venda sem salvar?";

                if (ActivityVendaDetalhe.tabPrecoId > 0) {

                    double vValorMinimo = AppUtils.getMinimumValue(
                            // abre o banco de dados
                            openOrCreateDatabase("maxvendas.db", MODE_PRIVATE, null)
                            , vEmpId
                            // passa o id da condicao de pagamento
                            , ActivityVendaDetalhe.tabPrecoId);
                    if(vValorMinimo > 0) {
                        // The number field must hold digits. Otherwise Integer.valueOf throws, and
                        // the catch below shows the error instead of the dialog.
                        int vNumeroVenda = Integer.valueOf(((EditText) findViewById(R.id.vedtxtNumero))
                                .getText().toString());
                        double vValorVenda = VendasDatabase.getVendaTotal(
                                // abre o banco de dados
                                openOrCreateDatabase("maxvendas.db", MODE_PRIVATE, null)
                                // recebe o codigo da venda
                                , vNumeroVenda
                                , true
                        );
                        // Same rule as GravarClick: only a positive total below the minimum
                        // counts. Here it only changes the message and marks the sale for
                        // deletion.
                        if(vValorVenda > 0 && vValorVenda < vValorMinimo) {

                            // pega objeto para formatar o valor como moeda
                            NumberFormat vNumberFormat = new DecimalFormat("#,##0.00");

                            // DecimalFormat uses the default locale's separators, so 1234.5 prints
                            // as 1,234.50 in an English locale.
                            vMessage = "Deseja sair da venda sem salvar?"
                                    + "\n\n" + "Valor da venda inferior ao mínimo configurado para liberar a condição de pagamento!"
                                    + "\n\n" + "Valor Minimo: R$ " + vNumberFormat.format(vValorMinimo)
                                    + "\n" + "Valor Venda: R$ " + vNumberFormat.format(vValorVenda)
                                    + "\n\n" + "A venda será excluída!";

                            // Set only here; read through the activity passed to the
                            // positive-button listener.
                            vendaWillBeDeleted = true;

                        }
                    }
                }

                AlertDialog.Builder vAlertDialog = new AlertDialog.Builder(this);
                vAlertDialog.setMessage(vMessage);
                vAlertDialog.setNegativeButton("Não", null);
                vAlertDialog.setPositiveButton(
                    "Sim"
                    , new VendaDetalheClickListener(ActivityVendaDetalhe_Capa.this, 1)
                );

                // exibe o alerta
                vAlertDialog.show();

            } catch (Exception ex) {

                app.callbacks.AppUtils.showError(ex, getBaseContext(), Toast.LENGTH_SHORT);

            }
        }

    }

    /**
     * botao 'compartilhar'
     */
    public void CompartilharClick(View v) {

        try {

            AlertDialog.Builder vAlertDialog = new AlertDialog.Builder(this);
            vAlertDialog.setMessage("Deseja compartilhar a venda?");
            vAlertDialog.setNegativeButton("Não", null);
            vAlertDialog.setPositiveButton(
                    "Sim"
                    , new VendaDetalheClickListener(ActivityVendaDetalhe_Capa.this, 5)
            );

            // exibe o alerta
            vAlertDialog.show();

        } catch (Exception ex) {

            app.callbacks.AppUtils.showError(ex, getBaseContext(), Toast.LENGTH_SHORT);

        }

    }

    /**
     * botao 'enviar por email'
     */
    public void EnviarPorEmailClick(View v) {

        try {

            AlertDialog.Builder vAlertDialog = new AlertDialog.Builder(this);
            vAlertDialog.setMessage("Deseja enviar o espelho da venda para o e-mail do cliente?");
            vAlertDialog.setNegativeButton("Não", new DialogDismissListener(2));
            vAlertDialog.setPositiveButton(
                    "Sim"
                    , new VendaDetalheClickListener(ActivityVendaDetalhe_Capa.this, 3)
            );

            // exibe o alerta
            vAlertDialog.show();

        } catch (Exception ex) {

            app.callbacks.AppUtils.showError(ex, getBaseContext(), Toast.LENGTH_SHORT);

        }

    }

    /**
     * botao 'gravar'
     */
    public void GravarClick(View v) {

        // obtem o numero da empresa atual
        int vEmpId = AppUtils.getEmpId(this);

        // obtem o numero da venda
        int vNumeroVenda = Integer.valueOf(((EditText) findViewById(R.id.vedtxtNumero)).getText().toString());

        // valida se possui numero da venda
        if (vNumeroVenda != 0) {

            // valida se possui cliente
            if (ActivityVendaDetalhe.clienteId != 0) {

                // valida condicao pgto
                boolean vUsarTabela = false;

                // abre o banco de dados
                SQLiteDatabase dbConfig = openOrCreateDatabase("maxvendas.db", MODE_PRIVATE, null);

                // executa a query
                Cursor cursor = app.callbacks.AppUtils.rawQueryWithId(vEmpId
                        , new StringBuilder(" select config.cofUsarTabela from config where 1=1 and empId = ")
                        , dbConfig, null);

                try {

                    // abre o cursor e pega o primeiro registro
                    if (cursor.moveToFirst()) {

                        // The config flag counts as set only when stored as -1. Any other value,
                        // including 1, leaves the payment-condition requirement off.
                        if (cursor.getInt(cursor.getColumnIndex("cofUsarTabela")) == -1) {
                            vUsarTabela = true;
                        }

                    }

                } finally {

                    // fecha o cursor
                    cursor.close();

                }

                // fecha o banco de dados
                dbConfig.close();

                // se utiliza condicao de pagamento
                if (vUsarTabela && ActivityVendaDetalhe.tabPrecoId <= 0) {

                    // Required only when the company config demands a payment condition; otherwise
                    // a sale can be saved without one.
                    AppUtils.showAlertDialog(ActivityVendaDetalhe_Capa.this
                            , "Condição de Pagamento não informada!");

                } else {

                    // abre o banco de dados
                    SQLiteDatabase db = openOrCreateDatabase("maxvendas.db", MODE_PRIVATE, null);
                    boolean vHasClientPriceTable = ParcelHelper.hasClientPriceTable(db
                            , vEmpId
                            , ActivityVendaDetalhe.clienteId
                            , ActivityVendaDetalhe.tabPrecoId
                    );
                    // valida se a condicao de pagamento esta liberada para o cliente
                    if(vHasClientPriceTable) {

                        // valida valor minimo de venda
                        if (ActivityVendaDetalhe.tabPrecoId > 0) {

                            // A minimum of 0 or less means the payment condition has no minimum.
                            double vValorMinimo = AppUtils.getMinimumValue(
                                // abre o banco de dados
                                openOrCreateDatabase("maxvendas.db", MODE_PRIVATE, null)
                                , vEmpId
                                // passa o id da condicao de pagamento
                                , ActivityVendaDetalhe.tabPrecoId);
                            if(vValorMinimo > 0) {
                                double vValorVenda = VendasDatabase.getVendaTotal(
                                    // abre o banco de dados
                                    openOrCreateDatabase("maxvendas.db", MODE_PRIVATE, null)
                                    // recebe o codigo da venda
                                    , vNumeroVenda
                                    , true
                                );
                                // Only a positive total below the minimum blocks the save. An
                                // empty sale (total 0) passes and can be saved under any payment
                                // condition.
                                if(vValorVenda > 0 && vValorVenda < vValorMinimo) {

                                    // pega objeto para formatar o valor como moeda
                                    NumberFormat vNumberFormat = new DecimalFormat("#,##0.00");

                                    String vMessage = "Valor da venda inferior ao mínimo configurado para liberar a condição de pagamento!"
                                            + "\n\n" + "Valor Minimo: R$ " + vNumberFormat.format(vValorMinimo)
                                            + "\n" + "Valor Venda: R$ " + vNumberFormat.format(vValorVenda);

                                    AppUtils.showAlertDialog(ActivityVendaDetalhe_Capa.this, vMessage);

                                    // Returning here leaves the sale unsaved and skips repricing
                                    // and coordinates.
                                    return;
                                }
                            }
                        }

                        // ---------------------------------------
                        // VERIFICA SE JA EXISTE A VENDA OU NAO PARA FAZER O UPDATE / INSERT
                        // ---------------------------------------

                        boolean vVendaExistente = VendasDatabase.vendaExists(
                            openOrCreateDatabase("maxvendas.db", MODE_PRIVATE, null)
                            , vEmpId
                            // recebe o codigo da venda
                            , vNumeroVenda
                            , true);

                        // Whichever branch runs, and whether or not the write succeeds, item
                        // prices are recomputed afterwards. Coordinates are then stored.
                        if (vVendaExistente) {
                            // se a venda ja existe

                            try {

                                //region TRECHO: atualizar venda existente
                                // abre o banco de dados
                                SQLiteDatabase dbVds = openOrCreateDatabase("maxvendas.db", MODE_PRIVATE, null);

                                // cria o ContentValue que ira gravar no banco de dados
                                ContentValues vCVRegistro = new ContentValues();

                                vCVRegistro.put("vedClienteId", ActivityVendaDetalhe.clienteId);

                                // devolucao
                                boolean vDevolucao = ((CheckBox) findViewById(R.id.vedchkDevolucao)).isChecked();
                                vCVRegistro.put("vedDevolucao", vDevolucao);

                                // bonificacao
                                boolean vBonificacao = ((CheckBox) findViewById(R.id.vedchkBonificacao)).isChecked();
                                vCVRegistro.put("vedBonificacao", vBonificacao);

                                // entrega
                                boolean vEntregaImediata = ((CheckBox) findViewById(R.id.vedchkEntregaImediata)).isChecked();
                                if (vEntregaImediata) {
                                    // 0 is written when immediate delivery is checked, and
                                    // onCreate checks the box only for 0. Any other status shows
                                    // it unchecked.
                                    vCVRegistro.put("vedEntregaStatus", 0);
                                } else {
                                    vCVRegistro.put("vedEntregaStatus", 3);
                                }

                                // imposto
                                int vImpostoId = ClientRepository.getImpostoId(dbVds, vEmpId, ActivityVendaDetalhe.clienteId);
                                // Tax ids are written only when positive; on update a previously
                                // stored id stays otherwise.
                                if (vImpostoId > 0) {
                                    vCVRegistro.put("vedImpostoId", vImpostoId);
                                }

                                // grupo imposto
                                int vGrupoImpostoId = ClientRepository.getGrupoImpostoId(dbVds, vEmpId, ActivityVendaDetalhe.clienteId);
                                if (vGrupoImpostoId > 0) {
                                    vCVRegistro.put("vedGrupoImpostoId", vGrupoImpostoId);
                                }

                                // trim() drops the trailing space that onCreate appends to the
                                // date text on this button.
                                String vDataPrevisaoEntrega = ((Button) findViewById(R.id.vedbtnDtPrevisaoEntrega)).getText().toString().trim();
                                // verifica se possui data prevista de entrega
                                if (AppUtils.isValidDateDmy(vDataPrevisaoEntrega)) {

                                    // formato da data exibida no botao
                                    SimpleDateFormat vDateFormat = new SimpleDateFormat("dd/MM/yyyy");

                                    // If parsing fails, vedDtPrevisaoEntrega is not put at all. On
                                    // update the previous stored date stays; on insert the column
                                    // is left out.
                                    boolean vParseIsValid = false;
                                    Date vDataEntrega = new Date();
                                    try {

                                        // converte o texto em data
                                        vDataEntrega = vDateFormat.parse(vDataPrevisaoEntrega);

                                        vParseIsValid = true;

                                    } catch (ParseException e) { }

                                    // grava a data no formato do banco de dados
                                    if (vParseIsValid) {

                                        // Stored as yyyy-MM-dd, while the button shows dd/MM/yyyy.
                                        // onCreate converts back with formatDateDmy, so both sides
                                        // must keep these formats.
                                        vCVRegistro.put("vedDtPrevisaoEntrega"
                                                , android.text.format.DateFormat.format("yyyy-MM-dd", vDataEntrega).toString());

                                    }

                                }

                                // An id of 0 or less is stored as NULL, not 0. onCreate reads the
                                // column back with getInt and relies on NULL coming back as 0.
                                if (ActivityVendaDetalhe.tabPrecoId > 0) {
                                    vCVRegistro.put("vedTabPreco", ActivityVendaDetalhe.tabPrecoId);
                                } else {
                                    vCVRegistro.putNull("vedTabPreco");
                                }

                                if (ActivityVendaDetalhe.produtoTabelaPrecoId > 0) {
                                    vCVRegistro.put("vedProdutoTabelaPrecoId", ActivityVendaDetalhe.produtoTabelaPrecoId);
                                } else {
                                    vCVRegistro.putNull("vedProdutoTabelaPrecoId");
                                }

                                boolean vIsPersonalizado = ((RadioButton) findViewById(R.id.vedrbApPersonalizado)).isChecked();
                                if (vIsPersonalizado) {
                                    // -1 marks the personalizado price type. onCreate reads
                                    // exactly -1 back as atacado, so writer and reader must use
                                    // the same value.
                                    vCVRegistro.put("vedUsaAtacado", -1);
                                } else {
                                    vCVRegistro.put("vedUsaAtacado", 0);
                                }

                                // obtem o texto digitado
                                vCVRegistro.put("vedMsg", ActivityVendaDetalhe.observacao);

                                // pois eh update
                                String[] vWhereArgs = new String[]{String.valueOf(vNumeroVenda)};
                                // Matches by the sale number from the field; a result of 0 rows
                                // means no sale with that number.
                                String vWhereClausule = "_id=?";

                                // executa o update e valida o retorno
                                int vRisUpdt = dbVds.update(
                                        "venda"
                                        , vCVRegistro
                                        , vWhereClausule
                                        , vWhereArgs
                                );

                                // The credit check runs only when the sale already has items,
                                // because the total of an empty sale is 0.
                                if (vRisUpdt > 0) {

                                    // fecha o banco de dados
                                    dbVds.close();

                                    // abre o banco de dados
                                    SQLiteDatabase dbVda = openOrCreateDatabase("maxvendas.db", MODE_PRIVATE, null);

                                    // verifica a venda possui itens
                                    boolean vHasVendaItens = VendasDatabase.hasVendaItens(
                                            dbVda
                                            // passa o codigo da venda para pesquisar
                                            , vNumeroVenda
                                    );

                                    if (!vHasVendaItens) {
                                        // se a venda nao possui itens
                                        AppUtils.showToast(this
                                                , "Venda atualizada com sucesso. Itens da venda ainda não informados!"
                                        );
                                    } else {
                                        // se a venda ja possui itens
                                        AppUtils.showToast(this
                                                , "Venda atualizada com sucesso."
                                        );

                                        // verifica o limite de credito do cliente
                                        checkCreditLimit(vNumeroVenda);
                                    }

                                } else {

                                    // fecha o banco de dados
                                    dbVds.close();

                                    // exibe mensagem
                                    AppUtils.showToast(this
                                            , "Erro ao atualizar venda.");

                                }
                                //endregion

                            } catch (Exception ex) {

                                // exibe mensagem
                                AppUtils.showToast(this, ex.getMessage());

                            }

                        } else {
                            // se a venda nao existe

                            try {

                                //region TRECHO: gravar venda nova
                                // abre o banco de dados
                                SQLiteDatabase dbInsVds = openOrCreateDatabase("maxvendas.db", MODE_PRIVATE, null);

                                // cria o ContentValue que ira gravar no banco de dados
                                ContentValues vCVRegistroInsVds = new ContentValues();

                                // The insert writes the same columns as the update branch, plus
                                // vedAbertura, vedEnviou, vedDataEnvio and empId. Keep both lists
                                // in step when adding a column.
                                vCVRegistroInsVds.put(
                                        "vedClienteId"
                                        , ActivityVendaDetalhe.clienteId
                                );

                                // devolucao
                                boolean vDevolucaoInsVds = ((CheckBox)
                                        findViewById(R.id.vedchkDevolucao)).isChecked();
                                vCVRegistroInsVds.put(
                                        "vedDevolucao"
                                        , vDevolucaoInsVds
                                );

                                // bonificacao
                                boolean vBonificacaoInsVds = ((CheckBox)
                                        findViewById(R.id.vedchkBonificacao)).isChecked();
                                vCVRegistroInsVds.put(
                                        "vedBonificacao"
                                        , vBonificacaoInsVds
                                );

                                // entrega
                                boolean vEntregaImediataInsVds = ((CheckBox)
                                        findViewById(R.id.vedchkEntregaImediata)).isChecked();

                                if (vEntregaImediataInsVds) {
                                    vCVRegistroInsVds.put(
                                            "vedEntregaStatus"
                                            , 0
                                    );
                                } else {
                                    vCVRegistroInsVds.put(
                                            "vedEntregaStatus"
                                            , 3
                                    );
                                }

                                // imposto
                                int vImpostoIdInsVds = ClientRepository.getImpostoId(dbInsVds, vEmpId, ActivityVendaDetalhe.clienteId);
                                if (vImpostoIdInsVds > 0) {
                                    vCVRegistroInsVds.put("vedImpostoId", vImpostoIdInsVds);
                                }

                                // grupo imposto
                                int vGrupoImpostoIdInsVds = ClientRepository.getGrupoImpostoId(dbInsVds, vEmpId, ActivityVendaDetalhe.clienteId);
                                if (vGrupoImpostoIdInsVds > 0) {
                                    vCVRegistroInsVds.put("vedGrupoImpostoId", vGrupoImpostoIdInsVds);
                                }

                                String vDataPrevisaoEntregaInsVds = ((Button) findViewById(R.id.vedbtnDtPrevisaoEntrega)).getText().toString().trim();
                                // verifica se possui data prevista de entrega
                                if (AppUtils.isValidDateDmy(vDataPrevisaoEntregaInsVds)) {

                                    // formato da data exibida no botao
                                    SimpleDateFormat vDateFormatInsVds = new SimpleDateFormat("dd/MM/yyyy");

                                    boolean vParseIsValidInsVds = false;
                                    Date vDataEntregaInsVds = new Date();
                                    try {

                                        // converte o texto em data
                                        vDataEntregaInsVds = vDateFormatInsVds.parse(vDataPrevisaoEntregaInsVds);

                                        vParseIsValidInsVds = true;

                                    } catch (ParseException e) { }

                                    // grava a data no formato do banco de dados
                                    if (vParseIsValidInsVds) {

                                        vCVRegistroInsVds.put("vedDtPrevisaoEntrega"
                                                , android.text.format.DateFormat.format("yyyy-MM-dd", vDataEntregaInsVds).toString());

                                    }

                                }

                                if (ActivityVendaDetalhe.tabPrecoId > 0) {
                                    vCVRegistroInsVds.put("vedTabPreco", ActivityVendaDetalhe.tabPrecoId);
                                } else {
                                    vCVRegistroInsVds.putNull("vedTabPreco");
                                }

                                if (ActivityVendaDetalhe.produtoTabelaPrecoId > 0) {
                                    vCVRegistroInsVds.put("vedProdutoTabelaPrecoId"
                                            , ActivityVendaDetalhe.produtoTabelaPrecoId);
                                } else {
                                    vCVRegistroInsVds.putNull("vedProdutoTabelaPrecoId");
                                }

                                boolean vIsPersonalizadoInsVds = ((RadioButton)
                                        findViewById(R.id.vedrbApPersonalizado)).isChecked();
                                if (vIsPersonalizadoInsVds) {
                                    vCVRegistroInsVds.put("vedUsaAtacado", -1);
                                } else {
                                    vCVRegistroInsVds.put("vedUsaAtacado", 0);
                                }

                                // data abertura
                                vCVRegistroInsVds.put(
                                        "vedAbertura"
                                        , new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                                                .format(new Date())
                                );

                                // A new sale always starts as not sent with no send date.
                                // LimparStatusEnvioClick and isVendaSent depend on these columns.
                                vCVRegistroInsVds.put(
                                        "vedEnviou"
                                        , false
                                );
                                vCVRegistroInsVds.putNull("vedDataEnvio");

                                vCVRegistroInsVds.put(
                                        "vedMsg"
                                        , ActivityVendaDetalhe.observacao
                                );

                                // empId is set only on insert; updates never move a sale to
                                // another company.
                                vCVRegistroInsVds.put(
                                        "empId"
                                        , vEmpId
                                );

                                // executa o insert e valida o retorno
                                long lRisInsVds = dbInsVds.insert(
                                        // nome da tabela para inserir
                                        "venda"
                                        // coluna nula
                                        , "_id"
                                        , vCVRegistroInsVds
                                );

                                // valida insert da venda
                                if (lRisInsVds > 0L) {

                                    // fecha o banco de dados
                                    dbInsVds.close();

                                    // abre o banco de dados
                                    SQLiteDatabase dbVda = openOrCreateDatabase("maxvendas.db", MODE_PRIVATE, null);

                                    // verifica a venda possui itens
                                    boolean vHasVendaItens = VendasDatabase.hasVendaItens(
                                            dbVda
                                            // passa o codigo da venda para pesquisar
                                            , vNumeroVenda
                                    );

                                    if (!vHasVendaItens) {
                                        // se a venda nao possui itens
                                        AppUtils.showToast(this
                                                , "Venda gravada com sucesso. Itens da venda ainda não informados!"
                                        );
                                    } else {
                                        // se a venda ja possui itens
                                        AppUtils.showToast(this
                                                , "Venda gravada com sucesso."
                                        );

                                        // verifica o limite de credito do cliente
                                        checkCreditLimit(vNumeroVenda);
                                    }

                                } else {

                                    // fecha o banco de dados
                                    dbInsVds.close();

                                    // exibe mensagem
                                    AppUtils.showToast(this
                                            , "Erro ao gravar venda.");

                                }
                                //endregion

                            } catch (Exception ex) {

                                // exibe mensagem
                                AppUtils.showToast(this, ex.getMessage());

                            }

                        }

                        // ---------------------------------------
                        // atualiza o preco dos itens
                        // ---------------------------------------

                        // verifica o tipo de preco selecionado
                        boolean vCanUseWholesalePrice = ((RadioButton)
                                findViewById(R.id.vedrbApPersonalizado)).isChecked();
                        // abre o banco de dados
                        db = openOrCreateDatabase("maxvendas.db", MODE_PRIVATE, null);
                        // atualiza o preco dos itens
                        VendasDatabase.updateItemPrices(db, vEmpId
                         // recebe o codigo da venda
                         , vNumeroVenda
                         // condicao de pagamento
                         , ActivityVendaDetalhe.tabPrecoId
                         // cliente
                         , ActivityVendaDetalhe.clienteId
                         , vCanUseWholesalePrice
                         , true);

                        // ====================================================
                        // INICIO DO TRECHO: Coordenadas
                        // ---------------------------------------

                        // obtem o numero da empresa atual
                        int vEmpIdGps = AppUtils.getEmpId(this);

                        // se existir as coordenadas
                        if (latitude != 0 && longitude != 0) {

                            // abre o banco de dados
                            SQLiteDatabase dbVdaGps = openOrCreateDatabase("maxvendas.db", MODE_PRIVATE, null);

                            // cria a string de pesquisa
                            String vQueryStrGps = " select _id  from venda where 1=1 and _id = "
                                    + String.valueOf(vNumeroVenda) + " and empId = " + String.valueOf(vEmpIdGps)
                                    + " and case when vedGpsLatitude is null then 0 else vedGpsLatitude end <> 0"
                                    + " and case when vedGpsLongitude is null then 0 else vedGpsLongitude end <> 0";

                            // objeto do tipo 'Cursor' que recebe o callback da query
                            Cursor cursorGps = dbVdaGps.rawQuery(vQueryStrGps, null);

                            // se a venda ja possui coordenadas gravadas
                            boolean vPossuiCoordenadas;

                            // The query treats NULL coordinates as 0, so the position is stored
                            // only when both stored values are missing or zero. The first fix
                            // saved for a sale is kept.
                            try {

                                // abre o cursor e pega o primeiro registro
                                vPossuiCoordenadas = cursorGps.moveToFirst();

                            } finally {

                                // fecha o cursor
                                cursorGps.close();

                            }

                            // fecha o banco de dados
                            dbVdaGps.close();

                            // se nao possui coordenadas
                            if (!vPossuiCoordenadas) {

                                try {

                                    // abre o banco de dados
                                    SQLiteDatabase dbUpdGps = openOrCreateDatabase("maxvendas.db", MODE_PRIVATE, null);

                                    // This uses vendaId, while the coordinate update below targets
                                    // the number read from the field (vNumeroVenda).
                                    VendasDatabase.vendaExists(dbUpdGps
                                    , vEmpIdGps
                                    , vendaId
                                    , false
                                    );

                                    // cria o ContentValue que ira gravar no banco de dados
                                    ContentValues vCVRegistroUpdVds = new ContentValues();

                                    vCVRegistroUpdVds.put("vedGpsLatitude", latitude);
                                    vCVRegistroUpdVds.put("vedGpsLongitude", longitude);

                                    // pois eh update
                                    String[] vWhereArgsUpdVds = new String[]{String.valueOf(vNumeroVenda)};
                                    String vWhereClausuleVds = "_id=?";

                                    // executa o update e valida o retorno
                                    int vRisUpdtVds = dbUpdGps.update(
                                            "venda"
                                            , vCVRegistroUpdVds
                                            , vWhereClausuleVds
                                            , vWhereArgsUpdVds
                                    );

                                    // After the first stored fix, location updates stop; they are
                                    // not restarted on this screen.
                                    if (vRisUpdtVds > 0) {

                                        // fecha o banco de dados
                                        dbUpdGps.close();

                                        // exibe mensagem
                                        AppUtils.showToast(this
                                                , "Coordenadas atualizadas com sucesso.");

                                        // finaliza o listener de localizacao
                                        locationManager.removeUpdates(locationListener);

                                        // Both outcomes of the coordinate update end the method
                                        // here.
                                        return;
                                    } else {

                                        // fecha o banco de dados
                                        dbUpdGps.close();

                                        // exibe mensagem
                                        AppUtils.showToast(this
                                                , "Erro ao atualizar coordenadas.");

                                        return;
                                    }

                                } catch (Exception ex) {

                                    // exibe mensagem
                                    AppUtils.showToast(this, ex.getMessage());

                                }

                            }

                        } else {
                            // se nao existe as coordenadas
                            AppUtils.showToast(this, "Não foi possvel obter as coordenadas!");
                        }

                        // ---------------------------------------
                        // FIM DO TRECHO: Coordenadas
                        // ====================================================

                    } else {
                        // se NAO possui condicao de pagamento liberada para o cliente

                        AppUtils.showAlertDialog(ActivityVendaDetalhe_Capa.this
                                , "Condição de Pagamento não liberada para o Cliente!");

                    }

                }

            } else {

                AppUtils.showAlertDialog(ActivityVendaDetalhe_Capa.this
                        , "Cliente não informado!");

            }

        } else {

            // A number of 0 comes from onCreate when no id was passed in the intent.
            AppUtils.showAlertDialog(ActivityVendaDetalhe_Capa.this
                    , "Falha ao gerar numero da venda!");

        }

    }

    /**
     * botao 'imprimir'
     */
    public void ImprimirClick(View v) {

        try {

            AlertDialog.Builder vAlertDialog = new AlertDialog.Builder(this);
            vAlertDialog.setMessage("Deseja imprimir a venda?");
            vAlertDialog.setNegativeButton("Não", null);
            vAlertDialog.setPositiveButton(
                    "Sim"
                    , new VendaDetalheClickListener(ActivityVendaDetalhe_Capa.this, 4)
            );

            // exibe o alerta
            vAlertDialog.show();

        } catch (Exception ex) {

            app.callbacks.AppUtils.showError(ex, getBaseContext(), Toast.LENGTH_SHORT);

        }

    }

    /**
     * botao 'limpar Status Envio'
     */
    public void LimparStatusEnvioClick(View v) {

        try {

            AlertDialog.Builder vAlertDialog = new AlertDialog.Builder(this);
            vAlertDialog.setMessage("Deseja limpar o status de envio da venda?");
            vAlertDialog.setNegativeButton("Não", null);
            vAlertDialog.setPositiveButton(
                    "Sim"
                    , new VendaDetalheClickListener(ActivityVendaDetalhe_Capa.this, 0)
            );

            // exibe o alerta
            vAlertDialog.show();

        } catch (Exception ex) {

            app.callbacks.AppUtils.showError(ex, getBaseContext(), Toast.LENGTH_SHORT);

        }

    }

    /**
     * botao 'PopUp'
     */
    public void PopupClick(View v) {
        // The menu is rebuilt before opening so onCreateOptionsMenu runs again.
        this.invalidateOptionsMenu();
        this.openOptionsMenu();
    }

    /**
     * botao 'selecionar o cliente'
     */
    public void SelecionaClienteClick(View v) {

        // obtem o numero da empresa atual
        int vEmpId = AppUtils.getEmpId(this);

        boolean vVendaJaEnviada = VendasDatabase.isVendaSent(
                // abre o banco de dados
                openOrCreateDatabase("maxvendas.db", MODE_PRIVATE, null)
                , vEmpId
                // passa o codigo da venda para pesquisar
                , vendaId
        );

        if(vVendaJaEnviada) {

            AppUtils.showAlertDialog(ActivityVendaDetalhe_Capa.this, "Venda já enviada!");

        } else {

            // obtem o flag indicando se a venda possui itens
            boolean vHasVendaItens = VendasDatabase.hasVendaItens(
                // abre o banco de dados
                openOrCreateDatabase("maxvendas.db", MODE_PRIVATE, null)
                // codigo da venda
                , vendaId
            );

            // obtem o codigo do cliente associado a venda
            int vClienteIdOnDB = VendasDatabase.getVendaClienteId(
                // abre o banco de dados
                openOrCreateDatabase("maxvendas.db", MODE_PRIVATE, null)
                , vEmpId
                // passa o codigo da venda que ira consultar
                , vendaId
                , true
            );

            // valida se o cliente desta venda possui preco diferenciado
            boolean vClientePrecoDiferenciado = ClientRepository.usesPrecoDiferenciado(
                // abre o banco de dados
                openOrCreateDatabase("maxvendas.db", MODE_PRIVATE, null)
                , vEmpId
                // recebe o codigo do cliente
                , vClienteIdOnDB
                , true
            );

            // The client cannot be changed once items exist and the stored client has a
            // differentiated price, because those items were priced for that client.
            if(vHasVendaItens && vClientePrecoDiferenciado) {

                AppUtils.showAlertDialog(ActivityVendaDetalhe_Capa.this
                    , "Venda já inciada para cliente com preço diferenciado!"
                );

            } else {

                // cria o Intent para abrir a tela desejada
                final Intent it = new Intent(this.getBaseContext(), ActivityCliente.class);
                // 0 and "" tell the picker that no client is preselected; the result comes back
                // under the same keys in onActivityResult.
                it.putExtra("parTelaVenda", true);
                it.putExtra("parTelaVenda_CliId", 0);
                it.putExtra("parTelaVenda_CliNome", "");
                // inicia a activity
                startActivityForResult(it, requestCodeCliente);

            }

        }

    }

    /**
     * botao 'selecionar a condicao de pagamento'
     */
    public void SelecionaTabPrecoClick(View v) {

        // obtem o numero da empresa atual
        int vEmpId = AppUtils.getEmpId(this);

        boolean vVendaJaEnviada = VendasDatabase.isVendaSent(
                // abre o banco de dados
                openOrCreateDatabase("maxvendas.db", MODE_PRIVATE, null)
                , vEmpId
                // passa o codigo da venda para pesquisar
                , vendaId
        );

        if(vVendaJaEnviada) {

            AppUtils.showAlertDialog(ActivityVendaDetalhe_Capa.this, "Venda já enviada!");

        } else {

            // cria o Intent para abrir a tela desejada
            final Intent it = new Intent(this.getBaseContext(), ActivityTabPreco.class);
            it.putExtra("parTelaVenda", true);
            it.putExtra("parTelaVenda_TapId", 0);
            it.putExtra("parTelaVenda_TapNome", "");
            // The picker receives the current client so it can offer only conditions valid for
            // that client.
            it.putExtra("parTelaVenda_CliId", ActivityVendaDetalhe.clienteId);
            // inicia a activity
            startActivityForResult(it, requestCodeTabPreco);

        }

    }

    /**
     * botao 'selecionar a tabela de preco'
     */
    public void SelecionaTabelaPrecoClick(View v) {

        // obtem o numero da empresa atual
        int vEmpId = AppUtils.getEmpId(this);

        boolean vVendaJaEnviada = VendasDatabase.isVendaSent(
                // abre o banco de dados
                openOrCreateDatabase("maxvendas.db", MODE_PRIVATE, null)
                , vEmpId
                // passa o codigo da venda para pesquisar
                , vendaId
        );

        if(vVendaJaEnviada) {

            AppUtils.showAlertDialog(ActivityVendaDetalhe_Capa.this, "Venda já enviada!");

        } else {

            // cria o Intent para abrir a tela desejada
            final Intent it = new Intent(this.getBaseContext(), ActivityProdutoTabelaPreco.class);
            it.putExtra("parTelaVenda", true);
            it.putExtra("parTelaVenda_PtpId", 0);
            it.putExtra("parTelaVenda_PtpDescricao", "");
            it.putExtra("parTelaVenda_CliId", ActivityVendaDetalhe.clienteId);
            // inicia a activity
            startActivityForResult(it, requestCodeProdutoTabelaPreco);

        }

    }

    /**
     * botao 'selecionar o tipo de preco'
     */
    public void SelecionaTipoPrecoClick(View v) {

        // obtem o numero da empresa atual
        int vEmpId = AppUtils.getEmpId(this);

        boolean vVendaJaEnviada = VendasDatabase.isVendaSent(
                // abre o banco de dados
                openOrCreateDatabase("maxvendas.db", MODE_PRIVATE, null)
                , vEmpId
                // passa o codigo da venda para pesquisar
                , vendaId
        );

        if(vVendaJaEnviada) {

            AppUtils.showAlertDialog(ActivityVendaDetalhe_Capa.this, "Venda já enviada!");

        } else {

            // pega a referencia do banco de dados
            SQLiteDatabase db = openOrCreateDatabase("maxvendas.db", MODE_PRIVATE, null);

            // pega a referencia de objeto para testar
            RadioButton vVedrbApPersonalizado = (RadioButton) findViewById(R.id.vedrbApPersonalizado);

            // filtro da empresa
            String vFiltroEmpresa = app.callbacks.AppUtils.buildIdString(vEmpId, new StringBuilder(" and empId = "));

            // cria a string de pesquisa
            String vStringQuery;

            // Sets ActivityVendaDetalhe.tipoAtacado to match the radio, then rewrites every item
            // price from the product table: proAtacado for personalizado, proVenda otherwise.
            if (vVedrbApPersonalizado.isChecked()) {

                // preco personalizado: usa o preco de atacado do produto
                ActivityVendaDetalhe.tipoAtacado = true;

                // The scalar subquery yields NULL for an item whose product row is missing for
                // this company, so that item's vdiValor becomes NULL.
                StringBuilder vQueryBuilder = app.callbacks.AppUtils.newBuilder(
                        " update vendaItem set vdiValor = ( select proAtacado  from produto  where 1=1 "
                        , vFiltroEmpresa, " and proId = vdiProId) where vdiVedId = ");
                // The repricing targets vendaId, the id this screen was opened with, not the
                // number typed in the field.
                vStringQuery = app.callbacks.AppUtils.buildIdString(vendaId, vQueryBuilder);

            } else {

                // preco de catalogo: usa o preco de venda do produto
                ActivityVendaDetalhe.tipoAtacado = false;

                StringBuilder vQueryBuilder = app.callbacks.AppUtils.newBuilder(
                        " update vendaItem set vdiValor = ( select proVenda  from produto  where 1=1 "
                        , vFiltroEmpresa, " and proId = vdiProId) where vdiVedId = ");
                vStringQuery = app.callbacks.AppUtils.buildIdString(vendaId, vQueryBuilder);

            }

            // query
            db.execSQL(vStringQuery);

            // query
            String vStringQuery2 = " update vendaItem set vdiValorCad = vdiValor where vdiVedId = " + String.valueOf(vendaId);
            // Must run after the repricing above so vdiValorCad receives the new vdiValor. Both
            // columns end up equal for every item of the sale.
            db.execSQL(vStringQuery2);

            // fecha o banco de dados
            db.close();

        }

    }

    /**
     * referencia botao 'btnSelecionar_vedDtPrevisaoEntrega'
     */
    public void Selecionar_vedDtPrevisaoEntrega_Click(View view) {

        // 999 must match the case in onCreateDialog.
        showDialog(999);

    }

    /**
     * INICIO DO TRECHO: Impressao bluetooth
     */

    /**
     * leitor da porta serial
     */
    public final void startReader() {

        try {

            // new Handler() binds to the calling thread's Looper, so startReader must run on a
            // thread that has one, such as the UI thread. Otherwise the constructor throws and the
            // catch below swallows it.
            final Handler handler = new Handler();

            // utilizado para monitorar a porta do bluetooth
            readerStopped = false;

            // Reader state is reset before the thread starts so the thread never sees a buffer or
            // count from an earlier connection.
            readCount = 0;

            buffer = new byte[1024];

            // The thread is started and not kept; stopping it goes through the readerStopped flag.
            Thread thread = new Thread(new ActionRunnable(ActivityVendaDetalhe_Capa.this, handler, 1));
            thread.start();

        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * busca impressora
     *
     * @return se encontrou a impressora pareada
     */
    public final boolean findPrinterDevice() {

        try {

            bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            if (bluetoothAdapter == null) {
                AppUtils.showAlertDialog(ActivityVendaDetalhe_Capa.this
                        , "Dispositivo bluetooth não encontrado!");
            }
            // solicita a ativacao do bluetooth
            if (!bluetoothAdapter.isEnabled()) {
                // The enable request is asynchronous; the search continues at once. While the
                // adapter is still off, getBondedDevices returns an empty set and the method
                // returns false.
                Intent enableBluetooth = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(enableBluetooth, 0);
            }

            // conjunto de dispositivos bluetooth pareados
            Set<BluetoothDevice> printers = bluetoothAdapter.getBondedDevices();

            if (printers.size() > 0) {

                // Only already-paired devices are considered. The first whose name matches exactly
                // wins.
                for (BluetoothDevice printer : printers) {

                    String xxNome = printer.getName();
                    if (xxNome.equals("MP300")
                            || xxNome.equals("TM-P80_000882")
                            || xxNome.equals("MPT-III")
                            || xxNome.equals("MTP-3")
                            || xxNome.equals("xxxxxxx")
                    ) {

                        // guarda a impressora
                        bluetoothDevice = printer;

                        // se encontrou a impressora
                        return true;

                    }

                }

            }

        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // se nao encontrou a impressora
        return false;

    }

    /**
     * monta os textos da venda para impressao
     */
    public final String[] buildReceiptPages(int iNumeroVenda) {

        //region TRECHO: dados de cabecalho

        // pages[0] sera o cabecalho da nota
        // pages[1..21] cada item contera 10 itens da nota
        // pages[22] assinatura do cliente, pages[23] rodape
        String[] pages = new String[24];
        // an empty header page tells the callers that the report failed
        pages[0] = "";

        String vMsgRodape = "";
        int vEmpId = AppUtils.getEmpId(this);

        String strCliente;

        // Items and header are built only for a sale already stored. Otherwise only the signature
        // and footer pages get values.
        if (VendasDatabase.vendaExists(openOrCreateDatabase("maxvendas.db"
                , MODE_PRIVATE, null), vEmpId, iNumeroVenda, true
        )) {

            // abre o banco de dados
            SQLiteDatabase db = openOrCreateDatabase("maxvendas.db"
                    , MODE_PRIVATE, null);

            String strEmpresa;
            String strEmpresaCNPJ;
            String strVendedor;

            // cria a string de pesquisa
            String query = " select cofMaxVendasIdEmpresa, cofEmpRazao, cofEmpCnpj, cofUsuLogin, cofUsuNome from config where 1=1 "
                    + app.callbacks.AppUtils.buildIdString(vEmpId, new StringBuilder(" and empId = "));

            // objeto do tipo 'Cursor' que recebe o callback da query
            Cursor cursor = db.rawQuery(query, null);

            try {

                // abre o cursor e pega o primeiro registro
                if (cursor.moveToFirst()) {

                    // The header shows the company as "Razão (id)" and the seller as "Nome
                    // (login)". With no config row, all three become "".
                    strEmpresa = cursor.getString(cursor.getColumnIndex("cofEmpRazao"))
                            + " (" + cursor.getString(cursor.getColumnIndex("cofMaxVendasIdEmpresa")) + ")";

                    // formata cpf ou cnpj para apresentacao
                    strEmpresaCNPJ = AppUtils.formatCpfCnpj(
                            cursor.getString(cursor.getColumnIndex("cofEmpCnpj")));

                    strVendedor = cursor.getString(cursor.getColumnIndex("cofUsuNome"))
                            + " (" + cursor.getString(cursor.getColumnIndex("cofUsuLogin")) + ")";

                } else {

                    strVendedor = "";
                    strEmpresa = "";
                    strEmpresaCNPJ = "";

                }

            } finally {

                // fecha o cursor
                cursor.close();

            }

            // cria a string de pesquisa
            query = " select venda._id, venda.vedAbertura, venda.vedClienteId, venda.vedTabPreco,  venda.vedEnviou, venda.vedDataEnvio, case when venda.vedMsg is null then '' else venda.vedMsg end as vedMsg, vendaItem._id, vendaItem.vdiProId, vendaItem.vdiQtde, vendaItem.vdiDesc, vendaItem.vdiValor, (vdiQtde * (vdiValor - vdiValor * case when vdiDesc is null then 0 else vdiDesc end)) AS vdiTotal, cliente.cliNome, cliente.cliEmail, produto.proDescricao, produto.proUn, produto.proCodigo, case when TabPreco.tapNome is null then '' else TabPreco.tapNome end as tapNome, vedProdutoTabelaPrecoId,  case when produtoTabelaPreco.ptpDescricao is null then '' else produtoTabelaPreco.ptpDescricao end as ptpDescricao from venda inner join cliente on venda.vedClienteId = cliente.cliId inner join vendaItem on venda._id = vendaItem.vdiVedId inner join produto on vendaItem.vdiProId = produto.proId left join TabPreco on venda.vedTabPreco = TabPreco.tapId left join produtoTabelaPreco on venda.vedProdutoTabelaPrecoId = produtoTabelaPreco.ptpId where 1=1"
                    + app.callbacks.AppUtils.buildIdString(vEmpId, new StringBuilder(" and venda.empId = "))
                    + app.callbacks.AppUtils.buildIdString(vEmpId, new StringBuilder(" and cliente.empId = "))
                    + app.callbacks.AppUtils.buildIdString(vEmpId, new StringBuilder(" and produto.empId = "))
                    + app.callbacks.AppUtils.joinWithIdAndText(vEmpId, vEmpId, " else TabPreco.empId end = "
                            , new StringBuilder(" and case when TabPreco.empId is null then "))
                    + " and venda._id = ? order by vendaItem._id";

            // passa os parametros
            String[] params = new String[]{String.valueOf(iNumeroVenda)};

            // objeto do tipo 'Cursor' que recebe o callback da query
            cursor = db.rawQuery(query, params);

            // Pages 0 to 21 are filled only when the sale has at least one item row, because the
            // query inner-joins vendaItem. A sale without items keeps the empty header page.
            try {

                // abre o cursor e valida se possui pelo menos um registro
                if (cursor.moveToFirst()) {

                    // pega o e-mail do cliente
                    String strClienteEmail = cursor.getString(cursor.getColumnIndex("cliEmail"));

                    // pega o nome do cliente
                    strCliente = cursor.getString(cursor.getColumnIndex("cliNome"));

                    // obtem do cursor a data da venda
                    String vDataAbertura = cursor.getString(cursor.getColumnIndex("vedAbertura"));

                    // obtem o nome da condicao de pagamento
                    String strTabPreco = cursor.getString(cursor.getColumnIndex("tapNome"));

                    // obtem o valor total da venda
                    double iTotalVenda = VendasDatabase.getVendaTotal(
                                    db
                                    , iNumeroVenda
                                    , false
                            );

                    // informacoes do cabecalho da venda
                    pages[0] = strEmpresa + "\n"
                            + strEmpresaCNPJ
                            + "\n"
                            + "Vendedor: " + strVendedor
                            + "\n\n"
                            + "Cliente: " + strCliente + "\n"
                            + "Venda N.: " + String.valueOf(iNumeroVenda)
                            + "\n"
                            + "Data: " + vDataAbertura + "\n"
                            + "Cond. Pag.: " + strTabPreco + "\n"
                            + "Valor Venda: " + AppUtils.formatDecimal("#,##0.00", iTotalVenda) + "\n\n"
                            + "Itens:" + "\n\n";

                    // preenche todas os slots vazios com uma string vazia
                    for (int i = 1; i < 24; i++) {
                        // Blank-fills pages 1 to 23 so the "+=" appends below start from "" and
                        // unused pages print as empty strings. This happens only on this path.
                        pages[i] = "";
                    }

                    //endregion

                    // contador para paginar a impressao
                    int count = 0;

                    do {

                        //region TRECHO: dados do item

                        // obtem do cursor o 'codigo produto'
                        String iproId = cursor.getString(cursor.getColumnIndex("vdiProId"));
                        // obtem do cursor o 'codigo fabrica'
                        String iCodFabrica = cursor.getString(cursor.getColumnIndex("proCodigo"));
                        // obtem do cursor a descricao produto
                        String iproDesc = cursor.getString(cursor.getColumnIndex("proDescricao"));
                        // obtem do cursor o unidade de medida
                        String iproUn = cursor.getString(cursor.getColumnIndex("proUn"));
                        // obtem do cursor a quantidade
                        double iqtde = cursor.getDouble(cursor.getColumnIndex("vdiQtde"));
                        // obtem do cursor o valor do desconto
                        double iDesc = cursor.getDouble(cursor.getColumnIndex("vdiDesc"));
                        // obtem do cursor o valor unitario
                        double iValor = cursor.getDouble(cursor.getColumnIndex("vdiValor"));
                        // obtem do cursor o valor total
                        double iTotal = cursor.getDouble(cursor.getColumnIndex("vdiTotal"));

                        // incrementa o contador
                        count++;

                        // vdiTotal comes from the query as qtde * (valor - valor * desc), with
                        // desc stored as a fraction. Example: qtde 2, valor 10.00 and desc 0.15
                        // give 17.00, printed as "Desc.%: 15".
                        String line = "Item: " + String.valueOf(count)
                                + "   " + "Codigo: " + iproId
                                + "   " + "Cod.Fab.: " + iCodFabrica
                                + "\n" + "Descricao: " + iproDesc
                                + "\n" + "Un.: " + iproUn
                                + "   " + "Qtd.: " + AppUtils.formatDecimal("#,##0.##", iqtde)
                                + "   " + "Desc.%: " + AppUtils.formatDecimal("#,##0.##", iDesc * 100.0)
                                + "\n" + "Vlr.Un.: R$" + AppUtils.formatDecimal("#,##0.00", iValor)
                                + "\n" + "Valor: R$" + AppUtils.formatDecimal("#,##0.00", iTotal)
                                + "\n\n";

                        //endregion

                        //region TRECHO: adiciona a linha ao seu slot correspondente

                        if (count > 0 && count <= 10) {
                            // Items go to pages in groups of ten by position: items 1 to 10 go to
                            // pages[1], 11 to 20 to pages[2], and so on. Every item after 200
                            // piles into pages[21], so a 230-item sale puts 30 items there.
                            pages[1] = pages[1] + line + "\n";
                        } else if (count > 10 && count <= 20) {
                            pages[2] = pages[2] + line + "\n";
                        } else if (count > 20 && count <= 30) {
                            pages[3] = pages[3] + line + "\n";
                        } else if (count > 30 && count <= 40) {
                            pages[4] = pages[4] + line + "\n";
                        } else if (count > 40 && count <= 50) {
                            pages[5] = pages[5] + line + "\n";
                        } else if (count > 50 && count <= 60) {
                            pages[6] = pages[6] + line + "\n";
                        } else if (count > 60 && count <= 70) {
                            pages[7] = pages[7] + line + "\n";
                        } else if (count > 70 && count <= 80) {
                            pages[8] = pages[8] + line + "\n";
                        } else if (count > 80 && count <= 90) {
                            pages[9] = pages[9] + line + "\n";
                        } else if (count > 90 && count <= 100) {
                            pages[10] = pages[10] + line + "\n";
                        } else if (count > 100 && count <= 110) {
                            pages[11] = pages[11] + line + "\n";
                        } else if (count > 110 && count <= 120) {
                            pages[12] = pages[12] + line + "\n";
                        } else if (count > 120 && count <= 130) {
                            pages[13] = pages[13] + line + "\n";
                        } else if (count > 130 && count <= 140) {
                            pages[14] = pages[14] + line + "\n";
                        } else if (count > 140 && count <= 150) {
                            pages[15] = pages[15] + line + "\n";
                        } else if (count > 150 && count <= 160) {
                            pages[16] = pages[16] + line + "\n";
                        } else if (count > 160 && count <= 170) {
                            pages[17] = pages[17] + line + "\n";
                        } else if (count > 170 && count <= 180) {
                            pages[18] = pages[18] + line + "\n";
                        } else if (count > 180 && count <= 190) {
                            pages[19] = pages[19] + line + "\n";
                        } else if (count > 190 && count <= 200) {
                            pages[20] = pages[20] + line + "\n";
                        } else if (count > 200) {
                            pages[21] = pages[21] + line + "\n";
                        }

                        //endregion

                    } while (cursor.moveToNext());

                } else {

                    strCliente = "";

                }

            } finally {

                // fecha o cursor
                cursor.close();

            }

            // fecha o banco de dados
            db.close();

        } else {

            // exibe mensagem
            AppUtils.showToast(this, "Grave a venda antes de imprimir!");

            strCliente = "";
        }

        // assinatura do cliente
        pages[22] = "\n" + "\n" + "\n" + "___________________________________"
                + "\n" + strCliente + "\n" + "\n" + "\n";

        //region TRECHO: dados de rodape

        // abre o banco de dados
        SQLiteDatabase db = openOrCreateDatabase("maxvendas.db"
                , MODE_PRIVATE, null);

        // objeto do tipo 'Cursor' que recebe o callback da query
        Cursor cursor = app.callbacks.AppUtils.rawQueryWithId(vEmpId
                , new StringBuilder(" select  case when cofAndroidMsgRodapeVenda is null  then ''  else cofAndroidMsgRodapeVenda end as cofAndroidMsgRodapeVenda from config where 1=1 and empId = ")
                , db, null);

        try {

            // abre o cursor e pega o primeiro registro
            if (cursor.moveToFirst()) {

                // obtem a msg de rodape das configuracoes da empresa
                vMsgRodape = cursor.getString(cursor.getColumnIndex("cofAndroidMsgRodapeVenda"));

            }

        } finally {

            // fecha o cursor
            cursor.close();

        }

        // fecha o banco de dados
        db.close();

        // caso possua mensagem de rodape
        if (!vMsgRodape.equals("")) {
            // pages[23] is written only when the company footer message is non-empty; otherwise it
            // stays "" or null as left above.
            pages[23] = app.callbacks.AppUtils.concat("\n___________________________________\n", vMsgRodape
                    , "\n___________________________________") + "\n";
        }

        //endregion

        // retorna as informacoes a serem impressas
        return pages;

    }

    /**
     * FIM DO TRECHO: Impressao bluetooth
     */

    /**
     * funcao utilizada para conectar em uma impressora
     */
    public final boolean connectPrinter() throws java.io.IOException {

        try {

            // UUID do perfil serial (SPP)
            UUID connection_uuid =
                    UUID.fromString("00001101-0000-1000-8000-00805f9b34fb");

            // bluetoothDevice must have been set by findPrinterDevice first. If it is null, the
            // NullPointerException is caught and false is returned.
            bluetoothSocket = bluetoothDevice.createRfcommSocketToServiceRecord(connection_uuid);
            // connect() blocks until the socket opens or fails, so this call stalls the calling
            // thread.
            bluetoothSocket.connect();

            outputStream = bluetoothSocket.getOutputStream();
            inputStream = bluetoothSocket.getInputStream();

            // The streams are assigned before the reader starts, because the reader thread uses
            // them.
            startReader();

            return true;

        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reached on any failure to create the socket, connect or start the reader.
        return false;

    }

    /**
     * verifica o limite de credito do cliente
     */
    public final void checkCreditLimit(int iNumeroVenda) {

        int vEmpId = AppUtils.getEmpId(this);
        // abre o banco de dados
        SQLiteDatabase dbCliente = openOrCreateDatabase("maxvendas.db", MODE_PRIVATE, null);

        // define qual eh o campo e a tabela para query
        String strEntidade = app.callbacks.AppUtils.joinWithIdAndText(ActivityVendaDetalhe.clienteId, vEmpId, " and empId = "
                , new StringBuilder(" select cliId, cliente.cliLimitCred from cliente where 1=1 and cliId = "));

        // limite de credito do cliente
        double vLimiteCredito = 0;

        // objeto do tipo 'Cursor' que recebe o callback da query
        Cursor cursor = dbCliente.rawQuery(strEntidade, null);

        try {

            // abre o cursor e pega o primeiro registro
            if (cursor.moveToFirst()) {

                // obtem o valor do limite de credito
                vLimiteCredito = cursor.getDouble(cursor.getColumnIndex("cliLimitCred"));

            }

        } finally {

            // fecha o cursor
            cursor.close();

        }

        // fecha o banco de dados
        dbCliente.close();

        // A limit of 0 or less means no credit check; the screen closes directly.
        if (vLimiteCredito > 0) {

            // abre o banco de dados
            SQLiteDatabase dbVendaPgto = openOrCreateDatabase("maxvendas.db"
                    , MODE_PRIVATE, null);

            // cria a string de pesquisa
            strEntidade = " select sum(pgtValor) as TotalEmAberto FROM vendaPgto where 1=1 and pgtClienteId = "
                    + String.valueOf(ActivityVendaDetalhe.clienteId)
                    + " and empId = " + String.valueOf(vEmpId)
                    + " group by pgtClienteId order by pgtVecmto";

            // objeto do tipo 'Cursor' que recebe o callback da query
            cursor = dbVendaPgto.rawQuery(strEntidade, null);

            // total em aberto do cliente
            double vValorVendasEmAberto = 0;

            try {

                // abre o cursor e pega o primeiro registro
                if (cursor.moveToFirst()) {

                    // With no open installments the cursor is empty and the open total stays 0.
                    vValorVendasEmAberto = cursor.getDouble(cursor.getColumnIndex(
                            "TotalEmAberto"));

                }

            } finally {

                // fecha o cursor
                cursor.close();

            }

            // fecha o banco de dados
            dbVendaPgto.close();

            // obtem o valor total da venda
            double vValorTotalVendaAtiva = VendasDatabase.getVendaTotal(openOrCreateDatabase(
                    "maxvendas.db", MODE_PRIVATE, null)
                    , iNumeroVenda
                    , true
            );

            // The limit is checked against open installments plus this sale. Example: limit 1000,
            // open 800 and sale 250 gives 1050 > 1000, so the alert is shown. A sum exactly equal
            // to the limit passes and closes the screen.
            if ((vValorTotalVendaAtiva + vValorVendasEmAberto) > vLimiteCredito) {

                try {

                    AlertDialog.Builder vAlertDialog = new AlertDialog.Builder(this);
                    vAlertDialog.setTitle("Atenção");
                    vAlertDialog.setMessage("Cliente não possui limite para comprar a prazo!");
                    vAlertDialog.setPositiveButton("OK"
                            , new VendaDetalheClickListener(ActivityVendaDetalhe_Capa.this, 2)
                    );
                    // exibe o alerta
                    vAlertDialog.show();

                } catch (Exception ex) {

                    app.callbacks.AppUtils.showError(ex, getBaseContext(), Toast.LENGTH_SHORT);

                }

            } else {

                // finish() only schedules the close; when called from GravarClick, the rest of
                // that method still runs (item repricing and coordinates).
                finish();

            }

        } else {

            finish();

        }

    }

    /**
     * envia os dados da venda por email
     */
    public final void sendEmail(String[] emailList, String[] CClist, String subject, String body
            , String iAttachmentPath) {

        Intent intent = new Intent(Intent.ACTION_SEND);
        // setType below also clears this data URI, so only the message/rfc822 type remains for
        // matching apps. Calling setData after setType would clear the type instead.
        intent.setData(Uri.parse("mailto:"));

        intent.putExtra(Intent.EXTRA_EMAIL, emailList);
        intent.putExtra(Intent.EXTRA_CC, CClist);
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, body);
        intent.setType("message/rfc822");

        // Callers pass "" for no attachment; a null path throws here.
        if (!iAttachmentPath.equals("")) {

            // setFlags replaces any earlier flags. The grant lets the chosen mail app read the
            // content URI placed in EXTRA_STREAM.
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            Uri provider = FileProvider.getUriForFile(
                    this, getPackageName() + ".fileprovider", new File(iAttachmentPath));
            intent.putExtra(Intent.EXTRA_STREAM, provider);

        }

        startActivity(Intent.createChooser(intent
                , "Email"));

    }

    /**
     * trata o retorno das telas de selecao
     */
    @Override
    public final void onActivityResult(int iRequestCode, int iResultCode, Intent iIntentData) {

        // obtem o numero da empresa atual
        int vEmpId = AppUtils.getEmpId(this);

        // iIntentData is read only on RESULT_OK; a cancelled picker may deliver null.
        if (iRequestCode == requestCodeCliente) {

            String vClienteNome = "";
            int vClienteId = 0;
            if (iResultCode == RESULT_OK) {

                vClienteId = iIntentData.getIntExtra("parTelaVenda_CliId", 0);
                vClienteNome = iIntentData.getStringExtra("parTelaVenda_CliNome");

            }

            // A cancelled pick or an id of 0 keeps the current client and its payment condition
            // and price table.
            if (vClienteId != 0) {

                Button btnCliente = (Button) findViewById(R.id.vedtxtCliente);
                btnCliente.setText(vClienteNome);
                ActivityVendaDetalhe.clienteId = vClienteId;

                // limpa a condicao de pagamento
                Button btnCondiPagamento = (Button) findViewById(R.id.vedbtnSelecionaTabPreco);
                btnCondiPagamento.setText("Condição de Pagamento");
                // Changing the client clears the payment condition and price table, since both
                // were approved for the previous client.
                ActivityVendaDetalhe.tabPrecoId = 0;

                // limpa a tabela de preco
                Button btnTabelaPreco = (Button) findViewById(R.id.vedbtnSelecionaTabelaPreco);
                btnTabelaPreco.setText("Tabelas de Preços");
                ActivityVendaDetalhe.produtoTabelaPrecoId = 0;

                // obtem a tabela de preco preferencial do cliente
                SQLiteDatabase oDb = openOrCreateDatabase("maxvendas.db"
                        , MODE_PRIVATE, null);
                String query = app.callbacks.AppUtils.joinWithIdAndText(vClienteId, vEmpId, " and empId = "
                        , new StringBuilder(" select cliProdutoTabelaPrecoPrefId from cliente where 1=1 and cliId = "));

                // objeto do tipo 'Cursor' que recebe o callback da query
                Cursor cursor = oDb.rawQuery(query, null);

                // Produto Tabela de Preco
                int vIdTabelaPrecoPref = 0;

                try {

                    // abre o cursor e pega o primeiro registro
                    if (cursor.moveToFirst()) {

                        // The preferred price table is applied only when it is positive and still
                        // released for this client; otherwise the table stays cleared.
                        vIdTabelaPrecoPref = cursor.getInt(cursor.getColumnIndex(
                                        "cliProdutoTabelaPrecoPrefId"));

                    }

                } finally {

                    // fecha o cursor
                    cursor.close();

                }

                // fecha o banco de dados
                oDb.close();

                // adequa exibicao da tabela de preco
                if (vIdTabelaPrecoPref > 0
                        && AppDbUtil.hasCustomerPriceTable(openOrCreateDatabase("maxvendas.db", MODE_PRIVATE, null)
                        , vEmpId, ActivityVendaDetalhe.clienteId, vIdTabelaPrecoPref)) {

                    String vTitlePtm = "";

                    // abre o banco de dados
                    SQLiteDatabase oDb1 = openOrCreateDatabase("maxvendas.db"
                            , MODE_PRIVATE, null);

                    // cria a string de pesquisa
                    String query1 = app.callbacks.AppUtils.joinWithIdAndText(vIdTabelaPrecoPref, vEmpId
                            , " and produtoTabelaPreco.empId = "
                            , new StringBuilder(" select ptpDescricao from produtoTabelaPreco where 1=1 and produtoTabelaPreco.ptpId = "));

                    // objeto do tipo 'Cursor' que recebe o callback da query
                    Cursor cursor2 = oDb1.rawQuery(query1, null);

                    try {

                        // abre o cursor e pega o primeiro registro
                        if (cursor2.moveToFirst()) {

                            // obtem o nome da tabela de preco
                            vTitlePtm = cursor2.getString(cursor2.getColumnIndex("ptpDescricao"));

                        }

                    } finally {

                        // fecha o cursor
                        cursor2.close();

                    }

                    // fecha o banco de dados
                    oDb1.close();

                    btnTabelaPreco.setText(vTitlePtm);
                    ActivityVendaDetalhe.produtoTabelaPrecoId = vIdTabelaPrecoPref;

                }

                //region TRECHO: validacao de atraso de cliente

                boolean aAndroidNaoPermitirVendaClienteEmAtraso = false;

                // abre o banco de dados
                SQLiteDatabase dbConfig = openOrCreateDatabase("maxvendas.db", MODE_PRIVATE, null);

                // objeto do tipo 'Cursor' que recebe o callback da query
                Cursor cursorConfig = app.callbacks.AppUtils.rawQueryWithId(vEmpId
                        , new StringBuilder(" select config.cofAndroidNaoPermitirVendaClienteEmAtraso from config where 1=1 and empId = ")
                        , dbConfig, null);

                try {

                    // abre o cursor e pega o primeiro registro
                    if (cursorConfig.moveToFirst()) {

                        // Exact, case-sensitive comparison with the text "True". Any other stored
                        // text, such as "true" or "1", leaves selection allowed.
                        aAndroidNaoPermitirVendaClienteEmAtraso = cursorConfig.getString(
                                cursorConfig.getColumnIndex("cofAndroidNaoPermitirVendaClienteEmAtraso"))
                                .equals("True");

                    }

                } finally {

                    // fecha o cursor
                    cursorConfig.close();

                }

                // fecha o banco de dados
                dbConfig.close();

                // quantidade de dias de atraso permitida para o cliente
                int vDdVencidoAte = 0;

                // abre o banco de dados
                SQLiteDatabase dbDiasCliente = openOrCreateDatabase("maxvendas.db", MODE_PRIVATE, null);

                // objeto do tipo 'Cursor' que recebe o callback da query
                Cursor cursorDiasCliente = dbDiasCliente.rawQuery(app.callbacks.AppUtils.joinWithIdAndText(vClienteId, vEmpId
                        , " and empId = "
                        , new StringBuilder(" select cliVedQtdDiasVencidoBloqueio from cliente where 1=1 and cliId = ")), null);

                try {

                    // abre o cursor e pega o primeiro registro
                    if (cursorDiasCliente.moveToFirst()) {

                        // A positive per-client limit overrides the company setting. 0 or less
                        // falls back to the config value below.
                        vDdVencidoAte = cursorDiasCliente.getInt(cursorDiasCliente.getColumnIndex(
                                "cliVedQtdDiasVencidoBloqueio"));

                    }

                } finally {

                    // fecha o cursor
                    cursorDiasCliente.close();

                }

                // fecha o banco de dados
                dbDiasCliente.close();

                // se o cliente nao possui, usa a quantidade das configuracoes da empresa
                if (vDdVencidoAte <= 0) {

                    // abre o banco de dados
                    SQLiteDatabase oDb3 = openOrCreateDatabase("maxvendas.db", MODE_PRIVATE, null);

                    // objeto do tipo 'Cursor' que recebe o callback da query
                    Cursor cursor3 = app.callbacks.AppUtils.rawQueryWithId(vEmpId
                            , new StringBuilder(" select cofVedQtdDiasVencidoBloqueio from config where 1=1 and empId = ")
                            , oDb3, null);

                    try {

                        // abre o cursor e pega o primeiro registro
                        if (cursor3.moveToFirst()) {

                            vDdVencidoAte = cursor3.getInt(cursor3.getColumnIndex("cofVedQtdDiasVencidoBloqueio"));

                        } else {

                            vDdVencidoAte = 0;

                        }

                    } finally {

                        // fecha o cursor
                        cursor3.close();

                    }

                    // fecha o banco de dados
                    oDb3.close();

                }

                // se possui quantidade de dias de atraso para validar
                if (vDdVencidoAte > 0) {

                    // verifica quantidade de dias de debitos do cliente

                    // abre o banco de dados
                    SQLiteDatabase oDb2 = openOrCreateDatabase("maxvendas.db", MODE_PRIVATE, null);

                    // cria a string de pesquisa
                    String query2 = " SELECT pgtClienteId,  max((julianday(Date('now')) - julianday(substr(pgtVecmto, 1, 10)) )) as vDiasAtrazo FROM vendaPgto where 1=1 and pgtClienteId = "
                            + String.valueOf(vClienteId) + " and empId = " + String.valueOf(vEmpId)
                            + " group by pgtClienteId order by pgtVecmto";

                    // objeto do tipo 'Cursor' que recebe o callback da query
                    Cursor cursor2 = oDb2.rawQuery(query2, null);
                    int vQtdeDiasAtraso = 0;
                    try {
                        // abre o cursor e pega o primeiro registro
                        if (cursor2.moveToFirst()) {

                            // getInt truncates the fractional day count from julianday, so 40.7
                            // days late reads as 40. The query takes the max over all of the
                            // client's records, so only the oldest due date counts. Future due
                            // dates give negative values and never trip the check. Date('now') is
                            // evaluated in UTC, not device local time.
                            vQtdeDiasAtraso = cursor2.getInt(cursor2.getColumnIndex("vDiasAtrazo"));

                        }
                    } finally {
                        // fecha o cursor
                        cursor2.close();
                    }
                    // fecha o banco de dados
                    oDb2.close();

                    // valida se possui mais dias de atraso do que o permitido
                    if (vQtdeDiasAtraso > vDdVencidoAte) {

                        // reseta o cliente
                        btnCliente.setText("Cliente");
                        // The client is cleared but the method continues; with clienteId 0 the
                        // context text is emptied and the price-type controls are hidden below.
                        ActivityVendaDetalhe.clienteId = 0;

                        // notifica o vendedor
                        AppUtils.showAlertDialog(ActivityVendaDetalhe_Capa.this
                                , "Cliente possui conta em atraso superior a quantidade de dias permitida!");

                    } else {

                        AppUtils.showToast(this, "Cliente alterado!");

                        //region trecho: ClienteAtrasoBloqueado
                        if (ClientRepository.hasContaEmAtraso(
                                openOrCreateDatabase("maxvendas.db", MODE_PRIVATE, null)
                                , vEmpId
                                , ActivityVendaDetalhe.clienteId
                        )) {

                            // se deve bloquear a venda
                            if (aAndroidNaoPermitirVendaClienteEmAtraso) {

                                btnCliente.setText("Cliente");
                                ActivityVendaDetalhe.clienteId = 0;

                                AppUtils.showAlertDialog(ActivityVendaDetalhe_Capa.this
                                        , "Cliente possui conta em atraso e não pode ser selecionado!");

                                // sai da rotina
                                return;

                            } else {

                                AppUtils.showAlertDialog(ActivityVendaDetalhe_Capa.this, "Cliente possui conta em atraso!");

                            }

                        }
                        //endregion

                        //region trecho: ClienteLimiteCompraErpAtivo
                        String vMensagemClienteAtingiuLimiteErp = ClientRepository.getCreditLimitMessage(
                                openOrCreateDatabase("maxvendas.db", MODE_PRIVATE, null)
                                , vEmpId
                                , ActivityVendaDetalhe.clienteId
                        );
                        // se possuir mensagem
                        if (!vMensagemClienteAtingiuLimiteErp.trim().equals("")) {

                            AppUtils.showAlertDialog(ActivityVendaDetalhe_Capa.this, vMensagemClienteAtingiuLimiteErp);

                        }
                        //endregion
                    }

                } else {

                    // This branch repeats the overdue and ERP-limit checks of the branch above for
                    // when no day limit applies. Changes to one branch must be made to both.
                    AppUtils.showToast(this, "Cliente alterado!");

                    //region trecho: ClienteAtrasoBloqueado
                    if (ClientRepository.hasContaEmAtraso(
                            openOrCreateDatabase("maxvendas.db", MODE_PRIVATE, null)
                            , vEmpId
                            , ActivityVendaDetalhe.clienteId
                    )) {

                        // se deve bloquear a venda
                        if (aAndroidNaoPermitirVendaClienteEmAtraso) {

                            btnCliente.setText("Cliente");
                            // The return below skips the context text and the price-type controls,
                            // so they keep the state of the previous client.
                            ActivityVendaDetalhe.clienteId = 0;

                            AppUtils.showAlertDialog(ActivityVendaDetalhe_Capa.this
                                    , "Cliente possui conta em atraso e não pode ser selecionado!");

                            // sai da rotina
                            return;

                        } else {

                            AppUtils.showAlertDialog(ActivityVendaDetalhe_Capa.this, "Cliente possui conta em atraso!");

                        }

                    }
                    //endregion

                    //region trecho: ClienteLimiteCompraErpAtivo
                    String vMensagemClienteAtingiuLimiteErp22 = ClientRepository.getCreditLimitMessage(
                            openOrCreateDatabase("maxvendas.db", MODE_PRIVATE, null)
                            , vEmpId
                            , ActivityVendaDetalhe.clienteId
                    );
                    // se possuir mensagem
                    if (!vMensagemClienteAtingiuLimiteErp22.trim().equals("")) {

                        AppUtils.showAlertDialog(ActivityVendaDetalhe_Capa.this, vMensagemClienteAtingiuLimiteErp22);

                    }
                    //endregion

                }

                //endregion FIM DO TRECHO: validacao de atraso de cliente

                // obtem as informacoes de contexto do cliente
                SQLiteDatabase dbContext = openOrCreateDatabase("maxvendas.db"
                        , MODE_PRIVATE, null);
                // This reads ActivityVendaDetalhe.clienteId, not vClienteId. If the overdue check
                // above reset it to 0, no row matches and the context label is cleared.
                String sContextQuery = app.callbacks.AppUtils.joinWithIdAndText(ActivityVendaDetalhe.clienteId, vEmpId
                        , " and empId = "
                        , new StringBuilder(" select case when CalcTxtCrm is null then '' else CalcTxtCrm end as CalcTxtCrm from cliente where 1=1 and cliId = "));
                // objeto do tipo 'Cursor' que recebe o callback da query
                Cursor contextCursor = dbContext.rawQuery(sContextQuery, null);
                // define texto para exibicao
                String jContextInformations = "";
                try {
                    // abre o cursor e pega o primeiro registro
                    if (contextCursor.moveToFirst()) {
                        jContextInformations = contextCursor.getString(contextCursor.getColumnIndex(
                                "CalcTxtCrm"));
                    }
                } finally {
                    // fecha o cursor
                    contextCursor.close();
                }
                // fecha o banco de dados
                dbContext.close();

                // obtem a referencia da caixa de texto
                TextView vobtxtContext = ((TextView) findViewById(R.id.vedLblContext));
                // define texto para exibicao
                vobtxtContext.setText(jContextInformations
                        .replace("\\n\\n", "_________________________________________________" + System.getProperty("line.separator"))
                        .replace("\\n", System.getProperty("line.separator"))
                );
                vobtxtContext.setTextScaleX(1.0F);
                vobtxtContext.setTextSize(10.0F);
                // aplica a fonte
                vobtxtContext.setTypeface(Typeface.MONOSPACE);

                // componentes do tipo de preco
                TextView vTabelaPreco = ((TextView) findViewById(R.id.vedLblSelTabPreco));
                RadioGroup vRadioGroup = (RadioGroup) findViewById(R.id.vedRadioGroup);
                RadioButton vbtnVarejo = ((RadioButton) findViewById(R.id.vedrbApVarejo));
                RadioButton vbtnPersonalizado = ((RadioButton) findViewById(R.id.vedrbApPersonalizado));
                // marca o botao padrao
                vbtnVarejo.toggle();

                // Price-type controls show only for a client allowed to use them and when the
                // company setting does not disable them. In every other case both are hidden.
                if (ActivityVendaDetalhe.clienteId != 0) {
                    boolean vTipoPrecoDesabilitado = ClientRepository.isTipoPrecoDisabled(openOrCreateDatabase(
                            "maxvendas.db", MODE_PRIVATE, null), vEmpId);
                    if(ClientRepository.canUseTipoPreco(openOrCreateDatabase(
                            "maxvendas.db", MODE_PRIVATE, null)
                            , vEmpId
                            // codigo do cliente
                            , ActivityVendaDetalhe.clienteId
                    ) && !vTipoPrecoDesabilitado) {

                        // seta a exibicao dos componentes
                        vTabelaPreco.setVisibility(View.VISIBLE);
                        vRadioGroup.setVisibility(View.VISIBLE);
                        // habilita itens do objeto
                        for (int ia = 0; ia < vRadioGroup.getChildCount(); ia++) {
                            vRadioGroup.getChildAt(ia).setEnabled(true);
                        }
                        // valida se o cliente possui uma tabela de preco vinculada
                        if (ClientRepository.hasTabelaPrecoVinculada(openOrCreateDatabase(
                                "maxvendas.db", MODE_PRIVATE, null)
                                , vEmpId
                                // recebe o codigo do cliente
                                , ActivityVendaDetalhe.clienteId)
                        ) {
                            // define como atacado
                            ActivityVendaDetalhe.tipoAtacado = true;
                            // A client with a linked price table is locked to personalizado: it is
                            // selected and both radios are disabled.
                            vbtnPersonalizado.toggle();
                            // desabilita itens do objeto
                            for (int ia = 0; ia < vRadioGroup.getChildCount(); ia++) {
                                vRadioGroup.getChildAt(ia).setEnabled(false);
                            }
                        }
                    } else {
                        // esconde a exibicao do objeto
                        vTabelaPreco.setVisibility(View.GONE);
                        vRadioGroup.setVisibility(View.GONE);
                    }
                } else {
                    // esconde a exibicao do objeto
                    vTabelaPreco.setVisibility(View.GONE);
                    vRadioGroup.setVisibility(View.GONE);
                }

            } else {

                AppUtils.showToast(this, "Cliente não alterado!");

            }

        }

        // The three request codes are checked with separate ifs; only one matches because the
        // codes are distinct.
        if (iRequestCode == requestCodeTabPreco) {

            String vTapNome = "";
            int vTapId = 0;
            if (iResultCode == RESULT_OK) {

                vTapId = iIntentData.getIntExtra("parTelaVenda_TapId", 0);
                vTapNome = iIntentData.getStringExtra("parTelaVenda_TapNome");

            }

            if (vTapId > 0) {

                // verifica se a condicao de pagamento esta liberada para o cliente
                boolean vHasClientPriceTable = ParcelHelper.hasClientPriceTable(openOrCreateDatabase(
                        "maxvendas.db", MODE_PRIVATE, null)
                        , vEmpId
                        // recebe o codigo do cliente
                        , ActivityVendaDetalhe.clienteId
                        , vTapId
                );
                // A payment condition not released for the current client is rejected before any
                // state changes, so the button and tabPrecoId keep the previous choice.
                if (!vHasClientPriceTable) {

                    AppUtils.showAlertDialog(ActivityVendaDetalhe_Capa.this
                            , "Condição de Pagamento não liberada para o Cliente!");

                    // sai da rotina
                    return;

                }

                // seta o titulo do botao
                Button btnCondiPagamento = (Button) findViewById(R.id.vedbtnSelecionaTabPreco);
                btnCondiPagamento.setText(vTapNome);
                // Stored before repricing because updateItemPrices receives
                // ActivityVendaDetalhe.tabPrecoId.
                ActivityVendaDetalhe.tabPrecoId = vTapId;

                // obtem o codigo da venda
                int vNumeroVenda = Integer.valueOf(((EditText) findViewById(R.id.vedtxtNumero))
                        .getText().toString().trim());

                // verifica a venda possui itens
                boolean vHasVendaItens = VendasDatabase.hasVendaItens(openOrCreateDatabase(
                        "maxvendas.db", MODE_PRIVATE, null)
                        // codigo da venda
                        , vNumeroVenda
                );

                // Repricing is skipped for a sale without items.
                if (vHasVendaItens) {

                    // atualiza o preco dos itens da venda
                    SQLiteDatabase dbUpPrecoItens = openOrCreateDatabase("maxvendas.db", MODE_PRIVATE, null);

                    // verifica o tipo de preco selecionado
                    boolean vCanUseWholesalePrice = ((RadioButton)
                            findViewById(R.id.vedrbApPersonalizado)).isChecked();
                    // atualiza o preco dos itens
                    VendasDatabase.updateItemPrices(dbUpPrecoItens
                            , vEmpId
                            // recebe o codigo da venda
                            , vNumeroVenda
                            // condicao de pagamento
                            , ActivityVendaDetalhe.tabPrecoId
                            // cliente
                            , ActivityVendaDetalhe.clienteId
                            , vCanUseWholesalePrice
                            , false);

                    // fecha o banco de dados
                    dbUpPrecoItens.close();

                }

                // exibe mensagem
                AppUtils.showToast(this, "Condição de pagamento alterada!");

            } else {

                AppUtils.showToast(this, "Condição de pagamento não alterada!");

            }

        }

        if (iRequestCode == requestCodeProdutoTabelaPreco) {

            String vPtpNome = "";
            int vPtpId = 0;
            if (iResultCode == RESULT_OK) {

                vPtpId = iIntentData.getIntExtra("parTelaVenda_PtpId", 0);
                vPtpNome = iIntentData.getStringExtra("parTelaVenda_PtpDescricao");

            }

            if (vPtpId > 0) {

                // verifica se a tabela de preco esta liberada para o cliente
                boolean vHasCustomerPriceTable = AppDbUtil.hasCustomerPriceTable(
                        openOrCreateDatabase("maxvendas.db", MODE_PRIVATE, null)
                        , vEmpId
                        , ActivityVendaDetalhe.clienteId
                        , vPtpId);
                if (vHasCustomerPriceTable) {

                    Button btnTabelaPreco = (Button) findViewById(R.id.vedbtnSelecionaTabelaPreco);
                    btnTabelaPreco.setText(vPtpNome);
                    ActivityVendaDetalhe.produtoTabelaPrecoId = vPtpId;

                    // verifica a venda possui itens
                    int vNumeroVenda = Integer.valueOf(((EditText) findViewById(R.id.vedtxtNumero))
                            .getText().toString().trim());
                    boolean vHasVendaItens = VendasDatabase.hasVendaItens(openOrCreateDatabase(
                            "maxvendas.db", MODE_PRIVATE, null)
                            // codigo da venda
                            , vNumeroVenda
                    );
                    if (vHasVendaItens) {

                        // atualiza o preco dos itens da venda
                        SQLiteDatabase dbUpPrecoItens = openOrCreateDatabase("maxvendas.db", MODE_PRIVATE, null);
                        // verifica o tipo de preco selecionado
                        boolean vCanUseWholesalePrice = ((RadioButton)
                                findViewById(R.id.vedrbApPersonalizado)).isChecked();
                        // atualiza o preco dos itens
                        VendasDatabase.updateItemPrices(dbUpPrecoItens
                                , vEmpId
                                // recebe o codigo da venda
                                , vNumeroVenda
                                // condicao de pagamento
                                , ActivityVendaDetalhe.tabPrecoId
                                // cliente
                                , ActivityVendaDetalhe.clienteId
                                , vCanUseWholesalePrice
                                , false);

                        // fecha o banco de dados
                        dbUpPrecoItens.close();

                    }

                } else {

                    // The return skips the success toast; the previous price table stays selected.
                    AppUtils.showAlertDialog(ActivityVendaDetalhe_Capa.this, "Tabela de Preço não liberada para o Cliente!");
                    return;

                }

                // exibe mensagem
                AppUtils.showToast(this, "Tabela de Preços alterada!");

            } else {

                AppUtils.showToast(this, "Tabela de Preços não alterada!");

            }

        }

    }

    /**
     * Back follows the same path as the cancel button, including the unsent-sale confirmation.
     */
    @Override
    public final void onBackPressed() {

        // chama o metodo 'botao Cancelar'
        CancelarClick(null);

    }

    /**
     * Location updates requested in onCreate stop when the screen goes away, however it closes.
     */
    @Override
    public final void onDestroy() {

        // finaliza o listener de localizacao
        locationManager.removeUpdates(locationListener);

        super.onDestroy();

    }
    //endregion

    //region TRECHO: metodos_da_classe

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Static fields in ActivityVendaDetalhe carry the client, payment condition, price table
        // and observation. They are cleared here so a previously opened sale cannot leak into this
        // one.
        super.onCreate(savedInstanceState);

        // seta o layout a ser utilizado para a tela
        setContentView(R.layout.venda_detalhe_capa);

        // obtem o numero da empresa atual
        int vEmpId = AppUtils.getEmpId(this);

        // titulo
        String vStrTitle = " (" + AppUtils.getCompanyName(openOrCreateDatabase(
                "maxvendas.db", MODE_PRIVATE, null), vEmpId) + ")";
        this.setTitle("Max-Vendas: Capa Venda" + vStrTitle);

        int iEmpId = AppUtils.getEmpId(this);

        EditText vedtxtNumeroNativeObject = (EditText) findViewById(R.id.vedtxtNumero);
        Button vedtxtClienteNativeObject = (Button) findViewById(R.id.vedtxtCliente);
        Button vedbtnSelecionaTabPreco = (Button) findViewById(R.id.vedbtnSelecionaTabPreco);
        Button vedbtnSelecionaTabelaPreco = (Button) findViewById(R.id.vedbtnSelecionaTabelaPreco);
        EditText vedtxtDescontoNativeObject = (EditText) findViewById(R.id.vedtxtDesconto);
        EditText vedtxtObservacaoNativeObject = (EditText) findViewById(R.id.vedtxtObservacao);
        CheckBox vedchkDevolucaoNativeObject = (CheckBox) findViewById(R.id.vedchkDevolucao);
        CheckBox vedchkBonificacaoNativeObject = (CheckBox) findViewById(R.id.vedchkBonificacao);
        CheckBox vedchkEntregaImediataNativeObject = (CheckBox) findViewById(R.id.vedchkEntregaImediata);

        vedtxtNumeroNativeObject.setText("");
        vedtxtClienteNativeObject.setText("Cliente");
        ActivityVendaDetalhe.clienteId = 0;
        vedbtnSelecionaTabPreco.setText("Condição de Pagamento");
        ActivityVendaDetalhe.tabPrecoId = 0;
        vedbtnSelecionaTabelaPreco.setText("Tabela de Preços");
        ActivityVendaDetalhe.produtoTabelaPrecoId = 0;
        vedtxtNumeroNativeObject.setText("");
        vedtxtDescontoNativeObject.setText("");
        vedtxtObservacaoNativeObject.setText("");
        vedchkDevolucaoNativeObject.setChecked(false);
        vedchkBonificacaoNativeObject.setChecked(false);
        // Immediate delivery is the default, so a new sale saves vedEntregaStatus 0 unless
        // unchecked.
        vedchkEntregaImediataNativeObject.setChecked(true);

        // componente view Tabela de Preco
        TextView vLblSelTabPreco = (TextView) findViewById(R.id.vedLblSelTabPreco);
        // componente view Tipo Tabela de Preco
        RadioGroup vedRadioGroup = (RadioGroup) findViewById(R.id.vedRadioGroup);
        // cria a referencia de objeto
        RadioButton vbtnVarejo = ((RadioButton) findViewById(R.id.vedrbApVarejo));
        // marca o botao padrao
        vbtnVarejo.toggle();
        // esconde a exibicao da Tabela de Preco
        vLblSelTabPreco.setVisibility(View.GONE);
        // esconde a exibicao do Tipo Tabela de Preco
        vedRadioGroup.setVisibility(View.GONE);

        // obtem o botao da data de previsao de entrega
        Button btnDtPrevisaoEntrega = (Button) findViewById(R.id.vedbtnDtPrevisaoEntrega);

        // obtem a data atual
        Calendar cal = Calendar.getInstance();
        // Calendar.MONTH is zero-based; the button text adds 1 and the DatePickerDialog receives
        // the raw index.
        year = cal.get(Calendar.YEAR);
        month = cal.get(Calendar.MONTH);
        day = cal.get(Calendar.DAY_OF_MONTH);

        // seta a data atual no botao
        btnDtPrevisaoEntrega.setText(day + "/" + (month + 1) + "/" + year + " ");

        // mantem a tela ligada
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // dados de localizacao ( Latitude e Longitude )
        locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
        locationListener = new LocationUpdateListener(ActivityVendaDetalhe_Capa.this, 2);

        // inicia a rotina para obtencao da localizacao
        if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {

            // Network provider only, with 0 ms and 0 m, so every fix is delivered. If the provider
            // is disabled, latitude and longitude stay 0.0 and saving reports that no coordinates
            // were obtained.
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, locationListener);

            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, locationListener);

        }

        // obtem o codigo a ser editado
        vendaId = this.getIntent().getIntExtra("id", 0);

        // abre o banco de dados
        SQLiteDatabase db = openOrCreateDatabase("maxvendas.db"
                , MODE_PRIVATE, null);

        // cria a string de pesquisa
        String strQuery = " select venda._id, venda.vedClienteId, cliente.cliNome, vedTabPreco,   case when TabPreco.tapNome is null then '' else TabPreco.tapNome end as tapNome, vedProdutoTabelaPrecoId, case when produtoTabelaPreco.ptpDescricao is null then '' else produtoTabelaPreco.ptpDescricao end as ptpDescricao, vedUsaAtacado, vedMsg, vedEnviou, vedDataEnvio, vedDevolucao, vedBonificacao, vedEntregaStatus,  case when vedDtPrevisaoEntrega is null then 0 else vedDtPrevisaoEntrega end as vedDtPrevisaoEntrega, case when CalcTxtCrm is null then '' else CalcTxtCrm end as CalcTxtCrm from venda inner join cliente on venda.vedClienteId = cliente.cliId left join tabPreco on venda.vedTabPreco = tabPreco.tapId left join produtoTabelaPreco on venda.vedProdutoTabelaPrecoId = produtoTabelaPreco.ptpId WHERE 1=1 "
                + app.callbacks.AppUtils.buildIdString(iEmpId, new StringBuilder(" and venda.empId = "))
                + app.callbacks.AppUtils.buildIdString(iEmpId, new StringBuilder(" and cliente.empId = "))
                + app.callbacks.AppUtils.buildIdString(iEmpId
                        , new StringBuilder(" and case when tabPreco.empId is null then cliente.empId else tabPreco.empId end = "))
                + " and venda._id = ?";

        // passa os parametros
        String[] params = new String[]{String.valueOf(vendaId)};

        // objeto do tipo 'Cursor' que recebe o callback da query
        Cursor cursor = db.rawQuery(strQuery, params);

        try {

            // abre o cursor e valida se possui pelo menos um registro
            if (cursor.moveToFirst()) {

                vedtxtNumeroNativeObject = (EditText) findViewById(R.id.vedtxtNumero);
                vedtxtClienteNativeObject = (Button) findViewById(R.id.vedtxtCliente);
                vedbtnSelecionaTabPreco = (Button) findViewById(R.id.vedbtnSelecionaTabPreco);
                vedbtnSelecionaTabelaPreco = (Button) findViewById(R.id.vedbtnSelecionaTabelaPreco);
                vedtxtDescontoNativeObject = (EditText) findViewById(R.id.vedtxtDesconto);
                vedtxtObservacaoNativeObject = (EditText) findViewById(R.id.vedtxtObservacao);
                TextView vedLblContextNativeObject = (TextView) findViewById(R.id.vedLblContext);
                vedchkDevolucaoNativeObject = (CheckBox) findViewById(R.id.vedchkDevolucao);
                vedchkBonificacaoNativeObject = (CheckBox) findViewById(R.id.vedchkBonificacao);
                vedchkEntregaImediataNativeObject = (CheckBox) findViewById(R.id.vedchkEntregaImediata);
                Button vedbtnDtPrevisaoEntrega = (Button) findViewById(R.id.vedbtnDtPrevisaoEntrega);

                vedtxtNumeroNativeObject.setText(cursor.getString(
                        cursor.getColumnIndex("_id")));

                vedtxtClienteNativeObject.setText(cursor.getString(
                        cursor.getColumnIndex("cliNome")));

                ActivityVendaDetalhe.clienteId = cursor.getInt(
                        cursor.getColumnIndex("vedClienteId"));

                vedbtnSelecionaTabPreco.setText(cursor.getString(
                        cursor.getColumnIndex("tapNome")));
                // GravarClick writes NULL for an unset condition; reading it back here as 0 keeps
                // the "not selected" value consistent.
                ActivityVendaDetalhe.tabPrecoId = cursor.getInt(
                        cursor.getColumnIndex("vedTabPreco"));

                vedbtnSelecionaTabelaPreco.setText(cursor.getString(
                        cursor.getColumnIndex("ptpDescricao")));
                ActivityVendaDetalhe.produtoTabelaPrecoId = cursor.getInt(
                        cursor.getColumnIndex("vedProdutoTabelaPrecoId"));

                // seta o campo ( check box )
                int vVedDevolucao = cursor.getInt(
                        cursor.getColumnIndex("vedDevolucao"));
                if (vVedDevolucao > 0) {
                    vedchkDevolucaoNativeObject.setChecked(true);
                } else {
                    vedchkDevolucaoNativeObject.setChecked(false);
                }

                // seta o campo ( check box )
                if (vedchkDevolucaoNativeObject.isChecked()) {
                    // Devolução and bonificação are loaded as mutually exclusive: a return clears
                    // the bonus flag whatever is stored.
                    vedchkBonificacaoNativeObject.setChecked(false);
                } else {
                    int vVedBonificacao = cursor.getInt(
                            cursor.getColumnIndex("vedBonificacao"));
                    if (vVedBonificacao > 0) {
                        vedchkBonificacaoNativeObject.setChecked(true);
                    } else {
                        vedchkBonificacaoNativeObject.setChecked(false);
                    }
                }

                // seta o campo ( check box )
                int vVedEntregaImediata = cursor.getInt(
                        cursor.getColumnIndex("vedEntregaStatus"));
                // The inverse of the mapping written in GravarClick: only status 0 means immediate
                // delivery.
                if (vVedEntregaImediata == 0) {
                    vedchkEntregaImediataNativeObject.setChecked(true);
                } else {
                    vedchkEntregaImediataNativeObject.setChecked(false);
                }

                // seta o campo previsao de entrega
                String strDtPrevisaoEntrega = cursor.getString(
                        cursor.getColumnIndex("vedDtPrevisaoEntrega"));

                String vConvertedPrevDate = AppUtils.formatDateDmy(strDtPrevisaoEntrega);
                vedbtnDtPrevisaoEntrega.setText(vConvertedPrevDate);

                // componente view Tabela de Preco
                vLblSelTabPreco = (TextView) findViewById(R.id.vedLblSelTabPreco);
                // componente view Tipo Tabela de Preco
                vedRadioGroup = (RadioGroup) findViewById(R.id.vedRadioGroup);
                // cria a referencia de objeto
                vbtnVarejo = ((RadioButton) findViewById(R.id.vedrbApVarejo));
                RadioButton vbtnPersonalizado = ((RadioButton) findViewById(R.id.vedrbApPersonalizado));

                // marca o tipo de preco baseado na informacao salva
                int vVedUsaAtacado = cursor.getInt(
                        cursor.getColumnIndex("vedUsaAtacado"));
                // Only -1 selects personalizado/atacado; any other stored value, including 1,
                // falls back to varejo.
                if (vVedUsaAtacado == -1) {
                    // seta global para atacado
                    ActivityVendaDetalhe.tipoAtacado = true;
                    vbtnPersonalizado.toggle();
                } else {
                    // seta global para varejo
                    ActivityVendaDetalhe.tipoAtacado = false;
                    vbtnVarejo.toggle();
                }

                if (ActivityVendaDetalhe.clienteId != 0) {
                    boolean vTipoPrecoDesabilitado = ClientRepository.isTipoPrecoDisabled(
                        openOrCreateDatabase("maxvendas.db", MODE_PRIVATE, null)
                        , vEmpId
                    );
                    if(ClientRepository.canUseTipoPreco(
                    // abre o banco de dados
                    openOrCreateDatabase("maxvendas.db", MODE_PRIVATE, null)
                    , vEmpId
                    // codigo do cliente
                    , ActivityVendaDetalhe.clienteId
                    ) && !vTipoPrecoDesabilitado) {

                        // seta a exibicao dos componentes
                        vLblSelTabPreco.setVisibility(View.VISIBLE);
                        vedRadioGroup.setVisibility(View.VISIBLE);
                        // habilita itens do objeto
                        for (int ia = 0; ia < vedRadioGroup.getChildCount(); ia++) {
                            vedRadioGroup.getChildAt(ia).setEnabled(true);
                        }
                        // valida se o cliente possui uma tabela de preco vinculada
                        if (ClientRepository.hasTabelaPrecoVinculada(
                                // abre o banco de dados
                                openOrCreateDatabase("maxvendas.db", MODE_PRIVATE, null)
                                , vEmpId
                                // recebe o codigo do cliente
                                , ActivityVendaDetalhe.clienteId)
                        ) {
                            // define como atacado
                            ActivityVendaDetalhe.tipoAtacado = true;
                            vbtnPersonalizado.toggle();
                            // desabilita itens do objeto
                            for (int ia = 0; ia < vedRadioGroup.getChildCount(); ia++) {
                                vedRadioGroup.getChildAt(ia).setEnabled(false);
                            }
                        }
                    } else {
                        // esconde a exibicao do objeto
                        vLblSelTabPreco.setVisibility(View.GONE);
                        vedRadioGroup.setVisibility(View.GONE);
                    }
                } else {
                    // esconde a exibicao do objeto
                    vLblSelTabPreco.setVisibility(View.GONE);
                    vedRadioGroup.setVisibility(View.GONE);
                }

                // informa o status do envio do pedido
                String strStatusEnvio;

                int iVedEnviou = cursor.getInt(
                        cursor.getColumnIndex("vedEnviou"));
                if (iVedEnviou == 0) {

                    strStatusEnvio = "Não";

                } else {

                    strStatusEnvio = "Sim";

                }

                // seta o texto
                vedtxtDescontoNativeObject.setText(strStatusEnvio);

                // seta o texto
                vedtxtObservacaoNativeObject.setText(cursor.getString(
                        cursor.getColumnIndex("vedDataEnvio")));

                // The observation text lives in a static field; GravarClick writes vedMsg from it,
                // not from a view.
                ActivityVendaDetalhe.observacao = cursor.getString(
                        cursor.getColumnIndex("vedMsg")
                );

                // seta o texto
                vedLblContextNativeObject.setText(cursor.getString(
                        cursor.getColumnIndex("CalcTxtCrm"))
                .replace("\\n\\n", "_________________________________________________" + System.getProperty("line.separator"))
                .replace("\\n", System.getProperty("line.separator"))
                );
                vedLblContextNativeObject.setTextScaleX(1.0F);
                vedLblContextNativeObject.setTextSize(10.0F);
                // aplica a fonte
                vedLblContextNativeObject.setTypeface(Typeface.MONOSPACE);

            } else {

                // se NAO possui registros
                ((EditText) findViewById(R.id.vedtxtNumero)).setText(String.valueOf(vendaId));
                // With no stored sale, the number field takes the id from the intent. An id of 0
                // makes GravarClick refuse to save.
                ActivityVendaDetalhe.observacao = "";

            }

        } finally {

            // fecha o cursor
            cursor.close();

        }

        // fecha o banco de dados
        db.close();

    }

    /**
     * metodo que cria o dialog de datas
     */
    @Override
    public final Dialog onCreateDialog(int id) {

        switch (id) {

            case 999:
                // Managed dialogs are created once per id and then reused, so year, month and day
                // set only the first date shown.
                return new DatePickerDialog(this, dateSetListener, year, month, day);

            default:
                break;
        }

        // Any id other than 999 gets no dialog.
        return null;
    }

    /**
     * listener da caixa de dialogo do selecionador de datas
     */
    public final DetalheDateSetListener dateSetListener = new DetalheDateSetListener(ActivityVendaDetalhe_Capa.this, 2);

    /**
     * metodo pre-definido que cria o menu
     */
    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {

        // Item ids 1 to 4 must match the cases in onOptionsItemSelected; the last argument sets
        // display order.
        menu.add(Menu.NONE
                , 1
                , 0, "Enviar novamente");

        menu.add(Menu.NONE
                , 2
                , 1, "Enviar por E-mail");

        menu.add(Menu.NONE
                , 3
                , 2, "Imprimir (Bluetooth)");

        menu.add(Menu.NONE
                , 4
                , 3, "Compartilhar");

        return super.onCreateOptionsMenu(menu);

    }

    /**
     * metodo pre-definido que manipula os itens do menu
     */
    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case 1:

                LimparStatusEnvioClick(null);

                return true;

            case 2:

                EnviarPorEmailClick(null);

                return true;

            case 3:

                ImprimirClick(null);

                return true;

            case 4:

                CompartilharClick(null);

                return true;

            default:
                return super.onOptionsItemSelected(item);
        }

    }

    //endregion
}
