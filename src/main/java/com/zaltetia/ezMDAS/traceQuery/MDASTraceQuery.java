/*
 * Reads device trace points from HBase. There are two ways in: by device ID and time range, or by
 * a rectangle through a companion spatial-index table. Time queries scan the main table by a
 * device-and-day row-key range. Area queries split the rectangle into spatial-index squares and
 * scan the spatial table once per square. Squares listed as crossing get coordinate-column
 * filters; squares listed as inner are taken whole. TraceMapping turns each scan result into
 * TraceDataInfo lists keyed by device ID. The multi-device methods call the single-device ones
 * once per ID.
 */
package com.zaltetia.ezMDAS.traceQuery;

import com.zaltetia.ezBigData.exceptions.EzBigDataConfigException;
import com.zaltetia.ezBigData.exceptions.QueryConditionsConstructException;
import com.zaltetia.ezMDAS.traceQuery.access.HBaseAccessor;
import com.zaltetia.ezMDAS.traceQuery.access.HBaseAccessorFactory;
import com.zaltetia.ezMDAS.traceQuery.access.XmlRemoteAccessor;
import com.zaltetia.ezMDAS.traceQuery.constants.Constants;
import com.zaltetia.ezMDAS.traceQuery.mappings.TraceMapping;
import com.zaltetia.ezMDAS.traceQuery.pojos.EzGeo;
import com.zaltetia.ezMDAS.traceQuery.pojos.TraceDataInfo;
import com.zaltetia.ezMDAS.traceQuery.spatial.SpatialIndexUtil;
import com.zaltetia.ezMDAS.traceQuery.spatial.Vacuate;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.NavigableMap;

import org.apache.hadoop.hbase.filter.BinaryComparator;
import org.apache.hadoop.hbase.filter.CompareFilter;
import org.apache.hadoop.hbase.filter.DependentColumnFilter;
import org.apache.hadoop.hbase.filter.Filter;
import org.apache.hadoop.hbase.filter.FilterList;

public class MDASTraceQuery {
	/**
	 * ha reads the main trace table; haTraceSpatial reads the same instance's table named with the
	 * "-traceSpatial" suffix, whose row keys start with a spatial square ID.
	 */
	HBaseAccessor ha,haTraceSpatial;
	XmlRemoteAccessor xa;
	/**
	 * sdfTrace renders the day part of main-table row keys; sdfHBase renders full-second
	 * timestamps compared against the time column in timeRange2FilterList.
	 */
	SimpleDateFormat sdfTrace, sdfHBase;
	/**
	 * Both names go into XPath lookups of the mapping XML, so they must match the HBaseInstance
	 * and name attributes there.
	 */
	String hbaseInstName, hbaseTableName;
	/**
	 * siu is built once from the configured spatial level and cuts query rectangles into index
	 * squares.
	 */
	SpatialIndexUtil siu;
	TraceMapping tm;
	public static String ROW_END;

