package com.galvafen.travelcontract;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Keeps the open activities so that a flow can close all screens of one kind at once.
 */
public class AppManager {
    /**
     * Created on first call and shared by the whole process, so every screen registers in the same
     * list.
     */
    private static AppManager instance;
    private final List<Activity> activities = new ArrayList<Activity>();

    public static AppManager getInstance() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    /**
     * Finishes every held activity of that class and lets go of it.
     */
    public void killActivity(Class<?> cls) {
        Iterator<Activity> it = activities.iterator();
        while (it.hasNext()) {
            Activity activity = it.next();
            // Matches the exact runtime class only, so subclasses of cls stay open.
            if (activity.getClass().equals(cls)) {
                activity.finish();
                // Removes through the iterator, since removing from the list inside the loop would
                // throw ConcurrentModificationException.
                it.remove();
            }
        }
    }
}
