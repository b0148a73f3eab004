package com.ixtavio.mobad.template.material;

/**
 * The two lines of app details a card shows.
 */
public class AppInfo {
    public String primaryText;
    public String secondaryText;
}
