package wt.util;

import java.io.Serializable;

/**
 * The UniquenessHelper creates unique names and qualifies names with a
 * time based suffix.
 */
public class UniquenessHelper implements java.io.Serializable {

    /**
     * Fixed so serialized instances stay readable after changes to the class.
     */
    static final private long serialVersionUID = 1;

    //The suffix for the qualifier name 
    public String suffix ;

    // The default Max Length of the name
    private int defaultMaxNameLen = 20;
    
    
    public void setDefaultMaxNameLen(int len) {
        this.defaultMaxNameLen = len;
    }
    
    protected int getDefaultMaxNameLen() {
        return defaultMaxNameLen;
    }  
    
    /**
     * Creates a unique name based on the baseName using default max name length. The name will get truncated if the length is no within bounds 
     * @param baseName prefix for the unique name
     * @return baseName with a number appended to make it unique
     */
    public String getUniqueName(String baseName) {
        return getUniqueName(baseName, getDefaultMaxNameLen(), 0);
    }


    /**
     * Creates a unique name based on the baseName with the params specified. The name gets truncated to the maximum length.
     * @param baseName the prefix to make unique
     * @param maxNameLen the maximum name length required for this context
     * @return Your base name appended by a time stamp params to make it unique 
     */
    public String getUniqueName(String baseName, int maxNameLen) {
        return getUniqueName(baseName, maxNameLen, 0);
    }


    /**
     * Creates a unique name based on the baseName with the params specified. The name gets truncated to the maximum length or padded to the minimum length.
     * @param baseName the prefix to make unique
     * @param maxNameLen the maximum name length required for this context
     * @param minNameLen the minimum name length required for this context
     * @return Your base name appended by a time stamp params to make it unique 
     */
    public String getUniqueName(String baseName, int maxNameLen, int minNameLen) {

        // The nanoTime digits come least significant first, so the fastest-changing digits sit
        // next to baseName and survive truncation.
        String uniqueTime = getReversedTime();

        StringBuffer buf = new StringBuffer(baseName);
        buf.append(uniqueTime);
        
        // if the result is too long so truncate and return
        if (buf.length() >= maxNameLen){
            buf.setLength(maxNameLen);
    
        } else  if (buf.length() < minNameLen) { // if the result is too short so pad until right and return.  
            // Repeats the same time digits. Example: "ab" + "123" with min 8 gives "ab123123".
            while (buf.length()< minNameLen){
                buf.append(uniqueTime);
            }
            buf.setLength(minNameLen);
        } 

        return  buf.toString();
    }



    /**
     * @return the digits of the current nano time in reversed order. 
     */
    protected String getReversedTime(){
        int intDigit ;
        // 19 chars hold every digit of a positive long. A zero time yields an empty string.
        char[] rvs  = new char[19];
        long in = System.nanoTime();
        int i =0;
        while(in !=0) {
            long temp = in/10;
            intDigit = (int)(in - temp*10);
            rvs[i++] = String.valueOf(intDigit).charAt(0);
            in = temp;
        }

        return  new String(rvs,0, i);
    }



    //Initializes the suffix with the current time
    public UniquenessHelper(){
        // Every name qualified by one instance shares this one millisecond suffix.
        suffix =  String.valueOf(System.currentTimeMillis());
    }

    /**
    * qualify a name with a suffix
    */ 
    public  String qualifyName (String pname ) {
        if (suffix == null) suffix = String.valueOf(System.currentTimeMillis());
        // Example: suffix "12345" turns "bolt" into "bolt~12345".
        return new StringBuffer().append(pname).append('~').append(suffix).toString()        ; 
    } 


    /**
    * return the unqualified name
    */ 
    public  String unqualifyName (String pname ) {
        if (suffix == null ) return pname;
        // Cuts at the first '~', so a name that already held '~' loses everything after it.
        int i = pname.indexOf('~');
        if (i < 0 ) return pname;
        return pname.substring(0, i);
    } 
}
