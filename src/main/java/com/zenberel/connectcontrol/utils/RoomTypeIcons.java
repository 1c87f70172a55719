/*
 * Maps eight room-type names, read from string resources, to small, large and large-selected
 * drawables and to RoomType enum values, so callers can move between a list position, a name, an
 * image and an enum. The constructor fills a fixed eight-slot order array and four hash maps keyed
 * by those names. Every index-based method reads the order array first and then looks the name up
 * in one of the maps. All state is built in the constructor and only read afterwards, and
 * getInstance keeps one shared instance built from the first Context it receives.
 */
package com.zenberel.connectcontrol.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.res.ResourcesCompat;

import com.minelix.connectcommon.model.agent.enums.RoomType;
import com.zenberel.connectcontrol.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class RoomTypeIcons {

    /**
     * Created on the first getInstance call; later calls return it and ignore their Context
     * argument.
     */
    private static RoomTypeIcons ourInstance;

    /**
     * Position in this array is the icon index used by every AtIndex method and by
     * iconIndexForEnumValue; its length, 8, is what getNumberOfIcons reports.
     */
    private String[] roomTypeIconOrder;
    /**
     * The three drawable maps and roomTypeEnumToName all use the same name strings, so the names
     * must differ from each other; two equal resource strings would make the later put calls
     * overwrite the earlier entries.
     */
    private HashMap<String, Drawable> roomTypeIconNameMapping;
    private HashMap<String, Drawable> roomTypeIconNameBigMapping;
    private HashMap<String, Drawable> roomTypeIconNameBigSelectedMapping;
    private HashMap<RoomType, String> roomTypeEnumToName;

    public static RoomTypeIcons getInstance(Context c) {
        if (ourInstance == null) {
            ourInstance = new RoomTypeIcons(c);
        }
        return ourInstance;
    }

    /**
     * Public, so separate instances can be built beside the shared one; each construction loads
     * all 24 drawables again.
     */
    public RoomTypeIcons (Context c) {

        this.roomTypeIconOrder = new String[8];
        this.roomTypeIconNameMapping = new HashMap<String, Drawable>();
        this.roomTypeIconNameBigMapping = new HashMap<String, Drawable>();
        this.roomTypeIconNameBigSelectedMapping = new HashMap<String, Drawable>();
        this.roomTypeEnumToName = new HashMap<RoomType, String>();

        // These resource strings serve as the keys that link the order array, the three drawable
        // maps and the enum map.
        String bathroom = c.getString(R.string.RoomTypeIcon_Bathroom);
        String dining = c.getString(R.string.RoomTypeIcon_Dining);
        String kitchen = c.getString(R.string.RoomTypeIcon_Kitchen);
        String office = c.getString(R.string.RoomTypeIcon_Office);
        String bedroom = c.getString(R.string.RoomTypeIcon_Bedroom);
        String toilet = c.getString(R.string.RoomTypeIcon_Toilet);
        String living = c.getString(R.string.RoomTypeIcon_Living);
        String other = c.getString(R.string.RoomTypeIcon_Other);

        // This order fixes the indices: bathroom 0, dining 1, kitchen 2, office 3, bedroom 4,
        // toilet 5, living 6, other 7.
        this.roomTypeIconOrder[0] = bathroom;
        this.roomTypeIconOrder[1] = dining;
        this.roomTypeIconOrder[2] = kitchen;
        this.roomTypeIconOrder[3] = office;
        this.roomTypeIconOrder[4] = bedroom;
        this.roomTypeIconOrder[5] = toilet;
        this.roomTypeIconOrder[6] = living;
        this.roomTypeIconOrder[7] = other;

        // Load small room images for mapping
        Drawable bathImage = ResourcesCompat.getDrawable(c.getResources(), R.drawable.badkamer, null);
        Drawable diningImage = ResourcesCompat.getDrawable(c.getResources(), R.drawable.eetkamer, null);
        Drawable kitchenImage = ResourcesCompat.getDrawable(c.getResources(), R.drawable.keuken, null);
        Drawable officeImage = ResourcesCompat.getDrawable(c.getResources(), R.drawable.office, null);
        Drawable bedroomImage = ResourcesCompat.getDrawable(c.getResources(), R.drawable.slaapkamer, null);
        Drawable toiletImage = ResourcesCompat.getDrawable(c.getResources(), R.drawable.toilet, null);
        Drawable livingImage = ResourcesCompat.getDrawable(c.getResources(), R.drawable.woonkamer, null);
        Drawable otherImage = ResourcesCompat.getDrawable(c.getResources(), R.drawable.overig, null);

        roomTypeIconNameMapping.put(bathroom, bathImage);
        roomTypeIconNameMapping.put(dining, diningImage);
        roomTypeIconNameMapping.put(kitchen, kitchenImage);
        roomTypeIconNameMapping.put(office, officeImage);
        roomTypeIconNameMapping.put(bedroom, bedroomImage);
        roomTypeIconNameMapping.put(toilet, toiletImage);
        roomTypeIconNameMapping.put(living, livingImage);
        roomTypeIconNameMapping.put(other, otherImage);

        // Load large room images for mapping
        Drawable bathBigImage = ResourcesCompat.getDrawable(c.getResources(), R.drawable.badkamer_big, null);
        Drawable diningBigImage = ResourcesCompat.getDrawable(c.getResources(), R.drawable.eetkamer_big, null);
        Drawable kitchenBigImage = ResourcesCompat.getDrawable(c.getResources(), R.drawable.keuken_big, null);
        Drawable officeBigImage = ResourcesCompat.getDrawable(c.getResources(), R.drawable.office_big, null);
        Drawable bedroomBigImage = ResourcesCompat.getDrawable(c.getResources(), R.drawable.slaapkamer_big, null);
        Drawable toiletBigImage = ResourcesCompat.getDrawable(c.getResources(), R.drawable.toilet_big, null);
        Drawable livingBigImage = ResourcesCompat.getDrawable(c.getResources(), R.drawable.woonkamer_big, null);
        Drawable otherBigImage = ResourcesCompat.getDrawable(c.getResources(), R.drawable.overig_big, null);

        roomTypeIconNameBigMapping.put(bathroom, bathBigImage);
        roomTypeIconNameBigMapping.put(dining, diningBigImage);
        roomTypeIconNameBigMapping.put(kitchen, kitchenBigImage);
        roomTypeIconNameBigMapping.put(office, officeBigImage);
        roomTypeIconNameBigMapping.put(bedroom, bedroomBigImage);
        roomTypeIconNameBigMapping.put(toilet, toiletBigImage);
        roomTypeIconNameBigMapping.put(living, livingBigImage);
        roomTypeIconNameBigMapping.put(other, otherBigImage);

        // Load large selected room images for mapping
        Drawable bathBigSelectedImage = ResourcesCompat.getDrawable(c.getResources(), R.drawable.badkamer_big_selected, null);
        Drawable diningBigSelectedImage = ResourcesCompat.getDrawable(c.getResources(), R.drawable.eetkamer_big_selected, null);
        Drawable kitchenBigSelectedImage = ResourcesCompat.getDrawable(c.getResources(), R.drawable.keuken_big_selected, null);
        Drawable officeBigSelectedImage = ResourcesCompat.getDrawable(c.getResources(), R.drawable.office_big_selected, null);
        Drawable bedroomBigSelectedImage = ResourcesCompat.getDrawable(c.getResources(), R.drawable.slaapkamer_big_selected, null);
        Drawable toiletBigSelectedImage = ResourcesCompat.getDrawable(c.getResources(), R.drawable.toilet_big_selected, null);
        Drawable livingBigSelectedImage = ResourcesCompat.getDrawable(c.getResources(), R.drawable.woonkamer_big_selected, null);
        Drawable otherBigSelectedImage = ResourcesCompat.getDrawable(c.getResources(), R.drawable.overig_big_selected, null);

        roomTypeIconNameBigSelectedMapping.put(bathroom, bathBigSelectedImage);
        roomTypeIconNameBigSelectedMapping.put(dining, diningBigSelectedImage);
        roomTypeIconNameBigSelectedMapping.put(kitchen, kitchenBigSelectedImage);
        roomTypeIconNameBigSelectedMapping.put(office, officeBigSelectedImage);
        roomTypeIconNameBigSelectedMapping.put(bedroom, bedroomBigSelectedImage);
        roomTypeIconNameBigSelectedMapping.put(toilet, toiletBigSelectedImage);
        roomTypeIconNameBigSelectedMapping.put(living, livingBigSelectedImage);
        roomTypeIconNameBigSelectedMapping.put(other, otherBigSelectedImage);

        // Map the icon names to an enum value.
        this.roomTypeEnumToName.put(RoomType.BathRoom, bathroom);
        this.roomTypeEnumToName.put(RoomType.DiningRoom, dining);
        this.roomTypeEnumToName.put(RoomType.Kitchen, kitchen);
        this.roomTypeEnumToName.put(RoomType.Office, office);
        this.roomTypeEnumToName.put(RoomType.BedRoom, bedroom);
        this.roomTypeEnumToName.put(RoomType.Toilet, toilet);
        this.roomTypeEnumToName.put(RoomType.LivingRoom, living);
        this.roomTypeEnumToName.put(RoomType.Other, other);

    }

    /**
     * Throws ArrayIndexOutOfBoundsException for an index outside 0 to 7.
     */
    public String iconNameAtIndex (int index) {
        return this.roomTypeIconOrder[index];
    }

    public int getNumberOfIcons () {
        return this.roomTypeIconOrder.length;
    }

    /**
     * This method tries to find the room type based on the index of the icon.
     * To find out which room type we have to cycle through the roomTypeEnumToName hashmap and find the matching name based on value (not key)
     * @param index Index of the icon.
     * @return The corresponding RoomType enum. Null if not found
     */
    public RoomType roomTypeAtIndex (int index) {

        // Example: index 2 gives the kitchen name, and the scan below finds RoomType.Kitchen as
        // the key holding that value. The scan visits at most eight entries in hash order. Each
        // name is stored for only one enum, so the visiting order does not change the result.
        String iconName = this.roomTypeIconOrder[index];

        // Iterate over all of the key -- value pairs in the hash map until the match is found
        for(Map.Entry<RoomType, String> entry : this.roomTypeEnumToName.entrySet()) {
            RoomType enumRoomType = entry.getKey();
            String value = entry.getValue();
            if (value.equals(iconName)) {
                return enumRoomType;
            }
        }

        // Not reached for an index from 0 to 7, because the constructor stores every name of the
        // order array as a value in roomTypeEnumToName.
        return null;
    }

    /**
     * Returns the small image; the large plain and large selected images come from
     * settingsIconImageAtIndex.
     */
    public Drawable iconDrawableAtIndex(int index) {
        String iconName = this.roomTypeIconOrder[index];
        return this.roomTypeIconNameMapping.get(iconName);
    }

    /**
     * Returns null when roomType is null or is not one of the eight mapped enum values, because
     * the name lookup then yields null.
     */
    public Drawable iconDrawableForEnumValue (RoomType roomType) {

        Drawable iconImage = null;
        String iconName = this.roomTypeEnumToName.get(roomType);
        if (iconName != null) {
            iconImage = this.roomTypeIconNameMapping.get(iconName);
        }
        return iconImage;
    }

    public int iconIndexForEnumValue (RoomType roomType) {

        // Copies the order array into a list so that indexOf can search it. For example,
        // RoomType.Office maps to the office name, which is found at index 3. An unmapped roomType
        // gives a null name, and indexOf then returns -1.
        ArrayList<String> iconNames = new ArrayList<String>();
        Collections.addAll(iconNames,this.roomTypeIconOrder);
        return iconNames.indexOf(this.roomTypeEnumToName.get(roomType));
    }

    public Drawable settingsIconImageAtIndex(int index, boolean selected) {

        Drawable iconImage = null;

        // When selected is true this uses the large highlighted image, otherwise the large plain
        // one; both follow the same index order as the small icons.
        if (selected) {
            iconImage = this.roomTypeIconNameBigSelectedMapping.get(this.roomTypeIconOrder[index]);
        } else {
            iconImage = this.roomTypeIconNameBigMapping.get(this.roomTypeIconOrder[index]);
        }

        return iconImage;
    }
}
