/*
 * Flattens rooms, their devices and optional system functions into one RecyclerView list with
 * headers, binds each item through data binding and reports selections to the fragment's callback.
 * Each item is addressed by a (category, section, row) triple: category 0 holds the rooms and
 * category 1 the system functions; section -1 marks a category header, and row -1 marks a room or
 * function entry. getItemCount and categorySectionRowForPosition both walk the counts from
 * numberCategories, numberOfSectionsInCategories and numberOfRowsInSection, so these must stay
 * consistent. Device rows are found by indexing a room's devices filtered to those with runnable
 * property definitions for the current gateway.
 */
package com.zenberel.connectcontrol.ui.scheduler.dayplan;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;
import com.minelix.connectcommon.Gateway;
import com.minelix.connectcommon.model.agent.Device;
import com.minelix.connectcommon.model.agent.Room;
import com.minelix.connectcommon.model.agent.enums.FunctionMode;
import com.zenberel.connectcontrol.BR;
import com.zenberel.connectcontrol.R;
import com.zenberel.connectcontrol.model.Model;
import com.zenberel.connectcontrol.ui.common.DatabindViewHolder;
import com.zenberel.connectcontrol.ui.common.TypedClickHandler;
import com.zenberel.connectcontrol.ui.utils.IconUtils;
import com.zenberel.connectcontrol.ui.utils.ResourceUtils;
import com.zenberel.connectcontrol.utils.DeviceNameUtil;

import java.util.ArrayList;
import java.util.List;

import kotlin.Triple;

/**
 * Also serves as the TypedClickHandler bound to each row, so it receives an adapter position in
 * onClick.
 */
class SelectFunctionTargetRecyclerAdapter extends RecyclerView.Adapter<DatabindViewHolder> implements TypedClickHandler<Integer> {
    private List<Room> mRooms;
    /**
     * Function modes listed in category 1. It is filled once in the constructor, so category 1
     * exists only if this list is non-empty.
     */
    private List<FunctionMode> systemFunctions = new ArrayList<>();
    private Context mContext;
    private SelectFunctionTargetFragment.ISelectFunctionTargetCallback callback;
    private RecyclerView mRecyclerView;
    /**
     * Gateway seen at construction and used for the function icons and names in category 1; it may
     * be null.
     */
    private Gateway gateway;

    SelectFunctionTargetRecyclerAdapter(Context context, List<Room> rooms, RecyclerView recyclerView, SelectFunctionTargetFragment.ISelectFunctionTargetCallback callback) {
        super();
        mRooms = rooms;
        mContext = context;
        mRecyclerView = recyclerView;
        this.callback = callback;
        // The current gateway is read only once here, so later changes don't alter systemFunctions
        // or the category count.
        gateway = Model.Static.getInstance().getCurrentGateway().getValue();
        if (gateway != null) {
            // A null LiveData value counts as false, so summer ventilation is offered only when
            // the model holds true.
            if (gateway.getModel().getSummerVentilationShouldBeDisplayed().getValue() != null && gateway.getModel().getSummerVentilationShouldBeDisplayed().getValue()) {
                systemFunctions.add(FunctionMode.SummerVentilation);
            }
        }
    }

    private int numberCategories() {
        // The second category appears only when a system function exists; with summer ventilation
        // listed this returns 2.
        if (!systemFunctions.isEmpty()) {
            return 1 + 1;
        }
        return 1;
    }

    // Binding variable ids: 7 enabled, 80 image, 128 tag, 148 click handler, 157 serial text, 173 text, 200 show header

    private int numberOfSectionsInCategories(int category) {
        // Category 0 has one section per room, and any other category has one section per system
        // function.
        if (category == 0) {
            return mRooms.size();
        }
        return systemFunctions.size();
    }

    private int numberOfRowsInSection(int category, int section) {
        if (category == 0) {
            // Only devices with runnable property definitions for the gateway are counted. Every
            // place that turns a row into a device must filter the same way, or the indexes shift.
            // With no gateway each room reports zero rows, so only the room entries appear.
            Gateway gateway = Model.Static.getInstance().getCurrentGateway().getValue();
            if (gateway != null) {
                return (int) Stream.of(mRooms.get(section).devices).filter(d -> !d.runnablePropertyDefinitions(gateway).isEmpty()).count();
            }
        }
        return 0;
    }

