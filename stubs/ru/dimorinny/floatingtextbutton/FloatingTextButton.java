// Stand-in for FloatingTextButton (ru.dimorinny.floatingtextbutton, not served here): a text button.
package ru.dimorinny.floatingtextbutton;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/** A clickable label; the title is its text. */
public class FloatingTextButton extends TextView {

    public FloatingTextButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    public void setTitle(String title) {
        setText(title);
    }
}
