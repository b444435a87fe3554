/*
 * STAND-IN FOR THE OPERATOR'S REST BACKEND, for tests and local runs only; not part of the app.
 *
 * A Java HTTP server (com.sun.net.httpserver, JSON with Gson 2.10.1) on loopback: Backend.start() binds
 * 127.0.0.1 on a free port, in-process, for the tests and the start command; baseUrl() is what the app's
 * Retrofit base URL is set to; stop() ends it. It serves the /sb/... endpoints of api.ApiService and the
 * links its own answers hand out, computed from the requests and the
 * seed data in stub/seed.json: logins and sessions, entitlement from subscriptions, watchlist, bookmarks
 * fed by tracking, channel lists, PIN and password, reset and registration codes, purchase redirect
 * tokens, a programme guide around the current time, HLS playlists and solid-colour PNG images.
 *
 * Auth: a login answers with the session token in the response headers "Authorization: Bearer <token>"
 * and "X-Auth-Token: <token>"; later calls are accepted with either header (Bearer prefix optional).
 * /sb/public/... answers as to a guest. State is kept in memory and dies with the server.
 * Test hooks: requests() is the journal ("METHOD /path?query body"), sentCode(recipient) the last code
 * "sent" by SMS or e-mail to that e-mail address or phone number.
 */
package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.OffsetDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stub.Shapes.Ctx;
import stub.Store.Asset;
import stub.Store.Channel;
import stub.Store.Code;
import stub.Store.Event;
import stub.Store.Group;
import stub.Store.Mark;
import stub.Store.Product;
import stub.Store.Season;
import stub.Store.Session;
import stub.Store.Tenant;
import stub.Store.User;

import static stub.Shapes.arr;
import static stub.Shapes.langs;
import static stub.Shapes.obj;

public final class Backend {

    private static final Pattern IMAGE = Pattern.compile("(?i).*\\.(png|jpe?g|webp)$");

    private final Store store = new Store();
    private final Shapes shapes = new Shapes(store);
    private final List<String> journal = new ArrayList<>();
    private final java.util.Set<Integer> offAir = java.util.concurrent.ConcurrentHashMap.newKeySet();
    private final HttpServer server;
    private final ExecutorService executor = Executors.newSingleThreadExecutor(task -> {
        Thread t = new Thread(task, "stub-backend");
        t.setDaemon(true);
        return t;
    });

    /** A request as the handlers see it: /sb/public/x is routed as /sb/x with pub set and no session. */
    static final class Req {
        String method, path;
        boolean pub;
        Map<String, String> query;
        String body;
        Session session;
        Ctx ctx;

        String q(String key) {
            return query.get(key);
        }

        int qi(String key, int fallback) {
            String v = query.get(key);
            return v == null || !v.matches("-?\\d+") ? fallback : Integer.parseInt(v);
        }

        JsonObject json() {
            return body.isBlank() ? new JsonObject() : JsonParser.parseString(body).getAsJsonObject();
        }
    }

    static final class Reply {
        int status;
        String type;
        byte[] body;
        Map<String, String> headers = new LinkedHashMap<>();

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    /** Ends a request with an error status and {"statusCode": code}. */
    static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int status;
        final String code;

        Fail(int status, String code) {
            super(code);
            this.status = status;
            this.code = code;
        }
    }

