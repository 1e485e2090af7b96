/*
 * Handles the reply to the bank card list request for MyBankCardActivity. Both outcomes first hide
 * the loading indicator, and a failure then shows the network toast. An OK reply becomes a new
 * BankCardAdapter set on the activity's card grid, and any other reply shows its response
 * description.
 */
package com.taldazo.app.ui;

import com.taldazo.app.R;
import com.taldazo.app.ui.adapter.BankCardAdapter;
import com.taldazo.app.ui.api.EntityCallback;
import com.taldazo.app.ui.entity.BankCardListEntity;
import com.taldazo.app.ui.entity.BaseEntity;

class BankCardListCallback
    implements EntityCallback
{
	
    final MyBankCardActivity activity;

    BankCardListCallback(MyBankCardActivity mybankcardactivity)
    {
        activity = mybankcardactivity;
    }

    @Override
    public void onFailure(Exception exception, String errorMessage)
    {
        activity.dismissLoading();
        activity.showToast(R.string.please_check_network);
    }

    @Override
    public void onSuccess(BaseEntity result)
    {
        activity.dismissLoading();
        if(result != null && result.isOk())
        {
            // The cast relies on the request behind this callback returning a BankCardListEntity;
            // any other BaseEntity subclass throws ClassCastException here.
            BankCardListEntity bankcardlistentity = (BankCardListEntity)result;
            BankCardAdapter bankcardadapter = new BankCardAdapter(activity, bankcardlistentity.getData());
            activity.cardGrid.setAdapter(bankcardadapter);
            return;
        } else
        {
            activity.showMessage(result.getRespDesc());
            return;
        }
    }
}
