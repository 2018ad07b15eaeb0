// Stand-in for the dial pad library, which is not served here: a keypad built in code with only the members the app calls.
package im.dlg.dialer;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.support.design.widget.FloatingActionButton;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Shows the number typed, the keys 1-9, *, 0 and #, a key removing the last character, a key
 * hiding the pad and an OK button.
 */
public class Dialpad extends LinearLayout {

    public interface Callback {
        void onTextChanged(String text);

        void ok(String formatted, String raw);

        void keyPress(String key);

        void kbDown();
    }

    private static final String[] KEYS = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "*", "0", "#"};

    private final TextView number;
    private final FloatingActionButton fabOk;
    private Callback callback;

    public Dialpad(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);

        LinearLayout top = row();
        number = new TextView(context);
        number.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
        number.setTextColor(Color.BLACK);
        number.setGravity(Gravity.CENTER);
        top.addView(number, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        Button del = button("Del");
        del.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String t = getText();
                if (t.length() > 0) {
                    setText(t.substring(0, t.length() - 1));
                }
            }
        });
        top.addView(del);

        LinearLayout r = null;
        for (int i = 0; i < KEYS.length; i++) {
            if (i % 3 == 0) {
                r = row();
            }
            final String key = KEYS[i];
            Button b = button(key);
            b.setTag(key);
            b.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callback != null) {
                        callback.keyPress(key);
                    }
                    setText(getText() + key);
                }
            });
            r.addView(b, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }

        LinearLayout bottom = row();
        bottom.setGravity(Gravity.CENTER_VERTICAL);
        Button hide = button("Hide");
        hide.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.kbDown();
                }
            }
        });
        bottom.addView(hide, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        fabOk = new FloatingActionButton(context);
        fabOk.setImageResource(android.R.drawable.ic_menu_call);
        fabOk.setImageTintList(ColorStateList.valueOf(Color.WHITE));
        fabOk.setContentDescription("Call");
        fabOk.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    String text = getText();
                    callback.ok(text, text.replaceAll("[^0-9]", ""));
                }
            }
        });
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.setMargins(16, 16, 16, 16);
        bottom.addView(fabOk, lp);
        bottom.addView(new View(context), new LayoutParams(0, 1, 1));
    }

    private LinearLayout row() {
        LinearLayout r = new LinearLayout(getContext());
        r.setOrientation(HORIZONTAL);
        addView(r, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return r;
    }

    private Button button(String label) {
        Button b = new Button(getContext());
        b.setText(label);
        b.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        return b;
    }

    private String getText() {
        return number.getText().toString();
    }

    private void setText(String text) {
        number.setText(text);
        if (callback != null) {
            callback.onTextChanged(text);
        }
    }

    public void setCallBack(Callback callback) {
        this.callback = callback;
    }

    public void setNumber(String text) {
        setText(text);
    }

    public void clear() {
        setText("");
    }

    public FloatingActionButton getFabOk() {
        return fabOk;
    }
}
