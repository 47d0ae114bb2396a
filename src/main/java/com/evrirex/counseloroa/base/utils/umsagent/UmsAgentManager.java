package com.evrirex.counseloroa.base.utils.umsagent;

import android.content.Context;

import org.json.JSONObject;

import java.util.Map;

/**
 * Named-event shortcuts over {@link UmsAgent}; the map becomes the event's attachment JSON.
 */
public class UmsAgentManager {

    /**
     * Event of another business line.
     *
     * @param businessId the business's id, sent as the label
     * @param eventId    the log method, sent as the event identifier
     */
    public static void umsAgentOtherBusiness(Context context, String businessId, String eventId,
                                             Map<String, String> params) {
        UmsAgent.postEvent(context, eventId, businessId, new JSONObject(params).toString());
    }

    /** Diagnostic event, labelled "debug". */
    public static void umsAgentDebug(Context context, String eventId, Map<String, String> params) {
        UmsAgent.postEvent(context, eventId, "debug", new JSONObject(params).toString());
    }
}
