package wt.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.junit.Assert;

import wt.access.AccessControlHelper;
import wt.access.AccessPermission;
import wt.admin.AdminDomainRef;
import wt.admin.DomainAdministered;
import wt.fc.Persistable;
import wt.fc.PersistenceHelper;
import wt.fc.QueryResult;
import wt.identity.IdentityFactory;
import wt.org.WTPrincipal;

/**
 * Extends {@link Assert} to add additional utility methods that help when
 * developing integration tests. These additional methods should help with the
 * following areas:
 * <ul>
 *     <li>Standard use of Windchill API classes in tests</li>
 * </ul>
 */
public class AssertHelper extends Assert
{
    /**
     * Helper method that throws an {@link AssertionError} if the specified
     * exception is not <code>null</code>. If the specified exception is not
     * <code>null</code> then the new {@link AssertionError} will have the
     * exception specified as the cause.
     *
     * @param message The message to add for the {@link AssertionError}
     * @param e The exception to check for <code>null</code>
     */
    public static void assertNoException(String message, Exception e)
    {
        // A null exception passes silently.
        if (e != null)
        {
            // The String constructor sets no cause, so initCause below is allowed. It may only be
            // called once.
            AssertionError assertionError = new AssertionError(message);
            // Keeps the original exception and its stack trace reachable from the failure.
            assertionError.initCause(e);
            throw assertionError;
        }
    }
    
    /**
     * Checks the two {@link Persistable Persistables} specified for
     * equivalence. Performs a identity comparison of the persistent of the
     * information of the two <code>Persistable</code>. If the identities are
     * not equivalent then an {@link AssertionError} with the specified message
     * will be thrown.
     *
     * @param message The message to use in case of failure
     * @param expected The expected <code>Persistable</code>
     * @param actual The found <code>Persistable</code>
     *
     * @see PersistenceHelper#isEquivalent(Persistable, Persistable)
     */
    public static void assertEquivalent(String message,
                                        Persistable expected,
                                        Persistable actual)
    {
        if (PersistenceHelper.isEquivalent(expected, actual))
        {
            return;
        }
        
        // Both objects appear through their display identity, not toString.
        fail(format(message, expected, actual));
    }
    
    /**
     * Checks the two {@link Persistable Persistables} specified for
     * equivalence. Performs a identity comparison of the persistent of the
     * information of the two <code>Persistable</code>. If the identities are
     * not equivalent then an {@link AssertionError} will be thrown.
     *
     * @param expected The expected <code>Persistable</code>
     * @param actual The found <code>Persistable</code>
     *
     * @see PersistenceHelper#isEquivalent(Persistable, Persistable)
     */
    public static void assertEquivalent(Persistable expected, Persistable actual)
    {
        if (PersistenceHelper.isEquivalent(expected, actual))
        {
            return;
        }
        
        // A null message leaves just the "expected:<..> but was:<..>" text.
        fail(format(null, expected, actual));
    }

    /**
     * Checks each {@link Persistable} in the specified collection against the
     * values in the specified {@link QueryResult} for equivalence. This is a
     * wrapper for {@link #assertEquivalent(String, Collection, Collection)}.
     *
     * @param message The message to be displayed in the event of a failure
     * @param collection A collection of expected values
     * @param result The results of a query
     * @throws Exception If a problem occurs with regard to a {@link Vector}
     *                   cast
     *
     * @see #assertEquivalent(String, Collection, Collection) 
     */
    public static void assertEquivalent(String message,
                                        Collection collection,
                                        QueryResult result)
            throws Exception
    {
        // Compares against the result's backing vector, element by element as Persistables.
        assertEquivalent(message, collection, result.getObjectVectorIfc().getVector());
    }

