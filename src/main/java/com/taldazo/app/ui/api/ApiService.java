/*
 * Each static method builds a parameter map with one ApiParams builder, then creates a new
 * VolleyRequester for the given context and calls requestUrl with that map, a relative path ending
 * in a slash, the callback and the entity class. Nothing is shared between calls: each request
 * gets its own requester and its own map, so the methods can be called in any order. Only
 * checkVersion reads extra input beyond its arguments, namely the installed version code from
 * AppVersion. The class passed in is handed unchanged to requestUrl together with the callback.
 */
package com.taldazo.app.ui.api;

import android.content.Context;

import com.taldazo.app.ui.entity.BaseEntity;
import com.taldazo.app.ui.util.AppVersion;

import java.util.Map;

/**
 * 服务端接口调用：组装参数后请求对应的接口路径，结果解析为指定实体类并回调
 */
public class ApiService {
    /**
     * Paging arrives as ints and goes to pageParams unchanged, so any conversion to strings for
     * the map happens inside that builder; the same page and pageSize pair is combined with a
     * status in getMyLend.
     */
    public static void getProjectLatest(Context context, int page, int pageSize,
                                        Class<? extends BaseEntity> cls, EntityCallback callback) {
        Map<String, String> data = ApiParams.pageParams(page, pageSize);
        new VolleyRequester(context).requestUrl(data, "getProjectLatest/", callback, cls);
    }

    /**
     * commonParams takes no arguments here, as in getProvince and getLatestNews, so these requests
     * differ only in their path.
     */
    public static void getBanks(Context context, Class<? extends BaseEntity> cls, EntityCallback callback) {
        Map<String, String> data = ApiParams.commonParams();
        new VolleyRequester(context).requestUrl(data, "getBanks/", callback, cls);
    }

    public static void getMyLend(Context context, String status, int page, int pageSize,
                                 Class<? extends BaseEntity> cls, EntityCallback callback) {
        // The status string is passed with page and pageSize to one builder, so filtering and
        // paging travel in a single map.
        Map<String, String> data = ApiParams.statusParams(status, page, pageSize);
        new VolleyRequester(context).requestUrl(data, "getMyLend/", callback, cls);
    }

    public static void getNewProjectDetail(Context context, String bid,
                                           Class<? extends BaseEntity> cls, EntityCallback callback) {
        // A bid goes through borrowParams here but through idParams in getBidInfo, so changing one
        // builder affects only one of the two requests.
        Map<String, String> data = ApiParams.borrowParams(bid);
        new VolleyRequester(context).requestUrl(data, "getNewProjectDetail/", callback, cls);
    }

    public static void sendPhoneCode(Context context, String phone, String type,
                                     Class<? extends BaseEntity> cls, EntityCallback callback) {
        // The type string is passed straight to phoneParams without any check here, so the caller
        // decides which value is valid.
        Map<String, String> data = ApiParams.phoneParams(phone, type);
        new VolleyRequester(context).requestUrl(data, "sendPhoneCode/", callback, cls);
    }

    public static void backPwd(Context context, String phone, String captcha, String newpwd,
                               Class<? extends BaseEntity> cls, EntityCallback callback) {
        // Unlike modifyPwd, no old password is sent: the phone and captcha are combined with the
        // new password by resetPasswordParams.
        Map<String, String> data = ApiParams.resetPasswordParams(phone, captcha, newpwd);
        new VolleyRequester(context).requestUrl(data, "backPwd/", callback, cls);
    }


    public static void invest(Context context, String amount, String bid, String usepack, String cardid,
                              Class<? extends BaseEntity> cls, EntityCallback callback) {
        // The path is dobid/ rather than one matching the method name. The amount stays a String
        // and is not parsed here, so its formatting is up to the caller.
        Map<String, String> data = ApiParams.investParams(amount, bid, usepack, cardid);
        new VolleyRequester(context).requestUrl(data, "dobid/", callback, cls);
    }


