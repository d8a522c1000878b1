/*
 * Data holder for one ad shown on the launcher. It extends ItemInfo with the ad id, the icon and
 * download URLs, the type, the position id, the force flag and the AdIcon that shows it. setDate
 * fills the fields from string values, with either grid cell coordinates or a position id. getList
 * places the item for a given screen and wraps it in a one-element list.
 */
package com.zendarel.launcher.adutils;

import com.zendarel.launcher.ItemInfo;

import java.util.ArrayList;

public class AdInfo extends ItemInfo{
	private String id;
	/**
	 * 图标下载地址
	 */
	private String icon;
	/**
	 * 应用下载地址
	 */
	private String downurl;
	
	/**
	 * 广告类型
	 */
	private String type;
	/**
	 * 广告位置
	 */
	private String pos_id;
	
	private AdIcon adIcon;
	
	/**
	 * Starts true, and AdDownloadManager sets it back to true when a download ends or is refused.
	 */
	private boolean canClick = true;
	
	private String is_force;
	
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
	
	public AdIcon getAdIcon() {
		return adIcon;
	}

	public void setAdIcon(AdIcon adIcon) {
		this.adIcon = adIcon;
	}
	
	public String getPos_id() {
		return pos_id;
	}

	public void setPos_id(String pos_id) {
		this.pos_id = pos_id;
	}
	
	public boolean isCanClick() {
		return canClick;
	}

	public void setCanClick(boolean canClick) {
		this.canClick = canClick;
	}

	public String getDownurl() {
		return downurl;
	}
  
	public void setDownurl(String downurl) {
		this.downurl = downurl;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}
	
	public String getIs_force() {
		return is_force;
	}

	public void setIs_force(String is_force) {
		this.is_force = is_force;
	}

	public void setDate(String label, String icon, String packagename, String downurl, String cellx, String celly , String is_force ,String type , String id){
		this.title = label;
		this.icon = icon;
		this.packageName = packagename;
		this.downurl = downurl;
		// Integer.valueOf throws NumberFormatException for null or non-numeric cell strings. In
		// that case the title, icon, package and URL have already been assigned.
		this.cellX = Integer.valueOf(cellx);
		this.cellY = Integer.valueOf(celly);
		this.is_force = is_force;
		this.type = type;
		this.id = id;
	}
	
	/**
	 * Leaves cellX and cellY unchanged and records pos_id instead.
	 */
	public void setDate(String label, String icon, String packagename, String downurl, String pos_id , String type , String id){
		this.title = label;
		this.icon = icon;
		this.packageName = packagename;
		this.downurl = downurl;
		this.pos_id = pos_id;
		this.type = type;
		this.id = id;
	}
	
	/**
	 * Changes this item's cell before returning it. On screen 1 the row moves down by one, so
	 * cellY 2 becomes 3, and a second call makes it 4. On any other screen both coordinates become
	 * -1.
	 */
	public ArrayList<ItemInfo> getList(long screen){
		ArrayList<ItemInfo> list = new ArrayList<ItemInfo>();
		if (screen == 1) {
			cellY+=1;
		} else {
			cellX = -1;
			cellY = -1;
		}
		list.add(this);
		return list;
	}
}
