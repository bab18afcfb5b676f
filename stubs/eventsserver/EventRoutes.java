package eventsserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

/** Routes of the event list. */
final class EventRoutes {

    private EventRoutes() {
    }

    static void register(EventsServer server) {
        // GET /events[?filter_id=]: the groups with the events that the filter names
        server.route("GET", "/events", call -> server.ok(list(server, call.query.get("filter_id"))));
    }

    /** The event list as GET /events answers it, for a filter (null: the default one). */
    static ObjectNode list(EventsServer server, String filterId) {
        ObjectNode data = server.data;
        if (filterId == null) {
            filterId = data.path("default_filter_id").asText();
        }
        ArrayNode groups = server.json.createArrayNode();
        for (JsonNode group : data.path("groups")) {
            ArrayNode events = server.json.createArrayNode();
            for (JsonNode event : group.path("events")) {
                if (EventsServer.contains(event.path("filters"), filterId)) {
                    ObjectNode shown = event.deepCopy();
                    shown.remove("filters");
                    events.add(shown);
                }
            }
            if (events.size() > 0) {
                groups.addObject().put("name", group.path("name").asText()).set("events", events);
            }
        }
        ObjectNode reply = server.json.createObjectNode();
        reply.put("default_filter_id", data.path("default_filter_id").asText());
        reply.set("filters", data.path("filters"));
        reply.put("unread_messages_count", data.path("unread_messages_count").asText());
        reply.put("groupBackgroundColor", data.path("groupBackgroundColor").asText());
        reply.putArray("eventsLists").addObject().set("groups", groups);
        return reply;
    }
}
