package com.lorlevik.fit;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * A fixture whose header row binds its columns: a cell naming a public field
 * sets that field from each row, a cell naming a public method with "()" calls
 * it and checks its result against the cell. Cells past the header are ignored.
 */
public class ColumnFixture extends Fixture {

	private Object[] columnBindings;

	@Override
	public void doRows(Parse rows) {
		bind(rows.parts);
		super.doRows(rows.more);
	}

	private void bind(Parse headers) {
		int columns = 0;
		for (Parse header = headers; header != null; header = header.more) {
			columns++;
		}
		columnBindings = new Object[columns];
		int column = 0;
		for (Parse header = headers; header != null; header = header.more) {
			String name = header.text();
			try {
				if (name.endsWith("()")) {
					columnBindings[column] = getClass().getMethod(name.substring(0, name.length() - 2));
				} else {
					columnBindings[column] = getClass().getField(name);
				}
			} catch (Exception e) {
				exception(header, e);
			}
			column++;
		}
	}

	@Override
	public void doCell(Parse cell, int columnNumber) throws Exception {
		Object binding = columnNumber < columnBindings.length ? columnBindings[columnNumber] : null;
		if (binding instanceof Field) {
			Field field = (Field) binding;
			field.set(this, parse(cell.text(), field.getType()));
		} else if (binding instanceof Method) {
			Method method = (Method) binding;
			Object actual = method.invoke(this);
			if (parse(cell.text(), method.getReturnType()).equals(actual)) {
				right(cell);
			} else {
				wrong(cell, String.valueOf(actual));
			}
		} else {
			ignore(cell);
		}
	}

	/**
	 * @return the text itself for a String, else the result of the type's static valueOf(String)
	 */
	private static Object parse(String text, Class<?> type) throws Exception {
		if (type == String.class) {
			return text;
		}
		if (type.isPrimitive()) {
			type = Array.get(Array.newInstance(type, 1), 0).getClass();
		}
		return type.getMethod("valueOf", String.class).invoke(null, text);
	}
}
