package com.lorlevik.fit;

import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import com.lorlevik.fit.annotations.AfterRow;
import com.lorlevik.fit.annotations.AfterTable;
import com.lorlevik.fit.annotations.BeforeRow;
import com.lorlevik.fit.annotations.BeforeTable;

/**
 * Runs a table cell by cell, marks each cell right, wrong, ignored or in error
 * and counts them.
 * 
 * Public methods annotated with {@link BeforeTable}, {@link AfterTable},
 * {@link BeforeRow} or {@link AfterRow} run at the beginning and the end of
 * {@link #doTable(Parse)} and {@link #doRow(Parse)}.
 */
public class Fixture {

	public int right;
	public int wrong;
	public int ignores;
	public int exceptions;

	/**
	 * Runs each table with a new instance of the fixture class its first cell
	 * names, and adds up their counts.
	 */
	public void doTables(Parse tables) {
		for (Parse table = tables; table != null; table = table.more) {
			try {
				Fixture fixture = (Fixture) Class.forName(table.parts.parts.text()).newInstance();
				fixture.doTable(table);
				right += fixture.right;
				wrong += fixture.wrong;
				ignores += fixture.ignores;
				exceptions += fixture.exceptions;
			} catch (Exception e) {
				exception(table.parts.parts, e);
			}
		}
	}

	/**
	 * Runs the rows after the first one, which names the fixture.
	 */
	public void doTable(Parse table) {
		try {
			invoke(this, BeforeTable.class);
			doRows(table.parts.more);
			invoke(this, AfterTable.class);
		} catch (Exception e) {
			exception(table.parts.parts, e);
		}
	}

	public void doRows(Parse rows) {
		for (Parse row = rows; row != null; row = row.more) {
			doRow(row);
		}
	}

	public void doRow(Parse row) {
		try {
			invoke(this, BeforeRow.class);
			doCells(row.parts);
			invoke(this, AfterRow.class);
		} catch (Exception e) {
			exception(row.parts, e);
		}
	}

	/**
	 * Runs each cell; an exception marks its cell and the next cell still runs.
	 */
	public void doCells(Parse cells) {
		int columnNumber = 0;
		for (Parse cell = cells; cell != null; cell = cell.more) {
			try {
				doCell(cell, columnNumber);
			} catch (Exception e) {
				exception(cell, e);
			}
			columnNumber++;
		}
	}

	public void doCell(Parse cell, int columnNumber) throws Exception {
		ignore(cell);
	}

	public void right(Parse cell) {
		cell.addToTag(" class=\"pass\"");
		right++;
	}

	public void wrong(Parse cell) {
		cell.addToTag(" class=\"fail\"");
		wrong++;
	}

	/**
	 * Marks the cell wrong and shows the actual value after the expected one.
	 */
	public void wrong(Parse cell, String actual) {
		wrong(cell);
		cell.addToBody(" <i>actual:</i> " + escape(actual));
	}

	public void ignore(Parse cell) {
		cell.addToTag(" class=\"ignore\"");
		ignores++;
	}

	public void exception(Parse cell, Throwable e) {
		if (e instanceof InvocationTargetException) {
			e = e.getCause();
		}
		cell.addToTag(" class=\"error\"");
		cell.addToBody("<pre>" + escape(e.toString()) + "</pre>");
		exceptions++;
	}

	/**
	 * Calls the public methods of the target that carry the annotation.
	 */
	static void invoke(Object target, Class<? extends Annotation> annotation) throws Exception {
		for (Method method : target.getClass().getMethods()) {
			if (method.isAnnotationPresent(annotation)) {
				method.invoke(target);
			}
		}
	}

	private static String escape(String text) {
		return String.valueOf(text).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
