package stub;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.function.Predicate;

/**
 * The seed data (stub/seed.json) and everything the stand-in keeps in memory: sessions, codes it "sent",
 * favourites, bookmarks, channel lists, active streams and redirect tokens. Also decides entitlement and
 * computes the programme guide from the clock.
 */
final class Store {

    static final class Settings {
        int sessionIdleMinutes = 30;
        int trackingIntervalMinutes = 5;
        int watchedPercent = 90;
        int codeMinutes = 10;
    }

    static final class Tenant {
        int id;
        String company, country, partnerName, networkMsisdn;
    }

    static final class Product {
        int id, maxUsersAllowed = 1;
        String ref, name, description, imageUrl;
        double price;
        boolean mostPopular;
        List<Integer> channels = new ArrayList<>(), categories = new ArrayList<>(), series = new ArrayList<>(),
                assets = new ArrayList<>();
    }

    static final class Subscription {
        int id, productId;
        String startDate, endDate;
    }

    static final class User {
        int id, account, tenant, age;
        String login, password, pin, status, msisdn, firstName, lastName, language = "es", loginCode;
        boolean mustChangePassword;
        List<String> devices = new ArrayList<>();
        List<Subscription> subscriptions = new ArrayList<>();
        JsonObject userSettings;
        transient LinkedHashSet<Integer> favourites;
        transient Map<Integer, Mark> bookmarks;
        transient List<Group> groups;
    }

    static final class Category {
        int id, generate;
        String title, image;
        List<Integer> assets = new ArrayList<>();
    }

    /** A movie, or an episode when series is set. */
    static final class Asset {
        int id, year, number;
        String title, summary, runTime = "01:30:00", genre, rating, image, visibilityRights = "PLAY";
        boolean free, dash;
        transient Series series;
        transient Season season;
    }

    static final class Series {
        int id;
        String title, summary, image;
        List<Season> seasons = new ArrayList<>();
    }

    static final class Season {
        int id, number;
        List<Asset> episodes = new ArrayList<>();
        transient Series series;
    }

    static final class Channel {
        int id, number, slotMinutes = 60, catchupHours;
        String name, logo;
        List<String> programmes = new ArrayList<>();
    }

    static final class Dashboard {
        int id;
        String tag, title, icon;
        List<Section> sections = new ArrayList<>();
    }

    static final class Section {
        int id;
        String title, size, tag;
        Integer assetsOf;
        List<Element> elements = new ArrayList<>();
    }

    static final class Element {
        Integer asset, series, category, channel;
        String banner, title, image;
    }

    static final class Page {
        String title, html;
    }

    static final class Seed {
        Settings settings = new Settings();
        List<Tenant> tenants;
        List<Product> products;
        List<User> users;
        List<Category> categories;
        List<Asset> assets;
        List<Series> series;
        List<Channel> channels;
        List<Dashboard> dashboards;
        Map<String, String> dictionary;
        Map<String, Page> pages;
        List<Page> terms;
    }

    /** A bookmark: the last position tracking reported for a video. */
    static final class Mark {
        int seconds;
        long at;
        boolean watched;
    }

    /** A favourite channel list. */
    static final class Group {
        String id, name;
        List<Integer> channelIds = new ArrayList<>();
    }

    static final class Session {
        String token;
        User user;
        long lastSeen;
    }

    /** A code sent by SMS or e-mail, for a purpose: reset, registration or residence. */
    static final class Code {
        String code, purpose, recipient;
        User user;
        Tenant tenant;
        boolean validated;
        long at;
    }

    static final class Redirect {
        User user;
        Integer assetId;
        long at;
    }

    /** One programme-guide slot of a channel; k counts slots from EPOCH. */
    static final class Event {
        Channel channel;
        long k, start, end;
        int id;
        String title;
    }

    static final long EPOCH = Instant.parse("2024-01-01T00:00:00Z").toEpochMilli();
    static final int EVENTS_PER_CHANNEL = 1_000_000;

    final Seed seed;
    final Map<Integer, Tenant> tenants = new LinkedHashMap<>();
    final Map<Integer, Product> products = new LinkedHashMap<>();
    final Map<Integer, Category> categories = new LinkedHashMap<>();
    final Map<Integer, Asset> assets = new LinkedHashMap<>();
    final Map<Integer, Series> series = new LinkedHashMap<>();
    final Map<Integer, Season> seasons = new LinkedHashMap<>();
    final Map<Integer, Channel> channels = new LinkedHashMap<>();
    final List<User> users = new ArrayList<>();
    final Map<String, Session> sessions = new HashMap<>();
    final List<Code> codes = new ArrayList<>();
    final Map<String, String> sent = new HashMap<>();
    final Map<String, User> loginCodes = new HashMap<>();
    final Map<String, Redirect> redirects = new HashMap<>();
    final Map<Integer, Map<String, Long>> streams = new HashMap<>();
    private final Random random = new Random();
    private int nextId = 9000;

