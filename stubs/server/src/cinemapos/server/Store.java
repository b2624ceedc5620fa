// Stand-in for the cinema API server (not available): the in-memory data behind ApiServer. The
// catalogue comes from seed.json; schedules for the next days, seat maps and all user state
// (codes, tokens, wants, vouchers, cards, orders) are built and kept here.
package cinemapos.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * All data of one server. Not thread-safe by itself; ApiServer serialises access.
 */
final class Store {

    static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    static final DateTimeFormatter HM = DateTimeFormatter.ofPattern("HH:mm");
    static final DateTimeFormatter DT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final DateTimeFormatter DHM = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");

    final JsonObject seed;
    final LocalDate today = LocalDate.now();
    final Map<Integer, JsonObject> cities = new LinkedHashMap<>();
    final Map<Integer, JsonObject> movies = new LinkedHashMap<>();
    final Map<Integer, JsonObject> cinemas = new LinkedHashMap<>();
    final Map<Integer, JsonObject> halls = new HashMap<>();
    final Map<Integer, List<Seat>> seatMaps = new HashMap<>();
    final Map<String, Schedule> schedules = new LinkedHashMap<>();
    final Map<Integer, JsonObject> batches = new LinkedHashMap<>();
    final Map<String, Voucher> vouchers = new LinkedHashMap<>();
    final Map<String, Card> cards = new LinkedHashMap<>();
    final Map<String, User> users = new LinkedHashMap<>();
    final Map<String, String> tokens = new HashMap<>();
    final Map<String, String> codes = new HashMap<>();
    final Map<String, LocalDateTime> codeTimes = new HashMap<>();
    final List<Order> orders = new ArrayList<>();
    final Map<Integer, Trans> trans = new LinkedHashMap<>();
    final Map<String, Upload> uploads = new HashMap<>();
    final Set<String> imageNames = new HashSet<>();
    final Map<Integer, Integer> readNums = new HashMap<>();
    int seq;

    Store(JsonObject seed) {
        this.seed = seed;
        for (JsonElement e : seed.getAsJsonArray("cities")) put(cities, e.getAsJsonObject());
        for (JsonElement e : seed.getAsJsonArray("movies")) put(movies, e.getAsJsonObject());
        for (JsonElement e : seed.getAsJsonArray("voucherBatches")) put(batches, e.getAsJsonObject());
        JsonObject layouts = seed.getAsJsonObject("layouts");
        for (JsonElement e : seed.getAsJsonArray("cinemas")) {
            JsonObject c = e.getAsJsonObject();
            put(cinemas, c);
            for (JsonElement h : c.getAsJsonArray("halls")) {
                JsonObject hall = h.getAsJsonObject();
                put(halls, hall);
                seatMaps.put(hall.get("id").getAsInt(), buildSeats(layouts.getAsJsonObject(hall.get("layout").getAsString())));
            }
        }
        // Schedules: one per show time and day offset, ids numbered in seed order.
        int id = 1001;
        for (JsonObject c : cinemas.values()) {
            for (JsonElement e : c.getAsJsonArray("shows")) {
                JsonObject show = e.getAsJsonObject();
                JsonObject movie = movies.get(show.get("movieId").getAsInt());
                for (JsonElement d : show.getAsJsonArray("days")) {
                    for (JsonElement t : show.getAsJsonArray("times")) {
                        Schedule s = new Schedule();
                        s.id = String.valueOf(id++);
                        s.cinemaId = c.get("id").getAsInt();
                        s.movieId = movie.get("id").getAsInt();
                        s.hallId = show.get("hallId").getAsInt();
                        s.start = LocalDateTime.of(today.plusDays(d.getAsInt()), LocalTime.parse(t.getAsString()));
                        s.end = s.start.plusMinutes(movie.get("length").getAsInt());
                        s.price = cents(show.get("price").getAsDouble());
                        s.standardPrice = cents(show.get("standardPrice").getAsDouble());
                        s.language = show.get("language").getAsString();
                        s.screenType = show.get("screenType").getAsString();
                        // Roughly one seat in eight was sold before the server started.
                        for (Seat seat : seatMaps.get(s.hallId)) {
                            int h = (s.id + (seat.group != null ? seat.group : seat.id)).hashCode();
                            h = (h ^ (h >>> 16)) * 0x85ebca6b;
                            h = (h ^ (h >>> 13)) * 0xc2b2ae35;
                            if (Math.floorMod(h ^ (h >>> 16), 8) == 0) s.sold.add(seat.id);
                        }
                        schedules.put(s.id, s);
                    }
                }
            }
        }
        for (JsonElement e : seed.getAsJsonArray("vouchers")) {
            JsonObject o = e.getAsJsonObject();
            Voucher v = new Voucher();
            v.id = vouchers.size() + 1;
            v.number = o.get("number").getAsString();
            v.batchId = o.get("batchId").getAsInt();
            v.phone = str(o, "phone");
            v.stopped = o.has("stopped") && o.get("stopped").getAsBoolean();
            vouchers.put(v.number, v);
        }
        for (JsonElement e : seed.getAsJsonArray("vipCards")) {
            JsonObject o = e.getAsJsonObject();
            Card c = new Card();
            c.number = o.get("cardNumber").getAsString();
            c.name = o.get("batch_name").getAsString();
            c.money = cents(o.get("money").getAsDouble());
            c.phone = str(o, "phone");
            cards.put(c.number, c);
        }
        for (JsonElement e : seed.getAsJsonArray("users")) {
            JsonObject o = e.getAsJsonObject();
            User u = user(o.get("phone").getAsString());
            u.nickname = str(o, "nickname");
            u.name = str(o, "name");
            u.sex = str(o, "sex");
            u.birthday = str(o, "birthday");
            u.headUrl = str(o, "headUrl");
            for (JsonElement w : o.getAsJsonArray("wants")) u.wants.add(w.getAsInt());
        }
        // Orders of earlier days, paid in full (refunds are made on the server's side).
        for (JsonElement e : seed.getAsJsonArray("orders")) {
            JsonObject o = e.getAsJsonObject();
            Order order = new Order();
            order.phone = o.get("phone").getAsString();
            order.status = o.get("status").getAsInt();
            order.schedule = schedules.get(o.get("scheduleId").getAsString());
            for (JsonElement seatId : o.getAsJsonArray("seatIds")) {
                order.seatIds.add(seatId.getAsString());
                order.seatNames.add(seat(order.schedule, seatId.getAsString()).name);
            }
            order.payType = 1;
            order.total = order.discountTotal = order.paid = order.schedule.price * order.seatIds.size();
            order.time = order.payTime = LocalDateTime.now().withNano(0).minusDays(o.get("daysAgo").getAsInt());
            add(order);
        }
        // Every /img/<name> written anywhere in the seed is served as a placeholder.
        Matcher m = Pattern.compile("/img/([A-Za-z0-9_.-]+\\.png)").matcher(seed.toString());
        while (m.find()) imageNames.add(m.group(1));
    }

