package dashboardhosts;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the outside hosts that the event dashboard reaches without the events server's
 * session token: Google's directions service (the locality card's travel time; the app's setting
 * R.string.directionsUrl points here) and the file host of the events' offline PDFs and dashboard
 * pictures (their URLs are in the events server's data; the pictures are the placeholder files of
 * FILES). A JDK HttpServer on 127.0.0.1.
 * The directions answer is the travel time over the straight-line distance between the two
 * positions at an average 50 km/h, in the directions service's JSON shape.
 */
public class DashboardHosts {

    /** The port that the app's settings and the events data name. */
    public static final int PORT = 8790;
    /** The folder of the pictures that the file host serves. */
    public static final String FILES = "stubs/dashboardhosts/files";
    private static final double KM_PER_HOUR = 50;
    private static final Pattern FILE = Pattern.compile("/files/([\\w-]+)\\.(pdf|png)");

    private HttpServer server;

    /** Starts listening on 127.0.0.1 at the port (0: any free one) and returns that port. */
    public int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/maps/api/directions/json", this::directions);
        server.createContext("/files/", this::file);
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
        }
    }

    /** GET ?origin=lat,lon&destination=lat,lon */
    private void directions(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            query.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
        double[] from = position(query.get("origin"));
        double[] to = position(query.get("destination"));
        if (from == null || to == null) {
            send(exchange, 200, "application/json", "{\"routes\":[],\"status\":\"INVALID_REQUEST\"}"
                    .getBytes(StandardCharsets.UTF_8));
            return;
        }
        long seconds = Math.round(distanceKm(from, to) / KM_PER_HOUR * 3600);
        String body = "{\"routes\":[{\"legs\":[{\"duration\":{\"text\":\"" + durationText(seconds)
                + "\",\"value\":" + seconds + "}}]}],\"status\":\"OK\"}";
        send(exchange, 200, "application/json", body.getBytes(StandardCharsets.UTF_8));
    }

    /** "1 hour 5 mins", "2 hours 1 min", "12 mins": the directions service's wording. */
    static String durationText(long seconds) {
        long minutes = Math.max(1, Math.round(seconds / 60.0));
        long hours = minutes / 60;
        minutes %= 60;
        String mins = minutes + (minutes == 1 ? " min" : " mins");
        return hours == 0 ? mins : hours + (hours == 1 ? " hour " : " hours ") + mins;
    }

    private static double[] position(String text) {
        String[] parts = text == null ? new String[0] : text.split(",");
        if (parts.length != 2) {
            return null;
        }
        try {
            return new double[]{Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim())};
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** Great-circle distance. */
    private static double distanceKm(double[] a, double[] b) {
        double lat1 = Math.toRadians(a[0]), lat2 = Math.toRadians(b[0]);
        double dLat = lat2 - lat1, dLon = Math.toRadians(b[1] - a[1]);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 2 * 6371 * Math.asin(Math.sqrt(h));
    }

    /** GET /files/{name}.pdf: a one-page PDF titled with the name; /files/{name}.png: that picture of FILES. */
    private void file(HttpExchange exchange) throws IOException {
        Matcher matcher = FILE.matcher(exchange.getRequestURI().getPath());
        File picture = matcher.matches() ? new File(FILES, matcher.group(1) + ".png") : null;
        if (picture != null && matcher.group(2).equals("pdf")) {
            send(exchange, 200, "application/pdf", pdf("Offline programme: " + matcher.group(1)));
        } else if (picture != null && picture.isFile()) {
            send(exchange, 200, "image/png", Files.readAllBytes(picture.toPath()));
        } else {
            send(exchange, 404, "text/plain", new byte[0]);
        }
    }

    static byte[] pdf(String title) {
        String text = title.replaceAll("[()\\\\]", "");
        String content = "BT /F1 18 Tf 72 760 Td (" + text + ") Tj ET";
        String[] objects = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R"
                        + " /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + content.length() + " >>\nstream\n" + content + "\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        int[] offsets = new int[objects.length];
        for (int i = 0; i < objects.length; i++) {
            offsets[i] = pdf.length();
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int xref = pdf.length();
        pdf.append("xref\n0 ").append(objects.length + 1).append("\n0000000000 65535 f \n");
        for (int offset : offsets) {
            pdf.append(String.format("%010d 00000 n \n", offset));
        }
        pdf.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(xref).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** Runs the hosts at their port until the process ends. */
    public static void main(String[] args) throws IOException {
        new DashboardHosts().start(PORT);
        System.out.println("dashboard hosts (directions, files) on 127.0.0.1:" + PORT);
    }
}
