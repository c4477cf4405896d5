package com.syrevan.scanqrcode;

public final class R {
    public static final class style {
        public static int AppBaseTheme=0x7f0c0005;
        public static int AppTheme=0x7f0c0006;
    }
    public static final class string {
        public static int app_name=0x7f0d0000;
        public static int hello_world=0x7f0d0001;
        public static int menu_settings=0x7f0d0002;
    }
}
