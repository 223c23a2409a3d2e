package com.galtator.exsocket;

import com.galtator.ggp.R;

/**
 * The exsocket screens' resource ids: the sample's engine/rom test screen (ExMain) and the
 * engine's notification window (NotificationView).
 */
public final class ResourceIds {
    public static final class Layout {
        public static final int engine_rom_ex = R.layout.engine_rom_ex;
    }

    public static final class LayoutIds {
        public static final int notification_window = R.layout.notification_window;
    }

    public static final class Id {
        public static final int engin_start = R.id.engin_start;
        public static final int engin_unsol_none = R.id.engin_unsol_none;
        public static final int engin_unsol_ack = R.id.engin_unsol_ack;
        public static final int engin_read_pkg_list = R.id.engin_read_pkg_list;
        public static final int engin_register_listener = R.id.engin_register_listener;
        public static final int engin_unregister_listener = R.id.engin_unregister_listener;
        public static final int engin_xpand_bar = R.id.engin_xpand_bar;
        public static final int engin_install = R.id.engin_install;
        public static final int engin_query_type = R.id.engin_query_type;
        public static final int engin_query_media = R.id.engin_query_media;
        public static final int engin_query_apk = R.id.engin_query_apk;
        public static final int engin_query_like = R.id.engin_query_like;
        public static final int engin_set_prop = R.id.engin_set_prop;
        public static final int engin_scan = R.id.engin_scan;
        public static final int engin_uninstall = R.id.engin_uninstall;
        public static final int rom_start = R.id.rom_start;
        public static final int rom_ack = R.id.rom_ack;
        public static final int rom_install_start = R.id.rom_install_start;
        public static final int rom_heart = R.id.rom_heart;
        public static final int rom_transfer = R.id.rom_transfer;
        public static final int rom_settings = R.id.rom_settings;
    }

    public static final class IdRes {
        public static final int iv = R.id.iv;
        public static final int tv_title = R.id.tv_title;
        public static final int tv_content = R.id.tv_content;
        public static final int vm_logo_which = R.id.vm_logo_which;
        public static final int vm_logo_which_bg = R.id.vm_logo_which_bg;
        public static final int vm_logo_root = R.id.vm_logo_root;
    }
}
