/*
 * Covers the my-account screen: before each test a new device logs in and opens my account from
 * the mine tab. Tests drive its rows with run, read labels on the top screen through label, and
 * check the logged-in user's record in the server state through user and State.str. The change
 * helper walks the shared phone and e-mail flow, taking the verification code the server issued
 * for the value and send type.
 */
package com.valvanor.tiananyungu.ui.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.widget.TextView;

import com.google.gson.JsonObject;
import com.valvanor.tiananyungu.R;
import com.valvanor.tiananyungu.ui.account.AccountPhone;
import com.valvanor.tiananyungu.ui.account.ChangePhoneActivity;
import android.widget.ImageView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.server.State;

/** My account: WeChat bind and unbind, change phone, e-mail, avatar crop and upload, QR business card. */
@RunWith(RobolectricTestRunner.class)
public class MyAccountTest {

    private AccountPhone device;

    @Before
    public void boot() throws Exception {
        // toLogin moves to the login screen and login returns the device, so the chain leaves a
        // logged-in device.
        device = new AccountPhone().toLogin().login("13800000001", "Yungu2024");
        device.run("tap tab_mine", "wait", "tap me_account", "wait");
    }

    @After
    public void stop() {
        device.server.stop();
    }

    private JsonObject user() {
        return device.server.state.userById("u-chenxiao");
    }

    private String label(int id) {
        // The id must name a TextView on the top screen, or the cast fails.
        return ((TextView) device.phone.top().findViewById(id)).getText().toString();
    }

    @Test
    public void bindThenUnbindWeChat() {
        // The same row toggles: the first pass binds and the second unbinds, each confirmed in a
        // dialog and answered by the wechat login command with a code.
        device.run("tap smarti_bind_wrapper", "show", "tap dialog_btn_sure", "wechat login wx-code-chenxiao", "wait", "show");
        assertEquals(MySmartiActivity.class, device.phone.top().getClass());
        assertEquals("已绑定", label(R.id.bind_name));
        // Binding stores the union id in the user's openId; unbinding leaves no value, so
        // State.str returns null.
        assertEquals("wx-union-chenxiao", State.str(user(), "openId"));
        device.run("tap smarti_bind_wrapper", "show", "tap dialog_btn_sure", "wechat login wx-code-chenxiao", "wait");
        assertEquals("未绑定", label(R.id.bind_name));
        assertNull(State.str(user(), "openId"));
    }

    @Test
    public void bindThenUnbindDomainAccount() {
        // The domain credentials go into the form's two fields, and the same row tapped again with
        // a confirmation unbinds.
        device.run("tap ad_smarti_bind_wrapper", "type username_et chenxiao", "type validcode_et Domain2024", "tap submit_btn", "wait");
        assertEquals(MySmartiActivity.class, device.phone.top().getClass());
        assertEquals("已绑定", label(R.id.ad_bind_name));
        device.run("tap ad_smarti_bind_wrapper", "tap dialog_btn_sure", "wait");
        assertEquals("未绑定", label(R.id.ad_bind_name));
        assertEquals("解绑成功", ShadowToast.getTextOfLatestToast());
    }

    /** Changes the phone or the e-mail from its row to that value with the code sent for that send type. */
    private void change(String row, String value, String sendType, int label, String field) {
        // The row opens an intro page whose submit button leads to the form; the code is requested
        // for the new value before it is filled in.
        device.run("tap " + row, "show", "tap cc_u_submit_tv", "show", "type username_et " + value, "tap validcode_btn", "wait");
        // device.code returns the code the server issued for this value and send type, so the
        // submit passes verification.
        device.run("type validcode_et " + device.code(value, sendType), "tap submit_btn", "wait", "show");
        assertEquals(MySmartiActivity.class, device.phone.top().getClass());
        assertEquals(value, label(label));
        assertEquals(value, State.str(user(), field));
    }

    @Test
    public void changePhone() {
        change("phone_verify_wrapper", "13900000009", "4", R.id.phone_verify, "mobile");
    }

    @Test
    public void aWrongCodeKeepsThePhone() {
        // A code of all zeros is refused: the change-phone screen stays on top with a toast, and
        // the stored mobile is unchanged.
        device.run("tap phone_verify_wrapper", "tap cc_u_submit_tv", "type username_et 13900000009", "tap validcode_btn", "wait",
                "type validcode_et 000000", "tap submit_btn", "wait");
        assertEquals(ChangePhoneActivity.class, device.phone.top().getClass());
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertEquals("13800000001", State.str(user(), "mobile"));
    }

    @Test
    public void changeEmail() {
        change("email_verify_wrapper", "xiao.chen@example.com", "99", R.id.email_verify, "email");
    }

    @Test
    public void avatarPickCropUpload() {
        // the picker's first tile is the camera (it asks for the camera in a dialog, which goes when 继续 closes the
        // picker), the second the gallery's picture
        device.run("photo lake", "tap icon_wrapper", "tap 去设置", "grant", "wait", "tap imagepicker_grid_item_iv#1", "tap 继续", "wait");
        // Closing the picker with 继续 also closes the camera permission dialog.
        assertFalse(device.output("show").contains("拍照需要获取应用相机权限"));
        // The second tile picks the gallery picture, which is cropped and uploaded before my
        // account comes back.
        device.run("tap icon_wrapper", "wait", "tap imagepicker_grid_item_iv#2", "tap 继续", "wait", "show");
        assertEquals(MySmartiActivity.class, device.phone.top().getClass());
        String photoUrl = State.str(user(), "photoUrl");
        // The user's photoUrl must point at a file the server actually received.
        assertNotNull(device.server.state.files.get(photoUrl));
    }

    @Test
    public void qrBusinessCard() {
        device.run("tap smarti_qrcode_wrapper", "wait", "show");
        assertEquals(MyQrActivity.class, device.phone.top().getClass());
        assertEquals("陈晓", label(R.id.cc_qrname_tv));
        // A drawable on the QR view shows a code image was generated for the card.
        assertNotNull(((ImageView) device.phone.top().findViewById(R.id.cc_qrview_iv)).getDrawable());
    }
}
