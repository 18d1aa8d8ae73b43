/*
 * Plain data holder, one instance per config record, with only public String fields. Nothing is
 * validated or converted here, so flags, day counts and rates remain text until they are stored.
 */
package app.sync;

/**
 * One "config" record as SyncXmlParser.parseConfigs reads it; each field holds its tag's raw text
 * (null when the tag is absent). SincronizarTask stores it in table config.
 */
public class Config {
    public String companyName;
    public String cnpj;
    public String blockQuantityExpiredDays;
    public String maxSaleCompanyId;
    public String login;
    public String userName;
    public String simpleNational;
    public String toleranceDaysInterest;
    public String interestDay;
    public String changeSaleValueUn;
    public String typeChangeSaleValueUn;
    public String androidMessageFooter;
    public String maxDaysNotUpdate;
    /**
     * This field and the next are separate; each keeps its own tag's text and nothing here ties
     * them together.
     */
    public String vedEstoqNeg;
    public String notSellNegativeStock;
    public String useDifferentiatedPrices;
    public String notShowWholesale;
    public String productSearchType;
    public String clientSearchType;
    /**
     * Kept as raw text, so any range check on the percent must happen where it is converted.
     */
    public String maxDiscount;
    public String sellWholesalePriceByDefault;
    public String usePriceTable;
    public String lateFineRate;
    public String userBlockProductRegister;
    public String androidNotPermitSaleClientLate;
    public String useOptic;
    public String notSellBelowCost;
    public String calculateTxtDataSales;
    public String androidDiscountAtacarejoAuto;
    public String uf;
    public String fantasyName;
    public String fone;
    public String address;
    public String addressNumber;
    public String neighborhood;
    public String city;
}
