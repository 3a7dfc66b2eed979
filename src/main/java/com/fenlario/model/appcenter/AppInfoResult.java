/*
 * Pairs an error message string with a list of AppInfo entries; both are stored and returned by
 * reference with no checks.
 */
package com.fenlario.model.appcenter;

import java.io.Serializable;
import java.util.List;

/**
 * The company's app list.
 */
public class AppInfoResult implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Nothing here links the two fields, so a result may carry both a message and data, or
     * neither.
     */
    private String errormsg;
    private List<AppInfo> data;

    public String getErrormsg() {
        return errormsg;
    }

    public void setErrormsg(String errormsg) {
        this.errormsg = errormsg;
    }

    public List<AppInfo> getData() {
        return data;
    }

    public void setData(List<AppInfo> data) {
        this.data = data;
    }
}
