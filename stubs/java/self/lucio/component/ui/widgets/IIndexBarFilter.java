// Stand-in for the unserved self.lucio widgets library's IIndexBarFilter: what an IndexBarView tells its owner when a letter is touched.
package self.lucio.component.ui.widgets;

public interface IIndexBarFilter {

    /**
     * @param sideIndexY  the touch position on the bar
     * @param position    index of the touched entry in the bar's data
     * @param previewText the touched entry
     * @param IsToast     true while the finger is down, false once it is lifted
     */
    void filterList(float sideIndexY, int position, String previewText, boolean IsToast);
}
