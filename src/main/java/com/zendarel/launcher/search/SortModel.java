package com.zendarel.launcher.search;

/**
 * A contact as the search keeps it: the contact, its index letter and its spellings for matching.
 */
public class SortModel extends Contact {
    public String sortLetters;
    public SortToken sortToken;

    public SortModel(String name, String number, String sortKey) {
        super(name, number, sortKey);
    }
}
