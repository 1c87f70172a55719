/*
 * Single-line text field that shows a tinted clear icon on its right while it has focus and holds
 * text, and empties itself when that icon is tapped. The view registers itself as its own touch
 * and focus listener through super. The public setters are overridden to store outside listeners,
 * which are called after the view's own handling. Text changes and focus changes both decide the
 * icon's visibility, and Done or Enter hides the keyboard and drops focus.
 */
package com.zenberel.evalvecontrol.ui.common.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.DragEvent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.zenberel.evalvecontrol.R;

public class ClearableEditText extends AppCompatEditText implements TextWatcher, View.OnFocusChangeListener, View.OnTouchListener {
    /**
     * Shared by drawing and by the tap test in onTouch, which reads the icon's visible flag to
     * decide whether a tap clears the text.
     */
    private Drawable icon;

    private View.OnFocusChangeListener focusChangeListener;
    private View.OnTouchListener touchListener;

    public ClearableEditText(final Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        icon = DrawableCompat.wrap(ContextCompat.getDrawable(context, R.drawable.ic_clear_black_24dp));
        DrawableCompat.setTint(icon, getCurrentHintTextColor());
        // Both bounds use the intrinsic height, so the icon is drawn square.
        icon.setBounds(0, 0, icon.getIntrinsicHeight(), icon.getIntrinsicHeight());
        setClearIconVisible(false);

        super.setOnTouchListener(this);
        super.setOnFocusChangeListener(this);
        super.setSingleLine(true);
        super.setMaxLines(1);
        super.setInputType(InputType.TYPE_CLASS_TEXT);
        addTextChangedListener(this);

        final Context activityContext = context;
        setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, final int actionId, KeyEvent event) {
                boolean handled = false;
                // IME_NULL is the action reported for the Enter key, so Enter is treated the same
                // as Done.
                if (EditorInfo.IME_ACTION_DONE == actionId || actionId == EditorInfo.IME_NULL) {
                    // Hide the keyboard.
                    InputMethodManager mgr = (InputMethodManager)activityContext
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    mgr.hideSoftInputFromWindow(ClearableEditText.this.getWindowToken(), 0);

                    // Clear focus.
                    ClearableEditText.this.clearFocus();

                    handled = true;
                }
                return handled;
            }
        });

        setImeOptions(EditorInfo.IME_ACTION_DONE);

        // Returning true for every drag event keeps it from reaching TextView's own drag handling,
        // so dropped content is not inserted.
        this.setOnDragListener(new OnDragListener() {
            @Override
            public boolean onDrag(View v, DragEvent event) {
                return true;
            }
        });
    }

    private void setClearIconVisible(boolean visible) {
        icon.setVisible(visible, false);
        final Drawable[] compoundDrawables = getCompoundDrawables();
        // Only the right slot is replaced; the other three compound drawables are kept as they
        // are.
        setCompoundDrawables(compoundDrawables[0], compoundDrawables[1], visible ? icon : null, compoundDrawables[3]);
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        // Text set while unfocused leaves the icon hidden; it appears on the next focus gain if
        // there is text.
        if (isFocused()) {
            setClearIconVisible(s.length() > 0);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            setClearIconVisible(getText().length() > 0);
        } else {
            setClearIconVisible(false);
        }

        if (focusChangeListener != null) {
            focusChangeListener.onFocusChange(view, hasFocus);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        // icon is null until initView runs, so a call made before then only reaches super.
        if (!enabled && icon != null) {
            setClearIconVisible(false);
        }
        super.setEnabled(enabled);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int x = (int)event.getX();
        // The hit zone is one icon width inside the right padding: with width 300, right padding 8
        // and icon width 24, any x above 268 hits the icon.
        if (icon.isVisible() && x > getWidth() - getPaddingRight() - icon.getIntrinsicWidth()) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                setText("");
            }
            // Every action in the zone is consumed, not only the release, so the press never
            // reaches the normal text handling.
            return true;
        }

        // Outside the zone the stored listener decides; with none set, returning false lets the
        // field handle the touch normally.
        return touchListener != null && touchListener.onTouch(v, event);
    }

    @Override
    public void setOnFocusChangeListener(View.OnFocusChangeListener focusChangeListener) {
        this.focusChangeListener = focusChangeListener;
    }

    @Override
    public void setOnTouchListener(View.OnTouchListener onTouchListener) {
        this.touchListener = onTouchListener;
    }
}
