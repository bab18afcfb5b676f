package sdkserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import graphql.ExecutionResult;
import graphql.GraphQL;
import graphql.schema.idl.RuntimeWiring;
import graphql.schema.idl.SchemaGenerator;
import graphql.schema.idl.SchemaParser;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * Stand-in for the SDK's GraphQL server (the SDK reaches it at R.string.sdk_server_url): a small
 * working replacement on 127.0.0.1 that hands the five operations the SDK sends to graphql-java,
 * answering from its own data file (stubs/sdkserver/data.json: the application config with its
 * namespaces and theme, the SDK config and the campaigns with the beacons they are bound to) and
 * keeping the events the SDK logs. It answers 401 unless the application-key header names the
 * data's application. GET /pages/{campaign id} serves the page of a web-page campaign.
 */
public class SdkServer {

    /** The data file that a new server reads. */
    public static final String DATA_FILE = "stubs/sdkserver/data.json";

    private static final String SCHEMA = """
            type Query {
              sdkApplicationConfig: SdkApplicationConfig
              sdkConfig: SdkConfig
              sdkFetchPullNotifications(beaconNamespace: String!, beaconInstance: String!): [Campaign!]!
              sdkFetchCampaigns(ids: [String!]!): [Campaign!]!
            }
            type Mutation {
              sdkCreateLog(events: [LogEvent!]!): Boolean
            }
            type SdkApplicationConfig {
              id: ID!
              name: String!
              key: String!
              useAppBadges: Boolean!
              beaconExpiration: Int!
              campaignExpiration: Int!
              requiredSdkVersionExpiration: Int!
              scaningIntervalOnForeground: Int!
              androidScaningIntervalOnBackground: Int!
              dailyNotificationLimit: Int!
              namespaces: [Namespace!]!
              theme: Theme!
            }
            type Namespace {
              name: String!
              eddystoneUid: String!
            }
            type Theme {
              primaryColor: String!
              backgroundColor: String!
              textColor: String!
              fontSize: Float!
              lineHeight: Float!
              spacing: Float!
              titleColor: String!
              titleFontSize: Float!
              headingColor: String!
              headingFontSize: Float!
              buttonTextColor: String!
              buttonBackground: String!
            }
            type SdkConfig {
              requiredAndroidSdkVersion: Int!
            }
            enum CampaignType { PAGE CUSTOM_ENDPOINT WEB_PAGE IN_APP_EVENT }
            type Campaign {
              id: ID!
              type: CampaignType!
              cooldown: Int!
              maximumNotificationsPerUser: Int!
              notificationTitle: String
              notificationText: String!
              notificationImage: String
              listImage: String
              listTitle: String
              listText: String
              inAppEvent: String
              blocks: [Block!]!
              detailUrl: String
              isActive: Boolean!
            }
            enum BlockType { TITLE HEADING PARAGRAPH ORDERED_LIST UNORDERED_LIST IMAGE BUTTON }
            type Block {
              id: ID!
              type: BlockType!
              attributes: [Attribute!]!
            }
            type Attribute {
              id: ID!
              key: String!
              value: String!
            }
            enum EventType {
              APP_STARTED APP_CLOSED NEW_INSTALLATION PULL_NOTIFICATION CAMPAIGNS_LIST
              CAMPAIGN_DETAIL_FROM_PULL_NOTIFICATION CAMPAIGN_DETAIL_FROM_CAMPAIGNS_LIST
            }
            input LogEvent {
              eventType: EventType!
              timestamp: String!
              beaconNamespace: String
              beaconInstance: String
              campaignId: String
              hasBluetoothTurnedOn: Boolean!
              hasInternetConnection: Boolean!
              hasLocationPermission: Boolean!
              hasNotificationPermission: Boolean!
            }
            """;

    private final ObjectMapper json = new ObjectMapper();
    /** The whole data set, as read from the data file. */
    public final Map<String, Object> data;
    /** The events the SDK has logged, in the order received. */
    public final List<Map<String, Object>> logs = new ArrayList<>();
    private final GraphQL graphQL;
    private HttpServer server;

    @SuppressWarnings("unchecked")
    public SdkServer(File dataFile) throws IOException {
        data = json.readValue(dataFile, Map.class);
        RuntimeWiring wiring = RuntimeWiring.newRuntimeWiring()
                .type("Query", type -> type
                        .dataFetcher("sdkApplicationConfig", env -> data.get("sdkApplicationConfig"))
                        .dataFetcher("sdkConfig", env -> data.get("sdkConfig"))
                        .dataFetcher("sdkFetchPullNotifications", env -> campaigns().stream()
                                .filter(campaign -> Boolean.TRUE.equals(campaign.get("isActive")))
                                .filter(campaign -> ((List<Map<String, Object>>) campaign.get("beacons")).stream()
                                        .anyMatch(beacon -> beacon.get("namespace").equals(env.getArgument("beaconNamespace"))
                                                && beacon.get("instance").equals(env.getArgument("beaconInstance"))))
                                .collect(Collectors.toList()))
                        .dataFetcher("sdkFetchCampaigns", env -> campaigns().stream()
                                .filter(campaign -> ((List<String>) env.getArgument("ids")).contains(campaign.get("id")))
                                .collect(Collectors.toList())))
                .type("Mutation", type -> type
                        .dataFetcher("sdkCreateLog", env -> {
                            for (Map<String, Object> event : (List<Map<String, Object>>) env.getArgument("events")) {
                                logs.add(event);
                                System.out.println("sdk server: logged " + event);
                            }
                            return true;
                        }))
                .build();
        graphQL = GraphQL.newGraphQL(new SchemaGenerator()
                .makeExecutableSchema(new SchemaParser().parse(SCHEMA), wiring)).build();
    }

    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> campaigns() {
        return (List<Map<String, Object>>) data.get("campaigns");
    }

    /** Starts listening on 127.0.0.1 at the port (0: any free one) and returns that port. */
    public int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::serve);
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
        }
    }

    private void serve(HttpExchange exchange) throws IOException {
        int status = 200;
        String type = "application/json; charset=utf-8";
        String body;
        try {
            String path = exchange.getRequestURI().getPath();
            if (exchange.getRequestMethod().equals("GET") && path.startsWith("/pages/")) {
                String id = path.substring("/pages/".length());
                Map<String, Object> campaign = campaigns().stream()
                        .filter(c -> c.get("id").equals(id) && c.get("page") != null).findFirst().orElse(null);
                status = campaign == null ? 404 : 200;
                type = "text/html; charset=utf-8";
                body = campaign == null ? "" : (String) campaign.get("page");
            } else if (!exchange.getRequestMethod().equals("POST") || !path.equals("/")) {
                status = 404;
                body = "";
            } else if (!data.get("applicationKey").equals(
                    exchange.getRequestHeaders().getFirst("application-key"))) {
                status = 401;
                body = "";
            } else {
                JsonNode request = json.readTree(exchange.getRequestBody());
                ExecutionResult result;
                synchronized (this) {
                    result = graphQL.execute(request.path("query").asText());
                }
                body = json.writeValueAsString(result.toSpecification());
            }
        } catch (Exception e) {
            status = 500;
            body = "{\"errors\":[{\"message\":" + json.writeValueAsString(String.valueOf(e)) + "}]}";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Runs the server at the port of the first argument until the process ends. */
    public static void main(String[] args) throws IOException {
        int port = new SdkServer(new File(DATA_FILE)).start(Integer.parseInt(args[0]));
        System.out.println("sdk server on 127.0.0.1:" + port);
    }
}
