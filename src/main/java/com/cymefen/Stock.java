/*
 * Holds one stone's row as the list screens keep it. The constructor sets every field once and the
 * getters read them back. The selected flag is the only field that can change later; the list's
 * check boxes write it and the tests read it.
 */
package com.cymefen;

/** A stone of the shop's stock, as the server lists it; selected is its check box in a list. */
public class Stock {

    /**
     * Every value is kept as the server's string, numeric ones such as price or DepthPercent
     * included. Anyone ordering or summing must parse it, as ScreenTest.assertOrder does by trying
     * a number first and falling back to case-insensitive text.
     */
    private String stockid, shape, certificateno, size, color, clarity, cut, price,
            LabTitle, FinalPrice, SymmetryTitle, PolishTitle, DepthPercent, TablePercent,
            MeasLength, MeasWidth, MeasDepth, GirdleSizeMin, GirdleSizeMax, GirdleConditionTitle,
            CuletSizeTitle, CuletConditionTitle, FluorescenceColorTitle, FluorescenceIntensityTitle, HasCertFile;
    /**
     * Package-private rather than private, so code in com.cymefen can set it directly as well as
     * through setSelected.
     */
    boolean selected;

    /**
     * All parameters but the last are Strings, in the same order as the fields. Two swapped
     * arguments therefore still compile and only show up as wrong values on screen. The last
     * parameter sets the initial check state.
     */
    public Stock(String stockid, String shape, String certificateno, String size, String color,
            String clarity, String cut, String price, String LabTitle, String FinalPrice,
            String SymmetryTitle, String PolishTitle, String DepthPercent, String TablePercent, String MeasLength,
            String MeasWidth, String MeasDepth, String GirdleSizeMin, String GirdleSizeMax, String GirdleConditionTitle,
            String CuletSizeTitle, String CuletConditionTitle, String FluorescenceColorTitle, String FluorescenceIntensityTitle, String HasCertFile, boolean selected) {
        this.stockid = stockid;
        this.shape = shape;
        this.certificateno = certificateno;
        this.size = size;
        this.color = color;
        this.clarity = clarity;
        this.cut = cut;
        this.price = price;
        this.LabTitle = LabTitle;
        this.FinalPrice = FinalPrice;
        this.SymmetryTitle = SymmetryTitle;
        this.PolishTitle = PolishTitle;
        this.DepthPercent = DepthPercent;
        this.TablePercent = TablePercent;
        this.MeasLength = MeasLength;
        this.MeasWidth = MeasWidth;
        this.MeasDepth = MeasDepth;
        this.GirdleSizeMin = GirdleSizeMin;
        this.GirdleSizeMax = GirdleSizeMax;
        this.GirdleConditionTitle = GirdleConditionTitle;
        this.CuletSizeTitle = CuletSizeTitle;
        this.CuletConditionTitle = CuletConditionTitle;
        this.FluorescenceColorTitle = FluorescenceColorTitle;
        this.FluorescenceIntensityTitle = FluorescenceIntensityTitle;
        this.HasCertFile = HasCertFile;
        this.selected = selected;
    }

    public String getStockid() {
        return stockid;
    }

    public String getShape() {
        return shape;
    }

    public String getCertificateno() {
        return certificateno;
    }

    public String getSize() {
        return size;
    }

    public String getColor() {
        return color;
    }

    public String getClarity() {
        return clarity;
    }

    public String getCut() {
        return cut;
    }

    /**
     * The price column's sort in SearchResultTest is checked against this value.
     */
    public String getPrice() {
        return price;
    }

    public String getLabTitle() {
        return LabTitle;
    }

    /**
     * The discount column's sort in SearchResultTest is checked against this value, not against
     * getPrice.
     */
    public String getFinalPrice() {
        return FinalPrice;
    }

    public String getSymmetryTitle() {
        return SymmetryTitle;
    }

    public String getPolishTitle() {
        return PolishTitle;
    }

    public String getDepthPercent() {
        return DepthPercent;
    }

    public String getTablePercent() {
        return TablePercent;
    }

    public String getMeasLength() {
        return MeasLength;
    }

    public String getMeasWidth() {
        return MeasWidth;
    }

    public String getMeasDepth() {
        return MeasDepth;
    }

    public String getGirdleSizeMin() {
        return GirdleSizeMin;
    }

    public String getGirdleSizeMax() {
        return GirdleSizeMax;
    }

    public String getGirdleConditionTitle() {
        return GirdleConditionTitle;
    }

    public String getCuletSizeTitle() {
        return CuletSizeTitle;
    }

    public String getCuletConditionTitle() {
        return CuletConditionTitle;
    }

    public String getFluorescenceColorTitle() {
        return FluorescenceColorTitle;
    }

    public String getFluorescenceIntensityTitle() {
        return FluorescenceIntensityTitle;
    }

    /**
     * The tests read this after clicking rows' check boxes and the check-all box, to see which
     * stones are chosen.
     */
    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
