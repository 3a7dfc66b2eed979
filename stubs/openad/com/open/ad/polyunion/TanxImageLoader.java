package com.open.ad.polyunion;

import com.alimm.tanx.core.image.ITanxImageLoader;

/**
 * Stand-in for a piece of the ad aggregation SDK (com.open.ad) that the first commit lacks.
 * The image loader handed to Tanx at start; the stand-in Tanx shows no ad and loads no image.
 */
public class TanxImageLoader implements ITanxImageLoader {
}
