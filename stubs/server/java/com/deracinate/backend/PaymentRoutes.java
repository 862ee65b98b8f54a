// Part of the backend stand-in: payments. Students' installments (due or paid), orders opened for
// an installment, a subscription package, a paid lecture or a fee paid without an account, and
// the callbacks that mark an order paid only with a payment id and signature from the gateway.
package com.deracinate.backend;

import static com.deracinate.backend.Store.message;
import static com.deracinate.backend.Store.str;
import static com.deracinate.backend.LoginRoutes.phone;
import static com.deracinate.backend.Store.bool;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.util.UUID;

final class PaymentRoutes {
    private PaymentRoutes() {
    }

    static void register(Backend b) {
        Store store = b.store;

        // The signed-in student's installments in an organisation, paid and due.
        b.route("fetchStudentFeesDetails", request -> {
            String userId = str(request.user(), "_id");
            String orgId = request.field("orgId");
            JsonArray answer = new JsonArray();
            for (JsonObject fee : store.where("installments", i -> userId.equals(str(i, "studentId")) && orgId.equals(str(i, "orgId")))) {
                JsonObject item = new JsonObject();
                item.addProperty("id", str(fee, "_id"));
                item.add("amount", fee.get("amount"));
                item.addProperty("description", str(fee, "description"));
                item.addProperty("paymentDate", str(fee, "paymentDate"));
                item.addProperty("reminderDate", str(fee, "reminderDate"));
                item.addProperty("status", bool(fee, "status"));
                answer.add(item);
            }
            return answer;
        });

        // An order for one of the student's own due installments.
        b.route("studentPaymentInit", request -> {
            JsonObject user = request.user();
            JsonObject fee = store.find("installments", "_id", request.field("studentFeeId"));
            if (fee == null || !str(user, "_id").equals(str(fee, "studentId"))) throw new Backend.Failure(404, "No such installment");
            if (bool(fee, "status")) throw new Backend.Failure(409, "This installment is already paid");
            JsonObject order = order(store, "installment", str(fee, "_id"), user, str(fee, "orgId"),
                    Math.round(fee.get("amount").getAsDouble()));
            return initiated(order);
        });

        // The gateway's notification that an order was paid (Razorpay's webhook), for orders whose
        // screen does not report the payment itself.
        b.route("razorpay/webhook", request -> {
            JsonObject order = store.find("paymentOrders", "razorpayOrderId", request.field("order_id"));
            if (order == null) throw new Backend.Failure(404, "No such order");
            pay(store, order, request.field("payment_id"), request.field("signature"));
            return message("Payment recorded");
        });

        b.route("fetchSubscriptionPackages", request -> {
            request.user();
            String orgId = request.query("orgId");
            JsonArray answer = new JsonArray();
            for (JsonObject p : store.where("subscriptionPackages", p -> orgId.equals(str(p, "orgId")))) {
                JsonObject item = p.deepCopy();
                item.addProperty("id", str(p, "_id"));
                item.remove("_id");
                answer.add(item);
            }
            return answer;
        });

        b.route("getTransactionInit", request -> {
            JsonObject user = request.user();
            String orgId = request.field("orgId");
            JsonObject pkg = store.find("subscriptionPackages", "_id", request.field("packageId"));
            if (pkg == null || !orgId.equals(str(pkg, "orgId"))) throw new Backend.Failure(404, "No such package");
            JsonObject order = order(store, "subscription", str(pkg, "_id"), user, orgId, Long.parseLong(str(pkg, "amount")));
            JsonObject answer = new JsonObject();
            answer.addProperty("razorpayOrderId", str(order, "razorpayOrderId"));
            answer.add("amount", order.get("amount"));
            return answer;
        });

        // A paid subscription runs for the package's validity from now.
        b.route("getTransactionCallback", request -> {
            JsonObject order = ownOrder(store, request, "razorpay_order_id", "subscription");
            pay(store, order, request.field("razorpay_payment_id"), request.field("razorpay_signature"));
            JsonObject pkg = store.find("subscriptionPackages", "_id", str(order, "refId"));
            JsonObject sub = new JsonObject();
            sub.addProperty("userId", str(order, "userId"));
            sub.addProperty("orgId", str(order, "orgId"));
            sub.addProperty("packageId", str(order, "refId"));
            sub.addProperty("validUntil", Store.iso(Instant.now().plusSeconds(86400L * Long.parseLong(str(pkg, "validity")))));
            store.add("subscriptions", sub);
            return message("Payment successful");
        });

        // A paid live lecture: the order must be the one opened for that lecture.
        b.route("lectureTransactionCallback", request -> {
            JsonObject order = ownOrder(store, request, "razorpay_order_id", "lecture");
            if (!str(order, "refId").equals(request.field("tutorFeeId"))) throw new Backend.Failure(400, "The order is for another lecture");
            pay(store, order, request.field("razorpay_payment_id"), request.field("razorpay_signature"));
            return message("Payment successful");
        });

        // A fee paid without an account (the payer has a session from the OTP step).
        b.route("initPublicPaymentGateway", request -> {
            JsonObject user = request.user();
            String orgId = request.field("orgId");
            if (store.find("organisations", "_id", orgId) == null) throw new Backend.Failure(404, "No such institute");
            long amount = request.body().get("paymentAmount").getAsLong();
            if (amount <= 0) throw new Backend.Failure(400, "Please enter the amount");
            JsonObject order = order(store, "public", "", user, orgId, amount);
            order.addProperty("amountNotes", str(request.body(), "amountNotes"));
            JsonObject answer = new JsonObject();
            answer.addProperty("razorpayOrderId", str(order, "razorpayOrderId"));
            answer.addProperty("amount", amount);
            return answer;
        });

        b.route("callbackPublicPaymentGateway", request -> {
            JsonObject order = ownOrder(store, request, "razorpayOrderId", "public");
            pay(store, order, request.field("razorpayPaymentId"), request.field("razorpaySignature"));
            return message("Payment successful");
        });

        // The institute of an app package, as its public payment page shows it.
        b.route("fetchOrgFromPkgV2", request -> {
            JsonObject org = store.find("organisations", "packageName", request.query("packageName"));
            if (org == null) throw new Backend.Failure(404, "No institute for this app");
            JsonObject answer = new JsonObject();
            answer.addProperty("id", str(org, "_id"));
            answer.addProperty("name", str(org, "name"));
            answer.addProperty("tagline", str(org, "tagline"));
            answer.addProperty("prefix", str(org, "prefix"));
            if (org.has("location")) answer.add("location", org.get("location"));
            return answer;
        });

        // The OTP check of the public payment (same OTPs as the log-in's).
        b.route("verifyOtp", request -> {
            JsonObject otp = store.find("otps", "phone", phone(request.field("mobile")));
            JsonObject answer = new JsonObject();
            boolean ok = otp != null && request.field("otp").equals(str(otp, "otp"));
            if (ok) otp.addProperty("verified", true);
            answer.addProperty("type", ok ? "success" : "error");
            answer.addProperty("message", ok ? "OTP verified" : "Invalid OTP");
            return answer;
        });

        // A payer new to the institute becomes its student (after the OTP check) and gets a session.
        b.route("registerNewUserV2", request -> {
            String phone = phone(request.field("phone"));
            JsonObject otp = store.find("otps", "phone", phone);
            if (otp == null || !bool(otp, "verified")) throw new Backend.Failure(403, "Please verify your phone number first");
            if (store.find("users", "phone", phone) != null) throw new Backend.Failure(409, "This phone number is already registered");
            store.list("otps").remove(otp);
            JsonObject user = newStudent(store, request, "phone", phone);
            JsonObject answer = new JsonObject();
            answer.addProperty("token", store.newSession(user));
            return answer;
        });

        // By email: the account is made with a password that is sent to that address.
        b.route("registerNewUserViaEmail", request -> {
            String email = request.field("email").trim().toLowerCase();
            if (store.find("users", "email", email) != null) throw new Backend.Failure(409, "This email is already registered");
            JsonObject user = newStudent(store, request, "email", email);
            user.addProperty("password", UUID.randomUUID().toString().substring(0, 8));
            JsonObject mail = new JsonObject();
            mail.addProperty("to", email);
            mail.addProperty("password", str(user, "password"));
            store.add("mails", mail);
            return message("Your password has been sent to " + email);
        });
    }

