/*
 * Runs JUnit 3 integration queries through EzBigDataTraceQuery. Five tests cover a device list, a
 * device list with thinning, a device list with a shape, and a shape alone both with and without
 * returnType "last". Each test fills the parameter map, executes the query, prints counts per
 * device and asserts only that the result is non-null, so the outcome depends on the data behind
 * the query object.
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

public class TestEBDTQ extends TestCase {

  EzBigDataTraceQuery ebdtq;
  SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
  Date beginTime;
  Date endTime;
  EzGeo geo;
  List<String> deviceList = Arrays.asList("10888", "10889");
  /**
   * JUnit 3 creates a new instance for each test method, so this map is not shared between tests.
   * Each test still clears it before filling it.
   */
  Map<String, Object> mso = new HashMap<String, Object>();

  public TestEBDTQ() throws ParseException, EzBigDataConfigException, QueryConditionsConstructException {
    ebdtq = new EzBigDataTraceQuery("HBase01", "gps2000w");
    // The window runs from 00:23:30 to 01:24:00 on 2012-03-01, which is just over an hour.
    beginTime = sdf.parse("20120301002330");
    endTime = sdf.parse("20120301012400");
    geo = new EzGeo(3, "116.43,39.93,116.49,39.99");
  }

  public void testGetTraceByDeviceIDAndTime() throws ParseException, IOException, QueryConditionsConstructException {

    mso.clear();
    mso.put("beginTime", beginTime);
    mso.put("endTime", endTime);
    // A List value takes the collection branch and, with no shape or thinning keys, produces an
    // ACCURATE query.
    mso.put("deviceIDs", deviceList);
    Map<String, List<TraceDataInfo>> ltd = ebdtq.executeQuery(mso);
    System.out.println("共有" + ltd.size() + "个设备的记录被取出");
    // Map.get returns null for an ID with no entry, so these lines rely on both devices having a
    // key in the result.
    System.out.println("10888在时间范围内共有" + ltd.get("10888").size());
    System.out.println("10889在时间范围内共有" + ltd.get("10889").size());


    // Only deviceIDs is replaced and the times stay in the map, so the second query is ACCURATE
    // for the single ID "10888".
    mso.put("deviceIDs", "10888");
    ltd = ebdtq.executeQuery(mso);
    System.out.println("10888在时间范围内共有" + ltd.get("10888").size());
    assertNotNull(ltd);
  }

  public void testGetTraceByDeviceIDAndTimeWithVacuate() throws ParseException, IOException, QueryConditionsConstructException{
    
    mso.clear();
    mso.put("beginTime", beginTime);
    mso.put("endTime", endTime);
    mso.put("deviceIDs", deviceList);
    // These literals autobox to Double, which the conditions class requires. An int literal such
    // as 1 would box to Integer, and the query would not be thinned.
    mso.put("vacuateDistance", 0.0001);
    mso.put("vacuateDP", 0.0001);
    Map<String, List<TraceDataInfo>> ltd = ebdtq.executeQuery(mso);
    System.out.println("共有" + ltd.size() + "个设备的记录被取出");
    System.out.println("10888在时间范围内共有" + ltd.get("10888").size());

    // Both thinning values are still in the map, so this single-ID query is also VACUATE.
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
    // Adding a shape to a device list turns ACCURATE into SPATIAL.
    mso.put("ezGeo", geo);
    Map<String, List<TraceDataInfo>> ltd = ebdtq.executeQuery(mso);
    System.out.println("共有" + ltd.size() + "个设备的记录被取出");
    System.out.println("10888在时空范围内共有" + ltd.get("10888").size());
    System.out.println("10889在时空范围内共有" + ltd.get("10889").size());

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
    // With no deviceIDs key, the shape alone gives SPATIAL_ALL_DEVICES, so the result keys are
    // whichever devices matched.
    mso.put("ezGeo", geo);
    Map<String, List<TraceDataInfo>> ltd = ebdtq.executeQuery(mso);
    System.out.println("在指定时空范围内共有" + ltd.size() + "个设备，记录会更多");

    assertNotNull(ltd);

  }
  
  public void testGetPassDevicesInfoOnlyLast() throws IOException, ParseException, QueryConditionsConstructException {
    // 查询时空范围内所有的设备，只返回最新值
    
    mso.clear();
    mso.put("beginTime", beginTime);
    mso.put("endTime", endTime);
    mso.put("ezGeo", geo);
    // The value "last", in any letter case, switches the type to SPATIAL_ALL_DEVICES_ONLYLAST.
    mso.put("returnType", "last");
    Map<String, List<TraceDataInfo>> ltd = ebdtq.executeQuery(mso);
    System.out.println("在指定时空范围内共有" + ltd.size() + "个设备");
    
    assertNotNull(ltd);
    
  }

}
