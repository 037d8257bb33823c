package com.infoengine.administration.delegate;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Properties;

import wt.util.WTProperties;

/**
 * Stand-in of the host's task engine client: the installer of a package of tasks. Each folder
 * under the tasks folder (META-INF aside) that holds task files is a web service type, named by
 * its path with dots, so <tt>tasks/org/example/Math/add.xml</tt> is the type
 * <tt>org.example.Math</tt>. {@link #install()} adds each such type, with the package's name, to
 * the repository of this host (wt.rmi.server.hostname) in the delegate directory that the
 * federation settings name, as {@link DelegateDirectory} keeps it. The host's wt.properties that
 * {@link #setPropFile(String)} names is, in the stand-in, the one {@link WTProperties} reads from
 * the class path, so the installer reads the settings from there.
 */
public class Installer {

  private String packageName;
  private String tasks;
  private boolean verbose;

  public void setPackageName(String packageName) {
    this.packageName = packageName;
  }

  public void setTasks(String tasks) {
    this.tasks = tasks;
  }

  public void setPropFile(String propFile) {
  }

  public void setPackageDescriptor(PackageDescriptor descriptor) {
    this.packageName = descriptor.name;
  }

  public void verbose() {
    verbose = true;
  }

  public void install() throws Exception {
    WTProperties properties = WTProperties.getLocalProperties();
    Properties federation = new Properties();
    InputStream in = new FileInputStream(properties.getProperty("wt.federation.ie.propertyResource"));
    try {
      federation.load(in);
    } finally {
      in.close();
    }
    RepositoryType types = new DelegateDirectory(federation.getProperty("seeAlso"))
        .getRepository(properties.getProperty("wt.rmi.server.hostname")).getRepositoryTypeEntry();
    install(new File(tasks), null, types);
  }

  private void install(File folder, String type, RepositoryType types) throws Exception {
    boolean hasTasks = false;
    for (File file : folder.listFiles()) {
      if (!file.isDirectory()) {
        hasTasks = true;
      } else if (!file.getName().equals("META-INF")) {
        install(file, type == null ? file.getName() : type + "." + file.getName(), types);
      }
    }
    if (hasTasks && type != null) {
      types.add(type, packageName);
      if (verbose) {
        System.out.println("Installed " + type + " of " + packageName);
      }
    }
  }
}
