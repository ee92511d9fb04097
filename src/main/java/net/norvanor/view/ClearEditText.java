/*
 * EditText that shows a clear icon as its right compound drawable whenever it holds text. A
 * TextWatcher toggles the icon after every edit, and onTouchEvent clears the text when a touch is
 * released over the icon's area. The left, top and bottom compound drawables from the layout are
 * always preserved.
 */
package net.norvanor.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.norvanor.word.activity.R;

/**
 * 说明：带清除按钮的输入框。有文字时右边显示清除图标（app:iconClear，默认ico_clear），点击图标清空文字。
 */
public class ClearEditText extends EditText
{
    private Drawable clearDrawable;

    public ClearEditText(Context context)
    {
        // Chains to the three-argument constructor, so setup always runs exactly once, whichever
        // constructor is used.
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs)
    {
        // Passes the platform editTextStyle so the view keeps the normal EditText look when no
        // style is given.
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ClearEditText);
        clearDrawable = a.getDrawable(R.styleable.ClearEditText_iconClear);
        // The TypedArray is recycled as soon as the drawable is read, before any further setup.
        a.recycle();
        if (clearDrawable == null)
        {
            // Falls back to ico_clear when the attribute is missing.
            clearDrawable = getResources().getDrawable(R.drawable.ico_clear);
        }
        // Bounds must be set because setCompoundDrawables draws drawables at their bounds; without
        // this the icon would be zero-sized and invisible.
        clearDrawable.setBounds(0, 0, clearDrawable.getIntrinsicWidth(), clearDrawable.getIntrinsicHeight());
        // Sets the initial state for text supplied in XML, since the watcher only reacts to later
        // edits.
        setClearIconVisible(length() > 0);
        addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
            }

            @Override
            public void afterTextChanged(Editable s)
            {
                // Runs after each change, so setText("") from the touch handler also hides the
                // icon.
                setClearIconVisible(s.length() > 0);
            }
        });
    }

    /**
     * The icon's area runs from getWidth() - getTotalPaddingRight() to getWidth() -
     * getPaddingRight(). For example, with a width of 400, padding of 16, a 48 px icon and no
     * drawable padding, a release at x between 336 and 384 clears the text. The slot at index 2 is
     * null when the field is empty, so no clearing happens then.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // 抬起的位置落在右侧图标上时清空
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
                && event.getX() >= getWidth() - getTotalPaddingRight()
                && event.getX() <= getWidth() - getPaddingRight())
        {
            setText("");
        }
        // Still passes the event to EditText, so focus, cursor placement and the keyboard work
        // normally even after clearing.
        return super.onTouchEvent(event);
    }

    private void setClearIconVisible(boolean visible)
    {
        Drawable[] drawables = getCompoundDrawables();
        // Rebuilds with the existing left, top and bottom drawables and swaps only the right one.
        setCompoundDrawables(drawables[0], drawables[1], visible ? clearDrawable : null, drawables[3]);
    }
}
