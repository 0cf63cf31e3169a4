// Stand-in for the maker's common library (not available): a horizontal or vertical direction.
package com.mindfusion.common;

public enum Orientation
{
	Horizontal,
	Vertical
}
