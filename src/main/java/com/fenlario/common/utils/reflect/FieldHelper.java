/*
 * Binds a view in an Activity to a named property of any object, in both directions, through
 * ReflectUtils. Each bind method first reads the current value through the object's getX method
 * and shows it in the view. It then attaches a listener that writes every later change back
 * through setX. The two nested listeners hold the target object and field name and are the only
 * writers. Views that are missing or of the wrong type are silently skipped.
 */
package com.fenlario.common.utils.reflect;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

public class FieldHelper {

	/**
	 * On every toggle, stores the new checked state as a Boolean through the field's setter.
	 */
	static class ReflectSwitchWatcher implements CompoundButton.OnCheckedChangeListener {

		Object mObject;
		String fieldName;
		
		public ReflectSwitchWatcher(Object object, String name) {
			mObject = object;
			fieldName = name;
		}
		
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			ReflectUtils.setField(mObject, fieldName, isChecked);
		}
	}
	
	/**
	 * Only afterTextChanged acts, storing the full text as a String after each edit; the other two
	 * callbacks are required by TextWatcher and do nothing.
	 */
	static class ReflectTextWatcher implements TextWatcher {

		Object mObject;
		String fieldName;
		
		public ReflectTextWatcher(Object object, String name) {
			mObject = object;
			fieldName = name;
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			ReflectUtils.setField(mObject, fieldName, s.toString());
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			
		}
	}
	
	/**
	 * Holds static helpers only, so it is never instantiated.
	 */
	private FieldHelper() {}
	
	public static void bindCheckBox(final Activity activity, final int id,
			final Object object, final String fieldName) {
		final View view = activity.findViewById(id);
		if ((view != null) && (view instanceof CompoundButton)) {
			final CompoundButton button = (CompoundButton) view;
			final Boolean isChecked = ReflectUtils.getField(object, fieldName, Boolean.class);
			// A null result, which getField also returns when the getter is missing or fails,
			// shows as unchecked.
			boolean checked = ((isChecked != null) && isChecked) ? true : false;
			button.setChecked(checked);
			// The listener is attached after setChecked, so loading the initial state does not
			// write it back to the object.
			button.setOnCheckedChangeListener(new ReflectSwitchWatcher(object, fieldName));
		}
	}
	
	public static void bindTextView(final Activity activity, final int id,
			final Object object, final String fieldName) {
		final View view = activity.findViewById(id);
		if ((view != null) && (view instanceof TextView)) {
			final TextView textView = (TextView) view;
			final String text = ReflectUtils.getField(object, fieldName, String.class);
			textView.setText(text);
			// The watcher is likewise added after setText, so showing the loaded value does not
			// trigger a write.
			textView.addTextChangedListener(new ReflectTextWatcher(object, fieldName));
		}
	}
}
