package eventsserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.File;
import java.nio.file.Files;
import java.util.Base64;

/**
 * Routes of the session user's own profile. Data keys: "profile" (the user as the app reads it:
 * uid, name, surname, email, phone, company, job, www, about_me, the four show_ flags, photoURL,
 * meeting_link) and "profilePhotos" (baseURL and placeholder of the photo URLs, the number of the
 * last photo and the stored photos: file name: JPEG in Base64).
 */
final class ProfileRoutes {

    /** The editable text fields and flags of saveOwnProfile. */
    private static final String[] TEXTS = {"name", "surname", "phone", "company", "job", "www", "about_me"};
    private static final String[] FLAGS = {"show_profile", "show_phone", "show_email", "show_www"};

    private ProfileRoutes() {
    }

    static void register(EventsServer server) {
        // GET /user/getOwnProfile: the profile
        server.route("GET", "/user/getOwnProfile", call -> server.ok(server.data.path("profile")));

        // POST /user/saveOwnProfile: stores the fields; a name or surname must stay
        server.route("POST", "/user/saveOwnProfile", call -> {
            JsonNode body = call.body;
            if (body == null || body.path("name").asText().isEmpty() || body.path("surname").asText().isEmpty()) {
                return server.status(400);
            }
            ObjectNode profile = server.data.with("profile");
            for (String key : TEXTS) {
                if (body.has(key)) {
                    profile.put(key, body.path(key).asText());
                }
            }
            for (String key : FLAGS) {
                if (body.has(key)) {
                    profile.put(key, body.path(key).asBoolean());
                }
            }
            sameUser(server, profile);
            return server.status(200);
        });

        // POST /user/saveOwnProfilePhoto {"photo": Base64 JPEG}: stores it under a new photoURL;
        // "" removes it and puts the placeholder URL back
        server.route("POST", "/user/saveOwnProfilePhoto", call -> {
            if (call.body == null || !call.body.has("photo")) {
                return server.status(400);
            }
            String photo = call.body.path("photo").asText();
            ObjectNode profile = server.data.with("profile");
            ObjectNode photos = server.data.with("profilePhotos");
            String base = photos.path("baseURL").asText();
            ObjectNode stored = photos.with("stored");
            stored.remove(profile.path("photoURL").asText().replace(base, ""));
            if (photo.isEmpty()) {
                profile.put("photoURL", base + photos.path("placeholder").asText());
            } else {
                try {
                    Base64.getDecoder().decode(photo);
                } catch (IllegalArgumentException e) {
                    return server.status(400);
                }
                int next = photos.path("next").asInt() + 1;
                photos.put("next", next);
                String name = profile.path("uid").asText() + "-" + next + ".jpg";
                stored.put(name, photo);
                profile.put("photoURL", base + name);
            }
            sameUser(server, profile);
            return server.status(200);
        });

        // GET /img/{name}, without the token (Glide sends none): a stored photo, or a picture of img/
        server.openRoute("GET", "/img/([\\w.-]+)", call -> {
            String photo = server.data.path("profilePhotos").path("stored").path(call.path(1)).asText();
            File picture = new File(server.folder, "img/" + call.path(1));
            if (!photo.isEmpty()) {
                return new EventsServer.Reply(200, "image/jpeg", Base64.getDecoder().decode(photo));
            }
            return picture.isFile() ? new EventsServer.Reply(200, "image/png", Files.readAllBytes(picture.toPath()))
                    : server.status(404);
        });
    }

    /** The user as the meetings show him ("meetingSelf") takes the profile's values. */
    private static void sameUser(EventsServer server, ObjectNode profile) {
        JsonNode self = server.data.path("meetingSelf");
        if (self.isObject()) {
            self.fieldNames().forEachRemaining(key -> {
                if (profile.has(key)) {
                    ((ObjectNode) self).set(key, profile.get(key));
                }
            });
        }
    }
}
