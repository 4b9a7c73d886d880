/*
 * Plain holder for one field's per-flow form flags and default value, all kept as raw text.
 * ItemList.fullFromFlowField matches it to an item by name and treats only the exact string "1" as
 * true, so null, "0" or "Y" all mean false.
 */
package zr.zrpower.collectionengine;

/**
 * 流程字段：一个字段在表单上的显示、编辑、必填、强制标志（读自配置行的文本，"1" 为是）与默认值
 */
public class FlowField {

	private String name;
	private String isShow;
	private String isWrite;
	private String isNull;
	/**
	 * When "1", the default is applied to existing records too, not only to new ones.
	 */
	private String isForce;
	private String defaultValue;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIsShow() {
		return isShow;
	}

	public void setIsShow(String isShow) {
		this.isShow = isShow;
	}

	public String getIsWrite() {
		return isWrite;
	}

	public void setIsWrite(String isWrite) {
		this.isWrite = isWrite;
	}

	/**
	 * @return 必填标志
	 */
	public String getIsNull() {
		return isNull;
	}

	public void setIsNull(String isNull) {
		this.isNull = isNull;
	}

	public String getIsForce() {
		return isForce;
	}

	public void setIsForce(String isForce) {
		this.isForce = isForce;
	}

	public String getDefault() {
		return defaultValue;
	}

	public void setDefault(String defaultValue) {
		this.defaultValue = defaultValue;
	}
}
