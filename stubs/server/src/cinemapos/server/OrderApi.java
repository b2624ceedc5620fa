// Stand-in for the cinema API server (not available): seat maps, discount and seat locks, unpaid
// orders with their countdown, vouchers on orders, ticket issue and the WeChat prepay step. The
// billing part is a stand-in: PAYAPP never marks an order paid; only ApiServer.markPaid does.
package cinemapos.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.Duration;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

final class OrderApi {

    static final int MAX_SEATS = 4;
    private static final SecureRandom RANDOM = new SecureRandom();
    private final Store st;
    private final UserApi users;

    OrderApi(Store st, UserApi users) {
        this.st = st;
        this.users = users;
    }

    void register(Map<String, ApiServer.Handler> routes) {
        routes.put("getseat", this::seats);
        routes.put("getactive", this::getActive);
        routes.put("lockactive", this::lockActive);
        routes.put("cancleactive", this::cancelActive);
        routes.put("lockseat", this::lockSeat);
        routes.put("unpay", this::unpaid);
        routes.put("inactive", this::unlockSeat);
        routes.put("getvoucher", this::orderVouchers);
        routes.put("lockvoucher", this::lockVouchers);
        routes.put("ticket", this::ticket);
        routes.put("payapp", this::payApp);
        routes.put("order", this::orders);
        routes.put("ticketstatus", this::ticketStatus);
        routes.put("ticketinfo", this::ticketInfo);
    }

    private static String hex(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        return String.format("%0" + bytes * 2 + "x", new BigInteger(1, b));
    }

    /** Cancels unpaid orders whose lock time has run out. Runs before every request. */
    static void expire(Store st) {
        LocalDateTime now = LocalDateTime.now();
        for (Store.Order o : st.orders) {
            if (o.status == Store.Order.UNPAID && !deadline(st, o).isAfter(now)) cancel(st, o);
        }
    }

    private static LocalDateTime deadline(Store st, Store.Order o) {
        return o.time.plusSeconds(st.seed.get("lockSeconds").getAsInt());
    }

    /** Order becomes 4 (cancelled): its seats are free again, its discount and vouchers released. */
    static void cancel(Store st, Store.Order o) {
        o.status = Store.Order.CANCELLED;
        if (st.trans.containsKey(o.transId)) st.trans.get(o.transId).state = 2;
        for (Store.Voucher v : st.vouchers.values()) if (v.lockedBy == o.id) v.lockedBy = 0;
    }

    /** Issues the tickets of an unpaid order: seats sold, vouchers used, a pickup code. */
    private static void issue(Store st, Store.Order o, int payType, long paid) {
        o.status = Store.Order.ISSUED;
        o.payType = payType;
        o.paid = paid;
        o.payTime = LocalDateTime.now().withNano(0);
        o.code = String.format("%08d", RANDOM.nextInt(100000000));
        o.schedule.sold.addAll(o.seatIds);
        Store.Trans t = st.trans.get(o.transId);
        if (t != null) t.state = payType == 2 ? 1 : 2;
        for (Store.Voucher v : st.vouchers.values()) {
            if (v.lockedBy == o.id) {
                v.used = payType == 3;
                v.lockedBy = 0;
            }
        }
        ApiServer.log("order " + o.no + " issued, paid " + Store.yuan(paid) + ", code " + o.code);
    }

    static boolean markPaid(Store st, String orderNo) {
        expire(st);
        Store.Order o = find(st, orderNo);
        if (o == null || o.status != Store.Order.UNPAID) return false;
        int type = o.payType == 0 ? 1 : o.payType;
        issue(st, o, type, due(o, type));
        return true;
    }

    /** Amount still to pay for a pay type: 1 full, 2 with the activity, 3 after vouchers, 4 card. */
    private static long due(Store.Order o, int type) {
        if (type == 2) return o.transId > 0 ? o.discountTotal : o.total;
        if (type == 3) return Math.max(o.total - o.voucherReduce, 0);
        return o.total;
    }

    private static Store.Order find(Store st, String orderNo) {
        for (Store.Order o : st.orders) if (o.no.equals(orderNo)) return o;
        return null;
    }

