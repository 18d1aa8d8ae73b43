/*
 * Adds an item to a sale, or edits an existing one, and saves it as a vendaItem row in the local
 * SQLite database. The user picks a product, lot grid and sales packaging in child screens, then
 * types a quantity, a unit price and a signed percent or currency adjustment. onCreate chooses the
 * mode from the vdiId extra: 0 opens the product picker at once, any other value loads that row.
 * The pickers report back through onActivityResult, which fills the form and the shared fields
 * proId, proLote and proUn. RecalcularValores refreshes the preview whenever inputs change, and
 * GravarClick validates, applies the price rules, expands kits, writes the row and then reapplies
 * atacarejo quantity discounts to the whole sale.
 */
package br.com.quadelix.max_vendas;

import app.callbacks.AppUtils;
import app.database.VendasDatabase;
import app.repository.ClientRepository;
import app.search.AppDbUtil;
import app.tasks.DelayedAction;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Form state lives in the public fields below, which onCreate, the picker results and GravarClick
 * read and write in turn. Database access opens maxvendas.db by name on demand instead of keeping
 * one connection.
 */
public class ActivityVendaDetalhe_ItensAdd extends Activity {

    /**
     * Request codes passed to startActivityForResult by the three picker buttons and matched in
     * onActivityResult to tell which picker returned.
     */
    public final int           requestProduct    = 1;
    public final int           requestLot        = 2;
    public final int           requestPackaging  = 3;

    /**
     * Sentinel 0 meaning no id for proId, vedId and vdiId. The intent extras default to it, and
     * GravarClick and the picker buttons treat it as nothing selected.
     */
    public static final int    valorPadrao       = 0;

    /**
     * Selected product id. It is set by the product picker result or by the loaded item and
     * cleared by ZerarDados, and it must be non-zero before saving or opening the lot and
     * packaging pickers.
     */
    public int                 proId             = valorPadrao;

    /**
     * Sale id taken from the "id" extra; every saved row gets it as vdiVedId, and GravarClick
     * refuses to run while it is 0.
     */
    public int                 vedId             = valorPadrao;
    /**
     * Item id taken from the "vdiId" extra: 0 inserts a new row on save, any other value loads
     * that row in onCreate and updates it. GravarClick sets it to 0 while expanding a kit so each
     * component is inserted.
     */
    public int                 vdiId             = valorPadrao;
    /**
     * Chosen lot grid text. Empty means none, which GravarClick rejects only when the product has
     * lot grids.
     */
    public String              proLote           = "";
    /**
     * Chosen sales packaging unit. Empty means not chosen yet, and GravarClick then falls back to
     * the product's default unit before looking up the conversion factor and prices.
     */
    public String              proUn             = "";

    /**
     * True once the quantity has been scaled by the product multiple, so adicionaProdutoMultiplo
     * does not scale it again on the next focus loss or save. Edit mode starts with it set, so a
     * stored quantity is never rescaled, and nothing in this class clears it.
     */
    public boolean             qtdAjustada       = false;
    public boolean             primeiroAcesso    = false;

