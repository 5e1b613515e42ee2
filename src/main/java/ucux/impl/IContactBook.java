/*
 * Contract for a contact book entry, combining sticky-header and sort behaviour with a key, names,
 * head image, source type and selection state. Implementers also style the row's adapter, header
 * and two extra views through the setters.
 */
package ucux.impl;

import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.annotation.JSONField;

public interface IContactBook extends IStickHeader, IContactSort {

    long getPrimaryKey();
    int getDefResId();
    String getMainName();
    String getRemarkName();
    //是否需要右箭头
    boolean isShowArrow();

    void setAdapterStyle(IContactBookAdapterStyle adapterStyle);

    void setStickHeaderStyle(IStickHeader stickHeaderStyle);

    int sourceType();
    String getHead();

    void setOtherViewStyle(View otherView);
    void setOtherView2Style(TextView otherView2);

    /**
     * Both accessors are pinned to the JSON key isSelected, so fastjson does not fall back to its
     * default bean name selected.
     */
    @JSONField(name="isSelected")
    void setSelected(boolean selected);

    @JSONField(name="isSelected")
    boolean isSelected();

}
