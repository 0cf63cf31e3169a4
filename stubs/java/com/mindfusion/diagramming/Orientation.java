// Stand-in for the maker's diagramming library (not available): the direction of a cascading link's first segment.
package com.mindfusion.diagramming;

public enum Orientation
{
	Horizontal,
	Vertical
}
