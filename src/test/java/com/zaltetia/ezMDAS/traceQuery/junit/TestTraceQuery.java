/*
 * Runs JUnit 3 tests against a live MDASTraceQuery for one HBase instance and table. Each test
 * queries device traces by ID or ID list, combined with the time window, the geometry or both, and
 * prints the counts. JUnit 3 builds a new instance for each test method, so the constructor's
 * query object and fixed inputs are set up again for every test. Assertions only check that a
 * result is non-null; the counts depend on what the configured table holds.
 */
package com.zaltetia.ezMDAS.traceQuery.junit;

import com.zaltetia.ezBigData.exceptions.EzBigDataConfigException;
import com.zaltetia.ezBigData.exceptions.QueryConditionsConstructException;
import com.zaltetia.ezMDAS.traceQuery.MDASTraceQuery;
import com.zaltetia.ezMDAS.traceQuery.pojos.EzGeo;
import com.zaltetia.ezMDAS.traceQuery.pojos.TraceDataInfo;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

import junit.framework.TestCase;

public class TestTraceQuery extends TestCase {
	
	MDASTraceQuery mtq;
	SimpleDateFormat sdf=new SimpleDateFormat("yyyyMMddHHmmss");
	/**
	 * One-hour window shared by all time-based tests, parsed with the same yyyyMMddHHmmss pattern
	 * that TraceMapping applies to cell text.
	 */
	Date beginTime,endTime;
	EzGeo geo;
	
	public TestTraceQuery() throws ParseException, EzBigDataConfigException, QueryConditionsConstructException
	{
		/**
		 * 一定要按照自己的环境配置修改这里
		 */
		mtq=new MDASTraceQuery("HBase01","aabGps");
		beginTime=sdf.parse("20120401000000");
		endTime=sdf.parse("20120401010000");
		// Passed to EzGeo exactly as written; every spatial test uses this one geometry.
		geo=new EzGeo(3, "116.44,39.9,116.49,40.1");
    }
	
	public void testGetTraceByDeviceIDAndTime() throws ParseException, IOException {
		List<TraceDataInfo> ltd=mtq.getTraceByDeviceIDAndTime(beginTime, endTime, "10888");
		// size() runs before assertNotNull, so a null result fails with a NullPointerException
		// rather than an assertion failure.
		System.out.println("10888在时间范围内共有"+ltd.size());
		assertNotNull(ltd);
	}

	public void testGetTraceByDeviceIDListAndTime() throws ParseException, IOException {
		List<String> ls=Arrays.asList(new String[]{"10006","5310541"});
		Map<String,List<TraceDataInfo>> ltd=mtq.getTraceByDeviceIDAndTime(beginTime, endTime, ls);
		// size() here counts map entries, not individual records.
		System.out.println("共有"+ltd.size()+"个设备的记录被取出");
		System.out.println();
		assertNotNull(ltd);
	}

	public void testGetTraceByDeviceIDAndGeo() throws IOException, ParseException, QueryConditionsConstructException {
		List<TraceDataInfo> ltd=mtq.getTraceByDeviceIDAndGeo("10888",geo);
		System.out.println("10888在空间范围内共有"+ltd.size());
		assertNotNull(ltd);
	}

	public void testGetTraceByDeviceIDListAndGeo() throws IOException, ParseException, QueryConditionsConstructException {
		List<String> ls=Arrays.asList(new String[]{"10889","10888"});
		Map<String,List<TraceDataInfo>> ltd=mtq.getTraceByDeviceIDAndGeo(ls,geo);
		System.out.println("共有"+ltd.size()+"个设备的记录被取出");
		// ltd.get must find both IDs, or the chained size() throws NullPointerException before the
		// assertion is reached.
		System.out.println("10889在空间范围内共有"+ltd.get("10889").size());
		System.out.println("10888在空间范围内共有"+ltd.get("10888").size());
		System.out.println();
		assertNotNull(ltd);
	}

	public void testGetTraceByDeviceIDAndTimeAndGeo() throws IOException, ParseException, QueryConditionsConstructException {
		List<TraceDataInfo> ltd=mtq.getTraceByDeviceIDAndTimeAndGeo(beginTime, endTime, "10888", geo);
		System.out.println("10888在时空范围内共有"+ltd.size());
		assertNotNull(ltd);
	}

	public void testGetTraceByDeviceIDListAndTimeAndGeo() throws IOException, ParseException, QueryConditionsConstructException {
		List<String> ls=Arrays.asList(new String[]{"10889","10888"});
		Map<String,List<TraceDataInfo>> ltd=mtq.getTraceByDeviceIDAndTimeAndGeo(beginTime, endTime, ls, geo);
		System.out.println("10889在时空范围内共有"+ltd.get("10889").size());
		System.out.println("10888在时空范围内共有"+ltd.get("10888").size());
		System.out.println();
		assertNotNull(ltd);
	}

	public void testGetPassDevicesInfo() throws IOException, ParseException, QueryConditionsConstructException {
		// Only time and geometry are given; this query is not limited to any device ID.
		Map<String, List<TraceDataInfo>> ltd=mtq.getPassDevicesInfo(beginTime, endTime, geo);
		System.out.println("在指定时空范围内共有"+ltd.size()+"个设备，记录会更多");
		assertNotNull(ltd);
	}

}
