/*
 * Loads trace logs into a process-wide singleton and derives from them the views the menus read.
 * An ini file fills one of four record lists, chosen by the file's name. A csv file is sorted by
 * its field count: eight fields give call records and two give per-call detail text. Call records
 * are linked into per-thread call stacks, then sorted and reduced to a call tree, a call graph in
 * Globals, one summary per line id and per-method statistics, while title and progress events go
 * to registered listeners. Several derived values are built only while null, so clearLogInfo or
 * clearAll must run before another file's records can replace them.
 */
package lanlenor;

import com.mindfusion.spreadsheet.SortOrder;

import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.LongSummaryStatistics;
import java.util.Map;
import java.util.Stack;
import java.util.stream.Collectors;

import javax.swing.JOptionPane;
import javax.swing.event.EventListenerList;

public class DataLoader {

    /**
     * Created by the first getInstance call; every later call returns this same object.
     */
    private static DataLoader loader;

    private List<TracedCallsRec> mainLog;
    private List<TracedCallsDataRec> mainDetailsLog;
    private List<IniFileDataRec> environmentVariablesLog;
    private List<IniFileDataRec> permissionsLog;
    private List<IniFileDataRec> checksumsLog;
    private List<IniFileDataRec> differencesLog;
    private HashMap<Long, SortOrder> sortedKeys;
    /**
     * Detail text per line id from the two-field file, joined with ", "; it is cleared once copied
     * onto the call records.
     */
    private Map<Long, String> paramsByLineId;
    /**
     * For each line id, the record with the least and the record with the greatest milliseconds;
     * rebuilt on each csv load and dropped once the summaries are made.
     */
    private Map<Long, MinMaxCollector.MinMax<TracedCallsRec>> minMaxGroupedRecs;
    /**
     * Maps a parent line id to each distinct call made under it, with how many equal calls
     * occurred there.
     */
    private HashMap<Long, Map<TracedCallsRec, Integer>> treeMap;
    /**
     * One summary per line id, in ascending order of start milliseconds.
     */
    private List<TracedCallsSum> mainDtSum;
    private List<String> threadFilterLst;
    /**
     * Statistics per called method, ordered by descending call count, without the entry for an
     * empty method.
     */
    private Map<String, LongSummaryStatistics> callCountsSorted;
    private Map<String, LongSummaryStatistics> callCounts;
    /**
     * Records grouped by line id in file order; it exists only while the call graph is built.
     */
    private Map<Long, List<TracedCallsRec>> callsMap;
    /**
     * Maps a line id to its Begin record; a later Begin with the same line id replaces the earlier
     * one.
     */
    private Map<Long, TracedCallsRec> lineIdDictionary;
    /**
     * Set once mainLog is sorted by line id, so later loads skip the sort until the log is
     * cleared.
     */
    private boolean isMainLogSorted;
    /**
     * Maps the min record of each line id, the Begin, to the summary built from it.
     */
    private Map<TracedCallsRec, TracedCallsSum> tcrToTcs; 
    /**
     * Path of the last csv load; a second load of the same path returns at once.
     */
    private String currentFilePath;
    
    /**
     * Replaced by init, so clearAll drops every registered listener.
     */
    private EventListenerList events;
    
    /**
     * Listeners receive title and progress events from loadFromCsvFile, called synchronously on
     * the loading thread.
     */
    public void addProgressChangeEventListener(ProgressChangeEventListener listener) {
        events.add(ProgressChangeEventListener.class, listener);
    }
    
    public void removeProgressChangeEventListener(ProgressChangeEventListener listener) {
        events.remove(ProgressChangeEventListener.class, listener);
    }
    
    /**
     * getListenerList holds class and listener in alternating slots, so the loop steps by two and
     * casts the slot after each matching class.
     */
    void fireProcessProgressChanged(ProgressChangeEvent e){
        Object[] evs=events.getListenerList();
        for(int i=0; i<evs.length; i+=2){
            if(evs[i].equals(ProgressChangeEventListener.class)){
                 ((ProgressChangeEventListener)evs[i+1]).processProgressChanged(e);
            }
        }
    }
    
