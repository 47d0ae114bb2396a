package com.ixlatra.pushsdk.api;

/**
 * Access point request follow-up: Bind the user (POST v1/bindUser).
 */
public class RestApiCallbackBindUser implements IRestApiCallbackType {
}