    private String titleForSection(int category, int section) {
        if (category == 0) {
            return mRooms.get(section).roomName.getValue();
        } else if (category == 1) {
            return "FUNCTION";
        }
        return null;
    }

    public void bindViewHolderForSectionRow(DatabindViewHolder holder, int category, int section, int row, int position) {
        if (category == 0) {
            // Category header, hidden through the visible variable when there are no rooms.
            if (section == -1) {
                holder.getBinding().setVariable(BR.title, mContext.getString(R.string.select_function_target_rooms));
                holder.getBinding().setVariable(BR.visible, !mRooms.isEmpty());
            }
            if (section >= 0) {
                if (row == -1) {
                    // Room entry. boostEnabled combines the room's two booster flags with the
                    // gateway-wide summer ventilation flag, counting nulls as false; it is the
                    // same test onClick applies before reporting a room.
                    Gateway gateway = Model.Static.getInstance().getCurrentGateway().getValue();
                    boolean summerVentilationEnabled = false;
                    if (gateway != null) {
                        summerVentilationEnabled = gateway.getModel().getSummerVentilationFunctionEnabled().getValue() != null && gateway.getModel().getSummerVentilationFunctionEnabled().getValue();
                    }
                    holder.getBinding().setVariable(BR.title, titleForSection(category, section));
                    holder.getBinding().setVariable(BR.icon, mContext.getResources().getDrawable(ResourceUtils.getResourceForRoomType(mRooms.get(section).type.getValue())));
                    holder.getBinding().setVariable(BR.position, position);
                    // Passes this adapter as the click handler together with the adapter position,
                    // which onClick maps back to a triple.
                    holder.getBinding().setVariable(BR.rowSelected, this);
                    // Enabled if any room function is enabled
                    holder.getBinding().setVariable(BR.boostEnabled,
                            (mRooms.get(section).temperatureBoosterFunctionEnabled.getValue() != null && mRooms.get(section).temperatureBoosterFunctionEnabled.getValue()) ||
                                    summerVentilationEnabled ||
                                    (mRooms.get(section).ventilationBoosterFunctionEnabled.getValue() != null && mRooms.get(section).ventilationBoosterFunctionEnabled.getValue()));
                } else {
                    Gateway gateway = Model.Static.getInstance().getCurrentGateway().getValue();
                    if (gateway != null) {
                        // The row index selects from the filtered device list, matching the count
                        // from numberOfRowsInSection.
                        Device device = Stream.of(mRooms.get(section).devices).filter(d -> !d.runnablePropertyDefinitions(gateway).isEmpty()).collect(Collectors.toList()).get(row);
                        holder.getBinding().setVariable(BR.icon, DeviceNameUtil.getDeviceTypeDrawable(mContext, device));
                        holder.getBinding().setVariable(BR.title, DeviceNameUtil.getDeviceTypeName(mContext, device));
                        holder.getBinding().setVariable(BR.serial, mContext.getString(R.string.PairingAgent_serialNumber, device.serial));
                        holder.getBinding().setVariable(BR.rowSelected, this);
                        holder.getBinding().setVariable(BR.position, position);
                    }
                }
            }
        }

        // Category 1 entries come with row -1, and their section is the index into
        // systemFunctions.
        if (category == 1) {
            if (section == -1) {
                holder.getBinding().setVariable(BR.title, mContext.getString(R.string.select_function_target_systemfunctions));
                holder.getBinding().setVariable(BR.visible, !systemFunctions.isEmpty());
            } else {
                holder.getBinding().setVariable(BR.rowSelected, this);
                // The gateway field is non-null here, because systemFunctions only gets an entry
                // when the constructor found a gateway.
                holder.getBinding().setVariable(BR.icon,
                        IconUtils.INSTANCE.functionModeIcon(mContext.getResources(), systemFunctions.get(section), FunctionMode.State.Active, gateway));

                holder.getBinding().setVariable(BR.title, systemFunctions.get(section).localizedString(gateway.platformDelegate));
                holder.getBinding().setVariable(BR.position, position);
            }
        }
    }

