/*
 * Lists the seal image assets in two asset folders once, when the class is first used, and shares
 * both lists through static getters.
 */
package com.evrirex.counseloroa.homework.keqing.business;

import com.evrirex.counseloroa.base.activity.CRMBaseApplication;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class SealsDataHelper {

    private static List<String> sealsData = new ArrayList<String>();

    private static List<String> rectSealsData = new ArrayList<String>();

    static {
        try {
            String[] seals = CRMBaseApplication.getApplication().getAssets().list("seals");
            for (String s : seals) {
                sealsData.add("seals/" + s);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            String[] seals = CRMBaseApplication.getApplication().getAssets().list("rectseals");
            for (String s : seals) {
                rectSealsData.add("rectseals/" + s);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the shared list itself, so any change a caller makes is seen by every other caller.
     */
    public static List<String> getSealsData() {
        return sealsData;
    }

    public static List<String> getRectSealsData() {
        return rectSealsData;
    }

}
