/*
 * Builds comma-separated strings from the members of an actor group, one helper for their ids and
 * one for their names. Both return an empty string for a null or empty group.
 */
package com.fenlario.activity.task;

import com.fenlario.common.entity.Actor;
import com.fenlario.common.entity.Group;

public class ActorHelper {
	/**
	 * 提取组中所有的ID，以逗号分割。
	 * @param actorGroup 被执行人组
	 */
	public static String joinIds(Group<Actor> actorGroup) {
		StringBuffer sb = new StringBuffer();
		if (actorGroup != null) {
			for (Actor actor : actorGroup) {
				// The comma is written only once something is already in the buffer, so ids 3 and
				// 5 give "3,5" with no leading or trailing comma.
				if (sb.length() != 0) {
					sb.append(",");
				}
				sb.append(actor.getId() + "");
			}
		}
		return sb.toString();
	}
	/**
	 * 提取组中所有的姓名，以逗号分割。
	 * @param actorGroup 被执行人组
	 */
	public static String joinNames(Group<Actor> actorGroup) {
		StringBuffer sb = new StringBuffer();
		if (actorGroup != null) {
			for (Actor actor : actorGroup) {
				if (sb.length() != 0) {
					sb.append(",");
				}
				sb.append(actor.getName());
			}
		}
		return sb.toString();
	}
}
