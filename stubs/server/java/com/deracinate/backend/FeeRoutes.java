/*
 * Registers admin HTTP routes on the Backend that read and write Store collections: instalments,
 * fee payments, store purchases, carts and reminders. Every handler calls request.user() before
 * anything else. Date windows come from range, period or between, which build half-open [start,
 * end) UTC pairs, and within tests stored timestamps against them. Marking an instalment paid
 * through the update route calls pay, which writes a fee payment with a numbered receipt. The
 * dashboard, stats, report and revenue routes then total, sort or bucket those payments and
 * purchases. getFeeReport renders the payments into a one-page PDF, puts it into b.uploads and
 * returns its address.
 */
package com.deracinate.backend;

// Admin fees and revenue: fee plans stored for a student or for every student of a batch (a
// recurring plan becomes its series of instalments), and instalments edited or re-dated.

import static com.deracinate.backend.Store.str;
import static com.deracinate.backend.Store.message;
import static com.deracinate.backend.Store.answer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

final class FeeRoutes {
    private static final DateTimeFormatter UTC = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");

    private FeeRoutes() {}

    static void register(Backend b) {
        Store store = b.store;
        b.route("admin/fees/storeStudentInstallment", request -> {
            request.user();
            String studentId = request.field("studentId");
            if (store.find("users", "_id", studentId) == null) throw new Backend.Failure(404, "No such student");
            int made = store(store, request.body(), request.field("orgId"), request.field("batchId"), studentId);
            return message(made + " installment(s) created");
        });
        b.route("admin/fees/storeBatchInstallment", request -> {
            request.user();
            String batchId = request.field("batchId");
            JsonObject batch = store.find("batches", "_id", batchId);
            if (batch == null) throw new Backend.Failure(404, "No such batch");
            List<String> students = new ArrayList<>();
            JsonElement users = batch.get("users");
            if (users != null && users.isJsonArray()) users.getAsJsonArray().forEach(u -> students.add(u.getAsString()));
            if (students.isEmpty()) throw new Backend.Failure(400, "The batch has no students");
            for (String studentId : students) store(store, request.body(), request.field("orgId"), batchId, studentId);
            return message("Installments created for " + students.size() + " student(s)");
        });
        // Edits one instalment; moving its dates is how a due fee is re-dated.
        b.route("admin/fees/updateStudentInstallment", request -> {
            request.user();
            JsonObject fee = store.find("installments", "_id", request.field("studentFeeId"));
            if (fee == null) throw new Backend.Failure(404, "No such installment");
            JsonObject body = request.body();
            boolean wasPaid = fee.has("status") && fee.get("status").getAsBoolean();
            for (String field : new String[] {"amount", "description", "paymentType", "paymentDate", "reminderDate", "status"}) {
                JsonElement value = body.get(field);
                if (value != null && !value.isJsonNull()) fee.add(field, value);
            }
            fee.addProperty("paymentDate", utc(str(fee, "paymentDate")));
            fee.addProperty("reminderDate", utc(str(fee, "reminderDate")));
            if (!wasPaid && fee.get("status").getAsBoolean()) pay(store, fee);
            return message("Installment updated");
        });

        // ----- Fee dashboard: totals, pending fees, payments and chart for "thisWeek" or "thisYear" -----
        b.route("admin/fees/dashboard/totalRevenue", request -> {
            request.user();
            ZonedDateTime[] range = range(request.query("dateRange"));
            double total = 0;
            for (JsonObject t : payments(store, request.field("orgId"), range)) total += t.get("amount").getAsDouble();
            JsonObject answer = new JsonObject();
            answer.addProperty("totalRevenue", total);
            return answer;
        });
        b.route("admin/fees/dashboard/pendingFees", request -> {
            request.user();
            double total = 0;
            for (JsonObject fee : pending(store, request.field("orgId"), range(request.query("dateRange")))) total += fee.get("amount").getAsDouble();
            JsonObject answer = new JsonObject();
            answer.addProperty("totalPendingFees", total);
            return answer;
        });
        // Each student with an unpaid instalment due in the range gets one reminder.
        b.route("admin/fees/dashboard/notifyPendingStudents", request -> {
            request.user();
            java.util.Set<String> students = new java.util.LinkedHashSet<>();
            for (JsonObject fee : pending(store, request.field("orgId"), range(request.query("dateRange")))) students.add(str(fee, "studentId"));
            if (students.isEmpty()) throw new Backend.Failure(404, "No pending fees in this period");
            for (String studentId : students) {
                JsonObject reminder = new JsonObject();
                reminder.addProperty("studentId", studentId);
                reminder.addProperty("orgId", request.field("orgId"));
                reminder.addProperty("sentAt", UTC.format(ZonedDateTime.now(ZoneOffset.UTC)));
                store.add("feeReminders", reminder);
            }
            return message("Reminder sent to " + students.size() + " student(s)");
        });
        b.route("admin/fees/dashboard/transactions", request -> {
            request.user();
            List<JsonObject> list = payments(store, request.field("orgId"), range(request.query("dateRange")));
            list.sort((x, y) -> str(y, "created_at").compareTo(str(x, "created_at")));
            int limit = Integer.parseInt(request.query("pageLimit"));
            com.google.gson.JsonArray items = new com.google.gson.JsonArray();
            for (JsonObject t : list.subList(0, Math.min(limit, list.size()))) items.add(transaction(store, t));
            return answer("latestTransactions", items);
        });
        b.route("admin/fees/dashboard/chart", request -> {
            request.user();
            String format = request.query("dataFormat");
            ZonedDateTime[] range = range(format);
            boolean week = "thisWeek".equals(format);
            String[] labels = week ? new String[] {"Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat"}
                    : new String[] {"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"};
            double[] sums = new double[labels.length];
            for (JsonObject t : payments(store, request.field("orgId"), range)) {
                ZonedDateTime at = parse(str(t, "created_at"));
                sums[week ? at.getDayOfWeek().getValue() % 7 : at.getMonthValue() - 1] += t.get("amount").getAsDouble();
            }
            com.google.gson.JsonArray data = new com.google.gson.JsonArray();
            for (int i = 0; i < labels.length; i++) {
                JsonObject point = new JsonObject();
                point.addProperty("x", labels[i]);
                point.addProperty("y", sums[i]);
                data.add(point);
            }
            return answer("rangedData", data);
        });
        b.route("fetchFeeReceipt", request -> {
            request.user();
            JsonObject t = store.find("feeTransactions", "_id", request.field("feeTransactionId"));
            if (t == null) throw new Backend.Failure(404, "No such transaction");
            JsonObject answer = new JsonObject();
            answer.add("receiptNo", t.get("receiptNo"));
            answer.addProperty("userName", userName(store, str(t, "studentId")));
            answer.add("description", t.get("description"));
            answer.add("amount", t.get("amount"));
            answer.add("created_at", t.get("created_at"));
            return answer;
        });
        registerStats(b);
        registerRevenue(b);
        registerProductRevenue(b);
    }

