package wt.admin;

import wt.fc.Persistable;

/**
 * Stand-in of the host's object whose access its administrative domain rules.
 */
public interface DomainAdministered extends Persistable {
}
