package com.galtator.recoverylib;

import com.galtator.ggp.R;

/**
 * Resource ids of the backup and recovery dialogs, by kind, under their resource names.
 */
public final class ResourceIds {
    private ResourceIds() {
    }

    public static final class ColorIds {
        public static final int blue_3 = R.color.blue_3;
        public static final int grey_5 = R.color.grey_5;
        public static final int text_color_blue_selector = R.color.text_color_blue_selector;
    }

    public static final class Drawable {
        public static final int ic_backups = R.drawable.ic_backups;
    }

    public static final class DrawableIds {
        public static final int but_select_blue_bg = R.drawable.but_select_blue_bg;
        public static final int ic_type_app = R.drawable.ic_type_app;
        public static final int ic_type_image = R.drawable.ic_type_image;
        public static final int ic_type_music = R.drawable.ic_type_music;
        public static final int ic_type_video = R.drawable.ic_type_video;
        public static final int ico_checkbox_off = R.drawable.ico_checkbox_off;
        public static final int ico_checkbox_on = R.drawable.ico_checkbox_on;
        public static final int shape_grey_radius_done = R.drawable.shape_grey_radius_done;
        public static final int shape_grey_radius_no_select = R.drawable.shape_grey_radius_no_select;
        public static final int shape_popup_bg = R.drawable.shape_popup_bg;
        public static final int shape_popup_red_bg = R.drawable.shape_popup_red_bg;
    }

    public static final class Ids {
        public static final int backups_error_celan = R.id.backups_error_celan;
        public static final int backups_error_restart = R.id.backups_error_restart;
        public static final int backups_progressBar = R.id.backups_progressBar;
        public static final int but_backups_stop = R.id.but_backups_stop;
        public static final int but_item_backups_layout = R.id.but_item_backups_layout;
        public static final int but_popup_delete = R.id.but_popup_delete;
        public static final int but_popup_rename = R.id.but_popup_rename;
        public static final int but_recovery_done = R.id.but_recovery_done;
        public static final int but_start_backups = R.id.but_start_backups;
        public static final int dialog_recovery_hint = R.id.dialog_recovery_hint;
        public static final int dialog_recovery_ok = R.id.dialog_recovery_ok;
        public static final int dialog_recovery_rename_edit = R.id.dialog_recovery_rename_edit;
        public static final int dialog_recovery_rename_edit_close = R.id.dialog_recovery_rename_edit_close;
        public static final int dialog_recovery_rename_edit_error = R.id.dialog_recovery_rename_edit_error;
        public static final int dialog_recovery_rename_layout = R.id.dialog_recovery_rename_layout;
        public static final int dialog_recovery_rename_no = R.id.dialog_recovery_rename_no;
        public static final int dialog_recovery_rename_ok = R.id.dialog_recovery_rename_ok;
        public static final int dialog_recovery_rename_title = R.id.dialog_recovery_rename_title;
        public static final int dialog_recovery_stop_hint = R.id.dialog_recovery_stop_hint;
        public static final int dialog_recovery_stop_no = R.id.dialog_recovery_stop_no;
        public static final int dialog_recovery_stop_ok = R.id.dialog_recovery_stop_ok;
        public static final int dialog_recovery_stop_title = R.id.dialog_recovery_stop_title;
        public static final int item_backups_app_but_select = R.id.item_backups_app_but_select;
        public static final int item_backups_app_select_appIco = R.id.item_backups_app_select_appIco;
        public static final int item_backups_app_select_appName = R.id.item_backups_app_select_appName;
        public static final int item_backups_app_select_appSize = R.id.item_backups_app_select_appSize;
        public static final int item_backups_app_select_ico = R.id.item_backups_app_select_ico;
        public static final int item_backups_file_arrow = R.id.item_backups_file_arrow;
        public static final int item_backups_file_type_name = R.id.item_backups_file_type_name;
        public static final int item_backups_file_type_size = R.id.item_backups_file_type_size;
        public static final int item_backups_image_ico = R.id.item_backups_image_ico;
        public static final int item_backups_image_type_ico = R.id.item_backups_image_type_ico;
        public static final int item_backups_type_title = R.id.item_backups_type_title;
        public static final int item_recovery_main_body = R.id.item_recovery_main_body;
        public static final int item_recovery_main_size = R.id.item_recovery_main_size;
        public static final int item_recovery_main_title = R.id.item_recovery_main_title;
        public static final int item_recovery_select_ico = R.id.item_recovery_select_ico;
        public static final int item_recovery_select_image_type = R.id.item_recovery_select_image_type;
        public static final int item_recovery_select_size = R.id.item_recovery_select_size;
        public static final int item_recovery_select_title = R.id.item_recovery_select_title;
        public static final int line_view = R.id.line_view;
        public static final int recovery_but_start = R.id.recovery_but_start;
        public static final int recovery_listview = R.id.recovery_listview;
        public static final int recovery_listview_error = R.id.recovery_listview_error;
        public static final int recovery_progressBar = R.id.recovery_progressBar;
        public static final int recovery_select_data_listview = R.id.recovery_select_data_listview;
        public static final int recycler_backups_error = R.id.recycler_backups_error;
        public static final int recycler_backups_list = R.id.recycler_backups_list;
        public static final int recycler_backups_select_app_list = R.id.recycler_backups_select_app_list;
        public static final int title_back = R.id.title_back;
        public static final int title_name = R.id.title_name;
        public static final int title_select = R.id.title_select;
        public static final int tv_backups_txt_progressBar = R.id.tv_backups_txt_progressBar;
        public static final int tv_backups_txt_size = R.id.tv_backups_txt_size;
        public static final int tv_backups_txt_title_hint = R.id.tv_backups_txt_title_hint;
        public static final int tv_backups_txt_title_state = R.id.tv_backups_txt_title_state;
        public static final int tv_recovery_txt_progressBar = R.id.tv_recovery_txt_progressBar;
        public static final int tv_recovery_txt_size = R.id.tv_recovery_txt_size;
        public static final int tv_recovery_txt_title_hint = R.id.tv_recovery_txt_title_hint;
        public static final int tv_recovery_txt_title_state = R.id.tv_recovery_txt_title_state;
    }

