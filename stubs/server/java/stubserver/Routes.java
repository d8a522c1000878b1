/*
 * Stand-in server for the launcher app's remote services (not the real services): the endpoints.
 * Requests are routed by path (any host). Answers come from the JSON files in the data directory;
 * "{base}" and "{img}" in those files become this server's own URLs.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import stubserver.StubServer.Reply;
import stubserver.StubServer.Request;

/**
 * The data files are re-read on every call, so each reply is built from freshly parsed objects
 * that the handlers can fill in and change.
 */
final class Routes {

    private Routes() {
    }

    static Reply route(Request r) {
        // The path is lowercased and loses one trailing slash before matching, so
        // "/API/Weather/Index/" reaches the weather handler. The asset handlers still get r.path
        // exactly as sent.
        String p = r.path.toLowerCase(Locale.ROOT);
        // The length test keeps the root path "/" from being cut down to an empty string.
        if (p.length() > 1 && p.endsWith("/")) {
            p = p.substring(0, p.length() - 1);
        }
        // The extension tests run before the prefix and exact matches, so "/page/a.png" is served
        // as an image rather than as a page.
        if (p.endsWith(".apk")) {
            return Assets.apk(r.path);
        }
        if (p.endsWith(".png") || p.endsWith(".jpg") || p.endsWith(".jpeg")) {
            return Assets.image(r.path);
        }
        if (p.startsWith("/page/")) {
            return Assets.page(r.path);
        }
        // This is a prefix match, and the category id is the last path segment of the lowercased
        // path: "/api/packages/index/catid/12" gives "12".
        if (p.startsWith("/api/packages/index")) {
            return appStore(p.substring(p.lastIndexOf('/') + 1));
        }
        switch (p) {
            case "/api/index/update":
                return update(r);
            case "/api/weather/index":
                return weather(r);
            case "/api/push/index":
                return push(r);
            case "/api/themes/elegant":
                // The page number comes from param "a". pageNo turns a missing, unparsable, zero
                // or negative value into page 1.
                return Reply.encoded(ok(page(themes(), pageNo(r.param("a")), "themes.json")));
            case "/api/themes/hot":
                return Reply.encoded(ok(page(byDownloads(themes()), pageNo(r.param("a")), "themes.json")));
            case "/api/themes/cate":
                return Reply.encoded(ok(categories("themes.json", "/img/theme_cate/")));
            case "/api/themes/cate_detail":
                // cate_detail reads the category id from "a" and the page from "b", unlike the
                // list endpoints, which read the page from "a".
                return Reply.encoded(ok(page(inCategory(themes(), r.param("a")), pageNo(r.param("b")), "themes.json")));
            case "/api/themes/detail":
                return themeDetail(r.param("a"));
            case "/api/paper/elegant":
                return Reply.encoded(ok(page(papers(), pageNo(r.param("a")), "wallpapers.json")));
            case "/api/paper/last":
                return Reply.encoded(ok(page(newestFirst(papers()), pageNo(r.param("a")), "wallpapers.json")));
            case "/api/paper/hot":
                return Reply.encoded(ok(page(byDownloads(papers()), pageNo(r.param("a")), "wallpapers.json")));
            case "/api/paper/cate":
                return Reply.encoded(ok(categories("wallpapers.json", "/img/paper_cate/")));
            case "/api/paper/cate_detail":
                return Reply.encoded(ok(page(inCategory(papers(), r.param("a")), pageNo(r.param("b")), "wallpapers.json")));
            // These report-only calls are acknowledged with error "0" and an empty data array.
            case "/api/themes/down_log":
            case "/api/paper/down_log":
            case "/index/log_data":
            case "/index/app":
                return Reply.encoded(ok(new JsonArray()));
            case "/api/search/index":
                return search(r);
            case "/api/packages/push":
                return adPush();
            case "/api/news/cate":
                return newsCategories();
            case "/api/index/left_desktop":
                return leftBanner();
            case "/api/news/cate_list":
                return Reply.encoded(ok(newsPage(r.param("type"), pageNo(r.param("page")))));
            case "/newskey/code":
                return newsCode();
            case "/newsapi/newspool":
                return newsPool(r);
            default:
                return Reply.text(404, "stubserver: no stand-in for " + r.path);
        }
    }

    // ---------------------------------------------------------------- update check

