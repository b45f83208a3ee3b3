/*
 * An EditText that takes its hint from an enclosing TextInputLayout. getHint returns the layout's
 * hint while that layout has hints enabled, and otherwise falls back to the editor's own hint.
 * When the input method connects and the EditorInfo has no hint text, the layout's hint is
 * supplied. Both paths find the layout by walking up the parent chain on every call, so the result
 * follows where the view currently sits.
 */
package app.ui.textinput;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;

import com.google.android.material.R;
import com.google.android.material.textfield.TextInputLayout;

public class HintEditText extends AppCompatEditText {

    public HintEditText(Context context) {
        this(context, null);
    }

    public HintEditText(Context context, AttributeSet attrs) {
        // Uses editTextStyle as the default style attribute.
        this(context, attrs, R.attr.editTextStyle);
    }

    public HintEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Nullable
    private CharSequence getHintFromLayout() {
        TextInputLayout layout = getTextInputLayout();
        return layout != null ? layout.getHint() : null;
    }

    // Walks up the view hierarchy to the enclosing TextInputLayout, if any.
    @Nullable
    private TextInputLayout getTextInputLayout() {
        // The walk stops at the first parent that is not a View, such as the view root, and then
        // returns null.
        for (ViewParent parent = getParent(); parent instanceof View; parent = parent.getParent()) {
            if (parent instanceof TextInputLayout) {
                return (TextInputLayout) parent;
            }
        }

        return null;
    }

    @Override
    public CharSequence getHint() {
        // The enclosing layout's hint wins while the layout reports it through isHintEnabled().
        TextInputLayout layout = getTextInputLayout();
        if (layout != null && layout.isHintEnabled()) {
            return layout.getHint();
        }

        return super.getHint();
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        InputConnection inputConnection = super.onCreateInputConnection(outAttrs);
        // Give the input method the layout's hint when the editor has none of its own.
        if (inputConnection != null && outAttrs.hintText == null) {
            // Unlike getHint, this ignores isHintEnabled and uses the layout's hint, which can be
            // null.
            outAttrs.hintText = getHintFromLayout();
        }

        return inputConnection;
    }
}
