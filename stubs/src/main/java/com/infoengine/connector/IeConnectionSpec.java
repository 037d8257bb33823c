package com.infoengine.connector;

import javax.resource.cci.ConnectionSpec;

/**
 * Stand-in of the host's task engine client: the user name and password a connection is opened
 * with. The stand-in's connections reach no server, so nothing reads them.
 */
public class IeConnectionSpec implements ConnectionSpec {

  public IeConnectionSpec(String userName, String password) {
  }
}
