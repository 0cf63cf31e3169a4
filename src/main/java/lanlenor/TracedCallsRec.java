/*
 * Turns one seven-field trace line into a call record and links it to its caller through a
 * per-thread stack of open line ids kept in Globals. That stack is shared and grows or shrinks
 * with each record, so records must be built in trace order for parent ids to come out right. Bad
 * fields are replaced by defaults and mark the record inconsistent instead of throwing. Equality
 * and hashing use only the method name and the parent id.
 */
package lanlenor;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Stack;
import java.util.logging.Level;
import java.util.logging.Logger;

public class TracedCallsRec implements java.io.Serializable {

    public TracedCallsRec(String[] fields) throws ParseException {
        this(fields[0], fields[1], fields[2], fields[3], fields[4], fields[5], fields[6]);
    }

    public TracedCallsRec(String Timestamp, String Thread, String Action, String CalledMethod, String ObjectInstance, String ExecutionTime, String LineId) throws ParseException {

        String toParseableFormat = null;

        try {
            // A stamp with a T between the date and time and a trailing Z becomes space-separated
            // and trimmed to fit the pattern with milliseconds. If that fails, the same text is
            // tried without milliseconds, and only after that does the timestamp fall back to the
            // epoch.
            toParseableFormat = Timestamp.replace('T', ' ').replace('Z', ' ').trim();
            this.Timestamp = dateFormat.parse(toParseableFormat);
        } catch (ParseException ex) {
            try {
                SimpleDateFormat dateFormatWithoutMilliseconds = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                this.Timestamp = dateFormatWithoutMilliseconds.parse(toParseableFormat);
            } catch (ParseException ex1) {
                Inconsistent = true;
                this.Timestamp = new Date(0L);
                Logger.getLogger(TracedCallsRec.class.getName()).log(Level.SEVERE, null, ex1);
            }

        }
        // Milliseconds starts as the start time in epoch milliseconds, and ExecutionTime is added
        // below, so it ends up as start plus duration. For example, a start of 1000 and an
        // execution time of 250 give 1250.
        Milliseconds = (this.Timestamp == null ? 0L : this.Timestamp.toInstant().toEpochMilli());
        this.Thread = Thread.replace("\"", "");
        this.Action = ActionType.fromString(Action);
        this.CalledMethod = CalledMethod;
        this.CalledMethodName = Globals.removePackageNameFromMethod(CalledMethod);
        this.ObjectInstance = ObjectInstance;
        try {
            this.ExecutionTime = (ExecutionTime.isEmpty() ? 0L : Long.parseLong(ExecutionTime));
        } catch (NumberFormatException ex) {
            Inconsistent = true;
            this.ExecutionTime = 0;
            Logger.getLogger(TracedCallsRec.class.getName()).log(Level.SEVERE, null, ex);
        }

        Milliseconds += this.ExecutionTime;
        try {
            this.LineId = Long.parseLong(LineId);
        } catch (NumberFormatException ex) {
            Inconsistent = true;
            this.LineId = 0L;
            Logger.getLogger(TracedCallsRec.class.getName()).log(Level.SEVERE, null, ex);
        }

        // calc. Parent LineId

        if (this.Action == ActionType.Begin) {
            // There are three cases. A known thread with open calls takes the innermost one as its
            // parent. A known thread with none gets -1. A thread seen for the first time keeps the
            // default 0 and gets a new stack. In each case this line id is pushed afterwards, so
            // later Begins on the same thread see it as their parent.
            Stack<Long> s = Globals.GetInstance().mapOfLineIdStacks.get(this.Thread);
            if (s != null) {
                if (!s.empty()) {
                    ParentLineId = s.lastElement();
                } else {
                    ParentLineId = -1;
                }

            } else {
                s = new Stack<Long>();
                Globals.GetInstance().mapOfLineIdStacks.put(this.Thread, s);
            }

            s.push(this.LineId);
        } else {
            // LineId is a Long, so this calls remove(Object) and deletes by value, not by index.
            // A thread with no earlier Begin, as in a trace that starts mid-run, has no stack yet.
            Stack<Long> s = Globals.GetInstance().mapOfLineIdStacks.get(this.Thread);
            if (s != null) {
                // Only an entry equal to this record's own line id is removed, so an end record
                // must carry the same line id as its Begin to close it.
                s.remove(this.LineId);
            }
        }

        isRecursive = null;
        stack = new Stack<>();

        // Any record whose method name contains .main(, whatever its action, overwrites the shared
        // main line id with its own parent id.
        if (CalledMethodName.contains(".main(")) {
            Globals.mainLineId = ParentLineId;
        }
    }
    /**
     * Starts empty for every record. getStack hands out this same object, so anything pushed
     * through it is what searchForRecursion later scans.
     */
    private Stack<TracedCallsRec> stack;

