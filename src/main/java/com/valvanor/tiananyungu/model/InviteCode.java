/*
 * Response holding a result flag, an error message and an invitation code string.
 */
package com.valvanor.tiananyungu.model;

public class InviteCode extends BaseModel {

    public boolean result;
    public String errorMsg;
    public String InvitationCode;
}
