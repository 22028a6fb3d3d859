// Stand-in for the InstaTag photo-tagging library (com.fentatix.instatag), which no registry serves; written from the app's callers.
package com.fentatix.instatag;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * A photo with face tags (board/adapter/InstaTagViewHolder, R.id.insta_tag_photo). It holds one
 * ImageView, id "tag_image_view" (the app looks it up and casts its layout params to
 * RelativeLayout.LayoutParams), and one label per tag, placed with its top centre at the tag's
 * x, y in percent of the image view.
 */
public class InstaTag extends RelativeLayout {
    final ImageView image;
    final List<c_2> tags = new ArrayList<>();
    final List<TextView> labels = new ArrayList<>();
    private boolean tagsShown = true;

    public InstaTag(Context context) {
        this(context, null);
    }

    public InstaTag(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InstaTag(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        image = new ImageView(context);
        int id = getResources().getIdentifier("tag_image_view", "id", context.getPackageName());
        if (id != 0) {
            image.setId(id);
        }
        image.setAdjustViewBounds(true);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(CENTER_VERTICAL);
        addView(image, lp);
    }

    /** Loads the photo from a URL or a file path; placeholder (may be null) shows until then. */
    public void a(Activity activity, String url, Drawable placeholder) {
        Glide.with(activity).load(url).placeholder(placeholder).into(image);
    }

    /** Adds a label for each tag. */
    public void a(ArrayList<c_2> list) {
        for (c_2 tag : list) {
            addTag(tag);
        }
    }

    /** Shows the tags. */
    public void a() {
        tagsShown = true;
        for (TextView label : labels) {
            label.setVisibility(VISIBLE);
        }
    }

    /** Hides the tags by taking them all off (a later a(list) puts them back). */
    public void b() {
        tagsShown = false;
        for (TextView label : labels) {
            removeView(label);
        }
        labels.clear();
        tags.clear();
    }

    TextView addTag(c_2 tag) {
        TextView label = new TextView(getContext());
        label.setText(tag.a());
        label.setTextColor(Color.WHITE);
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        label.setBackgroundColor(0xB3000000);
        int pad = Math.round(4 * getResources().getDisplayMetrics().density);
        label.setPadding(2 * pad, pad, 2 * pad, pad);
        label.setVisibility(tagsShown ? VISIBLE : INVISIBLE);
        tags.add(tag);
        labels.add(label);
        addView(label, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        return label;
    }

    /** The point, in this view's pixels, at x, y percent of the image view. */
    int pixelX(float xPercent) {
        return image.getLeft() + Math.round(xPercent * image.getWidth() / 100f);
    }

    int pixelY(float yPercent) {
        return image.getTop() + Math.round(yPercent * image.getHeight() / 100f);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        for (int i = 0; i < labels.size(); i++) {
            View label = labels.get(i);
            int w = label.getMeasuredWidth();
            int h = label.getMeasuredHeight();
            int left = Math.max(0, Math.min(getWidth() - w, pixelX(tags.get(i).b()) - w / 2));
            int top = Math.max(0, Math.min(getHeight() - h, pixelY(tags.get(i).c())));
            label.layout(left, top, left + w, top + h);
        }
    }
}
