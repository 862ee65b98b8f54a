// Part of the backend stand-in: what the admin home needs. The institute's store ("storeProducts":
// its own products carry its orgId, the shared ones "public": true), products the platform
// recommends to institutes ("platformProducts"; the unpaid orders to buy them, or a live-class
// licence ("licencePlans"), go in "paymentOrders"), recommendations of
// products to batches, the platform fees an institute owes ("tutorPayments", paid by orders in
// "paymentOrders" too), its support contact ("csmAssignments"), the admin's feedback, received
// notifications, student search, the device limit and ending a session.
package com.deracinate.backend;

import static com.deracinate.backend.Store.message;
import static com.deracinate.backend.Store.str;
import static com.deracinate.backend.Store.bool;
import static com.deracinate.backend.Store.isNull;
import static com.deracinate.backend.Store.strings;
import static com.deracinate.backend.Store.answer;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.function.Predicate;

final class AdminHomeRoutes {
    private AdminHomeRoutes() {
    }

    static void register(Backend b) {
        Store store = b.store;

        // ----- Home -----
        b.route("admin/fetchAdminDashboardProgress", request -> {
            request.user();
            String orgId = request.field("orgId");
            JsonObject answer = new JsonObject();
            answer.addProperty("batches", store.where("batches", x -> orgId.equals(str(x, "orgId")) && isNull(x, "deletedAt")).size());
            // Students whose join request is still pending are not counted.
            answer.addProperty("students", store.where("users", x -> roleIn(x, orgId) == 1 && activeIn(x, orgId)).size());
            answer.addProperty("products", store.where("storeProducts", x -> orgId.equals(str(x, "orgId"))).size());
            // The promo cards: those for every institute, and those naming this one.
            JsonArray cards = new JsonArray();
            for (JsonObject card : store.where("promoCards", x -> !x.has("orgIds") || strings(x.get("orgIds")).contains(orgId))) {
                JsonObject item = card.deepCopy();
                item.remove("orgIds");
                cards.add(item);
            }
            answer.add("carousel", cards);
            return answer;
        });
        // The platform fees the institute has not paid yet.
        b.route("admin/fetchTutorPayment", request -> {
            request.user();
            String orgId = request.field("orgId");
            JsonArray list = new JsonArray();
            for (JsonObject fee : store.where("tutorPayments", x -> orgId.equals(str(x, "orgId")) && !bool(x, "paid"))) {
                JsonObject item = new JsonObject();
                item.addProperty("id", str(fee, "_id"));
                item.add("amount", fee.get("amount"));
                item.add("reminderDate", fee.get("reminderDate"));
                item.add("paymentDate", fee.get("paymentDate"));
                list.add(item);
            }
            return list;
        });
        // An order for one of the institute's unpaid platform fees; the gateway's callback
        // (razorpay/webhook) marks the fee paid.
        b.route("admin/tutorPaymentInit", request -> {
            JsonObject user = request.user();
            String orgId = request.field("orgId");
            JsonObject fee = store.find("tutorPayments", "_id", request.field("tutorFeeId"));
            if (fee == null || !orgId.equals(str(fee, "orgId"))) throw new Backend.Failure(404, "No such fee");
            if (bool(fee, "paid")) throw new Backend.Failure(409, "This fee is already paid");
            JsonObject order = PaymentRoutes.order(store, "tutorFee", str(fee, "_id"), user, orgId, fee.get("amount").getAsDouble());
            return PaymentRoutes.initiated(order);
        });
        b.route("admin/fetchCsmDetails", request -> {
            request.user();
            JsonObject assignment = store.find("csmAssignments", "orgId", request.field("orgId"));
            JsonObject csm = assignment == null ? null : store.find("users", "_id", str(assignment, "userId"));
            if (csm == null) throw new Backend.Failure(404, "No support contact assigned");
            JsonObject user = new JsonObject();
            user.add("name", csm.get("name"));
            user.add("phone", csm.get("phone"));
            user.add("extras", csm.get("extras"));
            return answer("userId", user);
        });
        b.route("admin/checkAdminFeedback", request -> {
            String userId = str(request.user(), "_id");
            String orgId = request.field("orgId");
            JsonObject answer = new JsonObject();
            answer.addProperty("submitted", !store.where("adminFeedback",
                    x -> orgId.equals(str(x, "orgId")) && userId.equals(str(x, "userId"))).isEmpty());
            return answer;
        });
        b.route("admin/sendAdminFeedback", request -> {
            String userId = str(request.user(), "_id");
            request.field("orgId");
            JsonObject feedback = request.body().deepCopy();
            feedback.addProperty("userId", userId);
            store.add("adminFeedback", feedback);
            JsonObject answer = new JsonObject();
            answer.addProperty("messages", "Thank you for your feedback");
            return answer;
        });

        // The notifications the signed-in user received in the institute, newest first.
        b.route("admin/fetchReceivedNotifications", request -> {
            String userId = str(request.user(), "_id");
            String orgId = request.query("orgId");
            List<JsonObject> notes = store.where("notifications",
                    x -> orgId.equals(str(x, "orgId")) && userId.equals(str(x, "userId")));
            // Those sent during this run carry no date: they are the newest.
            Collections.reverse(notes);
            notes.sort((a, c) -> sentAt(c).compareTo(sentAt(a)));
            return Store.array(notes);
        });

        // ----- Store -----
        b.route("getAdminStore", request -> {
            request.user();
            String orgId = request.field("orgId");
            JsonObject product = new JsonObject();
            product.add("public", Store.array(store.where("storeProducts", x -> bool(x, "public"))));
            product.add("private", Store.array(store.where("storeProducts", x -> orgId.equals(str(x, "orgId")))));
            return answer("product", product);
        });
        b.route("deleteStoreProduct", request -> {
            request.user();
            String orgId = request.field("orgId");
            String productId = request.field("productId");
            JsonObject product = store.find("storeProducts", "_id", productId);
            if (product == null || !orgId.equals(str(product, "orgId"))) throw new Backend.Failure(404, "No such product in your store");
            store.remove("storeProducts", productId);
            store.list("productRecommendations").removeIf(x -> productId.equals(str(x, "productId")));
            return message("Product deleted successfully");
        });
        // Recommends store products to the students of the given batches of the institute.
        b.route("recommendProducts", request -> {
            request.user();
            String orgId = request.field("orgId");
            List<String> batches = strings(request.body().get("batches"));
            List<String> products = strings(request.body().get("products"));
            if (batches.isEmpty() || products.isEmpty()) throw new Backend.Failure(400, "Select products and batches");
            for (String batchId : batches) {
                JsonObject batch = store.find("batches", "_id", batchId);
                if (batch == null || !orgId.equals(str(batch, "orgId"))) throw new Backend.Failure(404, "No such batch");
            }
            for (String productId : products) {
                JsonObject product = store.find("storeProducts", "_id", productId);
                if (product == null || !(bool(product, "public") || orgId.equals(str(product, "orgId")))) {
                    throw new Backend.Failure(404, "No such product");
                }
            }
            for (String batchId : batches) {
                for (String productId : products) {
                    boolean known = !store.where("productRecommendations",
                            x -> batchId.equals(str(x, "batchId")) && productId.equals(str(x, "productId"))).isEmpty();
                    if (known) continue;
                    JsonObject item = new JsonObject();
                    item.addProperty("orgId", orgId);
                    item.addProperty("batchId", batchId);
                    item.addProperty("productId", productId);
                    store.add("productRecommendations", item);
                }
            }
            return message("Recommended successfully");
        });
        // Products the platform recommends to this institute, which its admin may buy.
        b.route("getRecommendedProducts", request -> {
            request.user();
            String orgId = request.field("orgId");
            return Store.array(store.where("platformProducts", x -> strings(x.get("recommendedOrgs")).contains(orgId)));
        });
        b.route("adminStoreTransactionInit", request -> {
            request.user();
            String orgId = request.field("orgId");
            JsonObject product = store.find("platformProducts", "_id", request.field("productId"));
            if (product == null || !strings(product.get("recommendedOrgs")).contains(orgId)) {
                throw new Backend.Failure(404, "No such product");
            }
            JsonObject order = PaymentRoutes.order(store, "adminstore", str(product, "_id"), request.user(), orgId, product.get("price").getAsDouble());
            return PaymentRoutes.initiated(order);
        });
        // The institute adds a product of its own to its store.
        b.route("addStoreProduct", request -> {
            request.user();
            String orgId = request.field("orgId");
            JsonObject body = request.body();
            if (store.find("organisations", "_id", orgId) == null) throw new Backend.Failure(404, "No such institute");
            if (str(body, "title").trim().isEmpty() || isNull(body, "price") || body.get("price").getAsDouble() < 0) {
                throw new Backend.Failure(400, "Enter the product's title and price");
            }
            JsonObject product = new JsonObject();
            product.addProperty("orgId", orgId);
            product.addProperty("title", str(body, "title").trim());
            product.addProperty("description", str(body, "description"));
            product.addProperty("price", body.get("price").getAsDouble());
            JsonObject category = new JsonObject();
            JsonObject sent = body.has("productCategory") && body.get("productCategory").isJsonObject()
                    ? body.getAsJsonObject("productCategory") : new JsonObject();
            category.addProperty("name", str(sent, "name"));
            product.add("productCategory", category);
            product.add("gallery", body.has("gallery") && body.get("gallery").isJsonArray() ? body.get("gallery") : new JsonArray());
            store.add("storeProducts", product);
            return message("Product added successfully");
        });
        // An unpaid order for the institute's live-class licence ("licencePlans" holds its price);
        // the gateway's callback (razorpay/webhook) marks it paid.
        b.route("initLicensePurchase", request -> {
            JsonObject user = request.user();
            String orgId = request.field("orgId");
            if (store.find("organisations", "_id", orgId) == null) throw new Backend.Failure(404, "No such institute");
            List<JsonObject> plans = store.list("licencePlans");
            if (plans.isEmpty()) throw new Backend.Failure(404, "No licence on sale");
            JsonObject plan = plans.get(0);
            JsonObject order = PaymentRoutes.order(store, "license", str(plan, "_id"), user, orgId, plan.get("amount").getAsDouble());
            return PaymentRoutes.initiated(order);
        });

        // ----- Student search: one row per matching student and batch of the institute -----
        b.route("fetchStudentDetailByName", request -> {
            request.user();
            String name = request.query("name").trim().toLowerCase(Locale.ROOT);
            return search(store, request.field("orgId"), u -> str(u, "name").toLowerCase(Locale.ROOT).contains(name));
        });
        b.route("fetchStudentDetailByPh", request -> {
            request.user();
            String ph = request.query("ph").trim();
            return search(store, request.field("orgId"), u -> !ph.isEmpty() && str(u, "phone").contains(ph));
        });
        b.route("fetchStudentDetailByRoll", request -> {
            request.user();
            String roll = request.query("roll").trim();
            return search(store, request.field("orgId"), u -> roll.equalsIgnoreCase(str(u, "rollNumber")));
        });

        // ----- Device limit of the institute -----
        b.route("admin/device/orgLimit", request -> {
            request.user();
            return answer("deviceAllowed", deviceAllowed(org(store, request.query("orgId"))));
        });
        b.route("admin/device/updateOrgLimit", request -> {
            request.user();
            JsonObject body = request.body();
            int web = body.get("web").getAsInt();
            int mobile = body.get("mobile").getAsInt();
            if (web < 0 || mobile < 0) throw new Backend.Failure(400, "Device limit can't be negative");
            JsonObject limit = deviceAllowed(org(store, request.field("orgId")));
            limit.addProperty("web", web);
            limit.addProperty("mobile", mobile);
            limit.addProperty("lockOpted", body.get("lockOpted").getAsBoolean());
            return message("Device limit updated");
        });

        // ----- The signed-in user: profile, and the features their role may use ("userRights") -----
        b.route("user/getUserProfile", request -> {
            JsonObject user = request.user();
            JsonObject extras = user.has("extras") && user.get("extras").isJsonObject()
                    ? user.getAsJsonObject("extras") : new JsonObject();
            JsonObject answer = new JsonObject();
            answer.add("name", user.get("name"));
            answer.addProperty("phone", str(user, "phone"));
            answer.add("email", extras.get("email"));
            answer.add("extras", extras);
            return answer;
        });
        // ----- Session -----
        b.route("expireUserTokenApi", request -> {
            request.user();
            store.endSession(request.token);
            return message("Logged out");
        });
    }