    /** Body {"a": package, "v": versionCode}. Newer version in update.json → its data, else data {}. */
    private static Reply update(Request r) {
        JsonObject newest = obj("update.json");
        // A missing or unparsable v counts as 0, so any version_code above 0 is offered as an
        // update.
        int sent = intOf(r.param("v"), 0);
        JsonObject data = new JsonObject();
        if (newest.get("version_code").getAsInt() > sent) {
            data = newest.deepCopy();
            // down_url is filled only when update.json has none or a null one. For example,
            // version "2.1" gives base()+"/apk/update-2.1.apk", which route serves as a generated
            // placeholder package.
            def(data, "down_url", base() + "/apk/update-" + str(data, "version") + ".apk");
        }
        JsonObject reply = ok(data);
        // The message is chosen by whether data stayed empty, so an update.json without fields
        // would also read as up to date.
        reply.addProperty("msg", data.size() == 0 ? "已是最新版本" : "发现新版本");
        return Reply.encoded(reply);
    }

    // ---------------------------------------------------------------- weather

    /** Body {"a": city}. Known city → now/week/suggestion; unknown → error "1". */
    private static Reply weather(Request r) {
        String city = r.param("a");
        JsonObject cities = obj("weather.json").getAsJsonObject("cities");
        JsonObject found = null;
        // Three spellings are tried in order: the name as sent, the name without one trailing 市, 县
        // or 区, and the name with 市 appended. "杭州市" tries "杭州市", "杭州" and "杭州市市", and the first
        // hit wins. Empty candidates are skipped.
        for (String name : new String[]{city, city.replaceFirst("[市县区]$", ""), city + "市"}) {
            if (!name.isEmpty() && cities.has(name)) {
                found = cities.getAsJsonObject(name).deepCopy();
                break;
            }
        }
        if (found == null) {
            JsonObject err = new JsonObject();
            err.addProperty("error", "1");
            err.addProperty("msg", "城市不存在");
            err.add("data", new JsonObject());
            return Reply.encoded(err);
        }
        LocalDate day = LocalDate.now();
        for (JsonElement e : found.getAsJsonArray("week")) {
            JsonObject w = e.getAsJsonObject();
            // Dates start today and step one day per entry. The counter advances even for entries
            // that already carry a date, so each entry keeps the date of its position.
            def(w, "date", day.toString());
            day = day.plusDays(1);
            JsonObject cond = w.getAsJsonObject("cond");
            String icon = str(cond, "code_d");
            // A code_d that is not already a URL becomes an icon on the weather image host: "100"
            // gives weatherImg()+"/weather/icon/100.png".
            if (!icon.contains("://")) {
                cond.addProperty("code_d", weatherImg() + "/weather/icon/" + icon + ".png");
            }
        }
        return Reply.encoded(ok(found));
    }

    // ---------------------------------------------------------------- themes and wallpapers

    /** Recommend page. Body {"a":"1"} → focus banner and themes; {"a":"2"} → wallpapers. */
    private static Reply push(Request r) {
        JsonObject data = new JsonObject();
        // Any value of "a" other than "2" gets the theme answer.
        if (r.param("a").equals("2")) {
            data.add("paper", pick(papers(), obj("wallpapers.json").getAsJsonObject("push").getAsJsonArray("paper")));
        } else {
            JsonObject push = obj("themes.json").getAsJsonObject("push");
            // pick follows the order of the id lists in the push section, not the order of the
            // catalogue.
            data.add("focus", pick(themes(), push.getAsJsonArray("focus")));
            data.add("theme", pick(themes(), push.getAsJsonArray("theme")));
        }
        return Reply.encoded(ok(data));
    }

    private static Reply themeDetail(String id) {
        for (JsonElement e : themes()) {
            JsonObject t = e.getAsJsonObject();
            if (str(t, "id").equals(id)) {
                JsonObject d = t.deepCopy();
                // The detail reply carries the comma-separated preview URLs under thumb, replacing
                // the list thumbnail. themes() has already filled previews, so this is never
                // empty.
                d.addProperty("thumb", str(d, "previews"));
                d.remove("previews");
                return Reply.encoded(ok(d));
            }
        }
        // This error has no data field, unlike the weather error, which sends an empty object.
        JsonObject err = new JsonObject();
        err.addProperty("error", "1");
        err.addProperty("msg", "主题不存在");
        return Reply.encoded(err);
    }

