/*
 * A Gallery in which one fling moves at most one item, replacing the default momentum scroll with
 * an immediate jump.
 */
package net.norvanor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Gallery;

/**
 * 说明：首页轮播图。一次滑动只翻一张。
 */
public class TopGallery extends Gallery
{
    public TopGallery(Context context)
    {
        super(context);
    }

    public TopGallery(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public TopGallery(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
    {
        // A fling moves one item: to the right the previous picture, to the left the next one.
        // setSelection snaps it into place without a fling animation.
        int next = getSelectedItemPosition() + (velocityX > 0 ? -1 : 1);
        // At the first or last item an outward fling changes nothing, yet true is still returned,
        // so the fling is consumed either way.
        if (next >= 0 && next < getCount())
        {
            setSelection(next);
        }
        return true;
    }
}
