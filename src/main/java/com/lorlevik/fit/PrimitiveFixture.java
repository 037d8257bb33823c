package com.lorlevik.fit;

/**
 * A fixture that reads and checks the cells itself, in {@link #doCell(Parse, int)}.
 */
public class PrimitiveFixture extends Fixture {

	public long parseLong(Parse cell) {
		return Long.parseLong(cell.text());
	}

	/**
	 * Marks the cell right when it holds the value, wrong otherwise.
	 */
	public void check(Parse cell, long value) {
		if (parseLong(cell) == value) {
			right(cell);
		} else {
			wrong(cell, String.valueOf(value));
		}
	}

	/**
	 * Marks the cell right when its text is the value, wrong otherwise.
	 */
	public void check(Parse cell, String value) {
		if (cell.text().equals(value)) {
			right(cell);
		} else {
			wrong(cell, value);
		}
	}
}
