/*
 * Full-screen dialog built from one layout with a title, a message, a progress bar and three
 * buttons. The mode given at construction decides which buttons show and which listener they get.
 * MODE_SIMPLE gives the second button a DismissClickListener. MODE_CONFIRM shows the first and
 * third buttons, hides the second, and gives the first a ConfirmClickListener. MODE_PROGRESS gives
 * the second an AbortClickListener and shows the progress bar. Callers get instances through the
 * createDialog factories; the setters return this for chaining.
 */
package com.solsatra.android.ANMP.GloftTBHM.iab;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

public class IABDialog extends Dialog
{
    /**
     * Slots in buttons; the button methods act only on indices 0 to 2.
     */
    public static final int BUTTON_FIRST = 0;
    public static final int BUTTON_SECOND = 1;
    public static final int BUTTON_THIRD = 2;
    public static int MODE_CONFIRM;
    public static int MODE_PROGRESS;
    public static int MODE_SIMPLE;
    private Button buttons[];
    private ProgressBar progressBar;
    private TextView messageView;
    private TextView titleView;
    /**
     * -1 only until setupViews stores the real mode during construction.
     */
    public int mode;

    /**
     * Passes -1 as the message, so the message view keeps the text from the layout.
     */
    private IABDialog(Context context, int mode, int title)
    {
        // The second Dialog argument is the theme resource the window is styled with.
        super(context, 0x7f0a0027);
        buttons = new Button[3];
        progressBar = null;
        messageView = null;
        titleView = null;
        this.mode = -1;
        setupViews(mode, title, -1);
    }

    private IABDialog(Context context, int mode, int title, int msg)
    {
        super(context, 0x7f0a0027);
        buttons = new Button[3];
        progressBar = null;
        messageView = null;
        titleView = null;
        this.mode = -1;
        setupViews(mode, title, msg);
    }

    /**
     * Returns null for an index outside 0 to 2.
     */
    private Button getButton(int index)
    {
        if(index <= 2 && index >= 0)
            return buttons[index];
        else
            return null;
    }

    /**
     * The all-hidden check reads all three slots, so setupViews must have filled them first.
     */
    private IABDialog setButtonVisibility(int index, int visibility)
    {
        if(index <= 2 && index >= 0)
        {
            buttons[index].setVisibility(visibility);
            // When all three buttons are invisible, the view with that id is collapsed out of the
            // layout.
            if(buttons[1].getVisibility() == View.INVISIBLE && buttons[0].getVisibility() == View.INVISIBLE && buttons[2].getVisibility() == View.INVISIBLE)
                findViewById(0x7f0b005a).setVisibility(View.GONE);
            else
                findViewById(0x7f0b005a).setVisibility(View.VISIBLE);
        }
        return this;
    }

    /**
     * A stringId of 0 or less keeps the current label but still replaces the listener.
     */
    private IABDialog setButtonListener(int index, int stringId, View.OnClickListener listener)
    {
        if(index <= 2 && index >= 0)
        {
            if(stringId > 0)
                buttons[index].setText(stringId);
            buttons[index].setOnClickListener(listener);
        }
        return this;
    }

    private IABDialog setTitleText(String title)
    {
        if(titleView != null)
            titleView.setText(title);
        return this;
    }

    /**
     * Title and message are set only for ids above zero, so -1 keeps the layout's own text. A mode
     * matching no constant leaves the buttons as the layout defines them.
     */
    private void setupViews(int mode, int title, int msg)
    {
        this.mode = mode;
        setContentView(0x7f030019);
        titleView = (TextView)findViewById(0x7f0b0059);
        messageView = (TextView)findViewById(0x7f0b0054);
        if(title > 0)
            titleView.setText(title);
        if(msg > 0)
            messageView.setText(msg);
        buttons[0] = (Button)findViewById(0x7f0b005b);
        buttons[1] = (Button)findViewById(0x7f0b005c);
        buttons[2] = (Button)findViewById(0x7f0b005d);
        progressBar = (ProgressBar)findViewById(0x7f0b0058);
        if(mode == MODE_SIMPLE)
        {
            buttons[1].setOnClickListener(new DismissClickListener(this));
        } else
        if(mode == MODE_CONFIRM)
        {
            buttons[0].setVisibility(View.VISIBLE);
            buttons[0].setOnClickListener(new ConfirmClickListener(this));
            buttons[1].setVisibility(View.INVISIBLE);
            buttons[2].setVisibility(View.VISIBLE);
        } else
        if(mode == MODE_PROGRESS)
        {
            buttons[1].setOnClickListener(new AbortClickListener(this));
            progressBar.setVisibility(View.VISIBLE);
        }
        // getAttributes returns the window's WindowManager.LayoutParams; the size change takes
        // effect only when it is passed back to setAttributes.
        ViewGroup.LayoutParams layoutparams = getWindow().getAttributes();
        layoutparams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutparams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes((WindowManager.LayoutParams)layoutparams);
    }

    private IABDialog setTitleRes(int titleId)
    {
        if(titleView != null)
            titleView.setText(titleId);
        return this;
    }

    private IABDialog setMessageText(String message)
    {
        if(messageView != null)
            messageView.setText(message);
        return this;
    }

    private IABDialog setMessageRes(int messageId)
    {
        if(messageView != null)
            messageView.setText(messageId);
        return this;
    }

    public static IABDialog createDialog(Context context, int title)
    {
        return new IABDialog(context, MODE_SIMPLE, title);
    }

    public static IABDialog createDialog(Context context, int mode, int title)
    {
        return new IABDialog(context, mode, title);
    }

    /**
     * Unlike the text setters, this has no null check and relies on setupViews having found the
     * progress bar.
     */
    private IABDialog setProgressVisibility(int visibility)
    {
        progressBar.setVisibility(visibility);
        return this;
    }

    /**
     * Mode values: SIMPLE 0, CONFIRM 1, PROGRESS 2. They are not final, and setupViews compares
     * against their current values.
     */
    static 
    {
        MODE_CONFIRM = 1;
        MODE_PROGRESS = 2;
        MODE_SIMPLE = 0;
    }

}
