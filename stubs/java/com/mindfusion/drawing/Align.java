// Stand-in for the maker's drawing library (not available): text alignment along one axis.
package com.mindfusion.drawing;

public enum Align
{
	Near,
	Center
}
