/*
 * Reads one HBase table's layout from an XML mapping file and uses it to turn raw HBase scan
 * results into TraceDataInfo objects grouped by device ID. The constructor must succeed first. It
 * loads the per-qualifier name and type list and the ID, time and X/Y qualifier names, and it
 * throws if the table or its spatial index entry is missing. The three NaviMap2Pojo methods then
 * walk the DEFAULT family of each row and convert each qualifier's text by its type. They differ
 * only in how they read the ID out of the rowkey and in whether cell versions are present.
 * isDateValid and the date conversions share the one sdfHBase formatter.
 */
package com.zaltetia.ezMDAS.traceQuery.mappings;

import com.zaltetia.ezBigData.exceptions.QueryConditionsConstructException;
import com.zaltetia.ezMDAS.traceQuery.access.XmlRemoteAccessor;
import com.zaltetia.ezMDAS.traceQuery.constants.Constants;
import com.zaltetia.ezMDAS.traceQuery.pojos.TraceDataInfo;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.NavigableMap;
import java.util.Set;

import org.apache.commons.lang.math.NumberUtils;

public class TraceMapping {
	
	/**
	 * Formatter for yyyyMMddHHmmss cell text. isDateValid and the date conversions both use it, so
	 * changing the pattern changes both the check and the parse.
	 */
	SimpleDateFormat sdfHBase;
	String hbaseInstName;
	String hbaseTableName;
	
	//依照oracle字段类型分类的字段名和类型表
	List<Map<String,String>> qualifierAttrs;
	
	//存储用于查询的rowkey、时间、坐标的字段名，在执行查询后会用到
	String idQualifier;
	String timeQualifier;
	String xQualifier;
	String yQualifier;

	public TraceMapping(String hbaseInstName,String hbaseTableName) throws QueryConditionsConstructException
	{
		XmlRemoteAccessor xa=new XmlRemoteAccessor(Constants.HBASE_ORACLE_MAPPING_PATH);
		//依照oracle字段类型分类的字段名和类型表
		qualifierAttrs=xa.getNodeAttributeNameAndValueMap("//HBaseTables/HBaseTable[@HBaseInstance='"+hbaseInstName+"' and @name='"+hbaseTableName+"']/ColumnFamily[@name='DEFAULT']/Qualifier");
		sdfHBase=new SimpleDateFormat("yyyyMMddHHmmss");
		this.hbaseInstName=hbaseInstName;
		this.hbaseTableName=hbaseTableName;
		
		// Picks the first Rowkey entry that has no DateFormat attribute as the ID column. If every
		// entry has one, idQualifier stays null, and the conversion methods, which call
		// idQualifier.getBytes, cannot be used.
		List<Map<String,String>> rowKeyAttrs=xa.getNodeAttributeNameAndValueMap("//HBaseTables/HBaseTable[@HBaseInstance='"+hbaseInstName+"' and @name='"+hbaseTableName+"']/RowkeyGroup/Rowkey");
		for(Map<String,String> mss:rowKeyAttrs)
		{
			if(mss.get("DateFormat")==null)
			{
				idQualifier=mss.get("Qualifier");
				break;
			}
		}
		
		List<Map<String,String>> hbaseTableAttrs=xa.getNodeAttributeNameAndValueMap("//HBaseTables/HBaseTable[@HBaseInstance='"+hbaseInstName+"' and @name='"+hbaseTableName+"']");
		// The table node itself must exist. Only its first match supplies timeStampQualifier,
		// which is null if that attribute is absent.
		if(hbaseTableAttrs.size()==0)
		{
			throw new QueryConditionsConstructException("实例"+hbaseInstName+"下没有表"+hbaseTableName+",请检查该表是否存在，或者是否是由EzBigData创建。");
		}
		else
		{
			timeQualifier=hbaseTableAttrs.get(0).get("timeStampQualifier");
		}

		// A table without an indexSpatial node is rejected here, so every constructed instance has
		// looked up its X and Y qualifier names.
		List<Map<String,String>> indexSpatialAttrs=xa.getNodeAttributeNameAndValueMap("//HBaseTables/HBaseTable[@HBaseInstance='"+hbaseInstName+"' and @name='"+hbaseTableName+"']/indexSpatial");
		if(indexSpatialAttrs.size()==0)
		{
			throw new QueryConditionsConstructException("实例"+hbaseInstName+"下没有表"+hbaseTableName+"，或者该表没有建立空间索引，或者该表不是由EzBigData创建。");
		}
		else
		{
			xQualifier=indexSpatialAttrs.get(0).get("XQualifier");
			yQualifier=indexSpatialAttrs.get(0).get("YQualifier");
		}
	}
	
