/*
 * Runs each kind of trace query end to end against gps2000w and checks counts, bounds and last
 * points against the known data. JUnit 3 makes a new instance per test, so each test starts from a
 * map holding only the window that setUp adds. Each test then puts the keys that choose the query
 * job. query builds a fresh EzBigDataTraceQuery for every call.
 */
package com.zaltetia.ezMDAS.traceQuery.junit;

import com.zaltetia.ezMDAS.traceQuery.EzBigDataTraceQuery;
import com.zaltetia.ezMDAS.traceQuery.MDASTraceQuery;
import com.zaltetia.ezMDAS.traceQuery.pojos.EzGeo;
import com.zaltetia.ezMDAS.traceQuery.pojos.TraceDataInfo;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import junit.framework.TestCase;

/**
 * One test a query job, on gps2000w as stubs/data/traces.csv fills it. Device 10888 has 215
 * points in the window, 95 of them inside the rectangle; 10889 has 10, 6 inside, and one point
 * on each of the next two day rows; 10890 is only inside the rectangle, and so is 108890, whose ID
 * begins with 10889's, in an inner and a cross square that hold none of 10889's; 10891 stays
 * outside it.
 */
public class TestTraceJobs extends TestCase {

	SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
	/**
	 * The same rectangle that testSpatial's bounds check uses: longitude 116.43 to 116.49,
	 * latitude 39.93 to 39.99.
	 */
	EzGeo geo = new EzGeo(3, "116.43,39.93,116.49,39.99");
	Map<String, Object> mso = new HashMap<String, Object>();

	protected void setUp() throws Exception {
		mso.put("beginTime", sdf.parse("20120301002330"));
		mso.put("endTime", sdf.parse("20120301012400"));
	}

	private Map<String, List<TraceDataInfo>> query() throws Exception {
		return new EzBigDataTraceQuery("HBase01", "gps2000w").executeQuery(mso);
	}

	public void testAccurate() throws Exception {
		// 10999 has no points, yet it must come back with an empty list; a missing key would make
		// get return null and the size call fail.
		mso.put("deviceIDs", Arrays.asList("10888", "10889", "10999"));
		Map<String, List<TraceDataInfo>> ltd = query();
		assertEquals(215, ltd.get("10888").size());
		assertEquals(10, ltd.get("10889").size());
		assertEquals(0, ltd.get("10999").size());

		// deviceIDs may also be a single String instead of a list.
		mso.put("deviceIDs", "10889");
		assertEquals(10, query().get("10889").size());

		// This window crosses midnight, so 10889's points on both day rows must be read; 2 fall
		// inside it.
		mso.put("beginTime", sdf.parse("20120301230000"));
		mso.put("endTime", sdf.parse("20120302010000"));
		assertEquals(2, query().get("10889").size());
	}

	public void testVacuate() throws Exception {
		mso.put("deviceIDs", "10888");
		mso.put("vacuateDistance", 0.0001);
		// These thresholds thin 10888's 215 points in the window down to 3.
		mso.put("vacuateDP", 0.0015);
		assertEquals(3, query().get("10888").size());
	}

	public void testSpatial() throws Exception {
		mso.put("deviceIDs", Arrays.asList("10888", "10889"));
		mso.put("ezGeo", geo);
		Map<String, List<TraceDataInfo>> ltd = query();
		assertEquals(95, ltd.get("10888").size());
		// Only points inside the rectangle count. The loop below then checks every returned point
		// against the bounds, so no point from a cross square's outside part may leak through.
		assertEquals(6, ltd.get("10889").size());
		for (List<TraceDataInfo> records : ltd.values()) {
			for (TraceDataInfo tdi : records) {
				assertTrue(tdi.getX() >= 116.43 && tdi.getX() <= 116.49);
				assertTrue(tdi.getY() >= 39.93 && tdi.getY() <= 39.99);
			}
		}
	}

	public void testSpatialAllDevices() throws Exception {
		mso.put("ezGeo", geo);
		// 108890 begins with 10889's ID, yet must appear as its own device. 10891, always outside
		// the rectangle, must not appear.
		assertEquals(new HashSet<String>(Arrays.asList("10888", "10889", "10890", "108890")), query().keySet());
	}

	public void testSpatialAllDevicesOnlyLast() throws Exception {
		mso.put("ezGeo", geo);
		mso.put("returnType", "last");
		Map<String, List<TraceDataInfo>> ltd = query();
		// Each of the four devices gets one record: its latest point that lies both in the window
		// and in the rectangle.
		assertEquals(4, ltd.size());
		String[][] expected = { { "10888", "20120301005500" }, { "10889", "20120301003500" },
				{ "10890", "20120301010000" }, { "108890", "20120301004600" } };
		for (String[] deviceAndTime : expected) {
			assertEquals(1, ltd.get(deviceAndTime[0]).size());
			assertEquals(deviceAndTime[1], sdf.format(ltd.get(deviceAndTime[0]).get(0).getTime()));
		}
	}

	public void testTraceByDeviceIDAndGeoAtAnyTime() throws Exception {
		// With no time window, all 8 of 10889's points in the rectangle count, not just the 6
		// inside the default window.
		List<TraceDataInfo> ltd = new MDASTraceQuery("HBase01", "gps2000w").getTraceByDeviceIDAndGeo("10889", geo);
		assertEquals(8, ltd.size());
	}

}
