package com.infoengine.administration.delegate;

import java.io.File;
import java.io.IOException;

import wt.util.WTProperties;

/**
 * Stand-in of the host's task engine client: the delegate directory that the federation setting
 * seeAlso names. The stand-in keeps it as a plain folder: seeAlso is the folder's path under
 * wt.home, and the web service types of the repository of a host are kept in the file
 * <tt>&lt;host&gt;.types</tt> there (see {@link RepositoryType}).
 */
public class DelegateDirectory {

  private final File folder;

  public DelegateDirectory(String seeAlso) throws IOException {
    folder = new File(WTProperties.getLocalProperties().getProperty("wt.home"), seeAlso);
  }

  public Repository getRepository(String host) {
    return new Repository(new File(folder, host + ".types"));
  }

  /**
   * The repository of one host.
   */
  public static class Repository {

    private final File types;

    Repository(File types) {
      this.types = types;
    }

    public RepositoryType getRepositoryTypeEntry() {
      return new RepositoryType(types);
    }
  }
}
