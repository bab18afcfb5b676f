package eventsserver;

import com.fasterxml.jackson.databind.JsonNode;

/**
 * Routes of the module screens: the about, programme, locality, contact and QR code pages of an
 * event (data key "moduleScreens", by event id and page) and the custom text and image pages
 * (data key "customModules", by custom module id).
 */
final class ModuleRoutes {

    private ModuleRoutes() {
    }

    static void register(EventsServer server) {
        // GET /events/{id}/about|program|locality|contact|qr-code
        server.route("GET", "/events/([^/]+)/(about|program|locality|contact|qr-code)", call ->
                reply(server, server.data.path("moduleScreens").path(call.path(1)).path(call.path(2))));
        // GET /customModules/{id}
        server.route("GET", "/customModules/([^/]+)", call ->
                reply(server, server.data.path("customModules").path(call.path(1))));
    }

    private static EventsServer.Reply reply(EventsServer server, JsonNode page) throws Exception {
        return page.isMissingNode() ? server.status(404) : server.ok(page);
    }
}
