/*
 * Keeps one HBase Connection per instance name in a static map and wraps it, with the table name,
 * in a new HBaseAccessor on every call. On the first request for a name, it reads that instance's
 * ZooKeeper quorum and client port from the XML at Constants.HBASE_INSTANCES_CONFIG_PATH and
 * connects. Later requests reuse the cached Connection. Because the method is synchronized, two
 * threads asking for the same new name cannot both connect.
 */
package com.zaltetia.ezMDAS.traceQuery.access;

import com.zaltetia.ezBigData.exceptions.EzBigDataConfigException;
import com.zaltetia.ezBigData.exceptions.QueryConditionsConstructException;
import com.zaltetia.ezMDAS.traceQuery.constants.Constants;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.hbase.HBaseConfiguration;
import org.apache.hadoop.hbase.client.Connection;
import org.apache.hadoop.hbase.client.ConnectionFactory;

/**
 * Hands out HBaseAccessors, keeping one HBase Connection per instance named in hbaseInsts.xml.
 */
public class HBaseAccessorFactory {

	/**
	 * Entries are only ever added here, and no connection is removed or closed.
	 */
	static Map<String, Connection> connections = new HashMap<String, Connection>();

	public static synchronized HBaseAccessor getHBaseAccessor(String hbaseInstName,
			String hbaseTableName) throws EzBigDataConfigException, QueryConditionsConstructException {
		Connection connection = connections.get(hbaseInstName);
		if (connection == null) {
			XmlRemoteAccessor xa = new XmlRemoteAccessor(Constants.HBASE_INSTANCES_CONFIG_PATH);
			// Only the first match's attributes are used when several elements share the name.
			List<Map<String, String>> lmss = xa.getNodeAttributeNameAndValueMap(
					"//HBaseInstances/HBaseInstance[@name='" + hbaseInstName + "']");
			// An instance name missing from the XML fails here, before any connection is tried.
			if (lmss.size() == 0) {
				throw new EzBigDataConfigException("没有找到HBase实例" + hbaseInstName
						+ "的配置，请检查" + Constants.HBASE_INSTANCES_CONFIG_PATH + "。");
			}
			Configuration conf = HBaseConfiguration.create();
			conf.set("hbase.zookeeper.quorum", lmss.get(0).get("zookeeperQuorum"));
			conf.set("hbase.zookeeper.property.clientPort", lmss.get(0).get("zookeeperClientPort"));
			try {
				connection = ConnectionFactory.createConnection(conf);
			} catch (IOException e) {
				throw new EzBigDataConfigException("无法连接HBase实例" + hbaseInstName + "：" + e);
			}
			// The entry is stored only after a successful connect, so a failed attempt is tried
			// again on the next call.
			connections.put(hbaseInstName, connection);
		}
		return new HBaseAccessor(connection, hbaseTableName);
	}

}
