// Stand-in for the usage-analytics server (ums-server.example): keeps the events it is sent.
package stubserver;

import com.google.gson.JsonObject;

class AnalyticsRoutes {
    private final State state;

    AnalyticsRoutes(State state) {
        this.state = state;
    }

    void register(StubServer server) {
        server.route("ums-server.example", "/ums/postEvent", this::postEvent);
    }

    private Object postEvent(StubServer.Request request) {
        JsonObject event = request.jsonBody();
        JsonObject answer = new JsonObject();
        if (!event.has("event_identifier")) {
            answer.addProperty("flag", -1);
            answer.addProperty("msg", "event_identifier missing");
            return answer;
        }
        state.events.add(event);
        answer.addProperty("flag", 1);
        answer.addProperty("msg", "ok");
        return answer;
    }
}