    /** The theme catalogue with the URL fields filled in where the data file leaves them out. */
    private static JsonArray themes() {
        JsonArray out = new JsonArray();
        for (JsonElement e : obj("themes.json").getAsJsonArray("themes")) {
            JsonObject t = e.getAsJsonObject();
            String img = base() + "/img/theme/" + str(t, "id");
            def(t, "thumb", img + "/thumb.png");
            def(t, "icon", img + "/icon.png");
            def(t, "previews", img + "/preview1.png," + img + "/preview2.png," + img + "/preview3.png");
            // A theme's download goes under /themes/<package>.apk, which Assets.apk answers from
            // the theme package file renamed to that package.
            def(t, "down_url", base() + "/themes/" + str(t, "package") + ".apk");
            // This runs after the other defaults, so create_time copies update_time, or "" when
            // update_time is absent too.
            def(t, "create_time", str(t, "update_time"));
            def(t, "status", "1");
            out.add(t);
        }
        return out;
    }

    private static JsonArray papers() {
        JsonArray out = new JsonArray();
        for (JsonElement e : obj("wallpapers.json").getAsJsonArray("papers")) {
            JsonObject w = e.getAsJsonObject();
            String img = base() + "/img/paper/" + str(w, "id");
            // Defaults are keyed by wallpaper id. Both paths end in .png, so route hands them to
            // the image generator.
            def(w, "short_thumb", img + "/short_thumb.png");
            def(w, "thumb", img + "/wallpaper.png");
            out.add(w);
        }
        return out;
    }

    private static JsonArray categories(String file, String imgDir) {
        JsonArray out = new JsonArray();
        for (JsonElement e : obj(file).getAsJsonArray("categories")) {
            JsonObject c = e.getAsJsonObject();
            def(c, "icon", base() + imgDir + str(c, "id") + "/icon.png");
            out.add(c);
        }
        return out;
    }

    /** One page (1-based) of the list; the page size is "pageSize" of the data file; empty past the end. */
    private static JsonArray page(JsonArray all, int page, String file) {
        int size = obj(file).get("pageSize").getAsInt();
        JsonArray out = new JsonArray();
        // For pageSize 10 and page 2 the indices are 10 to 19, and a page past the end gives an
        // empty array. The i >= 0 test ends the loop at once if (page - 1) * size overflows to a
        // negative number for a huge page.
        for (int i = (page - 1) * size; i >= 0 && i < all.size() && i < page * size; i++) {
            out.add(all.get(i));
        }
        return out;
    }

    private static JsonArray inCategory(JsonArray all, String cateId) {
        JsonArray out = new JsonArray();
        for (JsonElement e : all) {
            // Ids are compared as text through str, so a numeric cate_id 3 matches "3" but not
            // "03".
            if (str(e.getAsJsonObject(), "cate_id").equals(cateId)) {
                out.add(e);
            }
        }
        return out;
    }

    private static JsonArray byDownloads(JsonArray all) {
        // An unparsable down_num counts as 0. List.sort is stable, so items with equal counts keep
        // their file order even with the reversed comparator.
        return sorted(all, Comparator.comparingInt((JsonObject o) -> intOf(str(o, "down_num"), 0)).reversed());
    }

    private static JsonArray newestFirst(JsonArray all) {
        // update_time is compared as plain text, so this is a time order only when every stamp has
        // the same width and format.
        return sorted(all, Comparator.comparing((JsonObject o) -> str(o, "update_time")).reversed());
    }

    /**
     * The array returned is new, but its objects are the same instances as in the input.
     */
    private static JsonArray sorted(JsonArray all, Comparator<JsonObject> order) {
        List<JsonObject> list = new ArrayList<>();
        all.forEach(e -> list.add(e.getAsJsonObject()));
        list.sort(order);
        JsonArray out = new JsonArray();
        list.forEach(out::add);
        return out;
    }

    private static JsonArray pick(JsonArray all, JsonArray ids) {
        JsonArray out = new JsonArray();
        for (JsonElement id : ids) {
            for (JsonElement e : all) {
                // Each id adds every catalogue entry carrying it: an unknown id adds nothing, and
                // a repeated id adds the entry again.
                if (str(e.getAsJsonObject(), "id").equals(id.getAsString())) {
                    out.add(e);
                }
            }
        }
        return out;
    }

    // ---------------------------------------------------------------- search

    /** Positional body; the keyword is the 9th value "i". Apps whose name or package contains it. */
    private static Reply search(Request r) {
        // The keyword is lowercased and matched as a substring of the lowercased name or package.
        // An empty keyword returns no apps rather than all of them.
        String w = r.param("i").toLowerCase(Locale.ROOT);
        JsonArray out = new JsonArray();
        if (!w.isEmpty()) {
            for (JsonElement e : obj("search_apps.json").getAsJsonArray("apps")) {
                JsonObject a = e.getAsJsonObject();
                if (str(a, "name").toLowerCase(Locale.ROOT).contains(w) || str(a, "package").toLowerCase(Locale.ROOT).contains(w)) {
                    def(a, "icon", base() + "/img/app/" + str(a, "package") + "/icon.png");
                    def(a, "downUrl_arr", base() + "/apk/" + str(a, "package") + ".apk");
                    out.add(a);
                }
            }
        }
        return Reply.encoded(ok(out));
    }

