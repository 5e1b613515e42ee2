// Stand-in for the unserved ConvenientBanner library's CBViewHolderCreator: makes a new page holder for each banner page.
package com.bigkoo.convenientbanner.holder;

public interface CBViewHolderCreator<H extends Holder<?>> {

    H createHolder();
}
