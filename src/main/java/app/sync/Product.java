package app.sync;

/**
 * One "produto" record as SyncXmlParser.parseProducts reads it; each field holds its tag's raw text
 * (null when the tag is absent). SincronizarTask stores it in table produto.
 */
public class Product {
    public String id;
    public String code;
    public String description;
    public String unit;
    public String weight;
    public String cost;
    public String price;
    public String wholesalePrice;
    public String stock;
    public String discount;
    public String maxDiscount;
    public String wholesaleDiscount;
    public String maxWholesaleDiscount;
    public String manufacturer;
    public String cst1;
    public String cst2;
    public String csosn;
    public String multiple;
    public String application;
    public String ipi;
    public String useProductComission;
    public String comission;
    public String group;
    public String offer;
    public String offerValue;
    public String offerUnits;
    public String expectedArrivalDate;
    public String isKit;
    public String suggestedPrice;
    public String wholesaleQtd;
    public String wholesaleDiscountValue;
    public String averageSales;
    public String calculatePendingStock;
}
