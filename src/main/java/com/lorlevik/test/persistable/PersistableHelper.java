/*
 * Declares test-support operations: resolving identifiers by class name, saving new parts and
 * documents, deleting persisted objects, reading a type instance with chosen attributes, and
 * making a new iteration of a workable object by checkout and checkin.
 */
package com.lorlevik.test.persistable;

import com.lorlevik.core.meta.common.AttributeTypeIdentifier;
import com.lorlevik.core.meta.common.Identifier;
import com.lorlevik.core.meta.type.common.TypeInstance;

import java.util.Collection;

import wt.doc.WTDocument;
import wt.fc.Persistable;
import wt.part.WTPart;
import wt.vc.wip.Workable;

public interface PersistableHelper {

	public <T extends Identifier> T getIdentifier(String className) throws Exception;

	public <T extends Identifier> T getIdentifier(String className, Identifier sourceIdentifier) throws Exception;

	public <T extends Identifier> T getIdentifier(String className, String string) throws Exception;

	public WTPart createPart() throws Exception;

	public WTDocument createDocument() throws Exception;

	void delete(Persistable... persistables) throws Exception;

	/**
	 * Reads only the listed attribute types of one persistable, and includes descriptors when the
	 * flag is set.
	 */
	public TypeInstance getTypeInstance(Persistable persistable, Collection<AttributeTypeIdentifier> attributeTypes, boolean includeDescriptors) throws Exception;

	public void deleteAll() throws Exception;

	/**
	 * Performs checkout, checkin, and then returns a handle to the new iteration.
	 * 
	 * @param object
	 * @return
	 * @throws Exception
	 */
	public <T extends Workable> T iterate(T object) throws Exception;

}
