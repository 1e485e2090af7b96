/*
 * Keeps the user's login session in shared preferences through SharedPreferencesHelper.
 * saveLoginInfo stores the token and account fields after login, saveAccountInfo refreshes the
 * account fields later, and clearUserInfo blanks them on logout. The stored token alone decides
 * whether the user counts as logged in, and checkLoginOrRedirect uses that test to open
 * LoginActivity. Each value is committed by its own call, so a save is a series of separate
 * writes, not one transaction.
 */
package com.taldazo.app.ui.manager;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.taldazo.app.ui.LoginActivity;
import com.taldazo.app.ui.entity.AccountEntity;
import com.taldazo.app.ui.entity.AcountInfo;
import com.taldazo.app.ui.entity.LoginResponse;

public class SessionManager {

    public static void saveLoginInfo(Context context, LoginResponse loginResponse) {
        // The token is written before the null check, so a response without account info still
        // counts as logged in.
        SharedPreferencesHelper.putString(context, SharedPreferencesHelper.Field.USER_AUTH_TOKEN, loginResponse.getToken());

        AcountInfo info = loginResponse.getAccountInfo();
        if (info != null) {
            SharedPreferencesHelper.putString(context, SharedPreferencesHelper.Field.USER_NAME, info.getUname());
            SharedPreferencesHelper.putBoolean(context, SharedPreferencesHelper.Field.IS_BIND_CARD, info.getIsbindcard());
            SharedPreferencesHelper.putString(context, SharedPreferencesHelper.Field.PHONE_NUMBER, info.getPhone());
            SharedPreferencesHelper.putBoolean(context, SharedPreferencesHelper.Field.IS_REAL_NAME, info.getIfauthiden());
            SharedPreferencesHelper.putString(context, SharedPreferencesHelper.Field.ACCOUNT_AMOUNT, info.getAvaibalance());
            // Only this method writes RED_PAPER_AMOUNT; saveAccountInfo leaves the last stored
            // value in place.
            SharedPreferencesHelper.putString(context, SharedPreferencesHelper.Field.RED_PAPER_AMOUNT, info.getKyhb());
        }
    }

    public static void saveAccountInfo(Context context, AccountEntity response) {
        // Leaves the token untouched, so refreshing account data neither starts nor ends a
        // session; a null data block writes nothing.
        AcountInfo info = response.getData();
        if (info != null) {
            SharedPreferencesHelper.putString(context, SharedPreferencesHelper.Field.USER_NAME, info.getUname());
            SharedPreferencesHelper.putBoolean(context, SharedPreferencesHelper.Field.IS_BIND_CARD, info.getIsbindcard());
            SharedPreferencesHelper.putString(context, SharedPreferencesHelper.Field.PHONE_NUMBER, info.getPhone());
            SharedPreferencesHelper.putBoolean(context, SharedPreferencesHelper.Field.IS_REAL_NAME, info.getIfauthiden());
            SharedPreferencesHelper.putString(context, SharedPreferencesHelper.Field.ACCOUNT_AMOUNT, info.getAvaibalance());
        }
    }

    public static final boolean isLoggedIn(Context context) {
        String authToken = getAuthToken(context);

        // TextUtils.isEmpty treats null and an empty string alike, and no expiry or server check
        // is made, so any non-empty stored token counts.
        if (TextUtils.isEmpty(authToken)) {
            return false;
        } else {
            return true;
        }
    }

    public static String getAuthToken(Context context) {
        // A missing key yields the empty default, which isLoggedIn reads as logged out.
        return SharedPreferencesHelper.getString(context, SharedPreferencesHelper.Field.USER_AUTH_TOKEN, "");
    }

    public static void clearUserInfo(Context context) {
        // Keys are set to blank values instead of being removed; blanking the token is what makes
        // isLoggedIn return false afterwards. LOGIN_USERNAME, LOGIN_PWD and GESTURE_PASSWORD are
        // not touched.
        SharedPreferencesHelper.putString(context, SharedPreferencesHelper.Field.USER_NAME, "");
        SharedPreferencesHelper.putString(context, SharedPreferencesHelper.Field.PHONE_NUMBER, "");
        SharedPreferencesHelper.putString(context, SharedPreferencesHelper.Field.USER_AUTH_TOKEN, "");
        SharedPreferencesHelper.putBoolean(context, SharedPreferencesHelper.Field.IS_BIND_CARD, false);
        SharedPreferencesHelper.putBoolean(context, SharedPreferencesHelper.Field.IS_REAL_NAME, false);
        SharedPreferencesHelper.putString(context, SharedPreferencesHelper.Field.ACCOUNT_AMOUNT, "");
        SharedPreferencesHelper.putString(context, SharedPreferencesHelper.Field.RED_PAPER_AMOUNT, "");
    }

    // Opens the login screen when no auth token is stored.
    public static boolean checkLoginOrRedirect(Context context) {
        boolean result;

        if (SessionManager.isLoggedIn(context)) {
            result = true;
        } else {
            try {
                // Starting an activity from a non-Activity context without FLAG_ACTIVITY_NEW_TASK
                // throws; the catch prints the trace and the method still returns false.
                Intent intent = new Intent(context, LoginActivity.class);
                context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }

            result = false;
        }

        return result;
    }
}
