package eventsserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

/**
 * Routes of the push messages, the push token and the logout. A push handler fetches what the
 * back stack of its notification shows: "events" (the event list), "detail" (the event's
 * dashboard with its "eventID") and the pushed item with its list. Data keys: "pushTokens"
 * (session token: the FCM token registered for it), "errorLog" (texts the app reported).
 */
final class PushRoutes {

    private PushRoutes() {
    }

    static void register(EventsServer server) {
        // GET /eventsWithEventDetailAndMessages/{message uid}: {events, detail, messages, message}
        server.route("GET", "/eventsWithEventDetailAndMessages/([^/]+)", call -> {
            for (JsonNode message : MessageRoutes.list(server, null)) {
                if (message.path("uid").asText().equals(call.path(1))) {
                    String eventId = message.path("eventID").asText();
                    ObjectNode reply = eventReply(server, eventId);
                    reply.set("messages", MessageRoutes.list(server, eventId));
                    reply.set("message", message);
                    return server.ok(reply);
                }
            }
            return server.status(404);
        });

        // GET /eventsToMeetingDetail/{meeting id}: {events, detail, meetings, meeting}
        server.route("GET", "/eventsToMeetingDetail/([^/]+)", call -> {
            ObjectNode meeting = MeetingRoutes.meeting(server, call.path(1));
            if (meeting == null) {
                return server.status(404);
            }
            return server.ok(meetingReply(server, meeting));
        });

        // GET /eventsToMeetingMessages/{meeting id}: {events, detail, meetings, meeting, messages}
        server.route("GET", "/eventsToMeetingMessages/([^/]+)", call -> {
            ObjectNode meeting = MeetingRoutes.meeting(server, call.path(1));
            if (meeting == null) {
                return server.status(404);
            }
            return server.ok(meetingReply(server, meeting).set("messages", MeetingRoutes.messages(server, meeting)));
        });

        // POST /registerPushToken {"push_token"}: pushes for this session go to that token
        server.route("POST", "/registerPushToken", call -> {
            String pushToken = call.body == null ? "" : call.body.path("push_token").asText();
            if (pushToken.isEmpty()) {
                return server.status(400);
            }
            server.data.with("pushTokens").put(call.token, pushToken);
            return server.ok(server.json.createObjectNode().put("status", "ok"));
        });

        // POST /logout: ends the session; its push token gets no more pushes
        server.route("POST", "/logout", call -> {
            server.data.with("pushTokens").remove(call.token);
            server.data.remove("token");
            return server.ok(server.json.createObjectNode().put("status", "ok"));
        });

        // POST /error_log {"contentMessage"}, without the token: keeps the text
        server.openRoute("POST", "/error_log", call -> {
            server.data.withArray("errorLog").add(call.body == null ? "" : call.body.path("contentMessage").asText());
            return server.ok(server.json.createObjectNode().put("status", "ok"));
        });
    }

    private static ObjectNode meetingReply(EventsServer server, JsonNode meeting) throws Exception {
        String eventId = meeting.path("eventID").asText();
        ObjectNode reply = eventReply(server, eventId);
        reply.set("meetings", MeetingRoutes.meetingsOf(server, eventId));
        reply.set("meeting", MeetingRoutes.detail(server, meeting));
        return reply;
    }

    /** {events: the event list as GET /events shows it, detail: the dashboard of the event}. */
    private static ObjectNode eventReply(EventsServer server, String eventId) throws Exception {
        ObjectNode reply = server.json.createObjectNode();
        reply.set("events", EventRoutes.list(server, null));
        reply.set("detail", DashboardRoutes.dashboard(server, eventId).put("eventID", eventId));
        return reply;
    }
}
