/*
 * Lets the user pick an app language. onCreate fills a single-choice list whose rows match the
 * codes array by position, checks the row for the stored code, and turns the title bar's right
 * button into a save action. Saving stores the chosen code, broadcasts
 * BaseActivity.CHANGE_LANGUAGE_ACTION only when it changed, and closes the screen.
 */
package com.valvanor.tiananyungu.ui

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ArrayAdapter
import android.widget.ListView

import butterknife.ButterKnife

import com.valvanor.tiananyungu.R
import com.valvanor.tiananyungu.utils.PrefUtil
import com.valvanor.tiananyungu.widget.DebouncingClickListener
import com.valvanor.tiananyungu.widget.TitleBar

import java.util.Locale

class LanguageActivity : BaseActivity() {
    var codes: Array<String> = arrayOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_language)

        ButterKnife.bind(this)
        val titleBar: TitleBar = findViewById(R.id.titlebar)
        // Order must match items below, since the checked row index indexes codes directly.
        codes = arrayOf("", Locale.CHINESE.language, Locale.ENGLISH.language)
        titleBar.rightTv.setText(R.string.button_save)
        val languageCode = PrefUtil.getLanguageCode()
        val items = arrayOf(getString(R.string.auto), "简体中文", "English")
        val adapter = ArrayAdapter<String>(this, R.layout.simple_list_item_check, items)
        val listView: ListView = findViewById(R.id.content_listview)
        listView.adapter = adapter
        // An unrecognized stored code leaves no row checked.
        if (TextUtils.isEmpty(languageCode)) {
            listView.setItemChecked(0, true)
        } else if (Locale.CHINESE.language == languageCode) {
            listView.setItemChecked(1, true)
        } else if (Locale.ENGLISH.language == languageCode) {
            listView.setItemChecked(2, true)
        }

        titleBar.setRightBtnOnClickListener(object : DebouncingClickListener() {
            override fun doClick(v: View) {
                val checkedItemPosition = listView.checkedItemPosition
                // With no row checked the position is -1 and the screen stays open. Stored "en"
                // with row 1 chosen gives "zh", which differs, so it is saved and broadcast.
                if (-1 != checkedItemPosition) {
                    val oldCode = PrefUtil.getLanguageCode()
                    val newCode = codes[checkedItemPosition]
                    if (newCode != oldCode) {
                        PrefUtil.saveLanguageCode(newCode)
                        val intent = Intent(BaseActivity.CHANGE_LANGUAGE_ACTION)
                        sendBroadcast(intent)
                    }
                    finish()
                }
            }
        })
    }
}
