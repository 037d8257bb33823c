package com.infoengine.administration.delegate;

import java.io.File;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Stand-in of the host's task engine client: the descriptor of a package of tasks, read from the
 * XML file in the META-INF folder of the tasks folder. The stand-in reads only the package's
 * name: the <tt>name</tt> attribute of the file's root element.
 */
public class PackageDescriptor {

  final String name;

  private PackageDescriptor(String name) {
    this.name = name;
  }

  public static PackageDescriptor read(File tasks) throws Exception {
    File file = new File(tasks, "META-INF").listFiles((dir, name) -> name.endsWith(".xml"))[0];
    return new PackageDescriptor(DocumentBuilderFactory.newInstance().newDocumentBuilder()
        .parse(file).getDocumentElement().getAttribute("name"));
  }
}
