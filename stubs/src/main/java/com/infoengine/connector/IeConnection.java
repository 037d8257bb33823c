package com.infoengine.connector;

import javax.resource.NotSupportedException;
import javax.resource.ResourceException;
import javax.resource.cci.Connection;
import javax.resource.cci.ConnectionMetaData;
import javax.resource.cci.Interaction;
import javax.resource.cci.LocalTransaction;
import javax.resource.cci.ResultSetInfo;

/**
 * Stand-in of the host's task engine client: a connection to the task engine. It is open until
 * {@link #close()}; it runs no interactions, as no task engine is here.
 */
public class IeConnection implements Connection {

  private boolean closed;

  public boolean isClosed() {
    return closed;
  }

  public void close() throws ResourceException {
    closed = true;
  }

  public Interaction createInteraction() throws ResourceException {
    throw new NotSupportedException("no task engine in the stand-in");
  }

  public LocalTransaction getLocalTransaction() throws ResourceException {
    throw new NotSupportedException("no task engine in the stand-in");
  }

  public ConnectionMetaData getMetaData() throws ResourceException {
    throw new NotSupportedException("no task engine in the stand-in");
  }

  public ResultSetInfo getResultSetInfo() throws ResourceException {
    throw new NotSupportedException("no task engine in the stand-in");
  }
}