    private Store.Order ownOrder(ApiServer.Req r, Store.User u) {
        Store.Order o = find(st, r.s("orderNo"));
        if (o == null && !r.s("orderId").isEmpty()) {
            for (Store.Order x : st.orders) if (String.valueOf(x.id).equals(r.s("orderId"))) o = x;
        }
        return o != null && o.phone.equals(u.phone) ? o : null;
    }

    private JsonObject movieOf(Store.Schedule s) {
        return st.movies.get(s.movieId);
    }

    /** Seat map in the shape of bean/TaobaoSeats, plus the same seats as bean/SeatBean's record. */
    private Object seats(ApiServer.Req r) {
        Store.Schedule s = st.schedules.get(r.s("schedule_id"));
        JsonObject result = new JsonObject();
        JsonObject res = Out.obj("result", result, "request_id", hex(8));
        JsonObject top = Out.obj("film_data_third_party_seat_map_response", res);
        if (s == null || !s.start.isAfter(LocalDateTime.now())) {
            result.addProperty("return_code", "1");
            result.addProperty("return_message", "场次不存在或已停止售票");
            return top;
        }
        List<Store.Seat> list = st.seatMaps.get(s.hallId);
        int maxRow = 0, maxCol = 0, minCol = Integer.MAX_VALUE, sold = 0;
        JsonArray seats = new JsonArray();
        for (Store.Seat seat : list) {
            int status = st.seatStatus(s, seat.id);
            if (status != 1) sold++;
            maxRow = Math.max(maxRow, seat.row);
            maxCol = Math.max(maxCol, seat.col);
            minCol = Math.min(minCol, seat.col);
            seats.add(Out.obj("area", seat.vip ? "VIP区" : "普通区", "column", seat.col, "ext_id", seat.id,
                    "flag", seat.flag, "left_px", seat.col * 30, "name", seat.name, "row", seat.row,
                    "row_name", String.valueOf(seat.row), "status", status, "top_px", seat.row * 30));
        }
        String hall = st.halls.get(s.hallId).get("name").getAsString();
        // A hall with seats missing from its grid sends a pixel layout (regular false): left_px/top_px.
        String layout = st.halls.get(s.hallId).get("layout").getAsString();
        boolean regular = st.seed.getAsJsonObject("layouts").getAsJsonObject(layout).getAsJsonArray("missing").size() == 0;
        JsonObject rule = Out.obj("top_charge_rule", Out.arr(Arrays.asList(Out.obj("min_time_line", 120, "total_charge", 0))));
        result.addProperty("return_code", "0");
        result.add("return_value", Out.obj("min_top_px", 30, "min_left_px", minCol * 30, "max_left_px", maxCol * 30,
                "max_top_px", maxRow * 30, "max_can_buy", MAX_SEATS, "max_column", maxCol, "max_row", maxRow,
                "min_column", minCol, "min_row", 1, "notice", "锁座后请在" + st.seed.get("lockSeconds").getAsInt() / 60 + "分钟内完成支付",
                "refund_rule", Out.obj("charge_rules", rule, "min_user_change_time", 120), "regular", regular,
                "seat_count", list.size(), "seats", Out.obj("seat", seats), "sold_count", sold, "tip_message", hall + "银幕"));
        // bean/SeatBean shape: every grid cell, "R" for aisles (sta N too); sta N free / L taken.
        JsonArray sts = new JsonArray();
        for (int row = 1; row <= maxRow; row++) {
            for (int col = 1; col <= maxCol; col++) {
                Store.Seat seat = null;
                for (Store.Seat x : list) if (x.row == row && x.col == col) seat = x;
                JsonObject o = Out.obj("lr", String.valueOf(row - 1), "lc", String.valueOf(col - 1), "bad", "N");
                if (seat == null) {
                    o.addProperty("set", "R");
                    o.addProperty("sta", "N");
                } else {
                    o.addProperty("set", seat.flag > 0 ? "L" : "H");
                    o.addProperty("sec", seat.id);
                    o.addProperty("sta", st.seatStatus(s, seat.id) == 1 ? "N" : "L");
                    o.addProperty("pr", String.valueOf(seat.row));
                    o.addProperty("pc", String.valueOf(seat.no));
                    o.addProperty("aid", seat.vip ? "2" : "1");
                    o.addProperty("gid", seat.group == null ? "" : seat.group);
                    o.addProperty("ms", seat.vip ? "1" : "0");
                }
                sts.add(o);
            }
        }
        top.add("record", Out.obj("cc", hall, "member", false, "sts", sts,
                "ars", Out.arr(Arrays.asList(Out.obj("nam", "普通区", "aid", "1"), Out.obj("nam", "VIP区", "aid", "2")))));
        return top;
    }

