/*
 * Android Application subclass holding two linked lists of activities, both empty at construction,
 * behind a private no-argument constructor.
 */
package com.garvotia.tools.cache;

import android.app.Activity;
import android.app.Application;

import java.util.LinkedList;
import java.util.List;

public class ExitApplication extends Application{
    private List<Activity> activitys = new LinkedList<Activity>();  
    
    private List<Activity> pendingActivitys = new LinkedList<Activity>(); 
    
    private ExitApplication(){ 
    }  
}
