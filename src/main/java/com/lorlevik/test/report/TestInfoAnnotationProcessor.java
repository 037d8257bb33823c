/*
 * Builds an HTML report of JUnit test methods while the code is compiled. On each round except the
 * last, process gathers every method annotated with org.junit.Test whose enclosing class is a
 * subtype of com.lorlevik.selenium.SolventTestCase into testClasses. It then creates
 * SeleniumTestInfo.html in the source output location and passes it to writeInfoFile.
 * writeInfoFile opens the shared writer, and every write helper goes through writeln on that
 * writer, so the writer must be open before any of them runs. The report is a summary table
 * followed by one table per gathered class, listing each test's TestInfo values.
 */
package com.lorlevik.test.report;

import java.io.IOException;
import java.io.Writer;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.annotation.processing.AbstractProcessor;
import javax.annotation.processing.ProcessingEnvironment;
import javax.annotation.processing.RoundEnvironment;
import javax.annotation.processing.SupportedAnnotationTypes;
import javax.lang.model.SourceVersion;
import javax.lang.model.element.Element;
import javax.lang.model.element.ElementKind;
import javax.lang.model.element.TypeElement;
import javax.tools.Diagnostic;
import javax.tools.FileObject;
import javax.tools.StandardLocation;

@SupportedAnnotationTypes("org.junit.Test")
public class TestInfoAnnotationProcessor extends AbstractProcessor {

    /**
     * Maps a fully qualified class name to a map from method simple name to its element. It
     * persists across rounds, and because it is a HashMap the report tables do not follow source
     * order.
     */
    private final HashMap<String,HashMap<String,Element>> testClasses = new HashMap<String,HashMap<String,Element>>();
    /**
     * Platform line separator, appended by writeln after every written line.
     */
    private final String LINE_TERMINATOR = System.getProperty("line.separator");
    /**
     * Set by writeInfoFile and shared by all write helpers; calling writeln while it is null
     * throws NullPointerException.
     */
    private Writer writer = null;

