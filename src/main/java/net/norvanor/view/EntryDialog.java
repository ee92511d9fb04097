/*
 * Asks for one piece of text in a dialog and returns it, tagged with a caller-chosen id, through
 * EntryListener. The caller sets the title, the editable state and the initial content, registers
 * a listener, then shows the dialog. OK with empty text shows a toast and keeps the dialog open.
 * OK with text calls the listener and then dismisses. Cancel only dismisses, without calling the
 * listener.
 */
package net.norvanor.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.longtu.base.util.StringUtils;
import com.longtu.base.util.ToastUtils;

import net.norvanor.lib.R;

public class EntryDialog extends Dialog implements android.view.View.OnClickListener
{
    private boolean enable = true;
    private TextView tvT;
    private EditText etContent;
    private Button btnCancal, btnOk;
    private int id;
    private Context context;

    public EntryDialog(Context context, int theme)
    {
        super(context, theme);
        this.context = context;
        LinearLayout mainlayout = new LinearLayout(context);
        mainlayout.setBackgroundColor(context.getResources().getColor(R.color.transparent));
        View view = LayoutInflater.from(context).inflate(com.norvanor.word.activity.R.layout.dialog_entry, null);
        tvT = (TextView) view.findViewById(com.norvanor.word.activity.R.id.tvT);
        etContent = (EditText) view.findViewById(com.norvanor.word.activity.R.id.etContent);
        btnCancal = (Button) view.findViewById(com.norvanor.word.activity.R.id.btnCancal);
        btnOk = (Button) view.findViewById(com.norvanor.word.activity.R.id.btnOk);
        mainlayout.addView(view);
        setContentView(mainlayout);
        this.setCanceledOnTouchOutside(false);
        btnCancal.setOnClickListener(this);
        btnOk.setOnClickListener(this);
    }

    public EntryDialog(Context context)
    {
        this(context, com.norvanor.word.activity.R.style.loadingDialog);
    }

    /**
     * Overloads Dialog.setTitle for String arguments. An empty title leaves the layout's title
     * text as it was.
     */
    public void setTitle(String title)
    {
        if (!StringUtils.isEmpty(title))
        {
            tvT.setText(title);
        }
    }

    /**
     * Call before setContent, because setContent reads enable to decide whether to move the
     * cursor.
     */
    public void setEnable(boolean enable)
    {
        this.enable = enable;
        etContent.setEnabled(enable);
    }

    public void setContent(String content, int id)
    {
        // id is stored even when content is empty, and is passed back unchanged in EntryBack so
        // one listener can tell several uses apart.
        this.id = id;
        if (!StringUtils.isEmpty(content))
        {
            etContent.setText(content);
            if (enable)
            {
                // Puts the cursor after the last character so typing appends; content "abc" puts
                // it at 3.
                etContent.setSelection(content.length());
            }

        }
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case com.norvanor.word.activity.R.id.btnCancal:
                dismiss();
                break;
            case com.norvanor.word.activity.R.id.btnOk:
                if (StringUtils.isEmpty(etContent.getText().toString()))
                {
                    ToastUtils.show(context, "请输入内容");
                }
                else
                {
                    if (listener != null)
                    {
                        // The text is read again here, so the listener gets what is in the field
                        // at click time, not the content given to setContent.
                        listener.EntryBack(id, etContent.getText().toString());
                    }
                    dismiss();
                }
                break;
        }
    }

    private EntryListener listener;

    public void setListener(EntryListener listener)
    {
        this.listener = listener;
    }

    public interface EntryListener
    {
        public void EntryBack(int id, String content);
    }
}
