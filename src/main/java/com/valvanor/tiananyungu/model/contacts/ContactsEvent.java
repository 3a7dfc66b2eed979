package com.valvanor.tiananyungu.model.contacts;

public class ContactsEvent {


    public boolean message;//true 同事群选择联系人 false 公司联系人选择联系人
    
    public static ContactsEvent getInstance(boolean message) {
        return new ContactsEvent(message);
    }

    private ContactsEvent(boolean message) {
        this.message = message;
    }

}