    public static final class LayoutIds {
        public static final int recovery_activity_backups_error = R.layout.recovery_activity_backups_error;
        public static final int recovery_activity_backups_select = R.layout.recovery_activity_backups_select;
        public static final int recovery_activity_recovery = R.layout.recovery_activity_recovery;
        public static final int recovery_activity_recovery_data_select = R.layout.recovery_activity_recovery_data_select;
        public static final int recovery_activity_select_backups = R.layout.recovery_activity_select_backups;
        public static final int recovery_activity_start_backups = R.layout.recovery_activity_start_backups;
        public static final int recovery_activity_start_recovery = R.layout.recovery_activity_start_recovery;
        public static final int recovery_dialog_recovery_layout = R.layout.recovery_dialog_recovery_layout;
        public static final int recovery_dialog_recovery_rename_layout = R.layout.recovery_dialog_recovery_rename_layout;
        public static final int recovery_dialog_recovery_stop_layout = R.layout.recovery_dialog_recovery_stop_layout;
        public static final int recovery_item_backups_main_layout = R.layout.recovery_item_backups_main_layout;
        public static final int recovery_item_backups_select_app_layout = R.layout.recovery_item_backups_select_app_layout;
        public static final int recovery_item_recovery_main_layout = R.layout.recovery_item_recovery_main_layout;
        public static final int recovery_item_recovery_select_data_layout = R.layout.recovery_item_recovery_select_data_layout;
        public static final int recovery_popup_window_layout = R.layout.recovery_popup_window_layout;
    }

    public static final class StringIds {
        public static final int backups_but_17 = R.string.backups_but_17;
        public static final int backups_but_2 = R.string.backups_but_2;
        public static final int backups_but_20 = R.string.backups_but_20;
        public static final int backups_but_5 = R.string.backups_but_5;
        public static final int backups_but_7 = R.string.backups_but_7;
        public static final int backups_but_8 = R.string.backups_but_8;
        public static final int backups_but_9 = R.string.backups_but_9;
        public static final int backups_count_size = R.string.backups_count_size;
        public static final int backups_size_2 = R.string.backups_size_2;
        public static final int backups_size_3 = R.string.backups_size_3;
        public static final int backups_size_4 = R.string.backups_size_4;
        public static final int backups_size_5 = R.string.backups_size_5;
        public static final int backups_size_6 = R.string.backups_size_6;
        public static final int backups_size_7 = R.string.backups_size_7;
        public static final int backups_state_1 = R.string.backups_state_1;
        public static final int backups_state_2 = R.string.backups_state_2;
        public static final int backups_state_3 = R.string.backups_state_3;
        public static final int backups_state_4 = R.string.backups_state_4;
        public static final int backups_state_5 = R.string.backups_state_5;
        public static final int backups_state_6 = R.string.backups_state_6;
        public static final int backups_state_7 = R.string.backups_state_7;
        public static final int backups_state_8 = R.string.backups_state_8;
        public static final int backups_title_1 = R.string.backups_title_1;
        public static final int backups_title_2 = R.string.backups_title_2;
        public static final int backups_type_1 = R.string.backups_type_1;
        public static final int backups_type_2 = R.string.backups_type_2;
        public static final int backups_type_3 = R.string.backups_type_3;
        public static final int backups_type_4 = R.string.backups_type_4;
        public static final int but_new_backups = R.string.but_new_backups;
        public static final int but_recovery = R.string.but_recovery;
        public static final int popup_window_4 = R.string.popup_window_4;
        public static final int popup_window_5 = R.string.popup_window_5;
        public static final int popup_window_6 = R.string.popup_window_6;
        public static final int popup_window_7 = R.string.popup_window_7;
        public static final int recovery_dialog_1 = R.string.recovery_dialog_1;
        public static final int recovery_dialog_2 = R.string.recovery_dialog_2;
        public static final int recovery_dialog_3 = R.string.recovery_dialog_3;
        public static final int recovery_state_1 = R.string.recovery_state_1;
        public static final int recovery_state_2 = R.string.recovery_state_2;
        public static final int recovery_state_3 = R.string.recovery_state_3;
        public static final int recovery_state_4 = R.string.recovery_state_4;
        public static final int recovery_state_5 = R.string.recovery_state_5;
        public static final int recovery_state_6 = R.string.recovery_state_6;
        public static final int recovery_state_7 = R.string.recovery_state_7;
        public static final int recovery_state_8 = R.string.recovery_state_8;
        public static final int toast_1 = R.string.toast_1;
        public static final int toast_3 = R.string.toast_3;
    }

    public static final class Styles {
        public static final int RecoveryAppTheme = R.style.RecoveryAppTheme;
        public static final int my_common_dialog_custom = R.style.my_common_dialog_custom;
    }
}
