package com.ixlatra.pushsdk.api;

/**
 * Access point request follow-up: Ask for the push vendors to start (GET v1/pushVender).
 */
public class RestApiCallbackVender implements IRestApiCallbackType {
}
