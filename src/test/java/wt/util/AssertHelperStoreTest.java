/*
 * Each test logs in and stores a part and a document, which tearDown deletes. The first test
 * checks AssertHelper equivalence on single objects, on lists in any order, and on a query result.
 * The second checks access assertions for the demo user against objects and against a class in a
 * domain.
 */
package wt.util;

import java.util.Arrays;

import org.junit.After;
import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

import com.lorlevik.test.persistable.PersistableHelper;
import com.lorlevik.test.persistable.PersistableUtils;
import com.lorlevik.test.remote.LoginUtils;

import wt.access.AccessPermission;
import wt.admin.AdminDomainRef;
import wt.doc.WTDocument;
import wt.fc.PersistenceHelper;
import wt.org.OrganizationServicesHelper;
import wt.org.WTPrincipal;
import wt.part.WTPart;
import wt.query.QuerySpec;
import wt.query.SearchCondition;

public class AssertHelperStoreTest {

	private final PersistableHelper helper = PersistableUtils.newRemotePersistableHelper();

	private WTPart part;

	private WTDocument doc;

	@Before
	public void setUp() throws Exception {
		LoginUtils.login();
		part = helper.createPart();
		doc = helper.createDocument();
	}

	@After
	public void tearDown() throws Exception {
		helper.deleteAll();
	}

	@Test
	public void equivalenceOfStoredObjects() throws Exception {
		// A freshly refreshed copy from the database still counts as equivalent to the in-memory
		// part.
		AssertHelper.assertEquivalent(part, PersistenceHelper.manager.refresh(part));
		AssertionError e = Assert.assertThrows(AssertionError.class, () -> AssertHelper.assertEquivalent("m", part, doc));
		// The failure message is the given prefix, then each object's class, number and name in
		// the expected-but-was form.
		Assert.assertEquals("m expected:<WTPart - " + part.getNumber() + ", " + part.getName() + "> but was:<WTDocument - "
				+ doc.getNumber() + ", " + doc.getName() + ">", e.getMessage());

		// Order is ignored: the same two objects in reverse order pass.
		AssertHelper.assertEquivalent("m", Arrays.asList(part, doc), Arrays.asList(doc, part));
		// Lists of different sizes fail even when every element of the shorter list is in the
		// longer one.
		Assert.assertThrows(AssertionError.class, () -> AssertHelper.assertEquivalent("m", Arrays.asList(part, doc), Arrays.asList(part)));
		Assert.assertThrows(AssertionError.class, () -> AssertHelper.assertEquivalent("m", Arrays.asList(part), Arrays.asList(doc)));

		QuerySpec spec = new QuerySpec(WTPart.class);
		// The int array holds the index of WTPart in the spec's from-clause, which is 0 as it is
		// the spec's only class.
		spec.appendWhere(new SearchCondition(WTPart.class, "number", SearchCondition.EQUAL, part.getNumber()), new int[] { 0 });
		// The query result is compared just like a list.
		AssertHelper.assertEquivalent("m", Arrays.asList(part), PersistenceHelper.manager.find(spec));
	}

	@Test
	public void accessOfAUserGrantedReadOnly() throws Exception {
		// The test depends on the demo user being able to read parts but not modify documents or
		// delete in the domain.
		WTPrincipal demo = OrganizationServicesHelper.manager.getPrincipal("demo");
		AdminDomainRef domain = new AdminDomainRef();

		AssertHelper.assertAccess("read", demo, part, AccessPermission.READ);
		AssertHelper.assertNoAccess("modify", demo, doc, AccessPermission.MODIFY);
		AssertHelper.assertAccess("read", demo, WTPart.class, domain, AccessPermission.READ);
		AssertHelper.assertNoAccess("delete", demo, WTDocument.class, domain, AccessPermission.DELETE);

		Assert.assertThrows(AssertionError.class, () -> AssertHelper.assertAccess("modify", demo, part, AccessPermission.MODIFY));
		Assert.assertThrows(AssertionError.class, () -> AssertHelper.assertNoAccess("read", demo, WTPart.class, domain, AccessPermission.READ));
	}
}
