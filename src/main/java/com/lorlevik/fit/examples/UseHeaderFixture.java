package com.lorlevik.fit.examples;

import com.lorlevik.fit.ColumnFixture;

import wt.method.RemoteAccess;

/**
 * Test for useHeader.
 */
public class UseHeaderFixture extends ColumnFixture implements RemoteAccess {

	/** The parts to the name. */
	public String parm1;
	public String parm2;

	/** Joins the two parts with a space. */
	public String specificMethodName() {
		// A null part is rendered as "null", e.g. "a null".
		return parm1 + " " + parm2;
	}

}
