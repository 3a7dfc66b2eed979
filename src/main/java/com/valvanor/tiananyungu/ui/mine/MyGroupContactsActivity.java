/*
 * Shows either the contacts list or the group list, chosen by the "isFragment" intent extra.
 * onCreate reads the extra first, sets the matching title, and only then puts the fragment from
 * createFragment into the content container, which depends on that extra.
 */
package com.valvanor.tiananyungu.ui.mine;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.valvanor.tiananyungu.R;
import com.valvanor.tiananyungu.ui.fragment.MyContactsFragment;
import com.valvanor.tiananyungu.ui.fragment.MyGroupFragment;

public class MyGroupContactsActivity extends CommonActivity {
    String fragmentType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent() != null) {
            fragmentType = getIntent().getStringExtra("isFragment");
        }

        if ("myContacts".equals(fragmentType)) {
            mTitleBar.setTitle("我的联系人");
        } else if ("groupFragment".equals(fragmentType)) {
            mTitleBar.setTitle("我的群组");
        }
        // commitAllowingStateLoss does not throw if the state was already saved; the transaction
        // may then be lost when the state is restored.
        mFragmentManager.beginTransaction().replace(R.id.content, createFragment()).commitAllowingStateLoss();
    }

    @Override
    protected  Fragment createFragment() {
        if (fragmentType != null) {
            if ("myContacts".equals(fragmentType)) {
                return MyContactsFragment.newInstance17();
            } else if ("groupFragment".equals(fragmentType)) {
                return MyGroupFragment.newInstance18();
            }
        }
        // A null or unrecognised extra falls back to the group list, while the title is left
        // unchanged.
        return MyGroupFragment.newInstance18();
    }
}
