package com.valvanor.tiananyungu.utils;

/**
 * Declares no fields or methods, so it carries no behavior at all.
 */
public class GetPatkIdUtils {
}
