// Stand-in for the maker's diagramming library (not available): gives every link right-angled segments.
package com.mindfusion.diagramming;

public class OrthogonalRouter
{
	/** Each link keeps its points and gets a right-angled bend between any two of them not in line. */
	public void arrange(Diagram diagram)
	{
		for (DiagramLink link : diagram.getLinks())
		{
			link.setShape(LinkShape.Cascading);
			link.setPoints(link.getPoints());
		}
	}
}
