/*
 * Handles the coupon list reply for MyRedpaperActivity. The loading indicator is hidden in both
 * outcomes, and a failure shows the network toast. An OK reply hands its CouponEntityList data to
 * showCoupons, and any other reply shows its response description.
 */
package com.taldazo.app.ui;

import com.taldazo.app.R;
import com.taldazo.app.ui.api.EntityCallback;
import com.taldazo.app.ui.entity.BaseEntity;
import com.taldazo.app.ui.entity.CouponEntityList;

class CouponListCallback
    implements EntityCallback
{
	
    final MyRedpaperActivity activity;

    CouponListCallback(MyRedpaperActivity myredpaperactivity)
    {
        activity = myredpaperactivity;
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
            // The cast assumes the coupon request yields a CouponEntityList; any other subclass
            // throws ClassCastException.
            CouponEntityList couponentitylist = (CouponEntityList)result;
            activity.showCoupons(couponentitylist.getData());
            return;
        } else
        {
            activity.showMessage(result.getRespDesc());
            return;
        }
    }
}
