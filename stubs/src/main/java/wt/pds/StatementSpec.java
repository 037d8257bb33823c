package wt.pds;

/**
 * Stand-in of the host's statement to the store; a QuerySpec is one.
 */
public interface StatementSpec {
}
