/*
 * Bottom-anchored reply composer: a full-screen transparent dialog with a text field, a length
 * counter against 100, an emoji grid, an attached-image strip and a post button. The keyboard and
 * the emoji grid take turns. Focusing or tapping the field shows the keyboard and hides the grid,
 * and the emoji button hides the keyboard before it shows the grid. A global-layout listener also
 * hides the grid when the root shrinks enough to mean the keyboard is up. Picking images and
 * sending go to a ReplyListener, which reads the text and images back through getContent and
 * getImages.
 */
package com.galtator.pro.modules.bbs2.detail;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.luck.picture.lib.entity.LocalMedia;
import com.galtator.ggp.R;
import com.galtator.pro.modules.widget.ReplyImgView;
import com.galtator.utillibrary.DisplayUtils;

import java.util.ArrayList;

/**
 * 回复 & 回复图片 相关 Dialog
 */
public class ReplyDialog extends Dialog {
    Context context;
    View rootView;
    EditText contentEdit;
    ImageView zoomButton;
    View divider;
    GridView emojiGrid;
    View emojiButton;
    View imageButton;
    TextView sizeText;
    TextView postButton;
    ReplyImgView imageList;
    /**
     * Screen height read once at construction; the layout listener measures the root's shrinkage
     * against it.
     */
    int screenHeight;
    View rootLayout;
    /**
     * Receives the pick-image and send taps; while it is null, those buttons do nothing.
     */
    ReplyListener listener;

    public ReplyDialog(@NonNull Context context) {
        super(context);
        this.context = context;
        screenHeight = DisplayUtils.getScreenHeight(this.context);

        rootView = View.inflate(context, R.layout.reply_layout, null);
        this.setContentView(rootView);

        // Clears the decor padding and background and stretches the window to MATCH_PARENT both
        // ways, so the inflated layout alone decides what is drawn; the keyboard is asked to show
        // whenever the window gets input focus.
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setBackgroundDrawableResource(android.R.color.transparent);

        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

        window.setAttributes(lp);

        this.setCancelable(true);

        contentEdit = rootView.findViewById(R.id.et);
        zoomButton = rootView.findViewById(R.id.iv_zoom);
        emojiButton = rootView.findViewById(R.id.iv_em);
        imageButton = rootView.findViewById(R.id.iv_img);
        postButton = rootView.findViewById(R.id.tv_post);
        emojiGrid = rootView.findViewById(R.id.gv_emoj);
        divider = rootView.findViewById(R.id.v_line);
        imageList = rootView.findViewById(R.id.riv);
        sizeText = rootView.findViewById(R.id.tv_size);

        // Ways to close: this cancel icon, a tap on the divider below, and the back key, since the
        // dialog is cancelable.
        rootView.findViewById(R.id.iv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });


        rootLayout = rootView.findViewById(R.id.ll_root);

        // Fires on every layout pass; prevRootHeight (0 before the first pass) makes it act only
        // when the root's height changes. Example: screen 2000 px, root 1400 px gives 600 > 500,
        // so the keyboard counts as up and the grid is hidden; a root of 1800 px gives 200, and
        // the grid is left alone.
        rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int myHeight = rootLayout.getMeasuredHeight();

                if (myHeight == prevRootHeight)
                    return;

                // 根布局高度明显变小说明软键盘已弹出，收起表情面板
                if (screenHeight - myHeight > screenHeight / 4) {

                    emojiGrid.setVisibility(View.GONE);
                }

