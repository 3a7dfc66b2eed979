/*
 * Shows the launch screen: it records the user's agreement to the privacy notice, fetches whether
 * ads are allowed, and then routes to the intro, main or first-page screen, possibly after a
 * splash ad. onCreate registers for EventBus, asks for the ad switch if the user is logged in, and
 * either shows the privacy dialog or calls CCApplicationDelegate.init() straight away. A sticky
 * String event "AD_INIT_TAG" triggers loadDataToMain, which picks the route. A Handler on message
 * codes ties the ad timeout and progress ticks together, and onDestroy clears its queue so no
 * navigation fires after the activity is gone.
 */
package com.valvanor.tiananyungu.ui

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.open.ad.polyunion.bean.CAdInfo
import com.open.ad.polyunion.listener.AdViewListener
import com.open.ad.polyunion.view.AdRequestConfig
import com.open.ad.polyunion.view.AdView
import com.umeng.analytics.MobclickAgent
import com.valvanor.tiananyungu.CCApplicationDelegate
import com.valvanor.tiananyungu.R
import com.valvanor.tiananyungu.api.CCPlusAPI
import com.valvanor.tiananyungu.api.DataApi
import com.valvanor.tiananyungu.api.http.Callback
import com.valvanor.tiananyungu.api.http.HttpError
import com.valvanor.tiananyungu.model.AdSwitchConfig
import com.valvanor.tiananyungu.uinew.MainFirstActivity
import com.valvanor.tiananyungu.utils.CommonUtils
import com.valvanor.tiananyungu.utils.LogCatUtil
import com.valvanor.tiananyungu.utils.PrefUtil
import com.valvanor.tiananyungu.utils.ToActivity

import okhttp3.Response

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 启动页
 */
