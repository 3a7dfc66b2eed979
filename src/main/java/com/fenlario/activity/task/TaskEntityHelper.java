/*
 * Builds one styled text from a group of actors: each name gets spans chosen by the actor's
 * status, and names are joined by single spaces.
 */
package com.fenlario.activity.task;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;

import com.fenlario.common.entity.Actor;
import com.fenlario.common.entity.Group;

import java.util.Iterator;

public class TaskEntityHelper {
	private TaskEntityHelper() {}

	/**
	 * A null group gives an empty builder; null actors are skipped and a null name becomes an
	 * empty segment.
	 */
	public static SpannableStringBuilder buildStyledNames(Group<Actor> actors) {
		SpannableStringBuilder ssb = new SpannableStringBuilder();
		if (actors == null) {
			return new SpannableStringBuilder("");
		}
		if (actors.size() > 0) {
			Iterator<Actor> iter = actors.iterator();
			while (iter.hasNext()) {
				Actor actor = iter.next();
				if (actor == null) continue;

				SpannableString ss = new SpannableString(actor.getName() != null ? actor.getName() : "");
				int status = actor.getStatus();
				// Statuses 0 and 2 share the same colour, and 2 also adds a strikethrough; status
				// 1 uses a second colour, and any other status leaves the name unstyled.
				switch (status) {
					case 0:
						ss.setSpan(new ForegroundColorSpan(Color.parseColor("#959595")), 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					break;
					case 1:
						ss.setSpan(new ForegroundColorSpan(Color.parseColor("#ff225ba9")), 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						break;
					case 2:
						ss.setSpan(new ForegroundColorSpan(Color.parseColor("#959595")), 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						ss.setSpan(new StrikethroughSpan(), 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						break;
				}
				// The space is added only when text is already present, so no space leads or
				// trails.
				if (ssb.length() > 0) {
					ssb.append(" ");
				}
				ssb.append(ss);
			}
		}
		return ssb;
	}


}
