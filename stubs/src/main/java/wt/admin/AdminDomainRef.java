package wt.admin;

import java.io.Serializable;

/**
 * Stand-in of the host's reference to an administrative domain. The stand-in grants access alike
 * in every domain, so the reference carries nothing.
 */
public class AdminDomainRef implements Serializable {

  private static final long serialVersionUID = 1L;
}
