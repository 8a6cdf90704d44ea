/*
 * Switches between its own content children and three lazily inflated state panels for loading,
 * empty and error. Children added from the layout or from code are recorded as content in addView
 * unless tagged as a state panel. Each show method goes through setState, which hides the other
 * panels, inflates or reveals the wanted one, fills its texts and listener, and shows or hides the
 * content views. Panel sizes, text sizes and colors are read once from attributes; a panel's
 * background color replaces the layout's background while that panel is shown, and hiding the
 * panel restores the background captured at construction.
 */
package com.pelvonix.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvonix.R;
import com.zhy.autolayout.AutoRelativeLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ProgressLayout extends AutoRelativeLayout {

    /**
     * Tags put on the state panels so addView can tell them from content views.
     */
    private static final String TAG_EMPTY = "ProgressLayout.TAG_EMPTY";
    private static final String TAG_ERROR = "ProgressLayout.TAG_ERROR";
    private static final String TAG_LOADING = "ProgressLayout.TAG_LOADING";

    /**
     * Values held by state; they also serve as the case labels in setState.
     */
    final String typeContent = "type_content";
    final String typeLoading = "type_loading";
    final String typeEmpty = "type_empty";
    final String typeError = "type_error";

    /**
     * stateView and stateLayoutParams are reused by each inflate method and hold whichever panel
     * was inflated last.
     */
    LayoutInflater inflater;
    View stateView;
    AutoRelativeLayout.LayoutParams stateLayoutParams;
    /**
     * Put back whenever a state panel with its own background color is hidden; it is null if the
     * layout had no background.
     */
    Drawable contentBackground;

    RelativeLayout loadingLayout;
    ProgressBar loadingProgressBar;
    int loadingWidth;
    int loadingHeight;
    /**
     * A value of 0 leaves the layout's background alone, since the inflate and hide methods only
     * act on nonzero colors; the empty and error colors follow the same rule.
     */
    int loadingBackgroundColor;

    RelativeLayout emptyLayout;
    ImageView emptyImageView;
    TextView emptyTitleView;
    TextView emptyContentView;
    int emptyWidth;
    int emptyHeight;
    int emptyTitleTextSize;
    int emptyContentTextSize;
    int emptyTitleTextColor;
    int emptyContentTextColor;
    int emptyBackgroundColor;

    RelativeLayout errorLayout;
    ImageView errorImageView;
    TextView errorTitleView;
    TextView errorContentView;
    Button errorButton;
    int errorWidth;
    int errorHeight;
    int errorTitleTextSize;
    int errorContentTextSize;
    int errorTitleTextColor;
    int errorContentTextColor;
    int errorButtonTextColor;
    int errorBackgroundColor;

    /**
     * Every child added through addView except the tagged panels, in the order they were added.
     */
    List<View> contentViews = new ArrayList<>();
    /**
     * Starts as the content state in each constructor, before the attributes are read.
     */
    private String state;

    public ProgressLayout(Context context) {
        super(context);
        state = typeContent;
        initAttributes(null);
    }

    public ProgressLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        state = typeContent;
        initAttributes(attrs);
    }

    public ProgressLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        state = typeContent;
        initAttributes(attrs);
    }

    private void initAttributes(AttributeSet attrs) {
        inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.ProgressLayout);

        // Dimension defaults are raw pixels: 108 for the progress bar, 308 for the empty and error
        // panels.
        loadingWidth = typedArray.getDimensionPixelSize(R.styleable.ProgressLayout_loadingWidth, 108);
        loadingHeight = typedArray.getDimensionPixelSize(R.styleable.ProgressLayout_loadingHeight, 108);
        loadingBackgroundColor = typedArray.getColor(R.styleable.ProgressLayout_loadingBackgroundColor, 0);

        emptyWidth = typedArray.getDimensionPixelSize(R.styleable.ProgressLayout_emptyWidth, 308);
        emptyHeight = typedArray.getDimensionPixelSize(R.styleable.ProgressLayout_emptyHeight, 308);
        // Text sizes are kept in pixels (the defaults are 15sp and 14sp) and set as pixels.
        float sp = getResources().getDisplayMetrics().scaledDensity;
        // Example: with a scaledDensity of 3 the defaults become 45 and 42 pixels.
        emptyTitleTextSize = typedArray.getDimensionPixelSize(R.styleable.ProgressLayout_emptyTitleTextSize, Math.round(15 * sp));
        emptyContentTextSize = typedArray.getDimensionPixelSize(R.styleable.ProgressLayout_emptyContentTextSize, Math.round(14 * sp));
        emptyTitleTextColor = typedArray.getColor(R.styleable.ProgressLayout_emptyTitleTextColor, getResources().getColor(R.color.app_black));
        emptyContentTextColor = typedArray.getColor(R.styleable.ProgressLayout_emptyContentTextColor, getResources().getColor(R.color.app_black));
        emptyBackgroundColor = typedArray.getColor(R.styleable.ProgressLayout_emptyBackgroundColor, 0);

        errorWidth = typedArray.getDimensionPixelSize(R.styleable.ProgressLayout_errorWidth, 308);
        errorHeight = typedArray.getDimensionPixelSize(R.styleable.ProgressLayout_errorHeight, 308);
        errorTitleTextSize = typedArray.getDimensionPixelSize(R.styleable.ProgressLayout_errorTitleTextSize, Math.round(15 * sp));
        errorContentTextSize = typedArray.getDimensionPixelSize(R.styleable.ProgressLayout_errorContentTextSize, Math.round(14 * sp));
        errorTitleTextColor = typedArray.getColor(R.styleable.ProgressLayout_errorTitleTextColor, getResources().getColor(R.color.app_black));
        errorContentTextColor = typedArray.getColor(R.styleable.ProgressLayout_errorContentTextColor, getResources().getColor(R.color.app_black));
        errorButtonTextColor = typedArray.getColor(R.styleable.ProgressLayout_errorButtonTextColor, getResources().getColor(R.color.app_white));
        errorBackgroundColor = typedArray.getColor(R.styleable.ProgressLayout_errorBackgroundColor, 0);
        // Recycled once all values are read; the array must not be used after this.
        typedArray.recycle();

        // getBackground here returns what the super constructor set from the layout, which the
        // hide methods put back.
        contentBackground = getBackground();
    }

    @Override
    public void addView(@NonNull View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        // Any other tag, or none, makes the child a content view.
        if (child.getTag() != null && (child.getTag().equals(TAG_LOADING) || child.getTag().equals(TAG_EMPTY) || child.getTag().equals(TAG_ERROR))) {
            return;
        }
        contentViews.add(child);
    }

    public void showContent() {
        // An empty id list means no content view is exempt from the visibility change.
        setState(typeContent, null, null, null, null, null, Collections.<Integer>emptyList());
    }

    /**
     * Views whose ids are in showIds keep their current visibility instead of being shown.
     */
    public void showContent(List<Integer> showIds) {
        setState(typeContent, null, null, null, null, null, showIds);
    }

    public void showLoading() {
        setState(typeLoading, null, null, null, null, null, Collections.<Integer>emptyList());
    }

    public void showLoading(List<Integer> showIds) {
        setState(typeLoading, null, null, null, null, null, showIds);
    }

    public void showEmpty(Drawable imageDrawable, String titleText, String contentText) {
        setState(typeEmpty, imageDrawable, titleText, contentText, null, null, Collections.<Integer>emptyList());
    }

    public void showEmpty(Drawable imageDrawable, String titleText, String contentText, List<Integer> showIds) {
        setState(typeEmpty, imageDrawable, titleText, contentText, null, null, showIds);
    }

    /**
     * The button text and listener are applied on every call, so a null listener clears one set by
     * an earlier call.
     */
    public void showError(Drawable imageDrawable, String titleText, String contentText, String buttonText, View.OnClickListener listener) {
        setState(typeError, imageDrawable, titleText, contentText, buttonText, listener, Collections.<Integer>emptyList());
    }

    public void showError(Drawable imageDrawable, String titleText, String contentText, String buttonText, View.OnClickListener listener, List<Integer> showIds) {
        setState(typeError, imageDrawable, titleText, contentText, buttonText, listener, showIds);
    }

    /**
     * Returns one of the four type strings.
     */
    public String getState() {
        return state;
    }

    public boolean isContent() {
        return state.equals(typeContent);
    }

    public boolean isLoading() {
        return state.equals(typeLoading);
    }

    public boolean isEmpty() {
        return state.equals(typeEmpty);
    }

    public boolean isError() {
        return state.equals(typeError);
    }

    /**
     * The other panels are hidden before this one is shown because hiding restores
     * contentBackground; the reverse order would overwrite the new panel's background color with
     * it.
     */
    private void setState(String state, Drawable imageDrawable, String titleText, String contentText, String buttonText,
                          OnClickListener listener, List<Integer> ids) {
        this.state = state;
        switch (state) {
            case typeContent:
                hideLoadingView();
                hideEmptyView();
                hideErrorView();
                setContentViewsVisible(true, ids);
                break;
            case typeLoading:
                hideEmptyView();
                hideErrorView();
                inflateLoadingView();
                setContentViewsVisible(false, ids);
                break;
            case typeEmpty:
                hideLoadingView();
                hideErrorView();
                inflateEmptyView();
                // The drawable and texts are set on every show, so passing null clears what an
                // earlier call set.
                emptyImageView.setImageDrawable(imageDrawable);
                emptyTitleView.setText(titleText);
                emptyContentView.setText(contentText);
                setContentViewsVisible(false, ids);
                break;
            case typeError:
                hideLoadingView();
                hideEmptyView();
                inflateErrorView();
                errorImageView.setImageDrawable(imageDrawable);
                errorTitleView.setText(titleText);
                errorContentView.setText(contentText);
                errorButton.setText(buttonText);
                errorButton.setOnClickListener(listener);
                setContentViewsVisible(false, ids);
                break;
        }
    }

    /**
     * Inflates and adds the panel on first use, then only toggles its visibility; the panel fills
     * the layout and is centered.
     */
    private void inflateLoadingView() {
        if (loadingLayout == null) {
            // Inflated without a parent, so the root's XML layout params are not used and new ones
            // are supplied at addView.
            stateView = inflater.inflate(R.layout.progress_loading_view, null);
            loadingLayout = (RelativeLayout) stateView.findViewById(R.id.loadingStateRelativeLayout);
            // The tag must be set before the addView below, or the override would record the panel
            // as content.
            loadingLayout.setTag(TAG_LOADING);
            loadingProgressBar = (ProgressBar) stateView.findViewById(R.id.loadingStateProgressBar);
            // The attribute sizes are written into the progress bar's existing layout params, and
            // requestLayout makes them take effect.
            loadingProgressBar.getLayoutParams().width = loadingWidth;
            loadingProgressBar.getLayoutParams().height = loadingHeight;
            loadingProgressBar.requestLayout();
            stateLayoutParams = new AutoRelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            stateLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            addView(loadingLayout, stateLayoutParams);
        } else {
            loadingLayout.setVisibility(View.VISIBLE);
        }
        // Set on every show, since hiding the state puts the content's background back.
        if (loadingBackgroundColor != 0)
            setBackgroundColor(loadingBackgroundColor);
    }

    /**
     * Same lazy pattern as the loading panel, and also applies the pixel text sizes and colors
     * once at creation.
     */
    private void inflateEmptyView() {
        if (emptyLayout == null) {
            stateView = inflater.inflate(R.layout.progress_empty_view, null);
            emptyLayout = (RelativeLayout) stateView.findViewById(R.id.emptyStateRelativeLayout);
            emptyLayout.setTag(TAG_EMPTY);
            emptyImageView = (ImageView) stateView.findViewById(R.id.emptyStateImageView);
            emptyTitleView = (TextView) stateView.findViewById(R.id.emptyStateTitleTextView);
            emptyContentView = (TextView) stateView.findViewById(R.id.emptyStateContentTextView);
            // COMPLEX_UNIT_PX matches how the sizes were read; passing them as sp would scale them
            // a second time.
            emptyTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, emptyTitleTextSize);
            emptyContentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, emptyContentTextSize);
            emptyTitleView.setTextColor(emptyTitleTextColor);
            emptyContentView.setTextColor(emptyContentTextColor);
            stateLayoutParams = new AutoRelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            stateLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            addView(emptyLayout, stateLayoutParams);
        } else {
            emptyLayout.setVisibility(View.VISIBLE);
        }
        if (emptyBackgroundColor != 0)
            setBackgroundColor(emptyBackgroundColor);
    }

    /**
     * Like the empty panel, plus a button whose text color is set once here while its text and
     * listener come from each showError call.
     */
    private void inflateErrorView() {
        if (errorLayout == null) {
            stateView = inflater.inflate(R.layout.progress_error_view, null);
            errorLayout = (RelativeLayout) stateView.findViewById(R.id.errorStateRelativeLayout);
            errorLayout.setTag(TAG_ERROR);
            errorImageView = (ImageView) stateView.findViewById(R.id.errorStateImageView);
            errorTitleView = (TextView) stateView.findViewById(R.id.errorStateTitleTextView);
            errorContentView = (TextView) stateView.findViewById(R.id.errorStateContentTextView);
            errorButton = (Button) stateView.findViewById(R.id.errorStateButton);
            errorTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, errorTitleTextSize);
            errorContentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, errorContentTextSize);
            errorTitleView.setTextColor(errorTitleTextColor);
            errorContentView.setTextColor(errorContentTextColor);
            errorButton.setTextColor(errorButtonTextColor);
            stateLayoutParams = new AutoRelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            stateLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            addView(errorLayout, stateLayoutParams);
        } else {
            errorLayout.setVisibility(View.VISIBLE);
        }
        if (errorBackgroundColor != 0)
            setBackgroundColor(errorBackgroundColor);
    }

    /**
     * Example: with ids holding only a toolbar's id, hiding sets every other content view GONE and
     * leaves the toolbar as it was; a view without an id reports View.NO_ID and is exempt only if
     * the list holds that value.
     */
    private void setContentViewsVisible(boolean isVisible, List<Integer> ids) {
        for (View view : contentViews) {
            if (!ids.contains(view.getId())) {
                view.setVisibility(isVisible ? View.VISIBLE : View.GONE);
            }
        }
    }

    /**
     * Does nothing before the panel is first inflated, and restores contentBackground only when
     * this panel had changed it.
     */
    private void hideLoadingView() {
        if (loadingLayout != null) {
            loadingLayout.setVisibility(View.GONE);
            // With a null contentBackground this removes the background.
            if (loadingBackgroundColor != 0)
                setBackgroundDrawable(contentBackground);
        }
    }

    private void hideEmptyView() {
        if (emptyLayout != null) {
            emptyLayout.setVisibility(View.GONE);
            if (emptyBackgroundColor != 0)
                setBackgroundDrawable(contentBackground);
        }
    }

    /**
     * Same rule as hideLoadingView, using the error panel's color.
     */
    private void hideErrorView() {
        if (errorLayout != null) {
            errorLayout.setVisibility(View.GONE);
            if (errorBackgroundColor != 0)
                setBackgroundDrawable(contentBackground);
        }
    }
}
