package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeSet;
import java.util.stream.Collectors;

/**
 * The IOU credit ("白条"). Tables (seed-iou.json):
 * whiteBarUsers {whiteBarUserId, userId, realName, phone, idCard, ..., status 0 under review /
 * 1 approved / 2 refused, note, totalQuota};
 * whiteBarExpenses, the bill lines {expenseRecordsId, userId, martId, orderNo, goodId, goodName,
 * expenseMoney, interestOnArrears, expenseTime, year, month, status 0 unpaid / 1 repaid,
 * deferredPaymentStatus null / 0 under review / 1 granted / 2 refused};
 * whiteBarRepayments, one per repaid line {extensionRecordsId, userId, expenseRecordsId, sumAmount,
 * paymentMethod 0 WeChat / 1 Alipay / 2 balance, realPaymentTime};
 * whiteBarMessages {billMessageId, userId, title, content, status 0 unread / 1 read, createTime};
 * whiteBarAgreements {title, agreementContent};
 * whiteBarSettings {repayDay, postponeRate, overdueRate (a day)}. The open bill period is this
 * month; a month's bill falls due on repayDay of the next month (a postponed line a month later).
 * "smsCodes" holds the code sent to a contact phone, "whiteBarVerified" the phones whose code passed.
 */
final class IouApi {
    private static final Random RANDOM = new Random();
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private IouApi() {
    }

