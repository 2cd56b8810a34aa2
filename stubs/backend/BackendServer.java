/*
 * A stand-in for the app's web backend, which can't be had, for tests and local runs.
 *
 *   java stubs/backend/BackendServer.java <dataDir> <workDir>     (JDK 17, no dependencies;
 *   stubs/backend/run.sh and stop.sh start and stop it in the background)
 *
 * At start it makes in <workDir>: keystore.p12 (keytool: alias backend, RSA 2048, password changeit,
 * SAN = every host below), cert.pem, truststore.p12 (that certificate; PKCS12, changeit), "hosts"
 * (each host -> the address it listens on) and "ready" once listening. It serves HTTPS on port 443 and HTTP on
 * port 80 of the first loopback address (127.0.0.1, .2, ...) whose ports are free, with one handler. A JVM
 * reaches it through the app's real URLs with
 * -Djdk.net.hosts.file=<workDir>/hosts -Djavax.net.ssl.trustStore=<workDir>/truststore.p12
 * -Djavax.net.ssl.trustStorePassword=changeit. Answers are chosen from the JSON files in <dataDir>
 * (read on each request) by the request's parameters; keys starting with '_' there (_app, _lang,
 * ...) select items and are never sent.
 *
 * Every answer allows any origin (CORS), as the app's local pages (file:) read it.
 *
 * Common parameters (repeated: the last wins; a stray '?' counts as '&'):
 *   appname   the app; default com.ixnonor.crafts; a trailing _xx (app_es) sets the language
 *   language  two letters, default en; where the app has nothing in a language, English answers
 *   page, num 1-based page and page size of any list
 *
 * Endpoints (anything else: 404):
 *   splash.example/splash.php ?apppage=&pass=1 -> {splashes:[{message,image,button,type,url,
 *       fragment,unlimited}],splash,showAds,showAssistant,showNewAndHot}; pass=1 (first launch)
 *       leaves out splashes marked _notOnFirstLaunch
 *   console.example/app-console/get-learn-series-apps-list-api.php -> [{package_name,name}] courses
 *   api.example/app-console/get-learn-series-api.php ?type=home&appname=<course>
 *       -> {home:{plans:[{name,package_name,coverImage,description,quote,goals}]}} (no course: the app's)
 *   api.example/app-console/get-learn-series-api.php ?type=story&dietData=<plan package_name or JSON>
 *       -> {home:{stories:[{pages:[{topImageUrl,bottomImageUrl,backgroundColor,textColor,
 *       texts:[{text,bold}]}]}]}}. StoriesService: base https://api.example/, GET this path with
 *       query dietData, type, appname, language, versionCode
 *   api.example/app-console/languages/<package> -> {languages:[{code,name}]}   (= R.string.language_url)
 *   api.example/otherapps/videoFeeds/makeup_json.php POST action=signup,email,categoryRequest,
 *       newsletter,appname (url-encoded or multipart): checked, appended to
 *       <workDir>/category-requests.jsonl -> {status:"ok",request:n}, or 400 {status:"error",message}
 *   articles.example/otherapps/videoFeeds/article_json.php [?id=] -> [{Title,Author,id,img,hastags,
 *       decsription}]; with id the list with that article last (the reader reverses it, so it opens
 *       first), just that article if it is in another language or a blog post (blogs.json, as an
 *       article), or [] if unknown
 *   articles.example/otherapps/videoFeeds/articles_api.php ?query=&tag= -> the same objects, searched,
 *       paged (num default 20)   (= R.string.app_article_url)
 *   videos.example/videos_api/cdn/<package> -> [{category,imgurl,deeplinkurl?}]   (R.string.homeurl
 *       is this for the app itself)
 *   videos.example/videos_api/videos.php ?category= | ?tag= | ?code= | ?query= -> videos
 *       [{code,title,channel,thumbnail,category,tags,date}], newest first, num default 20; category
 *       is the home category's name (its "code" in the app), tag one of the tags (case ignored)
 *   videos.example/videos_api/newandhot.php -> the app's videos, newest first, num default 10
 *   blogs.example/blog-editing-console/blogs-search-api.php ?query= -> [{id,title,image:"url,url",
 *       decsription}] holding every word of the query in title, text or tags
 *   forking.example/apps-grouping-console/get-apps-api.php -> {home:{groups:[{id,name,
 *       shortDescription,imageUrl,apps:[{id,name,packageName,frontImageUrl,backImageUrl,color}]}]}}
 *   apps.example/wellness/terms.php, privacy.php ?apptitle= -> a short HTML page naming the app
 *   images.example/<name>.png [?w=&h=] -> a plain PNG in one colour taken from the name
 */

