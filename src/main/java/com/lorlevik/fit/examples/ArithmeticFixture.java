package com.lorlevik.fit.examples;

import com.lorlevik.fit.Parse;
import com.lorlevik.fit.PrimitiveFixture;

public class ArithmeticFixture extends PrimitiveFixture {

	public int x = 0;
	public int y = 0;

	@Override
	public void doRows(Parse rows) {
		// Starts at rows.more so the first row, the header, is never parsed as numbers.
		super.doRows(rows.more);
	}

	@Override
	public void doCell(Parse cell, int columnNumber) {
		switch (columnNumber) {
		case 0:
			x = (int) parseLong(cell);
			break;
		case 1:
			y = (int) parseLong(cell);
			break;
		case 2:
			check(cell, x + y);
			break;
		case 3:
			check(cell, x - y);
			break;
		case 4:
			check(cell, x * y);
			break;
		case 5:
			// Integer division truncates toward zero, e.g. 7 / 2 gives 3; a y of 0 throws
			// ArithmeticException.
			check(cell, x / y);
			break;
		default:
			ignore(cell);
			break;
		}
	}
}
