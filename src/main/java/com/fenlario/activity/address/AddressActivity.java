/*
 * Shows the address book by placing an AddressTabFragment1 into the wrapper layout's panel, and
 * does this only on first creation.
 */
package com.fenlario.activity.address;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.fenlario.activity.BaseActivity;
import com.valvanor.tiananyungu.R;

public class AddressActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_wrapper_layout);

        // On recreation the fragment manager restores the fragment it already holds, so adding one
        // here would stack a second copy in the panel.
        if (savedInstanceState != null) return;
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        Fragment fg = Fragment.instantiate(this, AddressTabFragment1.class.getName());
        ft.add(R.id.fragment_wrapper_panel, fg);
        ft.commit();
    }


}