import com.sun.net.httpserver.*;
import java.awt.image.BufferedImage;
import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.time.Instant;
import java.util.*;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.regex.*;
import java.util.stream.Collectors;
import javax.imageio.ImageIO;
import javax.net.ssl.SSLContext;

public class BackendServer {
    static final List<String> HOSTS = List.of("splash.example", "console.example", "api.example", "articles.example",
            "videos.example", "blogs.example", "links.example", "images.example", "forking.example", "apps.example");
    static final String DEFAULT_APP = "com.ixnonor.crafts", JSON = "application/json; charset=utf-8";
    static Path dataDir, workDir;

    public static void main(String[] args) throws Exception {
        System.setProperty("java.awt.headless", "true");
        dataDir = Path.of(args.length > 0 ? args[0] : "stubs/backend/data");
        workDir = Path.of(args.length > 1 ? args[1] : "target/backend");
        Files.createDirectories(workDir);
        Files.deleteIfExists(workDir.resolve("ready"));
        makeKeys();
        System.setProperty("javax.net.ssl.keyStore", workDir.resolve("keystore.p12").toString());
        System.setProperty("javax.net.ssl.keyStorePassword", "changeit");
        System.setProperty("javax.net.ssl.keyStoreType", "PKCS12");
        // The first loopback address whose ports are free, so that builds in several checkouts can run side by side.
        String address = null;
        List<HttpServer> servers = null;
        for (int i = 1; servers == null; i++) {
            address = "127.0.0." + i;
            try {
                HttpsServer https = HttpsServer.create(new InetSocketAddress(address, 443), 50);
                https.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
                try {
                    servers = List.of(https, HttpServer.create(new InetSocketAddress(address, 80), 50));
                } catch (BindException e) {
                    https.stop(0);
                }
            } catch (BindException e) {
                if (i == 64) throw e;
            }
        }
        for (HttpServer s : servers) {
            s.createContext("/", BackendServer::handle);
            s.setExecutor(Executors.newFixedThreadPool(8));
            s.start();
        }
        String a = address;
        Files.writeString(workDir.resolve("hosts"), "127.0.0.1 localhost\n"
                + HOSTS.stream().map(h -> a + " " + h + "\n").collect(Collectors.joining()));
        Files.writeString(workDir.resolve("ready"), ProcessHandle.current().pid() + "\n");
        System.out.println("backend stand-in listening on " + address + ":443 and :80");
    }

    /** Key store, certificate and trust store, made anew by keytool at each start. */
    static void makeKeys() throws Exception {
        String ks = workDir.resolve("keystore.p12").toString(), cert = workDir.resolve("cert.pem").toString();
        String ts = workDir.resolve("truststore.p12").toString();
        for (String f : List.of(ks, cert, ts)) Files.deleteIfExists(Path.of(f));
        String san = HOSTS.stream().map(h -> "dns:" + h).collect(Collectors.joining(",", "SAN=", ",dns:localhost,ip:127.0.0.1"));
        keytool("-genkeypair", "-alias", "backend", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                "-dname", "CN=backend stand-in", "-ext", san, "-keystore", ks, "-keypass", "changeit");
        keytool("-exportcert", "-rfc", "-alias", "backend", "-keystore", ks, "-file", cert);
        keytool("-importcert", "-noprompt", "-alias", "backend", "-file", cert, "-keystore", ts);
    }

