/*
 * Builds an editor for a forum post as an ordered column of text editors and image frames inside
 * contentLayout. On start it reads a category id and an optional existing post from the intent. It
 * rebuilds the column either from that post's JSON content or from a draft file in the app data
 * directory, and asks the presenter for recommended titles. While editing, currentEdit (the target
 * for emoji, links and images, and the only editor carrying the counting watcher) and focusedEdit
 * (the editor re-focused on blank-area taps) track where input goes. Publishing flattens the
 * column with collectItems and hands it to the presenter; backing out of a new post that has text
 * offers to save it to the draft file.
 */
package com.galtator.pro.modules.post;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.galtator.commonuilibrary.LoadingOverlay;
import com.galtator.ggp.R;
import com.galtator.pro.MyApp;
import com.galtator.pro.modules.bbs.PostSoftInputFixer;
import com.galtator.pro.modules.mvp.AbsMvpActivity;
import com.galtator.pro.modules.mvp.BasePresenter;
import com.galtator.pro.modules.widget.MyEtImgFrame;
import com.galtator.pro.modules.widget.MyPostEdit;
import com.galtator.pro.modules.widget.NotifyDialog;
import com.galtator.utillibrary.JsonSerializer;
import com.galtator.utillibrary.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import unnamed.PostLinkSpan;
import unnamed.PostContract;
import unnamed.PostModel;
import unnamed.PostPresenter;
import com.google.gson.Gson;
import unnamed.GlideImageEngine;
import com.google.gson.reflect.TypeToken;
import unnamed.ItemCategory;
import unnamed.RichTextSpanData;
import unnamed.RichTextBlock;
import unnamed.ModuleViewUtils;
import unnamed.BbsPost;
import unnamed.RecommendedTitles;

public class PostSimpleActivity extends AbsMvpActivity implements View.OnClickListener, PostContract.PostView, TagSelectDialog.TagSelectListener, NotifyDialog.NotifyListener, View.OnLongClickListener {

    GridView   emojiGrid;
    View       dataView;
    TextView   tagView;
    TextView   rightButton;
    EditText   titleEdit;
    ImageView  imageButton;
    ImageView  emojiButton;
    MyPostEdit firstEdit;
    TextView   sizeText;
    View       bottomLine;
    Context    context;
    /**
     * Number of image frames in the column; incremented on restore and on each picked image,
     * decremented in removeImageFrame, and compared with the limit of 9 before opening the picker.
     */
    int imageCount = 0;

    /**
     * Last chosen tag already wrapped in brackets, kept so the next choice can find and replace
     * the same prefix at the start of the title.
     */
    String tagText;
    /**
     * Filled by validateTitle just before publishing, so it holds the title text as it was when
     * the publish button was pressed.
     */
    String title;
    /**
     * Starts as the intent extra, is replaced by the post's postType when editing, and is stored
     * with a saved draft.
     */
    int    catId;
    /**
     * Non-null means an existing post is being edited: publish goes to bindPost instead of
     * bindDraft, and the back key never offers the draft dialog.
     */
    BbsPost article;
    /**
     * Last total from updateTextCount; the publish handler rejects the post when it exceeds 1000.
     */
    int textCount;

    InsertUrlDialog linkDialog;
    NotifyDialog    saveDialog;
    TagSelectDialog tagDialog;

    /**
     * Rebuilt by every collectItems call; both back paths call collectItems before showing
     * saveDialog, so onOk writes a freshly collected list.
     */
    List<RichTextBlock>    viewItems;
    /**
     * Image span data in column order, rebuilt together with viewItems by collectItems and sent
     * alongside it on publish.
     */
    ArrayList<RichTextSpanData> images     = new ArrayList<>();
    RecommendedTitles      selectedTag;
    ContentTextWatcher     textWatcher;
    MyPostEdit             currentEdit;
    View                   contentArea;
    LinearLayout           contentLayout;
    /**
     * Editor that receives focus when the blank content area or bottom line is tapped, and whose
     * action menu opens on long press; addTextEdit points it at each new editor and
     * removeImageFrame can move it back.
     */
    MyPostEdit             focusedEdit;
    /**
     * Editor that currently has textWatcher attached, remembered so refreshTextWatcher can detach
     * the watcher before moving it.
     */
    MyPostEdit             watchedEdit;
    /**
     * Draft location, read when no post is being edited, written by onOk, and deleted on discard
     * or on successful publish.
     */
    File                   pageFile       = new File(MyApp.getContext()
                                                          .getApplicationInfo()
                                                          .dataDir, "/conf/page.json");
    LoadingOverlay         loadingOverlay;

