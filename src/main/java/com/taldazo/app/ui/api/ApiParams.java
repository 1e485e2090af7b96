/*
 * Builds the form maps that VolleyRequester posts. commonParams returns a new empty map on each
 * call. tokenParams adds the stored login token to it. Every other builder goes through params,
 * which lays key/value pairs over a token map. As a result, each builder's map carries the token
 * plus its own keys; for example, pageParams(2, 10) gives token, page=2 and pagesize=10.
 */
package com.taldazo.app.ui.api;

import com.taldazo.app.CaizhiApplication;
import com.taldazo.app.ui.manager.SessionManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds the form parameters of each server call. Every call but the user-free ones (commonParams)
 * carries the stored login token; the keys name what the callers pass.
 */
public class ApiParams {

    /**
     * Returns a new map on each call, so callers can add keys without affecting other requests.
     */
    public static Map<String, String> commonParams() {
        return new HashMap<String, String>();
    }

    /**
     * The token is read through the application context, so this works outside an activity.
     */
    public static Map<String, String> tokenParams() {
        Map<String, String> data = commonParams();
        data.put("token", SessionManager.getAuthToken(CaizhiApplication.getAppContext()));
        return data;
    }

    /**
     * Reads its arguments as alternating key, value pairs. A key given twice, or a key named
     * "token", overwrites the earlier value because put replaces it. An odd number of arguments
     * throws ArrayIndexOutOfBoundsException on the last key.
     */
    private static Map<String, String> params(String... keysAndValues) {
        Map<String, String> data = tokenParams();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            // Null values are stored as they are; VolleyRequester.post sends them as empty
            // strings.
            data.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return data;
    }

    public static Map<String, String> pageParams(int page, int pageSize) {
        // Numbers are sent as decimal strings under the key "pagesize", all lower case.
        return params("page", String.valueOf(page), "pagesize", String.valueOf(pageSize));
    }

    public static Map<String, String> statusParams(String status, int page, int pageSize) {
        return params("status", status, "page", String.valueOf(page), "pagesize", String.valueOf(pageSize));
    }

    public static Map<String, String> borrowParams(String bid) {
        return params("bid", bid);
    }

    public static Map<String, String> idParams(String id) {
        return params("id", id);
    }

    public static Map<String, String> phoneParams(String phone, String type) {
        return params("phone", phone, "type", type);
    }

    public static Map<String, String> resetPasswordParams(String phone, String captcha, String newpwd) {
        return params("phone", phone, "captcha", captcha, "newpwd", newpwd);
    }

    public static Map<String, String> investParams(String amount, String bid, String usepack, String cardid) {
        return params("amount", amount, "bid", bid, "usepack", usepack, "cardid", cardid);
    }

    public static Map<String, String> bankCardParams(String bankid, String province, String city, String cardno,
                                                     String bankname) {
        return params("bankid", bankid, "province", province, "city", city, "cardno", cardno, "bankname", bankname);
    }

    public static Map<String, String> registerParams(String phone, String pwd, String uname, String captcha,
                                                     String invicode, String channel) {
        return params("phone", phone, "pwd", pwd, "uname", uname, "captcha", captcha, "invicode", invicode,
                "channel", channel);
    }

    public static Map<String, String> pidParams(String pid) {
        return params("pid", pid);
    }

    /**
     * This call uses the key "mobile", while phoneParams and resetPasswordParams use "phone".
     */
    public static Map<String, String> loginParams(String mobile, String pwd) {
        return params("mobile", mobile, "pwd", pwd);
    }

    public static Map<String, String> changePasswordParams(String oldpwd, String newpwd, String repwd) {
        return params("oldpwd", oldpwd, "newpwd", newpwd, "repwd", repwd);
    }

    public static Map<String, String> withdrawParams(String bankname, String bank, String authcode, String pwd,
                                                     String amount) {
        return params("bankname", bankname, "bank", bank, "authcode", authcode, "pwd", pwd, "amount", amount);
    }

    public static Map<String, String> tradeParams(String type, String date) {
        return params("type", type, "date", date);
    }

    public static Map<String, String> statusOnlyParams(String status) {
        return params("status", status);
    }

    public static Map<String, String> investDetailParams(String investid, String bid) {
        return params("investid", investid, "bid", bid);
    }

    public static Map<String, String> depositParams(String amount) {
        return params("amount", amount);
    }

    public static Map<String, String> realNameParams(String uname, String idcode) {
        return params("uname", uname, "idcode", idcode);
    }

    /**
     * The version string is sent under the key "client".
     */
    public static Map<String, String> clientParams(String version) {
        return params("client", version);
    }

    public static Map<String, String> depositDeviceParams(String uid, String amount) {
        return params("uid", uid, "amount", amount);
    }

    public static Map<String, String> batchParams(String uid, String batchid) {
        return params("uid", uid, "batchid", batchid);
    }
}