    @Override
    public boolean process(Set<? extends TypeElement> annotations,
                           RoundEnvironment roundEnvironment) {
        // The final round brings no new elements, so the report is only built in earlier rounds.
        if (!roundEnvironment.processingOver()) {
            try {
                // find all methods that have the @Test annotation
                TypeElement solventTestCase = processingEnv.getElementUtils().getTypeElement("com.lorlevik.selenium.SolventTestCase");
                // getTypeElement returns null when SolventTestCase is not on the compile
                // classpath; in that case nothing is collected and only a note is printed.
                if (solventTestCase != null) {
                    for (TypeElement element : annotations) {
                        for (Element method : roundEnvironment.getElementsAnnotatedWith(element)) {
                            Element enclosingClass = method.getEnclosingElement();
                            // Only methods declared directly in a class that extends or is
                            // SolventTestCase count; methods in interfaces, enums or unrelated
                            // classes are skipped.
                            if (enclosingClass.getKind().equals(ElementKind.CLASS) &&
                                processingEnv.getTypeUtils().isSubtype(enclosingClass.asType(), solventTestCase.asType())) {
                                String className = enclosingClass.asType().toString();
                                if (testClasses.get(className) == null) {
                                    testClasses.put(className, new HashMap<String,Element>());
                                }
                                // Keys are simple names, so a second method with the same name,
                                // such as an overload, replaces the first and is counted once.
                                testClasses.get(className).put(method.getSimpleName().toString(),method);
                            }
                        }
                    }
                    // Empty package name places the file at the root of the generated-sources
                    // directory; no originating elements are given.
                    FileObject testReportFile = processingEnv.getFiler().createResource(StandardLocation.SOURCE_OUTPUT,"","SeleniumTestInfo.html",(Element[])null);
                    // The module name comes from the processor option module.name, e.g.
                    // -Amodule.name=web; if it is absent the title shows "null".
                    writeInfoFile(processingEnv.getOptions().get("module.name"), testReportFile);
                } else {
                    // no report file is open yet, so report through the compiler
                    processingEnv.getMessager().printMessage(Diagnostic.Kind.NOTE, "Could not find SolventTestCase Element");
                }
            } catch (IOException e) {
                // The error is printed to standard error rather than reported to the compiler, so
                // compilation carries on without a report.
                e.printStackTrace();
            } finally {
                if (writer != null) {
                    try {
                        writer.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // Returning false leaves org.junit.Test unclaimed, so other processors can still handle
        // it.
        return false;
    }

    /**
     * Writes in a fixed order: the document head, the summary, one table per class separated by
     * blank lines, then the closing tags.
     */
    public void writeInfoFile(String moduleName, FileObject file) throws IOException {
        writer = file.openWriter();
        startDoc(moduleName);
        writeSummary(moduleName);
        for (Map.Entry<String, HashMap<String,Element>> testClass : testClasses.entrySet()) {
            writeln("");
            writeTestClassInfo(testClass.getKey(), testClass.getValue());
        }
        endDoc();
        writer.close();
    }


    public void startDoc(String moduleName) throws IOException {
        writeln("<html><head><title>Selenium Test Info for " + moduleName + "</title>");
        writeStyles();
        writeln("</head><body>");
    }

    /**
     * Defines the subHead and packageName classes that writeTableSubHead and formatClassName emit.
     */
    public void writeStyles() throws IOException {
        writeln("<style>" +
                "body {" +
                    "\tbackground-color: #65858C;" +
                    "\tfont-family : Arial,Helvetica,sans-serif;"+
                "}" +
                "table {" +
                    "\tborder-collapse: collapse;" +
                    "\tmargin-top : 30px;" +
                    "\tborder : solid 1px #484A47;" +
                    "\ttable-layout : fixed;" +
                "}" +
                "table th {" +
                    "\ttext-align: left;" +
                    "\tfont-weight : bold;" +
                    "\tfont-size: 18px;" +
                    "\tbackground-color: #2C4859;" +
                    "\tcolor: #ECEBF0;" +
                    "\tborder : solid 1px #484A47;" +
                "}" +
                "table td {" +
                    "\tfont-size: 11px;" +
                    "\tbackground-color: #ffffff;" +
                    "\tborder : solid 1px #484A47;" +
                "}" +
                "table td.subHead {" +
                    "\tbackground-color: #3b6d8c;" +
                    "\tfont-weight : bold; color : #ECEBF0;" +
                "}"+
                "span.packageName {" +
                    "\tfont-weight : normal;" +
                   "\tfont-size: 11px;" +
                "}" +
                "</style>");
    }


    public void startTable() throws IOException {
        writeln("<table border='1' cellpadding='5' width='100%'>");
    }

    /**
     * The colgroup fixes the first column at titleWidth pixels and gives the rest to the second;
     * the header cell spans both columns.
     */
    public void writeTableHead(String title, int titleWidth) throws IOException {
        writeln("<thead>");
        writeln("<tr><th colspan='2'>"+title+"</th></tr>");
        writeln("</thead>");
        writeln("<colgroup><col width=\""+Integer.toString(titleWidth)+"\"><col width=\"*\"></colgroup>");
        writeln("<tbody>");
    }

    /**
     * Default label-column width of 75, used for per-class tables; the summary uses 250.
     */
    public void writeTableHead(String title) throws IOException {
        writeTableHead(title, 75);
    }

    public void writeTableSubHead(String title) throws IOException {
        writeln("<tr><td class='subHead' colspan='2'>"+title+"</td></tr>");
    }

    /**
     * Two-column row: a right-aligned bold label that does not wrap, then the value.
     */
    public void writeTableRow(String title, String cellData) throws IOException {
        writeln("<tr><td nowrap align=\"right\"><b> " + title + "</b></td><td>" + cellData + "</td></tr>");
    }

    public void writeSingleCellTableRow(String cellData) throws IOException {
        writeln("<tr><td colspan='2'> "+cellData+"</td></tr>");
    }

    /**
     * Closes the tbody opened by writeTableHead, so each table needs startTable, writeTableHead
     * and then this call.
     */
    public void closeTable() throws IOException {
        writeln("</tbody>");
        writeln("</table>");
    }

    public void endDoc() throws IOException {
        writeln("</body></html>");
    }

    public void writeSummary(String moduleName) throws IOException {
        startTable();
        writeTableHead("Summary for "+moduleName, 250);
        writeTableRow("Total Selenium Test Classes Found", Integer.toString(getTestClassCount()));
        writeTableRow("Total Selenium Tests Found", Integer.toString(getTestCount()));
        closeTable();
    }

    /**
     * Sums the method-map sizes, e.g. classes with 3 and 2 tests give 5.
     */
    public int getTestCount() {
        int testCount = 0;
        for (Map.Entry<String, HashMap<String,Element>> entry : testClasses.entrySet()) {
            testCount += entry.getValue().size();
        }
        return testCount;
    }

    public int getTestClassCount() {
        return testClasses.size();
    }

    /**
     * Each method gets a subheading and then its Description, StoryID and EpicID rows. StoryID and
     * EpicID rows are left out when empty; a method without TestInfo gets a single notice row.
     */
    public void writeTestClassInfo(String className, HashMap<String,Element> testClass) throws IOException {
        startTable();
        writeTableHead(formatClassName(className));
        for (Map.Entry<String,Element> testMethod : testClass.entrySet()) {
            Element m = testMethod.getValue();
            writeTableSubHead("TEST: "+m.getSimpleName().toString());
            TestInfo annotation = m.getAnnotation(TestInfo.class);
            if (annotation != null) {
                if (annotation.Description() != null) {
                    writeTableRow("Description", annotation.Description());
                } else {
                    writeTableRow("Description", "No description given");
                }
                if (!annotation.StoryID().equals("")) {
                    writeTableRow("StoryID", annotation.StoryID());
                }
                if (!annotation.EpicID().equals("")) {
                    writeTableRow("EpicID", annotation.EpicID());
                }
            } else {
                writeSingleCellTableRow("No TestInfo annotation found!");
            }
        }
        closeTable();
    }

    /**
     * Splits at the last dot, e.g. "com.a.LoginTest" becomes "LoginTest" plus "(com.a)". A name
     * with no dot makes substring(0, -1) throw.
     */
    public String formatClassName(String className) {
        String packageName = className.substring(0,className.lastIndexOf("."));
        String simpleName = className.substring(className.lastIndexOf(".")+1);
        return simpleName + " <span class='packageName'>(" + packageName + ")</span>";
    }

    public void writeln(String message) throws IOException {
        writer.write(message+LINE_TERMINATOR);
    }

    @Override
    public void init(ProcessingEnvironment env){
        super.init(env);
    }

    /**
     * Declaring the latest version keeps the compiler from warning that the processor targets an
     * older source level.
     */
    @Override
    public SourceVersion getSupportedSourceVersion() {
        return SourceVersion.latest();
    }

}
