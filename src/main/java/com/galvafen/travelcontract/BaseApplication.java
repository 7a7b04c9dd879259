package com.galvafen.travelcontract;

import android.app.Application;

import com.galvafen.travelcontract.city.CityInfo;
import com.galvafen.travelcontract.entity.UserInfo;
import com.galvafen.travelcontract.utils.SpUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Holds the logged-in user and the region last picked, for every screen to read.
 */
public class BaseApplication extends Application {
    private UserInfo userInfo;
    /**
     * Set by the region picker's last step, read by the screen that opened it.
     */
    private CityInfo cityInfo;

    @Override
    public void onCreate() {
        super.onCreate();
        // ImageLoader must be set up before any screen calls displayImage, and
        // Application.onCreate runs before any activity.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        // A user stored by an earlier login stays logged in.
        userInfo = (UserInfo) SpUtil.spGetUserInfo(this, "userInfo");
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public CityInfo getCityInfo() {
        return cityInfo;
    }

    public void setCityInfo(CityInfo cityInfo) {
        // Only one region is held, so a later pick replaces the earlier one.
        this.cityInfo = cityInfo;
    }
}