	public String getIdQualifier() {
		return idQualifier;
	}

	public String getTimeQualifier() {
		return timeQualifier;
	}

	public String getxQualifier() {
		return xQualifier;
	}

	public String getyQualifier() {
		return yQualifier;
	}
	
	//按照Map<String, NavigableMap<byte[], NavigableMap<byte[], NavigableMap<Long, byte[]>>>>类型的naviValue，依照本表子类的格式进行解析拆分，
	//得到ID在Qualifier最前的数据
	public Map<String,List<TraceDataInfo>> NaviMap2PojoIDFirst(
			Map<String, NavigableMap<byte[], NavigableMap<byte[], NavigableMap<Long, byte[]>>>> naviValue
			) throws IOException, ParseException
	{
		// Maps the ID cut from each rowkey to all records found under that ID, across every row in
		// naviValue.
		Map<String,List<TraceDataInfo>> msltdi=new HashMap<String,List<TraceDataInfo>>();
		
		//对三层循环中的返回的单条记录遍历(对其肯定只有一条，但可能有多个历史版本)
		for(Map.Entry<String, NavigableMap<byte[], NavigableMap<byte[], NavigableMap<Long, byte[]>>>> n:naviValue.entrySet())
		{
			List<TraceDataInfo> singleRowList=new ArrayList<TraceDataInfo>();
			
			// Lookups by a freshly built byte[] only match if the caller's maps compare byte[]
			// keys by content rather than by identity. Every row must have a DEFAULT family that
			// holds the ID column, or the keySet call below throws NullPointerException.
			Map<byte[], NavigableMap<Long, byte[]>> sebnlb=n.getValue().get("DEFAULT".getBytes("UTF-8"));
			//对所有的某一条记录的所有版本遍历
			Set<Long> timeStamps=(sebnlb.get(idQualifier.getBytes("UTF-8"))).keySet();
			// Builds one TraceDataInfo per version of the ID column. Every other qualifier is read
			// at that same timestamp, so a version that is missing for some column just leaves
			// that field unset.
			for(long timeStamp:timeStamps)
			{
				TraceDataInfo tdi=new TraceDataInfo(idQualifier, timeQualifier, xQualifier, yQualifier);
				for(Map<String,String> singleQAttrs:qualifierAttrs)
				{
					
					String qualifierName=singleQAttrs.get("name");
					String qualifierType=singleQAttrs.get("type");
					//这里已经避免了取不出该版本的情况出现，但还是写了空
					Map<Long, byte[]> singleQMap=sebnlb.get(qualifierName.getBytes("UTF-8"));
					byte[] valueBytes=null;
					if(singleQMap!=null)//如果没有这个qualifier的话
					{
						valueBytes=singleQMap.get(timeStamp);
					}
					String value=null;
					// Empty cells count as absent, the same as a missing column or version.
					if(valueBytes!=null&&valueBytes.length!=0)
					{
						value=new String(valueBytes,"UTF-8");
					}
					if(value!=null)
					{
						if(Constants.ORACLE_DATE_TYPES.contains(qualifierType))
						{
							// Invalid dates are dropped silently; valid text is parsed a second
							// time to get the stored value.
							if(isDateValid(value))
							{
								tdi.setInfoValue(qualifierName, sdfHBase.parse(value));
							}
						}
						else if(Constants.ORACLE_NUMBER_TYPES.contains(qualifierType))
						{
							if(NumberUtils.isNumber(value))
							{
								// For example, the cell text "116.44" in a number-typed column is
								// stored as the Double 116.44.
								tdi.setInfoValue(qualifierName, Double.parseDouble(value));
							}
							//如果解析数字不能通过，则不设置。但表面上没有任何异常
						}
						else
						{
							//这种情况下，就是string类型，直接放入
							tdi.setInfoValue(qualifierName, value);
						}
					}
				}
				singleRowList.add(tdi);
			}
			
			//暂时只考虑ID在前的格式
			String rowkey=n.getKey();
			// Takes the text before the first '#', so the rowkey "10888#x#y" gives "10888". If a
			// rowkey has no '#', indexOf returns -1 and substring throws.
			String idInRow=rowkey.substring(0, rowkey.indexOf("#"));
			// The first row for an ID stores its own list, and later rows with that ID are
			// appended to it. Records from several rows therefore merge in the iteration order of
			// naviValue.
			if(msltdi.get(idInRow)==null)
			{
				msltdi.put(idInRow, singleRowList);
			}
			else
			{
				msltdi.get(idInRow).addAll(singleRowList);
			}
		}
		return msltdi;
	}
	
