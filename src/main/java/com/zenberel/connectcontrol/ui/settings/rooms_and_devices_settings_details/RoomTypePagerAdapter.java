/*
 * Pages the room-type icons three to a page in a ViewPager and binds each page's three slots to
 * indexes in RoomTypeIcons. The current room type and the clickedAvailable flag decide each slot's
 * colors and icon through methods the page binding calls back on this adapter. getItemPosition
 * makes every page rebuild on notifyDataSetChanged, so changes made through setRoomType or
 * setClickedAvailable show after a notify.
 */
package com.zenberel.connectcontrol.ui.settings.rooms_and_devices_settings_details;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;

import com.minelix.connectcommon.model.agent.enums.RoomType;
import com.zenberel.connectcontrol.R;
import com.zenberel.connectcontrol.databinding.PageRoomTypesBinding;
import com.zenberel.connectcontrol.ui.common.TypedClickHandler;
import com.zenberel.connectcontrol.utils.RoomTypeIcons;

import org.javatuples.Triplet;

public class RoomTypePagerAdapter extends PagerAdapter {

    private final TypedClickHandler<RoomType> roomTypeClickHandler;
    private final Context context;
    private RoomType roomType;
    private boolean clickedAvailable = true;

    RoomTypePagerAdapter(Context context, RoomType roomType, TypedClickHandler<RoomType> roomTypeClickHandler) {
        this.context = context;
        this.roomType = roomType;
        this.roomTypeClickHandler = roomTypeClickHandler;
    }

    @NonNull
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Triplet<Integer, Integer, Integer> positions = getPositions(position);
        PageRoomTypesBinding binding = PageRoomTypesBinding.inflate(LayoutInflater.from(context), container, false);
        View view = binding.getRoot();
        binding.setClickHandler(roomTypeClickHandler);
        binding.setContext(context);
        binding.setRoomTypePagerAdapter(this);

        binding.setPosition1(positions.getValue0());
        binding.setPosition2(positions.getValue1());
        binding.setPosition3(positions.getValue2());

        binding.setRoomType1(RoomTypeIcons.getInstance(context).roomTypeAtIndex(positions.getValue0()));
        binding.setRoomType2(RoomTypeIcons.getInstance(context).roomTypeAtIndex(positions.getValue1()));
        binding.setRoomType3(RoomTypeIcons.getInstance(context).roomTypeAtIndex(positions.getValue2()));

        // Only page 2 passes true for its third slot, and that page's third slot repeats index 5.
        binding.setPosition3Visible(position == 2);
        binding.executePendingBindings();
        container.addView(view);
        return view;
    }

    @Override
    public int getCount() {
        // Rounds up to whole pages, so 8 icons give 3 pages and 9 also give 3.
        int numberOfIcons = RoomTypeIcons.getInstance(context).getNumberOfIcons();
        if (numberOfIcons % 3 == 0) {
            return numberOfIcons / 3;
        } else {
            return numberOfIcons / 3 + 1;
        }
    }

    @Override
    public int getItemPosition(Object object) {

        // POSITION_NONE marks every page as stale, so a notify destroys and re-creates all of
        // them.
        return POSITION_NONE;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * Page 0 covers indexes 0 to 2, page 1 covers 3 to 5, and page 2 covers 6, 7 and 5; any other
     * page falls back to 0 to 2.
     */
    private Triplet<Integer, Integer, Integer> getPositions(int page) {

        int x = 0, y = 1, z = 2;

        switch (page) {
            case 0:
                break;

            case 1:
                x = 3;
                y = 4;
                z = 5;
                break;

            case 2:
                x = 6;
                y = 7;
                z = 5;
                break;

            default:
                break;
        }

        return new Triplet<>(x, y, z);
    }

    /**
     * Green marks the current room type and light grey the others; when clicks are unavailable
     * every slot gets colorPrimaryDark whatever the room type.
     */
    public int getBackgroundColor(int index) {
        if (isClickedAvailable()) {
            if (isCurrentRoomType(index)) {
                return ContextCompat.getColor(context, R.color.roomTypeGreen);
            } else {
                return ContextCompat.getColor(context, R.color.lightGrey);
            }
        } else {
            return ContextCompat.getColor(context, R.color.colorPrimaryDark);
        }
    }

    public int getTextColor(int index) {
        if (isClickedAvailable()) {
            if (isCurrentRoomType(index)) {
                return ContextCompat.getColor(context, R.color.white);
            } else {
                return ContextCompat.getColor(context, android.R.color.black);
            }
        } else {
            return ContextCompat.getColor(context, android.R.color.black);
        }
    }

    /**
     * When clicks are unavailable no icon is drawn in its selected form.
     */
    public Drawable getDrawable(int index) {
        if (isClickedAvailable()) {
            return RoomTypeIcons.getInstance(context).settingsIconImageAtIndex(index, isCurrentRoomType(index));
        } else {
            return RoomTypeIcons.getInstance(context).settingsIconImageAtIndex(index, false);
        }
    }

    public boolean isCurrentRoomType(int index) {
        // Compares the enum constants by identity.
        return this.roomType == RoomTypeIcons.getInstance(context).roomTypeAtIndex(index);
    }

    void setRoomType(RoomType roomType) {
        this.roomType = roomType;
    }

    boolean isClickedAvailable() {
        return this.clickedAvailable;
    }

    void setClickedAvailable(boolean clickedAvailable) {
        this.clickedAvailable = clickedAvailable;
    }
}
