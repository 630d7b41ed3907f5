/*
 * Checks the rules beneath the query jobs. It covers which condition maps TraceQueryConditions
 * rejects and which query type it picks, and how SpatialIndexUtil splits a rectangle into inner
 * and cross squares. It also covers how Vacuate thins points by distance and by shape, how
 * TraceMapping turns an HBase row map into TraceDataInfo while dropping values it cannot parse,
 * and which exceptions MDASTraceQuery throws for an unknown instance or table.
 */
package com.zaltetia.ezMDAS.traceQuery.junit;

import com.zaltetia.ezBigData.exceptions.EzBigDataConfigException;
import com.zaltetia.ezBigData.exceptions.QueryConditionsConstructException;
import com.zaltetia.ezMDAS.traceQuery.MDASTraceQuery;
import com.zaltetia.ezMDAS.traceQuery.conditions.TraceQueryConditions;
import com.zaltetia.ezMDAS.traceQuery.conditions.TraceQueryConditions.QueryType;
import com.zaltetia.ezMDAS.traceQuery.mappings.TraceMapping;
import com.zaltetia.ezMDAS.traceQuery.pojos.EzGeo;
import com.zaltetia.ezMDAS.traceQuery.pojos.TraceDataInfo;
import com.zaltetia.ezMDAS.traceQuery.spatial.SpatialIndexUtil;
import com.zaltetia.ezMDAS.traceQuery.spatial.Vacuate;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.NavigableMap;
import java.util.TreeMap;

import junit.framework.TestCase;

import org.apache.hadoop.hbase.util.Bytes;

/**
 * The rules the query jobs rest on: building conditions, the spatial squares, thinning, reading
 * values and the configuration's errors.
 */
public class TestTraceRules extends TestCase {

	/**
	 * Passes only on QueryConditionsConstructException; any other exception escapes and the test
	 * errors.
	 */
	private void assertConditionsRejected(Map<String, Object> mso) {
		try {
			new TraceQueryConditions(mso);
			fail("accepted " + mso);
		} catch (QueryConditionsConstructException expected) {
		}
	}

	/**
	 * The map changes step by step, and each step must fail: a time window alone, then deviceIDs
	 * as an Integer, then a String ID without endTime, then endTime as a String instead of a Date.
	 */
	public void testConditionsRejected() {
		Map<String, Object> mso = new HashMap<String, Object>();
		mso.put("beginTime", new Date());
		mso.put("endTime", new Date());
		assertConditionsRejected(mso);

		mso.put("deviceIDs", 10888);
		assertConditionsRejected(mso);

		mso.put("deviceIDs", "10888");
		mso.remove("endTime");
		assertConditionsRejected(mso);
		mso.put("endTime", "20120301012400");
		assertConditionsRejected(mso);
	}

	/**
	 * vacuateDP alone is enough for VACUATE, and the missing vacuateDistance reads as 0.0.
	 */
	public void testConditionsQueryType() throws QueryConditionsConstructException {
		Map<String, Object> mso = new HashMap<String, Object>();
		mso.put("beginTime", new Date());
		mso.put("endTime", new Date());
		mso.put("deviceIDs", "10888");
		mso.put("vacuateDP", 0.5);
		TraceQueryConditions tqc = new TraceQueryConditions(mso);
		assertEquals(QueryType.VACUATE, tqc.getQueryType());
		assertEquals(0.5, tqc.getVacuateDP());
		assertEquals(0.0, tqc.getVacuateDistance());

		mso.remove("vacuateDP");
		mso.put("ezGeo", new EzGeo(3, "116.43,39.93,116.49,39.99"));
		mso.put("returnType", "LAST");
		// While deviceIDs is present, the query stays SPATIAL despite returnType; removing it
		// gives the only-last type, and "LAST" in upper case is accepted.
		assertEquals(QueryType.SPATIAL, new TraceQueryConditions(mso).getQueryType());
		mso.remove("deviceIDs");
		assertEquals(QueryType.SPATIAL_ALL_DEVICES_ONLYLAST, new TraceQueryConditions(mso).getQueryType());
	}

	public void testSquares() {
		// At level 14 there are 16384 squares a side, each 360/16384 ≈ 0.02197 degrees wide and
		// 180/16384 ≈ 0.01099 high. Thus 116.43 falls in column floor(296.43/0.02197) = 13490.
		SpatialIndexUtil siu = SpatialIndexUtil.getEarthSpatialUtil(14);
		// level-14 columns 13490 to 13493 and rows 11826 to 11831; the middle 2 by 4 lie inside
		List<String> inner = siu.getInnerSquares(116.43, 39.99, 116.49, 39.93);
		// The arguments run left, top, right, bottom, so 39.99 comes before 39.93.
		List<String> cross = siu.getCrossSquares(116.43, 39.99, 116.49, 39.93);
		// 4 columns by 6 rows give 24 squares. The middle 2 by 4 are inner, and the 16 around the
		// edge are cross.
		assertEquals(8, inner.size());
		assertEquals(16, cross.size());
		HashSet<String> all = new HashSet<String>(inner);
		all.addAll(cross);
		// 24 distinct ids mean no square is in both lists.
		assertEquals(24, all.size());
		for (String square : all) {
			// One quadkey digit per level gives 14 characters.
			assertEquals(14, square.length());
		}
		// column 13491, row 11828
		assertEquals("31232010330211", siu.getCrossSquares(116.455, 39.95, 116.455, 39.95).get(0));
		// Each digit is the column bit plus twice the row bit, from the top bit down; both top
		// bits are 1, so the id starts with 3. Column 13491 and row 11828 are among the inner
		// middle squares.
		assertTrue(inner.contains("31232010330211"));
		// A rectangle of no size returns only the square holding the point. Points just inside two
		// opposite corners land in edge squares, which are cross squares.
		assertTrue(cross.contains(siu.getCrossSquares(116.431, 39.931, 116.431, 39.931).get(0)));
		assertTrue(cross.contains(siu.getCrossSquares(116.489, 39.989, 116.489, 39.989).get(0)));
		// 116.50 falls in column 13494, one past the rectangle's last column.
		assertFalse(all.contains(siu.getCrossSquares(116.50, 39.95, 116.50, 39.95).get(0)));
	}

