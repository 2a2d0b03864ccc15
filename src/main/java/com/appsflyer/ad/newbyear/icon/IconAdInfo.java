/*
 * Mutable holder for one icon ad's settings, filled field by field from config by IconAdManager.
 */
package com.appsflyer.ad.newbyear.icon;

public class IconAdInfo {

    public String id;
    public String title;
    public String imageUrl;

    public String type;

    public String layoutType;
    public String url = "";

    public String extra;

    public long duration;
    public long delay;
    public int showCount;

}
