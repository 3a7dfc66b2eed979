/*
 * A plain Serializable holder for three strings of that refused-request body, plus a public
 * errorCode field.
 */
package com.fenlario.common.entity;

import java.io.Serializable;

/**
 * The body of a refused request (HTTP 401 or errorCode 40001).
 */
public class TokenErrorEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    private String httpErrorCode;
    private String result;
    private String errormsg;

    public String getHttpErrorCode() {
        return httpErrorCode;
    }

    public void setHttpErrorCode(String httpErrorCode) {
        this.httpErrorCode = httpErrorCode;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getErrormsg() {
        return errormsg;
    }

    public void setErrormsg(String errormsg) {
        this.errormsg = errormsg;
    }

    /**
     * Public and without a getter or setter, unlike the three fields above, so callers read and
     * write it directly. As a String, it holds the code's text.
     */
    public String errorCode;
}
