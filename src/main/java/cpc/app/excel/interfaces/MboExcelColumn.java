/*
 * Holds one spreadsheet column definition: the attribute key, the header title, a type code and a
 * required flag, each changeable through its setter. Excel keeps these in order and reads getTitle
 * to fill its header row; the MAXTYPE constants are the type codes callers pass, with ALN as
 * Excel's default when none is given.
 */
package cpc.app.excel.interfaces;

import java.io.Serializable;

public class MboExcelColumn implements Serializable {

    private static final long serialVersionUID = 90440778693929377L;
    /**
     * Type codes stored in maxType; nothing in this class checks that a column's maxType is one of
     * them, so any string is accepted.
     */
    public static final String MAXTYPE_ALN = "ALN";
    public static final String MAXTYPE_BIGINT = "BIGINT";
    public static final String MAXTYPE_UPPER = "UPPER";
    public static final String MAXTYPE_LOWER = "LOWER";
    public static final String MAXTYPE_INTEGER = "INTEGER";
    public static final String MAXTYPE_DATE = "DATE";
    public static final String MAXTYPE_DATETIME = "DATETIME";
    public static final String MAXTYPE_TIME = "TIME";
    public static final String MAXTYPE_YORN = "YORN";
    public static final String MAXTYPE_DECIMAL = "DECIMAL";

    private String attribute;
    private String title;
    private String maxType;
    private boolean isRequired;

    /**
     * Stores the arguments as given with no null checks; Excel passes false for isRequired unless
     * its four-argument overload is used.
     */
    public MboExcelColumn(String attribute, String title, String maxType, boolean isRequired) {
        this.attribute = attribute;
        this.title = title;
        this.maxType = maxType;
        this.isRequired = isRequired;
    }

    /**
     * @return the attribute
     */
    public String getAttribute() {
        return attribute;
    }

    /**
     * @param attribute
     *            the attribute to set
     */
    public void setAttribute(String attribute) {
        this.attribute = attribute;
    }

    /**
     * @return the title
     */
    public String getTitle() {
        return title;
    }

    /**
     * @param title
     *            the title to set
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * @return the maxType
     */
    public String getMaxType() {
        return maxType;
    }

    /**
     * @param maxType
     *            the maxType to set
     */
    public void setMaxType(String maxType) {
        this.maxType = maxType;
    }

    /**
     * @return the isRequired
     */
    public boolean isRequired() {
        return isRequired;
    }

    /**
     * @param isRequired
     *            the isRequired to set
     */
    public void setRequired(boolean isRequired) {
        this.isRequired = isRequired;
    }

}
