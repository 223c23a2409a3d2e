package com.galtator.filedialog;

/**
 * Resource ids of the file-transfer dialog, grouped the way its classes name them; each value is the
 * aapt-made R id of the same name.
 */
public final class ResourceIds {
    private ResourceIds() {
    }

    public static final class ColorRes {
        public static final int file_colorPrimary = R.color.file_colorPrimary;
        public static final int main_title = R.color.main_title;
        public static final int search_3 = R.color.search_3;
        public static final int file_colorPrimaryDark = R.color.file_colorPrimaryDark;
        public static final int search_2 = R.color.search_2;
    }

    public static final class DrawableIds {
        public static final int ic_apk = R.drawable.ic_apk;
        public static final int ic_dir = R.drawable.ic_dir;
        public static final int ic_image = R.drawable.ic_image;
        public static final int ic_music = R.drawable.ic_music;
        public static final int ic_other = R.drawable.ic_other;
        public static final int ic_txt = R.drawable.ic_txt;
        public static final int ic_video = R.drawable.ic_video;
        public static final int ic_zip = R.drawable.ic_zip;
    }

    public static final class DrawableIds2 {
        public static final int ic_select = R.drawable.ic_select;
        public static final int ic_select_no = R.drawable.ic_select_no;
        public static final int shape_record_item_body_title_bg = R.drawable.shape_record_item_body_title_bg;
    }

    public static final class IdRes {
        public static final int app_fragment_tab_title = R.id.app_fragment_tab_title;
        public static final int app_fragment_tab_title_body = R.id.app_fragment_tab_title_body;
        public static final int but_all_app = R.id.but_all_app;
        public static final int but_all_file = R.id.but_all_file;
        public static final int but_auto_install = R.id.but_auto_install;
        public static final int but_export = R.id.but_export;
        public static final int but_file_back = R.id.but_file_back;
        public static final int but_file_record = R.id.but_file_record;
        public static final int but_import = R.id.but_import;
        public static final int but_select_file_cancel = R.id.but_select_file_cancel;
        public static final int but_select_file_start = R.id.but_select_file_start;
        public static final int dialog_record_but_no = R.id.dialog_record_but_no;
        public static final int dialog_record_but_ok = R.id.dialog_record_but_ok;
        public static final int dialog_record_checkbox = R.id.dialog_record_checkbox;
        public static final int dialog_record_title = R.id.dialog_record_title;
        public static final int file_body_recycler = R.id.file_body_recycler;
        public static final int file_title_recycler = R.id.file_title_recycler;
        public static final int item_fragment_app_hint = R.id.item_fragment_app_hint;
        public static final int item_fragment_app_list = R.id.item_fragment_app_list;
        public static final int item_fragment_app_list_refresh = R.id.item_fragment_app_list_refresh;
        public static final int item_fragment_file_hint = R.id.item_fragment_file_hint;
        public static final int item_fragment_image_hint = R.id.item_fragment_image_hint;
        public static final int item_fragment_image_list = R.id.item_fragment_image_list;
        public static final int item_fragment_image_list_refresh = R.id.item_fragment_image_list_refresh;
        public static final int item_fragment_media_hint = R.id.item_fragment_media_hint;
        public static final int item_fragment_media_list = R.id.item_fragment_media_list;
        public static final int item_fragment_media_list_refresh = R.id.item_fragment_media_list_refresh;
        public static final int item_media_file_name = R.id.item_media_file_name;
        public static final int item_media_ico_select = R.id.item_media_ico_select;
        public static final int item_media_ico_type = R.id.item_media_ico_type;
        public static final int item_record_file_progress = R.id.item_record_file_progress;
        public static final int item_record_file_succeed = R.id.item_record_file_succeed;
        public static final int item_record_list_all_select = R.id.item_record_list_all_select;
        public static final int item_record_list_body_background = R.id.item_record_list_body_background;
        public static final int item_record_list_body_layout = R.id.item_record_list_body_layout;
        public static final int item_record_list_divider = R.id.item_record_list_divider;
        public static final int item_record_list_file_count = R.id.item_record_list_file_count;
        public static final int item_record_list_file_ico = R.id.item_record_list_file_ico;
        public static final int item_record_list_file_name = R.id.item_record_list_file_name;
        public static final int item_record_list_group_date = R.id.item_record_list_group_date;
        public static final int item_record_list_select = R.id.item_record_list_select;
        public static final int item_record_list_title_layout = R.id.item_record_list_title_layout;
        public static final int iv = R.id.iv;
        public static final int iv_tool_icon = R.id.iv_tool_icon;
        public static final int iv_tool_install = R.id.iv_tool_install;
        public static final int pb_download = R.id.pb_download;
        public static final int record_import_error = R.id.record_import_error;
        public static final int record_import_recycler = R.id.record_import_recycler;
        public static final int search_edit = R.id.search_edit;
        public static final int search_edit_body_clear = R.id.search_edit_body_clear;
        public static final int search_fileIcon = R.id.search_fileIcon;
        public static final int search_file_name = R.id.search_file_name;
        public static final int search_import_but = R.id.search_import_but;
        public static final int search_list = R.id.search_list;
        public static final int search_tv_hint = R.id.search_tv_hint;
        public static final int select_layout_but = R.id.select_layout_but;
        public static final int tv_content = R.id.tv_content;
        public static final int tv_download = R.id.tv_download;
        public static final int tv_title = R.id.tv_title;
        public static final int tx_tool_dl_count = R.id.tx_tool_dl_count;
        public static final int tx_tool_name = R.id.tx_tool_name;
        public static final int tx_tool_profile = R.id.tx_tool_profile;
        public static final int v_download_out = R.id.v_download_out;
        public static final int but_item_app = R.id.but_item_app;
        public static final int but_select_image = R.id.but_select_image;
        public static final int item_app_ico = R.id.item_app_ico;
        public static final int item_app_name = R.id.item_app_name;
        public static final int item_app_select = R.id.item_app_select;
        public static final int item_file_file_name = R.id.item_file_file_name;
        public static final int item_file_ico_select = R.id.item_file_ico_select;
        public static final int item_file_ico_type = R.id.item_file_ico_type;
        public static final int item_file_title_name = R.id.item_file_title_name;
        public static final int item_image = R.id.item_image;
        public static final int tag_second = R.id.tag_second;
    }

