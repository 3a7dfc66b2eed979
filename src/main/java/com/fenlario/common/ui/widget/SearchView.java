/*
 * Search box built from an inflated layout. It holds a single-line EditText with the search IME
 * action and an icon that shows a clear image while there is text and a search image when empty.
 * Any editor action hides the keyboard and calls the search listener unless the text is known to
 * be empty. Emptying the text, by typing or by tapping the icon, hides the keyboard and calls the
 * clear listener.
 */
package com.fenlario.common.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenlario.common.utils.ImeHeper;
import com.valvanor.tiananyungu.R;

/**
 * 搜索框
 *
 */
public class SearchView extends RelativeLayout {
    private Context context;
    private LayoutInflater inf;
    private EditText edit_et;
    private ImageView search_iv;
    /**
     * Set only by the text watcher. It starts false, so an editor action before any edit still
     * reaches the search listener even with an empty field.
     */
    boolean isConNull ;

    public SearchView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context,attrs, defStyle);
    }

    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context,attrs, 0);
    }

    public SearchView(Context context) {
        super(context);
        init(context,null, 0);
    }

    private void init(Context context,AttributeSet attrs, int defStyle){
        this.context = context;
        inf = LayoutInflater.from(context);
        inf.inflate(R.layout.tianan_search_layout, this, true);
        this.setFocusable(true);
        this.setFocusableInTouchMode(true);
        edit_et = (EditText) findViewById(R.id.tianan_search_et);
        edit_et.setSingleLine(true);
        edit_et.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        // Default hint. A non-empty value at index 7 of the SearchView styleable overrides it
        // below.
        edit_et.setHint(R.string.hint_input_content);
        if(attrs!=null){
            TypedArray ta =  context.obtainStyledAttributes(attrs, R.styleable.SearchView);
            String hint = ta.getString(7);
            if(!TextUtils.isEmpty(hint)){
                edit_et.setHint(hint);
            }
        }
        search_iv = (ImageView) findViewById(R.id.tianan_search_iv);

        edit_et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // All branches call renew, so every action ID behaves the same. Returning true
                // marks the action as handled.
                switch (actionId) {
                    case EditorInfo.IME_ACTION_SEARCH:
                        renew();
                        break;
                    case EditorInfo.IME_ACTION_DONE:
                        renew();
                        break;
                    default:
                        renew();
                        break;
                }
                return true;
            }
        });


        edit_et.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {

                if(!TextUtils.isEmpty(edit_et.getText().toString())){
                    isConNull = false;
                    search_iv.setImageResource(R.drawable.clear_normal);
                }else{
                    isConNull = true;
                    search_iv.setImageResource(R.drawable.search_bar_tip);
                    // Any edit that leaves the field empty, such as deleting the last character,
                    // also counts as a clear and notifies the clear listener.
                    ImeHeper.hideSoftInput(context, edit_et);
                    if(OnClearClickListener!=null){
                        OnClearClickListener.onClick(edit_et, search_iv);
                    }
                }

            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }
        });

        search_iv.setOnClickListener(new OnClickListener(){

            @Override
            public void onClick(View v) {
                // When the field had text, this change runs the watcher above, which already sets
                // the icon and calls the clear listener. The listener can therefore run twice for
                // one tap.
                edit_et.setText("");
                search_iv.setImageResource(R.drawable.search_bar_tip);
                if(OnClearClickListener!=null){
                    OnClearClickListener.onClick(edit_et, search_iv);
                }
            }

        });
    }

    private void renew(){
        ImeHeper.hideSoftInput(context, edit_et);
        // Search is reported only when the last text change left the field non-empty.
        if(OnSearchClickListener!=null && !isConNull){
            OnSearchClickListener.onClick(edit_et,search_iv);
        }
    }

    public ImageView getSearch_iv() {
        return search_iv;
    }

    public EditText getEdit_et() {
        return edit_et;
    }

    @SuppressWarnings("static-access")
    public void submitSearch(){

    }

    public interface OnSearchClickListener {
        public void onClick(EditText edit_et,ImageView search_iv);
    }

    public interface OnClearClickListener {
        public void onClick(EditText edit_et,ImageView search_iv);
    }

    /**
     * Named like their interfaces. Each stays null until its setter is called, and the callbacks
     * check for null before use.
     */
    private OnSearchClickListener OnSearchClickListener;
    private OnClearClickListener OnClearClickListener;

    public void setOnSearchClickListener(OnSearchClickListener onSearchClickListener) {
        OnSearchClickListener = onSearchClickListener;
    }

    public void setOnClearClickListener(OnClearClickListener onClearClickListener) {
        OnClearClickListener = onClearClickListener;
    }
}
