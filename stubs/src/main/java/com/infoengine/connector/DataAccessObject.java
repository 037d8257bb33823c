package com.infoengine.connector;

import javax.resource.ResourceException;
import javax.resource.cci.Connection;

/**
 * Stand-in of the host's task engine client: the base of a web service's data-access object. A
 * subclass sets {@link #className}, the name of its web service type in the repository; the object
 * works on the connection it is given and closes it in {@link #close()}.
 */
public class DataAccessObject {

  public String className;

  private final Connection connection;

  public DataAccessObject(Connection connection) {
    this.connection = connection;
  }

  public void close() throws ResourceException {
    connection.close();
  }
}
