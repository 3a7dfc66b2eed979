/*
 * A dormitory requisition with a type, a head count, a furniture list, a reason and a move-in
 * date. getSummary renders these as labelled lines through the base-class helpers, and the id is
 * left out of the summary.
 */
package com.fenlario.model.requisiton;

import android.content.Context;

import com.fenlario.common.entity.MaterialItem;
import com.valvanor.tiananyungu.R;

import java.util.List;

public class RequisitionDormitory extends Requisition {
    int id;

    String dormitoryType;

    int personsCount;

    String reason;

    String inDate;

    List<MaterialItem> customList;


    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getDormitoryType() {
        return dormitoryType;
    }

    public void setDormitoryType(String dormitoryType) {
        this.dormitoryType = dormitoryType;
    }

    public int getPersonsCount() {
        return personsCount;
    }

    public void setPersonsCount(int personsCount) {
        this.personsCount = personsCount;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getInDate() {
        return inDate;
    }

    public void setInDate(String inDate) {
        this.inDate = inDate;
    }

    public List<MaterialItem> getCustomList() {
        return customList;
    }

    public void setCustomList(List<MaterialItem> customList) {
        this.customList = customList;
    }

    @Override
    public String getSummary(Context context) {
        StringBuffer result = new StringBuffer();

        addItem(context, result, R.string.dormitory_type, dormitoryType);
        // Because the int is turned into text, this value is never blank, so this line always
        // appears and shows 0 when the count is unset.
        addItem(context, result, R.string.dormitory_persons_count, personsCount + "");
        // The furniture list is collapsed into a semicolon-separated string, and a null or empty
        // list makes the line disappear. For example, with type "Double", count 2, no furniture,
        // no reason and a date, the summary has three lines: type, count and date.
        addItem(context, result, R.string.dormitory_furniture, getSummary(context, customList));
        addItem(context, result, R.string.dormitory_reason, reason);
        addItem(context, result, R.string.dormitory_in_date, inDate);

        return result.toString();
    }

}