    public Stack<TracedCallsRec> getStack() {
        return stack;
    }

    private Stack<TracedCallsRec> oldStack;

    public Stack<TracedCallsRec> getOldStack() {
        return oldStack;
    }

    public void setOldStack(Stack<TracedCallsRec> value) {
        oldStack = value;
    }

    public boolean getIsRecursive() {
        // The answer is worked out on the first call and then cached, so records added to the
        // stack after that don't change it.
        if (isRecursive == null) {
            isRecursive = searchForRecursion(stack);
        }

        return isRecursive.booleanValue();
    }

    private boolean searchForRecursion(Stack<TracedCallsRec> stack) {
        if (stack.empty()) {
            return false;
        }

        boolean result = false;

        // The search is depth-first. A direct child with the same full method signature returns at
        // once. Otherwise each child's own stack is searched, and once result is true the || skips
        // the remaining nested searches.
        for (TracedCallsRec t : stack) {
            if (t.CalledMethod.equals(this.CalledMethod)) {
                return true;
            }
            result = result || searchForRecursion(t.stack);
        }

        return result;
    }

    static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");

    private Date Timestamp;
    private Long Milliseconds;
    private String Thread;
    ActionType Action;
    private String CalledMethod;
    private String CalledMethodName;
    private String ObjectInstance;
    private long ExecutionTime;
    private Long LineId;
    private Boolean isRecursive;

    public Long getMilliseconds() {
        return Milliseconds;
    }

    public String getCalledMethodName() {
        return CalledMethodName;
    }

    public String getParameters() {
        return Parameters;
    }

    public void setParameters(String Parameters) {
        this.Parameters = Parameters;
    }
    private String Parameters = "";
    private boolean Inconsistent = false;

    private long ParentLineId = 0;

    public long getParentLineId() {
        return ParentLineId;
    }

    public void setParentLineId(long ParentLineId) {
        this.ParentLineId = ParentLineId;
    }

    public boolean isInconsistent() {
        return Inconsistent;
    }

    public Date getTimestamp() {
        return Timestamp;
    }

    public void setTimestamp(Date Timestamp) {
        this.Timestamp = Timestamp;
    }

    public String getThread() {
        return Thread;
    }

    public void setThread(String Thread) {
        this.Thread = Thread;
    }

    public ActionType getAction() {
        return Action;
    }

    public void setAction(ActionType Action) {
        this.Action = Action;
    }

    public String getCalledMethod() {
        return CalledMethod;
    }

    public void setCalledMethod(String CalledMethod) {
        this.CalledMethod = CalledMethod;
    }

    public String getObjectInstance() {
        return ObjectInstance;
    }

    public void setObjectInstance(String ObjectInstance) {
        this.ObjectInstance = ObjectInstance;
    }

    public long getExecutionTime() {
        return ExecutionTime;
    }

    public void setExecutionTime(long ExecutionTime) {
        this.ExecutionTime = ExecutionTime;
    }

    public Long getLineId() {
        return LineId;
    }

    public void setLineId(Long LineId) {
        this.LineId = LineId;
    }

    public static TracedCallsRec creator(String[] fields) throws ParseException {
        return new TracedCallsRec(fields);
    }

    private static final long serialVersionUID = -3481316981516380756L;

    @Override
    public int hashCode() {
        int hash = 7;
        // The method name is mixed like String.hashCode but from seed 7, then multiplied by the
        // parent id, with 0 treated as 1, and the long product is cast back to int. For the name
        // "a": 7*31+97 = 314, and a parent of 3 gives 942. Changing the parent id through its
        // setter while the record sits in a hash-based collection leaves it in the wrong bucket.
        for (int i = 0; i < CalledMethodName.length(); i++) {
            hash = hash * 31 + CalledMethodName.charAt(i);
        }
        hash *= (this.ParentLineId != 0 ? this.ParentLineId : 1);
        return hash;
    }

    @Override
    public boolean equals(Object t) {
        // Equality follows the method name and parent id only, not the timestamp, thread or line
        // id. Hash codes alone can't tell parents 0 and 1 apart.
        if (t instanceof TracedCallsRec) {
            if (CalledMethodName.equals(((TracedCallsRec) t).CalledMethodName) && ParentLineId == ((TracedCallsRec) t).ParentLineId) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    @Override
    public String toString() {
        return String.format("Called method: %s Action: %s, Line id: %s, Parent id: %s", CalledMethodName, Action.getText(), LineId, ParentLineId);
    }

}
