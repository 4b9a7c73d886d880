/*
 * Renders small forms through the HTML control classes and checks the exact markup they leave in
 * the parsed page. Each test parses a form into an Html tree, builds an ItemList from the row,
 * binds controls to the page's input tags, and compares the toHtml output. The expected strings
 * therefore pin attribute order, quoting and escaping.
 */
package zr.zrpower.collectionengine.html;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.htmlparser.Parser;
import org.htmlparser.tags.FormTag;
import org.htmlparser.tags.HeadTag;
import org.htmlparser.tags.Html;
import org.htmlparser.tags.InputTag;
import org.junit.Test;

import zr.zrpower.collectionengine.FlowField;
import zr.zrpower.collectionengine.FlowList;
import zr.zrpower.collectionengine.ItemList;
import zr.zrpower.common.db.dbColumn;
import zr.zrpower.common.db.dbRow;
import zr.zrpower.common.db.dbTag;

/**
 * 控件在模板页上的输出
 */
public class ControlsTest {

	/**
	 * Value and text pairs; the second text holds a '<' to check that option text is escaped.
	 */
	private static final String[][] OPTIONS = { { "1", "one" }, { "2", "two<" } };

	/**
	 * JUnit creates a new test instance per test method, so each test starts with an empty row.
	 */
	private final dbRow row = new dbRow();

	private Html page(String form) throws Exception {
		// The first parsed node is the html element, so the cast holds for this fixed wrapper.
		return (Html) Parser.createParser("<html><head></head><body><form>" + form + "</form></body></html>", "UTF-8")
				.elements().nextNode();
	}

	private InputTag in(Html html, int i) {
		// Searches the whole tree recursively and picks the i-th input in document order.
		return (InputTag) html.searchFor(InputTag.class, true).elementAt(i);
	}

	/**
	 * Takes alternating name and value arguments; items("A", "x", "B", null) adds columns A and B.
	 * Each caption is a fixed character followed by the name and appears in validation alerts.
	 */
	private ItemList items(String... pairs) {
		for (int i = 0; i < pairs.length; i += 2) {
			dbColumn column = new dbColumn(pairs[i]);
			column.setValue(pairs[i + 1]);
			column.setChineseName("名" + pairs[i]);
			row.addColumn(column);
		}
		ItemList list = new ItemList(false);
		list.fullFromDbRow(row, null);
		return list;
	}

	@Test
	public void inputsFilledFromFields() throws Exception {
		Html html = page("<input type=text name=A value=tpl><input type=text name=B><input type=text name=C>"
				+ "<input type=hidden name=H value=old><input type=hidden name=K value=keep>");
		// A's value has a quote and a '<' to test escaping; C's empty value lets its default show.
		ItemList list = items("A", "x\"<y", "B", "b", "C", "", "H", "h");
		list.getItem("B").setIsWrite(false);
		list.getItem("C").setDefaultValue("dflt");
		list.getItem("C").setIsShow(false);
		for (int i = 0; i < 3; i++) {
			// Binds the first three inputs to items A, B and C in turn.
			new TextControl(in(html, i)).setItemField(list.getItem("ABC".substring(i, i + 1)));
		}
		HiddenControlSet hidden = new HiddenControlSet();
		hidden.addPageHidden(in(html, 3), list.getItem("H"));
		// A hidden input with no field is kept exactly as written.
		hidden.addPageHidden(in(html, 4), null);
		hidden.addNewHidden("N", "a\"b");
		hidden.toForm((FormTag) html.searchFor(FormTag.class, true).elementAt(0));
		String out = html.toHtml(true);
		// A's value comes out escaped, and the non-writable B gets readonly.
		assertTrue(out, out.contains("name=\"A\" value=\"x&quot;&lt;y\">"));
		assertTrue(out, out.contains("name=\"B\" value=\"b\" readonly=\"readonly\">"));
		// C is not shown, so it becomes a hidden input holding its default. H's old value is
		// replaced by the field's value, K is untouched, and the new hidden N is appended last
		// inside the form.
		assertTrue(out, out.contains("<input type=\"hidden\" name=\"C\" value=\"dflt\"><input type=hidden name=\"H\" value=\"h\">"
				+ "<input type=hidden name=K value=keep><input type=\"hidden\" name=\"N\" value=\"a&quot;b\"></form>"));
	}

	@Test
	public void selectWithOptionsAndValue() throws Exception {
		Html html = page("<input type=text name=S id=s1><input type=text name=U>");
		ItemList list = items("S", "2", "U", null);
		list.getItem("U").setIsWrite(false);
		InputTag s = in(html, 0), u = in(html, 1);
		// The select replaces its input and keeps the id; the option whose value equals the
		// field's value "2" is marked selected.
		SelectControl select = new SelectControl(s, OPTIONS);
		select.setItemField(list.getItem("S"));
		// Extra attributes come after name in the output.
		select.setArribute("onchange", "f('a')");
		// Null options give an empty select, and the non-writable field makes it disabled.
		new SelectControl(u, null).setItemField(list.getItem("U"));
		String out = html.toHtml(true);
		assertTrue(out, out.contains("<form><select id=\"s1\" name=\"S\" onchange=\"f('a')\"><option value=\"1\">one</option>"
				+ "<option value=\"2\" selected=\"selected\">two&lt;</option></select><select name=\"U\" disabled=\"disabled\"></select></form>"));
	}

