// Stand-in for the maker's spreadsheet library (not available): a length (column width, row
// height, position) with its unit.
package com.mindfusion.spreadsheet;

public final class Measure
{
	private final double amount;
	private final MeasureUnit unit;

	private Measure(double amount, MeasureUnit unit)
	{
		this.amount = amount;
		this.unit = unit;
	}

	public static Measure pixel(double amount)
	{
		return new Measure(amount, MeasureUnit.Pixel);
	}

	public static Measure point(double amount)
	{
		return new Measure(amount, MeasureUnit.Point);
	}

	public double getAmount()
	{
		return amount;
	}

	/** This length in the given unit, at 96 pixels per inch; the context is not needed for that. */
	public Measure convertTo(MeasureUnit unit, Object context)
	{
		if (unit == this.unit)
			return this;
		return new Measure(unit == MeasureUnit.Pixel ? amount * 96 / 72 : amount * 72 / 96, unit);
	}

	int toPixels()
	{
		return (int) Math.round(convertTo(MeasureUnit.Pixel, null).amount);
	}
}
