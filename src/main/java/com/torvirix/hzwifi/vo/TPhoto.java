/*
 * Row of the t_photo table mapped by afinal's annotations: an ad image's file name, the link
 * opened when it is tapped, and a title.
 */
package com.torvirix.hzwifi.vo;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;

/**
 * @Description: 首页广告图片
 */
@Table(name = "t_photo")
public class TPhoto {
	@Id(column = "id")
	private int id;
	private String picturepath;// 图片文件名
	private String link;// 点击打开的链接
	private String note;// 图片标题

	public String getPicturepath() {
		return picturepath;
	}

	public void setPicturepath(String picturepath) {
		this.picturepath = picturepath;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}
}
