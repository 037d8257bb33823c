/*
 * Creates a part through a remote PersistableHelper and checks that a TypeInstance asked for
 * ATTR|number and ATTR|name holds the same values as the part's own getters.
 */
package com.lorlevik.test.persistable;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

import com.lorlevik.core.meta.common.AttributeTypeIdentifier;
import com.lorlevik.core.meta.type.common.TypeInstance;

import wt.part.WTPart;

public class TypeInstanceOfPartTest {

	@Test
	public void holdsTheAttributesAskedFor() throws Exception {
		PersistableHelper helper = PersistableUtils.newRemotePersistableHelper();
		WTPart part = helper.createPart();
		AttributeTypeIdentifier number = helper.getIdentifier("ATTR|number");
		AttributeTypeIdentifier name = helper.getIdentifier("ATTR|name");

		// The list names the attributes to load, and each one is read back below under the same
		// identifier.
		TypeInstance instance = helper.getTypeInstance(part, Arrays.asList(number, name), false);

		assertEquals(part.getNumber(), instance.get(number));
		assertEquals(part.getName(), instance.get(name));
	}
}
