// Stand-in for the cinema API server (not available): catalogue endpoints (cities, regions,
// movies, cinemas, schedules, activities, ads, splash, news, comments, app version).
package cinemapos.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

final class CatalogApi {

    private static final String[] WEEK = {"周一", "周二", "周三", "周四", "周五", "周六", "周日"};
    private final Store st;

    CatalogApi(Store st) {
        this.st = st;
    }

    void register(Map<String, ApiServer.Handler> routes) {
        routes.put("cityes", r -> cities());
        routes.put("regionlist", r -> regions(city(r.s("city_id"))));
        routes.put("hotmovie", r -> hot(city(r.s("cityId"))));
        routes.put("quickmovie", r -> coming(city(r.s("cityId"))));
        routes.put("moviesdetail", this::movieDetail);
        routes.put("saletype", this::saleType);
        routes.put("getmoviename", r -> byIds(r.s("movieId"), "movie"));
        routes.put("getcinemaname", r -> byIds(r.s("cinemaId"), "cinema"));
        routes.put("getcityname", r -> byIds(r.s("cityId"), "city"));
        routes.put("getschelname", r -> byIds(r.s("scheduleId"), "schedule"));
        routes.put("cinemaslist", this::cinemaList);
        routes.put("cinemainfobyid", this::cinemaInfo);
        routes.put("cinemamovies", this::cinemaMovies);
        routes.put("moviecinemalist", this::movieCinemas);
        routes.put("activitelist", this::activities);
        routes.put("cinemavoucher", this::cinemaVoucher);
        routes.put("advertising", this::ads);
        routes.put("splash_api", this::splash);
        routes.put("app_update", this::appUpdate);
        routes.put("get_information", this::news);
        routes.put("get_information_by_id", this::newsDetail);
        routes.put("get_comment", this::comments);
        routes.put("set_read_num", this::setReadNum);
    }

    /** City id from a parameter; unknown or empty falls back to the seed's default city. */
    int city(String value) {
        try {
            int id = Integer.parseInt(value.trim());
            if (st.cities.containsKey(id)) return id;
        } catch (NumberFormatException ignored) {
        }
        return st.seed.get("defaultCityId").getAsInt();
    }

    private static int num(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    static JsonObject cityJson(JsonObject c) {
        return Out.obj("id", c.get("id"), "name", c.get("name"), "namePinyin", c.get("namePinyin"),
                "cityCode", c.get("cityCode"));
    }

    private JsonArray cities() {
        List<JsonObject> list = new ArrayList<>(st.cities.values());
        list.sort(Comparator.comparing(c -> c.get("namePinyin").getAsString()));
        JsonArray a = new JsonArray();
        for (JsonObject c : list) a.add(cityJson(c));
        return a;
    }

    private JsonArray regions(int cityId) {
        JsonArray a = new JsonArray();
        for (JsonElement e : st.cities.get(cityId).getAsJsonArray("regions")) {
            JsonObject g = e.getAsJsonObject();
            a.add(Out.obj("id", g.get("id"), "regionName", g.get("regionName"), "cityId", cityId));
        }
        return a;
    }

    /** Movie fields as the lists, the detail screen and the cinema gallery read them. */
    JsonObject movieJson(JsonObject m, Integer cityId) {
        StringBuilder stills = new StringBuilder();
        for (JsonElement e : m.getAsJsonArray("stills")) stills.append(stills.length() > 0 ? "," : "").append(e.getAsString());
        String open = st.openDate(m).format(Store.DAY);
        return Out.obj("id", m.get("id"), "name", m.get("name"), "bannerVsmallUrl", m.get("bannerVsmallUrl"),
                "poster", m.get("bannerVsmallUrl"), "saleType", st.saleType(m, cityId), "actor", m.get("actor"),
                "director", m.get("director"), "show_mark", m.get("show_mark"), "score", m.get("score"),
                "open_time", open, "publishDate", open, "movieType", m.get("movieType"), "length", m.get("length"),
                "country", m.get("country"), "like_num", st.likeNum(m), "description", m.get("description"),
                "trailer_list", stills.toString());
    }

    private JsonArray hot(int cityId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject m : st.movies.values()) if (st.inCity(m, cityId) && st.opened(m)) list.add(m);
        list.sort(Comparator.comparing((JsonObject m) -> m.get("score").getAsDouble()).reversed());
        JsonArray a = new JsonArray();
        for (JsonObject m : list) a.add(movieJson(m, cityId));
        return a;
    }

