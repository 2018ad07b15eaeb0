package sc.afri.guroo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Vertical row whose first child is the header and whose other children are the expandable part.
 * A tap on the row opens or closes that part; it starts closed.
 */
public class ExpandableLayout extends LinearLayout {

    private boolean opened;

    public ExpandableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setClickable(true);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                opened = !opened;
                apply();
            }
        });
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        apply();
    }

    public boolean isOpened() {
        return opened;
    }

    public void hide() {
        opened = false;
        apply();
    }

    private void apply() {
        for (int i = 1; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(opened ? VISIBLE : GONE);
        }
    }
}
