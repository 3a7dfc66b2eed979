/*
 * Shows a popup action menu with a single copy entry beside an anchor view. showActionMenu builds
 * the menu through createCopyAction, then wires a click listener that copies the given content
 * through ActionManager when action code 0 is picked. For long-click use, it also wires a dismiss
 * listener that resets the anchor's background.
 */
package com.fenlario.common.ui.customview;

import android.content.Context;
import android.view.View;

import com.fenlario.common.ui.customview.quickaction.ActionItem;
import com.fenlario.common.ui.customview.quickaction.QuickAction;
import com.valvanor.tiananyungu.R;

public final class UIManager {

	// 复制
	public static final int ACTION_CODE_0 = 0;
	public static final int ACTION_CODE_1 = 1;
	public static final int ACTION_CODE_2 = 2;
	public static final int ACTION_CODE_3 = 3;
	public static final int ACTION_CODE_4 = 4;
	public static final int ACTION_CODE_5 = 5;
	public static final int ACTION_CODE_6 = 6;

	
	/**
	 * 封装创建动作按钮列表
	 * 
	 * @param context
	 * @return
	 */
	public static QuickAction createCopyAction(Context context, View anchor) {
		// The id ACTION_CODE_0 is what the click handler in showActionMenu matches on.
		ActionItem copy = new ActionItem(ACTION_CODE_0, "复制",  null);
		QuickAction quickAction = new QuickAction(context, 0);
		quickAction.addActionItem(copy);
		return quickAction;
	}

	/**
	 * 弹出复制操作列表
	 * 
	 * @param context
	 * @param anchor
	 * @param content
	 */
	public static void showActionMenu(Context context, View anchor,
			final String content, boolean isLongClickListener) {
		QuickAction quickAction = createCopyAction(context, anchor);
		if (isLongClickListener == true) {
			// The anchor's background is reset to share_detail_normal_bg when the menu closes only
			// in long-click mode.
			quickAction.setOnDismissListener(new MyListener(context, anchor));
		}
		quickAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {

			@Override
			public void onItemClick(QuickAction source, int pos, int actionId) {
				switch (actionId) {
				case ACTION_CODE_0:
					ActionManager.copyText(context, content);
					break;
				}
			}

		});

		quickAction.show(anchor);

	}

	/**
	 * 执行动作后回调接口
	 */
	public static abstract class ActionResultHandler implements
			ActionManager.ResultListener {

		/**
		 * The body is empty, so a subclass that ignores results needs no body of its own.
		 */
		@Override
		public void onResult(int resultCode, String error) {
		}

	}

	/**
	 * 恢复背景
	 */
	private static class MyListener extends QuickAction {
		/**
		 * Set only by the two-argument constructor; onDismiss dereferences it, so instances must
		 * be built with an anchor.
		 */
		private View anchorView;

		public MyListener(Context context) {
			super(context);
		}

		public MyListener(Context context, View anchor) {
			super(context);
			this.anchorView = anchor;
		}

		@Override
		public void onDismiss() {
			super.onDismiss();
			anchorView.setBackgroundResource(R.drawable.share_detail_normal_bg);
		}

	}
}
