package eventsserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Routes of the event messages. Data key "messages": each message as the app reads it (uid,
 * eventID, name = text, from, sendtime, unix_sendtime, imageURL, module_button,
 * module_button_title, module_button_custom_id) with the uids it was sent to ("recipients") and
 * the uids that have read it ("read_by"). The session user is "profile".uid. Admin messages go
 * to the event's attendees: the session user, "confirmedAttendees" (event id: users) and
 * "registeredAttendees" (event id: users who have not confirmed); "presented" are those whom the
 * check-in marked "present": true. The app's unread count
 * "unread_messages_count" is kept equal to the session user's unread messages.
 */
final class MessageRoutes {

    private static final DateTimeFormatter SEND_TIME = DateTimeFormatter.ofPattern("d. M. yyyy H:mm");

    private MessageRoutes() {
    }

    static void register(EventsServer server) {
        // GET /messages: the user's messages of all events
        server.route("GET", "/messages", call -> server.ok(list(server, null)));

        // GET /events/{id}/messages: the user's messages of one event
        server.route("GET", "/events/([^/]+)/messages", call -> server.ok(list(server, call.path(1))));

        // POST /messages/{id}/read: marks it read and answers the unread counts
        server.route("POST", "/messages/([^/]+)/read", call -> {
            String self = self(server);
            for (JsonNode message : server.data.withArray("messages")) {
                if (message.path("uid").asText().equals(call.path(1)) && EventsServer.contains(message.path("recipients"), self)) {
                    ArrayNode readBy = ((ObjectNode) message).withArray("read_by");
                    if (!EventsServer.contains(readBy, self)) {
                        readBy.add(self);
                    }
                    String eventId = message.path("eventID").asText();
                    ObjectNode reply = server.json.createObjectNode();
                    reply.putObject("app").put("unread_messages_count", String.valueOf(unread(server, null)));
                    reply.putObject("event").put("eventID", eventId)
                            .put("unread_messages_count", String.valueOf(unread(server, eventId)));
                    updateAppCount(server);
                    return server.ok(reply);
                }
            }
            return server.status(404);
        });

        // POST /events/{id}/messages {"text", "sender", "recipients": all|confirmed|presented}:
        // a new message to those attendees of the event
        server.route("POST", "/events/([^/]+)/messages", call -> {
            String eventId = call.path(1);
            JsonNode body = call.body;
            if (eventName(server, eventId) == null) {
                return server.status(404);
            }
            if (body == null || body.path("text").asText().isEmpty()) {
                return server.status(400);
            }
            Set<String> recipients = recipients(server, eventId, body.path("recipients").asText());
            if (recipients == null) {
                return server.status(400);
            }
            LocalDateTime now = LocalDateTime.now();
            ObjectNode message = server.data.withArray("messages").addObject();
            message.put("uid", String.valueOf(nextUid(server)));
            message.put("eventID", eventId);
            message.put("name", body.path("text").asText());
            message.put("from", body.path("sender").asText());
            message.put("sendtime", now.format(SEND_TIME));
            message.put("unix_sendtime", now.atZone(ZoneId.systemDefault()).toEpochSecond());
            message.put("imageURL", "");
            ArrayNode to = message.putArray("recipients");
            recipients.forEach(to::add);
            message.putArray("read_by");
            updateAppCount(server);
            return server.status(200);
        });
    }

    /** The session user's messages of an event (all events for null), the last sent first. */
    static ArrayNode list(EventsServer server, String eventId) {
        String self = self(server);
        List<JsonNode> mine = new ArrayList<>();
        for (JsonNode message : server.data.withArray("messages")) {
            if ((eventId == null || message.path("eventID").asText().equals(eventId))
                    && EventsServer.contains(message.path("recipients"), self)) {
                mine.add(message);
            }
        }
        mine.sort((a, b) -> Long.compare(b.path("uid").asLong(), a.path("uid").asLong()));
        ArrayNode list = server.json.createArrayNode();
        for (JsonNode message : mine) {
            ObjectNode shown = message.deepCopy();
            shown.remove("recipients");
            shown.remove("read_by");
            shown.put("event_name", eventName(server, message.path("eventID").asText()));
            shown.put("status", EventsServer.contains(message.path("read_by"), self) ? "read" : "unread");
            list.add(shown);
        }
        return list;
    }

    /** The number of the session user's unread messages of an event (all events for null). */
    static int unread(EventsServer server, String eventId) {
        int count = 0;
        for (JsonNode message : list(server, eventId)) {
            if (message.path("status").asText().equals("unread")) {
                count++;
            }
        }
        return count;
    }

    private static void updateAppCount(EventsServer server) {
        server.data.put("unread_messages_count", String.valueOf(unread(server, null)));
    }

    /** The uids of a recipient group, or null for an unknown group. */
    private static Set<String> recipients(EventsServer server, String eventId, String group) {
        Set<String> uids = new LinkedHashSet<>();
        boolean all = group.equals("all");
        if (!all && !group.equals("confirmed") && !group.equals("presented")) {
            return null;
        }
        if (!group.equals("presented") || server.data.path("profile").path("present").asBoolean()) {
            uids.add(self(server));
        }
        for (JsonNode attendee : server.data.path("confirmedAttendees").path(eventId)) {
            if (!group.equals("presented") || attendee.path("present").asBoolean()) {
                uids.add(attendee.path("uid").asText());
            }
        }
        if (all) {
            for (JsonNode attendee : server.data.path("registeredAttendees").path(eventId)) {
                uids.add(attendee.path("uid").asText());
            }
        }
        return uids;
    }

    private static String self(EventsServer server) {
        return server.data.path("profile").path("uid").asText();
    }

    private static String eventName(EventsServer server, String eventId) {
        for (JsonNode group : server.data.path("groups")) {
            for (JsonNode event : group.path("events")) {
                if (event.path("uid").asText().equals(eventId)) {
                    return event.path("name").asText();
                }
            }
        }
        return null;
    }

    private static long nextUid(EventsServer server) {
        long max = 100;
        for (JsonNode message : server.data.withArray("messages")) {
            max = Math.max(max, message.path("uid").asLong());
        }
        return max + 1;
    }
}
