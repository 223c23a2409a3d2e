package com.galtator.filedialog;

/**
 * Resource ids that the file-transfer dialog's adapters import by group; each value is the aapt-made
 * R id of the same name.
 */
public final class ReplyDialog {
    private ReplyDialog() {
    }

    public static final class ColorRes {
        public static final int file_colorPrimaryDark = R.color.file_colorPrimaryDark;
        public static final int main_title = R.color.main_title;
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
    }

    public static final class IdRes {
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
        public static final int file_dialog_item_app_layout = R.layout.file_dialog_item_app_layout;
        public static final int file_dialog_item_file_layout = R.layout.file_dialog_item_file_layout;
        public static final int file_dialog_item_file_name_layout = R.layout.file_dialog_item_file_name_layout;
        public static final int file_dialog_item_image_layout = R.layout.file_dialog_item_image_layout;
    }

    public static final class StringRes {
        public static final int cause_4 = R.string.cause_4;
    }
}
