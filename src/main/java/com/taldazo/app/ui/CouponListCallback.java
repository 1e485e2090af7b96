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
    public void onFailure(Exception exception, String s)
    {
        activity.dismissLoading();
        activity.showToast(R.string.please_check_network);
    }

    @Override
    public void onSuccess(BaseEntity baseentity)
    {
        activity.dismissLoading();
        if(baseentity != null && baseentity.isOk())
        {
            CouponEntityList couponentitylist = (CouponEntityList)baseentity;
            activity.showCoupons(couponentitylist.getData());
            return;
        } else
        {
            activity.showMessage(baseentity.getRespDesc());
            return;
        }
    }
}
