package wt.vc.wip;

import wt.folder.Folder;
import wt.util.WTException;

/**
 * Stand-in of the host's check out and check in service.
 */
public interface WorkInProgressService {

  Folder getCheckoutFolder() throws WTException;

  CheckoutLink checkout(Workable object, Folder folder, String note) throws WTException;

  Workable checkin(Workable workingCopy, String note) throws WTException;
}
