/*
 * Holds a summary of one call: its method and short name, thread, parameters, execution time, line
 * id, and start and end times. The Date constructor sets only the Date fields and leaves both
 * millisecond fields at 0. The long constructor stores the milliseconds and derives the Dates from
 * them. setStart and setEnd replace only the Dates, so the millisecond getters keep their earlier
 * values.
 */
package lanlenor;

import java.util.Date;

public class TracedCallsSum implements java.io.Serializable {
    
    public String getCalledMethodName() {
        return CalledMethodName;
    }   
    
    public String getThread() {
        return Thread;
    }     

    /**
     * getMillisecondsStart and getMillisecondsEnd return 0 for objects built by this constructor.
     */
    public TracedCallsSum(Date Start, Date End, String CalledMethod, long ExecutionTime, Long LineID, String Parameters, String Thread, String CalledMethodName) {
        this.Start = Start;
        this.End = End;
        this.CalledMethod = CalledMethod;
        this.ExecutionTime = ExecutionTime;
        this.LineId = LineID;
        this.Parameters = Parameters; 
        this.Thread = Thread;  
        this.CalledMethodName = CalledMethodName;
    }
    
    public TracedCallsSum(long Start, long End, String CalledMethod, long ExecutionTime, Long LineID, String Parameters, String Thread, String CalledMethodName) {
        this.MillisecondsStart = Start;
        // Each Date is built from its millisecond value, so for example a Start of 1000 gives a
        // Date one second after the epoch.
        this.Start = new Date(MillisecondsStart);
        this.MillisecondsEnd = End;
        this.End = new Date(MillisecondsEnd);
        this.CalledMethod = CalledMethod;
        this.ExecutionTime = ExecutionTime;
        this.LineId = LineID;
        this.Parameters = Parameters;  
        this.Thread = Thread;           
        this.CalledMethodName = CalledMethodName;
    }    

    public String getParameters() {
        return Parameters;
    }

    public void setParameters(String Parameters) {
        this.Parameters = Parameters;
    }
    /**
     * Both constructors overwrite this empty default with the argument passed, and Parameters
     * stays changeable afterwards through its setter.
     */
    private String Parameters = "";

    private final String CalledMethod;
    private final String CalledMethodName;
    private final long ExecutionTime;
    private final String Thread;

    private Date Start;
    private Date End;
    
    private long MillisecondsStart;
    private long MillisecondsEnd;

    public Date getStart() {
        return Start;
    }

    public void setStart(Date Start) {
        this.Start = Start;
    }

    public Date getEnd() {
        return End;
    }

    public void setEnd(Date End) {
        this.End = End;
    }
    
    public long getMillisecondsStart() {
        return MillisecondsStart;
    }    

    public long getMillisecondsEnd() {
        return MillisecondsEnd;
    }      

    public String getCalledMethod() {
        return CalledMethod;
    }

    public long getExecutionTime() {
        return ExecutionTime;
    }

    public Long getLineId() {
        return LineId;
    }
    private final Long LineId;

    private static final long serialVersionUID = -8934621080508304993L;
}
