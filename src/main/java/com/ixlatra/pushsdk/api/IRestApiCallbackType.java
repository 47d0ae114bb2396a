package com.ixlatra.pushsdk.api;

/**
 * Marks which request MixPush sends once the push access point is known; the implementing class
 * names the request.
 */
public interface IRestApiCallbackType {
}
