/*
 * Series style that colours each bar by comparing its value with the previous bar of the same
 * series, using one rising and one falling brush per series index and reading values from the
 * renderer's series. Stroke, thickness and dash style are single values shared by every bar.
 */
package lanlenor;

import com.mindfusion.charting.BarRenderer;
import com.mindfusion.charting.Series;
import com.mindfusion.charting.SeriesStyle;
import com.mindfusion.drawing.Brush;
import com.mindfusion.drawing.DashStyle;

public class HBarSeriesStyle implements SeriesStyle{

    /**
     * Both brush arrays need at least one element and one entry per series index used, and the
     * renderer must list its series in the same order as the arrays. Only element 0 is copied into
     * the single rising and falling brush properties, which fill does not read.
     */
    public HBarSeriesStyle( Brush[] risingBrushes, Brush[] fallingBrushes, Brush stroke, double strokeThickness, DashStyle strokeDashStyle,BarRenderer renderer )
    {
			this.fallingBrushes=fallingBrushes;
			this.risingBrushes=risingBrushes;
			
			setRisingBrush( risingBrushes[0]);
			setFallingBrush (fallingBrushes[0]);
			setStroke (stroke);
			setStrokeThickness (strokeThickness);
			setStrokeDashStyle (strokeDashStyle);
			this.renderer=renderer;
    }

    
    
    // rising brush when the value is not lower than the previous one, falling otherwise
    public Brush fill(int seriesIndex, int dataIndex) {
    	// Compares dimension 1 of the values, and a tie counts as rising: values 3, 5, 5, 2 get
    	// falling, rising, rising, falling, the first bar always taking the falling brush.
    	if(dataIndex==0) return fallingBrushes[seriesIndex];
    	if (((Series) renderer.getSeries().get(seriesIndex)).getValue(dataIndex,1)>=((Series) renderer.getSeries().get(seriesIndex)).getValue(dataIndex-1,1))
    		return risingBrushes[seriesIndex];
    	return fallingBrushes[seriesIndex];
    	
    }
    
    public Brush stroke(int seriesIndex, int dataIndex) { return this.getStroke(); }
    public Double strokeThickness(int seriesIndex, int dataIndex) { return this.getStrokeThickness(); }
    public DashStyle strokeDashStyle(int seriesIndex, int dataIndex) { return this.getStrokeDashStyle(); }
    private Brush[] risingBrushes;
    private Brush[] fallingBrushes;

    private Brush risingBrush;
    public Brush getRisingBrush() { return risingBrush; }
    public void setRisingBrush(Brush value) {
        risingBrush = value;
    }

    private Brush fallingBrush;
    public Brush getFallingBrush() { return fallingBrush; }
    public void setFallingBrush(Brush value) {
        fallingBrush = value;
    }
    private Brush stroke;
    public Brush getStroke() { return stroke; }
    public void setStroke(Brush value) {
        stroke = value;
    }

    private Double strokeThickness;
    public Double getStrokeThickness() { return strokeThickness; }
    public void setStrokeThickness(double value) {
        strokeThickness = value;
    }

    private DashStyle strokeDashStyle;
    public DashStyle getStrokeDashStyle() { return strokeDashStyle; }
    public void setStrokeDashStyle(DashStyle value) {
        strokeDashStyle = value;
    }
	BarRenderer renderer;

}
