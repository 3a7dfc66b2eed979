/*
 * Wraps one shared Gson instance so that conversion failures are printed and returned as null
 * instead of thrown.
 */
package com.fenlario.common.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Modifier;
import java.lang.reflect.Type;

public class JSonUtils {
	/**
	 * Setting modifiers replaces Gson's default exclusion, so only static fields are skipped and
	 * transient fields are serialized.
	 */
	static Gson gson = new GsonBuilder().excludeFieldsWithModifiers(Modifier.STATIC).create();
	
	public static <T> T fromJson(String json, Class <T> clz){
		// A String target returns the raw JSON text without parsing it.
		if(clz == String.class) return (T) json;
		try {
			return gson.fromJson(json, clz);
		}catch(Exception e){
			e.printStackTrace();
			return null;
		}
	}
	
	public static String toJson(Object obj){
		try {
			return gson.toJson(obj);
		}catch(Exception e){
			e.printStackTrace();
			return null;
		}
	}
	
	public static <T> T fromJsonType(String json, Type type){
		try{
			return gson.fromJson(json, type);
		}catch(Exception e){
			e.printStackTrace();
			return null;
		}
	}
}
