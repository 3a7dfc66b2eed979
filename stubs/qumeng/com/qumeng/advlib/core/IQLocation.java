package com.qumeng.advlib.core;

/**
 * Stand-in for the Qumeng ad SDK's location type; the app hands none over.
 */
public interface IQLocation {
}
