/*
 * Declares a class with no fields or methods, so it has no behavior.
 */
package com.evrirex.counseloroa.communication.JpushModular;

public class MyJPushReceiver {
}
