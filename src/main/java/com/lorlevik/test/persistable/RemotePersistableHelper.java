/*
 * Saves real parts and documents for tests and remembers each one so deleteAll can remove them
 * later. Identifier lookups use a factory fetched once in the static initializer. Each created
 * object gets a unique number and name from a per-instance suffix plus a running count. Type
 * instance reads go through the nested Remote class, which runs on the method server.
 */
package com.lorlevik.test.persistable;

import com.lorlevik.core.command.common.bean.entity.PrepareEntityCommand;
import com.lorlevik.core.meta.common.AttributeTypeIdentifier;
import com.lorlevik.core.meta.common.Identifier;
import com.lorlevik.core.meta.common.IdentifierFactory;
import com.lorlevik.core.meta.common.OperationIdentifier;
import com.lorlevik.core.meta.container.common.AttributeContainerSpec;
import com.lorlevik.core.meta.server.TypeIdentifierUtility;
import com.lorlevik.core.meta.type.common.TypeInstance;
import com.lorlevik.core.meta.type.common.TypeInstanceFactory;

import java.util.Collection;

import org.apache.log4j.Logger;

import wt.doc.DocumentType;
import wt.doc.WTDocument;
import wt.fc.Persistable;
import wt.fc.PersistenceHelper;
import wt.fc.collections.CollectionsHelper;
import wt.fc.collections.RefreshSpec;
import wt.fc.collections.WTHashSet;
import wt.fc.collections.WTSet;
import wt.folder.Folder;
import wt.log4j.LogR;
import wt.method.RemoteAccess;
import wt.method.RemoteMethodServer;
import wt.part.WTPart;
import wt.services.applicationcontext.implementation.DefaultServiceProvider;
import wt.session.SessionHelper;
import wt.vc.wip.CheckoutLink;
import wt.vc.wip.WorkInProgressHelper;
import wt.vc.wip.Workable;

public class RemotePersistableHelper implements PersistableHelper {

	private static final Logger log = LogR.getLogger(RemotePersistableHelper.class.getName());

	/**
	 * Looked up once per class load; if the lookup throws, the exception is logged at info level
	 * and FACTORY stays null.
	 */
	private static final IdentifierFactory FACTORY;
	static {
		IdentifierFactory factory = null;
		try {
			factory = (IdentifierFactory) DefaultServiceProvider.getService(IdentifierFactory.class, "logical");
		} catch (Exception e) {
			log.info("Unable to look up identifier factory", e);
		}

		FACTORY = factory;
	}

	/**
	 * Built at construction from the current time in milliseconds, so with T as that value every
	 * name from this instance starts with _T_.
	 */
	private final String suffix = '_' + String.valueOf(System.currentTimeMillis()) + '_';

	/**
	 * Holds each part and document made by createPart or createDocument; delete does not remove
	 * entries, so deleteAll works from a refreshed copy.
	 */
	private WTSet objects;

	private int count = 1;

