// Stand-in for the maker's diagramming library (not available): makes items and adds them to its diagram.
package com.mindfusion.diagramming;

public class Factory
{
	private final Diagram diagram;

	Factory(Diagram diagram)
	{
		this.diagram = diagram;
	}

	/** A node at (x, y), width by height millimetres. */
	public TableNode createTableNode(float x, float y, float width, float height)
	{
		TableNode node = new TableNode(diagram, x, y, width, height);
		diagram.getNodes().add(node);
		return node;
	}

	/** A link with a missing end is made but not added to the diagram. */
	public DiagramLink createDiagramLink(TableNode origin, TableNode destination)
	{
		DiagramLink link = new DiagramLink(diagram, origin, destination);
		if (origin != null && destination != null)
			diagram.getLinks().add(link);
		return link;
	}
}
