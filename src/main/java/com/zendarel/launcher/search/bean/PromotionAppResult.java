/*
 * Describes a promoted app shown in search results, adding display and package fields to the
 * download data it inherits from DownloadInfo. The two getinfo factories build instances through
 * the setters, one filling all eight fields and one filling only the four display fields. copy
 * goes through the shorter factory.
 */
package com.zendarel.launcher.search.bean;

import com.zendarel.download.DownloadInfo;

public class PromotionAppResult extends DownloadInfo implements ResultBean{

	/**
	 * icon键值
	 */
	private String appicon;
	/**
	 * 描述键值
	 */
	private String appdes;
	/**
	 * 标题键值
	 */
	private String appname;
	/**
	 * 下载量键值
	 */
	private String downSize;

	private String packname;

	private String packagesize;

	private String appid;
	//tg需要监测url数组
	private String downUrl_arr;

	/**
	 * In the argument list des comes before title, and icon comes first.
	 */
	public static PromotionAppResult getinfo(String icon, String des, String title,
											 String downSize,String packname,String packagesize,String appid,String downUrl_arr){
		PromotionAppResult promotionAppResult = new PromotionAppResult();
		promotionAppResult.setAppicon(icon);
		promotionAppResult.setAppname(title);
		promotionAppResult.setDownSize(downSize);
		promotionAppResult.setAppdes(des);
		promotionAppResult.setPackname(packname);
		promotionAppResult.setPackagesize(packagesize);
		promotionAppResult.setAppid(appid);
		promotionAppResult.setDownUrl_arr(downUrl_arr);
		return promotionAppResult;
	}

	/**
	 * packname, packagesize, appid and downUrl_arr stay null.
	 */
	public static PromotionAppResult getinfo(String icon, String des, String title,
											 String downSize){
		PromotionAppResult promotionAppResult = new PromotionAppResult();
		promotionAppResult.setAppicon(icon);
		promotionAppResult.setAppname(title);
		promotionAppResult.setDownSize(downSize);
		promotionAppResult.setAppdes(des);
		return promotionAppResult;
	}

	@Override
	public int getType() {
		return 3;
	}

	/**
	 * Only appicon, appdes, appname and downSize are passed on; packname, packagesize, appid,
	 * downUrl_arr, themestatus and inherited state are not copied.
	 */
	public PromotionAppResult copy(){
		return getinfo(this.appicon,this.appdes,this.appname,this.downSize);
	}

	/**
	 * Set only through its setter; neither getinfo factory fills it.
	 */
	private int themestatus;

	public int getThemestatus() {
		return themestatus;
	}

	public void setThemestatus(int themestatus) {
		this.themestatus = themestatus;
	}


	public String getAppicon() {
		return appicon;
	}
	public void setAppicon(String appicon) {
		this.appicon = appicon;
	}
	public String getAppdes() {
		return appdes;
	}
	public void setAppdes(String appdes) {
		this.appdes = appdes;
	}
	public String getAppname() {
		return appname;
	}
	public void setAppname(String appname) {
		this.appname = appname;
	}
	public String getDownSize() {
		return downSize;
	}
	public void setDownSize(String downSize) {
		this.downSize = downSize;
	}
	public String getPackname() {
		return packname;
	}
	public void setPackname(String packname) {
		this.packname = packname;
	}
	public String getPackagesize() {
		return packagesize;
	}
	public void setPackagesize(String packagesize) {
		this.packagesize = packagesize;
	}
	public String getAppid() {
		return appid;
	}
	public void setAppid(String appid) {
		this.appid = appid;
	}

	public String getDownUrl_arr() {
		return downUrl_arr;
	}
	public void setDownUrl_arr(String downUrl_arr) {
		this.downUrl_arr = downUrl_arr;
	}

}
