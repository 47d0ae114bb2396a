// Stand-in server state: the seed data, changed in memory by the requests.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

class State {
    final JsonObject seed;
    /** Tokens the matrix service has issued. */
    final Set<String> tokens = new HashSet<>();
    /** Analytics events received, newest last. */
    final List<JsonObject> events = new ArrayList<>();

    private State(JsonObject seed) {
        this.seed = seed;
    }

    static State load(String json) {
        return new State(new JsonParser().parse(json).getAsJsonObject());
    }

    JsonArray list(String name) {
        return seed.getAsJsonArray(name);
    }

    /** A list of what requests brought (bindings, receipts, logs...), made on first use. */
    JsonArray records(String name) {
        if (!seed.has(name)) {
            seed.add(name, new JsonArray());
        }
        return seed.getAsJsonArray(name);
    }

    /** The first row of the list whose field has the value, or null. */
    JsonObject find(String list, String field, String value) {
        for (JsonElement row : list(list)) {
            JsonObject object = row.getAsJsonObject();
            if (object.has(field) && object.get(field).getAsString().equals(value)) {
                return object;
            }
        }
        return null;
    }

    /** The account that the apiKey belongs to; 401 when none does. */
    JsonObject accountByApiKey(String apiKey) {
        JsonObject account = apiKey == null ? null : find("accounts", "apiKey", apiKey);
        if (account == null) {
            throw new StubServer.Reply(401, "apiKey无效，请重新登录");
        }
        return account;
    }
}