    @Override
    public BasePresenter createPresenter() {
        return newPresenter();
    }

    @Override
    protected void initView(Bundle bundle) {
        // The layout must be set before bindViews looks up views, and bindViews must run before
        // restoreContent because restoring writes into those views.
        setContentView(R.layout.activity_edit);
        // If reading the extras throws, catId stays 0 and article stays null, so the draft file is
        // used instead of a post.
        try {
            catId = getIntent().getIntExtra("key.intent.cat.id", 0);
            article = (BbsPost) getIntent().getSerializableExtra("key.intent.article");
        } catch (Exception e) {
            e.printStackTrace();
        }
        context = this;
        bindViews();
        bindListeners();
        restoreContent();
        loadCategory();
        setTitle(getString(R.string.bbs_post));
    }

    /**
     * An edited post takes priority over any saved draft; the draft is only read when article is
     * null.
     */
    private void restoreContent() {
        if (article != null) {
            if (!TextUtils.isEmpty(article.getPostTitle())) {
                titleEdit.setText(article.getPostTitle());
            }
            ArrayList<RichTextBlock> jsonItems = null;
            try {
                // Malformed content leaves jsonItems null, and showItems then only refreshes the
                // length counter.
                jsonItems = new Gson().fromJson(article.postContent, new TypeToken<ArrayList<RichTextBlock>>() {}.getType());
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The post's own type overrides the category from the intent, and loadCategory runs
            // after this, so titles load for the post's type.
            catId = article.postType;
            showItems(jsonItems);
        } else {
            // When nothing is read from the draft file, the column keeps only the layout's first
            // editor.
            ItemCategory pageData = JsonSerializer.readObject(pageFile, ItemCategory.class);
            if (pageData != null) {
                if (!TextUtils.isEmpty(pageData.getTitle())) {
                    titleEdit.setText(pageData.getTitle());
                }
                showItems(pageData.getViewItems());
            }
        }
    }

    /**
     * Block type 1 is text and type 2 is images; span type 0 is plain text, 1 is a link and 2 is
     * an image. A text block at index 0 fills the layout's firstEdit; each later text block gets a
     * new editor from addTextEdit, which also makes it focusedEdit, so the writes below land in
     * that new editor. For example, blocks [text, image, text] become firstEdit, one image frame,
     * then a new editor. Image frames are always appended at the end of contentLayout.
     */
    public void showItems(List<RichTextBlock> items) {
        if (items != null && items.size() > 0) {
            for (int i = 0; i < items.size(); i++) {
                RichTextBlock it = items.get(i);
                // 第一个item 是文本项
                if (i == 0 && it.type == 1) {
                    if (it.spanDataList != null) {
                        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
                        for (RichTextSpanData spanData : it.spanDataList) {
                            // 普通文本
                            if (spanData.getType() == 0) {
                                spannableStringBuilder.append(spanData.getText());
                            }
                            // url 文本链接
                            else if (spanData.getType() == 1) {
                                spannableStringBuilder.append(new PostLinkSpan(spanData.getText(), spanData.getUrl()).buildSpannable());
                            }
                            // The text is set again after every span, so the editor ends up
                            // holding the full builder after the last span.
                            firstEdit.setText(spannableStringBuilder);
                        }
                    }
                    // 非第一个情况
                } else if (it.type == 1) { // 文本项
                    if (it.spanDataList != null) {
                        // 1个 item 对应 1 个新的 edit ;
                        addTextEdit(null, -1);
                        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
                        for (RichTextSpanData spanData : it.spanDataList) {
                            // 普通文本
                            if (spanData.getType() == 0) {
                                spannableStringBuilder.append(spanData.getText());
                            }
                            // url 文本链接
                            else if (spanData.getType() == 1) {
                                spannableStringBuilder.append(new PostLinkSpan(spanData.getText(), spanData.getUrl()).buildSpannable());
                            }
                            focusedEdit.setText(spannableStringBuilder);
                        }
                        focusedEdit.requestFocus();
                    }
                } else if (it.type == 2) { // 图片项
                    if (it.spanDataList != null) {
                        for (RichTextSpanData spanData : it.spanDataList) {
                            if (spanData.getType() == 2) {
                                MyEtImgFrame imgFrame = new MyEtImgFrame(context, this);
                                // An empty url makes the frame load from the stored local path
                                // with the saved width and height; otherwise it loads from the
                                // url.
                                if (TextUtils.isEmpty(spanData.getUrl())) {
                                    imgFrame.setImage(spanData.getWidth(), spanData.getHeight(), spanData.getLocalPath(), contentLayout);
                                } else {
                                    imgFrame.setImageUrl(spanData.getWidth(), spanData.getHeight(), spanData.getUrl(), contentLayout);
                                }
                                // 计数加1
                                imageCount++;
                                contentLayout.addView(imgFrame);
                            }
                        }
                    }
                }
            }
        }
        // Runs even when items is null or empty, so the counter always shows a current value such
        // as "0/1000".
        updateTextCount();
    }

    private void bindViews() {
        dataView = findViewById(R.id.rl_data_view);
        emojiGrid = findViewById(R.id.gv_emoj);

        contentArea = findViewById(R.id.rl_content);
        contentLayout = findViewById(R.id.ll_content);
        bottomLine = findViewById(R.id.v_line_b);

        tagView = findViewById(R.id.tv_tag);
        rightButton = findViewById(R.id.tv_right);
        titleEdit = findViewById(R.id.et_title);
        emojiButton = findViewById(R.id.iv_em);
        imageButton = findViewById(R.id.iv_img);
        firstEdit = findViewById(R.id.et1);
        sizeText = findViewById(R.id.tv_size);

        saveDialog = new NotifyDialog(this);
        saveDialog.setContent(getString(R.string.bbs_save_notify));
        saveDialog.setCancelText(getString(R.string.bbs_no_save));
        saveDialog.setOkText(getString(R.string.bbs_save));
        tagDialog = new TagSelectDialog(this);
        focusedEdit = firstEdit;
        currentEdit = firstEdit;
        refreshTextWatcher();
        firstEdit.requestFocus();
        PostSoftInputFixer.attach(this, dataView);
    }

    /**
     * For example, 1001 characters shows "1001/1000" in red; the same 1000 limit blocks publishing
     * in onClick.
     */
    private void updateTextCount() {
        textCount = countTextLength();
        if (textCount > 1000) {
            sizeText.setTextColor(Color.RED);
        } else {
            sizeText.setTextColor(Color.parseColor("#C8C9CC"));
        }
        sizeText.setText(textCount + "/1000");
    }

    /**
     * Only direct MyPostEdit children of contentLayout are summed, so the title and image frames
     * never count, and a link contributes the length of its visible text.
     */
    public int countTextLength() {
        int count = 0;
        for (int i = 0; i < contentLayout.getChildCount(); i++) {
            View item = contentLayout.getChildAt(i);
            if (item instanceof MyPostEdit) {
                String itemText = ((MyPostEdit) item).getText().toString();
                int itemLen = itemText.length();
                Logger.debugWithTag("edit", "iteml:" + itemLen);
                count += itemLen;
            }
        }
        return count;
    }

    /**
     * Moves the single watcher from the previously watched editor to currentEdit, so typing only
     * in the current editor refreshes the counter. Because countTextLength sums every editor, the
     * total stays correct. Call this after every change of currentEdit, as both focus listeners
     * do.
     */
    public void refreshTextWatcher() {
        if (textWatcher != null && watchedEdit != null) {
            watchedEdit.removeTextChangedListener(textWatcher);
        }
        textWatcher = null;
        textWatcher = new ContentTextWatcher();
        currentEdit.addTextChangedListener(textWatcher);
        watchedEdit = currentEdit;
    }

    private void bindListeners() {
        emojiButton.setOnClickListener(this);
        imageButton.setOnClickListener(this);
        tagView.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        saveDialog.setNotifyListener(this);
        tagDialog.setOnTagSelectedListener(this);
        bottomLine.setOnClickListener(this);
        contentArea.setOnClickListener(this);
        contentArea.setOnLongClickListener(this);
        bottomLine.setOnLongClickListener(this);
        findViewById(R.id.iv_link).setOnClickListener(this);

        // Gaining focus makes the editor the target for emoji, links and images and moves the
        // counting watcher onto it.
        firstEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    currentEdit = firstEdit;
                    refreshTextWatcher();
                }
            }
        });

        // emoji 绑定事件
        emojiGrid.setAdapter(new BaseAdapter() {
            @Override
            public Object getItem(int position) {
                return getEmoji(position);
            }

            @Override
            public int getCount() {
                return 78;
            }

            public String getEmoji(int position) {
                return new String(Character.toChars(0x1F601 + position));
            }

            @Override
            public long getItemId(int position) {
                // Every cell reports id 0; clicks are resolved by position instead.
                return 0;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView tv = new TextView(context);
                tv.setLayoutParams(new GridView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                tv.setBackgroundResource(R.color.white);
                tv.setTextColor(Color.BLACK);
                tv.setGravity(Gravity.CENTER);
                String emoji = new String(Character.toChars(0x1F601 + position));
                tv.setTextSize(25);
                tv.setText(emoji);
                return tv;
            }
        });
        emojiGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Uses the same formula as getView, so the inserted character matches the tapped
                // cell, and it goes into currentEdit at its cursor.
                String emoji = new String(Character.toChars(0x1F601 + position));
                currentEdit.insertText(emoji);
            }
        });
    }

    /**
     * The same 999 appears in handleFail, where failures carrying that request id show no toast.
     */
    private void loadCategory() {
        ((PostPresenter) presenter).loadRecommendedTitles(catId, 999);
    }

    @Override
    public void onOk(NotifyDialog dialog) {
        dialog.dismiss();
        // The saved title includes any bracketed tag prefix, and restoring sets it back into
        // titleEdit as is.
        ItemCategory pageData = new ItemCategory();
        pageData.cat_id = catId;
        pageData.title = titleEdit.getText().toString();
        pageData.viewItems = viewItems;
        // write cache
        JsonSerializer.writeJson(pageFile, pageData);
        finish();
    }

    @Override
    public void onCancel(NotifyDialog dialog) {
        dialog.dismiss();
        // Discarding deletes the draft, so the next new post starts empty.
        pageFile.delete();
        finish();

    }

    /**
     * The previous tag is replaced only if the title still starts with it. For example, with
     * tagText "【A】" and title "【A】hello", choosing B gives replaceLen 3 and the title becomes
     * "【B】hello". If the user edited the prefix away, replaceLen is 0 and the new tag is inserted
     * before the existing text.
     */
    @Override
    public void onTagSelected(TagSelectDialog dialog, String text) {
        dialog.dismiss();
        int replaceLen = 0;
        if (tagText != null) {
            try {
                if (titleEdit.getText()
                             .toString()
                             .startsWith(tagText)) {
                    replaceLen = tagText.length();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        tagText = text;
        tagText = "【" + tagText + "】";
        tagView.setBackgroundResource(R.drawable.bg_post_select);
        tagView.setTextColor(Color.parseColor("#47B2F8"));
        tagView.setText(tagText);
        titleEdit.getEditableText()
                 .replace(0, replaceLen, tagText);
    }

    @Override
    public void showRecommendedTitles(RecommendedTitles tagBBS) {
        // The dialog receives its data only when this response arrives; before that, tapping the
        // tag view shows the dialog without it.
        selectedTag = tagBBS;
        tagDialog.setData(selectedTag);
    }

    @Override
    public void onPublished() {
        // The draft is deleted first, so a new post started later does not restore content that
        // has already been published.
        pageFile.delete();
        if (loadingOverlay != null) {
            loadingOverlay.dismiss();
        }
        Toast.makeText(getContext(), R.string.bbs_post_success, Toast.LENGTH_SHORT)
             .show();
        // -1 is Activity.RESULT_OK, telling the caller the post was published.
        setResult(-1);
        finish();
    }

    public PostPresenter newPresenter() {
        return new PostPresenter(new PostModel(), this);
    }

    @Override
    protected void handleFail(final int respCode, final String respMsg, final long requestId) {
        // UI work is posted through handler; the overlay is dismissed for every failure, but the
        // toast is suppressed for request id 999.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (loadingOverlay != null) {
                    loadingOverlay.dismiss();
                }
                if (requestId != 999) {
                    Toast.makeText(getContext(), respMsg, Toast.LENGTH_SHORT)
                         .show();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_link:
                // 点击链接
                linkDialog = new InsertUrlDialog(this, new InsertUrlDialog.LinkListener() {
                    @Override
                    public void onLinkConfirmed(InsertUrlDialog dialog, String url) {
                        dialog.dismiss();
                        if (TextUtils.isEmpty(url)) {
                            return;
                        }
                        String trueLink = url;
                        if (!url.startsWith("http://") && !url.startsWith("https://")) {
                            trueLink = "http://" + url;
                        }
                        PostLinkSpan linkBuilder = new PostLinkSpan(url, trueLink);
                        // The link span goes into currentEdit, the editor that last gained focus.
                        currentEdit.insertText(linkBuilder.buildSpannable());
                    }
                });
                linkDialog.show();
                break;
            case R.id.iv_em:
                if (emojiGrid.getVisibility() == View.VISIBLE) {
                    hideEmojiPanel();
                } else {
                    showEmojiPanel();
                }
                break;
            case R.id.iv_img:
                // 图片个数计数保底
                if (imageCount < 0) {
                    imageCount = 0;
                }
                // 图片个数超限则提示返回
                if (imageCount >= 9) {
                    Toast.makeText(getContext(), R.string.bbs_post_notify7, Toast.LENGTH_SHORT)
                         .show();
                    break;
                }
                // 尽量保证最大9个图片的限额
                int totalMax = 9;
                // For example, with 6 images already in the column the picker allows at most 3
                // more.
                int max = totalMax - imageCount;
                // 跳转文件选择
                PictureSelector.create(this)
                       .openGallery(com.luck.picture.lib.config.PictureMimeType.ofImage())
                       .selectionMode(2)
                       .theme(R.style.picturewhitestyle)
                       .imageSpanCount(4)
                       .maxSelectNum(max)
                       .isCamera(true)
                       .previewImage(true)
                       .compressQuality(90)
                       .minimumCompressSize(2048)
                       .withAspectRatio(1, 1)
                       .compress(true)
                       .loadImageEngine(GlideImageEngine.create())
                       .forResult(188);
                break;
            // Checks run in order: title, then text content (images alone do not count), then the
            // 1000-character limit. Only after all three pass is the overlay shown and the request
            // sent. collectItems also refreshes viewItems and images just before they are sent.
            case R.id.tv_right:
                // 检验标题
                if (!validateTitle()) {
                    return;
                }
                if (!collectItems()) {
                    Toast.makeText(getContext(), R.string.bbs_post_notify3, Toast.LENGTH_SHORT)
                         .show();
                    return;
                }
                if (textCount > 1000) {
                    Toast.makeText(getContext(), R.string.bbs_post_notify8, Toast.LENGTH_SHORT)
                         .show();
                    return;
                }
                loadingOverlay = LoadingOverlay.attachToViewAlt(getWindow().getDecorView())
                                               .setMessage(getResources().getString(R.string.bbs_post_notify5));
                loadingOverlay.show();
                // 新发布
                if (article == null) {
                    ((PostPresenter) presenter).bindDraft(title, viewItems, images, catId);
                } else {
                    // 更新
                    ((PostPresenter) presenter).bindPost(article.getPostId(), title, viewItems, images, catId);
                }
                break;
            case R.id.tv_tag:
                tagDialog.show();
                break;
            case R.id.rl_content:
            case R.id.v_line_b:
                // Tapping empty space returns focus and the keyboard to focusedEdit and closes the
                // emoji grid.
                focusedEdit.requestFocus();
                showKeyboard(focusedEdit);
                hideEmojiPanel();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onLongClick(View v) {
        focusedEdit.showActionMenu();
        // Returning false leaves the long press unconsumed after the editor's action menu is
        // shown.
        return false;
    }

    /**
     * Walks contentLayout in order: each editor becomes a type 1 block with its span list, and
     * each image frame becomes a type 2 block holding one span that is also appended to images.
     * For example, [editor, frame, empty editor] gives three blocks and one image. The result is
     * true only when some editor returns a non-empty span list, so a column with images but no
     * text returns false.
     */
    private boolean collectItems() {
        // 控件个数
        boolean hasContent = false;
        int childCount = contentLayout.getChildCount();
        // 按顺序创建item
        viewItems = new ArrayList<RichTextBlock>();
        images = new ArrayList<RichTextSpanData>();
        for (int i = 0; i < childCount; i++) {
            View childAt = contentLayout.getChildAt(i);
            if (childAt instanceof MyPostEdit) { // MyPostEdit -> item有序填入
                MyPostEdit edit = (MyPostEdit) childAt;
                RichTextBlock editItem = new RichTextBlock();
                editItem.type = 1;
                editItem.spanDataList = edit.getSpanDataList();
                if (editItem.spanDataList != null && editItem.spanDataList.size() > 0) {
                    hasContent = true;
                }
                viewItems.add(editItem);
            } else if (childAt instanceof MyEtImgFrame) { // MyEtImgFrame-> item有序填入
                MyEtImgFrame frame = (MyEtImgFrame) childAt;
                RichTextSpanData spanData = frame.buildImageItem();
                ArrayList<RichTextSpanData> itemList = new ArrayList<RichTextSpanData>();
                itemList.add(spanData);
                RichTextBlock imgItem = new RichTextBlock();
                imgItem.type = 2;
                imgItem.spanDataList = itemList;
                viewItems.add(imgItem);
                // Inserting at images.size() appends, keeping images in the same order as their
                // blocks.
                images.add(images.size(), spanData);
            }
        }
        return hasContent;
    }

    /**
     * Stores the title field as a side effect; accepted lengths are 1 to 40 characters, counting
     * any bracketed tag prefix.
     */
    public boolean validateTitle() {
        title = titleEdit.getText()
                         .toString();
        if (TextUtils.isEmpty(title)) {
            Toast.makeText(getContext(), R.string.bbs_post_notify1, Toast.LENGTH_SHORT)
                 .show();
            return false;
        }
        if (title.length() > 40) {
            Toast.makeText(getContext(), R.string.bbs_post_notify2, Toast.LENGTH_SHORT)
                 .show();
            return false;
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled; a cancelled picker changes nothing.
        if (resultCode == -1) {
            switch (requestCode) {
                case 188:
                    // 图片选择结果回调
                    List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                    if (selectList != null && selectList.size() > 0) {
                        // Images are inserted one after another; once the new editor after a frame
                        // gains focus, its listener makes it currentEdit, so the next image lands
                        // after the previous one.
                        for (LocalMedia localMedia : selectList) {
                            addMediaItem(localMedia);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Splits currentEdit at its selection: the text before the selection stays, an image frame is
     * inserted right after the editor, and a new editor holding the text after the selection
     * follows the frame. For example, "abcdef" with the cursor at 3 becomes "abc", image, "def".
     * Any selected text between start and end is dropped.
     */
    public void addMediaItem(LocalMedia localMedia) {
        // 选中的index
        CharSequence leftPart = currentEdit.getText()
                                           .subSequence(0, currentEdit.getSelectionStart());
        CharSequence rightPart = currentEdit.getText()
                                            .subSequence(currentEdit.getSelectionEnd(), currentEdit.getText()
                                                                                            .length());
        // 内容整理
        currentEdit.getText()
                   .replace(0, currentEdit.getText()
                                          .length(), leftPart);
        imageCount++;
        // 增加图片控件
        MyEtImgFrame imageFrame = new MyEtImgFrame(context, this);
        imageFrame.setImage(localMedia, contentLayout);
        // If currentEdit is not a direct child, the index is -1, and both the frame and the new
        // editor are appended at the end.
        int frameIndex = contentLayout.indexOfChild(currentEdit);
        if (frameIndex >= 0) {
            contentLayout.addView(imageFrame, frameIndex + 1);
            addTextEdit(rightPart, frameIndex + 2);
        } else {
            contentLayout.addView(imageFrame);
            addTextEdit(rightPart, -1);
        }
        focusedEdit.requestFocus();
    }

    /**
     * An index of -1 appends; otherwise the editor is inserted at that position. A null rightPart
     * leaves the editor empty. The new editor becomes focusedEdit but is not focused here; callers
     * request focus themselves.
     */
    private void addTextEdit(CharSequence rightPart, int frameIndex) {
        final MyPostEdit addedEdit = new MyPostEdit(context);
        addedEdit.setBackgroundColor(Color.TRANSPARENT);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        addedEdit.setGravity(Gravity.LEFT | Gravity.TOP);
        addedEdit.setLayoutParams(params);
        addedEdit.setPadding(0, ModuleViewUtils.dp2px(this, 7), 0, ModuleViewUtils.dp2px(this, 7));
        addedEdit.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        // The same focus rule as firstEdit: gaining focus makes this editor currentEdit and moves
        // the counting watcher to it.
        addedEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    currentEdit = addedEdit;
                    refreshTextWatcher();
                }
            }
        });
        if (rightPart != null) {
            addedEdit.getText()
                     .replace(0, addedEdit.getText()
                                          .length(), rightPart);
        }
        focusedEdit = addedEdit;
        if (frameIndex >= 0) {
            contentLayout.addView(addedEdit, frameIndex);
        } else {
            contentLayout.addView(addedEdit);
        }
        updateTextCount();
    }

    /**
     * If the child after the frame is an empty editor, it is removed together with the frame, so
     * the editors on either side are not left split by an empty gap. getChildAt returns null for
     * out-of-range indexes, so a frame at either end simply finds no neighbour. A following editor
     * that still has text is kept.
     */
    public void removeImageFrame(MyEtImgFrame imageFrame) {
        imageCount--;
        int fIndex = contentLayout.indexOfChild(imageFrame);
        View afterFrame = contentLayout.getChildAt(fIndex + 1);
        View beforeFrame = contentLayout.getChildAt(fIndex - 1);
        if (afterFrame instanceof MyPostEdit) {
            String rightContent = ((MyPostEdit) afterFrame).getText()
                                                           .toString();
            if (TextUtils.isEmpty(rightContent)) {
                boolean isTail = false;
                int tIndex = contentLayout.getChildCount();
                // isTail means the empty edit was the last child. In that case, or when the empty
                // edit was the target, the previous edit becomes the target for later content taps.
                if (tIndex == (fIndex + 2)) {
                    isTail = true;
                }
                contentLayout.removeView(afterFrame);
                if (beforeFrame instanceof MyPostEdit) {
                    MyPostEdit beforeFrameEdit = (MyPostEdit) beforeFrame;
                    beforeFrameEdit.requestFocus();
                    // For example, children [editor, frame, empty editor] give a count of 3 equal
                    // to fIndex + 2, so isTail is true.
                    if (isTail || focusedEdit == afterFrame) {
                        setFocusedEdit(beforeFrameEdit);
                    }
                }
            }
        }
        contentLayout.removeView(imageFrame);
    }

    public void setFocusedEdit(MyPostEdit focusedEdit) {
        this.focusedEdit = focusedEdit;
    }

    /**
     * The keyboard hide request is sent first, and the grid is shown 100 ms later through a
     * runnable posted on currentEdit.
     */
    public void showEmojiPanel() {
        // 隐藏键盘
        hideKeyBoard(currentEdit);
        // 显示 emoji 弹窗
        currentEdit.postDelayed(new Runnable() {
            @Override
            public void run() {
                emojiGrid.setVisibility(View.VISIBLE);
            }
        }, 100);
    }

    @Override
    protected void onBackClick() {
        // Only a new post with text content prompts to save; an edited post, or one with only
        // images or nothing, leaves without saving.
        if (collectItems() && article == null) {
            saveDialog.show();
        } else {
            super.onBackClick();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Mirrors onBackClick for the hardware back key; returning true consumes the key so the
        // activity stays open behind the dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (collectItems() && article == null) {
                saveDialog.show();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    public void hideEmojiPanel() {
        emojiGrid.setVisibility(View.GONE);
    }

    //显示键盘
    public static void showKeyboard(View v) {
        InputMethodManager imman = (InputMethodManager) v.getContext()
                                                         .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (null != imman) {
            v.requestFocus();
            imman.showSoftInput(v, 0);
        }
    }

    //隐藏键盘
    public static void hideKeyBoard(View v) {
        InputMethodManager imman = (InputMethodManager) v.getContext()
                                                         .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (null != imman) {
            // Hiding needs only the window token, so it works whether or not the view has focus.
            imman.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    /**
     * Attached to one editor at a time by refreshTextWatcher; every change in that editor
     * recomputes the total across all editors.
     */
    class ContentTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            Logger.debugWithTag("edit", "onTextChanged");
            updateTextCount();
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }
}