	/**
	 * Builds count points on the x axis at 0, xStep, 2·xStep and so on, all with y 0.
	 */
	private List<TraceDataInfo> points(int count, double xStep) {
		List<TraceDataInfo> points = new ArrayList<TraceDataInfo>();
		for (int i = 0; i < count; i++) {
			TraceDataInfo tdi = new TraceDataInfo("ID", "TIME", "X", "Y");
			tdi.setInfoValue("X", i * xStep);
			tdi.setInfoValue("Y", 0.0);
			points.add(tdi);
		}
		return points;
	}

	public void testVacuate() {
		Vacuate vc = new Vacuate();
		// All 199 points sit at the origin, and the test still expects every one of them back.
		assertEquals(199, vc.doVacuate(points(199, 0), 1, 1).size());

		// 3 is nearer than 5 to 0 and goes; 6 is then measured from 0 and stays
		List<TraceDataInfo> thinned = vc.doVacuate(points(200, 3), 0, 5);
		// Keeping every other point, 0, 6, …, 594, turns 200 points into 100.
		assertEquals(100, thinned.size());
		assertEquals(6.0, thinned.get(1).getX());

		// a straight line and then a corner: only the ends and the corner stay
		List<TraceDataInfo> line = points(200, 1);
		TraceDataInfo last = new TraceDataInfo("ID", "TIME", "X", "Y");
		last.setInfoValue("X", 199.0);
		last.setInfoValue("Y", 50.0);
		line.add(last);
		// The 200 collinear points plus (199, 50) make a corner at (199, 0). With 0.5 as the shape
		// tolerance, only (0, 0), the corner and (199, 50) remain.
		thinned = vc.doVacuate(line, 0.5, 0);
		assertEquals(3, thinned.size());
		assertEquals(199.0, thinned.get(1).getX());
		assertEquals(0.0, thinned.get(1).getY());
	}

	/**
	 * Builds one row by hand, 10888#20120301, with family DEFAULT and one version per column.
	 * GPSTIME "2012-03-01" is not in the time format and LATITUDE "north" is not a number, so both
	 * must come out null.
	 */
	public void testMappingSkipsInvalidValues() throws Exception {
		NavigableMap<byte[], NavigableMap<Long, byte[]>> columns = new TreeMap<byte[], NavigableMap<Long, byte[]>>(Bytes.BYTES_COMPARATOR);
		String[][] values = { { "DEVICEID", "10888" }, { "GPSTIME", "2012-03-01" }, { "LONGITUDE", "116.450" },
				{ "LATITUDE", "north" } };
		for (String[] value : values) {
			NavigableMap<Long, byte[]> version = new TreeMap<Long, byte[]>();
			version.put(1L, Bytes.toBytes(value[1]));
			columns.put(Bytes.toBytes(value[0]), version);
		}
		NavigableMap<byte[], NavigableMap<byte[], NavigableMap<Long, byte[]>>> families = new TreeMap<byte[], NavigableMap<byte[], NavigableMap<Long, byte[]>>>(Bytes.BYTES_COMPARATOR);
		families.put(Bytes.toBytes("DEFAULT"), columns);
		Map<String, NavigableMap<byte[], NavigableMap<byte[], NavigableMap<Long, byte[]>>>> row = new HashMap<String, NavigableMap<byte[], NavigableMap<byte[], NavigableMap<Long, byte[]>>>>();
		row.put("10888#20120301", families);

		// Results are grouped by device ID, and the unreadable values do not stop the point from
		// being returned.
		TraceDataInfo tdi = new TraceMapping("HBase01", "gps2000w").NaviMap2PojoIDFirst(row).get("10888").get(0);
		assertEquals("10888", tdi.getDeviceId());
		assertEquals(116.45, tdi.getX());
		assertNull(tdi.getTime());
		assertNull(tdi.getInfoValue("LATITUDE"));
	}

	/**
	 * An instance name with no entry must raise EzBigDataConfigException, while a known instance
	 * with an unknown table raises QueryConditionsConstructException.
	 */
	public void testConfigErrors() throws Exception {
		try {
			new MDASTraceQuery("HBase99", "gps2000w");
			fail();
		} catch (EzBigDataConfigException expected) {
		}
		try {
			new MDASTraceQuery("HBase01", "noSuchTable");
			fail();
		} catch (QueryConditionsConstructException expected) {
		}
	}

}
