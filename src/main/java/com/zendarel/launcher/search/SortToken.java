package com.zendarel.launcher.search;

/**
 * 封装索引结果
 */
public class SortToken {
    /**
     * 简拼
     */
    public String simpleSpell = "";
    /**
     * 全拼
     */
    public String wholeSpell = "";
    /**
     * 原始字符串
     */
    public String chName = "";

}
