package com.jalnotix.radaranim;

public final class R {
    private R() {}

    public static final class anim {
        private anim() {}

        public static final int radar_rotate = 2130772063;
    }

    public static final class drawable {
        private drawable() {}

        public static final int ic_launcher = 2131231348;
        public static final int main_bottom_selecl_item_bg = 2131231716;
        public static final int main_bottom_selecl_item_t = 2131231717;
        public static final int main_control_panel_btn_listening_cover = 2131231718;
        public static final int main_control_panel_btn_listening_ring = 2131231719;
        public static final int out_side_border = 2131231779;
        public static final int pr = 2131231801;
        public static final int radar_bottom_big_bg = 2131231826;
        public static final int radar_button_icon_scan = 2131231827;
        public static final int radar_button_icon_scaning = 2131231828;
        public static final int radar_button_scan = 2131231829;
        public static final int radar_button_scan_background = 2131231830;
        public static final int radar_top_big_bg = 2131231831;
        public static final int white_shadow = 2131232003;
    }

    public static final class dimen {
        private dimen() {}

        public static final int radar_bg_radis = 2131166170;
    }

    public static final class id {
        private id() {}

        public static final int radar_bttom_bg_img = 2131298167;
        public static final int radar_oval_border = 2131298168;
        public static final int radar_scaning_iv = 2131298169;
        public static final int radar_scaning_iv_wrapper = 2131298170;
        public static final int radar_tips = 2131298171;
        public static final int radar_top_bg_img = 2131298172;
    }

    public static final class layout {
        private layout() {}

        public static final int radar_main = 2131493483;
    }
}
