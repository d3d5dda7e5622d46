/*
 * Bundles two counts with a list of StandardObjectCode entries in one serializable result. The
 * setter stores the list reference as given and the getter returns that same reference, so the
 * list is shared with the caller.
 */
package com.galtenix.main.sgtcapplication.model;

import java.io.Serializable;
import java.util.List;

public class StandardInfo  implements Serializable {
    private int total;
    /**
     * Kept separately from total; nothing here checks that it stays at or below total or matches
     * the list size.
     */
    private int totalHasContract;
    private List<StandardObjectCode> targetList;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getTotalHasContract() {
        return totalHasContract;
    }

    public void setTotalHasContract(int totalHasContract) {
        this.totalHasContract = totalHasContract;
    }

    public List<StandardObjectCode> getTargetList() {
        return targetList;
    }

    public void setTargetList(List<StandardObjectCode> targetList) {
        this.targetList = targetList;
    }
}