    Store() {
        Reader in = new InputStreamReader(Store.class.getResourceAsStream("/stub/seed.json"), StandardCharsets.UTF_8);
        seed = new Gson().fromJson(in, Seed.class);
        for (Tenant t : seed.tenants) tenants.put(t.id, t);
        for (Product p : seed.products) products.put(p.id, p);
        for (Category c : seed.categories) categories.put(c.id, c);
        for (Asset a : seed.assets) assets.put(a.id, a);
        // a catalogue-sized category: "generate" numbered films (ids category * 100 + n), as many pages hold
        for (Category c : seed.categories) {
            for (int n = 1; n <= c.generate; n++) {
                Asset a = new Asset();
                a.id = c.id * 100 + n;
                a.title = c.title + " " + n;
                a.summary = "Título " + n + " de " + c.title + ".";
                a.year = 1930 + n;
                a.genre = "Drama";
                a.image = "/img/poster-" + a.id + ".png";
                assets.put(a.id, a);
                c.assets.add(a.id);
            }
        }
        // a section with "assetsOf" lists every asset of that category
        for (Dashboard d : seed.dashboards) {
            for (Section s : d.sections) {
                if (s.assetsOf == null) continue;
                for (int id : categories.get(s.assetsOf).assets) {
                    Element e = new Element();
                    e.asset = id;
                    s.elements.add(e);
                }
            }
        }
        for (Series s : seed.series) {
            series.put(s.id, s);
            for (Season season : s.seasons) {
                season.series = s;
                seasons.put(season.id, season);
                for (Asset e : season.episodes) {
                    e.series = s;
                    e.season = season;
                    if (e.image == null) e.image = s.image;
                    assets.put(e.id, e);
                }
            }
        }
        for (Channel c : seed.channels) channels.put(c.id, c);
        for (User u : seed.users) add(u);
    }

    void add(User u) {
        u.favourites = new LinkedHashSet<>();
        u.bookmarks = new HashMap<>();
        u.groups = new ArrayList<>();
        if (u.loginCode != null) loginCodes.put(u.loginCode, u);
        users.add(u);
    }

    static long now() {
        return System.currentTimeMillis();
    }

    int newId() {
        return nextId++;
    }

    String newCode() {
        return String.format("%06d", random.nextInt(1_000_000));
    }

