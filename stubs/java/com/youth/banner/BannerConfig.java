// Stand-in for Youth Banner 1.4.x (com.youth.banner): indicator style and position constants.
package com.youth.banner;

public class BannerConfig {
    /** Indicator style: a row of dots. */
    public static final int CIRCLE_INDICATOR = 1;
    /** Indicator position: bottom centre. */
    public static final int CENTER = 6;
}