    /** Adds an order, its id and number taken from its place in the list and its time. */
    void add(Order o) {
        o.id = orders.size() + 1;
        o.no = o.time.format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")) + String.format("%04d", o.id);
        o.lockFlag = "LK" + o.id;
        orders.add(o);
    }

    private static void put(Map<Integer, JsonObject> map, JsonObject o) {
        map.put(o.get("id").getAsInt(), o);
    }

    /**
     * Seats of a layout: rows × cols, gap columns are aisles, missing seats are left out, the lover
     * row is paired left/right, vip rows form the VIP area. Seat numbers count seats only.
     */
    private static List<Seat> buildSeats(JsonObject l) {
        Set<Integer> gaps = ints(l.getAsJsonArray("gapCols"));
        Set<Integer> vip = ints(l.getAsJsonArray("vipRows"));
        Set<String> missing = new HashSet<>();
        for (JsonElement e : l.getAsJsonArray("missing")) missing.add(e.getAsString());
        int loverRow = l.get("loverRow").getAsInt();
        List<Seat> list = new ArrayList<>();
        for (int r = 1; r <= l.get("rows").getAsInt(); r++) {
            int no = 0;
            Seat open = null;
            for (int c = 1; c <= l.get("cols").getAsInt(); c++) {
                if (gaps.contains(c)) {
                    open = null;
                    continue;
                }
                if (missing.contains(r + "-" + c)) {
                    no++;
                    open = null;
                    continue;
                }
                Seat s = new Seat();
                s.row = r;
                s.col = c;
                s.no = ++no;
                s.id = r + "_" + c;
                s.name = r + "排" + s.no + "座";
                s.vip = vip.contains(r);
                if (r == loverRow) {
                    // Pairs inside one block; an odd seat left at a block end stays a normal seat.
                    if (open == null) {
                        open = s;
                    } else {
                        open.flag = 1;
                        s.flag = 2;
                        s.group = open.group = "g" + open.id;
                        open = null;
                    }
                }
                list.add(s);
            }
        }
        return list;
    }

    private static Set<Integer> ints(JsonArray a) {
        Set<Integer> set = new LinkedHashSet<>();
        for (JsonElement e : a) set.add(e.getAsInt());
        return set;
    }

    static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    static long cents(double yuan) {
        return Math.round(yuan * 100);
    }

    static double yuan(long cents) {
        return cents / 100.0;
    }