    static void keytool(String... args) throws Exception {
        List<String> cmd = new ArrayList<>(List.of(Path.of(System.getProperty("java.home"), "bin", "keytool").toString()));
        cmd.addAll(List.of(args));
        cmd.addAll(List.of("-storetype", "PKCS12", "-storepass", "changeit"));
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes());
        if (p.waitFor() != 0) throw new IllegalStateException(cmd + " failed: " + out);
    }

    // ---------------------------------------------------------------- requests

    record Reply(int status, String type, byte[] body) {
        static Reply json(int status, Object o) { return new Reply(status, JSON, BackendServer.json(o).getBytes(StandardCharsets.UTF_8)); }
    }

    static void handle(HttpExchange x) throws IOException {
        Reply r;
        try {
            String host = String.valueOf(x.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "").toLowerCase(Locale.ROOT);
            Map<String, String> q = params(x.getRequestURI().getRawQuery());
            boolean post = "POST".equals(x.getRequestMethod());
            if (post) q.putAll(body(x));
            Object answer = route(host, x.getRequestURI().getRawPath(), q, post);
            r = answer instanceof Reply reply ? reply : Reply.json(200, answer);
        } catch (Exception e) {
            e.printStackTrace();
            r = Reply.json(500, Map.of("error", String.valueOf(e)));
        }
        System.out.println(r.status + " " + x.getRequestMethod() + " " + x.getRequestHeaders().getFirst("Host") + x.getRequestURI());
        x.getResponseHeaders().set("Content-Type", r.type);
        x.getResponseHeaders().set("Access-Control-Allow-Origin", "*"); // the app's local pages read it too
        x.sendResponseHeaders(r.status, r.body.length);
        try (OutputStream out = x.getResponseBody()) { out.write(r.body); }
    }

    static Object route(String host, String path, Map<String, String> q, boolean post) throws IOException {
        String app = app(q), lang = lang(q), query = q.get("query");
        switch (host + path) {
            case "splash.example/splash.php": return splash(q, app, lang);
            case "console.example/app-console/get-learn-series-apps-list-api.php": return pick(list("courses.json"), null, lang, m -> true);
            case "api.example/app-console/get-learn-series-api.php":
                if (!"story".equals(q.get("type")) && !"story".equals(q.get("page")))
                    return Map.of("home", Map.of("plans", pick(list("plans.json"), app, lang, m -> true)));
                String plan = q.getOrDefault("dietData", "").trim();
                String id = plan.startsWith("{") ? String.valueOf(((Map<?, ?>) parse(plan)).get("package_name")) : plan;
                return Map.of("home", Map.of("stories", pick(filter(list("stories.json"), m -> id.equals(m.get("_plan"))), null, lang, m -> true)));
            case "api.example/otherapps/videoFeeds/makeup_json.php":
                return post ? categoryRequest(q) : Reply.json(405, Map.of("error", "POST only"));
            case "articles.example/otherapps/videoFeeds/article_json.php": return articleFeed(q.get("id"), app, lang);
            case "articles.example/otherapps/videoFeeds/articles_api.php":
                return page(pick(list("articles.json"), app, lang, matches(query, q.get("tag"), "hastags")), q, 20);
            case "videos.example/videos_api/videos.php":
                String category = q.get("category"), code = q.get("code");
                return page(newestFirst(pick(list("videos.json"), app, lang, matches(query, q.get("tag"), "tags").and(m ->
                        (category == null || category.equalsIgnoreCase(String.valueOf(m.get("category"))))
                                && (code == null || code.equals(m.get("code")))))), q, 20);
            case "videos.example/videos_api/newandhot.php": return page(newestFirst(pick(list("videos.json"), app, lang, m -> true)), q, 10);
            case "blogs.example/blog-editing-console/blogs-search-api.php":
                return page(pick(list("blogs.json"), null, lang, matches(query, null, null)), q, 20);
            case "forking.example/apps-grouping-console/get-apps-api.php":
                return Map.of("home", Map.of("groups", pick(list("groups.json"), app, lang, m -> true)));
            case "apps.example/wellness/terms.php": return htmlPage("Terms of use", q.get("apptitle"));
            case "apps.example/wellness/privacy.php": return htmlPage("Privacy policy", q.get("apptitle"));
        }
        if ((host + path).startsWith("videos.example/videos_api/cdn/")) {
            String of = decode(path.substring("/videos_api/cdn/".length()));
            return page(pick(list("categories.json"), appOf(of), langOf(of, lang), m -> true), q, 0);
        }
        if ((host + path).startsWith("api.example/app-console/languages/")) {
            String of = appOf(decode(path.substring("/app-console/languages/".length())));
            return Map.of("languages", filter(list("languages.json"), m -> of.equals(m.get("_app"))));
        }
        if (host.equals("images.example") && path.endsWith(".png")) return image(path, q);
        return Reply.json(404, Map.of("error", "not found", "path", host + path));
    }

    // ---------------------------------------------------------------- endpoints

    static Object splash(Map<String, String> q, String app, String lang) throws IOException {
        Map<String, Object> data = map(parse(Files.readString(dataDir.resolve("splash.json"))));
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("showAds", false);
        answer.put("showAssistant", false);
        answer.put("showNewAndHot", true);
        for (Map<String, Object> s : maps(data.get("settings"))) if (app.equals(s.get("_app"))) answer.putAll(s);
        String apppage = q.get("apppage");
        boolean firstLaunch = "1".equals(q.get("pass"));
        List<Map<String, Object>> splashes = pick(maps(data.get("splashes")), app, lang,
                s -> (apppage == null || s.get("_apppage") == null || apppage.equals(s.get("_apppage")))
                        && !(firstLaunch && Boolean.TRUE.equals(s.get("_notOnFirstLaunch"))));
        answer.put("splashes", splashes);
        if (!splashes.isEmpty()) answer.put("splash", splashes.get(0));
        return answer;
    }

    static Object articleFeed(String id, String app, String lang) throws IOException {
        List<Map<String, Object>> all = pick(list("articles.json"), app, lang, m -> true);
        if (id == null || id.isEmpty()) return all;
        Predicate<Map<String, Object>> isIt = a -> id.equals(String.valueOf(a.get("id")));
        List<Map<String, Object>> it = filter(all, isIt);
        if (it.isEmpty()) return otherArticle(isIt, app);
        List<Map<String, Object>> answer = filter(all, isIt.negate());
        answer.add(it.get(0));
        return answer;
    }

    /** The article in another language, else the blog post (blogs.json) with that id as an article. */
    static List<Map<String, Object>> otherArticle(Predicate<Map<String, Object>> isIt, String app) throws IOException {
        List<Map<String, Object>> it = filter(list("articles.json"), a -> isIt.test(a) && app.equals(a.get("_app")));
        if (it.isEmpty()) for (Map<String, Object> b : filter(list("blogs.json"), isIt)) {
            Map<String, Object> a = new LinkedHashMap<>();
            a.put("Title", b.get("title"));
            a.put("Author", "");
            a.put("id", b.get("id"));
            a.put("img", List.of(String.valueOf(b.get("image")).split(",")));
            a.put("hastags", b.get("tags"));
            a.put("decsription", b.get("decsription"));
            it.add(a);
        }
        return it;
    }

    static Object categoryRequest(Map<String, String> q) throws IOException {
        String email = q.getOrDefault("email", "").trim(), name = q.getOrDefault("categoryRequest", "").trim();
        String bad = !"signup".equals(q.get("action")) ? "unknown action"
                : !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+") ? "bad email" : name.isEmpty() ? "categoryRequest is empty" : null;
        if (bad != null) return Reply.json(400, Map.of("status", "error", "message", bad));
        Map<String, Object> rec = new LinkedHashMap<>();
        rec.put("time", Instant.now().toString());
        rec.put("appname", q.getOrDefault("appname", ""));
        rec.put("email", email);
        rec.put("categoryRequest", name);
        rec.put("newsletter", "1".equals(q.get("newsletter")));
        Path log = workDir.resolve("category-requests.jsonl");
        synchronized (BackendServer.class) {
            Files.writeString(log, json(rec) + "\n", StandardOpenOption.CREATE, StandardOpenOption.APPEND);
            return Map.of("status", "ok", "request", Files.readAllLines(log).size());
        }
    }

    static Reply htmlPage(String title, String appTitle) {
        String t = (appTitle == null || appTitle.isBlank() ? "this app" : appTitle)
                .replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                + title + "</h1><p>" + title + " of " + t + ".</p><p>Served by the local stand-in of the app's web backend.</p></body></html>";
        return new Reply(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    static Reply image(String path, Map<String, String> q) throws IOException {
        int w = Math.max(1, Math.min(1024, num(q.get("w"), 64))), h = Math.max(1, Math.min(1024, num(q.get("h"), w)));
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        int rgb = java.awt.Color.HSBtoRGB((path.hashCode() & 0xffff) / 65536f, 0.45f, 0.85f);
        for (int y = 0; y < h; y++) for (int x = 0; x < w; x++) img.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return new Reply(200, "image/png", out.toByteArray());
    }

    // ---------------------------------------------------------------- selection

    /**
     * The items of the app (items without _app fit every app) in the language (items without _lang
     * fit every language) that pass the test; in English if the app has no items in the language.
     */
    static List<Map<String, Object>> pick(List<Map<String, Object>> items, String app, String lang, Predicate<Map<String, Object>> test) {
        List<Map<String, Object>> r = filter(items, m -> (app == null || m.get("_app") == null || app.equals(m.get("_app")))
                && (m.get("_lang") == null || lang.equals(m.get("_lang"))));
        return r.isEmpty() && !lang.equals("en") ? pick(items, app, "en", test) : filter(r, test);
    }

    /** Items holding every word of the query in their texts (not URLs) and, if given, the tag in tagKey. */
    static Predicate<Map<String, Object>> matches(String query, String tag, String tagKey) {
        String[] words = query == null || query.isBlank() ? new String[0] : query.toLowerCase(Locale.ROOT).trim().split("\\s+");
        return m -> {
            String text = texts(m, new StringBuilder()).toString().toLowerCase(Locale.ROOT);
            return Arrays.stream(words).allMatch(text::contains) && (tag == null || m.get(tagKey) instanceof List<?> l
                    && l.stream().anyMatch(t -> tag.replaceFirst("^#", "").equalsIgnoreCase(String.valueOf(t))));
        };
    }

    static StringBuilder texts(Object o, StringBuilder b) {
        if (o instanceof Map<?, ?> m) m.forEach((k, v) -> { if (!k.toString().startsWith("_")) texts(v, b); });
        else if (o instanceof List<?> l) l.forEach(v -> texts(v, b));
        else if (o instanceof String s && !s.startsWith("http")) b.append(s).append('\n');
        return b;
    }

    static List<Map<String, Object>> newestFirst(List<Map<String, Object>> items) {
        items.sort(Comparator.comparing((Map<String, Object> m) -> String.valueOf(m.get("date"))).reversed());
        return items;
    }

    /** Page 'page' (from 1) of 'num' items; no num and defNum 0, or num 0 or less: the whole list. */
    static List<Map<String, Object>> page(List<Map<String, Object>> items, Map<String, String> q, int defNum) {
        int num = num(q.get("num"), defNum), page = Math.max(1, num(q.get("page"), 1));
        if (num <= 0) return items;
        int from = (int) Math.min(items.size(), (long) (page - 1) * num);
        return new ArrayList<>(items.subList(from, Math.min(items.size(), from + num)));
    }

    static List<Map<String, Object>> filter(List<Map<String, Object>> items, Predicate<Map<String, Object>> p) {
        return items.stream().filter(p).collect(Collectors.toCollection(ArrayList::new));
    }

    // ---------------------------------------------------------------- parameters

    static String app(Map<String, String> q) {
        String a = q.get("appname");
        return a == null || a.isBlank() ? DEFAULT_APP : appOf(a);
    }

    static String lang(Map<String, String> q) {
        String l = langOf(q.getOrDefault("appname", ""), q.get("language"));
        return l == null || l.length() < 2 ? "en" : l.substring(0, 2).toLowerCase(Locale.ROOT);
    }

    /** "com.example.ketorecipes_es" names the app com.example.ketorecipes, in Spanish. */
    static String appOf(String app) { return app.replaceFirst("_[a-z]{2}$", ""); }

    static String langOf(String app, String lang) { return app.matches(".*_[a-z]{2}$") ? app.substring(app.length() - 2) : lang; }

    static Map<String, String> params(String raw) {
        Map<String, String> q = new LinkedHashMap<>();
        for (String part : raw == null ? new String[0] : raw.split("[&?]")) {
            int eq = part.indexOf('=');
            if (!part.isEmpty()) q.put(decode(eq < 0 ? part : part.substring(0, eq)), eq < 0 ? "" : decode(part.substring(eq + 1)));
        }
        return q;
    }

    /** The fields of a POSTed form, url-encoded or multipart. */
    static Map<String, String> body(HttpExchange x) throws IOException {
        String type = String.valueOf(x.getRequestHeaders().getFirst("Content-Type"));
        String body = new String(x.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        if (!type.startsWith("multipart/form-data")) return params(body);
        Map<String, String> q = new LinkedHashMap<>();
        for (String part : body.split(Pattern.quote("--" + type.replaceFirst(".*boundary=\"?([^\";]+)\"?.*", "$1")))) {
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(part);
            int split = part.indexOf("\r\n\r\n");
            if (split >= 0 && name.find()) q.put(name.group(1), part.substring(split + 4).replaceFirst("\r\n$", ""));
        }
        return q;
    }

    static String decode(String s) {
        try { return URLDecoder.decode(s, StandardCharsets.UTF_8); } catch (IllegalArgumentException e) { return s; }
    }

    static int num(String s, int def) {
        try { return s == null ? def : Integer.parseInt(s.trim()); } catch (NumberFormatException e) { return def; }
    }

    // ---------------------------------------------------------------- JSON

    static List<Map<String, Object>> list(String file) throws IOException { return maps(parse(Files.readString(dataDir.resolve(file)))); }

    @SuppressWarnings("unchecked")
    static Map<String, Object> map(Object o) { return (Map<String, Object>) o; }

    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> maps(Object o) { return o == null ? new ArrayList<>() : new ArrayList<>((List<Map<String, Object>>) o); }

    /** JSON text of o, leaving out the keys that start with '_'. */
    static String json(Object o) {
        if (o instanceof Map<?, ?> m) return m.entrySet().stream().filter(e -> !e.getKey().toString().startsWith("_"))
                .map(e -> json(e.getKey().toString()) + ":" + json(e.getValue())).collect(Collectors.joining(",", "{", "}"));
        if (o instanceof List<?> l) return l.stream().map(BackendServer::json).collect(Collectors.joining(",", "[", "]"));
        if (!(o instanceof String s)) return String.valueOf(o); // numbers, booleans, null
        StringBuilder b = new StringBuilder("\"");
        for (char c : s.toCharArray()) b.append(c == '"' || c == '\\' ? "\\" + c : c < 0x20 ? String.format("\\u%04x", (int) c) : String.valueOf(c));
        return b.append('"').toString();
    }

    /** A small JSON reader (objects keep their key order). */
    static Object parse(String s) {
        JsonReader r = new JsonReader(s);
        Object v = r.value();
        if (r.peek() != 0) throw r.error("end of text");
        return v;
    }

    static final class JsonReader {
        final String s;
        int i;

        JsonReader(String s) { this.s = s; }

        char peek() {
            while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++;
            return i < s.length() ? s.charAt(i) : 0;
        }

        IllegalArgumentException error(String expected) { return new IllegalArgumentException("JSON: " + expected + " expected at " + i); }

        void expect(char c) { if (peek() != c) throw error("'" + c + "'"); i++; }

        Object value() {
            char c = peek();
            if (c == '{' || c == '[') {
                i++;
                boolean obj = c == '{';
                Map<String, Object> m = new LinkedHashMap<>();
                List<Object> l = new ArrayList<>();
                if (peek() != (obj ? '}' : ']')) do {
                    if (obj) { String k = (String) value(); expect(':'); m.put(k, value()); } else l.add(value());
                } while (peek() == ',' && i++ >= 0);
                expect(obj ? '}' : ']');
                return obj ? m : l;
            }
            if (c == '"') {
                StringBuilder b = new StringBuilder();
                for (i++; s.charAt(i) != '"'; i++) {
                    char d = s.charAt(i);
                    if (d != '\\') { b.append(d); continue; }
                    d = s.charAt(++i);
                    if (d == 'u') { b.append((char) Integer.parseInt(s.substring(i + 1, i + 5), 16)); i += 4; }
                    else b.append(switch (d) { case 'n' -> '\n'; case 't' -> '\t'; case 'r' -> '\r'; case 'b' -> '\b'; case 'f' -> '\f'; default -> d; });
                }
                i++;
                return b.toString();
            }
            for (String w : List.of("true", "false", "null"))
                if (s.startsWith(w, i)) { i += w.length(); return w.equals("null") ? null : Boolean.valueOf(w); }
            Matcher n = Pattern.compile("-?\\d+(\\.\\d+)?([eE][-+]?\\d+)?").matcher(s).region(i, s.length());
            if (!n.lookingAt()) throw error("a value");
            i = n.end();
            return n.group(1) == null && n.group(2) == null ? (Object) Long.valueOf(n.group()) : (Object) Double.valueOf(n.group());
        }
    }
}
