/*
 * Runs an EditText that shows a clear icon in the right compound-drawable slot only while the
 * field is focused and holds text. A tap near the right edge on a focused field empties it. Every
 * constructor runs initAttributes, which loads and sizes the icon, adds a text watcher and
 * registers the field as its own focus listener. Both the watcher and onFocusChange call
 * updateClearIcon, so the icon follows the text and focus state. Both then forward the change to
 * an optional SearchListener.
 */
package com.kk.movie.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;

import com.kk.movie.R;

public class CustomEditText extends AppCompatEditText
        implements View.OnFocusChangeListener {
    public static final int clearIconRes = R.drawable.browser_close;
    public final float touchAreaScale = 1.5f;
    public boolean focused = false;
    public Drawable clearIcon;

    public boolean canClick=false;

    public SearchListener searchListener;

    public CustomEditText(Context context) {
        super(context);
        initAttributes(context, null);
    }

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public CustomEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        TypedArray arr =
                context.obtainStyledAttributes(attrs, R.styleable.CustomEditText);
        // When the clearIcon attribute is unset, the browser_close drawable is used.
        int clearIconResId = arr.getResourceId(R.styleable.CustomEditText_clearIcon, clearIconRes);
        clearIcon = getResources().getDrawable(clearIconResId);
        // setCompoundDrawables draws a drawable at its current bounds, so without these bounds the
        // icon would have zero size.
        clearIcon.setBounds(
                0,
                0,
                getResources().getDimensionPixelSize(R.dimen.icon_width_height),
                getResources().getDimensionPixelSize(R.dimen.icon_width_height));
        // focused is still false on this first call, so it empties the right slot, including any
        // right drawable set in layout XML.
        updateClearIcon();
        arr.recycle();

        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // This also runs after the setText("") in onTouchEvent, so clearing hides the icon
                // and sends "" to the listener.
                updateClearIcon();
                if (searchListener != null) {
                    searchListener.onTextChanged(s.toString());
                }
            }
        });
        setOnFocusChangeListener(this);
    }

    public void updateClearIcon() {
        // The array holds left, top, right and bottom, so indices 0, 1 and 3 keep the other
        // drawables unchanged.
        Drawable[] compoundDrawables = getCompoundDrawables();
        // The clear icon shows only on a focused field with text; otherwise the right drawable is
        // removed.
        if (this.length() > 0 && focused) {
            setCompoundDrawables(compoundDrawables[0], compoundDrawables[1], clearIcon,
                    compoundDrawables[3]);
        } else {
            setCompoundDrawables(compoundDrawables[0], compoundDrawables[1], null,
                    compoundDrawables[3]);
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        focused = hasFocus;
        updateClearIcon();
        if (searchListener != null) {
            searchListener.onFocusChanged(focused);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            int eventStartX = (int) event.getX();
            // For example, with width 400 and compound padding right 60, the threshold is 400 - 90
            // = 310, so x from 310 up counts as a hit. The upper bound of 600 holds for any touch
            // inside the view. The test checks focus but not the text length.
            if (eventStartX >= (this.getWidth() - this.getCompoundPaddingRight() * touchAreaScale)
                    && eventStartX < (this.getWidth() * touchAreaScale)
                    && focused) {
                this.setText("");
            }
        }
        // Returning false on ACTION_DOWN skips super, so the view does not take the gesture and
        // gets no later events from it. The clear-on-release branch and normal editing touches
        // then do not run.
        if (event.getAction() == MotionEvent.ACTION_DOWN && canClick) {
            return false;
        }
        return super.onTouchEvent(event);
    }

    public void setCanClick(boolean canClick) {
        this.canClick = canClick;
    }

    public void setSearchInterface(SearchListener searchInterface) {
        this.searchListener = searchInterface;
    }

    /**
     * Reads the field directly, so a null argument throws and an unset listener comes back as
     * null.
     */
    public static SearchListener getSearchListener(CustomEditText customEditText){
        return customEditText.searchListener;
    }

    public boolean isFocusSet() {
        return focused;
    }

    /**
     * onTextChanged gets the full text after each edit, and onFocusChanged runs after the icon has
     * been updated.
     */
    public interface SearchListener {
        void onTextChanged(String text);

        void onFocusChanged(boolean hasFocus);
    }
}
