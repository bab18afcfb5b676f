package eventsserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.temporal.ChronoUnit;

/**
 * Routes of the event dashboard. Data key "dashboards" (by event id): the dashboard's modules
 * ("dashboard": before/during/after, each item as the app reads it by its "type"), the drawer
 * "menu", "colors", "useBeacons", "offline" (the PDF's change time and URL) and the status sheets
 * ("sheets", by the user's "registration" state, which the sheet's API button changes). The
 * changing parts of the modules are filled from the other areas' data when asked: the about's
 * days to the event, the programme item running now, the messages ("messages"), the votes and
 * feedback questions ("votes", "feedbacks"), the meetings and the attendees count.
 */
final class DashboardRoutes {

    private DashboardRoutes() {
    }

    static void register(EventsServer server) {
        // GET /events/{id}: the event's dashboard
        server.route("GET", "/events/([^/]+)", call -> {
            ObjectNode reply = dashboard(server, call.path(1));
            return reply == null ? server.status(404) : server.ok(reply);
        });

        // POST /events/{id}/votes {"name"}: a new yes/no vote in the event's voting module
        server.route("POST", "/events/([^/]+)/votes", call -> {
            String eventId = call.path(1);
            String name = call.body == null ? "" : call.body.path("name").asText().trim();
            JsonNode voting = module(server.data.path("dashboards").path(eventId), "voting");
            if (voting == null) {
                return server.status(404);
            }
            if (name.isEmpty()) {
                return server.status(400);
            }
            ArrayNode votes = server.data.withArray("votes");
            long uid = 0;
            for (JsonNode vote : votes) {
                uid = Math.max(uid, vote.path("uid").asLong());
            }
            uid++;
            ObjectNode vote = votes.addObject();
            vote.put("uid", uid).put("custom_module_id", voting.path("custom_module_id").asLong())
                    .put("eventID", eventId).put("name", name).put("desc", "").put("closed", false)
                    .put("voted", false).put("supportOthers", false).put("otherText", "");
            ArrayNode answers = vote.putArray("answers");
            answers.addObject().put("uid", "a-" + uid + "1").put("name", "Yes").put("selected", false).put("votes", 0);
            answers.addObject().put("uid", "a-" + uid + "2").put("name", "No").put("selected", false).put("votes", 0);
            return server.ok(vote);
        });

        // GET /events/{id}/registration/cancel|confirm: the status sheet's API button
        server.route("GET", "/events/([^/]+)/registration/(cancel|confirm)", call -> {
            JsonNode event = server.data.path("dashboards").path(call.path(1));
            if (event.isMissingNode()) {
                return server.status(404);
            }
            ((ObjectNode) event).put("registration", call.path(2).equals("cancel") ? "cancelled" : "registered");
            return server.ok(server.json.createObjectNode().put("status", "ok"));
        });
    }

    /** The event's dashboard as GET /events/{id} answers it, or null for an unknown event. */
    static ObjectNode dashboard(EventsServer server, String eventId) throws Exception {
        JsonNode event = server.data.path("dashboards").path(eventId);
        if (event.isMissingNode()) {
            return null;
        }
        ObjectNode reply = server.json.createObjectNode();
        reply.put("unread_messages_count", String.valueOf(MessageRoutes.unread(server, eventId)));
        reply.put("unread_meetings_count", String.valueOf(MeetingRoutes.unreadMeetings(server, eventId)));
        reply.set("colors", event.path("colors"));
        reply.put("useBeacons", event.path("useBeacons").asBoolean());
        reply.set("menu", event.path("menu"));
        reply.set("offline", event.path("offline"));
        JsonNode sheet = event.path("sheets").path(event.path("registration").asText());
        reply.put("dashboard_bottom_strip", server.json.writeValueAsString(sheet));
        ObjectNode dashboard = reply.putObject("dashboard");
        for (String part : new String[]{"before", "during", "after"}) {
            ArrayNode modules = dashboard.putArray(part);
            for (JsonNode module : event.path("dashboard").path(part)) {
                modules.add(fill(server, eventId, module.deepCopy()));
            }
        }
        return reply;
    }

    /** The module with the parts that change filled in. */
    private static ObjectNode fill(EventsServer server, String eventId, ObjectNode module) {
        switch (module.path("type").asText()) {
            case "about":
                LocalDate today = LocalDate.now();
                LocalDate from = LocalDate.parse(module.path("dateFrom").asText());
                LocalDate to = LocalDate.parse(module.path("dateTo").asText());
                long days = today.isBefore(from) ? ChronoUnit.DAYS.between(today, from) : today.isAfter(to) ? -1 : 0;
                module.put("daysToEvent", String.valueOf(days));
                break;
            case "programme":
                LocalDateTime now = LocalDateTime.now();
                for (JsonNode item : module.path("list")) {
                    LocalDate day = LocalDate.parse(item.path("date").asText());
                    if (!now.isBefore(day.atTime(time(item.path("timeFrom"))))
                            && now.isBefore(day.atTime(time(item.path("timeTo"))))) {
                        module.set("now", item);
                    }
                }
                break;
            case "messages":
                module.set("list", MessageRoutes.list(server, eventId));
                break;
            case "voting":
                answered(module, server.data.path("votes"), eventId, module.path("custom_module_id").asText());
                break;
            case "feedback":
                answered(module, server.data.path("feedbacks"), eventId, null);
                break;
            case "meetings":
                module.setAll(MeetingRoutes.meetingsOf(server, eventId));
                break;
            case "attendees":
                module.put("totalAttendees", server.data.path("confirmedAttendees").path(eventId).size());
                break;
            default:
                break;
        }
        return module;
    }

    /** The module's questions of the event (of its custom module when given), total and done. */
    private static void answered(ObjectNode module, JsonNode questions, String eventId, String customModuleId) {
        ArrayNode list = module.putArray("list");
        int done = 0;
        for (JsonNode question : questions) {
            if (question.path("eventID").asText().equals(eventId)
                    && (customModuleId == null || question.path("custom_module_id").asText().equals(customModuleId))) {
                ObjectNode shown = question.deepCopy();
                shown.remove("answers");
                shown.remove("custom_module_id");
                list.add(shown);
                done += question.path("voted").asBoolean() ? 1 : 0;
            }
        }
        module.put("total", list.size());
        module.put("done", done);
    }

    private static LocalTime time(JsonNode text) {
        return LocalTime.parse(text.asText().length() == 4 ? "0" + text.asText() : text.asText());
    }

    /** The first module of the type on the event's dashboard, or null. */
    private static JsonNode module(JsonNode event, String type) {
        for (JsonNode part : event.path("dashboard")) {
            for (JsonNode module : part) {
                if (module.path("type").asText().equals(type)) {
                    return module;
                }
            }
        }
        return null;
    }
}
