package ucux.app.views.widgets;

/**
 * One slice of a PieChart: its value (share of the total) and colour.
 */
public class PieData {
    /**
     * Only values above zero get a slice in PieChart.
     */
    public int value;
    public int color;

    public PieData(int value, int color) {
        this.value = value;
        this.color = color;
    }
}
