/*
 * Builds the Mine tab. onCreateView keeps the two text views and hangs one shared listener on
 * seven entry views. onResume refreshes the texts from the cached user info in PrefUtil. The
 * listener checks the guest flag first: guests get the login dialog for every entry except
 * settings and park switch. Everyone else is routed by view id to the matching screen.
 */
package com.valvanor.tiananyungu.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valvanor.tiananyungu.R;
import com.valvanor.tiananyungu.model.SmartiInfo;
import com.valvanor.tiananyungu.ui.company.CompContactsActivityNew;
import com.valvanor.tiananyungu.ui.mine.BillActivity;
import com.valvanor.tiananyungu.ui.mine.MessageActivity;
import com.valvanor.tiananyungu.ui.mine.PersonalInfoActivity;
import com.valvanor.tiananyungu.ui.mine.SettingsActivity;
import com.valvanor.tiananyungu.utils.DialogUtil;
import com.valvanor.tiananyungu.utils.PrefUtil;
import com.valvanor.tiananyungu.utils.ToActivity;
import com.valvanor.tiananyungu.widget.DebouncingClickListener;

/**
 * 我的: the "Mine" tab of MainActivity (and the body of MeFragmentActivity). Shows the signed-in
 * user's name and company and opens profile, account, messages, orders, settings, park switch and
 * company. Guests are asked to log in before profile, account, messages and orders.
 */
public class MeFragment extends BaseFragment {

    /**
     * Assigned in onCreateView and filled by showUser; onResume runs after the view exists, so
     * they are set by then.
     */
    private TextView nameTv;
    private TextView companyTv;

    public static MeFragment newInstance() {
        return new MeFragment();
    }

    /**
     * One listener serves every entry, and the tapped view's id alone decides the target.
     */
    private final DebouncingClickListener entryClickListener = new DebouncingClickListener() {
        @Override
        public void doClick(View v) {
            int id = v.getId();
            // The guest check comes before routing. For example, a guest tapping orders or company
            // sees only the login dialog, while settings and park switch open normally.
            if (PrefUtil.isTourisHome() && id != R.id.me_settings && id != R.id.me_switch_park) {
                DialogUtil.showLoginRequiredDialog(getActivity());
                return;
            }
            if (id == R.id.me_profile) {
                PersonalInfoActivity.start(getActivity());
            } else if (id == R.id.me_account) {
                ToActivity.openSmartiActivity(getActivity());
            } else if (id == R.id.me_messages) {
                Intent intent = new Intent(getActivity(), MessageActivity.class);
                // MessageActivity receives false for serializable_key and its title text through
                // these two extras.
                intent.putExtra("serializable_key", false);
                intent.putExtra("serializable_name", "消息");
                startActivity(intent);
            } else if (id == R.id.me_orders) {
                Intent intent = new Intent(getActivity(), BillActivity.class);
                intent.putExtra("serializable_name", R.string.order);
                intent.putExtra("serializable_key", false);
                startActivity(intent);
            } else if (id == R.id.me_settings) {
                // Settings gets only a title, and it is one of the two entries guests can open.
                startActivity(new Intent(getActivity(), SettingsActivity.class).putExtra("serializable_name", "设置"));
            } else if (id == R.id.me_switch_park) {
                ToActivity.openLocation(getActivity());
            } else if (id == R.id.me_company) {
                startActivity(new Intent(getActivity(), CompContactsActivityNew.class));
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_me, container, false);
        nameTv = (TextView) view.findViewById(R.id.me_name);
        companyTv = (TextView) view.findViewById(R.id.me_company_name);
        // Each id must exist in fragment_me, or findViewById returns null and setting the listener
        // throws.
        int[] entries = {R.id.me_profile, R.id.me_account, R.id.me_messages, R.id.me_orders,
                R.id.me_settings, R.id.me_switch_park, R.id.me_company};
        for (int id : entries) {
            view.findViewById(id).setOnClickListener(entryClickListener);
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        showUser();
    }

    /**
     * Name and company come from the cached user info, refreshed each time the tab comes back.
     */
    private void showUser() {
        SmartiInfo info = PrefUtil.getSmartiInfo();
        // Guests, and users with no cached data, see the tab's own title and no company.
        if (PrefUtil.isTourisHome() || info == null || info.data == null) {
            nameTv.setText(R.string.tab_mine);
            companyTv.setText("");
            return;
        }
        // The user and the company are checked separately, so a user with no company still shows
        // the nickname, and the other way round.
        nameTv.setText(info.data.user != null ? info.data.user.nickname : "");
        companyTv.setText(info.data.company != null ? info.data.company.name : "");
    }
}