    /** The activity with the largest reduction covering the movie and cinema, or null. */
    private JsonObject activity(String movieId, String cinemaId, int planId) {
        JsonObject best = null;
        for (JsonElement e : st.seed.getAsJsonArray("activities")) {
            JsonObject a = e.getAsJsonObject();
            if (planId > 0 && a.get("id").getAsInt() != planId) continue;
            if (!Store.matches(a.getAsJsonObject("movies"), movieId) || !Store.matches(a.getAsJsonObject("cinemas"), cinemaId)) continue;
            if (best == null || a.get("reduce").getAsLong() > best.get("reduce").getAsLong()) best = a;
        }
        return best;
    }

    private JsonObject plan(int id) {
        for (JsonElement e : st.seed.getAsJsonArray("activities")) {
            if (e.getAsJsonObject().get("id").getAsInt() == id) return e.getAsJsonObject();
        }
        return null;
    }

    /** Per-seat price after the best activity (cents); empty body when none applies. */
    private Object getActive(ApiServer.Req r) {
        Store.Schedule s = st.schedules.get(r.s("scheduleId"));
        String movieId = s != null ? String.valueOf(s.movieId) : r.s("movieId");
        String cinemaId = s != null ? String.valueOf(s.cinemaId) : r.s("cinemaId");
        JsonObject a = activity(movieId, cinemaId, 0);
        if (a == null) return "";
        long amount = s != null ? s.price : (long) r.d("orderAmount", 0);
        return Out.obj("discountPlanId", a.get("id"), "discountPlanName", a.get("name"),
                "discountAmount", Math.max(amount - a.get("reduce").getAsLong(), 0),
                "maxQuantityPerOrder", a.get("maxQuantityPerOrder"), "orderAmount", amount);
    }

    /** Reserves the activity for quantity seats of a schedule; the seat lock then uses the id. */
    private Object lockActive(ApiServer.Req r) {
        Store.User u = UserApi.auth(st, r);
        if (u == null) return UserApi.denied(r);
        Store.Schedule s = st.schedules.get(r.s("scheduleId"));
        if (s == null) return Out.status(404, "场次不存在");
        JsonObject a = activity(String.valueOf(s.movieId), String.valueOf(s.cinemaId), r.i("discountPlanId", -1));
        if (a == null) return Out.status(404, "该场次没有此优惠活动");
        int quantity = r.i("quantity", 0);
        if (quantity < 1 || quantity > a.get("maxQuantityPerOrder").getAsInt()) {
            return Out.status(400, "每单最多优惠" + a.get("maxQuantityPerOrder").getAsInt() + "张");
        }
        Store.Trans t = new Store.Trans();
        t.id = st.trans.size() + 1;
        t.planId = a.get("id").getAsInt();
        t.quantity = quantity;
        t.reduce = a.get("reduce").getAsLong();
        t.phone = u.phone;
        t.scheduleId = s.id;
        st.trans.put(t.id, t);
        JsonObject o = Out.status(200, "ok");
        o.addProperty("discountTransId", t.id);
        return o;
    }

    /** DELETE {transId}/locks: gives the activity back; an unpaid order then pays full price. */
    private Object cancelActive(ApiServer.Req r) {
        Store.User u = UserApi.auth(st, r);
        if (u == null) return UserApi.denied(r);
        String[] parts = r.rest.split("/");
        Store.Trans t = st.trans.get(r.num(parts[0]));
        if (t == null || !t.phone.equals(u.phone)) return Out.status(404, "优惠锁定不存在");
        if (t.state == 1) return Out.status(409, "优惠已使用");
        t.state = 2;
        for (Store.Order o : st.orders) {
            if (o.transId == t.id && o.status == Store.Order.UNPAID) {
                o.transId = 0;
                o.discountTotal = o.total;
                o.planName = null;
            }
        }
        return Out.status(200, "已取消优惠");
    }

