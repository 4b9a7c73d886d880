/*
 * Holds submitted text and file values keyed by the upper-cased name, so set("abc") and get("ABC")
 * meet. A repeated set replaces the value, a missing name gives null, and a null name throws
 * NullPointerException.
 */
package zr.zrpower.collectionengine;

import java.util.HashMap;
import java.util.Map;

/**
 * 提交的表单：文本项与文件项，由创建者填写；项名不分大小写
 */
public class Request {

	private final Map<String, String> stringItems = new HashMap<String, String>();
	private final Map<String, byte[]> blobItems = new HashMap<String, byte[]>();

	public String getStringItem(String name) {
		return stringItems.get(name.toUpperCase());
	}

	public void setStringItem(String name, String value) {
		stringItems.put(name.toUpperCase(), value);
	}

	public byte[] getBlobItem(String name) {
		return blobItems.get(name.toUpperCase());
	}

	public void setBlobItem(String name, byte[] value) {
		blobItems.put(name.toUpperCase(), value);
	}
}
