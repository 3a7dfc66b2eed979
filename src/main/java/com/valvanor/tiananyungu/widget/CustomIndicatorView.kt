/*
 * Builds a horizontal tab strip for a ViewPager. setup turns each title into a vertical cell with
 * a label above a short underline, and marks the first cell selected. Tapping a cell restyles
 * every cell so only the tapped one is highlighted, then moves the pager to that index. Nothing is
 * shown until setup runs.
 */
package com.valvanor.tiananyungu.widget

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.viewpager.widget.ViewPager

import com.valvanor.tiananyungu.R
import com.valvanor.tiananyungu.utils.UIUtil

class CustomIndicatorView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val selectedTextColor = "#0F73EE"
    private val normalTextColor = "#8C9198"
    private val textSize = 18f
    /**
     * Held so tap handlers can change the page; stays null until setup is called.
     */
    private var mViewPager: ViewPager? = null
    /**
     * Same cells in the same order as this view's children, so a cell's index is also its pager
     * page.
     */
    private val children = mutableListOf<LinearLayout>()

    init {
        orientation = HORIZONTAL
        // 初始化视图在setup时延迟加载
    }

    /**
     * Each cell keeps its label at child index 0 and its underline at index 1;
     * setChildViewSelected reads them by these positions.
     */
    private fun createChildView(text: String, isChecked: Boolean): LinearLayout {
        val linearLayout = LinearLayout(context)
        val childParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        childParams.gravity = Gravity.CENTER_HORIZONTAL
        linearLayout.orientation = VERTICAL

        childParams.marginStart = UIUtil.dip2px(context, 20f)
        childParams.marginEnd = UIUtil.dip2px(context, 20f)

        val tvText = TextView(context)
        tvText.text = text
        tvText.textSize = textSize
        tvText.typeface = if (isChecked) Typeface.defaultFromStyle(Typeface.BOLD) else Typeface.defaultFromStyle(Typeface.NORMAL)
        tvText.setTextColor(Color.parseColor(if (isChecked) selectedTextColor else normalTextColor))
        linearLayout.addView(tvText, childParams)

        val lineView = View(context)
        lineView.background = resources.getDrawable(R.drawable.activity_tab_line)
        val lineParams = LayoutParams(UIUtil.dip2px(context, 24f), UIUtil.dip2px(context, 3f))
        lineParams.gravity = Gravity.CENTER_HORIZONTAL
        lineParams.topMargin = UIUtil.dip2px(context, 6f)
        // INVISIBLE rather than GONE keeps the underline's space, so cell heights stay fixed as
        // selection moves.
        lineView.visibility = if (isChecked) View.VISIBLE else View.INVISIBLE
        linearLayout.addView(lineView, lineParams)

        return linearLayout
    }

    fun setup(titles: List<String>, viewPager: ViewPager) {
        mViewPager = viewPager
        // 清空旧数据
        this.removeAllViews()
        // Clearing both lists keeps them in step when setup is called again.
        children.clear()
        
        // 添加新数据
        titles.forEachIndexed { index, s ->
            val createChildView = createChildView(s, index == 0)
            addView(createChildView)
            children.add(createChildView)
        }
        setChildClick()
    }

    private fun setChildClick() {
        // Each listener captures its own i, so tapping the second cell selects index 1 and pages
        // to 1.
        for (i in 0 until childCount) {
            (getChildAt(i) as LinearLayout).setOnClickListener {
                setChildViewSelected(i)
                mViewPager?.currentItem = i
            }
        }
    }

    private fun setChildViewSelected(position: Int) {
        children.forEachIndexed { index, linearLayout ->
            (linearLayout.getChildAt(0) as TextView).setTextColor(
                Color.parseColor(
                    if (position == index) {
                        selectedTextColor
                    } else {
                        normalTextColor
                    }
                )
            )
            (linearLayout.getChildAt(0) as TextView).paint.isFakeBoldText = position == index
            linearLayout.getChildAt(1).visibility = if (position == index) View.VISIBLE else View.INVISIBLE
        }
    }
}
