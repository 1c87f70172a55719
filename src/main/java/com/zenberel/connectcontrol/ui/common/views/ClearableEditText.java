/*
 * Single-line text field that shows a clear ("x") icon at its right edge while it has focus and
 * holds text, and empties itself when that icon is touched. The view registers itself as its own
 * touch, focus and text-change listener. For that reason setOnTouchListener and
 * setOnFocusChangeListener are overridden to only store the caller's listener, which runs after
 * the view's own handling. The icon drawable's visible flag is the state that onTouch reads, and
 * setClearIconVisible is the one place that changes it and swaps the right compound drawable.
 */
package com.zenberel.connectcontrol.ui.common.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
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

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.zenberel.connectcontrol.R;

public class ClearableEditText extends AppCompatEditText implements View.OnTouchListener, View.OnFocusChangeListener, TextWatcher {
    private Drawable mClearTextIcon;
    /**
     * Caller-supplied listener, asked only about touches outside the clear-icon zone.
     */
    private View.OnTouchListener mOnTouchListener;
    /**
     * Caller-supplied listener, invoked after the icon visibility has been updated for the focus
     * change.
     */
    private View.OnFocusChangeListener mOnFocusChangeListener;

    public ClearableEditText(Context context) {
        super(context);
        init(context);
    }

    public ClearableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context);
    }

    public ClearableEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init(context);
    }

    private void init(Context context) {
        Drawable crossIcon = ContextCompat.getDrawable(context, R.drawable.ic_clear_black_24dp);
        crossIcon = DrawableCompat.wrap(crossIcon);
        // Tinted with the hint colour. Bounds must be set explicitly because setCompoundDrawables
        // uses them as they are; both sides use the intrinsic height, giving a square icon.
        DrawableCompat.setTint(crossIcon, getCurrentHintTextColor());
        mClearTextIcon = crossIcon;
        mClearTextIcon.setBounds(0, 0, mClearTextIcon.getIntrinsicHeight(), mClearTextIcon.getIntrinsicHeight());

        // initially hide cross
        setClearIconVisible(false);

        // super is needed because this class's own setters only store an external listener and
        // would not install the view as its own listener.
        super.setOnTouchListener(this);
        super.setOnFocusChangeListener(this);
        super.setSingleLine(true);
        super.setMaxLines(1);
        super.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);

        addTextChangedListener(this);

        setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int keyCode, KeyEvent keyEvent) {
                // Done, or IME_NULL as sent for an Enter key, hides the soft keyboard and drops
                // focus, which hides the clear icon through onFocusChange; returning true marks
                // the action handled.
                if (EditorInfo.IME_ACTION_DONE == keyCode || keyCode == EditorInfo.IME_NULL) {
                    InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(ClearableEditText.this.getWindowToken(), 0);
                    clearFocus();
                    return true;
                }
                return false;
            }
        });

        setImeOptions(EditorInfo.IME_ACTION_DONE);

        setOnDragListener(new OnDragListener() {
            @Override
            public boolean onDrag(View view, DragEvent dragEvent) {
                // Returning true for every drag event means the listener consumes it, so the
                // view's default onDragEvent handling is not run.
                return true;
            }
        });
    }

    private void setClearIconVisible(boolean visible) {
        // onTouch tests this visible flag, so it must stay in step with whether the icon is
        // attached.
        mClearTextIcon.setVisible(visible, false);

        Drawable[] compoundDrawables = getCompoundDrawables();
        // Only the right slot (index 2) is replaced; left, top and bottom drawables set elsewhere
        // are kept.
        setCompoundDrawables(compoundDrawables[0], compoundDrawables[1], visible ? mClearTextIcon : null,
                compoundDrawables[3]);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        // An unfocused field never shows the icon, so text set from code while unfocused leaves it
        // hidden.
        if (isFocused()) {
            setClearIconVisible(s.length() > 0);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            setClearIconVisible(getText().length() > 0);
        } else {
            setClearIconVisible(false);
        }

        if (mOnFocusChangeListener != null) {
            mOnFocusChangeListener.onFocusChange(v, hasFocus);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Disabling hides the icon; enabling does not bring it back until the next focus or text
        // change.
        if (!enabled) {
            setClearIconVisible(enabled);
        }
        super.setEnabled(enabled);
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        int x = (int) motionEvent.getX();
        // The hit zone is an icon-wide strip left of the right padding: width 400, padding 16 and
        // icon 24 give x > 360. Every event in that zone is consumed, so down and move there do
        // not move the cursor. Only ACTION_UP clears the text, which in turn hides the icon
        // through onTextChanged while focused.
        if (mClearTextIcon.isVisible() && x > getWidth() - getPaddingRight() - mClearTextIcon.getIntrinsicWidth()) {
            if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                setText("");
            }
            return true;
        }

        // Returning false outside the zone lets EditText run its normal touch handling.
        if (mOnTouchListener != null && mOnTouchListener.onTouch(view, motionEvent)) {
            return true;
        }

        return false;
    }

    @Override
    public void setOnFocusChangeListener(OnFocusChangeListener l) {
        this.mOnFocusChangeListener = l;
    }

    @Override
    public void setOnTouchListener(OnTouchListener l) {
        this.mOnTouchListener = l;
    }
}