    /**
     * Builds the screen in one of two modes chosen by the vdiId extra, then attaches the listeners
     * that keep the preview labels in step with the inputs.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_venda_detalhe__itens_add);
        //Coloca empresa no título
        String emp = " (" + app.emoji.AppUtils.getCompanyName(openOrCreateDatabase("maxvendas.db", MODE_PRIVATE, null), app.emoji.AppUtils.getEmpId(this)) + ")";
        setTitle("Max-Vendas: Adicionar Item" + emp);

        // Clears the form before the extras are read. This also runs RecalcularValores, so the
        // preview starts from quantity 1 and price 0.
        ZerarDados();

        // Keeps the display awake while this screen is open.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        Intent it = getIntent();
        // Both extras default to 0 when missing. A missing sale id is only caught later, when
        // saving.
        this.vedId = it.getIntExtra("id", valorPadrao);

        this.vdiId = it.getIntExtra("vdiId", valorPadrao);

        // The unit price field is editable only when the company allows changing it; otherwise it
        // keeps the price filled in by the product or packaging picker, and that value is what
        // gets saved.
        EditText edtVdiValor = (EditText) findViewById(R.id.dialog_pedido_item_add_vlr_unid);
        if (ClientRepository.canChangeUnitPrice(openOrCreateDatabase("maxvendas.db", MODE_PRIVATE, null), app.emoji.AppUtils.getEmpId(this))) {
            edtVdiValor.setEnabled(true);
        } else {
            edtVdiValor.setEnabled(false);
        }

        // New item: the product picker opens at once, and the adjustment is preset from the
        // percentage registered for the sale's client.
        if (this.vdiId == 0) {
            this.SelecionaProdutoClick(null);

            // The client of this sale, used to look up its registered discount percentage.
            int cliId = VendasDatabase.getVendaClienteId(openOrCreateDatabase("maxvendas.db", MODE_PRIVATE, null), app.emoji.AppUtils.getEmpId(this), this.vedId, true);
            double clidesconto = ClientRepository.getClientDiscount(openOrCreateDatabase("maxvendas.db", MODE_PRIVATE, null), app.emoji.AppUtils.getEmpId(this), cliId, true);

            RadioButton rdoDesconto = (RadioButton) findViewById(R.id.dialog_pedido_item_add_rdo_desconto);
            RadioButton rdoAcrescimo = (RadioButton) findViewById(R.id.dialog_pedido_item_add_rdo_acrescimo);
            // A positive client percentage (a discount, as vdiDesc stores it) preselects the radio
            // rdoAcrescimo, labelled Desconto. The field shows the magnitude, as when editing.
            // Zero leaves the radios as the layout has them.
            if (clidesconto > 0.0) {
                rdoAcrescimo.setChecked(true);
                rdoDesconto.setChecked(false);
                EditText edtVdiDesc = (EditText) findViewById(R.id.dialog_pedido_item_add_vdi_desc);
                edtVdiDesc.setText(String.valueOf(clidesconto));
            } else {
                if (clidesconto < 0.0) {
                    rdoAcrescimo.setChecked(false);
                    rdoDesconto.setChecked(true);
                    EditText edtVdiDesc = (EditText) findViewById(R.id.dialog_pedido_item_add_vdi_desc);
                    edtVdiDesc.setText(String.valueOf(java.lang.Math.abs(clidesconto)));
                }
            }
        } else {
            // Edit mode: setting the flag keeps the stored quantity from being multiplied again by
            // the product multiple, and ZerarDados clears leftovers before the row is loaded.
            qtdAjustada = true;
            ZerarDados();

            //Abaixo atualiza os dados caso seja uma edição de itens, neste caso, manda atualizar.
            SQLiteDatabase db = openOrCreateDatabase("maxvendas.db", MODE_PRIVATE, null);

            // Loads the item joined with its product, filtered by company and item id. vdiDesc is
            // stored as a fraction and read back as a percentage (0.1 becomes 10), and a null
            // vdiProUn falls back to the product's own unit.
            StringBuilder querySelect = AppUtils.newBuilder(
                    " select vendaItem._id,  vdiVedId,  vdiProId,  vdiQtde,  vdiValor, vdiDesc * 100 as AliqDesc, proDescricao, vdiLote, " +
                            " case when vdiProUn is null then proUn else vdiProUn end as vdiProUn," + " vdiKitProId" + " from vendaitem" +
                            " inner join produto on vendaitem.vdiProId = produto.proId" + " where 1=1"
                    , AppUtils.buildIdString(app.emoji.AppUtils.getEmpId(this), new StringBuilder().append(" and produto").append(".empId = ")), " and vendaItem._id = ");
            Cursor cursor = AppUtils.rawQueryWithId(this.vdiId, querySelect, db, null);
            try {
                if (cursor.moveToFirst()) {
                    // A positive vdiKitProId marks a row that GravarClick wrote while expanding a
                    // kit. Such rows are not loaded into the form at all.
                    int produtoKit = cursor.getInt(cursor.getColumnIndex("vdiKitProId"));
                    if (produtoKit > 0) {
                        app.emoji.AppUtils.showToast(ActivityVendaDetalhe_ItensAdd.this, "Produto pertencente a KIT não pode ser editado!");
                        //Fecha a tela para não deixar editar o item, que é um KIT, e ser salva a informação no banco de dados.
                        finish();
                    } else {
                        Button btnSelPro = (Button) findViewById(R.id.dialog_pedido_item_add_sel_pro);
                        Button btnSelProLote = (Button) findViewById(R.id.dialog_pedido_item_add_sel_pro_lote);
                        Button btnSelUnid = (Button) findViewById(R.id.dialog_pedido_item_add_sel_EmbVenda);
                        EditText edtVdiQtde = (EditText) findViewById(R.id.dialog_pedido_item_add_vdi_qtde);
                        EditText edtVdiDesc = (EditText) findViewById(R.id.dialog_pedido_item_add_vdi_desc);
                        edtVdiValor = (EditText) findViewById(R.id.dialog_pedido_item_add_vlr_unid);

                        // Restores the product id and button text, so the pickers and GravarClick
                        // work on the stored product.
                        proId = cursor.getInt(cursor.getColumnIndex("vdiProId"));
                        btnSelPro.setText(cursor.getString(cursor.getColumnIndex("proDescricao")));

                        // An empty stored lot shows the placeholder text on the button and leaves
                        // proLote empty.
                        proLote = cursor.getString(cursor.getColumnIndex("vdiLote"));
                        if (proLote.equals("")) {
                            btnSelProLote.setText("Grade Produto");
                        } else {
                            btnSelProLote.setText(proLote);
                        }
                        // An empty stored unit likewise shows the placeholder, and GravarClick
                        // will fall back to the product's default unit.
                        proUn = cursor.getString(cursor.getColumnIndex("vdiProUn"));
                        if (proUn.equals("")) {
                            btnSelUnid.setText("Embalagem de Venda");
                        } else {
                            btnSelUnid.setText(proUn);
                        }

                        edtVdiQtde.setText(cursor.getString(cursor.getColumnIndex("vdiQtde")));
                        double AliqDesc = cursor.getDouble(cursor.getColumnIndex("AliqDesc"));
                        // The field shows the magnitude and the radios carry the sign. A stored
                        // −0.05 (a surcharge) reads as −5 and is shown as 5.0 with rdoDesconto,
                        // labelled Acréscimo, checked. Zero selects the discount radio.
                        edtVdiDesc.setText(String.valueOf(java.lang.Math.abs(AliqDesc)));

                        RadioButton rdoDesconto = (RadioButton) findViewById(R.id.dialog_pedido_item_add_rdo_desconto);
                        RadioButton rdoAcrescimo = (RadioButton) findViewById(R.id.dialog_pedido_item_add_rdo_acrescimo);
                        if (AliqDesc >= 0.0) {
                            rdoAcrescimo.setChecked(true);
                            rdoDesconto.setChecked(false);
                        } else {
                            rdoAcrescimo.setChecked(false);
                            rdoDesconto.setChecked(true);
                        }

                        // The stored unit price goes back into the price field even when that
                        // field is disabled.
                        edtVdiValor.setText(cursor.getString(cursor.getColumnIndex("vdiValor")));

                        // The text watcher is attached further down, so the setText calls above do
                        // not refresh the preview; this call does.
                        RecalcularValores();
                    }
                }
            } finally {
                cursor.close();
            }
            db.close();
        }

        // Leaving the quantity field applies the product multiple before the preview is refreshed;
        // gaining focus only refreshes it.
        EditText edtVdiQtde = (EditText) findViewById(R.id.dialog_pedido_item_add_vdi_qtde);
        edtVdiQtde.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    adicionaProdutoMultiplo();
                }

                RecalcularValores();
            }
        });
        // Refreshes the preview on every keystroke in the quantity field. setText from
        // adicionaProdutoMultiplo also passes through here.
        edtVdiQtde.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                RecalcularValores();
            }
        });

        // The price, percent and currency fields refresh the preview only on focus changes, not on
        // each keystroke.
        edtVdiValor = (EditText) findViewById(R.id.dialog_pedido_item_add_vlr_unid);
        edtVdiValor.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                RecalcularValores();
            }
        });

        EditText edtVdiDesc = (EditText) findViewById(R.id.dialog_pedido_item_add_vdi_desc);
        edtVdiDesc.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                RecalcularValores();
            }
        });

        // A focus change here triggers a refresh, but the numbers do not move, since
        // RecalcularValores reads only quantity, price and the percent field.
        EditText edtVdiDescVlr = (EditText) findViewById(R.id.dialog_pedido_item_add_vdi_desc_reais);
        edtVdiDescVlr.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                RecalcularValores();
            }
        });
    }

    @Override
    public final void onResume() {
        super.onResume();

        // Posts a DelayedAction on this thread's message queue 200 ms after each resume, including
        // the first one after onCreate.
        new Handler().postDelayed(new DelayedAction(2, this), 200);
    }

    //---------------------------------------------------
    public void CancelarClick(View v) {
        // Asks for confirmation before closing. "Não" has no listener, so it only dismisses the
        // dialog and keeps what was typed.
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("Deseja sair sem adicionar o item?");
            builder.setNegativeButton("Não", null);
            builder.setPositiveButton("Sim", new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int which) {
                    //Fecha a tela
                    finish();
                }
            });

            builder.show();
        } catch (Exception er) {
            AppUtils.showError(er, getBaseContext(), Toast.LENGTH_SHORT);
        }
    }

    //---------------------------------------------------
    @Override
    public final void onBackPressed() {
        // Back goes through the same confirmation, so the back key alone never closes the screen.
        CancelarClick(null);
    }

    //---------------------------------------------------
    public void GravarClick(View v) {

        //Grava Item
        int empId = app.emoji.AppUtils.getEmpId(this);

        // The checks run in order, and each failing one shows an alert and returns before anything
        // is written: sale, product, quantity, stock, price, cost floor, lot, price rules and
        // discount limits. Only when all pass is the row written, followed by the sale-wide
        // atacarejo pass.
        if (this.vedId == ActivityVendaDetalhe_ItensAdd.valorPadrao) {
            app.emoji.AppUtils.showAlertDialog(this, "Falha ao verificar número da venda!");
            return;
        }

        if (this.proId == ActivityVendaDetalhe_ItensAdd.valorPadrao) {
            app.emoji.AppUtils.showAlertDialog(this, "Produto não informado!");
            return;
        }

        // Applies the product multiple first, so the quantity read next is the scaled one. If the
        // focus listener already scaled it, qtdAjustada stops a second scaling.
        adicionaProdutoMultiplo();

        double qtde = 0;
        try {
            qtde = Double.parseDouble(((EditText) findViewById(R.id.dialog_pedido_item_add_vdi_qtde)).getText().toString());
        } catch (NumberFormatException ex) {
            qtde = 0.0;
        }

        // Empty or non-numeric text parses as 0 and is rejected here; negative values pass this
        // check.
        if (qtde == 0) {
            app.emoji.AppUtils.showAlertDialog(this, "Quantidade não informada!");
            return;
        }

        // When no packaging was chosen, the product's default unit is used for the conversion
        // factor, the price lookups and the saved row.
        if (this.proUn.trim().equals("")) {
            this.proUn = AppDbUtil.getProductUnit(openOrCreateDatabase("maxvendas.db", MODE_PRIVATE, null), empId, this.proId);
        }

        //Abaixo nos pegamos o fator de conversão para validar a quantiadade do produto em estoque.
        SQLiteDatabase db = openOrCreateDatabase("maxvendas.db", MODE_PRIVATE, null);

        // Looks up how many base units the chosen packaging holds. A null factor reads as 1
        // through the CASE, a missing row gives 1 and a stored 0 becomes 1 below, so the stock
        // division never divides by zero.
        StringBuilder querySelect = new StringBuilder();
        querySelect.append(" select case when pevFatorConversao is null then 1 else pevFatorConversao end as pevFatorConversao from produtoEmbalagemVenda where 1=1");
        querySelect.append(" and pevProId = " + String.valueOf(this.proId) + " and pevProUn = ? " + " and empId = " + String.valueOf(empId));

        Cursor cursorFatorConv = db.rawQuery(querySelect.toString(), new String[] { this.proUn });
        double fatorConversao = 0;

        try {
            if (cursorFatorConv.moveToFirst()) {
                fatorConversao = cursorFatorConv.getDouble(cursorFatorConv.getColumnIndex("pevFatorConversao"));
            } else {
                fatorConversao = 1;
            }
        } finally {
            cursorFatorConv.close();
        }
        db.close();

        if (fatorConversao == 0) {
            fatorConversao = 1;
        }

        Cursor cursor;

        // The stock check runs only when the company uses stock control.
        if (ClientRepository.usesStockControl(openOrCreateDatabase("maxvendas.db", MODE_PRIVATE, null), empId)) {

            SQLiteDatabase db5 = openOrCreateDatabase("maxvendas.db", MODE_PRIVATE, null);
            Double proEstoqueAtual = 0.0;

            StringBuilder querySelect_5 = new StringBuilder();
            // Current stock of the product for this company; it stays 0 when there is no row.
            querySelect_5.append(" select proEstoqueAtual from produto where 1=1");
            querySelect_5.append(" and proId = ");

            cursor = db5.rawQuery(AppUtils.joinWithIdAndText(this.proId, empId, " and empId = ", querySelect_5), null);
            try {
                if (cursor.moveToFirst()) {
                    proEstoqueAtual = cursor.getDouble(0);
                }
            } finally {
                cursor.close();
            }
            db5.close();

            SQLiteDatabase db6 = openOrCreateDatabase("maxvendas.db", MODE_PRIVATE, null);

            // Sums the quantities of this product in every sale of this company not yet sent
            // (vedEnviou = 0). That includes the current sale and, when editing, the item's own
            // stored quantity.
            StringBuilder querySelect_6 = new StringBuilder();
            querySelect_6.append(" select coalesce(sum(vdiQtde), 0) as qtdPendente ");
            querySelect_6.append(" from venda ");
            querySelect_6.append(" inner join vendaItem on venda._id = vendaItem.vdiVedId ");
            querySelect_6.append(" where empId = ");

            cursor = db6.rawQuery(AppUtils.joinWithIdAndText(empId, this.proId, " and vedEnviou = 0  and vdiProId = ", querySelect_6), null);

            Double qtdPendente = 0.0;
            try {
                if (cursor.moveToFirst()) {
                    qtdPendente = cursor.getDouble(0);
                }
            } finally {
                cursor.close();
            }
            db6.close();

            double qtdItemReload = 0;
            // When editing, the item's stored quantity is added back, so the item is not counted
            // against its own stock.
            if (vdiId > 0) {
                //Quantidade já gravada do item em edição
                SQLiteDatabase db3 = openOrCreateDatabase("maxvendas.db", MODE_PRIVATE, null);

                StringBuilder querySelect_3 = new StringBuilder();
                querySelect_3.append(" select vdiQtde from vendaItem where 1=1");
                querySelect_3.append(" and _id = ");

                cursor = AppUtils.rawQueryWithId(this.vdiId, querySelect_3, db3, null);
                try {
                    if (cursor.moveToFirst()) {
                        qtdItemReload = cursor.getDouble(0);
                    }
                } finally {
                    cursor.close();
                }
                db3.close();
            }

            // Available stock in the chosen packaging. Example: stock 100, pending 30, edited item
            // stored with 10 and factor 12 give (100 - 30 + 10) / 12 = 6.67, so a quantity of 7 is
            // rejected and 6 passes.
            double estoqueDisponivel = ((proEstoqueAtual - qtdPendente) + qtdItemReload) / fatorConversao;
            if (qtde > estoqueDisponivel) {
                app.emoji.AppUtils.showAlertDialog(this, "Quantidade informada superior ao estoque disponível! Est. Disp.: " + app.emoji.AppUtils.formatDecimal("#,##0.##", estoqueDisponivel));
                return;
            }

        }

        double valor = 0;
        try {
            valor = Double.parseDouble(((EditText) findViewById(R.id.dialog_pedido_item_add_vlr_unid)).getText().toString());
        } catch (NumberFormatException ex) {
            valor = 0;
        }

        // The unit price must parse to a non-zero number. Empty or invalid text reads as 0 and is
        // rejected.
        if (valor == 0) {
            app.emoji.AppUtils.showAlertDialog(this, "Valor unitário inválido!");
            return;
        }

        //Verificar se configurado para não vender menor que custo
        boolean cfgVedNaoVenderPrecoMenorCusto = false;
        SQLiteDatabase db3 = openOrCreateDatabase("maxvendas.db", MODE_PRIVATE, null);

        // The cost floor applies only when the config text equals "True" exactly. Any other value,
        // or no config row, leaves it off.
        StringBuilder querySelect_3 = new StringBuilder(" select " + "config.cofVedNaoVenderPrecoMenorCusto" + " from config" + " where 1=1" + " and empId = ");
        cursor = AppUtils.rawQueryWithId(empId, querySelect_3, db3, null);
        try {
            if (cursor.moveToFirst()) {
                String sCfgVedNaoVenderPrecoMenorCusto = cursor.getString(cursor.getColumnIndex("cofVedNaoVenderPrecoMenorCusto"));
                if (sCfgVedNaoVenderPrecoMenorCusto.equals("True")) {
                    cfgVedNaoVenderPrecoMenorCusto = true;
                }
            }
        } finally {
            cursor.close();
        }
        db3.close();

        if (cfgVedNaoVenderPrecoMenorCusto) {
            // Obtendo Preço de Custo
            SQLiteDatabase db7 = openOrCreateDatabase("maxvendas.db", MODE_PRIVATE, null);
            Double precoCusto = 0.0;

            StringBuilder querySelect_7 = new StringBuilder();
            querySelect_7.append(" select proCusto from produto where 1=1");
            querySelect_7.append(" and proId = ");

            cursor = db7.rawQuery(AppUtils.joinWithIdAndText(this.proId, empId, " and empId = ", querySelect_7), null);
            try {
                if (cursor.moveToFirst()) {
                    precoCusto = cursor.getDouble(cursor.getColumnIndex("proCusto"));
                }
            } finally {
                cursor.close();
            }
            db7.close();

            // A price below proCusto is rejected. With no product row the cost stays 0, so nothing
            // is rejected.
            if (valor < precoCusto) {
                app.emoji.AppUtils.showAlertDialog(this, "Sistema configurado para não vender produto com valor menor que preço de custo!");
                return;

            }
        }

        // A product with lot grids needs one chosen before saving.
        if (AppDbUtil.hasProductLot(openOrCreateDatabase("maxvendas.db", MODE_PRIVATE, null), empId, this.proId) && (this.proLote.equals(""))) {
            app.emoji.AppUtils.showAlertDialog(this, "Informar Grade do Produto!");
            return;
        }

        // This becomes the reference price for the rules below. Wholesale mode reads the
        // packaging's own price and falls back to the product's proAtacado when that is 0 or
        // missing. Retail mode reads the sale price for the current price table and unit.
        double valorItemTabelaPrecoVenda = 0.0;
        if (ActivityVendaDetalhe.tipoAtacado) {//Verifica para recuperar do banco o valor do produto com atacado
            SQLiteDatabase db9 = openOrCreateDatabase("maxvendas.db", MODE_PRIVATE, null);
            StringBuilder querySelect_9 = new StringBuilder();
            querySelect_9.append(" select pevPrecoVenda from produtoEmbalagemVenda where 1=1");
            querySelect_9.append(" and pevProId = " + String.valueOf(this.proId) + " and pevProUn = ?" + " and empId = " + String.valueOf(empId));

            cursor = db9.rawQuery(querySelect_9.toString(), new String[] { this.proUn });
            try {
                if (cursor.moveToFirst()) {
                    valorItemTabelaPrecoVenda = cursor.getDouble(cursor.getColumnIndex("pevPrecoVenda"));
                }
            } finally {
                cursor.close();
            }

            // db9 stays open for this fallback query and is closed after it.
            if (valorItemTabelaPrecoVenda == 0.00) {
                cursor = db9.rawQuery(
                        AppUtils.joinWithIdAndText(this.proId, empId, " and empId = ", new StringBuilder(" select proAtacado from produto where 1=1" + " and proId = ")), null);
                try {
                    if (cursor.moveToFirst()) {
                        valorItemTabelaPrecoVenda = cursor.getDouble(cursor.getColumnIndex("proAtacado"));
                    }
                } finally {
                    cursor.close();
                }
            }
            db9.close();
        } else {//Verifica para recuperar do banco o valor do produto com varejo
            //Obter preço do item da tabela de preço
            valorItemTabelaPrecoVenda = AppDbUtil
                    .getSalePrice(openOrCreateDatabase("maxvendas.db", MODE_PRIVATE, null), empId, this.proId, ActivityVendaDetalhe.produtoTabelaPrecoId, this.proUn, true);
        }

        //Obter Tabela Preço do Cliente.
        double valItemTabPreco = valorItemTabelaPrecoVenda;

        //Obtém o cliId a partir do Movimento
        int iCli_Id = VendasDatabase.getVendaClienteId(openOrCreateDatabase("maxvendas.db", MODE_PRIVATE, null), app.emoji.AppUtils.getEmpId(this), this.vedId, true);

        //Obter percentual desconto do cliente
        double descontoCliente = ClientRepository.getClientDiscount(openOrCreateDatabase("maxvendas.db", MODE_PRIVATE, null), app.emoji.AppUtils.getEmpId(this), iCli_Id, true);

        //Obtendo preço diferenciado
        double precoDiferenciado = VendasDatabase
                .getPrecoDiferenciado(openOrCreateDatabase("maxvendas.db", MODE_PRIVATE, null), empId, iCli_Id, this.proId, true);

        //Obtendo desconto diferenciado
        double aliqDescDiferenciado = 0;
        // A client special price above 0 replaces the reference outright and leaves the group
        // aliquot at 0. Otherwise the client's group price rule, if one exists, decides. For any
        // type other than "D" the aliquot is folded into the reference and cleared: table 50 with
        // aliquot 10 gives 45. For type "D" the reference stays and the aliquot is kept as the
        // item's discount.
        if (precoDiferenciado > 0) {
            //Como existe preço diferenciado cadastrado, este será o valor da tabela de preço.
            valItemTabPreco = precoDiferenciado;
        } else {
            int gruIdProduto = AppDbUtil.getProductGroup(openOrCreateDatabase("maxvendas.db", MODE_PRIVATE, null), empId, this.proId, true);

            if (app.emoji.AppUtils.hasGroupPrice(openOrCreateDatabase("maxvendas.db", MODE_PRIVATE, null), empId, iCli_Id, gruIdProduto, true)) {
                //Verificar a forma do percentual desconto do diferenciado
                aliqDescDiferenciado = app.emoji.AppUtils.getDiscountAliquot(openOrCreateDatabase("maxvendas.db", MODE_PRIVATE, null), empId, iCli_Id, gruIdProduto, true);

                String tipoPreco = app.emoji.AppUtils.getGroupPriceType(openOrCreateDatabase("maxvendas.db", MODE_PRIVATE, null), empId, iCli_Id, gruIdProduto);

                double valorTabela = AppDbUtil.getSalePrice(openOrCreateDatabase("maxvendas.db", MODE_PRIVATE, null), empId, this.proId, ActivityVendaDetalhe.produtoTabelaPrecoId, this.proUn, true);

                if (!tipoPreco.equals("D")) {
                    // The reduced price is used only when positive, so an aliquot of 100 or more
                    // leaves the earlier reference.
                    double result = valorTabela - aliqDescDiferenciado * valorTabela / 100;
                    if (result > 0.0) {
                        valItemTabPreco = result;
                    }
                    aliqDescDiferenciado = 0;
                }
            }
        }
        //Obtendo Valor Item OFerta
        double valorProdutoOferta = AppDbUtil.getPromotionPrice(openOrCreateDatabase("maxvendas.db", MODE_PRIVATE, null), empId, this.proId, this.proUn);
        // A promotion price above 0 overrides every earlier reference and clears the aliquot, so
        // the discount section below reads the typed fields instead.
        if (valorProdutoOferta > 0) {
            valItemTabPreco = valorProdutoOferta;
            aliqDescDiferenciado = 0; // como em onActivityResult: a oferta anula o percentual do grupo
        }

        // The price-change rules run only when the company lets users edit the unit price;
        // otherwise the disabled field's value goes through unchecked.
        if (ClientRepository.canChangeUnitPrice(openOrCreateDatabase("maxvendas.db", MODE_PRIVATE, null), app.emoji.AppUtils.getEmpId(this))) {
            //Tipo: Não permitir alterar o preço
            int tipoAlteraVlrUn = 0;
            SQLiteDatabase db5 = openOrCreateDatabase("maxvendas.db", MODE_PRIVATE, null);

            // cofAndroidAlteraVendaVlrUnTipo picks the rule; it stays 0 when the company has no
            // config row.
            StringBuilder querySelect_5 = new StringBuilder(" select " + "config.cofAndroidAlteraVendaVlrUnTipo" + " from config" + " where 1=1" + " and empId = ");

            cursor = AppUtils.rawQueryWithId(app.emoji.AppUtils.getEmpId(this), querySelect_5, db5, null);
            try {
                if (cursor.moveToFirst()) {
                    tipoAlteraVlrUn = cursor.getInt(cursor.getColumnIndex("cofAndroidAlteraVendaVlrUnTipo"));
                }
            } finally {
                cursor.close();
            }
            db5.close();

            // Type 0: the typed price may not go below the reference.
            if (tipoAlteraVlrUn == 0) {
                if (valItemTabPreco > valor) {
                    app.emoji.AppUtils.showAlertDialog(this, "Não é permitido alterar o valor do produto para valor Menor que do cadastro!"); //Retorna
                    return;
                }
            } else if (tipoAlteraVlrUn == 1) {
                //Tipo: Permitir preço até o desconto máximo da tabela de preço
                int tabPreco_Id = VendasDatabase.getVendaTabPreco(openOrCreateDatabase("maxvendas.db", MODE_PRIVATE, null), empId, vedId, true);
                // Type 1: the reference minus the price table's maximum discount percent is a
                // floor, and a lower typed price is raised to it without an alert. Reference 20
                // with 5% gives 19, so a typed 18 is saved as 19. A negative percentage skips the
                // floor, and other types apply no check.
                double tabPreco_DescontoPercentual = AppDbUtil
                        .getDiscountPercent(openOrCreateDatabase("maxvendas.db", MODE_PRIVATE, null), empId, this.proId, ActivityVendaDetalhe.tipoAtacado, tabPreco_Id, true);

                if (tabPreco_DescontoPercentual >= 0) {
                    Double valorPermitido = valItemTabPreco - valItemTabPreco * tabPreco_DescontoPercentual / 100;
                    if (valorPermitido > valor) {
                        valor = valorPermitido;
                    }
                }
            }

            // When the sale has no price table (id 0) or that table's percentage is 0, the typed
            // price also becomes the reference saved in vdiValorCad; otherwise the reference from
            // the rules above is kept.
            int iTaPr_Id = VendasDatabase.getVendaTabPreco(openOrCreateDatabase("maxvendas.db", MODE_PRIVATE, null), empId, vedId, true);
            Double taPr_Perc = app.emoji.AppUtils.getTapPerc(openOrCreateDatabase("maxvendas.db", MODE_PRIVATE, null), empId, iTaPr_Id, true);
            boolean vlr_permitir = false;

            if (iTaPr_Id == 0) {
                vlr_permitir = true;
            } else {
                if (taPr_Perc == 0) {
                    vlr_permitir = true;
                }
            }

            if (vlr_permitir) {
                valItemTabPreco = valor;
            }
        }

        //Abaixo Valida chama o método de descontos
        double desconto = 0;
        double iPerDesconto = 0.0;
        double Desconto_R = 0.0;

        // A type "D" group aliquot that survived the rules becomes the discount directly. The
        // typed fields and the limits below are then skipped.
        if (aliqDescDiferenciado > 0) {
            desconto = aliqDescDiferenciado;
        } else {

            try {
                // The field holds a magnitude and rdo_desconto (labelled Acréscimo) makes it
                // negative. So positive means discount and negative means surcharge, as in vdiDesc.
                iPerDesconto = Math.abs(Double.parseDouble(((EditText) findViewById(R.id.dialog_pedido_item_add_vdi_desc)).getText().toString()));
                if (((RadioButton) findViewById(R.id.dialog_pedido_item_add_rdo_desconto)).isChecked()) {
                    iPerDesconto = iPerDesconto * -1;
                }
            } catch (NumberFormatException ex) {
                iPerDesconto = 0.0;
            }
            desconto = iPerDesconto;

            // The currency field is read only when the percent field is empty or zero. It holds a
            // per-unit amount that is turned into a percentage of the unit price: 2.00 off a price
            // of 8.00 with rdo_desconto (Acréscimo) checked gives −25.
            if (iPerDesconto == 0) {
                try {
                    Desconto_R = Math.abs(Double.parseDouble(((EditText) findViewById(R.id.dialog_pedido_item_add_vdi_desc_reais)).getText().toString()));
                    if (((RadioButton) findViewById(R.id.dialog_pedido_item_add_rdo_desconto)).isChecked()) {
                        Desconto_R = Desconto_R * -1;
                    }
                } catch (NumberFormatException ex) {
                    Desconto_R = 0.0;
                }

                // The per-unit amount is converted only when it is non-zero and quantity times
                // price is positive; otherwise the discount stays 0.
                if (Desconto_R != 0 && qtde * valor > 0) {
                    desconto = Desconto_R * 100 / valor;
                }
            }

            // Over 99% shows an alert but does not stop the save. The discount drops to 0 and the
            // item is saved without it.
            if (desconto > 99) {
                app.emoji.AppUtils.showAlertDialog(this, "Percentual desconto inválido!");
                desconto = 0.0;
            }

            // A discount above the table's maximum is still accepted when it does not exceed the
            // client's registered discount. With a table maximum of 5 and a client discount of 8,
            // 7 is accepted, while 9 is refused and the percent field is reset to 5. A surcharge
            // is negative, so it never exceeds a non-negative maximum, and a negative maximum
            // skips the check.
            if (desconto != 0) {
                //Desconto permitido até % cadastrado da tabela de preço
                int iTabPreco_Id = VendasDatabase.getVendaTabPreco(openOrCreateDatabase("maxvendas.db", MODE_PRIVATE, null), empId, vedId, true);

                Double per = AppDbUtil
                        .getDiscountPercent(openOrCreateDatabase("maxvendas.db", MODE_PRIVATE, null), empId, this.proId, ActivityVendaDetalhe.tipoAtacado, iTabPreco_Id, true);
                if (per >= 0) {
                    if (desconto > per) {
                        if (desconto > descontoCliente) {
                            app.emoji.AppUtils.showAlertDialog(this, "Desconto do item superior ao máximo permitido!");
                            ((EditText) findViewById(R.id.dialog_pedido_item_add_vdi_desc)).setText(String.valueOf(per));
                            ((EditText) findViewById(R.id.dialog_pedido_item_add_vdi_desc_reais)).setText("0");
                            return;
                        }
                    }
                }

                //Produto em oferta não aceita desconto
                if (valorProdutoOferta > 0) {
                    // Any non-zero adjustment, a surcharge included, is refused for a promotion
                    // product, and both fields are cleared.
                    app.emoji.AppUtils.showAlertDialog(this, "Desconto não permitido para produto em oferta!");
                    ((EditText) findViewById(R.id.dialog_pedido_item_add_vdi_desc)).setText("0");
                    ((EditText) findViewById(R.id.dialog_pedido_item_add_vdi_desc_reais)).setText("0");
                    return;
                }
            }
        }

        //Validação para efetuar o desconto de atacarejo pela quantidade informada pelo usuário.
        double proAtacarejoQtd = 0, proAtacarejoVlrDesconto = 0;

        // Checks whether the product has an atacarejo rule, which needs both a threshold quantity
        // and a per-unit amount above 0.
        SQLiteDatabase db11 = openOrCreateDatabase("maxvendas.db", MODE_PRIVATE, null);
        StringBuilder query11 = new StringBuilder();
        query11.append(" select proId from produto where 1=1");
        query11.append(" and proId = " + String.valueOf(this.proId) + " and empId = " + String.valueOf(empId));
        query11.append(" and proAtacarejoQtd > 0 and proAtacarejoVlrDesconto > 0");

        cursor = db11.rawQuery(query11.toString(), null);
        Boolean temProduto = false;
        try {
            if (cursor.moveToFirst()) {
                temProduto = true;
            }
        } finally {
            cursor.close();
        }
        db11.close();

        // The rule values are read only when the company also uses atacarejo. Otherwise both stay
        // 0 and are saved as 0 on the row.
        boolean hasDiscountOfRetail = ClientRepository
                .usesWholesale(openOrCreateDatabase("maxvendas.db", MODE_PRIVATE, null), empId);

        if (temProduto && hasDiscountOfRetail) {
            SQLiteDatabase db12 = openOrCreateDatabase("maxvendas.db", MODE_PRIVATE, null);
            String sqlItensVenda = " select proId, proAtacarejoQtd, proAtacarejoVlrDesconto from produto where 1=1";
            StringBuilder queryAtaca = new StringBuilder(sqlItensVenda + " and proId = ");
            cursor = db12.rawQuery(AppUtils.joinWithIdAndText(this.proId, empId, " and empId = ", queryAtaca), null);
            try {
                // Reads the threshold and amount; if several rows came back, the last one's values
                // are kept.
                if (cursor.moveToFirst()) {
                    do {
                        proAtacarejoQtd = cursor.getDouble(cursor.getColumnIndex("proAtacarejoQtd"));
                        proAtacarejoVlrDesconto = cursor.getDouble(cursor.getColumnIndex("proAtacarejoVlrDesconto"));
                    } while (cursor.moveToNext());
                }
            } finally {
                cursor.close();
            }
        }

        // A product counts as a kit only when proKit is 1 and it has at least one produtoKit
        // component row. db15 serves both queries.
        Boolean temKIT = false;
        SQLiteDatabase db15 = openOrCreateDatabase("maxvendas.db", MODE_PRIVATE, null);
        StringBuilder query15 = new StringBuilder();
        query15.append(" select proId from produto where 1=1");
        query15.append(" and proKit = 1 and proId = ");

        cursor = db15.rawQuery(AppUtils.joinWithIdAndText(this.proId, empId, " and empId = ", query15), null);

        try {
            temKIT = cursor.moveToFirst();
        } finally {
            cursor.close();
        }

        if (temKIT) {
            StringBuilder query16 = new StringBuilder();
            query16.append(" select prkId, prkProIdItem from produtoKit where 1=1");
            query16.append(" and prkProIdBase = ");

            cursor = db15.rawQuery(AppUtils.joinWithIdAndText(this.proId, empId, " and empId = ", query16), null);

            try {
                temKIT = cursor.moveToFirst();
            } finally {
                cursor.close();
            }
        }
        db15.close();
        boolean flagProdIdPaiKit = false;
        int iProId_Item = 0;

        if (temKIT) {
            SQLiteDatabase db16 = openOrCreateDatabase("maxvendas.db", MODE_PRIVATE, null);
            String sqlItensVenda = " select produtoKit._id," + "\n prkProIdItem," + "\n prkQtd," + "\n prkVlrUn," + "\n proDescricao, " + "\n proUn "
                    + "\n from produtoKit" + "\n inner join produto on produtoKit.prkProIdItem = produto.proId and\n" +
                    "                       produtokit.empId = produto.empId\n" +
                    " where 1=1\n";
            // Component rows are joined with their own product to get each component's unit.
            StringBuilder queryKit = AppUtils.newBuilder(sqlItensVenda, AppUtils.buildIdString(empId, new StringBuilder(" and produto.empId = ")), " and prkProIdBase = ");
            cursor = AppUtils.rawQueryWithId(this.proId, queryKit, db16, null);
            try {
                if (cursor.moveToFirst()) {
                    //Itens do KIT gravados no lugar do produto base
                    flagProdIdPaiKit = true;
                    // Each component is written as its own new row in place of the base product.
                    // Its quantity is prkQtd times the typed quantity, so a kit of 2 A and 1 B
                    // sold 3 times gives 6 A and 3 B. Price and reference come from prkVlrUn, with
                    // no discount and no lot, and vdiKitProId records the base product so onCreate
                    // will not edit the row. The typed price and discount are not used.
                    do {
                        // Forcing vdiId to 0 makes every component an insert, even when the screen
                        // was opened to edit a row. proLote and proUn are overwritten with each
                        // component's values.
                        this.vdiId = 0;

                        iProId_Item = cursor.getInt(cursor.getColumnIndex("prkProIdItem"));
                        this.proLote = "";
                        this.proUn = cursor.getString(cursor.getColumnIndex("proUn"));
                        double newQTDE = cursor.getDouble(cursor.getColumnIndex("prkQtd")) * qtde;
                        valor = cursor.getDouble(cursor.getColumnIndex("prkVlrUn"));
                        valItemTabPreco = cursor.getDouble(cursor.getColumnIndex("prkVlrUn"));//Valor de tabela de preço
                        desconto = 0.0;

                        try {
                            ContentValues valores;
                            valores = new ContentValues();
                            valores.put("vdiVedId", vedId);
                            valores.put("vdiProId", iProId_Item);
                            valores.put("vdiLote", this.proLote);
                            valores.put("vdiProUn", this.proUn);
                            valores.put("vdiQtde", newQTDE);
                            valores.put("vdiDesc", 0.0);
                            valores.put("vdiValor", valor);
                            valores.put("vdiValorCad", valItemTabPreco);
                            valores.put("vdiKitProId", proId);
                            valores.put("v_proAtacarejoQtd", proAtacarejoQtd);
                            valores.put("v_proAtacarejoVlrDesconto", proAtacarejoVlrDesconto);

                            if (this.vdiId == 0) {
                                long resul = db16.insert("vendaItem", "_id", valores);
                                if (resul > 0) {
                                    app.emoji.AppUtils.showToast(ActivityVendaDetalhe_ItensAdd.this, "Item adicionado com sucesso.");
                                    // finish only closes the activity after this method returns,
                                    // so the loop goes on inserting the remaining components and
                                    // the atacarejo pass below still runs.
                                    finish();
                                } else {
                                    app.emoji.AppUtils.showToast(ActivityVendaDetalhe_ItensAdd.this, "Erro ao adicionar item.");
                                }
                            } else {
                                int resul = db16.update("vendaItem", valores, "_id=?", new String[] { String.valueOf(this.vdiId) });

                                if (resul > 0) {
                                    app.emoji.AppUtils.showToast(ActivityVendaDetalhe_ItensAdd.this, "Item atualizado com sucesso.");
                                    finish();
                                } else {
                                    app.emoji.AppUtils.showToast(ActivityVendaDetalhe_ItensAdd.this, "Erro ao atualizar item.");
                                }
                            }
                        } catch (Exception ex) {
                            app.emoji.AppUtils.showToast(ActivityVendaDetalhe_ItensAdd.this, ex.getMessage());
                        }

                    } while (cursor.moveToNext());
                }
            } finally {
                cursor.close();
            }
        }

        // The single-row path runs for any non-kit product, and also for a kit product whose
        // component join returns no rows.
        if (!(flagProdIdPaiKit && temKIT)) {
            try {
                SQLiteDatabase db17 = openOrCreateDatabase("maxvendas.db", MODE_PRIVATE, null);
                ContentValues valores = new ContentValues();
                valores.put("vdiVedId", vedId);
                valores.put("vdiProId", proId);
                valores.put("vdiLote", this.proLote);
                valores.put("vdiProUn", this.proUn);
                valores.put("vdiQtde", qtde);
                // vdiDesc is stored as a fraction: 10 becomes 0.1 and a surcharge of 5 becomes
                // -0.05, matching the * 100 used when onCreate reads it back.
                valores.put("vdiDesc", desconto / 100);
                valores.put("vdiValor", valor);
                valores.put("vdiValorCad", valItemTabPreco);
                valores.put("v_proAtacarejoQtd", proAtacarejoQtd);
                valores.put("v_proAtacarejoVlrDesconto", proAtacarejoVlrDesconto);
                // vdiId 0 inserts a row; any other value updates the row with that id. Both
                // branches close the database before finishing.
                if (this.vdiId == 0) {
                    long resul = db17.insert("vendaItem", "_id", valores);

                    if (resul > 0) {
                        db17.close();
                        app.emoji.AppUtils.showToast(ActivityVendaDetalhe_ItensAdd.this, "Item adicionado com sucesso.");
                        finish();
                    } else {
                        db17.close();
                        app.emoji.AppUtils.showToast(ActivityVendaDetalhe_ItensAdd.this, "Erro ao adicionar item.");
                    }
                } else {
                    int resul = db17.update("vendaItem", valores, "_id=?", new String[] { String.valueOf(this.vdiId) });
                    if (resul > 0) {
                        db17.close();
                        app.emoji.AppUtils.showToast(ActivityVendaDetalhe_ItensAdd.this, "Item atualizado com sucesso.");
                        finish();
                    } else {
                        db17.close();
                        app.emoji.AppUtils.showToast(ActivityVendaDetalhe_ItensAdd.this, "Erro ao atualizar item.");
                    }
                }
            } catch (Exception ex) {
                app.emoji.AppUtils.showToast(ActivityVendaDetalhe_ItensAdd.this, ex.getMessage());
            }
        }

        // After the write, even one that failed, atacarejo discounts are recomputed for the whole
        // sale.
        int idEmp = app.emoji.AppUtils.getEmpId(this);
        boolean usaAtacarejo = ClientRepository.usesWholesale(openOrCreateDatabase("maxvendas.db", MODE_PRIVATE, null), idEmp);
        //Adicionando esta validação para aplicar o desconto de atacarejo depois de ter adicionado os produtos para o percentual ser aplicado automaticamente.
        SQLiteDatabase db14 = openOrCreateDatabase("maxvendas.db", MODE_PRIVATE, null);
        StringBuilder query14 = new StringBuilder();
        // Selects every row of this sale that carries an atacarejo threshold and amount.
        query14.append(" select vdiProId, vdiValor, v_proAtacarejoQtd, v_proAtacarejoVlrDesconto from vendaItem where 1=1");
        query14.append(" and vdiVedId = " + String.valueOf(this.vedId) + " and v_proAtacarejoQtd > 0 " + " and v_proAtacarejoVlrDesconto > 0");

        cursor = db14.rawQuery(query14.toString(), null);

        try {
            if (cursor.moveToFirst()) {
                do {
                    int vdiProId = cursor.getInt(cursor.getColumnIndex("vdiProId"));
                    double vdiVlrUn = cursor.getDouble(cursor.getColumnIndex("vdiValor"));
                    double proAtacarejoQtdTB = cursor.getDouble(cursor.getColumnIndex("v_proAtacarejoQtd"));
                    double proAtacarejoVlrDescontoATIVO = cursor.getDouble(cursor.getColumnIndex("v_proAtacarejoVlrDesconto"));
                    double vdidesc = 0;

                    StringBuilder query18 = new StringBuilder();
                    // Totals the quantity of that product across all rows of the sale, so several
                    // rows of the same product count together toward the threshold.
                    query18.append(" select sum(vdiQtde) as vQtdTt from vendaItem where 1=1");
                    query18.append(" and vdiVedId = " + String.valueOf(this.vedId) + " and vdiProId = " + String.valueOf(vdiProId));

                    Cursor cursorQtd = db14.rawQuery(query18.toString(), null);

                    try {
                        if (cursorQtd.moveToFirst()) {
                            do {
                                // getInt reads the total as a whole number, so a total of 9.5 is
                                // compared with a threshold of 10 as 9.
                                int vQtdTt = cursorQtd.getInt(cursorQtd.getColumnIndex("vQtdTt"));
                                if (vQtdTt >= proAtacarejoQtdTB) {
                                    double result = vdiVlrUn - proAtacarejoVlrDescontoATIVO;
                                    // The fixed amount becomes a percentage of the unit price:
                                    // price 10 with 1.50 off gives result 8.50 and vdidesc 100 -
                                    // 85 = 15. Below the threshold vdidesc stays 0, and the rows
                                    // are left as they are.
                                    vdidesc = 100 - ((result * 100) / vdiVlrUn);
                                }
                            } while (cursorQtd.moveToNext());
                        }
                    } finally {
                        cursorQtd.close();
                    }

                    // Writes the fraction (0.15) into vdiDesc on every row of that product in the
                    // sale, replacing any discount typed for them, and records the percentage in
                    // v_AliqDescAtacarejoAplicada. Nothing is updated unless the company uses
                    // atacarejo.
                    if (vdidesc != 0 && usaAtacarejo) {
                        String sSqlUpdate = " update vendaItem set " +
                                " vdiDesc = " + String.valueOf(vdidesc / 100) + " , v_AliqDescAtacarejoAplicada = " + String.valueOf(vdidesc) + " where 1=1 "
                                + " and vdiVedId = " + String.valueOf(this.vedId) + " and vdiProId = " + String.valueOf(vdiProId);

                        db14.execSQL(sSqlUpdate);
                    }
                } while (cursor.moveToNext());
            }
        } finally {
            cursor.close();
        }
    }

    //-----------------------------------------------------------
    public void SelecionaProLoteClick(View v) {
        // The lot picker needs a chosen product and opens only for products that have lot grids;
        // its result arrives under requestLot.
        if (this.proId == valorPadrao) {
            app.emoji.AppUtils.showAlertDialog(this, "Produto não informado!");
            return;
        }

        int empId = app.emoji.AppUtils.getEmpId(this);
        if (!AppDbUtil.hasProductLot(openOrCreateDatabase("maxvendas.db", MODE_PRIVATE, null), empId, this.proId)) {
            app.emoji.AppUtils.showAlertDialog(this, "Produto não possui Grade!");
            return;
        }

        Intent i = new Intent(getBaseContext(), ActivityProLote.class);
        i.putExtra("parTelaVenda", true);
        i.putExtra("parTelaVenda_ProId", proId);
        startActivityForResult(i, requestLot);
    }

    //-----------------------------------------------------------
    public void SelecionaProdutoClick(View v) {
        // Opens the product picker with the sale's price table settings and wholesale flag, plus
        // the last search filter held in ActivityVendaDetalhe's static fields. onActivityResult
        // writes the filter back, so the next search starts where this one ended.
        Intent i = new Intent(getBaseContext(), ActivityProduto.class);
        //parâmetros necessários pra saber quem está chamando e passar respectivo filtro
        i.putExtra("parTelaVenda", true);
        i.putExtra("parTelaVenda_ProId", valorPadrao);
        i.putExtra("parTelaVenda_ProDescricao", "");
        i.putExtra("parTelaVenda_TabPrecoId", ActivityVendaDetalhe.tabPrecoId);
        i.putExtra("parTelaVenda_TabelaPrecoId", ActivityVendaDetalhe.produtoTabelaPrecoId);
        i.putExtra("parTelaVenda_UsaAtacado", ActivityVendaDetalhe.tipoAtacado);

        i.putExtra("parFiltroPesqPro_Index", ActivityVendaDetalhe.filtroIndice);
        i.putExtra("parFiltroPesqPro_Text", ActivityVendaDetalhe.filtroTexto);

        startActivityForResult(i, requestProduct);
    }

    //-----------------------------------------------------------
    public void SelecionaProdutoEmbalagemVendaClick(View v) {
        // The packaging picker opens only for a chosen product that has at least one
        // produtoEmbalagemVenda row for this company.
        if (this.proId == valorPadrao) {
            app.emoji.AppUtils.showAlertDialog(this, "Produto não informado!");
            return;
        }

        int empId = app.emoji.AppUtils.getEmpId(this);

        SQLiteDatabase db = openOrCreateDatabase("maxvendas.db", MODE_PRIVATE, null);
        Cursor cursor;

        StringBuilder querySelect = new StringBuilder(" select pevId from produtoEmbalagemVenda where 1=1" + " and pevProId = ");

        cursor = db.rawQuery(AppUtils.joinWithIdAndText(this.proId, empId, " and empId = ", querySelect), null);

        Boolean temRegistro = false;
        try {
            if (cursor.moveToFirst()) {
                temRegistro = true;
            }
        } finally {
            cursor.close();
        }

        db.close();

        if (!temRegistro) {
            app.emoji.AppUtils.showAlertDialog(this, "Produto não possui Embalagem de Venda!");
            return;
        }

        Intent i = new Intent(getBaseContext(), ActivityProdutoEmbalagemVenda.class);

        i.putExtra("parTelaVenda", true);
        i.putExtra("parTelaVenda_ProId", proId);
        i.putExtra("parTelaVenda_TabelaPrecoId", ActivityVendaDetalhe.produtoTabelaPrecoId);
        startActivityForResult(i, requestPackaging);
    }

    //-----------------------------------------------------------
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Product result: the extras are read only on RESULT_OK. A cancelled picker leaves vProId
        // at 0, so only the "not changed" message is shown and the current product stays.
        if (requestCode == requestProduct) { //Cadastro Produto
            int vProId = valorPadrao;
            String vProDescricao = "";
            double vProVenda = 0.00;
            if (resultCode == RESULT_OK) {
                vProId = data.getIntExtra("parTelaVenda_ProId", valorPadrao);
                vProDescricao = data.getStringExtra("parTelaVenda_ProDescricao");
                vProVenda = data.getDoubleExtra("parTelaVenda_ProVenda", 0.00);

                ActivityVendaDetalhe.filtroIndice = data.getIntExtra("parFiltroPesqPro_Index", 0);
                ActivityVendaDetalhe.filtroTexto = data.getStringExtra("parFiltroPesqPro_Text");
            }

            if (vProId > 0)
            {
                Button btnSelPro = (Button) findViewById(R.id.dialog_pedido_item_add_sel_pro);
                btnSelPro.setText(vProDescricao);

                this.proId = vProId;

                EditText edtVdiValor = (EditText) findViewById(R.id.dialog_pedido_item_add_vlr_unid);
                EditText edtVdiDesc = (EditText) findViewById(R.id.dialog_pedido_item_add_vdi_desc);

                //Validar percentual de desconto
                double descontoPercentual = 0.00;

                int empId = app.emoji.AppUtils.getEmpId(this);
                // Choosing a product resets the unit to the product's default, and the price
                // returned by the picker is the starting reference.
                this.proUn = AppDbUtil.getProductUnit(openOrCreateDatabase("maxvendas.db", MODE_PRIVATE, null), empId, this.proId);

                double valorItemTabelaPrecoVenda = vProVenda;

                //Obter Tabela Preço do Cliente.
                double valItemTabPreco = valorItemTabelaPrecoVenda;

                //Obtém o cliId a partir do Movimento
                int iCli_Id = VendasDatabase.getVendaClienteId(openOrCreateDatabase("maxvendas.db", MODE_PRIVATE, null), app.emoji.AppUtils.getEmpId(this), this.vedId, true);

                //Obtendo preço diferenciado
                double precoDiferenciado = VendasDatabase
                        .getPrecoDiferenciado(openOrCreateDatabase("maxvendas.db", MODE_PRIVATE, null), empId, iCli_Id, this.proId, true);

                //Obtendo desconto diferenciado
                if (precoDiferenciado > 0) {
                    //Como existe preço diferenciado cadastrado, este será o valor da tabela de preço.
                    valItemTabPreco = precoDiferenciado;
                } else {
                    // Same group rule as in GravarClick, except that the promotion price is
                    // checked only here, inside the group branch. There it cancels the group
                    // aliquot and skips the group adjustment, and the field then shows the picker
                    // price.
                    int gruIdProduto = AppDbUtil
                            .getProductGroup(openOrCreateDatabase("maxvendas.db", MODE_PRIVATE, null), empId, this.proId, true);

                    if (app.emoji.AppUtils.hasGroupPrice(openOrCreateDatabase("maxvendas.db", MODE_PRIVATE, null), empId, iCli_Id, gruIdProduto, true)) {
                        //Verificar a forma do percentual desconto do diferenciado
                        descontoPercentual = app.emoji.AppUtils
                                .getDiscountAliquot(openOrCreateDatabase("maxvendas.db", MODE_PRIVATE, null), empId, iCli_Id, gruIdProduto, true);

                        String tipoPreco = app.emoji.AppUtils.getGroupPriceType(openOrCreateDatabase("maxvendas.db", MODE_PRIVATE, null), empId, iCli_Id, gruIdProduto);

                        double priceOffer = AppDbUtil
                                .getPromotionPrice(openOrCreateDatabase("maxvendas.db", MODE_PRIVATE, null), empId, this.proId, this.proUn);

                        if (priceOffer > 0) {
                            descontoPercentual = 0; //Anulando descontoPercentual para não da conflito.
                        } else {
                            double valorTabela = AppDbUtil.getSalePrice(openOrCreateDatabase("maxvendas.db", MODE_PRIVATE, null), empId, this.proId, ActivityVendaDetalhe.produtoTabelaPrecoId, this.proUn, true);
                            if (!tipoPreco.equals("D")) {
                                double result = valorTabela - descontoPercentual * valorTabela / 100;
                                if (result > 0.0) {
                                    valItemTabPreco = result;
                                }

                                descontoPercentual = 0;
                            }
                        }
                    }
                }

                // The reference price goes into the price field, even when that field is disabled.
                edtVdiValor.setText(String.valueOf(valItemTabPreco));

                // Only a surviving type "D" aliquot changes the adjustment: a positive one checks
                // rdoAcrescimo, a negative one checks rdoDesconto and shows its magnitude. Zero
                // leaves whatever the fields held, such as the client preset from onCreate.
                if (descontoPercentual != 0) {
                    RadioButton rdoDesconto = (RadioButton) findViewById(R.id.dialog_pedido_item_add_rdo_desconto);
                    RadioButton rdoAcrescimo = (RadioButton) findViewById(R.id.dialog_pedido_item_add_rdo_acrescimo);
                    if (descontoPercentual > 0) {
                        rdoAcrescimo.setChecked(true);
                        rdoDesconto.setChecked(false);
                    } else {
                        if (descontoPercentual < 0) {
                            descontoPercentual = java.lang.Math.abs(descontoPercentual);
                            rdoAcrescimo.setChecked(false);
                            rdoDesconto.setChecked(true);
                        }
                    }

                    edtVdiDesc.setText(String.valueOf(descontoPercentual));
                }

                Button btnSelEmbalagemVenda = (Button) findViewById(R.id.dialog_pedido_item_add_sel_EmbVenda);

                // An empty default unit shows the placeholder text on the packaging button.
                if (this.proUn.equals("")) {
                    btnSelEmbalagemVenda.setText("Embalagem de Venda");
                } else {
                    btnSelEmbalagemVenda.setText(this.proUn);
                }

                // The price field has no text watcher, so the preview is refreshed here after the
                // setText calls.
                RecalcularValores();
                app.emoji.AppUtils.showToast(ActivityVendaDetalhe_ItensAdd.this, "Produto alterado!");
            } else {
                app.emoji.AppUtils.showToast(ActivityVendaDetalhe_ItensAdd.this, "Produto não alterado!");
            }
        }

        // Lot result: an empty selection, or a cancelled picker, keeps the current lot.
        if (requestCode == requestLot) { //Controle Lote Produto
            String vProLote = "";
            if (resultCode == RESULT_OK) {
                vProLote = data.getStringExtra("parTelaVenda_ProLote");
            }

            if (!vProLote.equals(""))
            {
                Button btnSelProLote = (Button) findViewById(R.id.dialog_pedido_item_add_sel_pro_lote);
                btnSelProLote.setText(vProLote);
                this.proLote = vProLote;

                RecalcularValores();

                app.emoji.AppUtils.showToast(ActivityVendaDetalhe_ItensAdd.this, "Grade alterada!");
            } else {
                app.emoji.AppUtils.showToast(ActivityVendaDetalhe_ItensAdd.this, "Grade não alterada!");
            }
        }

        // Packaging result: the unit changes, and the price field takes the packaging's price only
        // when it is above 0; otherwise the old price stays.
        if (requestCode == requestPackaging) { //Embalagem de Venda
            String vProEmbalagem = "";
            double vProEmbalagemValor = 0;

            if (resultCode == RESULT_OK) {
                vProEmbalagem = data.getStringExtra("parTelaVenda_ProdutoEmbalagemVenda");
                vProEmbalagemValor = data.getDoubleExtra("parTelaVenda_ProdutoEmbalagemVendaValor", 0);
            }

            if (!vProEmbalagem.equals(""))
            {
                Button btnSelUnid = (Button) findViewById(R.id.dialog_pedido_item_add_sel_EmbVenda);
                btnSelUnid.setText(vProEmbalagem);
                this.proUn = vProEmbalagem;

                if (vProEmbalagemValor > 0) {
                    EditText edtVdiValor = (EditText) findViewById(R.id.dialog_pedido_item_add_vlr_unid);
                    edtVdiValor.setText(String.valueOf(vProEmbalagemValor));
                }

                RecalcularValores();

                app.emoji.AppUtils.showToast(ActivityVendaDetalhe_ItensAdd.this, "Embalagem de venda alterada!");
            } else {
                app.emoji.AppUtils.showToast(ActivityVendaDetalhe_ItensAdd.this, "Embalagem de venda não alterada!");
            }
        }
    }

    //-----------------------------------------------------------
    //Calcula área de valores
    public final void RecalcularValores() {
        //Atualizar Totais
        //Obter valores digitados
        Double vQtde = app.emoji.AppUtils.parseDoubleOrZero(((EditText) findViewById(R.id.dialog_pedido_item_add_vdi_qtde)).getText().toString());

        // Blank or invalid text counts as 0, so this can run at any time, including from
        // ZerarDados before a product is chosen.
        Double vVlrUn = app.emoji.AppUtils.parseDoubleOrZero(((EditText) findViewById(R.id.dialog_pedido_item_add_vlr_unid)).getText().toString());

        Double vAliqDesc = app.emoji.AppUtils.parseDoubleOrZero(((EditText) findViewById(R.id.dialog_pedido_item_add_vdi_desc)).getText().toString());
        RadioButton rdoDesconto = (RadioButton) findViewById(R.id.dialog_pedido_item_add_rdo_desconto);
        // A checked rdoDesconto makes the percentage negative, the same sign GravarClick gives it.
        if (rdoDesconto.isChecked()) {

            vAliqDesc = vAliqDesc * (-1);
        }

        // vTabela is the gross total, vValor the adjusted unit price and vTotal the adjusted
        // total. Quantity 3, price 10 and a positive 5 give 30.00, 9.50 and 28.50; with
        // rdoDesconto checked, -5 gives 10.50 and 31.50. The currency field is not included.
        Double vTabela = vVlrUn * vQtde;
        Double vValor = vVlrUn - (vVlrUn * vAliqDesc / 100);
        Double vTotal = vValor * vQtde;

        TextView txtQtde = (TextView) findViewById(R.id.tvDialog_pedido_item_add_qtde);
        final TextView txtVlrUn = (TextView) findViewById(R.id.tvDialog_pedido_item_add_valorun);
        TextView txtVDesc = (TextView) findViewById(R.id.tvDialog_pedido_item_add_desc);
        TextView txtTabela = (TextView) findViewById(R.id.tvDialog_pedido_item_add_Tabela);
        TextView txtValor = (TextView) findViewById(R.id.tvDialog_pedido_item_add_valor);
        TextView txtTotal = (TextView) findViewById(R.id.tvDialog_pedido_item_add_total);

        txtQtde.setText(app.emoji.AppUtils.formatDecimal("#,##0.##", vQtde));
        txtVlrUn.setText(app.emoji.AppUtils.formatCurrency(vVlrUn));
        txtTabela.setText(app.emoji.AppUtils.formatCurrency(vTabela));
        txtVDesc.setText(app.emoji.AppUtils.formatDecimal("#0.##", vAliqDesc) + "%");
        txtValor.setText(app.emoji.AppUtils.formatCurrency(vValor));
        txtTotal.setText(app.emoji.AppUtils.formatCurrency(vTotal));
    }

    //-----------------------------------------------------------
    //Limpa os campos e volta aos valores padrão
    public final void ZerarDados() {
        // Restores the product and lot buttons, clears proId, proLote and proUn, and sets quantity
        // 1, percent 0 and price 0. The packaging button, the currency field and the radios keep
        // their state.
        Button btnSelPro = (Button) findViewById(R.id.dialog_pedido_item_add_sel_pro);
        Button btnSelProLote = (Button) findViewById(R.id.dialog_pedido_item_add_sel_pro_lote);
        EditText edtVdiQtde = (EditText) findViewById(R.id.dialog_pedido_item_add_vdi_qtde);
        EditText edtVdiDesc = (EditText) findViewById(R.id.dialog_pedido_item_add_vdi_desc);
        EditText edtVdiValor = (EditText) findViewById(R.id.dialog_pedido_item_add_vlr_unid);

        btnSelPro.setText("Produto");
        btnSelProLote.setText("Grade Produto");

        this.proId = valorPadrao;
        this.proLote = "";
        this.proUn = "";
        edtVdiQtde.setText("1");
        edtVdiDesc.setText("0");
        edtVdiValor.setText("0");

        // Refreshes the preview so it matches the reset fields.
        RecalcularValores();
    }

    //-----------------------------------------------------------
    //Validar quantidade do item de acordo com proMultiplo do cadastro de produtos
    public final void adicionaProdutoMultiplo() {
        // Reads proMultiplo for the current product. With no product or no row it stays 0, and
        // nothing changes.
        int empId = app.emoji.AppUtils.getEmpId(this);

        SQLiteDatabase db2 = openOrCreateDatabase("maxvendas.db", MODE_PRIVATE, null);
        double vQtdMultiplo = 0;
        Cursor cursor;
        StringBuilder querySelect = new StringBuilder();
        querySelect.append(" select proMultiplo from produto where 1=1");
        querySelect.append(" and proId = ");

        cursor = db2.rawQuery(AppUtils.joinWithIdAndText(this.proId, empId, " and empId = ", querySelect), null);

        try {
            if (cursor.moveToFirst()) {
                vQtdMultiplo = cursor.getDouble(cursor.getColumnIndex("proMultiplo"));
            }
        } finally {
            cursor.close();
        }
        db2.close();

        // The typed quantity counts multiples: proMultiplo 6 and a typed 2 become 12. Only the
        // first adjustment applies; without the flag, a focus loss followed by GravarClick would
        // turn 12 into 72.
        if (vQtdMultiplo > 0 && qtdAjustada == false) {

            EditText edtVdiQtd = (EditText) findViewById(R.id.dialog_pedido_item_add_vdi_qtde);
            double vdiQtde = 0;
            try {
                // Empty or non-numeric text leaves the field unchanged.
                vdiQtde = Double.parseDouble(edtVdiQtd.getText().toString());
            } catch (NumberFormatException ex) {
                //Quantidade vazia ou inválida: nada a ajustar
                return;
            }

            //Validação para multiplicar a quantidade de acordo com o proMultiplo caso seja diferente de 0
            vdiQtde = vQtdMultiplo * vdiQtde;

            // When the result equals the typed value, as with a multiple of 1, the field and the
            // flag are left untouched.
            if (vdiQtde != Double.parseDouble(edtVdiQtd.getText().toString())) {
                // setText fires the quantity watcher, which refreshes the preview.
                edtVdiQtd.setText(String.valueOf(vdiQtde));
                qtdAjustada = true;
                app.emoji.AppUtils.showToast(ActivityVendaDetalhe_ItensAdd.this, "Qtd. do Item ajustada para o múltiplo.");
            }
        }
    }

    //-----------------------------------------------------------
    public void edtVdiDescClick(View v) {
        // Clearing on click lets the user type a fresh percentage; the preview updates when focus
        // leaves the field.
        EditText edtVdiDesc = (EditText) findViewById(R.id.dialog_pedido_item_add_vdi_desc);
        edtVdiDesc.setText("");
    }

    //-----------------------------------------------------------
    public void edtVdiDescVlrClick(View v) {
        // Clearing on click lets the user type a fresh amount. It is only used on save, when the
        // percent field is 0.
        EditText edtVdiDesc_Reais = (EditText) findViewById(R.id.dialog_pedido_item_add_vdi_desc_reais);
        edtVdiDesc_Reais.setText("");
    }

    //-----------------------------------------------------------
    public void rdgDescontoClick(View v) {
        // Keeps exactly one radio checked: rdoDesconto takes the opposite of rdoAcrescimo's state.
        // The preview is then refreshed with the new sign.
        RadioButton rdoDesconto = (RadioButton) findViewById(R.id.dialog_pedido_item_add_rdo_desconto);
        RadioButton rdoAcrescimo = (RadioButton) findViewById(R.id.dialog_pedido_item_add_rdo_acrescimo);
        if (rdoAcrescimo.isChecked()) {
            rdoDesconto.setChecked(false);
        } else {
            rdoDesconto.setChecked(true);
        }

        RecalcularValores();
    }

    //-----------------------------------------------------------
    public void rdgAcrescimoClick(View v) {
        // Mirror of rdgDescontoClick: rdoAcrescimo takes the opposite of rdoDesconto's state, then
        // the preview is refreshed.
        RadioButton rdoDesconto = (RadioButton) findViewById(R.id.dialog_pedido_item_add_rdo_desconto);
        RadioButton rdoAcrescimo = (RadioButton) findViewById(R.id.dialog_pedido_item_add_rdo_acrescimo);
        if (rdoDesconto.isChecked()) {
            rdoAcrescimo.setChecked(false);
        } else {
            rdoAcrescimo.setChecked(true);
        }

        RecalcularValores();
    }
}
