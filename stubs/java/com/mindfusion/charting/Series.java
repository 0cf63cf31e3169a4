// Stand-in for the maker's charting library (not available): the data of one chart series.
package com.mindfusion.charting;

import java.util.EnumSet;

public interface Series
{
	int getSize();

	/** Dimension 0 is the point's position (its index), dimension 1 its value. */
	double getValue(int index, int dimension);

	String getLabel(int index, LabelKinds kind);

	EnumSet<LabelKinds> getSupportedLabels();

	String getTitle();
}
