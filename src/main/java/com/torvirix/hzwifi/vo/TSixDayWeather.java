/*
 * Row type that afinal's FinalDb maps to table t_sixdayweather, holding the six-day forecast reply
 * as raw text plus the time it was stored. GetWeatherInfo clears this table and saves one fresh
 * row after each successful fetch.
 */
package com.torvirix.hzwifi.vo;

import java.util.Date;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;

/**
 * @Description: 六天天气
 */
@Table(name = "t_sixdayweather")
public class TSixDayWeather {
	@Id(column = "id")
	private int id;
	private String sixdayweatherinfo;// 六天天气信息
	private Date savedate;// 天气信息保存时间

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

	public String getSixdayweatherinfo() {
		return sixdayweatherinfo;
	}

	public void setSixdayweatherinfo(String sixdayweatherinfo) {
		this.sixdayweatherinfo = sixdayweatherinfo;
	}
}
