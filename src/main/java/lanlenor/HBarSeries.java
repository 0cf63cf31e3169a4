/*
 * Bar series that adds per-bar tooltips, and y-axis labels when yLabels is given, to the library's
 * BarSeries, answering those label kinds by index from its own lists and all others from the base
 * class.
 */
package lanlenor;

import com.mindfusion.charting.LabelKinds;

import java.util.EnumSet;
import java.util.List;

class HBarSeries extends com.mindfusion.charting.BarSeries
{
	
	List<String> tooltipLabels;
	List<String> yLabels;
	public HBarSeries(List<Double> values ,List<String> innerLabels , List<String> topLabels,List<String> tooltipLabels,List<String> yLabels)
	{
		super(values , innerLabels , topLabels);
	
		this.tooltipLabels=tooltipLabels;
		this.yLabels=yLabels;
	}
	@Override
	public java.util.EnumSet<LabelKinds> getSupportedLabels(){
		EnumSet<LabelKinds> supported=super.getSupportedLabels();
		supported.add(LabelKinds.ToolTip);
		if (yLabels!=null)
			supported.add(LabelKinds.YAxisLabel);
		return supported;
		
	}
	@Override
	public String getLabel(int index, LabelKinds kind){
		// Tooltips are always advertised, so tooltipLabels must be non-null and have an entry for
		// every bar index.
		if (kind==LabelKinds.YAxisLabel) return yLabels.get(index);
		else
		if (kind==LabelKinds.ToolTip) return tooltipLabels.get(index);
			
		return super.getLabel(index,kind);
	}
	

	
	
}
