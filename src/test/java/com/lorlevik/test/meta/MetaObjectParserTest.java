/*
 * Checks that MetaObjectParser turns text dumps into objects: a filter dump into an
 * AttributeContainerSpec and one or more type-instance dumps into TypeInstance objects, read
 * either from a string or from a file. The file tests write the same constants into temporary
 * files first, so text and file parsing are held to the same expectations. A dump whose begin
 * marker is missing yields null rather than an exception.
 */
package com.lorlevik.test.meta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.lorlevik.core.meta.common.AssociationTypeIdentifier;
import com.lorlevik.core.meta.common.AttributeTypeIdentifier;
import com.lorlevik.core.meta.common.DiscreteSet;
import com.lorlevik.core.meta.common.IdentifierFactory;
import com.lorlevik.core.meta.common.OperationIdentifier;
import com.lorlevik.core.meta.common.TypeInstanceIdentifier;
import com.lorlevik.core.meta.container.common.AttributeContainerSpec;
import com.lorlevik.core.meta.type.common.TypeInstance;
import com.lorlevik.core.meta.type.common.ViewTypeInstance;

public class MetaObjectParserTest {

	/**
	 * Shared factory for every expectation; the tests expect the parser's identifiers to equal the
	 * ones this factory returns for the same text.
	 */
	private static final IdentifierFactory IDS = new IdentifierFactory();

	// ATTR|view is not EXPLICIT; ASSOC|uses keeps the descriptors flag of ATTR|number.
	private static final String FILTER = "log @@@ BEGIN ATTRIBUTE CONTAINER SPEC\n"
			+ "@@@ INCLUDE DESCRIPTORS DEFAULT: true\n@@@ INCLUDE CONSTRAINTS DEFAULT: false\n"
			+ "@@@ INCLUDE ARGUMENTS DEFAULT: TRUE\n"
			+ "@@@ NEXT OPERATION: com.lorlevik.core.meta.common.OperationIdentifier@1b6d3586\n"
			+ "@@@ DESCRIPTOR KEYS: [label, tip; help]\n"
			+ "@@@ ATTRIBUTE: ATTR|number\n@@@ TYPE: EXPLICIT\n@@@ INCLUDE DESCRIPTORS: true\n@@@ INCLUDE CONSTRAINTS: no\n"
			+ "@@@ ATTRIBUTE: ATTR|view\n@@@ TYPE: IMPLICIT\n"
			+ "@@@ ATTRIBUTE: ASSOC|uses\n@@@ TYPE: EXPLICIT\n@@@ INCLUDE CONSTRAINTS: true\n"
			+ "@@@ ATTRIBUTE COUNT = 3\n"
			+ "@@@ INSTANCE ENTRIES: ASSOC|uses = [TI|wt.part.WTPart|1, TI|wt.part.WTPart|2]\n"
			+ "@@@ : ASSOC|describedBy = TI|wt.doc.WTDocument|3\n"
			+ "@@@ PURGED ENTRIES: ASSOC|replaces\n@@@ : ASSOC|master\n";

	/**
	 * ATTR|number holds the text P-2. The ID TI|wt.part.WTPart|1, continued by a >ASSOC|uses line,
	 * holds a Long written as class|value. ATTR|alternates holds #ES#. parsesTypeInstanceText
	 * reads these back under ATTR|number, AI|uses|wt.part.WTPart|1 and ATTR|alternates, the last
	 * as a DiscreteSet.
	 */
	private static final String INSTANCE = "@@@ BEGIN TYPE INSTANCE\n"
			+ "@@@ Entry Point: AI|uses|wt.part.WTPart|1\n@@@ Identifier: TI|wt.part.WTPart|2\n"
			+ "@@@ REPLACEMENTS : TI|wt.part.WTPart|9 <== TI|wt.part.WTPart|2\n@@@ : TI|wt.part.WTPart|8 <== null\n"
			+ "@@@ ID: ATTR|number\n@@@ Content: P-2\n@@@ State: UNCHANGED\n"
			+ "@@@ ID: TI|wt.part.WTPart|1\n@@@ : >ASSOC|uses\n@@@ Content: java.lang.Long|3\n@@@ State: CHANGED\n"
			+ "@@@ ID: ATTR|alternates\n@@@ Content: #ES#\n"
			+ "@@@ ATTRIBUTE IDENTIFIER COUNT = 3\n";

