/*
 * Stand-in for the HBase cluster that hbaseInsts.xml names HBase01, and for the maker's import
 * that fills trace tables. It starts a real in-process HBase (ZooKeeper, master and region server
 * on the local file system) and imports stubs/data/traces.csv into it. As a Surefire listener it
 * has HBase up before the first test runs.
 */
package com.zaltetia.ezMDAS.traceQuery;

import com.zaltetia.ezMDAS.traceQuery.access.XmlRemoteAccessor;
import com.zaltetia.ezMDAS.traceQuery.constants.Constants;
import com.zaltetia.ezMDAS.traceQuery.mappings.TraceMapping;
import com.zaltetia.ezMDAS.traceQuery.spatial.SpatialIndexUtil;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.hadoop.hbase.HBaseTestingUtility;
import org.apache.hadoop.hbase.TableName;
import org.apache.hadoop.hbase.client.Put;
import org.apache.hadoop.hbase.client.Table;
import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

public class LocalHBase extends RunListener {

	static final String HBASE_INST_NAME = "HBase01";
	static HBaseTestingUtility util;

	@Override
	public void testRunStarted(Description description) throws Exception {
		start();
	}

	/**
	 * Once per JVM: starts HBase with ZooKeeper on the port hbaseInsts.xml gives HBase01, then
	 * imports the trace data.
	 */
	public static synchronized void start() throws Exception {
		if (util != null) {
			return;
		}
		XmlRemoteAccessor xa = new XmlRemoteAccessor(Constants.HBASE_INSTANCES_CONFIG_PATH);
		util = new HBaseTestingUtility();
		util.getConfiguration().set("test.hbase.zookeeper.property.clientPort",
				xa.getNodeAttributeNameAndValueMap("//HBaseInstances/HBaseInstance[@name='"
						+ HBASE_INST_NAME + "']").get(0).get("zookeeperClientPort"));
		util.startMiniZKCluster();
		util.startMiniHBaseCluster();
		importCsv("stubs/data/traces.csv");
	}

	/**
	 * The header names the columns after the first, which is the table. Each table and its
	 * "-traceSpatial" table are created at their first point; a point is written to the row
	 * deviceID#yyyyMMdd of the one, and to the row square#deviceID#yyyyMMdd of the other, every
	 * column's text at the point's time as the cell timestamp.
	 */
	public static void importCsv(String csvPath) throws Exception {
		SimpleDateFormat sdfTime = new SimpleDateFormat(Constants.HBASE_DATE_FORMAT);
		SimpleDateFormat sdfTrace = new SimpleDateFormat(Constants.TRACE_COMBINE_ROWKEY_TIME_FORMAT);
		SpatialIndexUtil siu = SpatialIndexUtil.getEarthSpatialUtil(
				Double.parseDouble(Constants.TRACE_SPATIAL_LEVEL));
		byte[] family = "DEFAULT".getBytes(Constants.ENCODE);
		List<String> lines = Files.readAllLines(Paths.get(csvPath), StandardCharsets.UTF_8);
		String[] columns = lines.get(0).split(",");
		Map<String, TraceMapping> mappings = new HashMap<String, TraceMapping>();
		Map<String, Table> tables = new HashMap<String, Table>();
		for (String line : lines.subList(1, lines.size())) {
			String[] values = line.split(",");
			String tableName = values[0];
			TraceMapping tm = mappings.get(tableName);
			if (tm == null) {
				tm = new TraceMapping(HBASE_INST_NAME, tableName);
				mappings.put(tableName, tm);
				tables.put(tableName, util.createTable(TableName.valueOf(tableName), family, Integer.MAX_VALUE));
				tables.put(tableName + "-traceSpatial",
						util.createTable(TableName.valueOf(tableName + "-traceSpatial"), family, Integer.MAX_VALUE));
			}
			Map<String, String> point = new HashMap<String, String>();
			for (int i = 1; i < columns.length; i++) {
				point.put(columns[i], values[i]);
			}
			long time = sdfTime.parse(point.get(tm.getTimeQualifier())).getTime();
			double x = Double.parseDouble(point.get(tm.getxQualifier()));
			double y = Double.parseDouble(point.get(tm.getyQualifier()));
			// a rectangle of no size meets just the square that holds the point
			String square = siu.getCrossSquares(x, y, x, y).get(0);
			String rowKey = point.get(tm.getIdQualifier()) + Constants.GROUP_JOINER + sdfTrace.format(time);
			Put put = new Put(rowKey.getBytes(Constants.ENCODE));
			Put spatialPut = new Put((square + Constants.GROUP_JOINER + rowKey).getBytes(Constants.ENCODE));
			for (Map.Entry<String, String> column : point.entrySet()) {
				byte[] qualifier = column.getKey().getBytes(Constants.ENCODE);
				byte[] value = column.getValue().getBytes(Constants.ENCODE);
				put.addColumn(family, qualifier, time, value);
				spatialPut.addColumn(family, qualifier, time, value);
			}
			tables.get(tableName).put(put);
			tables.get(tableName + "-traceSpatial").put(spatialPut);
		}
		for (Table table : tables.values()) {
			table.close();
		}
	}

}
