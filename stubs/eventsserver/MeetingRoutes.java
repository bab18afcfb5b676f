package eventsserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

/**
 * Routes of the attendees and of the meetings between them. The user is the data's "profile" (the
 * profile routes' key). Own data keys: "confirmedAttendees" (event id: attendees),
 * "meetingPlanning" (event id: days with their time slots, places, max_persons, and "busy":
 * attendee id: time slot ids taken outside meetings) and "meetingList" (the meetings, each with
 * the answers of its persons, its time slot and place, who has read it and its chat messages).
 */
final class MeetingRoutes {

    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("d. M. yyyy");

    private MeetingRoutes() {
    }

    static void register(EventsServer server) {
        // GET /events/{id}/confirmedAttendees: the attendees of the event (without the user)
        server.route("GET", "/events/([^/]+)/confirmedAttendees",
                call -> server.ok(server.data.path("confirmedAttendees").path(call.path(1))));

        // POST /events/{id}/meetingAvailableData: the days, times and places free for the user,
        // main_user_id and other_persons together
        server.route("POST", "/events/([^/]+)/meetingAvailableData", call -> {
            String eventId = call.path(1);
            ObjectNode reply = server.json.createObjectNode();
            reply.putObject("general").put("max_persons", planning(server, eventId).path("max_persons").asInt());
            reply.set("slots", freeSlots(server, eventId, persons(server, call.body)));
            return server.ok(reply);
        });

        // POST /events/{id}/saveMeeting: saved, or slot_not_available when a person or the place
        // is no longer free at that time
        server.route("POST", "/events/([^/]+)/saveMeeting", call -> {
            String eventId = call.path(1);
            ArrayNode persons = persons(server, call.body);
            String slotId = call.body.path("time_slot_id").asText();
            String placeId = call.body.path("place_id").asText();
            if (!isFree(server, eventId, persons, slotId, placeId)) {
                return server.ok(server.json.createObjectNode().put("status", "slot_not_available"));
            }
            String self = self(server);
            ObjectNode meeting = meetings(server).addObject();
            meeting.put("id", String.valueOf(nextId(server)));
            meeting.put("eventID", eventId);
            meeting.put("organizer", self);
            meeting.put("second", persons.get(1).asText());
            ArrayNode invited = meeting.putArray("invited");
            ObjectNode answers = meeting.putObject("answers");
            for (int i = 0; i < persons.size(); i++) {
                answers.put(persons.get(i).asText(), i == 0 ? "yes" : "pending");
                if (i > 1) {
                    invited.add(persons.get(i).asText());
                }
            }
            meeting.put("timeSlotID", slotId);
            meeting.put("placeId", placeId);
            meeting.put("introduction", call.body.path("invitation_text").asText());
            meeting.put("canceled", false);
            meeting.putArray("readBy").add(self);
            meeting.putArray("messages");
            return server.ok(server.json.createObjectNode().put("status", "saved"));
        });

        // GET /events/{id}/meetings: the user's meetings, active and archived
        server.route("GET", "/events/([^/]+)/meetings", call -> server.ok(meetingsOf(server, call.path(1))));

        // GET /meetings/{id}: the detail; the user has now read the meeting
        server.route("GET", "/meetings/([^/]+)", call -> {
            ObjectNode meeting = meeting(server, call.path(1));
            if (meeting == null) {
                return server.status(404);
            }
            ObjectNode detail = detail(server, meeting);
            markRead(meeting, self(server));
            return server.ok(detail);
        });

        // POST /meetings/{id}/status {"status": accept|decline|canceled}
        server.route("POST", "/meetings/([^/]+)/status", call -> {
            ObjectNode meeting = meeting(server, call.path(1));
            if (meeting == null) {
                return server.status(404);
            }
            String self = self(server);
            String status = call.body.path("status").asText();
            boolean organizer = meeting.path("organizer").asText().equals(self);
            boolean answering = !organizer && !isArchivedFor(meeting, self)
                    && meeting.path("answers").has(self);
            if (answering && (status.equals("accept") || status.equals("decline"))) {
                ((ObjectNode) meeting.path("answers")).put(self, status.equals("accept") ? "yes" : "no");
            } else if (organizer && status.equals("canceled") && !isOff(meeting)) {
                meeting.put("canceled", true);
            } else {
                return server.ok(server.json.createObjectNode().put("status", "not_allowed"));
            }
            return server.ok(server.json.createObjectNode().put("status", "ok"));
        });

        // POST /meetings/{id}/read: the user has read the meeting
        server.route("POST", "/meetings/([^/]+)/read", call -> {
            ObjectNode meeting = meeting(server, call.path(1));
            if (meeting == null) {
                return server.status(404);
            }
            markRead(meeting, self(server));
            return server.ok(server.json.createObjectNode().put("status", "ok"));
        });

        // GET /meetings/{id}/messages: the chat by days; the user has now read its messages
        server.route("GET", "/meetings/([^/]+)/messages", call -> {
            ObjectNode meeting = meeting(server, call.path(1));
            if (meeting == null) {
                return server.status(404);
            }
            ObjectNode messages = messages(server, meeting);
            markMessagesRead(meeting, self(server));
            return server.ok(messages);
        });

        // POST /meetings/{id}/messages {"message"}: the user's new chat message
        server.route("POST", "/meetings/([^/]+)/messages", call -> {
            ObjectNode meeting = meeting(server, call.path(1));
            String text = call.body == null ? "" : call.body.path("message").asText();
            if (meeting == null || text.trim().isEmpty()) {
                return server.status(meeting == null ? 404 : 400);
            }
            String self = self(server);
            ObjectNode message = ((ArrayNode) meeting.path("messages")).addObject();
            message.put("from", self);
            message.put("day", LocalDate.now().format(DAY));
            message.put("text", text);
            message.putArray("readBy").add(self);
            return server.ok(server.json.createObjectNode().put("status", "ok"));
        });

        // POST /meetings/{id}/messages/read: the user has read the chat
        server.route("POST", "/meetings/([^/]+)/messages/read", call -> {
            ObjectNode meeting = meeting(server, call.path(1));
            if (meeting == null) {
                return server.status(404);
            }
            markMessagesRead(meeting, self(server));
            return server.ok(server.json.createObjectNode().put("status", "ok"));
        });
    }

