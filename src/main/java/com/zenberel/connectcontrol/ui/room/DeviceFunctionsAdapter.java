/*
 * Shows one tile per runnable property definition of a single device and turns a tile click into a
 * start or stop device method call. Each bound tile subscribes to the device's property-value
 * observable and redraws icon, label and color on every change. The subscription is stored per
 * holder and cancelled on rebind, recycle and detach. A click reads the enabled flag, the duration
 * and the remaining timer, then calls performDeviceFunction with STOP while the timer runs or
 * START with the duration otherwise. On success the local remaining-duration value is set or
 * cleared.
 */
package com.zenberel.connectcontrol.ui.room;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.annimon.stream.Collectors;
import com.annimon.stream.Optional;
import com.annimon.stream.Stream;
import com.minelix.connectcommon.Gateway;
import com.minelix.connectcommon.model.agent.Device;
import com.minelix.connectcommon.model.agent.devicedefinitions.DeviceMethodDefinition;
import com.minelix.connectcommon.model.agent.devicedefinitions.DeviceMethodType;
import com.minelix.connectcommon.model.agent.devicedefinitions.DevicePropertyDefinition;
import com.minelix.connectcommon.model.agent.devicedefinitions.DevicePropertyItem;
import com.minelix.connectcommon.model.agent.devicedefinitions.DevicePropertyKey;
import com.minelix.connectcommon.model.agent.devicedefinitions.DevicePropertyType;
import com.minelix.connectcommon.model.agent.devicedefinitions.DeviceSpecificValue;
import com.minelix.connectcommon.model.agent.enums.FunctionMode;
import com.minelix.connectcommon.requests.SiteOperations;
import com.minelix.connectcommon.sequences.UpdateModelSequence;
import com.zenberel.connectcontrol.BR;
import com.zenberel.connectcontrol.R;
import com.zenberel.connectcontrol.model.Model;
import com.zenberel.connectcontrol.ui.common.DatabindViewHolder;
import com.zenberel.connectcontrol.ui.common.TypedClickHandler;
import com.zenberel.connectcontrol.ui.utils.IconUtils;
import com.zenberel.connectcontrol.utils.StringResolver;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

class DeviceFunctionsAdapter extends RecyclerView.Adapter<DatabindViewHolder> implements TypedClickHandler<DevicePropertyKey> {

	private Context context;
	private Gateway gateway;
	private Device device;
	/**
	 * At most one live subscription per holder; without removing the old one on rebind, a reused
	 * holder would be redrawn for two different definitions.
	 */
	private final Map<DatabindViewHolder, Subscription> subscriptions = new HashMap<>();