    User user(String phone) {
        User u = users.get(phone);
        if (u == null) {
            u = new User();
            u.phone = phone;
            users.put(phone, u);
        }
        return u;
    }

    LocalDate openDate(JsonObject movie) {
        return today.plusDays(movie.get("openDays").getAsInt());
    }

    boolean opened(JsonObject movie) {
        return !openDate(movie).isAfter(LocalDate.now());
    }

    boolean inCity(JsonObject movie, int cityId) {
        for (JsonElement e : movie.getAsJsonArray("cityIds")) if (e.getAsInt() == cityId) return true;
        return false;
    }

    /** Schedules still open for sale (start in the future), in time order. */
    List<Schedule> upcoming(Integer cityId, Integer cinemaId, Integer movieId) {
        LocalDateTime now = LocalDateTime.now();
        List<Schedule> list = new ArrayList<>();
        for (Schedule s : schedules.values()) {
            if (!s.start.isAfter(now)) continue;
            if (cinemaId != null && s.cinemaId != cinemaId) continue;
            if (movieId != null && s.movieId != movieId) continue;
            if (cityId != null && cinemas.get(s.cinemaId).get("cityId").getAsInt() != cityId) continue;
            list.add(s);
        }
        list.sort((a, b) -> a.start.compareTo(b.start));
        return list;
    }

    /** 1 buy now, 2 presale (not open yet but scheduled), 3 want-to-see only. */
    int saleType(JsonObject movie, Integer cityId) {
        if (opened(movie)) return 1;
        return upcoming(cityId, null, movie.get("id").getAsInt()).isEmpty() ? 3 : 2;
    }

    int likeNum(JsonObject movie) {
        int n = movie.get("likeNum").getAsInt();
        for (User u : users.values()) if (u.wants.contains(movie.get("id").getAsInt())) n++;
        return n;
    }

    /** Seat state in a schedule: 1 free, 0 sold, 2 locked by a live unpaid order. */
    int seatStatus(Schedule s, String seatId) {
        if (s.sold.contains(seatId)) return 0;
        for (Order o : orders) {
            if (o.schedule == s && o.status == Order.UNPAID && o.seatIds.contains(seatId)) return 2;
        }
        return 1;
    }

    Seat seat(Schedule s, String seatId) {
        for (Seat seat : seatMaps.get(s.hallId)) if (seat.id.equals(seatId)) return seat;
        return null;
    }

    /** Ids out of "1", "1,2", "[\"1\",\"2\"]" or "1|2". */
    static List<String> ids(String text) {
        List<String> list = new ArrayList<>();
        if (text == null) return list;
        Matcher m = Pattern.compile("[A-Za-z0-9_-]+").matcher(text);
        while (m.find()) list.add(m.group());
        return list;
    }

    static boolean matches(JsonObject rule, String id) {
        if (rule == null) return true;
        String op = rule.get("operand").getAsString();
        boolean in = false;
        for (JsonElement e : rule.getAsJsonArray("value")) in |= e.getAsString().equals(id);
        return "ALL".equals(op) || ("IN".equals(op) ? in : !in);
    }

    /** One bookable seat of a hall. */
    static final class Seat {
        int row, col, no, flag;
        String id, name, group;
        boolean vip;
    }

    /** One show of a movie in a hall. sold holds seats sold before start and by paid orders. */
    static final class Schedule {
        String id, language, screenType;
        int cinemaId, movieId, hallId;
        LocalDateTime start, end;
        long price, standardPrice;
        final Set<String> sold = new HashSet<>();
    }

    static final class User {
        String phone, nickname, name, sex, birthday, headUrl, unionId, appOpenId;
        final Set<Integer> wants = new LinkedHashSet<>();
    }

    static final class Voucher {
        String number, phone;
        int id, batchId, lockedBy;
        boolean stopped, used;
    }

    static final class Card {
        String number, name, phone;
        long money;
    }

    /** A discount use reserved by LOCKACTIVE; state 0 reserved, 1 used, 2 cancelled. */
    static final class Trans {
        int id, planId, quantity, state;
        long reduce;
        String phone, scheduleId;
    }

    static final class Upload {
        String type;
        byte[] bytes;
    }

    /** A seat order. Status codes follow the app: 2 unpaid, 4 cancelled, 1 issued, 8 refunded. */
    static final class Order {
        static final int ISSUED = 1, UNPAID = 2, CANCELLED = 4, REFUNDED = 8;
        int id, transId, payType, status;
        String no, lockFlag, phone, planName, code, prepayId;
        Schedule schedule;
        List<String> seatIds = new ArrayList<>();
        List<String> seatNames = new ArrayList<>();
        List<String> voucherNos = new ArrayList<>();
        long total, discountTotal, voucherReduce, paid;
        LocalDateTime time, payTime;
    }
}