	//按照Map<String, NavigableMap<byte[], NavigableMap<byte[], NavigableMap<Long, byte[]>>>>类型的naviValue，依照本表子类的格式进行解析拆分，
	//得到ID在Qualifier中间的数据，与前一种方法只在从rowkey中取ID的方式上不同
	public Map<String,List<TraceDataInfo>> NaviMap2PojoIDMiddle(
			Map<String, NavigableMap<byte[], NavigableMap<byte[], NavigableMap<Long, byte[]>>>> naviValue
			) throws IOException, ParseException
	{
		// Runs the same per-version conversion as NaviMap2PojoIDFirst; only the ID extraction from
		// the rowkey differs.
		Map<String,List<TraceDataInfo>> msltdi=new HashMap<String,List<TraceDataInfo>>();
		
		//对三层循环中的返回的单条记录遍历(对其肯定只有一条，但可能有多个历史版本)
		for(Map.Entry<String, NavigableMap<byte[], NavigableMap<byte[], NavigableMap<Long, byte[]>>>> n:naviValue.entrySet())
		{
			List<TraceDataInfo> singleRowList=new ArrayList<TraceDataInfo>();
			
			Map<byte[], NavigableMap<Long, byte[]>> sebnlb=n.getValue().get("DEFAULT".getBytes("UTF-8"));
			//对所有的某一条记录的所有版本遍历
			Set<Long> timeStamps=(sebnlb.get(idQualifier.getBytes("UTF-8"))).keySet();
			for(long timeStamp:timeStamps)
			{
				TraceDataInfo tdi=new TraceDataInfo(idQualifier, timeQualifier, xQualifier, yQualifier);
				for(Map<String,String> singleQAttrs:qualifierAttrs)
				{
					
					String qualifierName=singleQAttrs.get("name");
					String qualifierType=singleQAttrs.get("type");
					//这里已经避免了取不出该版本的情况出现，但还是写了空
					Map<Long, byte[]> singleQMap=sebnlb.get(qualifierName.getBytes("UTF-8"));
					byte[] valueBytes=null;
					if(singleQMap!=null)//如果没有这个qualifier的话
					{
						valueBytes=singleQMap.get(timeStamp);
					}
					String value=null;
					if(valueBytes!=null&&valueBytes.length!=0)
					{
						value=new String(valueBytes,"UTF-8");
					}
					if(value!=null)
					{
						if(Constants.ORACLE_DATE_TYPES.contains(qualifierType))
						{
							if(isDateValid(value))
							{
								tdi.setInfoValue(qualifierName, sdfHBase.parse(value));
							}
						}
						else if(Constants.ORACLE_NUMBER_TYPES.contains(qualifierType))
						{
							if(NumberUtils.isNumber(value))
							{
								tdi.setInfoValue(qualifierName, Double.parseDouble(value));
							}
							//如果解析数字不能通过，则不设置。但表面上没有任何异常
						}
						else
						{
							//这种情况下，就是string类型，直接放入
							tdi.setInfoValue(qualifierName, value);
						}
					}
				}
				singleRowList.add(tdi);
			}
			
			//暂时只考虑ID在中间的格式
			String rowkey=n.getKey();
			// Takes the text between the first and last '#'. For "A#10888#B", indexOf is 1 and
			// lastIndexOf is 7, giving substring(2,7) = "10888". With more than two '#', the
			// result keeps the inner '#'s; with only one, start exceeds end and substring throws.
			String idInRow=rowkey.substring(rowkey.indexOf("#")+"#".length(), rowkey.lastIndexOf("#"));
			if(msltdi.get(idInRow)==null)
			{
				msltdi.put(idInRow, singleRowList);
			}
			else
			{
				msltdi.get(idInRow).addAll(singleRowList);
			}
		}
		return msltdi;
	}
	
