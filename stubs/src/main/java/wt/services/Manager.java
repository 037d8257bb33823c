package wt.services;

/**
 * Stand-in of the host's mark of a service manager that the manager service hands out.
 */
public interface Manager {
}
