/*
 * Event passing an Android Context and a Member to its receivers. The no-argument constructor
 * leaves both fields null, so receivers must check them.
 */
package com.valvanor.tiananyungu.model;

import android.content.Context;

import com.fenlario.model.address.Member;

/**
 * Desc  : 导出通讯录事件
 */


public class ExportContactsEvent extends BaseEvent {
    public Member member;
    public Context context;

    public ExportContactsEvent(Context context, Member member) {
        this.context = context;
        this.member = member;
    }

    public ExportContactsEvent() {
    }

}