	//按照Map<String, NavigableMap<byte[], NavigableMap<byte[], byte[]>>类型的naviValue，依照本表子类的格式进行解析拆分，
	//得到ID在Qualifier中间的数据，只限Hbase中没有多版本的条件下。
	public Map<String,List<TraceDataInfo>> NaviMap2PojoIDMiddleNoVersion(
			Map<String, NavigableMap<byte[], NavigableMap<byte[], byte[]>>> naviValue
			) throws IOException, ParseException
	{
		Map<String,List<TraceDataInfo>> msltdi=new HashMap<String,List<TraceDataInfo>>();
		
		for(Map.Entry<String, NavigableMap<byte[], NavigableMap<byte[], byte[]>>> n:naviValue.entrySet())
		{
			List<TraceDataInfo> singleRowList=new ArrayList<TraceDataInfo>();
			
			NavigableMap<byte[], byte[]> sebnlb=n.getValue().get("DEFAULT".getBytes("UTF-8"));
			// Rows whose DEFAULT family lacks the ID column are skipped entirely and never appear
			// in the result. Each kept row yields exactly one record, because cells carry no
			// version map here.
			if(sebnlb.containsKey(idQualifier.getBytes("UTF-8")))//有id的列满足条件，才会进行提取
			{		
				TraceDataInfo tdi=new TraceDataInfo(idQualifier, timeQualifier, xQualifier, yQualifier);
				for(Map<String,String> singleQAttrs:qualifierAttrs)
				{
					
					String qualifierName=singleQAttrs.get("name");
					String qualifierType=singleQAttrs.get("type");
					//这里已经避免了取不出该版本的情况出现，但还是写了空
					byte[] valueBytes=sebnlb.get(qualifierName.getBytes("UTF-8"));
					String value=null;
					if(valueBytes!=null&&valueBytes.length!=0)
					{
						value=new String(valueBytes,"UTF-8");
					}
					if(value!=null)
					{
						if(Constants.ORACLE_DATE_TYPES.contains(qualifierType))
						{
							if(isDateValid(value))
							{
								tdi.setInfoValue(qualifierName, sdfHBase.parse(value));
							}
						}
						else if(Constants.ORACLE_NUMBER_TYPES.contains(qualifierType))
						{
							if(NumberUtils.isNumber(value))
							{
								tdi.setInfoValue(qualifierName, Double.parseDouble(value));
							}
							//如果解析数字不能通过，则不设置。但表面上没有任何异常
						}
						else
						{
							//这种情况下，就是string类型，直接放入
							tdi.setInfoValue(qualifierName, value);
						}
					}
				}
				singleRowList.add(tdi);
				
				//暂时只考虑ID在中间的格式
				String rowkey=n.getKey();
				// Uses the same between-first-and-last-'#' extraction as NaviMap2PojoIDMiddle.
				String idInRow=rowkey.substring(rowkey.indexOf("#")+"#".length(), rowkey.lastIndexOf("#"));
				if(msltdi.get(idInRow)==null)
				{
					msltdi.put(idInRow, singleRowList);
				}
				else
				{
					msltdi.get(idInRow).addAll(singleRowList);
				}
			}
		}
		return msltdi;
	}
	
	/**
	 * Returns false only when parse throws ParseException. The default lenient formatter rolls
	 * out-of-range fields over instead of failing, and parse(String) need not consume the whole
	 * text, so trailing characters still pass.
	 */
	private boolean isDateValid(String date)
	{
		try
		{
			sdfHBase.parse(date);
			return true;
		}
		catch (ParseException e)
		{
			return false;
		}
	}
}
