/*
 * Serializable record of one bonus-point entry. Its public fields are also reachable through plain
 * getters and setters, none of which check or convert values. The nested MyDate splits a date into
 * separate year, month, date, day and time fields and is used for both createTime and bonusTime.
 * toString lists every field of the record.
 */
package com.zendeza.cloud.model;

import java.io.Serializable;

public class BonusPoint implements Serializable {
	
	public long id;
	
	public int type;
	
	/**
	 * Null until set. toString prints it through Object.toString because MyDate defines none,
	 * giving a class name and hash rather than a date.
	 */
	public MyDate createTime;
	
	public long userID;
	
	public long exerciseID;
	
	public long classID;
	
	public int status;
	
	public int bonusPoint;
	
	public int mobilePoint;
	
	public MyDate bonusTime;
	
	public int loginDays;

	public int getBonusPoint() {
		return bonusPoint;
	}

	public MyDate getBonusTime() {
		return bonusTime;
	}

	public long getClassID() {
		return classID;
	}

	public MyDate getCreateTime() {
		return createTime;
	}

	public long getExerciseID() {
		return exerciseID;
	}

	public long getId() {
		return id;
	}

	public int getLoginDays() {
		return loginDays;
	}

	public int getMobilePoint() {
		return mobilePoint;
	}

	public int getStatus() {
		return status;
	}

	public int getType() {
		return type;
	}

	public long getUserID() {
		return userID;
	}

	public void setBonusPoint(int bonusPoint) {
		this.bonusPoint = bonusPoint;
	}

	public void setBonusTime(MyDate bonusTime) {
		this.bonusTime = bonusTime;
	}

	public void setClassID(long classID) {
		this.classID = classID;
	}

	public void setCreateTime(MyDate createTime) {
		this.createTime = createTime;
	}

	public void setExerciseID(long exerciseID) {
		this.exerciseID = exerciseID;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setLoginDays(int loginDays) {
		this.loginDays = loginDays;
	}

	public void setMobilePoint(int mobilePoint) {
		this.mobilePoint = mobilePoint;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setUserID(long userID) {
		this.userID = userID;
	}
	
	

	@Override
	public String toString() {
		return "BonusPoint [id=" + id + ", type=" + type + ", createTime="
				+ createTime + ", userID=" + userID + ", exerciseID="
				+ exerciseID + ", classID=" + classID + ", status=" + status
				+ ", bonusPoint=" + bonusPoint + ", mobilePoint=" + mobilePoint
				+ ", bonusTime=" + bonusTime + ", loginDays=" + loginDays + "]";
	}



	/**
	 * Static, so it can be created and deserialized without an enclosing BonusPoint; it has only
	 * public fields and no accessors.
	 */
	public static class MyDate implements Serializable {
		
		public long year;
		
		public String time;
		
		public int date;
		
		public int month;
		
		public int day;

	}
}
