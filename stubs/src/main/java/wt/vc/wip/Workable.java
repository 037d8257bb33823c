package wt.vc.wip;

import wt.fc.Persistable;

/**
 * Stand-in of the host's object that can be checked out and in.
 */
public interface Workable extends Persistable {
}
