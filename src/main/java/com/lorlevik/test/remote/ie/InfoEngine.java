package com.lorlevik.test.remote.ie;

import com.infoengine.administration.delegate.DelegateDirectory;
import com.infoengine.administration.delegate.Installer;
import com.infoengine.administration.delegate.PackageDescriptor;
import com.infoengine.administration.delegate.RepositoryType;
import com.infoengine.connector.DataAccessObject;
import com.infoengine.connector.IeConnectionSpec;
import com.infoengine.connector.IeManagedConnectionFactory;
import com.lorlevik.test.remote.Integration;
import com.lorlevik.test.remote.LoginUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

import javax.resource.ResourceException;
import javax.resource.cci.Connection;
import javax.resource.cci.ConnectionFactory;

import org.junit.runner.Request;
import org.junit.runner.notification.RunNotifier;
import org.junit.runners.model.InitializationError;

import wt.util.WTProperties;

/**
 * This class provides a connection and a connection factory to the information
 * engine during integration tests, using the {@link Integration} class as a
 * framework.
 * 
 * In addition, this class installs the information engine tasks from
 * src_test that are needed to run the JUNITs.
 *   
 */
public class InfoEngine extends Integration {
    /**
     * Boolean.getBoolean is true only when the system property is "true". Otherwise all setup is
     * skipped, the connection factory stays null, and getConnection returns null.
     */
    private static final boolean INTEGRATION =
        Boolean.getBoolean("com.lorlevik.test.integration");
    private static String WT_HOME;
    public static String CONNECTION_URL;
    public static String AUTH_CONNECTION_URL;
    private static ConnectionFactory CONNECTION_FACTORY;
    private static IeConnectionSpec CONNECTION_SPEC;
    private static RepositoryType REPOSITORY_TYPE; 
    private static String SRC_TEST;
    /**
     * Shared by all runners in the JVM, so each web service class is installed at most once. A
     * class is added only after an install, so classes found already installed are checked again
     * by each runner.
     */
    private static List<Class> CHECKED_SERVICES = new ArrayList<Class>();
    
    static {
        if(INTEGRATION) {
            try {
                // wt.home
                WTProperties properties = WTProperties.getLocalProperties();
                WT_HOME = properties.getProperty("wt.home");

                // codebase
                IeManagedConnectionFactory factory = 
                    new IeManagedConnectionFactory();
                CONNECTION_URL = 
                    properties.getProperty("wt.server.codebase")+
                    "/servlet/SimpleTaskDispatcher";

                // connection spec
            
                // Get the login info.
                String[] namePass =LoginUtils.getAdminNameAndPassword();
                int loc = CONNECTION_URL.indexOf("://");
                AUTH_CONNECTION_URL = CONNECTION_URL.substring(0, loc) 
                    + "://" + namePass[0] + ':' + namePass[1] + 
                    "@" +CONNECTION_URL.substring(loc+3);

                factory.setConnectionProperty("ConnectionURL", CONNECTION_URL);
                factory.setLogLevel(
                    properties.getProperty(
                        InfoEngine.class.getName()+".cxf.logLevel", "0"));
            
                CONNECTION_FACTORY =  
                    (ConnectionFactory)factory.createConnectionFactory();
                CONNECTION_SPEC = new IeConnectionSpec(namePass[0], namePass[1]);

                // repository type
                Properties federationProperties = new Properties();
                FileInputStream inStream = 
                    new FileInputStream(
                        properties.getProperty(
                            "wt.federation.ie.propertyResource"));
                federationProperties.load(inStream);
                inStream.close();
                // The repository for this server's host is where the constructor looks up each web
                // service type.
                REPOSITORY_TYPE = 
                    (new DelegateDirectory(
                        federationProperties.getProperty("seeAlso")))
                    .getRepository(properties.getProperty("wt.rmi.server.hostname"))
                    .getRepositoryTypeEntry();
                

                // src_test dir
                String src_test = null;

                String classpath = System.getProperty("java.class.path");
                String [] directories = 
                    classpath.split(File.pathSeparator);
                // The first classpath entry ending in codebase_test wins. Its sibling src_test
                // directory is used, so ".../x/codebase_test" becomes ".../x/src_test".
                for(String s : directories) {
                    if(s.endsWith("codebase_test")) {
                        src_test =
                            s.substring(0, s.length()-"codebase_test".length()) +
                            "src_test";
                        break;
                   }
                }
                
                SRC_TEST = src_test;

                // This is only reported here. The constructor fails later, and only if a web
                // service still needs installing.
                if(SRC_TEST==null) {
                    System.err.println("Unable to find location of src_test");
                } 
            } catch(Exception x) {
                // Any setup failure stops the class from loading, so no integration runner can be
                // created.
                throw new ExceptionInInitializerError(x);
            }
        } else {
            CONNECTION_URL = null;
            AUTH_CONNECTION_URL = null;
        }
    }

