/*
 * Holds a list of InvoiceListInfo with the retCode and retDis strings, the same result pair
 * carried by AddressMessageResponse. The list is kept by reference and is null when never set.
 */
package com.galtenix.main.sgtcapplication.model;

import java.io.Serializable;
import java.util.List;

public class InvoiceListResponse implements Serializable {

    private List<InvoiceListInfo> invoiceArray;
    private String retCode;
    private String retDis;

    public List<InvoiceListInfo> getInvoiceArray() {
        return invoiceArray;
    }

    public void setInvoiceArray(List<InvoiceListInfo> invoiceArray) {
        this.invoiceArray = invoiceArray;
    }

    public String getRetCode() {
        return retCode;
    }

    public void setRetCode(String retCode) {
        this.retCode = retCode;
    }

    public String getRetDis() {
        return retDis;
    }

    public void setRetDis(String retDis) {
        this.retDis = retDis;
    }
}
