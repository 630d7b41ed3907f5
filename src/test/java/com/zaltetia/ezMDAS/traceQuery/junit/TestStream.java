/*
 * Repeats the device, device-plus-shape and shape-only queries of the other trace test, but
 * against the "StreamTrace" query object with its own device list, time window and shape. Each
 * test resets the map, runs the query, prints per-device counts and asserts only that a result
 * came back.
 */
package com.zaltetia.ezMDAS.traceQuery.junit;

import com.zaltetia.ezBigData.exceptions.EzBigDataConfigException;
import com.zaltetia.ezBigData.exceptions.QueryConditionsConstructException;
import com.zaltetia.ezMDAS.traceQuery.EzBigDataTraceQuery;
import com.zaltetia.ezMDAS.traceQuery.pojos.EzGeo;
import com.zaltetia.ezMDAS.traceQuery.pojos.TraceDataInfo;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import junit.framework.TestCase;

public class TestStream extends TestCase {

  EzBigDataTraceQuery ebdtq;
  SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
  Date beginTime;
  Date endTime;
  EzGeo geo;
  /**
   * Three IDs are queried, but the tests print counts only for 10888 and 10889.
   */
  List<String> deviceList = Arrays.asList("10006", "10888", "10889");
  Map<String, Object> mso = new HashMap<String, Object>();

  public TestStream() throws ParseException, EzBigDataConfigException, QueryConditionsConstructException {
    ebdtq = new EzBigDataTraceQuery("HBase01", "StreamTrace");
    // The window runs from 20:02:05 to 20:03:25 on 2013-11-10, which is 80 seconds.
    beginTime = sdf.parse("20131110200205");
    endTime = sdf.parse("20131110200325");
    geo = new EzGeo(3, "113.98,39.99,113.99,40.00");
  }

  public void testGetTraceByDeviceIDAndTime() throws ParseException, IOException, QueryConditionsConstructException {

    mso.clear();
    mso.put("beginTime", beginTime);
    mso.put("endTime", endTime);
    mso.put("deviceIDs", deviceList);
    Map<String, List<TraceDataInfo>> ltd = ebdtq.executeQuery(mso);
    System.out.println("共有" + ltd.size() + "个设备的记录被取出");
    System.out.println("10888在时间范围内共有" + ltd.get("10888").size());
    System.out.println("10889在时间范围内共有" + ltd.get("10889").size());


    // Only deviceIDs changes and the times carry over, so the query becomes ACCURATE for "10888".
    mso.put("deviceIDs", "10888");
    ltd = ebdtq.executeQuery(mso);
    System.out.println("10888在时间范围内共有" + ltd.get("10888").size());
    assertNotNull(ltd);
  }

  public void testGetTraceByDeviceIDAndTimeAndGeo() throws IOException, ParseException, QueryConditionsConstructException {

    mso.clear();
    mso.put("beginTime", beginTime);
    mso.put("endTime", endTime);
    mso.put("deviceIDs", deviceList);
    mso.put("ezGeo", geo);
    Map<String, List<TraceDataInfo>> ltd = ebdtq.executeQuery(mso);
    System.out.println("共有" + ltd.size() + "个设备的记录被取出");
    System.out.println("10888在时空范围内共有" + ltd.get("10888").size());
    System.out.println("10889在时空范围内共有" + ltd.get("10889").size());

    // The shape stays in the map, so this single-ID query is SPATIAL.
    mso.put("deviceIDs", "10888");
    ltd = ebdtq.executeQuery(mso);
    System.out.println("10888在时空范围内共有" + ltd.get("10888").size());
    assertNotNull(ltd);
  }


  public void testGetPassDevicesInfo() throws IOException, ParseException, QueryConditionsConstructException {
    // 查询时空范围内所有的设备及其记录

    mso.clear();
    mso.put("beginTime", beginTime);
    mso.put("endTime", endTime);
    // With no deviceIDs and no returnType, this query is SPATIAL_ALL_DEVICES rather than the
    // ONLYLAST variant.
    mso.put("ezGeo", geo);
    Map<String, List<TraceDataInfo>> ltd = ebdtq.executeQuery(mso);
    System.out.println("在指定时空范围内共有" + ltd.size() + "个设备，记录会更多");

    assertNotNull(ltd);

  }

}
