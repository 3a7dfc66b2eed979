/*
 * Gives requisition types shared helpers for building a plain-text summary. Each subclass
 * implements getSummary(Context) by appending lines of the form label, colon, value and newline
 * through addItem. Lists of material items are first collapsed to one string by the list overload
 * of getSummary. Labels, the colon and the format patterns all come from string resources, so
 * every helper needs a valid Context.
 */
package com.fenlario.model.requisiton;

import android.content.Context;

import com.fenlario.common.entity.MaterialItem;
import com.valvanor.tiananyungu.R;

import java.util.List;

public abstract class Requisition {

    /**
     * Skips null, empty and whitespace-only values, so a blank field produces no line at all. For
     * example, a label "Type" with the value "A" appends "Type", the colon resource, "A" and a
     * newline.
     */
    protected void addItem(Context context, StringBuffer result, int resId, String value) {
        if (value != null && value.trim().length() > 0) {
            result.append(context.getResources().getText(resId) + getColon(context) + value
                    + "\n");
        }
    }

    /**
     * Unlike the resource-id overload, this one skips only null, so an empty or blank value still
     * produces a line that ends right after the colon.
     */
    protected void addItem(Context context, StringBuffer result, String title, String value) {
        if (value != null) {
            result.append(title + getColon(context) + value
                    + "\n");
        }
    }

    protected String getSummary(Context context, List<MaterialItem> list)
    {
        StringBuffer result = new StringBuffer();
        String summaryFormat = context.getResources().getText(R.string.material_summary2).toString();
        // A null or empty list yields an empty string, which the resource-id addItem then leaves
        // out.
        if (list != null)
        {
            for (MaterialItem product : list)
            {
                // An item with a value is formatted through material_summary2 with its name and
                // value as the two arguments. An item without a value contributes only its name.
                if (product.getFieldValue() != null)
                {
                    result.append(
                            String.format(summaryFormat, product.getFieldName(), product.getFieldValue()));
                }
                else
                {
                    result.append(product.getFieldName());
                }
                // Every item ends with a semicolon, including the last one, so two items give text
                // such as "A…;B;".
                result.append(";");
            }
        }
        return result.toString();
    }

    protected String getPeriod(Context context, String startTime, String endTime)
    {
        // Start and end are passed to the time_period pattern as its two arguments, in that order.
        return String.format(context.getResources().getText(R.string.time_period).toString(), startTime, endTime);
    }

    public abstract String getSummary(Context context);

    protected String getColon(Context context) {
        return context.getResources().getText(R.string.colon).toString();
    }
}
