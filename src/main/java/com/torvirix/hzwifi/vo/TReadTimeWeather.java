/*
 * Row type that afinal's FinalDb maps to table t_readtimeweather. It holds one real-time weather
 * reply as text and the time it was saved, and the @Id column named id is its key.
 */
package com.torvirix.hzwifi.vo;

import java.util.Date;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;

/**
 * @Description: 实时天气
 */
@Table(name = "t_readtimeweather")
public class TReadTimeWeather {

	@Id(column = "id")
	private int id;
	private String readtimeweatherinfo;// 天气信息
	private Date savedate;// 天气信息保存日期

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public Date getSavedate() {
		return savedate;
	}

	public void setSavedate(Date savedate) {
		this.savedate = savedate;
	}

	public String getReadtimeweatherinfo() {
		return readtimeweatherinfo;
	}

	public void setReadtimeweatherinfo(String readtimeweatherinfo) {
		this.readtimeweatherinfo = readtimeweatherinfo;
	}

}
