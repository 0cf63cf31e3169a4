// Stand-in for the maker's diagramming library (not available): how a layout attaches link ends (the layered layout always reassigns them to the nodes' anchor points).
package com.mindfusion.diagramming;

public enum Anchoring
{
	Reassign
}