    /** {activeMeetings, archivedMeetings} of the user in the event, as the list shows them. */
    static ObjectNode meetingsOf(EventsServer server, String eventId) {
        String self = self(server);
        ObjectNode reply = server.json.createObjectNode();
        ArrayNode active = reply.putArray("activeMeetings");
        ArrayNode archived = reply.putArray("archivedMeetings");
        for (JsonNode meeting : meetings(server)) {
            if (meeting.path("eventID").asText().equals(eventId) && isPerson(meeting, self)) {
                (isArchivedFor(meeting, self) ? archived : active).add(item(server, meeting, self));
            }
        }
        return reply;
    }

    /** The meeting as its detail screen shows it to the user. */
    static ObjectNode detail(EventsServer server, JsonNode meeting) {
        String self = self(server);
        ObjectNode detail = server.json.createObjectNode();
        detail.put("id", meeting.path("id").asText());
        detail.put("messages", String.valueOf(unreadMessages(meeting, self)));
        String organizer = meeting.path("organizer").asText();
        String second = meeting.path("second").asText();
        detail.set("organizerPerson", mainPerson(server, organizer, answerIcon(meeting, organizer)));
        detail.set("secondPerson", mainPerson(server, second, answerIcon(meeting, second)));
        detail.put("status", statusText(meeting));
        JsonNode[] time = timeSlot(server, meeting);
        detail.put("day", time[0].path("date").asText());
        detail.put("time", time[1].path("timeFrom").asText());
        detail.put("place", place(server, meeting).path("name").asText());
        detail.put("introduction", meeting.path("introduction").asText());
        ArrayNode persons = detail.putArray("persons");
        for (JsonNode invited : meeting.path("invited")) {
            persons.addObject().put("name", fullName(person(server, invited.asText())))
                    .put("status", meeting.path("answers").path(invited.asText()).asText());
        }
        String button = "";
        if (!isArchivedFor(meeting, self)) {
            if (organizer.equals(self)) {
                button = "cancel";
            } else if (meeting.path("answers").path(self).asText().equals("pending")) {
                button = "ad";
            }
        }
        detail.put("button", button);
        return detail;
    }

    /** The chat: {generall: {count of the user's unread messages}, date_blocks by day and sender}. */
    static ObjectNode messages(EventsServer server, JsonNode meeting) {
        String self = self(server);
        ObjectNode reply = server.json.createObjectNode();
        reply.putObject("generall").put("count", String.valueOf(unreadMessages(meeting, self)));
        ArrayNode days = reply.putArray("date_blocks");
        ObjectNode day = null;
        ObjectNode block = null;
        for (JsonNode message : meeting.path("messages")) {
            if (day == null || !day.path("name").asText().equals(message.path("day").asText())) {
                day = days.addObject().put("name", message.path("day").asText());
                day.putArray("msg_block");
                block = null;
            }
            String from = message.path("from").asText();
            if (block == null || !block.path("from").asText().equals(from)) {
                block = ((ArrayNode) day.path("msg_block")).addObject()
                        .put("align", from.equals(self) ? "right" : "left")
                        .put("name", fullName(person(server, from)))
                        .put("from", from);
                block.putArray("messages");
            }
            ((ArrayNode) block.path("messages")).add(message.path("text").asText());
        }
        return reply;
    }

