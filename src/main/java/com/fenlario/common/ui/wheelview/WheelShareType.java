/*
 * Pairs a category wheel with a detail wheel whose list is swapped when the category changes.
 * setItems binds both wheels and must run before getTime, which joins the chosen category and
 * detail with a space. flag records which detail array is on the wheel, so getTime indexes the
 * matching one.
 */
package com.fenlario.common.ui.wheelview;

import android.view.View;

import com.valvanor.tiananyungu.R;

/**
 * @Description:选择分享类别 
 */
public class WheelShareType {
	private View view;
	private WheelView typeWheel;
	private WheelView infoWheel;
	public int textSize;
	/**
	 * 0 while the knowledge list is shown, 1 while the other list is shown.
	 */
	private int flag = 0;
	private ArrayWheelAdapter<String> typeAdapter;
	String[] knowledgeItems;
	String[] otherItems;
	String[] types;

	public WheelShareType(View view) {
		super();
		this.view = view;
		setView(view);
	}

	public View getView() {
		return view;
	}

	public void setView(View view) {
		this.view = view;
	}
	
	public void setItems(final String[] types,final String[] knowledges,final String[] others){
		this.types = types;
		knowledgeItems = knowledges;
		otherItems = others;
		typeAdapter = new ArrayWheelAdapter<>(this.types);
		typeWheel = (WheelView) view.findViewById(R.id.share_type);
		
		typeWheel.setAdapter(typeAdapter);
		
		
		infoWheel = (WheelView) view.findViewById(R.id.share_type_info);
		// The detail wheel starts on the knowledge list, whatever category types[0] holds.
		ArrayWheelAdapter<String> infoItems = new ArrayWheelAdapter<>(knowledgeItems);
		infoWheel.setAdapter(infoItems);
		
		OnWheelChangedListener wheelListenerType  = new OnWheelChangedListener() {
			
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// Any category other than this exact text selects the other list.
				if(typeAdapter.getItem(newValue).equals("知识分享")){
					flag = 0;
					infoWheel.setAdapter(new ArrayWheelAdapter<>(knowledgeItems));
				}else{
					flag = 1;
					infoWheel.setAdapter(new ArrayWheelAdapter<>(otherItems));
				}
			}
		};
		
		
		typeWheel.addChangingListener(wheelListenerType);
		// Same scaling as the date picker, so a base of 1080 becomes 30; textSize must be set
		// before this call.
		int textSize = (this.textSize/100)*3;
		typeWheel.textSize = textSize;
		infoWheel.textSize = textSize;
	}

	
	public String getTime() {
		StringBuffer sb = new StringBuffer();
		if(flag == 0){
			sb.append(types[typeWheel.getCurrentItem()])
				.append(" ")
				.append(knowledgeItems[infoWheel.getCurrentItem()]);
		}else{
			sb.append(types[typeWheel.getCurrentItem()])
				.append(" ")
				.append(otherItems[infoWheel.getCurrentItem()]);
		}
		
		return sb.toString();
	}
}