    public static final class LayoutIds {
        public static final int file_dialog_dialog_delete_record_layout = R.layout.file_dialog_dialog_delete_record_layout;
        public static final int file_dialog_fragment_item_app = R.layout.file_dialog_fragment_item_app;
        public static final int file_dialog_fragment_item_image = R.layout.file_dialog_fragment_item_image;
        public static final int file_dialog_fragment_item_media = R.layout.file_dialog_fragment_item_media;
        public static final int file_dialog_fragment_media = R.layout.file_dialog_fragment_media;
        public static final int file_dialog_fragment_my_import = R.layout.file_dialog_fragment_my_import;
        public static final int file_dialog_fragment_search = R.layout.file_dialog_fragment_search;
        public static final int file_dialog_item_media_layout = R.layout.file_dialog_item_media_layout;
        public static final int file_dialog_item_my_import_layout = R.layout.file_dialog_item_my_import_layout;
        public static final int file_dialog_item_search_layout = R.layout.file_dialog_item_search_layout;
        public static final int file_dialog_item_tool_app = R.layout.file_dialog_item_tool_app;
        public static final int file_dialog_main = R.layout.file_dialog_main;
        public static final int file_dialog_record_item_file_body_layout = R.layout.file_dialog_record_item_file_body_layout;
        public static final int file_dialog_item_app_layout = R.layout.file_dialog_item_app_layout;
        public static final int file_dialog_item_file_layout = R.layout.file_dialog_item_file_layout;
        public static final int file_dialog_item_file_name_layout = R.layout.file_dialog_item_file_name_layout;
        public static final int file_dialog_item_image_layout = R.layout.file_dialog_item_image_layout;
    }