                prevRootHeight = myHeight;
            }
        });


        divider.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Only recolours and rewrites the counter; text past 100 characters is still accepted.
        // Example: 101 characters shows "101/100" in red, 100 shows "100/100" in grey.
        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 100) {
                    sizeText.setTextColor(Color.RED);
                } else {
                    sizeText.setTextColor(Color.parseColor("#C8C9CC"));
                }
                sizeText.setText(s.length() + "/100");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Clicks handle taps while the field already has focus; the focus listener below handles
        // the tap that first gives it focus.
        contentEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showKeyboard(v);
                emojiGrid.setVisibility(View.GONE);
            }
        });


        contentEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    showKeyboard(v);
                    emojiGrid.setVisibility(View.GONE);
                }
            }
        });

        // Offers 78 cells (5 × 15 + 3); cell n shows the single character at code point 0x1F601 +
        // n, so positions 0 to 77 cover 0x1F601 to 0x1F64E. Each getView call builds a new
        // TextView without reusing convertView.
        emojiGrid.setAdapter(new BaseAdapter() {
            @Override
            public Object getItem(int position) {
                return getEmoji(position);
            }

            @Override
            public int getCount() {
                return 5 * 15 + 3;
            }

            public String getEmoji(int index) {
                String e = new String(Character.toChars(0x1F601 + index));
                return e;
            }


            // Every item reports id 0; the click listener works from the position instead.
            @Override
            public long getItemId(int position) {
                return 0;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView content = new TextView(context);
                content.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                content.setBackgroundResource(R.color.white);
                content.setTextColor(Color.BLACK);
                content.setGravity(Gravity.CENTER);

                String str = getEmoji(position);

                content.setTextSize(25);
                content.setText(str);

                return content;
            }
        });

        // Builds the same character from the position as the adapter does and puts it in place of
        // the selection, or at the cursor when nothing is selected. A backward selection has its
        // end before its start, so the two are swapped first to give replace an ordered range.
        emojiGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                String str = new String(Character.toChars(0x1F601 + position));

                Editable editable = contentEdit.getText();
                int start = Selection.getSelectionStart(editable);
                int end = Selection.getSelectionEnd(editable);

                if (end < start) {
                    int tmpA = end;
                    end = start;
                    start = tmpA;
                }

                editable.replace(start, end, str);
            }
        });

        // Only toggles the divider's visibility; that view is also the one whose tap dismisses the
        // dialog.
        zoomButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (divider.getVisibility() == View.VISIBLE) {
                    divider.setVisibility(View.GONE);
                } else {
                    divider.setVisibility(View.VISIBLE);
                }
            }
        });


        // A tap while the grid shows just hides it. Otherwise the keyboard is hidden first and the
        // grid appears 100 ms later, so the two are not shown in the same step.
        emojiButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (emojiGrid.getVisibility() == View.VISIBLE) {
                    emojiGrid.setVisibility(View.GONE);
                } else {
                    hideKeyboard(contentEdit);

                    contentEdit.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            emojiGrid.setVisibility(View.VISIBLE);
                        }
                    }, 100);
                }
            }
        });

        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 弹出图片选择器
                if (listener != null) {
                    listener.onPickImage();
                }
            }
        });


        // Passes this dialog to the listener, which reads the content back; the dialog stays open
        // unless the listener dismisses it.
        postButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSend(ReplyDialog.this);
                }
            }
        });
    }

    /**
     * Root height at the last layout pass that changed it; it starts at 0.
     */
    int prevRootHeight;

    public String getContent() {
        return contentEdit.getText().toString();
    }

    /**
     * Returns the list the image strip holds, including items added through addImage.
     */
    public ArrayList<LocalMedia> getImages() {
        return imageList.getMediaList();
    }

    public void setListener(ReplyListener replyListener) {
        this.listener = replyListener;
    }

    public void addImage(LocalMedia local) {
        imageList.addImage(local);
    }

    /**
     * Focus comes before the show request because the input method is shown for the focused view;
     * if the service is unavailable, neither happens.
     */
    public static void showKeyboard(View v) {
        InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

        if (imm != null) {
            v.requestFocus();
            imm.showSoftInput(v, 0);
        }
    }

    /**
     * Uses the view's window token, so the keyboard closes for that window whichever view holds
     * focus.
     */
    public static void hideKeyboard(View v) {
        InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    /**
     * Each opening hides the grid, focuses the field and raises the keyboard, so a reopened dialog
     * starts in text mode whatever state it was dismissed in.
     */
    @Override
    public void show() {
        super.show();
        emojiGrid.setVisibility(View.GONE);
        contentEdit.requestFocus();
        showKeyboard(contentEdit);
    }

    /**
     * onSend gets the dialog itself so the caller can read and dismiss it; onPickImage leaves the
     * caller to return picks through addImage.
     */
    interface ReplyListener {
        void onSend(ReplyDialog dialog);

        void onPickImage();
    }
}
