/*
 * Writes one line per call, stamped with the current time, the level INFO or ERROR, and the class
 * name set by SetLogForClass. The line is appended to the file set by SetLogFile, or printed to
 * standard error when no file is set. The title variants join the title and text with a space.
 */
package zr.zrpower.common.util;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日志：每行写明时间与类名，写入所设的文件；文件名为空时写到标准错误输出
 */
public class Log {

	private String className = "";
	private String fileName = "";

	public void SetLogForClass(String className) {
		this.className = className;
	}

	public void SetLogFile(String fileName) {
		this.fileName = fileName;
	}

	public void WriteLog(String text) {
		write("INFO", text);
	}

	public void WriteLog(String title, String text) {
		write("INFO", title + " " + text);
	}

	public void WriteErrorLog(String text) {
		write("ERROR", text);
	}

	public void WriteErrorLog(String title, String text) {
		write("ERROR", title + " " + text);
	}

	/**
	 * Synchronized so lines from concurrent callers on one Log are not interleaved; the formatter
	 * is created per call, so no formatter state is shared.
	 */
	private synchronized void write(String level, String text) {
		String line = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()) + " " + level + " [" + className + "] " + text;
		if (fileName == null || fileName.length() == 0) {
			System.err.println(line);
			return;
		}
		// Opens in append mode and closes after each line; if the file cannot be opened, the line
		// goes to standard error instead.
		try (PrintWriter out = new PrintWriter(new FileWriter(fileName, true))) {
			out.println(line);
		} catch (IOException e) {
			System.err.println(line);
		}
	}
}
