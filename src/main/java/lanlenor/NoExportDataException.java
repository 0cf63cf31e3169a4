/*
 * Checked exception that takes an optional message and adds nothing of its own.
 */
package lanlenor;

public class NoExportDataException extends Exception
{
	private static final long serialVersionUID = -2800357959663434305L;

	public NoExportDataException()
	{
		super();
	}

	public NoExportDataException(String message)
	{
		super(message);
	}

}