    private Backend() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
    }

    public static Backend start() {
        try {
            return new Backend();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public String baseUrl() {
        return origin() + "/";
    }

    String origin() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** Every request received so far, oldest first: "METHOD /path?decoded-query body". */
    public List<String> requests() {
        synchronized (store) {
            return new ArrayList<>(journal);
        }
    }

    /** Takes a channel's live stream off the air (its origin answers 404 from then on) or back on. */
    public void offAir(int channelId, boolean off) {
        if (off) offAir.add(channelId);
        else offAir.remove(channelId);
    }

    /** Ends every running stream, as the devices would on their stop (tests never reach a screen's stop). */
    public void endStreams() {
        synchronized (store) {
            store.streams.clear();
        }
    }

    /** The last code sent to this e-mail address or phone number, or null. */
    public String sentCode(String recipient) {
        synchronized (store) {
            return store.sentCode(recipient);
        }
    }

    // ----- HTTP -----

    private void handle(HttpExchange x) throws IOException {
        try {
            Req r = new Req();
            r.method = x.getRequestMethod();
            r.body = new String(x.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String path = x.getRequestURI().getPath();
            String rawQuery = x.getRequestURI().getRawQuery();
            r.query = params(rawQuery);
            r.path = path.replace("/sb/{public}/", "/sb/public/").replaceAll("/{2,}", "/");
            if (r.path.startsWith("/sb/public/")) {
                r.pub = true;
                r.path = "/sb/" + r.path.substring("/sb/public/".length());
            }
            Reply reply;
            synchronized (store) {
                journal.add(r.method + " " + path + (rawQuery == null ? "" : "?" + decode(rawQuery))
                        + (r.body.isEmpty() ? "" : " " + r.body));
                r.session = r.pub ? null : store.session(token(x.getRequestHeaders()));
                r.ctx = new Ctx();
                r.ctx.user = r.session == null ? null : r.session.user;
                r.ctx.tenant = r.qi("tenantId", r.ctx.user != null ? r.ctx.user.tenant : 1);
                r.ctx.sb = r.ctx.user == null ? "/sb/public" : "/sb";
                r.ctx.origin = origin();
                try {
                    reply = route(r);
                } catch (Fail f) {
                    reply = json(f.status, obj("statusCode", f.code));
                } catch (RuntimeException e) {
                    reply = json(500, obj("statusCode", "SERVER_ERROR", "message", e.toString()));
                }
            }
            reply.headers.forEach((k, v) -> x.getResponseHeaders().add(k, v));
            if (reply.type != null) x.getResponseHeaders().add("Content-Type", reply.type);
            x.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
            if (reply.body.length > 0) x.getResponseBody().write(reply.body);
        } finally {
            x.close();
        }
    }

    private static String token(Headers h) {
        String auth = h.getFirst("Authorization");
        if (auth != null && auth.regionMatches(true, 0, "Bearer ", 0, 7)) auth = auth.substring(7);
        return auth != null ? auth.trim() : h.getFirst("X-Auth-Token");
    }

    static Map<String, String> params(String raw) {
        Map<String, String> m = new HashMap<>();
        if (raw == null) return m;
        for (String part : raw.split("&")) {
            if (part.isEmpty()) continue;
            int eq = part.indexOf('=');
            m.put(decode(eq < 0 ? part : part.substring(0, eq)), eq < 0 ? "" : decode(part.substring(eq + 1)));
        }
        return m;
    }

    static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    static Reply json(int status, JsonElement body) {
        return new Reply(status, "application/json; charset=utf-8", body.toString().getBytes(StandardCharsets.UTF_8));
    }

    static Reply ok() {
        return new Reply(200, null, new byte[0]);
    }

    static Reply html(int status, String title, String body) {
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                + title + "</h1>" + body + "</body></html>";
        return new Reply(status, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    /** The groups of the path pattern when method and path match, else null. */
    private static String[] match(Req r, String method, String regex) {
        if (!r.method.equals(method)) return null;
        Matcher m = Pattern.compile(regex).matcher(r.path);
        if (!m.matches()) return null;
        String[] g = new String[m.groupCount()];
        for (int i = 0; i < g.length; i++) g[i] = m.group(i + 1);
        return g;
    }

    private static User need(Req r) {
        if (r.session == null) throw new Fail(401, "NOT_AUTHENTICATED");
        return r.session.user;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private Reply route(Req r) {
        String[] g;
        if (r.method.equals("GET") && IMAGE.matcher(r.path).matches()) return new Reply(200, "image/png", Media.png(r.path));
        if ((g = match(r, "GET", "/stream/(vod|live|catchup)/(\\d+)/index\\.m3u8")) != null) return stream(g[0], Integer.parseInt(g[1]));
        if ((g = match(r, "GET", "/stream/vod/(\\d+)/manifest\\.mpd")) != null) return stream("dash", Integer.parseInt(g[0]));
        if (match(r, "GET", "/stream/.*\\.ts") != null) return new Reply(200, "video/mp2t", Media.segmentBytes());
        if ((g = match(r, "GET", "/pages/([\\w-]+)\\.html")) != null) return page(g[0]);
        if (match(r, "GET", "/portal/landing") != null) return landing(r);
        if (match(r, "GET", "/portal/done") != null) return html(200, "Gracias", "<p>Puedes volver a la tele.</p>");
        // session
        if (match(r, "POST", "/sb/login") != null) return login(r);
        if (match(r, "GET", "/sb/login/code") != null) return loginByCode(r.q("code"));
        if (match(r, "GET", "/sb/weblogin") != null) return webLoginForm(r);
        if (match(r, "POST", "/sb/weblogin") != null) return webLogin(r);
        if (match(r, "GET", "/sb/weblogin/done") != null) return html(200, "Sesión iniciada", "");
        if (match(r, "GET", "/sb/keepSessionAlive") != null) {
            need(r);
            return ok();
        }
        if (match(r, "GET", "/sb/logout") != null) {
            if (r.session != null) store.sessions.remove(r.session.token);
            return ok();
        }
        if (match(r, "POST", "/sb/devices/autoprovision") != null) return autoProvision(r);
        if (match(r, "POST", "/sb/follow") != null) return ok();
        // account
        if (match(r, "GET", "/sb/customer") != null) return json(200, shapes.customer(need(r)));
        if ((g = match(r, "PATCH", "/sb/user/(\\d+)")) != null) return updateUser(r, Integer.parseInt(g[0]));
        if (match(r, "PUT", "/sb/user/password") != null) return changePassword(r);
        if (match(r, "POST", "/sb/resetCredentials/password") != null) return resetPassword(r.json());
        if (match(r, "POST", "/sb/user/pin/check") != null) return checkPin(r);
        if (match(r, "PUT", "/sb/user/pin") != null) return updatePin(r);
        if ((g = match(r, "GET", "/sb/product/(\\d+)")) != null) return product(r, Integer.parseInt(g[0]));
        if (match(r, "GET", "/sb/product/redirectToken") != null) return redirectToken(r);
        // codes: password reset, registration
        if (match(r, "POST", "/sb/resetCredentials/sendEmailOtp") != null) return sendResetEmail(r.json());
        if (match(r, "POST", "/sb/resetCredentials/sendSmsOtp") != null) return sendResetSms(r.json());
        if (match(r, "POST", "/sb/resetCredentials/validate") != null) return validate("reset", r.json());
        if (match(r, "GET", "/sb/msisdn") != null) return msisdn(r);
        if (match(r, "GET", "/sb/registration/partnerCountryPairs") != null) return partners();
        if (match(r, "POST", "/sb/registration/sendSmsOtp") != null) return sendRegistrationSms(r.json());
        if (match(r, "POST", "/sb/customer/sendSmsOtp") != null) return sendResidenceSms(r.json());
        if (match(r, "POST", "/sb/registration/validateSmsOtp") != null) return validate("registration", r.json());
        if (match(r, "POST", "/sb/customer/validateResidenceBySmsOtp") != null) return validate("residence", r.json());
        if (match(r, "POST", "/sb/registration/createAndAssignPartner") != null) return createPartner(r.json());
        if (match(r, "POST", "/sb/registration") != null) return register(r.json());
        // catalogue
        if (match(r, "GET", "/sb/dashboard/type/\\w+") != null) return dashboards(r.ctx);
        if ((g = match(r, "GET", "/sb/dashboard/(\\d+)/sections")) != null) return sections(r.ctx, Integer.parseInt(g[0]));
        if ((g = match(r, "GET", "/sb/carousel/(\\d+)")) != null) return carousel(r, Integer.parseInt(g[0]));
        if ((g = match(r, "GET", "/sb/vodCategory/(\\d+)/assets")) != null) return category(r, Integer.parseInt(g[0]));
        if ((g = match(r, "GET", "/sb/(asset|tvSeries|tvSeason|item)/(\\d+)")) != null) {
            if (!r.pub && !g[0].equals("item")) need(r);
            return item(r.ctx, Integer.parseInt(g[1]));
        }
        if (match(r, "GET", "/sb/asset/search") != null) return episodes(r);
        if (match(r, "GET", "/sb/videoContent/search") != null) return seasonAssets(r);
        if (match(r, "GET", "/sb/asset/bookmark") != null) return bookmarks(r);
        if (match(r, "GET", "/sb/asset/favorites") != null) return favourites(r);
        if (match(r, "POST", "/sb/asset/favorites") != null) return addFavourite(r);
        if ((g = match(r, "DELETE", "/sb/asset/favorites/([\\d,]+)")) != null) return removeFavourites(r, g[0]);
        if (match(r, "GET", "/sb/search/assets") != null) return searchAssets(r);
        if (match(r, "GET", "/sb/search/channels") != null) return searchChannels(r);
        if (match(r, "GET", "/sb/dictionary/name") != null) return dictionary(r);
        if (match(r, "GET", "/sb/dictionary/type") != null) return terms();
        // live TV
        if (match(r, "GET", "/sb/channel/all") != null) return channels(r.ctx);
        if ((g = match(r, "GET", "/sb/channel/(\\d+)")) != null) return currentEvent(r.ctx, Integer.parseInt(g[0]));
        if (match(r, "GET", "/sb/epg/channels") != null) return guide(r);
        if ((g = match(r, "GET", "/sb/epg/(\\d+)")) != null) return event(r.ctx, Integer.parseInt(g[0]));
        if (match(r, "GET", "/sb/channel/favorite") != null) return groups(r);
        if (match(r, "POST", "/sb/channel/favorite") != null) return saveGroup(r, null);
        if ((g = match(r, "PUT", "/sb/channel/favorite/([^/]+)")) != null) return saveGroup(r, g[0]);
        if ((g = match(r, "DELETE", "/sb/channel/favorite/([^/]+)")) != null) return removeGroup(r, g[0]);
        if (match(r, "POST", "/sb/tracking") != null) return track(r);
        throw new Fail(404, "NOT_FOUND");
    }

    // ----- session -----

    private Reply login(Req r) {
        Map<String, String> form = params(r.body);
        String username = form.getOrDefault("username", "");
        int tenant = r.qi("tenantId", 0);
        Session existing = null;
        User u;
        if ("token".equals(r.q("loginType"))) {
            existing = store.session(username);
            u = existing != null ? existing.user : store.loginCodes.get(username);
        } else {
            u = store.user(username);
            if (u != null && !u.password.equals(form.get("password"))) u = null;
        }
        if (u == null || (tenant != 0 && u.tenant != tenant)) throw new Fail(403, "BAD_CREDENTIALS");
        return loggedIn(u, existing);
    }

    /** The login answer, with the session token in the headers the app reads it from. */
    private Reply loggedIn(User u, Session existing) {
        Session s = existing != null ? existing : store.open(u);
        Reply reply = json(200, shapes.login(u));
        reply.headers.put("Authorization", "Bearer " + s.token);
        reply.headers.put("X-Auth-Token", s.token);
        return reply;
    }

    private Reply webLoginForm(Req r) {
        String back = r.q("redirectUrl") != null ? r.q("redirectUrl") : origin() + "/sb/weblogin/done";
        return html(200, "Iniciar sesión", "<form method=\"post\" action=\"/sb/weblogin\">"
                + "<input name=\"username\" placeholder=\"e-mail\"><input name=\"password\" type=\"password\">"
                + "<input type=\"hidden\" name=\"redirectUrl\" value=\"" + back + "\"><button>Entrar</button></form>");
    }

    /** Checks the form and sends the browser back to redirectUrl with a one-time code for /sb/login/code. */
    private Reply webLogin(Req r) {
        Map<String, String> form = params(r.body);
        User u = store.user(form.getOrDefault("username", ""));
        if (u == null || !u.password.equals(form.get("password"))) {
            return html(403, "Datos incorrectos", "<p>E-mail o contraseña incorrectos.</p>");
        }
        String back = form.getOrDefault("redirectUrl", origin() + "/sb/weblogin/done");
        Code c = store.send("weblogin", "web:" + u.login, u, null);
        Reply reply = new Reply(302, null, new byte[0]);
        reply.headers.put("Location", back + (back.contains("?") ? "&" : "?") + "code=" + c.code);
        return reply;
    }

    private Reply loginByCode(String code) {
        for (Code c : store.codes) {
            if (c.purpose.equals("weblogin") && c.code.equals(code) && store.fresh(c.at)) {
                store.codes.remove(c);
                return loggedIn(c.user, null);
            }
        }
        throw new Fail(403, "BAD_CREDENTIALS");
    }

    /** A token for a device the server knows (seeded, or seen in a user's tracking). */
    private Reply autoProvision(Req r) {
        String uuid = str(r.json(), "uuid");
        for (User u : store.users) {
            if (uuid != null && u.devices.contains(uuid)) {
                Session s = store.open(u);
                Reply reply = json(200, obj("token", s.token));
                reply.headers.put("Authorization", "Bearer " + s.token);
                reply.headers.put("X-Auth-Token", s.token);
                return reply;
            }
        }
        throw new Fail(404, "DEVICE_NOT_FOUND");
    }

    // ----- account -----

    private Reply updateUser(Req r, int id) {
        User me = need(r);
        User target = null;
        for (User u : store.accountUsers(me)) if (u.id == id) target = u;
        if (target == null) throw new Fail(403, "FORBIDDEN");
        JsonObject b = r.json();
        if (str(b, "language") != null) target.language = str(b, "language");
        if (b.has("userSettings") && b.get("userSettings").isJsonObject()) target.userSettings = b.getAsJsonObject("userSettings");
        return json(200, shapes.login(target));
    }

    private Reply changePassword(Req r) {
        JsonObject b = r.json();
        if (r.session == null) return resetPassword(b);
        User u = r.session.user;
        String next = str(b, "newPassword");
        if (!u.password.equals(str(b, "oldPassword"))) throw new Fail(401, "WRONG_PASSWORD");
        if (next == null || next.isEmpty()) throw new Fail(400, "INVALID_PASSWORD");
        u.password = next;
        u.mustChangePassword = false;
        return ok();
    }

    /** Sets a new password for the user whose reset code was validated last. */
    private Reply resetPassword(JsonObject b) {
        String next = str(b, "newPassword");
        if (next == null || next.isEmpty()) throw new Fail(400, "INVALID_PASSWORD");
        Code c = store.takeValidated("reset");
        if (c == null) throw new Fail(401, "NOT_AUTHENTICATED");
        c.user.password = next;
        c.user.mustChangePassword = false;
        return ok();
    }

    private Reply checkPin(Req r) {
        User u = need(r);
        String pin = str(r.json(), "pin");
        if (u.pin == null || !u.pin.equals(pin)) throw new Fail(403, "WRONG_PIN");
        return ok();
    }

    /** {oldPin,newPin} changes the PIN, {newPin} sets a first one, {oldPin} removes it. */
    private Reply updatePin(Req r) {
        User u = need(r);
        JsonObject b = r.json();
        String old = str(b, "oldPin"), next = str(b, "newPin");
        if (next != null && !next.matches("\\d{4}")) throw new Fail(400, "INVALID_PIN");
        if (old == null ? u.pin != null || next == null : !old.equals(u.pin)) throw new Fail(403, "WRONG_PIN");
        u.pin = next;
        return ok();
    }

    private Reply product(Req r, int id) {
        need(r);
        Product p = store.products.get(id);
        if (p == null) throw new Fail(404, "NOT_FOUND");
        return json(200, obj("id", p.id, "ref", p.ref, "name", p.name, "description", p.description,
                "imageUrl", p.imageUrl, "price", p.price, "parentId", 0, "vodLimit", 0, "maxUsersAllowed", p.maxUsersAllowed,
                "mostPopular", p.mostPopular, "productParameters", new JsonArray()));
    }

    /** A one-time token for the purchase portal; with vodAssetId the portal offers what covers that asset. */
    private Reply redirectToken(Req r) {
        Store.Redirect rd = new Store.Redirect();
        rd.user = need(r);
        rd.assetId = r.q("vodAssetId") == null ? null : r.qi("vodAssetId", 0);
        if (rd.assetId != null && !store.assets.containsKey(rd.assetId)) throw new Fail(404, "NOT_FOUND");
        rd.at = Store.now();
        String token = UUID.randomUUID().toString();
        store.redirects.put(token, rd);
        String landing = origin() + "/portal/landing" + (rd.assetId == null ? "" : "?vodAssetId=" + rd.assetId);
        return json(200, obj("landingUrl", landing, "jToken", token, "terminationUrl", origin() + "/portal/done"));
    }

    private Reply landing(Req r) {
        Store.Redirect rd = store.redirects.remove(String.valueOf(r.q("token")));
        if (rd == null || !store.fresh(rd.at)) return html(403, "Enlace caducado", "<p>Vuelve a pedirlo desde la tele.</p>");
        Asset a = rd.assetId == null ? null : store.assets.get(rd.assetId);
        StringBuilder b = new StringBuilder("<p>" + rd.user.login + "</p><ul>");
        for (Product p : store.products.values()) {
            if (a == null || store.covers(p, a)) b.append("<li>").append(p.name).append(": ").append(p.description)
                    .append(String.format(Locale.ROOT, " - %.2f €/mes", p.price)).append("</li>");
        }
        return html(200, a == null ? "Paquetes" : "Para ver " + a.title, b.append("</ul>").toString());
    }

    // ----- codes: password reset, registration -----

    private Reply sendResetEmail(JsonObject b) {
        String email = str(b, "email") != null ? str(b, "email") : str(b, "pin");
        User u = email == null ? null : store.user(email);
        if (u == null) throw new Fail(404, "NOT_FOUND");
        store.send("reset", email, u, null);
        return ok();
    }

    private Reply sendResetSms(JsonObject b) {
        String msisdn = str(b, "msisdn");
        User u = store.userByMsisdn(msisdn);
        if (u == null) throw new Fail(404, "NOT_FOUND");
        store.send("reset", msisdn, u, null);
        return ok();
    }

    private Reply validate(String purpose, JsonObject b) {
        if (store.validate(purpose, String.valueOf(str(b, "serialNumber"))) == null) throw new Fail(409, "INVALID_OTP");
        return ok();
    }

    private Tenant partner(String name) {
        for (Tenant t : store.tenants.values()) if (t.partnerName.equalsIgnoreCase(String.valueOf(name))) return t;
        return null;
    }

    /** The number the operator's network reports for this line (the seed's networkMsisdn of the partner). */
    private Reply msisdn(Req r) {
        Tenant t = partner(r.q("partnerName"));
        if (t == null || t.networkMsisdn == null) throw new Fail(404, "NOT_FOUND");
        return json(200, obj("msisdn", t.networkMsisdn, "partnerName", t.partnerName, "country", t.country));
    }

    private Reply partners() {
        JsonArray a = new JsonArray();
        for (Tenant t : store.tenants.values()) a.add(obj("partnerName", t.partnerName, "tenantId", t.id));
        return json(200, a);
    }

    private Reply sendRegistrationSms(JsonObject b) {
        String msisdn = str(b, "msisdn");
        Tenant t = partner(str(b, "partnerName"));
        if (t == null || Store.digits(msisdn).isEmpty()) throw new Fail(409, "NOT_RECOGNIZED");
        if (store.userByMsisdn(msisdn) != null) throw new Fail(409, "ALREADY_EXISTS");
        store.send("registration", msisdn, null, t);
        return ok();
    }

    private Reply sendResidenceSms(JsonObject b) {
        String msisdn = str(b, "deviceId");
        if (Store.digits(msisdn).isEmpty()) throw new Fail(409, "NOT_RECOGNIZED");
        if (store.userByMsisdn(msisdn) != null) throw new Fail(409, "ALREADY_EXISTS");
        store.send("residence", msisdn, null, partner("AMB"));
        return ok();
    }

    /**
     * Partner registration after a validated SMS code. The app fills the fields shifted by one:
     * e-mail in city, password in postalCode, MSISDN in address.
     */
    private Reply createPartner(JsonObject b) {
        Code c = store.takeValidated("registration");
        if (c == null) throw new Fail(412, "NOT_VALIDATED");
        return newUser(c, str(b, "city"), str(b, "postalCode"), null, null, null);
    }

    /**
     * Customer registration (the residence check comes after it, so no code is needed). The app sends
     * the e-mail in token and the password in country; it then logs in with them.
     */
    private Reply register(JsonObject b) {
        return newUser(null, str(b, "token"), str(b, "country"), null, null, str(b, "language"));
    }

    private Reply newUser(Code c, String login, String password, String firstName, String lastName, String language) {
        if (login == null || login.isEmpty()) throw new Fail(400, "MISSING_EMAIL");
        if (store.user(login) != null) throw new Fail(409, "ALREADY_EXISTS");
        User u = new User();
        u.id = store.newId();
        u.account = store.newId();
        u.tenant = c != null && c.tenant != null ? c.tenant.id : 1;
        u.login = login;
        u.msisdn = c != null ? c.recipient : null;
        u.firstName = firstName;
        u.lastName = lastName;
        if (language != null) u.language = language;
        u.status = "NEW_CUSTOMER";
        u.mustChangePassword = true;
        u.password = password != null && !password.isEmpty() ? password : store.newPassword();
        store.add(u);
        store.sent.put(login, u.password);
        return loggedIn(u, null);
    }

    // ----- catalogue -----

    private Reply dashboards(Ctx c) {
        JsonArray a = new JsonArray();
        int position = 0;
        for (Store.Dashboard d : store.seed.dashboards) {
            a.add(obj("id", d.id, "position", position++, "title", d.title, "titles", langs(d.title), "dashboardTag", d.tag,
                    "detailsUrl", c.sb + "/dashboard/" + d.id + "/sections" + c.q(), "imageUrl", d.icon));
        }
        return json(200, a);
    }

    private Reply sections(Ctx c, int id) {
        for (Store.Dashboard d : store.seed.dashboards) {
            if (d.id != id) continue;
            JsonArray a = new JsonArray();
            int position = 0;
            for (Store.Section s : d.sections) {
                a.add(obj("id", s.id, "position", position++, "carouselTag", s.tag, "contentSize", s.size,
                        "detailsUrl", c.sb + "/carousel/" + s.id + c.q(),
                        "carousel", obj("id", s.id, "title", s.title, "titles", langs(s.title))));
            }
            return json(200, a);
        }
        throw new Fail(404, "NOT_FOUND");
    }

    private Reply carousel(Req r, int id) {
        for (Store.Dashboard d : store.seed.dashboards) {
            for (Store.Section s : d.sections) {
                if (s.id != id) continue;
                List<JsonObject> elements = new ArrayList<>();
                for (Store.Element e : s.elements) elements.add(shapes.element(r.ctx, e));
                return json(200, Shapes.paged(obj("id", s.id, "title", s.title, "titles", langs(s.title)), elements,
                        r.qi("page", 0), r.qi("size", 20)));
            }
        }
        throw new Fail(404, "NOT_FOUND");
    }

    private Reply category(Req r, int id) {
        Store.Category cat = store.categories.get(id);
        if (cat == null) throw new Fail(404, "NOT_FOUND");
        List<JsonObject> list = new ArrayList<>();
        for (int a : cat.assets) list.add(shapes.asset(r.ctx, store.assets.get(a)));
        return json(200, Shapes.paged(new JsonObject(), list, r.qi("page", 0), r.qi("size", 20)));
    }

    /** An asset, series or season by id (ids are unique across them). */
    private Reply item(Ctx c, int id) {
        JsonObject o = any(c, id);
        if (o == null) throw new Fail(404, "NOT_FOUND");
        return json(200, o);
    }

    private JsonObject any(Ctx c, int id) {
        if (store.assets.containsKey(id)) return shapes.asset(c, store.assets.get(id));
        if (store.series.containsKey(id)) return shapes.series(c, store.series.get(id));
        if (store.seasons.containsKey(id)) return shapes.season(c, store.seasons.get(id));
        return null;
    }

    /** Episodes of a season or series, optionally by contentType, as a PagedResult. */
    private Reply episodes(Req r) {
        if (!r.pub) need(r);
        int seasonId = r.qi("f_metadata.tvSeasonId", 0), seriesId = r.qi("f_metadata.tvSeriesId", 0);
        String type = r.q("contentType");
        List<JsonObject> list = new ArrayList<>();
        for (Asset a : store.assets.values()) {
            boolean in = a.series != null ? a.season.id == seasonId || a.series.id == seriesId : seasonId == 0 && seriesId == 0;
            String kind = a.series == null ? "MOVIE" : "EPISODE";
            if (in && (type == null || type.contains(kind))) list.add(shapes.asset(r.ctx, a));
        }
        return json(200, Shapes.paged(new JsonObject(), list, r.qi("page", 0), r.qi("size", 20)));
    }

    private Reply seasonAssets(Req r) {
        Season season = store.seasons.get(r.qi("f_metadata.tvSeasonId", 0));
        List<JsonObject> list = new ArrayList<>();
        if (season != null) for (Asset a : season.episodes) list.add(shapes.asset(r.ctx, a));
        return json(200, arr(Store.page(list, r.qi("page", 0), r.qi("size", 20))));
    }

    /** Continue watching: what tracking left unfinished, last watched first. */
    private Reply bookmarks(Req r) {
        User u = need(r);
        List<Map.Entry<Integer, Mark>> marks = new ArrayList<>(u.bookmarks.entrySet());
        marks.sort((x, y) -> Long.compare(y.getValue().at, x.getValue().at));
        List<JsonObject> list = new ArrayList<>();
        for (Map.Entry<Integer, Mark> e : marks) {
            if (!e.getValue().watched) list.add(shapes.asset(r.ctx, store.assets.get(e.getKey())));
        }
        return json(200, arr(Store.page(list, r.qi("page", 0), r.qi("size", 20))));
    }

    private Reply favourites(Req r) {
        User u = need(r);
        List<JsonObject> list = new ArrayList<>();
        for (int id : Store.newestFirst(new ArrayList<>(u.favourites))) list.add(any(r.ctx, id));
        return json(200, arr(Store.page(list, r.qi("page", 0), r.qi("size", 20))));
    }

    /** The asset id travels as activationCode. */
    private Reply addFavourite(Req r) {
        User u = need(r);
        String code = String.valueOf(str(r.json(), "activationCode"));
        if (!code.matches("\\d+") || any(r.ctx, Integer.parseInt(code)) == null) throw new Fail(404, "NOT_FOUND");
        u.favourites.remove(Integer.parseInt(code));
        u.favourites.add(Integer.parseInt(code));
        return ok();
    }

    private Reply removeFavourites(Req r, String ids) {
        User u = need(r);
        for (String id : ids.split(",")) if (!id.isEmpty()) u.favourites.remove(Integer.parseInt(id));
        return ok();
    }

    /**
     * Search for the app's asset URL builder: q, contentTypes (EPG_EVENT or MOVIE,...), assetType (TV_SERIES).
     * Every hit is an asset, since the app opens each one as /sb/asset/{id}; TV_SERIES finds episodes by their
     * own or their series' title.
     */
    private Reply searchAssets(Req r) {
        String q = String.valueOf(r.q("q")).toLowerCase();
        String types = String.valueOf(r.q("contentTypes"));
        int page = r.qi("page", 0), size = r.qi("size", 20);
        List<JsonObject> items = new ArrayList<>(), content = new ArrayList<>();
        int bucket;
        if (r.q("q") == null || q.isBlank()) {
            bucket = 1;
        } else if (types.contains("EPG_EVENT")) {
            bucket = 2;
            long now = Store.now();
            for (Channel ch : store.channels.values()) {
                for (Event e : store.events(ch, now - Math.max(1, ch.catchupHours) * 3_600_000L, now + 86_400_000L)) {
                    if (!e.title.toLowerCase().contains(q)) continue;
                    items.add(shapes.eventAsset(r.ctx, e));
                    content.add(shapes.event(r.ctx, e));
                }
            }
        } else if ("TV_SERIES".equals(r.q("assetType"))) {
            bucket = 3;
            for (Asset a : store.assets.values()) {
                if (a.series != null && (a.title.toLowerCase().contains(q) || a.series.title.toLowerCase().contains(q))) items.add(shapes.asset(r.ctx, a));
            }
        } else {
            bucket = 4;
            for (Asset a : store.assets.values()) {
                if (a.series == null && a.title.toLowerCase().contains(q)) items.add(shapes.asset(r.ctx, a));
            }
        }
        JsonObject o = Shapes.paged(obj("bucketId", bucket), bucket == 2 ? content : items, page, size);
        o.add("items", arr(Store.page(items, page, size)));
        return json(200, o);
    }

    /** Search for the app's channel URL builder: channels by name, each as its current event. */
    private Reply searchChannels(Req r) {
        String q = String.valueOf(r.q("q")).toLowerCase();
        List<JsonObject> list = new ArrayList<>();
        for (Channel ch : store.channels.values()) {
            if (r.q("q") != null && !q.isBlank() && ch.name.toLowerCase().contains(q)) list.add(shapes.event(r.ctx, store.current(ch)));
        }
        return json(200, Shapes.paged(new JsonObject(), list, r.qi("page", 0), r.qi("size", 20)));
    }

    private Reply dictionary(Req r) {
        String page = store.seed.dictionary.get(String.valueOf(r.q("name")));
        if (page == null) throw new Fail(404, "NOT_FOUND");
        String url = origin() + "/pages/" + page + ".html";
        return json(200, obj("title", url, "titles", langs(url)));
    }

    private Reply terms() {
        JsonArray a = new JsonArray();
        for (Store.Page p : store.seed.terms) a.add(obj("title", p.title, "description", p.html));
        return json(200, a);
    }

    private Reply page(String name) {
        Store.Page p = store.seed.pages.get(name);
        if (p == null) throw new Fail(404, "NOT_FOUND");
        return html(200, p.title, p.html);
    }

    // ----- live TV -----

    private Reply channels(Ctx c) {
        List<Channel> list = new ArrayList<>(store.channels.values());
        list.sort((x, y) -> Integer.compare(x.number, y.number));
        JsonArray a = new JsonArray();
        for (Channel ch : list) a.add(shapes.channel(c, ch));
        return json(200, a);
    }

    private Reply currentEvent(Ctx c, int id) {
        Channel ch = store.channels.get(id);
        if (ch == null) throw new Fail(404, "NOT_FOUND");
        return json(200, shapes.event(c, store.current(ch)));
    }

    private Reply event(Ctx c, int id) {
        Event e = store.event(id);
        if (e == null) throw new Fail(404, "NOT_FOUND");
        return json(200, shapes.event(c, e));
    }

    /** The guide of the given channels (ids or names, comma-separated; all when absent) in [startTime, endTime). */
    private Reply guide(Req r) {
        long now = Store.now();
        long from = r.q("startTime") == null ? now - 4 * 3_600_000L : OffsetDateTime.parse(r.q("startTime")).toInstant().toEpochMilli();
        long to = r.q("endTime") == null ? now + 4 * 3_600_000L : OffsetDateTime.parse(r.q("endTime")).toInstant().toEpochMilli();
        List<Channel> list = new ArrayList<>();
        if (r.q("channelIds") == null || r.q("channelIds").isBlank()) list.addAll(store.channels.values());
        else for (String id : r.q("channelIds").split(",")) {
            Channel ch = store.channel(id.trim());
            if (ch != null) list.add(ch);
        }
        JsonArray a = new JsonArray();
        for (Channel ch : list) for (Event e : store.events(ch, from, to)) a.add(shapes.event(r.ctx, e));
        return json(200, a);
    }

    private Reply groups(Req r) {
        JsonArray a = new JsonArray();
        for (Group g : need(r).groups) a.add(obj("id", g.id, "name", g.name, "channelIds", Shapes.ints(g.channelIds)));
        return json(200, a);
    }

    private Reply saveGroup(Req r, String id) {
        User u = need(r);
        Group g = null;
        for (Group o : u.groups) if (o.id.equals(id)) g = o;
        if (id != null && g == null) throw new Fail(404, "NOT_FOUND");
        if (g == null) {
            g = new Group();
            g.id = String.valueOf(store.newId());
            u.groups.add(g);
        }
        JsonObject b = r.json();
        if (str(b, "name") != null) g.name = str(b, "name");
        if (b.has("channelIds") && b.get("channelIds").isJsonArray()) {
            g.channelIds.clear();
            for (JsonElement e : b.getAsJsonArray("channelIds")) g.channelIds.add(e.getAsInt());
        }
        return ok();
    }

    private Reply removeGroup(Req r, String id) {
        if (!need(r).groups.removeIf(g -> g.id.equals(id))) throw new Fail(404, "NOT_FOUND");
        return ok();
    }

    /**
     * Playback events: counts the account's streams (403 past the allowance of its products) and keeps the
     * position of VOD assets as the bookmark. The answer tells the minutes until the next PLAYING.
     */
    private Reply track(Req r) {
        User u = need(r);
        JsonObject b = r.json();
        String type = str(b, "eventType"), uuid = String.valueOf(str(b, "deviceUuid")), videoType = str(b, "videoType");
        int videoId = b.has("videoId") ? b.get("videoId").getAsInt() : 0;
        int position = b.has("position") ? b.get("position").getAsInt() : 0;
        int interval = store.seed.settings.trackingIntervalMinutes;
        long now = Store.now();
        if (!u.devices.contains(uuid)) u.devices.add(uuid);
        Map<String, Long> active = store.streams.computeIfAbsent(u.account, k -> new HashMap<>());
        active.values().removeIf(t -> now - t > 2L * interval * 60_000L);
        if ("STOP".equals(type)) {
            active.remove(uuid);
        } else {
            if (!active.containsKey(uuid) && active.size() >= store.streamLimit(u)) throw new Fail(403, "MAX_STREAMS_REACHED");
            active.put(uuid, now);
        }
        Asset a = store.assets.get(videoId);
        if (a != null && position > 0 && !Arrays.asList("CHANNEL", "CATCHUP").contains(videoType)) {
            Mark m = u.bookmarks.computeIfAbsent(videoId, k -> new Mark());
            m.seconds = position;
            m.at = now;
            m.watched = position * 100L >= (long) store.seed.settings.watchedPercent * Store.seconds(a.runTime);
        }
        return json(200, obj("interval", interval));
    }

    // ----- streams -----

    private Reply stream(String kind, int id) {
        String body, type = "application/vnd.apple.mpegurl";
        if (kind.equals("live") && store.channels.containsKey(id) && !offAir.contains(id)) {
            body = Media.livePlaylist();
        } else if (kind.equals("vod") && store.assets.containsKey(id)) {
            body = Media.playlist(Store.seconds(store.assets.get(id).runTime));
        } else if (kind.equals("dash") && store.assets.containsKey(id)) {
            body = Media.manifest(Store.seconds(store.assets.get(id).runTime));
            type = "application/dash+xml";
        } else if (kind.equals("catchup") && store.event(id) != null) {
            Event e = store.event(id);
            body = Media.playlist((int) ((e.end - e.start) / 1000));
        } else {
            throw new Fail(404, "NOT_FOUND");
        }
        return new Reply(200, type, body.getBytes(StandardCharsets.UTF_8));
    }
}
