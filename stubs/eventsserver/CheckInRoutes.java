package eventsserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

/**
 * Route of the admin QR check-in scanner. Data key "tickets": event id: {ticket (the string the
 * attendee's "My QR code" module shows): uid}. The uid is one of the event's
 * "confirmedAttendees" or the session user ("profile"); checking in sets "present": true and
 * "present_place" (the place id) on that person, which the "presented" recipients of an admin
 * message read.
 */
final class CheckInRoutes {

    private CheckInRoutes() {
    }

    static void register(EventsServer server) {
        // POST /events/{id}/check-in {"qr_code", "place_id"}: {"uid", "name"} of the attendee
        // checked in, or 404 {"message"} for a ticket this event does not know
        server.route("POST", "/events/([^/]+)/check-in", call -> {
            String eventId = call.path(1);
            JsonNode body = call.body == null ? server.json.createObjectNode() : call.body;
            String placeId = body.path("place_id").asText();
            String uid = server.data.path("tickets").path(eventId).path(body.path("qr_code").asText()).asText();
            ObjectNode person = person(server, eventId, uid);
            if (placeId.isEmpty()) {
                return new EventsServer.Reply(400, "{\"message\":\"No place chosen\"}");
            }
            if (person == null) {
                return new EventsServer.Reply(404, "{\"message\":\"Unknown ticket\"}");
            }
            person.put("present", true);
            person.put("present_place", placeId);
            return server.ok(server.json.createObjectNode().put("uid", uid)
                    .put("name", person.path("name").asText() + " " + person.path("surname").asText()));
        });
    }

    /** The confirmed attendee of the event or the session user with that uid, or null. */
    private static ObjectNode person(EventsServer server, String eventId, String uid) {
        if (uid.isEmpty()) {
            return null;
        }
        for (JsonNode attendee : server.data.path("confirmedAttendees").path(eventId)) {
            if (attendee.path("uid").asText().equals(uid)) {
                return (ObjectNode) attendee;
            }
        }
        JsonNode self = server.data.path("profile");
        return self.path("uid").asText().equals(uid) ? (ObjectNode) self : null;
    }
}
