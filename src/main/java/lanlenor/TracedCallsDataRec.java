/*
 * Turns a two-field record, a line id and its call details, into an object, removing every double
 * quote from the details. A parse failure doesn't stop construction. The record is marked
 * inconsistent and logged, and any field set before the failure keeps its value.
 */
package lanlenor;

import java.text.ParseException;
import java.util.logging.Level;
import java.util.logging.Logger;

public class TracedCallsDataRec implements java.io.Serializable {
    
    /**
     * Only the first two elements are read, and an array shorter than two throws before the main
     * constructor runs.
     */
    public TracedCallsDataRec(String[] fields) throws ParseException {
        this ( fields[0], fields[1]);        
    }
    
    public TracedCallsDataRec(String LineId, String CallDetails) throws ParseException {
        
        try {            
            this.LineId = Long.parseLong(LineId);
            this.CallDetails = CallDetails.replace("\"", ""); 
        } 
        catch (Exception e) {
            Inconsistent = true;
            LOG.log(Level.SEVERE, LineId, e);
        }
        
    }
    private static final Logger LOG = Logger.getLogger(TracedCallsDataRec.class.getName());
         
    
    
    private Long LineId;
    private String CallDetails;
    
    
    public Long getLineId() {
        return LineId;
    }

    public String getCallDetails() {
        return CallDetails;
    }    
    
    private boolean Inconsistent = false;
    public boolean isInconsistent() {
        return Inconsistent;
    }   
    
    public static TracedCallsDataRec creator(String[] fields) throws ParseException {
        return new TracedCallsDataRec(fields);
    }    
    private static final long serialVersionUID = 7978338654393922420L;
}
