// Stand-in for the maker's drawing library (not available): the dash pattern of a line.
package com.mindfusion.drawing;

public enum DashStyle
{
	Solid
}