    /** Count of the user's unread meetings in the event. */
    static int unreadMeetings(EventsServer server, String eventId) {
        String self = self(server);
        int count = 0;
        for (JsonNode meeting : meetings(server)) {
            if (meeting.path("eventID").asText().equals(eventId) && isPerson(meeting, self)
                    && !EventsServer.contains(meeting.path("readBy"), self)) {
                count++;
            }
        }
        return count;
    }

    static ObjectNode meeting(EventsServer server, String id) {
        for (JsonNode meeting : meetings(server)) {
            if (meeting.path("id").asText().equals(id)) {
                return (ObjectNode) meeting;
            }
        }
        return null;
    }

    private static ObjectNode item(EventsServer server, JsonNode meeting, String self) {
        String organizer = meeting.path("organizer").asText();
        JsonNode other = person(server, organizer.equals(self) ? meeting.path("second").asText() : organizer);
        JsonNode[] time = timeSlot(server, meeting);
        ObjectNode item = server.json.createObjectNode();
        item.put("id", meeting.path("id").asText());
        item.put("name", fullName(other));
        item.put("time", time[0].path("date").asText() + " " + time[1].path("timeFrom").asText());
        item.put("place", place(server, meeting).path("name").asText());
        item.put("status", statusText(meeting));
        item.put("image", other.path("photoURL").asText());
        item.put("icon", statusIcon(meeting));
        item.put("messages", unreadMessages(meeting, self));
        item.put("unread", !EventsServer.contains(meeting.path("readBy"), self));
        return item;
    }

    private static ObjectNode mainPerson(EventsServer server, String id, String icon) {
        JsonNode person = person(server, id);
        ObjectNode main = server.json.createObjectNode();
        for (String key : new String[]{"name", "surname", "company", "job", "photoURL"}) {
            main.put(key, person.path(key).asText());
        }
        main.put("icon", icon);
        return main;
    }

    /** The user, the main person and the other persons of a planning or save request. */
    private static ArrayNode persons(EventsServer server, JsonNode body) {
        ArrayNode persons = server.json.createArrayNode();
        persons.add(self(server));
        persons.add(body.path("main_user_id").asText());
        for (JsonNode other : body.path("other_persons")) {
            persons.add(other.asText());
        }
        return persons;
    }

    private static ArrayNode freeSlots(EventsServer server, String eventId, ArrayNode persons) {
        ArrayNode slots = server.json.createArrayNode();
        for (JsonNode day : planning(server, eventId).path("days")) {
            ArrayNode times = server.json.createArrayNode();
            for (JsonNode time : day.path("times")) {
                ArrayNode places = server.json.createArrayNode();
                for (JsonNode place : planning(server, eventId).path("places")) {
                    if (isFree(server, eventId, persons, time.path("timeSlotID").asText(), place.path("id").asText())) {
                        places.add(place);
                    }
                }
                if (places.size() > 0) {
                    times.addObject().put("timeFrom", time.path("timeFrom").asText())
                            .put("timeSlotID", time.path("timeSlotID").asText()).set("places", places);
                }
            }
            if (times.size() > 0) {
                slots.addObject().put("date", day.path("date").asText()).set("times", times);
            }
        }
        return slots;
    }

    /** Whether the time slot and place exist and every person and the place are free then. */
    private static boolean isFree(EventsServer server, String eventId, ArrayNode persons, String slotId, String placeId) {
        JsonNode planning = planning(server, eventId);
        boolean exists = false;
        for (JsonNode day : planning.path("days")) {
            for (JsonNode time : day.path("times")) {
                exists |= time.path("timeSlotID").asText().equals(slotId);
            }
        }
        boolean placeExists = false;
        for (JsonNode place : planning.path("places")) {
            placeExists |= place.path("id").asText().equals(placeId);
        }
        if (!exists || !placeExists) {
            return false;
        }
        for (JsonNode person : persons) {
            if (EventsServer.contains(planning.path("busy").path(person.asText()), slotId)) {
                return false;
            }
        }
        for (JsonNode meeting : meetings(server)) {
            if (!meeting.path("eventID").asText().equals(eventId) || isOff(meeting)
                    || !meeting.path("timeSlotID").asText().equals(slotId)) {
                continue;
            }
            if (meeting.path("placeId").asText().equals(placeId)) {
                return false;
            }
            for (JsonNode person : persons) {
                if (isPerson(meeting, person.asText())
                        && !meeting.path("answers").path(person.asText()).asText().equals("no")) {
                    return false;
                }
            }
        }
        return true;
    }

