package com.kp.ad;

public final class R {

    private R() {
    }

    public static final class style {
        public static int KPFallbackAdFadeDialogAnimation = 2131886246;

        private style() {
        }
    }

    public static final class anim {
        public static int kp_fallback_ad_fade_in = 2130771996;
        public static int kp_fallback_ad_fade_out = 2130771997;

        private anim() {
        }
    }
}
