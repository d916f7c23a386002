/*
 * Exception type for this package that passes a fixed prefix and the caller's key to MXException.
 */
package cpc.app.excel.interfaces;

import psdi.util.MXException;

class MboExcelException extends MXException {

    private static final long serialVersionUID = -5780796266778088333L;

    public MboExcelException(String ek) {
        super("[MboExcel Exception] ", ek);
    }

}
