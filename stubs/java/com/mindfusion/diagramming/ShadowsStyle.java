// Stand-in for the maker's diagramming library (not available): how item shadows are drawn (the stand-in draws none).
package com.mindfusion.diagramming;

public enum ShadowsStyle
{
	None
}