    /**
     * Asserts that the specified collections have the same contents, without
     * regard to order. Effectively the size and contents of the collections
     * are asserted to be the same. The contents are compared using
     * {@link PersistenceHelper#isEquivalent(Persistable, Persistable)}.
     *
     * @param message The message to display upon failure
     * @param expected The expected value
     * @param actual The actual value from our test
     *
     * @throws Exception If a problem occurs with regard to a {@link Vector}
     *                   cast
     */
    public static void assertEquivalent(String message, Collection expected, Collection actual)
            throws Exception
    {
        // For each actual element, iInd counts the expected elements scanned before a match. It
        // reaches size only when nothing matched.
        int iInd, size = expected.size();
        Iterator i;

        // Every element of actual is cast to Persistable, so any other type fails with
        // ClassCastException.
        for (Persistable object : (Collection<Persistable>) actual)
        {
            // Matched expected elements are not consumed. Each actual element only needs some
            // equivalent in expected, and duplicate counts are checked only through the sizes
            // below.
            i = expected.iterator();
            iInd = 0;
            while (i.hasNext())
            {
                if (PersistenceHelper.isEquivalent(object, (Persistable) i.next()))
                {
                    break;
                }
                iInd++;
            }

            // A missing element is reported before any size mismatch. With an empty actual, only
            // the size check applies.
            assertTrue(message + "\n\tDid not find: " + object, iInd != size);
        }

        // Catches an actual that is a strict subset of expected, which the loop above cannot see.
        assertEquals(message, expected.size(), actual.size());
    }

    /**
     * Asserts that the specified {@link WTPrincipal} has the
     * {@link AccessPermission permission} for the specified
     * {@link DomainAdministered}.
     *
     * @param message The message to display upon failure
     * @param principal The Principal to check access for
     * @param domainAdministered The object to check for the permission for the
     *                           principal
     * @param permission The permission to check for
     *
     * @throws Exception If a problem occurs determining if the
     *                   <code>WTPrincipal<code> has the
     *                   <code>AccessPermission<code>
     *
     * @see #assertNoAccess(String, WTPrincipal, DomainAdministered, AccessPermission)
     * @see AccessControlHelper#manager#hasAccess(WTPrincipal, DomainAdministered, AccessPermission)
     */
    public static final void assertAccess(String message,
                                          WTPrincipal principal,
                                          DomainAdministered domainAdministered,
                                          AccessPermission permission)
            throws Exception
    {
        // Checks the permission against this one object.
        assertTrue(message,
                   AccessControlHelper.manager.hasAccess(principal,
                                                         domainAdministered,
                                                         permission));
    }

    /**
     * Asserts that the specified {@link WTPrincipal} does NOT
     * have the {@link AccessPermission permission} for the specified
     * {@link DomainAdministered}.
     *
     * @param message The message to display upon failure
     * @param principal The Principal to check access for
     * @param domainAdministered The object to check for the permission for the
     *                           principal
     * @param permission The permission to check for
     *
     * @throws Exception If a problem occurs determining if the
     *                   <code>WTPrincipal<code> has the
     *                   <code>AccessPermission<code>
     *
     * @see #assertAccess(String, WTPrincipal, DomainAdministered, AccessPermission)
     * @see AccessControlHelper#manager#hasAccess(WTPrincipal, DomainAdministered, AccessPermission)
     */
    public static final void assertNoAccess(String message,
                                            WTPrincipal principal,
                                            DomainAdministered domainAdministered,
                                            AccessPermission permission)
            throws Exception
    {
        // Fails when the principal does hold the permission.
        assertTrue(message,
                   !AccessControlHelper.manager.hasAccess(principal,
                                                          domainAdministered,
                                                          permission));
    }

    /**
     * Asserts that the specified {@link WTPrincipal} has the
     * {@link AccessPermission permission} for objects of the specified
     * class in the specified domain.
     *
     * @param message The message to display upon failure
     * @param principal The Principal to check access for
     * @param clazz  The class of the
     *                           object to check for permission
     * @param ref The domain to check for the permission for the
     *            principal
     * @param permission The permission to check for
     *
     * @throws Exception If a problem occurs determining if the
     *                   <code>WTPrincipal<code> has the
     *                   <code>AccessPermission<code>
     *
     * @see #assertNoAccess(String, WTPrincipal, Class, AdminDomainRef, AccessPermission)
     */
    public static final void assertAccess(String message,
                                          WTPrincipal principal,
                                          Class clazz,
                                          AdminDomainRef ref,
                                          AccessPermission permission)
            throws Exception
    {
        // Checks by class name within a domain rather than against an object instance.
        assertTrue(message,
                   AccessControlHelper.manager.hasAccess(principal,
                                                         clazz.getName(),
                                                         ref,
                                                         null,
                                                         permission));
    }

