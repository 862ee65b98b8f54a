package com.deracinate.backend;

// Admin fees and revenue: fee plans stored for a student or for every student of a batch (a
// recurring plan becomes its series of instalments), and instalments edited or re-dated.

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
            JsonObject answer = new JsonObject();
            answer.add("latestTransactions", items);
            return answer;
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
            JsonObject answer = new JsonObject();
            answer.add("rangedData", data);
            return answer;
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

    /** [start, end) of this week (Sunday first) or this year, in UTC. */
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

    static String str(JsonObject item, String field) {
        JsonElement value = item.get(field);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    static JsonObject message(String text) {
        JsonObject answer = new JsonObject();
        answer.addProperty("message", text);
        return answer;
    }
}