    static void register(StubServer s) {
        // ---- application and audit ----

        // IOUCheckStatusModel: status and note at the top level; no application answers 500, which
        // the Mine tab takes as "not applied" and opens the apply screen.
        s.route("/whitebaruser/getAuditResult", (r, st) -> {
            JsonObject w = account(st, r.user());
            if (w == null) throw ApiError.fail("您还未申请白条");
            return new Reply(null).top("status", Json.num(w, "status")).top("note", Json.str(w, "note"));
        });

        // IOUUserModel.data: 1 for an approved IOU user (the cashier offers IOU pay then)
        s.route("/whitebaruser/judgeIsWhiteBarUser", (r, st) -> {
            JsonObject w = account(st, r.user());
            return w != null && Json.num(w, "status") == 1 ? 1 : 0;
        });

        // AgreementDialog.AgreementModel.data [{title, agreementContent}]
        s.route("/whitebaruser/getWhiteBarAgreementContent", (r, st) -> st.table("whiteBarAgreements"));

        // LoginYZMBean: the app keeps data as the code it was sent
        s.route("/whitebaruser/sendWhiteBarUserCode", (r, st) -> {
            String phone = r.str("phone");
            if (!phone.matches("1[3-9]\\d{9}")) throw ApiError.fail("请输入正确的手机号");
            String code = String.format("%06d", RANDOM.nextInt(1_000_000));
            st.object("smsCodes").addProperty(phone, code);
            return new Reply(code).msg("验证码已发送");
        });

        s.route("/whitebaruser/verifyCode", (r, st) -> {
            String phone = r.need("phone");
            String code = st.smsCode(phone);
            if (code == null || !code.equals(r.str("code"))) throw ApiError.fail("验证码错误");
            st.object("smsCodes").remove(phone);
            st.object("whiteBarVerified").addProperty(phone, true);
            return new Reply(null).msg("验证成功");
        });

        // A refused application may be sent again; a pending or approved one may not.
        s.route("/whitebaruser/insertWhiteBarUser", (r, st) -> {
            JsonObject user = r.user();
            String phone = r.need("phone");
            for (String k : new String[]{"realName", "idCard", "idCardTime", "detailedAddress"}) r.need(k);
            if (!st.object("whiteBarVerified").has(phone)) throw ApiError.fail("请先验证联系人手机号");
            JsonObject w = account(st, user);
            if (w != null && Json.num(w, "status") == 0) throw ApiError.fail("白条申请中，请耐心等待审核");
            if (w != null && Json.num(w, "status") == 1) throw ApiError.fail("您已开通白条");
            if (w == null) {
                w = st.insert("whiteBarUsers", "whiteBarUserId", Json.obj("userId", Json.num(user, "userId"), "totalQuota", 0));
            }
            for (String k : new String[]{"realName", "idCard", "idCardTime", "idCardImg", "idCardImgBack",
                    "idCardImgHand", "phone", "province", "city", "area", "detailedAddress"}) {
                w.addProperty(k, r.str(k));
            }
            w.addProperty("status", 0);
            w.addProperty("note", "");
            w.addProperty("applyTime", LocalDateTime.now().format(TIME));
            st.object("whiteBarVerified").remove(phone);
            return new Reply(null).msg("申请已提交，请等待审核");
        });

        // ---- limit and bills ----

        // IOUDetailModel: quota and the open bill period at the top level
        s.route("/whitebaruser/myLimit", (r, st) -> {
            JsonObject w = approved(st, r.user());
            double total = Json.dbl(w, "totalQuota");
            double used = sum(unpaid(expenses(st, r.user())));
            YearMonth open = YearMonth.now();
            return new Reply(null).top("totalQuota", total).top("usedQuota", Json.money(used))
                    .top("availableQuota", Json.money(total - used))
                    .top("year", String.valueOf(open.getYear())).top("month", String.valueOf(open.getMonthValue()))
                    .top("monthDueDateStr", Json.num(st.object("whiteBarSettings"), "repayDay"));
        });

        // IOUShopListModel.data: the shops the user spent at, with the total spent there
        s.route("/whitebarbill/getUserBill", (r, st) -> {
            Map<String, List<JsonObject>> byMart = new LinkedHashMap<>();
            List<JsonObject> all = expenses(st, r.user());
            all.sort(Comparator.comparing((JsonObject e) -> Json.str(e, "expenseTime")).reversed());
            for (JsonObject e : all) byMart.computeIfAbsent(Json.str(e, "martId"), k -> new ArrayList<>()).add(e);
            List<JsonObject> shops = new ArrayList<>();
            byMart.forEach((martId, list) -> {
                JsonObject mart = st.find("admarts", "martId", martId);
                shops.add(Json.obj("martId", martId, "martName", Json.str(mart, "martName"), "log", Json.str(mart, "log"),
                        "expenseMoney", Json.money(list.stream().mapToDouble(e -> Json.dbl(e, "expenseMoney")).sum())));
            });
            return Json.page(shops, r.num("page", 1), r.num("limit", 12));
        });

        // IOUAllRepayModel: the years with bills at one shop, and the months of the asked year (this
        // month's bill is the open one)
        s.route("/whitebarbill/query", (r, st) -> {
            String martId = r.str("martId");
            List<JsonObject> atMart = expenses(st, r.user()).stream()
                    .filter(e -> martId.isEmpty() || Json.str(e, "martId").equals(martId)).collect(Collectors.toList());
            TreeSet<String> years = new TreeSet<>();
            atMart.forEach(e -> years.add(Json.str(e, "year")));
            String year = years.contains(r.str("year")) ? r.str("year") : years.isEmpty() ? "" : years.last();
            List<JsonObject> inYear = atMart.stream().filter(e -> Json.str(e, "year").equals(year)).collect(Collectors.toList());
            YearMonth thisMonth = YearMonth.now();
            JsonArray months = new JsonArray();
            for (int m = 1; m <= 12; m++) {
                String month = String.valueOf(m);
                List<JsonObject> lines = inYear.stream().filter(e -> Json.str(e, "month").equals(month)).collect(Collectors.toList());
                if (lines.isEmpty()) continue;
                boolean current = YearMonth.of(Integer.parseInt(year), m).equals(thisMonth);
                double open = sum(unpaid(lines));
                months.add(Json.obj("month", m, "year", Integer.parseInt(year), "billAmount", sum(lines),
                        "noRepayTotalAmount", open, "isCurrentMonth", current ? 1 : 0,
                        "status", current ? 3 : open > 0 ? 0 : 1));
            }
            return new Reply(months).top("year", new ArrayList<>(years))
                    .top("noRepayTotalAmount", sum(unpaid(inYear)))
                    .top("repaidTotalAmount", sum(repaid(inYear)))
                    .top("isExistExtensionRecord", repaid(inYear).isEmpty() ? 0 : 1);
        });

        // IOUBillModel: the unpaid lines of one month (and shop), totals at the top level
        s.route("/whitebarbill/detail", (r, st) -> {
            List<JsonObject> lines = month(st, r);
            JsonArray data = new JsonArray();
            for (JsonObject e : unpaid(lines)) {
                data.add(Json.obj("expenseRecordsId", Json.str(e, "expenseRecordsId"),
                        "deferredPaymentStatus", e.get("deferredPaymentStatus"), "goodName", Json.str(e, "goodName"),
                        "interestOnArrears", Json.dbl(e, "interestOnArrears"), "shouldRepayAmount", owed(e),
                        "expenseTimeStr", Json.str(e, "expenseTime")));
            }
            int month = r.num("month", 1);
            return new Reply(data).top("noRepayTotalAmount", sum(unpaid(lines)))
                    .top("repaidTotalAmount", sum(repaid(lines)))
                    .top("repaymentDate", (month % 12 + 1) + "月" + Json.num(st.object("whiteBarSettings"), "repayDay") + "日")
                    .top("isExistExtensionRecord", repaid(lines).isEmpty() ? 0 : 1);
        });

        // IOUResponseModel: checks the chosen lines before the cashier opens with their total
        s.route("/whitebarbill/toRepayInBill", (r, st) -> {
            List<JsonObject> lines = chosen(st, r.user(), r.need("expenseRecordsIds"));
            return new Reply(null).msg("请支付").top("noRepayTotalAmount", sum(lines));
        });

        // The cashier's balance payment of IOU lines (expenseRecordsIds "a_b"): takes the money from
        // the user's balance (MoneyApi's) and marks the lines repaid, one repayment record each.
        s.route("/userbalanceoperaterecords/balanceRepaymentWhiteBarOrder", (r, st) -> {
            JsonObject user = r.user();
            List<JsonObject> lines = chosen(st, user, r.need("expenseRecordsIds"));
            MoneyApi.spend(st, user, r.str("balancePassword"), sum(lines));
            repay(st, user, lines, 2);
            return new Reply(null).msg("还款成功");
        });

        // ---- extension (postpone) ----

        // IOUDelayModel.data: what a postpone of one line costs
        s.route("/whitebaruser/postponeExplain", (r, st) -> {
            JsonObject e = line(st, r.user(), r.need("expenseRecordsId"));
            JsonObject set = st.object("whiteBarSettings");
            // postponed, the line falls due a month later
            String due = due(st, e).plusMonths(1).toString();
            return Json.obj("postponeMoney", owed(e), "shouldRepayTime", due,
                    "interestOnArrears", Json.money(Json.dbl(e, "expenseMoney") * Json.dbl(set, "postponeRate")));
        });

        s.route("/whitebaruser/whiteBarApplyForPostpone", (r, st) -> {
            JsonObject e = line(st, r.user(), r.need("expenseRrecordsId"));
            JsonElement d = e.get("deferredPaymentStatus");
            if (d != null && !d.isJsonNull() && d.getAsInt() == 0) throw ApiError.fail("延期申请审核中");
            if (d != null && !d.isJsonNull() && d.getAsInt() == 1) throw ApiError.fail("该账单已延期");
            e.addProperty("deferredPaymentStatus", 0);
            return new Reply(null).msg("延期申请已提交");
        });

        // ---- records ----

        // IOUExpenseModel.data: spending by day, newest first
        s.route("/whitebaruser/queryExpenseRecords", (r, st) -> byDay(expenses(st, r.user()), "expenseTime",
                e -> Json.obj("orderNo", Json.str(e, "orderNo"), "goodId", Json.str(e, "goodId"), "goodName", Json.str(e, "goodName"),
                        "expenseMoney", Json.dbl(e, "expenseMoney"), "expenseTimeStr", Json.str(e, "expenseTime"),
                        "expenseRecordsId", Json.str(e, "expenseRecordsId")), r));

        // IOUExtensionModel.data: repayments by day, newest first
        s.route("/whitebaruser/queryExtensionRecords", (r, st) -> byDay(
                st.where("whiteBarRepayments", "userId", Json.str(r.user(), "userId")), "realPaymentTime",
                p -> Json.obj("sumAmount", Json.dbl(p, "sumAmount"), "realPaymentTime", Json.str(p, "realPaymentTime"),
                        "userId", Json.str(p, "userId"), "extensionRecordsId", Json.str(p, "extensionRecordsId")), r));

        // IOUExtensionDetailModel.data
        s.route("/whitebaruser/extensionRecordsDetail", (r, st) -> {
            JsonObject user = r.user();
            JsonObject p = st.find("whiteBarRepayments", "extensionRecordsId", r.need("extensionRecordsId"));
            if (p == null || !Json.str(p, "userId").equals(Json.str(user, "userId"))) throw ApiError.fail("还款记录不存在");
            JsonObject e = st.find("whiteBarExpenses", "expenseRecordsId", Json.str(p, "expenseRecordsId"));
            // overdue interest: a day's rate for each day the line was repaid after it fell due;
            // booked: the line's bill is out (its month is over)
            LocalDate due = due(st, e);
            long late = Math.max(0, ChronoUnit.DAYS.between(due, LocalDate.parse(Json.str(p, "realPaymentTime").substring(0, 10))));
            double overdue = Json.money(Json.dbl(e, "expenseMoney") * Json.dbl(st.object("whiteBarSettings"), "overdueRate") * late);
            boolean booked = YearMonth.of(Json.num(e, "year"), Json.num(e, "month")).isBefore(YearMonth.now());
            return Json.obj("shouldRepayAmountSum", Json.dbl(p, "sumAmount"), "shouldRepayAmount", Json.dbl(e, "expenseMoney"),
                    "shouldRepayOverdueInterest", overdue, "shouldReapyInterestOnArrears", Json.dbl(e, "interestOnArrears"),
                    "actualPaymentTime", Json.str(p, "realPaymentTime"), "expenseRecordsId", Json.str(e, "expenseRecordsId"),
                    "goodName", Json.str(e, "goodName"), "paymentMethod", Json.num(p, "paymentMethod"),
                    "expenseTime", Json.str(e, "expenseTime"),
                    "martName", Json.str(st.find("admarts", "martId", Json.str(e, "martId")), "martName"),
                    "orderNo", Json.str(e, "orderNo"), "bookedSituatio", booked ? "已入账" : "未入账");
        });

        // IOURepayRecodeModel.data: the repayments of one year (month, shop)
        s.route("/whitebarbill/getExtensionRecordsBill", (r, st) -> {
            JsonObject user = r.user();
            List<JsonObject> lines = expenses(st, user).stream()
                    .filter(e -> !r.has("year") || Json.str(e, "year").equals(r.str("year")))
                    .filter(e -> !r.has("month") || Json.str(e, "month").equals(r.str("month")))
                    .filter(e -> !r.has("martId") || Json.str(e, "martId").equals(r.str("martId")))
                    .collect(Collectors.toList());
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject p : st.where("whiteBarRepayments", "userId", Json.str(user, "userId"))) {
                for (JsonObject e : lines) {
                    if (Json.str(e, "expenseRecordsId").equals(Json.str(p, "expenseRecordsId"))) {
                        out.add(Json.obj("extensionRecordsId", Json.str(p, "extensionRecordsId"), "goodName", Json.str(e, "goodName"),
                                "actualRepayAmount", Json.dbl(p, "sumAmount"), "actualPaymentTimeStr", Json.str(p, "realPaymentTime")));
                    }
                }
            }
            out.sort(Comparator.comparing((JsonObject o) -> Json.str(o, "actualPaymentTimeStr")).reversed());
            return Json.page(out, r.num("page", 1), r.num("limit", 10));
        });

