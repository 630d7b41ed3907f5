/*
 * Turns a loosely typed parameter map into checked trace query conditions, choosing one QueryType
 * from which keys are present and what types their values have. The constructor reads device IDs
 * and optional thinning values first, then the spatial shape, then rejects maps that name neither,
 * and finally requires both times. Any failed check throws QueryConditionsConstructException, so
 * no object is built. The getters only expose what the constructor set.
 */
package com.zaltetia.ezMDAS.traceQuery.conditions;

import com.zaltetia.ezBigData.exceptions.QueryConditionsConstructException;
import com.zaltetia.ezMDAS.traceQuery.pojos.EzGeo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 轨迹类型数据查询条件的定义
 * 
 * constructor参数定义说明：
 * <li>deviceIDs：String 或 String集合，设备ID
 * <li>vacuateDistance / vacuateDP：Double，抽稀参数，与deviceIDs同时指定时为抽稀查询
 * <li>ezGeo：EzGeo 指定地图上的空间范围，查询满足地图空间条件的数据
 * <li>returnType：仅指定ezGeo时，取值为"last"则只返回最新值
 * <li>beginTime：Date 查询起始时间，必须指定
 * <li>endTime：Date 查询结束时间，必须指定
 */
public class TraceQueryConditions {

  public static enum QueryType {
    ACCURATE, FUZZY, SPATIAL, SPATIAL_ALL_DEVICES, NOT_SPECIFIED,  SPATIAL_ALL_DEVICES_ONLYLAST,VACUATE
  };


  private List<String> deviceIDs = new ArrayList<String>();// 设备ID集合，一个或多个
  
  private Date beginTime;
  private Date endTime;
  
  private EzGeo geo;
  private double vacuateDistance;
  private double vacuateDP;
  private int pageValue;
  private int pageOffset;
  
  /**
   * Holds NOT_SPECIFIED only until the constructor finds device IDs or a shape; a constructed
   * object never keeps it, because that case throws.
   */
  private QueryType queryType = QueryType.NOT_SPECIFIED;


  public TraceQueryConditions(Map<String, Object> primaryValueMap) throws QueryConditionsConstructException {

    // 设备ID参数的提取：支持单个String或String集合
    Object rawDeviceIDs = primaryValueMap.get("deviceIDs");
    Object rawvacuateDistance = primaryValueMap.get("vacuateDistance");
    Object rawvacuateDP = primaryValueMap.get("vacuateDP");
    if (rawDeviceIDs instanceof String) {
      this.deviceIDs.add((String) rawDeviceIDs);
      queryType = QueryType.ACCURATE;
      // Thinning starts when at least one of the two values is a Double: a missing one defaults to
      // 0, while a present non-Double one is rejected. Example: vacuateDP 0.0001 with no
      // vacuateDistance gives distance 0, DP 0.0001 and type VACUATE. Values boxed as Integer or
      // Float fail instanceof Double, so if neither value is a Double the query stays ACCURATE
      // without any error.
      if(rawvacuateDistance instanceof Double || rawvacuateDP instanceof Double){
        if(null == rawvacuateDistance){
          this.vacuateDistance = 0;
          this.vacuateDP = (Double) rawvacuateDP;
        }else if(null == rawvacuateDP){
          this.vacuateDP = 0;
          this.vacuateDistance = (Double) rawvacuateDistance;
        }else if(!(rawvacuateDistance instanceof Double && rawvacuateDP instanceof Double)){
          throw new QueryConditionsConstructException("请保证vacuateDistance和vacuateDP对应的值的类为Double");
        }else{
          this.vacuateDP = (Double) rawvacuateDP;
          this.vacuateDistance = (Double) rawvacuateDistance;
        }
        queryType = QueryType.VACUATE;
      }
      
      
    } else if (rawDeviceIDs instanceof Collection) {
      // The checked wrapper only type-checks elements added through it, so the elements copied
      // here are not checked at this point. An empty collection still yields ACCURATE with an
      // empty ID list.
      Collection<String> tempC = Collections.checkedCollection((Collection) rawDeviceIDs, String.class);// 这里会滞后处理
      this.deviceIDs.addAll(tempC);
      queryType = QueryType.ACCURATE;
      // Follows the same thinning rules and defaults as the single-ID branch.
      if(rawvacuateDistance instanceof Double || rawvacuateDP instanceof Double){
        if(null == rawvacuateDistance){
          this.vacuateDistance = 0;
          this.vacuateDP = (Double) rawvacuateDP;
        }else if(null == rawvacuateDP){
          this.vacuateDP = 0;
          this.vacuateDistance = (Double) rawvacuateDistance;
        }else if(!(rawvacuateDistance instanceof Double && rawvacuateDP instanceof Double)){
          throw new QueryConditionsConstructException("请保证vacuateDistance和vacuateDP对应的值的类为Double");
        }else{
          this.vacuateDP = (Double) rawvacuateDP;
          this.vacuateDistance = (Double) rawvacuateDistance;
        }
        queryType = QueryType.VACUATE;
      }

    } else if (rawDeviceIDs != null) {
      throw new QueryConditionsConstructException("请保证deviceIDs对应的值的类为String\\\\Set<String>\\\\List<String>");
    }

    // 地理信息识别
    Object rawGeo = primaryValueMap.get("ezGeo");
    if (rawGeo instanceof EzGeo) {
      this.geo = (EzGeo) rawGeo;
      if (queryType == QueryType.NOT_SPECIFIED) {
        queryType = QueryType.SPATIAL_ALL_DEVICES; // 不指定设备单号，只有时间和空间条件，将会查询出很多个设备id
        // returnType is read only when no device IDs were given, and the comparison ignores case,
        // so "LAST" also selects SPATIAL_ALL_DEVICES_ONLYLAST.
        Object rtType = primaryValueMap.get("returnType");
        if(rtType instanceof String && "last".equalsIgnoreCase((String)rtType)){
          queryType = QueryType.SPATIAL_ALL_DEVICES_ONLYLAST;
        }
        
      } else if (queryType == QueryType.ACCURATE) {
        queryType = QueryType.SPATIAL;
      }

    }

    if (queryType == QueryType.NOT_SPECIFIED) {
      throw new QueryConditionsConstructException("请在deviceIDs和ezGeo中至少指定一项");
    }


    // 起始时间 结束时间的识别设定
    Object rawBeginTime = primaryValueMap.get("beginTime");
    Object rawEndTime = primaryValueMap.get("endTime");

    // Both values must be Date instances; this constructor does not compare them with each other.
    if (rawBeginTime instanceof Date && rawEndTime instanceof Date) {
      this.beginTime = (Date) rawBeginTime;
      this.endTime = (Date) rawEndTime;
    } else {
      throw new QueryConditionsConstructException("对于轨迹类数据而言，您必须添加起始和结束时间");
    }

  }



  public Date getBeginTime() {
    return beginTime;
  }


  public Date getEndTime() {
    return endTime;
  }


  public QueryType getQueryType() {
    return queryType;
  }


  public EzGeo getGeo() {
    return geo;
  }


  public static void main(String[] args) {}


  /**
   * @return the deviceIDs
   */
  public List<String> getDeviceIDs() {
    // Returns the internal list itself, so a caller that modifies it changes these conditions.
    return deviceIDs;
  }



  /**
   * @return the vacuateDistance
   */
  public double getVacuateDistance() {
    return vacuateDistance;
  }



  /**
   * @return the vacuateDP
   */
  public double getVacuateDP() {
    return vacuateDP;
  }



}
