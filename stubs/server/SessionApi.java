package server;

import com.alibaba.fastjson.JSONObject;

/** Core: the session and users. */
public class SessionApi implements Api {

    @Override
    public void register(StubServer server) {
        // No login screen exists: the app takes its session (self user and token) from here.
        server.handle("/user/session", (params, store) -> {
            JSONObject session = (JSONObject) store.self().clone();
            session.put("access_token", store.token());
            return session;
        });
        server.handle("/user/get", (params, store) -> {
            JSONObject self = store.checkToken(params);
            String userId = params.get("userId");
            if (userId == null || userId.isEmpty()) {
                return self;
            }
            JSONObject user = store.find("users", "userId", userId);
            if (user == null) {
                throw new ApiError("User not found");
            }
            return user;
        });
    }
}
