/*
 * Entry screen offering login, registration and a language picker. onCreate wires all three text
 * views to one shared click listener, labels the language entry from the stored language code,
 * resets the skin library to its default theme and tints the status bar. Login or register hands
 * off to ToActivity and then finishes this activity, while the language entry opens
 * LanguageActivity and leaves this screen in place. The inner pager adapter builds one image page
 * per string in mIcons.
 */
package com.valvanor.tiananyungu.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.viewpager.widget.PagerAdapter

import com.alimm.tanx.ui.image.glide.Glide
import com.valvanor.tiananyungu.R
import com.valvanor.tiananyungu.utils.PrefUtil
import com.valvanor.tiananyungu.utils.StatusBarUtil
import com.valvanor.tiananyungu.utils.ToActivity

import java.util.Locale

import solid.ren.skinlibrary.loader.SkinManager

class IntroActivity : BaseActivity() {
    /**
     * One listener serves all three views, dispatching on view id; any other id is ignored.
     */
    var onClickListener: View.OnClickListener = View.OnClickListener { v ->
        when (v.id) {
            R.id.cc_intro_login_tv -> openLogin()
            R.id.cc_intro_register_tv -> openRegister()
            R.id.change_language -> startActivity(Intent(this@IntroActivity, LanguageActivity::class.java))
        }
    }
    var mIcons: Array<String> = arrayOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_cc_intro)
        val intro = findViewById<ImageView?>(R.id.cc_intro_logo_iv)

        findViewById<TextView>(R.id.cc_intro_login_tv).setOnClickListener(onClickListener)
        val register = findViewById<TextView>(R.id.cc_intro_register_tv)
        register?.setOnClickListener(onClickListener)
        val languageTextView: TextView = findViewById(R.id.change_language)
        languageTextView.setOnClickListener(onClickListener)
        // A null or empty code keeps the generic language string, "zh" or "en" show that
        // language's own name, and any other code leaves the layout's text.
        val languageCode = PrefUtil.getLanguageCode()
        if (TextUtils.isEmpty(languageCode)) {
            languageTextView.setText(R.string.language)
        } else if (Locale.CHINESE.language == languageCode) {
            languageTextView.text = "简体中文"
        } else if (Locale.ENGLISH.language == languageCode) {
            languageTextView.text = "English"
        }

        SkinManager.getInstance().restoreDefaultTheme()
        StatusBarUtil.setStatusBarColor(this, R.color.toolbar_and_systembar_background)
    }

    protected fun openRegister() {
        ToActivity.openRegister(this@IntroActivity)
        // Finishing right after the launch drops this screen from the back stack, so going back
        // from registration does not return here.
        finish()
    }

    protected fun openLogin() {
        ToActivity.openLogin(this@IntroActivity)
        finish()
    }

    inner class AdPageAdapter(var mContext: Context) : PagerAdapter() {

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            return createPage(container, position)
        }

        override fun getCount(): Int {
            return mIcons.size
        }

        // One full-size image page per entry of mIcons
        fun createPage(container: ViewGroup, position: Int): View {
            val imageView = ImageView(mContext)
            imageView.setLayoutParams(ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP)
            container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            Glide.with(mContext).load(mIcons[position]).centerCrop().into(imageView)
            // The page view itself is the key handed to the pager, which is why isViewFromObject
            // compares by identity and destroyItem casts obj straight to View.
            return imageView
        }

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            container.removeView(obj as View)
        }

        override fun isViewFromObject(view: View, obj: Any): Boolean {
            return view === obj
        }
    }
}
