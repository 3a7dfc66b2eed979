package com.tencent.mm.opensdk.modelbiz;

import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;

/**
 * Stand-in for the WeChat open SDK's JumpToBizProfile, which the served SDK (6.8.0) no longer has:
 * a request to open an official account's profile in WeChat. It sits beside the served SDK.
 */
public class JumpToBizProfile {

    public static final int JUMP_TO_NORMAL_BIZ_PROFILE = 0;

    public static class Req extends BaseReq {

        public String toUserName;
        public String extMsg;
        public int profileType = JUMP_TO_NORMAL_BIZ_PROFILE;

        @Override
        public int getType() {
            return ConstantsAPI.COMMAND_JUMP_TO_BIZ_PROFILE;
        }

        @Override
        public boolean checkArgs() {
            // Only the user name is checked, while the SDK's request also refuses an extMsg longer
            // than 1024 characters.
            return toUserName != null && !toUserName.isEmpty();
        }

        @Override
        public void toBundle(Bundle bundle) {
            super.toBundle(bundle);
            bundle.putString("_wxapi_jump_to_biz_profile_req_to_user_name", toUserName);
            bundle.putString("_wxapi_jump_to_biz_profile_req_ext_msg", extMsg);
            bundle.putInt("_wxapi_jump_to_biz_profile_req_scene", profileType);
        }

        @Override
        public void fromBundle(Bundle bundle) {
            super.fromBundle(bundle);
            toUserName = bundle.getString("_wxapi_jump_to_biz_profile_req_to_user_name");
            extMsg = bundle.getString("_wxapi_jump_to_biz_profile_req_ext_msg");
            profileType = bundle.getInt("_wxapi_jump_to_biz_profile_req_scene", JUMP_TO_NORMAL_BIZ_PROFILE);
        }
    }
}
