package com.velsavio.sketchman;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int close_button=0x7f020000;
        public static final int coin_black=0x7f020001;
        public static final int coin_gold=0x7f020002;
        public static final int coin_white=0x7f020003;
        public static final int full_dialog1=0x7f020004;
        public static final int get_it_now_button=0x7f020005;
        public static final int ic_action_search=0x7f020006;
        public static final int ic_launcher=0x7f020007;
        public static final int icon_getjar=0x7f020008;
        public static final int icon_googlewallet=0x7f020009;
        public static final int left_button=0x7f02000a;
        public static final int news=0x7f02000b;
        public static final int right_button=0x7f02000c;
    }
    public static final class id {
        public static final int ImageView01=0x7f050007;
        public static final int TextView01=0x7f050009;
        public static final int TextView02=0x7f050008;
        public static final int TextView03=0x7f05000a;
        public static final int imageView1=0x7f050001;
        public static final int layout_consumable_getjar=0x7f050000;
        public static final int layout_consumable_google=0x7f050006;
        public static final int textPrice=0x7f050004;
        public static final int textView1=0x7f050002;
        public static final int textView2=0x7f050003;
        public static final int view1=0x7f050005;
    }
    public static final class layout {
        public static final int dialog_consumable_layout=0x7f030000;
        public static final int main=0x7f030001;
    }
    public static final class string {
        public static final int app_name=0x7f040000;
        public static final int billing_not_supported_message=0x7f040004;
        public static final int billing_not_supported_title=0x7f040003;
        public static final int cannot_connect_message=0x7f040002;
        public static final int cannot_connect_title=0x7f040001;
        public static final int help_url=0x7f040007;
        public static final int learn_more=0x7f040008;
        public static final int simple=0x7f040009;
        public static final int subscriptions_not_supported_message=0x7f040006;
        public static final int subscriptions_not_supported_title=0x7f040005;
    }
}
