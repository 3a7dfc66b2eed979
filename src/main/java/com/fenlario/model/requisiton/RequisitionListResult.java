/*
 * Holds a result info string and a list of per-month requisition lists. The accessors pass the
 * references straight through, and both fields are null until they are set.
 */
package com.fenlario.model.requisiton;

import java.util.List;

public class RequisitionListResult {

    String resultInfo;

    List<RequisitionMonthList> resultList;


    public String getResultInfo() {
        return resultInfo;
    }

    public void setResultInfo(String resultInfo) {
        this.resultInfo = resultInfo;
    }

    public List<RequisitionMonthList> getResultList() {
        return resultList;
    }

    public void setResultList(List<RequisitionMonthList> resultList) {
        this.resultList = resultList;
    }
}
