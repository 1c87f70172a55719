/*
 * Settings page for the device that getWivarRoom and getWivarDevice find on the current gateway: a
 * two-position picker chooses a fluid temperature of 50 or 65, and a switch sets open-window
 * detection. When the base page reports a gateway, currentGatewayChanged moves the picker with the
 * device's fluidTemperature stream and reads the room's open-window flag once. Saving starts from
 * the toolbar item or from a caller passing a completion. It writes the picker and switch into a
 * room produced by SiteMappers, sends that room with SiteOperations.setRoomRequest, and on success
 * leaves the page and copies the sent values onto the gateway's own room.
 */
package com.zenberel.connectcontrol.ui.settings.wivar_settings;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.minelix.connectcommon.Gateway;
import com.minelix.connectcommon.model.agent.Device;
import com.minelix.connectcommon.model.agent.Room;
import com.minelix.connectcommon.requests.SiteOperations;
import com.minelix.connectcommon.requests.mappers.SiteMappers;
import com.zenberel.connectcontrol.R;
import com.zenberel.connectcontrol.databinding.FragmentWivarSettingsBinding;
import com.zenberel.connectcontrol.ui.common.BasePageFragment;
import com.zenberel.connectcontrol.ui.utils.HelperUtils;
import com.zenberel.connectcontrol.ui.utils.LocaleUnitString;
import com.zenberel.connectcontrol.utils.WivarII027Fixes;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import rx.android.schedulers.AndroidSchedulers;

public class WivarSettingsFragment extends BasePageFragment {
	/**
	 * Created in onCreateView and set to null by clearBinding; currentGatewayChanged, its
	 * subscriber and save all reach the picker and switch through it.
	 */
	private FragmentWivarSettingsBinding binding;

	public static WivarSettingsFragment newInstance() {
		return new WivarSettingsFragment();
	}

	@Override
	public View onCreateView(@NonNull LayoutInflater inflater,
				 @Nullable ViewGroup container,
				 @Nullable Bundle savedInstanceState) {
		// Without this call the fragment's onCreateOptionsMenu is never invoked, so the save item
		// would not appear.
		setHasOptionsMenu(true);
		binding = FragmentWivarSettingsBinding.inflate(inflater, container, false);
		// Whether the fluid temperature controls show is decided only here, when the view is
		// built.
		binding.setFluidTemperatureVisible(WivarII027Fixes.shouldDisplayFluidTempSettings());
		return binding.getRoot();
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Picker labels are the two setpoints, localized: 50 becomes "50.0 °C", or 50*1.8+32 =
		// "122.0 °F" when use_celsius_default is false, and 65 becomes "65.0 °C" or "149.0 °F" (in
		// a locale that uses a dot for decimals).
		String[] fluidTemperatureValues = {LocaleUnitString.getLocalizedTemperature(getContext(), 50.0, false), LocaleUnitString.getLocalizedTemperature(getContext(), 65.0, false)};

		// Index 0 stands for 50 and index 1 for 65; both the fluidTemperature subscriber and save
		// depend on this order.
		binding.fluidTemperaturePicker.setMinValue(0);
		binding.fluidTemperaturePicker.setMaxValue(1);
		binding.fluidTemperaturePicker.setDisplayedValues(fluidTemperatureValues);
		binding.fluidTemperaturePicker.setWrapSelectorWheel(true);
		// Recolouring goes through reflection in HelperUtils and has no effect if the picker lacks
		// the private field it looks for.
		HelperUtils.setDividerColor(binding.fluidTemperaturePicker, Color.LTGRAY);
	}

	@Override
	public String getTitle(Context context) {
		return context.getString(R.string.VLE_e4_C1d_text);
	}

