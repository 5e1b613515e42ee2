package ucux.app.pbcoms.imageprovider;

/**
 * Implemented by the activity that keeps the selection of local images shown by
 * ImageItemGridFragment.
 */
public interface IImageProviderHelper {

    /**
     * @return the index of the item in the selection, or -1 when it is not selected
     */
    int containsChoiceItem(ImageItem data);

    /**
     * Selects or unselects the item.
     *
     * @return the new index of the item in the selection, or -1 when it is now unselected
     */
    int switchChoiceItem(ImageItem data) throws Exception;
}
