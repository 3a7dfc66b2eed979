/*
 * A purchase requisition that turns its fields into a multi-line summary through the base-class
 * helpers. The summary lists the material items, the amount, the explanation and the receive time,
 * each under a label from string resources. The id is not part of the summary.
 */
package com.fenlario.model.requisiton;

import android.content.Context;

import com.fenlario.common.entity.MaterialItem;
import com.valvanor.tiananyungu.R;

import java.util.List;

public class RequisitionBuyMaterial extends Requisition {
    int id;

    String buyExplain;

    List<MaterialItem> customList;

    String materialMoney;


    String receiveBuyTime;


    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getBuyExplain() {
        return buyExplain;
    }

    /**
     * The setter parameter names differ from the fields they set. This setter writes buyExplain,
     * and the next two write materialMoney and receiveBuyTime.
     */
    public void setBuyExplain(String workInstructions) {
        this.buyExplain = workInstructions;
    }

    public String getMaterialMoney() {
        return materialMoney;
    }

    public void setMaterialMoney(String estimateMoney) {
        this.materialMoney = estimateMoney;
    }

    public String getReceiveBuyTime() {
        return receiveBuyTime;
    }

    public void setReceiveBuyTime(String materialRequirementTime) {
        this.receiveBuyTime = materialRequirementTime;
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

        // The material list is first collapsed into a semicolon-separated string. A null or empty
        // list gives an empty string, which addItem drops.
        addItem(context, result, R.string.material_type, getSummary(context, customList));
        // Lines always follow this fixed order, but any blank value removes its own line. With
        // only materialMoney "100" set, for example, the summary is the single money line.
        addItem(context, result, R.string.material_money, materialMoney);
        addItem(context, result, R.string.buy_explain, buyExplain);
        addItem(context, result, R.string.receive_buy_time, receiveBuyTime);

        return result.toString();
    }


}