	@Override
	protected void currentGatewayChanged(Gateway gateway) {
		// Any step of the lookup can return null, for example a gateway with no such room or
		// device; the controls are then left as they are.
		if (gateway == null) {
			return;
		}

		Room wivarRoom = gateway.getWivarRoom();
		if (wivarRoom == null) {
			return;
		}

		Device wivarDevice = wivarRoom.getWivarDevice(gateway);
		if (wivarDevice == null) {
			return;
		}

		// The subscription is kept in the base class's gatewaySubscriptionBag and delivers on the
		// main thread because it changes views.
		gatewaySubscriptionBag.add(wivarDevice.fluidTemperature.observeOn(AndroidSchedulers.mainThread()).subscribe(t -> {
			if (t != null) {
				int page;
				// Only exactly 50 maps to index 0; any other reported value, such as 60, selects
				// index 1 (65), and a null value selects index 0.
				if (t == 50) {
					page = 0;
				}
				else {
					page = 1;
				}

				binding.fluidTemperaturePicker.setValue(page);
			}
			else {
				binding.fluidTemperaturePicker.setValue(0);
			}
		}));

		// The open-window flag is read once, not observed, and the switch is enabled here only
		// when getValue returns non-null.
		if (wivarRoom.openWindowFunctionEnabled.getValue() != null) {
			binding.openWindowDetectionSwitch.setChecked(wivarRoom.openWindowFunctionEnabled.getValue());
			binding.openWindowDetectionSwitch.setEnabled(true);
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.menu_wivar_settings, menu);
		updateSaveButtonMenuItems(menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int itemId = item.getItemId();
		if (itemId == R.id.save) {
			// Passing a null completion makes save call baseFragmentGoBack after a successful
			// request.
			save(null);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Returns without sending anything if the current gateway, its room or the mapped device is
	 * missing; completion is not called in that case.
	 */
	@Override
	public void save(Function0<Unit> completion) {
		Gateway gateway = model.getCurrentGateway().getValue();
		if (gateway == null) {
			return;
		}

		Room wivarRoom = gateway.getWivarRoom();
		if (wivarRoom == null) {
			return;
		}

		// A one-element list is built because both SiteMappers calls take lists; the first mapped
		// room is the one that gets edited and sent.
		ArrayList<Room> fakeRoomList = new ArrayList<Room>(){{add(wivarRoom);}};
		Room clientSideRoom = SiteMappers.mapCRooms(gateway, SiteMappers.mapRooms(fakeRoomList), new ArrayList<>()).get(0);
		if (clientSideRoom == null) {
			return;
		}

		Device wivarDevice = clientSideRoom.getWivarDevice(gateway);

		if (wivarDevice == null) {
			return;
		}

		int value;
		// This is the inverse of the picker setup: index 0 sends 50 and any other index sends 65.
		if (binding.fluidTemperaturePicker.getValue() == 0) {
			value = 50;

		}
		else {
			value = 65;
		}

		wivarDevice.fluidTemperature.call(value);
		clientSideRoom.openWindowFunctionEnabled.call(binding.openWindowDetectionSwitch.isChecked());

		// The callback acts only on success; on failure it does nothing, so the page stays open.
		SiteOperations.setRoomRequest(gateway, clientSideRoom, (success, updatedRoom) -> {
			if (success) {
				// A supplied completion replaces the default back navigation.
				if (completion != null) {
					completion.invoke();
				}
				else {
					baseFragmentGoBack();
				}

				// This runs after the completion or the back navigation. It writes the sent fluid
				// temperature, open-window availability and open-window flag onto the room that
				// gateway.getWivarRoom() returns now, so observers of that room see the saved
				// values.
				Room roomToUpdate = gateway.getWivarRoom();
				if (roomToUpdate != null && roomToUpdate.getWivarDevice(gateway) != null) {
					roomToUpdate.getWivarDevice(gateway).fluidTemperature.call(wivarDevice.fluidTemperature.getValue());
					roomToUpdate.getWivarDevice(gateway).openWindowDetectionAvailable.call(wivarDevice.openWindowDetectionAvailable.getValue());
					roomToUpdate.openWindowFunctionEnabled.call(clientSideRoom.openWindowFunctionEnabled.getValue());
				}
			}
		});
	}

	@Override
	public void clearBinding() {
		binding = null;
	}

	@Override
	public boolean saveDismissMode() {
		return true;
	}
}