    public static void addBankCard(Context context, String bankid, String province, String city, String cardno, String bankname,
                                   Class<? extends BaseEntity> cls, EntityCallback callback) {
        // All five card fields are Strings passed by position, so swapping two arguments still
        // compiles and silently sends the wrong values.
        Map<String, String> data = ApiParams.bankCardParams(bankid, province, city, cardno, bankname);
        new VolleyRequester(context).requestUrl(data, "addBankCard/", callback, cls);
    }

    public static void register(Context context, String phone, String pwd, String uname, String captcha, String invicode,
                                String channel, Class<? extends BaseEntity> cls, EntityCallback callback) {
        // The request goes to doreg/, and the six String arguments, channel included, are
        // forwarded by position to registerParams.
        Map<String, String> data = ApiParams.registerParams(phone, pwd, uname, captcha, invicode, channel);
        new VolleyRequester(context).requestUrl(data, "doreg/", callback, cls);
    }


    public static void getProvince(Context context, Class<? extends BaseEntity> cls, EntityCallback callback) {
        Map<String, String> data = ApiParams.commonParams();
        new VolleyRequester(context).requestUrl(data, "getprovince/", callback, cls);
    }


    public static void getCity(Context context, String pid, Class<? extends BaseEntity> cls, EntityCallback callback) {
        // The pid is a String chosen by the caller and is only wrapped by pidParams, without any
        // check of its format.
        Map<String, String> data = ApiParams.pidParams(pid);
        new VolleyRequester(context).requestUrl(data, "getCity/", callback, cls);
    }


    public static void login(Context context, String mobile, String pwd,
                             Class<? extends BaseEntity> cls, EntityCallback callback) {
        Map<String, String> data = ApiParams.loginParams(mobile, pwd);
        // The path is dologin/, and mobile and pwd are passed as given, with no check for empty
        // values here.
        new VolleyRequester(context).requestUrl(data, "dologin/", callback, cls);
    }


    public static void modifyPwd(Context context, String oldpwd, String newpwd, String repwd,
                                 Class<? extends BaseEntity> cls, EntityCallback callback) {
        // All three password strings are forwarded as given; newpwd and repwd are not compared
        // before the request.
        Map<String, String> data = ApiParams.changePasswordParams(oldpwd, newpwd, repwd);
        new VolleyRequester(context).requestUrl(data, "modifyPwd/", callback, cls);
    }



    public static void withdraw(Context context, String bankname, String bank, String authcode, String pwd, String amount,
                                Class<? extends BaseEntity> cls, EntityCallback callback) {
        Map<String, String> data = ApiParams.withdrawParams(bankname, bank, authcode, pwd, amount);
        // The path is dwithdraw/, and the five String fields go by position to withdrawParams, so
        // their order must match the builder.
        new VolleyRequester(context).requestUrl(data, "dwithdraw/", callback, cls);
    }


    public static void getAccountInfo(Context context, Class<? extends BaseEntity> cls, EntityCallback callback) {
        // tokenParams is also used by getMyCards, backAccount, getPackList and getMyMessage, so
        // all five send the same map and differ only by path.
        Map<String, String> data = ApiParams.tokenParams();
        new VolleyRequester(context).requestUrl(data, "getAccountInfo/", callback, cls);
    }



    public static void getBidInfo(Context context, String bid,
                                  Class<? extends BaseEntity> cls, EntityCallback callback) {
        Map<String, String> data = ApiParams.idParams(bid);
        new VolleyRequester(context).requestUrl(data, "getBidInfo/", callback, cls);
    }


    public static void getTradeDetail(Context context, String type, String date,
                                      Class<? extends BaseEntity> cls, EntityCallback callback) {
        // The type and date strings are forwarded as given, so any date format must already match
        // what tradeParams and the endpoint expect.
        Map<String, String> data = ApiParams.tradeParams(type, date);
        new VolleyRequester(context).requestUrl(data, "getTradeDetail/", callback, cls);
    }


    /**
     * The parameter builder is shared with modifyPwd.
     */
    public static void modifyCashPwd(Context context, String oldpwd, String newpwd, String repwd,
                                     Class<? extends BaseEntity> cls, EntityCallback callback) {
        Map<String, String> data = ApiParams.changePasswordParams(oldpwd, newpwd, repwd);
        new VolleyRequester(context).requestUrl(data, "modifyCashPwd/", callback, cls);
    }


