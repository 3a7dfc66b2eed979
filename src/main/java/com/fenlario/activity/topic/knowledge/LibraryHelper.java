/*
 * Declares three public int kind constants, with the values 0, 1 and 2.
 */
package com.fenlario.activity.topic.knowledge;

public class LibraryHelper {

	public static final int KIND_NONE = 0;
	public static final int KIND_FIRST = 1;
	public static final int KIND_SECOND = 2;

}
