/*
 * Row of the t_wifi table mapped by afinal, storing one free hotspot's SSID.
 */
package com.torvirix.hzwifi.vo;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;

/**
 * @Description: 免费WIFI热点
 */
@Table(name = "t_wifi")
public class TWifi {
	@Id(column = "id")
	private int id;
	private String ssid;// 热点名称

	public String getSsid() {
		return ssid;
	}

	public void setSsid(String ssid) {
		this.ssid = ssid;
	}
}
