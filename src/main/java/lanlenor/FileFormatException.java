/*
 * Checked exception for a file name ending in neither .ini nor .csv.
 */
package lanlenor;

class FileFormatException extends Exception {
    private static final long serialVersionUID = 1L;

    FileFormatException() {
        super("Current file format is not supported. Supported file formats are *.ini and *.csv");
    }
}