	/**
	 * TemporaryFolder makes a fresh folder before each test and deletes it afterwards, so files
	 * made by write don't outlive their test.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void parsesFilterText() throws Exception {
		// Specs are compared through toString, so the check covers only as much of the spec's
		// state as toString shows.
		assertEquals(expectedFilter().toString(), MetaObjectParser.parseFilterText(FILTER).toString());
	}

	@Test
	public void parsesFilterFile() throws Exception {
		assertEquals(expectedFilter().toString(), MetaObjectParser.parseFilterFile(write(FILTER)).toString());
	}

	@Test
	public void parsesTypeInstanceText() throws Exception {
		TypeInstance instance = MetaObjectParser.parseTypeInstanceText(INSTANCE);
		assertTrue(instance instanceof ViewTypeInstance);
		assertEquals(IDS.get("TI|wt.part.WTPart|2"), instance.getIdentifier());
		assertEquals("P-2", instance.get(IDS.get("ATTR|number")));
		// The Long is looked up under the association-instance identifier built from the ID line
		// and its >ASSOC|uses continuation, not under the ID alone.
		assertEquals(Long.valueOf(3), instance.get(IDS.get("AI|uses|wt.part.WTPart|1")));
		assertTrue(instance.get(IDS.get("ATTR|alternates")) instanceof DiscreteSet);
	}

	@Test
	public void parsesTypeInstanceFiles() throws Exception {
		// A second, minimal dump; joined to INSTANCE with a !!!! line between them, it makes a
		// file of two instances.
		String other = "@@@ BEGIN TYPE INSTANCE\n@@@ Identifier: TI|wt.doc.WTDocument|4\n"
				+ "@@@ ID: ATTR|name\n@@@ Content: D-4\n@@@ ATTRIBUTE IDENTIFIER COUNT = 1\n";
		assertEquals("P-2", MetaObjectParser.parseTypeInstanceFile(write(INSTANCE)).get(IDS.get("ATTR|number")));
		TypeInstance[] instances = MetaObjectParser.parseMultiTypeInstanceFile(write(INSTANCE + "!!!!\n" + other));
		// Instances come back in file order, so index 0 is INSTANCE and index 1 is other.
		assertEquals(2, instances.length);
		assertEquals("P-2", instances[0].get(IDS.get("ATTR|number")));
		assertEquals("D-4", instances[1].get(IDS.get("ATTR|name")));
	}

	@Test
	public void dumpWithoutBeginGivesNull() {
		// Replacing BEGIN with START removes only the begin marker, since neither dump has BEGIN
		// anywhere else.
		assertNull(MetaObjectParser.parseFilterText(FILTER.replace("BEGIN", "START")));
		assertNull(MetaObjectParser.parseTypeInstanceText(INSTANCE.replace("BEGIN", "START")));
	}

	/**
	 * Builds the spec FILTER should yield. It holds the three defaults, with INCLUDE ARGUMENTS
	 * DEFAULT: TRUE giving true. It holds three descriptor keys, split at the comma and at the
	 * semicolon. It has entries for ATTR|number and ASSOC|uses only, since ATTR|view is IMPLICIT.
	 * It holds the two instance entries, one a two-element array and one a single identifier, and
	 * one purged sub-spec per PURGED ENTRIES line.
	 */
	private static AttributeContainerSpec expectedFilter() {
		AttributeContainerSpec spec = new AttributeContainerSpec();
		spec.setIncludeDescriptorsDefault(true);
		spec.setIncludeConstraintsDefault(false);
		spec.setIncludeArgumentsDefault(true);
		spec.setNextOperation(new OperationIdentifier());
		spec.putDescriptorKey("label");
		spec.putDescriptorKey("tip");
		spec.putDescriptorKey("help");
		// The flags of ATTR|number come from its INCLUDE CONSTRAINTS: no and INCLUDE DESCRIPTORS:
		// true lines; ASSOC|uses is expected to have true for both, though its block sets only
		// constraints.
		spec.putEntry((AttributeTypeIdentifier) IDS.get("ATTR|number"), false, true);
		spec.putEntry((AttributeTypeIdentifier) IDS.get("ASSOC|uses"), true, true);
		spec.putInstanceEntry((AssociationTypeIdentifier) IDS.get("ASSOC|uses"), new TypeInstanceIdentifier[] {
				(TypeInstanceIdentifier) IDS.get("TI|wt.part.WTPart|1"), (TypeInstanceIdentifier) IDS.get("TI|wt.part.WTPart|2") });
		spec.putInstanceEntry((AssociationTypeIdentifier) IDS.get("ASSOC|describedBy"),
				(TypeInstanceIdentifier) IDS.get("TI|wt.doc.WTDocument|3"));
		spec.purgeSubSpec((AssociationTypeIdentifier) IDS.get("ASSOC|replaces"));
		spec.purgeSubSpec((AssociationTypeIdentifier) IDS.get("ASSOC|master"));
		return spec;
	}

	/**
	 * Writes the text to a new file in the temporary folder and returns its path, the form the
	 * parse...File methods take.
	 */
	private String write(String text) throws IOException {
		File file = folder.newFile();
		FileWriter out = new FileWriter(file);
		out.write(text);
		out.close();
		return file.getPath();
	}
}
