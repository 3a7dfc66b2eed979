package com.baidu.mobads.sdk.api;

/**
 * Stand-in for the Baidu mobads SDK's in-feed request extras; the app only passes it along.
 */
public class RequestParameters {
}
