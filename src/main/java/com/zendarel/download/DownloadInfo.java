package com.zendarel.download;

/**
 * One downloadable file: its label (the record's id), its URL, the package it installs and its state.
 */
public class DownloadInfo {
    private String label;
    private String url;
    private String packagename;
    private DownloadState state = DownloadState.WAITING;

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPackagename() {
        return packagename;
    }

    public void setPackagename(String packagename) {
        this.packagename = packagename;
    }

    public DownloadState getState() {
        return state;
    }

    public void setState(DownloadState state) {
        this.state = state;
    }
}
