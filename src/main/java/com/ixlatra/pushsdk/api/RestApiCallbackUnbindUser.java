package com.ixlatra.pushsdk.api;

/**
 * Access point request follow-up: Unbind the user (DELETE v1/unBindUser).
 */
public class RestApiCallbackUnbindUser implements IRestApiCallbackType {
}
