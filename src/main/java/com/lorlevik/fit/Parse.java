package com.lorlevik.fit;

import java.text.ParseException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The tables of an HTML document, their rows and their cells.
 * 
 * Each element holds its first child in <code>parts</code> (the rows of a table,
 * the cells of a row) and its next sibling in <code>more</code>.
 * Nested tables are not supported.
 */
public class Parse {

	private static final Pattern[] STARTS = { Pattern.compile("(?i)<table\\b[^>]*>"),
			Pattern.compile("(?i)<tr\\b[^>]*>"), Pattern.compile("(?i)<t[dh]\\b[^>]*>") };
	private static final Pattern[] ENDS = { Pattern.compile("(?i)</table\\s*>"),
			Pattern.compile("(?i)</tr\\s*>"), Pattern.compile("(?i)</t[dh]\\s*>") };
	private static final String[] NAMES = { "<table>", "<tr>", "<td>" };

	/** The start tag of the element. */
	public String tag;
	/** The HTML between the start and the end tag. */
	public String body;
	/** The first row of a table, the first cell of a row. */
	public Parse parts;
	/** The next table, row or cell. */
	public Parse more;

	/**
	 * Reads the tables of a document.
	 * 
	 * @param html the document
	 * @throws ParseException if it has no table, a table without a row, a row without a cell or a missing end tag
	 */
	public Parse(String html) throws ParseException {
		this(html, 0, 0);
	}

	private Parse(String html, int level, int offset) throws ParseException {
		Matcher start = STARTS[level].matcher(html);
		if (!start.find()) {
			throw new ParseException("Missing " + NAMES[level], offset);
		}
		Matcher end = ENDS[level].matcher(html);
		if (!end.find(start.end())) {
			throw new ParseException("Missing end tag of " + start.group(), offset + start.start());
		}
		tag = start.group();
		body = html.substring(start.end(), end.start());
		if (level < 2) {
			parts = new Parse(body, level + 1, offset + start.end());
		}
		String rest = html.substring(end.end());
		if (STARTS[level].matcher(rest).find()) {
			more = new Parse(rest, level, offset + end.end());
		}
	}

	/**
	 * @return the body without its tags, entities decoded and white space collapsed
	 */
	public String text() {
		String text = body.replaceAll("<[^>]*>", "").replace("&nbsp;", " ").replace("&lt;", "<")
				.replace("&gt;", ">").replace("&quot;", "\"").replace("&amp;", "&");
		return text.replaceAll("\\s+", " ").trim();
	}

	/**
	 * Adds an attribute to the start tag.
	 */
	public void addToTag(String attribute) {
		tag = tag.substring(0, tag.length() - 1) + attribute + ">";
	}

	/**
	 * Adds HTML at the end of the body.
	 */
	public void addToBody(String html) {
		body = body + html;
	}
}
