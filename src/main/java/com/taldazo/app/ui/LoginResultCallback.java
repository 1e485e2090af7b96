/*
 * Handles the login reply for LoginActivity. Both outcomes hide the loading indicator, and a
 * failure shows the network toast. An OK LoginResponse stores the entered username, password and
 * auto-login choice in preferences, saves the session through SessionManager and finishes the
 * activity. Any other reply shows its response description.
 */
package com.taldazo.app.ui;

import com.taldazo.app.R;
import com.taldazo.app.ui.api.EntityCallback;
import com.taldazo.app.ui.entity.BaseEntity;
import com.taldazo.app.ui.entity.LoginResponse;
import com.taldazo.app.ui.manager.SessionManager;
import com.taldazo.app.ui.manager.SharedPreferencesHelper;

class LoginResultCallback
    implements EntityCallback
{
    final LoginActivity loginActivity;

    LoginResultCallback(LoginActivity loginactivity)
    {
        loginActivity = loginactivity;
    }

    @Override
    public void onFailure(Exception exception, String errorMessage)
    {
        loginActivity.dismissLoading();
        loginActivity.showToast(R.string.please_check_network);
    }

    @Override
    public void onSuccess(BaseEntity result)
    {
        loginActivity.dismissLoading();
        // The cast comes before the null check; a null result casts to null without error.
        LoginResponse response = (LoginResponse)result;
        if(response != null && response.isOk())
        {
            // Preferences are written only for an OK reply, so a rejected login leaves any
            // previously stored credentials and auto-login choice unchanged.
            SharedPreferencesHelper.putString(loginActivity, SharedPreferencesHelper.Field.LOGIN_USERNAME, loginActivity.username);
            SharedPreferencesHelper.putString(loginActivity, SharedPreferencesHelper.Field.LOGIN_PWD, loginActivity.password);
            SharedPreferencesHelper.putBoolean(loginActivity, SharedPreferencesHelper.Field.USER_AOTU_LOGIN, loginActivity.autoLoginCheckBox.isChecked());
            SessionManager.saveLoginInfo(loginActivity, response);
            // Finishing returns the user to whichever screen opened the login, for example a
            // project detail screen.
            loginActivity.finish();
        } else
        {
            loginActivity.showMessage(response.getRespDesc());
        }
    }
}
