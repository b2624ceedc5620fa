// Stand-in for WeChat's OAuth server (api.weixin.qq.com, a sign-in service that can't be reached
// here): the two calls the app makes, sns/oauth2/access_token and sns/userinfo. A code is good once,
// and only when the WeChat app's stand-in (a test, through ApiServer.weChatGrant) issued it.
package cinemapos.server;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

final class WeChatApi {

    private static final SecureRandom RANDOM = new SecureRandom();
    private final Store st;
    /** Issued codes and access tokens, each to the WeChat account's nickname or openid. */
    private final Map<String, String> codes = new HashMap<>(), tokens = new HashMap<>(), names = new HashMap<>();

    WeChatApi(Store st) {
        this.st = st;
    }

    void register(Map<String, ApiServer.Handler> routes) {
        routes.put("sns/oauth2/access_token", this::accessToken);
        routes.put("sns/userinfo", this::userInfo);
    }

    /** A one-time code for the WeChat account of this nickname, as the WeChat app gets it on a granted login. */
    String grant(String nickname) {
        String code = Long.toHexString(RANDOM.nextLong());
        codes.put(code, nickname);
        return code;
    }

    private static String id(String text) {
        return UUID.nameUUIDFromBytes(text.getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
    }

    private static JsonObject error(int code, String msg) {
        return Out.obj("errcode", code, "errmsg", msg);
    }

    private Object accessToken(ApiServer.Req r) {
        // Any non-empty appid and secret are accepted here, unlike WeChat, which checks the secret
        // against the registered app.
        if (r.s("appid").isEmpty() || r.s("secret").isEmpty()) return error(40013, "invalid appid");
        if (!r.s("grant_type").equals("authorization_code")) return error(40002, "invalid grant_type");
        String name = codes.remove(r.s("code"));
        if (name == null) return error(40029, "invalid code");
        String openid = id(r.s("appid") + "/" + name);
        String token = Long.toHexString(RANDOM.nextLong()) + Long.toHexString(RANDOM.nextLong());
        tokens.put(token, openid);
        names.put(openid, name);
        // Unlike WeChat, no expires_in, refresh_token or scope is returned, and the token issued
        // here never expires.
        return Out.obj("access_token", token, "openid", openid, "unionid", id(name));
    }

    private Object userInfo(ApiServer.Req r) {
        String openid = tokens.get(r.s("access_token"));
        if (openid == null) return error(40001, "invalid credential, access_token is invalid or not latest");
        if (!openid.equals(r.s("openid"))) return error(40003, "invalid openid");
        String head = "wx_" + openid + ".png";
        st.imageNames.add(head);
        return Out.obj("openid", openid, "nickname", names.get(openid), "sex", 0,
                "headimgurl", "http://{host}/img/" + head, "unionid", id(names.get(openid)));
    }
}