class SplashActivity : AppCompatActivity() {
    /**
     * Holds the splash ad. Its current width and height bound the ad request, and it also runs the
     * 1500 ms delayed navigation.
     */
    var rlContainer: RelativeLayout? = null
    /**
     * Step counter for the progress bar, from 0 to 100. onAdReady resets it to 0.
     */
    var progressTotal = 0
    var splash: AdView? = null
    var progressBar: ProgressBar? = null
    /**
     * Messages 100 and 500 both navigate. 500 is the ad fallback timeout. Message 200 re-sends
     * itself every 80 ms, so a full run from 0 takes about 100 × 80 ms = 8 s before the bar is
     * hidden.
     */
    private val handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                100, 500 -> navigateToMain()
                200 -> if (progressTotal < 100) {
                    progressBar!!.progress = ++progressTotal
                    sendEmptyMessageDelayed(200, 80)
                } else {
                    progressBar!!.visibility = View.GONE
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_cc_splash)
        rlContainer = findViewById<View>(R.id.rlContainer) as RelativeLayout
        progressBar = findViewById<View>(R.id.progressBar) as ProgressBar
        // Because the subscriber is sticky, an AD_INIT_TAG event posted before this registration
        // is still delivered here.
        EventBus.getDefault().register(this)
        // The ad switch is only fetched for logged-in users, since loadDataToMain reads it only on
        // the logged-in branch.
        if (PrefUtil.isLogin()) {
            checkAdConfig()
        }
        DataApi.uploadPendingLog()
        CommonUtils.getNetworkTypeNotifying(this, true)
        // Until agreement is stored, CCApplicationDelegate.init() waits for the user to accept the
        // dialog.
        if (!PrefUtil.isAgreement()) {
            val builder = AlertDialog.Builder(this, R.style.MyDialog_Permission_style)
            val contentView =
                LayoutInflater.from(this).inflate(R.layout.alert_dialog_yinsi, null)
            val mTitle = contentView.findViewById<View>(R.id.title_text) as TextView
            val mText = contentView.findViewById<View>(R.id.tv_update_info) as TextView
            val btnSure = contentView.findViewById<View>(R.id.dialog_btn_sure) as TextView
            val btnCaancel = contentView.findViewById<View>(R.id.dialog_btn_cancel) as TextView
            mTitle.text = buildPrivacyText()
            mTitle.highlightColor = Color.TRANSPARENT
            mTitle.movementMethod = LinkMovementMethod.getInstance()
            val create = builder.create()
            // With both outside taps and back blocked, the two buttons are the only way to close
            // the dialog.
            create.setCanceledOnTouchOutside(false)
            create.window!!.setDimAmount(0.5f)
            create.setCancelable(false)
            create.show()
            // The inflated layout replaces the window content after show(), so the dialog displays
            // the custom view instead of the builder's default.
            create.window!!.setContentView(contentView)
            btnSure.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    // Agreement is saved before init, so later launches take the else branch and
                    // skip the dialog.
                    PrefUtil.setAgreement(true)
                    create.dismiss()
                    CCApplicationDelegate.init()
                }
            })
            btnCaancel.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    // Declining never calls init and leaves agreement unset, so the dialog returns
                    // on the next launch.
                    create.dismiss()
                    finish()
                    System.gc()
                }
            })
        } else {
            CCApplicationDelegate.init()
        }
    }

    /**
     * 广告权限判断
     */
    fun checkAdConfig() {
        CCPlusAPI.getInstance().getRequest(object : Callback<Any> {
            override fun success(o: Any, response: Response) {
                handleAdConfig(o as AdSwitchConfig, response)
            }

            // A true flag turns ads off. A false flag or missing data turns them on, so ads
            // default to enabled.
            fun handleAdConfig(adConfig: AdSwitchConfig, response: Response) {
                if (adConfig.data != null) {
                    val data = adConfig.data
                    if (data.isFlag()) {
                        PrefUtil.setAdConfig(false)
                    } else {
                        PrefUtil.setAdConfig(true)
                    }
                } else {
                    PrefUtil.setAdConfig(true)
                }
                Log.d("AdConfig--Switch", PrefUtil.isAdConfig().toString())
            }

            // Network or server failure also enables ads, matching the missing-data case.
            override fun failure(error: HttpError) {
                val s = error.message
                if (s != null) {
                    Log.e("AdConfig--Switch", s)
                }
                PrefUtil.setAdConfig(true)
            }
        }, CCPlusAPI.BASE_URL + "/system/whiteList/check?type=ad", AdSwitchConfig::class.java)
    }

    /**
     * Characters 53 up to 59 (end exclusive) cover 《隐私政策》 including both brackets. These offsets
     * must be updated if the sentence text changes.
     */
    private fun buildPrivacyText(): SpannableString {
        val listener = View.OnClickListener { v ->
            ToActivity.openParkWebPage(
                this@SplashActivity,
                "用户协议",
                CCPlusAPI.BASE_URL + CCPlusAPI.privacyPagePath
            )
        }
        val string =
            SpannableString("感谢您使用智慧园区CC+,CC+非常重视对您的个人信息的保护,在您使用CC+提供的服务之前,请您阅读并同意《隐私政策》。CC+App将可能申请并使用到如下权限：")
        string.setSpan(object : ClickableSpan() {
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                // The underline is removed. The blue ForegroundColorSpan below on the same range
                // marks the link instead.
                ds.isUnderlineText = false //default is true
            }

            override fun onClick(widget: View) {
                listener.onClick(widget)
            }
        }, 53, 59, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        string.setSpan(
            ForegroundColorSpan(Color.parseColor("#0066FF")),
            53,
            59,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        return string
    }

    override fun onResume() {
        super.onResume()
        MobclickAgent.onResume(this@SplashActivity)
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPause(this@SplashActivity)
    }

    override fun onDestroy() {
        super.onDestroy()
        if (splash !=null) {
            splash!!.onDestroyAd()
        }
        handler.removeCallbacksAndMessages(null)
        EventBus.getDefault().unregister(this)
        finish()
    }

    protected val mainActivityClass: Class<*>
        protected get() {
            return if (!PrefUtil.isParkSelected()) MainActivity::class.java else MainActivity::class.java
        }
    protected val introActivityClass: Class<*>
        protected get() = IntroActivity::class.java

    /**
     * Storing the new intent makes later getIntent() calls return it rather than the launching
     * one.
     */
    override fun onNewIntent(intent: Intent) {
        setIntent(intent)
        super.onNewIntent(intent)
    }

    /**
     * Only the exact string "AD_INIT_TAG" starts routing. Other String events are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onEventMainThread(info: String?) {
        if (TextUtils.equals(info, "AD_INIT_TAG")) {
            loadDataToMain()
        }
    }

    /**
     * 跳转：未登录->介绍页，已登录->广告页或主页
     */
    fun loadDataToMain() {
        if (PrefUtil.isLogin()) {
            // The ad is shown only when the delegate reports ad init success and the stored switch
            // is on. Otherwise a fixed 1.5 s wait precedes navigation.
            if (CCApplicationDelegate.adInitIsSuccess && PrefUtil.isAdConfig()) {
                loadAd()
            } else {
                rlContainer?.postDelayed({ navigateToMain() }, 1500)
            }
        } else {
            // Users who are not logged in always go to the intro screen and never see an ad.
            startActivity(Intent(this@SplashActivity, introActivityClass))
            finish()
        }
    }

    /**
     * 获取splash广告内容并展示
     */
    private fun loadAd() {
        // Start time used to log the milliseconds from request to display in onAdShow.
        val cPa = System.currentTimeMillis()
        // Fallback: if no show, dismiss or failure callback removes message 500 within 3.5 s, the
        // handler navigates anyway.
        handler.sendEmptyMessageDelayed(500, 3500)
        val slotId = "YOUR_SPLASH_SLOT_ID"
        val builder = AdRequestConfig.Builder()
        val adRequestConfig = builder
            .withAdType(20151019)
            .withSlotId(slotId)
            .withTimeoutMillis(5000)
            .withMaxWidth(rlContainer!!.width)
            .withMaxHeight(rlContainer!!.height)
            .withContainer(rlContainer)
            .withSkipEnabled(false)
            .build()
        splash = AdView(this, adRequestConfig)
        splash?.setListener(object : AdViewListener {
            // Hides the progress bar and resets its counter, then asks the AdView to display the
            // loaded splash.
            override fun onAdReady(code: Int) {
                LogCatUtil.logError("AdConfig--Splash--onAdReady", "onAdReady")
                progressBar!!.visibility = View.GONE
                progressTotal = 0
                splash!!.notifySplashAd()
            }

            override fun onAdShow(ad: CAdInfo?) {
                // Once the ad is visible the 3.5 s fallback is cancelled, so the ad is not cut
                // short and navigation waits for dismissal.
                handler.removeMessages(500)
                LogCatUtil.logError(
                    "AdConfig--Splash--onAdShow",
                    (System.currentTimeMillis() - cPa).toString() + ""
                )
            }

            override fun onAdClick() {
                LogCatUtil.logError("AdConfig--Splash--onAdClick", "onAdClick")
            }

            override fun onAdDismissed(adType: String?) {
                LogCatUtil.logError("AdConfig--Splash--onAdDismissed", "onAdDismissed")
                // Removing the timeout first prevents a second navigateToMain from message 500.
                handler.removeMessages(500)
                navigateToMain()
            }

            override fun onAdFailed(err: String) {
                LogCatUtil.logError("AdConfig--Splash--onAdFailed", err)
                // A failed ad leaves the splash right away instead of waiting out the remaining
                // timeout.
                handler.removeMessages(500)
                navigateToMain()
            }
        })
    }

    //跳转到主页
    private fun navigateToMain() {
        // PrefUtil.isFirstPage() chooses MainFirstActivity, otherwise MainActivity. The splash
        // then finishes so back does not return to it.
        startActivity(Intent(this@SplashActivity,if (PrefUtil.isFirstPage()) MainFirstActivity::class.java else MainActivity::class.java))
        finish()
    }
}
