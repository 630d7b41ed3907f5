/*
 * Starts the in-process HBase, then builds five condition maps, each copied from an earlier one
 * with one change. It runs them in order through one EzBigDataTraceQuery on HBase01 and gps2000w.
 * For each query it prints every returned device with its record count and the values of its first
 * record.
 */
package com.zaltetia.ezMDAS.traceQuery;

import com.zaltetia.ezMDAS.traceQuery.pojos.EzGeo;
import com.zaltetia.ezMDAS.traceQuery.pojos.TraceDataInfo;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The library's example: starts the local HBase, then runs each of the five query types on
 * gps2000w and prints, per device, the record count and the first record.
 */
public class TraceQueryExample {

	public static void main(String[] args) throws Exception {
		LocalHBase.start();
		EzBigDataTraceQuery ebdtq = new EzBigDataTraceQuery("HBase01", "gps2000w");
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
		Map<String, Object> accurate = new HashMap<String, Object>();
		accurate.put("beginTime", sdf.parse("20120301002330"));
		accurate.put("endTime", sdf.parse("20120301012400"));
		accurate.put("deviceIDs", Arrays.asList("10888", "10889"));
		// Each copy starts with accurate's time window and two devices; vacuate only adds the two
		// thinning thresholds.
		Map<String, Object> vacuate = new HashMap<String, Object>(accurate);
		vacuate.put("vacuateDistance", 0.0001);
		vacuate.put("vacuateDP", 0.0001);
		Map<String, Object> spatial = new HashMap<String, Object>(accurate);
		spatial.put("ezGeo", new EzGeo(3, "116.43,39.93,116.49,39.99"));
		// Without deviceIDs, the spatial conditions ask for every device inside the rectangle.
		Map<String, Object> allDevices = new HashMap<String, Object>(spatial);
		allDevices.remove("deviceIDs");
		Map<String, Object> onlyLast = new HashMap<String, Object>(allDevices);
		onlyLast.put("returnType", "last");

		String[] names = { "ACCURATE", "VACUATE", "SPATIAL", "SPATIAL_ALL_DEVICES", "SPATIAL_ALL_DEVICES_ONLYLAST" };
		// names and conditions are paired by index, so both must keep the same order and length.
		List<Map<String, Object>> conditions = Arrays.asList(accurate, vacuate, spatial, allDevices, onlyLast);
		for (int i = 0; i < names.length; i++) {
			System.out.println(names[i] + ":");
			for (Map.Entry<String, List<TraceDataInfo>> device : ebdtq.executeQuery(conditions.get(i)).entrySet()) {
				List<TraceDataInfo> records = device.getValue();
				System.out.println("  " + device.getKey() + ": " + records.size() + " records, first "
						+ (records.isEmpty() ? "none" : records.get(0).getAllStringValues()));
			}
		}
		// HBase's threads would keep the JVM alive
		System.exit(0);
	}

}
