package wt.vc.wip;

import java.util.HashMap;
import java.util.Map;

import wt.enterprise.RevisionControlled;
import wt.fc.ObjectIdentifier;
import wt.fc.ObjectStore;
import wt.folder.Folder;
import wt.session.SessionHelper;
import wt.util.WTException;

/**
 * Stand-in of the host's check out and check in helper, over the store. Checking out stores a copy
 * of the object as its working copy; checking in makes that copy the object's next iteration.
 */
public class WorkInProgressHelper {

  public static WorkInProgressService service = new WorkInProgressService() {

    private final Map<ObjectIdentifier, ObjectIdentifier> checkedOut = new HashMap<ObjectIdentifier, ObjectIdentifier>();

    public Folder getCheckoutFolder() throws WTException {
      return new Folder("Checked Out of " + SessionHelper.getPrincipal().getName());
    }

    public synchronized CheckoutLink checkout(Workable object, Folder folder, String note) throws WTException {
      Workable original = (Workable) ObjectStore.get(object.getPersistInfo().getObjectIdentifier());
      Workable workingCopy = (Workable) ObjectStore.put(ObjectStore.copy(original));
      checkedOut.put(workingCopy.getPersistInfo().getObjectIdentifier(), original.getPersistInfo().getObjectIdentifier());
      return new CheckoutLink(original, workingCopy);
    }

    public synchronized Workable checkin(Workable workingCopy, String note) throws WTException {
      ObjectIdentifier originalId = checkedOut.remove(workingCopy.getPersistInfo().getObjectIdentifier());
      if (originalId == null) {
        throw new WTException("Not a working copy: " + workingCopy);
      }
      RevisionControlled original = (RevisionControlled) ObjectStore.get(originalId);
      ((RevisionControlled) workingCopy).setIteration(original.getIteration() + 1);
      return (Workable) ObjectStore.put(workingCopy);
    }
  };
}
