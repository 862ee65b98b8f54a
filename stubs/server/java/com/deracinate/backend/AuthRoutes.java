// Part of the backend stand-in: organisations, log-in and sessions.
package com.deracinate.backend;

import com.google.gson.JsonObject;

final class AuthRoutes {
    private AuthRoutes() {
    }

    static void register(Backend backend) {
        Store store = backend.store;
        // The organisation that owns an app package, with its branding.
        backend.route("fetchOrgFromPkg", request -> {
            JsonObject org = store.find("organisations", "packageName", request.query("packageName"));
            if (org == null) throw new Backend.Failure(404, "No institute for this app");
            return org;
        });
    }
}
