/*
 * Shows a list of string labels as a drop-down popup under an anchor view and highlights one row
 * as selected. The constructor inflates the popmenu layout, binds its ListView to the inner
 * PopAdapter and wraps it in a full-width PopupWindow. Callers add labels, set a click listener on
 * the list and then call showAtAnchor. The adapter reads the shared items list each time it
 * renders a row.
 */
package com.fenlario.activity.topic.question;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.valvanor.tiananyungu.R;

import java.util.ArrayList;

public class PopMenu {
	private PopAdapter adapter;
	private PopupWindow popupWindow;
	private ArrayList<String> items;
	private Context context;
	private ListView listView;
	public PopMenu(Context context) {
		this.context = context;
		items = new ArrayList<String>();
		View view = LayoutInflater.from(context).inflate(
				R.layout.popmenu, null);
		adapter = new PopAdapter();
		listView = (ListView) view.findViewById(R.id.listView);
		listView.setAdapter(adapter);
		listView.setFocusableInTouchMode(true); 
		listView.setFocusable(true); 
		popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// A background drawable is set because older PopupWindow versions only dismiss on an
		// outside touch or a back press when one is present.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());

	}

	public void setOnItemClickListener(android.widget.AdapterView.OnItemClickListener listener) {
		listView.setOnItemClickListener(listener);
	}

	public void addItems(String[] labels) {
		for (String label : labels)
			items.add(label);
	}

	public void addItem(String label) {
		items.add(label);
	}

	/**
	 * The type argument is the row to highlight, e.g. type 2 greys the third label. The popup
	 * opens 10 pixels right of the anchor's left edge. Focusable and outside-touchable are set
	 * after showing, so update() is needed to apply them to the window already on screen.
	 */
	public void showAtAnchor(View anchor , int type) {
		popupWindow.showAsDropDown(anchor, 10, 0);
		popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
		popupWindow.update();
		adapter.setSelectedPosition(type);
	}

	public void dismiss() {
		popupWindow.dismiss();
	}

	private final class PopAdapter extends BaseAdapter {
		
		/**
		 * The row highlighted in grey. It defaults to 0, so the first label shows as selected
		 * until showAtAnchor sets it.
		 */
		int selectedPosition = 0;

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}
		
		public void setSelectedPosition(int position){
			selectedPosition = position;
			notifyDataSetChanged();
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// View holder pattern: a recycled row keeps its TextView in its tag, so only new rows
			// pay for inflate and findViewById.
			if (convertView == null) {
				convertView = LayoutInflater.from(context)
						.inflate(R.layout.pomenu_item, null);
				holder = new ViewHolder();
				convertView.setTag(holder);
				
				holder.label = (TextView) convertView.findViewById(R.id.textView);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			holder.label.setText(items.get(position));
			// Both branches set the background because a recycled row may still carry the grey of
			// a previously selected row.
			if(selectedPosition == position){
				convertView.setBackgroundColor(Color.parseColor("#B3B3B3"));
			}else{
				convertView.setBackgroundColor(Color.TRANSPARENT);
			}
			
			return convertView;
		}
		
		 private final class ViewHolder {
		        TextView label;
		    }
		
	}
}
