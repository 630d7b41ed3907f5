/*
 * Wraps an MDASTraceQuery bound to one HBase instance and table, and routes a map of query values
 * to one of its trace lookups. executeQuery turns the map into TraceQueryConditions, and the query
 * type read from it picks the lookup. Every lookup gets the begin and end time, plus the device
 * IDs, geo area or vacuate settings that its type uses.
 */
package com.zaltetia.ezMDAS.traceQuery;

import com.zaltetia.ezBigData.exceptions.EzBigDataConfigException;
import com.zaltetia.ezBigData.exceptions.QueryConditionsConstructException;
import com.zaltetia.ezMDAS.traceQuery.conditions.TraceQueryConditions;
import com.zaltetia.ezMDAS.traceQuery.pojos.TraceDataInfo;

import java.io.IOException;
import java.text.ParseException;
import java.util.List;
import java.util.Map;

public class EzBigDataTraceQuery {
	
	/**
	 * Created once in the constructor and reused by every executeQuery call.
	 */
	MDASTraceQuery mtq;
	
	public EzBigDataTraceQuery (String hbaseInstName, String hbaseTableName) throws EzBigDataConfigException, QueryConditionsConstructException{
		mtq = new MDASTraceQuery(hbaseInstName, hbaseTableName);
	}
	
	/**
	 * Builds the query conditions from the given values and runs the matching trace query.
	 * Returns null for query types without a handler.
	 */
	public Map<String, List<TraceDataInfo>> executeQuery (Map<String, Object> primaryValueMap) throws QueryConditionsConstructException, IOException, ParseException{
		TraceQueryConditions tqc = new TraceQueryConditions(primaryValueMap);
		switch (tqc.getQueryType() ){
		case ACCURATE:
			return mtq.getTraceByDeviceIDAndTime(tqc.getBeginTime(), tqc.getEndTime(), tqc.getDeviceIDs() );
		case SPATIAL:
			return mtq.getTraceByDeviceIDAndTimeAndGeo( tqc.getBeginTime(), tqc.getEndTime() , tqc.getDeviceIDs() , tqc.getGeo() );
		case SPATIAL_ALL_DEVICES:
			// The all-devices types pass no device IDs, only the time range and the geo area.
			return mtq.getPassDevicesInfo( tqc.getBeginTime() , tqc.getEndTime(), tqc.getGeo() );
		case SPATIAL_ALL_DEVICES_ONLYLAST:
			return mtq.getPassDevicesInfoOnlyLastNoFuzzy( tqc.getBeginTime() , tqc.getEndTime(), tqc.getGeo() );
		case VACUATE:
			// Vacuate passes the device IDs together with the distance and DP settings from the
			// conditions.
			return mtq.getTraceByDeviceIDAndTimeWithVacuate( tqc.getBeginTime() , tqc.getEndTime() , tqc.getDeviceIDs(), tqc.getVacuateDistance(), tqc.getVacuateDP() );
		}
		
		return null;
	}
	

	
}
