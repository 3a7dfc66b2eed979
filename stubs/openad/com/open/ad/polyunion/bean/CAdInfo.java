package com.open.ad.polyunion.bean;

/**
 * Stand-in for a piece of the ad aggregation SDK (com.open.ad) that the first commit lacks.
 * Details of an ad being shown, handed to onAdShow. The stand-in networks show no ad, so none is
 * ever made.
 */
public class CAdInfo {
}