    /** Canceled by its organizer or declined by its second person. */
    private static boolean isOff(JsonNode meeting) {
        return meeting.path("canceled").asBoolean()
                || meeting.path("answers").path(meeting.path("second").asText()).asText().equals("no");
    }

    private static boolean isArchivedFor(JsonNode meeting, String person) {
        return isOff(meeting) || meeting.path("answers").path(person).asText().equals("no");
    }

    private static boolean isPerson(JsonNode meeting, String person) {
        return meeting.path("organizer").asText().equals(person) || meeting.path("second").asText().equals(person)
                || EventsServer.contains(meeting.path("invited"), person);
    }

    private static String statusText(JsonNode meeting) {
        String answer = meeting.path("answers").path(meeting.path("second").asText()).asText();
        if (meeting.path("canceled").asBoolean()) {
            return "Canceled";
        }
        return answer.equals("no") ? "Declined" : answer.equals("yes") ? "Confirmed" : "Waiting for an answer";
    }

    private static String statusIcon(JsonNode meeting) {
        String text = statusText(meeting);
        return text.equals("Confirmed") ? "checked" : text.equals("Waiting for an answer") ? "question_mark" : "cross";
    }

    private static String answerIcon(JsonNode meeting, String person) {
        String answer = meeting.path("answers").path(person).asText();
        return answer.equals("yes") ? "checked" : answer.equals("no") ? "cross" : "question_mark";
    }

    private static int unreadMessages(JsonNode meeting, String person) {
        int count = 0;
        for (JsonNode message : meeting.path("messages")) {
            if (!EventsServer.contains(message.path("readBy"), person)) {
                count++;
            }
        }
        return count;
    }

    private static void markRead(ObjectNode meeting, String person) {
        if (!EventsServer.contains(meeting.path("readBy"), person)) {
            meeting.withArray("readBy").add(person);
        }
    }

    private static void markMessagesRead(ObjectNode meeting, String person) {
        for (JsonNode message : meeting.path("messages")) {
            if (!EventsServer.contains(message.path("readBy"), person)) {
                ((ObjectNode) message).withArray("readBy").add(person);
            }
        }
    }

    /** The day and the time of the meeting's time slot. */
    private static JsonNode[] timeSlot(EventsServer server, JsonNode meeting) {
        for (JsonNode day : planning(server, meeting.path("eventID").asText()).path("days")) {
            for (JsonNode time : day.path("times")) {
                if (time.path("timeSlotID").asText().equals(meeting.path("timeSlotID").asText())) {
                    return new JsonNode[]{day, time};
                }
            }
        }
        return new JsonNode[]{server.json.createObjectNode(), server.json.createObjectNode()};
    }

    private static JsonNode place(EventsServer server, JsonNode meeting) {
        for (JsonNode place : planning(server, meeting.path("eventID").asText()).path("places")) {
            if (place.path("id").asText().equals(meeting.path("placeId").asText())) {
                return place;
            }
        }
        return server.json.createObjectNode();
    }

    /** The user or an attendee of any event. */
    private static JsonNode person(EventsServer server, String id) {
        if (server.data.path("profile").path("uid").asText().equals(id)) {
            return server.data.path("profile");
        }
        for (JsonNode attendees : server.data.path("confirmedAttendees")) {
            for (JsonNode attendee : attendees) {
                if (attendee.path("uid").asText().equals(id)) {
                    return attendee;
                }
            }
        }
        return server.json.createObjectNode();
    }

    private static String fullName(JsonNode person) {
        return person.path("name").asText() + " " + person.path("surname").asText();
    }

    private static String self(EventsServer server) {
        return server.data.path("profile").path("uid").asText();
    }

    private static JsonNode planning(EventsServer server, String eventId) {
        return server.data.path("meetingPlanning").path(eventId);
    }

    private static ArrayNode meetings(EventsServer server) {
        return server.data.withArray("meetingList");
    }

    private static int nextId(EventsServer server) {
        int max = 500;
        for (JsonNode meeting : meetings(server)) {
            max = Math.max(max, meeting.path("id").asInt());
        }
        return max + 1;
    }
}
