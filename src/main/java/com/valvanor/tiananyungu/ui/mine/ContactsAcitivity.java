/*
 * Hosts ContactsFragment2 in a bare container. replace runs on every onCreate, so a recreated
 * screen swaps in a fresh fragment. commitAllowingStateLoss does not throw if state has already
 * been saved.
 */
package com.valvanor.tiananyungu.ui.mine;

import android.os.Bundle;

import com.valvanor.tiananyungu.R;
import com.valvanor.tiananyungu.ui.BaseActivity;
import com.valvanor.tiananyungu.ui.fragment.ContactsFragment2;

/**
 * 通讯录（服务入口 ccplus://contact）：ContactsFragment2 带自己的标题栏，里面是企业通讯录，
 * 由它进入我的联系人和我的群组
 */
public class ContactsAcitivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contacts_host);
        getSupportFragmentManager().beginTransaction().replace(R.id.content, ContactsFragment2.newInstance12()).commitAllowingStateLoss();
    }
}