	RemotePersistableHelper() {
		objects = new WTHashSet();
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T extends Identifier> T getIdentifier(final String className) throws Exception {
		return (T) FACTORY.get(className);
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T extends Identifier> T getIdentifier(final String className, final Identifier sourceIdentifier)
			throws Exception {
		return (T) FACTORY.get(className, sourceIdentifier);
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T extends Identifier> T getIdentifier(final String className, final String string) throws Exception {
		return (T) FACTORY.get(className, string);
	}

	@Override
	public WTPart createPart() throws Exception {
		// With suffix _T_ and count 1 this gives number TestNumber_T_1 and name TestName_T_1, and
		// the next created object gets _T_2.
		final String suffix = getSuffix();
		WTPart part = WTPart.newWTPart("TestNumber" + suffix, "TestName" + suffix);
		part = (WTPart) PersistenceHelper.manager.save(part);
		objects.add(part);
		return part;
	}

	@Override
	public WTDocument createDocument() throws Exception {
		final String suffix = getSuffix();
		WTDocument doc = WTDocument.newWTDocument("TestNumber" + suffix, "TestName" + suffix,
				DocumentType.getDocumentTypeDefault());
		doc = (WTDocument) PersistenceHelper.manager.save(doc);
		objects.add(doc);
		return doc;
	}

	private String getSuffix() {
		final String s = suffix + count;
		count++;
		return s;
	}

	@Override
	public void delete(final Persistable... persistables) throws Exception {
		// A null array is ignored and null elements are skipped; no delete call is made when
		// nothing remains.
		if (persistables != null) {
			final WTSet set = new WTHashSet();

			for (final Persistable persistable : persistables) {
				if (persistable != null) {
					set.add(persistable);
				}
			}

			if (!set.isEmpty()) {
				PersistenceHelper.manager.delete(set);
			}
		}
	}

	@Override
	public void deleteAll() throws Exception {
		if (objects.isEmpty()) {
			return;
		}
		final RefreshSpec spec = new RefreshSpec();
		// drop objects that no longer exist from the refreshed set
		spec.setDeleteAction(1);
		// Objects already removed, for example through delete, are absent from the refreshed set
		// and so are not passed to the delete call.
		final WTSet refreshed = (WTSet) CollectionsHelper.manager.refresh(objects, spec);
		if (!refreshed.isEmpty()) {
			PersistenceHelper.manager.delete(refreshed);
		}
	}

	@Override
	public TypeInstance getTypeInstance(final Persistable persistable,
			final Collection<AttributeTypeIdentifier> attributeTypes, final boolean includeDescriptors)
			throws Exception {
		// Delegates to Remote so the query runs on the method server whether the caller is a
		// client or already on the server.
		return Remote.getTypeInstance(persistable, attributeTypes, includeDescriptors);
	}

	@Override
	public <T extends Workable> T iterate(final T object) throws Exception {

		final Folder folder = WorkInProgressHelper.service.getCheckoutFolder();

		final CheckoutLink checkoutLink = WorkInProgressHelper.service.checkout(object, folder, "Checked out by TestUtils");
		// Checkin acts on the working copy, not the original object, and its result is the new
		// iteration returned to the caller.
		final Workable workingCopy = checkoutLink.getWorkingCopy();

		@SuppressWarnings("unchecked")
		final T newIteration = (T) WorkInProgressHelper.service.checkin(workingCopy, "Checked in by TestUtils");

		return newIteration;
	}

	/**
	 * Implements RemoteAccess so its static methods can be invoked by name through
	 * RemoteMethodServer.
	 */
	public static class Remote implements RemoteAccess {
		@SuppressWarnings("rawtypes")
		static Class[] ARG_TYPES = new Class[] { Persistable.class, Collection.class, boolean.class };

		public static TypeInstance getTypeInstance(final Persistable persistable,
				final Collection<AttributeTypeIdentifier> attributeTypes, final boolean includeDescriptors)
				throws Exception {
			// ServerFlag is true inside the method server, where the work runs directly; elsewhere
			// the call is forwarded with a null target because the method is static, and the
			// boolean travels boxed.
			if (RemoteMethodServer.ServerFlag) {
				return _getTypeInstance(persistable, attributeTypes, includeDescriptors);
			} else {
				return (TypeInstance) RemoteMethodServer.getDefault().invoke("getTypeInstance", Remote.class.getName(),
						null, ARG_TYPES, new Object[] { persistable, attributeTypes, includeDescriptors });
			}
		}

		@SuppressWarnings("deprecation")
		private static TypeInstance _getTypeInstance(final Persistable persistable,
				final Collection<AttributeTypeIdentifier> attributeTypes, final boolean includeDescriptors)
				throws Exception {
			// Starts from an instance that carries only the type instance identifier of the
			// persistable; the command fills in the requested attributes.
			final TypeInstance instance = TypeInstanceFactory
					.newTypeInstance(TypeIdentifierUtility.getTypeInstanceIdentifier(persistable));

			final PrepareEntityCommand prepareEntityCommand = new PrepareEntityCommand();

			prepareEntityCommand.setSource(instance);
			prepareEntityCommand.setLocale(SessionHelper.getLocale());

			final AttributeContainerSpec filter = new AttributeContainerSpec();
			filter.setIncludeDescriptorsDefault(includeDescriptors);

			// attributeTypes must not be null; each identifier becomes one entry of the filter.
			filter.putEntries(attributeTypes.toArray(new AttributeTypeIdentifier[attributeTypes.size()]));

			filter.setNextOperation(OperationIdentifier.newOperationIdentifier("STDOP|com.lorlevik.windchill.view"));

			prepareEntityCommand.setFilter(filter);

			final PrepareEntityCommand response = (PrepareEntityCommand) prepareEntityCommand.execute();

			return (TypeInstance) response.getResult();
		}

	}
}
