/*
 * A PopupWindow that plays enter and exit animations on a separate menu view, which setMenuLayout
 * must supply before any show or dismissIt call. Showing makes the menu visible and starts
 * popup_enter. dismissIt hides the menu and starts popup_exit, and the window itself is dismissed
 * only when that animation ends.
 */
package com.valvanor.tiananyungu.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.PopupWindow;

import com.valvanor.tiananyungu.R;

    public class CustomPopupWindow extends PopupWindow {
        private Animation animationIn;
        private Animation animationOut;
        private View mMenuLayout;
        /**
         * Every constructor loads the animations here, and the exit animation's listener is what
         * finally closes the window.
         */
        private void init(Context context){
            animationIn = AnimationUtils.loadAnimation(context,
                    R.anim.popup_enter);
            animationOut = AnimationUtils.loadAnimation(context,
                    R.anim.popup_exit);
            animationOut
                    .setAnimationListener(new Animation.AnimationListener() {
                        public void onAnimationEnd(Animation animation) {
                            // dismiss is posted on a Handler rather than called directly, so it
                            // runs after the animation-end callback has returned.
                            new Handler().post(new Runnable() {
                                @Override
                                public void run() {
                                    dismiss();
                                }
                            });
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }

                        @Override
                        public void onAnimationStart(Animation animation) {

                        }
                    });
        }
		public CustomPopupWindow(Context context, AttributeSet attrs,
				int defStyle) {
			super(context, attrs, defStyle);
            init(context);
		}

		public CustomPopupWindow(Context context, AttributeSet attrs) {
			super(context, attrs);
            init(context);

		}

		public CustomPopupWindow(View contentView, int width, int height,
				boolean focusable) {
			super(contentView, width, height, focusable);
            init(contentView.getContext());

		}

		public CustomPopupWindow(View contentView, int width, int height) {
			super(contentView, width, height);
            init(contentView.getContext());

		}

		public void setMenuLayout(View menuLayout) {
	        // Every show override and dismissIt use this view directly, so it must be set first.
	        mMenuLayout = menuLayout;
	    }

	    public void dismissIt() {
	        // The window stays open until animationOut ends and its listener dismisses it.
	        mMenuLayout.setVisibility(View.GONE);
	        mMenuLayout.clearAnimation();
	        mMenuLayout.startAnimation(animationOut);
	    }

	    @Override
	    public void showAsDropDown(View anchor, int xoff, int yoff) {
	        super.showAsDropDown(anchor, xoff, yoff);
	        // clearAnimation drops any animation still set on the menu before the enter animation
	        // starts.
	        mMenuLayout.setVisibility(View.VISIBLE);
	        mMenuLayout.clearAnimation();
	        mMenuLayout.startAnimation(animationIn);

	    }

	    @Override
	    public void showAtLocation(View parent, int gravity, int x, int y) {
	        super.showAtLocation(parent, gravity, x, y);
	        mMenuLayout.setVisibility(View.VISIBLE);
	        mMenuLayout.clearAnimation();
	        mMenuLayout.startAnimation(animationIn);


	}
}