        // ---- messages ----

        s.route("/whitebarbill/getBillMessage", (r, st) -> {
            List<JsonObject> list = st.where("whiteBarMessages", "userId", Json.str(r.user(), "userId"));
            list.sort(Comparator.comparing((JsonObject o) -> Json.str(o, "createTime")).reversed());
            return Json.array(list);
        });

        // Reading a message marks it read.
        s.route("/whitebarbill/getBillMessageDetail", (r, st) -> {
            JsonObject m = st.find("whiteBarMessages", "billMessageId", r.need("billMessageId"));
            if (m == null || !Json.str(m, "userId").equals(Json.str(r.user(), "userId"))) throw ApiError.fail("消息不存在");
            m.addProperty("status", 1);
            return m;
        });
    }

    // ---- helpers ----

    private static JsonObject account(Store st, JsonObject user) {
        return st.find("whiteBarUsers", "userId", Json.str(user, "userId"));
    }

    private static JsonObject approved(Store st, JsonObject user) throws ApiError {
        JsonObject w = account(st, user);
        if (w == null || Json.num(w, "status") != 1) throw ApiError.fail("您还未开通白条");
        return w;
    }

    private static List<JsonObject> expenses(Store st, JsonObject user) {
        return st.where("whiteBarExpenses", "userId", Json.str(user, "userId"));
    }

    private static List<JsonObject> unpaid(List<JsonObject> lines) {
        return lines.stream().filter(e -> Json.num(e, "status") == 0).collect(Collectors.toList());
    }

    private static List<JsonObject> repaid(List<JsonObject> lines) {
        return lines.stream().filter(e -> Json.num(e, "status") == 1).collect(Collectors.toList());
    }

    /** The day a line falls due: repayDay of the month after its bill's, a month later when postponed. */
    private static LocalDate due(Store st, JsonObject e) {
        JsonElement d = e.get("deferredPaymentStatus");
        boolean postponed = d != null && !d.isJsonNull() && d.getAsInt() == 1;
        return YearMonth.of(Json.num(e, "year"), Json.num(e, "month")).plusMonths(postponed ? 2 : 1)
                .atDay(Json.num(st.object("whiteBarSettings"), "repayDay"));
    }

    /** What a line costs to repay: the amount spent plus its postpone interest. */
    private static double owed(JsonObject e) {
        return Json.money(Json.dbl(e, "expenseMoney") + Json.dbl(e, "interestOnArrears"));
    }

    private static double sum(List<JsonObject> lines) {
        return Json.money(lines.stream().mapToDouble(IouApi::owed).sum());
    }

    /** The lines of the asked year and month, and shop when given. */
    private static List<JsonObject> month(Store st, Req r) throws ApiError {
        String year = r.need("year"), month = String.valueOf(r.num("month", 0)), martId = r.str("martId");
        return expenses(st, r.user()).stream()
                .filter(e -> Json.str(e, "year").equals(year) && Json.str(e, "month").equals(month))
                .filter(e -> martId.isEmpty() || Json.str(e, "martId").equals(martId))
                .collect(Collectors.toList());
    }

    private static JsonObject line(Store st, JsonObject user, String id) throws ApiError {
        JsonObject e = st.find("whiteBarExpenses", "expenseRecordsId", id);
        if (e == null || !Json.str(e, "userId").equals(Json.str(user, "userId"))) throw ApiError.fail("账单不存在");
        if (Json.num(e, "status") != 0) throw ApiError.fail("该账单已还清");
        return e;
    }

    /** The unpaid lines named by "a_b" (or "a,b"). */
    private static List<JsonObject> chosen(Store st, JsonObject user, String ids) throws ApiError {
        List<JsonObject> lines = new ArrayList<>();
        for (String id : Arrays.asList(ids.split("[_,\\s]+"))) {
            if (!id.isEmpty()) lines.add(line(st, user, id));
        }
        if (lines.isEmpty()) throw ApiError.fail("请勾选需要还款的条目");
        return lines;
    }

    private static void repay(Store st, JsonObject user, List<JsonObject> lines, int method) {
        String now = LocalDateTime.now().format(TIME);
        for (JsonObject e : lines) {
            st.insert("whiteBarRepayments", "extensionRecordsId", Json.obj("userId", Json.num(user, "userId"),
                    "expenseRecordsId", Json.str(e, "expenseRecordsId"), "sumAmount", owed(e),
                    "paymentMethod", method, "realPaymentTime", now));
            e.addProperty("status", 1);
        }
        st.insert("whiteBarMessages", "billMessageId", Json.obj("userId", Json.num(user, "userId"), "title", "还款成功",
                "content", "您已成功还款 " + String.format("%.2f", sum(lines)) + " 元", "status", 0, "createTime", now));
    }

    /** Records grouped by the day of their time field, newest first, paged by day. */
    private static JsonArray byDay(List<JsonObject> records, String timeKey,
                                   java.util.function.Function<JsonObject, JsonObject> item, Req r) {
        records.sort(Comparator.comparing((JsonObject o) -> Json.str(o, timeKey)).reversed());
        Map<String, JsonArray> days = new LinkedHashMap<>();
        for (JsonObject o : records) {
            String t = Json.str(o, timeKey);
            days.computeIfAbsent(t.length() >= 10 ? t.substring(0, 10) : t, k -> new JsonArray()).add(item.apply(o));
        }
        List<JsonObject> out = new ArrayList<>();
        days.forEach((day, list) -> out.add(Json.obj("day", day, "goodList", list)));
        return Json.page(out, r.num("page", 1), r.num("limit", 10));
    }
}
