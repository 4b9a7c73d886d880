/*
 * Collects filled controls and writes page scripts from them. It counts the date and date-time
 * controls, builds a keyDown handler, and builds a checkForm validator from each control's item
 * flags. Every control must have had setItemField called before getValidateJS, which reads its
 * field.
 */
package zr.zrpower.collectionengine.html;

import java.util.ArrayList;
import java.util.List;

/**
 * 控件集合：统计日期控件，生成回车换焦点与提交前校验的脚本
 */
public class ControlSet {

	private final List<Control> controls = new ArrayList<Control>();

	public void addControl(Control control) {
		controls.add(control);
	}

	public int getDateControlCount() {
		return count(DateControl.class);
	}

	public int getDateTimeControlCount() {
		return count(DateTimeControl.class);
	}

	/**
	 * isInstance also counts subclasses of the given type.
	 */
	private int count(Class<? extends Control> type) {
		int count = 0;
		for (Control control : controls) {
			if (type.isInstance(control)) {
				count++;
			}
		}
		return count;
	}

	/**
	 * @return 脚本函数 keyDown(event)：在表单字段上按回车时焦点移到下一个可输入的字段
	 */
	public String getKeyDownJS() {
		// Enter on a textarea or outside a form is left alone. Otherwise focus moves to the next
		// element after the source that is not hidden, not disabled and can take focus, and the
		// key is cancelled. Past the last such element, Enter passes through.
		return "function keyDown(e) {\n"
				+ "\te = e || window.event;\n"
				+ "\tvar src = e.target || e.srcElement;\n"
				+ "\tif ((e.keyCode || e.which) != 13 || !src.form || src.tagName == 'TEXTAREA') return true;\n"
				+ "\tvar els = src.form.elements, found = false;\n"
				+ "\tfor (var i = 0; i < els.length; i++) {\n"
				+ "\t\tif (found && els[i].type != 'hidden' && !els[i].disabled && els[i].focus) {\n"
				+ "\t\t\tels[i].focus();\n"
				+ "\t\t\treturn false;\n"
				+ "\t\t}\n"
				+ "\t\tfound = found || els[i] == src;\n"
				+ "\t}\n"
				+ "\treturn true;\n"
				+ "}\n";
	}

	/**
	 * 可填写（显示且可编辑）的字段：必填的不能为空，整数、数值、日期、日期时间须合格式
	 * @param extra 放在校验之后、return true 之前的脚本
	 * @return 脚本函数 checkForm(form)，不合格时提示并返回 false
	 */
	public String getValidateJS(String extra) {
		StringBuilder js = new StringBuilder("function checkForm(form) {\n");
		js.append("\tfunction filled(name) {\n");
		js.append("\t\tfor (var i = 0; i < form.elements.length; i++) {\n");
		js.append("\t\t\tvar e = form.elements[i];\n");
		// A radio or checkbox counts as filled when any box with that name is checked. Any other
		// element counts when its value is not empty.
		js.append("\t\t\tif (e.name == name && (e.type == 'radio' || e.type == 'checkbox' ? e.checked : e.value != '')) return true;\n");
		js.append("\t\t}\n");
		js.append("\t\treturn false;\n");
		js.append("\t}\n");
		js.append("\tfunction valid(name, re) {\n");
		js.append("\t\tvar e = form.elements[name];\n");
		// A missing element passes, so a format check on a name not present in the form never
		// blocks submission.
		js.append("\t\treturn !e || re.test(e.value);\n");
		js.append("\t}\n");
		for (Control control : controls) {
			// Hidden or read-only items get no checks at all.
			if (!control.field.isShow() || !control.field.isWrite()) {
				continue;
			}
			String name = Control.script(control.field.getName());
			String label = Control.script(control.field.getChineseName());
			// A null filledTest means there is nothing to fill, such as a checkbox with no
			// options, so the must-fill check is skipped.
			if (control.field.isMustFill() && control.filledTest() != null) {
				check(js, "!" + control.filledTest(), label + "不能为空！");
			}
			if (control instanceof NumberControl) {
				// An empty or blank value passes every format check, because must-fill is a
				// separate test. Example: " 12 " passes the integer check and "1.5" fails it.
				check(js, "!valid('" + name + "', /^\\s*([-+]?\\d+)?\\s*$/)", label + "须为整数！");
			} else if (control instanceof FloatControl) {
				check(js, "!valid('" + name + "', /^\\s*([-+]?(\\d+\\.?\\d*|\\.\\d+))?\\s*$/)", label + "须为数值！");
			} else if (control instanceof DateControl) {
				check(js, "!valid('" + name + "', /^\\s*(\\d{4}-\\d{1,2}-\\d{1,2})?\\s*$/)", label + "须为日期（如 2024-01-31）！");
			} else if (control instanceof DateTimeControl) {
				// Each check alerts and returns false at the first failure, so messages follow the
				// order in which controls were added.
				check(js, "!valid('" + name + "', /^\\s*(\\d{4}-\\d{1,2}-\\d{1,2}( \\d{1,2}:\\d{1,2}(:\\d{1,2})?)?)?\\s*$/)",
						label + "须为日期时间（如 2024-01-31 08:30:00）！");
			}
		}
		if (extra != null) {
			js.append(extra).append("\n");
		}
		return js.append("\treturn true;\n}\n").toString();
	}

	private void check(StringBuilder js, String test, String message) {
		// message is inserted raw inside single quotes. The labels in it were already escaped by
		// Control.script.
		js.append("\tif (").append(test).append(") {\n\t\talert('").append(message).append("');\n\t\treturn false;\n\t}\n");
	}
}
