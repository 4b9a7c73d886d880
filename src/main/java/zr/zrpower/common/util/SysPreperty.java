/*
 * Loads sysconfig.properties from the class path once, as UTF-8, into one shared instance whose
 * public fields every caller reads and may change. Changes are seen by all later callers, as the
 * tests do with the template paths.
 */
package zr.zrpower.common.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * 系统设置，读自类路径上的 sysconfig.properties
 */
public class SysPreperty {

	private static SysPreperty property;

	/** 数据库类型 */
	public String DataBaseType;
	/** 主数据源的 JDBC URL */
	public String MainDataSource;
	/** 交给数据库引擎的转换标志 */
	public boolean IsConvert;
	/** 采集模板所在的目录，模板文件名接在其后 */
	public String ShowTempletPath;
	/** 打印模板所在的目录，模板文件名接在其后 */
	public String PrintTempletPath;

	/**
	 * The text settings other than MainDataSource default to an empty string. MainDataSource is
	 * null when absent, and IsConvert is true only for the text true in any letter case.
	 */
	private SysPreperty(Properties settings) {
		DataBaseType = settings.getProperty("DataBaseType", "");
		MainDataSource = settings.getProperty("MainDataSource");
		IsConvert = Boolean.parseBoolean(settings.getProperty("IsConvert"));
		ShowTempletPath = settings.getProperty("ShowTempletPath", "");
		PrintTempletPath = settings.getProperty("PrintTempletPath", "");
	}

	/**
	 * Synchronized so concurrent first calls load the file only once. An IOException while reading
	 * becomes an IllegalStateException and leaves the instance unset, so the next call tries
	 * again.
	 */
	public static synchronized SysPreperty getProperty() {
		if (property == null) {
			Properties settings = new Properties();
			try (InputStream in = SysPreperty.class.getResourceAsStream("/sysconfig.properties")) {
				settings.load(new InputStreamReader(in, StandardCharsets.UTF_8));
			} catch (IOException e) {
				throw new IllegalStateException("sysconfig.properties: " + e);
			}
			property = new SysPreperty(settings);
		}
		return property;
	}
}
