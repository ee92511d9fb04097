/*
 * Abstract FrameLayout base for adapter-backed lists that lay out their own children. Subclasses
 * implement setAdapter and call performItemClick with the clicked view, its list position and its
 * id. This class then plays the click sound and hands them to the one OnItemClickListener.
 */
package net.norvanor.view.core;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SoundEffectConstants;
import android.view.View;
import android.widget.Adapter;
import android.widget.FrameLayout;

/**
 * 说明：瀑布流列表的基类。子类负责摆放adapter的条目，点击条目时调用performItemClick，
 * 由这里把位置交给OnItemClickListener。
 */
public abstract class PLA_AdapterView<T extends Adapter> extends FrameLayout
{
    private OnItemClickListener onItemClickListener;

    public PLA_AdapterView(Context context)
    {
        super(context);
    }

    public PLA_AdapterView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public abstract void setAdapter(T adapter);

    public void setOnItemClickListener(OnItemClickListener listener)
    {
        onItemClickListener = listener;
    }

    /**
     * Hands a click on the view at position to the listener; false when none is set.
     */
    public boolean performItemClick(View view, int position, long id)
    {
        // With no listener the click makes no sound and returns false, so callers can tell it went
        // unhandled.
        if (onItemClickListener == null)
        {
            return false;
        }
        playSoundEffect(SoundEffectConstants.CLICK);
        onItemClickListener.onItemClick(this, view, position, id);
        return true;
    }

    /**
     * 条目点击监听
     */
    public interface OnItemClickListener
    {
        void onItemClick(PLA_AdapterView<?> parent, View view, int position, long id);
    }
}