    // ---------------------------------------------------------------- ads and app store

    /** Desktop ads: page_0 (hotseat), page_1, page_2, cat {"10".."24"} folder ads. No targeting. */
    private static Reply adPush() {
        JsonObject data = obj("ads.json").getAsJsonObject("push");
        for (String page : new String[]{"page_0", "page_1", "page_2"}) {
            // Missing page arrays and a missing cat object are added empty, so the reply always
            // has page_0, page_1, page_2 and cat.
            if (!data.has(page)) {
                data.add(page, new JsonArray());
            }
            data.getAsJsonArray(page).forEach(Routes::fillAd);
        }
        if (!data.has("cat")) {
            data.add("cat", new JsonObject());
        }
        for (String key : data.getAsJsonObject("cat").keySet()) {
            // Every value under cat is read as an array of ads and filled in place.
            data.getAsJsonObject("cat").getAsJsonArray(key).forEach(Routes::fillAd);
        }
        return Reply.encoded(ok(data));
    }

    private static void fillAd(JsonElement e) {
        JsonObject a = e.getAsJsonObject();
        // The icon default is keyed by ad id, and the download default by package under /apk/,
        // which route answers with a generated placeholder package.
        def(a, "icon", base() + "/img/ad/" + str(a, "id") + "/icon.png");
        def(a, "down_url", base() + "/apk/" + str(a, "package") + ".apk");
    }

    /** HTML page for api/Packages/index/catid/<n>; unknown ids get category "20". */
    private static Reply appStore(String catId) {
        JsonObject cats = obj("appstore.json").getAsJsonObject("categories");
        JsonObject cat = cats.has(catId) ? cats.getAsJsonObject(catId) : cats.getAsJsonObject("20");
        JsonArray apps = cat.getAsJsonArray("apps");
        // Store apps get the same icon and down_url defaults as ads, and Assets.appStorePage
        // copies down_url into the list it passes to the app's bridge.
        apps.forEach(Routes::fillAd);
        return Assets.appStorePage(str(cat, "name"), apps);
    }

    // ---------------------------------------------------------------- news

    private static Reply newsCategories() {
        JsonObject news = obj("news.json");
        JsonObject data = new JsonObject();
        // Both sections pass through unchanged. If news.json lacks one, Gson stores it as JSON
        // null.
        data.add("news_plate", news.get("news_plate"));
        data.add("news_cate", news.get("news_cate"));
        return Reply.encoded(ok(data));
    }

    private static Reply leftBanner() {
        JsonObject banner = obj("news.json").getAsJsonObject("left_desktop");
        def(banner, "pic", base() + "/img/news/banner.png");
        def(banner, "url", base() + "/page/promo.html");
        return Reply.encoded(ok(banner));
    }

    /**
     * One page of a channel. The channel's few items (or "default" for an unknown type) are
     * repeated, numbered, up to "pages" pages of "pageSize"; an empty list past the end.
     */
    private static JsonArray newsPage(String type, int page) {
        JsonObject news = obj("news.json");
        int size = news.get("pageSize").getAsInt();
        int total = size * news.get("pages").getAsInt();
        JsonObject items = news.getAsJsonObject("items");
        // An unknown type falls back to "default", and the URLs below use that key, so every
        // unknown channel shares the same page and image paths.
        String key = items.has(type) ? type : "default";
        JsonArray src = items.getAsJsonArray(key);
        JsonArray out = new JsonArray();
        for (int n = (page - 1) * size; n >= 0 && n < total && n < page * size; n++) {
            // Items repeat in rounds. With 3 items, pageSize 5 and page 2, n runs from 5 to 9: n =
            // 5 is item 2 in round 1, titled with "（2）", and n = 9 is item 0 in round 3, titled
            // with "（4）".
            JsonObject it = src.get(n % src.size()).getAsJsonObject();
            int round = n / src.size();
            JsonObject o = new JsonObject();
            o.addProperty("topic", str(it, "topic") + (round == 0 ? "" : "（" + (round + 1) + "）"));
            // Links are numbered n + 1 across the whole channel, so page 2 with pageSize 5 starts
            // at "/6.html". Assets.page answers them.
            o.addProperty("url", base() + "/page/news/" + key + "/" + (n + 1) + ".html");
            JsonArray imgs = new JsonArray();
            // An item without "images" gets one picture. "images": 3 gives _1, _2 and _3 PNGs,
            // which route sends to the image generator.
            int count = it.has("images") ? it.get("images").getAsInt() : 1;
            for (int k = 1; k <= count; k++) {
                JsonObject src1 = new JsonObject();
                src1.addProperty("src", base() + "/img/news/" + key + "/" + (n + 1) + "_" + k + ".png");
                imgs.add(src1);
            }
            o.add("miniimg", imgs);
            out.add(o);
        }
        return out;
    }