	// U+10FFFF encoded in UTF-8, appended to a row key prefix to form the scan stop row
	static {
		byte[] bs = { (byte) 0xf4, (byte) 0x8f, (byte) 0xbf, (byte) 0xbf };
		try {
			ROW_END = new String(bs, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Each construction opens accessors and parses the mapping XML, so one instance is meant to
	 * serve many queries.
	 */
	public MDASTraceQuery(String hbaseInstName, String hbaseTableName)
			throws EzBigDataConfigException, QueryConditionsConstructException {
		ha = HBaseAccessorFactory.getHBaseAccessor(hbaseInstName,
				hbaseTableName);
		haTraceSpatial = HBaseAccessorFactory.getHBaseAccessor(hbaseInstName,
				hbaseTableName + "-traceSpatial");
		xa = new XmlRemoteAccessor(Constants.HBASE_ORACLE_MAPPING_PATH);
		sdfHBase = new SimpleDateFormat("yyyyMMddHHmmss");
		sdfTrace = new SimpleDateFormat("yyyyMMdd");
		this.hbaseInstName = hbaseInstName;
		this.hbaseTableName = hbaseTableName;
		siu = SpatialIndexUtil.getEarthSpatialUtil(Double.parseDouble(Constants.TRACE_SPATIAL_LEVEL));
		tm = new TraceMapping(hbaseInstName, hbaseTableName);
	}

	/**
	 * Scans main-table rows deviceID#yyyyMMdd from the begin day through the end day and also
	 * hands the millisecond bounds to getRecords.
	 */
	public List<TraceDataInfo> getTraceByDeviceIDAndTime(Date beginTime,
			Date endTime, String deviceID) throws IOException, ParseException {
		// The start row holds only the begin day, so every row key of that day sorts at or after
		// it.
		String startRow = deviceID + "#" + sdfTrace.format(beginTime);
		// Adding ROW_END puts the stop row past any longer key of the end day; for device "A" the
		// range runs from "A#<beginDay>" to "A#<endDay>" plus ROW_END.
		String stopRow = deviceID + "#" + sdfTrace.format(endTime) + ROW_END;
		Map<String, NavigableMap<byte[], NavigableMap<byte[], NavigableMap<Long, byte[]>>>> resultMap = ha
				.getRecords(startRow, stopRow, beginTime.getTime(),
						endTime.getTime(), null, null);
		// Seeded with an empty list so an empty scan returns an empty list rather than null.
		Map<String, List<TraceDataInfo>> msltdi = new HashMap<String, List<TraceDataInfo>>();
		msltdi.put(deviceID, new ArrayList<TraceDataInfo>());
		if (resultMap != null && resultMap.size() > 0) {
			// When rows are found, the seeded map is replaced by the mapped result, and the
			// returned list is whatever that map holds under deviceID.
			msltdi = tm.NaviMap2PojoIDFirst(resultMap);
		}
		return msltdi.get(deviceID);
	}

	/**
	 * Runs one full scan per ID; a repeated ID is scanned again and overwrites its own entry with
	 * the same result.
	 */
	public Map<String, List<TraceDataInfo>> getTraceByDeviceIDAndTime(
			Date beginTime, Date endTime, List<String> deviceIDs)
			throws IOException, ParseException {
		Map<String, List<TraceDataInfo>> msltd = new HashMap<String, List<TraceDataInfo>>();
		for (String deviceID : deviceIDs) {
			msltd.put(deviceID,
					getTraceByDeviceIDAndTime(beginTime, endTime, deviceID));
		}
		return msltd;
	}

	public Map<String, List<TraceDataInfo>> getTraceByDeviceIDAndTimeWithVacuate(
			Date beginTime, Date endTime, List<String> deviceIDs,
			double vacuateDistance, double vacuateDP) throws IOException,
			ParseException {
		// Loads the traces first, then thins each device's list independently.
		Vacuate vc = new Vacuate();
		Map<String, List<TraceDataInfo>> msltd = getTraceByDeviceIDAndTime(
				beginTime, endTime, deviceIDs);
		for (Map.Entry<String, List<TraceDataInfo>> el : msltd.entrySet()) {
			// put on an existing key while iterating entrySet changes no structure, so the loop
			// raises no ConcurrentModificationException. Note that doVacuate receives vacuateDP
			// before vacuateDistance.
			msltd.put(el.getKey(),
					vc.doVacuate(el.getValue(), vacuateDP, vacuateDistance));
		}
		return msltd;
	}

	/**
	 * Expects a type-3 rectangle geo; only that type gets coordinates swapped and square lists
	 * built.
	 */
	public List<TraceDataInfo> getTraceByDeviceIDAndGeo(String deviceID, EzGeo geo)
			throws IOException, ParseException,
			QueryConditionsConstructException {
		// Swapping first is what lets ezGeo2FilterList read top and bottom from positions 1 and 3.
		geo = exchangeY(geo);
		Map<String, List<String>> msls = ezGeo2SpatialIndexSquares(geo);
		// Both lists exist only for geo type 3; for other types the map from
		// ezGeo2SpatialIndexSquares is empty.
		List<String> lsCrossSquares = msls.get("crossSquares"), lsInnerSquares = msls
				.get("innerSquares");
		List<TraceDataInfo> resultList = new ArrayList<TraceDataInfo>();
		FilterList fl = ezGeo2FilterList(geo);
		// Crossing squares may contain points outside the rectangle, so their scans carry the
		// coordinate filters.
		for (String curSquare : lsCrossSquares) {
			// The trailing "#" limits the prefix to this exact device ID inside the square, so "A"
			// does not also match "AB".
			String curRowKey = curSquare + "#" + deviceID + "#";
			Map<String, NavigableMap<byte[], NavigableMap<byte[], NavigableMap<Long, byte[]>>>> resultMap = haTraceSpatial
					.getRecords(curRowKey, curRowKey + ROW_END, fl);
			if (resultMap != null && resultMap.size() > 0) {
				Map<String, List<TraceDataInfo>> mlstdi = tm
						.NaviMap2PojoIDMiddle(resultMap);
				// Results are appended square by square, crossing squares first, with no sorting
				// or de-duplication.
				resultList.addAll(mlstdi.get(deviceID));
			}
		}
		// Inner squares are scanned with no filter, so every row for this device in them is kept.
		for (String curSquare : lsInnerSquares) {
			String curRowKey = curSquare + "#" + deviceID + "#";
			Map<String, NavigableMap<byte[], NavigableMap<byte[], NavigableMap<Long, byte[]>>>> resultMap = haTraceSpatial
					.getRecords(curRowKey, curRowKey + ROW_END, null);
			if (resultMap != null && resultMap.size() > 0) {
				Map<String, List<TraceDataInfo>> mlstdi = tm
						.NaviMap2PojoIDMiddle(resultMap);
				resultList.addAll(mlstdi.get(deviceID));
			}
		}
		return resultList;
	}

	public Map<String, List<TraceDataInfo>> getTraceByDeviceIDAndGeo(
			List<String> deviceIDs, EzGeo geo) throws IOException,
			ParseException, QueryConditionsConstructException {
		Map<String, List<TraceDataInfo>> msltd = new HashMap<String, List<TraceDataInfo>>();
		for (String deviceID : deviceIDs) {
			msltd.put(deviceID, getTraceByDeviceIDAndGeo(deviceID, geo));
		}
		return msltd;
	}

	/**
	 * Follows getTraceByDeviceIDAndGeo but also passes the millisecond time bounds to each square
	 * scan.
	 */
	public List<TraceDataInfo> getTraceByDeviceIDAndTimeAndGeo(Date beginTime,
			Date endTime, String deviceID, EzGeo geo) throws IOException,
			ParseException, QueryConditionsConstructException {
		geo = exchangeY(geo);
		Map<String, List<String>> msls = ezGeo2SpatialIndexSquares(geo);
		List<String> lsCrossSquares = msls.get("crossSquares"), lsInnerSquares = msls
				.get("innerSquares");
		List<TraceDataInfo> resultList = new ArrayList<TraceDataInfo>();
		FilterList fl = ezGeo2FilterList(geo);
		for (String curSquare : lsCrossSquares) {
			String curRowKey = curSquare + "#" + deviceID + "#";
			Map<String, NavigableMap<byte[], NavigableMap<byte[], NavigableMap<Long, byte[]>>>> resultMap = haTraceSpatial
					.getRecords(curRowKey, curRowKey + ROW_END,
							beginTime.getTime(), endTime.getTime(), null, fl);
			if (resultMap != null && resultMap.size() > 0) {
				Map<String, List<TraceDataInfo>> mlstdi = tm
						.NaviMap2PojoIDMiddle(resultMap);
				resultList.addAll(mlstdi.get(deviceID));
			}
		}
		for (String curSquare : lsInnerSquares) {
			String curRowKey = curSquare + "#" + deviceID + "#";
			Map<String, NavigableMap<byte[], NavigableMap<byte[], NavigableMap<Long, byte[]>>>> resultMap = haTraceSpatial
					.getRecords(curRowKey, curRowKey + ROW_END,
							beginTime.getTime(), endTime.getTime(), null, null);
			if (resultMap != null && resultMap.size() > 0) {
				Map<String, List<TraceDataInfo>> mlstdi = tm
						.NaviMap2PojoIDMiddle(resultMap);
				resultList.addAll(mlstdi.get(deviceID));
			}
		}
		return resultList;
	}

	public Map<String, List<TraceDataInfo>> getTraceByDeviceIDAndTimeAndGeo(
			Date beginTime, Date endTime, List<String> deviceIDs, EzGeo geo)
			throws IOException, ParseException,
			QueryConditionsConstructException {
		Map<String, List<TraceDataInfo>> msltd = new HashMap<String, List<TraceDataInfo>>();
		for (String deviceID : deviceIDs) {
			msltd.put(deviceID, getTraceByDeviceIDAndTimeAndGeo(beginTime,
					endTime, deviceID, geo));
		}
		return msltd;
	}

	/**
	 * Finds every device with points in the rectangle and time window, keyed by device ID.
	 */
	public Map<String, List<TraceDataInfo>> getPassDevicesInfo(Date beginTime,
			Date endTime, EzGeo geo) throws IOException, ParseException,
			QueryConditionsConstructException {
		geo = exchangeY(geo);
		Map<String, List<String>> msls = ezGeo2SpatialIndexSquares(geo);
		List<String> lsCrossSquares = msls.get("crossSquares"), lsInnerSquares = msls
				.get("innerSquares");
		Map<String, List<TraceDataInfo>> returnResultMap = new HashMap<String, List<TraceDataInfo>>();
		FilterList fl = ezGeo2FilterList(geo);
		for (String curSquare : lsCrossSquares) {
			// The prefix is the bare square ID, so one scan covers all devices stored in that
			// square.
			Map<String, NavigableMap<byte[], NavigableMap<byte[], NavigableMap<Long, byte[]>>>> resultMap = haTraceSpatial
					.getRecords(curSquare, curSquare + ROW_END,
							beginTime.getTime(), endTime.getTime(), null, fl);
			if (resultMap != null && resultMap.size() > 0) {
				Map<String, List<TraceDataInfo>> mlstdi = tm
						.NaviMap2PojoIDMiddle(resultMap);
				// Merges per device, because one device can appear in several squares.
				returnResultMap = combineMapList(returnResultMap, mlstdi);
			}
		}
		for (String curSquare : lsInnerSquares) {
			Map<String, NavigableMap<byte[], NavigableMap<byte[], NavigableMap<Long, byte[]>>>> resultMap = haTraceSpatial
					.getRecords(curSquare, curSquare + ROW_END,
							beginTime.getTime(), endTime.getTime(), null, null);
			if (resultMap != null && resultMap.size() > 0) {
				Map<String, List<TraceDataInfo>> mlstdi = tm
						.NaviMap2PojoIDMiddle(resultMap);
				returnResultMap = combineMapList(returnResultMap, mlstdi);
			}
		}
		return returnResultMap;
	}

	/**
	 * Like getPassDevicesInfo, but it reads without version maps and returns at most one point per
	 * device, the latest by time.
	 */
	public Map<String, List<TraceDataInfo>> getPassDevicesInfoOnlyLastNoFuzzy(
			Date beginTime, Date endTime, EzGeo geo)
			throws QueryConditionsConstructException, IOException,
			ParseException {
		geo = exchangeY(geo);
		Map<String, List<String>> msls = ezGeo2SpatialIndexSquares(geo);
		List<String> lsCrossSquares = msls.get("crossSquares"), lsInnerSquares = msls
				.get("innerSquares");
		Map<String, List<TraceDataInfo>> returnResultMap = new HashMap<String, List<TraceDataInfo>>();
		FilterList fl = ezGeo2FilterList(geo);
		for (String curSquare : lsCrossSquares) {
			// getNoVersionRecords yields one value per column instead of a timestamp map, so the
			// matching NoVersion mapping method is required.
			Map<String, NavigableMap<byte[], NavigableMap<byte[], byte[]>>> resultMap = haTraceSpatial
					.getNoVersionRecords(curSquare, curSquare + ROW_END,
							beginTime.getTime(), endTime.getTime(), null, fl);
			if (resultMap != null && resultMap.size() > 0) {
				Map<String, List<TraceDataInfo>> mlstdi = tm
						.NaviMap2PojoIDMiddleNoVersion(resultMap);
				returnResultMap = combineMapList(returnResultMap, mlstdi);
			}
		}
		for (String curSquare : lsInnerSquares) {
			Map<String, NavigableMap<byte[], NavigableMap<byte[], byte[]>>> resultMap = haTraceSpatial
					.getNoVersionRecords(curSquare, curSquare + ROW_END,
							beginTime.getTime(), endTime.getTime(), null, null);
			if (resultMap != null && resultMap.size() > 0) {
				Map<String, List<TraceDataInfo>> mlstdi = tm
						.NaviMap2PojoIDMiddleNoVersion(resultMap);
				returnResultMap = combineMapList(returnResultMap, mlstdi);
			}
		}
		return getLastTDInfo(returnResultMap);
	}

	/**
	 * Merges mltdi2 into mltdi1 in place and returns mltdi1. A key new to mltdi1 takes mltdi2's
	 * list object itself, so later merges append into that same list.
	 */
	private Map<String, List<TraceDataInfo>> combineMapList(
			Map<String, List<TraceDataInfo>> mltdi1,
			Map<String, List<TraceDataInfo>> mltdi2) {
		List<TraceDataInfo> lt1;
		for (String key : mltdi2.keySet()) {
			if (mltdi1.get(key) == null) {
				mltdi1.put(key, mltdi2.get(key));
			} else {
				lt1 = mltdi1.get(key);
				lt1.addAll(mltdi2.get(key));
				mltdi1.put(key, lt1);
			}
		}
		return mltdi1;
	}

	/**
	 * Returns "crossSquares" and "innerSquares" for a type-3 geo whose coordinates are already
	 * swapped; any other type yields an empty map.
	 */
	private Map<String, List<String>> ezGeo2SpatialIndexSquares(EzGeo geo) {
		Map<String, List<String>> msls = new HashMap<String, List<String>>();
		if (geo.getGeoType() == 3) {
			String[] ls = geo.getGeoCoords().split(",");
			List<String> crossSquares = siu.getCrossSquares(
					Double.parseDouble(ls[0]), Double.parseDouble(ls[1]),
					Double.parseDouble(ls[2]), Double.parseDouble(ls[3]));
			List<String> innerSquares = siu.getInnerSquares(
					Double.parseDouble(ls[0]), Double.parseDouble(ls[1]),
					Double.parseDouble(ls[2]), Double.parseDouble(ls[3]));
			msls.put("crossSquares", crossSquares);
			msls.put("innerSquares", innerSquares);
		}
		return msls;
	}

	/**
	 * Builds four conditions on the X and Y columns named in the table's indexSpatial mapping
	 * node. FilterList's varargs constructor requires all of them to pass.
	 */
	private FilterList ezGeo2FilterList(EzGeo geo) throws IOException,
			QueryConditionsConstructException {
		List<Map<String, String>> lmssSpatial = xa
				.getNodeAttributeNameAndValueMap("//HBaseTables/HBaseTable[@HBaseInstance='"
						+ hbaseInstName
						+ "' and @name='"
						+ hbaseTableName
						+ "']/indexSpatial");
		// An empty match means the mapping has no such table or no spatial index, so the query
		// cannot proceed.
		if (lmssSpatial.size() == 0) {
			throw new QueryConditionsConstructException("实例" + hbaseInstName
					+ "下没有表" + hbaseTableName
					+ "，或者该表没有建立空间索引，或者该表不是由EzBigData创建。");
		}
		// Only the first matching indexSpatial node is used.
		String xColumnFamily = lmssSpatial.get(0).get("XColumnFamily");
		String xQualifier = lmssSpatial.get(0).get("XQualifier");
		String yColumnFamily = lmssSpatial.get(0).get("YColumnFamily");
		String yQualifier = lmssSpatial.get(0).get("YQualifier");
		// After exchangeY, points holds x1, y2, x2, y1 of the caller's rectangle; for
		// "10,20,30,40" this is "10,40,30,20", giving x >= 10, x <= 30, y <= 40 and y >= 20.
		String[] points = geo.getGeoCoords().split(",");
		// BinaryComparator compares the stored value and the bound as raw UTF-8 bytes, not as
		// parsed numbers. The false flag keeps the X column itself in the result.
		Filter fLeft = new DependentColumnFilter(xColumnFamily.getBytes("UTF-8"),
				xQualifier.getBytes("UTF-8"), false,
				CompareFilter.CompareOp.GREATER_OR_EQUAL, new BinaryComparator(
						points[0].getBytes("UTF-8")));
		Filter fRight = new DependentColumnFilter(xColumnFamily.getBytes("UTF-8"),
				xQualifier.getBytes("UTF-8"), false,
				CompareFilter.CompareOp.LESS_OR_EQUAL, new BinaryComparator(
						points[2].getBytes("UTF-8")));
		Filter fTop = new DependentColumnFilter(yColumnFamily.getBytes("UTF-8"),
				yQualifier.getBytes("UTF-8"), false,
				CompareFilter.CompareOp.LESS_OR_EQUAL, new BinaryComparator(
						points[1].getBytes("UTF-8")));
		Filter fBottom = new DependentColumnFilter(yColumnFamily.getBytes("UTF-8"),
				yQualifier.getBytes("UTF-8"), false,
				CompareFilter.CompareOp.GREATER_OR_EQUAL, new BinaryComparator(
						points[3].getBytes("UTF-8")));
		FilterList fl = new FilterList(fLeft, fRight, fTop, fBottom);
		return fl;
	}

	/**
	 * Builds a time window on the table's timestamp column: begin inclusive, end exclusive, both
	 * as yyyyMMddHHmmss text compared byte-wise.
	 */
	@SuppressWarnings("unused")
	private FilterList timeRange2FilterList(Date beginTime, Date endTime)
			throws IOException, QueryConditionsConstructException {
		List<Map<String, String>> lmss = xa
				.getNodeAttributeNameAndValueMap("//HBaseTables/HBaseTable[@HBaseInstance='"
						+ hbaseInstName
						+ "' and @name='"
						+ hbaseTableName + "']");
		// Only the table node is needed here, so the error covers just a missing or unmapped
		// table.
		if (lmss.size() == 0) {
			throw new QueryConditionsConstructException("实例"
					+ hbaseInstName + "下没有表" + hbaseTableName
					+ ",请检查该表是否存在，或者是否是由EzBigData创建。");
		}
		String timeColumnFamily = lmss.get(0).get("timeStampColumnFamily");
		String timeQualifier = lmss.get(0).get("timeStampQualifier");
		String beginTimeString = sdfHBase.format(beginTime);
		Filter fBeginTime = new DependentColumnFilter(timeColumnFamily.getBytes("UTF-8"),
				timeQualifier.getBytes("UTF-8"), false,
				CompareFilter.CompareOp.GREATER_OR_EQUAL, new BinaryComparator(
						beginTimeString.getBytes("UTF-8")));
		String endTimeString = sdfHBase.format(endTime);
		Filter fEndTime = new DependentColumnFilter(timeColumnFamily.getBytes("UTF-8"),
				timeQualifier.getBytes("UTF-8"), false,
				CompareFilter.CompareOp.LESS, new BinaryComparator(
						endTimeString.getBytes("UTF-8")));
		FilterList fl = new FilterList(fBeginTime, fEndTime);
		return fl;
	}

	// swaps the two y coordinates of a rectangle given as x1,y1,x2,y2
	private EzGeo exchangeY(EzGeo geo) {
		// A geo that is not a rectangle ends up with empty coordinates in the returned object.
		String newCoords = "";
		if (geo.getGeoType() == 3) {
			String[] sList = geo.getGeoCoords().split(",");
			newCoords = sList[0] + "," + sList[3] + "," + sList[2] + ","
					+ sList[1];
		}
		// Returns a new EzGeo, so the caller's object keeps its original coordinate order.
		EzGeo rtgeo = new EzGeo(geo.getGeoType(), newCoords);
		return rtgeo;
	}

	/**
	 * Keeps only the latest point per device; lists of zero or one element are left as they are.
	 */
	private Map<String, List<TraceDataInfo>> getLastTDInfo(
			Map<String, List<TraceDataInfo>> msltd) {
		for (Map.Entry<String, List<TraceDataInfo>> el : msltd.entrySet()) {
			if (el.getValue().size() > 1) {
				// Sorting ascending by getTime reorders the list in place. The last element is
				// then the latest, and since the sort is stable, it is the last of any equal-time
				// points in merge order.
				Collections.sort(el.getValue(), new Comparator<TraceDataInfo>() {
					@Override
					public int compare(TraceDataInfo o1, TraceDataInfo o2) {
						return o1.getTime().compareTo(o2.getTime());
					}
				});
				List<TraceDataInfo> ltd = new ArrayList<TraceDataInfo>();
				ltd.add(el.getValue().get(el.getValue().size() - 1));
				// Replaces the value of an existing key during entrySet iteration, which is not a
				// structural change.
				msltd.put(el.getKey(), ltd);
			}
		}
		return msltd;
	}

	public static void main(String[] args) {

	}

}
