package com.infoengine.administration.delegate;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * Stand-in of the host's task engine client: the web service types that a repository knows. They
 * are kept in a plain properties file, one line a type: its name, then the name of the package
 * that installed it. The file is read on each look-up, so a type that {@link Installer} adds is
 * found afterwards; before the first install there is no file and no type.
 */
public class RepositoryType {

  private final File file;

  RepositoryType(File file) {
    this.file = file;
  }

  public TypeEntry getTypeId(String name) throws IOException {
    String packageName = load().getProperty(name);
    return packageName == null ? null : new TypeEntry(name, packageName);
  }

  void add(String name, String packageName) throws IOException {
    Properties types = load();
    types.setProperty(name, packageName);
    file.getParentFile().mkdirs();
    OutputStream out = new FileOutputStream(file);
    try {
      types.store(out, null);
    } finally {
      out.close();
    }
  }

  private Properties load() throws IOException {
    Properties types = new Properties();
    if (file.exists()) {
      InputStream in = new FileInputStream(file);
      try {
        types.load(in);
      } finally {
        in.close();
      }
    }
    return types;
  }

  /**
   * A type that the repository knows, and the package that installed it.
   */
  public static class TypeEntry {

    public final String name;
    public final String packageName;

    TypeEntry(String name, String packageName) {
      this.name = name;
      this.packageName = packageName;
    }
  }
}
