package com.lorlevik.fit;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.net.URL;

import com.lorlevik.fit.annotations.AfterFile;
import com.lorlevik.fit.annotations.BeforeFile;

/**
 * The base of JUnit tests that run an HTML document through its fixtures.
 * 
 * A test sets {@link #inputFileName} and checks that {@link #exeTest()} returns 0.
 * Public methods of the test annotated with {@link BeforeFile} and {@link AfterFile}
 * run before and after the tables of the document.
 */
public abstract class AbstractAdapter {

	/** The document, a resource found beside the test class. */
	protected String inputFileName;

	/**
	 * Runs the tables of the document.
	 * 
	 * @return the count of wrong cells and exceptions, 0 when all pass
	 */
	public long exeTest() throws Exception {
		Fixture.invoke(this, BeforeFile.class);
		URL url = getClass().getResource(inputFileName);
		if (url == null) {
			throw new FileNotFoundException(inputFileName);
		}
		Fixture fixture = new Fixture();
		fixture.doTables(new Parse(read(url)));
		Fixture.invoke(this, AfterFile.class);
		return fixture.wrong + fixture.exceptions;
	}

	private static String read(URL url) throws Exception {
		InputStream in = url.openStream();
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n = in.read(buffer); n != -1; n = in.read(buffer)) {
				out.write(buffer, 0, n);
			}
			return out.toString("UTF-8");
		} finally {
			in.close();
		}
	}
}