    private Store.Order liveOrder(Store.User u) {
        for (Store.Order o : st.orders) if (o.phone.equals(u.phone) && o.status == Store.Order.UNPAID) return o;
        return null;
    }

    private static JsonObject fail(int code, String msg) {
        return Out.obj("resultCode", code, "errorMsg", msg, "status_code", code, "message", msg);
    }

    /** Locks free seats of a schedule into a new unpaid order (one live order per user). */
    private Object lockSeat(ApiServer.Req r) {
        Store.User u = UserApi.auth(st, r);
        if (u == null) return UserApi.denied(r);
        Store.Schedule s = st.schedules.get(r.s("schedule_id"));
        if (s == null || !s.start.isAfter(LocalDateTime.now())) return fail(404, "场次不存在或已停止售票");
        if (liveOrder(u) != null) return fail(405, "您还有一笔未支付的订单");
        LinkedHashSet<String> ids = new LinkedHashSet<>(Arrays.asList(r.s("seat_ids").split("\\|")));
        ids.remove("");
        if (ids.isEmpty() || ids.size() > MAX_SEATS) return fail(400, "每单可选1到" + MAX_SEATS + "个座位");
        if (!r.s("seat_num").isEmpty() && r.i("seat_num", -1) != ids.size()) return fail(400, "座位数量不符");
        Store.Order o = new Store.Order();
        for (String id : ids) {
            Store.Seat seat = st.seat(s, id);
            if (seat == null) return fail(407, "座位不存在：" + id);
            if (st.seatStatus(s, id) != 1) return fail(407, seat.name + "已售出");
            o.seatIds.add(id);
            o.seatNames.add(seat.name);
        }
        o.total = s.price * ids.size();
        o.discountTotal = o.total;
        Store.Trans t = st.trans.get(r.i("discountTransId", -1));
        if (t != null) {
            if (!t.phone.equals(u.phone) || t.state != 0 || !t.scheduleId.equals(s.id)) return fail(409, "优惠活动已失效，请重新选座");
            int n = Math.min(t.quantity, ids.size());
            o.discountTotal = o.total - Math.min(t.reduce, s.price) * n;
            o.transId = t.id;
            o.planName = plan(t.planId).get("name").getAsString();
        }
        o.time = LocalDateTime.now().withNano(0);
        o.phone = u.phone;
        o.schedule = s;
        o.status = Store.Order.UNPAID;
        st.add(o);
        o.lockFlag += hex(4);
        JsonObject res = orderJson(o);
        res.addProperty("resultCode", 1);
        res.addProperty("errorMsg", "锁座成功");
        return res;
    }

    /** Order fields as bean UnPayBean, TicketOrderBean and LockResponseBean read them. */
    private JsonObject orderJson(Store.Order o) {
        Store.Schedule s = o.schedule;
        JsonObject c = st.cinemas.get(s.cinemaId), m = movieOf(s);
        long left = o.status == Store.Order.UNPAID ? Math.max(Duration.between(LocalDateTime.now(), deadline(st, o)).getSeconds(), 0) : 0;
        return Out.obj("id", o.id, "ticketNo", o.no, "orderNo", o.no, "lockFlag", o.lockFlag, "status", o.status,
                "quantity", o.seatIds.size(), "cinemaId", s.cinemaId, "cinemaName", c.get("name"), "movieId", s.movieId,
                "movieName", m.get("name"), "scheduleId", s.id, "hallName", st.halls.get(s.hallId).get("name"),
                "seatName", String.join(" ", o.seatNames), "seatIds", String.join("|", o.seatIds),
                "unitPrice", Store.yuan(s.price), "totalPrice", Store.yuan(o.total),
                "totalDiscountPrice", Store.yuan(o.discountTotal), "reduceAmount", Store.yuan(o.total - o.discountTotal),
                "discountTransId", o.transId, "discountPlanName", o.planName == null ? "" : o.planName,
                "voucherReduce", Store.yuan(o.voucherReduce), "voucherNumbers", String.join(",", o.voucherNos),
                "orderTime", o.time.format(Store.DT), "start_time", s.start.format(Store.DHM), "language", s.language,
                "screen_type", s.screenType, "bannervsmallurl", m.get("bannerVsmallUrl"), "bannerVsmallUrl", m.get("bannerVsmallUrl"),
                "countdown", left, "expireTime", deadline(st, o).format(Store.DT), "payType", o.payType,
                "paidAmount", Store.yuan(o.paid), "code", o.code == null ? "" : o.code,
                "paymentTime", o.payTime == null ? "" : o.payTime.format(Store.DT));
    }