    public static final class LayoutRes {
        public static final int file_dialog_fragment_file = R.layout.file_dialog_fragment_file;
    }

    public static final class StringRes {
        public static final int achieve_export = R.string.achieve_export;
        public static final int achieve_import = R.string.achieve_import;
        public static final int all_select_file = R.string.all_select_file;
        public static final int app_hint_2 = R.string.app_hint_2;
        public static final int app_hint_3 = R.string.app_hint_3;
        public static final int cancel_all_select_file = R.string.cancel_all_select_file;
        public static final int cause_2 = R.string.cause_2;
        public static final int data_load_txt = R.string.data_load_txt;
        public static final int defeated_export = R.string.defeated_export;
        public static final int defeated_import = R.string.defeated_import;
        public static final int delect_import = R.string.delect_import;
        public static final int delete_count_txt = R.string.delete_count_txt;
        public static final int execute_export = R.string.execute_export;
        public static final int execute_import = R.string.execute_import;
        public static final int export_count_txt = R.string.export_count_txt;
        public static final int export_txt = R.string.export_txt;
        public static final int file_count_txt = R.string.file_count_txt;
        public static final int image_hint_1 = R.string.image_hint_1;
        public static final int import_count_txt = R.string.import_count_txt;
        public static final int import_obb_file_dir = R.string.import_obb_file_dir;
        public static final int import_txt = R.string.import_txt;
        public static final int inside_storage = R.string.inside_storage;
        public static final int install_state_txt_achieve = R.string.install_state_txt_achieve;
        public static final int install_state_txt_defeated = R.string.install_state_txt_defeated;
        public static final int install_state_txt_execute = R.string.install_state_txt_execute;
        public static final int install_state_txt_install_full = R.string.install_state_txt_install_full;
        public static final int install_state_txt_stop_install = R.string.install_state_txt_stop_install;
        public static final int install_state_txt_waitInstall = R.string.install_state_txt_waitInstall;
        public static final int media_hint_1 = R.string.media_hint_1;
        public static final int media_hint_2 = R.string.media_hint_2;
        public static final int media_title_type_1 = R.string.media_title_type_1;
        public static final int media_title_type_2 = R.string.media_title_type_2;
        public static final int no_search_data = R.string.no_search_data;
        public static final int record_hint_1 = R.string.record_hint_1;
        public static final int record_title_2 = R.string.record_title_2;
        public static final int root_directory = R.string.root_directory;
        public static final int search_hint = R.string.search_hint;
        public static final int stop_export = R.string.stop_export;
        public static final int stop_import = R.string.stop_import;
        public static final int tool_dl_count_size = R.string.tool_dl_count_size;
        public static final int wait_export = R.string.wait_export;
        public static final int wait_import = R.string.wait_import;
        public static final int cause_4 = R.string.cause_4;
    }

    public static final class StyleRes {
        public static final int FileAppTheme = R.style.FileAppTheme;
        public static final int my_common_dialog_custom = R.style.my_common_dialog_custom;
    }

    public static final class StyleableRes {
        public static final int[] my_cornor_iv = R.styleable.my_cornor_iv;
        public static final int my_cornor_iv_scale = R.styleable.my_cornor_iv_scale;
    }

    public static final class id {
        public static final int app_fragment_tab_title = R.id.app_fragment_tab_title;
        public static final int but_all_app = R.id.but_all_app;
        public static final int but_select_file_cancel = R.id.but_select_file_cancel;
        public static final int but_select_file_start = R.id.but_select_file_start;
        public static final int image_fragment_tab_title_body = R.id.image_fragment_tab_title_body;
        public static final int select_layout_but = R.id.select_layout_but;
    }

    public static final class layout {
        public static final int file_dialog_fragment_image = R.layout.file_dialog_fragment_image;
    }

    public static final class string {
        public static final int all_select_file = R.string.all_select_file;
        public static final int cancel_all_select_file = R.string.cancel_all_select_file;
        public static final int data_load_txt = R.string.data_load_txt;
        public static final int image_title_type_1 = R.string.image_title_type_1;
    }
}
