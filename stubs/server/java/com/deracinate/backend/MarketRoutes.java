// Part of the backend stand-in: the marketplace (the "marketPlace" split's calls) - the store's
// products, purchased courses and their content, webinars, the cart with coupons and checkout, and
// completing a profile that sign-up left incomplete.
package com.deracinate.backend;

import static com.deracinate.backend.Store.message;
import static com.deracinate.backend.Store.str;
import static com.deracinate.backend.Store.bool;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.List;

final class MarketRoutes {
    private MarketRoutes() {
    }

    static void register(Backend b) {
        Store store = b.store;

        // ----- Products -----
        b.route("market/getPackages", request -> {
            String orgId = request.query("orgId");
            int page = Integer.parseInt(request.query("page"));
            int limit = Integer.parseInt(request.query("limit"));
            List<JsonObject> all = store.where("marketProducts", p -> orgId.equals(str(p, "orgId")));
            JsonArray data = new JsonArray();
            for (int i = (page - 1) * limit; i >= 0 && i < all.size() && i < page * limit; i++) data.add(listed(all.get(i)));
            return data(data);
        });
        b.route("market/getPinnedProduct", request -> {
            String orgId = request.query("orgId");
            JsonArray data = new JsonArray();
            for (JsonObject p : store.where("marketProducts", p -> orgId.equals(str(p, "orgId")) && bool(p, "pinned"))) {
                data.add(listed(p));
            }
            return data(data);
        });
        b.route("market/getPackageDetails", request -> {
            JsonObject user = request.user();
            JsonObject details = details(product(store, request.query("packageId")));
            details.addProperty("purchased", purchase(store, user, str(details, "_id")) != null);
            return data(details);
        });
        b.route("market/getPublicPackageDetails", request -> {
            JsonObject details = details(product(store, request.query("packageId")));
            details.addProperty("purchased", false);
            return data(details);
        });
        b.route("fetchFilterCategories", request -> Store.array(store.list("marketCategories")));
        // The public store: the products of the institute whose app has the package name, those
        // carrying the tag when one is given.
        b.route("fetchPublicStoreProducts", request -> {
            JsonObject org = store.find("organisations", "packageName", request.query("packageName"));
            if (org == null) throw new Backend.Failure(404, "No institute has this app");
            if (!org.getAsJsonObject("store").get("isPublic").getAsBoolean()) throw new Backend.Failure(403, "This store is not public");
            String tag = request.query.get("tag");
            JsonArray products = new JsonArray();
            for (JsonObject p : store.where("marketProducts", p -> str(org, "_id").equals(str(p, "orgId"))
                    && (tag == null || p.getAsJsonArray("tags").contains(new JsonPrimitive(tag))))) {
                JsonObject item = new JsonObject();
                for (String field : new String[] {"_id", "title", "description", "tags"}) item.add(field, p.get(field));
                item.add("price", p.get("payable_cost"));
                JsonObject image = new JsonObject();
                image.add("imageURL", p.getAsJsonObject("image_gallery").get("cover_image"));
                JsonArray gallery = new JsonArray();
                gallery.add(image);
                item.add("gallery", gallery);
                products.add(item);
            }
            JsonObject answer = new JsonObject();
            answer.add("products", products);
            return answer;
        });

        // ----- Purchased courses and their content -----
        b.route("market/getMyCourses", request -> {
            JsonObject user = request.user();
            String orgId = request.query("orgId");
            JsonArray items = new JsonArray();
            for (JsonObject bought : store.where("marketPurchases", p -> str(user, "_id").equals(str(p, "userId")))) {
                JsonObject product = store.find("marketProducts", "_id", str(bought, "productId"));
                if (product == null || !orgId.equals(str(product, "orgId"))) continue;
                JsonObject item = listed(product);
                item.add("progress", bought.get("progress"));
                JsonObject org = store.find("organisations", "_id", orgId);
                JsonArray orgName = new JsonArray();
                orgName.add(org == null ? "" : str(org, "name"));
                item.add("orgName", orgName);
                items.add(item);
            }
            JsonObject courses = new JsonObject();
            courses.add("items", items);
            return data(courses);
        });
        b.route("market/getPackageContent", request -> {
            JsonObject user = request.user();
            JsonObject product = product(store, request.query("packageId"));
            JsonObject content = new JsonObject();
            content.add("_id", product.get("_id"));
            content.add("title", product.get("title"));
            JsonArray sections = product.has("sections") ? product.getAsJsonArray("sections").deepCopy() : new JsonArray();
            boolean bought = purchase(store, user, str(product, "_id")) != null;
            for (JsonElement section : sections) serve(store, section.getAsJsonObject().getAsJsonArray("contents"), bought);
            content.add("sections", sections);
            return data(content);
        });

        // ----- Webinars: the meeting is given to those enrolled only -----
        b.route("market/fetchWebinarDetails", request -> {
            JsonObject user = request.user();
            JsonObject webinar = webinar(store, request.query("id"));
            boolean enrolled = purchase(store, user, str(webinar, "_id")) != null;
            if (!enrolled) webinar.remove("meetingId");
            webinar.addProperty("enrolled", enrolled);
            return data(webinar);
        });
        b.route("market/fetchPublicWebinarDetails", request -> {
            JsonObject webinar = webinar(store, request.query("id"));
            webinar.remove("meetingId");
            webinar.addProperty("enrolled", false);
            return data(webinar);
        });

        // ----- Live classes of the purchased courses: those not over that start within `upto` days, or today -----
        b.route("market/getLiveClassesOfCourses", request -> {
            JsonObject user = request.user();
            String orgId = request.query("orgId");
            int upto = Integer.parseInt(request.query("upto"));
            boolean today = Boolean.parseBoolean(request.query("today"));
            Instant now = Instant.now().truncatedTo(ChronoUnit.MINUTES);
            JsonArray classes = new JsonArray();
            for (JsonObject bought : store.where("marketPurchases", p -> str(user, "_id").equals(str(p, "userId")))) {
                JsonObject product = store.find("marketProducts", "_id", str(bought, "productId"));
                if (product == null || !orgId.equals(str(product, "orgId")) || !product.has("liveClasses")) continue;
                for (JsonElement e : product.getAsJsonArray("liveClasses")) {
                    JsonObject live = e.getAsJsonObject();
                    Instant start = now.plus(live.get("startsInMinutes").getAsLong(), ChronoUnit.MINUTES);
                    if (start.plus(live.get("minutes").getAsLong(), ChronoUnit.MINUTES).isBefore(now)
                            || (today ? !start.truncatedTo(ChronoUnit.DAYS).equals(now.truncatedTo(ChronoUnit.DAYS))
                                      : start.isAfter(now.plus(upto, ChronoUnit.DAYS)))) continue;
                    JsonObject shown = new JsonObject();
                    shown.add("title", live.get("title"));
                    shown.add("zoom_id", live.get("zoomId"));
                    shown.addProperty("start_time", start.toString().replace("Z", ".000Z"));
                    shown.add("cid", product.get("_id"));
                    shown.addProperty("is_zoom", true);
                    classes.add(shown);
                }
            }
            return data(classes);
        });
        // The meeting's join details (the institute's SDK keys), for a live class of a course the user bought.
        b.route("market/fetchZoomTokens", request -> {
            JsonObject user = request.user();
            String zoomId = request.query("zoomId");
            for (JsonObject bought : store.where("marketPurchases", p -> str(user, "_id").equals(str(p, "userId")))) {
                JsonObject product = store.find("marketProducts", "_id", str(bought, "productId"));
                if (product == null || !product.has("liveClasses")) continue;
                for (JsonElement e : product.getAsJsonArray("liveClasses")) {
                    JsonObject live = e.getAsJsonObject();
                    if (!zoomId.equals(str(live, "zoomId"))) continue;
                    JsonObject keys = store.find("zoomSdkKeys", "orgId", str(product, "orgId"));
                    if (keys == null) throw new Backend.Failure(404, "Live classes are not set up for this institute");
                    JsonObject tokens = new JsonObject();
                    tokens.add("apiKey", keys.get("apiKey"));
                    tokens.add("apiSecret", keys.get("apiSecret"));
                    tokens.addProperty("meetingNumber", zoomId);
                    tokens.add("password", live.get("password"));
                    return tokens;
                }
            }
            throw new Backend.Failure(403, "This live class is not in your courses");
        });

        // ----- The cart -----
        b.route("market/getCart", request -> cart(store, openCart(store, request.user(), request.query("orgId"))));
        b.route("market/addToCart", request -> {
            JsonObject user = request.user();
            JsonObject product = product(store, request.field("inventoryItemId"));
            if (purchase(store, user, str(product, "_id")) != null) throw new Backend.Failure(409, "You have already bought this");
            JsonArray items = openCart(store, user, request.query("orgId")).getAsJsonArray("items");
            if (items.contains(product.get("_id"))) throw new Backend.Failure(409, "Already in your cart");
            items.add(product.get("_id"));
            return message("Added to cart");
        });
        b.route("market/removeFromCart", request -> {
            JsonObject cart = openCart(store, request.user(), request.query("orgId"));
            if (Boolean.parseBoolean(request.query("emptyCart"))) {
                cart.add("items", new JsonArray());
            } else if (!cart.getAsJsonArray("items").remove(request.body().get("inventoryItemId"))) {
                throw new Backend.Failure(404, "Not in your cart");
            }
            return cart(store, cart);
        });
        b.route("market/fetchStudentCouponCodes", request -> {
            request.user();
            String orgId = request.query("orgId");
            return data(Store.array(store.where("marketCoupons", c -> orgId.equals(str(c, "orgId")))));
        });
        b.route("market/applyCouponCode", request -> {
            JsonObject cart = openCart(store, request.user(), request.query("orgId"));
            String code = request.field("couponCode");
            JsonObject coupon = store.find("marketCoupons", "code", code);
            if (coupon == null || !str(coupon, "orgId").equals(str(cart, "orgId"))) throw new Backend.Failure(404, "Invalid coupon code");
            if (cart.getAsJsonArray("items").size() == 0) throw new Backend.Failure(400, "Your cart is empty");
            cart.addProperty("couponCode", code);
            JsonObject answer = message("Coupon applied");
            answer.add("discount", cart(store, cart).getAsJsonObject("data").get("discount"));
            return answer;
        });
        b.route("market/removeCouponCode", request -> {
            openCart(store, request.user(), request.query("orgId")).remove("couponCode");
            return message("Coupon removed");
        });
        b.route("market/checkOutCart", request -> {
            JsonObject cart = openCart(store, request.user(), request.query("orgId"));
            if (cart.getAsJsonArray("items").size() == 0) throw new Backend.Failure(400, "Your cart is empty");
            return cart(store, cart);
        });
        // The cart's payment order; the gateway reports the payment through razorpay/webhook.
        b.route("market/commitCart", request -> {
            JsonObject user = request.user();
            JsonObject cart = openCart(store, user, request.query("orgId"));
            if (!str(cart, "_id").equals(request.field("cartId"))) throw new Backend.Failure(404, "No such cart");
            double payable = cart(store, cart).getAsJsonObject("data").get("payable").getAsDouble();
            JsonObject order = PaymentRoutes.order(store, "cart", str(cart, "_id"), user, str(cart, "orgId"), Math.round(payable));
            JsonObject answer = new JsonObject();
            answer.add("razorpayOrderId", order.get("razorpayOrderId"));
            answer.addProperty("amount", payable);
            return answer;
        });
        // "paid" once the gateway has reported the cart's order paid: its products are then bought.
        b.route("market/getPaymentStatus", request -> {
            JsonObject user = request.user();
            JsonObject cart = store.find("marketCarts", "_id", request.query("cartId"));
            if (cart == null || !str(user, "_id").equals(str(cart, "userId"))) throw new Backend.Failure(404, "No such cart");
            boolean paid = "paid".equals(str(cart, "status"));
            for (JsonObject order : store.where("paymentOrders", o -> "cart".equals(str(o, "type")) && str(cart, "_id").equals(str(o, "refId")))) {
                if (!paid && "paid".equals(str(order, "status"))) {
                    paid = true;
                    cart.addProperty("status", "paid");
                    for (JsonElement id : cart.getAsJsonArray("items")) {
                        JsonObject bought = new JsonObject();
                        bought.add("userId", user.get("_id"));
                        bought.add("productId", id);
                        bought.addProperty("progress", 0);
                        store.add("marketPurchases", bought);
                    }
                }
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("status", paid ? "paid" : "pending");
            return answer;
        });

        // ----- Completing a profile that sign-up left incomplete -----
        Backend.Route profile = b.routeFor("user/getUserProfile");
        if (profile != null) {
            b.route("user/getUserProfile", request -> {
                JsonObject answer = (JsonObject) profile.handle(request);
                answer.addProperty("completedProfile", complete(request.user()));
                return answer;
            });
        }
        b.route("user/completeUserProfile", request -> {
            JsonObject user = request.user();
            JsonObject body = request.body();
            String password = str(body, "etPassword");
            if (str(body, "etName").isBlank() || password.length() < 6) throw new Backend.Failure(400, "Enter your name and a password of 6 or more characters");
            String email = str(body, "etEmail").trim().toLowerCase();
            if (!email.isEmpty()) {
                JsonObject other = store.find("users", "email", email);
                if (other != null && other != user) throw new Backend.Failure(409, "This email is already registered");
                user.addProperty("email", email);
                JsonObject extras = user.has("extras") ? user.getAsJsonObject("extras") : new JsonObject();
                extras.addProperty("email", email);
                user.add("extras", extras);
            }
            if (!str(body, "etPhone").isBlank()) user.addProperty("phone", str(body, "etPhone").trim());
            user.addProperty("name", str(body, "etName").trim());
            user.addProperty("password", password);
            return message("Profile completed");
        });
    }

    /** A profile is complete with a name, a phone number, an email address and a password. */
    private static boolean complete(JsonObject user) {
        return !str(user, "name").isBlank() && !str(user, "phone").isBlank() && !str(user, "email").isBlank()
                && !str(user, "password").isBlank();
    }

    private static JsonObject data(JsonElement data) {
        JsonObject answer = new JsonObject();
        answer.add("data", data);
        return answer;
    }


    private static JsonObject product(Store store, String id) {
        JsonObject product = store.find("marketProducts", "_id", id);
        if (product == null) throw new Backend.Failure(404, "No such product");
        return product;
    }

    private static JsonObject webinar(Store store, String id) {
        JsonObject product = product(store, id);
        if (!"webinar".equals(str(product, "type"))) throw new Backend.Failure(404, "No such webinar");
        JsonObject webinar = listed(product);
        for (String field : new String[] {"date", "meetingId", "extras"}) {
            if (product.has(field)) webinar.add(field, product.get(field));
        }
        return webinar;
    }

    /** A product as lists show it. */
    private static JsonObject listed(JsonObject product) {
        JsonObject item = new JsonObject();
        for (String field : new String[] {"_id", "title", "type", "price", "payable_cost", "image_gallery", "summary"}) {
            if (product.has(field)) item.add(field, product.get(field));
        }
        return item;
    }

    private static JsonObject details(JsonObject product) {
        JsonObject details = listed(product);
        if (product.has("description")) details.add("description", product.get("description"));
        return details;
    }

    /**
     * Contents as a course's player gets them: a quiz with its quiz's instructions and duration, for
     * the instructions shown before it; in a course not bought, each locked, without its address.
     */
    private static void serve(Store store, JsonArray contents, boolean bought) {
        for (JsonElement e : contents) {
            JsonObject c = e.getAsJsonObject();
            if (c.has("contents")) serve(store, c.getAsJsonArray("contents"), bought);
            if (!bought) {
                c.addProperty("isLocked", true);
                c.getAsJsonObject("extras").remove("url");
                continue;
            }
            JsonObject quiz = "quiz".equals(str(c, "type")) ? store.find("quizzes", "_id", str(c, "_id")) : null;
            if (quiz == null) continue;
            c.add("instructions", quiz.get("instructions"));
            c.add("duration", quiz.get("duration"));
        }
    }

    private static JsonObject purchase(Store store, JsonObject user, String productId) {
        for (JsonObject p : store.where("marketPurchases", p -> str(user, "_id").equals(str(p, "userId")) && productId.equals(str(p, "productId")))) {
            return p;
        }
        return null;
    }

    /** The user's open cart in the organisation, made empty on first use. */
    private static JsonObject openCart(Store store, JsonObject user, String orgId) {
        for (JsonObject cart : store.where("marketCarts", c -> str(user, "_id").equals(str(c, "userId"))
                && orgId.equals(str(c, "orgId")) && "open".equals(str(c, "status")))) {
            return cart;
        }
        JsonObject cart = new JsonObject();
        cart.add("userId", user.get("_id"));
        cart.addProperty("orgId", orgId);
        cart.addProperty("status", "open");
        cart.add("items", new JsonArray());
        return store.add("marketCarts", cart);
    }

    /** The cart as the app shows it: items, amounts, and the coupon's discount (a percentage). */
    private static JsonObject cart(Store store, JsonObject cart) {
        JsonArray items = new JsonArray();
        double total = 0;
        JsonObject org = store.find("organisations", "_id", str(cart, "orgId"));
        for (JsonElement id : cart.getAsJsonArray("items")) {
            JsonObject product = store.find("marketProducts", "_id", id.getAsString());
            if (product == null) continue;
            JsonObject item = listed(product);
            item.addProperty("orgName", org == null ? "" : str(org, "name"));
            items.add(item);
            total += product.get("payable_cost").getAsDouble();
        }
        double discount = 0;
        JsonObject coupon = cart.has("couponCode") ? store.find("marketCoupons", "code", str(cart, "couponCode")) : null;
        if (coupon != null) discount = Math.round(total * coupon.get("percentOff").getAsDouble()) / 100.0;
        JsonObject shown = new JsonObject();
        shown.add("_id", cart.get("_id"));
        shown.add("items", items);
        if (coupon != null) shown.add("couponCode", cart.get("couponCode"));
        shown.addProperty("total", total);
        shown.addProperty("discount", discount);
        shown.addProperty("payable", total - discount);
        shown.add("status", cart.get("status"));
        return data(shown);
    }
}