    private Object unpaid(ApiServer.Req r) {
        Store.User u = UserApi.auth(st, r);
        if (u == null) return UserApi.denied(r);
        JsonArray a = new JsonArray();
        Store.Order o = liveOrder(u);
        if (o != null) a.add(orderJson(o));
        return a;
    }

    private Object unlockSeat(ApiServer.Req r) {
        Store.User u = UserApi.auth(st, r);
        if (u == null) return UserApi.denied(r);
        for (Store.Order o : st.orders) {
            if (o.lockFlag.equals(r.s("lock_seat_apply_key")) && o.phone.equals(u.phone) && o.status == Store.Order.UNPAID) {
                cancel(st, o);
                return Out.status(200, "已取消锁座");
            }
        }
        return Out.status(410, "订单不存在或已失效");
    }

    /** Why a voucher cannot serve an order (null when it can). */
    private String unusable(Store.Voucher v, Store.Schedule s, String cityId, String cinemaId, String movieId,
                            long total, int orderId) {
        JsonObject b = st.batches.get(v.batchId);
        if (v.used || v.stopped || users.expired(v)) return "优惠券已失效";
        if (v.lockedBy != 0 && v.lockedBy != orderId) return "优惠券已被其他订单锁定";
        if (!Store.matches(b.getAsJsonObject("city"), cityId) || !Store.matches(b.getAsJsonObject("cinema"), cinemaId)
                || !Store.matches(b.getAsJsonObject("movie"), movieId)
                || !Store.matches(b.getAsJsonObject("schedule"), s == null ? "" : s.id)) {
            return "不适用于该影片或影院";
        }
        if (b.get("useType").getAsInt() == 2 && total < b.get("discountThreshold").getAsLong()) return "未达到使用门槛";
        return null;
    }

    /** Reduction of one voucher on an order with this per-seat price (cents). */
    private long reduction(Store.Voucher v, long unit) {
        JsonObject b = st.batches.get(v.batchId);
        return b.get("useType").getAsInt() == 1 ? Math.min(b.get("exchangePrice").getAsLong(), unit) : b.get("discountPrice").getAsLong();
    }

    /** The user's live vouchers for an order; validate 0 usable, 1 not. */
    private Object orderVouchers(ApiServer.Req r) {
        Store.User u = UserApi.auth(st, r);
        if (u == null) return UserApi.denied(r);
        Store.Schedule s = st.schedules.get(r.s("scheduleId"));
        String cinemaId = s != null ? String.valueOf(s.cinemaId) : r.s("cinemaId");
        String movieId = s != null ? String.valueOf(s.movieId) : r.s("movieId");
        String cityId = s != null ? st.cinemas.get(s.cinemaId).get("cityId").getAsString() : r.s("cityId");
        long total = (long) r.d("totalPrice", 0);
        int quantity = Math.max(r.i("quantity", 1), 1);
        Store.Order own = liveOrder(u);
        JsonArray a = new JsonArray();
        for (Store.Voucher v : st.vouchers.values()) {
            if (!u.phone.equals(v.phone) || v.used || v.stopped || users.expired(v)) continue;
            JsonObject b = st.batches.get(v.batchId);
            String why = unusable(v, s, cityId, cinemaId, movieId, total, own == null ? 0 : own.id);
            a.add(Out.obj("voucherId", v.id, "voucherNumber", v.number, "voucherName", b.get("name"), "batchId", v.batchId,
                    "applyCinemas", b.get("applyCinemas"), "expireDate", users.expireDate(b).format(Store.DAY),
                    "useType", b.get("useType"), "discountPrice", (double) reduction(v, total / quantity),
                    "validate", why == null ? 0 : 1, "reason", why == null ? "" : why));
        }
        return a;
    }

