/*
 * Collects six custom permission names as string constants in the nested permission class, so code
 * can name them by field instead of repeating literals. Five of the values begin with this app's
 * package name; the last one ends with it.
 */
package com.evrirex.counseloroa;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.evrirex.counseloroa.permission.C2D_MESSAGE";

        public static final String JPUSH_MESSAGE = "com.evrirex.counseloroa.permission.JPUSH_MESSAGE";

        public static final String MESSAGE = "com.evrirex.counseloroa.push.permission.MESSAGE";

        public static final String MIPUSH_RECEIVE = "com.evrirex.counseloroa.permission.MIPUSH_RECEIVE";

        public static final String PROCESS_PUSH_MSG = "com.evrirex.counseloroa.permission.PROCESS_PUSH_MSG";

        /**
         * Unlike the other five, this value puts the package name at the end, after a fixed
         * prefix, and the field is named after the last package segment.
         */
        public static final String counseloroa = "getui.permission.GetuiService.com.evrirex.counseloroa";
    }
}
