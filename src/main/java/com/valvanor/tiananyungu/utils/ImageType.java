package com.valvanor.tiananyungu.utils;

/**
 * Names four image formats as lowercase constants: gif, jpg, png and bmp.
 */
public enum ImageType {
	gif, jpg, png, bmp
}