    public static void getMyCards(Context context, Class<? extends BaseEntity> cls, EntityCallback callback) {
        Map<String, String> data = ApiParams.tokenParams();
        new VolleyRequester(context).requestUrl(data, "getMyCards/", callback, cls);
    }


    public static void getInterestCardList(Context context, String status,
                                           Class<? extends BaseEntity> cls, EntityCallback callback) {
        // Only the status is passed to statusOnlyParams, and no page or size is sent.
        Map<String, String> data = ApiParams.statusOnlyParams(status);
        new VolleyRequester(context).requestUrl(data, "getInterestCardList/", callback, cls);
    }



    public static void getMyPayPlan(Context context, String investid, String bid,
                                    Class<? extends BaseEntity> cls, EntityCallback callback) {
        // Both ids are needed together for a single plan request, and investDetailParams receives
        // them in investid, bid order.
        Map<String, String> data = ApiParams.investDetailParams(investid, bid);
        new VolleyRequester(context).requestUrl(data, "getMyPayPlan/", callback, cls);
    }


    public static void backAccount(Context context, Class<? extends BaseEntity> cls, EntityCallback callback) {
        Map<String, String> data = ApiParams.tokenParams();
        new VolleyRequester(context).requestUrl(data, "backAccount/", callback, cls);
    }


    public static void getChargeFee(Context context, String amount,
                                           Class<? extends BaseEntity> cls, EntityCallback callback) {
        // Only the amount is sent here, while getDeposit adds a uid through a different builder,
        // depositDeviceParams.
        Map<String, String> data = ApiParams.depositParams(amount);
        new VolleyRequester(context).requestUrl(data, "getChargeFee/", callback, cls);
    }


    public static void authTruename(Context context, String uname, String idcode,
                                    Class<? extends BaseEntity> cls, EntityCallback callback) {
        // The real name and the id code are sent without local checking here; IdCardUtil.isValid
        // is not called in this method.
        Map<String, String> data = ApiParams.realNameParams(uname, idcode);
        new VolleyRequester(context).requestUrl(data, "authTruename/", callback, cls);
    }


    public static void checkVersion(Context context,
                                    Class<? extends BaseEntity> cls, EntityCallback callback) {
        // The version code is read on every call and sent as decimal text, so a code of 23 becomes
        // the string "23".
        int versionCode = AppVersion.getVersionCode(context);
        Map<String, String> data = ApiParams.clientParams(String.valueOf(versionCode));
        new VolleyRequester(context).requestUrl(data, "checkVersion/", callback, cls);
    }


    public static void getDeposit(Context context, String uid, String amount,
                                  Class<? extends BaseEntity> cls, EntityCallback callback) {
        Map<String, String> data = ApiParams.depositDeviceParams(uid, amount);
        new VolleyRequester(context).requestUrl(data, "getDeposit/", callback, cls);
    }


    public static void getPackList(Context context, Class<? extends BaseEntity> cls, EntityCallback callback) {
        Map<String, String> data = ApiParams.tokenParams();
        new VolleyRequester(context).requestUrl(data, "getPackList/", callback, cls);
    }


    public static void getDepositResult(Context context, String uid, String batchid,
                                        Class<? extends BaseEntity> cls, EntityCallback callback) {
        // A uid and a batchid are paired by batchParams, and both values are passed as given.
        Map<String, String> data = ApiParams.batchParams(uid, batchid);
        new VolleyRequester(context).requestUrl(data, "getDepositResult/", callback, cls);
    }


    public static void getMyMessage(Context context, Class<? extends BaseEntity> cls, EntityCallback callback) {
        Map<String, String> data = ApiParams.tokenParams();
        new VolleyRequester(context).requestUrl(data, "getMyMessage/", callback, cls);
    }


    public static void getLatestNews(Context context, Class<? extends BaseEntity> cls, EntityCallback callback) {
        Map<String, String> data = ApiParams.commonParams();
        new VolleyRequester(context).requestUrl(data, "getLatestNews/", callback, cls);
    }
}
