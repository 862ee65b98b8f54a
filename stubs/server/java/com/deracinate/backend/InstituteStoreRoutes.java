// Part of the backend stand-in: the institute's store as its students see it. The products the
// institute recommended to the student's batches ("productRecommendations" of "storeProducts",
// split into the shared "public" ones and the institute's own "private" ones), the student's cart
// at the institute ("carts", filled by storeCart), removing from it, and the checkout, which opens
// an unpaid order ("paymentOrders") that only the gateway's callback (razorpay/webhook) marks paid.
// A checkout needs the institute's approved bank account ("bankAccounts").
package com.deracinate.backend;

import static com.deracinate.backend.Store.message;
import static com.deracinate.backend.Store.str;
import static com.deracinate.backend.Store.strings;
import static com.deracinate.backend.Store.bool;
import static com.deracinate.backend.Store.isNull;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

final class InstituteStoreRoutes {
    private InstituteStoreRoutes() {
    }

    static void register(Backend b) {
        Store store = b.store;

        b.route("fetchRecomendedProducts", request -> {
            String userId = str(request.user(), "_id");
            String orgId = request.field("orgId");
            Set<String> batches = new LinkedHashSet<>();
            for (JsonObject batch : store.where("batches", x -> orgId.equals(str(x, "orgId")) && isNull(x, "deletedAt"))) {
                if (strings(batch.get("users")).contains(userId)) batches.add(str(batch, "_id"));
            }
            Set<String> ids = new LinkedHashSet<>();
            for (JsonObject r : store.where("productRecommendations", x -> batches.contains(str(x, "batchId")))) {
                ids.add(str(r, "productId"));
            }
            JsonArray shared = new JsonArray(), own = new JsonArray();
            for (String id : ids) {
                JsonObject product = store.find("storeProducts", "_id", id);
                if (product == null) continue;
                if (bool(product, "public")) shared.add(product);
                else if (orgId.equals(str(product, "orgId"))) own.add(product);
            }
            JsonObject lists = new JsonObject();
            lists.add("public", page(shared, request));
            lists.add("private", page(own, request));
            JsonObject answer = new JsonObject();
            answer.add("product", lists);
            return answer;
        });

        // The student's cart at the institute (none yet: an empty list), with its products.
        b.route("fetchCart", request -> {
            JsonObject cart = cart(store, str(request.user(), "_id"), request.field("orgId"));
            JsonArray answer = new JsonArray();
            if (cart != null) {
                JsonObject item = new JsonObject();
                item.addProperty("_id", str(cart, "_id"));
                item.add("products", Store.array(products(store, cart)));
                answer.add(item);
            }
            return answer;
        });

        b.route("removeItem", request -> {
            JsonObject cart = cart(store, str(request.user(), "_id"), request.field("orgId"));
            String productId = request.field("productId");
            JsonArray products = cart == null ? new JsonArray() : cart.getAsJsonArray("products");
            boolean removed = false;
            for (int i = products.size() - 1; i >= 0; i--) {
                if (productId.equals(products.get(i).getAsString())) {
                    products.remove(i);
                    removed = true;
                }
            }
            if (!removed) throw new Backend.Failure(404, "This product is not in your cart");
            return message("Removed from cart");
        });

        // An unpaid order for the whole cart, its amount the sum of the products' prices.
        b.route("initCheckout", request -> {
            JsonObject user = request.user();
            String orgId = request.field("orgId");
            JsonObject cart = store.find("carts", "_id", request.field("cartId"));
            if (cart == null || !str(user, "_id").equals(str(cart, "userId")) || !orgId.equals(str(cart, "orgId"))) {
                throw new Backend.Failure(404, "No such cart");
            }
            List<JsonObject> products = products(store, cart);
            if (products.isEmpty()) throw new Backend.Failure(400, "Your cart is empty");
            JsonObject account = store.find("bankAccounts", "orgId", orgId);
            if (account == null || !bool(account, "approved")) {
                throw new Backend.Failure(400, "Bank account not approved yet. Please contact Admin");
            }
            double amount = 0;
            for (JsonObject p : products) amount += p.get("price").getAsDouble();
            JsonObject order = PaymentRoutes.order(store, "storecart", str(cart, "_id"), user, orgId, amount);
            JsonObject answer = message("Checkout started");
            answer.addProperty("amount", amount);
            answer.addProperty("razorpayOrderId", str(order, "razorpayOrderId"));
            return answer;
        });
    }

    /** The user's latest cart at the institute, or null. */
    private static JsonObject cart(Store store, String userId, String orgId) {
        JsonObject cart = null;
        for (JsonObject c : store.where("carts", x -> userId.equals(str(x, "userId")) && orgId.equals(str(x, "orgId")))) cart = c;
        return cart;
    }

    /** The cart's products that are still in the store. */
    private static List<JsonObject> products(Store store, JsonObject cart) {
        List<JsonObject> list = new ArrayList<>();
        for (String id : strings(cart.get("products"))) {
            JsonObject product = store.find("storeProducts", "_id", id);
            if (product != null) list.add(product);
        }
        return list;
    }

    /** One page of the list when both page and limit are given; else all of it. */
    private static JsonArray page(JsonArray all, Backend.Request request) {
        JsonElement page = request.body().get("page"), limit = request.body().get("limit");
        if (page == null || page.isJsonNull() || limit == null || limit.isJsonNull()) return all;
        int from = (page.getAsInt() - 1) * limit.getAsInt();
        JsonArray slice = new JsonArray();
        for (int i = Math.max(0, from); i < Math.min(all.size(), from + limit.getAsInt()); i++) slice.add(all.get(i));
        return slice;
    }
}
