/*
 * A non-scrolling grid that shows one month through CalendarGridAdapter, routes cell taps and
 * draws divider lines. init builds the adapter for today's month shifted by monthPos. A tap inside
 * the month selects that day and reports it, while a tap on a leading or trailing cell asks the
 * listener to turn the page. Every tap then refreshes the grid. The two constructors that skip
 * init leave mAdapter unset, so the tap handler needs init to have run.
 */
package com.valvanor.tiananyungu.widget.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;

import com.fenlario.model.schedule.ScheduleDayEntity;
import com.valvanor.tiananyungu.R;
import com.valvanor.tiananyungu.widget.NoScrollGridView;

import java.text.SimpleDateFormat;
import java.util.Date;

import timber.log.Timber;

public class CalendarGridView extends NoScrollGridView {


	private CalendarGridAdapter mAdapter;
    private OnCalenderItemClickLinstener linstener;


    public CalendarGridView(Context context) {
		super(context);
	}

	public CalendarGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

    public CalendarGridView(Context context, int monthPos, int jumpYear) {
        super(context);
        init(context, monthPos, jumpYear);
    }


	public void init(Context context, int monthPos, int jumpYear) {
		long st = System.currentTimeMillis();
		// Today's date split into year, month and day ints, passed to the adapter as the base for
		// the page offset.
		String time = new SimpleDateFormat("yyyy-M-d").format(new Date());
		String date[] = time.split("-");
        int year_c = Integer.parseInt(date[0]);
        int month_c = Integer.parseInt(date[1]);
        int day_c = Integer.parseInt(date[2]);
		// The listener is registered before the adapter exists; it reads mAdapter only when a tap
		// arrives.
		setOnItemClickListener(onItemClickListener);
        mAdapter = new CalendarGridAdapter(context, monthPos, jumpYear, year_c, month_c, day_c);

		setAdapter(mAdapter);
		Timber.e("CalendarGridView init() 耗时: " + (System.currentTimeMillis() - st));
	}


    public void setOnCalenderItemClickLinstener(OnCalenderItemClickLinstener linstener){
        this.linstener = linstener;
	}
	
	OnItemClickListener onItemClickListener = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			int startPos = mAdapter.getStartPositon();
			int endPos = mAdapter.getEndPosition();
			// The adapter's bounds carry a +7 shift, so 7 is added or subtracted here to compare
			// with real positions. With start 10 and end 39, position 2 gives 9 < 10 and turns to
			// the previous page, position 33 is above 32 and turns to the next page, and positions
			// 3..32 select a day.
			if ((startPos <= position+7) && (position <= endPos-7)) {
				String scheduleDate = mAdapter.getDateByClickItem(position);
				String scheduleYear = mAdapter.getShowYear();
				String scheduleMonth = mAdapter.getShowMonth();
				if(linstener!=null){ //回调接口
					linstener.selectedDate(mAdapter.getItem(position), scheduleYear, scheduleMonth, scheduleDate);
				}
				// Selection is stored after the callback and shows only after the
				// notifyDataSetChanged below.
				mAdapter.setSelectPos(position);
			} 

			if(startPos > position+7){
				if(linstener!=null){ //回调接口
					linstener.toPrePage();
				}
			}
			if(position > endPos-7){
				if(linstener!=null){ //回调接口
					linstener.toNextPage();
				}
			}

			mAdapter.notifyDataSetChanged();
		}
	};

	/**
	 * 绘制表格线
	 */
	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);

		int n = getChildCount(); //绘制水平直线

		Paint paint=new Paint();
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(getContext().getResources().getColor(R.color.gray_border));
		// Draws a line along the bottom edge of each visible cell.
		for(int j = 0; j < n; j++){
			View view = getChildAt(j);
			canvas.drawLine(view.getLeft(), view.getBottom(), view.getRight(),
					view.getBottom(), paint);
		}

		// Draws a 2-pixel line along the whole grid's bottom edge.
		Paint paint2 = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint2.setStyle(Paint.Style.FILL);
		paint2.setStrokeWidth(2);
		paint2.setColor(getContext().getResources().getColor(R.color.gray_border));
		canvas.drawLine(0,getHeight(),getWidth(),getHeight(),paint2);
	}

	


	/**
	 * Callbacks for a picked in-month day and for taps that fall before or after the month.
	 */
	public interface OnCalenderItemClickLinstener {
        void selectedDate(ScheduleDayEntity item, String year, String month,String day);
        void toPrePage();
        void toNextPage();
    }
	
	public CalendarGridAdapter getCaAdapter(){
		return mAdapter;
	}
	
}
