/*
 * Formats console progress output for tests as banner and dotted lines padded to a width of 80
 * characters, and records whether any failure was reported. Each print method rebuilds one shared
 * static StringBuffer and, when verbose is on, sends it through a ClientStream that writes to
 * System.out. printTestFailed and printException clear the static testOK flag, and printException
 * also raises a JUnit AssertionFailedError. Buffer and flags are static and unsynchronized, so all
 * callers share them; printException depends on the buffer still holding the last line built by an
 * earlier call.
 */
package wt.util;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import junit.framework.AssertionFailedError;

public class PrintHelper{

    private static boolean verbose = true;
    /**
     * Target width for padded lines; text already at or past it gets no fill characters.
     */
    private static int outputLength = 80;
    /**
     * Change to false if any subtest fails
     */
    public static boolean testOK = true;
    /**
     * Each method resets it with setLength(0) before building, so it holds only the most recent
     * line.
     */
    static StringBuffer buffer = new StringBuffer();
    private static ClientStream clientStream = new ClientStream();
    
    public static void setVerbose( boolean verbose){
        PrintHelper.verbose = verbose;
    }

    public boolean isVerbose(){
        return verbose;
    }


    /**
     * Example: heading "Setup" builds "##### Setup " (12 chars), then 68 '#' to reach 80, then two
     * newlines.
     */
    public static void printHeading(String heading){
        if (verbose) {
            clientStream.println("");
        }
        buffer.setLength(0);
        buffer.append("##### "+heading+" ");
        for( int c=buffer.length();c<outputLength;c++){
            buffer.append('#');
        }
        buffer.append("\n\n");
        if (verbose) {
            clientStream.print(buffer.toString());
        }
    }
   
    /**
     * Padding counts from the message length, so a 10-char message gets 70 dots; the buffer is
     * built even when not verbose so printException can echo it.
     */
    public static void print(String msg){
        buffer.setLength(0);
        buffer.append(msg);
        for( int c=msg.length();c<outputLength;c++){
            buffer.append('.');
        }
        buffer.append("\n");
        if (verbose) {
            clientStream.print(buffer.toString());
        }
    }
    
    public static void printTestStart(String TestDesc){
        if (verbose) {
            clientStream.print("\n\n");
        }
        buffer.setLength(0);
        buffer.append("@@@@@ "+TestDesc+" ");
        for( int c=buffer.length();c<outputLength;c++){
            buffer.append('@');
        }
        buffer.append("\n\n\n");
        if (verbose) {
            clientStream.print(buffer.toString());
        }
    }
    
    
    /**
     * No padding: the line is "+ ", the comment, a space and a newline.
     */
    public static void printTestComment(String TestComment){
        buffer.setLength(0);
        buffer.append("+ "+TestComment+" ");
        buffer.append("\n");
        if (verbose) {
            clientStream.print(buffer.toString());
        }
    }

    /**
     * The buffer is empty after setLength(0), so the loop starts at 0 and appends exactly 80 '+'.
     */
    public static void printTestCommentHeader(){
        buffer.setLength(0);
        for( int c=buffer.length();c<outputLength;c++){
            buffer.append('+');
        }
        buffer.append("\n");
        if (verbose) {
            clientStream.print(buffer.toString());
        }
    }
    
    public static void printTestCommentFooter(){
        buffer.setLength(0);
        for( int c=buffer.length();c<outputLength;c++){
            buffer.append('+');
        }
        buffer.append("\n\n");
        if (verbose) {
            clientStream.print(buffer.toString());
        }
    }
    
    public static void printTestComplete(){
        if (verbose) {
            clientStream.print("\n\n");
        }
        buffer.setLength(0);
        for( int c=buffer.length();c<outputLength;c++){
            buffer.append('@');
        }
        buffer.append("\n\n\n");
        if (verbose) {
            clientStream.print(buffer.toString());
        }
    }
    
    /**
     * Example: count 3 and description "Load" build "----- Starting Test #3 : Load " (30 chars),
     * then 50 dashes.
     */
    public static void printSubTestStart(String subtestDesc, int subtestcount){
        if (verbose) {
            clientStream.println("");
        }
        buffer.setLength(0);
        buffer.append("----- "+"Starting Test #"+subtestcount+" : "+subtestDesc+" ");
        for( int c=buffer.length();c<outputLength;c++){
            buffer.append('-');
        }
        buffer.append("\n\n");
        if (verbose) {
            clientStream.print(buffer.toString());
        }
    }
    
    public static void printTestCleanupStart(String subtestDesc ){
        if (verbose) {
            clientStream.println("");
        }
        buffer.setLength(0);
        buffer.append("***** "+"Starting Cleanup For: "+subtestDesc+" ");
        for( int c=buffer.length();c<outputLength;c++){
            buffer.append('*');
        }
        buffer.append("\n\n");
        if (verbose) {
            clientStream.print(buffer.toString());
        }
    }
    
    public static void printTestCleanupComplete( String subtestDesc ){
        if (verbose) {
            clientStream.println("");
        }
        buffer.setLength(0);
        buffer.append("***** "+"Cleanup For : "+subtestDesc+" complete ");
        for( int c=buffer.length();c<outputLength;c++){
            buffer.append('*');
        }
        buffer.append("\n");
        if (verbose) {
            clientStream.print(buffer.toString());
        }
    }
    
    /**
     * Printed whether or not verbose is set, and leaves testOK unchanged.
     */
    public static void printTestPassed(){
        clientStream.println("                                                                     Test Passed");
    }
    
    /**
     * Always printed; sets testOK to false, and no method here sets it back to true.
     */
    public static void printTestFailed(String msg){
        clientStream.println("                                                                     Test Failed: "+msg);
        testOK = false;
    }
    
    /**
     * When not verbose the last built line was never shown, so it is printed first for context;
     * then the stack trace, testOK set false, and an AssertionFailedError carrying the class name
     * and message.
     */
    public static void printException( Exception e){
        if( !verbose ){
            clientStream.print(buffer.toString());
        }
        clientStream.println( "Failed!");
        clientStream.printStackTrace(e);
        testOK = false;
        
        throw new AssertionFailedError(getMessage(e));
    }
    
    
    /**
     * Unlike printException, leaves testOK alone and throws nothing; the trace appears only when
     * verbose.
     */
    public static void printExpectedException( Exception e){
        buffer.setLength(0);
        buffer.append( "Caught expected exception : "+e.getClass().getName()+" ");
        for( int c=buffer.length();c<outputLength;c++){
            buffer.append('.');
        }
        buffer.append("\n\n");
        if (verbose) {
            clientStream.print(buffer.toString());
            clientStream.printStackTrace(e);
            clientStream.print("\n");
        }

    }
    
    public static boolean testOK(){
        return testOK;
    }


    /**
     * All output goes through here; printStackTrace renders the trace into a byte buffer and
     * prints it as one string.
     */
    protected static class ClientStream
    {

        public void print(String s)
        {
            System.out.print(s);
        }

        public void println(String s)
        {
            System.out.println(s);
        }

        public void printStackTrace(Throwable t)
        {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            PrintStream ps = new PrintStream(baos);
            t.printStackTrace(ps);
            println(baos.toString());
        }

    }


      /**
       * Example: an IOException with message "disk full" gives "java.io.IOException: disk full"; a
       * null message gives just the class name.
       */
      private static String getMessage(Throwable e) {
            StringBuffer sb= new StringBuffer(e.getClass().getName());
            if (e.getLocalizedMessage()!=null) {
                sb.append(": ");
                sb.append(e.getLocalizedMessage());
            }
            return sb.toString();
        }
   
}