    /**
     * Ensures that the web services used by the test class are installed
     * when running integration tests.
     */
    public InfoEngine(Class<?> klass) throws InitializationError {
        super(klass);
        
        if(!INTEGRATION) {
            return;
        }
        
        // process any fields annotated with the WS annotation
        // ensure that those WS are installed
        List<Field> ieFields = getWebServiceFields(klass);
        if(ieFields!=null) {
            for(Field f:ieFields) {
                Class ieClass = f.getType();
                if(ieClass!=null && !CHECKED_SERVICES.contains(ieClass)) {
                    try {
                        // Built with a null connection only to read its className.
                        DataAccessObject dao = 
                            (DataAccessObject)ieClass.getConstructor(
                                    Connection.class).newInstance(
                                            (Connection)null);
                        // A null entry means the type is not yet installed in the repository.
                        RepositoryType.TypeEntry typeEntry =
                            REPOSITORY_TYPE.getTypeId(dao.className);
                        // check to see if the type is already installed
                        if(typeEntry==null) {
                            // if the WS Is not installed, install the services
                            File codebase = new File(SRC_TEST);
                            if(!codebase.exists()) {
                                throw new FileNotFoundException(
                                    "FileNotFound: "+codebase);
                            }
                            // check for a runtime descriptor
                            PackageDescriptor pkg = 
                                new File(SRC_TEST+
                                    "/tasks/META-INF/ptc_application.xml").
                                        exists() ? 
                                PackageDescriptor.read(new File(
                                    codebase, "tasks")) :
                                null;
                            // install the package with our wt.properties
                            Installer installer = new Installer();
                            // Without a descriptor in tasks/META-INF, the package is named after
                            // the directory holding src_test, plus " JUnit".
                            if (pkg == null)
                                installer.setPackageName(
                                    codebase.getParentFile().getName()+
                                    " JUnit");
                            installer.setTasks(SRC_TEST+"/tasks");
                            installer.setPropFile(WT_HOME+
                                "/codebase/wt.properties");
                            if(pkg!=null)
                                installer.setPackageDescriptor(pkg);
                            installer.verbose();
                            installer.install();
                            
                            // Recorded only after a successful install.
                            CHECKED_SERVICES.add(ieClass);

                        }
                    } catch (Exception x) {
                        // Any failure, including a DAO type without a public Connection
                        // constructor, aborts creating the runner.
                        throw new InitializationError(Collections.singletonList(x));
                    }
                }
            }
        }
    }


    @Override
    protected boolean preProcess(RunNotifier notifier) {
        /**
         * TODO: If we keep imports ahold here, the logistics of managing
         * the java classes for WS objects need to be ironed out.
         * 
         * TODO: We may eventually decide to leave the import step to a layer
         *  above JUnit. This, would reduce IE integration test portability.
         * 
         * TODO: The last step of this method will be to check to see if
         * any WebService classes are not yet installed, and if they need to be,
         * we will install them.
         */
        
        return true;
    }

    @Override
    protected Request createRequest(Class<?> klass) {
        return new InfoEngineRequest(klass);
    }
    
    public static ConnectionFactory getConnectionFactory() {
        return InfoEngine.CONNECTION_FACTORY;
    }
    
    public static IeConnectionSpec getConnectionSpec() {
        return InfoEngine.CONNECTION_SPEC;
    }
    
    public static Connection getConnection() throws ResourceException {
        // The result is null outside integration runs.
        return CONNECTION_FACTORY!=null ?
            CONNECTION_FACTORY.getConnection(CONNECTION_SPEC) :
            null;
    }
    
    static List<Field> getWebServiceFields(Class<?> klass) {
        List<Field> fields = new ArrayList<Field>();
        for(Field f : klass.getFields()) {
            if(f.getAnnotation(WebService.class)!=null && 
                    DataAccessObject.class.isAssignableFrom(f.getType())) {
                fields.add(f);
            }
        }
        // Returns null rather than an empty list, and callers test for null.
        return fields.size()>0 ? fields : null;
    }
}
