// Stand-in for the maker's diagramming library (not available): how the diagram's extent follows its items (it always grows right and down from the origin to hold them).
package com.mindfusion.diagramming;

public enum AutoResize
{
	RightAndDown
}
