/*
 * Plain holder of the text, label and app details a card shows for one ad. All fields are public
 * and start as null or 0.
 */
package com.ixtavio.mobad.template.material;

/**
 * What a card shows of an ad.
 */
public class AdMaterial {
    public String title;
    public String description;
    public String actionText;
    public int labelMode;
    public String labelIcon;
    public String labelName;
    public String labelDesc;
    public String labelSource;
    public String labelShortName;
    public AppInfo appInfo;
}
