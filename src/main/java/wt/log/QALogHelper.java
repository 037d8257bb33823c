/*
 * Writes timestamped log lines either to a file or to System.out, gated by a static verbose flag.
 * setLogfile stores the path and opens a shared PrintWriter that both logMsg forms reuse; with a
 * null path, messages go to System.out. All state is static and shared by every caller, so
 * setLogfile must run before logMsg when file output is wanted, and close releases the writer.
 */
package wt.log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;

public class QALogHelper 
{
    public static boolean verbose = false;
    
    public static void setVerbose( boolean verbose){
        QALogHelper.verbose = verbose;
    }
    
    public static String logfilename=null;
    static FileOutputStream log_fos;
    static PrintWriter log;
     
    public static void setLogfile( String logfilename )
        throws java.io.IOException
    {
        // Append mode keeps what an existing file already holds and adds new lines at its end.
        final boolean append=true;
        QALogHelper.logfilename = logfilename;
        try{
            if( QALogHelper.logfilename!=null){
                // A writer from an earlier call is closed before the new file is opened.
                if( log!=null ) log.close();
                log_fos = new FileOutputStream(QALogHelper.logfilename,append);
                log = new PrintWriter(log_fos);
            } else {
                System.out.println("NO LOG FILE SPECIFIED: using default System.out");
            }
        } catch(java.io.IOException ioe ){
            System.out.println("Problems setting up log files");
            // Without a writer, later messages go to System.out.
            QALogHelper.logfilename = null;
            throw ioe;
        }
    }
    
    /**
     * Does nothing unless verbose is true; each line is prefixed with the current Date's toString
     * and a hyphen.
     */
    public final static void logMsg( String msg){
        if( verbose){
            if( logfilename!=null){
                File logfile = new File(logfilename); 
                try{
                    // If the file at the stored path no longer exists, the line goes to System.out
                    // instead, though the writer is still flushed.
                    if( !logfile.exists() ){
                        System.out.println( new java.util.Date()+"-"+msg);
                    } else {
                        log.println( new java.util.Date()+"-"+msg);
                    }
                    // Flushing after every line puts each message in the file at once rather than
                    // waiting for close.
                    log.flush();
                }catch(Exception e){System.out.println(e);}
            } else {
                System.out.println( new java.util.Date()+"-"+msg);            
            }
        }
    }
    
    /**
     * Same as the one-argument form, except that forcelog true writes the message even when
     * verbose is false.
     */
    public final static void logMsg( String msg, boolean forcelog){
        if( forcelog || verbose){
            if( logfilename!=null){
                File logfile = new File(logfilename); 
                try{
                    if( !logfile.exists() ){
                        System.out.println( new java.util.Date()+"-"+msg);
                    } else {
                        log.println( new java.util.Date()+"-"+msg);
                    }
                    log.flush();
                }catch(Exception e){System.out.println(e);}
            } else {
                System.out.println( new java.util.Date()+"-"+msg);            
            }
        }
    }
    
    public final static void close(){
        log.close();
    }
  
}
