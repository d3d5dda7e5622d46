/*
 * Stand-in for the platform's servers (its maker's own, not published): the paths behind the H5 pages. At start it
 * builds the MC, TH and UT bundles (a zip of each release's source folder, e.g. h5/MC next to data.json,
 * plus the app's assets/h5.js with SERVER set to this server, all under a top-level MC/, TH/ or UT/ folder)
 * and, when the APK file is missing, a placeholder APK; it serves them and the attachments (a small PDF)
 * by GET at their download paths, answers the pages' own calls h5/article and h5/objects, and lets the
 * pages, which load from file://, call it (CORS).
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.Filter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

class H5Paths {
    /** Lets the pages (origin file://) call the server: allows any origin and answers the preflight. */
    static final Filter CORS = new Filter() {
        @Override
        public void doFilter(HttpExchange exchange, Chain chain) throws IOException {
            exchange.getResponseHeaders().set("Access-Control-Allow-Origin", "*");
            if ("OPTIONS".equals(exchange.getRequestMethod())) {
                exchange.getResponseHeaders().set("Access-Control-Allow-Headers", "Authorization, Content-Type");
                exchange.sendResponseHeaders(204, -1);
                exchange.close();
            } else {
                chain.doFilter(exchange);
            }
        }

        @Override
        public String description() {
            return "CORS";
        }
    };

    private final State state;
    private final File dir;
    private final byte[] attachment = pdf("Stand-in attachment");

    /** port: the stand-in's port, which the pages call. */
    H5Paths(State state, String dataFile, int port, HttpServer http, Map<String, StubServer.Route> routes) throws IOException {
        this.state = state;
        dir = new File(dataFile).getAbsoluteFile().getParentFile();
        File out = Files.createTempDirectory("stub-h5").toFile();
        out.deleteOnExit();
        String helper = new String(Files.readAllBytes(new File(dir, "../../src/main/assets/h5.js").toPath()),
                StandardCharsets.UTF_8).replace("https://trade.example", "http://127.0.0.1:" + port);
        for (State.Release bundle : state.h5) {
            File source = new File(dir, String.valueOf(bundle.file));
            if (source.isDirectory()) {
                File zip = new File(out, bundle.h5Name + ".zip");
                zip.deleteOnExit();
                try (ZipOutputStream zipOut = new ZipOutputStream(new FileOutputStream(zip))) {
                    addTree(zipOut, source, bundle.h5Name + "/");
                    zipOut.putNextEntry(new ZipEntry(bundle.h5Name + "/h5.js"));
                    zipOut.write(helper.getBytes(StandardCharsets.UTF_8));
                }
                bundle.file = relative(zip);
            }
        }
        if (state.apk != null && !new File(dir, String.valueOf(state.apk.file)).isFile()) {
            File apk = new File(out, "sgtc.apk");
            apk.deleteOnExit();
            Files.write(apk.toPath(), ("Stand-in APK, version " + state.apk.version).getBytes(StandardCharsets.UTF_8));
            state.apk.file = relative(apk);
        }
        http.createContext("/download/", this::download);
        http.createContext("/portals-front/attachment/", exchange -> send(exchange, attachment, "application/pdf"));
        routes.put("h5/article", this::article);
        routes.put("h5/objects", this::objects);
    }

    /** The path of file as a release's file: State reads them relative to data.json's folder. */
    private String relative(File file) {
        return dir.toPath().relativize(file.toPath()).toString();
    }

    private static void addTree(ZipOutputStream zip, File folder, String prefix) throws IOException {
        for (File child : folder.listFiles()) {
            if (child.isDirectory()) {
                addTree(zip, child, prefix + child.getName() + "/");
            } else {
                zip.putNextEntry(new ZipEntry(prefix + child.getName()));
                zip.write(Files.readAllBytes(child.toPath()));
            }
        }
    }

    /** The file of the release (the APK or an H5 bundle) whose downLink has the request's path. */
    private void download(HttpExchange exchange) throws IOException {
        List<State.Release> releases = new ArrayList<>(state.h5);
        releases.add(state.apk);
        byte[] bytes = null;
        for (State.Release release : releases) {
            File file = release == null ? null : new File(dir, String.valueOf(release.file));
            if (file != null && file.isFile() && URI.create(release.downLink).getPath().equals(exchange.getRequestURI().getPath())) {
                bytes = Files.readAllBytes(file.toPath());
            }
        }
        send(exchange, bytes, "application/octet-stream");
    }

    private static void send(HttpExchange exchange, byte[] bytes, String type) throws IOException {
        System.out.println(exchange.getRequestURI().getPath() + " -> " + (bytes == null ? 404 : 200));
        if (bytes == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream body = exchange.getResponseBody()) {
            body.write(bytes);
        }
    }

    /** One article with the user's sRead, or null when there is none with iArticleid. */
    private Object article(JsonObject req, State.User user) {
        State.Article article = state.article(req.get("iArticleid").getAsInt());
        if (article == null) {
            return null;
        }
        JsonObject item = new Gson().toJsonTree(article).getAsJsonObject();
        item.addProperty("sRead", user.read.contains(article.iArticleid) ? "Y" : "N");
        return item;
    }

    /**
     * The sessions' objects, each with its session's activityNum, activityName, activityDay and activityTime;
     * filtered on activityNum and objectNum when set, status "F" (ended) or "R" (not ended), collect "Y"
     * (collected objects).
     */
    private Object objects(JsonObject req, State.User user) {
        String status = text(req, "status");
        JsonArray list = new JsonArray();
        for (JsonObject activity : state.activities) {
            JsonArray objects = activity.getAsJsonArray("objects");
            for (int i = 0; objects != null && i < objects.size(); i++) {
                JsonObject object = objects.get(i).getAsJsonObject().deepCopy();
                for (String field : new String[]{"activityNum", "activityName", "activityDay", "activityTime"}) {
                    object.add(field, activity.get(field));
                }
                boolean ended = "E".equals(text(object, "objectStatus"));
                if (wanted(req, object, "activityNum") && wanted(req, object, "objectNum")
                        && !("F".equals(status) && !ended) && !("R".equals(status) && ended)
                        && !("Y".equals(text(req, "collect")) && !"Y".equals(text(object, "collectFlag")))) {
                    list.add(object);
                }
            }
        }
        JsonObject result = new JsonObject();
        result.add("targetList", list);
        return result;
    }

    private static boolean wanted(JsonObject req, JsonObject object, String field) {
        String value = text(req, field);
        return value == null || value.isEmpty() || value.equals(text(object, field));
    }

    private static String text(JsonObject o, String field) {
        JsonElement e = o.get(field);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    /** A one-page PDF showing text (ASCII). */
    private static byte[] pdf(String text) {
        String content = "BT /F1 20 Tf 72 760 Td (" + text + ") Tj ET";
        String[] objects = {"<</Type/Catalog/Pages 2 0 R>>", "<</Type/Pages/Kids[3 0 R]/Count 1>>",
                "<</Type/Page/Parent 2 0 R/MediaBox[0 0 595 842]/Contents 4 0 R"
                        + "/Resources<</Font<</F1<</Type/Font/Subtype/Type1/BaseFont/Helvetica>>>>>>>>",
                "<</Length " + content.length() + ">>\nstream\n" + content + "\nendstream"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        StringBuilder xref = new StringBuilder("xref\n0 5\n0000000000 65535 f \n");
        for (int i = 0; i < objects.length; i++) {
            xref.append(String.format("%010d 00000 n \n", pdf.length()));
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int start = pdf.length();
        pdf.append(xref).append("trailer\n<</Size 5/Root 1 0 R>>\nstartxref\n").append(start).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.US_ASCII);
    }
}
