/*
 * Ad entry with an icon, body text and button label; getType returns 1, unlike a theme entry's 0.
 */
package com.zendarel.launcher.theme.bean;

public class ThemeInfoAd extends ThemeInfoBase {
    public String iconForAd;
    public String textForAdBody;
    public String actionBtnText;

    public ThemeInfoAd() {
    }

    @Override
    public int getType() {
        return 1;
    }

}