    /** Coming movies of the city as one group, earliest opening first. */
    private JsonArray coming(int cityId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject m : st.movies.values()) if (st.inCity(m, cityId) && !st.opened(m)) list.add(m);
        list.sort(Comparator.comparing(st::openDate));
        JsonArray movies = new JsonArray();
        for (JsonObject m : list) movies.add(movieJson(m, cityId));
        JsonArray a = new JsonArray();
        a.add(Out.obj("title", "即将上映", "list", movies));
        return a;
    }

    private Object movieDetail(ApiServer.Req r) {
        JsonObject m = st.movies.get(num(r.rest));
        return m == null ? Out.status(404, "影片不存在") : Out.ok(movieJson(m, null));
    }

    private Object saleType(ApiServer.Req r) {
        JsonObject m = st.movies.get(num(r.s("movieId")));
        if (m == null) return new JsonArray();
        int cityId = city(r.s("city_id"));
        JsonArray a = new JsonArray();
        a.add(Out.obj("movieId", m.get("id"), "saleType", st.saleType(m, cityId),
                "schedule_num", st.upcoming(cityId, null, m.get("id").getAsInt()).size()));
        return a;
    }

    /** Looks up each id of a list such as ["1","2"] for the voucher restriction names. */
    private JsonArray byIds(String list, String kind) {
        JsonArray a = new JsonArray();
        for (String id : Store.ids(list)) {
            if (kind.equals("movie") && st.movies.containsKey(num(id))) a.add(movieJson(st.movies.get(num(id)), null));
            if (kind.equals("cinema") && st.cinemas.containsKey(num(id))) a.add(cinemaJson(st.cinemas.get(num(id)), null, null));
            if (kind.equals("city") && st.cities.containsKey(num(id))) a.add(cityJson(st.cities.get(num(id))));
            Store.Schedule s = st.schedules.get(id);
            if (kind.equals("schedule") && s != null) {
                a.add(Out.obj("id", s.id, "scheduleId", s.id, "startTime", s.start.format(Store.DHM),
                        "hallName", st.halls.get(s.hallId).get("name"), "language", s.language, "screenType", s.screenType,
                        "cinemaName", st.cinemas.get(s.cinemaId).get("name"), "movieName", st.movies.get(s.movieId).get("name")));
            }
        }
        return a;
    }

    /** Cinema fields; distance in km from (lat, lng), or from the city centre when not given. */
    JsonObject cinemaJson(JsonObject c, double[] from, List<Store.Schedule> shows) {
        JsonObject city = st.cities.get(c.get("cityId").getAsInt());
        double lat = from != null ? from[0] : city.get("latitude").getAsDouble();
        double lng = from != null ? from[1] : city.get("longitude").getAsDouble();
        if (shows == null) shows = st.upcoming(null, c.get("id").getAsInt(), null);
        long min = 0;
        for (Store.Schedule s : shows) if (min == 0 || s.price < min) min = s.price;
        return Out.obj("id", c.get("id"), "name", c.get("name"), "address", c.get("address"),
                "cityId", c.get("cityId"), "regionName", c.get("regionName"), "tel", c.get("tel"),
                "latitude", c.get("latitude").getAsString(), "longitude", c.get("longitude").getAsString(),
                "distance", distance(lat, lng, c.get("latitude").getAsDouble(), c.get("longitude").getAsDouble()),
                "minPrice", Store.yuan(min));
    }

    static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return Math.round(6371 * 2 * Math.asin(Math.sqrt(h)) * 10) / 10.0;
    }

    /** The client's position, or null when it sent none (empty or 0). */
    private static double[] position(ApiServer.Req r) {
        double lat = r.d("latitude", 0), lng = r.d("longitude", 0);
        return lat == 0 && lng == 0 ? null : new double[]{lat, lng};
    }

    private boolean regionAndName(JsonObject c, String region, String name) {
        if (!region.isEmpty() && !"所有区域".equals(region) && !region.equals(c.get("regionName").getAsString())) return false;
        return name.isEmpty() || c.get("name").getAsString().contains(name) || c.get("address").getAsString().contains(name);
    }

    /** flagid 2 sorts by lowest price, anything else by distance. */
    private static void sort(List<JsonObject> list, String flagid) {
        Comparator<JsonObject> byDistance = Comparator.comparing(o -> o.get("distance").getAsDouble());
        list.sort("2".equals(flagid)
                ? Comparator.comparing((JsonObject o) -> o.get("minPrice").getAsDouble()).thenComparing(byDistance)
                : byDistance);
    }

    private <T> List<T> page(List<T> list, int page) {
        int size = st.seed.get("pageSize").getAsInt();
        int from = Math.max(page - 1, 0) * size;
        return from >= list.size() ? new ArrayList<>() : new ArrayList<>(list.subList(from, Math.min(list.size(), from + size)));
    }

    private Object cinemaList(ApiServer.Req r) {
        int cityId = city(r.s("cityId"));
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject c : st.cinemas.values()) {
            if (c.get("cityId").getAsInt() == cityId && regionAndName(c, r.s("regionName"), r.s("cinemaName"))) {
                list.add(cinemaJson(c, position(r), null));
            }
        }
        sort(list, r.s("flagid"));
        return Out.arr(page(list, r.i("page", 1)));
    }

    private Object cinemaInfo(ApiServer.Req r) {
        JsonObject c = st.cinemas.get(num(r.s("cinema_id")));
        return c == null ? Out.status(404, "影院不存在") : Out.ok(cinemaJson(c, null, null));
    }

    /** {cinemaId}/getMovieList: movies on sale here, the asked movie first; {cinemaId}/schedule. */
    private Object cinemaMovies(ApiServer.Req r) {
        String[] parts = r.rest.split("/");
        JsonObject c = st.cinemas.get(num(parts[0]));
        if (c == null || parts.length < 2) return c == null ? Out.status(404, "影院不存在") : null;
        int cinemaId = c.get("id").getAsInt();
        int movieId = num(r.s("movieId"));
        if (parts[1].equals("getMovieList")) {
            List<JsonObject> list = new ArrayList<>();
            for (Store.Schedule s : st.upcoming(null, cinemaId, null)) {
                JsonObject m = st.movies.get(s.movieId);
                if (!list.contains(m)) list.add(m);
            }
            list.sort(Comparator.comparing((JsonObject m) -> m.get("id").getAsInt() == movieId ? 0 : 1));
            JsonArray a = new JsonArray();
            for (JsonObject m : list) a.add(movieJson(m, c.get("cityId").getAsInt()));
            return a;
        }
        if (!parts[1].equals("schedule")) return null;
        JsonArray a = new JsonArray();
        for (Store.Schedule s : st.upcoming(null, cinemaId, movieId)) {
            a.add(Out.obj("planId", s.id, "publishDate", st.openDate(st.movies.get(s.movieId)).format(Store.DAY),
                    "showDate", s.start.format(Store.DAY), "startTime", s.start.format(Store.HM),
                    "endTime", s.end.format(Store.HM), "screenType", s.screenType, "language", s.language,
                    "price", Store.yuan(s.price), "standardPrice", Store.yuan(s.standardPrice),
                    "hallName", st.halls.get(s.hallId).get("name")));
        }
        return a;
    }

    private String dayLabel(LocalDate d) {
        long diff = d.toEpochDay() - LocalDate.now().toEpochDay();
        String label = diff == 0 ? "今天" : diff == 1 ? "明天" : diff == 2 ? "后天" : WEEK[d.getDayOfWeek().getValue() - 1];
        return label;
    }

    /**
     * {movieId}/cinemas: cinemas of the city showing the movie on one date (first date when none
     * given), filtered by region and name, sorted by flagid and paged; plus the dates on sale.
     */
    private Object movieCinemas(ApiServer.Req r) {
        JsonObject m = st.movies.get(num(r.rest.split("/")[0]));
        if (m == null) return Out.status(404, "影片不存在");
        int cityId = city(r.s("cityId"));
        List<Store.Schedule> all = st.upcoming(cityId, null, m.get("id").getAsInt());
        TreeSet<LocalDate> dates = new TreeSet<>();
        for (Store.Schedule s : all) dates.add(s.start.toLocalDate());
        JsonArray days = new JsonArray();
        DateTimeFormatter md = DateTimeFormatter.ofPattern("MM月dd日");
        for (LocalDate d : dates) {
            days.add(Out.obj("dateStr", dayLabel(d) + "(" + d.format(md) + ")",
                    "dateWithoutParentheses", dayLabel(d) + d.format(md), "featureDate", d.format(Store.DAY)));
        }
        String date = r.s("date").isEmpty() && !dates.isEmpty() ? dates.first().format(Store.DAY) : r.s("date");
        Map<Integer, List<Store.Schedule>> byCinema = new LinkedHashMap<>();
        for (Store.Schedule s : all) {
            if (!s.start.format(Store.DAY).equals(date)) continue;
            byCinema.computeIfAbsent(s.cinemaId, k -> new ArrayList<>()).add(s);
        }
        List<JsonObject> list = new ArrayList<>();
        for (Map.Entry<Integer, List<Store.Schedule>> e : byCinema.entrySet()) {
            JsonObject c = st.cinemas.get(e.getKey());
            if (!regionAndName(c, r.s("regionName"), r.s("cinemaName"))) continue;
            JsonObject o = cinemaJson(c, position(r), e.getValue());
            Store.Schedule first = e.getValue().get(0);
            JsonArray shows = new JsonArray();
            for (Store.Schedule s : e.getValue()) {
                shows.add(Out.obj("movie_id", s.movieId, "sch_id", s.id, "cinema_id", s.cinemaId,
                        "screen_type", s.screenType, "feature_time", s.start.format(Store.HM), "language", s.language,
                        "show_price", Store.yuan(s.price), "endTime", s.end.format(Store.HM),
                        "hall_name", st.halls.get(s.hallId).get("name")));
            }
            o.add("movie_name", m.get("name"));
            o.add("length", m.get("length"));
            o.add("movie_dimensional", m.get("show_mark"));
            o.add("hall_name", st.halls.get(first.hallId).get("name"));
            o.addProperty("featureTime", first.start.format(Store.HM));
            o.addProperty("language", first.language);
            o.addProperty("schedule_Id", first.id);
            o.addProperty("scheduleCloseTime", 0);
            o.add("schedule", shows);
            list.add(o);
        }
        sort(list, r.s("flagid"));
        int size = st.seed.get("pageSize").getAsInt();
        int pages = (list.size() + size - 1) / size;
        List<JsonObject> page = page(list, r.i("page", 1));
        for (JsonObject o : page) o.addProperty("totalPage", pages);
        return Out.ok(Out.obj("cinemas", Out.arr(page), "cinemaSchedules", days, "totalPage", pages));
    }

    /** "" lists the activities; "{movieId}/cinemas" the cinema rules of those covering a movie. */
    private Object activities(ApiServer.Req r) {
        JsonArray a = new JsonArray();
        String[] parts = r.rest.split("/");
        for (JsonElement e : st.seed.getAsJsonArray("activities")) {
            JsonObject act = e.getAsJsonObject();
            JsonObject mv = act.getAsJsonObject("movies"), cn = act.getAsJsonObject("cinemas");
            if (r.rest.isEmpty()) {
                a.add(Out.obj("id", act.get("id"), "name", act.get("name"), "discountPlanId", act.get("id"),
                        "maxQuantityPerOrder", act.get("maxQuantityPerOrder"), "reduce", act.get("reduce"),
                        "movies", Out.obj("operand", mv.get("operand"), "value", mv.get("value").toString()),
                        "cinemas", Out.obj("operand", cn.get("operand"), "value", cn.get("value").toString())));
            } else if (parts.length == 2 && parts[1].equals("cinemas")) {
                if (Store.matches(mv, parts[0])) {
                    a.add(Out.obj("id", act.get("id"), "name", act.get("name"), "operand", cn.get("operand"),
                            "cinemas", cn.get("value")));
                }
            } else {
                return null;
            }
        }
        return a;
    }

    /** Which movies of a cinema have a discount activity; flag when all of them do. */
    private Object cinemaVoucher(ApiServer.Req r) {
        String cinemaId = r.s("cinemaId");
        JsonObject c = st.cinemas.get(num(cinemaId));
        if (c == null) return Out.status(404, "影院不存在");
        boolean flag = false;
        TreeSet<String> movies = new TreeSet<>();
        for (JsonElement e : st.seed.getAsJsonArray("activities")) {
            JsonObject act = e.getAsJsonObject();
            if (!Store.matches(act.getAsJsonObject("cinemas"), cinemaId)) continue;
            JsonObject mv = act.getAsJsonObject("movies");
            flag |= !"IN".equals(mv.get("operand").getAsString()) && mv.getAsJsonArray("value").size() == 0;
            for (Store.Schedule s : st.upcoming(null, c.get("id").getAsInt(), null)) {
                if (Store.matches(mv, String.valueOf(s.movieId))) movies.add(String.valueOf(s.movieId));
            }
        }
        return Out.ok(Out.obj("cinemaId", c.get("id"), "flag", flag, "movies", Out.strings(movies)));
    }

    /** Shown ads of a page, hottest first; with a cityId/city_id only those of that city (or of all). */
    private Object ads(ApiServer.Req r) {
        String city = r.s("cityId").isEmpty() ? r.s("city_id") : r.s("cityId");
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : st.seed.getAsJsonArray("ads")) {
            JsonObject ad = e.getAsJsonObject();
            String sys = ad.get("system_type").getAsString();
            boolean inCity = city.isEmpty() || !ad.has("cityIds");
            if (!inCity) for (JsonElement c : ad.getAsJsonArray("cityIds")) inCity |= c.getAsString().equals(city);
            if (ad.get("page").getAsString().equals(r.s("page")) && "1".equals(ad.get("is_show").getAsString())
                    && (sys.equals("all") || sys.equals("android")) && inCity) {
                JsonObject o = ad.deepCopy();
                o.remove("cityIds");
                list.add(o);
            }
        }
        list.sort(Comparator.comparing((JsonObject o) -> o.get("hot").getAsInt()).reversed());
        return Out.arr(list);
    }

    private Object splash(ApiServer.Req r) {
        String sys = r.s("system_type").isEmpty() ? "android" : r.s("system_type");
        LocalDateTime now = LocalDateTime.now();
        JsonArray list = new JsonArray();
        for (JsonElement e : st.seed.getAsJsonArray("splash")) {
            JsonObject s = e.getAsJsonObject();
            LocalDateTime from = st.today.plusDays(s.get("startDays").getAsInt()).atStartOfDay();
            LocalDateTime to = st.today.plusDays(s.get("endDays").getAsInt() + 1).atStartOfDay().minusSeconds(1);
            if (!s.get("system_type").getAsString().equals(sys) || now.isBefore(from) || now.isAfter(to)) continue;
            JsonObject o = s.deepCopy();
            o.remove("startDays");
            o.remove("endDays");
            o.addProperty("start_time", from.format(Store.DT));
            o.addProperty("failure_time", to.format(Store.DT));
            list.add(o);
        }
        return Out.obj("resultCode", 200, "errorMsg", "", "queryList", list);
    }

    private Object appUpdate(ApiServer.Req r) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : st.seed.getAsJsonArray("versions")) {
            JsonObject v = e.getAsJsonObject();
            if (v.get("system_type").getAsString().equals(r.s("systemType"))
                    && v.get("user_type").getAsString().equals(r.s("userType"))) {
                list.add(v);
            }
        }
        list.sort(Comparator.comparing((JsonObject v) -> v.get("version_code").getAsInt()).reversed());
        return Out.obj("resultCode", 200, "errorMsg", "", "versionList", Out.arr(list));
    }

    private List<JsonObject> commentsOf(int infoId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : st.seed.getAsJsonArray("comments")) {
            JsonObject c = e.getAsJsonObject();
            if (c.get("information_id").getAsInt() != infoId) continue;
            list.add(Out.obj("id", c.get("id"), "information_id", infoId, "user_nickname", c.get("user_nickname"),
                    "content", c.get("content"),
                    "create_time", LocalDateTime.now().minusHours(c.get("hoursAgo").getAsInt()).withNano(0).format(Store.DT)));
        }
        list.sort(Comparator.comparing((JsonObject o) -> o.get("create_time").getAsString()).reversed());
        return list;
    }

    private JsonObject newsJson(JsonObject n, boolean content) {
        int id = n.get("id").getAsInt();
        JsonObject o = n.deepCopy();
        o.remove("daysAgo");
        if (!content) o.remove("content");
        o.addProperty("creat_time", st.today.minusDays(n.get("daysAgo").getAsInt()).atTime(10, 0).format(Store.DT));
        o.addProperty("read_num", st.readNums.containsKey(id) ? st.readNums.get(id) : n.get("read_num").getAsInt());
        o.addProperty("comment_num", commentsOf(id).size());
        return o;
    }

    private JsonObject newsItem(int id) {
        for (JsonElement e : st.seed.getAsJsonArray("news")) {
            if (e.getAsJsonObject().get("id").getAsInt() == id) return e.getAsJsonObject();
        }
        return null;
    }

    private Object news(ApiServer.Req r) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : st.seed.getAsJsonArray("news")) list.add(newsJson(e.getAsJsonObject(), false));
        list.sort(Comparator.comparing((JsonObject o) -> o.get("creat_time").getAsString()).reversed());
        return Out.ok(Out.obj("list", Out.arr(list)));
    }

    private Object newsDetail(ApiServer.Req r) {
        JsonObject n = newsItem(num(r.s("in_id")));
        return n == null ? Out.status(404, "资讯不存在") : Out.ok(Out.obj("advertising", newsJson(n, true)));
    }

    private Object comments(ApiServer.Req r) {
        return Out.ok(Out.obj("comments", Out.arr(commentsOf(num(r.s("information_id"))))));
    }

    private Object setReadNum(ApiServer.Req r) {
        JsonObject n = newsItem(num(r.s("in_id")));
        int count = r.i("read_num", -1);
        if (n == null) return Out.status(404, "资讯不存在");
        if (count < 0) return Out.status(400, "阅读数无效");
        st.readNums.put(n.get("id").getAsInt(), count);
        JsonObject o = Out.status(200, "ok");
        o.add("data", Out.obj("in_id", n.get("id"), "read_num", count));
        return o;
    }
}
