package wt.load;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import wt.doc.DocumentType;
import wt.doc.WTDocument;
import wt.fc.PersistenceHelper;
import wt.part.WTPart;
import wt.util.WTException;

/**
 * Stand-in of the host's loader of data files. A load file holds one object a line,
 * "WTPart,&lt;number&gt;,&lt;name&gt;" or "WTDocument,&lt;number&gt;,&lt;name&gt;", and each is stored;
 * blank lines and lines starting with # are skipped. A file set names one load file a line, relative
 * to the set's folder, and loads them in turn.
 */
public class LoadFromFile {

  public static void doFileLoad(String path, String userDirectory, String masterDirectory, String user,
      Hashtable overrides) throws WTException {
    load(new File(path));
  }

  public static void doLoadFileSet(String path, String filename, String[] arguments) throws WTException {
    File set = new File(path);
    for (String line : readLines(set)) {
      load(new File(set.getParentFile(), line));
    }
  }

  public static void doFileImport(String filePath, String filename, String itemType, String revision, String format,
      String user, Hashtable values) throws WTException {
    load(new File(filePath));
  }

  private static void load(File file) throws WTException {
    for (String line : readLines(file)) {
      String[] fields = line.split(",", 3);
      if (fields.length < 3) {
        throw new WTException("Bad line in " + file + ": " + line);
      }
      if ("WTPart".equals(fields[0])) {
        PersistenceHelper.manager.store(WTPart.newWTPart(fields[1], fields[2]));
      } else if ("WTDocument".equals(fields[0])) {
        PersistenceHelper.manager.store(WTDocument.newWTDocument(fields[1], fields[2],
            DocumentType.getDocumentTypeDefault()));
      } else {
        throw new WTException("Unknown type in " + file + ": " + fields[0]);
      }
    }
  }

  private static List<String> readLines(File file) throws WTException {
    List<String> lines = new ArrayList<String>();
    try {
      BufferedReader in = new BufferedReader(new FileReader(file));
      try {
        for (String line = in.readLine(); line != null; line = in.readLine()) {
          line = line.trim();
          if (line.length() > 0 && !line.startsWith("#")) {
            lines.add(line);
          }
        }
      } finally {
        in.close();
      }
    } catch (IOException e) {
      throw new WTException(e, "Unable to read load file " + file);
    }
    return lines;
  }
}