	@Test
	public void radioAndCheckBoxesChecked() throws Exception {
		Html html = page("<input type=text name=R><input type=text name=C>");
		// C holds "1, 3"; only option 1 of those exists, and it is the one checked.
		ItemList list = items("R", "2", "C", "1, 3");
		list.getItem("C").setIsWrite(false);
		InputTag r = in(html, 0), c = in(html, 1);
		new RedioControl(r, OPTIONS).setItemField(list.getItem("R"));
		new checkboxControl(c, OPTIONS).setItemField(list.getItem("C"));
		String out = html.toHtml(true);
		// There is one radio per option, all sharing the name R. Checkboxes are named by appending
		// the option index, C0 and C1. Each option's text follows its input.
		assertTrue(out, out.contains("<form><input type=\"radio\" name=\"R\" value=\"1\">one"
				+ "<input type=\"radio\" name=\"R\" value=\"2\" checked=\"checked\">two&lt;"
				+ "<input type=\"checkbox\" name=\"C0\" value=\"1\" checked=\"checked\" disabled=\"disabled\">one"
				+ "<input type=\"checkbox\" name=\"C1\" value=\"2\" disabled=\"disabled\">two&lt;</form>"));
	}

	@Test
	public void printAndDictShowCodeText() throws Exception {
		// P and Q sit inside a paragraph so the printed text replaces them in place; D is outside.
		Html html = page("<p><input name=P><input name=Q></p><input name=D>");
		ItemList list = items("P", "1", "Q", "a&b", "D", "1");
		// P's column is tagged CODE after the list is built, and the print still shows its code
		// text.
		row.Column("P").setTag(dbTag.CODE);
		list.getItem("P").setCodeValue("he<");
		list.getItem("D").setCodeValue("he<");
		InputTag p = in(html, 0), q = in(html, 1), d = in(html, 2);
		new PrintControl(p).setItemField(list.getItem("P"));
		new PrintControl(q).setItemField(list.getItem("Q"));
		new DictControl(d).setItemField(list.getItem("D"));
		String out = html.toHtml(true);
		// P prints its code text and Q prints its value, both escaped and run together.
		// DictControl shows the code text in a read-only input and carries the raw value in a
		// hidden input named D.
		assertTrue(out, out.contains("<p>he&lt;a&amp;b</p><input value=\"he&lt;\" readonly=\"readonly\"><input type=\"hidden\" name=\"D\" value=\"1\">"));
	}

	@Test
	public void validateScript() throws Exception {
		Html html = page("<input name=A><input name=N><input name=D><input name=T>");
		// All four start empty; only A is marked must-fill, through a flow field.
		ItemList list = items("A", null, "N", null, "D", null, "T", null);
		FlowField must = new FlowField();
		must.setName("A");
		must.setIsShow("1");
		must.setIsWrite("1");
		must.setIsNull("1");
		FlowList flow = new FlowList();
		flow.addItem(must);
		list.fullFromFlowField(flow);
		ControlSet set = new ControlSet();
		for (Control control : new Control[] { new TextControl(in(html, 0)), new NumberControl(in(html, 1)), new DateControl(in(html, 2)),
				new DateTimeControl(in(html, 3)) }) {
			control.setItemField(list.getItem(control.tag.getAttribute("name")));
			set.addControl(control);
		}
		// DateTimeControl is counted apart from DateControl, one each.
		assertEquals(1, set.getDateControlCount());
		assertEquals(1, set.getDateTimeControlCount());
		String extra = "\tmore(form);";
		String js = set.getValidateJS(extra);
		// The must-fill check alerts with the item's caption and returns false. The number, date
		// and date-time inputs each get a valid() check, and the extra script runs last before
		// return true.
		assertTrue(js, js.contains("if (!filled('A')) {\n\t\talert('名A不能为空！');\n\t\treturn false;"));
		assertTrue(js, js.contains("!valid('N'") && js.contains("!valid('D'") && js.contains("!valid('T'"));
		assertTrue(js, js.endsWith(extra + "\n\treturn true;\n}\n"));
	}

	@Test
	public void scriptsAndStyleLinkInPage() throws Exception {
		Html html = page("");
		JavaScriptTag java = new JavaScriptTag();
		java.addFunction("function a() {}");
		java.addToHead(html);
		StyleLinkTag link = new StyleLinkTag();
		// The & in the URL must come out as &amp; in href.
		link.setUrl("a.css?x=1&y=2");
		((HeadTag) html.searchFor(HeadTag.class, true).elementAt(0)).getChildren().add(link);
		VBScriptTag vb = new VBScriptTag();
		vb.addFunction("Sub B\nEnd Sub");
		vb.addToBoay(html);
		String out = html.toHtml(true);
		// The JavaScript block lands in the head ahead of the link added after it; the VBScript
		// block goes at the end of the body, after the form.
		assertTrue(out, out.contains("<head><script language=\"javascript\" type=\"text/javascript\">\nfunction a() {}\n</script>"
				+ "<link rel=\"stylesheet\" type=\"text/css\" href=\"a.css?x=1&amp;y=2\"></head>"));
		assertTrue(out, out.contains("</form><script language=\"vbscript\" type=\"text/vbscript\">\nSub B\nEnd Sub\n</script></body>"));
	}
}
