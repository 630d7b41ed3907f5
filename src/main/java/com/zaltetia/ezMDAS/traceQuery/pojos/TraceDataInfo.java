/*
 * Holds one trace record as a map from column name to value, along with the names of the columns
 * that carry the device id, time, x and y. The typed getters look those columns up and cast, so
 * the stored values must be a String, a Date and Doubles. getAllStringValues renders every value
 * as text, writing dates as yyyyMMddHHmmss.
 */
package com.zaltetia.ezMDAS.traceQuery.pojos;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class TraceDataInfo {
	
	private String deviceIdColumn;
	private String timeColumn;
	private String xColumn;
	private String yColumn;
	
	/**
	 * One formatter per record, used only by getAllStringValues to turn Date values into a
	 * fourteen-digit year-to-second string.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
	
	/**
	 * Column values are keyed by name, so one record can carry columns beyond the four named ones.
	 */
	private Map<String, Object> valueInfo;
	
	public TraceDataInfo(String deviceIdColumn, String timeColumn, String xColumn, String yColumn) {
		this.deviceIdColumn = deviceIdColumn;
		this.timeColumn = timeColumn;
		this.xColumn = xColumn;
		this.yColumn = yColumn;
		valueInfo = new HashMap<String, Object>();
	}
	
	public String getDeviceId(){
		return (String) valueInfo.get(deviceIdColumn);
	}
	
	public double getX(){
		// Unboxing the stored value throws NullPointerException when the x column is absent, and
		// ClassCastException when it holds a non-Double such as an Integer.
		return (Double)valueInfo.get(xColumn);
	}
	public double getY(){
		return (Double)valueInfo.get(yColumn);
	}
	public Date getTime(){
		return (Date) valueInfo.get(timeColumn);
	}
	
	public Object getInfoValue(String columnName){
		return valueInfo.get(columnName);
	}
	
	public void setInfoValue(String columnName, Object columnValue){
		valueInfo.put(columnName, columnValue);
	}

	public String getDeviceIdColumn() {
		return deviceIdColumn;
	}

	public void setDeviceIdColumn(String deviceIdColumn) {
		this.deviceIdColumn = deviceIdColumn;
	}

	public String getTimeColumn() {
		return timeColumn;
	}

	public void setTimeColumn(String timeColumn) {
		this.timeColumn = timeColumn;
	}

	public String getxColumn() {
		return xColumn;
	}

	public void setxColumn(String xColumn) {
		this.xColumn = xColumn;
	}

	public String getyColumn() {
		return yColumn;
	}

	public void setyColumn(String yColumn) {
		this.yColumn = yColumn;
	}

	/**
	 * Returns the record's own map, not a copy, so changes made through it alter this record.
	 */
	public Map<String, Object> getAllValues(){
		return valueInfo;
	}
	
	public Map<String, String> getAllStringValues(){
		Map<String, String> mss = new HashMap<String, String>();
		for(Map.Entry<String, Object> eso: valueInfo.entrySet()){
			Object o = eso.getValue();
			// The Date check comes first so dates use the fixed pattern rather than Date.toString.
			if(o instanceof Date){
				mss.put(eso.getKey(), sdf.format(o));
			}else{
				mss.put(eso.getKey(), o.toString());
			}
		}
		
		return mss;
	}
}
