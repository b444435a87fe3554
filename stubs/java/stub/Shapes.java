package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.Instant;
import java.util.List;
import java.util.Locale;

import stub.Store.Asset;
import stub.Store.Category;
import stub.Store.Channel;
import stub.Store.Element;
import stub.Store.Event;
import stub.Store.Mark;
import stub.Store.Season;
import stub.Store.Series;
import stub.Store.Subscription;
import stub.Store.User;

/**
 * Builds the JSON the app's Gson reads: keys are the app models' field names. Some links are read as two
 * models, so those answers carry the keys of both (series, season, event). Links are root-relative, always
 * carry a query, and go to /sb/public/... for guests; stream URLs are absolute and given only when entitled.
 */
final class Shapes {

    /** Who asks (null for a guest), for which tenant, and the path prefix of links handed to them. */
    static final class Ctx {
        User user;
        int tenant;
        String sb;
        String origin;

        String q() {
            return "?tenantId=" + tenant;
        }
    }

    private final Store store;

    Shapes(Store store) {
        this.store = store;
    }

    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            if (v == null) continue;
            if (v instanceof JsonElement) o.add((String) kv[i], (JsonElement) v);
            else if (v instanceof Number) o.addProperty((String) kv[i], (Number) v);
            else if (v instanceof Boolean) o.addProperty((String) kv[i], (Boolean) v);
            else o.addProperty((String) kv[i], v.toString());
        }
        return o;
    }

    static JsonArray arr(List<?> items) {
        JsonArray a = new JsonArray();
        for (Object i : items) a.add(i instanceof JsonElement ? (JsonElement) i : new JsonPrimitive(i.toString()));
        return a;
    }

    static JsonArray ints(List<Integer> items) {
        JsonArray a = new JsonArray();
        for (Integer i : items) a.add(i);
        return a;
    }

    /** The same value under every language key the app looks up. */
    static JsonObject langs(JsonElement v) {
        return obj("es", v, "ES", v, "en", v);
    }

    static JsonObject langs(String v) {
        return langs(new JsonPrimitive(v == null ? "" : v));
    }

    static String time(long millis) {
        return Instant.ofEpochMilli(millis).toString();
    }

    /** A paged list, with the paging keys of PagedResult and Carousel. */
    static JsonObject paged(JsonObject o, List<? extends JsonElement> all, int page, int size) {
        List<? extends JsonElement> part = Store.page(all, page, size);
        o.add("content", arr(part));
        o.addProperty("number", page);
        o.addProperty("size", size);
        o.addProperty("numberOfElements", part.size());
        o.addProperty("totalElements", all.size());
        o.addProperty("totalPages", (all.size() + size - 1) / size);
        o.addProperty("first", page == 0);
        o.addProperty("last", (page + 1) * size >= all.size());
        return o;
    }

    static JsonObject details(String title, String summary, String runTime) {
        return obj("title", title, "titleBrief", title, "summaryShort", summary, "summaryLong", summary,
                "runTime", runTime, "displayRunTime", runTime == null ? null : runTime.substring(0, 5), "rating", "UNKNOWN");
    }

    // ----- catalogue -----

    JsonObject asset(Ctx c, Asset a) {
        String access = store.access(c.user, a);
        boolean ok = "OK".equals(access);
        String stream = c.origin + "/stream/vod/" + a.id + (a.dash ? "/manifest.mpd" : "/index.m3u8");
        JsonObject title = details(a.title, a.summary, a.runTime);
        // the start of its licence window, which the app's preview dialog counts down to
        if (a.year != 0) title.addProperty("licensingWindowStart", a.year + "-01-01T00:00:00");
        JsonObject metadata = obj("contentType", a.series == null ? "MOVIE" : "EPISODE", "type", "AVOD",
                "airDate", a.year == 0 ? null : a.year + "-01-01");
        if (a.series != null) {
            metadata.addProperty("tvSeriesId", a.series.id);
            metadata.addProperty("tvSeriesUrl", c.sb + "/tvSeries/" + a.series.id + c.q());
            metadata.addProperty("tvSeasonId", a.season.id);
            metadata.addProperty("tvSeasonUrl", c.sb + "/tvSeason/" + a.season.id + c.q());
            metadata.addProperty("episodeNumber", a.number);
        }
        String sub = a.series == null ? a.genre : a.series.title + " T" + a.season.number + " E" + a.number;
        JsonObject o = obj("id", a.id, "name", a.title, "title", title, "titles", langs(title),
                "subTitle", sub, "subTitles", langs(sub),
                "posterUrl", a.image, "metadata", metadata,
                "movie", ok ? obj("contentUrl", stream, "hlsUrl", stream) : new JsonObject(),
                "playStatus", access, "visibilityDetails", access, "visibilityRights", a.visibilityRights,
                "detailURL", c.sb + "/asset/" + a.id + c.q(),
                "pgRating", a.rating == null ? null : obj("EN", a.rating));
        if (c.user != null) {
            Mark m = c.user.bookmarks.get(a.id);
            o.addProperty("favorite", c.user.favourites.contains(a.id));
            o.addProperty("watched", m != null && m.watched);
            if (m != null) o.add("bookmark", obj("seconds", m.seconds));
        }
        return o;
    }

    /** A series, read as ContentAsset and as SeriesSummary. */
    JsonObject series(Ctx c, Series s) {
        String access = store.access(c.user, s);
        JsonObject title = details(s.title, s.summary, null);
        JsonArray seasonIds = new JsonArray(), seasonUrls = new JsonArray();
        for (Season season : s.seasons) {
            seasonIds.add(season.id);
            seasonUrls.add(c.sb + "/tvSeason/" + season.id + c.q());
        }
        JsonObject o = obj("id", s.id, "name", s.title, "title", title, "titles", langs(title), "posterUrl", s.image,
                "seasonIds", seasonIds, "tvSeasonUrls", seasonUrls, "vodAssetsUrl", episodesUrl(c, s), "movie", new JsonObject(),
                "playStatus", access, "visibilityDetails", access, "visibilityRights", "PLAY",
                "detailURL", c.sb + "/tvSeries/" + s.id + c.q());
        if (c.user != null) o.addProperty("favorite", c.user.favourites.contains(s.id));
        return o;
    }

    /** A season, read as Episode and as SeriesSummary (its seasonIds are the whole series'). */
    JsonObject season(Ctx c, Season season) {
        Series s = season.series;
        JsonObject o = series(c, s);
        JsonObject title = details(s.title + " - Temporada " + season.number, s.summary, null);
        o.addProperty("id", season.id);
        o.addProperty("seasonNumber", season.number);
        o.addProperty("parentId", s.id);
        o.add("title", title);
        o.add("titles", langs(title));
        o.addProperty("vodAssetsUrl", c.sb + "/asset/search?f_metadata.tvSeasonId=" + season.id + "&tenantId=" + c.tenant);
        o.addProperty("tvSeriesUrl", c.sb + "/tvSeries/" + s.id + c.q());
        o.addProperty("detailURL", c.sb + "/tvSeason/" + season.id + c.q());
        return o;
    }

    String episodesUrl(Ctx c, Series s) {
        return c.sb + "/asset/search?f_metadata.tvSeriesId=" + s.id + "&tenantId=" + c.tenant;
    }

    /** A tile of a carousel. */
    JsonObject element(Ctx c, Element e) {
        if (e.asset != null) {
            Asset a = store.assets.get(e.asset);
            String access = store.access(c.user, a);
            JsonObject o = obj("id", a.id, "type", "VOD_ASSET", "title", a.title, "titles", langs(a.title),
                    "subTitle", a.genre, "subTitles", langs(a.genre), "imageUrl", a.image, "imageUrls", images(a.image),
                    "detailsUrl", c.sb + "/asset/" + a.id + c.q(), "visibilityRights", a.visibilityRights,
                    "visibilityDetails", access, "playStatus", access, "runTimeInSeconds", Store.seconds(a.runTime));
            if (c.user != null) {
                Mark m = c.user.bookmarks.get(a.id);
                o.addProperty("favorite", c.user.favourites.contains(a.id));
                o.addProperty("watched", m != null && m.watched);
                o.addProperty("bookmarkSeconds", m == null ? 0 : m.seconds);
            }
            return o;
        }
        if (e.series != null) {
            Series s = store.series.get(e.series);
            String access = store.access(c.user, s);
            JsonObject full = series(c, s);
            return obj("id", s.id, "type", "TV_SERIES", "title", s.title, "titles", langs(s.title),
                    "subTitle", s.seasons.size() + " temporadas", "subTitles", langs(s.seasons.size() + " temporadas"), "imageUrl", s.image, "imageUrls", images(s.image),
                    "detailsUrl", c.sb + "/tvSeries/" + s.id + c.q(), "vodAssetsUrl", episodesUrl(c, s),
                    "contentUrl", episodesUrl(c, s), "seasonIds", full.get("seasonIds"), "tvSeasonUrls", full.get("tvSeasonUrls"),
                    "visibilityRights", "PLAY", "visibilityDetails", access, "playStatus", access);
        }
        if (e.category != null) {
            Category cat = store.categories.get(e.category);
            String url = c.sb + "/vodCategory/" + cat.id + "/assets" + c.q();
            return obj("id", cat.id, "type", "VOD_CATEGORY", "title", cat.title, "titles", langs(cat.title),
                    "imageUrl", cat.image, "imageUrls", images(cat.image), "detailsUrl", url, "vodAssetsUrl", url,
                    "contentUrl", url, "visibilityRights", "PLAY", "visibilityDetails", c.user == null ? "NOT_AUTHENTICATED" : "OK");
        }
        if (e.channel != null) {
            Channel ch = store.channels.get(e.channel);
            String access = store.access(c.user, ch);
            Event now = store.current(ch);
            return obj("id", ch.id, "type", "CHANNEL", "channelId", ch.id, "targetId", ch.id, "title", ch.name,
                    "titles", langs(ch.name), "subTitle", now.title, "subTitles", langs(now.title), "imageUrl", ch.logo,
                    "imageUrls", images(ch.logo), "detailsUrl", c.sb + "/channel/" + ch.id + c.q(),
                    "hlsUrl", "OK".equals(access) ? liveUrl(c, ch) : null, "eventStartTime", time(now.start),
                    "epgEventId", now.id, "epgEventUrl", c.sb + "/epg/" + now.id + c.q(),
                    "visibilityRights", "PLAY", "visibilityDetails", access, "playStatus", access);
        }
        return obj("id", 0, "type", "BANNER", "title", e.title, "titles", langs(e.title), "imageUrl", e.image,
                "imageUrls", obj("Vertical", e.image, "Splash Large Banner", e.image),
                "detailsUrl", c.origin + "/pages/" + e.banner + ".html", "visibilityRights", "PLAY", "visibilityDetails", "OK");
    }

    static JsonObject images(String image) {
        return obj("Vertical", image);
    }

    static String liveUrl(Ctx c, Channel ch) {
        return c.origin + "/stream/live/" + ch.id + "/index.m3u8";
    }

    // ----- live TV -----

    JsonObject channel(Ctx c, Channel ch) {
        String access = store.access(c.user, ch);
        return obj("id", ch.id, "channelId", ch.id, "number", ch.number, "name", ch.name, "title", ch.name,
                "titles", langs(ch.name), "logoUrl", ch.logo, "imageUrl", ch.logo, "imageUrls", images(ch.logo),
                "hlsUrl", "OK".equals(access) ? liveUrl(c, ch) : null, "catchup", ch.catchupHours > 0,
                "visibilityDetails", access, "visibilityRights", "PLAY", "detailURL", c.sb + "/channel/" + ch.id + c.q());
    }

    /** A guide event, read as EpgEvent and as ProgramResponse. */
    JsonObject event(Ctx c, Event e) {
        String access = store.access(c.user, e.channel);
        boolean ok = "OK".equals(access);
        String description = e.title + " en " + e.channel.name + ".";
        return obj("id", e.id, "channelId", e.channel.id, "startTime", time(e.start), "endTime", time(e.end),
                "title", e.title, "titles", langs(e.title), "description", description, "descriptions", langs(description),
                "hlsUrl", ok ? liveUrl(c, e.channel) : null,
                "cuTvUrl", ok && store.catchupOpen(e) ? c.origin + "/stream/catchup/" + e.id + "/index.m3u8" : null,
                "catchup", e.channel.catchupHours > 0, "imageUrl", e.channel.logo, "imageUrls", images(e.channel.logo),
                "visibilityDetails", access, "visibilityRights", "PLAY", "detailURL", c.sb + "/epg/" + e.id + c.q());
    }

    /** A guide event as a ContentAsset, for search results, with the carousel element the app opens it by. */
    JsonObject eventAsset(Ctx c, Event e) {
        JsonObject ev = event(c, e);
        String runTime = String.format("%02d:%02d:00", e.channel.slotMinutes / 60, e.channel.slotMinutes % 60);
        JsonObject title = details(e.title, ev.get("description").getAsString(), runTime);
        String url = ev.has("cuTvUrl") ? ev.get("cuTvUrl").getAsString() : null;
        String live = ev.has("hlsUrl") ? ev.get("hlsUrl").getAsString() : null;
        return obj("id", e.id, "name", e.title, "title", title, "titles", langs(title), "posterUrl", e.channel.logo,
                "subTitle", e.channel.name, "subTitles", langs(e.channel.name), "channelId", e.channel.id, "epgEventId", e.id, "epgEventUrl", ev.get("detailURL"),
                "detailURL", ev.get("detailURL"), "metadata", obj("contentType", "EPG_EVENT", "type", "LIVE"),
                "carouselElement", obj("id", e.id, "title", e.title, "channelId", e.channel.id, "eventStartTime", time(e.start),
                        "epgEventId", e.id, "epgEventUrl", ev.get("detailURL")),
                "movie", obj("contentUrl", url, "hlsUrl", live), "catchupUrl", url,
                "playStatus", ev.get("visibilityDetails"), "visibilityDetails", ev.get("visibilityDetails"), "visibilityRights", "PLAY");
    }

    // ----- account -----

    JsonObject tenant(int id) {
        Store.Tenant t = store.tenants.get(id);
        return obj("id", t.id, "company", t.company, "country", t.country);
    }

    JsonObject userInfo(User u) {
        JsonObject settings = u.userSettings != null ? u.userSettings : obj(
                "notificationPreferences", obj("allowNotification", true, "specialOffers", false, "newAppFeatures", true,
                        "recommendedForYou", true, "yourLibrary", true),
                "streamingPreferences", obj("audioLanguage", u.language, "subtitlesLanguage", "off", "downloadOnWifiOnly", true,
                        "downloadQuality", "HIGH", "notifyWhenUsingMobileData", true, "streamingQuality", "AUTO", "wifiOnly", false));
        return obj("id", u.id, "login", u.login, "language", u.language, "enabled", true,
                "mustChangePassword", u.mustChangePassword, "pinProtected", u.pin != null, "userSettings", settings,
                "usePersonalData", true, "cookiesAccepted", true);
    }

    JsonArray subscriptions(User u) {
        JsonArray a = new JsonArray();
        for (Subscription s : u.subscriptions) {
            Store.Product p = store.products.get(s.productId);
            if (p != null && store.active(s)) {
                a.add(obj("id", s.id, "productId", p.id, "productName", p.name, "productPrice", String.format(Locale.ROOT, "%.2f", p.price)));
            }
        }
        return a;
    }

    JsonObject login(User u) {
        JsonArray users = new JsonArray();
        users.add(userInfo(u));
        for (User o : store.accountUsers(u)) if (o != u) users.add(userInfo(o));
        return obj("id", String.valueOf(u.account), "enabled", true, "pinProtected", u.pin != null, "status", u.status,
                "tenant", tenant(u.tenant), "users", users, "subscriptions", subscriptions(u),
                "contact", obj("firstName", u.firstName, "lastName", u.lastName, "age", u.age),
                "inactivityLimits", arr(List.of(obj("deviceType", "STB", "duration", "14400000")))); // 4 h in ms
    }

    JsonObject customer(User u) {
        JsonArray users = new JsonArray();
        for (User o : store.accountUsers(u)) users.add(userInfo(o));
        return obj("id", u.account, "accountType", "RESIDENTIAL", "status", u.status, "customerRef", "C" + u.account,
                "pinProtected", u.pin != null, "enabled", true, "tenant", tenant(u.tenant), "users", users,
                "subscriptions", subscriptions(u), "contact", obj("firstName", u.firstName, "lastName", u.lastName, "age", u.age));
    }
}
