/*
 * Serializable base giving list entries a title and image; getType reports their kind.
 */
package com.zendarel.launcher.theme.bean;

import java.io.Serializable;

public abstract class ThemeInfoBase implements Serializable {

    public String title;
    public String img;

    public abstract int getType();
}
