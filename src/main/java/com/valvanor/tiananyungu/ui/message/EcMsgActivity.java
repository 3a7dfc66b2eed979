package com.valvanor.tiananyungu.ui.message;

import com.fenlario.activity.message.AppMessageActivity;

/**
 * 企业应用消息（推送类型 YY 打开的界面）：即办公模块的应用通知中心
 */
public class EcMsgActivity extends AppMessageActivity {
}
