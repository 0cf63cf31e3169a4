// Stand-in for the maker's diagramming library (not available): what the mouse does in a DiagramView (the stand-in's view never edits).
package com.mindfusion.diagramming;

public enum Behavior
{
	DoNothing
}
