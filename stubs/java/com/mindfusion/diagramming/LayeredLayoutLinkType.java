// Stand-in for the maker's diagramming library (not available): the links a LayeredLayout makes: Cascading ones have right-angled segments.
package com.mindfusion.diagramming;

public enum LayeredLayoutLinkType
{
	Cascading
}
