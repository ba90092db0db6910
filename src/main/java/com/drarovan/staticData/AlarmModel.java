package com.drarovan.staticData;

/**
 * 日常考勤设置（alarm.db中alarmbase表的一行）
 */
public class AlarmModel {

	private int alarmid;		//数据库id
	private String address;		//考勤地点
	private String latitude;	//纬度
	private String longitude;	//经度
	private String week;		//"星期;0" 或 "0;闹钟编号"
	private String date;		//日期 y/m/d，按星期时为空
	private String morningtime;	//上班时间
	private String nighttime;	//下班时间
	private String color;		//颜色 1-6
	private String isall;		//同一组的星期，如"135"

	public int getAlarmid() {
		return alarmid;
	}
	public void setAlarmid(int alarmid) {
		this.alarmid = alarmid;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getLatitude() {
		return latitude;
	}
	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}
	public String getLongitude() {
		return longitude;
	}
	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}
	public String getWeek() {
		return week;
	}
	public void setWeek(String week) {
		this.week = week;
	}
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public String getMorningtime() {
		return morningtime;
	}
	public void setMorningtime(String morningtime) {
		this.morningtime = morningtime;
	}
	public String getNighttime() {
		return nighttime;
	}
	public void setNighttime(String nighttime) {
		this.nighttime = nighttime;
	}
	public String getColor() {
		return color;
	}
	public void setColor(String color) {
		this.color = color;
	}
	public String getIsall() {
		return isall;
	}
	public void setIsall(String isall) {
		this.isall = isall;
	}
}