    /**
     * Locks the listed vouchers to the order (validate "0"), or with no voucherNumber gives back
     * the ones it holds (validate "5"). Other validate values refuse with a message.
     */
    private Object lockVouchers(ApiServer.Req r) {
        Store.User u = UserApi.auth(st, r);
        if (u == null) return UserApi.denied(r);
        Store.Order o = ownOrder(r, u);
        if (o == null || o.status != Store.Order.UNPAID) return Out.obj("validate", "3", "message", "订单不存在或已失效");
        List<String> numbers = new ArrayList<>();
        for (String n : r.s("voucherNumber").split(",")) if (!n.trim().isEmpty()) numbers.add(n.trim());
        if (numbers.isEmpty()) {
            boolean held = !o.voucherNos.isEmpty();
            releaseVouchers(o);
            return Out.obj("validate", held ? "5" : "0", "message", held ? "已还原优惠券" : "没有锁定的优惠券");
        }
        Store.Schedule s = o.schedule;
        String cityId = st.cinemas.get(s.cinemaId).get("cityId").getAsString();
        int type = 0;
        long reduce = 0;
        for (String n : numbers) {
            Store.Voucher v = st.vouchers.get(n);
            if (v == null || !u.phone.equals(v.phone)) return Out.obj("validate", "1", "message", "优惠券" + n + "不存在");
            String why = unusable(v, s, cityId, String.valueOf(s.cinemaId), String.valueOf(s.movieId), o.total, o.id);
            if (why != null) return Out.obj("validate", "1", "message", "优惠券" + n + why);
            int t = st.batches.get(v.batchId).get("useType").getAsInt();
            if (type != 0 && t != type) return Out.obj("validate", "2", "message", "兑换券和抵值券不能同时使用");
            type = t;
            reduce += reduction(v, s.price);
        }
        if (type == 2 && numbers.size() > 1) return Out.obj("validate", "2", "message", "抵值券每笔订单限用1张");
        if (type == 1 && numbers.size() > o.seatIds.size()) return Out.obj("validate", "2", "message", "兑换券数量不能超过票数");
        releaseVouchers(o);
        for (String n : numbers) st.vouchers.get(n).lockedBy = o.id;
        o.voucherNos.addAll(numbers);
        o.voucherReduce = Math.min(reduce, o.total);
        return Out.obj("validate", "0", "message", "优惠券已锁定", "reduceAmount", Store.yuan(o.voucherReduce),
                "amount", Store.yuan(due(o, 3)));
    }

    private void releaseVouchers(Store.Order o) {
        for (Store.Voucher v : st.vouchers.values()) if (v.lockedBy == o.id) v.lockedBy = 0;
        o.voucherNos.clear();
        o.voucherReduce = 0;
    }

    /** Issues tickets when nothing is left to pay: vouchers cover it, or type 4 takes it off the VIP cards. */
    private Object ticket(ApiServer.Req r) {
        Store.User u = UserApi.auth(st, r);
        if (u == null) return UserApi.denied(r);
        Store.Order o = ownOrder(r, u);
        if (o == null || o.status != Store.Order.UNPAID) return Out.status(410, "订单不存在或已失效");
        int type = r.i("type", 1);
        if (type == 4) {
            if (UserApi.balance(st, u) < o.total) return Out.status(400, "贵宾卡余额不足");
            long left = o.total;
            for (Store.Card c : st.cards.values()) {
                if (!u.phone.equals(c.phone) || left == 0) continue;
                long take = Math.min(c.money, left);
                c.money -= take;
                left -= take;
            }
            issue(st, o, 4, o.total);
        } else if (due(o, type) == 0) {
            issue(st, o, type, 0);
        } else {
            return Out.status(400, "订单还需支付" + Out.money(due(o, type)) + "元");
        }
        JsonObject res = Out.status(200, "出票成功");
        res.add("data", orderJson(o));
        return res;
    }

    private static String md5(String s) throws Exception {
        byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
        return String.format("%032X", new BigInteger(1, d));
    }

