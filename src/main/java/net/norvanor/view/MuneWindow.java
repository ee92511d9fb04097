/*
 * A full-screen drop-down popup lists MuneBean entries and writes the picked entry back into a
 * caller's TextView. Call setMune before show or dismiss, since both redraw the arrow on the
 * stored TextView. Picking an item marks it in the adapter, copies its name into the TextView,
 * colors it and stores the position as its tag. It then closes the popup and reports the TextView
 * id to the MuneListener.
 */
package net.norvanor.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.longtu.base.view.ScrollListView;
import com.norvanor.word.activity.R;

import java.util.List;

import net.norvanor.adapter.MuneAdapter;
import net.norvanor.bean.MuneBean;
import net.norvanor.listener.MuneListener;

public class MuneWindow extends PopupWindow implements android.widget.AdapterView.OnItemClickListener
{
    private Context context;
    private ScrollListView lvMune;
    private MuneAdapter muneAdapter;
    private List<MuneBean> listMunes;
    private TextView tv;

    public MuneWindow(Context context)
    {
        this.context = context;
        View moreView = LayoutInflater.from(context).inflate(R.layout.mune_window, null, false);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setContentView(moreView);
        // Touches that reach the root view close the popup. Returning false leaves the event
        // unconsumed.
        moreView.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                MuneWindow.this.dismiss();
                return false;
            }
        });
        lvMune = (ScrollListView) moreView.findViewById(R.id.lvMune);
        lvMune.setOnItemClickListener(this);
    }

    @Override
    public void dismiss()
    {
        setArrow(tv, R.drawable.icon_next_down);
        super.dismiss();
    }

    public void setMune(List<MuneBean> listMune, TextView tv)
    {
        // index of the first chosen item, or the list size when none is chosen
        int cur = listMune.size();
        this.listMunes = listMune;
        this.tv = tv;
        // Stops at the first chosen entry, so flags false, true, true give the adapter 1. With
        // none chosen it gets the list size, which matches no row position.
        for (int i = 0; i < listMune.size(); i++)
        {
            if (listMune.get(i).choosebool)
            {
                cur = i;
                break;
            }
        }
        muneAdapter = new MuneAdapter(listMune, context, cur);
        lvMune.setAdapter(muneAdapter);

    }

    public void show(View view)
    {
        // The up arrow marks the list as open; dismiss swaps it back to the down arrow.
        setArrow(tv, R.drawable.icon_next_up);
        showAsDropDown(view);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        muneAdapter.setCur(position);
        tv.setText(listMunes.get(position).name);
        tv.setTextColor(context.getResources().getColor(net.norvanor.lib.R.color.tarred));
        // Stores the chosen index on the TextView itself, since dataBack passes only the view id.
        tv.setTag(position);
        dismiss();
        if (munelistener != null)
        {
            // Runs after dismiss, so the arrow already points down when the listener is called.
            munelistener.dataBack(tv.getId());
        }
    }

    private void setArrow(TextView tv, int resid)
    {
        Drawable img = context.getResources().getDrawable(resid);
        // setCompoundDrawables draws nothing without explicit bounds, so the drawable's minimum
        // size is used.
        img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
        tv.setCompoundDrawables(null, null, img, null);
    }

    private MuneListener munelistener;

    public void setMuneListener(MuneListener munelistener)
    {
        this.munelistener = munelistener;
    }
}
