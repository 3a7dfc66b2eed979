/*
 * Screen for choosing which server environment the app talks to. onCreate reads the saved API base
 * URL and strips its scheme and "/mobile" to find which of the four entries to pre-check. Picking
 * an entry in the dialog saves the API base URL and the matching EC URL, both to preferences and
 * to static fields, and clears the park choice when the entry changed. Submit saves whatever host
 * is typed as the API base URL and closes the screen.
 */
package com.valvanor.tiananyungu.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fenlario.common.httpapi.HttpParameters;
import com.fenlario.common.utils.PrefHelper;
import com.valvanor.tiananyungu.CCApplicationDelegate;
import com.valvanor.tiananyungu.R;
import com.valvanor.tiananyungu.api.CCPlusAPI;
import com.valvanor.tiananyungu.utils.PrefUtil;

import timber.log.Timber;

public class IPSetActivity extends BaseActivity {
    public static final String DEFAULT_DOMAIN = "prod.host.example";
    public static final String DEV_DOMAIN = "staging.host.example";
    public static final String TEST_DOMAIN = "test.host.example";
    public static final String GMYG_DOMAIN = "test2.host.example";

    public static final String EC_TEST__URL = "http://192.168.91.116:8080/ec/";
    public static final String EC_DEV_URL = "http://192.168.91.116:8080/ec/";
    public static final String EC_DEFAULT_URL = "http://ec.host.example/ec/";

    public static final String EC_GMYG_URL = "http://ec.host.example/ec/";




    @BindView(R.id.username_et)
    EditText mIPEt;

    @BindView(R.id.submit_btn)
    Button mSubmitBtn;

    @BindView(R.id.select_ip)
    Button mSelectBtn;

    private String ip;
    /**
     * Parallel arrays indexed by the dialog choice, so a label, its domain and its EC URL must sit
     * at the same position.
     */
    String[] strings = {"正式环境","测试113环境","预发布环境","示例园区环境"};
    String[] domainNames = {DEFAULT_DOMAIN,TEST_DOMAIN,DEV_DOMAIN,GMYG_DOMAIN};
    String[] ecUrls = {EC_DEFAULT_URL,EC_TEST__URL,EC_DEV_URL,EC_GMYG_URL};
    /**
     * -1 leaves no item checked in the choice dialog when the saved URL matches no known domain.
     */
    int selected = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_ip);
        ButterKnife.bind(this);
        // This local ip shadows the field, which stays null until a dialog pick or submit sets it.
        String ip = PrefUtil.getString("base_smarti_api","https://prod.host.example/");
        // The scheme and "/mobile" are removed so the remainder can be compared with the bare
        // domain constants below.
        ip = ip.contains("https://")?ip.replace("https://",""):ip.replace("http://","");
        ip = ip.replace("/mobile","");
        if(DEFAULT_DOMAIN.equals(ip)){
            selected = 0;
        }
        if(TEST_DOMAIN.equals(ip)){
            selected = 1;
        }
        if(DEV_DOMAIN.equals(ip)){
            selected = 2;
        }
        if(GMYG_DOMAIN.equals(ip)){
            selected = 3;
        }
    }

    @OnClick(R.id.select_ip)
    void show(){
        //创建构造器
        AlertDialog.Builder builder =new AlertDialog.Builder(this); //先得到构造器
        builder.setTitle("选择登录环境"); //设置标题

        builder.setSingleChoiceItems(strings, selected, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                    // which is the checked row and indexes all three parallel arrays.
                    ip = domainNames[which];
                    dialog.dismiss();
                    mIPEt.setText(ip);

                    String baseUrl = "http://" + ip + "/";
                    if(ip.contains(DEV_DOMAIN) || ip.contains(DEFAULT_DOMAIN)){
                        baseUrl = "https://" + ip + "/";
                    }

                    Timber.i(baseUrl);
                    PrefUtil.setString("base_smarti_api",baseUrl);
                    // The preference keeps the choice across launches, while the static fields
                    // make requests in this process use it at once.
                    CCPlusAPI.BASE_URL = baseUrl;
                    PrefUtil.setString("ec_base_url",ecUrls[which]);
                PrefHelper.saveString(IPSetActivity.this,"ip_ec",ecUrls[which]);
                    CCPlusAPI.ecBaseUrl = ecUrls[which];
                    HttpParameters.BASE_URL = ecUrls[which];
                    Timber.i("CCPlusAPI.BASE_URL ipsetting : " + CCPlusAPI.BASE_URL);
                // selected still holds the entry matched in onCreate, so any pick other than that
                // one clears the park choice.
                if(selected!=which){
                    PrefUtil.setParkSelected(false);

                    SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(CCApplicationDelegate.getAppContext());
                    SharedPreferences.Editor editor = sp.edit();
                    editor.putString("current_park", "");
                    editor.apply();
                }
            }
        });

        builder.create().show();
    }

    @OnClick(R.id.submit_btn)
    void submit(View v){
        // hasInputIp copies the trimmed text into the ip field, so submit uses the typed host even
        // after a dialog pick, which also fills the text box.
        if(hasInputIp()){

            String baseUrl = "http://" + ip + "/";
            // contains is used, so a typed host with a port or path still gets https when it
            // includes one of these domains.
            if(ip.contains(DEV_DOMAIN) || ip.contains(DEFAULT_DOMAIN)){
                baseUrl = "https://" + ip + "/";
            }

            PrefUtil.setString("base_smarti_api",baseUrl);
            CCPlusAPI.BASE_URL = baseUrl;
            Timber.i("CCPlusAPI.BASE_URL ipsetting : " + CCPlusAPI.BASE_URL);
            // Only the API base URL is saved here; the EC URL keeps whatever value the dialog last
            // stored.
            finish();
        }
    }

    private boolean hasInputIp() {
        this.ip = mIPEt.getText().toString().trim();
        return !TextUtils.isEmpty(ip);
    }
}
