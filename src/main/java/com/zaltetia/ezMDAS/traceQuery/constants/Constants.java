/*
 * Holds shared configuration. When the class loads, it reads ezMDASconfig.properties from the
 * working directory to get EZDBAAS_URL and derives the HBase config file paths from that value. It
 * also defines fixed formats, type-name lists and limits used by the query code.
 */
package com.zaltetia.ezMDAS.traceQuery.constants;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

/**
 * 常量类
 * 
 */
public class Constants {


  // 1）部署形式选择，目前最主要分为web service形式和jar包形式
  public static Properties p;
  public static final String DEPLOY_TYPE = "JAR";
  public static String EZDBAAS_URL;
  static {
    // 选择部署方式
    if (DEPLOY_TYPE.equalsIgnoreCase("JAR")) {
      p = new Properties();
      // The path is built from the user.dir system property, so the file is looked up relative to
      // where the JVM was started. If reading fails, the stack trace is printed, EZDBAAS_URL stays
      // null, and class loading still succeeds.
      String proFilePath = System.getProperty("user.dir") + "/ezMDASconfig.properties";
      try (InputStream in = new BufferedInputStream(new FileInputStream(proFilePath))) {
        p.load(in);
        EZDBAAS_URL = p.getProperty("EZDBAAS_URL");
      } catch (FileNotFoundException e) {
        e.printStackTrace();
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
  }


  // 2）系统基本信息的配置
  // Hbase实例配置
  public static String HBASE_INSTANCES_CONFIG_PATH = EZDBAAS_URL + "config/hbaseInsts.xml";
  public static String HBASE_ORACLE_MAPPING_PATH = EZDBAAS_URL + "config/hbaseOracleMapping.xml";

  public static final int HTABLE_POOL_SIZE = 5;
  public static final String ENCODE = "UTF-8";
  public static final int SCANNER_CACHING = 25000;// 设置scan的缓存状态

  // 3）以下是Hbase解析使用到的字符类型变量：
  static String[] ost =
      new String[] {"VARCHAR2", "VARCHAR", "BLOB", "CLOB", "NVARCHAR", "NCLOB", "String"};
  /**
   * Lookups in these lists use equals and are therefore case-sensitive, which is why both "NUMBER"
   * and "Number" must be present to match either spelling.
   */
  public static final List<String> ORACLE_STRING_TYPES = Arrays.asList(ost);
  static String[] ont =
      new String[] {"BINARY_FLOAT", "BINARY_DOUBLE", "NUMBER", "LONG", "DOUBLE", "FLOAT", "Number"};
  public static final List<String> ORACLE_NUMBER_TYPES = Arrays.asList(ont);
  static String[] odt = new String[] {"DATE", "TIMESTAMP", "Date"};
  public static final List<String> ORACLE_DATE_TYPES = Arrays.asList(odt);


  /**
   * 如下为自定义的配置信息
   */
  public static final String TRACE_COMBINE_ROWKEY_TIME_FORMAT = "yyyyMMdd";
  /**
   * Example: 2012-03-01 00:23:30 formats as "20120301" with the row-key pattern and as
   * "20120301002330" with this one.
   */
  public static final String HBASE_DATE_FORMAT = "yyyyMMddHHmmss";
  // 用以级联各类设备主键的各部分连接的连接器
  public static final String GROUP_JOINER = "#";

  public static final String TRACE_SPATIAL_LEVEL = "14";

  /** 是否开启了VersionFilter的返回条数限制 */
  public static final boolean VERSIONFILTER_ENABLE = false;
  public static final long VERSIONFILTER_RETURN_LIMIT = 50000L;// 逐次筛选的上限
  public static final long SPATIAL_VERSIONFILTER_RETURN_LIMIT = 5000L;// 按照时空条件筛选的上限

}
