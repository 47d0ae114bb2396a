/*
 * Declares a callback interface with two no-argument methods, one for the start of a swipe and one
 * for its end.
 */
package com.evrirex.counseloroa.student.impl;

public interface ClasslistSwipeListener{
    public void startSwipe();

    public void stopSwipe();
}
