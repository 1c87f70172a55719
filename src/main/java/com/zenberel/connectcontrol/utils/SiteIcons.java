/*
 * Maps ten site icon names, read from string resources, to four sets of drawables: a default
 * image, a small one, a large settings one and a large selected settings one. The private
 * constructor builds an ordered name list and four maps keyed by those names. Index-based methods
 * take the name from the list and then the image from the chosen map, while iconIndexAtName goes
 * the other way, from a name back to its position. getInstance creates one shared instance from
 * the first Context and returns it on every later call, and nothing changes after construction.
 */
package com.zenberel.connectcontrol.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.res.ResourcesCompat;

import com.zenberel.connectcontrol.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SiteIcons {

    /**
     * Set once by the first getInstance call; the Context passed to later calls is not used.
     */
    private static SiteIcons INSTANCE = null;

    /**
     * The list order defines the icon indices used by every index-based method and by
     * iconIndexAtName; its size, 10, is what numberOfIcons reports.
     */
    private List<String> siteIconOrder;
    /**
     * These four maps use the list's name strings as keys, so all ten names must be distinct. An
     * equal pair of resource strings would leave only one image per map while the list still held
     * the name twice.
     */
    private Map<String, Drawable> siteIconNameMapping;
    private Map<String, Drawable> siteIconSmallNameMapping;
    private Map<String, Drawable> siteIconSettingsNameMapping;
    private Map<String, Drawable> siteIconSettingsSelectedNameMapping;

    /**
     * Private, so instances come only from getInstance; building one loads forty drawables up
     * front.
     */
    private SiteIcons(Context c) {
        this.siteIconOrder = new ArrayList<>();
        this.siteIconNameMapping = new HashMap<>();
        this.siteIconSmallNameMapping = new HashMap<>();
        this.siteIconSettingsNameMapping = new HashMap<>();
        this.siteIconSettingsSelectedNameMapping = new HashMap<>();

        // Create an ordered list of the names of the selectable default images
        String appartment = c.getString(R.string.SiteIcon_Appartment);
        String cabin = c.getString(R.string.SiteIcon_Cabin);
        String farm = c.getString(R.string.SiteIcon_Farm);
        String bungalow = c.getString(R.string.SiteIcon_Bungalow);
        String cottage = c.getString(R.string.SiteIcon_Cottage);
        String semi = c.getString(R.string.SiteIcon_Semi);
        String castle = c.getString(R.string.SiteIcon_Castle);
        String holidayHouse = c.getString(R.string.SiteIcon_HolidayHouse);
        String villa = c.getString(R.string.SiteIcon_Villa);
        String detached = c.getString(R.string.SiteIcon_Detached);

        // The add order differs from the declaration order above. Castle is appended last, so the
        // indices run appartment 0, cabin 1, farm 2, bungalow 3, cottage 4, semi 5, holidayHouse
        // 6, villa 7, detached 8 and castle 9. Reordering these lines moves the index of every
        // icon that follows.
        this.siteIconOrder.add(appartment);
        this.siteIconOrder.add(cabin);
        this.siteIconOrder.add(farm);
        this.siteIconOrder.add(bungalow);
        this.siteIconOrder.add(cottage);
        this.siteIconOrder.add(semi);
        this.siteIconOrder.add(holidayHouse);
        this.siteIconOrder.add(villa);
        this.siteIconOrder.add(detached);
        this.siteIconOrder.add(castle);

        // Load images for mapping
        Drawable appartmentImage = ResourcesCompat.getDrawable(c.getResources(), R.drawable.appartement, null);
        Drawable cabinImage = ResourcesCompat.getDrawable(c.getResources(), R.drawable.blokhut, null);
        Drawable farmImage = ResourcesCompat.getDrawable(c.getResources(), R.drawable.boerderij, null);
        Drawable bungalowImage = ResourcesCompat.getDrawable(c.getResources(), R.drawable.bungalow, null);
        Drawable cottageImage = ResourcesCompat.getDrawable(c.getResources(), R.drawable.cottage, null);
        Drawable semiImage = ResourcesCompat.getDrawable(c.getResources(), R.drawable.dubbelblok, null);
        Drawable castleImage = ResourcesCompat.getDrawable(c.getResources(), R.drawable.kasteel, null);
        Drawable holidayHouseImage = ResourcesCompat.getDrawable(c.getResources(), R.drawable.vakantiewoning, null);
        Drawable villaImage = ResourcesCompat.getDrawable(c.getResources(), R.drawable.villa, null);
        Drawable detachedImage = ResourcesCompat.getDrawable(c.getResources(), R.drawable.vrijstaand, null);

        this.siteIconNameMapping.put(appartment, appartmentImage);
        this.siteIconNameMapping.put(cabin, cabinImage);
        this.siteIconNameMapping.put(farm, farmImage);
        this.siteIconNameMapping.put(bungalow, bungalowImage);
        this.siteIconNameMapping.put(cottage, cottageImage);
        this.siteIconNameMapping.put(semi, semiImage);
        this.siteIconNameMapping.put(castle, castleImage);
        this.siteIconNameMapping.put(holidayHouse, holidayHouseImage);
        this.siteIconNameMapping.put(villa, villaImage);
        this.siteIconNameMapping.put(detached, detachedImage);

        // Load small images for mapping
        Drawable appartmentImageSmall = ResourcesCompat.getDrawable(c.getResources(), R.drawable.appartement_klein, null);
        Drawable cabinImageSmall = ResourcesCompat.getDrawable(c.getResources(), R.drawable.blokhut_klein, null);
        Drawable farmImageSmall = ResourcesCompat.getDrawable(c.getResources(), R.drawable.boerderij_klein, null);
        Drawable bungalowImageSmall = ResourcesCompat.getDrawable(c.getResources(), R.drawable.bungalow_klein, null);
        Drawable cottageImageSmall = ResourcesCompat.getDrawable(c.getResources(), R.drawable.cottage_klein, null);
        Drawable semiImageSmall = ResourcesCompat.getDrawable(c.getResources(), R.drawable.dubbelblok_klein, null);
        Drawable castleImageSmall = ResourcesCompat.getDrawable(c.getResources(), R.drawable.kasteel_klein, null);
        Drawable holidayHouseImageSmall = ResourcesCompat.getDrawable(c.getResources(), R.drawable.vakantiewoning_klein, null);
        Drawable villaImageSmall = ResourcesCompat.getDrawable(c.getResources(), R.drawable.villa_klein, null);
        Drawable detachedImageSmall = ResourcesCompat.getDrawable(c.getResources(), R.drawable.vrijstaand_klein, null);

        this.siteIconSmallNameMapping.put(appartment, appartmentImageSmall);
        this.siteIconSmallNameMapping.put(cabin, cabinImageSmall);
        this.siteIconSmallNameMapping.put(farm, farmImageSmall);
        this.siteIconSmallNameMapping.put(bungalow, bungalowImageSmall);
        this.siteIconSmallNameMapping.put(cottage, cottageImageSmall);
        this.siteIconSmallNameMapping.put(semi, semiImageSmall);
        this.siteIconSmallNameMapping.put(castle, castleImageSmall);
        this.siteIconSmallNameMapping.put(holidayHouse, holidayHouseImageSmall);
        this.siteIconSmallNameMapping.put(villa, villaImageSmall);
        this.siteIconSmallNameMapping.put(detached, detachedImageSmall);

        // Load big images for mapping
        Drawable appartmentImageBig = ResourcesCompat.getDrawable(c.getResources(), R.drawable.appartement_big, null);
        Drawable cabinImageBig = ResourcesCompat.getDrawable(c.getResources(), R.drawable.blokhut_big, null);
        Drawable farmImageBig = ResourcesCompat.getDrawable(c.getResources(), R.drawable.boerderij_big, null);
        Drawable bungalowImageBig = ResourcesCompat.getDrawable(c.getResources(), R.drawable.bungalow_big, null);
        Drawable cottageImageBig = ResourcesCompat.getDrawable(c.getResources(), R.drawable.cottage_big, null);
        Drawable semiImageBig = ResourcesCompat.getDrawable(c.getResources(), R.drawable.dubbelblok_big, null);
        Drawable castleImageBig = ResourcesCompat.getDrawable(c.getResources(), R.drawable.kasteel_big, null);
        Drawable holidayHouseImageBig = ResourcesCompat.getDrawable(c.getResources(), R.drawable.vakantiewoning_big, null);
        Drawable villaImageBig = ResourcesCompat.getDrawable(c.getResources(), R.drawable.villa_big, null);
        Drawable detachedImageBig = ResourcesCompat.getDrawable(c.getResources(), R.drawable.vrijstaand_big, null);

        this.siteIconSettingsNameMapping.put(appartment, appartmentImageBig);
        this.siteIconSettingsNameMapping.put(cabin, cabinImageBig);
        this.siteIconSettingsNameMapping.put(farm, farmImageBig);
        this.siteIconSettingsNameMapping.put(bungalow, bungalowImageBig);
        this.siteIconSettingsNameMapping.put(cottage, cottageImageBig);
        this.siteIconSettingsNameMapping.put(semi, semiImageBig);
        this.siteIconSettingsNameMapping.put(castle, castleImageBig);
        this.siteIconSettingsNameMapping.put(holidayHouse, holidayHouseImageBig);
        this.siteIconSettingsNameMapping.put(villa, villaImageBig);
        this.siteIconSettingsNameMapping.put(detached, detachedImageBig);

        // Load big selected images for mapping
        Drawable appartmentImageBigSelected = ResourcesCompat.getDrawable(c.getResources(), R.drawable.appartement_big_selected, null);
        Drawable cabinImageBigSelected = ResourcesCompat.getDrawable(c.getResources(), R.drawable.blokhut_big_selected, null);
        Drawable farmImageBigSelected = ResourcesCompat.getDrawable(c.getResources(), R.drawable.boerderij_big_selected, null);
        Drawable bungalowImageBigSelected = ResourcesCompat.getDrawable(c.getResources(), R.drawable.bungalow_big_selected, null);
        Drawable cottageImageBigSelected = ResourcesCompat.getDrawable(c.getResources(), R.drawable.cottage_big_selected, null);
        Drawable semiImageBigSelected = ResourcesCompat.getDrawable(c.getResources(), R.drawable.dubbelblok_big_selected, null);
        Drawable castleImageBigSelected = ResourcesCompat.getDrawable(c.getResources(), R.drawable.kasteel_big_selected, null);
        Drawable holidayHouseImageBigSelected = ResourcesCompat.getDrawable(c.getResources(), R.drawable.vakantiewoning_big_selected, null);
        Drawable villaImageBigSelected = ResourcesCompat.getDrawable(c.getResources(), R.drawable.villa_big_selected, null);
        Drawable detachedImageBigSelected = ResourcesCompat.getDrawable(c.getResources(), R.drawable.vrijstaand_big_selected, null);

        this.siteIconSettingsSelectedNameMapping.put(appartment, appartmentImageBigSelected);
        this.siteIconSettingsSelectedNameMapping.put(cabin, cabinImageBigSelected);
        this.siteIconSettingsSelectedNameMapping.put(farm, farmImageBigSelected);
        this.siteIconSettingsSelectedNameMapping.put(bungalow, bungalowImageBigSelected);
        this.siteIconSettingsSelectedNameMapping.put(cottage, cottageImageBigSelected);
        this.siteIconSettingsSelectedNameMapping.put(semi, semiImageBigSelected);
        this.siteIconSettingsSelectedNameMapping.put(castle, castleImageBigSelected);
        this.siteIconSettingsSelectedNameMapping.put(holidayHouse, holidayHouseImageBigSelected);
        this.siteIconSettingsSelectedNameMapping.put(villa, villaImageBigSelected);
        this.siteIconSettingsSelectedNameMapping.put(detached, detachedImageBigSelected);
    }

    public static SiteIcons getInstance(Context c) {
        if (INSTANCE == null) {
            INSTANCE = new SiteIcons(c);
        }
        return INSTANCE;
    }

    /**
     * Size of the order list, 10; valid indices run from 0 to 9.
     */
    public int numberOfIcons() {
        return this.siteIconOrder.size();
    }

    /**
     * Throws IndexOutOfBoundsException for an index outside 0 to 9, as do all the index-based
     * getters here.
     */
    public String iconNameAtIndex(int index) {
        return this.siteIconOrder.get(index);
    }

    /**
     * When isLarge is true this reads the default image map, otherwise the small one. For example,
     * index 9 gives the castle name and then its default or small castle image.
     */
    public Drawable iconImageAtIndex(int index, boolean isLarge) {
        Drawable iconImage = null;
        if (isLarge) {
            iconImage = this.siteIconNameMapping.get(this.siteIconOrder.get(index));
        } else {
            iconImage = this.siteIconSmallNameMapping.get(this.siteIconOrder.get(index));
        }
        return iconImage;
    }

    /**
     * The test is on !selected: false reads the large plain map and true reads the large selected
     * map.
     */
    public Drawable settingsIconImageAtIndex(int index, boolean selected) {

        Drawable iconImage = null;

        if (!selected) {
            iconImage = this.siteIconSettingsNameMapping.get(this.siteIconOrder.get(index));

        } else {
            iconImage = this.siteIconSettingsSelectedNameMapping.get(this.siteIconOrder.get(index));

        }
        return iconImage;
    }

    /**
     * Linear search through the ten names using equals; for example, the villa name returns 7.
     */
    public int iconIndexAtName (String iconName) {
        for (int i = 0; i < this.siteIconOrder.size(); i++) {
            if (this.siteIconOrder.get(i).equals(iconName)){
                return i;
            }
        }
        // A name that is not in the list, including null, also yields 0, which is the appartment
        // position. A result of 0 alone therefore does not show that the name matched.
        return 0;
    }

}
