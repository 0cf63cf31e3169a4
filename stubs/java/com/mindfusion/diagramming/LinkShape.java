// Stand-in for the maker's diagramming library (not available): the shape of a link: Cascading keeps its segments at right angles.
package com.mindfusion.diagramming;

public enum LinkShape
{
	Cascading
}
