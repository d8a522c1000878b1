package com.zendarel.HomeKey;

/**
 * One screen that can set the default home app: its package and class.
 */
public class RomInfo {
    private String packagename;
    private String classname;

    public RomInfo setData(String packagename, String classname) {
        this.packagename = packagename;
        this.classname = classname;
        return this;
    }

    public String getPackagename() {
        return packagename;
    }

    public String getClassname() {
        return classname;
    }
}
