/*
 * Binds the fragment_cloudbuilding_add layout, whose root is a LinearLayoutCompat, to seven
 * required views: five TextInputEditText fields, a CountryPickerView and a done Button. inflate
 * expands the layout unattached, optionally adds it to a parent, then calls bind. bind looks up
 * each child and throws a NullPointerException for the first one not found, so only a complete set
 * reaches the private constructor.
 */
package com.zenberel.connectcontrol.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.hbb20.CountryPickerView;
import com.zenberel.connectcontrol.R;

public final class FragmentCloudbuildingAddBinding implements ViewBinding {
  /**
   * Exposed through getRoot, whose return type narrows ViewBinding's View to LinearLayoutCompat,
   * so callers need no cast.
   */
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final TextInputEditText cityTextField;

  @NonNull
  public final CountryPickerView countryPicker;

  @NonNull
  public final Button doneButton;

  @NonNull
  public final TextInputEditText houseNumberTextField;

  @NonNull
  public final TextInputEditText nameTextField;

  @NonNull
  public final TextInputEditText streetTextField;

  @NonNull
  public final TextInputEditText zipCodeTextField;

  private FragmentCloudbuildingAddBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull TextInputEditText cityTextField, @NonNull CountryPickerView countryPicker,
      @NonNull Button doneButton, @NonNull TextInputEditText houseNumberTextField,
      @NonNull TextInputEditText nameTextField, @NonNull TextInputEditText streetTextField,
      @NonNull TextInputEditText zipCodeTextField) {
    this.rootView = rootView;
    this.cityTextField = cityTextField;
    this.countryPicker = countryPicker;
    this.doneButton = doneButton;
    this.houseNumberTextField = houseNumberTextField;
    this.nameTextField = nameTextField;
    this.streetTextField = streetTextField;
    this.zipCodeTextField = zipCodeTextField;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCloudbuildingAddBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument overload with a null parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCloudbuildingAddBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies LayoutParams here. Attaching is done by addView below, so the
    // returned view is always the layout's own root.
    View root = inflater.inflate(R.layout.fragment_cloudbuilding_add, parent, false);
    // attachToParent true requires a non-null parent, or addView throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCloudbuildingAddBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its id.
    int id;
    // If the layout lacks zipCodeTextField, the six earlier lookups succeed and the last one
    // breaks out with id set to R.id.zipCodeTextField. The thrown message then ends with that id's
    // resource name.
    missingId: {
      id = R.id.cityTextField;
      TextInputEditText cityTextField = ViewBindings.findChildViewById(rootView, id);
      if (cityTextField == null) {
        break missingId;
      }

      id = R.id.countryPicker;
      CountryPickerView countryPicker = ViewBindings.findChildViewById(rootView, id);
      if (countryPicker == null) {
        break missingId;
      }

      id = R.id.doneButton;
      Button doneButton = ViewBindings.findChildViewById(rootView, id);
      if (doneButton == null) {
        break missingId;
      }

      id = R.id.houseNumberTextField;
      TextInputEditText houseNumberTextField = ViewBindings.findChildViewById(rootView, id);
      if (houseNumberTextField == null) {
        break missingId;
      }

      id = R.id.nameTextField;
      TextInputEditText nameTextField = ViewBindings.findChildViewById(rootView, id);
      if (nameTextField == null) {
        break missingId;
      }

      id = R.id.streetTextField;
      TextInputEditText streetTextField = ViewBindings.findChildViewById(rootView, id);
      if (streetTextField == null) {
        break missingId;
      }

      id = R.id.zipCodeTextField;
      TextInputEditText zipCodeTextField = ViewBindings.findChildViewById(rootView, id);
      if (zipCodeTextField == null) {
        break missingId;
      }

      // A root that is not a LinearLayoutCompat makes this cast throw ClassCastException after
      // every lookup has passed.
      return new FragmentCloudbuildingAddBinding((LinearLayoutCompat) rootView, cityTextField,
          countryPicker, doneButton, houseNumberTextField, nameTextField, streetTextField,
          zipCodeTextField);
    }
    // Resources.NotFoundException is thrown instead if the id has no resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
