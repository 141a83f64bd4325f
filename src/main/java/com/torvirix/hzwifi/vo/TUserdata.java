/*
 * Row of the t_userdata table mapped by afinal, holding a phone's number, brand, model, carrier,
 * system type, MAC address, install time and the region of its number.
 */
package com.torvirix.hzwifi.vo;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;

/**
 * @Description: 用户手机信息
 */
@Table(name = "t_userdata")
public class TUserdata {
	@Id(column = "id")
	private int id;
	private String tel;// 手机号码
	private String brand;// 手机品牌
	private String installtime;// 安装时间
	private String macaddress;// mac地址
	private String phonemodel;// 手机型号
	private String providers;// 运营商
	private String systype;// 系统类型
	private String region;// 号码归属地

	public void setId(int id) {
		this.id = id;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getBrand() {
		return brand;
	}

	public void setBrand(String brand) {
		this.brand = brand;
	}

	public void setInstalltime(String installtime) {
		this.installtime = installtime;
	}

	public void setMacaddress(String macaddress) {
		this.macaddress = macaddress;
	}

	public void setPhonemodel(String phonemodel) {
		this.phonemodel = phonemodel;
	}

	public void setProviders(String providers) {
		this.providers = providers;
	}

	public void setSystype(String systype) {
		this.systype = systype;
	}

	public void setRegion(String region) {
		this.region = region;
	}
}
