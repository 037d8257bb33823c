package wt.epm.test;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Kept only in source: these tags are for reading the code and vanish from compiled classes.
 */
@Target({ElementType.METHOD})
@Retention(RetentionPolicy.SOURCE)
public @interface TestTracker
{
    // Each entry ties the marked test method to one or more test IDs within a test deck.
    public abstract Reference[] referenceTestCases();
    // A method that names no category falls back to UNDEFINED.
    public abstract TestTracker.TestCategory[] functionalCategory() default {TestCategory.UNDEFINED};
    
    // Values a marked test method can list under functionalCategory.
    public static enum TestCategory
    {
		/**
		 * Tests around the Check Out operation
		 */
    	CHECKOUT,
		/**
		 * Tests around the Check In operation
		 */
    	CHECKIN,
		/**
		 * Tests around the Undo Check Out operation
		 */
    	UNDO_CHECKOUT,
		/**
		 * Tests around the Save As operation
		 */
    	SAVE_AS,
		/**
		 * Tests around the Save As operation when user tries to save to an existing file.
		 */
    	SAVE_AS_EXISTING,
		/**
		 * Tests around the upload additional object action.
		 */
    	UPLOAD,
		/**
		 * Tests around the revise action.
		 */
    	REVISE,
		/**
		 * Tests around the build operation
		 */
    	BUILD,
		/**
		 * Tests around the Reverse Build operation
		 */
    	REVERSE_BUILD,
		/**
		 * Tests around the rename functionality
		 */
    	RENAME,
		/**
		 * Tests around the associate operation
		 */
    	ASSOCIATE,
		/**
		 * Tests around the disassociate operation
		 */
    	DISASSOCIATE,
		/**
		 * Tests around the Dual Structure Browser open of EPM part documents
		 */
    	DUAL_STRUCTURE_BROWSER,
		/**
		 * Tests around the private checkout operation
		 */
    	PRIVATE_CHECKOUT,
		/**
		 * Tests around the alternate rep operation
		 */
    	ALTERNATE_REP,
		/**
		 * Tests around the set attribute operation
		 */
    	SET_ATTRIBUTE,
		/**
		 * Tests around the create cad document operation
		 */
    	CAREATE_CAD_DOC,
		/**
		 * Tests around the delete operation
		 */
    	DELETE,
		/**
		 * Tests around the EPMWorkspace Utility
		 */
    	EPMWORKSPACE,
		/**
		 * Tests around the update operation
		 */
    	UPDATE,
		/**
		 * Tests around the Options Variant action
		 */
    	OPTIONS_VARIENT,
		/**
		 * Tests around HDIC
		 */
    	HDIC,
		/**
		 * Tests around autonumbering
		 */
    	AUTONUMBERING,
		/**
		 * Tests around family table files
		 */
    	FAMILY_TABLE,
    	
		/**
		 * Default value for uncategorized tests
		 */
    	UNDEFINED, 
		/**
		 * Tests around the PDM Check Out operation
		 */
    	PDM_CHECKOUT,
		/**
		 * Tests around the Share Project operation
		 */
    	SHARE_PROJECT,
		/**
		 * Tests around the Send To PDM operation
		 */
    	SEND_TO_PDM,
		/**
		 * Tests around the FBR / Remote FBR 
		 */
    	FBR,
		/**
		 * Tests around the import / export operations
		 */
    	IMPORT_EXPORT;
    }

	// Values a Reference can give as its testDeck.
	public static enum TestDeck
	{
		INTEGRITY_TEST, EXCEL_SHEEL, SPR, CUSTOMER_CASE;
	}
}