    /**
     * Same walk as fireProcessProgressChanged, but it calls processTitleChanged.
     */
    void fireProcessTitleChanged(ProgressChangeEvent e){
        Object[] evs=events.getListenerList();
        for(int i=0; i<evs.length; i+=2){
            if(evs[i].equals(ProgressChangeEventListener.class)){
                 ((ProgressChangeEventListener)evs[i+1]).processTitleChanged(e);
            }
        }
    }
    
    /**
     * The constructor runs init, so the first call also empties the two Globals maps.
     */
    static DataLoader getInstance() {
        if (loader == null) {
            loader = new DataLoader();
        }
        
        return loader;
    }

    private DataLoader() {
        this.init();
    }
    
    /**
     * Resets every log, derived map and flag and empties the Globals call graph and line id stack
     * maps that the csv load fills.
     */
    private void init() {
        events = new EventListenerList();
        currentFilePath = null;
        mainLog = null;
        mainDetailsLog = null;
        environmentVariablesLog = null;
        permissionsLog = null;
        checksumsLog = null;
        differencesLog = null;
        sortedKeys = null;
        paramsByLineId = null;
        minMaxGroupedRecs = null;
        treeMap = null;
        mainDtSum = null;
        threadFilterLst = null;
        callCountsSorted = null;
        callCounts = null;
        callsMap = null;
        lineIdDictionary = null;
        Globals.GetInstance().mapOfCallGraph.clear();
        Globals.GetInstance().mapOfLineIdStacks.clear();
        isMainLogSorted = false;
        tcrToTcs = null;
    }

    void clearAll() {
        this.init();
    }
    
    /**
     * Like init, but keeps the listeners, currentFilePath and the four ini lists, so only
     * csv-derived data is dropped; loading the same csv path afterwards still returns at once.
     */
    void clearLogInfo() {
        mainLog = null;
        mainDetailsLog = null;
        sortedKeys = null;
        paramsByLineId = null;
        minMaxGroupedRecs = null;
        treeMap = null;
        mainDtSum = null;
        threadFilterLst = null;
        callCountsSorted = null;
        callCounts = null;
        callsMap = null;
        lineIdDictionary = null;
        Globals.GetInstance().mapOfCallGraph.clear();
        Globals.GetInstance().mapOfLineIdStacks.clear();
        isMainLogSorted = false;
        tcrToTcs = null;
    }
    
    
    /**
     * Releases the raw call records once the derived views exist; the summaries, tree map and line
     * id dictionary are kept.
     */
    void clearNotUsedData() {
        if (mainLog != null) {
            mainLog.clear();
        }
        mainLog = null;
    }
    
    /**
     * A null or empty name is ignored. Otherwise the extension, matched case-sensitively, picks
     * the parser, and any other ending throws FileFormatException.
     */
    void loadFromFile(String fileName) throws FileFormatException, IOException, ParseException {
        
        if (!Globals.isNullOrEmpty(fileName)) {            
            if (fileName.endsWith(".ini")) {
                loadFromIniFile(fileName);
            } else if (fileName.endsWith(".csv")) {
                loadFromCsvFile(fileName);
            } else {
                throw new FileFormatException();
            }
        }
    }

    private void loadFromIniFile(String fileName) throws IOException, ParseException {
        // A row that fails to parse yields null, and those nulls are removed together with
        // inconsistent rows below.
        List<IniFileDataRec> tmpLog = JCsvParser.IniFile2List(fileName, new CallBack<IniFileDataRec, String[]>() {
            @Override
            public IniFileDataRec call(String[] val) {
                try {
                    return new IniFileDataRec(val);
                } catch (ParseException ex) {
                    ex.printStackTrace();
                    return null;
                }
            }
        });
        
        if (tmpLog != null) {
            // Keeps only non-null records whose isInconsistent is false.
            tmpLog.removeIf(v -> v != null && !v.isInconsistent() ? false : true);
        }
        
        // Names are checked in this order and the first match wins, so environment_differences.ini
        // fills environmentVariablesLog. With no match the parsed records are discarded after the
        // error dialog.
        if (fileName.contains("permissions")) {
            permissionsLog = tmpLog;
            Globals.GetInstance().AllowMenu(Globals.MENU_FILE_PERM);
        } else if(fileName.contains("environment")) {
            environmentVariablesLog = tmpLog;
            Globals.GetInstance().AllowMenu(Globals.MENU_ENV_VAR);
        } else if (fileName.contains("checksums")) {
            checksumsLog = tmpLog;
            Globals.GetInstance().AllowMenu(Globals.MENU_CHECKSUMS);
        } else if (fileName.contains("differences")) {
            differencesLog = tmpLog;
            Globals.GetInstance().AllowMenu(Globals.MENU_COLLECT_DIFFERENCES);
        } else {
            JOptionPane.showMessageDialog(null, "Error loading ini file{s}", "Error", JOptionPane.ERROR_MESSAGE);
        }
    }
    
