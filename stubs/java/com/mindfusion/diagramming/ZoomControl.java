// Stand-in for the maker's diagramming library (not available): a slider that zooms a DiagramView (10% to 400%).
package com.mindfusion.diagramming;

import javax.swing.JSlider;

public class ZoomControl extends JSlider
{
	private static final long serialVersionUID = 1L;

	private DiagramView view;

	public ZoomControl()
	{
		super(10, 400, 100);
		addChangeListener(e -> {
			if (view != null)
				view.setZoomFactor(getValue() / 100f);
		});
	}

	public void setView(DiagramView view)
	{
		this.view = null;
		if (view != null)
			setValue(Math.round(view.getZoomFactor() * 100));
		this.view = view;
	}
}
