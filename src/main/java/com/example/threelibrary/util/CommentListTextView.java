/*
 * setData builds one SpannableStringBuilder. In it, every nickname, reply-to nickname and ": text"
 * segment carries its own Click span, which holds the row index and the CommentInfo.
 * LinkMovementMethod delivers span taps, and each one sets spanClicked before the view's
 * OnClickListener runs. That listener then clears the flag instead of reporting, so only taps
 * outside the spans reach onOtherClick. Each report goes through the same listener field, which
 * may be null; the reports are then dropped, but the flag is still kept in step.
 */
package com.example.threelibrary.util;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import java.util.List;

/**
 * The replies under a comment, one a line: "A: text", or "A 回复 B: text" for a reply to a reply.
 * Nicknames and texts are clickable and report to the onCommentListener; a tap elsewhere on the
 * view reports onOtherClick.
 */
public class CommentListTextView extends TextView {
    /**
     * Both nickname parts use this blue-grey. The comment part takes the view's text colour as it
     * is when setData runs.
     */
    private static final int NAME_COLOR = Color.parseColor("#4A6A9B");
    private onCommentListener listener;
    private boolean spanClicked;

    public CommentListTextView(Context context) {
        this(context, null);
    }

    public CommentListTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Without LinkMovementMethod the ClickableSpans get no taps. The transparent highlight
        // hides the background that a tapped span would otherwise show.
        setMovementMethod(LinkMovementMethod.getInstance());
        setHighlightColor(Color.TRANSPARENT);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A span's click runs first; the view's own click then only reports taps beside the spans.
                if (spanClicked) {
                    spanClicked = false;
                } else if (listener != null) {
                    listener.onOtherClick(v);
                }
            }
        });
    }

    public void setonCommentListener(onCommentListener listener) {
        this.listener = listener;
    }

    public void setData(List<CommentInfo> infos) {
        SpannableStringBuilder text = new SpannableStringBuilder();
        for (int i = 0; i < infos.size(); i++) {
            CommentInfo info = infos.get(i);
            // A newline goes only between rows, so n infos give n-1 line breaks and no trailing
            // one; an empty list sets empty text.
            if (i > 0) {
                text.append('\n');
            }
            append(text, info.getNickname(), new Click(i, info, Click.NICKNAME), NAME_COLOR);
            // A null or empty tonickname gives "A: text". Otherwise the row is "A 回复 B: text":
            // nickname "A", tonickname "B" and comment "hi" give spans over "A", "B" and ": hi",
            // with the literal " 回复 " left unspanned.
            if (info.getTonickname() != null && info.getTonickname().length() > 0) {
                text.append(" 回复 ");
                append(text, info.getTonickname(), new Click(i, info, Click.TO_NICKNAME), NAME_COLOR);
            }
            // The colour is copied now, so a later setTextColor does not recolour comment parts
            // until setData runs again.
            append(text, ": " + info.getComment(), new Click(i, info, Click.COMMENT), getCurrentTextColor());
        }
        setText(text);
    }

    private static void append(SpannableStringBuilder text, String part, Click click, int color) {
        // The span covers exactly the text just appended, from the old length to the new one.
        int start = text.length();
        text.append(part == null ? "" : part);
        click.color = color;
        text.setSpan(click, start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    private class Click extends ClickableSpan {
        static final int NICKNAME = 0, TO_NICKNAME = 1, COMMENT = 2;
        final int position;
        final CommentInfo info;
        final int part;
        int color;

        Click(int position, CommentInfo info, int part) {
            this.position = position;
            this.info = info;
            this.part = part;
        }

        @Override
        public void onClick(View widget) {
            // The flag is set even with no listener, so the view's own click that follows is still
            // swallowed.
            spanClicked = true;
            if (listener == null) {
                return;
            }
            if (part == NICKNAME) {
                listener.onNickNameClick(position, info);
            } else if (part == TO_NICKNAME) {
                listener.onToNickNameClick(position, info);
            } else {
                listener.onCommentItemClick(position, info);
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Paints each part in its stored colour with no underline, in place of ClickableSpan's
            // default link colour and underline.
            ds.setColor(color);
            ds.setUnderlineText(false);
        }
    }

    public interface onCommentListener {
        void onNickNameClick(int position, CommentInfo mInfo);

        void onToNickNameClick(int position, CommentInfo mInfo);

        void onCommentItemClick(int position, CommentInfo mInfo);

        void onOtherClick(View v);
    }

    public static class CommentInfo {
        private int ID;
        private String uuid;
        private String comment;
        private String nickname;
        private String tonickname;
        private String toUuid;

        public int getID() {
            return ID;
        }

        public CommentInfo setID(int ID) {
            this.ID = ID;
            return this;
        }

        public String getUuid() {
            return uuid;
        }

        public CommentInfo setUuid(String uuid) {
            this.uuid = uuid;
            return this;
        }

        public String getComment() {
            return comment;
        }

        public CommentInfo setComment(String comment) {
            this.comment = comment;
            return this;
        }

        public String getNickname() {
            return nickname;
        }

        public CommentInfo setNickname(String nickname) {
            this.nickname = nickname;
            return this;
        }

        public String getTonickname() {
            return tonickname;
        }

        public CommentInfo setTonickname(String tonickname) {
            this.tonickname = tonickname;
            return this;
        }

        public CommentInfo setToUuid(String toUuid) {
            this.toUuid = toUuid;
            return this;
        }
    }
}
