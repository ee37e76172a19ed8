/*
 * A search field built as a RelativeLayout: the constructors inflate a layout into this view and
 * find the EditText and delete view inside it. Listeners are wired so that the delete view shows
 * only while there is text, clears the text when tapped, and the keyboard's search key is passed
 * to a supplier that the caller sets. The listener fields are read when each event happens, so
 * callers can set or replace them after construction.
 */
package com.quaviro.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prinono.app.AppResources;
import com.prinono.app.Callbacks;

public class SearchBarView extends RelativeLayout {
    protected View.OnClickListener onDelClickListener;
    protected Callbacks.Supplier<Boolean> onKeySearchListener;

    public SearchBarView(Context context) {
        super(context);
        initialize();
    }

    public SearchBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
        // This must come after initialize, because it writes the hint into textboxView, which is
        // null until the layout is inflated.
        initFromAttributes(context, attrs);
    }

    public SearchBarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize();
        initFromAttributes(context, attrs);
    }


    protected View delView;
    protected EditText textboxView;

    public void addTextChangedListener(TextWatcher watcher) {
        textboxView.addTextChangedListener(watcher);
    }

    public View getDelView() {
        return delView;
    }

    public Editable getText() {
        return textboxView.getText();
    }

    public EditText getTextboxView() {
        return textboxView;
    }

    protected void initFromAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, AppResources.StyleableAttrs.SearchBar);
        // The hint is copied out before recycle hands the TypedArray back. If the attribute is
        // absent, getString returns null.
        final String _hint = a.getString(AppResources.StyleableAttrs.SearchBar_hint);
        a.recycle();

        textboxView.setHint(_hint);
    }

    protected void initialize() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(AppResources.LayoutResources.searchbar, this);
        textboxView = (EditText) findViewById(AppResources.ViewIds.search_bar_textbox_view);
        delView = findViewById(AppResources.ViewIds.search_bar_del_view);

        // This makes the keyboard show a search key, whose action reaches the editor-action
        // listener below.
        textboxView.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        textboxView.setInputType(InputType.TYPE_CLASS_TEXT);
        textboxView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        delView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The caller's listener receives this SearchBarView, not the delete view. It runs
                // before the text is cleared, so it can still read the old text through getText.
                if (onDelClickListener != null) {
                    onDelClickListener.onClick(SearchBarView.this);
                }
                // Clearing the text fires afterTextChanged, which then hides the delete view.
                textboxView.setText("");
            }
        });
        textboxView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // This runs only when the text changes, so before the first edit the delete view
                // keeps the visibility set by the layout. INVISIBLE keeps the view's space, so the
                // text box does not shift when the view appears.
                delView.setVisibility(TextUtils.isEmpty(s.toString()) ? View.INVISIBLE : View.VISIBLE);
            }
        });
        textboxView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (onKeySearchListener != null) {
                        // The supplier's result decides whether the action is consumed.
                        return onKeySearchListener.invoke();
                    }
                }
                // Returning false for other actions, or when no supplier is set, leaves the action
                // to the default handling.
                return false;
            }
        });
    }

    public void removeTextChangedListener(TextWatcher watcher) {
        textboxView.removeTextChangedListener(watcher);
    }

    public void setHint(CharSequence hint) {
        textboxView.setHint(hint);
    }

    public void setOnDelClickListener(View.OnClickListener onDelClickListener) {
        this.onDelClickListener = onDelClickListener;
    }

    public void setOnKeySearch(Callbacks.Supplier<Boolean> onKeySearchListener) {
        this.onKeySearchListener = onKeySearchListener;
    }

    public void setText(CharSequence text) {
        textboxView.setText(text);
    }

}
