/*
 * Pager adapter for choosing a site icon: each page shows three icons from SiteIcons, picked by
 * page index, and passes the clicked icon's name to the given handler. It also keeps the currently
 * selected icon name, which isCurrentIconType compares against an icon index and setIconType
 * replaces.
 */
package com.zenberel.connectcontrol.ui.settings.location_settings;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.zenberel.connectcontrol.databinding.PageChangeIconTypesBinding;
import com.zenberel.connectcontrol.ui.common.TypedClickHandler;
import com.zenberel.connectcontrol.utils.SiteIcons;

import org.javatuples.Triplet;

public class ChangeIconViewPagerAdapter extends PagerAdapter {

    private final Context context;
    private String iconType;
    private final TypedClickHandler<String> clickHandler;

    ChangeIconViewPagerAdapter(Context context, String iconType, TypedClickHandler<String> clickHandler) {
        this.context = context;
        this.iconType = iconType;
        this.clickHandler = clickHandler;
    }

    @Override
    public Object instantiateItem(@NonNull ViewGroup collection, int position) {
        Triplet<Integer, Integer, Integer> itemPositions = getPositions(position);

        PageChangeIconTypesBinding binding = PageChangeIconTypesBinding.inflate(LayoutInflater.from(context), collection, false);
        View view = binding.getRoot();
   
        binding.setContext(context);
        binding.setChangeIconPagerAdapter(this);

        binding.setPosition1(itemPositions.getValue0());
        binding.setPosition2(itemPositions.getValue1());
        binding.setPosition3(itemPositions.getValue2());

        binding.setIconType1(SiteIcons.getInstance(context).iconNameAtIndex(itemPositions.getValue0()));
        binding.setIconType2(SiteIcons.getInstance(context).iconNameAtIndex(itemPositions.getValue1()));
        binding.setIconType3(SiteIcons.getInstance(context).iconNameAtIndex(itemPositions.getValue2()));

        // The binding's handler passes an Object, which is cast to String here and forwarded as
        // the icon name.
        binding.setClickHandler(o -> clickHandler.onClick((String) o));

        binding.executePendingBindings();

        // The returned view serves as the page key; isViewFromObject matches it by identity and
        // destroyItem removes it.
        collection.addView(view);
        return view;
    }

    @Override
    public int getCount() {
        // Integer division: 9 icons give 3 pages, and a remainder of one or two icons gets no
        // page.
        return (SiteIcons.getInstance(context).numberOfIcons() / 3);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        return view == o;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // POSITION_NONE makes the ViewPager recreate every page on notifyDataSetChanged, so
        // rebuilt pages read the current icon type.
        return POSITION_NONE;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /**
     * Page 1 gives indices 3, 4, 5 and page 2 gives 6, 7, 8; page 0 and any other page keep the
     * defaults 0, 1, 2.
     */
    private Triplet<Integer, Integer, Integer> getPositions(int position) {
        int pos1 = 0;
        int pos2 = 1;
        int pos3 = 2;

        switch (position) {
            case 1: {
                pos1 = 3;
                pos2 = 4;
                pos3 = 5;
                break;
            }
            case 2: {
                pos1 = 6;
                pos2 = 7;
                pos3 = 8;
                break;
            }
            default:
                break;
        }

        return new Triplet<>(pos1, pos2, pos3);
    }

    public boolean isCurrentIconType(int iconPosition) {
        // Returns false when no icon type is set; otherwise compares the name at iconPosition with
        // the stored name.
        return (iconType != null) && (iconType.equals(SiteIcons.getInstance(context).iconNameAtIndex(iconPosition)));
    }

    /**
     * Only stores the name and does not refresh any page.
     */
    void setIconType(String iconType) {
        this.iconType = iconType;
    }
}
