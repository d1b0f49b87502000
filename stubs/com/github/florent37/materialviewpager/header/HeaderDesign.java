// Stand-in for the MaterialViewPager library's HeaderDesign (not served by any registry):
// the header colour a MaterialViewPager takes for one page.
package com.github.florent37.materialviewpager.header;

public class HeaderDesign {
    private final int colorRes;

    private HeaderDesign(int colorRes) {
        this.colorRes = colorRes;
    }

    /** The stand-in header shows no image, so the URL (always "" in this app) is not kept. */
    public static HeaderDesign fromColorResAndUrl(int colorRes, String imageUrl) {
        return new HeaderDesign(colorRes);
    }

    public int getColorRes() {
        return colorRes;
    }
}
