/*
 * Lets a caller replace and read the list of values an adapter shows.
 */
package com.zenberel.connectcontrol.ui.settings.dynamic_function_device_settings;

import java.util.List;

public interface IRecyclerViewAdapterValues<T> {
    void setValues(List<T> values);

    List<T> values();
}
