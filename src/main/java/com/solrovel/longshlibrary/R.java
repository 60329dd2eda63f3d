package com.solrovel.longshlibrary;

public final class R {
    private R() {}

    public static final class attr {
        private attr() {}

        public static final int pstsDividerColor = 0x7f040143;
        public static final int pstsDividerPadding = 0x7f040144;
        public static final int pstsIndicatorColor = 0x7f040146;
        public static final int pstsIndicatorHeight = 0x7f040147;
        public static final int pstsScrollOffset = 0x7f040149;
        public static final int pstsShouldExpand = 0x7f04014a;
        public static final int pstsTabBackground = 0x7f04014c;
        public static final int pstsTabPaddingLeftRight = 0x7f04014d;
        public static final int pstsTextAllCaps = 0x7f04014e;
        public static final int pstsUnderlineColor = 0x7f040150;
        public static final int pstsUnderlineHeight = 0x7f040151;
    }

    public static final class drawable {
        private drawable() {}

        public static final int background_tab = 0x7f080081;
        public static final int ic_dot = 0x7f0800c5;
    }

    public static final class id {
        private id() {}

        public static final int iv_msg = 0x7f090100;
        public static final int rl_view = 0x7f0901e2;
        public static final int tv_content = 0x7f090259;
    }

    public static final class layout {
        private layout() {}

        public static final int layout_tv = 0x7f0b008e;
    }

    public static final class string {
        private string() {}

        public static final int app_name = 0x7f0e0024;
    }

    public static final class styleable {
        private styleable() {}

        public static final int[] PagerSlidingTabStrip = { 0x7f040143, 0x7f040144, 0x7f040145, 0x7f040146, 0x7f040147, 0x7f040148, 0x7f040149, 0x7f04014a, 0x7f04014b, 0x7f04014c, 0x7f04014d, 0x7f04014e, 0x7f04014f, 0x7f040150, 0x7f040151 };

        public static final int PagerSlidingTabStrip_pstsDividerColor = 0;
        public static final int PagerSlidingTabStrip_pstsDividerPadding = 1;
        public static final int PagerSlidingTabStrip_pstsDividerPaddingTopBottom = 2;
        public static final int PagerSlidingTabStrip_pstsIndicatorColor = 3;
        public static final int PagerSlidingTabStrip_pstsIndicatorHeight = 4;
        public static final int PagerSlidingTabStrip_pstsScaleZoomMax = 5;
        public static final int PagerSlidingTabStrip_pstsScrollOffset = 6;
        public static final int PagerSlidingTabStrip_pstsShouldExpand = 7;
        public static final int PagerSlidingTabStrip_pstsSmoothScrollWhenClickTab = 8;
        public static final int PagerSlidingTabStrip_pstsTabBackground = 9;
        public static final int PagerSlidingTabStrip_pstsTabPaddingLeftRight = 10;
        public static final int PagerSlidingTabStrip_pstsTextAllCaps = 11;
        public static final int PagerSlidingTabStrip_pstsTextSelectedColor = 12;
        public static final int PagerSlidingTabStrip_pstsUnderlineColor = 13;
        public static final int PagerSlidingTabStrip_pstsUnderlineHeight = 14;
    }
}
