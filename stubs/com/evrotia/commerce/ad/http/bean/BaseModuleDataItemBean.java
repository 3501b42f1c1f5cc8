/* Stand-in for the ad SDK (an ad service that can't be had here): the ad module a request is for. */
package com.evrotia.commerce.ad.http.bean;

public class BaseModuleDataItemBean {

    public final int mModuleId;

    public BaseModuleDataItemBean(int moduleId) {
        mModuleId = moduleId;
    }
}
