/*
 * Getters a circle home list row needs: detail, date text and sort date, picture with a default,
 * name, privacy and header, and it extends IPrimaryIDComparator.
 */
package ucux.impl;

import java.util.Date;

public interface ICircleHomeView extends IPrimaryIDComparator {

    boolean isRecommand();

    String getDetail();

    String getDateString();

    Date getSortDate();

    int getDefaultPic();

    String getPic();

    String getName();

    int getPrivacy();

    int getHeadId();

    String getHeadTitle();
}
