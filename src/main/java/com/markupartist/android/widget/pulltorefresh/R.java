package com.markupartist.android.widget.pulltorefresh;

public final class R {
    public static final class anim {
        public static final int rotate   = 0x7f040001;
    }
    public static final class drawable {
        public static final int ic_pulltorefresh_arrow     = 0x7f02004c;
        public static final int icon                       = 0x7f02004d;
        public static final int pull_to_refresh_header_background=0x7f020066;
        public static final int refreshable_listview_arrow = 0x7f020068;
    }
    public static final class id {
        public static final int pull_to_refresh_header     = 0x7f0b005f;
        public static final int pull_to_refresh_image      = 0x7f0b0061;
        public static final int pull_to_refresh_progress   = 0x7f0b0060;
        public static final int pull_to_refresh_text       = 0x7f0b0062;
        public static final int pull_to_refresh_updated_at = 0x7f0b0063;
        public static final int refreshable_list_arrow     = 0x7f0b0088;
        public static final int refreshable_list_header    = 0x7f0b0087;
        public static final int refreshable_list_progress  = 0x7f0b0089;
        public static final int refreshable_list_text      = 0x7f0b008a;
    }
    public static final class layout {
        public static final int pull_to_refresh_header     = 0x7f030016;
        public static final int refreshable_list_header    = 0x7f030023;
    }
    public static final class string {
        public static final int app_name                  = 0x7f070000;
        public static final int pull_to_refresh_pull_label= 0x7f070001;
        public static final int pull_to_refresh_refreshing_label=0x7f070003;
        public static final int pull_to_refresh_release_label=0x7f070002;
        public static final int pull_to_refresh_tap_label = 0x7f070004;
    }
}
