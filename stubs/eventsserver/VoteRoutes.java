package eventsserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;

/**
 * Routes of the votes, feedback questions and asked questions of an event, for the session user.
 * Data keys: "votes" (each with its eventID, custom_module_id, the user's voted/otherText and its
 * "answers" with the user's selected flag and a vote count), "feedbacks" (as the app reads them,
 * with the user's answer in the options' selected flags, otherText or text) and "asks" (each with
 * eventID, likes and whether the user liked it; a new one is the "profile" user's).
 */
final class VoteRoutes {

    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("HH:mm").withZone(ZoneOffset.UTC);

    private VoteRoutes() {
    }

    static void register(EventsServer server) {
        // GET /events/{id}/votes/{customModuleId}: the votes of one voting module
        server.route("GET", "/events/([^/]+)/votes/([^/]+)", call -> {
            ArrayNode votes = server.json.createArrayNode();
            for (JsonNode vote : server.data.path("votes")) {
                if (vote.path("eventID").asText().equals(call.path(1))
                        && vote.path("custom_module_id").asText().equals(call.path(2))) {
                    ObjectNode shown = vote.deepCopy();
                    shown.remove("answers");
                    shown.remove("custom_module_id");
                    votes.add(shown);
                }
            }
            return server.ok(votes);
        });
        // GET /votes/{uid}/answers: the answers, the user's own one selected
        server.route("GET", "/votes/([^/]+)/answers", call -> {
            JsonNode vote = find(server.data.path("votes"), call.path(1));
            if (vote == null) {
                return error(server, 404, "not found");
            }
            ArrayNode answers = server.json.createArrayNode();
            for (JsonNode answer : vote.path("answers")) {
                answers.addObject().put("uid", answer.path("uid").asText()).put("name", answer.path("name").asText())
                        .put("selected", answer.path("selected").asBoolean());
            }
            return server.ok(answers);
        });
        // POST /answers/{id}/vote {"otherText"}: the user's vote, replacing an earlier one
        server.route("POST", "/answers/([^/]+)/vote", call -> {
            for (JsonNode vote : server.data.path("votes")) {
                ObjectNode chosen = (ObjectNode) find(vote.path("answers"), call.path(1));
                if (chosen == null) {
                    continue;
                }
                if (vote.path("closed").asBoolean()) {
                    return error(server, 403, "closed");
                }
                for (JsonNode answer : vote.path("answers")) {
                    if (answer.path("selected").asBoolean()) {
                        ((ObjectNode) answer).put("selected", false).put("votes", answer.path("votes").asInt() - 1);
                    }
                }
                chosen.put("selected", true).put("votes", chosen.path("votes").asInt() + 1);
                ((ObjectNode) vote).put("voted", true)
                        .put("otherText", call.body == null ? "" : call.body.path("otherText").asText());
                return server.ok(chosen);
            }
            return error(server, 404, "not found");
        });
        // GET /events/{id}/feedbacks
        server.route("GET", "/events/([^/]+)/feedbacks", call ->
                server.ok(ofEvent(server, server.data.path("feedbacks"), call.path(1))));
        // POST /feedback/{uid}/selected-one|selected-many|text: the user's answer
        server.route("POST", "/feedback/([^/]+)/(selected-one|selected-many|text)", call -> {
            ObjectNode feedback = (ObjectNode) find(server.data.path("feedbacks"), call.path(1));
            if (feedback == null) {
                return error(server, 404, "not found");
            }
            String action = call.path(2);
            String type = feedback.path("type").asText();
            if (feedback.path("closed").asText().equals("1")) {
                return error(server, 403, "closed");
            }
            if (call.body == null || !(action.equals("selected-one") && type.equals("singleSelect")
                    || action.equals("selected-many") && type.equals("multiSelect")
                    || action.equals("text") && type.equals("text"))) {
                return error(server, 400, "refused");
            }
            if (action.equals("text")) {
                feedback.put("text", call.body.path("text").asText());
            } else {
                // selected-one names one option (or none, with other text), selected-many a list
                ArrayNode chosen = server.json.createArrayNode();
                if (call.body.has("selectedUID")) {
                    chosen.add(call.body.get("selectedUID"));
                }
                for (JsonNode uid : call.body.path("selectedUIDS")) {
                    chosen.add(uid);
                }
                for (JsonNode option : feedback.path("options")) {
                    ((ObjectNode) option).put("selected", find(chosen, option.path("uid").asText()) != null);
                }
                feedback.put("otherText", call.body.path("otherText").asText());
            }
            feedback.put("voted", true);
            return server.ok(feedback);
        });
        // GET /events/{id}/asks
        server.route("GET", "/events/([^/]+)/asks", call ->
                server.ok(ofEvent(server, server.data.path("asks"), call.path(1))));
        // POST /events/{id}/asks {"question", "anonymous"}: a new question of the user
        server.route("POST", "/events/([^/]+)/asks", call -> {
            String text = call.body == null ? "" : call.body.path("question").asText().trim();
            if (text.isEmpty()) {
                return error(server, 400, "refused");
            }
            JsonNode user = server.data.path("profile");
            String author = call.body.path("anonymous").asBoolean() ? "Anonymous"
                    : (user.path("name").asText() + " " + user.path("surname").asText()).trim();
            Instant now = Instant.now();
            ArrayNode asks = (ArrayNode) server.data.path("asks");
            ObjectNode ask = asks.addObject();
            ask.put("uid", "q-" + (asks.size())).put("eventID", call.path(1)).put("time", TIME.format(now))
                    .put("unix_time", now.getEpochSecond()).put("author", author).put("question", text)
                    .put("likes", 0).put("liked", false);
            return server.ok(ask);
        });
        // PUT /asks/{uid}/like: the user's like, counted once
        server.route("PUT", "/asks/([^/]+)/like", call -> {
            ObjectNode ask = (ObjectNode) find(server.data.path("asks"), call.path(1));
            if (ask == null) {
                return error(server, 404, "not found");
            }
            if (!ask.path("liked").asBoolean()) {
                ask.put("liked", true).put("likes", ask.path("likes").asInt() + 1);
            }
            return server.status(204);
        });
    }

    /** An error with a body: the app reads the body of every answer. */
    private static EventsServer.Reply error(EventsServer server, int status, String message) throws Exception {
        return new EventsServer.Reply(status, server.json.writeValueAsString(server.json.createObjectNode().put("error", message)));
    }

    /** The entry of the array whose uid is the given one, or null. */
    private static JsonNode find(JsonNode array, String uid) {
        for (JsonNode item : array) {
            if (item.path("uid").asText().equals(uid)) {
                return item;
            }
        }
        return null;
    }

    private static ArrayNode ofEvent(EventsServer server, JsonNode array, String eventId) {
        ArrayNode items = server.json.createArrayNode();
        for (JsonNode item : array) {
            if (item.path("eventID").asText().equals(eventId)) {
                items.add(item);
            }
        }
        return items;
    }
}
