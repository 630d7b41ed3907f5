/*
 * Reads the rows of one HBase table by row key range and cell time range. Both public readers call
 * the private scan, which opens the table, drains its scanner into a list and closes both before
 * any row is handed back. Each reader then keys every row by its row key decoded with
 * Constants.ENCODE, in scan order, with either every cell version or only the newest. The
 * Connection comes from the caller and is not closed here.
 */
package com.zaltetia.ezMDAS.traceQuery.access;

import com.zaltetia.ezMDAS.traceQuery.constants.Constants;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.NavigableMap;

import org.apache.hadoop.hbase.TableName;
import org.apache.hadoop.hbase.client.Connection;
import org.apache.hadoop.hbase.client.Result;
import org.apache.hadoop.hbase.client.ResultScanner;
import org.apache.hadoop.hbase.client.Scan;
import org.apache.hadoop.hbase.client.Table;
import org.apache.hadoop.hbase.filter.FilterList;

/**
 * Scans one HBase table. Results map each row key to its cells and keep the scan's row key order.
 */
public class HBaseAccessor {

	/**
	 * Handed in by HBaseAccessorFactory, which gives the same Connection to every accessor of one
	 * instance.
	 */
	Connection connection;
	String hbaseTableName;

	public HBaseAccessor(Connection connection, String hbaseTableName) {
		this.connection = connection;
		this.hbaseTableName = hbaseTableName;
	}

	/**
	 * Every version in [startRow, stopRow) whose timestamp lies in [minStamp, maxStamp). qualifiers
	 * names the columns of family DEFAULT to read, null for all; filterList may be null.
	 */
	public Map<String, NavigableMap<byte[], NavigableMap<byte[], NavigableMap<Long, byte[]>>>> getRecords(
			String startRow, String stopRow, long minStamp, long maxStamp, String[] qualifiers,
			FilterList filterList) throws IOException {
		// A LinkedHashMap keeps the order the scanner returns, which is ascending row key bytes; a
		// HashMap would lose it.
		Map<String, NavigableMap<byte[], NavigableMap<byte[], NavigableMap<Long, byte[]>>>> records = new LinkedHashMap<String, NavigableMap<byte[], NavigableMap<byte[], NavigableMap<Long, byte[]>>>>();
		for (Result r : scan(startRow, stopRow, minStamp, maxStamp, qualifiers, filterList)) {
			// getMap nests family, then qualifier, then timestamp, then value.
			records.put(new String(r.getRow(), Constants.ENCODE), r.getMap());
		}
		return records;
	}

	public Map<String, NavigableMap<byte[], NavigableMap<byte[], NavigableMap<Long, byte[]>>>> getRecords(
			String startRow, String stopRow, FilterList filterList) throws IOException {
		// The range 0 to Long.MAX_VALUE lets in every ordinary timestamp, and null qualifiers
		// reads every column.
		return getRecords(startRow, stopRow, 0, Long.MAX_VALUE, null, filterList);
	}

	/**
	 * The same scan as getRecords, keeping only the newest version of each column.
	 */
	public Map<String, NavigableMap<byte[], NavigableMap<byte[], byte[]>>> getNoVersionRecords(
			String startRow, String stopRow, long minStamp, long maxStamp, String[] qualifiers,
			FilterList filterList) throws IOException {
		Map<String, NavigableMap<byte[], NavigableMap<byte[], byte[]>>> records = new LinkedHashMap<String, NavigableMap<byte[], NavigableMap<byte[], byte[]>>>();
		for (Result r : scan(startRow, stopRow, minStamp, maxStamp, qualifiers, filterList)) {
			// The scan still fetches all versions; getNoVersionMap keeps only the latest cell of
			// each column.
			records.put(new String(r.getRow(), Constants.ENCODE), r.getNoVersionMap());
		}
		return records;
	}

	private List<Result> scan(String startRow, String stopRow, long minStamp, long maxStamp,
			String[] qualifiers, FilterList filterList) throws IOException {
		// readAllVersions is needed so getRecords sees every version, not just the newest. The
		// time range excludes maxStamp, so minStamp 1000 and maxStamp 2000 keep stamps 1000 to
		// 1999.
		Scan scan = new Scan().withStartRow(startRow.getBytes(Constants.ENCODE))
				.withStopRow(stopRow.getBytes(Constants.ENCODE)).setTimeRange(minStamp, maxStamp)
				.readAllVersions().setCaching(Constants.SCANNER_CACHING);
		// With null or an empty array no column is added, and the scan reads every column.
		for (int i = 0; qualifiers != null && i < qualifiers.length; i++) {
			scan.addColumn("DEFAULT".getBytes(Constants.ENCODE), qualifiers[i].getBytes(Constants.ENCODE));
		}
		if (filterList != null) {
			scan.setFilter(filterList);
		}
		List<Result> results = new ArrayList<Result>();
		// Try-with-resources closes the scanner and then the table, even when iteration throws.
		// The whole range is therefore held in memory at once.
		try (Table table = connection.getTable(TableName.valueOf(hbaseTableName));
				ResultScanner rs = table.getScanner(scan)) {
			for (Result r : rs) {
				results.add(r);
			}
		}
		return results;
	}

}
