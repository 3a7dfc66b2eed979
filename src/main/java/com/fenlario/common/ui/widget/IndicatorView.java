/*
 * Tab bar built at runtime. Each added title becomes an equal-width TextView, and a colored bar
 * underneath slides to the chosen tab. A click calls setCurrentItem, which animates the bar from
 * the current title's left edge to the target's. Only when the animation ends is currentIndex
 * updated and the listener notified. The bar's width is the screen width divided by the tab count,
 * taken from the XML attribute or from the number of titles at the first tab change.
 */
package com.fenlario.common.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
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
 * 带滑动指示条的标签栏
 *
 */
public class IndicatorView extends LinearLayout {
    /**
     * Divides the screen width in createMoveView, so it must be non-zero before that runs.
     */
    private int tabCount;
    private Context context;
    private LayoutInflater inf;
    private LinearLayout content_ll,movell;
    private List<TextView> titles = new ArrayList<TextView>();
    private View moveView;
    /**
     * Changes only when an animation ends, so a tap during a running slide still starts from the
     * old tab.
     */
    private int currentIndex = 0;
    public IndicatorView(Context context) {
        super(context);
        init(context,null, 0);
    }

    public IndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context,attrs, 0);
    }

    public IndicatorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context,attrs, defStyle);
    }

    private void init(Context context, AttributeSet attrs, int defStyle){
        this.context = context;
        setBackgroundColor(0xfff);
        inf = LayoutInflater.from(this.context);
        inf.inflate(R.layout.indicator_layout, this, true);
        content_ll = (LinearLayout) findViewById(R.id.indicator_title_ll);
        movell = (LinearLayout) findViewById(R.id.indicator_move_ll);
        // The tab count and the moving bar come from XML attributes. Built in code without
        // attrs, moveView is created on the first tab change.
        if(attrs!=null){
            TypedArray ta =  context.obtainStyledAttributes(attrs, R.styleable.IndicatorView);
            // Reads the first attribute of the IndicatorView styleable, defaulting to 0. The bar
            // is built right away from that count.
            tabCount = ta.getInt(0, 0);
            createMoveView();
        }
    }

    private void createMoveView(){
        DisplayMetrics dm = new DisplayMetrics();
        dm = getResources().getDisplayMetrics();
        View view = new View(context);
        // Uses the full screen width rather than this view's width. For example, 1080 px over 4
        // tabs gives a bar 270 px wide and 4 dp tall.
        LayoutParams params = new LayoutParams(dm.widthPixels /
                tabCount, toPx(4));
        view.setLayoutParams(params);
        view.setBackgroundColor(Color.parseColor("#2796d4"));
        movell.addView(view);
        moveView = view;
    }

    public void addItem(String text){
        add(text);
    }

    public int getCurrentPostion(){
        return this.currentIndex;
    }

    public void addItem(int textRid){
        if(textRid!=0)
            add(getResources().getString(textRid));
    }

    public void setCurrentItem(final int index){
        if(index==currentIndex){
            return;
        }
        // Built lazily from the titles present now, so titles added later do not resize the bar.
        if(moveView==null){
            tabCount = titles.size();
            createMoveView();
        }
        // Both indexes must be valid positions in titles.
        startAnimation(moveView, titles.get(currentIndex), titles.get(index));
    }

    private void add(String text){
        // Null or blank text is ignored, so no tab is added.
        if(text!=null && text.trim().length()>0){
            TextView tv = createItemView(text);
            content_ll.addView(tv);
            titles.add(tv);
            updateView();
        }
    }

    private void updateView(){
        invalidate();
    }

    private TextView createItemView(String text){
        TextView tv = new TextView(context);
        // Zero width with weight 1 splits the row equally among titles.
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
        param.weight = 1;
        tv.setLayoutParams(param);
        tv.setGravity(Gravity.CENTER);
        tv.setText(text);
        tv.setTextSize(20);
        tv.setTextColor(Color.parseColor("#494949"));
        tv.setOnClickListener(new OnClickListener(){

            @Override
            public void onClick(View v) {
                setCurrentItem(titles.indexOf(v));
            }

        });
        return tv;
    }

    private void startAnimation(View point, final View start,final View end){
        // The deltas are the titles' left offsets, applied relative to the bar's laid-out
        // position. fillAfter keeps the bar drawn at the end spot because the view itself is never
        // moved.
        TranslateAnimation ta = new TranslateAnimation(start.getLeft(),end.getLeft(), 0, 0);
        ta.setFillAfter(true);
        ta.setDuration(100);
        ta.setAnimationListener(new Animation.AnimationListener(){
            @Override
            public void onAnimationEnd(Animation animation) {
                currentIndex = titles.indexOf(end);
                if(OnTopChangeListener!=null){
                    // Posting delivers the callback after this animation callback has returned,
                    // with the updated index.
                    post(new Runnable(){
                        @Override
                        public void run() {
                            OnTopChangeListener.onChange((TextView) end,currentIndex);
                        }
                    });

                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationStart(Animation animation) {

            }
        });
        point.startAnimation(ta);
    }

    public interface SetOnTopChangeListener {
        public void onChange(TextView v, int index);
    }

    private SetOnTopChangeListener OnTopChangeListener;

    public void setOnTopChangeListener(SetOnTopChangeListener onTopChangeListener) {
        OnTopChangeListener = onTopChangeListener;
    }

    private int toPx(int dp){
        return ContextUtil.dip2px(context, dp);
    }
}