    /** An unpaid order in "paymentOrders", where the gateway's callback finds it. */
    static JsonObject order(Store store, String type, String refId, JsonObject user, String orgId, Number amount) {
        JsonObject order = new JsonObject();
        order.addProperty("razorpayOrderId", "order_" + UUID.randomUUID().toString().replace("-", "").substring(0, 14));
        order.addProperty("type", type);
        order.addProperty("refId", refId);
        order.addProperty("userId", str(user, "_id"));
        order.addProperty("orgId", orgId);
        order.addProperty("amount", amount);
        order.addProperty("status", "created");
        return store.add("paymentOrders", order);
    }

    /** The answer to a checkout's start: the gateway order to pay. */
    static JsonObject initiated(JsonObject order) {
        JsonObject answer = message("Transaction initiated");
        answer.addProperty("razorpayOrderId", str(order, "razorpayOrderId"));
        return answer;
    }

    /** The caller's own order of the given kind, named by the body field. */
    private static JsonObject ownOrder(Store store, Backend.Request request, String field, String type) {
        String userId = str(request.user(), "_id");
        JsonObject order = store.find("paymentOrders", "razorpayOrderId", request.field(field));
        if (order == null || !userId.equals(str(order, "userId")) || !type.equals(str(order, "type"))) {
            throw new Backend.Failure(404, "No such order");
        }
        return order;
    }

    /**
     * Marks an order paid, only with a gateway payment id ("pay_...") and the gateway's signature
     * of "order|payment"; an installment's order makes the installment paid, a platform fee's the
     * fee.
     */
    private static void pay(Store store, JsonObject order, String paymentId, String signature) {
        String orderId = str(order, "razorpayOrderId");
        // The signature is accepted only as the fixed text "signed:" + order id + "|" + payment
        // id. Razorpay instead signs "order_id|payment_id" with HMAC-SHA256 under the account's
        // key secret, so a signature the real gateway produces never matches this check.
        if (!paymentId.startsWith("pay_") || !signature.equals("signed:" + orderId + "|" + paymentId)) {
            throw new Backend.Failure(400, "Payment could not be verified");
        }
        if ("paid".equals(str(order, "status"))) throw new Backend.Failure(409, "This order is already paid");
        order.addProperty("status", "paid");
        order.addProperty("paymentId", paymentId);
        order.addProperty("paidAt", Store.now());
        if ("installment".equals(str(order, "type"))) {
            JsonObject fee = store.find("installments", "_id", str(order, "refId"));
            if (fee != null) fee.addProperty("status", true);
        }
        if ("tutorFee".equals(str(order, "type"))) store.find("tutorPayments", "_id", str(order, "refId")).addProperty("paid", true);
    }

    private static JsonObject newStudent(Store store, Backend.Request request, String field, String value) {
        String orgId = request.field("orgId");
        if (store.find("organisations", "_id", orgId) == null) throw new Backend.Failure(404, "No such institute");
        return LoginRoutes.newStudent(store, orgId, str(request.body(), "name"), field, value);
    }
}