	@Override
	public DatabindViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Inflates with the constructor's context rather than the parent's.
		View view = LayoutInflater.from(context).inflate(R.layout.row_devicefunction, parent, false);
		return new DatabindViewHolder(view);
	}

	/**
	 * Switches the temperature-boost enabled value off when the device has one, sends the changed
	 * values, then refreshes the model with progress shown and hidden by the gateway's platform
	 * delegate. Afterwards it requests the on-request properties that already hold a value.
	 */
	void test()
	{
		Optional<DeviceSpecificValue<DevicePropertyKey, Device, DevicePropertyDefinition>> boost = device.firstPropertyValue(DevicePropertyItem.temperatureBoost, DevicePropertyType.enabled);
		if (boost.isPresent()) {
			boolean isBoostOn = boost.get().boolValue();
			boost.get().setBoolValue(false);
			device.sendChangedPropertyValues(gateway, new SiteOperations.IOperationResponse() {
				@Override
				public void handleResult(boolean success) {
					// Changed values have been sent - now get the latest model
					UpdateModelSequence.getInstance().updateModel(gateway, new UpdateModelSequence.IUpdateModelSequenceCallback() {
						@Override
						public void updateProgress(int percentageComplete) {
							gateway.platformDelegate.showUpdateModelProgress(percentageComplete);
						}

						@Override
						public void finished(boolean cancelled) {
							gateway.platformDelegate.hideUpdateModelProgress(cancelled);
						}
					});
				}
			});
		}
		List<DevicePropertyDefinition> firstActionableTwoButtonDefinition = device.runnablePropertyDefinitions(gateway);
		// Keeps only definitions flagged onRequest whose key already has a value on the device.
		List<DevicePropertyKey> keysToFetch = Stream.of(firstActionableTwoButtonDefinition).filter(d -> d.onRequest).filter(d -> device.propertyValue(d.propertyKey).isPresent()).map(d -> d.propertyKey).collect(Collectors.toList());
		SiteOperations.getDeviceSpecificProperty(gateway, device, keysToFetch, (b) -> {

		});
	}

	@Override
	public void onBindViewHolder(final DatabindViewHolder holder, int position) {
		// Positions index straight into the runnable list, the same list getItemCount counts.
		DevicePropertyDefinition definition = device.runnablePropertyDefinitions(gateway).get(position);
		// variable 70: icon color
		holder.getBinding().setVariable(BR.functionNameColor, R.color.textColorPrimary);

		// Cancels this holder's earlier subscription before subscribing again, so events for its
		// previous position stop reaching it.
		Subscription previous = subscriptions.remove(holder);
		if (previous != null) previous.unsubscribe();
		subscriptions.put(holder, device.propertyValues.getObservable()
				.subscribeOn(AndroidSchedulers.mainThread())
				.subscribe((event) -> {
					// Looked up by property item, not key, so every definition of one item shares
					// the same timer value.
					Optional<DeviceSpecificValue<DevicePropertyKey, Device, DevicePropertyDefinition>> remainingDuration = device.firstPropertyValue(definition.propertyItem, DevicePropertyType.remainingDurationMin);

					Long remainingDurationLong = remainingDuration.isPresent() && remainingDuration.get().intValue() != null ? remainingDuration.get().intValue() : null;
					// The remaining minutes become an end time, for example 15 minutes gives now
					// plus 900000 ms. Because the end time is computed from now, isOn is true for
					// a remaining value of one minute or more and false for 0, negative or missing
					// values.
					Date endTime = (remainingDurationLong != null) ? new Date((remainingDurationLong * 60000) + new Date().getTime()) : null;
					boolean isOn = (endTime != null && new Date().before(endTime));  // Device is turned on

					FunctionMode functionMode = null;
					// Items not listed leave functionMode null, so no icon is found and the block
					// below is skipped, leaving the tile at its default color.
					switch (definition.propertyItem) {
						case temperatureBoost:functionMode = FunctionMode.TemperatureBoost;break;
						case electricRadiator:functionMode = FunctionMode.Radiator;break;
						case towelDry:functionMode = FunctionMode.TowelDry;break;
						case towelPreheat:functionMode = FunctionMode.TowelPreheat;break;
						case ventilationBoost:functionMode = FunctionMode.VentilationBoost;break;
						case summerVentilation:functionMode = FunctionMode.SummerVentilation;break;
					}

					Drawable functionModeIcon = functionMode != null ? IconUtils.INSTANCE.functionModeIcon(context.getResources(), functionMode, isOn, gateway) : null;
					if (functionModeIcon != null) {
						// variable 80: icon
						holder.getBinding().setVariable(BR.icon, functionModeIcon);

						// check whether there are other actions available for same property item
						if (Stream.of(device.runnablePropertyDefinitions(gateway)).filter(d -> d.propertyItem == definition.propertyItem).count() > 1 && device.propertyValue(definition.propertyKey).isPresent() && device.propertyValue(definition.propertyKey).get().intValue() != null)
						{
							// display running timer with minutes left
							Long timerValue = device.propertyValue(definition.propertyKey).get().intValue();
							// Reached only when the property item has more than one runnable
							// definition and this definition's own value holds an integer. A value
							// of 1 or less, including 0, uses the fixed below-one text, while 25
							// is formatted into the remaining-time string.
							if (timerValue <= 1)
								holder.getBinding().setVariable(BR.functionName, context.getString(R.string.Format_timerRemainingSmallerOne));
							else
								holder.getBinding().setVariable(BR.functionName, String.format(context.getString(R.string.Format_timerRemaining), timerValue));
						}
						else {
							// Otherwise the label is the property item's description resolved to a
							// string.
							holder.getBinding().setVariable(BR.functionName, StringResolver.getString(definition.propertyItem.description(), context));
						}
						// Red while the timer runs, primary text color otherwise.
						holder.getBinding().setVariable(BR.functionNameColor, isOn ? R.color.redColor : R.color.textColorPrimary);
						// trigger binding immediately
						holder.getBinding().executePendingBindings();
					}
				}));

		// variable 133: property key, variable 71: click handler
		holder.getBinding().setVariable(BR.propertyKey, definition.propertyKey);
		// Hands this adapter to the binding as the click handler. Its onClick takes the
		// DevicePropertyKey bound just above.
		holder.getBinding().setVariable(BR.functionSelected, this);
	}

	@Override
	public int getItemCount() {
		// The same list onBindViewHolder indexes, so count and positions stay aligned.
		return device.runnablePropertyDefinitions(gateway).size();
	}

	@Override
	public void onViewRecycled(DatabindViewHolder holder) {
		super.onViewRecycled(holder);
		// Stops updates to a view going back to the pool.
		Subscription subscription = subscriptions.remove(holder);
		if (subscription != null) subscription.unsubscribe();
	}

	@Override
	public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
		super.onDetachedFromRecyclerView(recyclerView);
		// Cancels every remaining subscription when the list goes away, and clearing the map lets
		// later binds start empty.
		for (Subscription subscription : subscriptions.values()) subscription.unsubscribe();
		subscriptions.clear();
	}



	public DeviceFunctionsAdapter(Context context, Gateway gateway, Device device) {
			this.context = context;
			this.gateway = gateway;
			this.device = device;
		}

	@Override
	public void onClick(DevicePropertyKey key)
	{
		// Looks the key up in the model's global definitions by identity; an unknown key makes the
		// click do nothing.
		Optional<DevicePropertyDefinition> def = Stream.of(Model.Static.getInstance().devicePropertyDefinitions()).filter(d -> d.propertyKey == key).findFirst();
		if (!def.isPresent()) return;

		Optional<DeviceSpecificValue<DevicePropertyKey, Device, DevicePropertyDefinition>> boost = device.firstPropertyValue(def.get().propertyItem, DevicePropertyType.enabled);
		Optional<DeviceSpecificValue<DevicePropertyKey, Device, DevicePropertyDefinition>> remainingDuration = device.firstPropertyValue(def.get().propertyItem, DevicePropertyType.remainingDurationMin);
		Optional<DeviceSpecificValue<DevicePropertyKey, Device, DevicePropertyDefinition>> durations = device.propertyValue(def.get().propertyKey);

		// Uses the item's enabled value if set, else the definition's default boolean, else true.
		// With neither a value nor a default, the function counts as enabled.
		boolean enabled = (boost.isPresent() && boost.get().boolValue() != null) ? boost.get().boolValue() : (def.get().defaultValue(device).isPresent() && def.get().defaultValue(device).get().boolValue() != null) ? def.get().defaultValue(device).get().boolValue() : true;

		// Uses the integer under the clicked key; if that is absent or null, the definition's
		// default is used. A null result blocks any call below.
		Long duration = (durations.isPresent()) ? durations.get().intValue()  : null;
		if (duration == null)
			duration = def.get().defaultValue(device).isPresent() ? def.get().defaultValue(device).get().intValue() : null;

		// duration value was used to activate the device function. We can determine if it's on or off by looking if the unit will be turned off again in the future.
		Long remainingDurationLong = remainingDuration.isPresent() && remainingDuration.get().intValue() != null ? remainingDuration.get().intValue() : null;
		// Computed the same way as in onBindViewHolder, so a click stops exactly what the tile
		// shows as running.
		Date endTime = (remainingDurationLong != null) ? new Date((remainingDurationLong * 60000) + new Date().getTime()) : null;

		// Nothing happens if the function is disabled or has no duration. Otherwise, 10 remaining
		// minutes lead to STOP, while no remaining value leads to START with the duration.
		if (enabled && duration != null) {
			// Check if function is on or off
			if (endTime != null && new Date().before(endTime)) {
				performDeviceFunction(def.get().propertyItem, DeviceMethodType.STOP, null);
			} else {
				performDeviceFunction(def.get().propertyItem, DeviceMethodType.START, duration);
			}
		}
	}

	private void performDeviceFunction(final DevicePropertyItem propertyItem, final DeviceMethodType methodType, final Long duration)
	{
		// Uses the model's current gateway rather than the field, and returns early when there is
		// none.
		if (Model.Static.getInstance().getCurrentGateway().getValue() == null || device == null) return;
		final Gateway gateway = Model.Static.getInstance().getCurrentGateway().getValue();

		// Prepare the method call parameters
		Optional<DeviceMethodDefinition> methodDefinition = Stream.of(Model.Static.getInstance().deviceMethodDefinitions()).filter(m -> (m.methodKey.productId == device.typeRaw && m.propertyItem == propertyItem && m.methodType == methodType)).findFirst();

		// The method must match the device's product type, the property item and the method type.
		// If no definition matches, no call is made.
		if (!methodDefinition.isPresent() || methodDefinition.get() == null || propertyItem == null) return;
		// START needs a duration because it is written into the parameters.
		if (methodType == DeviceMethodType.START && duration == null) return;

		// Methods other than the two handled below are sent with an empty parameter array.
		byte[] parameters = new byte[0];
		if (methodDefinition.get().methodKey.CRF_ClassId == 0x1d && methodDefinition.get().methodKey.CRF_MethodId == 0x80)
		{
			// Four little-endian bytes: the duration as a short, then the function byte, then zero
			// padding. Duration 30 with towelDry gives 1E 00 01 00. Only the low 16 bits of the
			// duration are kept.
			parameters = new byte[4];

			ByteBuffer bb = ByteBuffer.wrap(parameters);
			bb.order(ByteOrder.LITTLE_ENDIAN);
			bb.putShort( duration.shortValue());
			// depending on the property item we need to hand over different function IDs
			BoostFunction boostFunction = null;
			// Chooses the function byte from the property item.
			if (propertyItem != null) switch (propertyItem) {
				case electricRadiator:boostFunction = BoostFunction.RADIATOR;break;
				case towelDry:boostFunction = BoostFunction.TOWEL_DRY;break;
				case towelPreheat:boostFunction = BoostFunction.TOWEL_PREHEAT; break;
				case temperatureBoost:boostFunction = BoostFunction.BOOSTER_FAN; break;
			}
			if (bb != null) bb.put(boostFunction.rawValue());
			// Pads with zeros up to the fourth byte.
			while (bb.position() < 4) {
				bb.put((byte) 0);
			}
			bb.position(0);
		}
		if (methodDefinition.get().methodKey.CRF_ClassId == 0x1d && methodDefinition.get().methodKey.CRF_MethodId == 0x81)
		{
			// A single byte holding only the function byte; towelPreheat gives 02.
			parameters = new byte[1];

			ByteBuffer bb = ByteBuffer.wrap(parameters);
			bb.order(ByteOrder.LITTLE_ENDIAN);
			// depending on the property item we need to hand over different function IDs
			BoostFunction boostFunction = null;
			if (propertyItem != null) switch (propertyItem) {
				case electricRadiator:boostFunction = BoostFunction.RADIATOR;break;
				case towelDry:boostFunction = BoostFunction.TOWEL_DRY;break;
				case towelPreheat:boostFunction = BoostFunction.TOWEL_PREHEAT; break;
				case temperatureBoost:boostFunction = BoostFunction.BOOSTER_FAN; break;
			}
			if (bb != null) bb.put(boostFunction.rawValue());
			bb.position(0);
		}

		// Call the method
		SiteOperations.performDeviceMethod(gateway, device, methodDefinition.get(), parameters, new SiteOperations.IOperationResponse() {
			@Override
			public void handleResult(boolean success) {
				if (success) {
					if (methodType == DeviceMethodType.START) {
						// Update remaining duration on the timer
						Optional<DeviceSpecificValue<DevicePropertyKey, Device, DevicePropertyDefinition>> durations = device.firstPropertyValue(propertyItem, DevicePropertyType.remainingDurationMin);
						if (durations.isPresent())
							durations.get().setRawIntValue(duration);
					} else {
						// Clear remaining duration on the timer
						Optional<DeviceSpecificValue<DevicePropertyKey, Device, DevicePropertyDefinition>> durations = device.firstPropertyValue(propertyItem, DevicePropertyType.remainingDurationMin);
						if (durations.isPresent())
							durations.get().setRawIntValue(null);
					}
				}
			}
		});
	}
}
