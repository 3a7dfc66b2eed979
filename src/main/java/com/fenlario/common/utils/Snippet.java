/*
 * Builds one styled, clickable string from a mix of plain values and SpliceModel pieces. splice
 * walks its arguments in order. Each String or other object is parsed as HTML and appended, while
 * each SpliceModel's content is appended verbatim and the range where it landed is recorded. A
 * second pass then lays color, style, size, background and click spans over exactly those recorded
 * ranges. setSpliceText hands the result to a TextView and turns on link movement so the
 * NoLineClickSpan pieces receive taps.
 */
package com.fenlario.common.utils;

import android.app.Activity;
import android.text.Html;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class Snippet  {

	/**
	 * Click span whose onClick does nothing, so any click behavior has to come from a subclass;
	 * the id is an int carried along for the caller.
	 */
	public static class NoLineClickSpan extends ClickableSpan{
		private int id;

		public NoLineClickSpan(int id2) {
			setId(id2);
		}
		public NoLineClickSpan() {
		}

		/**
		 * super.updateDrawState is not called, so besides turning the underline off the link color
		 * is not applied either; the text keeps whatever color other spans or the view give it.
		 */
		@Override
		public void updateDrawState(TextPaint ds) {
			ds.setUnderlineText(false);
		}

		@Override
		public void onClick(View widget) {
		}
		
		public void setId(int id) {
			this.id = id;
		}

		/**
		 * Returns the id given to the constructor or to setId, or 0 when the no-argument
		 * constructor was used and setId never called.
		 */
		@Override
		public int getId() {
			return id;
		}
		
	}
	

	
	/**
	 * One styled run of text for splice. A zero in textColor, textStyle, textSize or
	 * backgroundColor means "leave unset", so a fully transparent color cannot be requested. start
	 * and end are written by splice and overwritten on every call that receives this same object.
	 */
	public static class SpliceModel {
		private NoLineClickSpan clickSpan;// 点击事件
		private String content;// 显示的文字
		private int start;// 开始位置
		private int end;// 结束位置
		private int textColor = 0;
		/**
		 * Passed straight into a StyleSpan, so the value follows the Typeface constants, where 3
		 * means bold and italic together.
		 */
		private int textStyle = 0;// 0：默认 ,1：粗体Bold ,2:斜体Italic
		/**
		 * Given to AbsoluteSizeSpan's int constructor, so it is in pixels, not dp.
		 */
		private int textSize;// 字体大小
		private int backgroundColor;// 背景颜色
		public int getTextStyle() {
			return textStyle;
		}

		public void setTextStyle(int textStyle) {
			this.textStyle = textStyle;
		}

		public SpliceModel(){ }
		
		public SpliceModel(String content,NoLineClickSpan clickSpan){
			 this.content=content;
			 this.clickSpan=clickSpan;
		}
		public NoLineClickSpan getClickSpan() {
			return clickSpan;
		}

		public void setClickSpan(NoLineClickSpan clickSpan) {
			this.clickSpan = clickSpan;
		}

		public String getContent() {
			return content;
		}

		public void setContent(String content) {
			this.content = content;
		}

		public int getStart() {
			return start;
		}

		public void setStart(int start) {
			this.start = start;
		}

		public int getEnd() {
			return end;
		}

		public void setEnd(int end) {
			this.end = end;
		}

		public void setTextColor(int textColor) {
			this.textColor = textColor;
		}

		public int getTextColor() {
			return textColor;
		}

		public void setTextSize(int textSize) {
			this.textSize = textSize;
		}

		public int getTextSize() {
			return textSize;
		}

		public void setBackgroundColor(int backgroundColor) {
			this.backgroundColor = backgroundColor;
		}

		public int getBackgroundColor() {
			return backgroundColor;
		}

	}

	/**
	 * 设置部分颜色，点击
	 * 
	 * @param tv
	 *            TextView 控件
	 * @param objects
	 *            可变参数，SpliceModel按其内容和样式拼接，其他类型按HTML文字拼接
	 */
	public static void setSpliceText( TextView tv, Object... objects) {
		// The Activity is passed only when the view's context is one, and that is what switches on
		// the gray default for models without their own color. Link movement must be set for
		// ClickableSpan pieces to get touches.
		tv.setText(splice(tv != null && tv.getContext() instanceof Activity ? (Activity) tv.getContext() : null, objects));
		tv.setMovementMethod(LinkMovementMethod.getInstance());
	}

	public static SpannableString splice(Object... objects) {
		// Casting null to Activity makes this call resolve to the private overload with no
		// activity, so models without their own color stay uncolored.
		return splice((Activity) null, objects);
	}

	private static SpannableString splice(Activity activity, Object... objects) {
		SpannableStringBuilder sb = new SpannableStringBuilder();
		List<SpliceModel> spliceModels = new ArrayList<SpliceModel>();
		for (Object object : objects) {
			// Null values and values whose string form is empty add nothing and do not shift any
			// later range.
			if (object == null || String.valueOf(object).length() == 0) {
				continue;
			}
			if (object instanceof String) {
				// HTML markup in strings turns into spans of its own, and those survive into the
				// SpannableString built below.
				sb.append(Html.fromHtml(String.valueOf(object)));
			} else if (object instanceof SpliceModel) {
				SpliceModel spliceModel = (SpliceModel) object;
				if (spliceModel.getContent() == null || spliceModel.getContent().length() == 0) {
					continue;
				}
				// Ranges are measured on the builder as it grows. For example, after "Hi" (length
				// 2), a model with content "you" gets start 2 and end 5. Model content is appended
				// as plain text, never parsed as HTML.
				spliceModel.setStart(sb.length());
				sb.append(spliceModel.getContent());
				spliceModel.setEnd(sb.length());
				spliceModels.add(spliceModel);
			} else {
				sb.append(Html.fromHtml(String.valueOf(object)));
			}
		}
		
		// Copying into a SpannableString keeps the spans from the HTML parts; the model spans are
		// then added on top of this copy.
		SpannableString spannableString = new SpannableString(sb);
		for (SpliceModel spliceModel : spliceModels) {
			if (spliceModel.getClickSpan() != null) {
				spannableString.setSpan(spliceModel.getClickSpan(), spliceModel.getStart(), spliceModel.getEnd(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			
			if (spliceModel.getTextColor() != 0) {
				spannableString.setSpan(new ForegroundColorSpan(spliceModel.getTextColor()), spliceModel.getStart(), spliceModel.getEnd(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			} else {
				// The gray fallback 0xffcccccc is applied only when an Activity was supplied and
				// the model has no color of its own.
				if (activity != null){
					spannableString.setSpan(new ForegroundColorSpan(0xffcccccc), spliceModel.getStart(), spliceModel.getEnd(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			}
			
			if (spliceModel.getTextStyle() != 0) {
				spannableString.setSpan(new StyleSpan(spliceModel.getTextStyle()), spliceModel.getStart(), spliceModel.getEnd(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			
			if (spliceModel.getTextSize() != 0) {
				spannableString.setSpan(new AbsoluteSizeSpan(spliceModel.getTextSize()), spliceModel.getStart(), spliceModel.getEnd(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			
			if (spliceModel.getBackgroundColor() != 0) {
				spannableString.setSpan(new BackgroundColorSpan(spliceModel.getBackgroundColor()), spliceModel.getStart(), spliceModel.getEnd(),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		return spannableString;
	}

}
