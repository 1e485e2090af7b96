/*
 * Runnable that stops MainTabActivity's refresh spinner by setting the refresh view's refreshing
 * state to false.
 */
package com.taldazo.app.ui;

class MainTabRefreshTask
    implements Runnable
{
	
    final MainTabActivity activity;

    MainTabRefreshTask(MainTabActivity maintabactivity)
    {
        activity = maintabactivity;
    }

    @Override
    public void run()
    {
        activity.refreshView.setRefreshing(false);
    }
}
