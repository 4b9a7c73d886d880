/*
 * Plain holder for the signed-in user's identity and unit, with five free custom slots. Every
 * field starts null and setters store values unchecked, so any field not set stays null. The
 * example and tests set only the user and unit IDs.
 */
package zr.zrpower.entity.sys;

/**
 * 当前登录用户，由创建者填写
 */
public class SessionUser {

	private String unitID;
	private String userWINDOWTYPE;
	private String loginID;
	private String name;
	private String userID;
	/**
	 * Exposed through getLCODE and setLCODE rather than by the field's own spelling.
	 */
	private String lCode;
	private String unitName;
	/**
	 * The custom slots carry no meaning in this class; whoever fills them decides their content.
	 */
	private String custom1;
	private String custom2;
	private String custom3;
	private String custom4;
	private String custom5;

	public String getUnitID() {
		return unitID;
	}

	public void setUnitID(String unitID) {
		this.unitID = unitID;
	}

	public String getUserWINDOWTYPE() {
		return userWINDOWTYPE;
	}

	public void setUserWINDOWTYPE(String userWINDOWTYPE) {
		this.userWINDOWTYPE = userWINDOWTYPE;
	}

	public String getLoginID() {
		return loginID;
	}

	public void setLoginID(String loginID) {
		this.loginID = loginID;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUserID() {
		return userID;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public String getLCODE() {
		return lCode;
	}

	public void setLCODE(String lCode) {
		this.lCode = lCode;
	}

	public String getUnitName() {
		return unitName;
	}

	public void setUnitName(String unitName) {
		this.unitName = unitName;
	}

	public String getCustom1() {
		return custom1;
	}

	public void setCustom1(String custom1) {
		this.custom1 = custom1;
	}

	public String getCustom2() {
		return custom2;
	}

	public void setCustom2(String custom2) {
		this.custom2 = custom2;
	}

	public String getCustom3() {
		return custom3;
	}

	public void setCustom3(String custom3) {
		this.custom3 = custom3;
	}

	public String getCustom4() {
		return custom4;
	}

	public void setCustom4(String custom4) {
		this.custom4 = custom4;
	}

	public String getCustom5() {
		return custom5;
	}

	public void setCustom5(String custom5) {
		this.custom5 = custom5;
	}
}