    /** Store sales ("Order History"): purchases of the institute's products in a start..end range (UTC timestamps). */
    static void registerRevenue(Backend b) {
        Store store = b.store;
        b.route("admin/fetchProductPurchaseTotals", request -> {
            request.user();
            String orgId = request.field("orgId");
            List<JsonObject> list = purchases(store, orgId, between(request));
            int inCarts = 0;
            for (JsonObject cart : store.where("carts", c -> orgId.equals(str(c, "orgId")))) {
                if (cart.has("products")) inCarts += cart.getAsJsonArray("products").size();
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("totalAmount", sum(list));
            answer.addProperty("totalProductCount", list.size());
            answer.addProperty("totalItemsInStudentCart", inCarts);
            return answer;
        });
        // The latest five purchases, or all of them with all=true.
        b.route("admin/fetchTransactionHistory", request -> {
            request.user();
            List<JsonObject> list = purchases(store, request.field("orgId"), between(request));
            list.sort((x, y) -> str(y, "created_at").compareTo(str(x, "created_at")));
            if (!Boolean.parseBoolean(request.query("all")) && list.size() > 5) list = list.subList(0, 5);
            com.google.gson.JsonArray items = new com.google.gson.JsonArray();
            for (JsonObject p : list) {
                JsonObject item = new JsonObject();
                item.addProperty("userName", userName(store, str(p, "userId")));
                JsonObject product = store.find("storeProducts", "_id", str(p, "productId"));
                item.addProperty("title", product == null ? "" : str(product, "title"));
                item.add("amount", p.get("amount"));
                item.add("date", p.get("created_at"));
                items.add(item);
            }
            return answer("studentHistory", items);
        });
        b.route("admin/fetchDateWiseDataForChart", request -> {
            request.user();
            String[] days = {"SUN", "MON", "TUE", "WED", "THU", "FRI", "SAT"};
            java.util.Map<String, Double> week = new java.util.LinkedHashMap<>();
            java.util.Map<String, Double> month = new java.util.LinkedHashMap<>();
            java.util.Map<String, Double> year = new java.util.LinkedHashMap<>();
            for (JsonObject p : purchases(store, request.field("orgId"), between(request))) {
                ZonedDateTime at = parse(str(p, "created_at"));
                double amount = p.get("amount").getAsDouble();
                week.merge(days[at.getDayOfWeek().getValue() % 7], amount, Double::sum);
                month.merge(String.valueOf(at.getDayOfMonth()), amount, Double::sum);
                year.merge(at.getMonth().getDisplayName(java.time.format.TextStyle.FULL, java.util.Locale.ENGLISH), amount, Double::sum);
            }
            JsonObject answer = new JsonObject();
            answer.add("weeklyCount", counts(week, "week"));
            answer.add("monthlyCount", counts(month, "day"));
            answer.add("yearlyCount", counts(year, "month"));
            return answer;
        });
        // Change against the period of the same length just before, in percent (100 when nothing came before).
        b.route("admin/fetchLastWeekRevenueAmount", request -> {
            request.user();
            ZonedDateTime[] range = between(request);
            double now = sum(purchases(store, request.field("orgId"), range));
            double before = sum(purchases(store, request.field("orgId"), before(range)));
            JsonObject answer = new JsonObject();
            answer.addProperty("totalRevenueProft", change(now, before));
            return answer;
        });
        b.route("admin/fetchLastWeekProductSold", request -> {
            request.user();
            ZonedDateTime[] range = between(request);
            int now = purchases(store, request.field("orgId"), range).size();
            int before = purchases(store, request.field("orgId"), before(range)).size();
            JsonObject answer = new JsonObject();
            answer.addProperty("totalProductSold", (int) change(now, before));
            return answer;
        });
        // Reminds every student with items left in the institute's cart.
        b.route("admin/sendPushNotificationForCart", request -> {
            request.user();
            String orgId = request.field("orgId");
            int sent = 0;
            for (JsonObject cart : store.where("carts", c -> orgId.equals(str(c, "orgId")) && c.has("products") && c.getAsJsonArray("products").size() > 0)) {
                JsonObject reminder = new JsonObject();
                reminder.addProperty("userId", str(cart, "userId"));
                reminder.addProperty("orgId", orgId);
                reminder.addProperty("sentAt", UTC.format(ZonedDateTime.now(ZoneOffset.UTC)));
                store.add("cartReminders", reminder);
                sent++;
            }
            if (sent == 0) throw new Backend.Failure(404, "No student has items in the cart");
            return message("Notification sent to " + sent + " student(s)");
        });
    }

    /** Store sales per product, one product's buyers, and the latest sales, for "weekly" (the last 7 days), "yearly" (this year) or start..end days (dd-MM-yyyy, both included). */
    static void registerProductRevenue(Backend b) {
        Store store = b.store;
        b.route("admin/revenue/products", request -> {
            request.user();
            java.util.Map<String, JsonObject> byProduct = new java.util.LinkedHashMap<>();
            for (JsonObject p : purchases(store, request.query("orgId"), period(request))) {
                JsonObject item = byProduct.computeIfAbsent(str(p, "productId"), id -> {
                    JsonObject row = new JsonObject();
                    row.addProperty("productId", id);
                    row.addProperty("title", productTitle(store, id));
                    row.addProperty("count", 0);
                    row.addProperty("amount", 0.0);
                    return row;
                });
                item.addProperty("count", item.get("count").getAsInt() + 1);
                item.addProperty("amount", item.get("amount").getAsDouble() + p.get("amount").getAsDouble());
            }
            List<JsonObject> rows = new ArrayList<>(byProduct.values());
            rows.sort((x, y) -> Double.compare(y.get("amount").getAsDouble(), x.get("amount").getAsDouble()));
            return answer("inventory", Store.array(rows));
        });
        b.route("admin/revenue/productInfo", request -> {
            request.user();
            String productId = request.query("productId");
            if (store.find("storeProducts", "_id", productId) == null) throw new Backend.Failure(404, "No such product");
            List<JsonObject> list = purchases(store, request.query("orgId"), period(request));
            list.removeIf(p -> !productId.equals(str(p, "productId")));
            list.sort((x, y) -> str(y, "created_at").compareTo(str(x, "created_at")));
            com.google.gson.JsonArray buyers = new com.google.gson.JsonArray();
            for (JsonObject p : list) {
                JsonObject row = new JsonObject();
                row.addProperty("name", userName(store, str(p, "userId")));
                row.add("amount", p.get("amount"));
                row.add("date", p.get("created_at"));
                buyers.add(row);
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("title", productTitle(store, productId));
            answer.addProperty("units_sold", list.size());
            answer.add("inventory", buyers);
            return answer;
        });
        b.route("admin/revenue/top", request -> {
            request.user();
            String orgId = request.query("orgId");
            List<JsonObject> list = store.where("storePurchases", p -> orgId.equals(str(p, "orgId")));
            list.sort((x, y) -> str(y, "created_at").compareTo(str(x, "created_at")));
            com.google.gson.JsonArray rows = new com.google.gson.JsonArray();
            for (JsonObject p : list.subList(0, Math.min(5, list.size()))) {
                JsonObject row = new JsonObject();
                row.addProperty("name", userName(store, str(p, "userId")));
                row.addProperty("title", productTitle(store, str(p, "productId")));
                row.add("amount", p.get("amount"));
                row.add("date", p.get("created_at"));
                rows.add(row);
            }
            return answer("transactions", rows);
        });
    }

    private static ZonedDateTime[] period(Backend.Request request) {
        ZonedDateTime today = ZonedDateTime.now(ZoneOffset.UTC).truncatedTo(java.time.temporal.ChronoUnit.DAYS);
        if (request.query.containsKey("filter")) {
            switch (request.query("filter")) {
                case "weekly": return new ZonedDateTime[] {today.minusDays(6), today.plusDays(1)};
                case "yearly": return range("thisYear");
                default: throw new Backend.Failure(400, "Unknown filter " + request.query("filter"));
            }
        }
        DateTimeFormatter day = DateTimeFormatter.ofPattern("dd-MM-yyyy");
        return new ZonedDateTime[] {java.time.LocalDate.parse(request.query("start"), day).atStartOfDay(ZoneOffset.UTC),
                java.time.LocalDate.parse(request.query("end"), day).plusDays(1).atStartOfDay(ZoneOffset.UTC)};
    }

    private static String productTitle(Store store, String id) {
        JsonObject product = store.find("storeProducts", "_id", id);
        return product == null ? "" : str(product, "title");
    }

    private static ZonedDateTime[] between(Backend.Request request) {
        return new ZonedDateTime[] {parse(request.field("start")), parse(request.field("end"))};
    }

    private static ZonedDateTime[] before(ZonedDateTime[] range) {
        java.time.Duration length = java.time.Duration.between(range[0], range[1]);
        return new ZonedDateTime[] {range[0].minus(length), range[0]};
    }

    private static List<JsonObject> purchases(Store store, String orgId, ZonedDateTime[] range) {
        return new ArrayList<>(store.where("storePurchases", p -> orgId.equals(str(p, "orgId")) && within(str(p, "created_at"), range)));
    }

    private static double sum(List<JsonObject> list) {
        double total = 0;
        for (JsonObject p : list) total += p.get("amount").getAsDouble();
        return total;
    }

    private static double change(double now, double before) {
        if (before == 0) return now > 0 ? 100 : 0;
        return (now - before) * 100 / before;
    }

    private static com.google.gson.JsonArray counts(java.util.Map<String, Double> sums, String key) {
        com.google.gson.JsonArray array = new com.google.gson.JsonArray();
        sums.forEach((label, amount) -> {
            JsonObject item = new JsonObject();
            item.addProperty(key, label);
            item.addProperty("amount", (int) Math.round(amount));
            array.add(item);
        });
        return array;
    }

    /** Fee statistics: collected payments of a period, unpaid instalments and the actions on them, the report. */
    static void registerStats(Backend b) {
        Store store = b.store;
        b.route("admin/fees/stats/totalRevenue", request -> {
            request.user();
            return total(payments(store, request.field("orgId"), range(request.query("dateRange"))));
        });
        b.route("admin/fees/stats/transactions", request -> {
            request.user();
            return transactions(store, payments(store, request.field("orgId"), range(request.query("dateRange"))));
        });
        // The custom-range calls carry no institute: they cover every institute the caller administers.
        b.route("admin/fees/stats/customTotalRevenue", request -> total(adminPayments(store, request)));
        b.route("admin/fees/stats/customTransactions", request -> transactions(store, adminPayments(store, request)));
        b.route("admin/fees/pendingStudentFees", request -> {
            request.user();
            List<JsonObject> fees = unpaid(store, request.field("orgId"), request.field("filter"));
            fees.sort((x, y) -> str(x, "paymentDate").compareTo(str(y, "paymentDate")));
            com.google.gson.JsonArray items = new com.google.gson.JsonArray();
            for (JsonObject fee : fees) {
                JsonObject item = new JsonObject();
                item.addProperty("id", str(fee, "_id"));
                item.addProperty("name", userName(store, str(fee, "studentId")));
                for (String field : new String[] {"amount", "description", "paymentDate", "paymentType", "status"}) item.add(field, fee.get(field));
                items.add(item);
            }
            return answer("pendingFees", items);
        });
        b.route("admin/fees/totalPendingFee", request -> {
            request.user();
            double total = 0;
            for (JsonObject fee : unpaid(store, request.field("orgId"), request.field("filter"))) total += fee.get("amount").getAsDouble();
            JsonObject answer = new JsonObject();
            answer.addProperty("totalPendingFees", total);
            return answer;
        });
        b.route("admin/fees/notifyStudentFee", request -> {
            request.user();
            JsonObject fee = installment(store, request.field("studentFeeId"));
            if (paid(fee)) throw new Backend.Failure(400, "This installment is already paid");
            JsonObject reminder = new JsonObject();
            reminder.addProperty("studentId", str(fee, "studentId"));
            reminder.addProperty("orgId", str(fee, "orgId"));
            reminder.addProperty("studentFeeId", str(fee, "_id"));
            reminder.addProperty("sentAt", UTC.format(ZonedDateTime.now(ZoneOffset.UTC)));
            store.add("feeReminders", reminder);
            return message("Reminder sent to " + userName(store, str(fee, "studentId")));
        });
        b.route("admin/fees/deleteStudentFee", request -> {
            request.user();
            JsonObject fee = installment(store, request.field("studentFeeId"));
            if (paid(fee)) throw new Backend.Failure(400, "A paid installment can't be deleted");
            store.remove("installments", str(fee, "_id"));
            return message("Installment deleted");
        });
        // Moves an unpaid instalment's payment and reminder dates.
        b.route("admin/fees/modifyStudentFeeDate", request -> {
            request.user();
            JsonObject fee = installment(store, request.field("studentFeeId"));
            if (paid(fee)) throw new Backend.Failure(400, "This installment is already paid");
            ZonedDateTime payment = parse(request.field("paymentDate"));
            ZonedDateTime reminder = parse(request.field("reminderDate"));
            if (reminder.isAfter(payment)) throw new Backend.Failure(400, "The reminder must come before the payment date");
            fee.addProperty("paymentDate", UTC.format(payment));
            fee.addProperty("reminderDate", UTC.format(reminder));
            return message("Payment date updated");
        });
        // A PDF listing the period's payments and their total, served back at the returned address.
        b.route("getFeeReport", request -> {
            request.user();
            JsonObject body = request.body();
            ZonedDateTime[] range = body.has("dateRange") ? range(request.field("dateRange"))
                    : new ZonedDateTime[] {parse(request.field("startDate")), parse(request.field("endDate")).plusDays(1)};
            List<JsonObject> list = payments(store, request.field("orgId"), range);
            list.sort((x, y) -> str(x, "created_at").compareTo(str(y, "created_at")));
            List<String> lines = new ArrayList<>();
            lines.add("Fee report " + range[0].toLocalDate() + " to " + range[1].minusDays(1).toLocalDate());
            lines.add("");
            double total = 0;
            for (JsonObject t : list) {
                lines.add(str(t, "created_at").substring(0, 10) + "  " + str(t, "receiptNo") + "  " + userName(store, str(t, "studentId"))
                        + "  Rs. " + t.get("amount").getAsDouble());
                total += t.get("amount").getAsDouble();
            }
            lines.add("");
            lines.add(list.size() + " payments, total Rs. " + total);
            String path = "files/reports/fee-report-" + java.util.UUID.randomUUID().toString().substring(0, 8) + ".pdf";
            b.uploads.put(path, pdf(lines));
            JsonObject answer = new JsonObject();
            answer.addProperty("pdfUrl", "http://" + request.host + "/" + path);
            return answer;
        });
    }

    private static JsonObject total(List<JsonObject> payments) {
        double total = 0;
        for (JsonObject t : payments) total += t.get("amount").getAsDouble();
        JsonObject answer = new JsonObject();
        answer.addProperty("totalRevenue", total);
        return answer;
    }

    private static JsonObject transactions(Store store, List<JsonObject> list) {
        list.sort((x, y) -> str(y, "created_at").compareTo(str(x, "created_at")));
        com.google.gson.JsonArray items = new com.google.gson.JsonArray();
        for (JsonObject t : list) {
            JsonObject item = new JsonObject();
            item.addProperty("userName", userName(store, str(t, "studentId")));
            item.add("createdAt", t.get("created_at"));
            item.add("amount", t.get("amount"));
            items.add(item);
        }
        return answer("latestTransactions", items);
    }

    /** Payments from the query's start day to its end day, both included, at the institutes the caller administers. */
    private static List<JsonObject> adminPayments(Store store, Backend.Request request) {
        JsonObject user = request.user();
        java.util.Set<String> orgs = new java.util.HashSet<>();
        if (user.has("organisations")) {
            for (JsonElement o : user.getAsJsonArray("organisations")) {
                if (o.getAsJsonObject().get("role").getAsInt() == 2) orgs.add(str(o.getAsJsonObject(), "orgId"));
            }
        }
        ZonedDateTime[] range = {parse(request.query("start")), parse(request.query("end")).plusDays(1)};
        return new ArrayList<>(store.where("feeTransactions", t -> orgs.contains(str(t, "orgId")) && within(str(t, "created_at"), range)));
    }

    /** Unpaid instalments: "pending" ones fall due today or later, "defaulters" are already overdue. */
    private static List<JsonObject> unpaid(Store store, String orgId, String filter) {
        ZonedDateTime today = ZonedDateTime.now(ZoneOffset.UTC).truncatedTo(java.time.temporal.ChronoUnit.DAYS);
        boolean overdue;
        switch (filter) {
            case "pending": overdue = false; break;
            case "defaulters": overdue = true; break;
            default: throw new Backend.Failure(400, "Unknown filter " + filter);
        }
        return store.where("installments", f -> orgId.equals(str(f, "orgId")) && !paid(f)
                && parse(str(f, "paymentDate")).isBefore(today) == overdue);
    }

    private static JsonObject installment(Store store, String id) {
        JsonObject fee = store.find("installments", "_id", id);
        if (fee == null) throw new Backend.Failure(404, "No such installment");
        return fee;
    }

    private static boolean paid(JsonObject fee) {
        return fee.has("status") && !fee.get("status").isJsonNull() && fee.get("status").getAsBoolean();
    }

    /** A one-page PDF (Helvetica) with the given lines. */
    static byte[] pdf(List<String> lines) {
        StringBuilder text = new StringBuilder("BT /F1 11 Tf 14 TL 50 800 Td\n");
        for (String line : lines) {
            text.append('(').append(line.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")).append(") Tj T*\n");
        }
        text.append("ET");
        String[] objects = {
            "<< /Type /Catalog /Pages 2 0 R >>",
            "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
            "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 4 0 R >> >> /Contents 5 0 R >>",
            "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>",
            "<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream"
        };
        StringBuilder out = new StringBuilder("%PDF-1.4\n");
        int[] offsets = new int[objects.length];
        for (int i = 0; i < objects.length; i++) {
            offsets[i] = out.length();
            out.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int xref = out.length();
        out.append("xref\n0 ").append(objects.length + 1).append("\n0000000000 65535 f \n");
        for (int offset : offsets) out.append(String.format("%010d 00000 n \n", offset));
        out.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        return out.toString().getBytes(java.nio.charset.StandardCharsets.ISO_8859_1);
    }

    /** Stores the request's instalments for one student; a recurring one becomes its whole series. */
    private static int store(Store store, JsonObject body, String orgId, String batchId, String studentId) {
        JsonElement items = body.get("instalments");
        if (items == null || !items.isJsonArray() || items.getAsJsonArray().size() == 0) {
            throw new Backend.Failure(400, "Add at least one installment");
        }
        int made = 0;
        for (JsonElement element : items.getAsJsonArray()) {
            JsonObject item = element.getAsJsonObject();
            boolean recurring = item.has("recurring") && !item.get("recurring").isJsonNull() && item.get("recurring").getAsBoolean();
            int count = recurring ? Integer.parseInt(str(item, "instalmentCount")) : 1;
            int every = recurring ? Integer.parseInt(str(item, "frequency")) : 0;
            String unit = str(item, "frequencyType");
            ZonedDateTime payment = parse(str(item, "paymentDate"));
            ZonedDateTime reminder = parse(str(item, "reminderDate"));
            if (item.get("amount") == null || item.get("amount").getAsDouble() <= 0) throw new Backend.Failure(400, "Enter the amount");
            for (int i = 0; i < count; i++) {
                JsonObject fee = new JsonObject();
                fee.addProperty("studentId", studentId);
                fee.addProperty("batchId", batchId);
                fee.addProperty("orgId", orgId);
                fee.addProperty("amount", item.get("amount").getAsDouble());
                fee.addProperty("description", count > 1 ? str(item, "description") + " (" + (i + 1) + "/" + count + ")" : str(item, "description"));
                fee.addProperty("paymentType", str(item, "paymentType"));
                fee.addProperty("paymentDate", UTC.format(shift(payment, unit, every * i)));
                fee.addProperty("reminderDate", UTC.format(shift(reminder, unit, every * i)));
                fee.addProperty("studentPayable", item.has("studentPayable") && item.get("studentPayable").getAsBoolean());
                fee.addProperty("status", false);
                store.add("installments", fee);
                made++;
            }
        }
        return made;
    }

    /** A paid instalment becomes a fee payment with its own receipt number. */
    private static void pay(Store store, JsonObject fee) {
        JsonObject t = new JsonObject();
        t.addProperty("orgId", str(fee, "orgId"));
        t.addProperty("studentId", str(fee, "studentId"));
        t.addProperty("studentFeeId", str(fee, "_id"));
        t.addProperty("description", str(fee, "description"));
        t.add("amount", fee.get("amount"));
        t.addProperty("created_at", UTC.format(ZonedDateTime.now(ZoneOffset.UTC)));
        t.addProperty("receiptNo", "RCPT-" + (store.list("feeTransactions").size() + 1001));
        store.add("feeTransactions", t);
    }

    /** [start, end) of today, this week (Sunday first), this month or this year, in UTC. */
    static ZonedDateTime[] range(String dateRange) {
        ZonedDateTime today = ZonedDateTime.now(ZoneOffset.UTC).truncatedTo(java.time.temporal.ChronoUnit.DAYS);
        switch (dateRange) {
            case "thisWeek": {
                ZonedDateTime start = today.minusDays(today.getDayOfWeek().getValue() % 7);
                return new ZonedDateTime[] {start, start.plusWeeks(1)};
            }
            case "thisYear": {
                ZonedDateTime start = today.withDayOfYear(1);
                return new ZonedDateTime[] {start, start.plusYears(1)};
            }
            case "today": return new ZonedDateTime[] {today, today.plusDays(1)};
            case "thisMonth": {
                ZonedDateTime start = today.withDayOfMonth(1);
                return new ZonedDateTime[] {start, start.plusMonths(1)};
            }
            default: throw new Backend.Failure(400, "Unknown date range " + dateRange);
        }
    }

    private static boolean within(String date, ZonedDateTime[] range) {
        if (date.isEmpty()) return false;
        ZonedDateTime at = parse(date);
        return !at.isBefore(range[0]) && at.isBefore(range[1]);
    }

    private static List<JsonObject> payments(Store store, String orgId, ZonedDateTime[] range) {
        return new ArrayList<>(store.where("feeTransactions", t -> orgId.equals(str(t, "orgId")) && within(str(t, "created_at"), range)));
    }

    private static List<JsonObject> pending(Store store, String orgId, ZonedDateTime[] range) {
        return store.where("installments", f -> orgId.equals(str(f, "orgId"))
                && !(f.has("status") && f.get("status").getAsBoolean()) && within(str(f, "paymentDate"), range));
    }

    private static JsonObject transaction(Store store, JsonObject t) {
        JsonObject item = new JsonObject();
        item.addProperty("feeTransactionId", str(t, "_id"));
        item.addProperty("userName", userName(store, str(t, "studentId")));
        item.add("created_at", t.get("created_at"));
        item.add("amount", t.get("amount"));
        return item;
    }

    private static String userName(Store store, String id) {
        JsonObject user = store.find("users", "_id", id);
        return user == null ? "" : str(user, "name");
    }

    private static ZonedDateTime shift(ZonedDateTime date, String unit, int amount) {
        switch (unit) {
            case "Week": return date.plusWeeks(amount);
            case "Day": return date.plusDays(amount);
            default: return date.plusMonths(amount);
        }
    }

    /** A date as the app sends it: a full UTC timestamp or a plain day. */
    static ZonedDateTime parse(String text) {
        if (text.isEmpty()) throw new Backend.Failure(400, "Select a date");
        if (text.length() == 10) return java.time.LocalDate.parse(text).atStartOfDay(ZoneOffset.UTC);
        return Instant.parse(text).atZone(ZoneOffset.UTC);
    }

    static String utc(String text) {
        return UTC.format(parse(text));
    }

}
