package com.alimm.tanx.core.image;

/**
 * Stand-in for the Tanx (Alimama) ad SDK's image loader hook. The stand-in SDK shows no ad, so it
 * never asks the loader for an image.
 */
public interface ITanxImageLoader {
}