    /** WeChat prepay parameters for the amount due; the order itself stays unpaid. */
    private Object payApp(ApiServer.Req r) throws Exception {
        Store.User u = UserApi.auth(st, r);
        if (u == null) return UserApi.denied(r);
        Store.Order o = ownOrder(r, u);
        if (o == null || o.status != Store.Order.UNPAID) return Out.status(410, "订单不存在或已失效");
        int type = r.i("type", 1);
        if (type == 4) return Out.status(400, "贵宾卡支付请直接出票");
        long amount = due(o, type);
        if (amount == 0) return Out.status(400, "订单无需支付，请直接出票");
        o.payType = type;
        o.prepayId = "wx" + LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")) + hex(8);
        String nonce = r.s("nonceStr").isEmpty() ? hex(16) : r.s("nonceStr");
        String time = String.valueOf(System.currentTimeMillis() / 1000);
        String partner = "cinemapos-stub";
        // The signature is an upper-case MD5 over noncestr, package, partnerid, prepayid and
        // timestamp only, with no appid and no merchant key appended. WeChat Pay's APP signing
        // puts appid among the signed fields and appends "&key=" plus the merchant API key before
        // hashing, so this sign will not verify for a real merchant account.
        String sign = md5("noncestr=" + nonce + "&package=Sign=WXPay&partnerid=" + partner + "&prepayid=" + o.prepayId
                + "&timestamp=" + time);
        JsonObject res = Out.status(200, "ok");
        res.addProperty("partnerId", partner);
        res.addProperty("prepayId", o.prepayId);
        res.addProperty("nonceStr", nonce);
        res.addProperty("timeStamp", time);
        res.addProperty("package_", "Sign=WXPay");
        res.addProperty("sign", sign);
        return res;
    }

    /** All orders of the user, newest first; an optional status parameter filters them. */
    private Object orders(ApiServer.Req r) {
        Store.User u = UserApi.auth(st, r);
        if (u == null) return UserApi.denied(r);
        List<Store.Order> list = new ArrayList<>();
        for (Store.Order o : st.orders) {
            if (o.phone.equals(u.phone) && (r.s("status").isEmpty() || r.s("status").equals(String.valueOf(o.status)))) list.add(o);
        }
        list.sort(Comparator.comparing((Store.Order o) -> o.time).thenComparing(o -> o.id).reversed());
        JsonArray a = new JsonArray();
        for (Store.Order o : list) {
            // The list shows what the order was paid, as its detail does; an unpaid one what UNPAY asks.
            JsonObject j = orderJson(o);
            if (o.status != Store.Order.UNPAID) j.addProperty("totalDiscountPrice", Store.yuan(amount(o)));
            a.add(j);
        }
        return a;
    }

    private static long amount(Store.Order o) {
        return o.status == Store.Order.ISSUED ? o.paid : due(o, o.payType == 0 ? 1 : o.payType);
    }

    private static String statusText(int status) {
        return status == Store.Order.ISSUED ? "出票成功" : status == Store.Order.UNPAID ? "待支付" : "已取消";
    }

    private Object ticketStatus(ApiServer.Req r) {
        Store.User u = UserApi.auth(st, r);
        if (u == null) return UserApi.denied(r);
        Store.Order o = ownOrder(r, u);
        if (o == null) return Out.status(410, "订单不存在");
        JsonObject res = Out.status(200, statusText(o.status));
        res.addProperty("orderNo", o.no);
        res.addProperty("status", o.status);
        return res;
    }

    /** Order detail as bean TicketInfoBean reads it. */
    private Object ticketInfo(ApiServer.Req r) {
        Store.User u = UserApi.auth(st, r);
        if (u == null) return UserApi.denied(r);
        Store.Order o = ownOrder(r, u);
        if (o == null) return Out.status(410, "订单不存在");
        Store.Schedule s = o.schedule;
        JsonObject c = st.cinemas.get(s.cinemaId), m = movieOf(s);
        long amount = amount(o);
        JsonObject res = Out.ok(Out.obj("orderNo", o.no, "status", o.status,
                "movieName", m.get("name"), "movieType", s.language + " " + s.screenType,
                "bannerVSmallUrl", m.get("bannerVsmallUrl"), "time", s.start.format(Store.DHM),
                "cinemaName", c.get("name"), "cinemaAddress", c.get("address"), "cinemaTel", c.get("tel"),
                "hall", st.halls.get(s.hallId).get("name"), "seatList", Out.strings(o.seatNames),
                "code", o.code == null ? "" : o.code, "amount", Store.yuan(amount),
                "discountPrice", Store.yuan(o.total - amount), "paymentTime", o.payTime == null ? "" : o.payTime.format(Store.DT),
                "mobile", u.phone));
        return res;
    }
}
