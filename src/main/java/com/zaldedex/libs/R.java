package com.zaldedex.libs;

/* AUTO-GENERATED FILE.  DO NOT MODIFY. */
public final class R {
    public static final class string {
        public static final int app_name=0x7f090046;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f06000a;
        public static final int AppTheme=0x7f06000b;
    }
    public static final class drawable {
        public static final int zaldedex_logo=0x7f02002b;
        public static final int house_advert_exit=0x7f020083;
        public static final int house_advert_loading=0x7f020084;
        public static final int ic_launcher=0x7f020085;
        public static final int pfx_star=0x7f0200ac;
        public static final int pfx_star_bronze=0x7f0200ad;
        public static final int pfx_star_purple=0x7f0200ae;
        public static final int pfx_star_red=0x7f0200af;
        public static final int pfx_star_silver=0x7f0200b0;
        public static final int token_anim=0x7f0200b9;
        public static final int token_anim_bg=0x7f0200ba;
    }
}
