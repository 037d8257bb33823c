package com.lorlevik.fit.examples;

import com.lorlevik.fit.Parse;
import com.lorlevik.fit.PrimitiveFixture;

public class SkipHeaderFixture extends PrimitiveFixture {
	public String x;
	public String y;
	/** Re-implemented so it skips the first row (the header row). */
	@Override
  public void doRows(Parse rows) { 
    super.doRows(rows.more); 
  }
	
	  @Override
	  public void doCell(Parse cell, int columnNumber) {
	    switch (columnNumber) {
	      case 0:
	    	  x = cell.text();
	        break;
	      case 1:
	    	  y = cell.text();
	        break;
	      case 2:
	    	  // Plain string concatenation, e.g. "ab" and "cd" give "abcd"; an unset x or y
	    	  // appears as "null".
	    	  check(cell, x + y);
	        break;
	      default:
	        ignore(cell);
	        break;
	    }
	 }

}
