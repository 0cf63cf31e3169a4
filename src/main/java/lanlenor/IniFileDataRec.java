/*
 * Holds a name and value pair; a null value marks the record inconsistent instead of throwing.
 */
package lanlenor;

public class IniFileDataRec {
    private String Name;
    private String Value;
    private boolean Inconsistent = false; // Gets true if the fields of this record could not be read

    public boolean isInconsistent() {
        return Inconsistent;
    }

    public String getName() {
        return Name;
    }

    public String getValue() {
        return Value;
    }

    public IniFileDataRec(String Name, String Value) throws java.text.ParseException {
        super();
        try {
            this.Name = Name;
            this.Value = java.util.Objects.requireNonNull(Value);
        } catch (Exception e) {
            Inconsistent = true;
        }
    }

    public IniFileDataRec(String[] fields) throws java.text.ParseException {
        // A single field, such as {"PATH"}, gives a null value and so an inconsistent record; an
        // empty array throws before any field is read.
        this(fields[0], fields.length > 1 ? fields[1] : null);
    }

}
