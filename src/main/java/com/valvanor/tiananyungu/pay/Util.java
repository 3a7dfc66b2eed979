/*
 * Declares an empty public class with no fields or methods.
 */
package com.valvanor.tiananyungu.pay;

public class Util {
}
