package com.infoengine.connector;

import javax.naming.Reference;
import javax.resource.NotSupportedException;
import javax.resource.ResourceException;
import javax.resource.cci.Connection;
import javax.resource.cci.ConnectionFactory;
import javax.resource.cci.ConnectionSpec;
import javax.resource.cci.RecordFactory;
import javax.resource.cci.ResourceAdapterMetaData;

/**
 * Stand-in of the host's task engine client: the managed connection factory. Its connection
 * factory opens a new {@link IeConnection} in this JVM for each request; nothing reaches a
 * server, so the connection properties and the log level are taken and not used.
 */
public class IeManagedConnectionFactory {

  public void setConnectionProperty(String name, String value) {
  }

  public void setLogLevel(String logLevel) {
  }

  public Object createConnectionFactory() {
    return new IeConnectionFactory();
  }

  private static class IeConnectionFactory implements ConnectionFactory {

    private static final long serialVersionUID = 1L;

    private Reference reference;

    public Connection getConnection() throws ResourceException {
      return new IeConnection();
    }

    public Connection getConnection(ConnectionSpec spec) throws ResourceException {
      return new IeConnection();
    }

    public RecordFactory getRecordFactory() throws ResourceException {
      throw new NotSupportedException("no task engine in the stand-in");
    }

    public ResourceAdapterMetaData getMetaData() throws ResourceException {
      throw new NotSupportedException("no task engine in the stand-in");
    }

    public void setReference(Reference reference) {
      this.reference = reference;
    }

    public Reference getReference() {
      return reference;
    }
  }
}