    @Override
    public void onBindViewHolder(@NonNull DatabindViewHolder holder, int position) {
        // Translates the flat position into its triple before binding.
        Triple<Integer, Integer, Integer> ssr = categorySectionRowForPosition(position);
        bindViewHolderForSectionRow(holder, ssr.component1(), ssr.component2(), ssr.component3(), position);
    }

    @NonNull
    @Override
    public DatabindViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // View types come from getItemViewType: Integer.MIN_VALUE for a room entry, -2 for a
        // category header, 0 for a device row, and anything else (1) for a system function.
        if (viewType == Integer.MIN_VALUE) {
            View v = LayoutInflater.from(mContext).inflate(getSectionLayoutId(), parent, false);
            // Every item view, headers included, gets the same listener; onRowClicked decides what
            // to report.
            v.setOnClickListener(this::onRowClicked);
            return new DatabindViewHolder(v);
        } else if (viewType == -2) {
            View v = LayoutInflater.from(mContext).inflate(getCategoryLayoutId(), parent, false);
            v.setOnClickListener(this::onRowClicked);
            return new DatabindViewHolder(v);
        } else if (viewType == 0) {
            View v = LayoutInflater.from(mContext).inflate(getRowLayoutId(), parent, false);
            v.setOnClickListener(this::onRowClicked);
            return new DatabindViewHolder(v);
        } else {
            View v = LayoutInflater.from(mContext).inflate(getFunctionLayoutId(), parent, false);
            v.setOnClickListener(this::onRowClicked);
            return new DatabindViewHolder(v);
        }
    }

    private void onRowClicked(View view) {
        // Maps the clicked view back through its adapter position. Only room entries and device
        // rows of category 0 are reported, with a null device for a room entry; headers and system
        // functions are ignored here.
        Triple<Integer, Integer, Integer> c = categorySectionRowForPosition(mRecyclerView.getChildAdapterPosition(view));
        if (c.getFirst() == 0 && c.getSecond() != -1) {
            Room room = mRooms.get(c.component2());
            Device device = null;
            if (c.getThird() != -1) {
                Gateway gateway = Model.Static.getInstance().getCurrentGateway().getValue();
                if (gateway != null) {
                    // Same filter as numberOfRowsInSection, so the row index points at the right
                    // device.
                    device = Stream.of(room.devices).filter(d -> !d.runnablePropertyDefinitions(gateway).isEmpty()).collect(Collectors.toList()).get(c.getThird());
                }
            }
            if (callback != null) {
                callback.roomDeviceSelected(room, device);
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        Triple<Integer, Integer, Integer> ssr = categorySectionRowForPosition(position);
        // Headers are checked first, because their row is -1 too and must not be taken for a room
        // entry.
        if (ssr.getSecond() == -1) {
            return -2;
        }
        if (ssr.getFirst() == 0) {
            if (ssr.component3() == -1) {
                return Integer.MIN_VALUE;
            }
            return 0;
        } else {
            // System function entries always have row -1, so the category decides their type
            // instead of the row.
            if (ssr.getFirst() == 1) {
                return 1;
            }
            return 0;
        }
    }

    /**
     * Walks the categories in order, counting one header per category and, per section, one entry
     * plus its rows, until it reaches the position; past the last item it returns null. Example:
     * room A with 2 device rows, room B with none, and one system function. Position 0 is
     * (0,-1,-1), 1 is (0,0,-1), 2 and 3 are (0,0,0) and (0,0,1), 4 is (0,1,-1), 5 is (1,-1,-1) and
     * 6 is (1,0,-1), which agrees with the 7 from getItemCount.
     */
    @Nullable
    private Triple<Integer, Integer, Integer> categorySectionRowForPosition(int position) {
        int category = 0;
        int section = 0;
        int row = 0;
        int done = 0;
        int markedPosition = 0;
        while (category < numberCategories() && done == 0) {
            // Row counts are recomputed on every call, so they follow the current gateway and
            // device lists.
            List<Integer> rows = new ArrayList<>();
            for (int i = 0; i < numberOfSectionsInCategories(category); i++) {
                rows.add(numberOfRowsInSection(category, i));
            }
            // The position falls on this category's header.
            if ((position - markedPosition) <= 0) {
                section = -1;
                row = -1;
                done = 1;
                break;
            }
            // Steps past the header; section and row restart for this category.
            markedPosition += 1;
            section = 0;
            row = 0;
            for (int sectionCounter = 0; sectionCounter < rows.size() && done == 0; sectionCounter++) {
                int count = rows.get(sectionCounter);
                if (count > 0) {
                    // If the position lies beyond this section's entry and all its count rows, the
                    // whole block is skipped. Otherwise offset 0 is the entry (row -1) and offset
                    // k is row k-1.
                    if ((position - markedPosition) >= (count + 1)) {
                        section += 1;
                        markedPosition += (count + 1);
                    } else {
                        row = (position - markedPosition) - 1;
                        done = 1;
                        break;
                    }
                } else {
                    // A section without rows takes a single position, which is its entry.
                    if ((position - markedPosition) == 0) {
                        row = -1;
                        done = 1;
                        break;
                    } else {
                        markedPosition += 1;
                        section += 1;
                    }
                }
            }
            // Nothing matched in this category, so the walk continues with the next one from the
            // current markedPosition.
            if (done == 0) {
                category += 1;
            }
        }
        if (done == 1) {
            return new Triple<>(category, section, row);
        }
        return null;
    }

    @Override
    public int getItemCount() {
        // Counts, per category, one header, one entry per section and each section's rows. With 2
        // rooms holding 2 and 0 device rows plus one system function, that is 1+2+2 + 1+1+0 = 7.
        int total = 0;
        for (int i = 0; i < numberCategories(); i++) {
            total += 1;
            total += numberOfSectionsInCategories(i);
            for (int j = 0; j < numberOfSectionsInCategories(i); j++) {
                total += numberOfRowsInSection(i, j);
            }
        }
        return total;
    }

    /**
     * Handles clicks that bound rows report with their position. A room entry is reported, with a
     * null device, only if one of its functions is enabled. A device row is reported whenever its
     * device is found. A system function is reported as Room.zeroRoom with no device.
     */
    @Override
    public void onClick(Integer element_position) {
        Triple<Integer, Integer, Integer> classifier = categorySectionRowForPosition(element_position);
        if (classifier.getFirst() == 0) {
            Room room = mRooms.get(classifier.getSecond());
            Device device = null;
            if (!(classifier.getThird() == -1)) {
                Gateway gateway = Model.Static.getInstance().getCurrentGateway().getValue();
                if (gateway != null) {
                    // Same filter as numberOfRowsInSection, so the row index matches the listed
                    // device.
                    device = Stream.of(room.devices).filter(d -> !d.runnablePropertyDefinitions(gateway).isEmpty()).collect(Collectors.toList()).get(classifier.getThird());
                }
            }

            // The gateway is read again for its gateway-wide summer ventilation flag, and a null
            // value counts as disabled.
            Gateway gateway = Model.Static.getInstance().getCurrentGateway().getValue();
            boolean summerVentilationEnabled = false;
            if (gateway != null) {
                summerVentilationEnabled = gateway.getModel().getSummerVentilationFunctionEnabled().getValue() != null && gateway.getModel().getSummerVentilationFunctionEnabled().getValue();
            }

            if (device != null || (room.temperatureBoosterFunctionEnabled.getValue() != null && room.temperatureBoosterFunctionEnabled.getValue()) ||
                    (room.ventilationBoosterFunctionEnabled.getValue() != null && room.ventilationBoosterFunctionEnabled.getValue() ||
                    summerVentilationEnabled)) {
                if (callback != null) {
                    callback.roomDeviceSelected(room, device);
                }
            }
        } else if (classifier.getFirst() == 1) {
            callback.roomDeviceSelected(Room.zeroRoom,null);
        }
    }

    /**
     * Layout for category headers (view type -2).
     */
    private int getCategoryLayoutId() {
        return R.layout.row_selectfunctiontarget_section;
    }

    /**
     * Layout for system function entries (view type 1).
     */
    private int getFunctionLayoutId() {
        return R.layout.row_selectfunctiontarget_function;
    }

    /**
     * Layout for device rows (view type 0).
     */
    private int getRowLayoutId() {
        return R.layout.row_selectfunctiontarget_device;
    }

    /**
     * Layout for room entries (view type Integer.MIN_VALUE).
     */
    private int getSectionLayoutId() {
        return R.layout.row_selectfunctiontarget_room;
    }


}
