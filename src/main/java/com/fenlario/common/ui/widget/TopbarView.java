/*
 * Shows a row of equal-width titles above a row of blank cells, and slides a highlight cell to
 * whichever title is picked. Each added title also adds one blank cell, so index i means the same
 * slot in both lists. A click or a call to setCurrentItem animates only the first blank cell. When
 * that animation ends, the code updates the text colours and currentIndex, then posts a call to
 * the listener.
 */
package com.fenlario.common.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenlario.common.utils.ContextUtil;
import com.valvanor.tiananyungu.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 横向水平方向滑动的标题控件
 */
public class TopbarView extends LinearLayout {

	private Context context;

	private LayoutInflater layoutInflater;

	public TopbarView(Context context) {
		super(context);
		init(context, null, 0);
	}

	public TopbarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs, 0);
	}

	public TopbarView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs, defStyle);
	}

	private void init(Context context, AttributeSet attrs, int defStyle) {
		this.context = context;
		setBackgroundColor(0xFFD6D6D6);
		layoutInflater = LayoutInflater.from(this.context);
		layoutInflater.inflate(R.layout.p_topbar, this, true);
		move_ll = (LinearLayout) findViewById(R.id.P_topbar_move_ll);
		content_ll = (LinearLayout) findViewById(R.id.P_topbar_conten_ll);
	}

	private List<TextView> titles = new ArrayList<TextView>();
	/**
	 * Blank cells, one per title; only the first one gets the highlight background and is ever
	 * moved.
	 */
	private List<TextView> moves = new ArrayList<TextView>();
	private LinearLayout move_ll, content_ll;
	/**
	 * Starts at 0 and changes only when an animation ends, so during the 50 ms slide it still
	 * holds the old index.
	 */
	private int currentIndex;
	private SetOnTopChangeListener OnTopChangeListener;

	public void addItem(String title) {
		add(title);
	}

	public int getCurrentPostion() {
		return currentIndex;
	}

	public void addItem(int title) {
		if (title != 0) {
			add(getResources().getString(title));
		}
	}

	/**
	 * Needs at least one title and a position within the titles, or the list lookups throw.
	 * Picking the current index does nothing.
	 */
	public void setCurrentItem(int postion) {
		if (postion == currentIndex)
			return;
		startAnimation(moves.get(0), titles.get(currentIndex),
				titles.get(postion));
	}

	/**
	 * Null or blank titles such as "  " add nothing. Pairing each title with a blank cell keeps
	 * the highlight exactly one title wide.
	 */
	private void add(String title) {
		if (title != null && title.trim().length() > 0) {
			TextView text = createItemView(title);
			content_ll.addView(text);
			titles.add(text);
			TextView text2 = createItemView(null);
			move_ll.addView(text2);
			moves.add(text2);
			updateView();
		}
	}

	/**
	 * Runs after every add but only marks slot 0, so the first title looks selected, which matches
	 * currentIndex starting at 0.
	 */
	private void updateView() {
		moves.get(0).setBackgroundResource(R.drawable.release_share_mask_img02);
		titles.get(0).setTextColor(0xFF9D9D9D);
		invalidate();
	}

	private TextView createItemView(String title) {

		TextView text = (TextView) layoutInflater.inflate(R.layout.p_topbar_tv,
				null, false);
		setStyle(text);
		text.setText(title);
		if (title != null) {
			text.setTextColor(getResources().getColor(android.R.color.white));
			text.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					setCurrentItem(titles.indexOf(v));

				}
			});

		}
		return text;
	}

	private void updateTextColor(TextView t) {
		for (TextView text : titles) {
			if (text.equals(t))
				text.setTextColor(0xFF9D9D9D);
			else
				text.setTextColor(getResources().getColor(android.R.color.white));
		}
	}

	/**
	 * Zero width with weight 1 splits the row equally: with four items, each cell takes a quarter
	 * of the width.
	 */
	private void setStyle(TextView text) {
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(0,
				LayoutParams.WRAP_CONTENT);
		param.weight = 1;
		text.setLayoutParams(param);
	}

	/**
	 * The moved cell sits at the row's start, so its offsets equal the titles' left edges. For
	 * example, going from 0 px to 270 px on a 1.5 density screen ends 4 dp short, at 264 px.
	 * setFillAfter keeps it there.
	 */
	private void startAnimation(View tag, View from, final View to) {
		TranslateAnimation left = new TranslateAnimation(from.getLeft(),
				to.getLeft() - toPx(4), 0, 0);
		left.setFillAfter(true);
		left.setDuration(50);
		left.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				updateTextColor((TextView) to);
				currentIndex = titles.indexOf(to);
				if (OnTopChangeListener != null) {
					// Posting runs the listener after this callback returns, once colours and
					// currentIndex are already set.
					post(new Runnable() {

						@Override
						public void run() {
							OnTopChangeListener.onChange((TextView) to,
									currentIndex);
						}
					});
				}
			}

		});
		tag.startAnimation(left);
	}

	private int toPx(int dip) {
		return ContextUtil.dip2px(context, dip);
	}

	public void setOnTopChangeListener(
			SetOnTopChangeListener OnTopChangeListener) {
		this.OnTopChangeListener = OnTopChangeListener;
	}

	public interface SetOnTopChangeListener {
		void onChange(TextView v, int position);
	}
}