    private void loadFromCsvFile(String fileName) throws IOException, ParseException {
        // Loading the last csv path again does nothing, even after clearLogInfo has emptied its
        // data.
        if (fileName.equals(currentFilePath)) {
            return;
        }
        
        fireProcessTitleChanged(new ProgressChangeEvent(this ,String.format("Loading: %s ", fileName), 0));
        currentFilePath = fileName;
        // The file is counted first with the default split. A count other than 2 or 8 is retried
        // with ;" as the delimiter, and a two-field file is always read with ;".
        long fieldsCount = JCsvParser.GetFieldsCount(fileName);
        String delimiter = ";";
        if (fieldsCount != 2 && fieldsCount != 8) {
            fieldsCount = JCsvParser.GetFieldsCount(fileName, ";\"");
            delimiter = ";\"";
        }
        if (fieldsCount == 2) {
            delimiter = ";\"";
            // Parsed only while no detail log is held; an existing one is filtered and grouped
            // again rather than replaced.
            if (mainDetailsLog == null) {
                mainDetailsLog = JCsvParser.File2List(fileName, new CallBack<TracedCallsDataRec, String[]>() {
                    @Override
                    public TracedCallsDataRec call(String[] val) {
                        try {
                            return new TracedCallsDataRec(val);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            return null;
                        }
                    }
                }, delimiter);
            }

            if (mainDetailsLog != null) {
                mainDetailsLog.removeIf(v -> v != null && !v.isInconsistent() ? false : true);

                paramsByLineId = mainDetailsLog.stream().collect(Collectors.groupingBy(TracedCallsDataRec::getLineId, Collectors.mapping(TracedCallsDataRec::getCallDetails, Collectors.joining(", ", "", ""))));
            }
        } 
        if (fieldsCount == 8) {
            
            // Parsed only while no call log is held, so a second eight-field file leaves the
            // earlier records in place.
            if (mainLog == null) {
                mainLog = JCsvParser.File2List(fileName, new CallBack<TracedCallsRec, String[]>() {
                    @Override
                    public TracedCallsRec call(String[] val) {
                        try {
                            return new TracedCallsRec(val);
                        } catch (ParseException ex) {
                            ex.printStackTrace();
                            return null;
                        }
                    }
                }, delimiter);
            }
                     
            int progress = 0;        
            int currentLine = 0;
            // Rounded up, so progress stays within 100: with 1000 records percent is 10, and events
            // fire at lines 10, 20 … 990; with 150 it is 2. With fewer than 100 records percent is
            // 1, so an event fires for every record after the first.
            int percent = (mainLog.size() + 99) / 100;
            int lineForNextPercent = percent;
            
            fireProcessTitleChanged(new ProgressChangeEvent(this ,"Creating call stack", 0));
            
            // Emptied rather than replaced, so it holds only Begin records from the log now in
            // memory.
            if (lineIdDictionary== null) {
                lineIdDictionary = new HashMap<>();
            } else {
                lineIdDictionary.clear();
            }
            // Per-thread stacks: each Begin record remembers the stack it was pushed on,
            // which is restored when the matching End record is reached.
            Map<String, Stack<TracedCallsRec>> callStacks = new HashMap<>();
            // For each thread, the stack that the next Begin is pushed onto; it starts as an empty
            // root stack.
            Map<String, Stack<TracedCallsRec>> mainStacks = new HashMap<>();
            for (TracedCallsRec t : mainLog) {
                // Both maps get a thread's entry together, so checking one is enough.
                if (!callStacks.containsKey(t.getThread())) {
                    mainStacks.put(t.getThread(), new Stack<>());
                    callStacks.put(t.getThread(), new Stack<>());
                }
                if (currentLine >= lineForNextPercent) {
                    progress++;
                    lineForNextPercent += percent;
                    fireProcessProgressChanged(new ProgressChangeEvent(this, null, progress));
                }
                // A Begin goes onto the stack now open on its thread, then its own stack becomes
                // current, so each Begin's stack collects its direct callees. For Begin A, Begin
                // B, End B, Begin C, A's stack ends up holding B and C.
                if (t.getAction().equals(ActionType.Begin)) {
                    lineIdDictionary.put(t.getLineId(), t);
                    callStacks.get(t.getThread()).push(t);
                    mainStacks.get(t.getThread()).push(t);
                    t.setOldStack(mainStacks.get(t.getThread()));
                    mainStacks.put(t.getThread(), t.getStack());
                }

                // An End with no earlier unmatched Begin on its thread, as in a trace that starts
                // mid-run, has nothing to close.
                if (t.getAction().equals(ActionType.End) && !callStacks.get(t.getThread()).empty()) {
                    mainStacks.put(t.getThread(), callStacks.get(t.getThread()).pop().getOldStack());
                }
                currentLine++;
            }
            // Only the per-thread bookkeeping is dropped; the stacks stay reachable through the
            // records.
            callStacks.clear();
            callStacks = null;
        }
        


        // Both are null only when neither this file nor an earlier load produced records, as with
        // a csv whose field count is neither 2 nor 8.
        if (mainLog == null && mainDetailsLog == null) {
            JOptionPane.showMessageDialog(null, "Error loading log file{s}", "Error", JOptionPane.ERROR_MESSAGE);
        } else {
            
            fireProcessTitleChanged(new ProgressChangeEvent(this ,"Parsing log data", 0));
            // With eight steps, 100 / 8 is 12 by integer division, so the events report 12, 24 and
            // so on up to 96.
            int steps = 8;
            int currentStep = 0;
            
            if (mainLog != null) {
                Globals.GetInstance().AllowMenu(Globals.MENU_JVM_MENU);
                Globals.GetInstance().AllowMenu(Globals.MENU_JVM_TOTAL_INFO);
                Globals.GetInstance().AllowMenu(Globals.MENU_JVM_DETAILED_INFO);
                Globals.GetInstance().AllowMenu(Globals.MENU_CALL_TREE);
                Globals.GetInstance().AllowMenu(Globals.MENU_CALL_GRAPH);
                Globals.GetInstance().AllowMenu(Globals.MENU_METHOD_DATA);
                Globals.GetInstance().AllowMenu(Globals.MENU_TIME_MONITOR);
            }
            if (mainDetailsLog != null) {
                Globals.GetInstance().AllowMenu(Globals.MENU_JVM_MENU);

                if (mainLog != null) {
                    Globals.GetInstance().AllowMenu(Globals.MENU_JVM_DETAILED_INFO);
                }
            }
            
            // Collections.sort is stable, so records sharing a line id keep their file order, and
            // callsMap's first entry per line id is the first such record in the file.
            if (!isMainLogSorted && mainLog != null) {
                Collections.sort(mainLog, (t1, t2) -> {
                    if (t1.getLineId() > t2.getLineId()) {
                        return 1;
                    } else if (t1.getLineId() < t2.getLineId()) {
                        return -1;
                    } else {
                        return 0;
                    }
                });
                isMainLogSorted = true;
            }

            currentStep++;
            fireProcessProgressChanged(new ProgressChangeEvent(this, null, (100 / steps) * currentStep));
            
            // callsMap is nulled after the call graph, so it is rebuilt on every load that holds
            // call records.
            if (callsMap == null && mainLog != null) {
                callsMap = new HashMap<>();
                mainLog.stream().forEachOrdered((tcr) -> {
                    if (callsMap.containsKey(tcr.getLineId())) {
                        callsMap.get(tcr.getLineId()).add(tcr);
                    } else {
                        callsMap.put(tcr.getLineId(), new ArrayList<>());
                        callsMap.get(tcr.getLineId()).add(tcr);
                    }
                        
                });
            }

            currentStep++;
            fireProcessProgressChanged(new ProgressChangeEvent(this, null, (100 / steps) * currentStep));
            
            // Built once per loaded log; a later details load keeps this tree.
            if (treeMap == null && mainLog != null) {
                treeMap = new HashMap<>();
                // The line id of the first call of each kind under its parent, and the line id of
                // each repeated call mapped to the first call it is counted with.
                Map<TracedCallsRec, Long> firstCalls = new HashMap<>();
                Map<Long, Long> countedWith = new HashMap<>();
                mainLog.stream().forEachOrdered((tcr) -> {
                    // Records without a called method name are left out. Repeated records under
                    // one parent are counted through TracedCallsRec equality, and the calls made
                    // inside a repeated call are filed under the first one, with their own.
                    if (tcr.getCalledMethodName() != null && !tcr.getCalledMethodName().isEmpty()) {
                        tcr.setParentLineId(countedWith.getOrDefault(tcr.getParentLineId(), tcr.getParentLineId()));
                        // putIfAbsent returns the earlier line id only when an equal record has
                        // been seen before.
                        Long first = firstCalls.putIfAbsent(tcr, tcr.getLineId());
                        if (first != null) {
                            countedWith.put(tcr.getLineId(), first);
                        }
                        if (treeMap.containsKey(tcr.getParentLineId())) {
                            Map<TracedCallsRec, Integer> m = treeMap.get(tcr.getParentLineId());

                            if (m.containsKey(tcr)) {
                                int calls = m.get(tcr);
                                m.put(tcr, ++calls);
                            } else {
                                m.put(tcr, 1);
                            }
                        } else {
                            treeMap.put(tcr.getParentLineId(), new HashMap<>());
                            treeMap.get(tcr.getParentLineId()).put(tcr, 1);
                        }
                    }
                });
            }
            
            currentStep++;
            fireProcessProgressChanged(new ProgressChangeEvent(this, null, (100 / steps) * currentStep));
            
            // Built only when this load read an eight-field file. Each pair is the called method
            // name of the first record with the parent's line id plus this record's called method
            // name; calls of a method to itself are left out.
            if (fieldsCount == 8 && callsMap != null && mainLog != null) {
                mainLog.stream().filter((tcr) -> callsMap.containsKey(tcr.getParentLineId())).forEachOrdered((tcr) -> {
                    List<TracedCallsRec> l = callsMap.get(tcr.getParentLineId());
                    MethodPair mp = new MethodPair(l.get(0).getCalledMethodName(), tcr.getCalledMethodName());

                    if (!mp.getCaller().equals(mp.getCalledBy())) {
                        // Keyed by the pair, so a repeated caller and callee pair keeps one entry.
                        Globals.GetInstance().mapOfCallGraph.put(mp, tcr.getCalledMethodName());
                    }                   
                });
            }
            
            currentStep++;
            fireProcessProgressChanged(new ProgressChangeEvent(this, null, (100 / steps) * currentStep));            
            if (callsMap != null) {
                callsMap.clear();
            }
            callsMap = null;

                      
            // Rebuilt on every load, since the map is nulled after the summaries.
            if (minMaxGroupedRecs == null && mainLog != null) {
                minMaxGroupedRecs = mainLog.stream().collect(Collectors.groupingBy(TracedCallsRec::getLineId, 
                            new MinMaxCollector<>(Comparator.comparing(TracedCallsRec::getMilliseconds))));
            }

            currentStep++;
            fireProcessProgressChanged(new ProgressChangeEvent(this, null, (100 / steps) * currentStep));
            
            // Details are attached only when they were parsed in this load, to both records of
            // each line id; a line id without details gets null from Map.get.
            if (paramsByLineId != null && minMaxGroupedRecs != null) {
                minMaxGroupedRecs.forEach((k, v) -> {
                    v.getMax().get().setParameters(paramsByLineId.get(k));
                    v.getMin().get().setParameters(paramsByLineId.get(k));
                });
            }
            if (paramsByLineId != null) {
                paramsByLineId.clear();
                paramsByLineId = null;
            }
            
            if (tcrToTcs == null) {
                tcrToTcs = new HashMap<>();
            } else {
                tcrToTcs.clear();
            }
            
            if (minMaxGroupedRecs != null) {
            // Start and end come from the min and max milliseconds; execution time, line id,
            // parameters and thread from the max record; method and method name from the max
            // unless it is empty, then from the min.
            mainDtSum = minMaxGroupedRecs.values().stream()
                    .collect(
                                Collectors.mapping((rec) -> {
                                    TracedCallsSum tcs = new TracedCallsSum(rec.getMin().get().getMilliseconds(), rec.getMax().get().getMilliseconds(),
                                            rec.getMax().get().getCalledMethod().isEmpty() ? rec.getMin().get().getCalledMethod() : rec.getMax().get().getCalledMethod(),
                                            rec.getMax().get().getExecutionTime(), rec.getMax().get().getLineId(), rec.getMax().get().getParameters(),
                                            rec.getMax().get().getThread(), rec.getMax().get().getCalledMethodName().isEmpty() ? rec.getMin().get().getCalledMethodName() : rec.getMax().get().getCalledMethodName());
                                    if (rec.getMin().get() != null) {
                                        // Keyed by the min record, the CallBegin that the call
                                        // tree holds, so callers can find the summary from it.
                                        tcrToTcs.put(rec.getMin().get(), tcs);
                                    }
                                    return tcs;
                                }, 
                                Collectors.toList()));
            }
            currentStep++;
            fireProcessProgressChanged(new ProgressChangeEvent(this, null, (100 / steps) * currentStep));
            if (minMaxGroupedRecs != null) {
                minMaxGroupedRecs.clear();
            }
            minMaxGroupedRecs = null;
            // Per called method: the count of summaries and the sum, min, max and average of their
            // execution times.
            if (callCounts == null && mainDtSum != null) {
                callCounts = mainDtSum.stream().collect(Collectors.groupingBy(TracedCallsSum::getCalledMethod, Collectors.summarizingLong(TracedCallsSum::getExecutionTime)));
            }

            currentStep++;
            fireProcessProgressChanged(new ProgressChangeEvent(this, null, (100 / steps) * currentStep));
            
            if (mainDtSum != null) {
            Collections.sort(mainDtSum, (t1, t2) -> {
                    if (t1.getMillisecondsStart() > t2.getMillisecondsStart()) {
                        return 1;
                    } else if (t1.getMillisecondsStart() < t2.getMillisecondsStart()) {
                        return -1;
                    } else {
                        return 0;
                    }
                });
            }

            // Built only while null, so a later load keeps the first ranking. The LinkedHashMap
            // keeps the descending count order, and since the keys are already unique the merge
            // function never runs.
            if (callCountsSorted == null && callCounts != null) {
                callCountsSorted = callCounts.entrySet().stream().sorted((e1, e2) -> Long.compare(e2.getValue().getCount(), e1.getValue().getCount()))
                    .collect(Collectors.toMap(Map.Entry::getKey, Map.Entry::getValue, (e1, e2) -> e1, LinkedHashMap::new));

                // Drops the group for summaries with an empty method.
                callCountsSorted.remove("");
            }
            if (callCounts != null) {
                callCounts.clear();
            }
            callCounts = null;
            
            currentStep++;
            fireProcessProgressChanged(new ProgressChangeEvent(this, null, (100 / steps) * currentStep));
        }
    }
    
