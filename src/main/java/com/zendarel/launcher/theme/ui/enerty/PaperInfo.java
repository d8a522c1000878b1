/*
 * Plain holder for one wallpaper entry: an id, a category id and two thumbnail strings, a short
 * one and a full one, read and written through getters and setters.
 */
package com.zendarel.launcher.theme.ui.enerty;

public class PaperInfo {
    private String id;
    private String cate_id;
    private String short_thumb;
    private String thumb;

    /**
     * Builds a filled entry in one call; short_thumb comes before thumb in the arguments, and cid
     * lands in cate_id.
     */
    public static PaperInfo getInfo(String id,String cid,String short_thumb,String thumb){
        PaperInfo paperInfo=new PaperInfo();
        paperInfo.setId(id);
        paperInfo.setCate_id(cid);
        paperInfo.setThumb(thumb);
        paperInfo.setShort_thumb(short_thumb);
        return paperInfo;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCate_id() {
        return cate_id;
    }

    public void setCate_id(String cate_id) {
        this.cate_id = cate_id;
    }

    public String getShort_thumb() {
        return short_thumb;
    }

    public void setShort_thumb(String short_thumb) {
        this.short_thumb = short_thumb;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }
}
