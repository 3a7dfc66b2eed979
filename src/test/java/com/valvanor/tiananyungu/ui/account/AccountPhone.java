package com.valvanor.tiananyungu.ui.account;

import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.io.PrintStream;

import standin.device.Phone;
import standin.server.StandInServer;

/** Test helper: the stand-in server and the phone booted on it, with the prefs a fresh install has. */
public class AccountPhone {

    public final StandInServer server;
    public final Phone phone;
    private final StringBuilder log = new StringBuilder();

    public AccountPhone() throws IOException {
        // EventBus is one per process, as a fresh app's is: an earlier test's sticky start-up event would let the splash
        // skip the consent, and its screens, never destroyed, would still take this test's events.
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        server = StandInServer.start(0);
        phone = new Phone(new PrintStream(System.out, true) {
            @Override
            public void println(String line) {
                super.println(line);
                log.append(line).append('\n');
            }
        });
        phone.boot(server.baseUrl(), server.ecUrl(), server.fileUrl());
    }

    /** Accepts the consent and opens the login screen from the intro. */
    public AccountPhone toLogin() {
        run("tap dialog_btn_sure", "wait", "tap cc_intro_login_tv");
        return this;
    }

    /** Logs in through the login screen (on top). */
    public AccountPhone login(String name, String password) {
        run("type username_et " + name, "type password_et " + password, "tap checkbox", "tap submit_btn", "wait");
        return this;
    }

    public void run(String... commands) {
        for (String command : commands) {
            phone.command(command);
        }
    }

    /**
     * WeChat's answer to the app's sign-in request, handed back as the WeChat app does: the SDK's channel starts the
     * app's wxapi.WXEntryActivity with the answer and the checksum its handleIntent verifies.
     */
    public AccountPhone weChatAnswers(String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = code;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        Context app = RuntimeEnvironment.getApplication();
        args.targetPkgName = app.getPackageName();
        args.bundle = bundle;
        MMessageActV2.send(new ContextWrapper(app) {
            @Override
            public String getPackageName() {
                return "com.tencent.mm";
            }
        }, args);
        run("wait");
        return this;
    }

    /** What the phone prints for these commands ("started ...", "outside: ...", show's screens). */
    public String output(String... commands) {
        int from = log.length();
        run(commands);
        return log.substring(from);
    }

    /** The code the server sent to that name for that send type. */
    public String code(String name, String sendType) {
        return server.state.codes.get(name + "#" + sendType);
    }
}