    /**
     * Asserts that the specified {@link WTPrincipal} does NOT
     * have the {@link AccessPermission permission} for objects of the
     * specified class in the specified domain.
     *
     * @param message The message to display upon failure
     * @param principal The Principal to check access for
     * @param clazz  The class of the
     *                           object to check for permission
     * @param ref The domain to check for the permission for the
     *            principal
     * @param permission The permission to check for
     *
     * @throws Exception If a problem occurs determining if the
     *                   <code>WTPrincipal<code> has the
     *                   <code>AccessPermission<code>
     *
     * @see #assertAccess(String, WTPrincipal, Class, AdminDomainRef, AccessPermission)
     */
    public static final void assertNoAccess(String message,
                                            WTPrincipal principal,
                                            Class clazz,
                                            AdminDomainRef ref,
                                            AccessPermission permission)
            throws Exception
    {
        // Fails when the principal does hold the permission for that class and domain.
        assertTrue(message,
                   !AccessControlHelper.manager.hasAccess(principal,
                                                          clazz.getName(),
                                                          ref,
                                                          null,
                                                          permission));
    }

    /**
     * Asserts that the specified collections have the same contents, without
     * regard to order. The contents are compared using
     * {@link Object#equals(Object)}.
     *
     * @param expected The expected value
     * @param actual The actual value from our test
     *
     * @throws Exception If a problem occurs while comparing the collections
     */
    public static final void assertCollectionsEqual(Collection expected, Collection actual)
            throws Exception
    {
        // Works on copies, so the caller's collections are never changed.
        List expectedContents = new ArrayList(expected);
        List actualContents = new ArrayList(actual);
        Iterator iterator;

        // remove drops only one occurrence per call, so duplicates are counted. Expected [a, a]
        // against actual [a] leaves one a unmatched.
        for (Object value : actual)
        {
            expectedContents.remove(value);
        }
        // What is left in each list afterwards is the difference in that direction.
        for (Object value : expected)
        {
            actualContents.remove(value);
        }

        StringBuffer sb = null;

        if (!expectedContents.isEmpty())
        {
            sb = new StringBuffer();
            sb.append("Expected to find: [\"");
            iterator = expectedContents.iterator();
            // Safe without hasNext: the list was just checked to be non-empty.
            sb.append(IdentityFactory.getDisplayIdentity(iterator.next()));
            while (iterator.hasNext())
            {
                sb.append("\", \"").append(IdentityFactory.getDisplayIdentity(iterator.next()));
            }
            sb.append("\"]");
        }

        if (!actualContents.isEmpty())
        {
            if (sb == null)
            {
                sb = new StringBuffer();
            }
            else
            {
                // Separates the missing part from the unexpected part when both are present.
                sb.append(" ");
            }
            sb.append("Unexpected results: [\"");
            iterator = actualContents.iterator();
            sb.append(IdentityFactory.getDisplayIdentity(iterator.next()));
            while (iterator.hasNext())
            {
                sb.append("\", \"").append(IdentityFactory.getDisplayIdentity(iterator.next()));
            }
            sb.append("\"]");
        }

        // Still null only when neither list kept anything.
        if (sb == null)
        {
            return;
        }

        fail(sb.toString());
    }

    /**
     * Formats a message that lists the expected {@link Object} and the actual
     * <code>Object</code>.
     *
     * @param message The message to display upon failure
     * @param expected The expected value
     * @param actual The actual value from our test
     *
     * @return A description of the incorrect expected value
     */
    public static String format(String message, Object expected, Object actual)
    {
        // Example: message "m" with identities A and B gives "m expected:<A> but was:<B>".
        String formatted = "";
        if (message != null)
        {
            formatted = message + " ";
        }
        return formatted + "expected:<" + IdentityFactory.getDisplayIdentity(expected) +
               "> but was:<" + IdentityFactory.getDisplayIdentity(actual) + ">";
    }
}