    String newPassword() {
        String chars = "abcdefghjkmnpqrstuvwxyz23456789";
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < 10; i++) b.append(chars.charAt(random.nextInt(chars.length())));
        return b.toString();
    }

    // ----- users and sessions -----

    User user(String login) {
        for (User u : users) if (u.login.equalsIgnoreCase(login)) return u;
        return null;
    }

    User userByMsisdn(String msisdn) {
        String d = digits(msisdn);
        if (d.isEmpty()) return null;
        for (User u : users) {
            String m = digits(u.msisdn);
            if (!m.isEmpty() && (m.endsWith(d) || d.endsWith(m))) return u;
        }
        return null;
    }

    static String digits(String s) {
        return s == null ? "" : s.replaceAll("[^0-9]", "");
    }

    List<User> accountUsers(User u) {
        List<User> list = new ArrayList<>();
        for (User o : users) if (o.account == u.account) list.add(o);
        return list;
    }

    Session open(User u) {
        Session s = new Session();
        s.token = UUID.randomUUID().toString().replace("-", "");
        s.user = u;
        s.lastSeen = now();
        sessions.put(s.token, s);
        return s;
    }

    /** The live session for a token, refreshed; null when unknown or idle too long. */
    Session session(String token) {
        Session s = token == null ? null : sessions.get(token);
        if (s == null) return null;
        if (now() - s.lastSeen > seed.settings.sessionIdleMinutes * 60_000L) {
            sessions.remove(token);
            return null;
        }
        s.lastSeen = now();
        return s;
    }

    /** Sends a code for a purpose to a recipient (as an SMS or e-mail would) and remembers it. */
    Code send(String purpose, String recipient, User user, Tenant tenant) {
        Code c = new Code();
        c.code = newCode();
        c.purpose = purpose;
        c.recipient = recipient;
        c.user = user;
        c.tenant = tenant;
        c.at = now();
        codes.add(c);
        sent.put(recipient, c.code);
        return c;
    }

    /** Marks a pending code of the purpose as validated; null when it is unknown or too old. */
    Code validate(String purpose, String code) {
        for (Code c : codes) {
            if (c.purpose.equals(purpose) && c.code.equals(code) && fresh(c.at)) {
                c.validated = true;
                return c;
            }
        }
        return null;
    }

    /** Takes the latest validated code of the purpose, so it serves one step only. */
    Code takeValidated(String purpose) {
        for (int i = codes.size() - 1; i >= 0; i--) {
            Code c = codes.get(i);
            if (c.purpose.equals(purpose) && c.validated && fresh(c.at)) {
                codes.remove(i);
                return c;
            }
        }
        return null;
    }

    boolean fresh(long at) {
        return now() - at <= seed.settings.codeMinutes * 60_000L;
    }

    String sentCode(String recipient) {
        String code = sent.get(recipient);
        if (code != null) return code;
        String d = digits(recipient);
        for (Map.Entry<String, String> e : sent.entrySet()) {
            if (!d.isEmpty() && digits(e.getKey()).endsWith(d)) code = e.getValue();
        }
        return code;
    }

    // ----- entitlement -----

    boolean active(Subscription s) {
        LocalDate today = LocalDate.now(ZoneOffset.UTC);
        return (s.startDate == null || !today.isBefore(LocalDate.parse(s.startDate)))
                && (s.endDate == null || !today.isAfter(LocalDate.parse(s.endDate)));
    }

    /**
     * OK when an active subscription's product covers the content; otherwise why not: NOT_AUTHENTICATED for
     * guests, the account status when it is not ACTIVE, else MISSING_SUBSCRIPTION.
     */
    String access(User u, Predicate<Product> covers) {
        if (u == null) return "NOT_AUTHENTICATED";
        if (!"ACTIVE".equals(u.status)) return u.status;
        for (Subscription s : u.subscriptions) {
            Product p = products.get(s.productId);
            if (p != null && active(s) && covers.test(p)) return "OK";
        }
        return "MISSING_SUBSCRIPTION";
    }

    /** A free asset plays for everybody, guests included. */
    String access(User u, Asset a) {
        return a.free ? "OK" : access(u, p -> covers(p, a));
    }

    String access(User u, Series s) {
        return access(u, p -> p.series.contains(s.id));
    }

    String access(User u, Channel c) {
        return access(u, p -> p.channels.contains(c.id));
    }

    boolean covers(Product p, Asset a) {
        if (p.assets.contains(a.id) || (a.series != null && p.series.contains(a.series.id))) return true;
        for (int c : p.categories) {
            Category cat = categories.get(c);
            if (cat != null && cat.assets.contains(a.id)) return true;
        }
        return false;
    }

    /** Concurrent streams an account may run: the largest allowance among its active products. */
    int streamLimit(User u) {
        int limit = 1;
        for (Subscription s : u.subscriptions) {
            Product p = products.get(s.productId);
            if (p != null && active(s)) limit = Math.max(limit, p.maxUsersAllowed);
        }
        return limit;
    }

    static int seconds(String runTime) {
        if (runTime == null) return 0;
        String[] p = runTime.split(":");
        return Integer.parseInt(p[0]) * 3600 + Integer.parseInt(p[1]) * 60 + Integer.parseInt(p[2]);
    }

    // ----- programme guide -----

    Channel channel(String idOrName) {
        for (Channel c : channels.values()) {
            if (String.valueOf(c.id).equals(idOrName) || c.name.equalsIgnoreCase(idOrName)) return c;
        }
        return null;
    }

    Event event(Channel c, long k) {
        Event e = new Event();
        long slot = c.slotMinutes * 60_000L;
        e.channel = c;
        e.k = k;
        e.start = EPOCH + k * slot;
        e.end = e.start + slot;
        e.id = c.id * EVENTS_PER_CHANNEL + (int) k;
        e.title = c.programmes.get((int) ((k + c.id) % c.programmes.size()));
        return e;
    }

    Event event(int id) {
        Channel c = channels.get(id / EVENTS_PER_CHANNEL);
        return c == null ? null : event(c, id % EVENTS_PER_CHANNEL);
    }

    Event current(Channel c) {
        return event(c, Math.floorDiv(now() - EPOCH, c.slotMinutes * 60_000L));
    }

    /** The events of a channel that overlap [from, to). */
    List<Event> events(Channel c, long from, long to) {
        List<Event> list = new ArrayList<>();
        long k = Math.floorDiv(from - EPOCH, c.slotMinutes * 60_000L);
        for (Event e = event(c, k); e.start < to && list.size() < 500; e = event(c, ++k)) list.add(e);
        return list;
    }

    boolean catchupOpen(Event e) {
        return e.end <= now() && now() - e.end <= e.channel.catchupHours * 3_600_000L;
    }

    static <T> List<T> page(List<T> all, int page, int size) {
        int from = Math.min(all.size(), page * size);
        return all.subList(from, Math.min(all.size(), from + size));
    }

    static <T> List<T> newestFirst(List<T> list) {
        Collections.reverse(list);
        return list;
    }
}