    /**
     * Keyed by each line id's min record; emptied and refilled on each csv load that reaches the
     * summary step.
     */
    Map<TracedCallsRec, TracedCallsSum> getTcrToTcs() {
        return this.tcrToTcs;
    }

    List<TracedCallsDataRec> getMainDetailedLog() {
        return mainDetailsLog;
    }
    List<IniFileDataRec> getEnvironmentVariablesLog() {
        return environmentVariablesLog;
    }
    List<IniFileDataRec> getPermissionsLog() {
        return permissionsLog;
    }
    List<IniFileDataRec> getChecksumsLog() {
        return checksumsLog;
    }
    List<IniFileDataRec> getDifferencesLog() {
        return differencesLog;
    }
    HashMap<Long, SortOrder> getSortedKeys() {
        return sortedKeys;
    }
    /**
     * Parent line id to each distinct call under it and its count; calls inside a repeated call
     * appear under the first call's line id.
     */
    HashMap<Long, Map<TracedCallsRec, Integer>> getTreeMap() {
        return treeMap;
    }
    List<TracedCallsSum> getMainDataSum() {
        return mainDtSum;
    }
    List<String> getThreadFilterLst() {
        return threadFilterLst;
    }
    Map<String, LongSummaryStatistics> getCallCountsSorted() {
        return callCountsSorted;
    }
    Map<String, LongSummaryStatistics> getCallCounts() {
        return callCounts;
    }
    Map<Long, TracedCallsRec> getLineIdDictionary() {
        return lineIdDictionary;
    }

    String getCurrentFilePath() {
        return currentFilePath;
    }
}
