/*
 * Carries a success flag (false until set) and a message (empty until set) from a service call
 * back to its caller.
 */
package zr.zrpower.common.util;

/**
 * 功能的执行结果与提示
 */
public class FunctionMessage {

	private boolean result = false;
	private String message = "";

	/**
	 * @param type 提示的类别，由调用者给出
	 */
	public FunctionMessage(int type) {
	}

	public boolean getResult() {
		return result;
	}

	public void setResult(boolean result) {
		this.result = result;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
