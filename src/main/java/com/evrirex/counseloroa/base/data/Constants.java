package com.evrirex.counseloroa.base.data;

/**
 * Addresses that change at run time.
 */
public class Constants {
    /**
     * Base URL of the chat (matrix) service, ending in "/". Empty until the teacher's server info
     * has been read, and emptied again when it is lost or the teacher logs out.
     */
    public static String MATRIXHOST = "";
}
