/*
 * Registers each subclass screen with AppManager when it is created, then leaves layout and view
 * setup to the subclass. The subclass calls findViewById() and initView() itself after
 * setContentView. The helpers wrap Intent starts, short toasts and string writes to the main
 * preference file.
 */
package com.galvafen.travelcontract.ui.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.galvafen.travelcontract.AppManager;
import com.galvafen.travelcontract.utils.WebUtil;

/**
 * Base of the app's screens: each looks up its views in findViewById() and fills them in
 * initView(); the helpers below open screens, show toasts and save preferences.
 */
public abstract class BaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getInstance().addActivity(this);
    }

    /**
     * A no-argument overload, separate from Activity's findViewById(int); subclasses must call it
     * after setContentView, or the lookups find nothing.
     */
    protected abstract void findViewById();

    protected abstract void initView();

    public void openActivity(Class<?> cls) {
        openActivity(cls, null);
    }

    public void openActivity(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(this, cls);
        // With a null bundle the screen starts with no extras.
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    /**
     * DisplayToast and DisPlay behave the same: both show a short toast.
     */
    public void DisplayToast(String msg) {
        showToast(msg, this);
    }

    public void DisPlay(String msg) {
        showToast(msg, this);
    }

    public void DisPlayInt(int resId) {
        showToast(getString(resId), this);
    }

    public void savePreferen(String key, String value) {
        // apply() writes to disk in the background, while a read straight after it already sees
        // the new value in memory.
        getSharedPreferences(WebUtil.PREFERENCE_FILE_MAIN, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public static void showToast(String msg, Context context) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
