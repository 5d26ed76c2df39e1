/*
 * Feeds a ViewPager with one page per slide, inflating a fresh view for every page the pager asks
 * for and removing it when the pager drops it. The page view itself serves as the key object, so
 * isViewFromObject only compares identity. A null slide array gives zero pages.
 */
package com.selsatia.golive.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.selsatia.golive.R;
import com.selsatia.golive.model.Slide;
import com.squareup.picasso.Picasso;

public class SlidesAdapter extends PagerAdapter {

    private final LayoutInflater inflater;
    private final Slide[] slides;


    public SlidesAdapter(Context context, Slide[] slides) {
        inflater = LayoutInflater.from(context);
        this.slides = slides;
    }

    @Override
    public int getCount() {
        if (slides != null) return slides.length;
        return 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * Returns null for any position outside 0 to count minus one.
     */
    public Slide getItem(int position) {
        if (position >= 0 && position < getCount()) {
            return slides[position];
        }
        return null;
    }

    private View getView(int position) {
        // Inflated without a parent, since instantiateItem adds it to the pager afterwards.
        View view = inflater.inflate(R.layout.ui_slide, null, false);
        Slide slide = getItem(position);
        view.findViewById(R.id.slide_logo).setVisibility(slide.isNeedShowLogo() ? View.VISIBLE : View.GONE);

        TextView title = view.findViewById(R.id.slide_title);
        title.setText(slide.getTitle());

        ImageView image = view.findViewById(R.id.slide_image);
        // The top image is loaded asynchronously through Picasso, while the bottom image is set
        // directly from a resource; either is hidden when the slide has none.
        if (slide.isHaveImage()) {
            Picasso.get().load(slide.getImageId()).into(image);
        } else {
            image.setVisibility(View.GONE);
        }

        ImageView imageBottom = view.findViewById(R.id.slide_image_bottom);
        if (slide.isHaveBottomImage()) {
            imageBottom.setImageResource(slide.getBottomImageId());
        } else {
            imageBottom.setVisibility(View.GONE);
        }

        TextView text = view.findViewById(R.id.slide_text);
        text.setText(slide.getText());
        return view;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The container is cast to ViewPager, and the view is added before it is returned so the
        // pager can match it in isViewFromObject.
        ViewPager viewPager = (ViewPager) container;
        View view = getView(position);
        viewPager.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the same view that instantiateItem returned.
        View view = (View) object;
        container.removeView(view);
    }
}