    /** Plain JSON {"code": …}; the code stays valid for the key check of newspool. */
    private static Reply newsCode() {
        JsonObject o = new JsonObject();
        o.addProperty("code", NewsKey.issue());
        // This reply and the newspool reply use Reply.json, unlike the other API endpoints, which
        // use Reply.encoded.
        return Reply.json(o);
    }

    /**
     * Form fields type, pgnum, key, startkey, newkey, …. A key that does not match an issued
     * code gives stat 0 (the app then fetches a new code); otherwise stat 1 with one page of news.
     */
    private static Reply newsPool(Request r) {
        String type = r.param("type");
        int page = pageNo(r.param("pgnum"));
        JsonObject o = new JsonObject();
        // The join code comes from stubserver.newsJoinCode. A key matches only if the app hashed
        // it with that same join code and one of the last 50 codes handed out.
        boolean good = NewsKey.accepts(r.param("key"), System.getProperty("stubserver.newsJoinCode", "YOUR_JOIN_CODE"));
        o.addProperty("stat", good ? 1 : 0);
        o.addProperty("msg", good ? "ok" : "key invalid");
        // On success endkey is type and page joined, so "tech" page 2 gives "tech_2". On failure
        // both keys are empty strings.
        o.addProperty("endkey", good ? type + "_" + page : "");
        o.addProperty("newkey", good ? "nk_" + type : "");
        o.add("data", good ? newsPage(type, page) : new JsonArray());
        return Reply.json(o);
    }

    // ---------------------------------------------------------------- helpers

    static String dataDir() {
        return System.getProperty("stubserver.data", "stubs/server/data");
    }

    /** Base of the URLs handed out (http, so no certificate is needed for images and files). */
    static String base() {
        // stubserver.baseUrl replaces the whole base. Otherwise the default host is used, with a
        // port suffix when the port is not 80.
        return System.getProperty("stubserver.baseUrl", "http://downloads.example" + portSuffix());
    }

    private static String weatherImg() {
        return "http://img.weather-host.example" + portSuffix();
    }

    private static String portSuffix() {
        int port = StubServer.intProp("stubserver.httpPort", 80);
        // Port 80 adds nothing, and port 8080 adds ":8080".
        return port == 80 ? "" : ":" + port;
    }

    /**
     * A data file, read on every request so edits show at once; {base} and {img} replaced and the
     * top-level "_comment" dropped.
     */
    private static JsonObject obj(String file) {
        try {
            String text = new String(Files.readAllBytes(Paths.get(dataDir(), file)), StandardCharsets.UTF_8);
            // The placeholders are replaced in the raw text before parsing, so they work inside
            // any string value of any data file.
            text = text.replace("{base}", base()).replace("{img}", weatherImg());
            JsonObject o = JsonParser.parseString(text).getAsJsonObject();
            o.remove("_comment");
            return o;
        } catch (IOException e) {
            // A missing or unreadable data file escapes route as an unchecked exception.
            throw new UncheckedIOException(e);
        }
    }

    private static JsonObject ok(JsonElement data) {
        JsonObject o = new JsonObject();
        // error is the string "0", matching the string "1" in the error replies above.
        o.addProperty("error", "0");
        o.add("data", data);
        return o;
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        // Missing or null gives "", a primitive its text (the number 3 gives "3"), and an object
        // or array its JSON text. Id comparisons therefore work whether a data file writes ids as
        // numbers or as strings.
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static void def(JsonObject o, String key, String value) {
        // Only an absent or null field is filled; an empty string already in the data is kept.
        if (!o.has(key) || o.get(key).isJsonNull()) {
            o.addProperty(key, value);
        }
    }

    private static int pageNo(String s) {
        // "0", "-3" and a missing value all give page 1.
        return Math.max(1, intOf(s, 1));
    }

    private static int intOf(String s, int def) {
        try {
            // trim lets " 5 " parse. A null s throws NullPointerException, which is caught, so it
            // gives the default just as "abc" does.
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException | NullPointerException e) {
            return def;
        }
    }
}
