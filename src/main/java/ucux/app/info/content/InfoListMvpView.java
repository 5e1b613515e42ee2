/*
 * Lets the presenter give the view a loaded page of infos along with its pull-down flag.
 */
package ucux.app.info.content;

import java.util.List;

import ucux.entity.session.sd.Info;
import ucux.frame.mvp.MvpView;

public interface InfoListMvpView extends MvpView {

    void renderInfoList(List<Info> infoList, boolean isPullDown);
}