    private static JsonArray search(Store store, String orgId, Predicate<JsonObject> matches) {
        JsonArray rows = new JsonArray();
        List<JsonObject> batches = store.where("batches", x -> orgId.equals(str(x, "orgId")));
        for (JsonObject user : store.where("users", x -> roleIn(x, orgId) == 1 && matches.test(x))) {
            String id = str(user, "_id");
            for (JsonObject batch : batches) {
                if (!strings(batch.get("users")).contains(id)) continue;
                JsonObject u = new JsonObject();
                u.addProperty("_id", id);
                u.add("name", user.get("name"));
                u.add("phone", user.get("phone"));
                u.add("deletedAt", user.get("deletedAt"));
                JsonObject bt = new JsonObject();
                bt.addProperty("_id", str(batch, "_id"));
                bt.add("name", batch.get("name"));
                JsonObject row = new JsonObject();
                row.add("user", u);
                row.add("batch", bt);
                rows.add(row);
            }
        }
        return rows;
    }

    /** The organisation's device limit, made (one device of each kind, lock off) when it has none. */
    private static JsonObject deviceAllowed(JsonObject org) {
        JsonElement limit = org.get("deviceAllowed");
        if (limit == null || !limit.isJsonObject()) {
            JsonObject made = new JsonObject();
            made.addProperty("lockOpted", false);
            made.addProperty("web", 1);
            made.addProperty("mobile", 1);
            org.add("deviceAllowed", made);
            return made;
        }
        return limit.getAsJsonObject();
    }

    private static JsonObject org(Store store, String orgId) {
        JsonObject org = store.find("organisations", "_id", orgId);
        if (org == null) throw new Backend.Failure(404, "No such institute");
        return org;
    }

    /** The user's role in the organisation (1 student, 2 admin, 3 faculty), 0 when not a member. */
    static int roleIn(JsonObject user, String orgId) {
        JsonElement orgs = user.get("organisations");
        if (orgs == null || !orgs.isJsonArray()) return 0;
        for (JsonElement e : orgs.getAsJsonArray()) {
            JsonObject o = e.getAsJsonObject();
            if (orgId.equals(str(o, "orgId")) && o.has("role")) return o.get("role").getAsInt();
        }
        return 0;
    }

    private static boolean activeIn(JsonObject user, String orgId) {
        for (JsonElement e : user.getAsJsonArray("organisations")) {
            JsonObject o = e.getAsJsonObject();
            if (orgId.equals(str(o, "orgId"))) return bool(o, "active");
        }
        return false;
    }

    private static String sentAt(JsonObject notification) {
        return isNull(notification, "createdAt") ? "9999" : str(notification, "createdAt");
    }
}
